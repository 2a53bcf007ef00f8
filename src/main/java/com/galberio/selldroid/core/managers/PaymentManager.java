/*
 * Caches the editable, unsent payments of one customer, keyed by vindication id, and saves changes
 * to them. The constructor loads them once from the payments table, and update keeps the cache and
 * the stored row in step. save and getLong work on the invoice table, independent of the cache.
 */
package com.galberio.selldroid.core.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Payment;

import java.util.HashMap;
import java.util.Map;

public class PaymentManager {
	
	private Map<Long, Payment> paymentMap;
	private Customer mCustomer;

	public PaymentManager(Customer c, Context context){
		
		mCustomer = c;
		paymentMap = new HashMap<Long, Payment>();
		
		Cursor cur = context.getContentResolver().query(
				SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, null,
				"payer=" + c.getInnerId() + " AND sent=0", null, null);
		cur.moveToFirst();
		
		while (!cur.isAfterLast()) {
			Payment p = new Payment(cur, context);
			
			if(p.canBeEdited()){
				paymentMap.put(p.getVindicationId(), p);				
			}
			
			cur.moveToNext();
		}
		cur.close();
		
	}
	
	public Payment get(long id){
		return paymentMap.get(id);
	}
	
	public void update(Payment p, Context c){
		// Payments of other customers and unchanged ones are ignored, so nothing is cached or
		// saved for them.
		if(p.getCustomer().getInnerId().equals(mCustomer.getInnerId())){
			if(p.changed()){
				paymentMap.put(p.getVindicationId(), p);
				p.save(c);
			}
		}
	}
	
	public Customer getCustomer(){
		return mCustomer;
	}
	
	
	public void save(ContentValues mval, Context c) {
		c.getContentResolver().update(
				SellDroidContentProvider.INVOICE_T.CONTENT_URI, mval, null, null);
	}
	
	private void setLong(String name, Long value, Context c) {
		ContentValues mval = new ContentValues();
		mval.put(name, value);
		save(mval, c);
	}
	
	public long getLong(String name, Context c) {
		Cursor mcur = c.getContentResolver().query(
				SellDroidContentProvider.INVOICE_T.CONTENT_URI,
				new String[] { name }, null, null, null);
		mcur.moveToFirst();
		long ret = mcur.getLong(mcur.getColumnIndex(name));
		mcur.close();
		return ret;
	}
	
	

}
