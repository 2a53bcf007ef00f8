/*
 * Lists surveys from the SURVEYS content provider and sends a tapped survey to the right next
 * screen. The base dictionary activity runs the query through a QueryManager, and each new cursor
 * arrives in onChangeQuery, which builds a row adapter that formats the survey's from and to
 * timestamps. The list is opened either for a customer passed as an intent extra or with none, in
 * which case -1 is kept. Tapping a row checks permission and this customer's fill state before
 * opening a survey form, an existing fill, or the customer list.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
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

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.SURVEYS;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Survey;
import com.galberio.selldroid.model.Surveysfill;

import java.util.ArrayList;
import java.util.Date;

public class ViewSurveysListActivity extends SellDroidDictActivity< SURVEYS.Columns > {
	
	public static int MODE_NORMAL = 0;
	public static int MODE_SURVEY_CUSTOMER_CHOOSE = 100;
	public static int RESULT_CHOOSE = 100;

	
	private LikeTextEditor mEditor;
	/**
	 * Row layout selectors; setActivityMode accepts only NUMBER_VIEW and throws
	 * IllegalArgumentException for NIP_VIEW or any other value.
	 */
	public static final int NUMBER_VIEW = 1;
	public static final int NIP_VIEW = 2;
	private CursorAdapter myAdapter;
	/**
	 * Kept across recreation through onSaveInstanceState.
	 */
	private int requestedView;	
	/**
	 * Holds -1 when no customer was passed, which showInfo treats as needing a customer to be
	 * picked.
	 */
	private long id_customer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		
		// The base class receives a QueryManager over SURVEYS sorted by id ascending; its cursors
		// are delivered to onChangeQuery.
		super.onCreate(savedInstanceState,new QueryManager<SURVEYS.Columns>(SURVEYS.CONTENT_URI,SURVEYS.Columns.Strategies.IDAsc,this));
		
		  
		id_customer = getIntent().getLongExtra("com.galberio.selldroid.id_customer",-1);
		
		this.setTitle("Ankiety - wybór ankiety");

        setBottomPanel(R.layout.ankietylist_bottom_panel);
           
        // A saved state wins over the intent extra so recreation keeps the chosen view; both fall
        // back to NUMBER_VIEW.
        if(savedInstanceState!=null) {
             requestedView = savedInstanceState.getInt("com.galberio.selldroid.requestedView",NUMBER_VIEW);
        } else {
             requestedView = getIntent().getIntExtra("com.galberio.selldroid.requestedView",NUMBER_VIEW);
        }
           
        // Filters on the NAME column using the text of editTextNameLike; its state is saved under
        // the given key.
        mEditor = new LikeTextEditor("com.galberio.selldroid.like_name", SURVEYS.Columns.NAME,  R.id.editTextNameLike);

       ViewHelper.setFontSize(new int[]{R.id.editTextNameLike, R.id.spinnerFilterCity, R.id.radioButtonNaz, R.id.radioButtonNip , R.id.radioButtonNum}, "big_font1",this);

        // The mode is set before the editor is registered and its state restored, and the query is
        // updated last, so the first load already uses the sorting, filter and restored text.
        setActivityMode(requestedView);
        registerComponent(mEditor);      
        loadComponentsState(savedInstanceState);
        myManager.update();
		
	}
	
	public void onChangeQuery(Cursor cur)
	{
	     myAdapter = new CursorAdapter(this,cur){
	              // The layout is chosen once per adapter from requestedView, and every row reuses
	              // it.
	              final int layout = requestedView==NUMBER_VIEW?R.layout.ankietylist_num_row:R.layout.customerslist_nip_row;
	              @Override
	              public View newView(Context context, Cursor cursor, ViewGroup parent) {                        
	                     LayoutInflater mInflater = LayoutInflater.from(context);
	                     View mView = mInflater.inflate(layout, parent, false);
	                     ViewHelper.setFontSize(new int[]{R.id.textViewName,R.id.textViewCity,R.id.textViewAddress,R.id.textViewNum,R.id.textViewType,R.id.textViewNip}, "small_font2",mView,ViewSurveysListActivity.this);
	                     // newView binds the row itself right after inflating it.
	                     bindView(mView,context,cursor);                        
	                     return mView;
	              }
	
	              @Override
	              public void bindView(View view, Context context, Cursor cursor) {                        
	                     TextView tvid = (TextView)view.findViewById(R.id.textViewNum);
	             		 TextView tvtype = (TextView)view.findViewById(R.id.textViewType);
	                     TextView tvsn = (TextView)view.findViewById(R.id.textViewName);
	                     TextView tvc = (TextView)view.findViewById(R.id.textViewCity);
	                     TextView tvaddr = (TextView)view.findViewById(R.id.textViewAddress);
	                     
	                     tvid.setText(cursor.getString(cursor.getColumnIndex("id")));
	                     tvtype.setText(cursor.getString(cursor.getColumnIndex("type")));
	                     tvsn.setText(cursor.getString(cursor.getColumnIndex("name")));
	                     // pierwsze 10 cyfr znacznika czasu (bez kropki) to sekundy
	                     String dd = cursor.getString(cursor.getColumnIndex("survey_from")).replace(".", "").substring(0,10);
	                     Date d=new Date(Long.valueOf(dd) * 1000);
	                     tvc.setText(d.toLocaleString());
	                     // The start date fills the city view, and survey_to, converted the same
	                     // way, fills the address view.
	                     dd = cursor.getString(cursor.getColumnIndex("survey_to")).replace(".", "").substring(0,10);
	                     d=new Date(Long.valueOf(dd) * 1000);

	                     tvaddr.setText(d.toLocaleString());

	              }
	     };
	     
	     setListAdapter(myAdapter);
	}

	protected void onSortingStrategyChanged(SortingStrategy<SURVEYS.Columns> newSorting) {
		super.onSortingStrategyChanged(newSorting);
		// Switching to name ascending points the like-filter editor at the NAME column with the
		// label nazwa; other strategies leave the editor unchanged.
		if(newSorting == SURVEYS.Columns.Strategies.NAMEAsc) mEditor.changeColumn(SURVEYS.Columns.NAME,"nazwa");
		Log.e("devuser wtf?", "???");
	}
	
	private void setActivityMode(final int mode) {
		requestedView = mode;
		// Resets sorting to id ascending, builds the top panel with three sortable headers and
		// their image views, and then calls the sorting hook so the editor matches the current
		// strategy.
		switch(requestedView) {
			case NUMBER_VIEW:
				myManager.setSortingStrategy(SURVEYS.Columns.Strategies.IDAsc);
                setTopPanel(new TopPanel(R.layout.ankietylist_top_panel,new int[]{R.id.relativeLayoytNum,R.id.relativeLayoytName,R.id.relativeLayoytAddress},getStrategiesArrayList(mode),new int[]{R.id.imageViewNum,R.id.imageViewName,R.id.imageViewAddress}));
                ViewHelper.setFontSize(new int[]{R.id.textViewNipT,R.id.textViewAddressT,R.id.textViewNameT,R.id.textViewNumT}, "big_font1",this);                        
                onSortingStrategyChanged(myManager.getSortingStrategy());
				break;
			default:
				throw new IllegalArgumentException();
		}
		
	}
	
	private ArrayList< Pair< SortingStrategy< SURVEYS.Columns >, SortingStrategy< SURVEYS.Columns > > > getStrategiesArrayList(int mode) {				
	    // Each pair is the ascending and descending strategy for one header, in the same order as
	    // the header ids passed with them: id, name, then survey start.
	    ArrayList< Pair< SortingStrategy< SURVEYS.Columns >, SortingStrategy< SURVEYS.Columns > > > ret = new ArrayList<Pair<SortingStrategy<SURVEYS.Columns>,SortingStrategy<SURVEYS.Columns>>>( 3 );

	    ret.add( new Pair< SortingStrategy< SURVEYS.Columns >, SortingStrategy< SURVEYS.Columns > >( SURVEYS.Columns.Strategies.IDAsc, SURVEYS.Columns.Strategies.IDDesc ) );
        ret.add( new Pair< SortingStrategy< SURVEYS.Columns >, SortingStrategy< SURVEYS.Columns > >( SURVEYS.Columns.Strategies.NAMEAsc, SURVEYS.Columns.Strategies.NAMEDesc ) );
		ret.add( new Pair< SortingStrategy< SURVEYS.Columns >, SortingStrategy< SURVEYS.Columns > >( SURVEYS.Columns.Strategies.SURVEYFROMAsc, SURVEYS.Columns.Strategies.SURVEYFROMDesc ) );

		return ret;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate so the view mode survives recreation.
		outState.putInt("com.galberio.selldroid.requestedView", requestedView);
	}
	
	@Override
	protected void returnResult(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	protected void showInfo(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row id is the survey id; a survey for which canDo is false does nothing.
		Survey mSurvey = new Survey(id,this);
		if(mSurvey.canDo(this)) {
			// Without survey permission, the survey opens read-only in the details screen and this
			// list closes.
			if(!PermissionManager.INSTANCE.canSurveys(this)) {			
				Intent nintent = new Intent(this, ViewSurveysDetailsActivity.class);
				nintent.putExtra("com.galberio.selldroid.surveys_choose_customer_id", id_customer);
				nintent.putExtra("com.galberio.selldroid.surveys_choose_id", id);
				startActivity(nintent);
				this.finish();
				return;
			} else {
				// With a customer, the fill for this customer and survey is checked through findJ,
				// findD, findS and findZ in turn, and a new form opens only when all four return
				// true.
				if(id_customer!=-1){
					Customer mCustomer = new Customer(id_customer,this);
					Surveysfill mSurveysfill = new Surveysfill(mCustomer,mSurvey,this);
					// sprawdzamy czy w tej ankiecie juz wykonano klienta
					if(mSurveysfill.findJ(this)) {
						if(mSurveysfill.findD(this)) {
							if(mSurveysfill.findS(this)) {
								if(mSurveysfill.findZ(this)){
									Intent nintent = new Intent(this, ViewSurveysDetailsActivity.class);
									nintent.putExtra("com.galberio.selldroid.surveys_choose_customer_id", id_customer);
									nintent.putExtra("com.galberio.selldroid.surveys_choose_id", id);
									startActivity(nintent);
									this.finish();
								} else {
									// When findZ is false, a warning asks the user to report the
									// survey to the office.
									AlertDialog alertDialog = new AlertDialog.Builder(ViewSurveysListActivity.this).create();
						         	alertDialog.setTitle("Uwaga");
						         	alertDialog.setMessage("W tej Ankiecie jest problem z wykonaniem zgłoś do Biura!!!");
						         	alertDialog.show();
								}
							} else {
								// When findS is false, the existing fill found by findSnr opens in
								// its own details screen under request code 2222.
								Intent nintent = new Intent(this, ViewSurveysfillDetailsActivity.class);
								nintent.putExtra("com.galberio.selldroid.surveysfill_choose_id", mSurveysfill.findSnr(this));
								startActivityForResult(nintent,2222);						
							}
						} else {
							// When findD is false, the message says the survey was already done
							// for this customer today and points to the reports screen for
							// editing.
							AlertDialog alertDialog = new AlertDialog.Builder(ViewSurveysListActivity.this).create();
				         	alertDialog.setTitle("Uwaga");
				         	alertDialog.setMessage("Ta Ankieta została już wykonana dla tego klienta w DNIU DZISIEJSZYM. Przejdź do Raporty/Ankiety, aby ją edytować przed wysłaniem.");
				         	alertDialog.show();
						}
					} else {
						// When findJ is false, the message says the survey is already filled for
						// this customer.
						AlertDialog alertDialog = new AlertDialog.Builder(ViewSurveysListActivity.this).create();
			         	alertDialog.setTitle("Uwaga");
			         	alertDialog.setMessage("Ta ankieta została już uzupełniona dla tego klienta. Przejdź do Raporty/ankiety, aby ją edytować przed wysłaniem.");
			         	alertDialog.show();
					}
				} else {
						// With no customer, the survey id and a choose flag go to the customer
						// list so a customer can be picked for this survey.
						Intent nintent = new Intent(this, ViewCustomersListActivity.class);
						nintent.putExtra("com.galberio.selldroid.surveys_choose_id", id);
						nintent.putExtra("com.galberio.selldroid.surveys_choose", true);
						startActivity(nintent);
				}
			}	
			
		}
	}

	@Override
	protected void showInfoLong(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
    protected void onStart() {
		super.onStart();
	}
	
	protected void onActivityResult(int requestCode,int resultCode, Intent intent)
	{

		// Results, including 2222 from the fill details screen, are passed straight to the base
		// class.
		super.onActivityResult(requestCode,resultCode,intent);		

	}	
}
