/*
 * Shows the product list for editing one order. Each row shows stock, this order's quantity, the
 * list price for the customer's price group and a promotional or recorded reference price. Tapping
 * a row opens EditOrderPositionActivity for that product. The order comes in as a bundle from the
 * starting intent or the saved state, and saveOrder copies it into the activity result after every
 * change. onCreate picks the price column, adds projection columns and an only-ordered filter to
 * myManager, and calls update; onChangeQuery wraps each cursor it receives in a new CursorAdapter.
 * onDestroy checks the order's bonus promotions and reports the outcome in a toast.
 */
package com.galberio.selldroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.PRODUCTS;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.DiscountPosition;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderPosition;
import com.galberio.selldroid.model.Promotion;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Set;

/**
 * Fills inherited fields (myManager, strategia, mag_dok, czy_gazetka, numer_klienta) before and
 * after super.onCreate.
 */
public class EditProductsListActivity extends ViewArticlesListActivity{

	/**
	 * Ties the startActivityForResult call in showInfo to its branch in onActivityResult.
	 */
	private static final int REQUEST_CODE_ORDER_POSITION_DETAILS = 11;
	/**
	 * The order being edited, loaded first in onCreate; header totals, row quantities and the
	 * only-ordered filter are all read from it.
	 */
	private Order mOrder;
	/**
	 * Name of the price column chosen in onCreate; bindView reads each row's price from this
	 * column, so the same column must be in the projection.
	 */
	private String colName;
	private TextView headerText1;
	private TextView headerText2;
	private TextView headerText3;
	private TextView headerText4;
	/**
	 * Text sizes read once in onCreate; bindView uses size_sf2 for names and switches to size_sf1
	 * for names longer than 100 characters.
	 */
	private int size_sf1;
	private int size_sf2;
	/**
	 * Display switches read from preferences in onCreate. viewBrutto makes row prices gross,
	 * bruttoAll forces the gross mark, visiBold bolds names, gvpict shows pictures and gvprice
	 * takes the reference price per row from DiscountPosition.
	 */
	private boolean viewBrutto = false;
	private boolean bruttoAll = false;
	private boolean visiBold = false;
	private boolean gvpict = false;
	private boolean gvprice = false;	
	/**
	 * Pixel size used for both width and height of scaled pictures, and as the minimum width of
	 * the picture column.
	 */
	private Integer PictHeight;
	/**
	 * Name colors for par_prod codes 0 to 9, read once in onCreate so bindView does not query
	 * preferences per row.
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
	 * Promotion selected in InfoManager, read again for every bound row and passed to
	 * DiscountPosition.getPriceForList.
	 */
	private Long id_promo;	
	/**
	 * Reference price of the row currently being bound; although it is a field, its value only
	 * matters within one bindView call.
	 */
	private long priceReal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// set theme before super.onCreate
		PreferencesManager.INSTANCE.setThemes(this);
		// A fresh start reads the order from the intent, while a recreation reads the copy
		// onSaveInstanceState stored under the same key, so edits made before recreation survive.
		if (savedInstanceState == null) {
			Intent mIntent = getIntent();
			mOrder = Order.fromBundle(mIntent.getBundleExtra("com.galberio.selldroid.order"), this);
		} else {
			mOrder = Order.fromBundle(savedInstanceState.getBundle("com.galberio.selldroid.order"), this);
		}
		// adjust price strategy
		switch (mOrder.getCustomer().getPriceGroup()) {
		// Price groups 1 to 3 map to the same strategia number and any other group falls back to
		// 3; this runs before super.onCreate, and the projection switch below repeats the same
		// mapping.
		case 1:
			strategia = 1;
			break;
		case 2:
			strategia = 2;
			break;
		case 3:
			strategia = 3;
			break;
		default: 
			strategia = 3;
		}
		// set default documents magasine
		mag_dok=mOrder.getDocumentMag();
		// The base class is built with the bottom-panel layout, which every findViewById call
		// below depends on.
		super.onCreate(savedInstanceState,R.layout.articleslist_bottom_panel);

		// Set font sizes
		size_sf2=(int)PreferencesManager.INSTANCE.getFontSize("small_font2", this);
		size_sf1=(int)PreferencesManager.INSTANCE.getFontSize("small_font1", this);
		viewBrutto = PreferencesManager.INSTANCE.getViewBrutto(this);
		bruttoAll = PreferencesManager.INSTANCE.getBruttoAll(this);
		visiBold = PreferencesManager.INSTANCE.getVisiBold(this);
		gvpict= PreferencesManager.INSTANCE.getVisiPict(this);
		gvprice= PreferencesManager.INSTANCE.getVisiPrice(this);
		if(PreferencesManager.INSTANCE.getGazetkaGest(this)){
			// 1024 is the value of WindowManager.LayoutParams.FLAG_FULLSCREEN, so the window goes
			// full screen when the preference is set.
			getWindow().setFlags(1024, 1024);
		}
		// czy_gazetka defaults to false when the extra is missing; numer_klienta is later the only
		// selection argument of the promotional price query.
		czy_gazetka=getIntent().getBooleanExtra("com.galberio.selldroid.adnews", false);
		numer_klienta=mOrder.getCustomer().getInnerId();
		Log.d("DEV:Activity","EditProductsListActivity start");

		ViewHelper.setFontSize( 
				new int[]{R.id.editTextNameLike,R.id.spinnerFilterGroup1,R.id.spinnerPromocje, R.id.spinnerFilterGroup2, R.id.spinnerFilterGroup3, R.id.spinnerFilterMagaz}, 
				"big_font1", this);
		ViewHelper.setFontSize(new int[]{R.id.textViewArt1,R.id.textViewArt2,R.id.textViewArt3,R.id.textViewArt4},
				"small_font2", this);

		// update counters and prices in order header
		headerText1 = (TextView) findViewById(R.id.textViewArt1);
		headerText2 = (TextView) findViewById(R.id.textViewArt2);
		headerText3 = (TextView) findViewById(R.id.textViewArt3);
		headerText4 = (TextView) findViewById(R.id.textViewArt4);
		
		// Setting RESULT_OK with the order straight away means the caller gets the order back even
		// if the user leaves without editing anything.
		saveOrder();
		
		// PRICE1 is removed first so that only the column picked by price group remains, with its
		// label shown green in headerText4.
		myManager.removeFromProjection(PRODUCTS.Columns.PRICE1);
		// add price colum and header text to projection and list
		switch (mOrder.getCustomer().getPriceGroup()) {
		case 1:
			myManager.addToProjection(PRODUCTS.Columns.PRICE1);
			colName = PRODUCTS.Columns.PRICE1.getName();
			headerText4.setText(PreferencesManager.INSTANCE.getPrice1(this));
			headerText4.setTextColor(Color.GREEN);
			strategia = 1;
			break;
		case 2:
			myManager.addToProjection(PRODUCTS.Columns.PRICE2);
			colName = PRODUCTS.Columns.PRICE2.getName();
			headerText4.setText(PreferencesManager.INSTANCE.getPrice2(this));
			headerText4.setTextColor(Color.GREEN);
			strategia = 2;
			break;
		case 3:
			myManager.addToProjection(PRODUCTS.Columns.PRICE3);
			colName = PRODUCTS.Columns.PRICE3.getName();
			headerText4.setText(PreferencesManager.INSTANCE.getPrice3(this));
			headerText4.setTextColor(Color.GREEN);
			strategia = 3;
			break;
		default: // price 3
			myManager.addToProjection(PRODUCTS.Columns.PRICE3);
			colName = PRODUCTS.Columns.PRICE3.getName();
			headerText4.setText(PreferencesManager.INSTANCE.getPrice3(this));
			headerText4.setTextColor(Color.GREEN);
			strategia = 3;
		}
		// add VAT in order to calculate gross value
		myManager.addToProjection(PRODUCTS.Columns.VAT);
		// ID gives each row its first-character mark, EAN names the fallback picture file, and VAT
		// added above is needed for the gross row price.
		myManager.addToProjection(PRODUCTS.Columns.ID);
		myManager.addToProjection(PRODUCTS.Columns.EAN);
		// Colors and picture height are read here, before the first update, because bindView uses
		// them for every row.
		color0= PreferencesManager.INSTANCE.getColor0I(this);
		color1= PreferencesManager.INSTANCE.getColor1I(this);
		color2= PreferencesManager.INSTANCE.getColor2I(this);
		color3= PreferencesManager.INSTANCE.getColor3I(this);
		color4= PreferencesManager.INSTANCE.getColor4I(this);
		color5= PreferencesManager.INSTANCE.getColor5I(this);
		color6= PreferencesManager.INSTANCE.getColor6I(this);
		color7= PreferencesManager.INSTANCE.getColor7I(this);
		color8= PreferencesManager.INSTANCE.getColor8I(this);
		color9= PreferencesManager.INSTANCE.getColor9I(this);
		PictHeight=PreferencesManager.INSTANCE.getPictHeight(this);
		// add ordered constraint
		final TextView  rView = (TextView) findViewById(R.id.textViewMarkerH);
		// Registers the only-ordered filter toggled through linearLayoutMarker. Its restrictor
		// limits rows to the order's product ids, and its action recolors the marker text, which
		// bindView later reads to switch rows to order-position values.
		registerComponent(new SellDroidDictActivity.IdRestrictor("com.galberio.selldroid.only_ordered", R.id.linearLayoutMarker,  
				new QueryManager.IdsRestrictor() {
			@Override
			public String getString() {
				// With ids 3, 7 and 9 this builds _id IN (3, 7, 9); an empty order yields 1=2, a
				// condition no row satisfies, so the filter shows nothing.
				Set<Long> mids = mOrder.getIds();
				if (mids.isEmpty()) {
					return "1=2";
				}

				StringBuilder builder = new StringBuilder();
				builder.append("_id IN (");
				// add is false only before the first id, so a separator goes between ids and never
				// before the first one.
				boolean add = false;
				for (Long id : mids) {
					if (add) {
						builder.append(", ");
					} else {
						add = true;
					}
					builder.append(Long.toString(id));
				}
				builder.append(")");

				return builder.toString();
			}
		},
		new SellDroidDictActivity.ExtraAction() {
			@Override
			public void action(boolean s) {
				// s true marks the filter as active and gives the marker the active text color;
				// otherwise it gets the standard color.
				if(s)
					rView.setTextColor(ViewHelper.hexColorToAndroid(PreferencesManager.INSTANCE.getacTxColor(EditProductsListActivity.this)));
				else
					rView.setTextColor(ViewHelper.hexColorToAndroid(PreferencesManager.INSTANCE.getstTxColor(EditProductsListActivity.this)));

			}
		}));

		// Called after the only-ordered filter is registered and before the first update.
		loadComponentsState(savedInstanceState);

		// headerText2 shows the count with a trailing .000 stripped, headerText1 shows net and
		// gross totals (or the total alone under bruttoAll), and headerText3 shows markup and
		// percent when markup is visible; an empty order shows zeros and a blank markup.
		if (mOrder.isEmpty()) {
			headerText2.setText(BigDecimal.ZERO.toPlainString());	
			headerText1.setText("n/B: " + BigDecimal.ZERO.toPlainString() + "/" + BigDecimal.ZERO.toPlainString());
			headerText3.setText(" ");
		} else {
			headerText2.setText(mOrder.getCountOrder().toPlainString().replace(".000", ""));
			if(PreferencesManager.INSTANCE.getBruttoAll(this)){
				headerText1.setText("B: " + mOrder.getPriceWithoutTax().toPlainString());
				if (PermissionManager.INSTANCE.isMarkupVisible(this)){
					// Markup type 0 uses getMarkupN and any other type uses getMarkupSN; the
					// percent base is priceWithoutTax minus getTaxB and getTaxBP.
					if( PermissionManager.INSTANCE.getMarkupType(this)==0){
						if(mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO)!=0){
							BigDecimal markupPercent =mOrder.getMarkupN();
							// The quotient has scale 4, rounded half up: a markup of 10.00 over a base
							// of 30.00 gives 0.3333, which becomes 33.33 after the multiply by 100.
							markupPercent=markupPercent.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)),4, BigDecimal.ROUND_HALF_UP);
							markupPercent=markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							headerText3.setText("(N) k/%:" + mOrder.getMarkupN().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}else{
						BigDecimal markupPercent =mOrder.getMarkupSN();
						if(mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO)!=0){
							markupPercent=markupPercent.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)),4, BigDecimal.ROUND_HALF_UP);
							markupPercent=markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							headerText3.setText("(N) k/%:" + mOrder.getMarkupSN().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}
				}
			}                  
			else{
				// Without bruttoAll both totals are shown and the markup percent is taken over
				// priceWithoutTax alone.
				headerText1.setText(
						"n/B: " + mOrder.getPriceWithoutTax().toPlainString() + "/" + mOrder.getPriceWithTax().toPlainString());
				if (PermissionManager.INSTANCE.isMarkupVisible(this)){
					if( PermissionManager.INSTANCE.getMarkupType(this)==0){
						BigDecimal markupPercent =mOrder.getMarkup();
						if(mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO)!=0){
							markupPercent=markupPercent.divide(mOrder.getPriceWithoutTax(),4, BigDecimal.ROUND_HALF_UP);
							markupPercent=markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							headerText3.setText("k/%:" + mOrder.getMarkup().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}else{
						BigDecimal markupPercent =mOrder.getMarkupS();
						if(mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO)!=0){
							markupPercent=markupPercent.divide(mOrder.getPriceWithoutTax(),4, BigDecimal.ROUND_HALF_UP);
							markupPercent=markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							headerText3.setText("k/%:" + mOrder.getMarkupS().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}
				}

			}
		}

		// For document types containing PA, the row price switches to PRICE3 whenever the customer
		// group is not 3, and the red label marks this override; the earlier column stays in the
		// projection, but bindView no longer reads it.
		if( mOrder.getDocumentType().contains("PA") && mOrder.getCustomer().getPriceGroup()!=3 ){
			myManager.addToProjection(PRODUCTS.Columns.PRICE3);
			colName = PRODUCTS.Columns.PRICE3.getName();
			headerText4.setText(PreferencesManager.INSTANCE.getPrice3(this));
			headerText4.setTextColor(Color.RED);
		}
		// Runs the query with the final projection and restrictors.
		myManager.update();
		
	}

	/**
	 * Opens the position editor for the tapped row. arg3 is the row id used as the product key in
	 * the order, and arg2 is the list position passed along so onActivityResult can scroll back.
	 * The row's textViewMid text is parsed as the magasine id.
	 */
	@Override
	protected void showInfo(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent mIntent = new Intent(this, EditOrderPositionActivity.class);
		TextView clickedTextView = (TextView) arg1.findViewById(R.id.textViewMid);
		int mid = Integer.parseInt(clickedTextView.getText().toString());
		OrderPosition op = mOrder.getOrderPosition(arg3);
		// A product not yet in the order gets a new position filled from preference defaults, the
		// customer discount and the document type, so the editor always receives a position.
		if (op == null) {
			op = new OrderPosition(arg3, PreferencesManager.INSTANCE.getDefaultQuantity(this),
					PreferencesManager.INSTANCE.getDefaultQuantityP(this), PreferencesManager.INSTANCE.getPricePromo(this), mOrder.getCustomerDiscount(),
					mOrder.getCustomer(), mOrder.getDocumentType(), this,mid);

		}
		Bundle mPos = op.toBundle();
		mIntent.putExtra("com.galberio.selldroid.position", mPos);
		mIntent.putExtra("com.galberio.selldroid.customer_id", mOrder.getCustomer().getId());
		mIntent.putExtra("com.galberio.selldroid.listview.pos", arg2);
		startActivityForResult(mIntent, REQUEST_CODE_ORDER_POSITION_DETAILS);
		// Zero animation resources turn off the transition between the two activities.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)   {     
		switch (requestCode)       
		{         
		case REQUEST_CODE_ORDER_POSITION_DETAILS:           
			// Only an OK result from the editor is applied; a cancel leaves the order untouched.
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				changeOrderPosition(OrderPosition.fromBundle(b, this));
				Log.e("dev debug","przed zmiana poz");
				// The returned list position is used only while it still fits the list, since the
				// update in changeOrderPosition may have changed the row count.
				if ((b.getInt("com.galberio.selldroid.listview.pos") >= 0) &&
						(getListView().getCount() > b.getInt("com.galberio.selldroid.listview.pos"))){
					getListView().setSelection(b.getInt("com.galberio.selldroid.listview.pos"));
					Log.e("dev debug","po zmianie poz");
				}
				// Clears the name filter after an edit when the preference asks for it.
				if(PreferencesManager.INSTANCE.getCzyscFiltr(this))((EditText) findViewById(R.id.editTextNameLike)).setText("");
			}
			break;         
		default:
		}     
		super.onActivityResult(requestCode, resultCode, data);   
	}

	/**
	 * Applies an edited position. If both quantities are zero, the product is removed from the
	 * order by its inner id; otherwise the position is stored and logged. The order is then saved,
	 * the activity result is refreshed, the header is recomputed with the same rules as onCreate,
	 * and the list is requeried.
	 */
	private void changeOrderPosition(OrderPosition o) {
		if (o.getQuantity().compareTo(BigDecimal.ZERO)==0 && o.getQuantityP().compareTo(BigDecimal.ZERO)==0) {
			mOrder.clearOrderPosition(o.getProduct().getInnerId());
		} else {
			mOrder.setOrderPositionAndLog(o,this);
		}
		// save writes the order and saveOrder rewrites the activity result, so the caller sees the
		// edit even if nothing else changes.
		mOrder.save(this);
		saveOrder();

		// update counters and prices in order header
		headerText1 = (TextView) findViewById(R.id.textViewArt1);
		headerText2 = (TextView) findViewById(R.id.textViewArt2);
		headerText3 = (TextView) findViewById(R.id.textViewArt3);
		headerText4 = (TextView) findViewById(R.id.textViewArt4);
		if (mOrder.isEmpty()) {
			headerText2.setText(BigDecimal.ZERO.toPlainString());	
			headerText1.setText("n/B: " + BigDecimal.ZERO.toPlainString() + "/" + BigDecimal.ZERO.toPlainString());
			headerText3.setText(" ");
		} else {
			headerText2.setText(mOrder.getCountOrder().toPlainString().replace(".000", ""));
			if(PreferencesManager.INSTANCE.getBruttoAll(this)){
				headerText1.setText("B: " + mOrder.getPriceWithoutTax().toPlainString());
				if (PermissionManager.INSTANCE.isMarkupVisible(this)){
					if( PermissionManager.INSTANCE.getMarkupType(this)==0){
						BigDecimal markupPercent =mOrder.getMarkupN();
						if(mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO)!=0){
							markupPercent=markupPercent.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)),4, BigDecimal.ROUND_HALF_UP);
							markupPercent=markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							headerText3.setText("(N) k/%:" + mOrder.getMarkupN().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}else{
						BigDecimal markupPercent =mOrder.getMarkupSN();
						if(mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO)!=0){
							markupPercent=markupPercent.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)),4, BigDecimal.ROUND_HALF_UP);
							markupPercent=markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							headerText3.setText("(N) k/%:" + mOrder.getMarkupSN().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}
				}

			}
			else{
				headerText1.setText(
						"n/B: " + mOrder.getPriceWithoutTax().toPlainString() + "/" + mOrder.getPriceWithTax().toPlainString());

				if (PermissionManager.INSTANCE.isMarkupVisible(this)){
					if( PermissionManager.INSTANCE.getMarkupType(this)==0){
						BigDecimal markupPercent =mOrder.getMarkup();
						if(mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO)!=0){
							markupPercent=markupPercent.divide(mOrder.getPriceWithoutTax(),4, BigDecimal.ROUND_HALF_UP);
							markupPercent=markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							headerText3.setText("k/%:" + mOrder.getMarkup().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}else{
						BigDecimal markupPercent =mOrder.getMarkupS();
						if(mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO)!=0){
							markupPercent=markupPercent.divide(mOrder.getPriceWithoutTax(),4, BigDecimal.ROUND_HALF_UP);
							markupPercent=markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
							headerText3.setText("k/%:" + mOrder.getMarkupS().toPlainString() + "/" + markupPercent.toPlainString());
						}
					}
				}

			}
		}

		// Requeries so rows show the new quantities and the only-ordered filter picks up added or
		// removed ids.
		myManager.update();
	}


	/**
	 * Passes the current order back to the caller as the activity result.
	 */
	private void saveOrder() {
		// Each call replaces the previous result, so the caller receives the order as of the
		// latest change.
		Intent mIntent = new Intent();
		mIntent.putExtra("com.galberio.selldroid.order", mOrder.toBundle(this));
		setResult(RESULT_OK, mIntent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key onCreate reads when savedInstanceState is not null.
		outState.putBundle("com.galberio.selldroid.order", mOrder.toBundle(this));
	}

	/**
	 * Wraps each new cursor in a new anonymous CursorAdapter. The adapter's initializer loads
	 * ordered totals and promotional prices once, so rows reflect those values as of this query
	 * until the next one.
	 */
	@Override
	public void onChangeQuery(Cursor c) {
		CursorAdapter myAdapter = new CursorAdapter(this, c) {

			// Row text colors from preferences, fixed for the life of this adapter.
			private final int okcolor=PreferencesManager.INSTANCE.getokTxColorI(EditProductsListActivity.this);
			private final int notokcolor=PreferencesManager.INSTANCE.getnoTxColorI(EditProductsListActivity.this);
			private final int neutralcolor=PreferencesManager.INSTANCE.getneTxColorI(EditProductsListActivity.this);
			private final int blackcolor=PreferencesManager.INSTANCE.getbkTxColorI(EditProductsListActivity.this);
			// Ordered quantity per product id, taken from the products "ordered" query.
			HashMap<Long, Long> orderedMap = new HashMap<Long, Long>();
			// The same kind of totals keyed by magasine id and product id joined with a bar, used
			// for rows that carry a magasine id.
			HashMap<String, Long> orderedMapS;
			// Promotional price per product id; stays empty when the normal-price preference is
			// on.
			HashMap<Long, Long> promoMap ;
			{
				Cursor mCur = getContentResolver().query(
						Uri.withAppendedPath(SellDroidContentProvider.PRODUCTS.CONTENT_URI, "ordered"), null, null, null, null);
				// moveToFirst followed by an isAfterLast loop also handles an empty cursor, whose
				// loop body never runs.
				mCur.moveToFirst();
				while (!mCur.isAfterLast()) {
					orderedMap.put(
							mCur.getLong(mCur.getColumnIndex("id_product")), 
							mCur.getLong(mCur.getColumnIndex("ordered")));
					mCur.moveToNext();
				}
				mCur.close();
				// ordered quantities per magasine and product
				orderedMapS = new HashMap<String, Long>();
				Cursor mCur1 = getContentResolver().query(
						Uri.withAppendedPath(SellDroidContentProvider.PRODUCTS.CONTENT_URI, "orderedm"), null, null, null, null);
				mCur1.moveToFirst();
				while (!mCur1.isAfterLast()) {
					// Magasine 2 and product 15 give the key 2|15, the same form bindView builds
					// from idm and id.
					orderedMapS.put(
							String.valueOf(mCur1.getLong(mCur1.getColumnIndex("magasine_id")))+"|"+
									String.valueOf(mCur1.getLong(mCur1.getColumnIndex("id_product"))), 
									mCur1.getLong(mCur1.getColumnIndex("ordered")));
					mCur1.moveToNext();
				}
				mCur1.close();
				// promotional prices per product
				promoMap = new HashMap<Long, Long>();
				// Promotional prices are loaded only when the normal-price preference is off,
				// keyed by product id with the price as a long.
				if (!PreferencesManager.INSTANCE.getNormPrice(EditProductsListActivity.this)) {
					Cursor mCur2 = getContentResolver().query(
							SellDroidContentProvider.PRODUCTPROMO_T.CONTENTALL_URI, null, null, 
							new String[] { Long.toString(numer_klienta)}, null);
					// For document types containing PA, the first cursor is closed and replaced by
					// the CONTENTALL_URI3 query; both queries take the customer's inner id as
					// their only selection argument.
					if(mOrder.getDocumentType().contains("PA"))
					{
						mCur2.close();
						mCur2 = getContentResolver().query(
								SellDroidContentProvider.PRODUCTPROMO_T.CONTENTALL_URI3, null, null, 
								new String[] { Long.toString(numer_klienta)}, null);
					}
					mCur2.moveToFirst();
					while (!mCur2.isAfterLast()) {
						promoMap.put(
								mCur2.getLong(mCur2.getColumnIndex("id_product")), 
								mCur2.getLong(mCur2.getColumnIndex("price")));
						mCur2.moveToNext();
					}
					mCur2.close();
				}
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {



				// Font sizes are applied only when a row is inflated, since recycled rows keep
				// them.
				View mView = LayoutInflater.from(context).inflate(R.layout.articleslist_row, parent, false);
				ViewHelper.setFontSize(
						new int[] { R.id.textViewName,  R.id.textViewQuantity, R.id.textViewOrderedQuantity, R.id.textViewPrice, R.id.textViewPriceTotal}, 
						"small_font2", mView, EditProductsListActivity.this);
				ViewHelper.setFontSize(new int[] { R.id.textViewMid}, "small_font1", mView, EditProductsListActivity.this);
				ViewHelper.setFontSize(new int[] { R.id.textViewMark}, "big_font2", mView, EditProductsListActivity.this);
				bindView(mView, context, cursor);
				return mView;

			}
			@Override
			public void bindView(View view, Context context, Cursor cursor) {

				// Column indexes are looked up by name for each row; priceCol uses colName, and a
				// null magasine_id becomes 0.
				int idCol = cursor.getColumnIndex("_id");
				int sIdCol = cursor.getColumnIndex("id");
				int nameCol = cursor.getColumnIndex("name");
				int quantityCol = cursor.getColumnIndex("state");
				int eanCol = cursor.getColumnIndex("ean");
				int priceCol = cursor.getColumnIndex(colName);
				int vatCol = cursor.getColumnIndex("vat");
				int magasineid = cursor.getColumnIndex("magasine_id");

				Long id = cursor.getLong(idCol);
				String name = cursor.getString(nameCol);
				// flID is the first character of the id column and is shown in the mark unless it
				// is a backtick or tilde.
				String flID = cursor.getString(sIdCol).substring(0, 1);
				long quantity = cursor.getLong(quantityCol);
				long price = cursor.getLong(priceCol);
				long vat = cursor.getLong(vatCol);
				String idm = cursor.getString(magasineid);
				String ean= cursor.getString(eanCol);
				// fototow is "nr" followed by the row _id and names the first picture file tried.
				String fototow= "nr"+cursor.getString(idCol);
				if (idm ==null) idm="0";
				// ammount is the order's quantity plus quantityP for this product and ammountP is
				// quantityP alone; products not in the order get zeros and magasine 0.
				BigDecimal ammount = (mOrder.getOrderPosition(id) == null) ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getQuantity().add(mOrder.getOrderPosition(id).getQuantityP());
				BigDecimal ammountP = (mOrder.getOrderPosition(id) == null) ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getQuantityP();
				BigDecimal CenaR = (mOrder.getOrderPosition(id) == null) ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getPriceReal();
				BigDecimal CenaP = (mOrder.getOrderPosition(id) == null) ? BigDecimal.ZERO : mOrder.getOrderPosition(id).getPriceP();
				int magasineidm = (mOrder.getOrderPosition(id) == null) ? 0 : mOrder.getOrderPosition(id).getMagasineId();

				// Products missing from either map count as zero ordered.
				Long ord =orderedMap.get(id);
				long ordered = 0;
				if(ord==null) ordered = 0; else ordered = ord;
				Long ordm =orderedMapS.get(idm+"|"+id);
				long orderedm = 0;
				if(ordm==null) orderedm = 0; else orderedm = ordm;
				TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
				TextView textViewQuantity = (TextView) view.findViewById(R.id.textViewQuantity);
				TextView textViewPrice = (TextView) view.findViewById(R.id.textViewPrice);
				TextView textViewOrderedQuantity = (TextView) view.findViewById(R.id.textViewOrderedQuantity);
				TextView textViewPriceR = (TextView) view.findViewById(R.id.textViewPriceTotal);

				TextView textViewMark = (TextView) view.findViewById(R.id.textViewMark);
				TextView textViewMid = (TextView) view.findViewById(R.id.textViewMid);

				LinearLayout llimageR = (LinearLayout) view.findViewById(R.id.LLViewPictR);
				// With pictures on, nr followed by the _id plus .jpg in the images folder under
				// the public Documents directory is tried first, then the EAN plus .jpg, then the
				// puste drawable. Found files are scaled to a PictHeight square. Exceptions are
				// caught and printed, so one bad file does not stop the row from binding.
				if (gvpict){
					ImageView imageR = (ImageView) view.findViewById(R.id.imageViewPictR);
					llimageR.setMinimumWidth(PictHeight);
					if (imageR!=null) {
						// picture by product number first, then by EAN
						String files = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOCUMENTS).getPath() + getResources().getString(R.string.images_folder);
						String fotos = fototow+".jpg";
						File f=new File(files+fotos);
						if(!f.exists()){ 
							fotos = ean+".jpg";
							f=new File(files+fotos);
							if(!f.exists()){ 
								try 
								{
									imageR.setImageResource(R.drawable.puste);
								} 
								catch (Exception e) 
								{
									e.printStackTrace();
								}
							} 
							else {
								try { 
									Bitmap resized = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(files+fotos), 
											PictHeight,PictHeight, true); 
									imageR.setImageBitmap(resized); 
								} catch (Exception e) { 
									e.printStackTrace(); 
									imageR.setImageResource(R.drawable.puste);
								} 	
							}

						} else {
							try { 
								Bitmap resized = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(files+fotos), 
										PictHeight,PictHeight, true); 
								imageR.setImageBitmap(resized); 
							} catch (Exception e) { 
								e.printStackTrace(); 
								imageR.setImageResource(R.drawable.puste);
							} 

						}}}
				else {
					// Without pictures the picture column is removed from the row layout.
					llimageR.setVisibility(View.GONE);
				}
				if(visiBold){
					textViewName.setTypeface(null,Typeface.BOLD);
				}

				// priceR starts as the promotional price from promoMap; with gvprice on, it is
				// replaced by DiscountPosition's price for the customer, document type and
				// selected promotion.
				Long priceR = promoMap.get(id);
				id_promo=InfoManager.INSTANCE.getSelPromo();

				if (gvprice){
					priceR = DiscountPosition.getPriceForList(mOrder.getCustomer(), id, mOrder.getDocumentType(), id_promo, context);}
				if (viewBrutto) {
					// Gross rounding: with vat 2300, a price of 1000 gives roundUp(1000 * 12300,
					// 10000) = (12300000 + 5000) / 10000 = 1230. When priceR is null, priceReal
					// gets 9999999, the value the later color test excludes.
					price = roundUp(price * (vat + 10000L) , 10000L);
					priceReal = (priceR ==null) ? 9999999  : roundUp(priceR.longValue() * (vat + 10000L) , 10000L)  ;
					// The mark is flID followed by -br for gross display, or by a space otherwise;
					// the bruttoAll block below forces the gross form even when viewBrutto is off.
					if(flID.contains("`") || flID.contains("~")){
						textViewMark.setText("br");}
					else{
						textViewMark.setText(flID+"-br");}
				} else {
					priceReal = (priceR ==null) ? 9999999  : priceR.longValue();
					if(flID.contains("`") || flID.contains("~")){
						textViewMark.setText(" ");}
					else{
						textViewMark.setText(flID+" ");}
				}
				if(bruttoAll){
					if(flID.contains("`") || flID.contains("~")){
						textViewMark.setText("br");}
					else{
						textViewMark.setText(flID+"-br");}
				}

				// For a product in this order, the ordered total above the stock state turns the
				// row not-ok and anything else turns it ok; products not in the order stay
				// neutral.
				if(ammount.compareTo(BigDecimal.ZERO)>0){
					if(ordered>quantity){
						textViewOrderedQuantity.setTextColor(notokcolor);
						textViewQuantity.setTextColor(notokcolor);
						textViewName.setTextColor(notokcolor);
					} else {
						textViewOrderedQuantity.setTextColor(okcolor);
						textViewQuantity.setTextColor(okcolor);
						textViewName.setTextColor(okcolor);
					}} else {
						textViewOrderedQuantity.setTextColor(neutralcolor);
						textViewQuantity.setTextColor(neutralcolor);
						textViewName.setTextColor(neutralcolor);
					}


				textViewPrice.setTextColor(neutralcolor);

				// A reference price below the list price colors the reference ok. A reference
				// above the list price, but below 9999999, colors the reference ok and the list
				// price black. When the two are equal, the reference is black and the list price
				// neutral.
				if(price>priceReal) {
					textViewPriceR.setTextColor(okcolor);
				}else {
					textViewPriceR.setTextColor(blackcolor);
				}
				if(price<priceReal && priceReal <9999999) {
					textViewPriceR.setTextColor(okcolor);
					textViewPrice.setTextColor(blackcolor);
				}

				// The first character of par_prod overrides the name color chosen above. Letters
				// pick fixed Android colors and digits pick color0 to color9; each test compares
				// one character, so at most one applies.
				String par = cursor.getString(cursor.getColumnIndex("par_prod"));
				if (par != null && par.length() > 0) {
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("G")) {
					textViewName.setTextColor(Color.GREEN);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("Y")) {
					textViewName.setTextColor(Color.YELLOW);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("B")) {
					textViewName.setTextColor(Color.BLUE);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("C")) {
					textViewName.setTextColor(Color.CYAN);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("W")) {
					textViewName.setTextColor(Color.WHITE);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("M")) {
					textViewName.setTextColor(Color.MAGENTA);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("D")) {
					textViewName.setTextColor(Color.DKGRAY);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("R")) {
					textViewName.setTextColor(Color.RED);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("0")) {
					textViewName.setTextColor(color0);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("1")) {
					textViewName.setTextColor(color1);
				}if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("2")) {
					textViewName.setTextColor(color2);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("3")) {
					textViewName.setTextColor(color3);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("4")) {
					textViewName.setTextColor(color4);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("5")) {
					textViewName.setTextColor(color5);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("6")) {
					textViewName.setTextColor(color6);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("7")) {
					textViewName.setTextColor(color7);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("8")) {
					textViewName.setTextColor(color8);
				}
				if (cursor.getString(cursor.getColumnIndex("par_prod")).substring(0, 1)
						.equals("9")) {
					textViewName.setTextColor(color9);
				}
				}

				textViewName.setText(name);
				//sizes of font

				textViewName.setTextSize(size_sf2);
				// Longer names get more lines: over 30 characters 3 lines, over 60 4 lines, and
				// over 100 6 lines with the smaller font.
				if (name.length()>30)textViewName.setMaxLines(3);
				if (name.length()>60)textViewName.setMaxLines(4);
				if (name.length()>100){
					textViewName.setMaxLines(6);
					textViewName.setTextSize(size_sf1);}
				// Prices reach format2 as longs, the same scale the movePointRight(2) conversion
				// gives order prices below.
				textViewPrice.setText(Formatter.format2(price));
				textViewPriceR.setText(Formatter.format2(priceReal));
				// textViewMid holds the magasine id that showInfo parses later; for magasine 0 it
				// is still set but hidden.
				textViewMid.setText(idm);
				// Magasine 0 uses the overall ordered total, a row whose magasine matches the
				// order position's uses the per-magasine total, and any other magasine shows its
				// free stock and zero for this order. All values share a thousandths scale: stock
				// 10000, ordered 3000 and an order amount of 2.5 (2500) give 10000 - 3000 + 2500 =
				// 9500 before format3.
				if(idm.equals("0")){
					textViewQuantity.setText(Formatter.format3(quantity-ordered+ammount.movePointRight(3).longValue()).replace(".000", ""));
					textViewOrderedQuantity.setText(Formatter.format3(ammount.movePointRight(3).longValue()).replace(".000", ""));
					textViewMid.setVisibility(View.INVISIBLE);
				}

				else if(idm.equals(String.valueOf(magasineidm))){
					textViewQuantity.setText(Formatter.format3(quantity-orderedm+ammount.movePointRight(3).longValue()).replace(".000", ""));
					textViewOrderedQuantity.setText(Formatter.format3(ammount.movePointRight(3).longValue()).replace(".000", ""));

				} else {
					textViewQuantity.setText(Formatter.format3(quantity-orderedm).replace(".000", ""));
					textViewOrderedQuantity.setText(Formatter.format3(BigDecimal.ZERO.movePointRight(3).longValue()).replace(".000", ""));
				}
				// "only ordered" filter active: show the order position's own quantities and prices
				TextView  rViewC = (TextView) findViewById(R.id.textViewMarkerH);
				if (rViewC.getCurrentTextColor()==ViewHelper.hexColorToAndroid(PreferencesManager.INSTANCE.getacTxColor(EditProductsListActivity.this)))
				{
					textViewQuantity.setText(Formatter.format3(ammount.subtract(ammountP).movePointRight(3).longValue()).replace(".000", ""));
					textViewOrderedQuantity.setText(Formatter.format3(ammountP.movePointRight(3).longValue()).replace(".000", ""));
					textViewPrice.setText(Formatter.format2(CenaR.movePointRight(2).longValue()));
					textViewPriceR.setText(Formatter.format2(CenaP.movePointRight(2).longValue()));
					textViewPrice.setTextColor(neutralcolor);
					textViewPriceR.setTextColor(neutralcolor);}

			}
		};
		setListAdapter(myAdapter);
	}

	/**
	 * Divides and rounds to the nearest integer, halves up
	 *
	 * @param num a number to round
	 * @param divisor a divisor of round
	 * @return a rounded number
	 */
	public static long roundUp(long num, long divisor) {
		// Integer division truncates, so adding half the divisor does the rounding: roundUp(12345,
		// 100) = (12345 + 50) / 100 = 123, while 12350 gives 124.
		return (num + (divisor / 2)) / divisor;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs through Logger each time the activity starts.
		Logger.info("w11", this);
	}

	/**
	 * here promotions bonuses are checked
	 */
	@Override
	protected void onDestroy() 
	{
		// Opens its own helper and a readable database to list the bonus promotions used by this
		// order.
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(this);
		SQLiteDatabase db = myHelper.getReadableDatabase();
		// Selects type G promotions for this customer or for customer 0 whose ids appear as a
		// positive promo_id in this order's positions, joined with their condition types, one row
		// per promotion and type.
		Cursor cur = db.rawQuery("SELECT pp.id_promotion, pp.name, pc.type FROM promotions pp, promo_cond pc where (pp.id_customer="+mOrder.getCustomer().getInnerId()+" or pp.id_customer=0) and pp.type='G' and pp.id_promotion in(select promo_id from orders_positions where order_id="+String.valueOf(mOrder.getId())+" and promo_id>0 group by promo_id) and pp.id_promotion=pc.id_promotion GROUP BY pp.id_promotion, pp.name, pc.type" , null);
		// Each condition type W, I, R, G and Z has one string for met and one for unmet
		// promotions; the type is tested with contains, so one row can feed several groups.
		String promocjeWok="";
		String promocjeIok="";
		String promocjeRok="";
		String promocjeGok="";
		String promocjeZok="";
		String promocjeWnok="";
		String promocjeInok="";
		String promocjeRnok="";
		String promocjeGnok="";
		String promocjeZnok="";
		boolean ispromosp=false;
		if(cur.getCount()>0)
		{
			ispromosp=true;
			cur.moveToFirst();
			do
			{
				long prom=cur.getLong(0);
				String promn=cur.getString(1);
				String promt=cur.getString(2);
				if(promt.contains("W"))
				{
					// Each line is " OK " or " !! " followed by the promotion id and name, checked
					// by the matching Promotion method against the current order.
					if(Promotion.checkBonusW(mOrder, prom,EditProductsListActivity.this)) promocjeWok+=" OK "+String.valueOf(prom)+" "+promn+"\n";else promocjeWnok+=" !! "+String.valueOf(prom)+" "+promn+"\n";
				}
				if(promt.contains("I"))
				{
					if(Promotion.checkBonusI(mOrder, prom,EditProductsListActivity.this)) promocjeIok+=" OK "+String.valueOf(prom)+" "+promn+"\n";else promocjeInok+=" !! "+String.valueOf(prom)+" "+promn+"\n";
				}
				if(promt.contains("R"))
				{
					if(Promotion.checkBonusR(mOrder, prom, EditProductsListActivity.this)) promocjeRok+=" OK "+String.valueOf(prom)+" "+promn+"\n";else promocjeRnok+=" !! "+String.valueOf(prom)+" "+promn+"\n";
				}
				if(promt.contains("G"))
				{
					if(Promotion.checkBonusG(mOrder, prom,EditProductsListActivity.this)) promocjeGok+=" OK "+String.valueOf(prom)+" "+promn+"\n";else promocjeGnok+=" !! "+String.valueOf(prom)+" "+promn+"\n";
				}
				if(promt.contains("Z"))
				{
					if(Promotion.checkBonusZ(mOrder, prom, EditProductsListActivity.this)) promocjeZok+=" OK "+String.valueOf(prom)+" "+promn+"\n";else promocjeZnok+=" !! "+String.valueOf(prom)+" "+promn+"\n";
				}
			}while(cur.moveToNext());
		}
		cur.close();

		db.close();
		String info_promo="";
		// Met groups come first under one heading and unmet groups follow under another, each
		// group followed by a separator.
		if ((promocjeWok.length()>0) || (promocjeIok.length()>0) || (promocjeRok.length()>0) || (promocjeGok.length()>0) || (promocjeZok.length()>0))
		{
			info_promo=info_promo + "Spe\u0142ni\u0142e\u015b warunki promocji: \n";
			if(promocjeWok.length()>0) info_promo=info_promo + promocjeWok + " \n ";
			if(promocjeIok.length()>0) info_promo=info_promo + promocjeIok + " \n ";
			if(promocjeRok.length()>0) info_promo=info_promo + promocjeRok + " \n ";
			if(promocjeGok.length()>0) info_promo=info_promo + promocjeGok + " \n ";
			if(promocjeZok.length()>0) info_promo=info_promo + promocjeZok + " \n ";
		}
		if ((promocjeWnok.length()>0) || (promocjeInok.length()>0) || (promocjeRnok.length()>0) || (promocjeGnok.length()>0) || (promocjeZnok.length()>0))
		{
			info_promo=info_promo + "NIE SPE\u0141NI\u0141E\u015a warunk\u00f3w promocji: \n";
			if(promocjeWnok.length()>0) info_promo=info_promo + promocjeWnok + " \n ";
			if(promocjeInok.length()>0) info_promo=info_promo + promocjeInok + " \n ";
			if(promocjeRnok.length()>0) info_promo=info_promo + promocjeRnok + " \n ";
			if(promocjeGnok.length()>0) info_promo=info_promo + promocjeGnok + " \n ";
			if(promocjeZnok.length()>0) info_promo=info_promo + promocjeZnok + " \n ";
		}
		// The toast appears whenever the query returned any rows, even if every check added
		// nothing, and it is shown before super.onDestroy.
		if (ispromosp)Toast.makeText(this, info_promo, Toast.LENGTH_LONG ).show();
		super.onDestroy();
	}
}
