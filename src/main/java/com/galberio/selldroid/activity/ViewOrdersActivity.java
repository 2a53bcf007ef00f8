/*
 * Lists order headers from the content provider's orders summary, narrowed by a day window, an
 * optional customer, a name filter and a sent-state toggle, and lets the user open, confirm,
 * generate, print, mail, duplicate, clear or renumber a document. A tap opens either an edit
 * screen or a read-only screen, depending on sent state, counters and permissions. A long press
 * stores the row id in selected_id, and every context-menu action reloads the order from it as an
 * Order, falling back to OrderView when that throws. Document generation writes PDF, text, HTML
 * and, for receipts, fiscal files under the public documents folder, and the print and mail
 * actions later read those same files back. Text printing goes through the iPrint library over
 * Bluetooth, while fiscal receipts are framed, checksummed and written to a raw RFCOMM socket,
 * with replies parsed into fiskal_wyn.
 */
package com.galberio.selldroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradeRio.btConnection;
import com.bradeRio.iObject;
import com.bradeRio.iPaperType;
import com.bradeRio.iPrint;
import com.bradeRio.iPrinters;
import com.bradeRio.iSettings;
import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.ORDERSHEADERS;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.PrinterHelper;
import com.galberio.selldroid.helpers.StringHelper;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderView;
import com.galberio.selldroid.model.Promotion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Typed on the order header columns, so myManager, registerComponent, the panels and the
 * overridden list hooks all work with ORDERSHEADERS.Columns.
 */
public class ViewOrdersActivity extends
		SellDroidDictActivity<ORDERSHEADERS.Columns> {

	// request codes
	private static final int REQUEST_CODE_EDIT_DAYS = 1;
	private static final int REQUEST_CODE_COPY_POSITIONS = 2;
    private static final int REQUEST_CODE_EDIT_FANO = 3;
    /**
     * Key under which updateLastDays hands its order_date clause to myManager; the same key is
     * passed on every call.
     */
    private static final int QUERY_MANAGER_OTHER_DAYS = 129;
	public static final int CONSTANT_ALL = 1;
	public static final int CONSTANT_CURRENT = 2;

	/**
	 * The initial 8 lasts only until onCreate replaces it with the saved value or the history
	 * preference.
	 */
	private int lastDays = 8;
	private TextView textViewDays;

	private BluetoothAdapter btAdapter;

	/**
	 * Stays -1 until a long press; the context-menu actions, the renumber result and the print
	 * helpers all reload the order from this id.
	 */
	private long selected_id = -1;
	/**
	 * Refers to the activity itself; iPrint and showDialog take it as their Context.
	 */
	private Context _context = this;
	/**
	 * Print model preference padded with ten spaces, so charAt(0) and charAt(1) stay in range for
	 * short values; for "T2" the first letter selects the model pauses and the '2' tells
	 * printDocumentB how many print() calls to make.
	 */
	private String PrintNo;
    /**
     * Code-page preference plus one space; print() and fiskal() only test its first letter.
     */
    private String PrintCP;
    /**
     * File that print() reads line by line; printDocumentB points it at the .txt file and
     * printParagonB at the .par file.
     */
    private String plikTXT;
    /**
     * Path of the .fis file that fiskal() sends; fiskalDocumentB sets it.
     */
    private String plikFIS;
	/**
	 * Bluetooth address of the text printer or of the fiscal printer, whichever print path ran
	 * last; four characters or fewer counts as not configured.
	 */
	private String ipText;
	/**
	 * deliverydate, orderdate, sent and idnext are scratch values that only duplicateOrderPosition
	 * writes and reads while it builds the copied header.
	 */
	private Date deliverydate;
	private Date orderdate;
 	private int sent;
 	private Long idnext;

    /**
     * False when the list is limited to one customer, in which case a tap always opens the
     * read-only screen.
     */
    private boolean allowEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		// Queries the orders/summary path of the provider and starts with the IDDesc strategy,
		// which is the descending half of the second header's pair.
		super.onCreate(
				savedInstanceState,
				new QueryManager<ORDERSHEADERS.Columns>(
						Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/summary"),
						ORDERSHEADERS.Columns.Strategies.IDDesc, this));

		// The four header containers, the four strategy pairs and the four arrow images are passed
		// as parallel lists, so their order must stay aligned with getStrategiesArrayList.
		super.setTopPanel(new SellDroidDictActivity.TopPanel(
				R.layout.orderlist_top_panel, new int[] {
						R.id.relativeLayoutDocType,
						R.id.relativeLayoutDocNum,
						R.id.relativeLayoutCustomerName,
						R.id.relativeLayoutPrice, },
				getStrategiesArrayList(), new int[] { R.id.imageViewDocType,
						R.id.imageViewDocNum, R.id.imageViewCustomerName,
						R.id.imageViewPrice, }));

		super.setBottomPanel(R.layout.orderslist_bottom_panel);

		
		ViewHelper.setFontSize( new int[] { R.id.textViewDocTypeH, R.id.textViewDocNumH, R.id.textViewDelDat,
				R.id.textViewCustomerNameH, R.id.textViewPriceH,
				R.id.textViewMarkH }, "big_font1",this);
		
		// The tag set in the layout tells which layout variant is installed; with "normal" the
		// type column header is hidden, and onChangeQuery reads the same kind of tag to decide
		// whether a delivery date is shown.
		TextView ddType = (TextView) findViewById(R.id.textViewDocTypeH);
		if (ddType.getTag().toString().equals("normal"))
			ddType.setVisibility(View.GONE);
		
		ViewHelper.setFontSize( new int[] { R.id.editTextNameLike, R.id.textViewDays }, "big_font1",this);
		
		// Padded so that the charAt checks elsewhere never run past the end of a short or empty
		// model value.
		PrintNo = PreferencesManager.INSTANCE.getPrintModel(this)+"          ";
		
		final Intent startIntent = getIntent();
		// When started for one customer, the query is fixed to that customer's id, the name filter
		// is disabled instead of being registered, and the title carries the customer's short
		// name.
		if (startIntent.hasExtra("com.galberio.selldroid.customer_id")) {
            allowEdit = false;
			this.myManager
					.setWhereValue(
							SellDroidContentProvider.ORDERSHEADERS.Columns.CUSTOMERSID,
							startIntent
									.getStringExtra("com.galberio.selldroid.customer_id"));
			// disables the name editText
			final EditText etm = (EditText) findViewById(R.id.editTextNameLike);
			etm.setEnabled(false);
			etm.setFocusable(false);
			Customer mCustomer = new Customer(startIntent.getStringExtra("com.galberio.selldroid.customer_id"), this);
			setTitle("lista dokumentów "+mCustomer.getShortName());
		} else {
            allowEdit = true;
            // Registered only in the general list, so the name filter cannot override the customer
            // restriction.
            registerComponent(new SellDroidDictActivity.LikeTextEditor(
				"com.galberio.selldroid.order_name",
				SellDroidContentProvider.ORDERSHEADERS.Columns.NAMEESCAPED,
				R.id.editTextNameLike));
        }
		
		ViewHelper.setBorderColor( new int[] { R.id.border1}, this);

		//"show only unsent orders" checkbox
		final TextView textViewMark = (TextView) findViewById(R.id.textViewMarkH);
		
		ViewHelper.setBgColorNormal(
				new int[] { R.id.textViewMarkH }, this);
		ViewHelper.setTextColorNormal(
				new int[] { R.id.textViewMarkH }, this);
		
		
		// While the toggle is on, the restrictor limits rows to sent 0 or 1, and the ExtraAction
		// recolours the header label so the on and off states can be told apart.
		registerComponent(new SellDroidDictActivity.IdRestrictor(
				"com.galberio.selldroid.only_not_sent", R.id.textViewMarkH,
				
				new QueryManager.IdsRestrictor() {

					@Override
					public String getString() {
						return "(sent = 0 or sent = 1)";
					}
				},
				new SellDroidDictActivity.ExtraAction() {
					@Override
					public void action(boolean s) {
						if (s) {
							textViewMark.setTextColor(getResources().getColor(R.color.activeTxColor));
						} else {
							textViewMark.setTextColor(getResources().getColor(R.color.componentTxColor));
						}
					}
				}));

		
		// Runs after every registerComponent call, so the saved filter states find their
		// components.
		loadComponentsState(savedInstanceState);
		// A saved day count wins over the preference; the preference also serves as the getInt
		// fallback.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey("com.galberio.selldroid.last_days")) {
			lastDays = savedInstanceState.getInt("com.galberio.selldroid.last_days",
					PreferencesManager.INSTANCE.getHistory(this));
		} else {
			lastDays = PreferencesManager.INSTANCE.getHistory(this);
		}

		textViewDays = (TextView) findViewById(R.id.textViewDays);
		// Opens EditNumberActivity in mode 1, prefilled with lastDays; the answer returns under
		// REQUEST_CODE_EDIT_DAYS.
		textViewDays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// shows activity dialog
				Intent mintent = new Intent(ViewOrdersActivity.this,
						EditNumberActivity.class);
				mintent.putExtra("com.galberio.selldroid.mode", 1);
				mintent.putExtra("com.galberio.selldroid.value", lastDays);
				ViewOrdersActivity.this.startActivityForResult(mintent,
						REQUEST_CODE_EDIT_DAYS);
			}
		});
		
		
		// Has to run before the first myManager.update, so the very first query already carries
		// the date clause.
		updateLastDays();

		
		ViewHelper.setBorderColor( new int[] { R.id.border1, R.id.border2}, this);
		ViewHelper.setBgColorNormal(
						new int[] { R.id.textViewDays}, this);
		ViewHelper.setTextColorNormal(
				new int[] { R.id.textViewDays}, this);
		myManager.update();
	}
	
	@Override
	public void onChangeQuery(Cursor c) {
		// A new adapter wraps each cursor that the query manager delivers.
		CursorAdapter mAdapter = new CursorAdapter(this, c) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				View mView = LayoutInflater.from(context).inflate(
						R.layout.orderslist_row, parent, false);
				TextView tvType = (TextView) mView.findViewById(R.id.textViewDocType);
				// The row layout's tag picks the font list; the "normal" variant has no
				// delivery-date view, so that id is only included for the other variant.
				if (tvType.getTag().toString().equals("normal"))
					ViewHelper.setFontSize(new int[] { R.id.textViewDocType, R.id.textViewNumber, R.id.textViewDocNum,R.id.textViewKPNum,
							R.id.textViewCustomerName, R.id.textViewPrice,
							R.id.textViewMark, R.id.textViewDate }, "small_font2",mView,ViewOrdersActivity.this);
					else
						ViewHelper.setFontSize(new int[] { R.id.textViewDocType, R.id.textViewNumber, R.id.textViewDocNum,R.id.textViewKPNum,
								R.id.textViewCustomerName, R.id.textViewPrice, 
								R.id.textViewMark, R.id.textViewDate ,R.id.textViewDelDat}, "small_font2",mView,ViewOrdersActivity.this);
				// Binds at once so the new row is filled before it is returned.
				bindView(mView, context, cursor);
				return mView;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {

				
				TextView tvType = (TextView) view.findViewById(R.id.textViewDocType);
				// delivery_date is stored as Unix seconds and multiplied by 1000 into
				// milliseconds; it is only shown when the row layout has the delivery-date column.
				if (!tvType.getTag().toString().equals("normal")) {
				TextView tvDelDat = (TextView) view
				.findViewById(R.id.textViewDelDat);

				SimpleDateFormat spf=new SimpleDateFormat("dd MMM yyyy");
				tvDelDat.setText(spf.format(
								new Date(cursor.getLong(cursor
										.getColumnIndex("delivery_date")) * 1000)));
				}

				TextView tvNum = (TextView) view
						.findViewById(R.id.textViewDocNum);

				TextView tvKPNum = (TextView) view
						.findViewById(R.id.textViewNumber);
				TextView tvName = (TextView) view
						.findViewById(R.id.textViewCustomerName);
				TextView tvPrice = (TextView) view
						.findViewById(R.id.textViewPrice);
				TextView tvMark = (TextView) view
						.findViewById(R.id.textViewMark);
				TextView tvd = (TextView) view
						.findViewById(R.id.textViewDate);

				String dok_info="";

				tvType.setText(cursor.getString(cursor.getColumnIndex("doc_type")));

				// By default the number column shows the header _id, and the second column stays
				// empty.
				tvNum.setText(cursor.getString(cursor.getColumnIndex("_id")));
				
				// For van selling, an invoice_no without the "-1/-1/-1" marker (the value
				// duplicateOrderPosition writes for unnumbered copies) replaces the id; the second
				// column then reads id, generation count and print count, e.g. _id 12,
				// docs_gen_count 1, print_count 2 gives "12 G:1 W:2".
				if (PermissionManager.INSTANCE.canVanselling(ViewOrdersActivity.this)) {
				if (!cursor.getString(cursor.getColumnIndex("invoice_no")).contains("-1/-1/-1")) {
					tvNum.setText(cursor.getString(cursor.getColumnIndex("invoice_no")));
					dok_info=cursor.getString(cursor.getColumnIndex("_id"));
					dok_info=dok_info+" G:"+cursor.getString(cursor.getColumnIndex("docs_gen_count"));
					dok_info=dok_info+" W:"+cursor.getString(cursor.getColumnIndex("print_count"));
				}
				}
				// Set on every bind, even to the empty string, so a recycled row never keeps the
				// previous row's text.
				tvKPNum.setText(dok_info);

				tvName.setText(cursor.getString(cursor
						.getColumnIndex("short_name")));
				tvPrice.setText(Formatter.format2(cursor
						.getLong(cursor.getColumnIndex("price"))));

				// order_date is also stored in seconds and is shown in the device's locale format.
				tvd.setText(
						new Date(cursor.getLong(cursor.getColumnIndex("order_date")) * 1000)
								.toLocaleString());

				// The sent code picks the mark letter: 0 shows 'o' and 1 shows 'z', both in blue;
				// 2 shows '?' in red; 4 shows 'W'; any other value shows 'w'.
				switch (cursor
						.getInt(cursor
								.getColumnIndex("sent"))) {
				case 0:
					tvName.setTextColor(Color.BLUE);
					tvNum.setTextColor(Color.BLUE);
					tvMark.setText("o");
					break;
				case 1:
					tvName.setTextColor(Color.BLUE);
					tvNum.setTextColor(Color.BLUE);
					tvMark.setText("z");
					break;
				case 2:
					tvMark.setText("?");
					tvName.setTextColor(Color.RED);
					tvNum.setTextColor(Color.RED);
					break;
				case 4:
					tvMark.setText("W");
					break;
				default:
					tvMark.setText("w");
					break;
				}
			}
		};
		setListAdapter(mAdapter);
	}

	@Override
	protected void returnResult(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}

	/**
	 * A tap looks up the header by id and chooses between the edit screen and the read-only
	 * screen.
	 */
	@Override
	protected void showInfo(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		boolean canBeEdited;
		final Cursor cur = getContentResolver().query(
				ORDERSHEADERS.CONTENT_URI, null, "_id=?",
				new String[] { Long.toString(arg3) }, null);
		cur.moveToFirst();
		// Editable only when sent is 0 and, for users without POPR_DR_DOK, print_count is below 1,
		// and, for users without POPR_DOK, docs_gen_count is below 1; e.g. sent 0 with print_count
		// 1 and no POPR_DR_DOK gives false, so the read-only screen opens.
		canBeEdited = (cur.getLong(cur.getColumnIndex("sent")) == 0);
		if (PermissionManager.INSTANCE.canPOPR_DR_DOK(this))
			canBeEdited &= true;
		else if (cur.getLong(cur.getColumnIndex("print_count")) < 1)
			canBeEdited &= true;
		else
			canBeEdited &= false;
		if (PermissionManager.INSTANCE.canPOPR_DOK(this))
			canBeEdited &= true;
		else if (cur.getLong(cur.getColumnIndex("docs_gen_count")) < 1)
			canBeEdited &= true;
		else
			canBeEdited &= false;
        if(allowEdit && canBeEdited) {
				Order mOrder = new Order(cur, this);
			// The generated PDF is deleted before editing so a changed order cannot be printed or
			// mailed from the old file; the context menu disables those entries while the file is
			// missing.
			File plikPdf = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
									+ getString(R.string.myfiles)+"pdf/"
									+ String.valueOf(mOrder.getId()) + ".pdf");
					if (plikPdf.exists())
						plikPdf.delete();

				Intent mIntent = new Intent(this, EditOrderActivity.class);
				mIntent.putExtra("com.galberio.selldroid.order", mOrder.toBundle(this));

				startActivity(mIntent);
				overridePendingTransition(0, 0);
		}else{
			// Read-only path, also taken for every row when allowEdit is false.
			OrderView mOrder = new OrderView(cur, this);
			Intent mIntent = new Intent(this, ViewSentOrderActivity.class);
			mIntent.putExtra("com.galberio.selldroid.order", mOrder.toBundle());
			// The copy_positions flag passes through from this screen's own starting intent; when
			// set, dont_allow is forwarded too and the result comes back under
			// REQUEST_CODE_COPY_POSITIONS.
			boolean copyPositions = getIntent().getBooleanExtra(
					"com.galberio.selldroid.copy_positions", false);
			mIntent.putExtra("com.galberio.selldroid.copy_positions", copyPositions);
			if (copyPositions) {
				mIntent.putExtra(
						"com.galberio.selldroid.dont_allow",
						getIntent().getLongExtra("com.galberio.selldroid.dont_allow",
								-1));
				startActivityForResult(mIntent, REQUEST_CODE_COPY_POSITIONS);

			} else {
				startActivity(mIntent);
			}
			overridePendingTransition(0, 0);
		}
		// Closed only after the Order or OrderView has been built from the cursor.
		cur.close();
	}

	/**
	 * Each pair is (ascending, descending), in the header order used in onCreate: document type,
	 * number, customer name, price.
	 */
	private ArrayList<Pair<SortingStrategy<ORDERSHEADERS.Columns>, SortingStrategy<ORDERSHEADERS.Columns>>> getStrategiesArrayList() {

		@SuppressWarnings("unchecked")
		ArrayList<Pair<SortingStrategy<ORDERSHEADERS.Columns>, SortingStrategy<ORDERSHEADERS.Columns>>> ret = new ArrayList<>(
				4);
		ret.add(
				new Pair<SortingStrategy<ORDERSHEADERS.Columns>, SortingStrategy<ORDERSHEADERS.Columns>>(
						ORDERSHEADERS.Columns.Strategies.DocTypeAsc,
						ORDERSHEADERS.Columns.Strategies.DocTypeDesc));
		ret.add(
				new Pair<SortingStrategy<ORDERSHEADERS.Columns>, SortingStrategy<ORDERSHEADERS.Columns>>(
						ORDERSHEADERS.Columns.Strategies.IDAsc,
						ORDERSHEADERS.Columns.Strategies.IDDesc));
		ret.add(
				new Pair<SortingStrategy<ORDERSHEADERS.Columns>, SortingStrategy<ORDERSHEADERS.Columns>>(
						ORDERSHEADERS.Columns.Strategies.ShortNameAsc,
						ORDERSHEADERS.Columns.Strategies.ShortNameDesc));
		ret.add(
				new Pair<SortingStrategy<ORDERSHEADERS.Columns>, SortingStrategy<ORDERSHEADERS.Columns>>(
						ORDERSHEADERS.Columns.Strategies.PriceAsc,
						ORDERSHEADERS.Columns.Strategies.PriceDesc));

		return ret;
	}


	@Override
	protected void onStart() {
		Logger.info("w21", this);
		// Locks the screen to portrait unless the rotation preference allows turning.
		if (!PreferencesManager.INSTANCE.getAllowRotation(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onStart();
	}
	
	/**
	 * Builds the day label and the order_date clause from lastDays.
	 */
	private void updateLastDays() {
		textViewDays.setText(String.format("z ostatnich %d dni", lastDays));
		// The time is cut back to local midnight, so the window counts whole days.
		Date mDate = new Date();
		mDate.setMinutes(0);
		mDate.setSeconds(0);
		mDate.setHours(0);
		
		// For lastDays 8 the clause subtracts 8*86400 = 691200 seconds from midnight today, and
		// the strict ">" keeps rows after midnight eight days ago, which is today plus the eight
		// previous days.
		myManager.setOther(
				QUERY_MANAGER_OTHER_DAYS,
				String.format("order_date > %d",
						(mDate.getTime() / 1000) - lastDays * 24 * 60 * 60));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_EDIT_DAYS:
			if (resultCode == Activity.RESULT_OK) {
				// If the result carries no value, the history preference is used instead.
				lastDays = data.getIntExtra("com.galberio.selldroid.value",
						PreferencesManager.INSTANCE.getHistory(this));
				updateLastDays();
				// The clause is updated first, so this refresh already uses the new window.
				myManager.update();
			}
			break;
		case REQUEST_CODE_COPY_POSITIONS:
			// The picked positions go back unchanged to whoever started this list, and the list
			// closes.
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
				finish();
				overridePendingTransition(0, 0);
			}
			break;
            // The new number is stored on the order loaded from selected_id, defaulting to 1 if
            // the extra is missing; the list is refreshed even when the edit was cancelled.
            case REQUEST_CODE_EDIT_FANO:
                Integer invoice_id;
                if (resultCode == Activity.RESULT_OK) {
                    invoice_id = data.getIntExtra("com.galberio.selldroid.value",1);
                        Order order=new Order(selected_id, this);
                        order.setInvoiceNo(this, invoice_id);
                }
                myManager.update();
                    break;
		default:
			// Includes request code 0, which findBT uses for the Bluetooth enable request.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save current stuff to bundle
		outState.putInt("com.galberio.selldroid.last_days", lastDays);
	}



    /**
     * Holds the last SQL statement that duplicateOrderPosition built.
     */
    public String sqlsql;

	/**
	 * Remembers the id of the long-pressed row for the context menu.
	 */
	@Override
	protected void showInfoLong(AdapterView<?> arg0,
			View arg1, int arg2, long arg3) {
		selected_id=arg3;
	}



	 @Override
	 public void onCreateContextMenu(ContextMenu menu, View v,
	                                 ContextMenu.ContextMenuInfo menuInfo) {
	     // Every entry is added with the same number for group and item id, and
	     // onContextItemSelected switches on that id.
	     super.onCreateContextMenu(menu, v, menuInfo);
	     menu.setHeaderTitle("Wybierz");
	     boolean czy;
	     boolean czyPA=false;
	     // Any exception while building from Order sends control to the catch, which builds the
	     // same entries from an OrderView of the same id.
	     try {
         Order order=new Order(selected_id, this);
		     // Same path that generateFiles writes; whether it exists decides the print and send
		     // entries.
		     File plikPdf = new File(
					     Environment
							     .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
							     + getString(R.string.myfiles)+"pdf/"
							     + String.valueOf(order.getId()) + ".pdf");
         if(order.getDocumentType().contains("PA"))
             czyPA=true;
         // czy gates confirming, generating, cancelling and renumbering.
         czy=false;
        // The first document type that matches and is allowed wins; without POPR_DOK, czy is true
        // only while docsGenCount is 0, e.g. an FA with canFK and no prior generation gives true,
        // and after one generation gives false.
        if (order.getDocumentType().contains("FA") & PermissionManager.INSTANCE.canFK(this)){
            czy=((!PermissionManager.INSTANCE.canPOPR_DOK(this)) & (order.getDocsGenCount()==0)); //czy można wywołać ekran generowania dokumentów
        }else
            if (order.getDocumentType().contains("WZ") & PermissionManager.INSTANCE.canWZ(this)){
                czy=((!PermissionManager.INSTANCE.canPOPR_DOK(this)) & (order.getDocsGenCount()==0)); //czy można wywołać ekran generowania dokumentów
                if (PermissionManager.INSTANCE.canPOPR_DOK(this)) {
                    czy = true;}
            }else
                if (order.getDocumentType().contains("DD") & PermissionManager.INSTANCE.canDD(this)){
                    czy=((!PermissionManager.INSTANCE.canPOPR_DOK(this)) & (order.getDocsGenCount()==0)); //czy można wywołać ekran generowania dokumentów
                    if (PermissionManager.INSTANCE.canPOPR_DOK(this)) {
                        czy = true;}
                }else
                    if (order.getDocumentType().contains("PA") & PermissionManager.INSTANCE.canPA(this))
                        if((!PermissionManager.INSTANCE.canPOPR_DOK(this)) & (order.getDocsGenCount()==0)) {
                            czy = true; //czy można wywołać ekran generowania dokumentów
                        }
        // POPR_DOK enables these actions whatever the type or counters.
        if (PermissionManager.INSTANCE.canPOPR_DOK(this))
            czy=true;
	     // With pre-confirm on, the confirm entry is always disabled; otherwise it needs an
	     // editable order and czy.
	     if (PreferencesManager.INSTANCE.getPreConfirm(this))
	     {
		     menu.add(0, 0, 0, "ZATWIERDŻ zamówienie").setEnabled(false);
	     } else
	     {
         if (!order.canBeEdited()) {
             menu.add(0, 0, 0, "ZATWIERDŹ zamówienie").setEnabled(false);
         } else
             menu.add(0, 0, 0, "ZATWIERDŹ zamówienie").setEnabled(czy);
     }
		     // Unlocking sending is offered only for pre-sent orders.
		     if (!order.isPreSent())
		     {
			     menu.add(1, 1, 0, "ODBLOKUJ wysyłkę").setEnabled(false);
		     }
		     else
		     {
			     menu.add(1, 1, 0, "ODBLOKUJ wysyłkę").setEnabled(true);
		     }
        // A receipt entry needs the PDF, a PA type and at least one generation; with print count 0
        // it is titled fiscal, afterwards non-fiscal, and onContextItemSelected tells the two
        // apart by that title.
        if (plikPdf.exists() && czyPA && (order.getDocsGenCount()!=0)) {
            if(((order.getPrintCount()==0)&(order.getDocsGenCount()!=0)))
                menu.add(2, 2, 0, "Drukuj paragon fiskalny").setEnabled(czyPA);
            else
                menu.add(2, 2, 0, "Drukuj paragon niefiskalny").setEnabled(czyPA);
        } else
            menu.add(2, 2, 0, "Drukuj paragon").setEnabled(false);
				if (!plikPdf.exists()) {
					menu.add(3, 3, 0, "Drukuj").setEnabled(false);
				} else {
                    // For receipts, the invoice-to-receipt print is enabled only once the print
                    // count is nonzero, that is, after the first receipt print.
                    if(czyPA)
                        menu.add(3, 3, 0, "Drukuj Fakturę do paragonu").setEnabled(!(order.getPrintCount()==0));
                    else
                        menu.add(3, 3, 0, "Drukuj dokument").setEnabled(
                                plikPdf.exists());

                }
                if (!order.canBeEdited()) {
                    menu.add(4, 4, 0, "Generuj dokumenty").setEnabled(false);
                } else
                    menu.add(4, 4, 0, "Generuj dokumenty").setEnabled(czy);
				if (plikPdf.exists() & PermissionManager.INSTANCE.canMail(this)) {
					menu.add(5, 5, 0, "Wyślij");
                } else
					menu.add(5, 5, 0, "Wyślij").setEnabled(false);

                // Van-selling users see "cancel document" and the others see "clear order"; both
                // use id 6 and run deleteOrderPosition.
                if (PermissionManager.INSTANCE.canVanselling(this)){
                    if (!order.canBeEdited()) {
                        menu.add(6, 6, 0, "Anuluj dokument").setEnabled(false);
                    } else
                        menu.add(6, 6, 0, "Anuluj dokument").setEnabled(czy);
                }else{
                    if (!order.canBeEdited()) {
                        menu.add(6, 6, 0, "Wyzeruj zamówienie").setEnabled(false);
                    } else
                        menu.add(6, 6, 0, "Wyzeruj zamówienie").setEnabled(czy);
                }
                // In this branch, duplication depends only on the duplicate permission.
                if (PermissionManager.INSTANCE.canDuplicate(this))
                    menu.add(7, 7, 0, "POWIEL dokument").setEnabled(true);
                else
                    menu.add(7, 7, 0, "POWIEL dokument").setEnabled(false);
                if (!order.canBeEdited())
                    menu.add(8, 8, 0, "ZMIEŃ numer").setEnabled(false);
                else
                    menu.add(8, 8, 0, "ZMIEŃ numer").setEnabled(czy);
	     }catch (Exception e)
         {
		     // Fallback used when Order construction or any check above throws; the entries are
		     // rebuilt from the OrderView.
		     OrderView order=new OrderView(selected_id, this);
		     File plikPdf = new File(
					     Environment
							     .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
							     + getString(R.string.myfiles)+"pdf/"
							     + String.valueOf(order.getId()) + ".pdf");
		     czy=false;
		     czyPA=false;

                // Same type chain as above, without the per-type POPR_DOK override; the override
                // after the chain still applies.
                if (order.getDocumentType().contains("PA"))
                    czyPA=true;
                if (order.getDocumentType().contains("FA") & PermissionManager.INSTANCE.canFK(this)){
                    czy=((!PermissionManager.INSTANCE.canPOPR_DOK(this)) & (order.getDocsGenCount()==0)); //czy można wywołać ekran generowania dokumentów
                }else
                    if (order.getDocumentType().contains("WZ") & PermissionManager.INSTANCE.canWZ(this)){
                        czy=((!PermissionManager.INSTANCE.canPOPR_DOK(this)) & (order.getDocsGenCount()==0)); //czy można wywołać ekran generowania dokumentów
                    }else
                        if (order.getDocumentType().contains("DD") & PermissionManager.INSTANCE.canDD(this)){
                            czy=((!PermissionManager.INSTANCE.canPOPR_DOK(this)) & (order.getDocsGenCount()==0)); //czy można wywołać ekran generowania dokumentów
                        }else
                            if (order.getDocumentType().contains("PA") & PermissionManager.INSTANCE.canPA(this))
                                if((!PermissionManager.INSTANCE.canPOPR_DOK(this)) & (order.getDocsGenCount()==0)) {
                                    czy = true; //czy można wywołać ekran generowania dokumentów
                                }
            if (PermissionManager.INSTANCE.canPOPR_DOK(this))
                czy=true;
             // In this branch, confirm is enabled only when pre-confirm is on, the order is
             // editable and czy holds.
             if (!PreferencesManager.INSTANCE.getPreConfirm(this)) {
                menu.add(0, 0, 0, "ZATWIERDŻ zamówienie").setEnabled(false);
            } else
                if ( !order.canBeEdited())
                {
                    menu.add(0, 0, 0, "ZATWIERDŹ zamówienie").setEnabled(false);
                } else
                menu.add(0, 0, 0, "ZATWIERDŹ zamówienie").setEnabled(czy);
		     if (!order.isPreSent())
		     {
			     menu.add(1, 1, 0, "ODBLOKUJ wysyłkę").setEnabled(false);
		     }
		     else
		     {
			     menu.add(1, 1, 0, "ODBLOKUJ wysyłkę").setEnabled(true);
		     }

             // Only the non-fiscal receipt title is offered here, enabled once the PDF exists and
             // the order has been printed at least once.
             if (!plikPdf.exists()) {
                menu.add(2, 2, 0, "Drukuj paragon").setEnabled(false);
            } else
                menu.add(2, 2, 0, "Drukuj paragon niefiskalny").setEnabled(!(order.getPrintCount()==0));
            if (!plikPdf.exists()) {
                menu.add(3, 3, 0, "Drukuj").setEnabled(false);
            } else {
                if(czyPA)
                    menu.add(3, 3, 0, "Drukuj Fakturę do paragonu").setEnabled(!(order.getPrintCount()==0));
                else
                    menu.add(3, 3, 0, "Drukuj dokument").setEnabled(
                            plikPdf.exists());

            }
            // Generation depends on czy alone in this branch.
            menu.add(4, 4, 0, "Generuj dokumenty").setEnabled(czy);
            if (plikPdf.exists()& PermissionManager.INSTANCE.canMail(this)) {
                menu.add(5, 5, 0, "Wyślij");
            } else
                menu.add(5, 5, 0, "Wyślij").setEnabled(false);

        if (PermissionManager.INSTANCE.canVanselling(this)){
            if (!order.canBeEdited())
                {
                    menu.add(6, 6, 0, "Anuluj dokument").setEnabled(false);
                } else
                    menu.add(6, 6, 0, "Anuluj dokument").setEnabled(czy);
        }else {
            if (!order.canBeEdited()) {
                menu.add(6, 6, 0, "Wyzeruj zamówienie").setEnabled(false);
            } else
                menu.add(6, 6, 0, "Wyzeruj zamówienie").setEnabled(czy);
        }
        // Duplication is enabled here unless the order is pre-sent, instead of depending on a
        // permission.
        if (order.isPreSent()) {
                    menu.add(7, 7, 0, "POWIEL dokument").setEnabled(false);
                } else
                    menu.add(7, 7, 0, "POWIEL dokument").setEnabled(true);
        menu.add(8, 8, 0, "ZMIEŃ numer").setEnabled(czy);
	     }
	 }
	
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
	     // Item ids match those added in onCreateContextMenu; every action works on selected_id.
	     switch (item.getItemId()) {
	         // Confirming asks first; the order is marked only if zamow_ok accepts its promotions,
	         // while the list refresh runs either way.
	         case 0: {
	        	 AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	             builder1.setMessage("Chcesz zatwierdzić pozycje zamówienia ??? " +
	             		"Tej operacji nie można cofnąć. Jesteś pewien?")
	                     .setCancelable(false)
	                     .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int id) {
	                        	 dialog.cancel();
	                        	 Order order=new Order(selected_id, ViewOrdersActivity.this);
                            if (zamow_ok(order,ViewOrdersActivity.this))
	                        	 markOrderHeader();
	                        	 	myManager.update();
	                         }
	                     })
	                     .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int id) {
	                             dialog.cancel();
	                         }
	                     });
	             AlertDialog alert1 = builder1.create();
	             alert1.show();
	             break;
	         }
	         // Runs the same markOrderHeader as confirmation, without a dialog or promotion check.
	         case 1: {
	        	 markOrderHeader();
	             myManager.update();
	             break;
	         }
	     case 2: {
	            	 // The title check relies on "paragon niefiskalny" not containing the phrase
	            	 // "paragon fiskalny", so only the first-print entry takes the fiscal path.
	            	 if (item.toString().contains("paragon fiskalny")) {
	                 // A fiscal receipt is only sent when the fiscal type preference starts with
	                 // 'B'; other types do nothing here.
	                 if (PreferencesManager.INSTANCE.getFiskalType(this).charAt(0) == 'B') {
			                 // The receipt is sent first, off the main thread, and the print count is
			                 // raised only when the user confirms the printout, which switches the
			                 // menu entry to non-fiscal for later prints.
			                 final ProgressDialog dialog = ProgressDialog.show(this, "", "Drukowanie. Proszę czekać", true, false);
			                 new Thread() { public void run() {
			                 fiskalDocumentB();
			                 dialog.dismiss();
			                 runOnUiThread(new Runnable() { public void run() {
				                 AlertDialog.Builder builderF = new AlertDialog.Builder(ViewOrdersActivity.this);
				                 builderF.setMessage("Czy wydruk na drukarce fiskalnej jest poprawny. "
						                 + "Jesteś pewien?")
						                 .setCancelable(false)
						                 .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
							                 public void onClick(DialogInterface dialog, int id) {
								                 dialog.cancel();
				                                 incPrint();
							                 }
						                 })
						                 .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
							                 public void onClick(DialogInterface dialog, int id) {
								                 dialog.cancel();
							                 }
						                 });
				                 AlertDialog alertF = builderF.create();
				                 alertF.show();
			                 }});
			                 }}.start();
                             }
	                 } else {
                         // Non-fiscal receipts count the print before printing, and only print
                         // type 'B' actually prints the .par file.
                         incPrint();
                         if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) == 'B') {
	                 final ProgressDialog dialog = ProgressDialog.show(this, "", "Drukowanie. Proszę czekać", true, false);
	                 new Thread() { public void run() { printParagonB(); dialog.dismiss(); } }.start();
	                 }
			         }

	             break;
	         	}
	     case 3: {
             // The print count rises before printing, so printDocumentB reads the
             // already-increased count when it decides on extra copies.
             incPrint();
	        	 // The first letter of the print type picks the path: 'P' and 'W' open the PDF in
	        	 // a viewer, 'B' sends the text file over Bluetooth.
	        	 if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) == 'P')
	        		 printDocumentP();
	        	 if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) == 'B') {
	        		 final ProgressDialog dialog = ProgressDialog.show(this, "", "Drukowanie. Proszę czekać", true, false);
	        		 new Thread() { public void run() { printDocumentB(); dialog.dismiss(); } }.start();
	        	 }
                                 if (PreferencesManager.INSTANCE.getPrintType(this).charAt(0) == 'W')
                                     printDocumentW();
	             break;
	         }
	         // Users without POPR_DOK must confirm, because after one generation docsGenCount is
	         // nonzero and czy then disables the entry for them.
	         case 4: {
	        	if (!PermissionManager.INSTANCE.canPOPR_DOK(this)){
	            	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                 builder.setMessage("Masz uprawnienia tylko do jednorazowego generowania dokumentów. " +
	                 		"Tej operacji nie można powtórzyć. Jesteś pewien?")
	                        .setCancelable(false)
	                        .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) {
	                           	 dialog.cancel();
	                           	 generateFiles();
	                            }
	                        })
	                        .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) {
	                                dialog.cancel();
	                            }
	                        });
	                AlertDialog alert = builder.create();
	                alert.show();
	        	 }else
	        		 generateFiles();
		        	 break;
	         }
	         case 5: {
	            	 // Builds a send intent with the document type and invoice number in the
	            	 // subject; the PDF is attached only if it exists and is readable, and a
	            	 // recipient is set only when the customer has an email.
	            	 if (PermissionManager.INSTANCE.canMail(this)) {
               Order order=new Order(selected_id, this);
	            	 File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ getString(R.string.myfiles)+"pdf/" + String.valueOf(order.getId()) + ".pdf");
	            	 Customer mCustomer = new Customer(order
	            			 .getCustomer().getId(), this);
		            	 Intent mIntent = new Intent(Intent.ACTION_SEND);
			             mIntent.setType("message/rfc822");
                                     String subject="Informacja z zamówieniem/fakturą z "+order.getDocumentType()+" "+order.getInvoiceNo();
			             mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                 String emailtext="W załączeniu do maila przesyłamy dokument";
			             mIntent.putExtra(Intent.EXTRA_TEXT, emailtext);
					             if (plikPdf.exists() && plikPdf.canRead())
					            	 mIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(plikPdf));
					             if (mCustomer.getEmail()!=null)
			             mIntent.putExtra(Intent.EXTRA_EMAIL,  new String[] {mCustomer.getEmail().trim()});
			             startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
			             overridePendingTransition(0, 0);
	             }
	             break;
	         }
	         // Clearing removes the order's positions and cannot be undone, hence the dialog.
	         case 6: {
	        	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	             builder.setMessage("Chcesz usunąc pozycje zamówienia ??? " +
	             		"Tej operacji nie można cofnąć. Jesteś pewien?")
	                    .setCancelable(false)
	                    .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                       	 dialog.cancel();
	                       	deleteOrderPosition();
	                        }
	                    })
	                    .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                            dialog.cancel();
	                        }
	                    });
	            AlertDialog alert = builder.create();
	            alert.show();
	             break;
	         }
	         // After the copy is written, the list is refreshed so the new header appears.
	         case 7: {
	        	 AlertDialog.Builder builderd = new AlertDialog.Builder(this);
	             builderd.setMessage("Chcesz powielić dokument ? Przeniesione zostaną tylko opozycje w aktualnie dostępne. Jesteś pewien?")
	                    .setCancelable(false)
	                    .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                       	 dialog.cancel();
	                       	 duplicateOrderPosition();
	                       	 myManager.update();
	                        }
	                    })
	                    .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                            dialog.cancel();
	                        }
	                    });
	            AlertDialog alertd = builderd.create();
	            alertd.show();
	             break;
	         }
                // Passes the current invoice id, narrowed to int, to EditNumberActivity; the new
                // number is stored in onActivityResult under REQUEST_CODE_EDIT_FANO.
                case 8: {
                    AlertDialog.Builder builderd2 = new AlertDialog.Builder(this);
                    builderd2.setMessage("Chcesz zmienić numer dokumentu ?")
                            .setCancelable(false)
                            .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    Order order=new Order(selected_id, ViewOrdersActivity.this);
                                    final Integer invoice_id = (int)order.getInvoiceId();
                                    Intent mIntent = new Intent(ViewOrdersActivity.this, EditNumberActivity.class);
                                    mIntent.putExtra("com.galberio.selldroid.mode", 1);
                                    mIntent.putExtra("com.galberio.selldroid.value", invoice_id);
                                    mIntent.putExtra("com.galberio.selldroid.caption", "numer FAKTURY");
                                    startActivityForResult(mIntent, REQUEST_CODE_EDIT_FANO);
                                    overridePendingTransition(0, 0);                        }
                            })
                            .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertd2 = builderd2.create();
                    alertd2.show();
                    break;
                }
	         default:
	             // Returning false lets other handlers process ids that are not listed here.
	             return false;
	     }
	     return true;
	 }
	  
	 
	 /**
	  * Work runs on a background thread behind a progress dialog that cannot be cancelled; the
	  * outer catch swallows every failure, so the dialog is always dismissed at the end of run.
	  */
	 private void generateFiles(){
		 final ProgressDialog dialog = ProgressDialog.show(this, "", "Generowanie plików. Proszę czekać", true, false);
		 final Thread thread = new Thread() {
	         @Override
	         public void run() {
	            try {

               Order order2=new Order(selected_id, ViewOrdersActivity.this);
					// The generation count rises before any file is written, so it grows even when
					// writing later fails.
					order2.incDocsGenCount(ViewOrdersActivity.this);
					// nadaj automatycznie numer, jesli nie ma
					if (order2.getInvoiceId() == -1)
						order2.setNewInvoiceId(ViewOrdersActivity.this);
               // Reloaded so the invoice id and number assigned just before appear in the
               // generated files.
               order2=new Order(selected_id, ViewOrdersActivity.this);
				// All five files are named by the order id; the pdf, txt and fis folders are the
				// ones the print, mail and fiscal paths read from.
				File plikPdf = new File(
		            			 Environment
				                     .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
				                     + getString(R.string.myfiles)+"pdf/" 
				                     + String.valueOf(order2.getId()) + ".pdf");
				 File plikTxt = new File(
                                Environment
		                                 .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                                        + getString(R.string.myfiles)+"txt/"
                                        + String.valueOf(order2.getId()) + ".txt");

			File plikFis = new File(
	            			 Environment
			                     .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
			                     + getString(R.string.myfiles)+"fis/" 
			                     + String.valueOf(order2.getId()) + ".fis");
			 File plikHtml = new File(
                             Environment
	                                 .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                                    + getString(R.string.myfiles)+"html/" 
                                    + String.valueOf(order2.getId()) + ".html");
			File plikPar = new File(
                             Environment
	                                 .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                                 + getString(R.string.myfiles)+"txt/"
                                 + String.valueOf(order2.getId()) + ".par");
				// Old files are removed first, so a failed write leaves no file from an earlier
				// generation behind.
				if (plikPdf.exists())
				 	 plikPdf.delete();
				 if (plikTxt.exists())
				 	 plikTxt.delete();
				 if (plikFis.exists())
				 	 plikFis.delete();
				 if (plikHtml.exists())
				 	 plikHtml.delete();
			if (plikPar.exists())
				plikPar.delete();

			// Padded so that charAt(0) is safe for an empty model preference.
			String PrintModel = PreferencesManager.INSTANCE.getPrintModel(ViewOrdersActivity.this)+"          ";

				  // Model 'W' has its own PDF layout; every other model uses printToPdf.
				  if (PrintModel.charAt(0) == 'W')
			          PrinterHelper.printToPdfW(ViewOrdersActivity.this, order2, plikPdf);
			 else
					PrinterHelper.printToPdf(ViewOrdersActivity.this, order2, plikPdf);

		          try {
				FileWriter fw = new FileWriter(plikTxt);
				if (PrintModel.charAt(0) == 'T')
					fw.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, order2,"\n", Character.toString((char)20),Character.toString((char)15)," ","OK"));
				else if (PrintModel.charAt(0) == 'B')
					fw.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, order2,"\n","","", " ","OK"));
				 else if (PrintModel.charAt(0) == 'W')
					fw.write(PrinterHelper.printToFileFW(ViewOrdersActivity.this, order2, "\n", "", "", " ", "OK"));
						else
					fw.write(PrinterHelper.printToFileFI(ViewOrdersActivity.this, order2,"\n","","", " ","OK"));
				fw.close();
				  // Van-selling receipts also get a .fis file for fiskal() and a .par copy in "PA"
				  // mode, which printParagonB reads.
				  if (PermissionManager.INSTANCE.canVanselling(ViewOrdersActivity.this)){
	            	if (order2.getDocumentType().contains("PA")){
							fw = new FileWriter(plikFis);
							fw.write(PrinterHelper.fiskalToFileP(ViewOrdersActivity.this, order2,"\n","","", " "));
							fw.close();

							fw = new FileWriter(plikPar);
							if (PrintModel.charAt(0) == 'T')
								fw.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, order2, "\n", "", "", " ", "PA"));
							else if (PrintModel.charAt(0) == 'B')
								fw.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, order2, "\n", "", "", " ", "PA"));
							else if (PrintModel.charAt(0) == 'W')
								fw.write(PrinterHelper.printToFileFW(ViewOrdersActivity.this, order2, "\n", "", "", " ", "PA"));
							else
								fw.write(PrinterHelper.printToFileFI(ViewOrdersActivity.this, order2, "\n", "", "", " ", "PA"));
							fw.close();
	            		}
	            	}
				// The HTML copy wraps the same formatter output, passing <br/>, <b>, </b> and
				// &nbsp; in place of the text separators.
				FileWriter fw1 = new FileWriter(plikHtml);
				fw1.write("<html><head>");
				fw1.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
				fw1.write("<style>body{font-family:courier;}</style>");
				fw1.write("</head><body>");
				if (PrintModel.charAt(0) == 'T')
					fw1.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, order2, "<br/>", "<b>", "</b>", "&nbsp;", "OK"));
				else if (PrintModel.charAt(0) == 'B')
					fw1.write(PrinterHelper.printToFileFT(ViewOrdersActivity.this, order2, "<br/>", "<b>", "</b>", "&nbsp;", "OK"));
						else if (PrintModel.charAt(0) == 'W')
							fw1.write(PrinterHelper.printToFileFW(ViewOrdersActivity.this, order2, "<br/>", "<b>", "</b>", "&nbsp;", "OK"));
									else
					fw1.write(PrinterHelper.printToFileFI(ViewOrdersActivity.this, order2, "<br/>", "<b>", "</b>", "&nbsp;", "OK"));
				fw1.write("</body></html>");
				fw1.close();
				} catch (IOException e) {
				e.printStackTrace();
				}
			   } catch (Exception e) {
							 }
	            	dialog.dismiss();
	         }
	     };
	     
	     thread.start();
	 }

    /**
     * Static, so it can be called with any Context; it returns false only when at least one
     * promotion check fails.
     */
    public static boolean zamow_ok(Order order,Context c) {
        boolean zamow_ok=true;
        SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
        SQLiteDatabase db = myHelper.getReadableDatabase();
        // Selects 'G' promotions for this customer or for all customers (id_customer 0) that are
        // used by the order's positions, with one row per condition type.
        String  sSQL=
                "SELECT pp.id_promotion, pp.name, pc.type FROM promotions pp, promo_cond pc where " +
                        "(pp.id_customer="+order.getCustomer().getInnerId()+" or pp.id_customer=0) and " +
                        "pp.type='G' and " +
                        "pp.id_promotion in(select promo_id from orders_positions where order_id="+String.valueOf(order.getId())+" and promo_id>0 " +
                        "group by promo_id) " +
                        "and pp.id_promotion=pc.id_promotion " +
                        "GROUP BY pp.id_promotion, pp.name, pc.type";
        Cursor cur = db.rawQuery(sSQL, null);
        String promocjeWok="";
        String promocjeIok="";
        String promocjeRok="";
        String promocjeGok="";
        String promocjeWnok="";
        String promocjeInok="";
        String promocjeRnok="";
        String promocjeGnok="";
        boolean ispromosp=false;
        // Each row runs the check for every letter its type contains and files the promotion id
        // and name under a passed or a failed list for that letter.
        if (cur.getCount() > 0) {
            ispromosp=true;
            cur.moveToFirst();
            do {
                long prom = cur.getLong(0);
                String promn = cur.getString(1);
                String promt = cur.getString(2);
                // For example, promotion 5 of type W that fails checkBonusW adds " !! 5 " plus its
                // name to the W failure list.
                if(promt.contains("W"))
                            if (Promotion.checkBonusW(order, prom,c))
                                promocjeWok=promocjeWok+" OK "+String.valueOf(prom)+" "+promn+"\n";
                            else
                                promocjeWnok=promocjeWnok+" !! "+String.valueOf(prom)+" "+promn+"\n";
                if(promt.contains("I"))
                            if (Promotion.checkBonusI(order, prom,c))
                                promocjeIok=promocjeIok+" OK "+String.valueOf(prom)+" "+promn+"\n";
                            else
                                promocjeInok=promocjeInok+" !! "+String.valueOf(prom)+" "+promn+"\n";
                if(promt.contains("R"))
                            if (Promotion.checkBonusR(order, prom,c))
                                promocjeRok=promocjeRok+" OK "+String.valueOf(prom)+" "+promn+"\n";
                            else
                                promocjeRnok=promocjeRnok+" !! "+String.valueOf(prom)+" "+promn+"\n";
                if(promt.contains("G"))
                            if (Promotion.checkBonusG(order, prom,c))
                                promocjeGok=promocjeGok+" OK "+String.valueOf(prom)+" "+promn+"\n";
                            else
                                promocjeGnok=promocjeGnok+" !! "+String.valueOf(prom)+" "+promn+"\n";
            } while (cur.moveToNext());
        }
        cur.close();
        db.close();
        String info_promo="";

        // The message lists passed promotions first, then failed ones.
        if ((promocjeWok.length()>0) || (promocjeIok.length()>0) || (promocjeRok.length()>0) || (promocjeGok.length()>0) ){
            info_promo=info_promo+"Spełniłeś warunki promocji: \n";
            if (promocjeWok.length()>0)
                info_promo=info_promo+promocjeWok+" \n ";
            if (promocjeIok.length()>0)
                info_promo=info_promo+promocjeIok+" \n ";
            if (promocjeRok.length()>0)
                info_promo=info_promo+promocjeRok+" \n ";
            if (promocjeGok.length()>0)
                info_promo=info_promo+promocjeGok+" \n ";
        }

        if ((promocjeWnok.length()>0) || (promocjeInok.length()>0) || (promocjeRnok.length()>0) || (promocjeGnok.length()>0) ){
            info_promo=info_promo+"NIE SPEŁNIŁEŚ warunków promocji: \n";
            // Any failure blocks confirmation, and the message ends with a refusal line.
            zamow_ok=false;
            if (promocjeWnok.length()>0)
                info_promo=info_promo+promocjeWnok+" \n ";
            if (promocjeInok.length()>0)
                info_promo=info_promo+promocjeInok+" \n ";
            if (promocjeRnok.length()>0)
                info_promo=info_promo+promocjeRnok+" \n ";
            if (promocjeGnok.length()>0)
                info_promo=info_promo+promocjeGnok+" \n ";

            info_promo=info_promo+ "NIEMOŻLIWE ZATWIERDZENIE!!!";
        }
        // The toast appears only when the order uses such promotions; with none found, the method
        // returns true silently.
        if (ispromosp)
            Toast.makeText(c, info_promo,
                    Toast.LENGTH_LONG).show();
        return zamow_ok;
    }
	/**
	 * Deletes every position of the selected order; the header row stays.
	 */
	private void deleteOrderPosition() {
		Order order=new Order(selected_id, this);
            SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(this);
			
		    SQLiteDatabase db = myHelper.getReadableDatabase();
		    db.execSQL("delete from orders_positions"
		    		+ " WHERE order_id="+String.valueOf(order.getId()));
            // For van selling, the generation count is raised as well, so users without POPR_DOK
            // lose the generate and confirm entries and taps open the read-only screen.
            if (PermissionManager.INSTANCE.canVanselling(ViewOrdersActivity.this)){
            db.execSQL("update orders_headers set docs_gen_count=docs_gen_count+1 WHERE _id="
                    + String.valueOf(order.getId()));
            }
		    db.close();
	}

	// doubles single quotes so that a text value can be put inside an SQL literal
	private static String escapeSql(String value) {
		// For example, Baker's becomes Baker''s; a null column stays null, which concatenation
		// then writes as the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	private void duplicateOrderPosition() {
		OrderView order=new OrderView(selected_id, this);
            SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(this);
			
		    SQLiteDatabase db = myHelper.getReadableDatabase();
     	// The next order number is taken and the counter advanced before any row is checked, so
     	// the number is used up even when nothing is copied.
     	idnext=InfoManager.INSTANCE.getNextOrderNum(this);

		    InfoManager.INSTANCE.incNextOrderNum(this);
		    // The inner join with products copies only positions whose product still exists, which
		    // is what the dialog calls currently available items.
		    Cursor cur = db.rawQuery("SELECT d.*, m.* FROM orders_headers d, orders_positions m, products p WHERE d._id="
			    + String.valueOf(order.getId()) + " AND d._id=m.order_id AND m.product_id=p.id ", null);

		    // An order with no such positions inserts nothing at all, not even a header.
		    if (cur.getCount() > 0) {
			    cur.moveToFirst();
			    
			    // The copy gets sent 0 when pre-confirm is on and 1 otherwise.
			    if (PreferencesManager.INSTANCE.getPreConfirm(ViewOrdersActivity.this)) {
					sent = 0;
				} else {
					sent = 1;
				}

		    deliverydate= new Date(new Date().getTime() + order.getCustomer().getDeliveryDelay()*86400000L);
		    orderdate=new Date();
		    // Header columns come from the first joined row; invoice id -1, invoice number
		    // "-1/-1/-1" and zero print and generation counts make the copy start unnumbered and
		    // ungenerated, and dates are stored as Unix seconds like the originals.
		    sqlsql="INSERT INTO orders_headers (_id, sent, id_customer, id_payer, delivery_date, doc_type, doc_termin, description, cash , payment_type , payer_id , order_date , default_discount , customer_id , short_name , name_escaped , invoice_id, invoice_no, print_count, docs_gen_count, magasine_id , id_van , van_id, id_doctor, doctor_id ) VALUES ("
	    +idnext
	    +","+String.valueOf(sent)
			    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("id_customer")))
			    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("id_payer")))
            + "," + String.valueOf(deliverydate.getTime()/1000)
            + ",'" + escapeSql(cur.getString(cur.getColumnIndex("doc_type")))
			    + "'," + String.valueOf(cur.getLong(cur.getColumnIndex("doc_termin")))
			    +",'" + escapeSql(cur.getString(cur.getColumnIndex("description")))
			    +"',"+ String.valueOf(cur.getLong(cur.getColumnIndex("cash")))
			    + ",'" + escapeSql(cur.getString(cur.getColumnIndex("payment_type")))
			    + "','" + escapeSql(cur.getString(cur.getColumnIndex("payer_id")))
			    + "'," + String.valueOf(orderdate.getTime()/1000)
			    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("default_discount")))
			    + ",'" + escapeSql(cur.getString(cur.getColumnIndex("customer_id")))
			    + "','" + escapeSql(cur.getString(cur.getColumnIndex("short_name")))
			    + "','" + escapeSql(cur.getString(cur.getColumnIndex("name_escaped")))
                + "',-1,'-1/-1/-1',0,0" 
			    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("magasine_id")))
				 			    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("id_van")))
									+ ",'" + escapeSql(cur.getString(cur.getColumnIndex("van_id")))
									 			    + "'," + String.valueOf(cur.getLong(cur.getColumnIndex("id_doctor")))
									+ ",'" + escapeSql(cur.getString(cur.getColumnIndex("doctor_id")))
			    + "');";
		    		db.execSQL(sqlsql);
    	 		
			    // One insert per joined row, all under the new order number, with quantity_promo
			    // reset to 0.
			    while (!(cur.isAfterLast())) {
				    sqlsql = "INSERT INTO orders_positions (order_id, id_product, product_id, quantity, price, discount, price_real, cost_real, vat, price_fiscal, promotion, promo_id, other_info, id_magasine, magasine_id, name, min_sell_price, buy_price, quantity_promo, price_promo) VALUES ("
					    + idnext
					    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("id_product")))
					    + ",'" + escapeSql(cur.getString(cur.getColumnIndex("product_id")))
					    + "'," + String.valueOf(cur.getLong(cur.getColumnIndex("quantity")))

					    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("price")))
					    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("discount")))
					    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("price_real")))
					    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("cost_real")))
					    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("vat")))
					    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("price_fiscal")))
					    + ",'" + escapeSql(cur.getString(cur.getColumnIndex("promotion")))
					    + "'," + String.valueOf(cur.getLong(cur.getColumnIndex("promo_id")))
					    + ",'" + escapeSql(cur.getString(cur.getColumnIndex("other_info")))
					    + "','" + escapeSql(cur.getString(cur.getColumnIndex("id_magasine")))
					    + "'," + String.valueOf(cur.getLong(cur.getColumnIndex("magasine_id")))
					    + ",'" + escapeSql(cur.getString(cur.getColumnIndex("name")))
					    + "'," + String.valueOf(cur.getLong(cur.getColumnIndex("min_sell_price")))
					    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("buy_price")))
					    + ",0"
					    + "," + String.valueOf(cur.getLong(cur.getColumnIndex("price_promo")))
				+ ");";
				    db.execSQL(sqlsql);
    		 						cur.moveToNext();
			    }
		    }
		    db.close();
	}
	
	/**
	 * Delegates marking to Order.markAsToSent for the order loaded from selected_id.
	 */
	private void markOrderHeader() {
		Order order=new Order(selected_id, this);

		order.markAsToSent(ViewOrdersActivity.this);
	}

	/**
	 * Delegates to Order.cancelPreSent for the order loaded from selected_id.
	 */
	private void cancelPreSent() {
		Order order=new Order(selected_id, this);

		order.cancelPreSent(ViewOrdersActivity.this);
	}
	
	/**
	 * Opens the generated PDF in a viewer chosen by the print-name preference.
	 */
	private void printDocumentP() {
        try {
        	Order order=new Order(selected_id, this);
        	File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ getString(R.string.myfiles)+"pdf/" + String.valueOf(order.getId()) + ".pdf");
			String ProgName=PreferencesManager.INSTANCE.getPrintName(ViewOrdersActivity.this);
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Short preference codes map to fixed viewer package names; any other value is taken
			// as the package name itself.
			if (ProgName.equals("AR"))i.setPackage("com.adobe.reader");
			else
			if (ProgName.equals("PrinterShare"))	i.setPackage("com.dynamixsoftware.printershare");
			  else
			    if (ProgName.equals("PS"))	i.setPackage("com.dynamixsoftware.printershare");
			  else
			    if (ProgName.equals("DOCS"))	i.setPackage("com.google.android.apps.docs");
			  else
			       if (ProgName.equals("CANNON")) i.setPackage("jp.co.canon.bsd.ad.pixmaprint");
       		  else			 i.setPackage(ProgName);

        	i.setDataAndType((Uri.fromFile(plikPdf)), "application/pdf");
    		startActivity(i);

        } catch (Exception e){
            // Any exception, including a missing viewer app, retries with an OrderView of the same
            // id and a fixed viewer package.
            OrderView order=new OrderView(selected_id, this);
            File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ getString(R.string.myfiles)+"pdf/" + String.valueOf(order.getId()) + ".pdf");
            Intent i = new Intent(Intent.ACTION_VIEW);
               i.setPackage("com.google.android.apps.docs");
            i.setDataAndType((Uri.fromFile(plikPdf)), "application/pdf");
            startActivity(i);
    	}
	}
	
	/**
	 * Sends the order's .txt file to the Bluetooth text printer, with extra copies depending on
	 * the model string.
	 */
	private void printDocumentB() {
            Order order=new Order(selected_id, this);
            plikTXT = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    + getString(R.string.myfiles)+"txt/"
                    + String.valueOf(order.getId()) + ".txt";
            btAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter the method does nothing.
            if (btAdapter != null) {
			// A disabled adapter is switched on, followed by a fixed 6-second wait; the state is
			// not checked afterwards.
			if (!btAdapter.isEnabled()) {
			     btAdapter.enable();
                     SystemClock.sleep(3000);
                     SystemClock.sleep(3000);
			}
            ipText = PreferencesManager.INSTANCE.getPrintAddress(this);
            if (ipText.length()>4){
  			try {
                 print();
                     SystemClock.sleep(3000);
                     SystemClock.sleep(3000);
                    // Extra copies happen only while the stored print count is below 2, and the
                    // model's second character sets the total number of print() calls; "B3" gives
                    // three.
                    if(order.getPrintCount() < 2){
                 if (PrintNo.charAt(1) == '2'){
                     // Model 'T' waits an extra 10 seconds before every further copy.
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     print();
                 }
                 if (PrintNo.charAt(1) == '3'){
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     print();
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
				    print();
                 }
                 if (PrintNo.charAt(1) == '4'){
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     print();
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
				    print();
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     if (PrintNo.charAt(0)=='T') SystemClock.sleep(5000);
                     print();
                 }
            }
			}  catch (IOException e) {
				 e.printStackTrace();
			}
            }
			// The print-off preference turns Bluetooth off again after printing.
			if (PreferencesManager.INSTANCE.getPrintOff(this)){
                btAdapter.disable();
			}
		}
	}

    /**
     * Same flow as printDocumentB, but it prints the .par receipt file and makes its extra copies
     * whatever the print count.
     */
    private void printParagonB() {
        Order order=new Order(selected_id, this);
        plikTXT = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                + getString(R.string.myfiles) + "txt/"
                + String.valueOf(order.getId()) + ".par";
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            if (!btAdapter.isEnabled()) {
                btAdapter.enable();
                SystemClock.sleep(3000);
                SystemClock.sleep(3000);
            }
            ipText = PreferencesManager.INSTANCE.getPrintAddress(this);
            if (ipText.length() > 4) {
                try {
                    print();
                    SystemClock.sleep(3000);
                    SystemClock.sleep(3000);
                    if (PrintNo.charAt(1) == '2') {
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        print();
                    }
                    if (PrintNo.charAt(1) == '3') {
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        print();
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        print();
                    }
                    if (PrintNo.charAt(1) == '4') {
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        print();
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        print();
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        if (PrintNo.charAt(0) == 'T') SystemClock.sleep(5000);
                        print();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (PreferencesManager.INSTANCE.getPrintOff(this)) {
                btAdapter.disable();
            }
        }
    }

        /**
         * Connects to ipText, sends the setup bytes for the model followed by each line of plikTXT
         * converted to the chosen code page, then prints and waits; it returns without printing
         * when the connection fails.
         */
        private void print() throws IOException {
            iSettings _settings = new iSettings();
            _settings.SetPaperType(iPaperType.CUSTOM);
            _settings.PrinterType(iPrinters.GENERIC_TEXT);
            btConnection con = new btConnection();
            PrintCP= PreferencesManager.INSTANCE.getPrintCP(this)+" ";
            con.Address(ipText.toString());
            if(!con.isConnected()){	con.Connect(); }
            // Everything up to the printing is skipped when Connect does not succeed.
            if(con.isConnected()){
                iPrint _print = new iPrint("YOUR_IPRINT_LICENSE_KEY",_context); //licencja
                _print.Connection(con); //polaczenie 
                _print.Settings(_settings); //ustawienia
                _print.Clear(); //czysczenie buffora
                _print.Start(); //inicjalizacja drukarki
                iObject _object = new iObject();
            // Models other than 'B' get one short setup sequence; 'B' gets the longer series
            // described by the comments below.
            if (PrintNo.charAt(0) != 'B') {
                int m1 = 0x1b;
                int m2 = 0x0f;
                _object.Text(Character.toString((char) m1)+Character.toString((char) m2));//skompresowany tryb wydruku czyli bardzo maly font
            }else{
                	int m1=0x1b;
                	int m2=0x69;
                	int m3=0x61;
                	int m4=0x30;
                	_object.Text(Character.toString((char)m1)+Character.toString((char)m2)
                			+Character.toString((char)m3)+Character.toString((char)m4));//ustawienie u 0

                m1=0x1b;  	m2=0x40; 
                _object.Text(Character.toString((char)m1)+Character.toString((char)m2));//kasuje tryb tekstu
                m1=0x1b;  	m2=0x6b; 	m3=1;
                _object.Text(Character.toString((char)m1)+Character.toString((char)m2)+Character.toString((char)m3));//ustawienie krój czcionki 1
                m1=0x1b;  	m2=0x74;      	m3=1; //kod 852
                _object.Text(Character.toString((char)m1)+Character.toString((char)m2)+Character.toString((char)m3));//kod IBM852  
                m1=0x1b; 	m2=0x58; 	m3=0;m4=32;
                int m5=0;
                _object.Text( ""+(char)m1+(char)m2+(char)m3+(char)m4+(char)m5); 
                //ustawienie marginesu lewego  5 wartosc N2*256 + N1 czyli 32
                m1=0x1b;  	m2=0x0f; 
                _object.Text(Character.toString((char)m1)+Character.toString((char)m2));//wlacza tryb skompresowany
            }
            _print.Add(_object);
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(plikTXT));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                    // Each line is converted by the code-page letter: L, C, W and M have their own
                    // converters, and anything else only has Polish letters escaped.
                    if (PrintCP.charAt(0)=='L') _object.Text(StringHelper.utfTOlatin(line));
                    else
                    if (PrintCP.charAt(0)=='C') _object.Text(StringHelper.utfTOcp852(line));
                    else
                    if (PrintCP.charAt(0)=='W') _object.Text(StringHelper.utfTOwin(line));
                    else
                    if (PrintCP.charAt(0)=='M') _object.Text(StringHelper.utfTOmaz(line));
                    else
                    _object.Text(StringHelper.escapePolishLetters(line));
                _print.Add(_object);
                }
            } catch (IOException e) {   }
            // The model is read again here, so the pauses below follow the current preference.
            PrintNo = PreferencesManager.INSTANCE.getPrintModel(this)+"          ";
            _print.End(); 
			// Model 'T' waits 4 seconds before Print, every model waits 20 seconds afterwards, and
			// model 'I' waits 10 seconds more.
			if (PrintNo.charAt(0)=='T') SystemClock.sleep(2000);
			if (PrintNo.charAt(0)=='T') SystemClock.sleep(2000);
            // Print shows its dialog, so it runs on the main thread.
            runOnUiThread(new Runnable() { public void run() { _print.Print(); } });
            SystemClock.sleep(5000);
            SystemClock.sleep(5000);
            if (PrintNo.charAt(0)=='I') SystemClock.sleep(5000);
            if (PrintNo.charAt(0)=='I') SystemClock.sleep(5000);
            SystemClock.sleep(5000);
            SystemClock.sleep(5000);
		}
           if (con.ErrorMessage().length()>0)	{;}
		// Disconnects whenever a connection is still open, even if nothing was printed.
		if (con.isConnected()){  con.Disconnect();}
		
	}
	/**
	 * Same viewer choice and fallback as printDocumentP.
	 */
	private void printDocumentW() {
        try {
            Order order=new Order(selected_id, this);
            File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ getString(R.string.myfiles)+"pdf/" + String.valueOf(order.getId()) + ".pdf");
                        String ProgName=PreferencesManager.INSTANCE.getPrintName(ViewOrdersActivity.this);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        if (ProgName.equals("AR"))i.setPackage("com.adobe.reader");
                        else
                        if (ProgName.equals("PrinterShare"))	i.setPackage("com.dynamixsoftware.printershare");
                          else
                            if (ProgName.equals("PS"))	i.setPackage("com.dynamixsoftware.printershare");
                          else
                            if (ProgName.equals("DOCS"))	i.setPackage("com.google.android.apps.docs");
                      else
                           if (ProgName.equals("CANNON")) i.setPackage("jp.co.canon.bsd.ad.pixmaprint");
                                else			 i.setPackage(ProgName);

                        i.setDataAndType((Uri.fromFile(plikPdf)), "application/pdf");
                        startActivity(i);

        } catch (Exception e){
            OrderView order=new OrderView(selected_id, this);
            File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ getString(R.string.myfiles)+"pdf/" + String.valueOf(order.getId()) + ".pdf");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setPackage("com.google.android.apps.docs");
            i.setDataAndType((Uri.fromFile(plikPdf)), "application/pdf");
            startActivity(i);
        }
    }

    /**
     * Raises the print count through Order, or through OrderView when loading the Order throws.
     */
    private void incPrint() {
        try {
            Order order=new Order(selected_id, this);
            order.incPrintCount(ViewOrdersActivity.this);
        } catch (Exception e) {
            OrderView order = new OrderView(selected_id, this);
            order.incPrintCount(ViewOrdersActivity.this);
        }
    }

    /**
     * Sends the order's .fis file to the fiscal printer over Bluetooth, showing a dialog when no
     * adapter is present or the address preference is too short.
     */
    private void fiskalDocumentB() {
        Order order=new Order(selected_id, this);
        plikFIS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                + getString(R.string.myfiles)+"fis/"
                + String.valueOf(order.getId()) + ".fis";
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            showDialog("Komunikacja bluetooth nie jest dostępna. :(");
        } else {
            if (!btAdapter.isEnabled()) {
                btAdapter.enable();
                SystemClock.sleep(3000);
                SystemClock.sleep(3000);
            }
            ipText = PreferencesManager.INSTANCE.getFiskalAddress(this);
            if (ipText.length() > 4) {
                try {
                    fiskal();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                showDialog("Problem z parametrami \n lub brak sparowanych urządzeń");
            }
            // The fiscal-off preference turns Bluetooth off again afterwards.
            if (PreferencesManager.INSTANCE.getFiskalOff(this)) {
                btAdapter.disable();
            }
        }
    }

    /**
     * First asks the printer for its tax rates and only sends the receipt lines if they match the
     * expected values.
     */
    private void fiskal() throws IOException {
        try {
            // findBT picks the paired device and openBT opens the socket; failures leave mmDevice
            // null or the streams unset, and the checks below handle both cases.
            findBT();
            if (mmDevice == null) {
                showDialog("Urządzenia z parametrów brak w sparowanych");
            } else {
                openBT();
            }
        } catch (IOException ex) {
        }
        if (mmDevice == null) {

        } else {
            if (mmOutputStream != null) {
                PrintCP = PreferencesManager.INSTANCE.getFiskalCP(this) + " ";
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(plikFIS));

                    // Each frame is the text, then '#' and the CRC as lowercase hex without zero
                    // padding, all wrapped between a 0x02 and a 0x03 byte; for example, a CRC of
                    // 0x1021 appends "#1021".
                    String msg = "vatget"+'\t';
                    int crc16 = crc16(msg.getBytes());
                    msg = msg + '#'+ Integer.toHexString(crc16);
                    msg = (char) 0x02 + msg + (char) 0x03;
                    sendData(msg.getBytes());
                    // sendData fills fiskal_wyn with the reply fields; fields 1 to 4 are compared
                    // to the four expected rate strings, and no reply or a short one sends nothing.
                    if (fiskal_wyn == null || fiskal_wyn.length < 5)
                        showDialog("nie moge się polaczyc");
                    // A mismatch shows both the expected and the received rates, and no receipt
                    // line is sent.
                    else if (!fiskal_wyn[1].contentEquals("va23,00") ||
                            !fiskal_wyn[2].contentEquals("vb8,00") ||
                            !fiskal_wyn[3].contentEquals("vc0,00") ||
                            !fiskal_wyn[4].contentEquals("vd5,00"))
                        showDialog("Złe stopy podatkowe w drukarce\n Sprawdź ... powinny być: \n A=23,00 jest " + fiskal_wyn[1] + " \n B=8,00 jest " + fiskal_wyn[2] +
                                " \n C=0,00 jest " + fiskal_wyn[3] + "\n D=5,00 jest " + fiskal_wyn[4]);
                    else {
                        String line;
                        while ((line = br.readLine()) != null) {
                            text.append(line);
                            msg = line;
                            // The CRC is computed over the same encoding that is sent: ISO-8859-2
                            // for 'L', Windows-1250 for 'W', and otherwise escaped Polish letters
                            // in the platform default encoding.
                            if (PrintCP.charAt(0) == 'L')
                                crc16 = crc16(msg.getBytes("ISO-8859-2"));
                            else if (PrintCP.charAt(0) == 'W')
                                crc16 = crc16(msg.getBytes("Windows-1250"));
                            else {
                                msg = StringHelper.escapePolishLetters(msg);
                                crc16 = crc16(msg.getBytes());
                            }
                            msg = msg + '#' + Integer.toHexString(crc16);
                            msg = (char) 0x02 + msg + (char) 0x03;
                            line = msg;
                            if (PrintCP.charAt(0) == 'L')
                                sendData(line.getBytes("ISO-8859-2"));
                            else if (PrintCP.charAt(0) == 'W')
                                sendData(line.getBytes("Windows-1250"));
                            else
                                sendData(line.getBytes());
                        }
                    }
                    closeBT();
                } catch (IOException ex) {
                    // On an IOException the method waits 10 seconds and then closes the socket and
                    // its streams.
                    PrintNo = PreferencesManager.INSTANCE.getPrintModel(this) + "          ";
                    SystemClock.sleep(5000);
                    SystemClock.sleep(5000);
                    try {
                        closeBT();
                    } catch (IOException ex2) {
                    }
                }
            } else {
                showDialog("nie moge się polaczyc");
            }
        }
    }

    /**
     * Works byte by byte and keeps every step masked to 16 bits; for the single byte 0x01 the
     * steps give 1, then 0x1001, then 0x1021.
     */
    static int crc16(final byte[] buffer) {
        int crc = 0;
        for (int j = 0; j < buffer.length; j++) {
            crc = ((crc >>> 8) | (crc << 8)) & 0xffff;
            crc ^= (buffer[j] & 0xff);// byte to int, trunc sign
            crc ^= ((crc & 0xff) >> 4);
            crc ^= (crc << 12) & 0xffff;
            crc ^= ((crc & 0xFF) << 5) & 0xffff;
        }
        crc &= 0xffff;
        return crc;
    }

    /**
     * mBluetoothAdapter and mmDevice are set by findBT, the socket and both streams by openBT, and
     * closeBT closes the latter three.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mmDevice;
    BluetoothSocket mmSocket;
    OutputStream mmOutputStream;
    InputStream mmInputStream;

    /**
     * Fields of the last complete reply, split on tabs after its first character.
     */
    public String[] fiskal_wyn;

    /**
     * Text of the last reply up to the 0x03 byte; if a later read contains no 0x03, the old text
     * is kept and parsed again.
     */
    public String fiskal_odp;

    /**
     * readBuffer and readBufferPosition are reset at the start of every sendData call.
     */
    byte[] readBuffer;
    int readBufferPosition;
    Thread workerThread;
    int counter;
    /**
     * Chooses the paired device that fiskal() connects to.
     */
    void findBT() {

        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The enable request only starts the system dialog; the search continues without
            // waiting, and the result arrives with request code 0.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();
            if (pairedDevices.size() > 0) {
                // The loop stops at the first paired device whose name starts with "TEMO", and
                // that device is used only if its address equals ipText; a name shorter than four
                // characters throws, which the generic catch reports.
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().substring(0, 4).equals("TEMO")) {
                        if (device.getAddress().equals(ipText))
                            mmDevice = device;
                        break;
                    }
                }
            } else showDialog("Brak sparowanych urządzeń");
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an RFCOMM socket to mmDevice with a fixed service UUID; on failure the exception is
     * only printed, so the streams stay unset and fiskal() reports that it cannot connect.
     */
    void openBT() throws IOException {
        try {

            UUID uuid = UUID
                    .fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one frame, waits 3 seconds, then reads only the bytes available at that moment, in a
     * single pass.
     */
    void sendData(byte[] msg) throws IOException {

        try {
            mmOutputStream.write(msg);

            SystemClock.sleep(1500);
            SystemClock.sleep(1500);
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            int bytesAvailable = mmInputStream.available();
            if (bytesAvailable > 0) {

                byte[] packetBytes = new byte[bytesAvailable];
                mmInputStream.read(packetBytes);

                for (int i = 0; i < bytesAvailable; i++) {

                    byte b = packetBytes[i];
                    // Bytes up to the 0x03 byte form the reply, decoded as US-ASCII; the buffer
                    // holds 1024 bytes.
                    if (b == (char) 0x03) {
                        byte[] encodedBytes = new byte[readBufferPosition];
                        System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                encodedBytes.length);
                        String data = new String(encodedBytes, "US-ASCII");
                        readBufferPosition = 0;
                        fiskal_odp = data;
                    } else {
                        readBuffer[readBufferPosition++] = b;
                    }
                }
            }

            char t = '\t';

            // Drops the first character and splits on tabs; if no reply has arrived yet,
            // fiskal_odp is null, the catch reports it and fiskal_wyn keeps its previous value.
            fiskal_wyn = fiskal_odp.substring(1).split(String.valueOf(t));

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes output, input and socket in that order; a missing stream or socket is caught and
     * printed.
     */
    void closeBT() throws IOException {
        try {
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * A plain dialog titled "Wydruk" with one OK button that only closes it.
     */
    private void showDialog (final String Message)
    {
        runOnUiThread(new Runnable() { public void run() {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(_context);
        dlgAlert.setMessage(Message);
        dlgAlert.setTitle("Wydruk");
        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
        }});
    }
	
}
