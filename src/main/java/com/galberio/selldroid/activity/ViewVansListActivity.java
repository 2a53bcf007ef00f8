/*
 * Lists the vans from the VANS content provider through a QueryManager driven by sorting
 * strategies and a name-filter editor. For every row it queries that van's summary for the current
 * day and shows loaded weight and volume, both as totals and as a percentage of the van's
 * capacity. Either figure turns red above 80 percent. onCreate restores the view mode, builds the
 * filter editor and top panel, restores component state, and then runs the query. The query's
 * cursor is wrapped in a new adapter in onChangeQuery. Tapping a row finishes the activity with
 * RESULT_OK and the row id.
 */
package com.galberio.selldroid.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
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
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SellDroidRounder;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.ViewHelper;

import java.util.ArrayList;
import java.util.Date;

public class ViewVansListActivity extends SellDroidDictActivity<SellDroidContentProvider.VANS.Columns> {

    /**
     * NUMBER_VIEW is the only mode setActivityMode accepts; any other value, NIP_VIEW included,
     * makes it throw.
     */
    public final static int NUMBER_VIEW = 1;
    public final static int NIP_VIEW = 2;

    public static int MODE_NORMAL = 0;
    public static int MODE_SURVEY_CUSTOMER_CHOOSE = 100;

    public static int RESULT_CHOOSE = 100;
    private int requestedView;

    private CursorAdapter myAdapter;

    private LikeTextEditor mEditor;
    private long id_customer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the layouts inflated afterwards pick it
        // up.
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.VANS.Columns>(SellDroidContentProvider.VANS.CONTENT_URI, SellDroidContentProvider.VANS.Columns.Strategies.IDAsc, this));
        id_customer = this.getIntent().getLongExtra("com.galberio.selldroid.id_customer", -1);
        setTitle(PreferencesManager.INSTANCE.getVanText(this) + " wybór");

        setBottomPanel(R.layout.vanslist_bottom_panel);

        // A saved mode takes precedence over the intent extra, so rotation keeps the view chosen
        // earlier; both default to NUMBER_VIEW.
        if (savedInstanceState != null) {
            requestedView = savedInstanceState.getInt("com.galberio.selldroid.requestedView", NUMBER_VIEW); // TODO const + widok jako strategia w Query
        } else {
            requestedView = this.getIntent().getIntExtra("com.galberio.selldroid.requestedView", NUMBER_VIEW);
        }
        // The editor is created before setActivityMode because that method calls
        // onSortingStrategyChanged, which can call into `mEditor`.
        mEditor = new LikeTextEditor("com.galberio.selldroid.like_name", SellDroidContentProvider.VANS.Columns.ID, R.id.editTextNameLike);
        ViewHelper.setFontSize(new int[] {R.id.editTextNameLike,R.id.spinnerFilterCity,
                R.id.radioButtonNaz,R.id.radioButtonNip,R.id.radioButtonNum}, "big_font1",this);
        setActivityMode(requestedView);
        registerComponent(mEditor);

        // Component state is restored after the editor is registered, and the query runs only
        // after that, so the first load uses restored filter values.
        loadComponentsState(savedInstanceState);

        myManager.update();
    }


    @Override
    public void onChangeQuery(Cursor cur) {
        // A fresh adapter is built for every new cursor, and the row layout is fixed per adapter
        // from the mode current at that moment.
        myAdapter = new CursorAdapter(this, cur) {
            final int layout = requestedView == NUMBER_VIEW ? R.layout.vanslist_num_row : R.layout.customerslist_nip_row;

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
            	LayoutInflater mInflater = LayoutInflater.from(context);
                View mView= mInflater.inflate(layout, parent, false);
                ViewHelper.setFontSize(new int[] {R.id.textViewName,R.id.textViewW1,
                		R.id.textViewV1,R.id.textViewW2, R.id.textViewV2,R.id.textViewNum,
                        R.id.textViewType}, "small_font2",mView, ViewVansListActivity.this);
                // The new row is filled at once so its views already hold this cursor row's data
                // when it is returned.
                bindView(mView, context, cursor);
                return mView;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                TextView tvid = (TextView) view.findViewById(R.id.textViewNum);
                TextView tvtype = (TextView) view.findViewById(R.id.textViewType);
                TextView tvsn = (TextView) view.findViewById(R.id.textViewName);
                TextView tvw1 = (TextView) view.findViewById(R.id.textViewW1);
                TextView tvv1 = (TextView) view.findViewById(R.id.textViewV1);
                TextView tvw2 = (TextView) view.findViewById(R.id.textViewW2);
                TextView tvv2 = (TextView) view.findViewById(R.id.textViewV2);
                tvid.setText(cursor.getString(cursor.getColumnIndex("id")));
                tvtype.setText(cursor.getString(cursor.getColumnIndex("priority")));
                tvsn.setText(cursor.getString(cursor.getColumnIndex("van_name")));
                String idvana = cursor.getString(cursor.getColumnIndex("_id"));
                Float Pweight;
                Float Pvolume;
                String Sweight;
                String Svolume;

//	            LiczProcent
                        Date startDate = new Date();
                        startDate.setHours(0);
                        startDate.setMinutes(0);
                        startDate.setSeconds(0);
                        Date endDate = new Date();
                        endDate.setHours(23);
                        endDate.setMinutes(59);
                        endDate.setSeconds(59);
                        String start = Long.toString(startDate.getTime() / 1000);
                        String end = Long.toString(endDate.getTime() / 1000);

                        // The van's `_id` and the two bounds are passed as selection arguments;
                        // the first summary row supplies the summed weight and volume.
                        Cursor cur = getContentResolver().query(Uri.withAppendedPath (SellDroidContentProvider.CONTENT_URI, "van/summary"), null, null, new String[]{idvana, start, end}, null);
                        cur.moveToFirst();
                        long Lweight = cur.getLong(cur.getColumnIndex("weight")) / 1;
                        long Lvolume = cur.getLong(cur.getColumnIndex("volume")) / 1;
                        cur.close();

                        // Summed weight is divided by 1000 with rounding before formatting. For
                        // example, 450000 becomes 450.
                        Sweight = Formatter.format3(SellDroidRounder.roundDivision(Lweight, 1000));// zbiera sume weight wszystkich towarów vana
                        Svolume = Formatter.format3(SellDroidRounder.roundDivision(Lvolume, 1000));// zbiera sume volume wszystkich towarów vana

                        String Vweight = cursor.getString(cursor.getColumnIndex("weight"));
                        String Vvolume = cursor.getString(cursor.getColumnIndex("volume"));
                        // Percent is the formatted total times 100000 over the van's stored
                        // capacity. For example, a total parsing to 450 against capacity 600000
                        // gives 75.00%, which stays below the red threshold.
                        Pweight = Float.parseFloat(Sweight) * 100000 / Float.parseFloat(Vweight);
                        Pvolume = Float.parseFloat(Svolume) * 100000 / Float.parseFloat(Vvolume);
                tvw1.setText(Sweight);
                tvw2 .setText(String.format("%.2f", Pweight) + '%');
                tvv1.setText(Svolume);
                tvv2 .setText(String.format("%.2f", Pvolume) + '%');
                // Colours are set to red or back to the view's original colour here; the weight
                // pair and volume pair are checked independently.
                setLoadColor(tvw1, Pweight>80);
                setLoadColor(tvw2, Pweight>80);
                setLoadColor(tvv1, Pvolume>80);
                setLoadColor(tvv2, Pvolume>80);


            }
        };
        setListAdapter(myAdapter);
    }

    private static void setLoadColor(TextView tv, boolean over) {
        if (tv.getTag(R.id.textViewW1) == null) {
            tv.setTag(R.id.textViewW1, tv.getTextColors());
        }
        tv.setTextColor(over ? ColorStateList.valueOf(Color.RED) : (ColorStateList) tv.getTag(R.id.textViewW1));
    }

    @Override
    protected void onSortingStrategyChanged(SortingStrategy<SellDroidContentProvider.VANS.Columns> newSorting) {
        super.onSortingStrategyChanged(newSorting);
        // Only ascending name order switches the filter editor to the van name column; other
        // strategies leave its column as it was.
        if (newSorting == SellDroidContentProvider.VANS.Columns.Strategies.NAMEAsc) {
            mEditor.changeColumn(SellDroidContentProvider.VANS.Columns.VANNAME, "nazwa");

        }
        Log.e("tester wtf?","???");
    }

    // ustala widok aktywności
    private void setActivityMode(int mode) {
        requestedView = mode;
    	 switch (requestedView) {
            case NUMBER_VIEW:
                myManager.setSortingStrategy(SellDroidContentProvider.VANS.Columns.Strategies.IDAsc);
                // The three header layouts, the strategy pairs and the arrow images are matched by
                // position: number, name, address.
                setTopPanel(new TopPanel(R.layout.vanslist_top_panel, new int[] { R.id.relativeLayoytNum, R.id.relativeLayoytName, R.id.relativeLayoytAddress }, getStrategiesArrayList(mode), new int[] {  R.id.imageViewNum, R.id.imageViewName,
                        R.id.imageViewAddress }));
                ViewHelper.setFontSize(new int[] {R.id.textViewNipT,R.id.textViewAddressT,R.id.textViewNameT, R.id.textViewNumT}, "big_font1",this);
                // The handler is called once directly so the editor matches the strategy just set
                // before any user sorting happens.
                onSortingStrategyChanged(myManager.getSortingStrategy());
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Each pair holds the ascending and descending strategy for one header, in the same order as
     * the top panel's layout ids. The third header therefore toggles priority order.
     */
    private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.VANS.Columns>, SortingStrategy<SellDroidContentProvider.VANS.Columns>>> getStrategiesArrayList(int mode) {
        ArrayList<Pair<SortingStrategy<SellDroidContentProvider.VANS.Columns>, SortingStrategy<SellDroidContentProvider.VANS.Columns>>>
        ret = new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.VANS.Columns>, SortingStrategy<SellDroidContentProvider.VANS.Columns>>>(3);
        ret.add(new Pair(SellDroidContentProvider.VANS.Columns.Strategies.IDAsc, SellDroidContentProvider.VANS.Columns.Strategies.IDDesc));

        ret.add(new Pair(SellDroidContentProvider.VANS.Columns.Strategies.NAMEAsc, SellDroidContentProvider.VANS.Columns.Strategies.NAMEDesc));

        ret.add(new Pair(SellDroidContentProvider.VANS.Columns.Strategies.PRIORITYAsc, SellDroidContentProvider.VANS.Columns.Strategies.PRIORITYDesc));

        return ret;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads, so the mode survives recreation.
        outState.putInt("com.galberio.selldroid.requestedView", requestedView);
    }

    @Override
    protected void returnResult(AdapterView<?> parent, View view, int position, long id) {
        // The selected row id goes back to the caller under the id key, and the exit animation is
        // suppressed after finish.
        Intent ret = new Intent();
        ret.putExtra("com.galberio.selldroid.id", id);
        setResult(RESULT_OK, ret);
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void showInfo(AdapterView<?> parent, View view, int position, long id) {
        // A tap routed to showInfo returns the id exactly as returnResult does.
        Intent ret = new Intent();
        ret.putExtra("com.galberio.selldroid.id", id);
        setResult(RESULT_OK, ret);
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void showInfoLong(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
