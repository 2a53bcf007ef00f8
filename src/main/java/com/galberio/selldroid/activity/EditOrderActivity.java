/*
 * Lets the user edit one sales order for one customer. onCreate binds the views, loads the order
 * from saved state or from the launching intent, and attaches listeners that open child activities
 * for each editable field. Results come back through onActivityResult, which changes mOrder and
 * then calls setUpOrder or updateView. setUpOrder fills the customer header and debt figures, then
 * calls updateView, which works out button states, totals, cash, discount and the summary line
 * from mOrder. mOrder is shared by every listener, so setUpComponents must bind the views before
 * setUpOrder runs. Several actions save the order, and some also mark it for sending and start the
 * update service.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.SellDroidRounder;
import com.galberio.selldroid.core.exception.BadCashException;
import com.galberio.selldroid.core.exception.BadDiscountException;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.StringHelper;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Doctors;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.Vans;
import com.galberio.selldroid.service.SellDroidGpsService;
import com.galberio.selldroid.service.SellDroidUpdateService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Single screen whose state lives in mOrder plus the bound view fields. Every child activity is
 * started with one of the REQUEST_CODE_* values, and onActivityResult dispatches on that value.
 */
public class EditOrderActivity extends SellDroidBaseActivity {

    /**
     * Request codes tell onActivityResult which child activity is answering, so each value must
     * stay unique. REQUEST_CODE_EDIT_DELIVERYDATE is used as a dialog id for
     * showDialog/onCreateDialog instead.
     */
    private static final int REQUEST_CODE_GET_CUSTOMER = 1;
    private static final int REQUEST_CODE_EDIT_PRODUCTS = 2;
    private static final int REQUEST_CODE_EDIT_DELIVERYDATE = 3;
    private static final int REQUEST_CODE_EDIT_DOCTERMIN = 4;
    private static final int REQUEST_CODE_EDIT_OTHERINFO = 5;
    private static final int REQUEST_CODE_EDIT_DISCOUNT = 6;
    private static final int REQUEST_CODE_COPY_POSITIONS = 7;
    private static final int REQUEST_CODE_EDIT_DOCTYPE = 8;
    private static final int REQUEST_CODE_EDIT_PAYMENTTYPE = 9;
    private static final int REQUEST_CODE_VIEW_SALES = 10;
    private static final int REQUEST_CODE_EDIT_CASH = 11;
    private static final int REQUEST_CODE_CHANGE_PAYER = 12;
    private static final int REQUEST_CODE_CHANGE_VAN = 13;
    private static final int REQUEST_CODE_EDIT_DOCMAG = 14;
    private static final int REQUEST_CODE_CHANGE_DOCTOR = 15;
    private static final int REQUEST_CODE_EDIT_VOUCHER = 16;

    /**
     * View references. Most are bound in setUpComponents; the labels, layouts, radio buttons and
     * groups are looked up later in onCreate.
     */
    private TextView shortNameView;
    private TextView nameView;
    private TextView addressView;
    private TextView nipView;
    private TextView attView;
    private TextView debtLimitView;
    private TextView usedDebtView;
    private TextView remainingView;
    private LinearLayout detailsLayout;
    private Button acceptButton;
    private Button editOrderButton;
    private Button button1;
    private Button button2;
    private TextView nettoView;
    private TextView vatView;
    private TextView bruttoView;
    private TextView deliveryDateView;
    private TextView zmienPL1;
    private TextView zmienPL2;
    
    private TextView deadlineView;
    private TextView docTypeButton;
    private TextView docMagButton;
    private TextView paymentTypeSpinner;
    private TextView vanSpinner;
    private TextView vanLabel;
    private TextView doctorSpinner;
    private TextView doctorLabel;
    private Button otherInfoButton;
    private TextView outdatedDebtView;
    private TextView textViewDiscount;
    private TextView textViewCash;
    private TextView textViewOdstep;
    private TextView paymentType;
    private TextView clientBlock;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private Button buttonSurveys;
    private LinearLayout border2;
    private LinearLayout border7;
    
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private RadioGroup rg1;
    private RadioGroup rg2;
    private RadioGroup rg3;
    private RadioGroup rg4;
    private RadioGroup rg5;
    
    /**
     * Van ids behind radioButton1..radioButton5, parsed from the MVAN preference list. A value of
     * -1 marks an empty slot. They are assigned only when the VANTyp preference is on.
     */
    private Integer rB1;
    private Integer rB2;
    private Integer rB3;
    private Integer rB4;
    private Integer rB5;

    private LinearLayout czy_vansell;
    private TextView label5;
    private TextView label9;
    private TextView label14;
    private LinearLayout czy_vansellT;

    private String id_customer;

    /**
     * The order being edited. setUpOrder is the only place that assigns it, and clearMemory nulls
     * it in onDestroy. Every listener and result handler reads it.
     */
    Order mOrder = null;

    /**
     * Called when the delivery-date picker closes. The deprecated Date(int,int,int) constructor
     * counts years from 1900, so the picker year is reduced by 1900; the month is zero-based in
     * both APIs. setUpOrder then redraws the whole screen.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mOrder.setDeliveryDate(new Date(year - 1900, monthOfYear, dayOfMonth));
                    setUpOrder(mOrder);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView, so the inflated layout
        // picks it up.
        PreferencesManager.INSTANCE.setThemes(this);
        super.onCreate(savedInstanceState);
        Log.d("JANEK:Activity", "EditOrderActivity start");

        if (PermissionManager.INSTANCE.canVanselling(this)) {
            setTitle("Selldroid - sprzedaż");
        }
        setContentView(R.layout.neworder);

        // The font-size calls take groups of view ids and a preference key naming the size to
        // apply. The ids must exist in R.layout.neworder.
        ViewHelper.setFontSize(new int[]{R.id.textViewCustomerShortName, R.id.textViewCustomerName
                , R.id.textViewCustAtt
                , R.id.textViewCustomerAddress, R.id.textViewNip
                , R.id.textViewCustomerNip
                , R.id.spinnerPaymentType, R.id.labelTP, R.id.spinnerVan, R.id.spinnerDoctor}, "small_font2", this);

        ViewHelper.setFontSize(new int[]{R.id.textViewDebtLimit, R.id.textViewRemainig, R.id.textViewNetto, R.id.textViewVat
                , R.id.textViewBrutto, R.id.textViewDate
                , R.id.label1, R.id.label2, R.id.label3
                , R.id.label4, R.id.label5, R.id.label6, R.id.label14, R.id.label9
                , R.id.label7, R.id.label8, R.id.label10, R.id.label11
                , R.id.button1, R.id.button2
                , R.id.label12
                , R.id.textViewDebtUsed
                , R.id.textViewOutdated, R.id.checkBox1, R.id.checkBox2, R.id.textViewOdstep}, "small_font3", this);


        ViewHelper.setFontSize(new int[]{R.id.textViewDeadline, R.id.textViewDeliveryDate
                , R.id.textViewDiscount, R.id.textViewCash, R.id.buttonDocumentType, R.id.buttonDocumentMag}, "big_font2", this);

        ViewHelper.setFontSize(new int[]{R.id.buttonEditOtherInfo, R.id.buttonAcceptOrder, R.id.buttonEditOrder, R.id.buttonSalesHistory, R.id.buttonProductsHistory, R.id.buttonSurveys}, "button_font1", this);


        // Must run before setUpOrder, because setUpOrder writes into the view fields bound here.
        setUpComponents();

        // Saved instance state takes priority over the intent, so a recreated activity keeps
        // unsaved edits. Both use the same bundle key that onSaveInstanceState writes.
        if (savedInstanceState != null && savedInstanceState.getBundle("com.galberio.selldroid.order") != null) {
            setUpOrder(Order.fromBundle(savedInstanceState.getBundle("com.galberio.selldroid.order"), this));
        } else {
            Intent mIntent = getIntent();
            setUpOrder(Order.fromBundle(mIntent.getBundleExtra("com.galberio.selldroid.order"), this));
        }

        // Opens the product editor with the current order as a bundle. REQUEST_CODE_EDIT_PRODUCTS
        // replaces mOrder with the order the editor returns.
        editOrderButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent mIntent = new Intent(EditOrderActivity.this, EditProductsListActivity.class);
                mIntent.putExtra("com.galberio.selldroid.order", mOrder.toBundle(EditOrderActivity.this));
                mIntent.putExtra("com.galberio.selldroid.adnews", true);
                startActivityForResult(mIntent, REQUEST_CODE_EDIT_PRODUCTS);
                overridePendingTransition(0, 0);

            }
        });

        Button historyButton = (Button) findViewById(R.id.buttonProductsHistory);

        // Uses the same request code as the product editor, so an OK result from the history
        // screen also replaces the whole order.
        historyButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent mIntent = new Intent(EditOrderActivity.this, ProductListHistoryActivity.class);
                mIntent.putExtra("com.galberio.selldroid.order", mOrder.toBundle(EditOrderActivity.this));
                startActivityForResult(mIntent, REQUEST_CODE_EDIT_PRODUCTS);
                overridePendingTransition(0, 0);

            }


        });

        Button salesButton = (Button) findViewById(R.id.buttonSalesHistory);

        // REQUEST_CODE_VIEW_SALES has no case in onActivityResult, so its result falls through to
        // the superclass.
        salesButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent mIntent = new Intent(EditOrderActivity.this, ViewSalesActivity.class);
                mIntent.putExtra("com.galberio.selldroid.customer_id", mOrder.getCustomer().getInnerId());
                startActivityForResult(mIntent, REQUEST_CODE_VIEW_SALES);
                overridePendingTransition(0, 0);

            }


        });
        
        // Saves first, so the order has an id before the GPS tag and the send flag use it. Then it
        // optionally tags GPS, optionally marks the order for sending and starts a send, and
        // always closes the screen.
        acceptButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                mOrder.save(EditOrderActivity.this);
                
                if (PermissionManager.INSTANCE.canGps(EditOrderActivity.this)) {
					
            		Logger.info("GPS2", "Przypisywanie pozycji do Zamówienia: "+mOrder.getCustomer().getId(), EditOrderActivity.this);
		    		// The GPS tag has the form "CustOrd:<customer id>:<order id>". It is stored in
		    		// preferences before SellDroidGpsService is started.
		    		PreferencesManager.INSTANCE.setGpsInfo("CustOrd:"+mOrder.getCustomer().getId()+":"+Long.toString(mOrder.getId()), EditOrderActivity.this);
		    		
		    		getApplication().startService(new Intent(getApplication(), SellDroidGpsService.class));
		    		
	        	}
                
				// The checkboxes are looked up again here; these fields are not bound in
				// setUpComponents.
				checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
				checkBox2 = (CheckBox) findViewById(R.id.checkBox2);				

				// Marking for sending needs either checkbox ticked and ViewOrdersActivity.zamow_ok
				// to pass. Only checkBox1 also starts the update service, and only if nothing is
				// left to unlock; otherwise a toast asks the user to unlock first.
				boolean zamowienie_ok = false;
				if ( (checkBox1.isChecked()) || (checkBox2.isChecked()))
				{
					zamowienie_ok = ViewOrdersActivity.zamow_ok(mOrder, EditOrderActivity.this);					
					if (zamowienie_ok)
		    			mOrder.markAsToSent(EditOrderActivity.this);
				}
				if ( (checkBox1.isChecked()) && (zamowienie_ok) )

				{
			        if (Helpers.isAnythingToUnlock(EditOrderActivity.this)) {
			            Toast.makeText(EditOrderActivity.this, "Przed rozpoczęciem wysyłki należy ODBLOKOWAĆ wszystkie zamówienia i płatności.", Toast.LENGTH_LONG).show();
			        } else {
	                    Intent startIntent = new Intent(EditOrderActivity.this, SellDroidUpdateService.class);
	                    // Mode 3 is passed to SellDroidUpdateService as an extra; its meaning is
	                    // defined by the service.
	                    startIntent.putExtra("com.galberio.selldroid.mode", 3);
	                    EditOrderActivity.this.startService(startIntent);
	                    
			        }
				}
				
                // finish runs whether or not sending started or validation passed, so a failed
                // zamow_ok still closes the screen after saving.
                finish();
                overridePendingTransition(0, 0);

            }

        });

        // Behaves like accept with checkBox1 ticked, but the GPS tag is written only after
        // zamow_ok passes. If validation fails the order is saved but not marked, and the screen
        // still closes.
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mOrder.save(EditOrderActivity.this);

                if (ViewOrdersActivity.zamow_ok(mOrder, EditOrderActivity.this))
                {
	                if (PermissionManager.INSTANCE.canGps(EditOrderActivity.this)) {
						
	            		Logger.info("GPS2", "Przypisywanie pozycji do Zamówienia: "+mOrder.getCustomer().getId(), EditOrderActivity.this);
			    		PreferencesManager.INSTANCE.setGpsInfo("CustOrd:"+mOrder.getCustomer().getId()+":"+Long.toString(mOrder.getId()), EditOrderActivity.this);
			    		
			    		getApplication().startService(new Intent(getApplication(), SellDroidGpsService.class));
			    		
		        	}

                	mOrder.markAsToSent(EditOrderActivity.this);         
                	if (Helpers.isAnythingToUnlock(EditOrderActivity.this)) {
		                Toast.makeText(EditOrderActivity.this, "Przed rozpoczęciem wysyłki należy ODBLOKOWAĆ wszystkie zamówienia i płatności.", Toast.LENGTH_LONG).show();
		            } else {
		            	 Intent startIntent = new Intent(EditOrderActivity.this, SellDroidUpdateService.class);
	                     startIntent.putExtra("com.galberio.selldroid.mode", 3);
	                     EditOrderActivity.this.startService(startIntent);
	                     
		            }
                }

                finish();
                overridePendingTransition(0, 0);
            }
        });
        
        // Saves the order and closes without marking it for sending.
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mOrder.save(EditOrderActivity.this);

                finish();
                overridePendingTransition(0, 0);
            }
        });


        // Opens the document-type chooser. REQUEST_CODE_EDIT_DOCTYPE keeps only the first two
        // characters of the selected entry.
        docTypeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mintent = new Intent(EditOrderActivity.this, ChooseSimpleValueActivity.class);
                mintent.putExtra("com.galberio.selldroid.values", R.array.DocumentTypesFull);
                mintent.putExtra("com.galberio.selldroid.title", "SellDroid - wybór rodzaju dokumentu");
                startActivityForResult(mintent, REQUEST_CODE_EDIT_DOCTYPE);
                overridePendingTransition(0, 0);
            }
        });
        
        // Picks the document warehouse from the MAGASINES simple table. The result id is stored by
        // REQUEST_CODE_EDIT_DOCMAG.
        docMagButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mintent = new Intent(EditOrderActivity.this, ViewSimpleTable.class);
                mintent.putExtra("com.galberio.selldroid.uri", SellDroidContentProvider.SimpleTables.MAGASINES.getUri().toString());
                mintent.putExtra("com.galberio.selldroid.default", "magazyn");
                mintent.putExtra("com.galberio.selldroid.purpose", 1);
                mintent.putExtra("com.galberio.selldroid.header", "magazyn dokumentu");

                startActivityForResult(mintent, REQUEST_CODE_EDIT_DOCMAG);
            }

        });
        ViewHelper.setBorderColor(new int[]{R.id.border1, R.id.border2, R.id.border7, R.id.border3, R.id.border4, R.id.border5}, this);
        ViewHelper.setBgColorNormal(new int[]{R.id.textViewDiscount, R.id.textViewCash, R.id.textViewDeliveryDate, R.id.textViewDeadline, R.id.border1tt, R.id.linearLayoutShowOrders}, this);
        ViewHelper.setTextColorNormal(new int[]{R.id.textViewDiscount, R.id.textViewCash, R.id.textViewDeliveryDate, R.id.textViewDeadline}, this);

        label5 = (TextView) findViewById(R.id.label5);
        label9 = (TextView) findViewById(R.id.label9);
        label14 = (TextView) findViewById(R.id.label14);
        czy_vansell = (LinearLayout) findViewById(R.id.czy_vansell);
        czy_vansellT = (LinearLayout) findViewById(R.id.czy_vansellT);
        border7 = (LinearLayout) findViewById(R.id.border7);
        border2 = (LinearLayout) findViewById(R.id.border2);

        // Default caption. The voucher and vanselling blocks below replace it with the amount due
        // or the document date.
        label9.setText("DATA DOSTAWY");
        // The date picker opens only without vanselling permission. With it, this view shows the
        // amount due and is disabled further down.
        deliveryDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!(PermissionManager.INSTANCE.canVanselling(EditOrderActivity.this))) {
                    showDialog(REQUEST_CODE_EDIT_DELIVERYDATE);
                }
            }
        });
        
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
        radioButton5 = (RadioButton) findViewById(R.id.radioButton5);

        // With vanselling, the cash field is shown and edited as a decimal with 2 places. The van
        // label and spinner are shrunk to size 3 and made invisible, and all van radio buttons are
        // removed from layout.
        if (PermissionManager.INSTANCE.canVanselling(this)) {

            textViewCash.setVisibility(View.VISIBLE);
            border7.setVisibility(View.VISIBLE);
            label14.setVisibility(View.VISIBLE);
            czy_vansell.setVisibility(View.VISIBLE);
            czy_vansellT.setVisibility(View.INVISIBLE);
            vanSpinner.setTextSize((float) 3);
            vanSpinner.setVisibility(View.INVISIBLE);
            vanLabel.setTextSize((float) 3);
            vanLabel.setVisibility(View.INVISIBLE);
            
            radioButton1.setVisibility(View.GONE);
            radioButton2.setVisibility(View.GONE);
            radioButton3.setVisibility(View.GONE);
            radioButton4.setVisibility(View.GONE);
            radioButton5.setVisibility(View.GONE);
            
            textViewCash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The current cash is passed in and the result returns under
                    // REQUEST_CODE_EDIT_CASH. The last argument is the caption shown by the
                    // editor.
                    EditBigDecimalActivity.editValue(mOrder.getCash(), false, false, true, 2, EditOrderActivity.this, REQUEST_CODE_EDIT_CASH, "zapłacono gotówką");
                }

            });
        } else {
            // Without vanselling, the cash row appears only when the voucher preference is on. In
            // that case tapping the field opens a voucher list instead of a number editor.
            if (!PreferencesManager.INSTANCE.getVisiVouch(this)) {
                textViewCash.setTextSize((float) 4);
                label14.setTextSize((float) 4);
                textViewCash.setVisibility(View.INVISIBLE);
                border7.setVisibility(View.INVISIBLE);
                label14.setVisibility(View.INVISIBLE);
                czy_vansell.setVisibility(View.INVISIBLE);
            } else {
                czy_vansell.setVisibility(View.VISIBLE);
                textViewCash.setVisibility(View.VISIBLE);
                border7.setVisibility(View.VISIBLE);
                label14.setText("VOUCHER:");
                label14.setVisibility(View.VISIBLE);
                // The voucher preference text is split on ';' into one entry per voucher.
                // REQUEST_CODE_EDIT_VOUCHER later parses the chosen entry as "VOUCHER na <amount>
                // zł", so each entry must reduce to a number once those words are removed.
                final String[] parts=(PreferencesManager.INSTANCE.getVouchText(this)).split(";");
                final ArrayList<String> vouchers = new ArrayList<String>();
                for (int i=0;i<parts.length;i++){
                   	if (parts[i] !=null)
                   	vouchers.add(parts[i]);
                   	
                }

                textViewCash.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent mintent = new Intent(EditOrderActivity.this, ChooseSimpleValueActivityV.class);
                        mintent.putExtra("com.galberio.selldroid.values", vouchers);
                        mintent.putExtra("com.galberio.selldroid.title", "Wybierz VOUCHER");
                        startActivityForResult(mintent, REQUEST_CODE_EDIT_VOUCHER);
                        overridePendingTransition(0, 0);
                    }
                });


            }
        }
        
		// Shows the amount due as the chosen price minus cash. For example, a price of 120.00 and
		// cash of 20.00 shows "Do zapłaty: 100.00". With BruttoAll the price is
		// getPriceWithoutTax; otherwise "PA" documents use getPriceWithTaxB and all others use
		// getPriceWithTax.
		if (PreferencesManager.INSTANCE.getVisiVouch(this)) {
			if (PreferencesManager.INSTANCE.getBruttoAll(this)) { 
				label9.setText("Do zapłaty: "+mOrder.getPriceWithoutTax().subtract(mOrder.getCash()));
			} else {
				if (mOrder.getDocumentType().contains("PA")) {
					label9.setText("Do zapłaty: "+mOrder.getPriceWithTaxB().subtract(mOrder.getCash()));
				} else {
					label9.setText("Do zapłaty: "+mOrder.getPriceWithTax().subtract(mOrder.getCash()));
				}					
			}
		}
        
        // In vanselling mode label9 shows the document date, taken from the delivery date in
        // dd-MM-yyyy format. The disabled date view shows the amount due instead, using the same
        // price selection as the voucher caption.
        if (PermissionManager.INSTANCE.canVanselling(this)) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            label9.setText("Data dokumentu\n" + sdf.format(mOrder.getDeliveryDate()));
            deliveryDateView.setEnabled(false);
            if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
                deliveryDateView.setText("Do zapłaty: " + mOrder.getPriceWithoutTax().subtract(mOrder.getCash()));
            } else {
                if (mOrder.getDocumentType().contains("PA")) {
                    deliveryDateView.setText("Do zapłaty: " + mOrder.getPriceWithTaxB().subtract(mOrder.getCash()));
                } else {
                    deliveryDateView.setText("Do zapłaty: " + mOrder.getPriceWithTax().subtract(mOrder.getCash()));
                }
            }
        }

        // Opens the payment-type chooser. REQUEST_CODE_EDIT_PAYMENTTYPE keeps only the first
        // character as the payment code.
        paymentTypeSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mintent = new Intent(EditOrderActivity.this, ChooseSimpleValueActivity.class);
                mintent.putExtra("com.galberio.selldroid.values", R.array.PaymentTypesFull);
                mintent.putExtra("com.galberio.selldroid.title", "SellDroid - wybór sposobu płatności");
                startActivityForResult(mintent, REQUEST_CODE_EDIT_PAYMENTTYPE);
                overridePendingTransition(0, 0);
            }
        });

        // Edits the payment term (documentTermin) as an integer, with mode 1 passed to
        // EditNumberActivity.
        deadlineView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent(EditOrderActivity.this, EditNumberActivity.class);
                mIntent.putExtra("com.galberio.selldroid.mode", 1);
                mIntent.putExtra("com.galberio.selldroid.value", mOrder.getDocumentTermin());
                mIntent.putExtra("com.galberio.selldroid.caption", "termin");
                startActivityForResult(mIntent, REQUEST_CODE_EDIT_DOCTERMIN);
                overridePendingTransition(0, 0);
            }
        });

        // Edits the free-text description. The returned text is escaped with StringHelper.escape
        // before it is stored.
        otherInfoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent mIntent = new Intent(EditOrderActivity.this, TextEditActivity.class);
                mIntent.putExtra("com.galberio.selldroid.text", mOrder.getDescription());
                startActivityForResult(mIntent, REQUEST_CODE_EDIT_OTHERINFO);
                overridePendingTransition(0, 0);

            }
        });
        
        View debtView = findViewById(R.id.border1);

        // Opens the customer's payments without waiting for a result. onStart refreshes the debt
        // figures when this screen returns.
        debtView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent mIntent = new Intent(EditOrderActivity.this, CustomerPaymentActivity.class);
                mIntent.putExtra("com.galberio.selldroid.customer_id", mOrder.getCustomer().getInnerId());
                startActivity(mIntent);
                overridePendingTransition(0, 0);

            }
        });
        
        View mview = findViewById(R.id.linearLayoutShowOrders);

        // Lets the user pick another order of the same customer whose positions are copied in. The
        // current order id is passed under the dont_allow key, and the handler saves and then
        // opens the product editor.
        mview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent mintent = new Intent(EditOrderActivity.this, ViewCustomerDetails.class);
                mintent.putExtra("com.galberio.selldroid.id_customer", mOrder.getCustomer().getInnerId());
                mintent.putExtra("com.galberio.selldroid.copy_positions", true);
                mintent.putExtra("com.galberio.selldroid.dont_allow", mOrder.getId());
                startActivityForResult(mintent, REQUEST_CODE_COPY_POSITIONS);
                overridePendingTransition(0, 0);
            }
        });

        // Without this permission no listener is attached, so tapping the discount does nothing.
        if (PermissionManager.INSTANCE.canEditDefaultDiscount(this)) {
            textViewDiscount.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EditBigDecimalActivity.editValue(mOrder.getCustomerDiscount(), false, false, true, 2, EditOrderActivity.this, REQUEST_CODE_EDIT_DISCOUNT, "upust k.");
                }
            });
        }
        
        // Disabled by default and enabled only with the surveys permission.
        buttonSurveys = (Button) findViewById(R.id.buttonSurveys);
        buttonSurveys.setEnabled(false);

        if (PermissionManager.INSTANCE.canSurveys(this)) {
            buttonSurveys.setEnabled(true);
            buttonSurveys.setOnClickListener(new View.OnClickListener() {


                public void onClick(View arg0) {
                    Intent mi = new Intent(EditOrderActivity.this, ViewSurveysListActivity.class);
                    mi.putExtra("com.galberio.selldroid.id_customer", mOrder.getCustomer().getInnerId());
                    startActivity(mi);
                }
            });
        }
        
        // Both payer links open the same chooser with the same request code, so their results are
        // handled identically.
        zmienPL1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
				{
	                Intent mintent = new Intent(EditOrderActivity.this, ChooseSimpleValueActivity.class);
	                mintent.putExtra("com.galberio.selldroid.values", R.array.DocPayer);
	                mintent.putExtra("com.galberio.selldroid.title", "SellDroid - wybór p\u0142atnika");
	                startActivityForResult(mintent, REQUEST_CODE_CHANGE_PAYER);
	                overridePendingTransition(0, 0);	                
             	}
            }
        });
         
        zmienPL2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
				{
	                Intent mintent = new Intent(EditOrderActivity.this, ChooseSimpleValueActivity.class);
	                mintent.putExtra("com.galberio.selldroid.values", R.array.DocPayer);
	                mintent.putExtra("com.galberio.selldroid.title", "SellDroid - wybór p\u0142atnika");
	                startActivityForResult(mintent, REQUEST_CODE_CHANGE_PAYER);
	                overridePendingTransition(0, 0);	                
             	}
            }
        });
        
        // Looks up the van views again by the same ids used in setUpComponents, before the
        // radio-button setup uses them.
        vanLabel = (TextView) findViewById(R.id.labelVan);
        vanSpinner = (TextView) findViewById(R.id.spinnerVan);
        
        rg1 = (RadioGroup) findViewById(R.id.radioGroup1);
        rg2 = (RadioGroup) findViewById(R.id.radioGroup2);
        rg3 = (RadioGroup) findViewById(R.id.radioGroup3);
        rg4 = (RadioGroup) findViewById(R.id.radioGroup4);
        rg5 = (RadioGroup) findViewById(R.id.radioGroup5);
        
        // With VANTyp off, the radio buttons are hidden and rB1..rB5 keep their default values.
        if (!PreferencesManager.INSTANCE.getVANTyp(this)) {
        	radioButton1.setVisibility(View.GONE);
        	radioButton2.setVisibility(View.GONE);
        	radioButton3.setVisibility(View.GONE);
        	radioButton4.setVisibility(View.GONE);
        	radioButton5.setVisibility(View.GONE);
        } else {

	        // Reads up to five van ids from the MVAN preference, one per radio button. Fewer than
	        // 6 entries hides the van label and spinner. For example, "3;7;-1" has 3 entries:
	        // radio 1 shows van 3, radio 2 shows van 7, and radios 3 to 5 are gone because their
	        // entry is "-1" or missing.
	        String[] values0 = PreferencesManager.INSTANCE.getMVANText(this).split(";");
			if ((values0.length <6)) {
				vanLabel.setVisibility(View.GONE);
				vanSpinner.setVisibility(View.GONE);
			}
	        if ( (values0.length>0) && (values0[0]!=null) && (!(values0[0].equals("-1"))) ) {	
	        	// The entries must be numeric, because Long.valueOf and Integer.valueOf throw
	        	// NumberFormatException otherwise. A radio starts checked when its id equals the
	        	// order's current van id.
	        	radioButton1.setText(Helpers.nameForVAN(Long.valueOf(values0[0]).longValue(), this));
	        	rB1=Integer.valueOf(values0[0]);
	        	if (Long.valueOf(values0[0]).equals(mOrder.getIdVan()))
        			radioButton1.setChecked(true);
	        } else {
	        	// An empty slot is disabled, blanked, given the sentinel -1 and removed from
	        	// layout.
	        	radioButton1.setEnabled(false);
	        	radioButton1.setText("");
	        	rB1= -1;
	        	radioButton1.setVisibility(View.INVISIBLE);
	        	radioButton1.setVisibility(View.GONE);
	        }
	        if ( (values0.length>1) && (values0[1]!=null) && (!(values0[1].equals("-1"))) ) {	
	        	radioButton2.setText(Helpers.nameForVAN(Long.valueOf(values0[1]).longValue(), this));
	        	rB2=Integer.valueOf(values0[1]);
	        	if (Long.valueOf(values0[1]).equals(mOrder.getIdVan()))
        			radioButton2.setChecked(true);
	        } else {
	        	radioButton2.setEnabled(false);
	        	radioButton2.setText("");
	        	rB2= -1;
	        	radioButton2.setVisibility(View.INVISIBLE);
	        	radioButton2.setVisibility(View.GONE);
	        } 	
	        if ( (values0.length>2) && (values0[2]!=null) && (!(values0[2].equals("-1"))) ) {	
	        	radioButton3.setText(Helpers.nameForVAN(Long.valueOf(values0[2]).longValue(), this));
	        	rB3=Integer.valueOf(values0[2]);
	        	if (Long.valueOf(values0[2]).equals(mOrder.getIdVan()))
        			radioButton3.setChecked(true);
	        } else {
	        	radioButton3.setEnabled(false);
	        	radioButton3.setText("");
	        	rB3= -1;
	        	radioButton3.setVisibility(View.INVISIBLE);
	        	radioButton3.setVisibility(View.GONE);
	        } 
	        if ( (values0.length>3) && (values0[3]!=null) && (!(values0[3].equals("-1"))) ) {	
	        	radioButton4.setText(Helpers.nameForVAN(Long.valueOf(values0[3]).longValue(), this));
	        	rB4=Integer.valueOf(values0[3]);
	        	if (Long.valueOf(values0[3]).equals(mOrder.getIdVan()))
        			radioButton4.setChecked(true);
	        } else {
	        	radioButton4.setEnabled(false);
	        	radioButton4.setText("");
	        	rB4= -1;
	        	radioButton4.setVisibility(View.INVISIBLE);
	        	radioButton4.setVisibility(View.GONE);
	        } 	
	        if ( (values0.length>4) && (values0[4]!=null) && (!(values0[4].equals("-1"))) ) {	
	        	radioButton5.setText(Helpers.nameForVAN(Long.valueOf(values0[4]).longValue(), this));
	        	rB5=Integer.valueOf(values0[4]);
	        	if (Long.valueOf(values0[4]).equals(mOrder.getIdVan()))
        			radioButton5.setChecked(true);
	        } else {
	        	radioButton5.setEnabled(false);
	        	radioButton5.setText("");
	        	rB5= -1;
	        	radioButton5.setVisibility(View.INVISIBLE);
	        	radioButton5.setVisibility(View.GONE);
	        } 	
        }
        
        // Each radio button sits in its own RadioGroup, so exclusivity is enforced by hand: the
        // other four groups are cleared. A non-negative id is then applied through updateSpinVan,
        // which saves the order at once. A negative id clears all five groups.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	rg2.clearCheck();
            	rg3.clearCheck();
            	rg4.clearCheck();
            	rg5.clearCheck();
            	if (rB1 >= 0) {
            		updateSpinVan(rB1.longValue());
                } else {
                	rg1.clearCheck();
                	rg2.clearCheck();
                	rg3.clearCheck();
                	rg4.clearCheck();
                	rg5.clearCheck();                	
                }
            }
        });

        radioButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	rg1.clearCheck();
            	rg3.clearCheck();
            	rg4.clearCheck();
            	rg5.clearCheck();
            	if (rB2 >= 0) {
            		updateSpinVan(rB2.longValue());
                } else {
                	rg1.clearCheck();
                	rg2.clearCheck();
                	rg3.clearCheck();
                	rg4.clearCheck();
                	rg5.clearCheck();                	
                }
            }
        });

        radioButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	rg1.clearCheck();
            	rg2.clearCheck();
            	rg4.clearCheck();
            	rg5.clearCheck();
            	if (rB3 >= 0) {
            		updateSpinVan(rB3.longValue());
                } else {
                	rg1.clearCheck();
                	rg2.clearCheck();
                	rg3.clearCheck();
                	rg4.clearCheck();
                	rg5.clearCheck();                	
                }
            }
        });

        radioButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	rg1.clearCheck();
            	rg2.clearCheck();
            	rg3.clearCheck();
            	rg5.clearCheck();
            	if (rB4 >= 0) {
            		updateSpinVan(rB4.longValue());
                } else {
                	rg1.clearCheck();
                	rg2.clearCheck();
                	rg3.clearCheck();
                	rg4.clearCheck();
                	rg5.clearCheck();                	
                }
            }
        });

        radioButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	rg1.clearCheck();
            	rg2.clearCheck();
            	rg3.clearCheck();
            	rg4.clearCheck();
            	if (rB5 >= 0) {
            		updateSpinVan(rB5.longValue());
                } else {
                	rg1.clearCheck();
                	rg2.clearCheck();
                	rg3.clearCheck();
                	rg4.clearCheck();
                	rg5.clearCheck();                	
                }
            }
        });
        
        // With VisiVan off, the van label, spinner and radios 1 to 4 are hidden on top of the
        // VANTyp and MVAN rules above.
        if (!PreferencesManager.INSTANCE.getVisiVan(this)) {
	        vanLabel.setVisibility(View.GONE);
	        vanSpinner.setVisibility(View.GONE);
	        radioButton1.setVisibility(View.GONE);
	        radioButton2.setVisibility(View.GONE);
	        radioButton3.setVisibility(View.GONE);
	        radioButton4.setVisibility(View.GONE);
        }	        
        // Fills the van spinner and today's load summary for the order's current van.
        updateVanText();

        // Opens the full van list. The chosen id is handled by REQUEST_CODE_CHANGE_VAN, which
        // saves immediately.
        vanSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0){
            	{
	                Intent mIntent = new Intent(EditOrderActivity.this, ViewVansListActivity.class);
	                mIntent.putExtra("com.galberio.selldroid.id_customer", mOrder.getCustomer().getInnerId());
	                startActivityForResult(mIntent, REQUEST_CODE_CHANGE_VAN);
	                overridePendingTransition(0, 0);
             	}

            }
        });
        
        doctorLabel = (TextView) findViewById(R.id.labelDoctor);
        doctorSpinner = (TextView) findViewById(R.id.spinnerDoctor);
        
        // With VisiDoct off, the doctor row is hidden, but updateDoctorText still fills it.
        if (!PreferencesManager.INSTANCE.getVisiDoct(this)) {
	        doctorLabel.setVisibility(View.GONE);
	        doctorSpinner.setVisibility(View.GONE);
        }
        updateDoctorText();
        
        // The chosen doctor is handled by REQUEST_CODE_CHANGE_DOCTOR, which saves immediately.
        doctorSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0){
                Intent mIntent = new Intent(EditOrderActivity.this, ViewDoctorsListActivity.class);
                mIntent.putExtra("com.galberio.selldroid.id_customer", mOrder.getCustomer().getInnerId());
                startActivityForResult(mIntent, REQUEST_CODE_CHANGE_DOCTOR);
                overridePendingTransition(0, 0);
            }
        });
        
        if (!PreferencesManager.INSTANCE.getVisiUpu(this)) {
	        label5.setVisibility(View.GONE);
	        textViewDiscount.setVisibility(View.GONE);
        }
        // PreConfirm leaves only the accept button, hiding both checkboxes and button1/button2.
        // Otherwise PreConfTyp chooses the confirmation style: true hides the checkboxes and keeps
        // the buttons, false keeps the checkboxes and hides the buttons. updateView also checks
        // PreConfirm before enabling button1/button2.
        if (PreferencesManager.INSTANCE.getPreConfirm(this)) {
        	View ViewCB1 = findViewById(R.id.checkBox1);
	        ViewCB1.setVisibility(View.GONE);
	        View ViewCB2 = findViewById(R.id.checkBox2);
	        ViewCB2.setVisibility(View.GONE);
	        View ViewBB1 = findViewById(R.id.button1);
	        ViewBB1.setVisibility(View.GONE);
	        View ViewBB2 = findViewById(R.id.button2);
	        ViewBB2.setVisibility(View.GONE);	        
        }else {
        	if (PreferencesManager.INSTANCE.getPreConfTyp(this)) {
	        	View ViewCB1 = findViewById(R.id.checkBox1);
		        ViewCB1.setVisibility(View.GONE);
		        View ViewCB2 = findViewById(R.id.checkBox2);
		        ViewCB2.setVisibility(View.GONE);
	        } else {
	        	View ViewBB1 = findViewById(R.id.button1);
		        ViewBB1.setVisibility(View.GONE);
		        View ViewBB2 = findViewById(R.id.button2);
		        ViewBB2.setVisibility(View.GONE);	        
	        }
        }
    }


    /**
     * Every case except REQUEST_CODE_GET_CUSTOMER ignores non-OK results. Codes without a case,
     * such as REQUEST_CODE_VIEW_SALES, go to the superclass. Most cases change mOrder and then
     * call updateView or setUpOrder to redraw.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_CODE_GET_CUSTOMER://UNUSED
                if (resultCode == RESULT_OK) {
                    setUpOrder(new Order(new Customer(data.getLongExtra("com.galberio.selldroid.result", 0L), this), this));
                } else {
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            case REQUEST_CODE_CHANGE_PAYER:
                if (resultCode == RESULT_OK) {
					// Any choice other than the default-payer entry makes the customer its own
					// payer; the default choice restores the customer's default payer. The header
					// is rebuilt here because updateView never writes attView. Quote characters
					// are stripped from the id before the lookup.
					if ( ! (data.getStringExtra("com.galberio.selldroid.selected").contains("Domyślny p\u0142atnik") )) {
						mOrder.setIdPayer(mOrder.getCustomer().getInnerId());
						mOrder.setPayerId(mOrder.getCustomer().getId());
						attView.setText(mOrder.getCustomer().getAtt()+"P\u0142atnik:"+getPayerName(mOrder.getCustomer().getId().replace("'", ""), this));
					} else 	{
						mOrder.setIdPayer(mOrder.getCustomer().getDefaultIdPayer());
						mOrder.setPayerId(mOrder.getCustomer().getDefaultPayerId());
						attView.setText(mOrder.getCustomer().getAtt()+"P\u0142atnik:"+getPayerName(mOrder.getCustomer().getDefaultPayerId().replace("'", ""), this));						
					}
					updateView();
	
                } 
                break;
            
            case REQUEST_CODE_EDIT_PRODUCTS:
                if (resultCode == RESULT_OK) {
                    // The product editor returns the whole order, which replaces mOrder. The van
                    // and doctor texts are refreshed because the new object may carry different
                    // ids.
                    setUpOrder(Order.fromBundle(data.getBundleExtra("com.galberio.selldroid.order"), this));
                    updateVanText();
                    updateDoctorText();
                }
                break;
            case REQUEST_CODE_EDIT_DOCTERMIN:
                if (resultCode == RESULT_OK) {
                    // Defaults to 1 if the extra is missing. A term above 0 resets cash to zero,
                    // and setCash's boolean result picks which toast is shown. setUpOrder then
                    // redraws the header and totals.
                    mOrder.setDocumentTermin(data.getIntExtra("com.galberio.selldroid.value", 1));
                    if (mOrder.getDocumentTermin()>0) {
                        try {
                        	if (!mOrder.setCash(BigDecimal.ZERO, mOrder.getDocumentType()))
    						{
    							Toast.makeText(this, "Pamiętaj o sprawdzeniu gotówki.", Toast.LENGTH_LONG).show();
    						} else {
    							Toast.makeText(this, "WYZEROWANO GOTÓWKĘ !!!", Toast.LENGTH_LONG).show();
    						}
    						updateView();
                        } catch (BadCashException e) {
                            Toast.makeText(this, "Kwota zbyt duża", Toast.LENGTH_LONG).show();
                        }
                    }
                    setUpOrder(mOrder);
                }
                break;
            case REQUEST_CODE_EDIT_OTHERINFO:
                if (resultCode == RESULT_OK) {
                    mOrder.setDescriprion(StringHelper.escape(data.getStringExtra("com.galberio.selldroid.text")));
                }
                break;
            case REQUEST_CODE_EDIT_DISCOUNT:
                if (resultCode == RESULT_OK) {
                    try {
                        // A false result means the new discount does not cover every position.
                        // BadDiscountException means the value was rejected; updateView is skipped
                        // in that case.
                        if (!mOrder.setCustomerDiscount(EditBigDecimalActivity.getValue(data), this)) {
                            Toast.makeText(this, "Nowy upust nie obejmuje wszystkich pozycji.", Toast.LENGTH_LONG).show();
                        }
                        updateView();
                    } catch (BadDiscountException e) {
                        Toast.makeText(this, "Upust jest niepoprawny.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case REQUEST_CODE_COPY_POSITIONS:
                if (resultCode == RESULT_OK) {
                    // -1 is the default id when the extra is missing. After copying, the order is
                    // saved and handed straight to the product editor. That editor's result comes
                    // back under REQUEST_CODE_EDIT_PRODUCTS.
                    if (!mOrder.addPositions(data.getLongExtra("com.galberio.selldroid.id", -1L), this)) {
                        Toast.makeText(this, "Nie wszystkie pozycje mogły zostać dodane.", Toast.LENGTH_LONG).show();
                    }
                	mOrder.save(EditOrderActivity.this);
                    updateView();
                    Intent mIntent = new Intent(this, EditProductsListActivity.class);
                    mIntent.putExtra("com.galberio.selldroid.order", mOrder.toBundle(this));
                    startActivityForResult(mIntent, REQUEST_CODE_EDIT_PRODUCTS);
                    overridePendingTransition(0, 0);
                }
                break;
            case REQUEST_CODE_EDIT_DOCTYPE:
                if (resultCode == RESULT_OK) {
                    // substring(0, 2) requires every DocumentTypesFull entry to start with its
                    // two-character code and be at least two characters long.
                    mOrder.setDocumentType(data.getStringExtra("com.galberio.selldroid.selected").substring(0, 2)); // skracamy do dwoch znaków
                    updateView();
                }
                break;
            case REQUEST_CODE_EDIT_PAYMENTTYPE:
                if (resultCode == RESULT_OK) {
                    mOrder.setPaymentType(data.getStringExtra("com.galberio.selldroid.selected").substring(0, 1)); // skracamy do pierwszego znaku
                    if (mOrder.getPaymentType().contains("Z")) mOrder.setDocumentTermin(0);
                    if (mOrder.getPaymentType().contains("B")) mOrder.setDocumentTermin(0);
                    if (mOrder.getPaymentType().contains("K")) mOrder.setDocumentTermin(0);
                    if (mOrder.getPaymentType().contains("D")) mOrder.setDocumentTermin(0);
                    if (mOrder.getPaymentType().contains("W")) mOrder.setDocumentTermin(0);
                    updateView();
                }
                break;
            case REQUEST_CODE_EDIT_CASH:
                if (resultCode == RESULT_OK) {
                    try {
						// After setting cash, the voucher-mode caption in label9 is recomputed
						// here because updateView does not update label9.
						if (!mOrder.setCash(EditBigDecimalActivity.getValue(data), mOrder.getDocumentType()))
						{
							Toast.makeText(this, "Pamiętaj o sprawdzeniu gotówki.", Toast.LENGTH_LONG).show();
						}
                        updateView();
                    } catch (BadCashException e) {
                        Toast.makeText(this, "Kwota zbyt duża", Toast.LENGTH_LONG).show();
                    }
                    if (PreferencesManager.INSTANCE.getVisiVouch(this)) {
						if (PreferencesManager.INSTANCE.getBruttoAll(this)) { 
							label9.setText("Do zapłaty: "+mOrder.getPriceWithoutTax().subtract(mOrder.getCash()));
						} else {
							if (mOrder.getDocumentType().contains("PA")) {
								label9.setText("Do zapłaty: "+mOrder.getPriceWithTaxB().subtract(mOrder.getCash()));
							} else {
								label9.setText("Do zapłaty: "+mOrder.getPriceWithTax().subtract(mOrder.getCash()));
							}					
						}
					}

                }
                break;
                
			case REQUEST_CODE_CHANGE_VAN:
                if (resultCode == RESULT_OK) {
                	// Same steps as updateSpinVan: store both van ids, show the van id, save, then
                	// redraw the totals and the van load summary.
                	long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
                	Vans mVans = new Vans(ret, this);
                	mOrder.setIdVan(ret);
                	mOrder.setVanId(mVans.getId());
                	vanSpinner.setText(mVans.getId());
                	mOrder.save(EditOrderActivity.this);
                    updateView();
                    updateVanText();
                }
                break;
                
			case REQUEST_CODE_EDIT_DOCMAG:
				if (resultCode == RESULT_OK) {
            		long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
            		// Negative ids are ignored. The long is narrowed to int for setDocumentMag.
            		if (ret>=0) {
            			mOrder.setDocumentMag((int) ret);
            			updateView();
            		}
				}
                break;
			
            case REQUEST_CODE_CHANGE_DOCTOR:
                if (resultCode == RESULT_OK) {
                	// Stores both doctor ids, shows the id and saves immediately, like the van
                	// case.
                	long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
                	Doctors mDoctors = new Doctors(ret, this);
                	mOrder.setIdDoctor(ret);
                	mOrder.setDoctorId(mDoctors.getId());
                	doctorSpinner.setText(mDoctors.getId());
                	mOrder.save(EditOrderActivity.this);
                    updateView();
                    updateDoctorText();
                }
                break;
            case REQUEST_CODE_EDIT_VOUCHER:
              if (resultCode == RESULT_OK)
               {
            	   data.getLongExtra("com.galberio.selldroid.id", 0);
            	   String ala = data.getStringExtra("com.galberio.selldroid.selected");         
            	   // Strips the fixed words and parses what is left. For example, "VOUCHER na 50
            	   // zł" becomes "50", which becomes BigDecimal 50. Any other leftover text throws
            	   // NumberFormatException. The amount is then applied as cash, with the same
            	   // toasts and label9 refresh as a manual cash edit.
            	   BigDecimal voucher = new BigDecimal(ala.replace("VOUCHER na","").replace("zł","").trim());
            	   try {
					if (!mOrder.setCash(voucher, mOrder.getDocumentType()))
					{
						Toast.makeText(this, "Pamiętaj o sprawdzeniu gotówki.", Toast.LENGTH_LONG).show();
					}
					  updateView();
            	   } catch (BadCashException e) {
                          Toast.makeText(this, "Kwota zbyt duża", Toast.LENGTH_LONG).show();
                      }
	               if (PreferencesManager.INSTANCE.getVisiVouch(this)) {
						if (PreferencesManager.INSTANCE.getBruttoAll(this)) { 
							label9.setText("Do zapłaty: "+mOrder.getPriceWithoutTax().subtract(mOrder.getCash()));
						} else {
							if (mOrder.getDocumentType().contains("PA")) {
								label9.setText("Do zapłaty: "+mOrder.getPriceWithTaxB().subtract(mOrder.getCash()));
							} else {
								label9.setText("Do zapłaty: "+mOrder.getPriceWithTax().subtract(mOrder.getCash()));
							}					
						}
	                    
	               }
               }
              break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
   		}
    }

    /**
     * Fills the customer header from the new order's customer and stores the order in mOrder. It
     * then computes the debt figures and the default payment label, and ends with updateView,
     * which needs mOrder already assigned.
     */
    private void setUpOrder(Order nOrder) {
        Customer mCustomer = nOrder.getCustomer();

        shortNameView.setText(mCustomer.getShortName());
        addressView.setText(mCustomer.getPostcode() + " " + mCustomer.getCity(this) + " " + mCustomer.getAddress());
        nipView.setText(mCustomer.getNip());
        attView.setText(mCustomer.getAtt()+"P\u0142atnik:"+ nOrder.getPayer().getShortName());
        // String.format with "%.2f" uses the device's default locale, so the decimal separator
        // follows it.
        debtLimitView.setText(String.format("%.2f", mCustomer.getDebtlimit()));
        mOrder = nOrder;		
        nameView.setText(mOrder.getCustomer().getName1());

        BigDecimal notpayed = mCustomer.getNotPayed(this);
        usedDebtView.setText(String.format("%.2f", notpayed));

        BigDecimal outdated = mCustomer.getOutDated(this);
        if (outdated.compareTo(BigDecimal.ZERO) > 0) {
            outdatedDebtView.setTextColor(Color.RED);
        } else {
            outdatedDebtView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));
        }
        outdatedDebtView.setText(outdated.toPlainString());


        // Remaining credit is the debt limit minus unpaid amounts. For example, a limit of 1000
        // with 1200 unpaid gives -200, which turns both the remaining figure and the payer header
        // red.
        BigDecimal left = mCustomer.getDebtlimit().subtract(notpayed);
        if (left.compareTo(BigDecimal.ZERO) < 0) {
        	remainingView.setTextColor(Color.RED);
        	attView.setTextColor(Color.RED);
        } else {
        	remainingView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));
            // Theme numbers 2 and 4 get a blue payer header; every other theme gets green.
            if ((PreferencesManager.INSTANCE.getThemeNo(this)==2)||(PreferencesManager.INSTANCE.getThemeNo(this)==4)) {
                attView.setTextColor(Color.BLUE);
            } else {
            	attView.setTextColor(Color.GREEN);
        	}
        }
        remainingView.setText(left.toPlainString());
        // Maps the customer's default payment code to a label, adding the default term for G, P
        // and I. An unknown code leaves the label unchanged. The label is hidden once the order
        // has positions.
        if (mOrder.getCustomer().getDefaultPayType()	.equals("G"))
        {
            paymentType.setText("Rodzaj p\u0142atno\u015bci: Got\u00f3wk\u0105   Termin: "+ Integer.toString(mOrder.getCustomer().getDefaultDocTermin())+" dni");
        }
        if (mOrder.getCustomer().getDefaultPayType().equals("P"))
        {
            paymentType.setText("Rodzaj p\u0142atno\u015bci: Przelewem   Termin: "+ Integer.toString(mOrder.getCustomer().getDefaultDocTermin())+" dni");
        }
        if (mOrder.getCustomer().getDefaultPayType().equals("Z"))
        {
            paymentType.setText("Rodzaj p\u0142atno\u015bci: Zap\u0142acono");
        }
        if (mOrder.getCustomer().getDefaultPayType().equals("W"))
        {
            paymentType.setText("Rodzaj p\u0142atno\u015bci: Wcze\u015bniej");
        }
        if (mOrder.getCustomer().getDefaultPayType().equals("K"))
        {
            paymentType.setText("Rodzaj p\u0142atno\u015bci: Kart\u0105");
        }
        if (mOrder.getCustomer().getDefaultPayType().equals("D"))
        {
            paymentType.setText("Rodzaj p\u0142atno\u015bci: Dla kuriera");
        }
        if (mOrder.getCustomer().getDefaultPayType().equals("I"))
        {
            paymentType.setText("Rodzaj p\u0142atno\u015bci: Inne   Termin: "+ Integer.toString(mOrder.getCustomer().getDefaultDocTermin())+" dni");
        }
        // A customer flag containing "X" shows the block notice with the customer's second info.
        // The same flag stops product editing on an unsaved empty order in updateView.
        if (mOrder.getCustomer().getParCust().contains("X"))
        {
        	clientBlock.setText("\n   !!! BLOKADA !!!\n"+mOrder.getCustomer().getSecondInfo());                    
        }
        updateView();
    }

    /**
     * Redraws everything that depends on the order's content. An empty order only sets button
     * states and shows the document type and warehouse. A non-empty order computes totals, applies
     * automatic cash and discount rules, writes the summary line and, under vanselling, the amount
     * due.
     */
    private void updateView()
    {
        if (mOrder.isEmpty())
        {
            // A saved empty order gets the cancel caption on the accept button and full editing.
            // An unsaved one cannot be accepted and allows product editing only when the customer
            // is not blocked.
            if (mOrder.isSaved()) {
                acceptButton.setText(getResources().getString(R.string.NewOrder_ButtonCancelOrder_CAPTION));
                otherInfoButton.setEnabled(true);
                editOrderButton.setEnabled(true);
                acceptButton.setEnabled(true);
                // button1/button2 are enabled only without PreConfirm, matching the onCreate rule
                // that hides them when it is on.
                if (!PreferencesManager.INSTANCE.getPreConfirm(this))
                {
	                button1.setEnabled(true);
	                button2.setEnabled(true);
                }
            } else {
                acceptButton.setEnabled(false);
                if (mOrder.getCustomer().getParCust().contains("X"))
                {
                	editOrderButton.setEnabled(false);
                }
                else
                {
                	editOrderButton.setEnabled(true);
                }
                otherInfoButton.setEnabled(false);
                button1.setEnabled(false);
                button2.setEnabled(false);
            }
            docTypeButton.setText(mOrder.getDocumentType());
            docMagButton.setText(String.valueOf(mOrder.getDocumentMag()));
            // With SetMag off, the warehouse field is removed from layout.
            if (!PreferencesManager.INSTANCE.getSetMag(this)) 
            docMagButton.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.INVISIBLE);
            // When the customer has non-blank second info and AlertCust is on, a dialog shows that
            // text rendered as HTML. It reappears on every updateView call while the order is
            // empty.
            if (!(mOrder.getCustomer().getSecondInfo().trim().equals("")) && PreferencesManager.INSTANCE.getAlertCust(this) )
			{
				String DescInfo = "";
				DescInfo = DescInfo+mOrder.getCustomer().getSecondInfo().trim()+"<br/>";
				DescInfo =""+DescInfo;

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(Html.fromHtml(DescInfo)); 
				builder.show();
			}
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            acceptButton.setText(getResources().getString(R.string.NewOrder_ButtonAcceptOrder_CAPTION));

            acceptButton.setEnabled(true);
            editOrderButton.setEnabled(true);
            otherInfoButton.setEnabled(true);
            if (!PreferencesManager.INSTANCE.getPreConfirm(this))
            {
	            button1.setEnabled(true);
	            button2.setEnabled(true);
            }
            detailsLayout.setVisibility(View.VISIBLE);
            paymentType.setVisibility(View.GONE);
            clientBlock.setVisibility(View.GONE);
			// For "PA" documents the B variants are used. For example, gross 123 with taxB 20 and
			// taxBP 3 shows netto 100 and vat 23. BruttoAll then overrides all three, treating
			// getPriceWithoutTax as the gross amount.
			if  (mOrder.getDocumentType().contains("PA"))
			{
				nettoView.setText(mOrder.getPriceWithTaxB().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)).toPlainString());
				vatView.setText(mOrder.getTaxB(this).add(mOrder.getTaxBP(this)).toPlainString());
				bruttoView.setText(mOrder.getPriceWithTaxB().toPlainString());
            } else {
				nettoView.setText(mOrder.getPriceWithoutTax().toPlainString());
				vatView.setText(mOrder.getTax().toPlainString());
				bruttoView.setText(mOrder.getPriceWithTax().toPlainString());
            }
			if (PreferencesManager.INSTANCE.getBruttoAll(this)) { 
            nettoView.setText(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)).toPlainString());
            vatView.setText(mOrder.getTaxB(this).add(mOrder.getTaxBP(this)).toPlainString());
            bruttoView.setText(mOrder.getPriceWithoutTax().toPlainString());
			}

            deliveryDateView.setText(sdf.format(mOrder.getDeliveryDate()));
            docTypeButton.setText(mOrder.getDocumentType());
            // Document type and warehouse are locked once the order has positions.
            docTypeButton.setEnabled(false);
            docMagButton.setText(String.valueOf(mOrder.getDocumentMag()));
            docMagButton.setEnabled(false);
            if (!PreferencesManager.INSTANCE.getSetMag(this)) 
            docMagButton.setVisibility(View.GONE);

            // Shows a label for the payment code. An unknown code leaves the previous text.
            if (mOrder.getPaymentType().equals("G"))
            {
                paymentTypeSpinner.setText("Got\u00f3wk\u0105");
            }
            if (mOrder.getPaymentType().equals("P"))
            {
                paymentTypeSpinner.setText("Przelewem");
            }
            if (mOrder.getPaymentType().equals("Z"))
            {
                paymentTypeSpinner.setText("Zap\u0142acono");
            }
            if (mOrder.getPaymentType().equals("W"))
            {
                paymentTypeSpinner.setText("Wcze\u015bniej");
            }
            if (mOrder.getPaymentType().equals("K"))
            {
                paymentTypeSpinner.setText("Kart\u0105");
            }
            if (mOrder.getPaymentType().equals("D"))
            {
                paymentTypeSpinner.setText("Dla kuriera");
            }
            if (mOrder.getPaymentType().equals("I"))
            {
                paymentTypeSpinner.setText("Inne");
            }
            deadlineView.setText(Integer.toString(mOrder.getDocumentTermin()));
            // With payment Z or a term of 0, and a document type without "DD", cash is set to the
            // full amount due, using the same price selection as the amount-due caption. Because
            // this runs on every refresh, cash keeps tracking the full due amount while the
            // condition holds. A true result from setCash triggers the reminder toast.
            if ((( mOrder.getPaymentType().equals("Z"))||(mOrder.getDocumentTermin()==0)) && ( !mOrder.getDocumentType().contains("DD") ) && ( !mOrder.getDocumentType().contains("DD") ) )
            {
                BigDecimal data = BigDecimal.ZERO;
    			if (PreferencesManager.INSTANCE.getBruttoAll(this)) { data = mOrder.getPriceWithoutTax();
                } else { if (mOrder.getDocumentType().contains("PA")) {
                	                    data = mOrder.getPriceWithTaxB();
                	            } else {
                	                    data = mOrder.getPriceWithTax();
                	            }
    			}
                try {
					if (mOrder.setCash(data, mOrder.getDocumentType()))
					{
						Toast.makeText(this, "USTAWIONO GOTÓWKĘ. Pamiętaj o sprawdzeniu !!!", Toast.LENGTH_LONG).show();
					}
                } catch (BadCashException e) {
                    Toast.makeText(this, "Kwota zbyt duża", Toast.LENGTH_LONG).show();
                }

            }
            // "DD" documents always get zero cash. The next block also resets their discount to
            // zero.
            if ( (  mOrder.getDocumentType().contains("DD") ) || ( mOrder.getDocumentType().contains("DD") ) )
            {
                BigDecimal data = BigDecimal.ZERO;
                try {
					if (mOrder.setCash(data, mOrder.getDocumentType()))
					{
						Toast.makeText(this, "WYZEROWANO gotówke dla DD", Toast.LENGTH_LONG).show();
					}
                } catch (BadCashException e) {
                    Toast.makeText(this, "Kwota zbyt duża", Toast.LENGTH_LONG).show();
                }

            }
            if ( mOrder.getDocumentType().contains("DD") )
            {
            	try {
            		if (!mOrder.setCustomerDiscount(BigDecimal.ZERO, this)) {
	                } else {
	                    Toast.makeText(this, "WYZEROWANO upust dla DD", Toast.LENGTH_LONG).show();
	                }
            	} catch (BadDiscountException e) {
                    Toast.makeText(this, "Upust jest niepoprawny.", Toast.LENGTH_LONG).show();
                }

            }            
            // The value is passed to Formatter.format2 in hundredths as a long. For example, 12.34
            // becomes 1234; longValue drops any digits past two decimals.
            textViewDiscount.setText(Formatter.format2(mOrder.getCustomerDiscount().movePointRight(2).longValue()));
            textViewCash.setText(Formatter.format2(mOrder.getCash().movePointRight(2).longValue()));
            
            // Positive cash is shown in red, and zero or negative in white.
            if (mOrder.getCash().compareTo(BigDecimal.ZERO) > 0) {
            	textViewCash.setTextColor(Color.RED);
            } else {
            	textViewCash.setTextColor(Color.WHITE);
            }
			
			String podsumowanie = "";
			if (mOrder.isEmpty()) {
                        podsumowanie = podsumowanie + "netto: " + BigDecimal.ZERO.toPlainString()+ "     BRUTTO:"+BigDecimal.ZERO.toPlainString();
						podsumowanie = podsumowanie + "     ilość: " + BigDecimal.ZERO.toPlainString();
            } else {
				if (PreferencesManager.INSTANCE.getBruttoAll(this)) { 
                        podsumowanie = podsumowanie + "BRUTTO: " + mOrder.getPriceWithoutTax().toPlainString();
						// Removes a ".000" fraction from the quantity. For example, "5.000" shows
						// as "5", while "5.500" stays unchanged.
						podsumowanie = podsumowanie + "     Ilość: " + mOrder.getCountOrder().toPlainString().replace(".000", "") + " szt.";
					
					// Margin percent is markup divided by net, at scale 4 with rounding mode 4
					// (HALF_UP), times 100 at scale 2. For example, markup 25 on net 200 gives
					// 0.1250, shown as 12.50. In BruttoAll mode net is gross minus taxB and taxBP,
					// and the N/SN markups are used. Markup type 0 picks the plain markup; any
					// other type picks the S variant.
					if(PermissionManager.INSTANCE.isMarkupVisible(this)) {
						if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
                   			BigDecimal markupPercent = mOrder.getMarkupN();
                   			if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                   			markupPercent = markupPercent.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)), 4, BigDecimal.ROUND_HALF_UP);
                   			markupPercent = markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
                        		podsumowanie = podsumowanie+"  (N) k/%:"+mOrder.getMarkupN().toPlainString()+"/"+markupPercent.toPlainString();
                   			}
                		
						} else {
		                    BigDecimal markupPercent = mOrder.getMarkupSN();
		                    if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
		                    markupPercent = markupPercent.divide(mOrder.getPriceWithoutTax().subtract(mOrder.getTaxB(this)).subtract(mOrder.getTaxBP(this)), 4, BigDecimal.ROUND_HALF_UP);
		                    markupPercent = markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
		                            podsumowanie = podsumowanie+" (N) k/%:"+ mOrder.getMarkupSN().toPlainString()+"/"+markupPercent.toPlainString();
		                    }
		                }
		            }
                
				} else {
                        podsumowanie = podsumowanie + "netto: " + mOrder.getPriceWithoutTax().toPlainString()+ "     BRUTTO:"+mOrder.getPriceWithTax().toPlainString();
						podsumowanie = podsumowanie + "     ilość: " + mOrder.getCountOrder().toPlainString().replace(".000", "") + " szt.";

                // In normal mode the denominator is getPriceWithoutTax, and the margin goes on its
                // own line under the totals.
                if(PermissionManager.INSTANCE.isMarkupVisible(this)) {
                   if (PermissionManager.INSTANCE.getMarkupType(this) == 0) {
                   BigDecimal markupPercent = mOrder.getMarkup();
                   if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                   markupPercent = markupPercent.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP);
                   markupPercent = markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
                        podsumowanie = podsumowanie+"\n   k/%: "+mOrder.getMarkup().toPlainString()+" / "+markupPercent.toPlainString();
                   }
                   } else {
                    BigDecimal markupPercent = mOrder.getMarkupS();
                    if (mOrder.getPriceWithoutTax().compareTo(BigDecimal.ZERO) != 0) {
                    markupPercent = markupPercent.divide(mOrder.getPriceWithoutTax(), 4, BigDecimal.ROUND_HALF_UP);
                    markupPercent = markupPercent.multiply(Constants.BD_100).setScale(2, BigDecimal.ROUND_HALF_UP);
                            podsumowanie = podsumowanie+"\n   k/%: "+ mOrder.getMarkupS().toPlainString()+" / "+markupPercent.toPlainString();
                    }
                   }

                }
            }
			}           		
            
            textViewOdstep.setText(podsumowanie);
            // Under vanselling, the delivery-date view written above is overwritten with the
            // amount due, using the same price rules as in onCreate.
            if (PermissionManager.INSTANCE.canVanselling(this))
            {
            	if (PreferencesManager.INSTANCE.getBruttoAll(this)) { 
            		deliveryDateView.setText("Do zapłaty: "+mOrder.getPriceWithoutTax().subtract(mOrder.getCash()));
            	} else {
                	if (mOrder.getDocumentType().contains("PA"))
                	{
                		deliveryDateView.setText("Do zapłaty: "+mOrder.getPriceWithTaxB().subtract(mOrder.getCash()));
            		} else {
                		deliveryDateView.setText("Do zapłaty: "+mOrder.getPriceWithTax().subtract(mOrder.getCash()));
                	}
            	}
            }
        }
    }

    /**
     * Stores the order under the key that onCreate checks first, so unsaved edits survive
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOrder != null) {
            outState.putBundle("com.galberio.selldroid.order", mOrder.toBundle(this));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMemory();
    }

    /**
     * Drops the order and view references once the activity is destroyed. Nothing may call
     * setUpOrder or updateView after this point.
     */
    private void clearMemory() {
        mOrder = null;

        shortNameView = null;
        nameView = null;
        addressView = null;
        nipView = null;
        attView = null;
        debtLimitView = null;
        usedDebtView = null;
        remainingView = null;
        detailsLayout = null;
        acceptButton = null;
        editOrderButton = null;
        button1 = null;
        button2 = null;
        nettoView = null;
        vatView = null;
        bruttoView = null;
        deliveryDateView = null;
        zmienPL1 = null;
        zmienPL2 = null;
        deadlineView = null;
        docTypeButton = null;
        docMagButton = null;
        paymentTypeSpinner = null;
        paymentType = null;
        clientBlock = null;
        vanSpinner = null;
        vanLabel = null;
        otherInfoButton = null;
        outdatedDebtView = null;
        textViewDiscount = null;
        textViewCash = null;
    }

    /**
     * Binds the view fields that setUpOrder and updateView write to. It must run after
     * setContentView.
     */
    private void setUpComponents() {
        shortNameView = (TextView) findViewById(R.id.textViewCustomerShortName);
        nameView = (TextView) findViewById(R.id.textViewCustomerName);
        addressView = (TextView) findViewById(R.id.textViewCustomerAddress);
        nipView = (TextView) findViewById(R.id.textViewCustomerNip);
        attView = (TextView) findViewById(R.id.textViewCustAtt);
        debtLimitView = (TextView) findViewById(R.id.textViewDebtLimit);
        usedDebtView = (TextView) findViewById(R.id.textViewDebtUsed);
        remainingView = (TextView) findViewById(R.id.textViewRemainig);
        detailsLayout = (LinearLayout) findViewById(R.id.linearLayoutPriceDetails);
        acceptButton = (Button) findViewById(R.id.buttonAcceptOrder);
        editOrderButton = (Button) findViewById(R.id.buttonEditOrder);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        nettoView = (TextView) findViewById(R.id.textViewNetto);
        vatView = (TextView) findViewById(R.id.textViewVat);
        bruttoView = (TextView) findViewById(R.id.textViewBrutto);
        deliveryDateView = (TextView) findViewById(R.id.textViewDeliveryDate);
        zmienPL1 = (TextView) findViewById(R.id.zmienPL1);
        zmienPL2 = (TextView) findViewById(R.id.zmienPL2);
        deadlineView = (TextView) findViewById(R.id.textViewDeadline);
        docTypeButton = (TextView) findViewById(R.id.buttonDocumentType);
        docMagButton = (TextView) findViewById(R.id.buttonDocumentMag);
        paymentTypeSpinner = (TextView) findViewById(R.id.spinnerPaymentType);
        vanSpinner = (TextView) findViewById(R.id.spinnerVan);
        vanLabel = (TextView) findViewById(R.id.labelVan);
        otherInfoButton = (Button) findViewById(R.id.buttonEditOtherInfo);
        outdatedDebtView = (TextView) findViewById(R.id.textViewOutdated);
        textViewDiscount = (TextView) findViewById(R.id.textViewDiscount);
        textViewCash = (TextView) findViewById(R.id.textViewCash);
        textViewOdstep = (TextView) findViewById(R.id.textViewOdstep);
        paymentType = (TextView) findViewById(R.id.labelTP);
        clientBlock = (TextView) findViewById(R.id.labelBL);
        clientBlock.setTextColor(Color.RED);      		
        // getTextSize returns pixels while setTextSize(float) treats its argument as sp, so the
        // block label ends up at twice its pixel size measured in sp.
        clientBlock.setTextSize(clientBlock.getTextSize()*2);

    }

    /**
     * Builds the delivery-date picker for the showDialog id used by the delivery-date view. It is
     * seeded from the order's date, with 1900 added back to getYear to match the listener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case REQUEST_CODE_EDIT_DELIVERYDATE:
                Date mDeliveryDate = mOrder.getDeliveryDate();
                return new DatePickerDialog(this,
                        mDateSetListener,
                        mDeliveryDate.getYear() + 1900, mDeliveryDate.getMonth(), mDeliveryDate.getDate());
        }

        return super.onCreateDialog(id);
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only when the order has positions or is already saved, and has
        // changed. "Zapisz" saves and closes, "Anuluj" stays on the screen, and "Nie zapisuj"
        // closes without saving. Otherwise the screen closes at once.
        if ((!(mOrder.isEmpty()) || mOrder.isSaved()) && (mOrder.changed())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Próbujesz wyjść z okienka nie zapisując zmian.")
                   .setCancelable(false)
                   .setPositiveButton("Zapisz", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    mOrder.save(EditOrderActivity.this);
                                    finish();
                                    dialog.cancel();
                                    overridePendingTransition(0, 0);
                                }
                            })
                    .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }



                    }).setNeutralButton("Nie zapisuj", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.cancel();
                    overridePendingTransition(0, 0);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {

            finish();
            overridePendingTransition(0, 0);
        }
    }
    
    /**
     * Shows the order's van id and a load summary for that van for today. The content provider's
     * van/summary query gets the van id and today's bounds as Unix seconds, from local 00:00:00 to
     * 23:59:59. Weight and volume are divided by 1000 and compared with the van's capacity.
     */
    public void updateVanText()
    {	            	
    	Vans mVans = new Vans(mOrder.getIdVan(), this);
    	vanSpinner.setText(mVans.getId());
		String idvana = mOrder.getIdVan().toString();
        Date startDate = new Date();
		startDate.setHours(0);
		startDate.setMinutes(0);
		startDate.setSeconds(0);
		
		Date endDate = new Date();
		endDate.setHours(23);
		endDate.setMinutes(59);
		endDate.setSeconds(59);
		    		
        String start = Long.toString(startDate.getTime() / 1000);
        String end = Long.toString(endDate.getTime() / 1000);

        // load summary for the van for today
        Cursor cur = getContentResolver().query(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "van/summary"), null, null, new String[]{idvana, start, end}, null);

        cur.moveToFirst();

        long l = cur.getLong(cur.getColumnIndex("count")) / 1L;
        long Lweight = cur.getLong(cur.getColumnIndex("weight")) / 1L;
        long Lvolume = cur.getLong(cur.getColumnIndex("volume")) / 1L;
        // The formatted strings are parsed back with Float.parseFloat, so Formatter.format3 must
        // return text that parseFloat accepts.
        String Sweight = Formatter.format3(SellDroidRounder.roundDivision(Lweight, 1000L));
        String Svolume = Formatter.format3(SellDroidRounder.roundDivision(Lvolume, 1000L));
        String Vweight = Formatter.format3(mVans.getWeight());
        String Vvolume = Formatter.format3(mVans.getVolume());
        // Load as a percent of capacity. For example, 850 loaded against a capacity of 1000 gives
        // 85.00, which turns the label red because it is above 80.
        Float Pweight = (Float.parseFloat(Sweight)*100)/Float.parseFloat(Vweight);
        Float Pvolume = (Float.parseFloat(Svolume)*100)/Float.parseFloat(Vvolume);
        vanLabel.setTextColor(Color.BLACK);
		if (Pweight>80) { vanLabel.setTextColor(Color.RED); }
		if (Pvolume>80) { vanLabel.setTextColor(Color.RED); }
        // With no weight and no volume loaded today, a prompt is shown instead of the figures.
        if ((Lweight>0)||(Lvolume>0)){        	 
        	vanLabel.setText("waga "+Sweight+"("+String.format("%.2f", Pweight)+"%) objętość "+Svolume+"("+String.format("%.2f", Pvolume)+"%)");
        } else {
        	vanLabel.setText("<--- wybierz");
        }
        cur.close();
    }

	/**
	 * Applies a van picked with a radio button: stores both ids, shows the van id, saves at once
	 * and redraws. The order is persisted without any further confirmation.
	 */
	public void updateSpinVan(Long ret)
	{
    	Vans mVans = new Vans(ret, this);
	    		
	    mOrder.setIdVan(ret);
	    mOrder.setVanId(mVans.getId());
	    vanSpinner.setText(mVans.getId());
	    mOrder.save(EditOrderActivity.this);
	    updateView();
	    updateVanText();
	}
    
    /**
     * Shows the order's doctor id and resets the doctor label to a fixed prompt in black.
     */
    public void updateDoctorText()
	{	           	
    	Doctors mDoctors = new Doctors(mOrder.getIdDoctor(), this);
    	doctorSpinner.setText(mDoctors.getId());
    	doctorLabel.setTextColor(Color.BLACK);
    	doctorLabel.setText("<--- wybierz");
    }
	
   /**
    * Recomputes the debt figures each time the screen becomes visible, for example after returning
    * from CustomerPaymentActivity. The null check skips this once clearMemory has run.
    */
   @Override
    protected void onStart() {
    	Logger.info("w8",this);
        super.onStart();
		if (mOrder!=null) {
			Customer mCustomer = mOrder.getCustomer();

			BigDecimal notpayed = mCustomer.getNotPayed(this);
			usedDebtView.setText(String.format("%.2f", notpayed));
			usedDebtView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));
			
	
			BigDecimal outdated = mCustomer.getOutDated(this);
		    if (outdated.compareTo(BigDecimal.ZERO) > 0) {
		        outdatedDebtView.setTextColor(Color.RED);
		    } else {
		        outdatedDebtView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));
		    }
			outdatedDebtView.setText(outdated.toPlainString());
			

			
		    // Same remaining-credit rule as setUpOrder, but here only the remaining figure turns
		    // red, not the payer header.
		    BigDecimal left = mCustomer.getDebtlimit().subtract(notpayed);
		    if (left.compareTo(BigDecimal.ZERO) < 0) {
		        remainingView.setTextColor(Color.RED);
		    } else {
		        remainingView.setTextColor(PreferencesManager.INSTANCE.getstTxColorI(this));
		    }
		    remainingView.setText(left.toPlainString());

		}
   }	
   
   
	/**
	 * Looks up a customer's short name by id: first counts the matches, then reads short_name from
	 * the first row. When no row exists it shows an alert built on the passed context and returns
	 * an empty string. It opens its own database helper and closes the database before returning.
	 */
	private static String getPayerName(String s, Context c)
	{
		String PName = "";
	    SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
	    SQLiteDatabase db = myHelper.getReadableDatabase();
	    Cursor cur = db.rawQuery("select count(*) from customers where id=?", new String[]{s});
        cur.moveToFirst();
        if (cur.getInt(0) > 0) {
			cur.close();
			cur = db.rawQuery("select short_name from customers where id=?", new String[]{s});
			cur.moveToFirst();
			PName = cur.getString(0);
        } else {
        	AlertDialog alertDialog = new AlertDialog.Builder(c).create();
            alertDialog.setTitle("Uwaga");
            alertDialog.setMessage("Brak wskazanego p\u0142atnika w Bazie");
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
		cur.close();
		db.close();
		return PName;
	}
   
    

}
