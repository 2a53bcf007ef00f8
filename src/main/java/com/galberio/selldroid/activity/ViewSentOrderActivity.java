/*
 * Shows a stored order read-only. onCreate applies the theme and font sizes, wraps the intent's
 * bundle in an OrderView, and fills the customer and totals header. It then binds the order's
 * positions to the list through an ArrayAdapter whose getView fills each row. The
 * PreferencesManager brutto-all setting is read twice, once for the header and again on every row
 * bind, and it decides which price fields are blanked. When started for copying, a button returns
 * the order id as the result. onStart logs and calls Helpers.superviseRotation before
 * super.onStart.
 */
package com.galberio.selldroid.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.OrderView;
import com.galberio.selldroid.model.PositionView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Read-only view of an order, built from the bundle passed under "com.galberio.selldroid.order"; the
 * header shows customer and totals, and the list shows positions sorted by name.
 */
public class ViewSentOrderActivity extends ListActivity {
	/**
	 * Set once in onCreate; the copy button's listener reads its id later, when clicked.
	 */
	private OrderView mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the layout inflates with
		// it.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_sent_order);

		// These ids live in the view_sent_order layout, so font sizes can only be applied after
		// setContentView; the second call gives the label ids the "big_font1" size.
		ViewHelper.setFontSize(new int[]{
			R.id.textViewCustomerShortName, 
			R.id.textViewCustomerNip, 
			R.id.textViewCustomerName, 
			R.id.textViewCustomerPostcode, 
			R.id.textViewCustomerCity, 
			R.id.textViewCustomerAddress, 
			R.id.textViewNetto, 
			R.id.textViewVat,
			R.id.textViewBrutto,
			R.id.textViewCash, 
			R.id.textViewUwagi, 
			R.id.textViewDeliveryDate, 
			R.id.textViewDocumentType, 
			R.id.textViewDocumentVan, 
			R.id.textViewDocumentDoctor, 
			R.id.label1, 
			R.id.label2, 
			R.id.label3, 
			R.id.label3a, 
 			R.id.label4,
 			R.id.label5,
 			R.id.label5a}
 			, "small_font2", this);
		
		ViewHelper.setFontSize(new int[]{
			R.id.label8,
 			R.id.label6,
 			R.id.label7}
 			, "big_font1", this);		
		
		mOrder = new OrderView(this.getIntent().getBundleExtra("com.galberio.selldroid.order"), this);

		// Started for copying, the screen offers to hand this order's id back (through
		// ViewOrdersActivity and ViewCustomerDetails) to EditOrderActivity, unless it is the order
		// being edited.
		if (getIntent().getBooleanExtra("com.galberio.selldroid.copy_positions", false)
				&& mOrder.getId() != getIntent().getLongExtra("com.galberio.selldroid.dont_allow", -1)) {
			// When "dont_allow" is absent, getLongExtra yields -1, so the check passes for every
			// order id other than -1.
			Button buttonCopy = (Button) findViewById(R.id.buttonOk);
			buttonCopy.setVisibility(View.VISIBLE);
			buttonCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The order id goes back to the caller under "com.galberio.selldroid.id", and
					// overridePendingTransition(0, 0) after finish turns off the close animation.
					setResult(RESULT_OK, new Intent().putExtra("com.galberio.selldroid.id", mOrder.getId()));
					finish();
					overridePendingTransition(0, 0);
				}
			});
		}
		
		TextView textViewShortName = (TextView) findViewById(R.id.textViewCustomerShortName);
		TextView textViewNip = (TextView) findViewById(R.id.textViewCustomerNip);
		TextView textViewName = (TextView) findViewById(R.id.textViewCustomerName);
		TextView textViewPostcode = (TextView) findViewById(R.id.textViewCustomerPostcode);
		TextView textViewCity = (TextView) findViewById(R.id.textViewCustomerCity);
		TextView textViewAddress = (TextView) findViewById(R.id.textViewCustomerAddress);
		TextView textViewNetto = (TextView) findViewById(R.id.textViewNetto);
		TextView textViewTax = (TextView) findViewById(R.id.textViewVat);
		TextView textViewTotal = (TextView) findViewById(R.id.textViewBrutto);
		TextView textViewCash = (TextView) findViewById(R.id.textViewCash);
		TextView textViewDeliveryDate = (TextView) findViewById(R.id.textViewDeliveryDate);
		TextView textViewDocumentType = (TextView) findViewById(R.id.textViewDocumentType);
		TextView textViewDocumentVan = (TextView) findViewById(R.id.textViewDocumentVan);
		TextView textViewDocumentDoctor = (TextView) findViewById(R.id.textViewDocumentDoctor);
		TextView textViewUwagi = (TextView) findViewById(R.id.textViewUwagi);
		
		// Without a customer, only the short-name field gets the notice text; the other customer
		// fields are left as the layout has them.
		if(mOrder.hasCustomer()) {	
			Customer mcust = mOrder.getCustomer();
			
			textViewShortName.setText(mcust.getShortName());
			textViewNip.setText(mcust.getNip());
			textViewName.setText(mcust.getName1());
			textViewPostcode.setText(mcust.getPostcode());
			textViewCity.setText(mcust.getCity(this));
			textViewAddress.setText(mcust.getAddress());			
		} else {
			textViewShortName.setText("Brak kontrahenta w bazie.");
		}
		
		// In brutto-all mode the net and VAT fields are blanked and the total field gets
		// getPriceWithoutTax(). Otherwise each of the three amounts fills its own field.
		// toPlainString avoids exponent form, so 1E+2 shows as 100.
		if (PreferencesManager.INSTANCE.getBruttoAll(this)) {
			 textViewNetto.setText("");
    	     textViewTax.setText("");
    	     textViewTotal.setText(mOrder.getPriceWithoutTax().toPlainString());			
		} else {
			textViewNetto.setText(mOrder.getPriceWithoutTax().toPlainString());
			textViewTax.setText(mOrder.getTax().toPlainString());
			textViewTotal.setText(mOrder.getPriceWithTax().toPlainString());			
		}			
				
		textViewUwagi.setText(mOrder.getDescription());
		
		textViewCash.setText(mOrder.getCash().toPlainString());
		
		
		// Day and month are two digits and the year four, separated by hyphens.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");  
		textViewDeliveryDate.setText(sdf.format(mOrder.getDeliveryDate()));
		textViewDocumentType.setText(mOrder.getDocumentType());
		textViewDocumentVan.setText(mOrder.getVanId());
		textViewDocumentDoctor.setText(mOrder.getDoctorId());
		
		PositionView[] positions = mOrder.getPostionViews();
		// Positions are ordered by String.compareTo on their names, which is case-sensitive, so
		// "Zeta" sorts before "alpha". Each name must be non-null.
		Arrays.sort(positions, new Comparator<PositionView>() {
			@Override
			public int compare(PositionView object1, PositionView object2) {
				return object1.getName().compareTo(object2.getName());
			}
			
		});
		// The anonymous adapter can only read final locals; positions1 points at the same sorted
		// array that the adapter was given, so row indexes match.
		final PositionView [] positions1 = positions;
		
		ArrayAdapter<PositionView> listAdapter = new ArrayAdapter<PositionView>(this, R.layout.sent_order_row, positions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				TextView textViewName;
				TextView textViewPrice;
				TextView textViewQuantity;
				TextView textViewPriceTotal;
				TextView textViewOrderedQuantity;
				TextView textViewQuantityPromo;
				TextView textViewPricePromo;

				// A recycled row is reused as it is; only a new one is inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(ViewSentOrderActivity.this).inflate(R.layout.sent_order_row, parent, false);
				}

				textViewName = (TextView) convertView.findViewById(R.id.textViewName);
				textViewQuantity = (TextView) convertView.findViewById(R.id.textViewQuantity);
				textViewPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
				textViewPriceTotal = (TextView) convertView.findViewById(R.id.textViewPriceTotal);
				textViewOrderedQuantity = (TextView) convertView.findViewById(R.id.textViewOrderedQuantity);
				textViewQuantityPromo = (TextView) convertView.findViewById(R.id.textViewQuantityPromo);
				textViewPricePromo = (TextView) convertView.findViewById(R.id.textViewPricePromo);
				
				// Font sizes are reapplied on every bind, so recycled rows get them too.
				ViewHelper.setFontSize(new int[]{
					R.id.textViewName, 
					R.id.textViewQuantity, 
					R.id.textViewPrice, 
					R.id.textViewQuantityPromo, 
					R.id.textViewPricePromo, 
					R.id.textViewPriceTotal, 
					R.id.textViewOrderedQuantity}
					, "small_font2", convertView, ViewSentOrderActivity.this);					

				PositionView mpos = positions1[position];
				
				// The discount is appended to the name, for example a discount of 5 gives "<name>
				// upust: 5 %".
				textViewName.setText(mpos.getName()+" upust: "+mpos.getDiscount().toPlainString()+" %");
				textViewQuantity.setText(mpos.getQuantity().toPlainString());	
				textViewQuantityPromo.setText(mpos.getQuantityP().toPlainString());
				textViewPricePromo.setText(mpos.getPriceP().toPlainString());	
				textViewQuantityPromo.setTextColor(Color.RED);
				textViewPricePromo.setTextColor(Color.RED);				
				// recycled rows may have been hidden before, so visibility is set both ways
				if (mpos.getQuantityP().compareTo(BigDecimal.ZERO) == 0) {
					textViewQuantityPromo.setVisibility(View.GONE);
				} else {
					textViewQuantityPromo.setVisibility(View.VISIBLE);
				}
				if (mpos.getPriceP().compareTo(BigDecimal.ZERO) == 0) {
					textViewPricePromo.setVisibility(View.GONE);
				} else {
					textViewPricePromo.setVisibility(View.VISIBLE);
				}
				
				// The total column shows the cost without tax in both display modes.
				textViewPriceTotal.setText(mpos.getCostWithoutTax().toPlainString());
				
				// In brutto-all mode the price column is blanked and the ordered-quantity column
				// shows getPriceReal(). Otherwise the price column shows getPriceReal() and the
				// ordered-quantity column shows getPriceRealB().
				if (PreferencesManager.INSTANCE.getBruttoAll(ViewSentOrderActivity.this)) {
					 textViewPrice.setText("");
					 textViewOrderedQuantity.setText(mpos.getPriceReal().toPlainString());				
				} else {
					textViewPrice.setText(mpos.getPriceReal().toPlainString());
					textViewOrderedQuantity.setText(mpos.getPriceRealB().toPlainString());
				}
				
				// The thresholds measure the full text, discount suffix included, and they stack.
				// A 120-character text passes all three checks and ends with 6 lines in the
				// "small_font1" size; a 40-character text gets 3 lines.
				if (textViewName.length() > 30) {
					textViewName.setMaxLines(3);
				}
				if (textViewName.length() > 60) {
					textViewName.setMaxLines(4);
				}
				if (textViewName.length() > 100) {
					textViewName.setMaxLines(6);
					// The stored size is cut to an int before it is passed to setTextSize.
					int size = (int) PreferencesManager.INSTANCE.getFontSize("small_font1", ViewSentOrderActivity.this);
					textViewName.setTextSize(size);
				}
				
				return convertView;
			}
		};
		this.setListAdapter(listAdapter);
	}

	@Override
	protected void onStart() {
		// The log tag is written and rotation handling is set up before super.onStart runs.
		Logger.info("w23", this);
		Helpers.superviseRotation(this);
		super.onStart();
	}
		
}
