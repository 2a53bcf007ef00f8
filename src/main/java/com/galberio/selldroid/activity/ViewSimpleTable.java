/*
 * Picks one row from a simple name table whose content URI, header text and default-entry text all
 * come from intent extras. onCreate hands the SellDroidDictActivity base a QueryManager sorted by
 * name ascending, rebuilds the top bar, registers a name filter and finally calls
 * myManager.update(). onChangeQuery gets each resulting cursor and installs a fresh CursorAdapter
 * over its "name" column. Picking a row finishes with that row id as the result, and tapping the
 * default entry finishes with -1.
 */
package com.galberio.selldroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;

public class ViewSimpleTable extends SellDroidDictActivity<SellDroidContentProvider.SimpleTables.Columns> {

	/**
	 * Left empty, so this screen adds no info action on tap.
	 */
	@Override
	protected void showInfo(AdapterView<?> p1, View view, int position,
			long id) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		Intent sintent = getIntent();	
		// The "com.galberio.selldroid.uri" extra is required, because parsing a missing string fails.
		Uri contentUri = Uri.parse(sintent.getStringExtra("com.galberio.selldroid.uri"));	
		// The query reads contentUri and always sorts by name ascending.
		super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.SimpleTables.Columns>(contentUri, SellDroidContentProvider.SimpleTables.Columns.Strategies.NameAsc, this));	

		// The top container is emptied and oneitem_custom_header is inflated into it. Passing ll
		// as the root attaches the header to it, which lets the next lookup find textViewHeader
		// there.
		LinearLayout ll = (LinearLayout) findViewById(R.id.top);
		ll.removeAllViewsInLayout();	
		final LayoutInflater inflater2 = LayoutInflater.from(this);
		inflater2.inflate(R.layout.oneitem_custom_header, ll);
		TextView def = (TextView) ll.findViewById(R.id.textViewHeader);
		def.setText(sintent.getStringExtra("com.galberio.selldroid.header"));
		setBottomPanel(R.layout.viewsimplecolumn_bottom_panel);
				
		ViewHelper.setBorderColor(new int[]{
			R.id.border1}
			, this);
			
		ViewHelper.setBgColorNormal(new int[]{
			R.id.textViewDefault}
			, this);					

		ViewHelper.setTextColorNormal(new int[]{
			R.id.textViewDefault}
			, this);
				
		// Text typed into editTextNameLike filters the NAME column, with the filter kept under the
		// "name_like" key.
		registerComponent(new LikeTextEditor("com.galberio.selldroid.name_like" ,SellDroidContentProvider.SimpleTables.Columns.NAME, R.id.editTextNameLike));	
		TextView textViewDefault = (TextView) findViewById(R.id.textViewDefault);
		textViewDefault.setText(sintent.getStringExtra("com.galberio.selldroid.default"));
		// The default entry returns -1L instead of a row id, so the caller can tell "no selection"
		// from a real row.
		textViewDefault.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent ret = new Intent();
					ret.putExtra("com.galberio.selldroid.id", -1L);
					setResult(RESULT_OK,ret);
					finish();
					ViewSimpleTable.this.overridePendingTransition(0,0);	
				}
			});

		ViewHelper.setFontSize(new int[]{
			R.id.textViewHeader, 
			R.id.editTextNameLike, 
			R.id.textViewDefault}
			, "big_font1", this);			
				
		// The first query runs last, after the filter editor has been registered.
		this.myManager.update();		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onChangeQuery(Cursor c) {
		 // The cursor must hold an "_id" column for CursorAdapter row ids and a "name" column for
		 // the text; getColumnIndex gives -1 when "name" is missing.
		 CursorAdapter mAdapter = new CursorAdapter(this, c) 
			{
			
				@Override
				public View newView(Context context, Cursor cursor, ViewGroup parent) 
				{
					final LayoutInflater inflater = LayoutInflater.from(context);
					final View mView = inflater.inflate(R.layout.oneitem_custom_list, parent, false) ;
					// The font size is set only when a row is inflated, and recycled rows keep it.
					ViewHelper.setFontSize(new int[]{R.id.textView}, "small_font2", mView, ViewSimpleTable.this);					
					this.bindView(mView, context, cursor);
					return mView;
				}
			
				@Override
				public void bindView(View view, Context context, Cursor cursor) 
				{
					TextView tv = (TextView) view.findViewById(R.id.textView);
					tv.setText(cursor.getString(cursor.getColumnIndex("name")));
				}
			};
		setListAdapter(mAdapter);
	
	}
	
	@Override
	protected void returnResult(AdapterView<?> parent, View view, int position, long id)
	{
		Intent ret = new Intent();
		// The list row id is returned as "com.galberio.selldroid.id".
		ret.putExtra("com.galberio.selldroid.id", id);
		setResult(RESULT_OK,ret);
		finish();
		// The zero transition turns off the close animation.
		this.overridePendingTransition(0,0);		
	}
	
	/**
	 * Left empty, so a long press does nothing here.
	 */
	@Override
	protected void showInfoLong(AdapterView<?> p1, View p2, int p3, long p4) {
	}

		
}
