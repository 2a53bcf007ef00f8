/*
 * Lets the user enter the cash amount of one payment against a debt-collection document and
 * returns the edited payment to the caller. The payment arrives as a bundle in the launching
 * intent or in saved state. The document row and the sum of the other unsent payments give the
 * amount still open. Edits come back through onActivityResult or the "all" shortcut, and each edit
 * is followed by updateView. The OK button puts the payment back into a bundle as the activity's
 * result.
 */
package com.galberio.selldroid.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Payment;

import java.math.BigDecimal;

public class PayDocumentActivity extends SellDroidBaseActivity {

	private static final int REQUEST_CODE_EDIT_CASH 	= 12376;
	private static final int REQUEST_CODE_VIEW_ERP 	= 123769;

	/**
	 * Rebuilt from its bundle in onCreate and turned back into a bundle on save and on OK, so it
	 * is the only state kept across recreation.
	 */
	private Payment mPayment;
	private TextView textViewCash;
	/**
	 * Open amount in hundredths, as Formatter.format2 takes it; for example 12345 is shown as
	 * 123.45 and set as cash 123.45 by the "all" handler.
	 */
	private long topay;
	
	
	@Override
	@SuppressWarnings("deprecation")
	
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the theme applies before any view is created.
		PreferencesManager.INSTANCE.setThemes(this);
		
		super.onCreate(savedInstanceState);
		// Saved state wins over the intent, so edits made before a rotation are kept.
		if (savedInstanceState != null) {
			mPayment = new Payment(savedInstanceState.getBundle("com.galberio.selldroid.payment"), this);
		} else {
			mPayment = new Payment(getIntent().getBundleExtra("com.galberio.selldroid.payment"), this);
		}
		
		setContentView(R.layout.pay_document);
		
		ViewHelper.setFontSize(
				new int[] {
						R.id.label1,
						R.id.label2,
						R.id.label3,
						R.id.label4,
						R.id.label5,
						R.id.label6,
						R.id.label7,
						R.id.textViewDocument,
						R.id.textViewPayer,
						R.id.textViewCustomer,
						R.id.textViewValue,
						R.id.textViewNotPayed,
						R.id.textViewPayCust,
				}, 
				"small_font3", this);
		ViewHelper.setFontSize(
				new int[] {
						R.id.buttonOk,
						R.id.buttonERP,
				}, 
				"button_font1", this);
		ViewHelper.setFontSize(
				new int[] {
						R.id.textViewAll,
						R.id.textViewCash,
				}, 
				"big_font2", this);
		
		ViewHelper.setBorderColor(new int[] {R.id.border1, R.id.border2}, this);
	
		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {
	
			public void onClick(View v) {				
				// The caller gets the payment under the same bundle key it used to send it.
				Intent res = new Intent();
				res.putExtra("com.galberio.selldroid.payment", mPayment.toBundle());
				setResult(RESULT_OK, res);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		
		Button buttonERP = (Button) findViewById(R.id.buttonERP);
		buttonERP.setOnClickListener(new View.OnClickListener() {
	
			public void onClick(View v) {
			
	    		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(PayDocumentActivity.this);	
    			SQLiteDatabase  db = null;	
					db = myHelper.getReadableDatabase();

					String erp_custid = mPayment.getCustomer().getInnerId().toString();
					
					// keep only the part after the first space of the document number
					int erp_sp1 = mPayment.getDocNum().trim().indexOf(" ");
					// For a number such as "FV 123", both searches find the space at index 2, so
					// the test passes and erp_invno becomes "123".
					int erp_sp2 = mPayment.getDocNum().trim().indexOf(" " , 1);
					String erp_invno = mPayment.getDocNum().trim();
					if (erp_sp1 > 0 && erp_sp2 - erp_sp1 < 1)
							erp_invno = mPayment.getDocNum().trim().substring(erp_sp1).trim();
						
					
		    		// Matches the first invoice of this customer whose number contains erp_invno
		    		// anywhere, using LIKE with wildcards on both sides.
		    		Cursor cur = db.rawQuery("SELECT inv_id, inv_no FROM inv_headers " +
	    				"WHERE id_customer= ? and inv_no like ? " ,
	    				new String[] {erp_custid, "%"+erp_invno+"%"});

		    		// Stays -1 when no invoice matches, and that value is still passed to
		    		// ViewERPPosActivity along with the searched number.
		    		long ret = -1;
				   	if (cur != null) {
			    		cur.moveToFirst();
					if (cur.getCount() > 0)
			    		ret = cur.getLong(cur.getColumnIndex("inv_id"));
			    	}
			    	
				db.close();
				cur.moveToFirst();
				cur.close();                                  				    
			    	
				Intent mIntent = new Intent(PayDocumentActivity.this, ViewERPPosActivity.class);
				mIntent.putExtra("com.galberio.selldroid.erp_id", ret); 
				mIntent.putExtra("com.galberio.selldroid.erp_invno", erp_invno); 
				startActivityForResult(mIntent, REQUEST_CODE_VIEW_ERP);
				overridePendingTransition(0, 0);

			}
		});
		
		textViewCash = (TextView) findViewById(R.id.textViewCash);
		textViewCash.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				EditBigDecimalActivity.editValue(mPayment.getCash(), false, false, true, 2, PayDocumentActivity.this, REQUEST_CODE_EDIT_CASH);
			}
		});
		
		TextView textViewDocument=	(TextView)findViewById(R.id.textViewDocument);
		TextView textViewPayer = (TextView)findViewById(R.id.textViewPayer);
		TextView textViewCustomer = (TextView)findViewById(R.id.textViewCustomer);
		TextView textViewValue =	(TextView)findViewById(R.id.textViewValue);
		TextView textViewNotPayed = (TextView)findViewById(R.id.textViewNotPayed);
		TextView textViewPayCust =	(TextView)findViewById(R.id.textViewPayCust);
		
		
		// Loads the document row this payment belongs to; the code reads it at once with no check
		// for an empty result.
		Cursor cur = getContentResolver().query(SellDroidContentProvider.VINDICATION.CONTENT_URI, null, "_id=?", 
			new String[] {Long.toString(mPayment.getVindicationId())}, null);
		cur.moveToFirst();
		
		setTitle("SellDroid - windykacja " + cur.getString(cur.getColumnIndex("doc_num")));
		
		
		textViewDocument.setText(cur.getString(cur.getColumnIndex("doc_num")));
		textViewPayer.setText(new Customer(cur.getLong(cur.getColumnIndex("id_payer")), this).getShortName());
		textViewCustomer.setText(new Customer(cur.getLong(cur.getColumnIndex("id_customer")), this).getShortName());
		textViewValue.setText(Formatter.format2(cur.getLong(cur.getColumnIndex("doc_value"))));
		// Starts from the document's unpaid amount before other pending payments are taken off.
		topay = cur.getLong(cur.getColumnIndex("doc_not_payed"));
		cur.close();
		
		
		// Sums the cash of the document's other unsent payments; a new payment has no id, so "-1"
		// excludes nothing.
		cur = getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.SUM_URI, null, "_id != ? and id_vindication = ? and sent=0",
			new String[]{mPayment.getId() == null ? "-1" : Long.toString(mPayment.getId()), 
			Long.toString(mPayment.getVindicationId())}, null);
		cur.moveToFirst();
		// Subtracts only when the sum query gave a row.
		if (!cur.isAfterLast())
			topay -= cur.getLong(cur.getColumnIndex("cash"));
		cur.close();

		textViewNotPayed.setText(Formatter.format2(topay));
		textViewPayCust.setText(mPayment.getCustomer().getShortName());
		
		// Nothing is left to pay, so the border around the open amount is hidden.
		if (topay == 0) {
			findViewById(R.id.border1).setVisibility(View.INVISIBLE);
		}
		
		TextView textViewAll = (TextView) findViewById(R.id.textViewAll);
		textViewAll.setOnClickListener(new View.OnClickListener() {
			
			// Sets the cash to the whole open amount, converted from hundredths to a two-place
			// decimal.
			public void onClick(View v) {
				if (topay != 0)
					mPayment.setCash(BigDecimal.valueOf(topay).movePointLeft(2));
				else
					mPayment.setCash(BigDecimal.ZERO);
				updateView();
			}
		});
		
		updateView();
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("com.galberio.selldroid.payment", mPayment.toBundle());
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		textViewCash = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the cash editor's result is used; the result for REQUEST_CODE_VIEW_ERP is ignored.
		switch (requestCode) {
			case REQUEST_CODE_EDIT_CASH:
				if (resultCode == RESULT_OK) {
					BigDecimal payed = EditBigDecimalActivity.getValue(data);
					// Zero or negative input is stored as zero, so the cash is never below zero.
					if (payed.compareTo(BigDecimal.ZERO) > 0)
						mPayment.setCash(EditBigDecimalActivity.getValue(data));
					else
						mPayment.setCash(BigDecimal.ZERO);
					updateView();
				}
				break;	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void updateView() {
		// Moves the cash two places right to get the hundredths Formatter.format2 takes; for
		// example 12.5 becomes 1250, and any further fraction is cut off by longValue.
		textViewCash.setText(Formatter.format2(mPayment.getCash().movePointRight(2).longValue()));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.info("w13", this);
			}
	}
