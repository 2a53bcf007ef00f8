/*
 * Picks one promotion by name from the table behind the content URI passed in the intent. The
 * header and default-entry texts also come from extras. onCreate gives the SellDroidDictActivity
 * base a QueryManager sorted by name ascending, rebuilds the top bar, registers a name filter and
 * ends with myManager.update(). onChangeQuery wraps each cursor in a new CursorAdapter that shows
 * the "name" column. Selecting a row returns its id, while the default entry returns -1. Unlike
 * the plain table screen, this one leaves the default entry's background and text colors
 * untouched.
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

public class ViewSimpleTablePromotions extends SellDroidDictActivity<SellDroidContentProvider.PROMOTIONS_T.Columns> {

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
		// The query always sorts promotions by name ascending.
		super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.PROMOTIONS_T.Columns>(contentUri, SellDroidContentProvider.PROMOTIONS_T.Columns.Strategies.NameAsc, this));	

		// The top container is cleared and oneitem_custom_header is inflated into it. Passing ll
		// as the root attaches the header, so textViewHeader can be found there.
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
			
		// The NAME filter is driven by editTextNameLike and kept under the "name_like" key.
		registerComponent(new LikeTextEditor("com.galberio.selldroid.name_like" ,SellDroidContentProvider.PROMOTIONS_T.Columns.NAME, R.id.editTextNameLike));
		TextView textViewDefault = (TextView) findViewById(R.id.textViewDefault);
		textViewDefault.setText(sintent.getStringExtra("com.galberio.selldroid.default"));
		// -1L marks the default choice, set apart from any row id the list returns.
		textViewDefault.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent ret = new Intent();
					ret.putExtra("com.galberio.selldroid.id", -1L);
					setResult(RESULT_OK,ret);
					finish();
					ViewSimpleTablePromotions.this.overridePendingTransition(0,0);	
				}
			});

		ViewHelper.setFontSize(new int[]{
			R.id.textViewHeader, 
			R.id.editTextNameLike, 
			R.id.textViewDefault}
			, "big_font1", this);			
				
		// The first query runs only after the filter is registered.
		this.myManager.update();		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onChangeQuery(Cursor c) {
		 // The cursor needs "_id" for CursorAdapter ids and "name" for the row text.
		 CursorAdapter mAdapter = new CursorAdapter(this, c) 
			{
			
				@Override
				public View newView(Context context, Cursor cursor, ViewGroup parent) 
				{
					final LayoutInflater inflater = LayoutInflater.from(context);
					final View mView = inflater.inflate(R.layout.oneitem_custom_list, parent, false) ;
					// Only newly inflated rows get the font size; recycled rows keep it.
					ViewHelper.setFontSize(new int[]{R.id.textView}, "small_font2", mView, ViewSimpleTablePromotions.this);					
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
		// The list row id is returned as "com.galberio.selldroid.id", and
		// overridePendingTransition(0,0) turns off the close animation.
		ret.putExtra("com.galberio.selldroid.id", id);
		setResult(RESULT_OK,ret);
		finish();
		this.overridePendingTransition(0,0);		
	}
	
	@Override
	protected void showInfoLong(AdapterView<?> p1, View p2, int p3, long p4) {
	}

		
}
