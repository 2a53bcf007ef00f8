/*
 * Lists payments for one customer on top of ViewVindicationActivity, with a PaymentManager built
 * for the id in "com.galberio.selldroid.customer_id". Selecting an entry resolves it to a Payment,
 * taken from the manager or else read from the vindication row with that _id. The Payment is then
 * handed as a bundle to PayDocumentActivity. When that screen returns RESULT_OK, the edited
 * payment goes back through the manager and the inherited myManager is refreshed.
 */
package com.galberio.selldroid.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.managers.PaymentManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Payment;

public class CustomerPaymentActivity extends ViewVindicationActivity {
	/**
	 * Matched in onActivityResult to recognise the PayDocumentActivity result.
	 */
	public static final int REQUEST_CODE_PAY_DOC = 1;
	private PaymentManager pm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that views built by the parent class pick it
		// up.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, so the manager is then built for a customer with id 0.
		String id = Long.toString(getIntent().getLongExtra(
				"com.galberio.selldroid.customer_id", 0));
		pm = new PaymentManager(new Customer(Long.valueOf(id), this), this);
	}

	@Override
	protected void showInfo(AdapterView<?> parent, View view, int position,
			long id) {
		Payment p = pm.get(id);
		if (p == null) {
			// not held by the manager, load it from the vindication table
			Cursor cursor = getContentResolver().query(
					SellDroidContentProvider.VINDICATION.CONTENT_URI,
					null,
					"_id=?",
					new String[] { Long.toString(id) }, null);
			// The Payment is built from the first matching row, and the cursor is closed as soon
			// as it has been read.
			cursor.moveToFirst();
			p = new Payment(pm.getCustomer(), cursor);
			cursor.close();
		}
		Intent mintent = new Intent(this, PayDocumentActivity.class);
		mintent.putExtra("com.galberio.selldroid.payment", p.toBundle());
		startActivityForResult(mintent, REQUEST_CODE_PAY_DOC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PAY_DOC:
			if (resultCode == RESULT_OK) {
				pm.update(
						new Payment(data
								.getBundleExtra("com.galberio.selldroid.payment"),this),this);
				// Runs after pm.update so that the refreshed list reflects the written payment.
				myManager.update();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		Logger.info("w4",this);
		super.onStart();
	}

}
