/*
 * Shows the sale positions of one ERP document as a sortable list. onCreate reads the document id
 * from the intent and builds a QueryManager on the positions URI with that id appended. It then
 * registers the projected columns and a top panel with four sorting pairs, restores saved
 * component state, and only then calls update. onChangeQuery receives a cursor and wraps it in a
 * CursorAdapter. The adapter turns the stored integer quantity and price into decimals and
 * computes a rounded line total for each row. Clicks and long clicks on rows do nothing here.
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
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.INVPOSITIONS;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewERPPosActivity extends SellDroidDictActivity<INVPOSITIONS.Columns> {

    /**
     * Quantity, unit price and line total of the row bound most recently; each bindView call
     * overwrites all three, so they never hold more than one row's values.
     */
    private BigDecimal quantity, priceReal, costWithoutTax;

    /**
     * Document id as a decimal string, used both as the URI path segment and as the selection
     * argument of the adapter's extra query; a missing extra gives "0".
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, since an Android theme only affects views inflated after
        // it is set.
        PreferencesManager.INSTANCE.setThemes(this);
        Intent mIntent = getIntent();
        // The long extra becomes text for the URI, e.g. 1542 gives "1542" and a query URI ending
        // in "/1542".
        id = Long.toString(mIntent.getLongExtra("com.galberio.selldroid.erp_id", 0));
        // The default ordering is by product name ascending until the user picks another strategy
        // in the top panel.
        super.onCreate(savedInstanceState, new QueryManager<>(Uri.withAppendedPath(INVPOSITIONS.CONTENT_URI, id),
                INVPOSITIONS.Columns.Strategies.NameAsc, this));
        setTitle("pozycje sprzeda\u017cy dokumentu " + mIntent.getStringExtra("com.galberio.selldroid.erp_invno"));
        // These are the columns the list cursor carries; bindView looks columns up by name, so any
        // column it reads must stay among them.
        myManager.addToProjection(INVPOSITIONS.Columns._ID);
        myManager.addToProjection(INVPOSITIONS.Columns.DOCDATE);
        myManager.addToProjection(INVPOSITIONS.Columns.INVOICENO);
        myManager.addToProjection(INVPOSITIONS.Columns.PRODUCTNAME);
        myManager.addToProjection(INVPOSITIONS.Columns.QUANTITY);
        myManager.addToProjection(INVPOSITIONS.Columns.PRICEREAL);
        myManager.addToProjection(INVPOSITIONS.Columns.PRICE);
        // The two header areas act as sort toggles, each paired by position with the image view
        // that shows its state.
        setTopPanel(new TopPanel(R.layout.sales_list_top, new int[] { R.id.relativeLayoutDocDate,R.id.relativeLayoutDocDateP },
                getStrategiesArrayList(),new int[] { R.id.imageViewDocDate,R.id.imageViewDocDateP }));
        ViewHelper.setFontSize(new int[] {R.id.textViewName}, "small_font2",this);
        ViewHelper.setFontSize(new int[] {R.id.textViewOrderedNum}, "small_font1",this);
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

            // Maps each position _id of this document to its raw quantity; it is filled once when
            // the adapter is built.
            private Map<Long, Long> payed = new HashMap<Long, Long>();

            {
                // Fetches all positions whose inv_id matches the document id. If there are none,
                // moveToFirst fails, isAfterLast is already true and the loop does not run.
                Cursor cur = getContentResolver().query(INVPOSITIONS.CONTENT_URI,
                        null, "inv_id = ?", new String[] { id }, null);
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
                // attachToRoot is false because the ListView adds the row itself; parent is still
                // passed so the layout params resolve.
                View mView = inflater.inflate(R.layout.sales_list_row, parent,
                        false);
                ViewHelper.setFontSize(new int[] {R.id.textViewQuantity,R.id.textViewOrderedQuantity, R.id.textViewPrice, R.id.textViewPriceTotal} ,
                        "small_font2", mView,ViewERPPosActivity.this);
                ViewHelper.setFontSize(new int[] {R.id.textViewName} , "small_font2", mView,ViewERPPosActivity.this);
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
                TextView tDatP = (TextView) view
                        .findViewById(R.id.textViewPrice);
                TextView tvd = (TextView) view
                        .findViewById(R.id.textViewPriceTotal);
                // Quantity is stored in thousandths, e.g. 2500 becomes 2.500.
                quantity = new BigDecimal(cursor.getLong(cursor
                        .getColumnIndex("quantity"))).movePointLeft(3);
                // Price is stored in hundredths, e.g. 1999 becomes 19.99.
                priceReal = new BigDecimal(cursor.getLong(cursor
                        .getColumnIndex("price_real"))).movePointLeft(2);
                // The raw product keeps five decimals and is rounded half up to cents: 2.500 ×
                // 19.99 = 49.97500 gives 49.98.
                costWithoutTax = quantity.multiply(priceReal).setScale(2,
                        BigDecimal.ROUND_HALF_UP);
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                tNum.setText(cursor.getString(cursor
                        .getColumnIndex("product_name")));
                // toPlainString keeps the decimal form and never switches to exponent notation.
                tNP.setText(quantity.toPlainString());
                // INVISIBLE rather than GONE keeps the column's width, so this row lines up with
                // the shared row layout.
                tDat.setVisibility(View.INVISIBLE);
                tDatP.setText(priceReal.toPlainString());
                tvd.setText(costWithoutTax.toPlainString());
                // The size is set again on every bind, because a recycled row may still carry the
                // smaller font from a long name.
                int size = (int) (PreferencesManager.INSTANCE.getFontSize("small_font2",ViewERPPosActivity.this));
                tNum.setTextSize(size);
                // The thresholds are applied in order, so the last one that matches wins: 45
                // characters allow 3 lines, 75 allow 4, and 120 allow 6 with the smaller font.
                if(tNum.length() > 30)
                    tNum.setMaxLines(3);
                if(tNum.length() > 60)
                    tNum.setMaxLines(4);
                if(tNum.length() > 100){
                    tNum.setMaxLines(6);
                    tNum.setTextSize((int) (PreferencesManager.INSTANCE.getFontSize("small_font1",ViewERPPosActivity.this)));
                }
            }
        };

        setListAdapter(mAdapter);
    }

    /**
     * Taps, info taps and long taps on a position have no action in this list.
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
     * Builds four pairs, each holding the same strategy twice: id ascending, id descending, name
     * ascending and name descending. The initial capacity of 4 matches that count.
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
