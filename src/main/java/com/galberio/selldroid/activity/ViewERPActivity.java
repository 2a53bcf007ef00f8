/*
 * Lists invoice headers from the provider's erp/summary path, newest first by default, and opens
 * the positions of the invoice the user taps. onCreate builds the header and panels and picks
 * customer mode or normal mode from the starting intent. It then registers the filter components,
 * restores saved state and runs the first query. Each new cursor reaches onChangeQuery, which
 * installs a row adapter. The window of recent days is shared state: it is edited in a separate
 * number activity, turned into an extra query condition by updateLastDays, and saved across
 * recreation.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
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

public class ViewERPActivity extends SellDroidDictActivity<SellDroidContentProvider.INVHEADERS.Columns> {
    // class constants
    public static final int CONSTANT_ALL = 1;
    public static final int CONSTANT_CURRENT = 2;
    // class variables
    public String fiskal_wyn[];
    public String fiskal_pyt;
    public String fiskal_odp;
    /**
     * Of these request codes, onActivityResult handles only REQUEST_CODE_EDIT_DAYS itself and
     * passes every other code, including REQUEST_CODE_VIEW_ERP, to the base class.
     */
    private static final int REQUEST_CODE_EDIT_DAYS = 1;
    private boolean allowEdit;
    private TextView textViewDays;
    /**
     * Key under which updateLastDays stores its date condition in the QueryManager, so each call
     * replaces the condition set before it.
     */
    private final static int QUERY_MANAGER_OTHER_DAYS = 0x81;
    /**
     * Size of the date window in days. onCreate replaces 8 with the saved value or the history
     * preference before the window is first used.
     */
    private int lastDays = 8;
    private static final int REQUEST_CODE_COPY_POSITIONS = 2;
    private static final int REQUEST_CODE_VIEW_ERP = 3;
    private long selected_id = -1;
    private Context _context = this;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        PreferencesManager.INSTANCE.setThemes( this );
        // The manager queries the erp/summary path appended to the provider's base URI and starts
        // sorted by invoice date, descending.
        super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.INVHEADERS.Columns>(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "erp/summary"),
                SellDroidContentProvider.INVHEADERS.Columns.Strategies.InvDateDesc, this));
        // top panel initialization
        setTopPanel( new SellDroidDictActivity.TopPanel( R.layout.erplist_top_panel, // layout
                new int[]{R.id.relativeLayoutDocNum, R.id.relativeLayoutErpDat, R.id.relativeLayoutCustomerName}, // fields id (avaible nad unavaible)
                getStrategiesArrayList(), // strategies list
                new int[]{R.id.imageViewDocNum, R.id.imageViewErpDat, R.id.imageViewCustomerName} ) ); // sorrting symbols id

        setBottomPanel(R.layout.erplist_bottom_panel);

        // set font on standard elements
        ViewHelper.setFontSize(new int[]{R.id.textViewDocNumH, R.id.textViewErpDat, R.id.textViewCustomerNameH, R.id.textViewPriceH, R.id.textViewMarkH}, "small_font2", this);
        ViewHelper.setFontSize( new int[]{R.id.editTextNameLike,  R.id.textViewDays}, "small_font2", this );
        // other actions
        Intent startIntent = getIntent();
        // A customer id in the intent switches to customer mode. Results are restricted to that
        // CUSTOMERSID, the name box is disabled and no LikeTextEditor is registered, so the list
        // cannot be searched by name.
        if ( startIntent.hasExtra( "com.galberio.selldroid.customer_id" ) ) {
            // customer mode
            allowEdit = false;

            // set customer restrictors
            myManager.setWhereValue( SellDroidContentProvider.INVHEADERS.Columns.CUSTOMERSID, startIntent.getStringExtra( "com.galberio.selldroid.customer_id" ) );

            EditText etm = (EditText)findViewById( R.id.editTextNameLike );
            etm.setEnabled( false );
            etm.setFocusable( false );

            // set activity name
            Customer mCustomer = new Customer(startIntent.getStringExtra( "com.galberio.selldroid.customer_id" ),this);
            // The title uses the short name of a Customer loaded with the same id.
            setTitle("lista dokumentów " + mCustomer.getShortName());
        } else {
            // normal mode
            allowEdit = true;

            // set editor
            registerComponent( new SellDroidDictActivity.LikeTextEditor( "com.galberio.selldroid.order_name", SellDroidContentProvider.INVHEADERS.Columns.CUSTOMERNAME, R.id.editTextNameLike ) );


        }


        // change activity sharp colors
        ViewHelper.setBorderColor(new int[]{R.id.border1}, this);

        TextView textViewMark = (TextView) findViewById(R.id.textViewMarkH);

        // set component color
        ViewHelper.setBgColorNormal(new int[]{R.id.textViewMarkH}, this);
        ViewHelper.setTextColorNormal(new int[]{R.id.textViewMarkH}, this);
        // Registers a toggle on the mark header that supplies the condition below as an id
        // restriction. The extra action colors the header text with the active color while the
        // toggle is on and with the component color while it is off.
        registerComponent(new SellDroidDictActivity.IdRestrictor("com.galberio.selldroid.only_not_sent", R.id.textViewMarkH,
                new QueryManager.IdsRestrictor() {
                    @Override
                    public String getString() {
                        return "(sent = 0 or sent = 1)";
                    }
                }, new SellDroidDictActivity.ExtraAction() {
            @Override
            public void action(boolean s) {
                if (s) {
                    textViewMark.setTextColor(getResources().getColor(R.color.activeTxColor));
                } else {
                    textViewMark.setTextColor(getResources().getColor(R.color.componentTxColor));
                }
            }
        }));


        // load activity state
        loadComponentsState(savedInstanceState);
        // load last days info
        if (savedInstanceState != null && savedInstanceState.containsKey("com.galberio.selldroid.last_days")) {
            // A saved value takes priority. The history preference is the fallback here and also
            // when no saved value exists.
            lastDays = savedInstanceState.getInt("com.galberio.selldroid.last_days", PreferencesManager.INSTANCE.getHistory(this));
        } else {
            lastDays = PreferencesManager.INSTANCE.getHistory(this);
        }

        textViewDays = (TextView) findViewById(R.id.textViewDays);
        // Tapping the days label opens EditNumberActivity in mode 1 with the current value, and
        // the answer arrives in onActivityResult under REQUEST_CODE_EDIT_DAYS.
        textViewDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(ViewERPActivity.this, EditNumberActivity.class);
                mintent.putExtra("com.galberio.selldroid.mode", 1);
                mintent.putExtra("com.galberio.selldroid.value", lastDays);
                startActivityForResult(mintent, REQUEST_CODE_EDIT_DAYS);
            }
        });
        // Runs before update so the first query already carries the date window condition.
        updateLastDays();
        // set border color
        ViewHelper.setBorderColor(new int[]{R.id.border1, R.id.border2}, this);
        ViewHelper.setBgColorNormal(new int[]{R.id.textViewDays}, this);
        ViewHelper.setTextColorNormal(new int[]{R.id.textViewDays}, this);
        myManager.update();
    }

    @Override
    public void onChangeQuery(Cursor c) {

        // A new adapter is built for every cursor the manager delivers.
        CursorAdapter mAdapter = new CursorAdapter(ViewERPActivity.this, c) {

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                View mView = mInflater.inflate(R.layout.erplist_row, parent, false);
                final TextView tvType = (TextView) mView.findViewById(R.id.textViewDocNum);

                // The tag on the row layout tells its variants apart. A row not tagged "normal"
                // also has the delivery date field, which gets the same font.
                if (tvType.getTag().toString().equals("normal"))
                    ViewHelper.setFontSize(new int[]{R.id.textViewNumber, R.id.textViewDocNum, R.id.textViewKPNum, R.id.textViewCustomerName, R.id.textViewPrice, R.id.textViewMark, R.id.textViewDate}, "small_font1", mView, ViewERPActivity.this);
                else
                    ViewHelper.setFontSize(new int[]{R.id.textViewNumber, R.id.textViewDocNum, R.id.textViewKPNum, R.id.textViewCustomerName, R.id.textViewPrice, R.id.textViewMark, R.id.textViewDate, R.id.textViewDelDat}, "small_font1", mView, ViewERPActivity.this);

                bindView(mView, context, cursor);

                return mView;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                final TextView tvType = (TextView) view.findViewById(R.id.textViewDocNum);

                if (!tvType.getTag().toString().equals("normal")) {
                    TextView tvDelDat = (TextView) view.findViewById(R.id.textViewDelDat);
                    // inv_date holds seconds, so it is multiplied by 1000 because Date expects
                    // milliseconds; 86400 becomes 86,400,000 ms, one day after the epoch.
                    SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy");
                    tvDelDat.setText(spf.format(new java.util.Date(cursor.getLong(cursor.getColumnIndex("inv_date")) * 1000)));
                }

                final TextView tvNum = (TextView) view.findViewById(R.id.textViewDocNum);
                TextView tvKPNum = (TextView) view.findViewById(R.id.textViewNumber);
                TextView tvName = (TextView) view.findViewById(R.id.textViewCustomerName);
                TextView tvPrice = (TextView) view.findViewById(R.id.textViewPrice);

                TextView tvMark = (TextView) view.findViewById(R.id.textViewMark);
                TextView tvDate = (TextView) view.findViewById(R.id.textViewDate);

                // fill fields

                String dok_info = "";


                tvNum.setText(cursor.getString(cursor.getColumnIndex("invoice_no")));

                tvKPNum.setText(dok_info);

                tvName.setText(cursor.getString(cursor.getColumnIndex("short_name")));
                // The price is read as a long and formatted for display by Formatter.format2.
                tvPrice.setText(Formatter.format2(cursor.getLong(cursor.getColumnIndex("price"))));

                // This overwrites the empty text set above, so the number field ends up showing
                // the invoice date in the device's locale format.
                tvKPNum.setText(new java.util.Date(cursor.getLong(cursor.getColumnIndex("inv_date")) * 1000).toLocaleString());

                // The mark column shows the raw inv_type value.
                tvMark.setText(cursor.getString(cursor.getColumnIndex("inv_type")));
            }
        };
        setListAdapter(mAdapter);


    }

    @Override
    protected void returnResult(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void showInfo(AdapterView<?> parent, View view, int position, long id) {

        // Reads the invoice number from the first position row whose inv_id equals the tapped
        // header id. The cursor is closed before ViewERPPosActivity is started with both the id
        // and the number.
        Cursor cur = getContentResolver().query(SellDroidContentProvider.INVPOSITIONS.CONTENT_URI,null,"inv_id=?",new String[]{Long.toString(id)},null);

        cur.moveToFirst();
        String erp_invno = cur.getString(cur.getColumnIndex("inv_no"));
        cur.close();
        Intent mIntent = new Intent(this, ViewERPPosActivity.class);
        mIntent.putExtra("com.galberio.selldroid.erp_id", id);
        mIntent.putExtra("com.galberio.selldroid.erp_invno", erp_invno);
        startActivityForResult(mIntent, REQUEST_CODE_VIEW_ERP);
        overridePendingTransition(0, 0);
    }

    /**
     * Each pair groups two opposite orderings of one key. Date, number and customer start with the
     * descending ordering; document type starts with the ascending one.
     */
    private java.util.ArrayList<Pair<SortingStrategy<SellDroidContentProvider.INVHEADERS.Columns>, SortingStrategy<SellDroidContentProvider.INVHEADERS.Columns>>> getStrategiesArrayList() {
        ArrayList<Pair<SortingStrategy<SellDroidContentProvider.INVHEADERS.Columns>, SortingStrategy<SellDroidContentProvider.INVHEADERS.Columns>>> ret = new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.INVHEADERS.Columns>, SortingStrategy<SellDroidContentProvider.INVHEADERS.Columns>>>(4);

        ret.add(Pair.create(SellDroidContentProvider.INVHEADERS.Columns.Strategies.InvDateDesc, SellDroidContentProvider.INVHEADERS.Columns.Strategies.InvDateAsc));
        ret.add(Pair.create(SellDroidContentProvider.INVHEADERS.Columns.Strategies.InvNoDesc, SellDroidContentProvider.INVHEADERS.Columns.Strategies.InvNoAsc));

        ret.add(Pair.create(SellDroidContentProvider.INVHEADERS.Columns.Strategies.CustDesc, SellDroidContentProvider.INVHEADERS.Columns.Strategies.CustAsc));
        ret.add( Pair.create( SellDroidContentProvider.INVHEADERS.Columns.Strategies.DocTypeAsc, SellDroidContentProvider.INVHEADERS.Columns.Strategies.DocTypeDesc ) );
        return ret;
    }


    @Override
    protected void onStart() {
        Logger.info("w21", this);
       // Orientation is set before super.onStart. It is locked to portrait unless the rotation
       // preference allows turning, in which case the system decides.
       if ( !PreferencesManager.INSTANCE.getAllowRotation( this ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        } else {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
        }

        super.onStart();
    }

    /**
     * Shows the window on the label and sets the condition that order_date must be later than
     * local midnight today minus lastDays days, counted in seconds. For lastDays 8 the offset is 8
     * × 86,400 = 691,200 s, so a midnight of 1,000,000 s gives order_date > 308,800. Callers run
     * myManager.update afterwards.
     */
    private void updateLastDays() {
        textViewDays.setText( String.format( "z ostatnich %d dni", lastDays ) );
        // count days from today's midnight
        Date mDate = new Date();
        // Hours, minutes and seconds are zeroed in local time. Milliseconds are left as they are,
        // and the division by 1000 drops them.
        mDate.setMinutes(0);
        mDate.setSeconds(0);
        mDate.setHours(0);
        myManager.setOther(QUERY_MANAGER_OTHER_DAYS, String.format("order_date > %d", ( mDate.getTime() / 1000 - lastDays * 24 * 60 * 60 ) ) );

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch( requestCode ) {
            case REQUEST_CODE_EDIT_DAYS:
                if ( resultCode == RESULT_OK ) {
                    // When the result carries no value, the history preference is used instead.
                    // The condition is then rebuilt and the query rerun so the list shows the new
                    // window.
                    lastDays = data.getIntExtra( "com.galberio.selldroid.value", PreferencesManager.INSTANCE.getHistory(this));
                    updateLastDays();
                    myManager.update();
                }
                break;
            default:
                super.onActivityResult( requestCode, resultCode, data );
                break;
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where it takes priority over the history preference.
        outState.putInt( "com.galberio.selldroid.last_days" , lastDays );
    }

    @Override
    protected void showInfoLong(AdapterView<?> parent, View view, int position, long id) {
        // A long press only records the row id and does not open anything.
        selected_id = id;
    }

    private void showDialog( String msg ) {
        // Shows a cancelable alert titled Wydruk with the message and an OK button that only
        // closes it; _context is this activity.
        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder( _context );
        dlgAlert.setMessage( msg );
        dlgAlert.setTitle( "Wydruk" );
        dlgAlert.setPositiveButton( "OK", null );
        dlgAlert.setCancelable( true );
        dlgAlert.create().show();
    }
}
