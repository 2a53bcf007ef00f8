/*
 * Shows a list of doctors from the content provider's DOCTORS table and returns the id of the
 * tapped row to the caller. The base dictionary activity drives the query through the QueryManager
 * built in onCreate, and every new cursor reaches onChangeQuery, which wraps it in a
 * CursorAdapter. The requested view is read from saved state or from the starting intent. It
 * decides both the header that setActivityMode builds and the row layout the adapter inflates, and
 * it is saved again when the activity is recreated. A change of sort order can move the name
 * filter onto a different column.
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
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;

import java.util.ArrayList;

public class ViewDoctorsListActivity extends SellDroidDictActivity<SellDroidContentProvider.DOCTORS.Columns> {
    public static int MODE_NORMAL = 0;
    public static int MODE_SURVEY_CUSTOMER_CHOOSE = 100;
    public static final int NIP_VIEW = 2; // pod nip
    /**
     * These are the values of requestedView. NUMBER_VIEW selects the numbered row layout and any
     * other value selects the alternative row, but setActivityMode accepts only NUMBER_VIEW.
     */
    public static final int NUMBER_VIEW = 1;
    public static int RESULT_CHOOSE = 100;
    /**
     * Text filter bound to R.id.editTextNameLike; it starts on the ID column and moves to the
     * doctor name column when name sorting is chosen.
     */
    private SellDroidDictActivity<SellDroidContentProvider.DOCTORS.Columns>.LikeTextEditor mEditor;
    private CursorAdapter myAdapter;
    private int requestedView;
    /**
     * Holds -1 when the caller sent no customer id.
     */
    private long id_customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before the base onCreate runs, since an Android theme only affects
        // views inflated after it is set.
        PreferencesManager.INSTANCE.setThemes( this );
        super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.DOCTORS.Columns>(SellDroidContentProvider.DOCTORS.CONTENT_URI,
                SellDroidContentProvider.DOCTORS.Columns.Strategies.IDAsc, this));

        id_customer = getIntent().getLongExtra("com.galberio.selldroid.id_customer", -1);
        setTitle(PreferencesManager.INSTANCE.getDoctorText(this) + " wybór");
        setBottomPanel(R.layout.doctorslist_bottom_panel);



        // Saved state wins over the intent, so the view the user had is kept after recreation;
        // both sources fall back to NUMBER_VIEW.
        if (savedInstanceState != null)
            requestedView = savedInstanceState.getInt("com.galberio.selldroid.requestedView", NUMBER_VIEW);
        else
            requestedView = getIntent().getIntExtra("com.galberio.selldroid.requestedView", NUMBER_VIEW);


        // The editor must exist before setActivityMode runs, because that method calls
        // onSortingStrategyChanged, which may retarget mEditor.
        mEditor = new SellDroidDictActivity.LikeTextEditor("com.galberio.selldroid.like_name", SellDroidContentProvider.DOCTORS.Columns.ID,
                R.id.editTextNameLike);
        // set font
        ViewHelper.setFontSize(new int[]{R.id.editTextNameLike, R.id.spinnerFilterCity, R.id.radioButtonNaz, R.id.radioButtonNip, R.id.radioButtonNum}, "big_font1", this);
        // other actions
        setActivityMode(requestedView);
        registerComponent(mEditor);

        // Saved component state is restored before update, so the first query already uses it.
        loadComponentsState(savedInstanceState);
        myManager.update();
    }


    @Override
    public void onChangeQuery(Cursor cur) {

        // A new adapter is built for every cursor. Its layout is fixed when the adapter is
        // constructed, so a later change of requestedView only shows with the next cursor.
        myAdapter = new CursorAdapter(this, cur) {
            final int layout;
            {
                layout = (requestedView == NUMBER_VIEW) ? R.layout.doctorslist_num_row :  R.layout.customerslist_nip_row;
            }
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                View mView = mInflater.inflate(layout, parent, false);

                ViewHelper.setFontSize( new int[]{R.id.textViewName, R.id.textViewW1, R.id.textViewV1, R.id.textViewW2, R.id.textViewV2,
                        R.id.textViewNum, R.id.textViewType}, "small_font2", mView, ViewDoctorsListActivity.this );
                // Binding right after inflation fills a new row the same way as a recycled one.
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
               tvsn.setText(cursor.getString(cursor.getColumnIndex("doctor_name")));

               cursor.getString(cursor.getColumnIndex("_id"));
              // The four extra fields are cleared on every bind so a recycled row never keeps text
              // from an earlier doctor.
              tvw1.setText("");
              tvv1.setText("");
              tvw2.setText("");
              tvv2.setText("");
            }
        };

        setListAdapter(myAdapter);

    }

    @Override
    protected void onSortingStrategyChanged(SortingStrategy<SellDroidContentProvider.DOCTORS.Columns> newSorting) {
        super.onSortingStrategyChanged(newSorting);
        // Only NAMEAsc moves the filter to the name column; any other strategy leaves it on
        // whatever column it last had.
        if (newSorting == SellDroidContentProvider.DOCTORS.Columns.Strategies.NAMEAsc) {
            mEditor.changeColumn(SellDroidContentProvider.DOCTORS.Columns.DOCTORNAME, "nazwa");
        }
        Log.e("tester wtf?", "???");
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
    }

// mode manager
//-----------------------------------------------------------------------------------------------
    private void setActivityMode( int mode ) {
        // Sets the default ID ascending sort and builds the sortable header and its fonts. It then
        // calls onSortingStrategyChanged directly so the filter column matches the starting sort.
        // Any mode other than NUMBER_VIEW reaches the IllegalArgumentException below.
        requestedView = mode;

        switch( requestedView ) {
            case NUMBER_VIEW:
                myManager.setSortingStrategy( SellDroidContentProvider.DOCTORS.Columns.Strategies.IDAsc );
                setTopPanel( new SellDroidDictActivity.TopPanel( R.layout.doctorslist_top_panel, // layout
                        new int[]{R.id.relativeLayoytNum, R.id.relativeLayoytName, R.id.relativeLayoytAddress}, // fields id (avaible nad unavaible)
                        getStrategiesArrayList( mode ), // strategies list
                        new int[]{R.id.imageViewNum, R.id.imageViewName, R.id.imageViewAddress} ) ); // sorrting symbols id

                ViewHelper.setFontSize( new int[]{R.id.textViewNipT, R.id.textViewAddressT, R.id.textViewNameT, R.id.textViewNumT}, "big_font1", this ); // set font

                onSortingStrategyChanged( myManager.getSortingStrategy() );
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Each pair holds an ascending and a descending ordering of one key, in this order: id, doctor
     * name, priority. The mode argument does not change the list.
     */
    private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.DOCTORS.Columns>, SortingStrategy<SellDroidContentProvider.DOCTORS.Columns>>> getStrategiesArrayList( int mode ) {
        ArrayList<Pair<SortingStrategy<SellDroidContentProvider.DOCTORS.Columns>, SortingStrategy<SellDroidContentProvider.DOCTORS.Columns>>> ret = new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.DOCTORS.Columns>, SortingStrategy<SellDroidContentProvider.DOCTORS.Columns>>>( 3 );

        ret.add( Pair.create( SellDroidContentProvider.DOCTORS.Columns.Strategies.IDAsc, SellDroidContentProvider.DOCTORS.Columns.Strategies.IDDesc ) );
        ret.add( Pair.create( SellDroidContentProvider.DOCTORS.Columns.Strategies.NAMEAsc, SellDroidContentProvider.DOCTORS.Columns.Strategies.NAMEDesc ) );
        ret.add( Pair.create( SellDroidContentProvider.DOCTORS.Columns.Strategies.PRIORITYAsc, SellDroidContentProvider.DOCTORS.Columns.Strategies.PRIORITYDesc ) );
        return ret;
    }




// activity management
//-----------------------------------------------------------------------------------------------

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads, so the row layout survives recreation.
        outState.putInt("com.galberio.selldroid.requestedView", requestedView);
    }

    @Override
    protected void returnResult(AdapterView<?> parent, View view, int position, long id) {
        // -1 is Android's RESULT_OK, and the caller receives the row id under
        // com.galberio.selldroid.id. Passing 0 and 0 to overridePendingTransition closes the screen
        // without animation.
        Intent ret = new Intent();
        ret.putExtra( "com.galberio.selldroid.id", id );
        setResult( -1, ret );
        finish();
        overridePendingTransition( 0, 0 );
    }


    @Override
    protected void showInfo(AdapterView<?> parent, View view, int position, long id) {

        // A normal tap returns the id exactly as returnResult does, so both paths finish the
        // selection.
        Intent ret = new Intent();
        ret.putExtra( "com.galberio.selldroid.id", id );
        setResult( -1, ret );
        finish();
        overridePendingTransition( 0, 0 );
    }


    @Override
    protected void showInfoLong(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


}
