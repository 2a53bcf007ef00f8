/*
 * Shows the sale positions of one customer as a sortable list. The customer id from the intent
 * selects a QueryManager URI under the customer path ending in "/inv/positions", and the title
 * uses the customer's short name. onCreate registers the projection and a top panel with four
 * sorting pairs, restores saved state, and then calls update. The CursorAdapter built in
 * onChangeQuery turns the stored integer quantity and price into decimals and computes a rounded
 * line total. Each row also shows the invoice date as dd.MM.yyyy and the invoice number.
 */
package com.galberio.selldroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.INVPOSITIONS;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ViewSalesActivity extends SellDroidDictActivity<INVPOSITIONS.Columns> {

    /**
     * Quantity, unit price and line total of the row bound most recently; each bindView call
     * overwrites them.
     */
    private BigDecimal quantity, priceReal, costWithoutTax;

    /**
     * Customer id as a decimal string, used in the URI path and as a selection argument; a missing
     * extra gives "0".
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, since an Android theme only affects views inflated after
        // it is set.
        PreferencesManager.INSTANCE.setThemes(this);
        Intent mIntent = getIntent();
        id = Long.toString(mIntent.getLongExtra("com.galberio.selldroid.customer_id", 0));
        // The id is put between the customer base URI and "/inv/positions", e.g. customer 87 gives
        // ".../87/inv/positions".
        super.onCreate(savedInstanceState, new QueryManager<>(Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI,id +
                "/inv/positions"),
                INVPOSITIONS.Columns.Strategies.NameAsc, this));
        // A Customer is built from the same extra only to get the short name for the title.
        setTitle("lista sprzeda\u017cy " + new Customer(mIntent.getLongExtra("com.galberio.selldroid.customer_id", 0), this).getShortName());
        // bindView reads columns by name, so any column it reads must stay among these.
        myManager.addToProjection(INVPOSITIONS.Columns._ID);
        myManager.addToProjection(INVPOSITIONS.Columns.DOCDATE);
        myManager.addToProjection(INVPOSITIONS.Columns.INVOICENO);
        myManager.addToProjection(INVPOSITIONS.Columns.PRODUCTNAME);
        myManager.addToProjection(INVPOSITIONS.Columns.QUANTITY);
        myManager.addToProjection(INVPOSITIONS.Columns.PRICEREAL);
        myManager.addToProjection(INVPOSITIONS.Columns.PRICE);
        // Each header area is paired by position with the image view that shows its sort state.
        setTopPanel(new TopPanel(R.layout.sales_list_top, new int[] { R.id.relativeLayoutDocDate,R.id.relativeLayoutDocDateP },
                getStrategiesArrayList(),new int[] { R.id.imageViewDocDate,R.id.imageViewDocDateP }));
        ViewHelper.setFontSize(new int[] {R.id.textViewName}, "small_font2",this);
        ViewHelper.setFontSize(new int[] {R.id.textViewDocDateH}, "big_font1",this);
        ViewHelper.setFontSize(new int[] {R.id.textViewDocNumH, R.id.textViewDocNotPayedH, R.id.textViewDocDatePH, R.id.textViewDelayH},
                "small_font2",this);
        // State is loaded before update, so the first query already uses the restored settings.
        loadComponentsState(savedInstanceState);
        myManager.update();
    }

    @Override
    public void onChangeQuery(Cursor c) {
        CursorAdapter mAdapter = new CursorAdapter(this, c) {

            // Maps each of this customer's positions dated today to its raw quantity; it is filled
            // once when the adapter is built.
            private Map<Long, Long> payed = new HashMap<Long, Long>();

            {
                // Date is set to local midnight today. Milliseconds stay as they are, but dividing
                // by 1000 drops them, so the cutoff is midnight in seconds.
                Date d = new Date();
                d.setSeconds(0);
                d.setHours(0);
                d.setMinutes(0);
                // Selects this customer's positions whose inv_date, held in seconds, is at or
                // after that midnight. An empty result skips the loop, because isAfterLast is then
                // already true.
                Cursor cur = getContentResolver().query(INVPOSITIONS.CONTENT_URI,
                        null, "id_customer = ? and inv_date >= ?",
                        new String[] { id, Long.toString(d.getTime()/1000l) }, null);
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {
                    payed.put(cur.getLong(cur.getColumnIndex("_id")),
                            cur.getLong(cur.getColumnIndex("quantity")));
                    cur.moveToNext();
                }
                cur.close();
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // attachToRoot is false because the ListView adds the row itself.
                View mView = inflater.inflate(R.layout.sales_list_row, parent,
                        false);
                // Unlike the ERP list, this row also shows the invoice number, so that view gets a
                // font size too.
                ViewHelper.setFontSize(new int[] {R.id.textViewQuantity,R.id.textViewOrderedQuantity,R.id.textViewOrderedNum, R.id.textViewPrice, R.id.textViewPriceTotal} ,
                        "small_font2", mView,ViewSalesActivity.this);
                ViewHelper.setFontSize(new int[] {R.id.textViewName} , "small_font2", mView,ViewSalesActivity.this);
                // The new row is filled at once, so a freshly inflated view never shows empty
                // fields.
                bindView(mView, context, cursor);
                return mView;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                TextView tNum = (TextView) view
                        .findViewById(R.id.textViewName);
                TextView tNP = (TextView) view
                        .findViewById(R.id.textViewQuantity);
                TextView tDat = (TextView) view
                        .findViewById(R.id.textViewOrderedQuantity);
                TextView tNumD = (TextView) view
                        .findViewById(R.id.textViewOrderedNum);
                TextView tDatP = (TextView) view
                        .findViewById(R.id.textViewPrice);
                TextView tvd = (TextView) view
                        .findViewById(R.id.textViewPriceTotal);
                // Quantity is stored in thousandths, e.g. 1250 becomes 1.250.
                quantity = new BigDecimal(cursor.getLong(cursor
                        .getColumnIndex("quantity"))).movePointLeft(3);
                // Price is stored in hundredths, e.g. 800 becomes 8.00.
                priceReal = new BigDecimal(cursor.getLong(cursor
                        .getColumnIndex("price_real"))).movePointLeft(2);
                // The product is rounded half up to cents: 1.250 × 8.00 = 10.00000 gives 10.00,
                // and 0.333 × 1.50 = 0.49950 gives 0.50.
                costWithoutTax = quantity.multiply(priceReal).setScale(2,
                        BigDecimal.ROUND_HALF_UP);
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                tNum.setText(cursor.getString(cursor
                        .getColumnIndex("product_name")));
                tNP.setText(quantity.toPlainString());
                // inv_date is in seconds. getLong makes the multiplication by 1000 a long
                // operation, so it does not overflow an int before becoming Date milliseconds.
                tDat.setText(sdf.format(new Date(cursor.getLong(cursor
                        .getColumnIndex("inv_date")) * 1000)));
                // toPlainString avoids exponent notation for the price and the total.
                tDatP.setText(priceReal.toPlainString());
                tvd.setText(costWithoutTax.toPlainString());
                tNumD.setText(cursor.getString(cursor
                        .getColumnIndex("inv_no")));
                // The size is reset on every bind, because a recycled row may still carry the
                // smaller font from a long name.
                int size = (int) (PreferencesManager.INSTANCE.getFontSize("small_font2",ViewSalesActivity.this));
                tNum.setTextSize(size);
                // The thresholds run in order, so the last one that matches wins: over 30
                // characters allows 3 lines, over 60 allows 4, and over 100 allows 6 with the
                // smaller font.
                if(tNum.length() > 30)
                    tNum.setMaxLines(3);
                if(tNum.length() > 60)
                    tNum.setMaxLines(4);
                if(tNum.length() > 100){
                    tNum.setMaxLines(6);
                    tNum.setTextSize((int) (PreferencesManager.INSTANCE.getFontSize("small_font1",ViewSalesActivity.this)));
                }
            }
        };

        setListAdapter(mAdapter);
    }

    /**
     * Taps, info taps and long taps on a sale position have no action here.
     */
    @Override
    protected void returnResult(AdapterView<?> parent, View view,
                                int position, long rowId) {

    }

    @Override
    protected void showInfo(AdapterView<?> parent, View view, int position,
                            long rowId) {

    }

    @Override
    protected void showInfoLong(AdapterView<?> parent, View view, int position,
                            long rowId) {

    }

    /**
     * Builds four pairs, each holding the same strategy twice: id ascending and descending, then
     * name ascending and descending.
     */
    private ArrayList<Pair<SortingStrategy<INVPOSITIONS.Columns>, SortingStrategy<INVPOSITIONS.Columns>>> getStrategiesArrayList() {
        ArrayList<Pair<SortingStrategy<INVPOSITIONS.Columns>, SortingStrategy<INVPOSITIONS.Columns>>> ret = new ArrayList<Pair<SortingStrategy<INVPOSITIONS.Columns>, SortingStrategy<INVPOSITIONS.Columns>>>(
                4);
        ret.add(new Pair<SortingStrategy<INVPOSITIONS.Columns>, SortingStrategy<INVPOSITIONS.Columns>>(
                INVPOSITIONS.Columns.Strategies.IDAsc,
                INVPOSITIONS.Columns.Strategies.IDAsc));
        ret.add(new Pair<SortingStrategy<INVPOSITIONS.Columns>, SortingStrategy<INVPOSITIONS.Columns>>(
                INVPOSITIONS.Columns.Strategies.IDDesc,
                INVPOSITIONS.Columns.Strategies.IDDesc));
        ret.add(new Pair<SortingStrategy<INVPOSITIONS.Columns>, SortingStrategy<INVPOSITIONS.Columns>>(
                INVPOSITIONS.Columns.Strategies.NameAsc,
                INVPOSITIONS.Columns.Strategies.NameAsc));
        ret.add(new Pair<SortingStrategy<INVPOSITIONS.Columns>, SortingStrategy<INVPOSITIONS.Columns>>(
                INVPOSITIONS.Columns.Strategies.NameDesc,
                INVPOSITIONS.Columns.Strategies.NameDesc));
        return ret;
    }

    @Override
    protected void onStart() {
        // The log call comes before the base onStart.
        Logger.info("w26",this);
        super.onStart();
    }
}
