/*
 * Settings screen that loads stored values from PreferencesManager, InvoiceManager and
 * LicenceManager into widgets and writes changes back along three paths. Check boxes and radio
 * buttons store their value on every toggle. Free-text fields, the seek bar and the licence number
 * are stored only when Save is pressed, which then finishes the activity. Numbers, decimals and
 * warehouses are edited in child activities started with request codes, and onActivityResult
 * stores each answer and refreshes its label. Between onStart and onStop the activity binds to
 * SellDroidUpdateService and registers itself as its listener, so block and unblock switch most
 * controls off and on while the service works.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.SellDroidRounder;
import com.galberio.selldroid.core.managers.DeviceInfoManager;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.LicenceManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.service.SellDroidUpdateService;

import java.util.Map;

/**
 * Activity and update-service listener at once: block, unblock and error check mBound before
 * acting, so calls that arrive outside the bound window from onStart to onStop leave the screen
 * alone, while showMessage acts whenever it is called.
 */
@SuppressWarnings("ConstantConditions")
public class EditPreferencesActivity extends SellDroidBaseActivity implements SellDroidUpdateService.Listener {
    /**
     * Filled from the "server_address" entry of the settings map when the screen opens; the Save
     * handler writes only the port keys, so text typed into this field is not stored by this
     * activity.
     */
    private EditText editTextAddress;
    private EditText editTextPort;

    /**
     * Second server address and port; findViewById returns null for them when the inflated layout
     * has no such views, so setup, Save and setActiveComponentsState test for null before touching
     * them.
     */
    private EditText editTextAddress2;
    private EditText editTextPort2;

    /**
     * Check boxes bound in setup; each listener writes its flag to PreferencesManager the moment
     * it changes, so these settings are kept even if the user leaves the screen without pressing
     * Save.
     */
    private CheckBox checkBoxEan;
    private CheckBox checkBoxOrientation;
    private CheckBox checkLikeProc;
    private CheckBox checkFindGoo;
    private CheckBox checkFindDesc;
    private CheckBox checkSortPosition;
    private CheckBox checkPayerOut;
    private CheckBox checkFiskalOff;
    private CheckBox checkPrintOff;
    private CheckBox checkAlertCust;
    private CheckBox checkAlertProd;
    private CheckBox checkGazetkaGest;
    private CheckBox checkCzyscFiltr;
    private CheckBox checkUkryjMarze;
    private CheckBox checkShowSell;
    private CheckBox checkBrutto;
    private CheckBox checkWstZatw;
    private CheckBox checkWstZatwT;
    private CheckBox checkWysAnk;
    private CheckBox checkMornS;
    private CheckBox checkPrEra;
    private CheckBox checkVisiVan;
    private CheckBox checkVisiUpu;
    private CheckBox checkVisiSzt;
    private CheckBox checkVisiDoct;
    private CheckBox checkVisiBold;
    private CheckBox checkVisiPromo;
    private CheckBox checkPromoNormal;
    private CheckBox checkVisiBack;
    private CheckBox checkVisiPrice;
    private CheckBox checkNormPrice;
    private CheckBox checkVisiVouch;
    private CheckBox checkMultiGroup;
    private CheckBox checkVisiPict;
    private CheckBox checkFiltrMag;
    private CheckBox checkSetMag;
    private CheckBox checkTypVAN;
    /**
     * Fiscal-device settings. The text fields are written only by Save, while the address field is
     * also reloaded from storage in onStart because FindPrinterActivity can change the stored
     * address while this screen is hidden.
     */
    private EditText editFiskalName;
    private EditText editFiskalAddress;
    private EditText editFiskalPort;
    private EditText editFiskalModel;
    private EditText editFiskalCP;
    private Button findFiskal;
    /**
     * Screen width and height entries ("scr_width" and "scr_height"); setup fills them twice, and
     * the later Integer.toString values from getScrW and getScrH are the ones that end up shown
     * and later saved.
     */
    private EditText editText1;
    private EditText editText2;

    /**
     * Seek bar whose progress, from 0 to the maximum of 1000 set in setup, is stored as a string
     * by Save through setAdnewsSpeed; dragging it alone stores nothing.
     */
    private SeekBar adnewsspeed;

    /**
     * Printer settings with the same split as the fiscal fields: text is saved on Save, and the
     * address is reloaded in onStart after a device search has stored a new one.
     */
    private EditText editPrintName;
    private EditText editPrintAddress;
    private EditText editPrintPort;
    private EditText editPrintModel;
    private EditText editPrintCP;

    /**
     * Editable licence number. Setup may first replace the stored number with one generated from
     * the Wi-Fi MAC, and Save writes whatever text the field holds at the moment it is pressed.
     */
    private EditText textViewLIC;

    private TextView textViewColor;

    /**
     * Read-only displays: the Wi-Fi MAC from DeviceInfoManager, and an IMEI view that setup sets
     * to an empty string and nothing in this class fills.
     */
    private TextView textViewMAC;
    private TextView textViewImei;

    /**
     * Document counters shown as strings from InvoiceManager; tapping one opens
     * EditNumberActivity, and onActivityResult stores the returned int and re-reads the label text
     * from InvoiceManager.
     */
    private TextView textViewNrFA;
    private TextView textViewNrWZ;
    private TextView textViewNrDD;
    private TextView textViewNrPA;
    private TextView textViewNrKP;
    private TextView textViewNrKW;

    /**
     * Stored printer type; only its first character is checked, where 'P', 'B' and 'W' check
     * radioButton1, radioButton2 and radioButton3. An empty stored value would make charAt(0)
     * throw during setup.
     */
    private String editPrintType;

    /**
     * Stored fiscal type, mapped by its first character onto radioButton21, radioButton22 and
     * radioButton23 with the same letters and the same non-empty precondition as the printer type.
     */
    private String editFiskalType;

    private Button findPrint;

    /**
     * Static, so its value is shared by every instance; it is set to 1 just before the printer
     * search and to 2 just before the fiscal search, so its value when FindPrinterActivity starts
     * tells which button launched it.
     */
    public static int findPrinterFiskal = 1;

    /**
     * The three buttons of each group are kept mutually exclusive by their own listeners: each
     * one, when it becomes checked, stores its letter and unchecks the other two.
     */
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;

    private RadioButton radioButton21;
    private RadioButton radioButton22;
    private RadioButton radioButton23;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so every code
     * in this class must stay distinct (they run from 2 to 19, one per value) and any other code
     * falls through to the superclass.
     */
    private static final int editNrKW = 2;
    private static final int editNrKP = 3;
    private static final int editNrPA = 4;
    private static final int editNrDD = 5;
    private static final int editNrWZ = 6;
    private static final int editNrFA = 7;
    private static final int editDefaultQuantity = 8;

    /**
     * Save, licence and program buttons are enabled and disabled together with most check boxes by
     * setActiveComponentsState.
     */
    private Button buttonSave;

    private Button buttonProg;

    private Button buttonLic;

    /**
     * Labels for decimal settings; their text is set only by updateViews, never in setup, so they
     * get their values when onStart runs and again after every child result.
     */
    private TextView textViewPriceUp;
    private static final int editPriceUp = 14;

    private TextView textViewBoxUp;
    private static final int editBoxUp = 15;

    private TextView textViewQuantityUp;
    private static final int editQuantityUp = 16;

    private TextView textViewDiscUp;
    private static final int editDiscUp = 18;

    private TextView textViewPricePromo;
    private static final int editPricePromo = 17;

    /**
     * Price captions written only by Save; setup fills each one twice with the same getter call,
     * once near the top and once near the end.
     */
    private EditText textViewPrice1;
    private EditText textViewPrice2;
    private EditText textViewPrice3;

    /**
     * Free-text captions, also written only by Save and filled twice in setup from the same
     * getters.
     */
    private EditText textViewVanText;
    private EditText textViewDoctText;
    private EditText textViewVouchText;
    private EditText textViewMultiText;
    private EditText textViewMVANText;

    /**
     * Warehouse labels; tapping one opens ViewSimpleTable to pick a row, and onActivityResult
     * stores the returned row id and reloads the label text.
     */
    private TextView textViewDefMag;
    private static final int editDefMag = 10;

    private TextView textViewVanMag;
    private static final int editVanMag = 9;

    /**
     * History, style, list-length and thumbnail-height labels edited via EditNumberActivity; list
     * length and thumbnail height have lower limits applied in onActivityResult, history and style
     * do not.
     */
    private TextView textViewHistory;
    private static final int editHistory = 11;

    private TextView textViewStyle;
    private static final int editStyle = 12;

    private TextView textViewSqlList;
    private static final int editSqlList = 13;

    private TextView textViewPictHeight;
    private static final int editPictHeight = 19;

    /**
     * Default quantity label; like the other decimal labels it gets its text from updateViews and
     * opens EditBigDecimalActivity when tapped.
     */
    private TextView textViewDefaultQ;

    /**
     * Binder of the update service; non-null only after onServiceConnected for the current
     * connection, until onServiceDisconnected or onStop clears it.
     */
    private SellDroidUpdateService.UpdateServiceBinder mbinder;
    /**
     * Rebuilt in each onStart and set to null in onStop; onServiceConnected compares itself with
     * this field to drop callbacks from a connection that is no longer current.
     */
    private ServiceConnection mConnection;
    /**
     * True from the bindService call in onStart until onStop unbinds; it means a bind was
     * requested, not that the service has already connected.
     */
    private boolean mBound = false;

    private BluetoothAdapter btAdapter;

    /**
     * setThemes runs ahead of super.onCreate and of the layout inflation inside setup; keep that
     * order so whatever it sets on this activity is in place before any view is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);
        setup();
    }

    /**
     * Inflates one of two layouts, sizes fonts, binds every widget to its field, fills it from
     * storage and attaches listeners. In each check box block setChecked runs before
     * setOnCheckedChangeListener, so loading a value never writes it straight back; the initial
     * radio button checks follow the same order.
     */
    private void setup() {
        // The layout choice decides which optional views exist: editpreferences2 is used when
        // isUpdateChoiceVisible is true, and code reading the second server fields must cope with
        // either layout.
        if (PreferencesManager.INSTANCE.isUpdateChoiceVisible(this))
            setContentView(R.layout.editpreferences2);
        else
            setContentView(R.layout.editpreferences);

        // Font sizes are assigned per group of view ids under named size keys ("button_font1",
        // "small_font3", "big_font2"); a new view gets the same sizing as its neighbours only once
        // its id is added to the matching array.
        ViewHelper.setFontSize(new int[]{R.id.buttonLic, R.id.buttonSave, R.id.findPrint, R.id.findFiskal, R.id.buttonProg}, "button_font1", this);
        ViewHelper.setFontSize(new int[]{R.id.label3, R.id.label4, R.id.label14, R.id.label15, R.id.label16, R.id.label17, R.id.label18,
                R.id.labelP32, R.id.labelP3, R.id.labelP32a, R.id.labelP32b, R.id.labelP32c, R.id.labelP32d, R.id.labelP32e, R.id.labelP32f, R.id.labelP32ff, R.id.labelP32fff, R.id.labelP32ffff, R.id.labelP32g,
                R.id.label24, R.id.label25, R.id.label26, R.id.label27, R.id.label28, R.id.label3a, R.id.label3b, R.id.label3c, R.id.label3d, R.id.label3e,
                R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textViewNrFA, R.id.textViewNrWZ, R.id.textViewNrDD,
                R.id.textViewNrPA, R.id.textViewNrKP, R.id.textViewNrKW, R.id.adnewsspeedlabel, R.id.liclabel, R.id.maclabel, R.id.imeilabel}, "small_font3", this);
        ViewHelper.setFontSize(new int[]{R.id.editTextAddress, R.id.editTextPort, R.id.editTextAddress2, R.id.editTextPort2,
                R.id.labelP12, R.id.labelP22, R.id.label1, R.id.label2, R.id.labelP1, R.id.labelP2, R.id.label13, R.id.label23,
                R.id.textViewDefMag, R.id.textViewVanMag, R.id.textViewHistory, R.id.textViewSqlList, R.id.textViewPictHeight,
                R.id.textViewPrice1, R.id.textViewPrice2, R.id.textViewPrice3, R.id.textViewVanText, R.id.textViewDoctText,
                R.id.textViewVouchText, R.id.textViewMultiText, R.id.textViewMVANText,
                R.id.checkBoxEan, R.id.checkBoxOrientation, R.id.checkLikeProc, R.id.checkFindGoo, R.id.checkFindDesc, R.id.checkSortPosition, R.id.checkPayerOut, R.id.checkCzyscFiltr,
                R.id.checkGazetkaGest, R.id.checkUkryjMarze, R.id.checkBrutto, R.id.checkWstZatw, R.id.checkWstZatwT, R.id.checkWysAnk, R.id.checkTypVAN,
                R.id.textViewDefaultQuantity, R.id.textViewQuantityUp, R.id.textViewBoxUp, R.id.textViewPriceUp, R.id.textViewDiscUp, R.id.textViewPricePromo,
                R.id.radioButton1, R.id.radioButton2, R.id.radioButton3,
                R.id.radioButton21, R.id.radioButton22, R.id.radioButton23,
                R.id.editPrintName, R.id.editPrintAddress, R.id.editPrintPort, R.id.checkPrintOff, R.id.editPrintModel, R.id.editPrintCP, R.id.editText1, R.id.editText2,
                R.id.textViewStyle, R.id.checkPromoNormal,
                R.id.editFiskalName, R.id.editFiskalAddress, R.id.editFiskalPort, R.id.checkFiskalOff, R.id.editFiskalModel, R.id.editFiskalCP, R.id.checkFiltrMag, R.id.checkSetMag,
                R.id.checkAlertCust, R.id.checkAlertProd, R.id.checkShowSell, R.id.textViewBorderColor, R.id.textViewImei, R.id.textViewMAC, R.id.textViewLIC,
                R.id.checkVisiVan, R.id.checkVisiUpu, R.id.checkVisiSzt, R.id.checkVisiVouch, R.id.checkMultiGroup, R.id.checkVisiDoct, R.id.checkVisiPict, R.id.checkVisiBold,
                R.id.checkMornS, R.id.checkPrEra, R.id.checkVisiPromo, R.id.checkVisiBack, R.id.checkVisiPrice, R.id.checkNormPrice
        }, "big_font2", this);
        textViewColor = (TextView) findViewById(R.id.textViewBorderColor);

        editTextAddress = (EditText) findViewById(R.id.editTextAddress);
        editTextPort = (EditText) findViewById(R.id.editTextPort);

        editTextAddress2 = (EditText) findViewById(R.id.editTextAddress2);
        editTextPort2 = (EditText) findViewById(R.id.editTextPort2);

        // One map snapshot of the stored settings feeds the server, printer, fiscal and screen
        // fields below; several of those are reassigned from dedicated getters at the end of
        // setup, and those later values are what the user sees.
        Map<String, String> prefs = PreferencesManager.INSTANCE.load(this);
        editTextAddress.setText(prefs.get("server_address"));
        editTextPort.setText(prefs.get("port"));
        // Only the address field is tested, yet both second fields are used, so the layout is
        // expected to hold both of them or neither.
        if(editTextAddress2!=null) {
            editTextAddress2.setText(prefs.get("server_address2"));
            editTextPort2.setText(prefs.get("port2"));
        }

        // Printer fields are filled here from the map keys and again near the end of setup from
        // getPrintName and its siblings, so the getter values win.
        editPrintName = (EditText) findViewById(R.id.editPrintName);
        editPrintName.setText(prefs.get("print_name"));
        editPrintAddress = (EditText) findViewById(R.id.editPrintAddress);
        editPrintAddress.setText(prefs.get("print_address"));
        editPrintPort = (EditText) findViewById(R.id.editPrintPort);
        editPrintPort.setText(prefs.get("print_port"));
        editPrintModel = (EditText) findViewById(R.id.editPrintModel);
        editPrintModel.setText(prefs.get("print_model"));
        editPrintCP = (EditText) findViewById(R.id.editPrintCP);
        editPrintCP.setText(prefs.get("print_cp"));

        editFiskalName = (EditText) findViewById(R.id.editFiskalName);
        editFiskalName.setText(prefs.get("fiskal_name"));
        editFiskalAddress = (EditText) findViewById(R.id.editFiskalAddress);
        editFiskalAddress.setText(prefs.get("fiskal_address"));
        editFiskalPort = (EditText) findViewById(R.id.editFiskalPort);
        editFiskalPort.setText(prefs.get("fiskal_port"));
        editFiskalModel = (EditText) findViewById(R.id.editFiskalModel);
        editFiskalModel.setText(prefs.get("fiskal_model"));
        editFiskalCP = (EditText) findViewById(R.id.editFiskalCP);
        editFiskalCP.setText(prefs.get("fiskal_cp"));

        editText1 = (EditText) findViewById(R.id.editText1);
        editText1.setText(prefs.get("scr_width"));
        editText2 = (EditText) findViewById(R.id.editText2);
        editText2.setText(prefs.get("scr_height"));

        // Price captions come from getPrice1 to getPrice3 rather than the map; the identical calls
        // near the end of setup set the same text again.
        textViewPrice1 = (EditText) findViewById(R.id.textViewPrice1);
        textViewPrice1.setText(PreferencesManager.INSTANCE.getPrice1(this));
        textViewPrice2 = (EditText) findViewById(R.id.textViewPrice2);
        textViewPrice2.setText(PreferencesManager.INSTANCE.getPrice2(this));
        textViewPrice3 = (EditText) findViewById(R.id.textViewPrice3);
        textViewPrice3.setText(PreferencesManager.INSTANCE.getPrice3(this));

        textViewVanText = (EditText) findViewById(R.id.textViewVanText);
        textViewVanText.setText(PreferencesManager.INSTANCE.getVanText(this));
        textViewDoctText = (EditText) findViewById(R.id.textViewDoctText);
        textViewDoctText.setText(PreferencesManager.INSTANCE.getDoctText(this));
        textViewVouchText = (EditText) findViewById(R.id.textViewVouchText);
        textViewVouchText.setText(PreferencesManager.INSTANCE.getVouchText(this));
        textViewMultiText = (EditText) findViewById(R.id.textViewMultiText);
        textViewMultiText.setText(PreferencesManager.INSTANCE.getMultiText(this));
        textViewMVANText = (EditText) findViewById(R.id.textViewMVANText);
        textViewMVANText.setText(PreferencesManager.INSTANCE.getMVANText(this));

        buttonSave = (Button) findViewById(R.id.buttonSave);
        // Save stores only values that have no listener of their own: ports, seek bar, printer and
        // fiscal text, screen size, price and text captions, and the licence number. Leaving with
        // Back skips all of these writes, while toggles made on this screen are already stored.
        buttonSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ports go through the generic save with ContentValues keys "port" and "port2",
                // matching the keys setup read them from; the second key is added only when its
                // field exists in the layout.
                ContentValues mvals = new ContentValues();
                mvals.put("port", editTextPort.getText().toString());
                if(editTextAddress2!=null)
                    mvals.put("port2", editTextPort2.getText().toString());
                PreferencesManager.INSTANCE.save(mvals,EditPreferencesActivity.this);

                // Progress is an int from 0 to 1000 and is stored as its decimal string, for
                // example 250 becomes "250"; setup reads it back as an int through getAdnewsSpeed.
                PreferencesManager.INSTANCE.setAdnewsSpeed(String.valueOf(adnewsspeed.getProgress()),EditPreferencesActivity.this);

                // String.valueOf on the Editable yields the field's current text, so an emptied
                // field passes an empty string to the setter rather than leaving the old value
                // untouched here.
                PreferencesManager.INSTANCE.setPrintName(String.valueOf(editPrintName.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setPrintAddress(String.valueOf(editPrintAddress.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setPrintPort(String.valueOf(editPrintPort.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setPrintModel(String.valueOf(editPrintModel.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setPrintCP(String.valueOf(editPrintCP.getText()),EditPreferencesActivity.this);
                if(PreferencesManager.INSTANCE.getPrintOff(EditPreferencesActivity.this))
                {
                    btAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (btAdapter == null){}
                    else
                    {
                        if(btAdapter.isEnabled()){
                        }
                    }
                }

                // Fiscal text fields are handed over exactly like the printer ones, each as the
                // field's current text with no trimming.
                PreferencesManager.INSTANCE.setFiskalName(String.valueOf(editFiskalName.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setFiskalAddress(String.valueOf(editFiskalAddress.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setFiskalPort(String.valueOf(editFiskalPort.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setFiskalModel(String.valueOf(editFiskalModel.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setFiskalCP(String.valueOf(editFiskalCP.getText()),EditPreferencesActivity.this);
                if(PreferencesManager.INSTANCE.getFiskalOff(EditPreferencesActivity.this))
                {
                    btAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (btAdapter == null){}
                    else
                    {
                        if(btAdapter.isEnabled()){
                        }
                    }
                }

                PreferencesManager.INSTANCE.setScrH(String.valueOf(editText2.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setScrW(String.valueOf(editText1.getText()),EditPreferencesActivity.this);

                // Captions and texts are saved exactly as typed; nothing in this handler trims,
                // checks length or validates them.
                PreferencesManager.INSTANCE.setPrice1(String.valueOf(textViewPrice1.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setPrice2(String.valueOf(textViewPrice2.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setPrice3(String.valueOf(textViewPrice3.getText()),EditPreferencesActivity.this);

                PreferencesManager.INSTANCE.setVanText(String.valueOf(textViewVanText.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setDoctText(String.valueOf(textViewDoctText.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setVouchText(String.valueOf(textViewVouchText.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setMultiText(String.valueOf(textViewMultiText.getText()),EditPreferencesActivity.this);
                PreferencesManager.INSTANCE.setMVANText(String.valueOf(textViewMVANText.getText()),EditPreferencesActivity.this);

                // The licence text goes to LicenceManager after all preference writes and replaces
                // the number generated in setup whenever the user has edited the field.
                LicenceManager.INSTANCE.setLicNo(String.valueOf(textViewLIC.getText()),EditPreferencesActivity.this);

                // finish comes first, then overridePendingTransition(0, 0) removes the closing
                // animation of that finish; most startActivity calls in this class are paired with
                // the same call.
                finish();
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        // Without the connection permission the port field starts disabled;
        // setActiveComponentsState repeats this permission check, so unblock cannot re-enable the
        // port for such a user.
        if (!PermissionManager.INSTANCE.canEditConnection(this)) {
            editTextPort.setEnabled(false);
        }

        // Typical check box block: read the flag, show it, then attach a listener that stores each
        // change at once; the check boxes that follow repeat these three steps with their own
        // getter and setter.
        checkBoxEan = (CheckBox) findViewById(R.id.checkBoxEan);
        checkBoxEan.setChecked(PreferencesManager.INSTANCE.getEanSearch(this));
        checkBoxEan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setEanSearch(isChecked, EditPreferencesActivity.this);
            }
        });

        checkBoxOrientation = (CheckBox) findViewById(R.id.checkBoxOrientation);
        checkBoxOrientation.setChecked(PreferencesManager.INSTANCE.getAllowRotation(this));
        checkBoxOrientation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored before superviseRotation is called, so the new rotation rule
                // applies to this screen right away; onStart calls superviseRotation again on
                // every later start.
                PreferencesManager.INSTANCE.setAllowRotation(isChecked, EditPreferencesActivity.this);
                Helpers.superviseRotation(EditPreferencesActivity.this);
            }
        });

        checkLikeProc = (CheckBox) findViewById(R.id.checkLikeProc);
        checkLikeProc.setChecked(PreferencesManager.INSTANCE.getLikeProc(this));
        checkLikeProc.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setLikeProc(isChecked, EditPreferencesActivity.this);
            }
        });

        checkFindGoo = (CheckBox) findViewById(R.id.checkFindGoo);
        checkFindGoo.setChecked(PreferencesManager.INSTANCE.getFindGoo(this));
        checkFindGoo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setFindGoo(isChecked, EditPreferencesActivity.this);
            }
        });

        checkFindDesc = (CheckBox) findViewById(R.id.checkFindDesc);
        checkFindDesc.setChecked(PreferencesManager.INSTANCE.getFindDesc(this));
        checkFindDesc.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setFindDesc(isChecked, EditPreferencesActivity.this);
            }
        });

        checkSortPosition = (CheckBox) findViewById(R.id.checkSortPosition);
        checkSortPosition.setChecked(PreferencesManager.INSTANCE.getSortPosition(this));
        checkSortPosition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setSortPosition(isChecked, EditPreferencesActivity.this);
            }
        });

        checkAlertCust = (CheckBox) findViewById(R.id.checkAlertCust);
        checkAlertCust.setChecked(PreferencesManager.INSTANCE.getAlertCust(this));
        checkAlertCust.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setAlertCust(isChecked, EditPreferencesActivity.this);
            }
        });

        checkAlertProd = (CheckBox) findViewById(R.id.checkAlertProd);
        checkAlertProd.setChecked(PreferencesManager.INSTANCE.getAlertProd(this));
        checkAlertProd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setAlertProd(isChecked, EditPreferencesActivity.this);
            }
        });

        checkShowSell = (CheckBox) findViewById(R.id.checkShowSell);
        checkShowSell.setChecked(PreferencesManager.INSTANCE.getShowSell(this));
        checkShowSell.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setShowSell(isChecked, EditPreferencesActivity.this);
            }
        });

        checkPayerOut = (CheckBox) findViewById(R.id.checkPayerOut);
        checkPayerOut.setChecked(PreferencesManager.INSTANCE.getPayerOut(this));
        checkPayerOut.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setPayerOut(isChecked, EditPreferencesActivity.this);
            }
        });

        checkGazetkaGest = (CheckBox) findViewById(R.id.checkGazetkaGest);
        checkGazetkaGest.setChecked(PreferencesManager.INSTANCE.getGazetkaGest(this));
        checkGazetkaGest.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setGazetkaGest(isChecked, EditPreferencesActivity.this);
            }
        });

        checkCzyscFiltr = (CheckBox) findViewById(R.id.checkCzyscFiltr);
        checkCzyscFiltr.setChecked(PreferencesManager.INSTANCE.getCzyscFiltr(this));
        checkCzyscFiltr.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setCzyscFiltr(isChecked, EditPreferencesActivity.this);
            }
        });

        checkUkryjMarze = (CheckBox) findViewById(R.id.checkUkryjMarze);
        checkUkryjMarze.setChecked(PreferencesManager.INSTANCE.getUkryjMarze(this));
        checkUkryjMarze.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setUkryjMarze(isChecked, EditPreferencesActivity.this);
            }
        });

        checkBrutto = (CheckBox) findViewById(R.id.checkBrutto);
        // When getBruttoAll is true, setViewBrutto(false) is stored before the box is read, so the
        // box shows unchecked and starts disabled; setActiveComponentsState keeps it disabled on
        // every later block and unblock.
        if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
            PreferencesManager.INSTANCE.setViewBrutto(false,this);
            checkBrutto.setEnabled(false);
        }
        checkBrutto.setChecked(PreferencesManager.INSTANCE.getViewBrutto(this));
        checkBrutto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setViewBrutto(isChecked,EditPreferencesActivity.this);
            }
        });


        checkWstZatw = (CheckBox) findViewById(R.id.checkWstZatw);
        checkWstZatw.setChecked(PreferencesManager.INSTANCE.getPreConfirm(this));
        checkWstZatw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setPreConfirm(isChecked, EditPreferencesActivity.this);
            }
        });

        checkWstZatwT = (CheckBox) findViewById(R.id.checkWstZatwT);
        checkWstZatwT.setChecked(PreferencesManager.INSTANCE.getPreConfTyp(this));
        checkWstZatwT.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setPreConfTyp(isChecked, EditPreferencesActivity.this);
            }
        });

        checkTypVAN = (CheckBox) findViewById(R.id.checkTypVAN);
        checkTypVAN.setChecked(PreferencesManager.INSTANCE.getVANTyp(this));
        checkTypVAN.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVANTyp(isChecked, EditPreferencesActivity.this);
            }
        });

        checkWysAnk = (CheckBox) findViewById(R.id.checkWysAnk);
        checkWysAnk.setChecked(PreferencesManager.INSTANCE.getSentSurv(this));
        checkWysAnk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setSentSurv(isChecked, EditPreferencesActivity.this);
            }
        });

        checkMornS = (CheckBox) findViewById(R.id.checkMornS);
        checkMornS.setChecked(PreferencesManager.INSTANCE.getMornS(this));
        checkMornS.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setMornS(isChecked, EditPreferencesActivity.this);
            }
        });

        checkVisiPromo = (CheckBox) findViewById(R.id.checkVisiPromo);
        checkVisiPromo.setChecked(PreferencesManager.INSTANCE.getVisiPromo(this));
        checkVisiPromo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiPromo(isChecked, EditPreferencesActivity.this);
            }
        });

        checkVisiBack = (CheckBox) findViewById(R.id.checkVisiBack);
        checkVisiBack.setChecked(PreferencesManager.INSTANCE.getVisiBack(this));
        checkVisiBack.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiBack(isChecked, EditPreferencesActivity.this);
            }
        });

        checkVisiPrice = (CheckBox) findViewById(R.id.checkVisiPrice);
        checkVisiPrice.setChecked(PreferencesManager.INSTANCE.getVisiPrice(this));
        checkVisiPrice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiPrice(isChecked, EditPreferencesActivity.this);
            }
        });

        checkNormPrice = (CheckBox) findViewById(R.id.checkNormPrice);
        checkNormPrice.setChecked(PreferencesManager.INSTANCE.getNormPrice(this));
        checkNormPrice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setNormPrice(isChecked, EditPreferencesActivity.this);
            }
        });

        checkPromoNormal = (CheckBox) findViewById(R.id.checkPromoNormal);
        checkPromoNormal.setChecked(PreferencesManager.INSTANCE.getPromoNormal(this));
        checkPromoNormal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setPromoNormal(isChecked, EditPreferencesActivity.this);
            }
        });

        checkPrEra = (CheckBox) findViewById(R.id.checkPrEra);
        checkPrEra.setChecked(PreferencesManager.INSTANCE.getPrEra(this));
        checkPrEra.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setPrEra(isChecked, EditPreferencesActivity.this);
            }
        });

        checkFiltrMag = (CheckBox) findViewById(R.id.checkFiltrMag);
        checkFiltrMag.setChecked(PreferencesManager.INSTANCE.getFiltrMag(this));
        checkFiltrMag.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setFiltrMag(isChecked,EditPreferencesActivity.this);
            }
        });

        checkSetMag = (CheckBox) findViewById(R.id.checkSetMag);
        checkSetMag.setChecked(PreferencesManager.INSTANCE.getSetMag(this));
        checkSetMag.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setSetMag(isChecked,EditPreferencesActivity.this);
            }
        });

        checkVisiVan = (CheckBox) findViewById(R.id.checkVisiVan);
        checkVisiVan.setChecked(PreferencesManager.INSTANCE.getVisiVan(this));
        checkVisiVan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiVan(isChecked, EditPreferencesActivity.this);
            }
        });

        checkVisiUpu = (CheckBox) findViewById(R.id.checkVisiUpu);
        checkVisiUpu.setChecked(PreferencesManager.INSTANCE.getVisiUpu(this));
        checkVisiUpu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiUpu(isChecked, EditPreferencesActivity.this);
            }
        });

        checkVisiSzt = (CheckBox) findViewById(R.id.checkVisiSzt);
        checkVisiSzt.setChecked(PreferencesManager.INSTANCE.getVisiSzt(this));
        checkVisiSzt.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiSzt(isChecked, EditPreferencesActivity.this);
            }
        });

        checkVisiDoct = (CheckBox) findViewById(R.id.checkVisiDoct);
        checkVisiDoct.setChecked(PreferencesManager.INSTANCE.getVisiDoct(this));
        checkVisiDoct.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiDoct(isChecked, EditPreferencesActivity.this);
            }
        });

        checkVisiVouch = (CheckBox) findViewById(R.id.checkVisiVouch);
        checkVisiVouch.setChecked(PreferencesManager.INSTANCE.getVisiVouch(this));
        checkVisiVouch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiVouch(isChecked, EditPreferencesActivity.this);
            }
        });

        checkMultiGroup = (CheckBox) findViewById(R.id.checkMultiGroup);
        checkMultiGroup.setChecked(PreferencesManager.INSTANCE.getMultiGroup(this));
        checkMultiGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setMultiGroup(isChecked, EditPreferencesActivity.this);
            }
        });

        checkVisiPict = (CheckBox) findViewById(R.id.checkVisiPict);
        checkVisiPict.setChecked(PreferencesManager.INSTANCE.getVisiPict(this));
        checkVisiPict.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiPict(isChecked, EditPreferencesActivity.this);
            }
        });

        checkVisiBold = (CheckBox) findViewById(R.id.checkVisiBold);
        checkVisiBold.setChecked(PreferencesManager.INSTANCE.getVisiBold(this));
        checkVisiBold.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setVisiBold(isChecked, EditPreferencesActivity.this);
            }
        });

        // Shows the stored default warehouse as text from getDefMags; the picked row comes back
        // under request code editDefMag and the label is reloaded from the same getter.
        textViewDefMag = (TextView) findViewById(R.id.textViewDefMag);
        textViewDefMag.setText(PreferencesManager.INSTANCE.getDefMags(this));
        textViewDefMag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mintent = new Intent(EditPreferencesActivity.this, ViewSimpleTable.class);
                // Opens the warehouse table in pick mode (purpose 1). The chosen row id comes back
                // as the long extra "com.galberio.selldroid.id" and is handled under editDefMag.
                mintent.putExtra("com.galberio.selldroid.uri", SellDroidContentProvider.SimpleTables.MAGASINES.getUri().toString());
                mintent.putExtra("com.galberio.selldroid.default", "magazyn");
                mintent.putExtra("com.galberio.selldroid.purpose", 1);
                mintent.putExtra("com.galberio.selldroid.header", "magazyn Domyślny");
                EditPreferencesActivity.this.startActivityForResult(mintent, editDefMag);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        // Same picker as the default warehouse, with its own header text and request code, so
        // onActivityResult stores the answer through setVanMag instead of setDefMag.
        textViewVanMag = (TextView) findViewById(R.id.textViewVanMag);
        textViewVanMag.setText(PreferencesManager.INSTANCE.getVanMags(this));
        textViewVanMag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mintent = new Intent(EditPreferencesActivity.this, ViewSimpleTable.class);
                mintent.putExtra("com.galberio.selldroid.uri", SellDroidContentProvider.SimpleTables.MAGASINES.getUri().toString());
                mintent.putExtra("com.galberio.selldroid.default", "magazyn");
                mintent.putExtra("com.galberio.selldroid.purpose", 1);
                mintent.putExtra("com.galberio.selldroid.header", "magazyn Vanseling");
                EditPreferencesActivity.this.startActivityForResult(mintent, editVanMag);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        textViewStyle = (TextView) findViewById(R.id.textViewStyle);
        // Label shows getThemeNos, the string form of the style number; onActivityResult compares
        // this label's text to pick a colour palette, so its format matters there.
        textViewStyle.setText(PreferencesManager.INSTANCE.getThemeNos(this));
        textViewStyle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // EditNumberActivity in mode 1 returns an int in "com.galberio.selldroid.value".
                // Choosing a style also rewrites the colour palette in onActivityResult.
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                mIntent.putExtra("com.galberio.selldroid.value", PreferencesManager.INSTANCE.getThemeNo(EditPreferencesActivity.this));
                mIntent.putExtra("com.galberio.selldroid.caption", "Numer stylu");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editStyle);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);

            }
        });

        textViewHistory = (TextView) findViewById(R.id.textViewHistory);
        textViewHistory.setText(PreferencesManager.INSTANCE.getHistorys(this));
        textViewHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                // The editor starts at the stored history value; the returned int is stored as it
                // is, with no lower limit unlike list length and thumbnail height.
                mIntent.putExtra("com.galberio.selldroid.value", PreferencesManager.INSTANCE.getHistory(EditPreferencesActivity.this));
                mIntent.putExtra("com.galberio.selldroid.caption", "Dni historii");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editHistory);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);

            }
        });

        textViewSqlList = (TextView) findViewById(R.id.textViewSqlList);
        textViewSqlList.setText(PreferencesManager.INSTANCE.getSqlLists(this));
        textViewSqlList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                // The editor starts at the stored list length; any value below 30 that comes back
                // is raised to 30 in onActivityResult.
                mIntent.putExtra("com.galberio.selldroid.value", PreferencesManager.INSTANCE.getSqlList(EditPreferencesActivity.this));
                mIntent.putExtra("com.galberio.selldroid.caption", "Długość list");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editSqlList);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        textViewPictHeight = (TextView) findViewById(R.id.textViewPictHeight);
        textViewPictHeight.setText(PreferencesManager.INSTANCE.getPictHeights(this));
        textViewPictHeight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                // The editor starts at the stored thumbnail height; heights below 50 that come
                // back are raised to 50 in onActivityResult.
                mIntent.putExtra("com.galberio.selldroid.value", PreferencesManager.INSTANCE.getPictHeight(EditPreferencesActivity.this));
                mIntent.putExtra("com.galberio.selldroid.caption", "Wysokość miniaturki");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editPictHeight);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        textViewDefaultQ = (TextView) findViewById(R.id.textViewDefaultQuantity);
        textViewDefaultQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Quantity editors (default quantity, quantity step, box step) pass
                // PermissionManager.onlyComplete and 3, while the promo price, price step and
                // discount step editors pass false and 2. Each result is read back with
                // EditBigDecimalActivity.getValue in onActivityResult.
                EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getDefaultQuantity(EditPreferencesActivity.this),
                        PermissionManager.INSTANCE.onlyComplete(EditPreferencesActivity.this), true, true, 3, EditPreferencesActivity.this, editDefaultQuantity,"ilość");
            }
        });

        textViewPricePromo = (TextView) findViewById(R.id.textViewPricePromo);
        textViewPricePromo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getPricePromo(EditPreferencesActivity.this),
                        false, true, true, 2, EditPreferencesActivity.this, editPricePromo,"cena Promo");
            }
        });

        textViewQuantityUp = (TextView) findViewById(R.id.textViewQuantityUp);
        textViewQuantityUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getQuantityUp(EditPreferencesActivity.this),
                        PermissionManager.INSTANCE.onlyComplete(EditPreferencesActivity.this), true, true, 3, EditPreferencesActivity.this, editQuantityUp,"zmiana Ilości");
            }
        });

        textViewBoxUp = (TextView) findViewById(R.id.textViewBoxUp);
        textViewBoxUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getBoxUp(EditPreferencesActivity.this),
                        PermissionManager.INSTANCE.onlyComplete(EditPreferencesActivity.this), true, true, 3, EditPreferencesActivity.this, editBoxUp,"zmiana Opakowań");
            }
        });

        textViewPriceUp = (TextView) findViewById(R.id.textViewPriceUp);
        textViewPriceUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getPriceUp(EditPreferencesActivity.this),
                        false, true, true, 2, EditPreferencesActivity.this, editPriceUp,"zmiana Ceny");
            }
        });

        textViewDiscUp = (TextView) findViewById(R.id.textViewDiscUp);
        textViewDiscUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EditBigDecimalActivity.editValue(PreferencesManager.INSTANCE.getDiscUp(EditPreferencesActivity.this),
                        false, true, true, 2, EditPreferencesActivity.this, editDiscUp,"zmiana Upustu");
            }
        });

        buttonLic = (Button) findViewById(R.id.buttonLic);
        buttonLic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts SellDroidUpdateService with mode 5 instead of binding to it, so the
                // request does not depend on this screen staying visible; anything the service
                // reports reaches this screen only through the listener registered while bound.
                final Intent startIntent = new Intent(EditPreferencesActivity.this, SellDroidUpdateService.class);
                startIntent.putExtra("com.galberio.selldroid.mode", 5);
                EditPreferencesActivity.this.startService(startIntent);
            }
        });


        buttonProg = (Button) findViewById(R.id.buttonProg);
        buttonProg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://downloads.example";
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                // createChooser shows the app picker each time instead of opening a default
                // handler directly.
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                EditPreferencesActivity.this.startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
            }
        });

        textViewColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code; when the user comes back, onStart runs again and
                // re-applies the border, text and background colour calls, so no result handling
                // is needed for this screen.
                Intent mIntent = new Intent(EditPreferencesActivity.this, ChooseColorActivity.class);
                EditPreferencesActivity.this.startActivity(mIntent);
            }
        });

        findPrint = (Button) findViewById(R.id.findPrint);
        findPrint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // The search opens only while radioButton2 (type 'B') is checked; with type
                    // 'P' or 'W' the click does nothing at all.
                    if (radioButton2.isChecked())
                    {
                        // The static flag is set before startActivity so it already holds 1 when
                        // FindPrinterActivity is created; the address it stores is shown by
                        // onStart on return.
                        findPrinterFiskal=1;
                        Intent mIntent = new Intent(EditPreferencesActivity.this, FindPrinterActivity.class);
                        EditPreferencesActivity.this.startActivity(mIntent);
                        EditPreferencesActivity.this.overridePendingTransition(0, 0);
                    }
                }
            }
        });

        findFiskal = (Button) findViewById(R.id.findFiskal);
        findFiskal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // Fiscal search: only radioButton22 allows it, and the flag is set to 2 before
                    // the same FindPrinterActivity is started.
                    if (radioButton22.isChecked())
                    {
                        findPrinterFiskal=2;
                        Intent mIntent = new Intent(EditPreferencesActivity.this, FindPrinterActivity.class);
                        EditPreferencesActivity.this.startActivity(mIntent);
                        EditPreferencesActivity.this.overridePendingTransition(0, 0);
                    }
                }
            }
        });

        adnewsspeed = (SeekBar) findViewById(R.id.adnewsspeed);
        // setMax must come before setProgress: SeekBar's default maximum is 100, so a stored 500
        // would be clamped to 100 if the order were swapped.
        adnewsspeed.setMax(1000);
        adnewsspeed.setProgress(PreferencesManager.INSTANCE.getAdnewsSpeed(this));

        // The IMEI view is set to an empty string here and no later code in this class writes it.
        textViewImei = (TextView) findViewById(R.id.textViewImei);
        textViewImei.setText("");

        textViewNrFA = (TextView) findViewById(R.id.textViewNrFA);
        // Label text comes from the string getter, and the click handler parses that same string
        // with Integer.parseInt, so the counter text must stay a plain integer or the tap throws
        // NumberFormatException; the other five counters follow the same pattern.
        textViewNrFA.setText(InvoiceManager.INSTANCE.getFKs(this));
        textViewNrFA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                mIntent.putExtra("com.galberio.selldroid.value", Integer.parseInt(InvoiceManager.INSTANCE.getFKs(EditPreferencesActivity.this)));
                mIntent.putExtra("com.galberio.selldroid.caption", "numer FAKTURY");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editNrFA);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        textViewNrWZ = (TextView) findViewById(R.id.textViewNrWZ);
        textViewNrWZ.setText(InvoiceManager.INSTANCE.getWZs(this));
        textViewNrWZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                mIntent.putExtra("com.galberio.selldroid.value", Integer.parseInt(InvoiceManager.INSTANCE.getWZs(EditPreferencesActivity.this)));
                mIntent.putExtra("com.galberio.selldroid.caption", "numer WZ");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editNrWZ);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        textViewNrDD = (TextView) findViewById(R.id.textViewNrDD);
        textViewNrDD.setText(InvoiceManager.INSTANCE.getDDs(this));
        textViewNrDD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                mIntent.putExtra("com.galberio.selldroid.value", Integer.parseInt(InvoiceManager.INSTANCE.getDDs(EditPreferencesActivity.this)));
                mIntent.putExtra("com.galberio.selldroid.caption", "numer DowDostawy");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editNrDD);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        textViewNrPA = (TextView) findViewById(R.id.textViewNrPA);
        textViewNrPA.setText(InvoiceManager.INSTANCE.getPAs(this));
        textViewNrPA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                mIntent.putExtra("com.galberio.selldroid.value", Integer.parseInt(InvoiceManager.INSTANCE.getPAs(EditPreferencesActivity.this)));
                mIntent.putExtra("com.galberio.selldroid.caption", "numer PARAGONU");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editNrPA);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        textViewNrKP = (TextView) findViewById(R.id.textViewNrKP);
        textViewNrKP.setText(InvoiceManager.INSTANCE.getKPs(this));
        textViewNrKP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                mIntent.putExtra("com.galberio.selldroid.value", Integer.parseInt(InvoiceManager.INSTANCE.getKPs(EditPreferencesActivity.this)));
                mIntent.putExtra("com.galberio.selldroid.caption", "numer Kasa Przyjmie");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editNrKP);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        textViewNrKW = (TextView) findViewById(R.id.textViewNrKW);
        textViewNrKW.setText(InvoiceManager.INSTANCE.getKWs(this));
        textViewNrKW.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(EditPreferencesActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                mIntent.putExtra("com.galberio.selldroid.value", Integer.parseInt(InvoiceManager.INSTANCE.getKWs(EditPreferencesActivity.this)));
                mIntent.putExtra("com.galberio.selldroid.caption", "numer Kasa Wyda");
                EditPreferencesActivity.this.startActivityForResult(mIntent, editNrKW);
                EditPreferencesActivity.this.overridePendingTransition(0, 0);
            }
        });

        textViewMAC = (TextView) findViewById(R.id.textViewMAC);
        // The MAC is shown here and read again just below to build a licence number when the
        // stored one equals the fixed default.
        textViewMAC.setText(DeviceInfoManager.INSTANCE.getWifiMac(this));
        // replace the placeholder licence number with one built from the Wi-Fi MAC (or a random string)
        if(LicenceManager.INSTANCE.getLicNo(this).equals("SELLDROID0000000"))
        {
            // Example: a MAC "00:11:22:33:44:55" gives "SD5-001122334455"; an empty or blank MAC
            // gives "SD5-X" followed by the result of getRandomStr(11).
            String liclic="SD5-";
            String macmac=DeviceInfoManager.INSTANCE.getWifiMac(this).replace(":","");
            if(macmac.trim().length()==0)
                macmac="X"+DeviceInfoManager.INSTANCE.getRandomStr(11);
            liclic += macmac;
            // Stored at once, before the licence field below is filled, so the generated number
            // appears in the field and is kept even if the user never presses Save.
            LicenceManager.INSTANCE.setLicNo(String.valueOf(liclic),EditPreferencesActivity.this);
        }
        textViewLIC = (EditText) findViewById(R.id.textViewLIC);
        textViewLIC.setText(LicenceManager.INSTANCE.getLicNo(this));

        editPrintType = PreferencesManager.INSTANCE.getPrintType(this);
        radioButton1 = (RadioButton)findViewById(R.id.radioButton1);
        // The initial check is set before this button's listener is attached, so loading the
        // stored type does not write it back.
        if (editPrintType.charAt(0)=='P') radioButton1.setChecked(true);
        radioButton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked(false) on a sibling fires that sibling's listener with isChecked
                // false; this early return stops it from storing its own letter, so only the newly
                // checked button writes the type.
                if (!isChecked) return;
                PreferencesManager.INSTANCE.setPrintType(Character.toString('P'), EditPreferencesActivity.this);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
            }
        });
        radioButton2 = (RadioButton)findViewById(R.id.radioButton2);
        if (editPrintType.charAt(0)=='B') radioButton2.setChecked(true);
        // Without van-selling permission the B and W buttons ignore taps, yet the setChecked call
        // just above still marks them when the stored type begins with B or W.
        if (!PermissionManager.INSTANCE.canVanselling(EditPreferencesActivity.this)) {
            radioButton2.setClickable(false);
        }
        radioButton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                PreferencesManager.INSTANCE.setPrintType(Character.toString('B'), EditPreferencesActivity.this);
                radioButton1.setChecked(false);
                radioButton3.setChecked(false);
            }
        });
        radioButton3 = (RadioButton)findViewById(R.id.radioButton3);
        if (editPrintType.charAt(0)=='W') radioButton3.setChecked(true);
        if (!PermissionManager.INSTANCE.canVanselling(EditPreferencesActivity.this)) {
            radioButton3.setClickable(false);
        }
        radioButton3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                PreferencesManager.INSTANCE.setPrintType(Character.toString('W'), EditPreferencesActivity.this);
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
            }
        });

        // The fiscal group mirrors the printer group: same letters, same mutual unchecking with
        // early return, and the same permission rule for the B and W buttons.
        editFiskalType = PreferencesManager.INSTANCE.getFiskalType(this);
        radioButton21 = (RadioButton)findViewById(R.id.radioButton21);
        if (editFiskalType.charAt(0)=='P') radioButton21.setChecked(true);
        radioButton21.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                PreferencesManager.INSTANCE.setFiskalType(Character.toString('P'), EditPreferencesActivity.this);
                radioButton22.setChecked(false);
                radioButton23.setChecked(false);
            }
        });
        radioButton22 = (RadioButton)findViewById(R.id.radioButton22);
        if (editFiskalType.charAt(0)=='B') radioButton22.setChecked(true);
        if (!PermissionManager.INSTANCE.canVanselling(EditPreferencesActivity.this)) {
            radioButton22.setClickable(false);
        }
        radioButton22.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                PreferencesManager.INSTANCE.setFiskalType(Character.toString('B'), EditPreferencesActivity.this);
                radioButton21.setChecked(false);
                radioButton23.setChecked(false);
            }
        });
        radioButton23 = (RadioButton)findViewById(R.id.radioButton23);
        if (editFiskalType.charAt(0)=='W') radioButton23.setChecked(true);
        if (!PermissionManager.INSTANCE.canVanselling(EditPreferencesActivity.this)) {
            radioButton23.setClickable(false);
        }
        radioButton23.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                PreferencesManager.INSTANCE.setFiskalType(Character.toString('W'), EditPreferencesActivity.this);
                radioButton21.setChecked(false);
                radioButton22.setChecked(false);
            }
        });

        // These assignments overwrite the values loaded from the settings map earlier in setup, so
        // after setup the screen shows the dedicated getter values, and Save later writes them
        // back unless edited.
        editText1.setText(Integer.toString(PreferencesManager.INSTANCE.getScrW(this)));
        editText2.setText(Integer.toString(PreferencesManager.INSTANCE.getScrH(this)));

        textViewPrice1.setText(PreferencesManager.INSTANCE.getPrice1(this));
        textViewPrice2.setText(PreferencesManager.INSTANCE.getPrice2(this));
        textViewPrice3.setText(PreferencesManager.INSTANCE.getPrice3(this));

        textViewVanText.setText(PreferencesManager.INSTANCE.getVanText(this));
        textViewDoctText.setText(PreferencesManager.INSTANCE.getDoctText(this));
        textViewVouchText.setText(PreferencesManager.INSTANCE.getVouchText(this));
        textViewMultiText.setText(PreferencesManager.INSTANCE.getMultiText(this));
        textViewMVANText.setText(PreferencesManager.INSTANCE.getMVANText(this));

        // Printer and fiscal fields are filled a second time from their getters, replacing the
        // text taken from the map near the top of setup.
        editPrintName.setText(PreferencesManager.INSTANCE.getPrintName(this));
        editPrintAddress.setText(PreferencesManager.INSTANCE.getPrintAddress(this));
        editPrintPort.setText(PreferencesManager.INSTANCE.getPrintPort(this));
        editPrintModel.setText(PreferencesManager.INSTANCE.getPrintModel(this));
        editPrintCP.setText(PreferencesManager.INSTANCE.getPrintCP(this));

        editFiskalName.setText(PreferencesManager.INSTANCE.getFiskalName(this));
        editFiskalAddress.setText(PreferencesManager.INSTANCE.getFiskalAddress(this));
        editFiskalPort.setText(PreferencesManager.INSTANCE.getFiskalPort(this));
        editFiskalModel.setText(PreferencesManager.INSTANCE.getFiskalModel(this));
        editFiskalCP.setText(PreferencesManager.INSTANCE.getFiskalCP(this));

        // The print-off and fiscal-off flags are stored on toggle like the other check boxes, but
        // setActiveComponentsState does not include them, so they stay usable while the screen is
        // blocked.
        checkPrintOff = (CheckBox) findViewById(R.id.checkPrintOff);
        checkPrintOff.setChecked(PreferencesManager.INSTANCE.getPrintOff(this));
        checkPrintOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setPrintOff(isChecked, EditPreferencesActivity.this);
            }
        });

        checkFiskalOff = (CheckBox) findViewById(R.id.checkFiskalOff);
        checkFiskalOff.setChecked(PreferencesManager.INSTANCE.getFiskalOff(this));
        checkFiskalOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.INSTANCE.setFiskalOff(isChecked, EditPreferencesActivity.this);
            }
        });

    }

    /**
     * Runs on first show and on every return from a child activity, so it refreshes decimal
     * labels, device addresses and colours, then binds to the update service and disables controls
     * until the service unblocks them.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Reapplied on every start, not only when the orientation box is toggled.
        Helpers.superviseRotation(this);
        updateViews();
        // FindPrinterActivity stores the chosen address itself; shown here so Save keeps it.
        editPrintAddress.setText(PreferencesManager.INSTANCE.getPrintAddress(this));
        editFiskalAddress.setText(PreferencesManager.INSTANCE.getFiskalAddress(this));
        // A fresh connection object for each start; onStop nulls the field, so an older object
        // that still receives callbacks fails the identity check in onServiceConnected.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mbinder = null;
                // After a crash the binding stays in place, so onStop still calls unbindService.
                Toast.makeText(EditPreferencesActivity.this, "USŁUGA AKTUALIZACJI PADŁA :(", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Registers only if this object is still the current connection; a connect that
                // lands after onStop, when the field is null, is ignored and nothing is registered
                // with the service.
                if (mConnection == this) {
                    mbinder = (SellDroidUpdateService.UpdateServiceBinder) service;
                    mbinder.register(EditPreferencesActivity.this);
                }
            }
        };

        Intent mIntent = new Intent(this, SellDroidUpdateService.class);
        // BIND_AUTO_CREATE creates the service if it is not running yet; the boolean returned by
        // bindService is not checked.
        bindService(mIntent, mConnection, BIND_AUTO_CREATE);

        // Set right after the request, before any connection exists, so block below takes effect
        // at once and onStop always calls unbindService for this start.
        mBound = true;

        // Controls stay disabled from here until unblock is called; block is called directly
        // because the listener is not registered with the service yet.
        block();

        // Border, text and background colours are applied on every start, so colour settings
        // stored while this screen was hidden show when it becomes visible again.
        ViewHelper.setBorderColor(new int[]{R.id.border1,R.id.border2,R.id.border3,R.id.border12,R.id.border22,R.id.border32,
                R.id.border32a,R.id.border32b,R.id.border32c,R.id.border32d,R.id.border32e,R.id.border32f,
                R.id.border32ff,R.id.border32fff,R.id.border33}, this);
        ViewHelper.setTextColorNormal(new int[]{R.id.textViewDefaultQuantity, R.id.textViewQuantityUp, R.id.textViewBoxUp,
                R.id.textViewPriceUp, R.id.textViewDiscUp, R.id.textViewPricePromo, R.id.textViewBorderColor,
                R.id.textViewImei, R.id.textViewMAC, R.id.textViewLIC, R.id.textViewDefMag, R.id.textViewVanMag,
                R.id.textViewHistory, R.id.textViewSqlList, R.id.textViewPictHeight, R.id.textViewPrice1,
                R.id.textViewPrice2, R.id.textViewPrice3, R.id.textViewVanText, R.id.textViewVouchText,
                R.id.textViewMultiText, R.id.textViewMVANText, R.id.textViewDoctText,R.id.textViewStyle}, this);
        ViewHelper.setBgColorNormal(new int[]{R.id.textViewDefaultQuantity, R.id.textViewQuantityUp, R.id.textViewBoxUp,
                R.id.textViewPriceUp, R.id.textViewDiscUp, R.id.textViewPricePromo, R.id.textViewBorderColor,
                R.id.textViewImei, R.id.textViewMAC, R.id.textViewLIC, R.id.textViewDefMag, R.id.textViewVanMag,
                R.id.textViewHistory, R.id.textViewSqlList, R.id.textViewPictHeight, R.id.textViewPrice1,
                R.id.textViewPrice2, R.id.textViewPrice3, R.id.textViewVanText, R.id.textViewVouchText,
                R.id.textViewMultiText, R.id.textViewMVANText, R.id.textViewDoctText,R.id.textViewStyle}, this);
        // The seek bar background follows the stored background colour, read as an int through
        // getstBgColorI.
        adnewsspeed.setBackgroundColor(PreferencesManager.INSTANCE.getstBgColorI(this));
    }

    /**
     * Disables the controls only while bound; a call after onStop has cleared mBound leaves the
     * widgets as they are.
     */
    @Override
    public void block() {
        if (mBound)
            setActiveComponentsState(false);
    }

    @Override
    public void unblock() {
        // If Helpers.newCommunicates reports new messages, ViewMessagesActivity is opened with the
        // "com.galberio.selldroid.new" extra before the controls here are re-enabled underneath
        // it.
        if (mBound) {
            if (Helpers.newCommunicates(this)) {
                Intent mIntent = new Intent(this, ViewMessagesActivity.class);
                mIntent.putExtra("com.galberio.selldroid.new", true);
                startActivity(mIntent);
            }
            setActiveComponentsState(true);
        }
    }

    /**
     * b is the requested state: false from block, true from unblock. Ports also need the
     * connection permission, and checkBrutto depends only on getBruttoAll. Widgets not listed,
     * such as the text fields, radio buttons, findFiskal, the counter and picker labels and
     * several check boxes, keep their state while blocked.
     */
    private void setActiveComponentsState(boolean b) {
        boolean c = PermissionManager.INSTANCE.canEditConnection(EditPreferencesActivity.this);
        editTextPort.setEnabled(b && c);
        if (editTextPort2 != null) {
            editTextPort2.setEnabled(b && c);
        }
        // Only the default quantity label is switched here; the other five decimal labels stay
        // tappable while the screen is blocked.
        textViewDefaultQ.setEnabled(b);
        buttonSave.setEnabled(b);
        findPrint.setEnabled(b);
        textViewColor.setEnabled(b);
        checkBoxEan.setEnabled(b);
        checkBoxOrientation.setEnabled(b);
        checkLikeProc.setEnabled(b);
        checkFindGoo.setEnabled(b);
        checkFindDesc.setEnabled(b);
        checkSortPosition.setEnabled(b);
        checkPayerOut.setEnabled(b);
        checkAlertCust.setEnabled(b);
        checkAlertProd.setEnabled(b);
        checkShowSell.setEnabled(b);
        checkGazetkaGest.setEnabled(b);
        checkCzyscFiltr.setEnabled(b);
        checkUkryjMarze.setEnabled(b);

        buttonProg.setEnabled(b);
        buttonLic.setEnabled(b);

        // Ignores b: with getBruttoAll true the box stays disabled even on unblock, and otherwise
        // it stays enabled even while blocked.
        checkBrutto.setEnabled(!PreferencesManager.INSTANCE.getBruttoAll(this));
        checkMornS.setEnabled(b);

        checkPrEra.setEnabled(b);
        checkVisiVan.setEnabled(b);
        checkVisiUpu.setEnabled(b);
        checkVisiSzt.setEnabled(b);
        checkVisiDoct.setEnabled(b);
        checkVisiVouch.setEnabled(b);
        checkMultiGroup.setEnabled(b);
        checkVisiPict.setEnabled(b);
        checkVisiBold.setEnabled(b);
        checkVisiPromo.setEnabled(b);
        checkVisiBack.setEnabled(b);
        checkVisiPrice.setEnabled(b);
        checkNormPrice.setEnabled(b);
        checkPromoNormal.setEnabled(b);

        checkFiltrMag.setEnabled(b);
        checkSetMag.setEnabled(b);

        checkTypVAN.setEnabled(b);
    }

    /**
     * Shown as a long toast only while bound, so errors reported after onStop are dropped
     * silently.
     */
    @Override
    public void error(String s) {
        if (mBound) {
            Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void progress(int sofar,int total,String text) {

    }

    /**
     * Unlike error, this does not check mBound; the dialog has an empty title and its ok button
     * only cancels it.
     */
    @Override
    public void showMessage(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(s)
                .setTitle("")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void showMessages() {

    }

    /**
     * Clears the address and port fields and most check box references after the superclass
     * teardown; other widget fields, including the print-off and fiscal-off boxes, keep their
     * references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        editTextAddress = null;
        editTextPort = null;
        checkBoxEan = null;
        checkLikeProc = null;
        checkFindGoo = null;
        checkFindDesc = null;
        checkSortPosition = null;
        checkPayerOut = null;
        checkAlertCust = null;
        checkAlertProd = null;
        checkShowSell = null;
        checkGazetkaGest = null;
        checkCzyscFiltr = null;
        checkUkryjMarze = null;
        checkBoxOrientation = null;
        checkBrutto = null;
        checkWstZatw = null;
        checkWstZatwT = null;
        checkWysAnk = null;
        checkMornS = null;
        checkPrEra = null;
        checkVisiVan = null;
        checkVisiUpu = null;
        checkVisiSzt = null;
        checkVisiDoct = null;
        checkVisiVouch = null;
        checkMultiGroup = null;
        checkVisiPict = null;
        checkVisiBold = null;
        checkVisiPromo = null;
        checkVisiBack = null;
        checkVisiPrice = null;
        checkNormPrice = null;
        checkPromoNormal = null;
        checkFiltrMag = null;
        checkSetMag = null;
        checkTypVAN=null;
    }

    /**
     * Each case reads data only when resultCode is RESULT_OK, so a cancelled editor, which may
     * return no Intent, changes nothing; updateViews runs after the switch in every case,
     * including codes handed to the superclass.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        switch (requestCode) {
            case editNrKW:
                if (resultCode == RESULT_OK) {

                    // If the editor returned no value extra, 1 is stored; the same default of 1
                    // applies to every counter case below.
                    InvoiceManager.INSTANCE.setKW(data.getIntExtra("com.galberio.selldroid.value", 1),EditPreferencesActivity.this);
                    textViewNrKW.setText(InvoiceManager.INSTANCE.getKWs(EditPreferencesActivity.this));

                }
                break;
            case editNrKP:
                if (resultCode == RESULT_OK) {

                    InvoiceManager.INSTANCE.setKP(data.getIntExtra("com.galberio.selldroid.value", 1),EditPreferencesActivity.this);
                    textViewNrKP.setText(InvoiceManager.INSTANCE.getKPs(EditPreferencesActivity.this));

                }
                break;
            case editNrPA:
                if (resultCode == RESULT_OK) {

                    InvoiceManager.INSTANCE.setPA(data.getIntExtra("com.galberio.selldroid.value", 1),EditPreferencesActivity.this);
                    textViewNrPA.setText(InvoiceManager.INSTANCE.getPAs(EditPreferencesActivity.this));

                }
                break;
            case editNrDD:
                if (resultCode == RESULT_OK) {

                    InvoiceManager.INSTANCE.setDD(data.getIntExtra("com.galberio.selldroid.value", 1),EditPreferencesActivity.this);
                    textViewNrDD.setText(InvoiceManager.INSTANCE.getDDs(EditPreferencesActivity.this));

                }
                break;
            case editNrWZ:
                if (resultCode == RESULT_OK) {

                    InvoiceManager.INSTANCE.setWZ(data.getIntExtra("com.galberio.selldroid.value", 1),EditPreferencesActivity.this);
                    textViewNrWZ.setText(InvoiceManager.INSTANCE.getWZs(EditPreferencesActivity.this));

                }
                break;
            case editNrFA:
                if (resultCode == RESULT_OK) {

                    InvoiceManager.INSTANCE.setFK(data.getIntExtra("com.galberio.selldroid.value", 1),EditPreferencesActivity.this);
                    textViewNrFA.setText(InvoiceManager.INSTANCE.getFKs(EditPreferencesActivity.this));

                }
                break;
            case editDefaultQuantity:
                if (resultCode == RESULT_OK) {

                    PreferencesManager.INSTANCE.setDefaultQuantity(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);

                }
                break;
            case editDefMag:
                if (resultCode == RESULT_OK) {

                    // A missing id extra reads as 0, and negative ids are stored as 0 too: -1
                    // becomes 0, while 7 is stored as 7 after the cast to int.
                    long ret = data.getLongExtra("com.galberio.selldroid.id", 0l);
                    if (ret >= 0) PreferencesManager.INSTANCE.setDefMag((int)ret, EditPreferencesActivity.this);
                    else PreferencesManager.INSTANCE.setDefMag(0, EditPreferencesActivity.this);

                    textViewDefMag.setText(PreferencesManager.INSTANCE.getDefMags(EditPreferencesActivity.this));

                }
                break;
            case editVanMag:
                if (resultCode == RESULT_OK) {

                    long ret = data.getLongExtra("com.galberio.selldroid.id", 0l);
                    if (ret >= 0) PreferencesManager.INSTANCE.setVanMag((int)ret, EditPreferencesActivity.this);
                    else PreferencesManager.INSTANCE.setVanMag(0, EditPreferencesActivity.this);

                    textViewVanMag.setText(PreferencesManager.INSTANCE.getVanMags(EditPreferencesActivity.this));

                }
                break;
            case editHistory:
                if (resultCode == RESULT_OK) {

                    // The returned history value is stored unchanged and the label is reloaded
                    // from getHistorys.
                    PreferencesManager.INSTANCE.setHistory(data.getIntExtra("com.galberio.selldroid.value", 1), EditPreferencesActivity.this);

                    textViewHistory.setText(PreferencesManager.INSTANCE.getHistorys(EditPreferencesActivity.this));

                }
                break;
            case editStyle:
                if (resultCode == RESULT_OK) {

                    // The number is stored as a string; the label is then refreshed from
                    // getThemeNos, and the palette below is chosen by comparing that label text,
                    // not the int from the Intent.
                    PreferencesManager.INSTANCE.setThemeNo(String.valueOf(data.getIntExtra("com.galberio.selldroid.value", 1)), EditPreferencesActivity.this);

                    textViewStyle.setText(PreferencesManager.INSTANCE.getThemeNos(EditPreferencesActivity.this));

                    // reset to the default palette, then apply the one of the chosen style
                    PreferencesManager.INSTANCE.setstTxColor("ddddee", EditPreferencesActivity.this);
                    PreferencesManager.INSTANCE.setstBgColor("000000", EditPreferencesActivity.this);
                    PreferencesManager.INSTANCE.setstBoColor("cccccc", EditPreferencesActivity.this);
                    PreferencesManager.INSTANCE.setacTxColor("0000ff", EditPreferencesActivity.this);
                    PreferencesManager.INSTANCE.setokTxColor("00ff00", EditPreferencesActivity.this);
                    PreferencesManager.INSTANCE.setnoTxColor("ff0000", EditPreferencesActivity.this);
                    PreferencesManager.INSTANCE.setneTxColor("cccccc", EditPreferencesActivity.this);
                    PreferencesManager.INSTANCE.setbkTxColor("000000", EditPreferencesActivity.this);

                    // Only label texts "1" to "4" select a palette; any other style number keeps
                    // the palette just written above, which equals the one for "1", so choosing 6
                    // stores style 6 with the palette of style 1.
                    if ((String.valueOf(textViewStyle.getText())).equals("1")) {
                        PreferencesManager.INSTANCE.setstTxColor("ddddee", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setstBgColor("000000", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setstBoColor("cccccc", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setacTxColor("0000ff", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setokTxColor("00ff00", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setnoTxColor("ff0000", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setneTxColor("cccccc", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setbkTxColor("000000", EditPreferencesActivity.this);
                    }
                    if ((String.valueOf(textViewStyle.getText())).equals("2")) {
                        PreferencesManager.INSTANCE.setstTxColor("000000", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setstBgColor("f3f3f3", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setstBoColor("444444", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setacTxColor("0000ff", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setokTxColor("4caf50", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setnoTxColor("ff0000", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setneTxColor("222222", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setbkTxColor("ffffff", EditPreferencesActivity.this);
                    }
                    if ((String.valueOf(textViewStyle.getText())).equals("3")) {
                        PreferencesManager.INSTANCE.setstTxColor("ffffff", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setstBgColor("000000", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setstBoColor("cccccc", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setacTxColor("0000ff", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setokTxColor("00ff00", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setnoTxColor("ff0000", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setneTxColor("ffffff", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setbkTxColor("000000", EditPreferencesActivity.this);
                    }
                    if ((String.valueOf(textViewStyle.getText())).equals("4")) {
                        PreferencesManager.INSTANCE.setstTxColor("000000", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setstBgColor("ffffff", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setstBoColor("444444", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setacTxColor("0000ff", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setokTxColor("4caf50", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setnoTxColor("ff0000", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setneTxColor("000000", EditPreferencesActivity.this);
                        PreferencesManager.INSTANCE.setbkTxColor("ffffff", EditPreferencesActivity.this);
                    }
                }
                break;
            case editSqlList:
                if (resultCode == RESULT_OK) {

                    // Example: an entered 12 is stored as 30, while 45 is stored unchanged; a
                    // missing extra reads as 1 and is likewise raised to 30.
                    if (data.getIntExtra("com.galberio.selldroid.value", 1)<30)   PreferencesManager.INSTANCE.setSqlList(30, EditPreferencesActivity.this);
                    else PreferencesManager.INSTANCE.setSqlList(data.getIntExtra("com.galberio.selldroid.value", 1), EditPreferencesActivity.this);

                    textViewSqlList.setText(PreferencesManager.INSTANCE.getSqlLists(EditPreferencesActivity.this));

                }
                break;
            case editPriceUp:
                if (resultCode == RESULT_OK) {

                    // Decimal results are read through EditBigDecimalActivity.getValue and stored
                    // without limits; updateViews after the switch shows the new value in the
                    // matching label.
                    PreferencesManager.INSTANCE.setPriceUp(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);

                }
                break;
            case editPictHeight:
                if (resultCode == RESULT_OK) {

                    // Example: 20 is stored as 50 and 120 as 120; a missing extra reads as 1 and
                    // therefore becomes 50.
                    if (data.getIntExtra("com.galberio.selldroid.value", 1)<50) PreferencesManager.INSTANCE.setPictHeight(50, EditPreferencesActivity.this);
                    else PreferencesManager.INSTANCE.setPictHeight(data.getIntExtra("com.galberio.selldroid.value", 1), EditPreferencesActivity.this);

                    textViewPictHeight.setText(PreferencesManager.INSTANCE.getPictHeights(EditPreferencesActivity.this));

                }
                break;
            case editBoxUp:
                if (resultCode == RESULT_OK) {

                    PreferencesManager.INSTANCE.setBoxUp(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);

                }
                break;
            case editQuantityUp:
                if (resultCode == RESULT_OK) {

                    PreferencesManager.INSTANCE.setQuantityUp(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);

                }
                break;
            case editDiscUp:
                if (resultCode == RESULT_OK) {

                    PreferencesManager.INSTANCE.setDiscUp(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);

                }
                break;
            case editPricePromo:
                if (resultCode == RESULT_OK) {

                    PreferencesManager.INSTANCE.setPricePromo(EditBigDecimalActivity.getValue(data), EditPreferencesActivity.this);

                }
                break;
            // Request codes not handled above go to the superclass, and updateViews still runs
            // afterwards.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        updateViews();
    }

    /**
     * Formats six decimal settings with three decimals and passes each string to
     * SellDroidRounder.trim0; a stored 1.5 becomes "1.500" before trim0. String.format uses the
     * default locale, so in some locales trim0 receives "1,500" instead.
     */
    private void updateViews() {
        textViewDefaultQ.setText(SellDroidRounder.trim0(String.format("%.3f", PreferencesManager.INSTANCE.getDefaultQuantity(this))));
        textViewQuantityUp.setText(SellDroidRounder.trim0(String.format("%.3f", PreferencesManager.INSTANCE.getQuantityUp(this))));
        textViewBoxUp.setText(SellDroidRounder.trim0(String.format("%.3f", PreferencesManager.INSTANCE.getBoxUp(this))));
        textViewPriceUp.setText(SellDroidRounder.trim0(String.format("%.3f", PreferencesManager.INSTANCE.getPriceUp(this))));
        textViewPricePromo.setText(SellDroidRounder.trim0(String.format("%.3f", PreferencesManager.INSTANCE.getPricePromo(this))));
        textViewDiscUp.setText(SellDroidRounder.trim0(String.format("%.3f", PreferencesManager.INSTANCE.getDiscUp(this))));
    }

    /**
     * Unregisters this listener before unbinding, so the service drops its reference to this
     * activity first; mbinder is still null if the connection never completed, and then only
     * unbindService runs.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mBound) {
            if (mbinder != null) {
                mbinder.unregister(this);
                mbinder = null;
            }
            unbindService(mConnection);
            mBound = false;
        }
        // Nulling the connection makes any connect callback that arrives after this point fail the
        // identity check in onServiceConnected, so it registers nothing.
        mConnection = null;
    }
}
