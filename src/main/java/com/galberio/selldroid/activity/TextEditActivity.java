/*
 * Lets the user edit one text value and returns it to the calling activity under the
 * "com.galberio.selldroid.text" extra. The text starts from saved instance state if present, otherwise
 * from the launching intent. OK and back both return RESULT_OK with the current text, while cancel
 * finishes without setting a result. A QR scan, when an external scanner app answers the intent,
 * appends the scanned contents to the text between fixed markers.
 */
package com.galberio.selldroid.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;

public class TextEditActivity extends SellDroidBaseActivity {
    private EditText mEdit;
    private ImageView QRscanner;

    /**
     * Holds the id of the view that launched a scan; it is assigned only after
     * startActivityForResult returns, so it stays unchanged when no scanner is found.
     */
    public int scanedQR = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textedit);

        mEdit = (EditText) findViewById(R.id.editText);
        // Saved state takes precedence, so text typed before a configuration change is not
        // replaced by the original intent extra.
        if (savedInstanceState != null && savedInstanceState.containsKey("com.galberio.selldroid.text")) {
            // wypełnij pole edytowalnym polem
            mEdit.setText(savedInstanceState.getString("com.galberio.selldroid.text"));
        } else {
            // wypełnij polem z wiadomości
            mEdit.setText(getIntent().getStringExtra("com.galberio.selldroid.text"));
        }

        Button buttonOk = (Button) findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                mIntent.putExtra("com.galberio.selldroid.text", mEdit.getText().toString());

                // The result goes back under the same key the text was read from, so callers use
                // one key both ways.
                setResult(RESULT_OK, mIntent);

                TextEditActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextEditActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        QRscanner = (ImageView) findViewById(R.id.QRscanner);
        // The scanner icon is optional in the layout; without it no scan listener is set.
        if(QRscanner != null) {
            QRscanner.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                        // Request code 7777 is the only one onActivityResult handles itself.
                        startActivityForResult(intent, 7777);
                        scanedQR = view.getId();
                    } catch (ActivityNotFoundException anfe) {
                        // Raised when no installed app handles the scan action.
                        Toast.makeText(TextEditActivity.this, "Nie wykryto skanera kodów.", 2000).show();
                    }
                }
            });
        }

        ViewHelper.setFontSize(new int[]{R.id.buttonCancel,R.id.buttonOk}, "button_font1", this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.galberio.selldroid.text", mEdit.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEdit = null;
    }

    @Override
    public void onBackPressed() {
        // Back acts like OK rather than cancel: the edited text is returned with RESULT_OK.
        Intent mIntent = new Intent();
        mIntent.putExtra("com.galberio.selldroid.text", mEdit.getText().toString());
        setResult(RESULT_OK, mIntent);
        TextEditActivity.this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case (7777): {
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    // Handle successful scan
                    mEdit.setText(mEdit.getText() + "\nQRtextStart:" + contents + "QRtextStop");
                } else if (resultCode == RESULT_CANCELED) {
                    Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
                    // Shows the cancel notice near the top of the screen, offset 25 across and 400
                    // down.
                    toast.setGravity(Gravity.TOP, 25, 400);
                    toast.show();
                }
                break;
            }

            default:
                // Other request codes go to the base class unchanged.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
