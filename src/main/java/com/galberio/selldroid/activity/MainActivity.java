/*
 * Main menu screen: it inflates the menu layout, wires its buttons to the customer, dictionary,
 * report, update and settings screens, and turns returned results into follow-up screens in
 * onActivityResult. On each onStart it binds to SellDroidUpdateService, registers itself as that
 * service's Listener once connected, disables the menu through block(), and fills the status views
 * with sync dates, licence expiry, version and system info. The flags synchro, lic_ok and ver_no,
 * together with the application-active state, decide which buttons unblock() re-enables. onStop
 * unregisters and unbinds, so the binding lives only between onStart and onStop.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.LicenceManager;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.service.SellDroidUpdateService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the update service's Listener callbacks; block, unblock and error act only while
 * bound is true, while progress and showMessages do nothing.
 */
public class MainActivity extends SellDroidBaseActivity implements SellDroidUpdateService.Listener {
    /**
     * Request code for ChooseDictActivity; its result carries the user's pick under the chosen
     * extra.
     */
    private static final int CONSTANT_CHOOSE_DICTIONARY = 1;
    private SimpleDateFormat formatter;
    /**
     * Recreated in every onStart and nulled in onStop; onServiceConnected compares against it to
     * drop callbacks from an earlier connection.
     */
    private ServiceConnection mconnection;
    /**
     * Set only once the connection reports in, so it stays null between bindService and
     * onServiceConnected, which is why onStop checks it before unregistering.
     */
    private SellDroidUpdateService.UpdateServiceBinder mbinder;
    /**
     * True from bindService in onStart until onStop; it gates block, unblock and error so
     * callbacks after unbinding leave the views alone.
     */
    private boolean bound = false;
    private TextView synchTimeView;
    private TextView licDateView;
    private TextView usernameView;
    private TextView appVersion;
    private TextView appInfo;
    private TextView sysVersion;
    private Button orderButton;
    private Button debtButton;
    private Button dictButton;
    private Button reportButton;
    private Button synchButton;
    private Button settingsButton;
    private TextView label3;
    /**
     * synchro, lic_ok and ver_no are the gates that unblock() combines with the application-active
     * state to enable the main buttons; lic_ok and ver_no are set in onStart, synchro in unblock.
     */
    private boolean synchro = false;
    private boolean lic_ok = false;
    private boolean ver_no = false;
    
    /**
     * Request codes passed with the customer-list launches; only the new-order code has a branch
     * in onActivityResult.
     */
    static private final int REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_ORDER = 11;
    static private final int REQUEST_CODE_CHOOSE_CUSTOMER_FOR_VINDICATION = 12;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	// The theme is applied before super.onCreate and setContentView so the inflated layout
    	// picks it up.
    	PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);
        
        SellDroidSQLiteOpenHelper myHelper=new SellDroidSQLiteOpenHelper(this);
        
        SQLiteDatabase db=myHelper.getReadableDatabase();
        // Reads every row of promo_cond and writes columns 0 to 4 of each to the debug log; the
        // getCount check skips the do-while on an empty table, where there would be no row to
        // read.
        Cursor cur = db.rawQuery("SELECT * FROM promo_cond", null);
        if(cur.getCount()>0)
        {
          cur.moveToFirst();
        do{
            Log.d("aa",cur.getString(0)+"--"+cur.getString(1)+"--"+cur.getString(2)+cur.getString(3)+"--"+cur.getString(4));
        }while(cur.moveToNext());
        }
        // Cursor and database are both closed before the layout is set, so nothing opened here
        // stays open past onCreate.
        cur.close();
        
        db.close();

        setContentView(R.layout.mainmenu);
        // Font sizes are applied by id lists right after setContentView, since the views must
        // exist before they can be found.
        ViewHelper.setFontSize(new int[]{R.id.buttonOrder, R.id.buttonDebt, R.id.buttonDict, R.id.buttonReport, R.id.buttonSynch, R.id.buttonSettings}, "button_font1", this);
        ViewHelper.setFontSize(new int[]{R.id.mainMenuSynchTimeView, R.id.mainMenuLicDate, R.id.mainMenuUsernameView, R.id.appInfo, R.id.sysVersion, R.id.appVersion, R.id.label3, R.id.label4}, "small_font1", this);        

        Helpers.deleteOldLogs(14, this);

        this.orderButton	=(Button)findViewById(R.id.buttonOrder);
        this.debtButton		=(Button)findViewById(R.id.buttonDebt);
        this.dictButton 	=(Button)findViewById(R.id.buttonDict);
        this.reportButton 	=(Button)findViewById(R.id.buttonReport);
        this.synchButton	=(Button)findViewById(R.id.buttonSynch);
        this.settingsButton =(Button)findViewById(R.id.buttonSettings);
        this.synchTimeView	=(TextView)findViewById(R.id.mainMenuSynchTimeView);
        this.label3			=(TextView)findViewById(R.id.label3);
        this.licDateView 	=(TextView)findViewById(R.id.mainMenuLicDate);
        this.usernameView 	=(TextView)findViewById(R.id.mainMenuUsernameView);
        this.appVersion 	=(TextView)findViewById(R.id.appVersion);
        this.appInfo 		=(TextView)findViewById(R.id.appInfo);
        this.sysVersion 	=(TextView)findViewById(R.id.sysVersion);
        
        // With van selling permitted the order button gets a different label; onStart adds a
        // matching VAN suffix to appInfo.
        if ( PermissionManager.INSTANCE.canVanselling(MainActivity.this))
        	orderButton.setText("Sprzedaż");
        	
       
        
        this.orderButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(final View v) {
            	   Intent mIntent =new Intent(MainActivity.this,ViewCustomersListActivity.class);
            	   // Both the order and the debt buttons open the customer list with purpose 1;
            	   // the debt button adds MODE_VINDICATION and its own request code so the two
            	   // results can be told apart.
            	   mIntent.putExtra("com.galberio.selldroid.purpose",1);
            	   MainActivity.this.startActivityForResult(mIntent , REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_ORDER);
            	   overridePendingTransition(0, 0);
               }
        });
        
        this.debtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
         	   Intent mIntent =new Intent(MainActivity.this,ViewCustomersListActivity.class);
         	   mIntent.putExtra("com.galberio.selldroid.purpose",1);
       		   mIntent.putExtra("com.galberio.selldroid.mode",ViewCustomersListActivity.MODE_VINDICATION);
       		   
        	   MainActivity.this.startActivityForResult(mIntent ,REQUEST_CODE_CHOOSE_CUSTOMER_FOR_VINDICATION);
        	   overridePendingTransition(0, 0);
            }
         });
        
        this.dictButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent startIntent = new Intent(MainActivity.this, ChooseDictActivity.class);
                // The dictionary choice comes back in onActivityResult under
                // CONSTANT_CHOOSE_DICTIONARY.
                startActivityForResult(startIntent, CONSTANT_CHOOSE_DICTIONARY);
                overridePendingTransition(0, 0);
            }
        });
        
        this.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            	Intent mIntent =new Intent(MainActivity.this,ChooseReportActivity.class);
		 	    MainActivity.this.startActivity(mIntent);
         		overridePendingTransition(0, 0);
            }
        });
        
        // The synch button is never touched by setComponentsState, so it stays usable while the
        // rest of the menu is blocked.
        this.synchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            	// Funkcja implementuje wymóg, aby uruchomić uaktualnianie dopiero, gdy uda nam się dokonać zapisu
            	if(InfoManager.INSTANCE.isApplicationActive(MainActivity.this)){
            	    final Intent startIntent = new Intent(MainActivity.this, UpdateActivity.class);
            		startActivity(startIntent);
            		overridePendingTransition(0, 0);
            	} else{
            		final Intent startIntent = new Intent(MainActivity.this, SayHelloActivity.class);
            		startActivity(startIntent);
            		overridePendingTransition(0, 0);
            	}
            }
        });
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

            	// Settings open only after a confirmation dialog; setCancelable(false) forces a
            	// choice between its two buttons.
            	final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
       		    builder.setMessage("Czy chcesz zmieniać Ustawienia?")
       		           .setCancelable(false)
       		           .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
       		               public void onClick(final DialogInterface dialog, final int id) {
       		                    dialog.cancel();
       		                    final Intent startIntent = new Intent(MainActivity.this, EditPreferencesActivity.class);
       		                    startActivity(startIntent);
       		                    overridePendingTransition(0, 0);
       		               }
       		           })
       		           .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
       		               public void onClick(final DialogInterface dialog, final int id) {
       		                    dialog.cancel();
       		               }
       		           });
       		    final AlertDialog alert = builder.create();
       		    alert.show();
            }
        });
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONSTANT_CHOOSE_DICTIONARY:
                if (resultCode == RESULT_OK) {
                    // chosen defaults to 0 when the extra is absent, and any value other than 1 or
                    // 2 opens nothing; 1 leads to the customer list in dictionary mode, 2 to the
                    // article list.
                    final int chosen = data.getIntExtra("com.galberio.selldroid.chosen", 0);

                    switch (chosen) {
                        case 1:
                            final Intent startIntent = new Intent(MainActivity.this, ViewCustomersListActivity.class);
                            startIntent.putExtra("com.galberio.selldroid.mode", ViewCustomersListActivity.MODE_DICTIONARY);
                            startActivity(startIntent);
                            overridePendingTransition(0, 0);
                            break;
                        case 2:
                            final Intent startActivity = new Intent(MainActivity.this, ViewArticlesListActivity.class);
                            startActivity(startActivity);
                            overridePendingTransition(0, 0);
                            break;
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_CUSTOMER_FOR_NEW_ORDER:
            	if (resultCode == RESULT_OK) {
            		final Intent   mIntent=new Intent(this, EditOrderActivity.class);
            	    // The picked customer id arrives under the result extra, 0 when absent; it
            	    // builds a Customer, wraps it in a new Order and hands that order to
            	    // EditOrderActivity as a Bundle.
            	    mIntent.putExtra("com.galberio.selldroid.order", new Order(new Customer(data.getLongExtra("com.galberio.selldroid.result", 0), MainActivity.this),MainActivity.this).toBundle(MainActivity.this));
	            	startActivity(mIntent);
                    overridePendingTransition(0, 0);
            	}
            	break;
        }
    }
    @Override
    protected void onStart() {
        Helpers.superviseRotation(this);
        super.onStart();
        // A fresh connection object per start; its identity is what onServiceConnected checks.
        this.mconnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(final ComponentName name) {
                unbindService(this);
                bound = false;
                Toast.makeText(MainActivity.this, "USŁUGA AKTUALIZACJI PADŁA :(", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // If onStop has already nulled or replaced mconnection, this stale connection is
                // ignored and the activity is not registered.
                if (this == MainActivity.this.mconnection) {
                    MainActivity.this.mbinder = (SellDroidUpdateService.UpdateServiceBinder) service;
                    MainActivity.this.mbinder.register(MainActivity.this);
                }
            }
        };
        final Intent mIntent = new Intent(this, SellDroidUpdateService.class);
        bindService(mIntent, this.mconnection, BIND_AUTO_CREATE);
        // bound is set right after bindService, before the service connects, so the block() call
        // below really disables the buttons.
        this.bound = true;
        // dopóki nie dowiemy się, o co chodzi z usługą to na starcie blokada, ewentualna poźniejsza modyfikacja wynikająca z wyników synch i wartości w info manager
        block();

        // A date whose getTime() is 0 counts as never set; the four branches cover each
        // combination of the local last-update date and the ERP data date, e.g. local set and ERP
        // 0 shows the local time followed by (???).
        Date lsd  = InfoManager.INSTANCE.getLastUpdateDate(this);
        final Date lsd2 = InfoManager.INSTANCE.getUpdateDateErp(this);
        
        final Date lsd3 = new Date();
        
        if (lsd.getTime() == 0 && lsd2.getTime() == 0){
        	this.label3.setText("Synchronizacji BRAK !!!");
        	this.synchTimeView.setText("???(???)");
        }
        else if (lsd.getTime() == 0 && lsd2.getTime() != 0){
        	this.label3.setText("Synchronizacji BRAK !!!");
        	this.synchTimeView.setText("Dane z:(" + lsd2.toLocaleString() + ")");
        } 
        else if (lsd.getTime() != 0 && lsd2.getTime() == 0){
        	this.synchTimeView.setText(lsd.toLocaleString() + "(???)");
        } 
        else {
        	this.label3.setText("Synch.:" + lsd.toLocaleString());
        	this.synchTimeView.setText("Dane z:(" + lsd2.toLocaleString() + ")");
        }
         
        // lsd is reused for the licence expiry date; 0, like the one fixed date string compared
        // here, is shown as a licence without a time limit.
        lsd = LicenceManager.INSTANCE.getLicDate(this);
        if (lsd.getTime() == 0 || lsd.toString().equals("2063-02-02")) {licDateView.setText("licencja bez limitu czasowego");}
        else {licDateView.setText("licencja do: " + lsd.toString());}
        
        // lic_ok starts true and is cleared only when the licence has been expired for more than
        // 62 days.
        this.lic_ok = true;
        
        // Days past expiry come from integer division of the millisecond gap by 86,400,000; for
        // example 40 days past gives ala 40, turning the text magenta while lic_ok stays true, and
        // 70 days turns it red and blocks the menu.
        if ( lsd.getTime() > 0 && lsd3.getTime() > lsd.getTime()) {
        	this.licDateView.setTextColor(Color.CYAN);
        	final long ala=(lsd3.getTime() - lsd.getTime())/(24*3600*1000);
        	if (ala > 31) this.licDateView.setTextColor(Color.MAGENTA);
        	if (ala > 62) {
        		this.licDateView.setTextColor(Color.RED);
        		this.lic_ok = false;
        	}
        }
        
        this.usernameView.setText(InfoManager.INSTANCE.getUserName(this));
        // The stored program version is the version resource plus a B or n suffix, and its first
        // six characters are parsed below.
        if (PreferencesManager.INSTANCE.getBruttoAll(this)){
        	appVersion.setText("rev." + getResources().getString(R.string.version) + " BRUTTO" + " (MAX:" + LicenceManager.INSTANCE.getLicMax(this) + ")");
        	PreferencesManager.INSTANCE.setProgVer(getResources().getString(R.string.version) + " B", this);
        } else {
        	appVersion.setText("rev." + getResources().getString(R.string.version) + " netto" + " (max:" + LicenceManager.INSTANCE.getLicMax(this) + ")");
        	PreferencesManager.INSTANCE.setProgVer(getResources().getString(R.string.version) + " n", this);
        }
        
        // Both versions are compared as integers built from their first six characters with dots
        // removed, so a value starting 1.2.34 becomes 1234; a string shorter than six characters
        // throws StringIndexOutOfBoundsException and leftover non-digits throw
        // NumberFormatException, neither caught here. A licence maximum lower than the program
        // version clears ver_no and turns the version text red.
        final int pv = Integer.valueOf(PreferencesManager.INSTANCE.getProgVer(this).substring(0, 6).replace(".", ""));
        final int lv = Integer.valueOf(LicenceManager.INSTANCE.getLicMax(this).substring(0, 6).replace(".", ""));
        this.ver_no = true;
        if (lv < pv) {
        	this.appVersion.setTextColor(Color.RED);
        	this.ver_no = false;        	
        }
    
        if ( PermissionManager.INSTANCE.canVanselling(MainActivity.this))
        	appInfo.setText("Selldroid ver." + getResources().getString(R.string.app_version) + " VAN");        	
        else
        	appInfo.setText("Selldroid ver." + getResources().getString(R.string.app_version));   
        final String release = Build.VERSION.RELEASE;
        final int sdkVersion = Build.VERSION.SDK_INT;
        sysVersion.setText("Android:" + release + "(" + sdkVersion +")");
        
        // Ustawiamy limit liczby rekordów do wczytania do list
        
        InfoManager.INSTANCE.setSqlLimit(PreferencesManager.INSTANCE.getSqlLists(this));
        
        // komunikat zliczania używań w ramach demo, jak trzeba
        if (LicenceManager.INSTANCE.isLicenceDemo(this)) {
        	// The demo notice is toasted only when incDemoCounter returns true.
        	if (InfoManager.INSTANCE.incDemoCounter(this)) Toast.makeText(this, getResources().getString(R.string.demo_notification), Toast.LENGTH_LONG).show();
        }
        // pokazujemy nowe komunikaty, jeśli są
        if (Helpers.newCommunicates(this)) {
    	    // New messages are opened here on start and again whenever unblock runs while bound.
    	    final Intent mIntent2 = new Intent(this, ViewMessagesActivity.class);
    	    mIntent2.putExtra("com.galberio.selldroid.new", true);
    	    startActivity(mIntent2);
        }
    }
    /**
     * Enables or disables five of the six menu buttons; the synch button is left out.
     */
    private void setComponentsState(final boolean b) {
        this.orderButton.setEnabled(b);
        this.debtButton.setEnabled(b);
        this.dictButton.setEnabled(b);
        this.reportButton.setEnabled(b);
        this.settingsButton.setEnabled(b);
    }
    @Override
    public void onBackPressed() {
            new AlertDialog.Builder(this).setMessage("Czy na pewno chcesz opuścić program?").setCancelable(false).setPositiveButton("tak",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                        	// Leaving sends the update service a start intent with mode 9 through
                        	// startService, then finishes the activity.
                        	final Intent startIntent = new Intent(MainActivity.this, SellDroidUpdateService.class);
                		    startIntent.putExtra("com.galberio.selldroid.mode", 9);
                		    startService(startIntent);
                		    finish();
                            dialog.cancel();
                			overridePendingTransition(0, 0);
                        }
                    }).setNegativeButton("nie", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.cancel();
                }
            }).create().show();
    }
    @Override
    public void block() {
    	// Acts only while bound, so a call arriving after onStop changes nothing.
    	if (this.bound){
            setComponentsState(false);
    	}
    }
    @Override
    public void unblock() {
        if (this.bound) {
            if (Helpers.newCommunicates(this)) {
            	    final Intent mIntent2 = new Intent(this, ViewMessagesActivity.class);
            	    mIntent2.putExtra("com.galberio.selldroid.new", true);
            	    startActivity(mIntent2);
            }
            
            // Both dates are formatted as yyyy-MM-dd so only the calendar day is compared; a last
            // update earlier today sets synchro, while an older one clears it only when getMornS
            // is on, with a warning toast.
            final Date lastd = InfoManager.INSTANCE.getLastUpdateDate(this);
            final Date currd = new Date();
            this.formatter = new SimpleDateFormat("yyyy-MM-dd");
            final String lastdt = formatter.format(lastd);
            final String currdt = this.formatter.format(currd);    	
        
        if (lastdt.equals(currdt)){
        	this.synchro = true;
        }
        else if (PreferencesManager.INSTANCE.getMornS(this)){
        	Toast.makeText(this, "BRAK DZISIEJSZEJ SYNCHRONIZACJI !!!", Toast.LENGTH_LONG).show();
			this.synchro = false;
			Toast.makeText(this, "BRAK DZISIEJSZEJ SYNCHRONIZACJI !!!", Toast.LENGTH_LONG).show();
        }
        else 	this.synchro = true;
       
        	// The main buttons are enabled only when the application is active and synchro, lic_ok
        	// and ver_no all hold; an active application then re-enables reports and settings even
        	// when one of the other gates failed.
        	this.setComponentsState(!InfoManager.INSTANCE.isApplicationActive(this) || (!this.synchro)||(!this.lic_ok)||(!this.ver_no) ? false : true);
        	if (InfoManager.INSTANCE.isApplicationActive(this)){
        		this.reportButton.setEnabled(true);
        		this.settingsButton.setEnabled(true);
        	}
        
        }
    }
    @Override
    public void progress(final int sofar, final int total, final String text) {
        // nic
    }
    @Override
    public void error(final String s) {
        // Errors from the service are shown as a long toast only while bound.
        if(this.bound)Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The listener is unregistered before unbinding, and mbinder is cleared so a later onStop
        // cannot unregister it twice.
        if (this.bound) {
            if (this.mbinder != null) {
                this.mbinder.unregister(this);
                this.mbinder = null;
            }
            this.bound = false;
            unbindService(this.mconnection);
         }
        
        // Nulling mconnection makes a late onServiceConnected from this connection fail its
        // identity check.
        this.mconnection = null;
    }
    // odbieramy sygnał od usługi, i te sprawy
    @Override
    public  void showMessage(final String s) {
    	// The dialog's ok button both closes it and finishes the activity, so any message from the
    	// service ends the main menu.
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(s)
    	.setTitle("")
    	.setPositiveButton("ok", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.cancel();
				finish();
			 	overridePendingTransition(0, 0);
			}
		})
		.show();
    	
    }
    @Override
    public void showMessages() {
    	
    }
}
