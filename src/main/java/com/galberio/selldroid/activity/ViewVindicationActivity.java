/*
 * Shows one customer's documents from the vindication data as a sortable list; the customer id
 * arrives as an intent extra. onCreate builds a QueryManager on the customer's vindication URI,
 * adds the projected columns and installs the sortable header, then calls update, which delivers a
 * cursor to onChangeQuery. Each new cursor gets a fresh adapter. That adapter first sums the
 * customer's payments made since local midnight, keyed by vindication id, and fills three summary
 * labels. Rows then show each document's remaining amount reduced by that sum, its dates and its
 * days overdue.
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
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.CUSTOMERS;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.PAYMENTS_T;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.VINDICATION;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ViewVindicationActivity extends SellDroidDictActivity<VINDICATION.Columns> {
    /**
     * Customer id as a decimal string, or "0" when the intent carries no id extra. It goes into
     * the content URI and is passed twice as a query argument for today's payment sums.
     */
    private String id;
    private TextView textViewPay1;
    private TextView textViewPay2;
    private TextView textViewPay3;
    private Customer mCustomer;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place before any layout is inflated.
        PreferencesManager.INSTANCE.setThemes(this);
        Intent mIntent = getIntent();
        id = Long.toString(mIntent.getLongExtra("com.galberio.selldroid.customer_id", 0));
        // The initial order is ascending by doc_date_p, and the query URI is
        // customers/<id>/vindication, for example customers/42/vindication.
        super.onCreate(savedInstanceState,
                new QueryManager<VINDICATION.Columns>(
                        Uri.withAppendedPath(CUSTOMERS.CONTENT_URI, id+"/vindication"),
                        VINDICATION.Columns.Strategies.DocDatePAsc, this));
        mCustomer = new Customer(mIntent.getLongExtra("com.galberio.selldroid.customer_id", 0), this);
        setTitle(mCustomer.getCustCode()+" "+mCustomer.getShortName());

        // bindView reads each of these five columns by name, so dropping one from the projection
        // breaks row binding.
        myManager.addToProjection(VINDICATION.Columns.ID);
        myManager.addToProjection(VINDICATION.Columns.DOCDATE);
        myManager.addToProjection(VINDICATION.Columns.DOCDATEP);
        myManager.addToProjection(VINDICATION.Columns.DOCNUM);
        myManager.addToProjection(VINDICATION.Columns.DOCNOTPAYED);
        // Header layout ids, strategy pairs and arrow image ids are matched by position: document
        // number, not-payed amount, document date, due date.
        setTopPanel(new TopPanel(R.layout.vindicationlist_top_panel,
                new int[]{R.id.relativeLayoutDocNum, R.id.relativeLayoutDocNotPayed, R.id.relativeLayoutDocDate, R.id.relativeLayoutDocDateP},
                getStrategiesArrayList(), new int[]{R.id.imageViewDocNum, R.id.imageViewDocNotPayed, R.id.imageViewDocDate, R.id.imageViewDocDateP}));
        ViewHelper.setFontSize(new int[]{R.id.textViewDocNumH, R.id.textViewDocNotPayedH, R.id.textViewDocDateH,
                R.id.textViewDocDatePH, R.id.textViewDelayH}, "big_font1", this);
        loadComponentsState(savedInstanceState);

        // Looked up before update so the adapter initializer, which writes the three payment
        // totals, finds these fields already assigned.
        textViewPay1 = (TextView) findViewById(R.id.textViewPay1);
        textViewPay2 = (TextView) findViewById(R.id.textViewPay2);
        textViewPay3 = (TextView) findViewById(R.id.textViewPay3);
        myManager.update();
    }


    @Override
    public void onChangeQuery(Cursor c) {
        CursorAdapter mAdapter = new CursorAdapter(this, c) {
            // Today's paid sum per vindication id, filled once when this adapter is built; a row
            // with no entry shows its stored amount unchanged.
            private Map<Long, Long> payed = new HashMap<Long, Long>();

            {
                // sums of today's payments per vindication of this customer
                Date d = new java.util.Date();
                // Zeroing hours, minutes and seconds gives local midnight; the leftover
                // milliseconds vanish in the division by 1000 below, so the bound is in whole
                // seconds like payment_date.
                d.setSeconds(0);
                d.setHours(0);
                d.setMinutes(0);

                // Matches payments of any vindication where this customer is either the customer
                // or the payer; each result row carries id_vindication and its summed cash.
                Cursor cur = getContentResolver()
                        .query(PAYMENTS_T.SUM_URI, null,
                                "id_vindication"
                                        + " IN (SELECT _id FROM vindication WHERE id_customer = ? OR id_payer = ?) and payment_date >= ?",
                                new String[]{id, id, Long.toString(d.getTime() / 1000)}, null);
                // An empty result leaves the map empty, because isAfterLast is already true after
                // moveToFirst.
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    payed.put(cur.getLong(cur.getColumnIndex("id_vindication")),
                            cur.getLong(cur.getColumnIndex("cash")));
                    cur.moveToNext();
                }
                cur.close();

                // These totals come from Customer rather than from the row cursor, and they are
                // rewritten whenever a new cursor arrives.
                textViewPay1.setText("Op\u0142acone dzisiaj: " +String.format("%.2f", mCustomer.getPayedToday(getBaseContext())));
                textViewPay2.setText("Op\u0142acone teraz: "+String.format("%.2f",mCustomer.getPayedNow(getBaseContext())));
                textViewPay3.setText("Niezap\u0142acone: "+String.format("%.2f",mCustomer.getNotPayed(getBaseContext())));

            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // Fonts are sized once per inflated row, and bindView is called right away so the
                // new row is filled before it is returned.
                View mView = LayoutInflater.from(context).inflate(R.layout.vindication_list_row, parent, false);
                ViewHelper.setFontSize(new int[]{R.id.textViewDocNum, R.id.textViewDocNotPayed, R.id.textViewDocDate,
                        R.id.textViewDocDateP, R.id.textViewDelay}, "small_font2", mView, ViewVindicationActivity.this);
                bindView(mView, context, cursor);
                return mView;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                TextView tNum = (TextView) view.findViewById(R.id.textViewDocNum);
                TextView tNP = (TextView) view.findViewById(R.id.textViewDocNotPayed);
                TextView tDat = (TextView) view.findViewById(R.id.textViewDocDate);
                TextView tDatP = (TextView) view.findViewById(R.id.textViewDocDateP);
                TextView tvd = (TextView) view.findViewById(R.id.textViewDelay);

                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");

                tNum.setText(cursor.getString(cursor.getColumnIndex("doc_num")));

                // Example: doc_not_payed 500 with 120 paid today for that _id shows 380.
                long notPayed = cursor.getLong(cursor.getColumnIndex("doc_not_payed"));
                if (payed.containsKey(id)) {
                    notPayed -= payed.get(id);
                }
                tNP.setText(Formatter.format2(notPayed));

                // Stored dates are Unix seconds, so they are scaled to milliseconds for Date.
                tDat.setText(sdf.format(new Date(cursor.getLong(
                        cursor.getColumnIndex("doc_date")) * 1000)));
                long datep = cursor.getLong(cursor.getColumnIndex("doc_date_p"));
                tDatP.setText(sdf.format(new Date(datep * 1000)));
                // Counts whole days past due by integer division: a due date 3.5 days ago gives
                // 302400 / 86400 = 3, shown in red. Less than a full day past, or a future due
                // date, gives 0 or below and leaves the cell blank.
                long days = (new java.util.Date().getTime() / 1000 - datep) / 86400;
                if (days > 0) {
                    tvd.setTextColor(0xFFFF0000);// red
                    tvd.setText(Long.toString(days));
                } else {
                    tvd.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(ViewVindicationActivity.this));
                    tvd.setText("");
                }
                // payment due date still in the future
                if (cursor.getLong(cursor.getColumnIndex("doc_date_p"))
                        > (new java.util.Date().getTime() / 1000)) {
                    tDatP.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(ViewVindicationActivity.this));
                } else {
                    // Reached once the due moment is now or past, so the due date turns red even
                    // while the delay cell is still blank because it needs a full day.
                    tDatP.setTextColor(0xFFFF0000);// red
                }
            }
        };
        // Replacing the adapter on each query change rebuilds the paid-today map and the summary
        // labels from scratch.
        setListAdapter(mAdapter);

    }

    @Override
    protected void showInfo(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void showInfoLong(AdapterView<?> parent, View view, int position,
                                long id) {

    }
    @Override
    protected void returnResult(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Each pair holds the ascending then the descending strategy for one header column, in the
     * same order as the header ids given to TopPanel.
     */
    private ArrayList<Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>> getStrategiesArrayList() {
        ArrayList<Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>> ret = new ArrayList<Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>>(4);

        ret.add(new Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>(VINDICATION.Columns.Strategies.DocNumAsc, VINDICATION.Columns.Strategies.DocNumDesc));

        ret.add(new Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>(VINDICATION.Columns.Strategies.DocNotPayedAsc, VINDICATION.Columns.Strategies.DocNotPayedDesc));

        ret.add(new Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>(VINDICATION.Columns.Strategies.DocDateAsc, VINDICATION.Columns.Strategies.DocDateDesc));

        ret.add(new Pair<SortingStrategy<VINDICATION.Columns>, SortingStrategy<VINDICATION.Columns>>(VINDICATION.Columns.Strategies.DocDatePAsc, VINDICATION.Columns.Strategies.DocDatePDesc));
        return ret;
    }

    @Override
    protected void onStart(){
        Logger.info("w26", this);
        super.onStart();
    }

}
