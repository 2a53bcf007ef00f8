/*
 * Shows a filterable, sortable list of products and opens a detail dialog for a tapped row, or
 * returns the tapped id when the screen is used as a picker. Every filter is stored in the
 * inherited query manager (myManager). The picker activities, the barcode scanner, the name box
 * and the multi-group radio buttons set or clear its where, like and extra conditions, and each
 * change is followed by myManager.update(), which delivers a new cursor to onChangeQuery.
 * onChangeQuery builds a fresh row adapter that formats and colors rows from the projected
 * columns, the preference colors loaded at creation and per-product ordered totals. Results from
 * launched activities come back through onActivityResult, keyed by the REQUEST_CODE constants, and
 * a few flags survive recreation through the saved instance state.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.FileHelper;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Adnews;
import com.galberio.selldroid.model.FilesToSend;
import com.galberio.selldroid.model.Product;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Typed on the PRODUCTS column set, so every filter, like value and sort key used below is a
 * SellDroidContentProvider.PRODUCTS.Columns member.
 */
public class ViewArticlesListActivity extends SellDroidDictActivity<SellDroidContentProvider.PRODUCTS.Columns> {
    /**
     * Default name text color of the row being bound, read back from the row's tag. It is written
     * on every bind.
     */
    private Integer oldColors;
    /**
     * Y coordinate of the last ACTION_DOWN. onTouchEvent compares it with the ACTION_UP position
     * to detect a long downward swipe.
     */
    private float oldTouchValue;
    /**
     * color0 to color9 are the name colors for rows whose par_prod starts with the digits '0' to
     * '9'. They are loaded once in onCreate(Bundle, int), so preference changes appear only after
     * the activity is created again.
     */
    private Integer color1;
    private Integer color2;
    private Integer color3;
    private Integer color0;
    private Integer color4;
    private Integer color5;
    private Integer color6;
    private Integer color7;
    private Integer color8;
    private Integer color9;
    /**
     * Side, in pixels, of the square row thumbnail, and the minimum width of its container. It
     * comes from preferences.
     */
    private Integer PictHeight;
    /**
     * Picker labels. Each shows either the name of the chosen filter value or a default word when
     * the filter is unset, and is refreshed by its update method after every change.
     */
    private TextView spinner1;
    private TextView spinner2;
    private TextView spinner3;
    private TextView spinnerMag;
    private TextView spinnerPromocje;
    /**
     * Quick-pick buttons for multi-group mode. Each is tied to one group id taken from the
     * ';'-separated preference list, and its id is kept in the matching rB field.
     */
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private RadioButton radioButton6;
    /**
     * Groups holding the six quick-pick buttons. Each button's listener clears the other groups,
     * so at most one button appears checked across them.
     */
    private RadioGroup rg1;
    private RadioGroup rg2;
    private RadioGroup rg3;
    private ImageView eanscanner;
    /**
     * True while a scanned EAN is applied as a where filter. The next tap on the scanner icon then
     * removes the filter instead of starting a new scan.
     */
    private boolean ean_active=false;
    private Button gazetkagest;
    /**
     * Enables both the adnews button and the downward swipe gesture. It starts false and is only
     * read in this class.
     */
    protected boolean czy_gazetka = false;
    private CheckBox checkFindDesc;

    /**
     * Customer number appended to the promotions list URI, so the promotion picker is scoped to
     * that customer. It starts at 0.
     */
    protected long numer_klienta=0;
    /**
     * Chooses which price column the second sort header uses; see getTopPanelStrategies. Its
     * starting value 0 selects price1.
     */
    protected int strategia=0;
    /**
     * When positive and the fixed-warehouse preference is on, the warehouse filter is forced to
     * this id and its picker is hidden.
     */
    protected int mag_dok=0;

    /**
     * Group ids behind radioButton1 to radioButton6. A slot with no configured group holds -1, and
     * only values above 0 set a filter. In single-group mode these fields stay null.
     */
    private Integer rB1;
    private Integer rB2;
    private Integer rB3;
    private Integer rB4;
    private Integer rB5;
    private Integer rB6;

    /**
     * Id of the promotion that filters the list, or -1 for none. It is shown by
     * updateSpinnerPromocje and kept across recreation.
     */
    private long selected_promotion=-1;
    /**
     * Product whose photo is being taken. It is kept from the camera launch until request code
     * 9999 is handled, and saved in case the activity is recreated in between.
     */
    private Product fotoProduct;

    /**
     * Name search box. It is registered as a component, so its LIKE filter lives in myManager
     * alongside the other filters.
     */
    private SellDroidDictActivity<SellDroidContentProvider.PRODUCTS.Columns>.LikeTextEditor mEditor;

    /**
     * The steps run in a fixed order. The theme is set before any view is inflated. The
     * two-argument overload then builds myManager, both panels and all pickers. After that the
     * today's-orders restrictor is registered, font sizes are applied and saved component state is
     * loaded. The first query runs last. myManager is inherited and can be null on a first create,
     * so the EAN cleanup is guarded.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        PreferencesManager.INSTANCE.setThemes(this);

        if(myManager!=null)
        {
            // Drops any leftover scanned-EAN condition, so the list does not open filtered by an
            // earlier scan.
            myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.EAN);
            myManager.update();
        }
        onCreate(savedInstanceState, R.layout.articleslist_bottom_panel);

        // This header's text color doubles as the on/off flag of the today's-orders restriction.
        // bindView compares it with activeTxColor to decide whether to blank the stock column.
        final TextView rView = (TextView) findViewById(R.id.textViewMarkerH);

        // When active, this component limits the list to products found in order positions whose
        // order header date is later than today's local midnight. The first argument is the key
        // under which its state is saved.
        registerComponent(new IdRestrictor("com.galberio.selldroid.only_ordered", R.id.linearLayoutMarker, new QueryManager.IdsRestrictor() {
		    @Override
		    public String getString() {
                // The hours, minutes and seconds are reset to local midnight, but the milliseconds
                // are not. Dividing getTime() by 1000 drops them, so the cutoff is a whole number
                // of seconds. It is compared with order_date, which this class treats as seconds
                // elsewhere (it multiplies it by 1000 to build a Date). The comparison is strict,
                // so an order stamped exactly at midnight is left out.
                Date md = new Date();
                md.setHours(0);
                md.setMinutes(0);
                md.setSeconds(0);
			    return "_id in (SELECT id_product FROM orders_positions P, orders_headers H WHERE H._id = P.order_id AND H.order_date > "+md.getTime()/1000+")";
		    }
		}, new ExtraAction() {
            // Runs when the restriction is switched. It recolors the header, and that color is the
            // state bindView later reads.
            @Override
            public void action(boolean active) {
                if (active) {
                    rView.setTextColor(getResources().getColor(R.color.activeTxColor));
                }
                else{
                    rView.setTextColor(getResources().getColor(R.color.componentTxColor));
                }

            }
        }));

        ViewHelper.setFontSize(new int[] { R.id.editTextNameLike, R.id.spinnerFilterGroup1, R.id.spinnerFilterGroup2, R.id.spinnerFilterGroup3, R.id.spinnerFilterMagaz }, "big_font1", this);
        ViewHelper.setFontSize(new int[] { R.id.spinnerPromocje }, "big_font1", this);
        // Runs before update(), so whatever state it restores is already part of the first query.
        loadComponentsState(savedInstanceState);
        myManager.update();
    }

    /**
     * Creates the base activity with a PRODUCTS query sorted by name ascending. It then adds to
     * the projection every column that bindView reads by name: name, _id, state, price1, vat,
     * par_prod and ean. Leaving one out would make getColumnIndex return -1 for it in bindView.
     */
    protected void onCreate(Bundle savedInstanceState, int pannelId) {
        super.onCreate(savedInstanceState,new QueryManager<SellDroidContentProvider.PRODUCTS.Columns>(
                SellDroidContentProvider.PRODUCTS.CONTENT_URI,
                SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameAsc, this));
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.NAME).addToProjection(SellDroidContentProvider.PRODUCTS.Columns._ID).addToProjection(SellDroidContentProvider.PRODUCTS.Columns.STATE).addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PRICE1);
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.VAT);
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID);
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
        myManager.addToProjection(SellDroidContentProvider.PRODUCTS.Columns.EAN);

        // Preference colors are resolved once here and used by the digit branch of the name
        // coloring in bindView.
        color0 = PreferencesManager.INSTANCE.getColor0I(this);
        color1 = PreferencesManager.INSTANCE.getColor1I(this);
        color2 = PreferencesManager.INSTANCE.getColor2I(this);
        color3 = PreferencesManager.INSTANCE.getColor3I(this);
        color4 = PreferencesManager.INSTANCE.getColor4I(this);
        color5 = PreferencesManager.INSTANCE.getColor5I(this);
        color6 = PreferencesManager.INSTANCE.getColor6I(this);
        color7 = PreferencesManager.INSTANCE.getColor7I(this);
        color8 = PreferencesManager.INSTANCE.getColor8I(this);
        color9= PreferencesManager.INSTANCE.getColor9I(this);
        PictHeight = PreferencesManager.INSTANCE.getPictHeight(this);
        setBottomPanel(pannelId);
        // Two sortable headers: name, and a price header whose column follows strategia. The
        // layout ids, the strategy pairs and the arrow image ids are matched by position, so the
        // three arrays must stay in the same order.
        setTopPanel(new TopPanel(R.layout.articleslist_top_panel,
                new int[] { R.id.relativeLayoutName, R.id.relativeLayoutPrice }, getTopPanelStrategies(strategia), new int[] { R.id.imageViewName, R.id.imageViewPrice }));

        ViewHelper.setFontSize(new int[] { R.id.textViewNameH, R.id.textViewQuantityH, R.id.textViewPriceH, R.id.textViewMarkerH }, "big_font1", this);
        checkFindDesc = (CheckBox) findViewById(R.id.checkFindDesc);
        // The description-search checkbox only saves its state to preferences. It does not rerun
        // the query.
        checkFindDesc.setChecked(PreferencesManager.INSTANCE.getFindDesc(this));
        checkFindDesc.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setFindDesc(isChecked, ViewArticlesListActivity.this);
            }
        });

        spinner1 = (TextView) findViewById(R.id.spinnerFilterGroup1);
        // Sets the label from any filter already present in myManager, before the user touches the
        // picker.
        updateSpinner1Text();
        spinner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each picker opens ViewSimpleTable for the given table. Its answer comes back in
                // onActivityResult under the matching request code as "com.galberio.selldroid.id", and
                // a negative value means "clear the filter".
                Intent mintent = new Intent(ViewArticlesListActivity.this, ViewSimpleTable.class);
                mintent.putExtra("com.galberio.selldroid.uri", SellDroidContentProvider.SimpleTables.GROUP1.getUri().toString());
                mintent.putExtra("com.galberio.selldroid.default", "grupa");
                mintent.putExtra("com.galberio.selldroid.purpose", 1 );
                mintent.putExtra("com.galberio.selldroid.header","grupa asortymentowa");
                startActivityForResult(mintent, REQUEST_CODE_GROUP1);
            }
        });

        spinner2 = (TextView) findViewById(R.id.spinnerFilterGroup2);
        updateSpinner2Text();
        spinner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(ViewArticlesListActivity.this, ViewSimpleTable.class);
                mintent.putExtra("com.galberio.selldroid.uri", SellDroidContentProvider.SimpleTables.GROUP2.getUri().toString());
                mintent.putExtra("com.galberio.selldroid.default", "producent");
                mintent.putExtra("com.galberio.selldroid.purpose", 1 );
                mintent.putExtra("com.galberio.selldroid.header","producent");
                startActivityForResult(mintent, REQUEST_CODE_GROUP2);
            }
        });
        spinner3 = (TextView) findViewById(R.id.spinnerFilterGroup3);
        // In multi-group mode the third picker filters par_prod with a LIKE value instead of the
        // GROUP3 column, so its label is read from the like value.
        if (PreferencesManager.INSTANCE.getMultiGroup(this)==false)
        {updateSpinner3Text();}
        else
        {updateSpinner3mText();}
        spinner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mintent = new Intent(ViewArticlesListActivity.this, ViewSimpleTable.class);
                mintent.putExtra("com.galberio.selldroid.uri", SellDroidContentProvider.SimpleTables.GROUP3.getUri().toString());
                mintent.putExtra("com.galberio.selldroid.default", "rodzaj");
                mintent.putExtra("com.galberio.selldroid.purpose", 1 );
                mintent.putExtra("com.galberio.selldroid.header","rodzaj");
                startActivityForResult(mintent, REQUEST_CODE_GROUP3);
            }
        });

        spinnerMag = (TextView) findViewById(R.id.spinnerFilterMagaz);
        if (!PreferencesManager.INSTANCE.getFiltrMag(this))
        {
            spinnerMag.setEnabled(false);
            spinnerMag.setVisibility(View.GONE);
        }
        // With the fixed-warehouse preference and a positive mag_dok, the warehouse filter is
        // forced to that id and its picker is hidden, so the user cannot change it here. The label
        // is still set below from this value.
        if (PreferencesManager.INSTANCE.getSetMag(this) && mag_dok>0)
        {
            spinnerMag.setEnabled(false);
            spinnerMag.setVisibility(View.GONE);
            myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID, Long.toString(mag_dok));
        }

        updateSpinnerMagText();
        spinnerMag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mintent = new Intent(ViewArticlesListActivity.this, ViewSimpleTable.class);
                mintent.putExtra("com.galberio.selldroid.uri", SellDroidContentProvider.SimpleTables.MAGASINES.getUri().toString());
                mintent.putExtra("com.galberio.selldroid.default", "magazyn");
                mintent.putExtra("com.galberio.selldroid.purpose", 1);
                mintent.putExtra("com.galberio.selldroid.header", "magazyn");
                startActivityForResult(mintent, REQUEST_CODE_MAGASINES);
            }
        });

        ViewHelper.setBorderColor(new int[]{R.id.border1}, this);
        ViewHelper.setBgColorNormal(new int[]{R.id.textViewMarkerH}, this);
        ViewHelper.setTextColorNormal(new int[]{R.id.textViewMarkerH}, this);

        eanscanner = (ImageView)findViewById(R.id.eanscanner);
        if (PreferencesManager.INSTANCE.getEanSearch(this))
        {eanscanner.setVisibility(View.VISIBLE);}
        else
        {eanscanner.setVisibility(View.GONE);}

        if (eanscanner != null){

            eanscanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon acts as a toggle. While a scan filter is active, a tap removes it,
                    // reruns the query and restores the plain icon.
                    if (ean_active)
                    {
                        myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.EAN);
                        myManager.update();
                        eanscanner.setImageResource(R.drawable.camera_mini);
                        ean_active=false;
                    } else
                    {
                        try {
                            // Asks an external barcode scanner app for a product code, and the
                            // answer arrives under REQUEST_CODE_EAN. If no app handles the action,
                            // startActivityForResult throws ActivityNotFoundException and a toast
                            // is shown instead.
                            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                            intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
                            startActivityForResult(intent, REQUEST_CODE_EAN);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(ViewArticlesListActivity.this, "Nie wykryto skanera kodów.", 2000).show();
                        }
                    }
                }
            });
        }

        spinnerPromocje = (TextView) findViewById(R.id.spinnerPromocje);
        updateSpinnerPromocje();
        spinnerPromocje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(ViewArticlesListActivity.this, ViewSimpleTable.class);
                // The customer number is appended as the last path segment of the promotions list
                // URI. With the default it is "/0".
                mintent.putExtra("com.galberio.selldroid.uri", SellDroidContentProvider.PROMOTIONS_T.PLIST_URI.toString()+"/"+Long.toString(numer_klienta));
                mintent.putExtra("com.galberio.selldroid.default", "promocja");
                mintent.putExtra("com.galberio.selldroid.purpose", 1 );
                mintent.putExtra("com.galberio.selldroid.header","promocja");
                startActivityForResult(mintent, REQUEST_CODE_PROMOTIONS);
            }
        });

        rg1= (RadioGroup)findViewById(R.id.radioGroup1);
        rg2= (RadioGroup)findViewById(R.id.radioGroup2);
        rg3= (RadioGroup)findViewById(R.id.radioGroup3);

        radioButton1= (RadioButton)findViewById(R.id.radioButton1);
        radioButton2= (RadioButton)findViewById(R.id.radioButton2);
        radioButton3= (RadioButton)findViewById(R.id.radioButton3);
        radioButton4= (RadioButton)findViewById(R.id.radioButton4);
        radioButton5= (RadioButton)findViewById(R.id.radioButton5);
        radioButton6= (RadioButton)findViewById(R.id.radioButton6);

        // Without multi-group mode all six buttons are hidden and rB1 to rB6 stay null. Their
        // listeners are never reached in that mode, because hidden buttons cannot be tapped.
        if  (!PreferencesManager.INSTANCE.getMultiGroup(this)) {
            radioButton1.setVisibility(View.GONE);
            radioButton2.setVisibility(View.GONE);
            radioButton3.setVisibility(View.GONE);
            radioButton4.setVisibility(View.GONE);
            radioButton5.setVisibility(View.GONE);
            radioButton6.setVisibility(View.GONE);
        }
        else
        {
            // The preference holds up to six group ids separated by ';'. For example, "12;-1;7"
            // gives button 1 group 12, hides button 2 with rB2 = -1, gives button 3 group 7, and
            // hides buttons 4 to 6 because the array has only three entries. Each entry is parsed
            // as a number, so it must be an integer or "-1".
            String[] values0=PreferencesManager.INSTANCE.getMultiText(this).split(";");
            if ( values0.length > 0 && values0[0] !=null && !values0[0].equals("-1")) {
                radioButton1.setText(Helpers.nameForGroup3(Long.valueOf(values0[0]), this));
                rB1=Integer.valueOf(values0[0]);
            }
            else
            {
                radioButton1.setEnabled(false);
                radioButton1.setText("");
                rB1=-1;

                radioButton1.setVisibility(View.INVISIBLE);
                radioButton1.setVisibility(View.GONE);
            }

            if (values0.length > 1 && values0[1] !=null && !values0[1].equals("-1")) {
                radioButton2.setText(Helpers.nameForGroup3(Long.valueOf(values0[1]), this));
                rB2=Integer.valueOf(values0[1]);
            }
            else
            {
                radioButton2.setEnabled(false);
                radioButton2.setText("");
                rB2=-1;

                radioButton2.setVisibility(View.INVISIBLE);
                radioButton2.setVisibility(View.GONE);
            }

            if ( values0.length > 2  && values0[2] !=null && !values0[2].equals("-1")) {
                radioButton3.setText(Helpers.nameForGroup3(Long.valueOf(values0[2]), this));
                rB3=Integer.valueOf(values0[2]);
            }
            else
            {
                radioButton3.setEnabled(false);
                radioButton3.setText("");
                rB3=-1;

                radioButton3.setVisibility(View.INVISIBLE);
                radioButton3.setVisibility(View.GONE);
            }

            if (values0.length > 3 && values0[3] !=null && !values0[3].equals("-1")) {
                radioButton4.setText(Helpers.nameForGroup3(Long.valueOf(values0[3]), this));
                rB4=Integer.valueOf(values0[3]);
            }
            else
            {
                radioButton4.setEnabled(false);
                radioButton4.setText("");
                rB4=-1;

                radioButton4.setVisibility(View.INVISIBLE);
                radioButton4.setVisibility(View.GONE);
            }

            if ( values0.length > 4 && values0[4] !=null  && !values0[4].equals("-1")) {
                radioButton5.setText(Helpers.nameForGroup3(Long.valueOf(values0[4]), this));
                rB5=Integer.valueOf(values0[4]);
            }
            else
            {
                radioButton5.setEnabled(false);
                radioButton5.setText("");
                rB5=-1;

                radioButton5.setVisibility(View.INVISIBLE);
                radioButton5.setVisibility(View.GONE);
            }

            if ( values0.length > 5 && values0[5] !=null && !values0[5].equals("-1")) {
                radioButton6.setText(Helpers.nameForGroup3(Long.valueOf(values0[5]), this));
                rB6=Integer.valueOf(values0[5]);
            }
            else
            {
                radioButton6.setEnabled(false);
                radioButton6.setText("");
                rB6=-1;

                radioButton6.setVisibility(View.INVISIBLE);
                radioButton6.setVisibility(View.GONE);
            }
        }

        // Clears the other groups and applies this button's id as the par_prod LIKE value wrapped
        // in pipes; rB1 = 12 gives "|12|". It then refreshes the third picker's label, which
        // strips the pipes again, and reruns the query. A non-positive id clears the like filter
        // and unchecks all three groups.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg2.clearCheck();
                rg3.clearCheck();

                if (rB1>0) {
                    myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|" + Long.toString(rB1) + "|");
                    updateSpinner3mText();
                }
                else
                {
                    myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
                    updateSpinner3mText();
                    rg1.clearCheck();
                    rg2.clearCheck();
                    rg3.clearCheck();
                }
                myManager.update();
            }
        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg2.clearCheck();
                rg3.clearCheck();

                if (rB2>0) {
                    myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|" + Long.toString(rB2) + "|");
                    updateSpinner3mText();
                }
                else
                {
                    myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
                    updateSpinner3mText();
                    rg1.clearCheck();
                    rg2.clearCheck();
                    rg3.clearCheck();
                }
                myManager.update();
            }
        });
        // Buttons 3 and 4 clear rg1 and rg3, and buttons 5 and 6 clear rg1 and rg2. Otherwise they
        // behave like radioButton1, each with its own rB value.
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg1.clearCheck();
                rg3.clearCheck();

                if (rB3>0) {
                    myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|" + Long.toString(rB3)+ "|");
                    updateSpinner3mText();
                }
                else
                {
                    myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
                    updateSpinner3mText();
                    rg1.clearCheck();
                    rg2.clearCheck();
                    rg3.clearCheck();
                }
                myManager.update();
            }
        });
        radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg1.clearCheck();
                rg3.clearCheck();

                if (rB4>0) {
                    myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|" + Long.toString(rB4)+ "|");
                    updateSpinner3mText();
                }
                else
                {
                    myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
                    updateSpinner3mText();
                    rg1.clearCheck();
                    rg2.clearCheck();
                    rg3.clearCheck();
                }
                myManager.update();
            }
        });
        radioButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg1.clearCheck();
                rg2.clearCheck();

                if (rB5>0) {
                    myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|" + Long.toString(rB5)+ "|");
                    updateSpinner3mText();
                }
                else
                {
                    myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
                    updateSpinner3mText();
                    rg1.clearCheck();
                    rg2.clearCheck();
                    rg3.clearCheck();
                }
                myManager.update();
            }
        });
        radioButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg1.clearCheck();
                rg2.clearCheck();

                if (rB6>0) {
                    myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|" + Long.toString(rB6)+ "|");
                    updateSpinner3mText();
                }
                else
                {
                    myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
                    updateSpinner3mText();
                    rg1.clearCheck();
                    rg2.clearCheck();
                    rg3.clearCheck();
                }
                myManager.update();
            }
        });

        // The button starts invisible, and its click does nothing unless czy_gazetka is true.
        gazetkagest = (Button) findViewById(R.id.gazetkagest);
        gazetkagest.setVisibility(View.INVISIBLE);

        if (gazetkagest != null)
        gazetkagest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (czy_gazetka) {
                    // -1 means there is no current adnews, which shows the alert below instead of
                    // opening the details screen.
                    long aktualna = Adnews.AdnewsFindNow(getBaseContext());

                    if (aktualna != -1) {
                        Intent gazetka = new Intent(ViewArticlesListActivity.this, ViewAdnewsDetailsActivity.class);
                        gazetka.putExtra("com.galberio.selldroid.adnews_choose_id", aktualna);
                        gazetka.putExtra("com.galberio.selldroid.can_down", true);
                        // The adnews screen can answer with RESULT_CODE_ADNEWS_SELECT and a
                        // promotion id, which onActivityResult turns into the promotion filter.
                        startActivityForResult(gazetka, REQUEST_CODE_ADNEWS);
                        overridePendingTransition(R.anim.up_in,R.anim.up_out);
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(ViewArticlesListActivity.this).create();
                        alertDialog.setTitle("Uwaga");
                        alertDialog.setMessage("Nie ma aktywnych gazetek.");
                        alertDialog.show();
                    }
                }
            }

        });

        // The name search is a LIKE filter on the NAMEESCAPED column, and its state is saved under
        // the given key.
        mEditor = new LikeTextEditor("com.galberio.selldroid.like_name", SellDroidContentProvider.PRODUCTS.Columns.NAMEESCAPED,  R.id.editTextNameLike);
        registerComponent(mEditor);
    }

    /**
     * Called with each new cursor after myManager.update(). A new adapter is built every time, so
     * the ordered-quantity map below is reloaded once per query, not once per row.
     */
    @Override
    public void onChangeQuery(Cursor c) {
        CursorAdapter myAdapter = new CursorAdapter(ViewArticlesListActivity.this, c) {

            // Resolved once per adapter, so bindView does not look the colors up for every row.
            private final int okcolor=getResources().getColor(R.color.okColor);
            private final int notokcolor=getResources().getColor(R.color.notOkColor);
            private final int neutralcolor=getResources().getColor(R.color.neutralColor);

            // Maps product id to ordered quantity, read from the provider's "ordered" path under
            // PRODUCTS; a product with no entry counts as 0 ordered. On an empty cursor
            // moveToFirst leaves isAfterLast true, so the loop does not run and the map stays
            // empty.
            HashMap<Long, Long> orderedMap = new HashMap<Long, Long>();
            {
                Cursor mCur = ViewArticlesListActivity.this.getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.PRODUCTS.CONTENT_URI,"ordered"),null, null, null, null);
                mCur.moveToFirst();
                while(!mCur.isAfterLast())
                {
                    orderedMap.put(mCur.getLong(mCur.getColumnIndex("id_product")), mCur.getLong(mCur.getColumnIndex("ordered")));
                    mCur.moveToNext();
                }
                mCur.close();
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                View mView = LayoutInflater.from(context).inflate(R.layout.articleslist_row, parent, false);
                ViewHelper.setFontSize(new int[]{R.id.textViewName,
                        R.id.textViewQuantity, R.id.textViewOrderedQuantity, R.id.textViewPrice, R.id.textViewPriceTotal, R.id.textViewMark}, "small_font2", mView, ViewArticlesListActivity.this);
                // Binds right after inflating, so a new row is filled before it is first returned.
                bindView(mView, context, cursor);
                return mView;
            }

            @Override
            public void bindView(View view, final Context context, Cursor cursor) {

                // Columns are looked up by name, so each one must be in the projection built in
                // onCreate(Bundle, int).
                int idCol = cursor.getColumnIndex("_id");
                int nameCol = cursor.getColumnIndex("name");
                int quantityCol = cursor.getColumnIndex("state");
                int priceCol = cursor.getColumnIndex("price1");
                int vatCol = cursor.getColumnIndex("vat");
                int parCol = cursor.getColumnIndex("par_prod");
                int eanCol = cursor.getColumnIndex("ean");
                String name = cursor.getString(nameCol);
                long quantity = cursor.getLong(quantityCol);
                long price = cursor.getLong(priceCol);
                // The cursor id is boxed to a Long so the lookup matches the map's Long keys; a
                // missing key gives null, which the next lines turn into 0.
                Long ord = orderedMap.get(cursor.getLong(idCol));
                long vat = cursor.getLong(vatCol);
                long ordered = ord == null ? 0 : ord;

                String ean=cursor.getString(eanCol);
                String fototow = "nr" + cursor.getString(idCol);

                TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
                TextView textViewQuantity = (TextView) view.findViewById(R.id.textViewQuantity);
                TextView textViewPrice = (TextView) view.findViewById(R.id.textViewPrice);
                TextView textViewOrderedQuantity = (TextView) view.findViewById(R.id.textViewOrderedQuantity);
                TextView textViewMark = (TextView) view.findViewById(R.id.textViewMark);

                // Gross price, with vat on a scale where 10000 stands for 100%: price × (vat +
                // 10000) / 10000, rounded half-up. For example, price 1000 with vat 2300 gives
                // 1000 × 12300 = 12,300,000, and roundUp gives (5000 + 12,300,000) / 10000 = 1230.
                // The product is computed in long arithmetic.
                if (PreferencesManager.INSTANCE.getViewBrutto(context))
                {
                    price = roundUp(price * (vat + 10000),10000);
                    textViewMark.setText("br");
                }
                else
                {
                    textViewMark.setText("  ");
                }
                // With this preference the marker reads "br" even when the price above was not
                // converted.
                if (PreferencesManager.INSTANCE.getBruttoAll(context))
                {
                    textViewMark.setText("br");
                }

                LinearLayout llimageR = (LinearLayout)view.findViewById(R.id.LLViewPictR);
                // Looks for the thumbnail in the images folder under the public Documents
                // directory, first "nr" plus the row _id plus ".jpg", then the ean plus ".jpg",
                // and shows the placeholder if neither exists. A file that exists but cannot be
                // decoded makes decodeFile return null, createScaledBitmap then throws, and the
                // catch shows the placeholder. The image is scaled to PictHeight by PictHeight
                // without keeping its aspect ratio.
                if (PreferencesManager.INSTANCE.getVisiPict(ViewArticlesListActivity.this))
                {
                    llimageR.setMinimumWidth(PictHeight);
                    ImageView imageR = (ImageView) view.findViewById(R.id.imageViewPictR);
                    if (imageR != null) {
                        String files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + getResources().getString(R.string.images_folder);
                        String fotos=fototow+".jpg";
                        File f=new File(files+fotos);
                        if (!f.exists()) {
                            fotos=ean+".jpg";
                            f=new File(files+fotos);
                            if (!f.exists()) {
                                try {
                                    imageR.setImageResource(R.drawable.puste);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Bitmap resized = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(files + fotos), PictHeight, PictHeight, true);
                                    imageR.setImageBitmap(resized);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    imageR.setImageResource(R.drawable.puste);
                                }
                            }
                        } else {
                            try {
                                Bitmap resized = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(files + fotos), PictHeight, PictHeight, true);
                                imageR.setImageBitmap(resized);
                            } catch (Exception e) {
                                e.printStackTrace();
                                imageR.setImageResource(R.drawable.puste);
                            }
                        }
                    }
                }
                else
                {
                    // With thumbnails switched off, the whole image container is removed from the
                    // row layout.
                    llimageR.setVisibility(View.GONE);
                }

                if (PreferencesManager.INSTANCE.getVisiBold(ViewArticlesListActivity.this))
                {
                    textViewName.setTypeface(null, Typeface.BOLD);
                }

                textViewName.setMaxLines(6);
                textViewName.setText(name);
                // Names longer than 100 characters drop from small_font2 to small_font1, and a
                // name wraps over at most six lines.
                int size = (int) PreferencesManager.INSTANCE.getFontSize("small_font2", ViewArticlesListActivity.this);
                textViewName.setTextSize(size);
                if (name.length() > 60) {textViewName.setTextSize((int) PreferencesManager.INSTANCE.getFontSize("small_font2", ViewArticlesListActivity.this));}
                if (name.length() > 100) {textViewName.setTextSize((int) PreferencesManager.INSTANCE.getFontSize("small_font1", ViewArticlesListActivity.this));}
                // The stock column shows stock minus what has already been ordered; for example,
                // state 10 with ordered 3 shows 7. A trailing ".000" is stripped so whole
                // quantities show without decimals.
                textViewQuantity.setText(Formatter.format3(quantity-ordered).replace(".000", ""));

                // While the today's-orders restriction is active, its header is in activeTxColor
                // and the stock column is blanked.
                final TextView rViewC = (TextView) findViewById(R.id.textViewMarkerH);
                if (rViewC.getCurrentTextColor()==getResources().getColor(R.color.activeTxColor))
                {
                    textViewQuantity.setText(" ");
                }

                textViewPrice.setText(Formatter.format2(price));
                textViewOrderedQuantity.setText(Formatter.format3(ordered).replace(".000", ""));
                // When more is ordered than is in stock, both numbers turn notOkColor; for
                // example, ordered 5 against state 3. Otherwise the stock is neutral, and the
                // ordered number is okColor only when it is above 0.
                if (ordered >  quantity)
                {
                        textViewOrderedQuantity.setTextColor(notokcolor);
                        textViewQuantity.setTextColor(notokcolor);
                }
                else
                {
                    textViewQuantity.setTextColor(neutralcolor);
                    if (ordered > 0)
                    {
                        textViewOrderedQuantity.setTextColor(okcolor);
                    }
                    else
                    {
                        textViewOrderedQuantity.setTextColor(neutralcolor);
                    }
                }
                // The first bind of a row view stores the layout's default name color in its tag.
                // Later binds of the same recycled view restore that color before the par_prod
                // coloring, so a color from a previous row does not carry over.
                if (textViewName.getTag() == null) {
                    textViewName.setTag(textViewName.getCurrentTextColor());
                }
                oldColors = (Integer) textViewName.getTag();
                textViewName.setTextColor(oldColors);

                // The first character of par_prod picks the name color: a letter chooses a fixed
                // color and a digit chooses a preference color. Any other character, or an empty
                // par_prod, keeps the default color.
                String par = cursor.getString(parCol);
                if (par != null && par.length() > 0) {
                // Each test compares the same first character, so at most one branch matches.
                // Letters map to fixed colors.
                if (cursor.getString(parCol).substring(0, 1).equals("G")) {
                    textViewName.setTextColor(Color.GREEN);
                }
                if (cursor.getString(parCol).substring(0, 1).equals("Y")) {
                    textViewName.setTextColor(Color.YELLOW);
                }
                if (cursor.getString(parCol).substring(0, 1).equals("B")) {
                    textViewName.setTextColor(Color.BLUE);
                }
                if (cursor.getString(parCol).substring(0, 1).equals("C")) {
                    textViewName.setTextColor(Color.CYAN);
                }
                if (cursor.getString(parCol).substring(0, 1).equals("W")) {
                    textViewName.setTextColor(Color.WHITE);
                }
                if (cursor.getString(parCol).substring(0, 1).equals("M")) {
                    textViewName.setTextColor(Color.MAGENTA);
                }
                if (cursor.getString(parCol).substring(0, 1).equals("D")) {
                    textViewName.setTextColor(Color.DKGRAY);
                }
                if (cursor.getString(parCol).substring(0, 1).equals("R")) {
                    textViewName.setTextColor(Color.RED);
                }

                // Digits map to color0 through color9, which come from preferences.
                if (cursor.getString(parCol).substring(0, 1).equals("0")) {
                    textViewName.setTextColor(color0);
                }

                if (cursor.getString(parCol).substring(0, 1).equals("1")) {
                    textViewName.setTextColor(color1);
                }

                if (cursor.getString(parCol).substring(0, 1).equals("2")) {
                    textViewName.setTextColor(color2);
                }

                if (cursor.getString(parCol).substring(0, 1).equals("3")) {
                    textViewName.setTextColor(color3);
                }

                if (cursor.getString(parCol).substring(0, 1).equals("4")) {
                    textViewName.setTextColor(color4);
                }

                if (cursor.getString(parCol).substring(0, 1).equals("5")) {
                    textViewName.setTextColor(color5);
                }

                if (cursor.getString(parCol).substring(0, 1).equals("6")) {
                    textViewName.setTextColor(color6);
                }

                if (cursor.getString(parCol).substring(0, 1).equals("7")) {
                    textViewName.setTextColor(color7);
                }

                if (cursor.getString(parCol).substring(0, 1).equals("8")) {
                    textViewName.setTextColor(color8);
                }

                if (cursor.getString(parCol).substring(0, 1).equals("9")) {
                    textViewName.setTextColor(color9);
                }
                }
            }

        };
        // Replaces the list's adapter with one bound to the new cursor.
        setListAdapter(myAdapter);
    }

    /**
     * Divides num by divisor and rounds half-up for a non-negative num, by adding half the divisor
     * before the integer division. With divisor 10000, 14999 gives 19999 / 10000 = 1 and 15000
     * gives 20000 / 10000 = 2. For a negative num Java division truncates toward zero, so -15000
     * gives -10000 / 10000 = -1. A divisor of 0 throws ArithmeticException.
     */
    public static long roundUp(long num, long divisor) {
    return ( (divisor / 2) + num) / divisor;
    }

    /**
     * Returns one (ascending, descending) strategy pair per sortable header, in header order. The
     * name pair comes first. The price pair uses price2 for 2, price3 for 3 and price1 for any
     * other value, including the default 0.
     */
    private ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>> getTopPanelStrategies(int strat) {
        ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>> ret = new ArrayList<Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>>(
                3);
        ret.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(
                SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameAsc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.NameDesc));

        switch (strat) {
            case 1:
                ret.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Asc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Desc));
                break;
            case 2:
                ret.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price2Asc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price2Desc));
                break;
            case 3:
                ret.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price3Asc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price3Desc));
                break;
            default:
                ret.add(new Pair<SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>, SortingStrategy<SellDroidContentProvider.PRODUCTS.Columns>>(SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Asc, SellDroidContentProvider.PRODUCTS.Columns.Strategies.Price1Desc));
                break;
        }


        return ret;
    }


    /**
     * Picker mode: returns the tapped row id as "com.galberio.selldroid.result" and closes without a
     * transition animation.
     */
    @Override
    protected void returnResult(AdapterView<?> parent, View view, int position, long id) {
        Intent retIntent = new Intent();
        retIntent.putExtra("com.galberio.selldroid.result", id);
        setResult(RESULT_OK, retIntent);
        finish();
        overridePendingTransition(0,0);
    }

    /**
     * Request codes tell the launched activities apart in onActivityResult, and the camera uses
     * the literal 9999. RESULT_CODE_ADNEWS_SELECT is a result code the adnews screen returns, not
     * a request code.
     */
    private static final int REQUEST_CODE_GROUP1 = 1732;
    private static final int REQUEST_CODE_GROUP2 = 1733;
    private static final int REQUEST_CODE_GROUP3 = 1734;
    private static final int REQUEST_CODE_MAGASINES = 1736;
    private static final int REQUEST_CODE_PROMOTIONS = 1735;
    private static final int REQUEST_CODE_ADNEWS = 7777;
    private static final int RESULT_CODE_ADNEWS_SELECT = 4000;
    private static final int REQUEST_CODE_EAN = 8888;

    /**
     * Opens a product dialog whose HTML text is built in this order: catalog number, batch, stock
     * per warehouse, description, then the second description. Its buttons open the product's
     * order history and sales history.
     */
    @Override
    protected void showInfo(AdapterView<?> parent, View view, int position, long id) {
        // Each text getter used below is trimmed or measured directly, so none of them may return
        // null.
        final Product mProduct = new Product(id, this);
        String DescInfo="<big><big>";
        if (mProduct.getNrKatal().trim().length()!=0)
        {
            DescInfo=DescInfo+mProduct.getNrKatal().trim()+"<br/>";
        }
        if (mProduct.getNrPartii().trim().length()!=0)
        {
            DescInfo=DescInfo+ "partia:"+mProduct.getNrPartii().trim()+"<br/>";
        }
        DescInfo=DescInfo+"</big></big>";

        // Stock per warehouse: state rows are joined with warehouse names for the product's inner
        // id and ordered by warehouse id. A separating line break is added only when at least one
        // row exists.
        if (PreferencesManager.INSTANCE.getFiltrMag(this)) {
            SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(this);
            SQLiteDatabase db = myHelper.getReadableDatabase();
            String sqlString = "SELECT ST.state, ST.magasine_id, MA.name as magasine_name  FROM state ST, magasine MA where ST.magasine_id=MA._id  AND (ST._id=" + mProduct.getInnerId() + ") ORDER by ST.magasine_id ";
            Cursor cur = db.rawQuery(sqlString, null);

            if (cur.getCount() > 0) {
                DescInfo = DescInfo + "<br/>";
            }
            if (cur.moveToFirst()) {
                do {
                    long quantity = cur.getLong(0);
                    String magasine_name = cur.getString(2);
                    DescInfo = DescInfo + magasine_name + "  -  " + Formatter.format3(quantity).replace(".000", "") + "<br/>";
                }
                while (cur.moveToNext());
            }
            cur.close();
            // The helper's database is opened for this query and closed straight after it.
            db.close();
        }
        DescInfo=DescInfo+mProduct.getDescription().trim();
        // The second description is added only when it is non-empty and differs from the first
        // description.
        if  (!mProduct.getDescription().equals( mProduct.getSecondDesc()) && mProduct.getSecondDesc().length()>0 ) {
            DescInfo=DescInfo+"<br/>Info:<br/>"+mProduct.getSecondDesc().trim();
        }

        AlertDialog.Builder innerAlert = new AlertDialog.Builder(this);
        innerAlert.setTitle(mProduct.getName().trim());
        View pview =   LayoutInflater.from(this).inflate(R.layout.product_info, null);
        TextView product_opis = (TextView) pview.findViewById(R.id.product_desc);
        if (product_opis != null) {
            product_opis.setText(Html.fromHtml(DescInfo));
        }

        // Picks the dialog image in this order: the big or small "nr" image for the inner id, then
        // the big or small image named by the EAN. If neither small file exists, a camera icon is
        // shown instead. In each case the big variant is preferred for display when it exists.
        ImageView image = (ImageView) pview.findViewById(R.id.product_pict);
        if (image != null) {
            final String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + getResources().getString(R.string.images_folder) + "nr" + mProduct.getInnerId()+".jpg";
            final String bigFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + getResources().getString(R.string.images_folder) + "big" + mProduct.getInnerId()+".jpg";
            File f = new File(file);
            if (!f.exists())
            {
                final String file1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + getResources().getString(R.string.images_folder) + mProduct.getEan()+".jpg";
                final String  bigFile1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + getResources().getString(R.string.images_folder) + "big" + mProduct.getEan()+".jpg";
                File f1 = new File(file1);
                if (!f1.exists())
                {
                    image.setImageResource(R.drawable.camera);
                    // The camera icon becomes tappable only with the photo permission. The camera
                    // writes to "pictures/tmp" under the myfiles folder, and the result is handled
                    // under request code 9999.
                    if (PermissionManager.INSTANCE.canPhotoProd(this)) {
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String myfiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + getString(R.string.myfiles);
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(myfiles + "pictures/tmp")));
                                // Must be set before the camera starts, because onActivityResult
                                // uses it to tag the queued photo. It is also saved in
                                // onSaveInstanceState in case the activity is recreated while the
                                // camera is open.
                                fotoProduct = mProduct;
                                startActivityForResult(cameraIntent, 9999);
                            }
                        });
                    }
                }
                else
                {
                    try {
                        File ff = new File(bigFile1);
                        if (ff.exists()) {
                            image.setImageBitmap(BitmapFactory.decodeFile(bigFile1));
                        } else {
                            image.setImageBitmap(BitmapFactory.decodeFile(file1));
                        }
                        // Opens the full-size viewer with the big file if it exists at tap time,
                        // else the small one. It passes the path as the "file" extra and uses no
                        // transition animation.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(ViewArticlesListActivity.this, EditOrderPositionBigImageActivity.class);
                                File f = new File(bigFile1);
                                if (f.exists()) {
                                    mIntent.putExtra("file", bigFile1);
                                } else {
                                    mIntent.putExtra("file", file1);
                                }
                                startActivity(mIntent);
                                overridePendingTransition(0, 0);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                try {
                    File ff = new File(bigFile);
                    if (ff.exists()) {
                        image.setImageBitmap(BitmapFactory.decodeFile(bigFile));
                    } else {
                        image.setImageBitmap(BitmapFactory.decodeFile((file)));
                    }
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(ViewArticlesListActivity.this, EditOrderPositionBigImageActivity.class);
                            File f = new File(bigFile);
                            if (f.exists()) {
                                mIntent.putExtra("file", bigFile);
                            } else {
                                mIntent.putExtra("file", file);
                            }
                            startActivity(mIntent);
                            overridePendingTransition(0, 0);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Lists up to 300 order positions for this product across all order headers, newest first.
        // order_date is in seconds and is multiplied by 1000 to build the Date.
        innerAlert.setPositiveButton("Moje zamówienia", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                String DescInfo="<big>";

                DescInfo = DescInfo + "Zamówienia:</big>";

                SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(ViewArticlesListActivity.this);
                SQLiteDatabase db = myHelper.getReadableDatabase();

                String SqlSql = "SELECT "
                        + "H.short_name as klient, "
                        + "P.quantity, "
                        + "P.quantity_promo, "
                        + "H.order_date, "
                        + "P.price, "
                        + "P.discount, "
                        + "P.price_real, "
                        + "P.price_promo, "
                        + "H.customer_id";

                SqlSql = SqlSql + " FROM orders_headers H, orders_positions P where H._id=P.order_id";
                SqlSql = SqlSql + " " + " AND (P.product_id=?)";
                SqlSql = SqlSql + " ORDER by H.order_date DESC LIMIT 300";

                // The product id is bound as a query parameter and not concatenated into the SQL.
                Cursor cur = db.rawQuery(SqlSql, new String[]{String.valueOf(mProduct.getId())});
                String customer_name = "";
                long quantity = 0;
                long quantityP = 0;
                long price = 0;
                long discount = 0;
                long price_real = 0;
                long price_promo = 0;
                String customer_id = "";
                long kiedy;
                // The loop runs only when the cursor has rows, and reads every column again for
                // each row before appending its block of text.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    customer_name = cur.getString(0);
                    quantity = cur.getLong(1);
                    quantityP = cur.getLong(2);
                    kiedy = cur.getLong(3);
                    price = cur.getLong(4);
                    discount = cur.getLong(5);
                    price_real = cur.getLong(6);
                    price_promo = cur.getLong(7);
                    customer_id = cur.getString(8);

                    DescInfo = DescInfo + "<br/>";
                    do {
                        customer_name = cur.getString(0);
                        quantity = cur.getLong(1);
                        quantityP = cur.getLong(2);
                        kiedy = cur.getLong(3);
                        price = cur.getLong(4);
                        discount = cur.getLong(5);
                        price_real = cur.getLong(6);
                        price_promo = cur.getLong(7);
                        customer_id = cur.getString(8);
                        DescInfo = DescInfo + new Date(kiedy * 1000).toLocaleString() + " - " + customer_id + "<br/>- " + customer_name + "<br/>-  " + Formatter.format3(quantity).replace(".000", "") + " szt-  " + Formatter.format2(price_real) + " zł (" + Formatter.format2(price) + " zł - " + Formatter.format2(discount) + " %)<br/>";
                        // A positive promo quantity adds a PROMO line and a negative one adds a
                        // ZWROT line. A promo quantity of 0 adds neither.
                        if (quantityP > 0) {
                            DescInfo = DescInfo + "-  " + Formatter.format3(quantityP).replace(".000", "") + " szt-  " + Formatter.format2(price_promo) + " zł PROMO<br/>";
                        }
                        if (quantityP < 0) {
                            DescInfo = DescInfo + "-  " + Formatter.format3(quantityP).replace(".000", "") + " szt-  " + Formatter.format2(price_promo) + " zł ZWROT<br/>";
                        }
                        DescInfo = DescInfo + "------------<br/>";
                    }
                    while (cur.moveToNext());
                }
                cur.close();
                db.close();
                View view = LayoutInflater.from(ViewArticlesListActivity.this).inflate(R.layout.alert_scroll, null);
                TextView textview = (TextView) view.findViewById(R.id.textmsg);
                textview.setText(Html.fromHtml(DescInfo));
                new AlertDialog.Builder(ViewArticlesListActivity.this);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewArticlesListActivity.this);
                alertDialog.setTitle(mProduct.getName().trim());
                alertDialog.setView(view);
                alertDialog.setNeutralButton("OK", null);
                AlertDialog alert = alertDialog.create();

                alert.show();
            }
        });

        // Lists up to 300 distinct invoice positions for this product, newest first by inv_date.
        // The date is converted from seconds to milliseconds and printed as day.month.year.
        innerAlert.setNegativeButton("Sprzedaż", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                String DescInfo="<big><big>";
                DescInfo = DescInfo + "Sprzedaż:</big></big><br/>";

                SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(ViewArticlesListActivity.this);
                SQLiteDatabase db = myHelper.getReadableDatabase();

                String SqlSql = "SELECT DISTINCT P." + "inv_no" + " as dokument, "
                        + "P.quantity, "
                        + "P.inv_no, "
                        + "P.inv_date, "
                        + "P.price, "
                        + "P.discount, "
                        + "P.price_real, "
                        + "H.customer_name, "
                        + "H.customer_id";
                SqlSql = SqlSql + " FROM inv_positions P, inv_headers H where (P.product_id=?)";
                SqlSql = SqlSql + " " + "AND P.inv_id=H.id";
                SqlSql = SqlSql + " " + "ORDER by P.inv_date DESC Limit 300";

                Cursor cur = db.rawQuery(SqlSql, new String[]{String.valueOf(mProduct.getId())});
                String customer_name = "";
                long quantity = 0;
                long price = 0;
                long discount = 0;
                long price_real = 0;
                String numer = "";
                String customer_id = "";
                long kiedy;

                if (cur.getCount() > 0) {

                    cur.moveToFirst();

                    quantity = cur.getLong(1);
                    numer = cur.getString(2);
                    kiedy = cur.getLong(3);
                    price = cur.getLong(4);
                    discount = cur.getLong(5);
                    price_real = cur.getLong(6);
                    customer_name = cur.getString(7);
                    customer_id = cur.getString(8);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

                    DescInfo = DescInfo+"<br/>";
                    do {
                        quantity = cur.getLong(1);
                        numer = cur.getString(2);
                        kiedy = cur.getLong(3)*1000;
                        price = cur.getLong(4);
                        discount = cur.getLong(5);
                        price_real = cur.getLong(6);
                        customer_name = cur.getString(7);
                        customer_id = cur.getString(8);
                        DescInfo = DescInfo + sdf.format(new Date(kiedy))+" - " + numer + " - "+customer_id+"<br/>" + customer_name + "<br/>" + Formatter.format3(quantity).replace(".000", "") + " szt-  " + Formatter.format2(price_real) + " zł (" + Formatter.format2(price) + " zł - " + Formatter.format3(discount) + " %)<br/>------------<br/>";
                    }
                    while (cur.moveToNext());
                }
                cur.close();
                db.close();

                View view = LayoutInflater.from(ViewArticlesListActivity.this).inflate(R.layout.alert_scroll, null);
                TextView textview = (TextView) view.findViewById(R.id.textmsg);
                textview.setText(Html.fromHtml(DescInfo));
                new AlertDialog.Builder(ViewArticlesListActivity.this);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewArticlesListActivity.this);
                alertDialog.setTitle(mProduct.getName().trim());
                alertDialog.setView(view);
                alertDialog.setNeutralButton("OK", null);
                AlertDialog alert = alertDialog.create();

                alert.show();
            }
        });

        // The listener is empty because pressing any dialog button already closes the dialog.
        innerAlert.setNeutralButton("Zamknij!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
            }
        });

        innerAlert.setView(pview);
        innerAlert.show();

    }

    /**
     * Long press on a row does nothing on this screen.
     */
    @Override
    protected void showInfoLong(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Picker results carry the chosen id in "com.galberio.selldroid.id". A missing extra reads as
     * 0, which counts as a valid id, since only negative values clear a filter. Each RESULT_OK
     * branch reads data without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_GROUP1:
                if (resultCode == RESULT_OK) {
                    long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
                    if (ret >= 0) {
                        myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP1, Long.toString(ret));
                    } else {
                        myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP1);
                    }
                    updateSpinner1Text();
                    myManager.update();
                }
                break;
            case REQUEST_CODE_GROUP2:
                if (resultCode == RESULT_OK) {
                    long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
                    if (ret >= 0) {
                        myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP2, Long.toString(ret));
                    } else {
                        myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP2);
                    }
                    updateSpinner2Text();
                    myManager.update();
                }
                break;
            case REQUEST_CODE_GROUP3:
                if (resultCode == RESULT_OK) {
                    long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
                    // In multi-group mode a chosen group becomes the "|id|" LIKE value on
                    // par_prod, the same form the quick-pick buttons use, instead of a GROUP3
                    // where value.
                    if (ret >= 0) {
                        if (PreferencesManager.INSTANCE.getMultiGroup(this)==false)
                        {
                            myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP3, Long.toString(ret));
                            updateSpinner3Text();
                        }
                        else
                        {
                            myManager.setLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD, "|"+Long.toString(ret)+"|");
                            updateSpinner3mText();
                        }
                    } else {
                        if (PreferencesManager.INSTANCE.getMultiGroup(this)==false)
                        {
                            myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP3);
                            updateSpinner3Text();
                        }
                        else
                        {
                            myManager.clearLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
                            updateSpinner3mText();
                        }
                        // Clearing the group filter also unchecks every quick-pick button, so none
                        // shows a filter that no longer applies.
                        rg1.clearCheck();
                        rg2.clearCheck();
                        rg3.clearCheck();
                    }
                    myManager.update();
                }
                break;
            case REQUEST_CODE_MAGASINES:
                if (resultCode == RESULT_OK) {
                    long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
                    if (ret >= 0) {
                        myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID, Long.toString(ret));
                    } else {
                        myManager.clearWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID);
                    }
                    updateSpinnerMagText();
                    myManager.update();
                }
                break;
            case REQUEST_CODE_PROMOTIONS:
                if (resultCode == RESULT_OK) {
                    long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
                    if (ret >= 0) {
                        selected_promotion=ret;
                        // Extra condition slot 1 holds a subquery that yields 1 when
                        // product_promotion links the chosen promotion to the row's _id. The
                        // adnews result below writes the same slot and replaces it.
                        myManager.setOther(1, "(select 1 from product_promotion where id_promotion="+String.valueOf(selected_promotion)+" and id_product =_id)");
                    }
                    else
                    {
                        selected_promotion=-1;
                        myManager.clearOther(1);
                    }
                    updateSpinnerPromocje();
                    myManager.update();
                }
                // These lines run whatever the result code. Even a cancelled pick republishes the
                // current selected_promotion to InfoManager and can show its description again.
                Log.d("selected_promotion", String.valueOf(selected_promotion));
                InfoManager.INSTANCE.setSelPromo(selected_promotion);
                if (selected_promotion>0 && !Helpers.descriptionForPromotions(this.selected_promotion, this).trim().equals("")) {
                    String DescInfo = "";
                    DescInfo = DescInfo + Helpers.descriptionForPromotions(this.selected_promotion, this).trim() + "<br/>";
                    DescInfo ="" +DescInfo;

                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewArticlesListActivity.this);
                    builder.setMessage(Html.fromHtml(DescInfo));
                    builder.show();
                }
                break;
            case REQUEST_CODE_ADNEWS:
                // The promotion id arrives as an int extra, and a missing extra gives 0, which is
                // applied as promotion id 0. Slot 1 is cleared before it is set again, and the
                // label is refreshed first.
                if(resultCode==RESULT_CODE_ADNEWS_SELECT)
                {
                    Integer i = data.getIntExtra("com.galberio.selldroid.select_promo",0);
                    selected_promotion=i;

                    updateSpinnerPromocje();
                    myManager.clearOther(1);
                    myManager.setOther(1, "(select 1 from product_promotion where id_promotion="+String.valueOf(selected_promotion)+" and id_product =_id)");
                    myManager.update();

                }
                break;
            case REQUEST_CODE_EAN:
                if (resultCode == RESULT_OK) {
                    String ean = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    // Filters for an exact EAN match on the scanned code, and switches the icon so
                    // the next tap clears the filter.
                    myManager.setWhereValue(SellDroidContentProvider.PRODUCTS.Columns.EAN, ean);
                    myManager.update();
                    ean_active=true;
                    eanscanner.setImageResource(R.drawable.camera_mini2);
                } else if (resultCode == RESULT_CANCELED) {
                    Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
                    // Placed near the top of the screen, shifted 25 px right and 400 px down from
                    // that gravity.
                    toast.setGravity(Gravity.TOP, 25, 400);
                    toast.show();
                }
                break;
            case 9999:
                if (resultCode == RESULT_OK) {
                    // As in EditOrderPositionActivity: the temporary file is kept under a timestamp
                    // name and queued for sending as "FP" plus the product id.
                    String fotoName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    String myfiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + getString(R.string.myfiles);
                    FileHelper.copyFile(new File(myfiles + "pictures/tmp"), new File(myfiles + "pictures/" + fotoName + ".jpg"));
                    // Needs fotoProduct, which the camera click sets or onRestoreInstanceState
                    // rebuilds. The path is queued relative to the myfiles folder.
                    new FilesToSend("/pictures/" + fotoName + ".jpg", "FP" + fotoProduct.getId(), this).justSave(this);
                    Toast.makeText(this, "Twoje zdjęcie zostanie wysłane podczas wysyłania plików.", 2000).show();
                }
                break;
            default:
                // Request codes not handled here go to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

     @Override
    public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // When rotation is not allowed, a landscape value (2) in newConfig is rewritten to portrait
    // (1); this happens after super has received newConfig.
    if (!PreferencesManager.INSTANCE.getAllowRotation(this)) {
        if (newConfig.orientation == 2) {
            newConfig.orientation = 1;
        }
    }
}

    /**
     * The where value holds the group id as text. Null shows the default word; any other value is
     * parsed and shown as that group's name.
     */
    private void updateSpinner1Text() {
        String gr1= myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP1);
        if (gr1==null) {gr1="grupa";} else {long i=Long.valueOf(gr1); gr1= Helpers.nameForGroup1(i, this);}
        spinner1.setText(gr1);
    }

    private void updateSpinner2Text() {
        String gr2= myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP2);
        if (gr2==null) {gr2="producent";} else {long i=Long.valueOf(gr2); gr2= Helpers.nameForGroup2(i, this);}
        spinner2.setText(gr2);
    }

    private void updateSpinner3Text() {
        String gr3= myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.GROUP3);
        if (gr3==null) {gr3="rodzaj";} else {long i=Long.valueOf(gr3); gr3= Helpers.nameForGroup3(i, this);}
        spinner3.setText(gr3);
    }

    private void updateSpinner3mText() {
        String gr3= myManager.getLikeValue(SellDroidContentProvider.PRODUCTS.Columns.PARPROD);
        // The like value has the form "|12|". Removing the pipes leaves 12, which is turned into
        // the group name.
        if (gr3==null) {gr3="rodzaj";} else {long i=Long.valueOf(gr3.replace("|","")); gr3= Helpers.nameForGroup3(i, this);}
        spinner3.setText(gr3);
    }

    private void updateSpinnerMagText() {
        String grM= myManager.getWhereValue(SellDroidContentProvider.PRODUCTS.Columns.MAGASINEID);
        // "0" is treated like no filter and shows the default word, as is null.
        if (grM==null||"0".equals(grM)) {grM="magazyn";} else {long i=Long.valueOf(grM); grM= Helpers.nameForMagaz(i, this);}
        spinnerMag.setText(grM);
    }

    /**
     * Only -1 shows the default word. Any other id, including 0 from an adnews result, is looked
     * up by name.
     */
    private void updateSpinnerPromocje() {
        String gr="promocja";
        if (selected_promotion != -1) {
            gr = Helpers.nameForPromotions(selected_promotion, this);
        }
        spinnerPromocje.setText(gr);
    }

    /**
     * Receives only touches that no child view consumed. When czy_gazetka is true, a downward
     * swipe opens the current adnews.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        if (czy_gazetka) {
            switch (touchevent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    oldTouchValue = touchevent.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float currentY = touchevent.getY();
                    // Triggers when the finger is released more than 300 px below where it went
                    // down. For example, down at Y 100 and up at 450 gives 100 < 150, so the
                    // adnews opens and the event is consumed. Up at 350 gives 100 < 50, which is
                    // false.
                    if (oldTouchValue < currentY - 300) {
                        long aktualna = Adnews.AdnewsFindNow(getBaseContext());

                        if (aktualna != -1) {
                            Intent gazetka = new Intent(this, ViewAdnewsDetailsActivity.class);
                            gazetka.putExtra("com.galberio.selldroid.adnews_choose_id", aktualna);
                            gazetka.putExtra("com.galberio.selldroid.can_down", true);
                            startActivityForResult(gazetka, REQUEST_CODE_ADNEWS);
                            overridePendingTransition(R.anim.up_in,R.anim.up_out);
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(ViewArticlesListActivity.this).create();
                            alertDialog.setTitle("Uwaga");
                            alertDialog.setMessage("Nie ma aktywnych gazetek.");
                            alertDialog.show();
                        }
                        return true;
                    }

                    break;
                }
            }
        }

        // Returns false for every other event, leaving it unhandled.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ean_active", ean_active);
        outState.putLong("selected_promotion", selected_promotion);
        // Saves the inner id, from which onRestoreInstanceState rebuilds the Product.
        if (fotoProduct != null) {
            outState.putLong("foto_product", fotoProduct.getInnerId());
        }
    }

    /**
     * Runs after onCreate, so eanscanner already exists. It restores the scanner icon and the
     * promotion label; the query conditions themselves are not touched here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        ean_active = state.getBoolean("ean_active");
        if (ean_active) {
            eanscanner.setImageResource(R.drawable.camera_mini2);
        }
        this.selected_promotion= state.getLong("selected_promotion");
        if (state.containsKey("foto_product")) {
            fotoProduct = new Product(state.getLong("foto_product"), this);
        }
        updateSpinnerPromocje();
    }

}
