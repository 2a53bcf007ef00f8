/*
 * Shows the product catalogue filtered to products that the current order's customer bought in
 * sent orders within a chosen date range, and lets the user edit this order's quantity for any
 * listed product. The order comes in through the launching intent or saved state. Two date labels
 * open DatePickerDialogs, and each pick re-runs the product query through the shared QueryManager.
 * Each new cursor from that query gets a fresh CursorAdapter, which first loads two lookup maps:
 * current ordered amounts, and history sums for the range. Tapping a row opens
 * EditOrderPositionActivity. The edited position is merged back into mOrder, saved, republished as
 * this activity's result, and the list is requeried.
 */
package com.galberio.selldroid.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderPosition;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class ProductListHistoryActivity extends
        SellDroidDictActivity<SellDroidContentProvider.PRODUCTS.Columns> {

    /**
     * The order being edited, shared by the restrictor, the row binder and the editor round trip;
     * every change is written back with save() and handed to the caller through saveOrder().
     */
    private Order mOrder;

    /**
     * Request code for the position editor; the two codes below are not activity requests but
     * managed dialog ids passed to showDialog.
     */
    private static final int REQUEST_CODE_ORDER_POSITION_DETAILS = 11;
    private static final int REQUEST_CODE_EDIT_DATES = 117;
    private static final int REQUEST_CODE_EDIT_DATEE = 118;

    /**
     * Inclusive lower bound of the history range; it is mutated in place by the date listeners and
     * compared against order_date in whole seconds (getTime() / 1000).
     */
    private Date startDate;

    /**
     * Inclusive upper bound; on a fresh start it is today at 23:59:59, so orders from the rest of
     * today still fall inside the range.
     */
    private Date endDate;

    private TextView textViewDateS, textViewDateE;

    /**
     * Handles the start-date picker by changing only year, month and day, so startDate keeps its
     * time of day.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            // Date.setYear takes years since 1900, while the picker reports the full year; month
            // is zero-based in both APIs, so it is copied as is.
            startDate.setDate(1);
            startDate.setYear(year - 1900);
            startDate.setMonth(monthOfYear);
            startDate.setDate(dayOfMonth);
            // compareTo compares full timestamps, time of day included; when the new start lies
            // after the end, end's day, year and month are overwritten with start's, and end keeps
            // its own time of day.
            if (startDate.compareTo(endDate) > 0) {
                endDate.setDate(1);
                endDate.setYear(startDate.getYear());
                endDate.setMonth(startDate.getMonth());
                endDate.setDate(startDate.getDate());
            }
            // Refreshes the two labels and re-runs the query with the new range.
            updateComponents();
        }
    };

    /**
     * Mirror of the start listener for the end picker: if the new end lands before the start, the
     * start is pulled onto the end's calendar day, keeping start's own time of day.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            endDate.setDate(1);
            endDate.setYear(year - 1900);
            endDate.setMonth(monthOfYear);
            endDate.setDate(dayOfMonth);
            if (startDate.compareTo(endDate) > 0) {
                startDate.setDate(1);
                startDate.setYear(endDate.getYear());
                startDate.setMonth(endDate.getMonth());
                startDate.setDate(endDate.getDate());
            }
            updateComponents();
        }
    };

    /**
     * Name of the price column chosen from the customer's price group in onCreate; bindView uses
     * it to find the price in each cursor row, so it must be set before the first query result
     * arrives.
     */
    private String colName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Themes are applied first, before the base class builds any views.
        PreferencesManager.INSTANCE.setThemes(this);
        // The base activity receives a QueryManager over PRODUCTS, sorted by name ascending by
        // default; query results arrive in onChangeQuery below.
        super.onCreate(savedInstanceState,
                new QueryManager<SellDroidContentProvider.PRODUCTS.Columns>(
                        SellDroidContentProvider.PRODUCTS.CONTENT_URI,
                        SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameAsc,
                        this));

        // PRICE1 is only a placeholder here; it is removed again after the order is known and
        // replaced by the customer's price column.
        myManager
                .addToProjection(SellDroidContentProvider.PRODUCTS.Columns.NAME)
                .addToProjection(SellDroidContentProvider.PRODUCTS.Columns._ID)
                .addToProjection(
                        SellDroidContentProvider.PRODUCTS.Columns.STATE)
                .addToProjection(
                        SellDroidContentProvider.PRODUCTS.Columns.PRICE1);

        setBottomPanel(R.layout.products_history_bottompanel);

        // Header layouts, sort strategy pairs and arrow images are matched by index: the name
        // header goes with the name pair, and the price header with the Price1 pair from
        // getTopPanelStrategies.
        setTopPanel(new SellDroidDictActivity.TopPanel(
                R.layout.articleslist_top_panel, new int[] {
                        R.id.relativeLayoutName, R.id.relativeLayoutPrice }, // header ids
                this.getTopPanelStrategies(), // strategies
                new int[] { R.id.imageViewName, R.id.imageViewPrice }));

        ViewHelper.setFontSize(
                new int[] { R.id.textViewNameH, R.id.textViewQuantityH,
                        R.id.textViewPriceH, R.id.textViewMarkerH },
                "big_font1", this);
        ViewHelper.setFontSize(new int[] { R.id.textViewStartDay,
                R.id.textViewEndDay }, "big_font2", this);
        ViewHelper.setBorderColor(new int[]{R.id.border1, R.id.border2,R.id.border3}, this);
        ViewHelper.setBgColorNormal(new int[] { R.id.textViewMarkerH,
                R.id.textViewStartDay, R.id.textViewEndDay }, this);
        ViewHelper.setTextColorNormal(new int[] { R.id.textViewMarkerH,
                R.id.textViewStartDay, R.id.textViewEndDay }, this);

        // A null bundle means a fresh launch, so the order comes from the intent and a default
        // range is built; otherwise everything is restored from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            mOrder = Order.fromBundle(getIntent().getBundleExtra(
                    "com.galberio.selldroid.order"), this);
            startDate = new Date();
            long history = PreferencesManager.INSTANCE
                    .getHistory(this);
            // Steps back the configured number of history days in milliseconds, computed as a
            // long; for example, 7 days gives 7 * 86,400,000 = 604,800,000 ms before now.
            startDate = new Date(
                    startDate.getTime()
                            - (history * 24 * 60 * 60 * 1000l));
            // Truncates the start to local midnight, so the first day of the range is counted in
            // full.
            startDate.setHours(0);
            startDate.setMinutes(0);
            startDate.setSeconds(0);
            endDate = new Date();
            endDate.setHours(23);
            endDate.setMinutes(59);
            endDate.setSeconds(59);
        } else {
            mOrder = Order.fromBundle(savedInstanceState
                    .getBundle("com.galberio.selldroid.order"), this);
            // Dates were saved as epoch milliseconds, which keeps the picked time of day as well.
            startDate = new Date(
                    savedInstanceState.getLong("com.galberio.selldroid.dates"));
            endDate = new Date(
                    savedInstanceState.getLong("com.galberio.selldroid.datee"));
        }

        textViewDateS = (TextView) findViewById(R.id.textViewStartDay);
        textViewDateE = (TextView) findViewById(R.id.textViewEndDay);

        // showDialog creates each date dialog once through onCreateDialog, then calls
        // onPrepareDialog before every display.
        textViewDateS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(REQUEST_CODE_EDIT_DATES);
            }
        });

        textViewDateE.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(REQUEST_CODE_EDIT_DATEE);
            }
        });

        ViewHelper.setFontSize(
                new int[] { R.id.editTextNameLike,
                        R.id.spinnerFilterGroup1,R.id.spinnerFilterGroup2,
                        R.id.spinnerFilterGroup3,
                        R.id.spinnerFilterMagaz},
                "big_font1", this);

        // The result is set right away, so the caller gets the order back even if the user leaves
        // without editing anything.
        saveOrder();

        myManager
                .removeFromProjection(SellDroidContentProvider.PRODUCTS.Columns.PRICE1);

        // Price group 1 selects PRICE1 and group 2 selects PRICE2; every other value, zero and
        // negatives included, falls through to PRICE3. For example, group 2 adds PRICE2 and sets
        // colName to its column name.
        switch (mOrder.getCustomer().getPriceGroup()) {
        case 1:
            myManager
                    .addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PRICE1);
            this.colName = SellDroidContentProvider.PRODUCTS.Columns.PRICE1
                    .getName();
            break;
        case 2:
            myManager
                    .addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PRICE2);
            this.colName = SellDroidContentProvider.PRODUCTS.Columns.PRICE2
                    .getName();
            break;
        default:
            myManager
                    .addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PRICE3);
            this.colName = SellDroidContentProvider.PRODUCTS.Columns.PRICE3
                    .getName();
            break;
        }

        final TextView rView = (TextView) findViewById(R.id.textViewMarkerH);

        // Registers a toggle, stored under the key "com.galberio.selldroid.only_ordered" and clicked
        // through linearLayoutMarker, that limits the list to products already in this order. Its
        // ExtraAction recolours the marker header, and bindView later reads that colour to choose
        // what each row shows.
        this.registerComponent(new SellDroidDictActivity.IdRestrictor(
                "com.galberio.selldroid.only_ordered", R.id.linearLayoutMarker,
                new QueryManager.IdsRestrictor() {

                    @Override
                    public String getString() {
                        // The id set is read on every query build, so positions added or cleared
                        // in changeOrderPosition take effect on the next update.
                        Set<Long> mids = mOrder.getIds();
                        if (mids.isEmpty()) {
                            // An empty order would produce "_id IN ()", which is not valid SQL, so
                            // an always-false condition is returned and the list shows no rows.
                            return "1=2";
                        }
                        // Builds a comma-separated id list; for example, ids 3 and 7 give "_id IN
                        // (3, 7)", in the set's iteration order.
                        StringBuilder builder = new StringBuilder();
                        builder.append("_id IN (");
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
                }, new SellDroidDictActivity.ExtraAction() {

                    @Override
                    public void action(boolean selected) {
                        // The header text colour is the only record of whether the filter is on;
                        // bindView compares against activeTxColor, so both places must use the
                        // same colour resource.
                        if (selected) {
                            rView.setTextColor(getResources().getColor(
                                    R.color.activeTxColor));
                        } else {
                            rView.setTextColor(getResources().getColor(
                                    R.color.componentTxColor));
                        }
                    }
                }));
        // Restores the registered toggle's state after registration. updateComponents then sets
        // the date labels and the range filter and runs the first query.
        this.loadComponentsState(savedInstanceState);
        updateComponents();

    }

    /**
     * On a row tap, opens the editor with this order's existing position for the product, or a new
     * one built from the preference defaults and the customer's discount and document type.
     */
    @Override
    protected void showInfo(AdapterView<?> parent, View view, int position,
            long id) {

        Intent mIntent = new Intent(this, EditOrderPositionActivity.class);
        TextView clickedTextView = (TextView) view
                .findViewById(R.id.textViewMid);
        Integer.parseInt(clickedTextView.getText().toString());

        OrderPosition op = mOrder.getOrderPosition(id);
        if (op == null) {
            op = new OrderPosition(id,
                    PreferencesManager.INSTANCE
                            .getDefaultQuantity(this),
                    PreferencesManager.INSTANCE
                            .getDefaultQuantityP(this),
                    PreferencesManager.INSTANCE.getPricePromo(this),
                    mOrder.getCustomerDiscount(), mOrder.getCustomer(),
                    mOrder.getDocumentType(), this, 0);
        }

        Bundle mPos = op.toBundle();
        mIntent.putExtra("com.galberio.selldroid.position", mPos);
        mIntent.putExtra("com.galberio.selldroid.customer_id", mOrder.getCustomer()
                .getId());
        // The list position goes to the editor and is read back from its result extras, so the
        // list can scroll back to the edited row.
        mIntent.putExtra("com.galberio.selldroid.listview.pos", position);
        this.startActivityForResult(mIntent, REQUEST_CODE_ORDER_POSITION_DETAILS);
        // Passing 0 for both animations switches off the activity transition.
        overridePendingTransition(0, 0);

    }

    @Override
    protected void showInfoLong(AdapterView<?> parent, View view,
            int position, long id) {

    }

    @Override
    protected void returnResult(AdapterView<?> parent, View view,
            int position, long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only the editor's result is handled here; every result, handled or not, is still passed
        // on to the base class.
        switch (requestCode) {
        case REQUEST_CODE_ORDER_POSITION_DETAILS:
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                changeOrderPosition(OrderPosition.fromBundle(extras, this));
                // The requery in changeOrderPosition may change the row count, so the returned
                // position is checked against the current count before setSelection.
                if ((extras.getInt("com.galberio.selldroid.listview.pos") >= 0)
                        && (getListView().getCount() > extras
                                .getInt("com.galberio.selldroid.listview.pos"))) {
                    getListView().setSelection(
                            extras.getInt("com.galberio.selldroid.listview.pos"));
                }
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Merges an edited position into the order: when both regular and promo quantities are zero,
     * the product is removed; otherwise the position is stored and logged. Then the order is
     * persisted, the result intent is rebuilt and the list is requeried. For example, quantity 0
     * with quantityP 2 keeps the position.
     */
    private void changeOrderPosition(OrderPosition position) {
        // compareTo is used instead of equals because BigDecimal.equals depends on scale; 0.00 and
        // 0 are both treated as zero here.
        if ((position.getQuantity().compareTo(BigDecimal.ZERO) == 0)
                && (position.getQuantityP().compareTo(BigDecimal.ZERO) == 0)) {
            mOrder.clearOrderPosition(position.getProduct().getInnerId());
        } else {
            mOrder.setOrderPositionAndLog(position, this);
        }
        // save must run before saveOrder and update, so the returned bundle and the requeried rows
        // both reflect the stored change.
        mOrder.save(this);
        saveOrder();
        myManager.update();
    }

    /**
     * Each call replaces the pending result, so the caller receives the order as it stood after
     * the last change.
     */
    private void saveOrder() {
        Intent mIntent = new Intent();
        mIntent.putExtra("com.galberio.selldroid.order", mOrder.toBundle(this));
        setResult(RESULT_OK, mIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putLong("com.galberio.selldroid.dates", startDate.getTime());
        outState.putLong("com.galberio.selldroid.datee", endDate.getTime());
        outState.putBundle("com.galberio.selldroid.order", mOrder.toBundle(this));
    }

    /**
     * Builds a new adapter for each result cursor; the adapter's initializer reloads both lookup
     * maps, so ordered amounts and history sums are fresh after every update.
     */
    @Override
    public void onChangeQuery(Cursor cursor) {
        CursorAdapter myAdapter = new CursorAdapter(this, cursor) {

            private final int okcolor = getResources().getColor(
                    R.color.okColor), notokcolor = getResources().getColor(
                    R.color.notOkColor), neutralcolor = getResources().getColor(
                    R.color.neutralColor), activetxcolor = getResources()
                    .getColor(R.color.activeTxColor);

            // Maps product id to the "ordered" value served by the provider's PRODUCTS/"ordered"
            // path; products missing from it count as 0 in bindView.
            HashMap<Long, Long> orderedMap = new HashMap<Long, Long>();
            // Maps product id to the summed quantity plus quantity_promo over this customer's sent
            // orders whose order_date, in seconds, falls inside the current range.
            HashMap<Long, Long> sumorderedMap;

            {

                Cursor mCur = getContentResolver()
                        .query(
                                Uri.withAppendedPath(
                                        SellDroidContentProvider.PRODUCTS.CONTENT_URI,
                                        "ordered"), null, null, null, null);
                // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop body
                // never runs.
                mCur.moveToFirst();
                while (!mCur.isAfterLast()) {
                    orderedMap
                            .put(mCur.getLong(mCur
                                    .getColumnIndex("id_product")),
                                    mCur.getLong(mCur.getColumnIndex("ordered")));
                    mCur.moveToNext();
                }
                mCur.close();

                sumorderedMap = new HashMap<Long, Long>();
                SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(
                        ProductListHistoryActivity.this);

                SQLiteDatabase db = myHelper.getReadableDatabase();
                // Range bounds are inlined as epoch seconds, and the customer id is inserted as an
                // escaped SQL string literal. Only headers with sent != 0 are counted, and rows
                // are grouped per product.
                Cursor cur = db
                        .rawQuery(
                                "SELECT id_product, sum(quantity+quantity_promo) as sumordered FROM orders_positions WHERE order_id IN (SELECT _id FROM orders_headers WHERE order_date <= "
                                        + endDate.getTime()
                                        / 1000
                                        + " AND order_date >= "
                                        + startDate.getTime()
                                        / 1000
                                        + " AND sent!=0 AND customer_id = "
                                        + DatabaseUtils.sqlEscapeString(String.valueOf(mOrder.getCustomer().getId()))
                                        + ") GROUP BY id_product",
                                null);
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        sumorderedMap
                                .put(cur.getLong(cur
                                        .getColumnIndex("id_product")),
                                        cur.getLong(cur
                                                .getColumnIndex("sumordered")));
                        cur.moveToNext();
                    }
                }

                cur.close();
                db.close();
            }

            // Fonts are set once per inflated row; recycled rows keep them, so bindView does not
            // repeat this.
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {

                View mView = LayoutInflater.from(context).inflate(
                        R.layout.product_history_row, parent, false);
                ViewHelper.setFontSize(new int[] { R.id.textViewName,
                        R.id.textViewPriceTotal, R.id.textViewQuantity,
                        R.id.textViewOrderedQuantity, R.id.textViewPrice,
                        R.id.textViewMark }, "small_font2", mView,
                        ProductListHistoryActivity.this);
                ViewHelper.setFontSize(new int[] { R.id.textViewMid },
                        "small_font1", mView,
                        ProductListHistoryActivity.this);
                bindView(mView, context, cursor);

                return mView;
            }

            // Fills one row, which has two display modes: by default it shows stock after
            // ordering, this order's amount, unit price and the history sum; with the only-ordered
            // toggle on it shows the order's regular and promo quantities and its two prices.
            @Override
            public void bindView(View view, Context context, Cursor cursor) {

                final int idCol = cursor.getColumnIndex("_id");
                final int nameCol = cursor.getColumnIndex("name");
                final int quantityCol = cursor.getColumnIndex("state");
                final int priceCol = cursor.getColumnIndex(colName);
                final int magazCol = cursor.getColumnIndex("magasine_id");
                BigDecimal ammount, ammountQp, CenaR, CenaP;
                Long id = cursor.getLong(idCol);

                final String name = cursor.getString(nameCol);
                final long quantity = cursor.getLong(quantityCol);
                final long price = cursor.getLong(priceCol);

                // ammount is this order's total quantity for the product, regular plus promo; it
                // and the promo quantity and the two prices all fall back to zero when the product
                // is not in the order.
                if (mOrder.getOrderPosition(id) == null) {

                    ammount = BigDecimal.ZERO;
                } else {
                    ammount = mOrder.getOrderPosition(id).getQuantity()
                            .add(mOrder.getOrderPosition(id).getQuantityP());
                }

                if (mOrder.getOrderPosition(id) == null) {
                    ammountQp = BigDecimal.ZERO;
                } else {
                    ammountQp = mOrder.getOrderPosition(id).getQuantityP();
                }

                if (mOrder.getOrderPosition(id) == null) {
                    CenaR = BigDecimal.ZERO;
                } else {
                    CenaR = mOrder.getOrderPosition(id).getPriceReal();
                }

                if (mOrder.getOrderPosition(id) == null) {
                    CenaP = BigDecimal.ZERO;
                } else {
                    CenaP = mOrder.getOrderPosition(id).getPriceP();
                }

                // A product missing from orderedMap is treated as ordered 0.
                Long ord = (Long) orderedMap.get(id);
                long sumordered = 0;

                if (ord == null) {
                    ord = 0l;
                }
                TextView textViewName = (TextView) view
                        .findViewById(R.id.textViewName),

                textViewQuantity = (TextView) view
                        .findViewById(R.id.textViewQuantity),

                textViewPrice = (TextView) view.findViewById(R.id.textViewPrice),

                textViewPriceTotal = (TextView) view
                        .findViewById(R.id.textViewPriceTotal),

                textViewOrderedQuantity = (TextView) view
                        .findViewById(R.id.textViewOrderedQuantity),

                textViewMid = (TextView) view.findViewById(R.id.textViewMid),
                        textViewMark = (TextView) view
                .findViewById(R.id.textViewMark);

                Long sumord = (Long) sumorderedMap.get(id);
                if (sumord != null) {
                    sumordered = sumord;
                }

                textViewPriceTotal.setTextColor(activetxcolor);

                textViewMid.setVisibility(View.GONE);
                textViewMark.setVisibility(View.GONE);

                // Rows in this order are red-or-green: notOkColor when the provider's ordered
                // amount exceeds stock (for example, state 5 and ordered 8), okColor otherwise;
                // rows not in the order stay neutral.
                if (ammount.compareTo(BigDecimal.ZERO) > 0) {
                    if (ord > quantity) {
                        textViewOrderedQuantity.setTextColor(notokcolor);
                        textViewQuantity.setTextColor(notokcolor);
                        textViewPrice.setTextColor(notokcolor);
                        textViewName.setTextColor(notokcolor);
                    } else {
                        textViewOrderedQuantity.setTextColor(okcolor);
                        textViewQuantity.setTextColor(okcolor);
                        textViewPrice.setTextColor(okcolor);
                        textViewName.setTextColor(okcolor);
                    }
                } else {
                    textViewOrderedQuantity.setTextColor(neutralcolor);
                    textViewQuantity.setTextColor(neutralcolor);
                    textViewPrice.setTextColor(neutralcolor);
                    textViewName.setTextColor(neutralcolor);
                }

                textViewName.setText(name);
                // Stock after ordering is state minus ordered plus this order's amount, with the
                // BigDecimal moved three places so it matches the long values. For example, 5000 -
                // 2000 + 1.5 moved to 1500 gives 4500. A trailing ".000" is stripped so whole
                // quantities show without decimals.
                textViewQuantity.setText(Formatter.format3(
                        quantity - ord
                                + ammount.movePointRight(3).longValue())
                        .replace(".000", ""));
                textViewPrice.setText(Formatter.format2(price));
                textViewOrderedQuantity.setText(Formatter.format3(
                        ammount.movePointRight(3).longValue()).replace(".000",
                        ""));
                // In the default mode the last column shows the history sum, not a price.
                textViewPriceTotal.setText(Formatter.format2(sumordered));

                String idm = "0";
                if (idm.equals("0")) {
                    textViewMid.setVisibility(View.INVISIBLE);
                }
                textViewMid.setText(idm);

                // "only ordered" filter active: show the order's own quantities and prices
                final TextView rViewC = (TextView) findViewById(R.id.textViewMarkerH);
                // Only-ordered mode, detected through the header colour set by the ExtraAction.
                // For example, quantity 3 plus promo 1 gives ammount 4, shown as 4 - 1 = 3 and
                // promo 1.
                if (rViewC.getCurrentTextColor() == getResources().getColor(
                        R.color.activeTxColor)) {
                    textViewQuantity.setText(Formatter.format3(
                            ammount.subtract(ammountQp).movePointRight(3)
                                    .longValue()).replace(".000", ""));
                    textViewOrderedQuantity.setText(Formatter.format3(
                            ammountQp.movePointRight(3).longValue()).replace(
                            ".000", ""));

                    // Prices move two places right for format2; for example, 12.34 becomes 1234.
                    // Both price columns are then drawn neutral, overriding the colours set above.
                    textViewPrice.setText(Formatter.format2(CenaR
                            .movePointRight(2).longValue()));
                    textViewPriceTotal.setText(Formatter.format2(CenaP
                            .movePointRight(2).longValue()));

                    textViewPrice.setTextColor(neutralcolor);
                    textViewPriceTotal.setTextColor(neutralcolor);
                }

            }

        };

        // Replaces the previous adapter; each call builds a new one along with its maps.
        this.setListAdapter(myAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("w30", this);
    }

    /**
     * Each pair holds the ascending and descending strategy for one header, in the same order as
     * the header ids given to the top panel; the list is sized for three pairs but holds two.
     */
    private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>> getTopPanelStrategies() {
        ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>> ret = new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>>(
                3);
        ret.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(
                SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameAsc,
                SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameDesc));
        ret.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(
                SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Asc,
                SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Desc));
        return ret;
    }

    /**
     * Writes the "od"/"do" labels in dd-MM-yyyy and gives the manager a product restriction under
     * the key 9283: products found in this customer's sent orders within the range. It then
     * re-runs the query, which produces a new adapter and fresh maps.
     */
    private void updateComponents() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        textViewDateS.setText("od " + sdf.format(startDate));
        textViewDateE.setText("do " + sdf.format(endDate));
        myManager
                .setOther(
                        9283,
                        "products.id in (SELECT product_id FROM orders_positions WHERE order_id IN (SELECT _id FROM orders_headers WHERE order_date <= "
                                + endDate.getTime()
                                / 1000
                                + " AND order_date >= "
                                + startDate.getTime()
                                / 1000
                                + " AND sent!=0 AND customer_id = "
                                + DatabaseUtils.sqlEscapeString(String.valueOf(mOrder.getCustomer().getId()))
                                + "))");
        myManager.update();
    }

    /**
     * Managed dialogs are reused after their first creation, so the pickers are moved to the
     * current dates here before every display.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {

            case REQUEST_CODE_EDIT_DATES:
                DatePickerDialog dpds = (DatePickerDialog) dialog;
                dpds.updateDate(startDate.getYear() + 1900,
                        startDate.getMonth(), startDate.getDate());
                break;
            case REQUEST_CODE_EDIT_DATEE:
                DatePickerDialog dpde = (DatePickerDialog) dialog;
                dpde.updateDate(endDate.getYear() + 1900,
                        endDate.getMonth(), endDate.getDate());
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * Called only the first time each dialog id is shown; the initial date given here is replaced
     * by onPrepareDialog before the dialog appears.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case REQUEST_CODE_EDIT_DATES:
                return new DatePickerDialog(this, mDateSetListener,
                        startDate.getYear() + 1900, startDate.getMonth(),
                        startDate.getDate());
            case REQUEST_CODE_EDIT_DATEE:
                return new DatePickerDialog(this, mDateSetListener2,
                        startDate.getYear() + 1900, startDate.getMonth(),
                        startDate.getDate());

            default:
                return super.onCreateDialog(id);
        }
    }

}
