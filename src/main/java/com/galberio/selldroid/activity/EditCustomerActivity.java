/*
 * Loads a customer record, chosen by an intent extra, into editable fields. On save it validates
 * them, resolves the payer and city to database row ids, logs every changed field and stores the
 * result through Customer.save. The save click is the main path: it looks up the payer's row id
 * (zero stops everything), checks the required fields, finds or inserts the city, and builds a
 * ContentValues of text with apostrophes and newlines stripped, then saves and finishes. While the
 * activity is started it binds to SellDroidUpdateService and registers as its listener. The
 * service drives block and unblock, which disable and re-enable editing, and onStop removes the
 * registration and the binding.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.StringHelper;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.service.SellDroidUpdateService;

import java.util.Locale;

public class EditCustomerActivity extends SellDroidBaseActivity implements SellDroidUpdateService.Listener {
	/**
	 * Request code tested in onActivityResult; a result with code 1 is treated as an edited
	 * default quantity.
	 */
	private static final int editDefaultQuantity = 1;


    /**
     * IdPayer is resolved again on every save click from the payer field; a value of 0 means no
     * customer row had that id.
     */
    private Long innerId, IdPayer;
    /**
     * Scratch strings for the save handler: custom_old and custom_new hold the trimmed stored and
     * typed values of one field at a time, custom_log holds the latest diff line and custom_logs
     * collects all of them.
     */
    private String insert_query,id_customer,custom_old,custom_new,custom_logs,custom_log,PayerName;
    private Customer mCustomer;
    private EditText editName1, editName2, editPostCode,
            editCityName, editAdress, editPhone, editEmail, editNIP,  editExtraLine, editPayerId,editShortName;
    private SellDroidSQLiteOpenHelper myHelper;
    /**
     * City row id found by name; when the lookup gives 0 or less, it is overwritten with the
     * current maximum id and max+1 is used for the new city.
     */
    private Long numberCity;

    private Button buttonSave;

    private ServiceConnection mConnection;
    /**
     * True from the bindService request in onStart until onStop or a disconnect; block, unblock
     * and error do nothing while it is false.
     */
    private boolean mBound = false;
    private SellDroidUpdateService.UpdateServiceBinder mbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme is applied before super.onCreate and before setContentView in setup, so the
    	// inflated views pick it up.
    	PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);
        setup();
    }

    private void setup() {
        setContentView(R.layout.editcustomer);
		// Font sizes are applied by view id using named size keys; every id listed must exist in
		// the editcustomer layout.
		ViewHelper.setFontSize(new int[] { R.id.buttonSave }, "button_font1", this);
		ViewHelper.setFontSize(new int[] { R.id.label1, R.id.label2, R.id.label3, R.id.label4,R.id.label5, R.id.label6, R.id.label7, R.id.label8, R.id.label9}, "small_font3", this);
		ViewHelper.setFontSize(new int[] { R.id.editShortName, R.id.editNIP, R.id.editName1, R.id.editName2}, "big_font2", this);
		ViewHelper.setFontSize(new int[] { R.id.editPostCode, R.id.editCityName, R.id.editAdress, R.id.editPhone, R.id.editEmail }, "big_font2", this);

		editShortName = (EditText) findViewById(R.id.editShortName);
		editNIP = (EditText) findViewById(R.id.editNIP);
        editName1 = (EditText) findViewById(R.id.editName1);
        editName2 = (EditText) findViewById(R.id.editName2);
        editPostCode = (EditText) findViewById(R.id.editPostCode);
        editCityName = (EditText) findViewById(R.id.editCityName);
        editAdress = (EditText) findViewById(R.id.editAdress);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editEmail = (EditText) findViewById(R.id.editEmail);
		editPayerId = (EditText) findViewById(R.id.editPayerId);
		editExtraLine = (EditText) findViewById(R.id.editExtraLine);

        Intent startIntent = getIntent();
        // This local shadows the field; the click handler builds its own fresh Customer from the
        // same extra instead of reusing this one.
        Customer mCustomer = new Customer(startIntent.getStringExtra("com.galberio.selldroid.customer_id"),this);

		setTitle(getIntent().getStringExtra("com.galberio.selldroid.title"));
        this.innerId = mCustomer.getInnerId();
        // Kept so that an empty payer field can default to this customer's own id when saving.
        this.id_customer = mCustomer.getId();
		editShortName.setText(mCustomer.getShortName());
        editNIP.setText(mCustomer.getNip());
        editName1.setText(mCustomer.getName1());
        editName2.setText(mCustomer.getName2());
        editPostCode.setText(mCustomer.getPostcode());
        editCityName.setText(mCustomer.getCityName());
        editAdress.setText(mCustomer.getAddress());
        editPhone.setText(mCustomer.getPhone());
        editEmail.setText(mCustomer.getEmail());
		editPayerId.setText(mCustomer.getDefaultPayerId());
		editExtraLine.setText(mCustomer.getExtraline());

        // Save button: validates the input, logs changed fields and stores the customer
        buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// An empty payer field is filled with the customer's own id, so the customer
				// becomes its own payer; that id is then both looked up and stored as payer_id.
				if(editPayerId.getText().toString().length()==0){editPayerId.setText(id_customer);}
				// Apostrophes are removed before the lookup, as they are for stored values; for
				// example "A'1" is looked up as "A1". getIdPayer has already shown a warning
				// dialog when it returns 0, so nothing else happens in that case.
				IdPayer = (long) getIdPayer(editPayerId.getText().toString().replace("\'", ""), EditCustomerActivity.this);
			if(IdPayer != 0L) {
				// NIP, name1, address, city and postcode must be non-empty and the short name must
				// not contain ".....NOWY"; name2, phone, email and the extra line may be empty.
				// Any failure shows the dialog in the else branch and saves nothing.
				if (validateNames(editNIP.getText().toString())
						&& validateNames(editName1.getText().toString())
						&& validateNames(editAdress.getText().toString())
						&& validateNames(editCityName.getText().toString())
						&& validateNames(editPostCode.getText().toString())
						&& validateSName(editShortName.getText().toString())) {
					// A positive result is the id of an existing city with this name and is stored
					// directly.
					numberCity = Helpers.numberCity(editCityName.getText().toString().replace("\'", ""), EditCustomerActivity.this);
					Intent startIntent = getIntent();
					Customer mCustomer = new Customer(startIntent.getStringExtra("com.galberio.selldroid.customer_id"), EditCustomerActivity.this);
					ContentValues mvals = new ContentValues();
					if (numberCity > 0) {
						mvals.put("city", numberCity);
					} else {
						// Unknown city: add it under the next free id
						numberCity = Helpers.MaxNumberCity(EditCustomerActivity.this);
						SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(EditCustomerActivity.this);
						SQLiteDatabase db = myHelper.getWritableDatabase();
						db.setLocale(Locale.getDefault());

						insert_query = "INSERT INTO city(_id, name, name_esc_ci)  VALUES(?, ?, ?)";
						// The values are bound as parameters; the name is trimmed and stripped of
						// apostrophes to match the other stored text; name_esc_ci is set as for synced
						// cities, so MaxNumberCity counts this one.
						db.execSQL(insert_query, new Object[] { numberCity + 1,
								editCityName.getText().toString().trim().replace("\'", ""),
								StringHelper.escapePolishLetters(editCityName.getText().toString().trim().replace("\'", "")) });

						db.close();
						mvals.put("city", numberCity + 1);
						// Logs the customer id, the new city name and its new id, separated by
						// semicolons.
						Logger.cust("nm", String.format("%s;%s;%d", mCustomer.getId(), editCityName.getText().toString().trim(), numberCity + 1), EditCustomerActivity.this);
					}

					PayerName = getPayerName(editPayerId.getText().toString().replace("\'", ""), EditCustomerActivity.this);
					custom_log = "";
					custom_logs = "";
					// Each field follows one pattern: the stored value trimmed against the typed
					// value cleaned and trimmed; if they differ, "OLD:x NEW:y" is logged under a
					// field code and added to custom_logs. Example: stored "ABC", typed "abc "
					// gives new "ABC", so nothing is logged.
					custom_old = mCustomer.getShortName().trim();
					custom_new = editShortName.getText().toString().toUpperCase().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("sn", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					// The stored short name is upper-cased and stripped of apostrophes and
					// newlines but not trimmed, unlike the value it was compared with.
					mvals.put("short_name", editShortName.getText().toString().toUpperCase().replace("\'", "").replace("\n", ""));

					custom_old = mCustomer.getNip().trim();
					custom_new = editNIP.getText().toString().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("nip", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					mvals.put("nip", editNIP.getText().toString().replace("\'", "").replace("\n", ""));

					// name_escaped is derived from the short name, not from name1, after the same
					// upper-casing and stripping.
					mvals.put("name_escaped", StringHelper.escapePolishLetters(editShortName.getText().toString().toUpperCase().replace("\'", "").replace("\n", "")));

					custom_old = mCustomer.getName1().trim();
					custom_new = editName1.getText().toString().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("n1", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					mvals.put("name1", editName1.getText().toString().replace("\'", "").replace("\n", ""));

					custom_old = mCustomer.getName2().trim();
					custom_new = editName2.getText().toString().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("n2", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					mvals.put("name2", editName2.getText().toString().replace("\'", "").replace("\n", ""));

					custom_old = mCustomer.getPostcode().trim();
					custom_new = editPostCode.getText().toString().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("p", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					mvals.put("postcode", editPostCode.getText().toString().replace("\'", "").replace("\n", ""));

					custom_old = mCustomer.getCityName().trim();
					custom_new = editCityName.getText().toString().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("m", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					mvals.put("city_name", editCityName.getText().toString().replace("\'", "").replace("\n", ""));

					custom_old = mCustomer.getAddress().trim();
					custom_new = editAdress.getText().toString().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("a", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					mvals.put("address", editAdress.getText().toString().replace("\'", "").replace("\n", ""));

					custom_old = mCustomer.getPhone().trim();
					custom_new = editPhone.getText().toString().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("t", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					mvals.put("phone", editPhone.getText().toString().replace("\'", "").replace("\n", ""));

					// The comparison uses getEmailS, while the field was filled from getEmail in
					// setup.
					custom_old = mCustomer.getEmailS().trim();
					custom_new = editEmail.getText().toString().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("e", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					mvals.put("email", editEmail.getText().toString().replace("\'", "").replace("\n", ""));

					// The extra line is stored without any change-log entry.
					mvals.put("extraline", editExtraLine.getText().toString().replace("\'", "").replace("\n", ""));

					custom_old = mCustomer.getDefaultPayerId().trim();
					custom_new = editPayerId.getText().toString().replace("\'", "").replace("\n", "").trim();
					if (custom_old.equals(custom_new) == false) {
						custom_log = "OLD:" + custom_old + " NEW:" + custom_new;
						Logger.cust("y", String.format("%s;%s", mCustomer.getId(), custom_log), EditCustomerActivity.this);
						custom_logs += custom_log + "\n";
					}
					mvals.put("payer_id", editPayerId.getText().toString().replace("\'", "").replace("\n", ""));

					// id_payer holds the resolved row id as text, payer_id the id as typed; sent
					// is reset to "0" and status set to "3" on every save.
					mvals.put("id_payer", IdPayer.toString());
					mvals.put("sent", "0");
					mvals.put("status", "3");
					mCustomer.save(mvals, EditCustomerActivity.this);
					// With no logged changes, a fixed text plus the ContentValues dump is used, so
					// an "all" entry is written on every save.
					if (custom_logs.length() == 0) {
						custom_logs = "brak zmian" + mvals;
					}
					Logger.cust("all", String.format("%s;%s", mCustomer.getId(), custom_logs), EditCustomerActivity.this);
					finish();
					// Zero animations make the return to the previous screen instant.
					overridePendingTransition(0, 0);
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(EditCustomerActivity.this).create();
					alertDialog.setTitle("Uwaga");
					// The message lists the fields checked by the validation above;
					// setCancelable(true) lets the back key dismiss it.
					alertDialog.setMessage("Dane kontrahenta muszą być dokładniej wypełnione:\nSprawdź: \n Skrót \n NIP \n Nazwę pełną 1 \n Kod pocztowy \n Miasto \n Adres");
					alertDialog.setCancelable(true);
					alertDialog.show();
				}
				}
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
		Helpers.superviseRotation(this);
        updateViews();

        // A new connection is created on each start; onServiceConnected registers only if this
        // object is still mConnection, so a late callback after onStop has cleared it is ignored.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing both flags makes block, unblock and error inert; the lost connection is
                // unbound here, so onStop skips the unbind for it.
                unbindService(this);
                mBound = false;
                mConnection = null;
                Toast.makeText(EditCustomerActivity.this, "USŁUGA AKTUALIZACJI PADŁA :(", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (mConnection == this) {
                    mbinder = (SellDroidUpdateService.UpdateServiceBinder) service;
                    mbinder.register(EditCustomerActivity.this);
                }
            }
        };
        Intent mIntent = new Intent(this, SellDroidUpdateService.class);
        bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        // mBound is set as soon as binding is requested, so the block call below disables the NIP
        // field and save button until the service calls unblock.
        mBound = true;
        block();
		ViewHelper.setBorderColor(new int[] { R.id.border1, R.id.border2 }, this);
    }

    @Override
    public void block() {
        if (mBound) {
            setActiveComponentsState(false);
        }
    }

    @Override
    public void showMessages() {

    }

    @Override
    public void unblock() {
        // When new messages exist, ViewMessagesActivity is opened with the "new" flag before
        // editing is enabled again.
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
     * Only the NIP field and the save button are toggled; all other fields stay editable while
     * blocked.
     */
    private void setActiveComponentsState(boolean enabled) {
        PermissionManager.INSTANCE.canEditConnection(this);
        editNIP.setEnabled(enabled);
        buttonSave.setEnabled(enabled);
    }

    @Override
    public void error(String message) {
        // Service errors are shown only while bound, so a callback arriving after onStop shows
        // nothing.
        if (mBound) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void progress(int what, int total, String mString) {

    }

    @Override
	public void showMessage(String msg) {
		// A plain dialog with an empty title whose single button just dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setTitle("").setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).show();
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
        // View references are cleared after super.onDestroy; buttonSave is not among them.
        editShortName = null;
		editNIP = null;
        editName1 = null;
        editName2 = null;
        editPostCode = null;
        editCityName = null;
        editAdress = null;
        editPhone = null;
        editEmail = null;
		editExtraLine = null;
		editPayerId = null;

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled: an OK result stores the value returned by
        // EditBigDecimalActivity as the default quantity preference, and every result then goes to
        // super and to the empty updateViews.
        switch (requestCode) {
        case editDefaultQuantity:
            if (resultCode == RESULT_OK) {
                PreferencesManager.INSTANCE.setDefaultQuantity(EditBigDecimalActivity.getValue(data), this);
            }
            break;
        default:
        }
        super.onActivityResult(requestCode, resultCode, data);
        updateViews();
    }

    private void updateViews() {
    }

    @Override
    protected void onStop() {
        // The listener is unregistered before unbinding, and mConnection is cleared so that a
        // pending onServiceConnected for the old connection will not register again.
        super.onStop();
        if (mBound) {
            if (mbinder != null) {
                mbinder.unregister(this);
                mbinder = null;
            }
            unbindService(mConnection);
            mBound = false;
        }
        mConnection = null;
    }

    /**
     * Returns true only for non-null, non-empty text; a single space passes.
     */
    private boolean validateNames(String name1) {
        if (name1 == null)
            return false;
        if (name1.length() > 0)
            return true;
        else
            return false;
    }
	/**
	 * An empty short name passes; only text containing the marker is rejected.
	 */
	private boolean validateSName(String name1) {
		if (name1 == null)
			return false;
		if (name1.contains(".....NOWY"))
			return false; else return true;
	}

	/**
	 * Counts customers whose id column equals payer_id and, if any exist, returns the _id of the
	 * first row as an int; with no match it shows a warning dialog and returns 0. The database is
	 * closed before returning in both cases.
	 */
	private static int getIdPayer(String payer_id, Context context) {
		int result = 0;
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(context);
		SQLiteDatabase db = myHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from customers where id=?", new String[] { payer_id });
		cur.moveToFirst();
		if (cur.getInt(0) > 0) {
			cur.close();
			cur = db.rawQuery("select _id from customers where id=?", new String[] { payer_id });
			cur.moveToFirst();
			result = cur.getInt(0); }
		else {
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Uwaga");
			alertDialog.setMessage("Brak wskazanego płatnika w Bazie");
			alertDialog.setCancelable(true);
			alertDialog.show();
		}

		cur.close();
		db.close();
		return result;
	}

	/**
	 * Same two-step lookup as getIdPayer but returns short_name, or "" with the same warning
	 * dialog when no customer has that id.
	 */
	private static String getPayerName(String payer_id, Context context) {
		String result = "";
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(context);
		SQLiteDatabase db = myHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from customers where id=?", new String[] { payer_id });
		cur.moveToFirst();
		if (cur.getInt(0) > 0) {
			cur.close();
			cur = db.rawQuery("select short_name from customers where id=?", new String[] { payer_id });
			cur.moveToFirst();
			result = cur.getString(0); }
		else {
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Uwaga");
			alertDialog.setMessage("Brak wskazanego płatnika w Bazie");
			alertDialog.setCancelable(true);
			alertDialog.show();
		}

		cur.close();
		db.close();
		return result;
	}

}
