/*
 * Lists adnews records from the content provider in a sortable, filterable list. The
 * SellDroidDictActivity base class runs the query through a QueryManager. Each time the query
 * result changes, onChangeQuery wraps the new cursor in an adapter. A LikeTextEditor filters on
 * the NAME column, and setActivityMode installs the sorting strategy and the header panel. Tapping
 * a row opens the details screen with request code 8888. When that screen returns result 500, a
 * toast tells the user that not all files were downloaded.
 */
package com.galberio.selldroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;

import java.util.ArrayList;
import java.util.Date;

public class ViewAdnewsListActivity extends SellDroidDictActivity<SellDroidContentProvider.ADNEWS.Columns>
{
	
	/**
	 * Values for requestedView. Only NUMBER_VIEW is accepted by setActivityMode.
	 */
	public static final int NUMBER_VIEW = 1;
	public static final int NIP_VIEW = 2;
	
	public static int MODE_NORMAL = 0;
	public static int MODE_SURVEY_CUSTOMER_CHOOSE = 100;
	
	public static int RESULT_CHOOSE = 100;
	
	
	private int requestedView;
	
	private CursorAdapter myAdapter;
	private LikeTextEditor mEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		PreferencesManager.INSTANCE.setThemes(this);
		
		super.onCreate(savedInstanceState,
				new QueryManager<SellDroidContentProvider.ADNEWS.Columns>(SellDroidContentProvider.ADNEWS.CONTENT_URI,SellDroidContentProvider.ADNEWS.Columns.Strategies.IDAsc,this));
		setBottomPanel(R.layout.ankietylist_bottom_panel);
   
	    if(savedInstanceState != null){
	    	// A saved state takes precedence over the intent, so the chosen view survives
	    	// recreation. Both fall back to NUMBER_VIEW.
	    	requestedView = savedInstanceState.getInt("com.galberio.selldroid.requestedView", NUMBER_VIEW);
	    }	    
	    else{
	    	requestedView = this.getIntent().getIntExtra("com.galberio.selldroid.requestedView", NUMBER_VIEW);
	    }
	    
	   		 
		// The filter starts on the NAME column. onSortingStrategyChanged may move it to ID.
		mEditor = new LikeTextEditor("com.galberio.selldroid.like_name",SellDroidContentProvider.ADNEWS.Columns.NAME,R.id.editTextNameLike);

       
	    ViewHelper.setFontSize(new int[] { R.id.editTextNameLike, R.id.spinnerFilterCity, R.id.radioButtonNaz, R.id.radioButtonNip, R.id.radioButtonNum }, "big_font1", this);   
	    
	    
	    // This runs before the editor is registered and the components' state is loaded. The
	    // manager's sort order is set before the first update query at the end of onCreate.
	    setActivityMode(requestedView);

	    registerComponent(mEditor);

	    loadComponentsState(savedInstanceState);
	    
	    // Runs the query. The resulting cursor arrives in onChangeQuery.
	    myManager.update();
	    
	}
	
	
	
	@Override
	public void onChangeQuery(Cursor cur)
	{
		// A new adapter is built for each new cursor rather than swapping the cursor into an
		// existing one.
		myAdapter = new CursorAdapter(ViewAdnewsListActivity.this,cur){
			// The layout is chosen once per adapter: the number row for NUMBER_VIEW, the NIP row
			// otherwise.
			final int layout = requestedView == NUMBER_VIEW ? R.layout.ankietylist_num_row : R.layout.customerslist_nip_row;
	        
			  @Override
			  public View newView(Context context, Cursor cursor, ViewGroup parent) 
			  {
	            LayoutInflater inflater = LayoutInflater.from(context);
	            View v = inflater.inflate(layout, parent, false);

	            ViewHelper.setFontSize(new int[] { R.id.textViewName, R.id.textViewCity, R.id.textViewAddress, R.id.textViewNum, R.id.textViewNip }, "small_font2", v, ViewAdnewsListActivity.this);                     
	            
	            // newView binds the fresh view itself, so a newly inflated row is populated
	            // straight away.
	            bindView(v, context, cursor);
	            return v;
			  }
	        
	            @Override
	            public void bindView(View view, Context context, Cursor cursor)
	            {
	                TextView tvNum = (TextView)view.findViewById(R.id.textViewNum);
	                TextView tvName = (TextView)view.findViewById(R.id.textViewName);
	                // The city and address views are reused to show the start and end dates of the
	                // adnews.
	                TextView tvCity = (TextView)view.findViewById(R.id.textViewCity);
	                TextView tvAddress = (TextView)view.findViewById(R.id.textViewAddress);
	                tvNum.setText(cursor.getString(cursor.getColumnIndex("id")));
	                tvName.setText(cursor.getString(cursor.getColumnIndex("name")));
	                // Dates are stored as fractional unix seconds; keep the first 10 digits
	                String temp = cursor.getString(cursor.getColumnIndex("adnews_from"));	                
	                // For example, "1431234567.89" becomes "143123456789", is cut to "1431234567",
	                // and is then multiplied by 1000 into milliseconds. The stored value must have
	                // at least 10 digits once the dot is removed.
	                temp = temp.replace(".", "");
	                temp = temp.substring(0,10);	                
	                Date adnewsFrom = new Date(Long.valueOf(temp)*1000);	                
	                tvCity.setText(adnewsFrom.toLocaleString());
	                
	                temp = cursor.getString(cursor.getColumnIndex("adnews_to"));	                
	                temp = temp.replace(".", "");
	                temp = temp.substring(0,10);	                
	                Date adnewsTo = new Date(Long.valueOf(temp)*1000);
	                tvAddress.setText(adnewsTo.toLocaleString());
	                
	            }
	        };
	        
	        setListAdapter(myAdapter);
	}

	@Override
	protected void onSortingStrategyChanged(SortingStrategy<SellDroidContentProvider.ADNEWS.Columns> newSorting)
	{
		super.onSortingStrategyChanged(newSorting);
		// With ascending ID sorting, the text filter switches from the name column to the id
		// column.
		if(newSorting == SellDroidContentProvider.ADNEWS.Columns.Strategies.IDAsc)
			mEditor.changeColumn(SellDroidContentProvider.ADNEWS.Columns.ID, "id");
		else
			mEditor.changeColumn(SellDroidContentProvider.ADNEWS.Columns.NAME, "nazwa");
		Log.e("jdoe wtf?", "???");
	}
	
	private void setActivityMode(int requestedView){
		this.requestedView = requestedView;
		switch(requestedView){
		case NUMBER_VIEW:
			myManager.setSortingStrategy(SellDroidContentProvider.ADNEWS.Columns.Strategies.IDAsc);
			// The three header layouts, the three sort icons and the three strategy pairs line up
			// by position.
			setTopPanel(new TopPanel(R.layout.ankietylist_top_panel, new int[] { R.id.relativeLayoytNum, R.id.relativeLayoytName, R.id.relativeLayoytAddress }, getStrategiesArrayList(NUMBER_VIEW), new int[] {R.id.imageViewNum, R.id.imageViewName, R.id.imageViewAddress }));
			ViewHelper.setFontSize(new int[] { R.id.textViewNipT, R.id.textViewAddressT, R.id.textViewNameT, R.id.textViewNumT }, "big_font1", this);            
			break;
			
		default:
			throw new IllegalArgumentException();
		}	
		// Called with the manager's current strategy so that the editor's column matches the sort
		// order just installed.
		onSortingStrategyChanged(myManager.getSortingStrategy());
	}
	
	
	/**
	 * Each pair holds the ascending and descending strategy for one header column, in the same
	 * order as the header layouts.
	 */
	private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>> getStrategiesArrayList(int type){		
		ArrayList<Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>> ret = new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>>(3);
		
		ret.add(new Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>(SellDroidContentProvider.ADNEWS.Columns.Strategies.IDAsc, SellDroidContentProvider.ADNEWS.Columns.Strategies.IDDesc));
		ret.add(new Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>(SellDroidContentProvider.ADNEWS.Columns.Strategies.ADNEWSFROMsc, SellDroidContentProvider.ADNEWS.Columns.Strategies.ADNEWSFROMDesc));
		ret.add(new Pair<SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>, SortingStrategy<SellDroidContentProvider.ADNEWS.Columns>>(SellDroidContentProvider.ADNEWS.Columns.Strategies.ADNEWSFROMsc, SellDroidContentProvider.ADNEWS.Columns.Strategies.ADNEWSFROMDesc));
		
		return ret;
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Read back in onCreate under the same key.
		outState.putInt("com.galberio.selldroid.requestedView", requestedView);
	}
	
	@Override
	protected void showInfo(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(ViewAdnewsListActivity.this,ViewAdnewsDetailsActivity.class);
		// The id is the row id that the CursorAdapter reports for the tapped item.
		i.putExtra("com.galberio.selldroid.adnews_choose_id", id);
		startActivityForResult(i, 8888);
	}


	@Override
	protected void showInfoLong(AdapterView<?> parent, View view, int position, long id) {
		
	}


	@Override
	protected void returnResult(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
    @Override
    protected void onStart()
    {
        super.onStart();
    }    

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	switch(requestCode){
    	// The request code matches the one used in showInfo.
    	case 8888:
    		// 500: not all leaflet files were downloaded
    		if(resultCode == 500)
    			Toast.makeText(ViewAdnewsListActivity.this, "Nie wszystkie pliki gazetki zosta\u0142y pobrane. Zr\u00f3b synchronizacj\u0119 plik\u00f3w.", 2000).show();
    		break;
    	default:
    		// Any other request code is left to the base class.
    		super.onActivityResult(requestCode, resultCode, data);
    		break;
    	}
    }

}
