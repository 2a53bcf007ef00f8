/*
 * Shows sales statistics for a chosen day range and exports or prints two reports. startDate and
 * endDate are shared by every method. They default to today from 00:00:00 to 23:59:59, are changed
 * through two date-picker dialogs, and are kept across recreation through the saved state bundle.
 * Each change reruns updateComponents, which queries the content provider and fills the text
 * views. The generate buttons write PDF, text and HTML files on a worker thread, while the print
 * buttons either open the PDF in another app or stream the text file to a Bluetooth printer
 * through print(), which needs plikTXT and ipText set first.
 */
package com.galberio.selldroid.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bradeRio.btConnection;
import com.bradeRio.iObject;
import com.bradeRio.iPaperType;
import com.bradeRio.iPrint;
import com.bradeRio.iPrinters;
import com.bradeRio.iSettings;
import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.SellDroidRounder;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.PrinterHelper;
import com.galberio.selldroid.helpers.StringHelper;
import com.galberio.selldroid.helpers.ViewHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity holding the statistics screen; all state lives in the fields below and is refreshed as
 * a whole by updateComponents rather than per view.
 */
public class ViewStatsActivity extends SellDroidBaseActivity {

	/**
	 * Kept as a field so the Bluetooth print code, which runs inside anonymous threads, can hand
	 * this activity to iPrint as its context.
	 */
	private Context _context = this;

    /**
     * Used as dialog ids with showDialog, onCreateDialog and onPrepareDialog; the START id edits
     * startDate.
     */
    static final private int REQUEST_CODE_EDIT_DATES = 117;
    /**
     * Dialog id for the end-date picker, which edits endDate.
     */
    static final private int REQUEST_CODE_EDIT_DATEE = 118;
    private Button buttonPrint; 
    private Button buttonGener; 
    private Button buttonGenerS; 
    private Button buttonPrintS; 
    
    private TextView textViewDateS;
    private TextView textViewDateE;
    private TextView textViewOrderCount;
    private TextView textViewPositionCount;
    private TextView textViewValue;
    private TextView textViewValueB;
    private TextView textViewValuePA;
    private TextView textViewPayment;
    private TextView textViewPaymentF;
    private TextView textViewPaymentP;
    private TextView textViewPaymentS;
    private TextView textViewMarkupCash;
    private TextView textViewMarkupRelative;
    /**
     * Path of the text report to send to the Bluetooth printer; set by printDocumentB or
     * printDocumentSB before print() reads it.
     */
    private String plikTXT;
    private BluetoothAdapter btAdapter;
    /**
     * Printer address from preferences; set by the Bluetooth print methods, then used by print()
     * to open the connection.
     */
    private String ipText;
    /**
     * Print model preference padded with ten spaces, so charAt(0) and charAt(1) never go past the
     * end; written by print() and read back by printDocumentB after print() returns.
     */
    private String PrintNo;
	/**
	 * Code page preference padded with one space; its first character picks the text conversion in
	 * print().
	 */
	private String PrintCP;
    /**
     * Start of the range, mutated in place by the date listeners; its seconds value is the lower
     * bound of every query.
     */
    private Date startDate;
    /**
     * End of the range, normally at 23:59:59 so the whole last day is included.
     */
    private Date endDate;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	//Theme
    	PreferencesManager.INSTANCE.setThemes(this);    	
        // The theme is applied just before this call, ahead of setContentView, so the inflated
        // layout picks it up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats);

        //ROZMIAR FONT
        ViewHelper.setFontSize(new int[]{R.id.label1,R.id.label2,R.id.label3,R.id.label4,R.id.label5,R.id.label6,R.id.label7,R.id.label8,R.id.label9,R.id.label10, R.id.label11,R.id.label12 , R.id.label14, R.id.label14a, R.id.label11a}, "small_font3",this);
        ViewHelper.setFontSize(new int[]{R.id.textViewDateS, R.id.textViewDateE}, "big_font1",this);
        ViewHelper.setFontSize(new int[]{R.id.textViewOrderCount,R.id.textViewPositionCount,R.id.textViewValue,R.id.textViewValueB,R.id.textViewValuePA,R.id.textViewPaymentP,R.id.textViewMarkupCash,R.id.textViewMarkupRelative,R.id.textViewPayment, R.id.textViewPaymentF,R.id.textViewPaymentS, R.id.buttonPrint, R.id.buttonGener, R.id.buttonPrintS, R.id.buttonGenerS}, "small_font3",this);
           
        // A fresh start covers today only: start at midnight and end at 23:59:59, with
        // milliseconds left as they were when the Date was built.
        if (savedInstanceState == null) {
            startDate = new Date();
            startDate.setHours(0);
            startDate.setMinutes(0);
            startDate.setSeconds(0);
            endDate = new Date();
            endDate.setHours(23);
            endDate.setMinutes(59);
            endDate.setSeconds(59);
        } else {            
            // Restores the millisecond times written by onSaveInstanceState under the same two
            // keys, so a rotation keeps the chosen range.
            startDate = new Date(savedInstanceState.getLong("com.galberio.selldroid.dates"));
            endDate = new Date(savedInstanceState.getLong("com.galberio.selldroid.datee"));
        }

        textViewDateS = (TextView) findViewById(R.id.textViewDateS);
        textViewDateE = (TextView) findViewById(R.id.textViewDateE);
        textViewOrderCount = (TextView) findViewById(R.id.textViewOrderCount);
        textViewPositionCount = (TextView) findViewById(R.id.textViewPositionCount);
        textViewValue = (TextView) findViewById(R.id.textViewValue);
        textViewValueB = (TextView) findViewById(R.id.textViewValueB);
        textViewValuePA = (TextView) findViewById(R.id.textViewValuePA);
        textViewMarkupCash = (TextView) findViewById(R.id.textViewMarkupCash);
        textViewMarkupRelative = (TextView) findViewById(R.id.textViewMarkupRelative);
        textViewPayment = (TextView) findViewById(R.id.textViewPayment);
        textViewPaymentF = (TextView) findViewById(R.id.textViewPaymentF);
        textViewPaymentP = (TextView) findViewById(R.id.textViewPaymentP);
        textViewPaymentS = (TextView) findViewById(R.id.textViewPaymentS);

        // Tapping either date opens its picker dialog; the chosen value comes back through
        // mDateSetListener or mDateSetListener2.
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

        // Markup figures and their two labels are shown only when the permission allows it; the
        // values are still computed in updateComponents either way.
        if(!PermissionManager.INSTANCE.isMarkupVisible(this)) {
        	textViewMarkupCash.setVisibility(View.GONE);
        	textViewMarkupRelative.setVisibility(View.GONE);
        	findViewById(R.id.label5).setVisibility(View.GONE);
        	findViewById(R.id.label6).setVisibility(View.GONE);
        } else {
        	textViewMarkupCash.setVisibility(View.VISIBLE);
        	textViewMarkupRelative.setVisibility(View.VISIBLE);
        	findViewById(R.id.label5).setVisibility(View.VISIBLE);
        	findViewById(R.id.label6).setVisibility(View.VISIBLE);
        }
        
        ViewHelper.setBorderColor(new int[]{R.id.border1, R.id.border2}, this);
        ViewHelper.setBgColorNormal(new int[]{R.id.textViewDateE, R.id.textViewDateS}, this);
        ViewHelper.setTextColorNormal(new int[]{R.id.textViewDateE, R.id.textViewDateS}, this);   
        
        // Must run after the views are looked up and the dates are set, because it writes into the
        // views and reads both dates.
        updateComponents();
    }
    
    @Override
    protected void onDestroy() {
    	// The text view references are dropped after the base class finishes destroying the
    	// activity.
    	super.onDestroy();
    	
    	textViewDateS = null;
    	textViewOrderCount = null;
    	textViewPositionCount = null;
    	textViewValue = null;
    	textViewValueB = null;
    	textViewValuePA = null;
    	textViewMarkupCash = null;
    	textViewMarkupRelative = null;
    	textViewPayment = null;
    	textViewPaymentF = null;
    	textViewPaymentP = null;
    	textViewPaymentS = null;
    }

    /**
     * Fills every value on the screen for the current range and re-binds the four buttons; called
     * from onCreate and after each date change, and setOnClickListener replaces any listener set
     * earlier.
     */
    private void updateComponents() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        textViewDateS.setText(sdf.format(startDate));
        textViewDateE.setText(sdf.format(endDate));
        
        // Dates are turned into whole seconds for the queries, so a range of 00:00:00 to 23:59:59
        // on one day covers 86399 seconds inclusive.
        String start = Long.toString(startDate.getTime()/1000);
        String end = Long.toString(endDate.getTime()/1000);
        
        // Counts order headers whose date lies in the inclusive range, leaving out documents of
        // type KP; an aggregate query always returns one row, so moveToFirst succeeds even with no
        // orders.
        Cursor cur = getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[] { "COUNT(_id)" }, "order_date between ? AND ? and doc_type != 'KP'", new String[] {start, end}, null);
        cur.moveToFirst();
        textViewOrderCount.setText(Integer.toString(cur.getInt(0)));
        cur.close();

        // The summary path gets the range only through the selection arguments, with no selection
        // string; the columns below are read by name from its single row.
        cur = getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "positions/summary"), null, null, new String[]{start, end}, null);
        cur.moveToFirst();
        
        textViewPositionCount.setText(Integer.toString(cur.getInt(cur.getColumnIndex("count"))));

        long preal = cur.getLong(cur.getColumnIndex("price_real"));
        // With the gross-for-all preference on, the sales value is the vatb column; otherwise it
        // is price_real.
        if(PreferencesManager.INSTANCE.getBruttoAll(this))
            preal = cur.getLong(cur.getColumnIndex("vatb"));
            else preal = cur.getLong(cur.getColumnIndex("price_real"));
        
        // The sales value is shown after dividing by 1000 with SellDroidRounder.roundDivision.
        textViewValue.setText(Formatter.format2(SellDroidRounder.roundDivision(preal, 1000)));

        long prealb = cur.getLong(cur.getColumnIndex("cost_real"));
        // The cost shown comes from cost_mix with a divisor of 1, so it is shown at the column's
        // own scale.
        prealb = cur.getLong(cur.getColumnIndex("cost_mix"));
        textViewValueB.setText(Formatter.format2(SellDroidRounder.roundDivision(prealb, 1)));
        
        // cost_pa is shown after the same division by 1000 as the sales value.
        long preal_pa = cur.getLong(cur.getColumnIndex("cost_pa"));
        textViewValuePA.setText(Formatter.format2(SellDroidRounder.roundDivision(preal_pa, 1000)));
        
        long base;
        // Markup type 0 measures markup against buy_price; any other type uses min_sell_price.
        if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
             base = cur.getLong(cur.getColumnIndex("buy_price")); 
        } else {
        	base = cur.getLong(cur.getColumnIndex("min_sell_price")); 
        }
        // Cash markup is sales value minus base, divided by 1000; for example 150000 minus 100000
        // gives 50000, shown after roundDivision by 1000.
        textViewMarkupCash.setText(Formatter.format2(SellDroidRounder.roundDivision(preal - base, 1000)));
        // The relative markup is only computed for a positive base; a zero or negative base leaves
        // the field empty.
        if (base>0) {
        	textViewMarkupRelative.setText(String.format("%.2f%%", Helpers.countMarkup(preal, base)));
        } else {
            textViewMarkupRelative.setText("");
        }
        
        cur.close();
        
        // Sums cash of payments with payment_date in the inclusive range; the isAfterLast guard
        // leaves the total at 0 when the cursor has no row.
        cur = getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, new String[] {"SUM(cash)"}, "payment_date>= ? AND payment_date<= ?", new String[] {start, end}, null);
        cur.moveToFirst();
        long payments = 0L;
        if (!cur.isAfterLast()) {
            payments = cur.getLong(0);
        }
        cur.close();
        textViewPayment.setText(Formatter.format2(payments));
        
        // Second summary query giving cash tied to invoice and receipt positions for the same
        // range.
        cur = getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "positions/summary/cash"), null, null, new String[]{start, end}, null);
        cur.moveToFirst();
        
        long paymentsF = cur.getLong(cur.getColumnIndex("cash_fa")) / 1;
        long paymentsP = cur.getLong(cur.getColumnIndex("cash_pa")) / 1;
        cur.close();
        textViewPaymentF.setText(Formatter.format2(paymentsF));
        textViewPaymentP.setText(Formatter.format2(paymentsP));
        // The last field is the plain sum of the three payment figures shown above it.
        textViewPaymentS.setText(Formatter.format2(payments+paymentsF+paymentsP));
     

        buttonGener = (Button) findViewById(R.id.buttonGener);
        // Generating and printing the statistics report are enabled only when the van-selling
        // permission is granted; the stock buttons below are always enabled.
        if(PermissionManager.INSTANCE.canVanselling(this)) {
            buttonGener.setEnabled(true);
        } else {
            buttonGener.setEnabled(false);            
        }
        buttonGener.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                generateFiles();
            }
        });

        buttonPrint = (Button) findViewById(R.id.buttonPrint);
        if(PermissionManager.INSTANCE.canVanselling(this)) {
        	buttonPrint.setEnabled(true);
        } else {
            buttonPrint.setEnabled(false);            
        }
        buttonPrint.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// The first character of the print type picks the route: P and W open the PDF in
            	// another app, and B prints over Bluetooth on a worker thread behind a modal
            	// progress dialog; the preference must not be empty, since charAt(0) is read.
            	if(PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0)=='P') printDocumentP();
            	if(PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0)=='B') {
            		final ProgressDialog dialog = ProgressDialog.show(ViewStatsActivity.this, "", "Drukowanie. Proszę czekać", true, false);
            		// Bluetooth printing sleeps and does socket I/O, so it runs off the UI thread;
            		// the dialog is dismissed once printDocumentB returns.
            		new Thread() { public void run() { printDocumentB(); dialog.dismiss(); } }.start();
            	}
            	if(PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0)=='W') printDocumentW();
            }
        });  

        // Stock report button; generates files without a date range, using the stanm names.
        buttonGenerS = (Button) findViewById(R.id.buttonGenerS);
        buttonGenerS.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                generateFilesS();
            }
        });

        buttonPrintS = (Button) findViewById(R.id.buttonPrintS);
        buttonPrintS.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Same routing as the statistics print button, but aimed at the stock report
            	// files.
            	if(PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0)=='P') printDocumentSP();
            	if(PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0)=='B') {
            		final ProgressDialog dialog = ProgressDialog.show(ViewStatsActivity.this, "", "Drukowanie. Proszę czekać", true, false);
            		new Thread() { public void run() { printDocumentSB(); dialog.dismiss(); } }.start();
            	}
            	if(PreferencesManager.INSTANCE.getPrintType(ViewStatsActivity.this).charAt(0)=='W') printDocumentSW();
            }
        });  

    }        

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both dates are saved as epoch milliseconds and restored in onCreate.
        outState.putLong("com.galberio.selldroid.dates", startDate.getTime());
        outState.putLong("com.galberio.selldroid.datee", endDate.getTime());
    }

    /**
     * Applies the picked start day while keeping startDate's time of 00:00:00, then refreshes the
     * screen.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // The day is set to 1 before year and month, so the lenient Date does not roll over;
            // for example, on 31 January, setting month February first would give 31 February,
            // which becomes 3 March.
            startDate.setDate(1);
            startDate.setYear(year - 1900);
            startDate.setMonth(monthOfYear);
            startDate.setDate(dayOfMonth);
        
            // If the new start is after the end, the end moves to the same day but keeps its own
            // 23:59:59 time, so the range becomes that single day.
            if (startDate.compareTo(endDate) > 0) {
                endDate.setDate(1);
                endDate.setYear(startDate.getYear());
                endDate.setMonth(startDate.getMonth());
                endDate.setDate(startDate.getDate());
            }
            updateComponents();
        }
    };

    /**
     * Applies the picked end day while keeping endDate's time of 23:59:59, then refreshes the
     * screen.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Day reset to 1 first for the same rollover reason as in the start listener.
            endDate.setDate(1);
            endDate.setYear(year - 1900);
            endDate.setMonth(monthOfYear);
            endDate.setDate(dayOfMonth);
        
            // An end before the start pulls the start onto the same day, keeping its 00:00:00
            // time.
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
     * Runs each time a managed dialog is shown again, so the picker always opens on the current
     * field's date, whatever date it was built with.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case REQUEST_CODE_EDIT_DATES:
            DatePickerDialog dpds = (DatePickerDialog) dialog;
            // Date stores years from 1900 and months from 0, as DatePickerDialog expects months;
            // so year 124 becomes 2024.
            dpds.updateDate(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
            break;
        case REQUEST_CODE_EDIT_DATEE:
            DatePickerDialog dpde = (DatePickerDialog) dialog;
            dpde.updateDate(endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate());
            break;
        default:
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
        case REQUEST_CODE_EDIT_DATES:
            // Creates each picker once with the listener for its field; the date shown later comes
            // from onPrepareDialog.
            return new DatePickerDialog(this, mDateSetListener, startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
        case REQUEST_CODE_EDIT_DATEE:
            return new DatePickerDialog(this, mDateSetListener2, startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
        }

        return super.onCreateDialog(id);
    }

    /**
     * Writes stats.pdf, stats.txt and stats.html for the current range on a worker thread, behind
     * a modal progress dialog that is dismissed when the thread ends.
     */
    private void generateFiles() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Generowanie plików. Proszę czekać", true, false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Files sit under the public Documents folder plus the myfiles string
                    // resource, in pdf, txt and html subfolders; existing files are deleted first,
                    // so a failed run does not leave an old report behind.
                    File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/stats.pdf");
                    File plikTxt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "txt/stats.txt");
                    File plikHtml = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "html/stats.html");
                    if(plikPdf.exists()) plikPdf.delete();
                    if(plikTxt.exists()) plikTxt.delete();
                    if(plikHtml.exists()) plikHtml.delete();
                    // The PDF is written first; an exception here skips the text and HTML files
                    // and goes to the outer catch.
                    PrinterHelper.printToPdf(ViewStatsActivity.this, startDate, endDate, plikPdf);

                    try {
                        FileWriter fw = new FileWriter(plikTxt);
                        // Padded with ten spaces so charAt(0) works even when the print model
                        // preference is empty.
                        String PrintModel =  PreferencesManager.INSTANCE.getPrintModel(ViewStatsActivity.this) + "          ";
                        // Models starting with T or B use the FT layout for the text file, and all
                        // others use FI; the arguments are line break, bold start, bold end and
                        // space.
                        if(PrintModel.charAt(0)=='T') {
                        	fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, startDate, endDate, "\n", "", "", " "));	
                        } else if (PrintModel.charAt(0)=='B') { 
                    		fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, startDate, endDate, "\n", "", "", " "));	
                    	} else { 
                    		fw.write(PrinterHelper.printToFileFI(ViewStatsActivity.this, startDate, endDate, "\n", "", "", " "));
                    	}
                        fw.close();
                        
                        // The HTML copy wraps the same report in a page with a UTF-8 meta tag and
                        // a courier body font.
                        fw = new FileWriter(plikHtml);
                        fw.write("<html><head>");
                        fw.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
                        fw.write("<style>body{font-family:courier;}</style>");
                        fw.write("</head><body>");
                        // HTML output uses <br/>, <b></b> and &nbsp; so the fixed-width courier
                        // layout is kept.
                        if(PrintModel.charAt(0)=='T') {
                            fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, startDate, endDate, "<br/>", "<b>", "</b>", "&nbsp;"));	
                         } else {
                             fw.write(PrinterHelper.printToFileFI(ViewStatsActivity.this, startDate, endDate, "<br/>", "<b>", "</b>", "&nbsp;"));	
                         }
                        fw.write("</body></html>");
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();                        
                    }
                } catch (Exception e) {
                    // On any exception the whole deletion and generation sequence runs once more;
                    // a second failure is only printed to the stack trace.
                    try {
                    File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/stats.pdf");
                    File plikTxt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "txt/stats.txt");
                    File plikHtml = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "html/stats.html");
                    if(plikPdf.exists()) plikPdf.delete();
                    if(plikTxt.exists()) plikTxt.delete();
                    if(plikHtml.exists()) plikHtml.delete();
                    PrinterHelper.printToPdf(ViewStatsActivity.this, startDate, endDate, plikPdf);

                    try {
                        FileWriter fw = new FileWriter(plikTxt);
                        String PrintModel =  PreferencesManager.INSTANCE.getPrintModel(ViewStatsActivity.this) + "          ";
                        if(PrintModel.charAt(0)=='T') {
                        	fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, startDate, endDate, "\n", "", "", " "));	
                        } else if (PrintModel.charAt(0)=='B') { 
                    		fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, startDate, endDate, "\n", "", "", " "));	
                    	} else { 
                    		fw.write(PrinterHelper.printToFileFI(ViewStatsActivity.this, startDate, endDate, "\n", "", "", " "));
                    	}
                        fw.close();
                        
                        fw = new FileWriter(plikHtml);
                        fw.write("<html><head>");
                        fw.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
                        fw.write("<style>body{font-family:courier;}</style>");
                        fw.write("</head><body>");
                        if(PrintModel.charAt(0)=='T') {
                            fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, startDate, endDate, "<br/>", "<b>", "</b>", "&nbsp;"));	
                         } else {
                             fw.write(PrinterHelper.printToFileFI(ViewStatsActivity.this, startDate, endDate, "<br/>", "<b>", "</b>", "&nbsp;"));	
                         }
                        fw.write("</body></html>");
                        fw.close();
                        
                    } catch (IOException e1) {
                        e1.printStackTrace();                        
                    }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Reached on success and on failure alike, so the progress dialog always closes.
                dialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Same flow as generateFiles for the stock report, writing stanm files with the overloads that
     * take no date range.
     */
    private void generateFilesS() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Generowanie plików. Proszę czekać", true, false);
        Thread thread = new Thread() {
            @Override
            public void run() {
            	// Bold tags and non-breaking space for the HTML copy of the report.
            	String ot="<b>";
            	String zt="</b>";
            	String sp="&nbsp;";
                try {
                    File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/stanm.pdf");
                    File plikTxt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "txt/stanm.txt");
                    File plikHtml = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "html/stanm.html");
                    if(plikPdf.exists()) plikPdf.delete();
                    if(plikTxt.exists()) plikTxt.delete();
                    if(plikHtml.exists()) plikHtml.delete();
                    // The stock PDF draws the same stock report as the text file.
                    PrinterHelper.printToPdf(ViewStatsActivity.this, plikPdf);

                    try {
                        FileWriter fw = new FileWriter(plikTxt);
                        String PrintModel =  PreferencesManager.INSTANCE.getPrintModel(ViewStatsActivity.this) + "          ";
                        // Every model branch here calls the same FT layout for both the text and
                        // HTML files.
                        if(PrintModel.charAt(0)=='T') {
                        	fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "\n", "", "", " "));	
                        } else if (PrintModel.charAt(0)=='B') { 
                    		fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "\n", "", "", " "));	
                    	} else { 
                    		fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "\n", "", "", " "));
                    	}
                        fw.close();
                        
                        fw = new FileWriter(plikHtml);
                        fw.write("<html><head>");
                        fw.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
                        fw.write("<style>body{font-family:courier;}</style>");
                        fw.write("</head><body>");
                        if(PrintModel.charAt(0)=='T') {
                            fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "<br/>", ot, zt, sp));	
                         } else {
                             fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "<br/>", ot, zt, sp));	
                         }
                        fw.write("</body></html>");
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();                        
                    }
                } catch (Exception e) {
                    try {
                    File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/stanm.pdf");
                    File plikTxt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "txt/stanm.txt");
                    File plikHtml = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "html/stanm.html");
                    if(plikPdf.exists()) plikPdf.delete();
                    if(plikTxt.exists()) plikTxt.delete();
                    if(plikHtml.exists()) plikHtml.delete();
                    PrinterHelper.printToPdf(ViewStatsActivity.this, plikPdf);

                    try {
                        FileWriter fw = new FileWriter(plikTxt);
                        String PrintModel =  PreferencesManager.INSTANCE.getPrintModel(ViewStatsActivity.this) + "          ";
                        if(PrintModel.charAt(0)=='T') {
                        	fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "\n", "", "", " "));	
                        } else if (PrintModel.charAt(0)=='B') { 
                    		fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "\n", "", "", " "));	
                    	} else { 
                    		fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "\n", "", "", " "));
                    	}
                        fw.close();
                        
                        fw = new FileWriter(plikHtml);
                        fw.write("<html><head>");
                        fw.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
                        fw.write("<style>body{font-family:courier;}</style>");
                        fw.write("</head><body>");
                        if(PrintModel.charAt(0)=='T') {
                            fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "<br/>", ot, zt, sp));	
                         } else {
                             fw.write(PrinterHelper.printToFileFT(ViewStatsActivity.this, "<br/>", ot, zt, sp));	
                         }
                        fw.write("</body></html>");
                        fw.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();                        
                    }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Opens stats.pdf with an ACTION_VIEW intent aimed at one app; a few short print-name codes
     * map to fixed package names, and any other value is used directly as the package name.
     */
    private void printDocumentP() {
        File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/stats.pdf");
        String ProgName =  PreferencesManager.INSTANCE.getPrintName(this);
        Intent i = new Intent(Intent.ACTION_VIEW);
        if(ProgName.equals("AR")) {
               i.setPackage("com.adobe.reader");
        } else if (ProgName.equals("PrinterShare")) {
                i.setPackage("com.dynamixsoftware.printershare");
        } else if (ProgName.equals("PS")) {
                i.setPackage("com.dynamixsoftware.printershare");
        } else if (ProgName.equals("DOCS")) {
                i.setPackage("com.google.android.apps.docs");
        } else if (ProgName.equals("CANNON")) {
            i.setPackage("jp.co.canon.bsd.ad.pixmaprint");
        } else {
                i.setPackage(ProgName);
         }
        // The PDF is handed over as a file URI with the application/pdf type; startActivity throws
        // if no activity in that package matches.
        i.setDataAndType(Uri.fromFile(plikPdf), "application/pdf");
        startActivity(i);
    }

    /**
     * Same as printDocumentP, but for the stock report stanm.pdf.
     */
    private void printDocumentSP() {
        File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/stanm.pdf");
        String ProgName =  PreferencesManager.INSTANCE.getPrintName(this);
        Intent i = new Intent(Intent.ACTION_VIEW);
        if(ProgName.equals("AR")) {
               i.setPackage("com.adobe.reader");
        } else if (ProgName.equals("PrinterShare")) {
                i.setPackage("com.dynamixsoftware.printershare");
        } else if (ProgName.equals("PS")) {
                i.setPackage("com.dynamixsoftware.printershare");
        } else if (ProgName.equals("DOCS")) {
                i.setPackage("com.google.android.apps.docs");
        } else if (ProgName.equals("CANNON")) {
            i.setPackage("jp.co.canon.bsd.ad.pixmaprint");
        } else {
                i.setPackage(ProgName);
         }
        i.setDataAndType(Uri.fromFile(plikPdf), "application/pdf");
        startActivity(i);
    }

    /**
     * Runs on a worker thread: sets the file and address fields that print() reads, switches
     * Bluetooth on if needed, prints, and may switch it off again.
     */
    private void printDocumentB() {
    	plikTXT=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "txt/stats.txt";
    	btAdapter = BluetoothAdapter.getDefaultAdapter();
        if(btAdapter != null)  {  
            if (!btAdapter.isEnabled()) {
            	// Waits three seconds after enabling the adapter to give it time to come up before
            	// connecting.
            	btAdapter.enable(); 
            	SystemClock.sleep( 3000 );
            }
            ipText = PreferencesManager.INSTANCE.getPrintAddress(this);
           	// Printing is attempted only for an address longer than four characters; shorter
           	// values skip straight to the power-off check.
           	if (ipText.length()>4) {
           		try {
					print();
					// PrintNo is set inside print(), so it can only be read after the first call;
					// a second character of 2 prints a second copy, and a model starting with T
					// waits five more seconds first.
					if (PrintNo.charAt(1)=='2') {
						if (PrintNo.charAt(0)=='T') SystemClock.sleep( 5000 );
						print();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
           	} 
            // If the preference asks for it, the adapter is turned off after printing, even when
            // it was already on before.
            if (PreferencesManager.INSTANCE.getPrintOff(this)) btAdapter.disable();
         } 
    }

    
    /**
     * Same as printDocumentB for the stock report file, always printing a single copy.
     */
    private void printDocumentSB() {
    	plikTXT=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "txt/stanm.txt";
    	btAdapter = BluetoothAdapter.getDefaultAdapter();
        if(btAdapter != null)  {  
            if (!btAdapter.isEnabled()) {
            	 btAdapter.enable();  
            	SystemClock.sleep( 3000 );
            }

            ipText = PreferencesManager.INSTANCE.getPrintAddress(this);
           	if (ipText.length()>4) {
           		try {
					print();
				} catch (IOException e) {
					e.printStackTrace();
				}
               
           	} 
            if (PreferencesManager.INSTANCE.getPrintOff(this)) btAdapter.disable();
         } 
    }
    
    /**
     * Sends the text file at plikTXT to the printer at ipText; it blocks for several seconds, so
     * it is called only from the worker threads of the Bluetooth print methods.
     */
    private void print() throws IOException {
        iSettings _settings = new iSettings();
        _settings.SetPaperType(iPaperType.CUSTOM);
        _settings.PrinterType(iPrinters.GENERIC_TEXT);
                            
        // If Connect does not succeed, nothing is printed, and the method only checks the
        // connection before returning.
        btConnection con = new btConnection();
        PrintCP =  PreferencesManager.INSTANCE.getPrintCP(this) + " ";
        PrintNo =  PreferencesManager.INSTANCE.getPrintModel(this) + "          ";
        con.Address(ipText.toString());
           if (!con.isConnected())   con.Connect();
           if (con.isConnected()) {
        	   // Print job built from the connection and the custom-paper, generic-text settings,
        	   // then cleared and started before any content is added.
        	   iPrint _print = new iPrint("YOUR_IPRINT_LICENSE_KEY", _context);
        	   _print.Connection(con);
        	   _print.Settings(_settings);
        	   _print.Clear();        	   
       	       _print.Start();
       	       iObject _object = new iObject();
	       
	       //sekwencje sterujace inicjujace drukarke
	       if (PrintNo.charAt(0)!='B') { 
    		   int m1 = 0x1B;
    			int m2 = 0x0F;
    			_object.Text(Character.toString ((char) m1 )+Character.toString ((char) m2 ));
    	   } else {
    		      int m1 = 0x1B;
    			  int m2 = 0x69;
    			  int m3 = 0x61;
    			  int m4 = 0x30;
    			 _object.Text(Character.toString ((char) m1 )+Character.toString ((char) m2 )+Character.toString ((char) m3 )+Character.toString ((char) m4 ));
    			 
    			 m1 = 0x1B;
    			 m2 = 0x40;
    			 _object.Text(Character.toString ((char) m1 )+Character.toString ((char) m2 ));
    			 
    			 m1 = 0x1B;
    			 m2 = 0x6b;
    			 m3 = 0x01;
    			 _object.Text(Character.toString ((char) m1 )+Character.toString ((char) m2 )+Character.toString ((char) m3 ));


    			 m1 = 0x1B;
    			 m2 = 0x74;
    			 m3 = 0x01;
    			 _object.Text(Character.toString ((char) m1 )+Character.toString ((char) m2 )+Character.toString ((char) m3 ));
    			 
    			 m1 = 0x1B;
    			 m2 = 0x58;
    			 m3 = 0x0;
    			 m4 = 0x20;
    			 int m5 = 0x0;
    			 _object.Text("" + (char) m1 + (char) m2 + (char) m3 + (char) m4 + (char) m5);
    			 
    			 m1 = 0x1B;
    			 m2 = 0x0F;
    			 _object.Text(Character.toString ((char) m1 )+Character.toString ((char) m2 ));
    	   }
	       // The same iObject is passed to Add after the control sequences and again after each
	       // line of text.
	       _print.Add(_object);
	       StringBuilder text = new StringBuilder();
   
	       String line;
	
	       try {
	      
	    	   // Each line is converted according to the first character of PrintCP: L, C, W and M
	    	   // pick a code page conversion, and anything else, including an empty preference
	    	   // padded to a space, falls back to escapePolishLetters.
	    	   BufferedReader br = new BufferedReader(new FileReader(plikTXT));
	    	   while ((line = br.readLine()) != null) {	                         
	    		   text.append(line);
	    		   text.append('\n');
    	                
	    		   if (PrintCP.charAt(0)=='L'){
		       		  _object.Text(StringHelper.utfTOlatin(line));  
	    		   } else if (PrintCP.charAt(0)=='C'){
		       		  _object.Text(StringHelper.utfTOcp852(line));    		   
	   	       	   } else if (PrintCP.charAt(0)=='W'){
	   		       	  _object.Text(StringHelper.utfTOwin(line));
	   		       	} else if (PrintCP.charAt(0)=='M'){
	   	   		       	  _object.Text(StringHelper.utfTOmaz(line));
    		   } else {
		       		  _object.Text(StringHelper.escapePolishLetters(line));  
		       }
		       _print.Add(_object);	    		   
	    	 }
	       } catch(IOException fnfe){
	       }

 	    PrintNo =  PreferencesManager.INSTANCE.getPrintModel(this) + "          ";
	       // Models starting with T get two more seconds before printing.
	       _print.End();
	       if (PrintNo.charAt(0)=='T') SystemClock.sleep( 2000 );
	       // Print shows its dialog, so it runs on the main thread.
	       runOnUiThread(new Runnable() { public void run() { _print.Print(); } });
	       // The thread then waits ten seconds, or fifteen for models starting with I, so the
	       // print posted to the UI thread can finish before the connection is closed below.
	       SystemClock.sleep( 5000 );
	       if (PrintNo.charAt(0)=='I') SystemClock.sleep( 5000 );
	       SystemClock.sleep( 5000 );

           }
           con.ErrorMessage().length();
           // The connection is closed only if it is still open; the caller's progress dialog stays
           // up until this point.
           if(con.isConnected()) con.Disconnect();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Handles print type W the same way as P, opening stats.pdf in the chosen app.
     */
    private void printDocumentW() {
        File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/stats.pdf");
        String ProgName =  PreferencesManager.INSTANCE.getPrintName(this);
        Intent i = new Intent(Intent.ACTION_VIEW);
        if(ProgName.equals("AR")) {
               i.setPackage("com.adobe.reader");
        } else if (ProgName.equals("PrinterShare")) {
                i.setPackage("com.dynamixsoftware.printershare");
        } else if (ProgName.equals("PS")) {
                i.setPackage("com.dynamixsoftware.printershare");
        } else if (ProgName.equals("DOCS")) {
                i.setPackage("com.google.android.apps.docs");
        } else if (ProgName.equals("CANNON")) {
            i.setPackage("jp.co.canon.bsd.ad.pixmaprint");
        } else {
                i.setPackage(ProgName);
         }
        i.setDataAndType(Uri.fromFile(plikPdf), "application/pdf");
        startActivity(i);
    }

    /**
     * Print type W for the stock report, opening stanm.pdf in the chosen app.
     */
    private void printDocumentSW() {
        File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/stanm.pdf");
        String ProgName =  PreferencesManager.INSTANCE.getPrintName(this);
        Intent i = new Intent(Intent.ACTION_VIEW);
        if(ProgName.equals("AR")) {
               i.setPackage("com.adobe.reader");
        } else if (ProgName.equals("PrinterShare")) {
                i.setPackage("com.dynamixsoftware.printershare");
        } else if (ProgName.equals("PS")) {
                i.setPackage("com.dynamixsoftware.printershare");
        } else if (ProgName.equals("DOCS")) {
                i.setPackage("com.google.android.apps.docs");
        } else if (ProgName.equals("CANNON")) {
            i.setPackage("jp.co.canon.bsd.ad.pixmaprint");
        } else {
                i.setPackage(ProgName);
         }
        i.setDataAndType(Uri.fromFile(plikPdf), "application/pdf");
        startActivity(i);
    }

}
