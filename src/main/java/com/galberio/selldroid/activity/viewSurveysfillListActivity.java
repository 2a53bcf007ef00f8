/*
 * Lists filled surveys from the SURVEYSFILL provider, showing number, survey name, customer, date
 * and send status. The list is filtered through a like-text editor and can be sorted by id,
 * customer or timestamp. onCreate restores the requested view and builds the editor, then applies
 * the mode, which sets the header, the sort and the editor column. It then runs the query, whose
 * cursor reaches onChangeQuery. Every sorting change points the editor at a column tied to that
 * sort. Tapping a row opens the details activity, and returnResult hands the row id back to the
 * caller.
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

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.SURVEYSFILL;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Surveysfill;

import java.util.ArrayList;

public class viewSurveysfillListActivity extends SellDroidDictActivity<SellDroidContentProvider.SURVEYSFILL.Columns> {
	/**
	 * View modes read from the intent or saved state; setActivityMode accepts only NUMBER_VIEW and
	 * throws for any other value.
	 */
	public static final int NUMBER_VIEW = 1;
	public static final int NIP_VIEW = 2;
	public static int MODE_NORMAL = 0;
	public static int MODE_SURVEY_CUSTOMER_CHOOSE = 100;
	public static int RESULT_CHOOSE = 100;
	public static int RESULT_SURVEY_CHANGE = 1000;

	private CursorAdapter myAdapter;
	private LikeTextEditor mEditor;
	/**
	 * Current view mode, saved in onSaveInstanceState. It is restored from saved state first, then
	 * from the intent, and defaults to NUMBER_VIEW.
	 */
	private int requestedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState, new QueryManager<SURVEYSFILL.Columns>(
				SURVEYSFILL.CONTENT_URI,
				SURVEYSFILL.Columns.Strategies.IDAsc,
				this));
		setBottomPanel(R.layout.ankietylist_bottom_panel);

		if (savedInstanceState != null) {
			requestedView = savedInstanceState.getInt("com.galberio.selldroid.requestedView", NUMBER_VIEW);
		} else {
			requestedView = getIntent().getIntExtra("com.galberio.selldroid.requestedView", NUMBER_VIEW);
		}

		// Built before setActivityMode, which calls onSortingStrategyChanged and so needs mEditor
		// set. The editor starts on the customer-name column and is switched to match the sort
		// right afterwards.
		mEditor = new LikeTextEditor("com.galberio.selldroid.like_name", SURVEYSFILL.Columns.CUSTNAME, R.id.editTextNameLike);
		ViewHelper.setFontSize(new int[]{R.id.editTextNameLike, R.id.spinnerFilterCity, R.id.radioButtonNaz, R.id.radioButtonNip,
				R.id.radioButtonNum}, "big_font1", this);

		setActivityMode(requestedView);

			
		
		registerComponent(mEditor);


		loadComponentsState(savedInstanceState);

		myManager.update();
	}



	@Override
	public void onChangeQuery(Cursor cur) {
		myAdapter = new CursorAdapter(this, cur) {
			// The row layout is fixed per adapter from requestedView; after setActivityMode has
			// run, this is the number layout.
			final int layout = (requestedView == NUMBER_VIEW) ? R.layout.surveysfill_num_row : R.layout.customerslist_nip_row;
			
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
                LayoutInflater mInflater = LayoutInflater.from(context);

                View mView = mInflater.inflate(layout, parent, false);
                // Fonts are set once per inflated row, and bindView fills the row before it is
                // returned.
                ViewHelper.setFontSize(new int[]{R.id.textViewSurvey, R.id.textViewCustomer, R.id.textViewData,
                        R.id.textViewWyslany}, "small_font2", mView, viewSurveysfillListActivity.this);
                 bindView(mView, context, cursor);

				return mView;

			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView textViewNum = (TextView) view.findViewById(R.id.textViewNum);
				TextView textViewSurvey = (TextView) view.findViewById(R.id.textViewSurvey);
				TextView textViewCustomer = (TextView) view.findViewById(R.id.textViewCustomer);
				TextView textViewData = (TextView) view.findViewById(R.id.textViewData);
				TextView textViewWyslany = (TextView) view.findViewById(R.id.textViewWyslany);
				textViewNum.setText(cursor.getString(cursor.getColumnIndex("_id")));
				textViewSurvey.setText(cursor.getString(cursor.getColumnIndex("surv_name")));

				// Order matters: a record that is sent shows as sent even if it is also pre-sent,
				// pre-sent alone shows the problem colour, and neither gets the active colour.
				Surveysfill sf = new Surveysfill(cursor);
				if (sf.isSent()) {
					textViewWyslany.setTextColor(getResources().getColor(R.color.okColor));
					textViewWyslany.setText("WYS\u0141ANA");
				}
				else if (sf.isPreSent()) {
					textViewWyslany.setTextColor(getResources().getColor(R.color.notOkColor));
					textViewWyslany.setText("PROBLEM");
				}
				else {
					textViewWyslany.setTextColor(getResources().getColor(R.color.activeTxColor));
					textViewWyslany.setText("ZMIE\u0143");
				}

				textViewCustomer.setText(cursor.getString(cursor.getColumnIndex("cust_name")));
				String timestamp=cursor.getString(cursor.getColumnIndex("timestamp"));
				// Only the first eight characters are used, split 4-2-2 with dashes, so 12345678
				// gives 1234-56-78; a value shorter than eight characters throws
				// StringIndexOutOfBoundsException.
				timestamp=timestamp.substring(0, 4)+"-"+timestamp.substring(4, 6)+"-"+timestamp.substring(6,8)+"";
				textViewData.setText(timestamp);
			}
		};

		setListAdapter(myAdapter);
	}


	@Override
	protected void onSortingStrategyChanged(SortingStrategy<SURVEYSFILL.Columns> newSorting) {
		super.onSortingStrategyChanged(newSorting);
		// Both id strategies switch the filter to _ID. For customer and timestamp only the
		// ascending strategy switches the column, so their descending forms keep whatever column
		// was set before.
		if(newSorting==SURVEYSFILL.Columns.Strategies.IDAsc || newSorting==SURVEYSFILL.Columns.Strategies.IDDesc){
			mEditor.changeColumn(SURVEYSFILL.Columns._ID, "_ID");
		} if(newSorting==SURVEYSFILL.Columns.Strategies.SUCUSTOMERAsc){
			mEditor.changeColumn(SURVEYSFILL.Columns.CUSTNAMEESC, "nazwa");
		} if(newSorting==SURVEYSFILL.Columns.Strategies.TIMESTAMPAsc){
			mEditor.changeColumn(SURVEYSFILL.Columns.TIMESTAMP, "data_czas");
		}
		Log.e("tester wtf?","???");
	}

	private void setActivityMode(int mode) {
		requestedView = mode;
		switch (requestedView) {
			case NUMBER_VIEW:
				// Starts in descending id order with a three-column header whose layouts, strategy
				// pairs and arrow images line up by position.
				myManager.setSortingStrategy(SURVEYSFILL.Columns.Strategies.IDDesc);
				setTopPanel(new TopPanel(R.layout.surveysfill_top_panel, new int[]{
						R.id.relativeLayoytNum, R.id.relativeLayoytName, R.id.relativeLayoytData },
						getStrategiesArrayList(mode), new int[]{
						R.id.imageViewNum, R.id.imageViewName, R.id.imageViewData }));
				ViewHelper.setFontSize(new int[]{R.id.textViewNum, R.id.textViewAddressT, R.id.textViewNameT,
						R.id.textViewNumT}, "big_font1", this);
				break;
			default:
				throw new IllegalArgumentException();
		}
		// Called explicitly so the filter editor column matches the sorting chosen above; IDDesc
		// gives _ID.
		onSortingStrategyChanged(myManager.getSortingStrategy());

	}

	/**
	 * Builds three pairs with the ascending strategy first, in header order id, customer,
	 * timestamp; the mode argument does not change the list.
	 */
	private ArrayList<Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>> getStrategiesArrayList(int mode) {
		ArrayList<Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>> ret = new ArrayList<Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>>(3);
		ret.add(new Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>(
				SURVEYSFILL.Columns.Strategies.IDAsc, SURVEYSFILL.Columns.Strategies.IDDesc));

			ret.add(new Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>(
				   SURVEYSFILL.Columns.Strategies.SUCUSTOMERAsc, SURVEYSFILL.Columns.Strategies.SUCUSTOMERDesc));

		ret.add(new Pair<SortingStrategy<SURVEYSFILL.Columns>, SortingStrategy<SURVEYSFILL.Columns>>(
				SURVEYSFILL.Columns.Strategies.TIMESTAMPAsc, SURVEYSFILL.Columns.Strategies.TIMESTAMPDesc));

		return ret;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.galberio.selldroid.requestedView", requestedView);
	}

	@Override
	protected void returnResult(AdapterView<?> parent, View view, int position, long id) {
		// Returns the tapped row's id under the result extra and closes with no transition
		// animation.
		Intent retIntent = new Intent();
		retIntent.putExtra("com.galberio.selldroid.result", id);
		setResult(RESULT_OK, retIntent);
		finish();
		overridePendingTransition(0, 0);
	}
	@Override
	protected void showInfo(AdapterView<?> parent, View view, int position, long id) {
		// Whether or not the record can be edited, the details activity opens with its id under
		// request code 2222.
		Surveysfill sf = new Surveysfill(id,this);


		if (sf.canBeEdited()) {
			Intent nintent = new Intent(this,  ViewSurveysfillDetailsActivity.class);
			nintent.putExtra("com.galberio.selldroid.surveysfill_choose_id", id);
			startActivityForResult(nintent, 2222);
		}
		if (!sf.canBeEdited()) {
			Intent nintent = new Intent(this,  ViewSurveysfillDetailsActivity.class);
			nintent.putExtra("com.galberio.selldroid.surveysfill_choose_id", id);
			startActivityForResult(nintent, 2222);
		}

	}




	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void showInfoLong(AdapterView<?> parent, View view, int position, long id) {
	}
}
