/*
 * Shows the customer list as a sortable, filterable dictionary. onCreate picks the content URI
 * from the mode extra, sets up the shared myManager query (projection, sorting, filters) and wires
 * the view-mode radio buttons, the city and group pickers and the add-customer button. Query
 * results arrive in onChangeQuery, which wraps the cursor in an adapter whose row layout and name
 * colour depend on requestedView and on the par_cust column. A tap returns the chosen id, opens
 * payments or a survey, or shows details, depending on intent extras. A long tap stores
 * selected_id for the context menu. A new customer starts as a placeholder row named '.....NOWY'
 * with status -1, which getCountNewCust finds again.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.CUSTOMERS;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.SimpleTables;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Survey;
import com.galberio.selldroid.model.Surveysfill;

import java.util.ArrayList;
import java.util.Locale;

public class ViewCustomersListActivity extends
		SellDroidDictActivity<CUSTOMERS.Columns> {

	/**
	 * View-mode codes held in requestedView. getStrategiesArrayList compares against the literals
	 * 1, 3 and 4, so these values must stay as they are.
	 */
	public static final int NUM_VIEW = 1;
	public static final int NIP_VIEW = 2;
	public static final int NAZ_VIEW = 3;
	public static final int ADR_VIEW = 4;

	// stale do rozpoznawania trybu pracy activity
	public static int MODE_NORMAL = 0;
	public static int MODE_VINDICATION = 1;
	public static int MODE_DICTIONARY = 2;

	private LinearLayout czyDolny;
	private String new_id;
	private String insert_query;
	/**
	 * Row id shared by two flows: the add-customer click stores the newly allocated customer
	 * number here, and showInfoLong stores the long-pressed row id, which the context menu then
	 * reads.
	 */
	private long selected_id;

	/**
	 * Request codes that onActivityResult uses to tell the city picker result from the
	 * customer-group picker result.
	 */
	private static final int REQUEST_CODE_CITY = 1776;
	private static final int REQUEST_CODE_CGROUP = 1777;

	private CursorAdapter myAdapter;
	private TextView filterGrKl;
	private TextView filterTras;
	private TextView filterCity;
	private TextView addCustomer;
	/**
	 * Preference colours for par_cust codes '0' to '9', loaded once in onCreate and read by
	 * bindView for every row.
	 */
	private Integer color0;
	private Integer color1;
	private Integer color2;
	private Integer color3;
	private Integer color4;
	private Integer color5;
	private Integer color6;
	private Integer color7;
	private Integer color8;
	private Integer color9;
	/**
	 * Default text colour taken from the code or NIP view of the row being bound, used to reset
	 * the name colour before par_cust colouring.
	 */
	private Integer oldColors;
	/**
	 * Current view mode (one of the *_VIEW constants). It chooses the sorting strategy, the top
	 * panel and the row layout, and it survives rotation through onSaveInstanceState.
	 */
	private int requestedView;

	private LikeTextEditor mEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before any view lookup in this method.
		PreferencesManager.INSTANCE.setThemes(ViewCustomersListActivity.this);

		// pobierz tryb pracy i ustaw odpowiedni URI do bazy danych
		int mode = getIntent().getIntExtra("com.galberio.selldroid.mode", MODE_NORMAL);
		// Vindication mode reads customers through VIEW2_URI, and every other mode reads them
		// through VIEW1_URI. Both start sorted by short name.
		if (mode == MODE_VINDICATION)
			super.onCreate(savedInstanceState, new QueryManager<CUSTOMERS.Columns>(
					CUSTOMERS.VIEW2_URI,
					CUSTOMERS.Columns.Strategies.ShortNameAsc, this));
		else
			super.onCreate(savedInstanceState, new QueryManager<CUSTOMERS.Columns>(
					CUSTOMERS.VIEW1_URI,
					CUSTOMERS.Columns.Strategies.ShortNameAsc, this));

		color0 = PreferencesManager.INSTANCE.getColor0I(ViewCustomersListActivity.this);
		color1 = PreferencesManager.INSTANCE.getColor1I(ViewCustomersListActivity.this);
		color2 = PreferencesManager.INSTANCE.getColor2I(ViewCustomersListActivity.this);
		color3 = PreferencesManager.INSTANCE.getColor3I(ViewCustomersListActivity.this);
		color4 = PreferencesManager.INSTANCE.getColor4I(ViewCustomersListActivity.this);
		color5 = PreferencesManager.INSTANCE.getColor5I(ViewCustomersListActivity.this);
		color6 = PreferencesManager.INSTANCE.getColor6I(ViewCustomersListActivity.this);
		color7 = PreferencesManager.INSTANCE.getColor7I(ViewCustomersListActivity.this);
		color8 = PreferencesManager.INSTANCE.getColor8I(ViewCustomersListActivity.this);
		color9 = PreferencesManager.INSTANCE.getColor9I(ViewCustomersListActivity.this);
		// The projection must contain every column bindView reads (cust_code, nip, short_name,
		// city, address, par_cust), or getColumnIndex there will not find them.
		this.myManager.addToProjection(CUSTOMERS.Columns.SHORTNAME)
				.addToProjection(CUSTOMERS.Columns.CITY)
				.addToProjection(CUSTOMERS.Columns.ADDRESS)
				.addToProjection(CUSTOMERS.Columns.CUSTCODE)
				.addToProjection(CUSTOMERS.Columns.ID)
				.addToProjection(CUSTOMERS.Columns.NIP)
				.addToProjection(CUSTOMERS.Columns.PARCUST)
				.addToProjection(CUSTOMERS.Columns.GROUPCUST)
				.addToProjection(CUSTOMERS.Columns._ID);
		Log.d("DEV:Activity", "ViewCustomersListActivity start");
		setBottomPanel(R.layout.customerslist_bottom_panel);

		// A saved bundle takes priority over the launching intent, so after rotation the user's
		// last radio choice is kept. NAZ_VIEW is the fallback in both cases.
		if (savedInstanceState != null)
			this.requestedView = savedInstanceState
					.getInt("com.galberio.selldroid.requestedView", NAZ_VIEW);
		else
			this.requestedView = getIntent().getIntExtra(
					"com.galberio.selldroid.requestedView", NAZ_VIEW);

		// The like-filter editor starts on NAMEESCAPED. onSortingStrategyChanged later moves it to
		// whatever column the active sort uses.
		this.mEditor = new LikeTextEditor("com.galberio.selldroid.like_name",
				CUSTOMERS.Columns.NAMEESCAPED, R.id.editTextNameLike);

		// ustaw wielkosc czcionki z ustawien

		ViewHelper.setFontSize(new int[] { R.id.editTextNameLike,
			R.id.spinnerFilterCity, R.id.radioButtonNaz,
			R.id.spinnerFilterGrupK, R.id.spinnerFilterTras,
			R.id.radioButtonNip, R.id.radioButtonNum,
			R.id.radioButtonAdr, R.id.ButNew },
			"big_font1", this);

		// ustaw tryb wyswietlania ekranu do potrzeb
		this.setActivityMode(this.requestedView);

		RadioButton selected = (RadioButton) this.findViewById(
				this.requestedView == NIP_VIEW ? R.id.radioButtonNip :
					this.requestedView == NUM_VIEW ? R.id.radioButtonNum :
					this.requestedView == ADR_VIEW ? R.id.radioButtonAdr : R.id.radioButtonNaz);

		//Initialize checked view mode
		selected.setChecked(true);

		RadioGroup changeViewGroup = (RadioGroup) this
				.findViewById(R.id.radioButtonGroupChangeView);

		changeViewGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					// Switching modes changes the sort and the top panel, and update() then
					// requeries, so onChangeQuery builds a new adapter with the row layout that
					// matches the new requestedView.
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {

						switch (checkedId) {
						case R.id.radioButtonAdr:
							ViewCustomersListActivity.this.setActivityMode(ADR_VIEW);
							break;
						case R.id.radioButtonNaz:
							ViewCustomersListActivity.this.setActivityMode(NAZ_VIEW);
							break;
						case R.id.radioButtonNip:
							ViewCustomersListActivity.this.setActivityMode(NIP_VIEW);
							break;
						case R.id.radioButtonNum:
							ViewCustomersListActivity.this.setActivityMode(NUM_VIEW);
							break;
						default:
							break;
						}

						ViewCustomersListActivity.this.myManager.update();
					}
				});

		filterCity = (TextView) this.findViewById(R.id.spinnerFilterCity);

		// Sets the label from any city filter already stored in myManager, or the default word
		// when there is none.
		this.updateFilterCityText();

		// Opens ViewSimpleTable over the cities table. The picked id comes back in
		// onActivityResult under REQUEST_CODE_CITY.
		filterCity.setOnClickListener(new TextView.OnClickListener() {

			public void onClick(View v) {

				Intent mintent = new Intent(ViewCustomersListActivity.this,
						ViewSimpleTable.class);

				mintent.putExtra("com.galberio.selldroid.uri",
						SimpleTables.CITIES.getUri().toString());
				mintent.putExtra("com.galberio.selldroid.default", "miasto");
				mintent.putExtra("com.galberio.selldroid.purpose", 1);
				mintent.putExtra("com.galberio.selldroid.header", "miasto");

				ViewCustomersListActivity.this.startActivityForResult(mintent,
						REQUEST_CODE_CITY);
			}
		});

		czyDolny = (LinearLayout) this.findViewById(R.id.czyDolny);

		filterGrKl = (TextView) this.findViewById(R.id.spinnerFilterGrupK);

		this.updateFilterGrKlText();

		filterGrKl.setEnabled(true);

		filterGrKl.setOnClickListener(new TextView.OnClickListener() {

			public void onClick(View v) {
				Intent mintent = new Intent(ViewCustomersListActivity.this,
						ViewSimpleTable.class);

				mintent.putExtra("com.galberio.selldroid.uri",
						SimpleTables.CGROUP.getUri().toString());
				mintent.putExtra("com.galberio.selldroid.default", "grupa");
				mintent.putExtra("com.galberio.selldroid.purpose", 1);
				mintent.putExtra("com.galberio.selldroid.header", "grupa klientów");

				ViewCustomersListActivity.this.startActivityForResult(mintent,
						REQUEST_CODE_CGROUP);
			}
		});

		// The route filter is disabled below. Its picker also opens the cities table and uses
		// REQUEST_CODE_CITY, so any result would be applied as a city filter.
		filterTras = (TextView) this.findViewById(R.id.spinnerFilterTras);

		this.updateFilterTrasText();

		filterTras.setEnabled(false);

		filterTras.setOnClickListener(new TextView.OnClickListener() {

			public void onClick(View v) {
				Intent mintent = new Intent(ViewCustomersListActivity.this,
						ViewSimpleTable.class);

				mintent.putExtra("com.galberio.selldroid.uri",
						SimpleTables.CITIES.getUri().toString());
				mintent.putExtra("com.galberio.selldroid.default", "trasa");
				mintent.putExtra("com.galberio.selldroid.purpose", 1);
				mintent.putExtra("com.galberio.selldroid.header", "miasto");

				ViewCustomersListActivity.this.startActivityForResult(mintent,
						REQUEST_CODE_CITY);
			}
		});

		addCustomer = (TextView) this.findViewById(R.id.ButNew);
		mode = this.getIntent().getIntExtra("com.galberio.selldroid.mode", MODE_NORMAL);

		// The add button is usable only in dictionary mode and only with the canAddCust
		// permission. In every other case it is blanked, disabled and hidden.
		if (mode == MODE_DICTIONARY) {
			if (PermissionManager.INSTANCE.canAddCust(ViewCustomersListActivity.this)) {
				addCustomer.setEnabled(true);
			} else {
				addCustomer.setText("");
				addCustomer.setEnabled(false);
				// The hidden button is shrunk to a 0.01 weight and the two filters get 0.50 each,
				// so they share the row between them.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addCustomer
						.getLayoutParams();
				params.weight = 0.01f;
				addCustomer.setLayoutParams(params);
				addCustomer.setVisibility(View.INVISIBLE);

				params = (LinearLayout.LayoutParams) filterTras
						.getLayoutParams();
				params.weight = 0.50f;
				filterTras.setLayoutParams(params);

				params = (LinearLayout.LayoutParams) filterGrKl
						.getLayoutParams();
				params.weight = 0.50f;
				filterGrKl.setLayoutParams(params);
			}
		} else {
			addCustomer.setText("");
			addCustomer.setEnabled(false);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addCustomer
					.getLayoutParams();
			params.weight = 0.01f;
			addCustomer.setLayoutParams(params);
			addCustomer.setVisibility(View.INVISIBLE);

			params = (LinearLayout.LayoutParams) filterTras.getLayoutParams();
			params.weight = 0.50f;
			filterTras.setLayoutParams(params);

			params = (LinearLayout.LayoutParams) filterGrKl.getLayoutParams();
			params.weight = 0.50f;
			filterGrKl.setLayoutParams(params);
		}

		addCustomer.setOnClickListener(new TextView.OnClickListener() {

			public void onClick(View v) {
				// The permission is checked again at click time. If a '.....NOWY' placeholder
				// already exists, it is reopened for editing instead of inserting a second one.
				if (PermissionManager.INSTANCE.canAddCust(ViewCustomersListActivity.this)) {
					int numerkntr = 0;
					numerkntr = getCountNewCust(ViewCustomersListActivity.this);

					if (numerkntr != 0) {
						// The editor is opened with the placeholder's id, which is "!!" plus its
						// _id. For example, getCountNewCust returning 57 opens "!!57". This list
						// then finishes.
						Intent startIntent = new Intent(
								ViewCustomersListActivity.this,
								EditCustomerActivity.class);
						startIntent.putExtra("com.galberio.selldroid.customer_id",
								"!!" + numerkntr);
						startIntent
								.putExtra("com.galberio.selldroid.title",
										"Edycja danych kontrahenta");
						startActivity(startIntent);
						ViewCustomersListActivity.this.finish();
						ViewCustomersListActivity.this.overridePendingTransition(0, 0);
					} else {
						// No placeholder exists, so the next customer number is allocated and used
						// both as _id and, prefixed with "!!", as the text id.
						ViewCustomersListActivity.this.selected_id = InfoManager.INSTANCE
								.getNextCustomerNum(ViewCustomersListActivity.this);
						ViewCustomersListActivity.this.new_id = String
								.valueOf(ViewCustomersListActivity.this.selected_id);
						SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(
								ViewCustomersListActivity.this);
						SQLiteDatabase db = myHelper.getWritableDatabase();
						db.setLocale(Locale.getDefault());
						// The 34 values line up one-to-one with the 34 columns. short_name and
						// name_escaped are '.....NOWY' (the marker getCountNewCust searches for),
						// payer_id is the "!!" id again, and status is -1, which returnResult
						// rejects until the customer is completed. par_cust '.' gives bindView the
						// first character it reads for the row colour.
						ViewCustomersListActivity.this.insert_query
								= "INSERT INTO customers(_id, id, short_name, name1 , name2, cust_code, nip, postcode, city, address, extraline, price_group, debt_limit, debt_delay, payer_id, id_payer, default_doc_type, default_pay_type , default_doc_termin, delivery_delay, other_info, second_info, email, phone, discount, name_escaped, www_cust, geo_cust, city_name, status, sent, group_cust, cust_type, par_cust)"
										+ "  VALUES("
										+ ViewCustomersListActivity.this.new_id
										+ ",'!!"
										+ ViewCustomersListActivity.this.new_id
										+ "',"
										+ "'.....NOWY','' , '', '', '', '', 0, '', '', 1, 0, 0, '!!" + ViewCustomersListActivity.this.new_id
										+ "', "

										+ ViewCustomersListActivity.this.new_id
										+ ", "

										+ "'FA', 'G' ,"
										+ "0, 0, '', "
										+ "'', '', '', 0, "
										+ "'.....NOWY', '', '-', '', -1, "
										+ "0, "
										+ "'.', 1, '.')";
						// The counter is incremented only after the insert has run, so if execSQL
						// throws, the number is not consumed.
						db.execSQL(ViewCustomersListActivity.this.insert_query);
						db.close();
						InfoManager
								.INSTANCE
								.incNextCustomerNum(ViewCustomersListActivity.this);
						Intent startIntent = new Intent(
								ViewCustomersListActivity.this,
								EditCustomerActivity.class);
						startIntent.putExtra("com.galberio.selldroid.customer_id",
								"!!" + ViewCustomersListActivity.this.new_id);
						startIntent.putExtra("com.galberio.selldroid.title",
								"Edycja danych NOWEGO kontrahenta");
						startActivity(startIntent);
						ViewCustomersListActivity.this.overridePendingTransition(0, 0);
						// Unlike the existing-placeholder branch, this list stays open and
						// requeries so the new placeholder row appears.
						ViewCustomersListActivity.this.myManager.update();
					}
				}
			}
		});

		// The editor is registered before loadComponentsState receives the saved bundle, and
		// update() runs last, so the first query is issued after both.
		this.registerComponent(this.mEditor);
		this.loadComponentsState(savedInstanceState);
		this.myManager.update();
	}

	/**
	 * A new adapter is built for every cursor. The row layout is fixed once per adapter from
	 * requestedView: NUM uses the num row, NAZ and ADR share the naz row, and NIP uses the nip
	 * row.
	 */
	public void onChangeQuery(Cursor cur) {
		this.myAdapter = new CursorAdapter(this, cur) {
			final int layout = ViewCustomersListActivity.this.requestedView == NUM_VIEW ? R.layout.customerslist_num_row :
				ViewCustomersListActivity.this.requestedView == NAZ_VIEW ? R.layout.customerslist_naz_row :
					ViewCustomersListActivity.this.requestedView == ADR_VIEW ? R.layout.customerslist_naz_row : R.layout.customerslist_nip_row;

			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				LayoutInflater mInflater = LayoutInflater.from(context);

				// The views get their font size and data here and are then returned to
				// CursorAdapter.
				View mView = mInflater.inflate(this.layout, parent, false);

				ViewHelper.setFontSize(new int[] { R.id.textViewName,
					R.id.textViewCity, R.id.textViewAddress,
					R.id.textViewNum, R.id.textViewNip }, "small_font2",
					mView, ViewCustomersListActivity.this);

				bindView(mView, context, cursor);
				return mView;
			}

			// Fills one row. Rows without textViewNum (the nip layout) show the NIP in that slot
			// instead of the customer code.
			public void bindView(View view, Context context, Cursor cursor) {
				TextView tvid = (TextView) view.findViewById(R.id.textViewNum);
				TextView tvsn = (TextView) view.findViewById(R.id.textViewName);
				TextView tvc = (TextView) view.findViewById(R.id.textViewCity);
				TextView tvaddr = (TextView) view
						.findViewById(R.id.textViewAddress);
				TextView tvnip = (TextView) view
						.findViewById(R.id.textViewNip);

				if (tvid != null) {
					tvid.setText(cursor.getString(cursor
							.getColumnIndex("cust_code")));
					// The default colour of the code or NIP view is captured before the name
					// colour is set, so a reused row view does not keep the previous row's
					// par_cust colour.
					ViewCustomersListActivity.this.oldColors = tvid
							.getCurrentTextColor();
				} else {
					tvnip.setText(cursor.getString(cursor
							.getColumnIndex("nip")));
					ViewCustomersListActivity.this.oldColors = tvnip
							.getCurrentTextColor();
				}

				tvsn.setText(cursor.getString(cursor
								.getColumnIndex("short_name")));
				tvsn.setTextColor(ViewCustomersListActivity.this.oldColors);

				// The line limit grows with the name's length. For example, 45 characters allow 3
				// lines; 75 allow 6 lines in the small_font1 size; 120 keep the smaller font but
				// drop back to 4 lines, because the checks run in order and the last matching one
				// wins.
				if (tvsn.length() > 30) {
					tvsn.setMaxLines(3);
				}

				if (tvsn.length() > 60) {
					tvsn.setMaxLines(6);
					int size = (int) PreferencesManager.INSTANCE
							.getFontSize("small_font1", ViewCustomersListActivity.this);
					tvsn.setTextSize((float) size);
				}

				if (tvsn.length() > 100) {
					tvsn.setMaxLines(4);
				}

				tvc.setText(cursor.getString(cursor
								.getColumnIndex("city")));
				tvaddr.setText(cursor.getString(cursor
								.getColumnIndex("address")));

				// The first character of par_cust picks the name colour. Letters map to fixed ARGB
				// ints, the digits '0' to '9' map to preference colours color0 to color9, and any
				// other character keeps oldColors. At most one branch can match, since every
				// branch compares the same single character.
				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("G")) {
					tvsn.setTextColor(-16711936);
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("Y")) {
					tvsn.setTextColor(-256);
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("B")) {
					tvsn.setTextColor(-16776961);
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("C")) {
					tvsn.setTextColor(-16711681);
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("W")) {
					tvsn.setTextColor(-1);
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("M")) {
					tvsn.setTextColor(-65281);
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("D")) {
					tvsn.setTextColor(-12303292);
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("R")) {
					tvsn.setTextColor(-65536);
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("0")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color0
							.intValue());
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("1")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color1
							.intValue());
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("2")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color2
							.intValue());
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("3")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color3
							.intValue());
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("4")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color4
							.intValue());
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("5")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color5
							.intValue());
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("6")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color6
							.intValue());
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("7")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color7
							.intValue());
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("8")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color8
							.intValue());
				}

				if (cursor
						.getString(
								cursor.getColumnIndex("par_cust")).substring(0, 1)
						.equals("9")) {
					tvsn.setTextColor(ViewCustomersListActivity.this.color9
							.intValue());
				}
			}
		};

		// Each requery replaces the list adapter.
		this.setListAdapter(myAdapter);
	}

	/**
	 * Keeps the like-filter on the column the list is sorted by, with its label. Strategies not
	 * listed here, such as the descending ones or FullAddress, leave the editor on its previous
	 * column.
	 */
	protected void onSortingStrategyChanged(
			SortingStrategy<CUSTOMERS.Columns> newSorting) {
		super.onSortingStrategyChanged(newSorting);

		if (newSorting == CUSTOMERS.Columns.Strategies.ShortNameAsc) {
			this.mEditor.changeColumn(CUSTOMERS.Columns.NAMEESCAPED, "nazwa");
		} else if (newSorting == CUSTOMERS.Columns.Strategies.NIPAsc) {
			this.mEditor.changeColumn(CUSTOMERS.Columns.NIP, "nip");
		} else if (newSorting == CUSTOMERS.Columns.Strategies.CustCodeAsc) {
			this.mEditor.changeColumn(CUSTOMERS.Columns.CUSTCODE, "kod");
		} else if (newSorting == CUSTOMERS.Columns.Strategies.AddrAsc) {
			this.mEditor.changeColumn(CUSTOMERS.Columns.ADDRESS, "adres");
		} else if (newSorting == CUSTOMERS.Columns.Strategies.IdAsc) {
			this.mEditor.changeColumn(CUSTOMERS.Columns.ID, "id");
		}

		Log.e("devuser wtf?", "???");
	}

	/**
	 * Switches the sort and the top panel for one view mode, then applies the sort's filter column
	 * through onSortingStrategyChanged. It throws on any mode outside the four *_VIEW values. It
	 * does not requery; the callers call update() afterwards.
	 */
	private void setActivityMode(int mode) {
		this.requestedView = mode;

		// odpowiedz za sortowanie
		// odpowiedz za wyswietlenie dostepnych opcji sortowania
		switch (this.requestedView) {
		// Each TopPanel receives three header layout ids, three arrow image ids and the sort pairs
		// from getStrategiesArrayList for this mode.
		case NUM_VIEW:
			this.myManager
					.setSortingStrategy(CUSTOMERS.Columns.Strategies.CustCodeAsc);
			this.setTopPanel(new TopPanel(R.layout.customerslist_num_toppanel,
					new int[] { R.id.relativeLayoytNum,
							R.id.relativeLayoytName,
							R.id.relativeLayoytAddress },
					this.getStrategiesArrayList(mode), new int[] {
							R.id.imageViewNum, R.id.imageViewName,
							R.id.imageViewAddress }));
			break;
		case NIP_VIEW:
			this.myManager
					.setSortingStrategy(CUSTOMERS.Columns.Strategies.NIPAsc);
			this.setTopPanel(new TopPanel(
					R.layout.customerslist_nip_toppanel, new int[] {
							R.id.relativeLayoytNip, R.id.relativeLayoytName,
							R.id.relativeLayoytAddress },
					this.getStrategiesArrayList(mode), new int[] {
							R.id.imageViewNip, R.id.imageViewName,
							R.id.imageViewAddress }));
			break;
		case NAZ_VIEW:
			this.myManager
					.setSortingStrategy(CUSTOMERS.Columns.Strategies.ShortNameAsc);
			this.setTopPanel(new TopPanel(R.layout.customerslist_naz_toppanel,
					new int[] { R.id.relativeLayoytNum,
							R.id.relativeLayoytName,
							R.id.relativeLayoytAddress },
					this.getStrategiesArrayList(mode), new int[] {
							R.id.imageViewName, R.id.imageViewNum,
							R.id.imageViewAddress }));
			break;
		case ADR_VIEW:
			this.myManager
					.setSortingStrategy(CUSTOMERS.Columns.Strategies.AddrAsc);
			this.setTopPanel(new TopPanel(R.layout.customerslist_naz_toppanel,
					new int[] { R.id.relativeLayoytNum,
							R.id.relativeLayoytName,
							R.id.relativeLayoytAddress },
					this.getStrategiesArrayList(mode), new int[] {
							R.id.imageViewName, R.id.imageViewNum,
							R.id.imageViewAddress }));
			break;
		default:
			throw new IllegalArgumentException();
		}

		// ustaw wielkosc czcionki z ustawien

		ViewHelper.setFontSize(new int[] { R.id.textViewNipT,
			R.id.textViewAddressT, R.id.textViewNameT,
			R.id.textViewNumT }, "big_font1", this);

		// Called directly so the editor column matches the sort even when the base class does not
		// report the change.
		this.onSortingStrategyChanged(this.myManager.getSortingStrategy());
	}

	/**
	 * Builds (ascending, descending) sort pairs for the top panel. The first pair follows the
	 * mode: 1 is code, 3 is name, 4 is address, and anything else, in practice 2, is NIP. Four
	 * fixed pairs follow, so for mode 3 the list reads name, name, full address, address, code.
	 */
	private ArrayList<Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>> getStrategiesArrayList(
			int mode) {
		ArrayList<Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>> ret = new ArrayList<Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>>(
				3);

		if (mode == 1) {
			ret.add(new Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>(
					CUSTOMERS.Columns.Strategies.CustCodeAsc,
					CUSTOMERS.Columns.Strategies.CustCodeDesc));
		} else if (mode == 3) {
			ret.add(new Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>(
					CUSTOMERS.Columns.Strategies.ShortNameAsc,
					CUSTOMERS.Columns.Strategies.ShortNameDesc));
		} else if (mode == 4) {
			ret.add(new Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>(
					CUSTOMERS.Columns.Strategies.AddrAsc,
					CUSTOMERS.Columns.Strategies.AddrDesc));
		} else {
			ret.add(new Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>(
					CUSTOMERS.Columns.Strategies.NIPAsc,
					CUSTOMERS.Columns.Strategies.NIPDesc));
		}

		ret.add(new Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>(
				CUSTOMERS.Columns.Strategies.ShortNameAsc,
				CUSTOMERS.Columns.Strategies.ShortNameDesc));
		ret.add(new Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>(
				CUSTOMERS.Columns.Strategies.FullAddressAsc,
				CUSTOMERS.Columns.Strategies.FullAddressDesc));
		ret.add(new Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>(
				CUSTOMERS.Columns.Strategies.AddrAsc,
				CUSTOMERS.Columns.Strategies.AddrDesc));
		ret.add(new Pair<SortingStrategy<CUSTOMERS.Columns>, SortingStrategy<CUSTOMERS.Columns>>(
				CUSTOMERS.Columns.Strategies.CustCodeAsc,
				CUSTOMERS.Columns.Strategies.CustCodeDesc));
		return ret;
	}

	/**
	 * Saves requestedView under the same key that onCreate reads back.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.galberio.selldroid.requestedView", requestedView);
	}

	/**
	 * Handles a tap on a row. arg3 is the row id. In vindication mode it opens the payments
	 * screen; otherwise it returns the id to the caller.
	 */
	protected void returnResult(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

			int mode = this.getIntent().getIntExtra("com.galberio.selldroid.mode", MODE_NORMAL);
			if (mode == MODE_VINDICATION) {
				//uruchom aktywnosc rozliczen
				Intent mIntent = new Intent(this, CustomerPaymentActivity.class);
				mIntent.putExtra("com.galberio.selldroid.customer_id", arg3);
				startActivity(mIntent);
				overridePendingTransition(0, 0);
			} else {
				// zwroc wybranego id zeby dokument wiedzial jaki ma kontrahent
				Customer mCustomer = new Customer(arg3, this);
				// A negative status marks the placeholder inserted by the add button with status
				// -1. A warning is shown and no result is returned until the customer data has
				// been completed.
				if (mCustomer.getStatus() < 0) {
					Toast.makeText(
							this,
							"!!!UWAGA!!! \nNowy klient z nieuzupełnionymi danymi. \nPopraw w słowniku kontrahentów !!!",
							1).show();
				} else {
					Intent retIntent = new Intent();

					// The caller reads the chosen customer id from "com.galberio.selldroid.result".
					// RESULT_OK and finish end the pick.
					retIntent.putExtra("com.galberio.selldroid.result", arg3);
					setResult(RESULT_OK, retIntent);
					finish();
					overridePendingTransition(0, 0);
				}
			}
	}

	/**
	 * Handles the info action on a row. With the surveys_choose extra, findJ, findD and findZ must
	 * all pass in that order before the survey details open. Each failed check shows its own
	 * warning. Without the extra, customer details open.
	 */
	protected void showInfo(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (this.getIntent().getBooleanExtra(
				"com.galberio.selldroid.surveys_choose", false)) {
			Customer mCustomer = new Customer(arg3, this);
			Survey mSurvey = new Survey(this.getIntent().getLongExtra(
					"com.galberio.selldroid.surveys_choose_id", 0), this);
			Surveysfill mSurveysfill = new Surveysfill(mCustomer, mSurvey, this);

			if (mSurveysfill.findJ(this)) {
				if (mSurveysfill.findD(this)) {
					if (mSurveysfill.findZ(this)) {
						Intent nintent = new Intent(this,
								ViewSurveysDetailsActivity.class);
						nintent.putExtra(
								"com.galberio.selldroid.surveys_choose_customer_id",
								arg3);
						nintent.putExtra("com.galberio.selldroid.surveys_choose_id",
								this.getIntent().getLongExtra(
										"com.galberio.selldroid.surveys_choose_id",
										0));
						// A negative request code means Android delivers no result, and this list
						// finishes immediately anyway.
						startActivityForResult(nintent, -1);
						this.finish();
					} else {
						AlertDialog alertDialog = new AlertDialog.Builder(this).create();
						alertDialog.setTitle("Uwaga");
						alertDialog.setMessage("W tej Ankiecie jest problem z wykonaniem zgłoś do Biura!!!");
						alertDialog.show();
					}
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Uwaga");
					alertDialog.setMessage("Ta Ankieta została już wykonana dla tego klienta w DNIU DZISIEJSZYM. Przejdź do Raporty/ankiety, aby ją edytować przed wysłaniem.");
					alertDialog.show();
				}
			}

			else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Uwaga");
				alertDialog.setMessage("Ta ankieta została już uzupełniona dla tego klienta. Przejdź do Raporty/ankiety, aby ją edytować przed wysłaniem.");
				alertDialog.show();
			}
		} else {
			// podaj dane kontrahenta
			Intent nintent = new Intent(this, ViewCustomerDetails.class);
			nintent.putExtra("com.galberio.selldroid.id_customer", arg3);
			startActivity(nintent);
		}
	}

	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * A picker result carries the chosen id. A non-negative id becomes the filter value as a
	 * string, and a negative id clears that filter. If the extra is missing, the default 0 is
	 * treated as a filter on id 0. The label is refreshed and the list requeried in both cases.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CITY: {
			if (resultCode == RESULT_OK) {
				long nid = data.getLongExtra("com.galberio.selldroid.id", 0);

				if (nid >= 0) {
					this.myManager.setWhereValue(CUSTOMERS.Columns.CITY,
							Long.toString(nid));
				} else {
					myManager.clearWhereValue(CUSTOMERS.Columns.CITY);
				}

				updateFilterCityText();
				myManager.update();
			}
		}
			break;
		case REQUEST_CODE_CGROUP: {
			if (resultCode == RESULT_OK) {
				long nid = data.getLongExtra("com.galberio.selldroid.id", 0);

				if (nid >= 0) {
					this.myManager.setWhereValue(CUSTOMERS.Columns.CUSTGROUP,
							Long.toString(nid));
				} else {
					myManager.clearWhereValue(CUSTOMERS.Columns.CUSTGROUP);
				}

				updateFilterGrKlText();
				myManager.update();
			}
		}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The city filter is stored as the decimal text of the city id, which onActivityResult always
	 * writes with Long.toString, so Long.valueOf can parse it. With no filter, the label falls
	 * back to the default word.
	 */
	void updateFilterCityText() {
		String city = this.myManager.getWhereValue(CUSTOMERS.Columns.CITY);

		if (city == null) {
			city = "miasto";
		} else {
			long i = Long.valueOf(city);
			city = Helpers.nameForCity(i, this);
		}

		this.filterCity.setText(city);
	}
	
	/**
	 * Same as the city label, but for the customer-group filter, with Helpers.nameForCGroup
	 * resolving the id.
	 */
	void updateFilterGrKlText() {
		String cgroup = this.myManager.getWhereValue(CUSTOMERS.Columns.CUSTGROUP);

		if (cgroup == null) {
			cgroup = "grupa";
		} else {
			long i = Long.valueOf(cgroup);
			cgroup = Helpers.nameForCGroup(i, this);
		}

		this.filterGrKl.setText(cgroup);
	}
	
	void updateFilterTrasText() {
	}

	/**
	 * Remembers the long-pressed row id, because onCreateContextMenu and onContextItemSelected
	 * both read selected_id rather than the menu info.
	 */
	protected void showInfoLong(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		this.selected_id = arg3;
	}

	/**
	 * Builds the menu from the customer in selected_id. Item ids are 0 info, 1 to 3 the three
	 * phones, 4, 7 and 8 the three emails, 5 www and 6 map. Missing fields are left out, and items the
	 * PermissionManager denies are shown disabled.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Pomoc");
		Customer mCustomer = new Customer(this.selected_id, this);
		menu.add(0, 0, 0, "Info: " + mCustomer.getShortName());

		if (mCustomer.getPhone(0) != null) {
			menu.add(1, 1, 0, "Zadzwoń: " + mCustomer.getPhone(0))
					.setEnabled(PermissionManager.INSTANCE.canTelephone(this));
		}

		if (mCustomer.getPhone(1) != null) {
			menu.add(2, 2, 0, "Zadzwoń: " + mCustomer.getPhone(1))
					.setEnabled(PermissionManager.INSTANCE.canTelephone(this));
		}

		if (mCustomer.getPhone(2) != null) {
			menu.add(3, 3, 0, "Zadzwoń: " + mCustomer.getPhone(2))
					.setEnabled(PermissionManager.INSTANCE.canTelephone(this));
		}

		if (mCustomer.getEmail(0) != null) {
			// The three email entries use ids 4, 7 and 8, so onContextItemSelected can tell which
			// of them was picked.
			menu.add(4, 4, 0, "E-mail: " + mCustomer.getEmail(0))
					.setEnabled(PermissionManager.INSTANCE.canMail(this));
		}

		if (mCustomer.getEmail(1) != null) {
			menu.add(4, 7, 0, "E-mail: " + mCustomer.getEmail(1))
					.setEnabled(PermissionManager.INSTANCE.canMail(this));
		}

		if (mCustomer.getEmail(2) != null) {
			menu.add(4, 8, 0, "E-mail: " + mCustomer.getEmail(2))
					.setEnabled(PermissionManager.INSTANCE.canMail(this));
		}

		if (mCustomer.getWwwCust() != null) {
			menu.add(5, 5, 0, "WWW: " + mCustomer.getWwwCust());
		}

		// The map entry appears only when the trimmed geo text is longer than 2 characters. The
		// placeholder's '-' therefore never qualifies.
		if (mCustomer.getgeoCust() != null) {
			if (mCustomer.getgeoCust().trim().length() > 2)
				menu.add(6, 6, 0, "NAWIGUJ/MAPA")
						.setEnabled(
								PermissionManager.INSTANCE.canGeo(this));
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Dashes become commas and the text is split at the first comma, with the second part
		// placed first. For example, "21.0-52.2" gives g1 "21.0", g2 "52.2" and
		// "google.navigation:ll=52.2,21.0".
		case 6: {
			Customer mCustomer = new Customer(this.selected_id, this);
			String geo = mCustomer.getgeoCust().trim().replace("-", ",");

			if (geo.length() > 2 && geo.indexOf(",") >= 0) {
				String g1 = geo.substring(0, geo.indexOf(","));
				String g2 = geo.substring(geo.indexOf(",") + 1);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("google.navigation:ll=" + g2 + "," + g1));
				this.startActivity(intent);
			}
		}

			break;
		case 5: {
			Customer mCustomer = new Customer(this.selected_id, this);
			String url = mCustomer.getWwwCust().trim();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
			this.overridePendingTransition(0, 0);
		}
			break;

		case 8:
		case 7:
		case 4: {
			Customer mCustomer = new Customer(this.selected_id, this);
			Intent mIntent = new Intent(Intent.ACTION_SEND);
			mIntent.setType("message/rfc822");
			// Item 4 sends to getEmail(0), item 7 to getEmail(1) and item 8 to getEmail(2).
			mIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mCustomer
					.getEmail(item.getItemId() == 4 ? 0 : item.getItemId() - 6).trim() });
			this.startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
			this.overridePendingTransition(0, 0);
			break;
		}
		case 3:
		case 2:
		case 1: {
			Customer mCustomer = new Customer(this.selected_id, this);
			// The item id minus one gives the phone index. For example, item 2 dials getPhone(1).
			String url = "tel:"
					+ mCustomer.getPhone(item.getItemId() - 1).trim();
			Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
			this.overridePendingTransition(0, 0);
		}
			break;
		case 0: {
			Intent nintent = new Intent(this, ViewCustomerDetails.class);
			nintent.putExtra("com.galberio.selldroid.id_customer",
					this.selected_id);
			startActivity(nintent);
		}
			break;

		default:
			// Ids not built by onCreateContextMenu are reported as unhandled, so other handlers
			// can process them.
			return false;
		}
		return true;
	}

	/**
	 * Returns 0 when no '.....NOWY' placeholder exists. Otherwise it returns the _id of the first
	 * placeholder found, not the count. For example, one placeholder with _id 57 gives 57. The
	 * add-customer click relies on this to reopen the placeholder.
	 */
	public static int getCountNewCust(Context c) {
		// zwroc _id nowego, nieuzupelnionego kontrahenta lub 0 gdy go nie ma
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
		SQLiteDatabase db = myHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from customers where short_name='.....NOWY'", null);
		cur.moveToFirst();
		int count = cur.getInt(0);
		cur.close();

		if (count != 0) {
			// The count query only tells whether a row exists. This second query fetches the _id
			// that is returned in place of the count.
			cur = db.rawQuery("select _id from customers where short_name='.....NOWY'", null);
			cur.moveToFirst();
			count = cur.getInt(0);
			cur.close();
		}

		db.close();
		return count;
	}
}
