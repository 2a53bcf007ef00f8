/*
 * Collects a user's company, name, surname, email and telephone and hands them to
 * SellDroidUpdateService, first making sure a licence number exists. onCreate builds a
 * device-based licence number when the stored one is still "SELLDROID0000000", then wires the send
 * button to validate the fields and start the service. onStart binds to the same service and
 * registers this activity as its Listener through the binder, and onStop undoes both. The service
 * then drives the screen through block, unblock, error and showMessage. The inputs stay disabled
 * between onStart and unblock, and a confirmed message closes the screen.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.core.managers.DeviceInfoManager;
import com.galberio.selldroid.core.managers.LicenceManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.StringHelper;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.service.SellDroidUpdateService;

public class SayHelloActivity extends SellDroidBaseActivity implements SellDroidUpdateService.Listener{
    private EditText editTextCompany;
    private EditText editTextName;
    private EditText editTextSurname;
    private EditText editTextEmail;
    private EditText editTextTelephone;
    private Button buttonSend;
    private EditText editTextLicence;

    /**
     * Set to true as soon as bindService is called in onStart and cleared in onStop or on
     * disconnect; every Listener callback checks it, so callbacks arriving outside that window do
     * nothing.
     */
    private boolean mBound;
    /**
     * A new instance is created on each onStart and nulled on onStop, which lets
     * onServiceConnected tell a current connection from a stale one.
     */
    private ServiceConnection mConnection;
    /**
     * Non-null only between onServiceConnected and onStop; onStop uses it to unregister this
     * listener before unbinding.
     */
    private SellDroidUpdateService.UpdateServiceBinder mbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Themes are applied before super.onCreate and setContentView so the inflated layout picks
        // them up.
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.say_hello);

        ViewHelper.setFontSize(new int[]{R.id.buttonSend}, "button_font1", this);
        ViewHelper.setFontSize(new int[]{R.id.label1,R.id.label2,R.id.label3,R.id.label4,R.id.label5,R.id.label6}, "small_font3", this);
        ViewHelper.setFontSize(new int[]{R.id.editTextCompany,R.id.editTextEmail,R.id.editTextName,R.id.editTextSurname,R.id.editTextTelephone,R.id.editTextLicence}, "big_font1", this);

        final String prefix = "SD5-";
        // get from device
        if (LicenceManager.INSTANCE.getLicNo(this).equals("SELLDROID0000000")) {
            String liclic = prefix;
            String macmac = DeviceInfoManager.INSTANCE.getWifiMac(this);
            // Colons are stripped from the MAC, so "aa:bb:cc:dd:ee:ff" gives "SD5-aabbccddeeff".
            macmac = macmac.replace(":", "");

            // An empty or blank MAC falls back to "X" plus a random string, so the number never
            // ends at the bare prefix.
            if (macmac.trim().length() == 0) {
                // no wi-fi
                macmac = "X" + DeviceInfoManager.INSTANCE.getRandomStr(11);
            }

            liclic = liclic + macmac;

            LicenceManager.INSTANCE.setLicNo(String.valueOf(liclic),this);
        }

        editTextCompany = (EditText) findViewById(R.id.editTextCompany);
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextSurname = (EditText) findViewById(R.id.editTextSurname);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextTelephone = (EditText) findViewById(R.id.editTextTelephone);
        editTextLicence = (EditText) findViewById(R.id.editTextLicence);

        // The field shows the stored number, but the text actually saved on send is whatever the
        // field holds then.
        editTextLicence.setText(LicenceManager.INSTANCE.getLicNo(this));
        buttonSend = (Button) findViewById(R.id.buttonSend);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String company = editTextCompany.getText().toString();
                // Escaping runs before validation, so the non-empty checks look at the escaped
                // text that is also sent to the service.
                company = StringHelper.escape(company);
                String name = editTextName.getText().toString();
                name = StringHelper.escape(name);
                String surname = editTextSurname.getText().toString();
                surname = StringHelper.escape(surname);
                String email = editTextEmail.getText().toString();
                email = StringHelper.escape(email);
                String telephone = editTextTelephone.getText().toString();
                telephone = StringHelper.escape(telephone);

                // The checks short-circuit left to right; any empty field shows the single "fill
                // all fields" toast and nothing is saved or sent.
                if (validateCompany(company) && validateName(name) && validateSurname(surname) && validateEmail(email) && validateTelephone(telephone)) {
                    // The licence field is saved only after validation passes, so an edited
                    // licence number is not stored when the form is rejected.
                    LicenceManager.INSTANCE.setLicNo(String.valueOf(editTextLicence.getText()),SayHelloActivity.this);

                    Intent mintent = new Intent(SayHelloActivity.this, SellDroidUpdateService.class);
                    mintent.putExtra("com.galberio.selldroid.company", company);
                    mintent.putExtra("com.galberio.selldroid.name", name);
                    mintent.putExtra("com.galberio.selldroid.surname", surname);
                    mintent.putExtra("com.galberio.selldroid.email", email);
                    mintent.putExtra("com.galberio.selldroid.telephone", telephone);
                    mintent.putExtra("com.galberio.selldroid.mode", 4);

                    // The form data goes to the service by intent; its progress and outcome come
                    // back only through the Listener callbacks while the activity is bound.
                    startService(mintent);
                } else {
                      Toast.makeText(SayHelloActivity.this, getResources().getString(R.string.SayHello_FillAllFields_Alert),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * This and the four validators below accept any string of length one or more and reject null
     * or empty text.
     */
    private boolean validateCompany(String text){
        if(text == null){
            return false;
        }else if(text.length() > 0){
            return true;
        }else{
            return false;
        }
    }

    private boolean validateName(String text){
        if(text == null){
            return false;
        }else if(text.length() > 0){
            return true;
        }else{
            return false;
        }
    }

    private boolean validateSurname(String text){
        if(text == null){
            return false;
        }else if(text.length() > 0){
            return true;
        }else{
            return false;
        }
    }

    private boolean validateEmail(String text) {
        if (text == null) {
            return false;
        } else if (text.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validateTelephone(String text) {
        if (text == null) {
            return false;
        } else if (text.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showMessages(){
        // nic nie rób. nie interesuje nas nowe wiadomości
    }

    @Override
    public void block(){
        if(mBound) {
            // Locks the form while the service is working, so the same data cannot be sent twice.
            setComponentsState(false);
        }
    }

    @Override
    public void unblock() {
        if (mBound) {
            // Before the form is re-enabled, ViewMessagesActivity is opened and flagged as new
            // when Helpers reports new messages.
            if(Helpers.newCommunicates(SayHelloActivity.this)){
                Intent mIntent = new Intent(SayHelloActivity.this, ViewMessagesActivity.class);
                mIntent.putExtra("com.galberio.selldroid.new", true);
                startActivity(mIntent);
            }

            setComponentsState(true);
        }
    }

    @Override
    public void error(String message) {
        if(mBound) {
            String details = "";
            // Both checks run, and the second overwrites the first, so a message matching both
            // gets the "INTERNET" label.
            if (message.contains("permission"))
                details = "\n!!UPRAWNIENIA!!\n";

            if (message.contains("lic.example")) {
                details = "\n!!INTERNET!!\n";
            }

            Toast.makeText(SayHelloActivity.this, "Wystąpił błąd." + details + message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void progress(int sofar, int total, String text) {
    }

    /**
     * Toggles every input and the send button together; the licence field is not in this list.
     */
    private void setComponentsState(boolean enabled){
        editTextCompany.setEnabled(enabled);
        editTextName.setEnabled((enabled));
        editTextSurname.setEnabled(enabled);
        editTextEmail.setEnabled(enabled);
        editTextTelephone.setEnabled(enabled);
        buttonSend.setEnabled(enabled);
    }

    @Override
    public void showMessage(String message){
        // alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog's ok button cancels it and then finishes this activity with no exit
        // animation, so each message shown here closes the form.
        builder.setMessage(message)
                .setTitle("")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // zamknij przedstawianie się
                        SayHelloActivity.this.finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                unbindService(this);
                mBound = false;
                Toast.makeText(SayHelloActivity.this, "USŁUGA AKTUALIZACJI PADŁA :(", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A late callback from a connection that has been replaced or cleared in onStop is
                // ignored, so it neither sets mbinder nor registers.
                if(mConnection != this){
                    // ten adapter nie jest powiązany dłużej z mConnection
                    return;
                }
                mbinder = (SellDroidUpdateService.UpdateServiceBinder) service;

                // Registration makes this activity the service's Listener, which is what later
                // delivers block, unblock, error and showMessage.
                mbinder.register(SayHelloActivity.this);
            }
        };

        Intent mIntent = new Intent(this, SellDroidUpdateService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, so binding does not depend on
        // a prior startService.
        bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        mBound = true;

        // mBound is set just before this call, so block passes its guard and the form stays
        // disabled until the service calls unblock.
        block();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregister comes before unbindService so the service stops calling back into a stopped
        // activity.
        if(mBound) {
            if (mbinder != null) {
                mbinder.unregister(this);
                mbinder = null;
            }
            unbindService(mConnection);
            mBound = false;
        }
        // Clearing the field after unbinding makes any pending onServiceConnected for the old
        // connection fail its identity check.
        mConnection = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // View references are dropped once the activity is destroyed.
        editTextCompany = null;
        editTextName = null;
        editTextSurname = null;
        editTextEmail = null;
        editTextTelephone = null;
        buttonSend = null;

    }
}
