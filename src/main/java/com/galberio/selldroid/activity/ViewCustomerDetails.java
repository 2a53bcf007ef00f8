/*
 * Shows one customer's record, loaded by the id in the launching intent, and turns its fields into
 * actions. onCreate builds the Customer once, fills every view, and uses PermissionManager checks
 * to enable the mail, web, phone, map and edit actions; ViewHelper applies colours and font sizes.
 * Buttons and the debt box open the vindication, order history, sales and edit screens. In
 * copy-positions mode the order history is opened for a result, and onActivityResult passes an OK
 * result back to this screen's own caller before closing.
 */
package com.galberio.selldroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.service.SellDroidGpsService;

public class ViewCustomerDetails extends SellDroidBaseActivity {
    /**
     * Loaded once in onCreate; every click listener below reads this same instance, so its values
     * are the ones from when the screen was created.
     */
    private Customer mCustomer;
    /**
     * Only this request code is handled in onActivityResult; other codes, including the sales one,
     * fall through to the superclass.
     */
    private static final int REQUEST_CODE_COPY_POSTIONS = 1;
    private static final int REQUEST_CODE_VIEW_SALES = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Theme preferences are applied before super.onCreate and setContentView, so the chosen
        // theme is in place when the layout is inflated.
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);

        // A missing id extra defaults to 0, and the Customer is still built from that value.
        mCustomer = new Customer(this.getIntent().getLongExtra("com.galberio.selldroid.id_customer", 0), this);
        setContentView(R.layout.customer_details);

        TextView textViewFullName = findViewById(R.id.textViewFullName);
        textViewFullName.setText(mCustomer.getName1());
        // Miejscowość
        TextView textViewAddress = findViewById(R.id.textViewAddress);
        textViewAddress.setText(mCustomer.getCity(ViewCustomerDetails.this) + " " + mCustomer.getAddress() + " " + mCustomer.getPostcode());
        // Naliczony Rabat
        TextView textViewDiscount = findViewById(R.id.textViewDiscount);
        // The BigDecimal is shifted two places and truncated to a long before formatting, e.g.
        // 12.345 becomes 1234.5 and then 1234, so Formatter.format2 receives hundredths and any
        // digit beyond two decimals is dropped.
        textViewDiscount.setText(Formatter.format2(mCustomer.getDiscount().movePointRight(2).longValue()));
        // NIP
        TextView textViewNip = findViewById(R.id.textViewNip);
        textViewNip.setText(mCustomer.getNip());
        // Kod Kontrahenta
        TextView textViewShortName = findViewById(R.id.textViewShortName);
        textViewShortName.setText(mCustomer.getShortName());
        // Limit
        TextView textViewDebtLimit = findViewById(R.id.textViewDebtLimit);
        textViewDebtLimit.setText(Formatter.format2(mCustomer.getDebtlimit().movePointRight(2).longValue()));
        // Zadłużenie
        TextView textViewNotPayed = findViewById(R.id.textViewDebtUsed);
        textViewNotPayed.setText(Formatter.format2(mCustomer.getNotPayed(ViewCustomerDetails.this).movePointRight(2).longValue()));
        TextView textViewOutDated = findViewById(R.id.textViewOutdated);
        textViewOutDated.setText(Formatter.format2(mCustomer.getOutDated(ViewCustomerDetails.this).movePointRight(2).longValue()));
        TextView remainingView = findViewById(R.id.textViewRemainig);
        // Remaining credit is the limit minus the unpaid amount, e.g. 5000.00 - 1200.50 gives
        // 3799.50; it goes negative when debt exceeds the limit. toPlainString keeps exponent
        // notation out of the displayed text.
        remainingView.setText(mCustomer.getDebtlimit().subtract(mCustomer.getNotPayed(ViewCustomerDetails.this)).toPlainString());
        ViewHelper.setBorderColor(new int[]{R.id.border1}, ViewCustomerDetails.this);
        ViewHelper.setBgColorNormal(new int[]{R.id.border1tt, R.id.textViewDebtUsed}, ViewCustomerDetails.this);
        ViewHelper.setTextColorNormal(new int[]{R.id.label9, R.id.label10, R.id.label11, R.id.textViewDebtLimit, R.id.textViewDebtUsed, R.id.textViewOutdated}, ViewCustomerDetails.this);
        // The whole bordered debt block is the tap target; it opens vindication keyed by the inner
        // id, while orders and editing below use getId.
        View debtView = findViewById(R.id.border1);
        debtView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(ViewCustomerDetails.this, ViewVindicationActivity.class);
                mIntent.putExtra("com.galberio.selldroid.customer_id", mCustomer.getInnerId());
                startActivity(mIntent);
                // Passing 0 for both animations switches off the transition; every screen change
                // here does the same.
                overridePendingTransition(0, 0);
            }
        });

        // E-mail1
        TextView textViewEmail1 = findViewById(R.id.textViewEmail1);
        textViewEmail1.setText(mCustomer.getEmail(0));
        // Disabled by default; only the mail permission enables it, so without permission the
        // address shows but cannot be tapped.
        textViewEmail1.setEnabled(false);
        if (PermissionManager.INSTANCE.canMail(ViewCustomerDetails.this)) {
            ViewHelper.setTextColorActive(new int[]{textViewEmail1.getId()}, ViewCustomerDetails.this);
            textViewEmail1.setEnabled(true);
            // With permission but no address, the view is enabled and coloured yet has no
            // listener, so a tap does nothing.
            if (mCustomer.getEmail(0) != null) {
                textViewEmail1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
                        // The message/rfc822 type narrows the chooser to mail apps, and
                        // EXTRA_EMAIL must be a String array even for a single recipient.
                        mIntent.setType("message/rfc822");
                        mIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mCustomer.getEmail(0)});
                        startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }
        // E-mail2

        TextView textViewEmail2 = findViewById(R.id.textViewEmail2);
        textViewEmail2.setText(mCustomer.getEmail(1));
        // Same rules as the first address, but for the second entry (index 1).
        textViewEmail2.setEnabled(false);
        if (PermissionManager.INSTANCE.canMail(ViewCustomerDetails.this)) {
            ViewHelper.setTextColorActive(new int[]{textViewEmail2.getId()}, ViewCustomerDetails.this);
            textViewEmail2.setEnabled(true);
            if (mCustomer.getEmail(1) != null) {
                textViewEmail2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
                        mIntent.setType("message/rfc822");
                        mIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mCustomer.getEmail(1)});
                        startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }
        // Strona WWW
        TextView textViewWWW = findViewById(R.id.textViewWWW);
        textViewWWW.setText(mCustomer.getWwwCust());
        textViewWWW.setEnabled(false);
        if (PermissionManager.INSTANCE.canWwwCust(ViewCustomerDetails.this)) {
            textViewWWW.setEnabled(true);
            ViewHelper.setTextColorActive(new int[]{textViewWWW.getId()}, ViewCustomerDetails.this);
            // The listener reads the view's text at click time rather than the stored field.
            if (mCustomer.getWwwCust() != null) {
                textViewWWW.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = textViewWWW.getText().toString();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }

        // Telefon
        TextView textViewTel1 = findViewById(R.id.textViewTel1);
        TextView textViewTel2 = findViewById(R.id.textViewTel2);
        TextView textViewTel3 = findViewById(R.id.textViewTel3);
        // All three phone slots start disabled and are enabled together only with the telephone
        // permission.
        textViewTel1.setEnabled(false);
        textViewTel2.setEnabled(false);
        textViewTel3.setEnabled(false);
        if (PermissionManager.INSTANCE.canTelephone(ViewCustomerDetails.this)) {
            ViewHelper.setTextColorActive(new int[]{textViewTel1.getId(), textViewTel2.getId(), textViewTel3.getId()}, ViewCustomerDetails.this);
            textViewTel1.setEnabled(true);
            textViewTel2.setEnabled(true);
            textViewTel3.setEnabled(true);
            textViewTel1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "tel:" + textViewTel1.getText().toString();
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
                    overridePendingTransition(0, 0);
                }
            });
            textViewTel2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "tel:" + textViewTel2.getText().toString();
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
                    overridePendingTransition(0, 0);
                }
            });
            textViewTel3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "tel:" + textViewTel3.getText().toString();
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
                    overridePendingTransition(0, 0);
                }
            });
        }
        // Placement depends on the highest non-null phone index: three numbers fill slots 1, 2, 3;
        // two numbers go to slots 1 and 3 with the middle left empty; a single number goes to the
        // middle slot.
        if (mCustomer.getPhone(2) != null) {
            textViewTel1.setText(mCustomer.getPhone(0));
            textViewTel2.setText(mCustomer.getPhone(1));
            textViewTel3.setText(mCustomer.getPhone(2));
        } else if (mCustomer.getPhone(1) != null) {
            textViewTel1.setText(mCustomer.getPhone(0));
            textViewTel3.setText(mCustomer.getPhone(1));
        } else if (mCustomer.getPhone(0) != null) {
            textViewTel2.setText(mCustomer.getPhone(0));
        }
        //Pozycja
        TextView textViewGeo = findViewById(R.id.textViewGeo);
        textViewGeo.setText(this.mCustomer.getgeoCust());
        textViewGeo.setEnabled(false);
        if (PermissionManager.INSTANCE.canGeo(ViewCustomerDetails.this)) {
            ViewHelper.setTextColorActive(new int[]{textViewGeo.getId()}, ViewCustomerDetails.this);
            textViewGeo.setEnabled(true);
            // Every hyphen becomes a comma, so a stored "52.1-21.0" turns into "52.1,21.0"; g1 is
            // the text before the first comma and g2 the text after it.
            String geo = this.mCustomer.getgeoCust().trim().replace("-", ",");
            // Values of two characters or fewer count as having no position, and the view switches
            // to an assign action.
            if (geo.length() > 2 && geo.indexOf(",") >= 0) {
                final String g1 = geo.substring(0, geo.indexOf(","));
                final String g2 = geo.substring(geo.indexOf(",") + 1);
                textViewGeo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The part after the separator comes first: with g1 = 52.1 and g2 = 21.0
                        // the URI is "geo:21.0,52.1 (name)", with the customer name in the label.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("geo:" + g2 + "," + g1 + " (" + mCustomer.getName1() + ")"));
                        startActivity(intent);
                    }
                });

            } else {
                // The assign action logs the request twice under different tags, stores a
                // "CustLoc: <id>" marker through PreferencesManager, then starts the GPS service
                // on the application context.
                textViewGeo.setText("Przypisz");
                textViewGeo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.info("POZ1",
                                "Przypisywanie pozycji do kontrahenta: " + mCustomer.getId(), ViewCustomerDetails.this);

                        Logger.info("GPS2",
                                "Przypisywanie pozycji do Kontrahenta: " + ViewCustomerDetails.this.mCustomer.getId(), ViewCustomerDetails.this);

                        PreferencesManager.INSTANCE.setGpsInfo(
                                "CustLoc: " + ViewCustomerDetails.this.mCustomer.getId(), ViewCustomerDetails.this
                        );

                        ViewCustomerDetails.this.getApplication().startService(new Intent(getApplication(),
                                SellDroidGpsService.class));
                    }
                });
            }
        }
        TextView textViewOtherInfo = findViewById(R.id.textViewOtherInfo);
        // Html.fromHtml ignores raw newlines, so they are turned into <br/> first. If the second
        // note equals the first, it is shown only once; otherwise it is appended under an "Uwaga:"
        // line without newline conversion. An empty second note skips HTML parsing entirely.
        if (mCustomer.getSecondInfo().length() > 0) {
            if (mCustomer.getSecondInfo().equals(mCustomer.getOtherInfo())) {
                textViewOtherInfo.setText(Html.fromHtml(mCustomer.getOtherInfo().replace("\n", "<br/>")));
            } else {
                textViewOtherInfo.setText(Html.fromHtml(mCustomer.getOtherInfo().replace("\n", "<br/>")
                        + "<br/>Uwaga:<br/>" + mCustomer.getSecondInfo()));
            }
        } else {
            textViewOtherInfo.setText(mCustomer.getOtherInfo());
        }

        Button buttonHistory = findViewById(R.id.buttonHistory);
        buttonHistory.setOnClickListener(new OnClickListener() {
            // Both extras are read once, when the listener is created: copy mode defaults to
            // false, and the excluded id defaults to -1.
            boolean copyPositions = getIntent().getBooleanExtra("com.galberio.selldroid.copy_positions", false);
            long dontAllowId = getIntent().getLongExtra("com.galberio.selldroid.dont_allow", -1);

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ViewCustomerDetails.this, ViewOrdersActivity.class);
                mIntent.putExtra("com.galberio.selldroid.customer_id", mCustomer.getId());
                mIntent.putExtra("com.galberio.selldroid.copy_positions", copyPositions);
                // In copy mode the orders screen is started for a result so onActivityResult can
                // relay the selection; otherwise it opens as plain browsing.
                if (copyPositions) {
                    mIntent.putExtra("com.galberio.selldroid.dont_allow", dontAllowId);
                    startActivityForResult(mIntent, REQUEST_CODE_COPY_POSTIONS);
                } else {
                    startActivity(mIntent);
                }
            }
        });


        Button buttonSalesHistory = findViewById(R.id.buttonSalesHistory);
        buttonSalesHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ViewCustomerDetails.this, ViewSalesActivity.class);
                mIntent.putExtra("com.galberio.selldroid.customer_id", mCustomer.getInnerId());
                // Started for a result under REQUEST_CODE_VIEW_SALES, but that code reaches only
                // the default branch of onActivityResult.
                startActivityForResult(mIntent, REQUEST_CODE_VIEW_SALES);
                overridePendingTransition(0, 0);
            }
        });


        Button buttonEdit = findViewById(R.id.buttonEdit);
        // The enabled state reflects the permission at creation, and the click handler checks it
        // again before opening the editor.
        if (PermissionManager.INSTANCE.canAddCust(ViewCustomerDetails.this)) {
            buttonEdit.setEnabled(true);
        } else {
            buttonEdit.setEnabled(false);
        }

        buttonEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.INSTANCE.canAddCust(ViewCustomerDetails.this)) {
                    Intent startIntent = new Intent(ViewCustomerDetails.this, EditCustomerActivity.class);
                    startIntent.putExtra("com.galberio.selldroid.customer_id", mCustomer.getId());
                    startIntent.putExtra("com.galberio.selldroid.title", "Edycja danych kontrahenta");
                    startActivity(startIntent);
                    // Finishing right after starting the editor removes this screen, so leaving
                    // the editor does not come back to these details.
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        setTitle("SellDroid - " + "Kontrahent " + mCustomer.getId());

        // Labels and value fields share the "small_font3" size key, and the buttons use
        // "button_font1"; an id added to the layout needs adding to the matching list to follow
        // the font setting.
        ViewHelper.setFontSize(new int[]{R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5,
                R.id.label6, R.id.label7, R.id.label8, R.id.label9, R.id.label10, R.id.label11, R.id.label12,
                R.id.label18, R.id.label14}, "small_font3", ViewCustomerDetails.this);

        ViewHelper.setFontSize(new int[]{R.id.textViewShortName, R.id.textViewFullName, R.id.textViewNip,
                R.id.textViewAddress, R.id.textViewDiscount, R.id.textViewDebtLimit, R.id.textViewRemainig,
                R.id.textViewDebtUsed, R.id.textViewOutdated, R.id.textViewGeo, R.id.textViewEmail2, R.id.textViewEmail1,
                R.id.textViewTel1, R.id.textViewTel2, R.id.textViewTel3, R.id.textViewOtherInfo,
                R.id.textViewWWW}, "small_font3", ViewCustomerDetails.this);

        ViewHelper.setFontSize(new int[]{R.id.buttonHistory, R.id.buttonEdit,
                R.id.buttonSalesHistory}, "button_font1", ViewCustomerDetails.this);
    }

    @Override
    protected void onStart() {
        // Only delegates to the base class; no extra work happens on start.
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK copy result is forwarded unchanged as this screen's own result, and the screen
        // closes so the original caller receives the copied positions. Any other result code for
        // that request leaves the screen open.
        switch (requestCode) {
            case REQUEST_CODE_COPY_POSTIONS:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            default:
                // Every other request code, including the sales view, is passed to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
