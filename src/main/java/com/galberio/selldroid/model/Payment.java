/*
 * Payment models a cash-payment document tied to a customer and a vindication row, and moves it
 * between the payments content provider, Android Bundles and JSON. The constructors fill the
 * fields from a stored row, a Bundle, a vindication cursor row or an id lookup. save() inserts or
 * updates the row, then assigns a document number through setKPId when the invoice id is still
 * negative. The sent flag (0 open, 1 sent, 2 pre-sent) and the print and document-generation
 * counters decide whether the payment can still be edited. Cash is held as BigDecimal but stored
 * as whole hundredths in the database and in Bundles.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.exception.UserException;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.core.managers.UserManager;
import com.galberio.selldroid.helpers.Formatter;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment implements Document{
	private Long id;
	private long vindication_document;
	private BigDecimal cash;
	private Customer mCustomer;
	private int sent;
	private boolean changed;
	private String vindication_id;
	private String customer_id;
	private String doc_num;
	private String cust_name;
	private long print_count;
	private long docs_gen_count;
	private String invoice_id;
	private String invoice_no;
	private String doctype="KP";
	private Date paymentdate;
	private Long idnext;

	
	
	/**
	 * Reads every field from the cursor's current row, so the caller must position the cursor
	 * first; the cursor is not closed here.
	 */
	public Payment(Cursor cur, Context context){
		changed=false;
		initPayment(cur, context);
	}
	
	/**
	 * Restores a payment written by toBundle. If the id key is absent, id stays null and a later
	 * save() inserts a new row. A missing date key reads as 0 and gives the epoch. Cash comes back
	 * from hundredths, e.g. 1234 becomes 12.34.
	 */
	public Payment(Bundle b, Context c){
		if(b==null || c==null)
			throw new NullPointerException();
		changed=false;
		if(b.containsKey("com.galberio.selldroid.id")){
			id=b.getLong("com.galberio.selldroid.id");
		}
		doctype=b.getString("com.galberio.selldroid.doctype");
		cash=new BigDecimal(b.getLong("com.galberio.selldroid.cash")).movePointLeft(2);
		vindication_document=b.getLong("com.galberio.selldroid.vindicationdocument");
		mCustomer=new Customer(b.getLong("com.galberio.selldroid.customer"), c);
		sent=b.getInt("com.galberio.selldroid.sent");
		changed=b.getBoolean("com.galberio.selldroid.changed");
		vindication_id=b.getString("com.galberio.selldroid.vindication_id");
		customer_id=b.getString("com.galberio.selldroid.customer_id");
		doc_num=b.getString("com.galberio.selldroid.doc_num");
		cust_name=b.getString("com.galberio.selldroid.cust_name");
		paymentdate=new Date(b.getLong("com.galberio.selldroid.paymentdate"));
		invoice_id=b.getString("com.galberio.selldroid.invoice_id");
		invoice_no=b.getString("com.galberio.selldroid.invoice_no");
		print_count=b.getLong("com.galberio.selldroid.print_count");
		docs_gen_count=b.getLong("com.galberio.selldroid.docs_gen_count");
	}
	
	/**
	 * Starts an unsaved payment for a vindication row: the cursor must expose _id, vindication_id
	 * and doc_num. Cash starts at zero, and invoice id "-1" marks the document number as not yet
	 * assigned. id is left null, so save() inserts.
	 */
	public Payment(Customer c, Cursor cur){
		if(c==null)
			throw new NullPointerException();
		changed=false;
		this.mCustomer=c;
		this.cash=BigDecimal.ZERO;
		this.vindication_document=cur.getLong(cur.getColumnIndex("_id"));
		this.sent=0;
		this.customer_id=mCustomer.getId();
		this.vindication_id=cur.getString(cur.getColumnIndex("vindication_id"));
		this.doc_num=cur.getString(cur.getColumnIndex("doc_num"));
		this.cust_name=c.getShortName();
		this.invoice_id="-1";
		this.invoice_no="-1/-1/-1";
		this.print_count=0;
		this.docs_gen_count=0;
		paymentdate=new Date();
	}
	
	/**
	 * Loads the row with this _id. If no row matches, initPayment reads from an unpositioned
	 * cursor and fails.
	 */
	public Payment(Long id, Context c){
		changed=false;
		ContentResolver mResolver=c.getContentResolver();
		Cursor cur=mResolver.query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI,null,"_id=?",new String[]{Long.toString(id)},null);
		cur.moveToFirst();
		initPayment(cur,c);
		cur.close();
	}
	
	/**
	 * paymentdate is read from the stored payment_date, which is kept in seconds.
	 */
	private void initPayment(Cursor cur, Context c){
		if(cur==null||c==null)
			throw new NullPointerException();
		this.id=cur.getLong(cur.getColumnIndex("_id"));
		this.doctype=cur.getString(cur.getColumnIndex("doc_type"));
		// cash is stored as a long count of hundredths, so it is scaled back by two decimal
		// places.
		this.cash=new BigDecimal(cur.getLong(cur.getColumnIndex("cash"))).movePointLeft(2);
		this.vindication_document=cur.getLong(cur.getColumnIndex("id_vindication"));
		this.mCustomer=new Customer(cur.getLong(cur.getColumnIndex("payer")),c);
		this.sent=cur.getInt(cur.getColumnIndex("sent"));
		this.changed=false;
		this.vindication_id=cur.getString(cur.getColumnIndex("vindication_id"));
		this.customer_id=cur.getString(cur.getColumnIndex("payer_s"));
		this.doc_num=cur.getString(cur.getColumnIndex("doc_num"));
		this.cust_name=cur.getString(cur.getColumnIndex("payer_name"));
		this.print_count=cur.getLong(cur.getColumnIndex("print_count"));
		this.docs_gen_count=cur.getLong(cur.getColumnIndex("docs_gen_count"));
		this.invoice_id=cur.getString(cur.getColumnIndex("invoice_id"));
		this.invoice_no=cur.getString(cur.getColumnIndex("invoice_no"));
		this.paymentdate=new Date(cur.getLong(cur.getColumnIndex("payment_date"))*1000L);
	}

	public BigDecimal getCash() {
		return cash;
	}
	public long getVindicationId(){
		return vindication_document;
	}
	public Customer getCustomer(){
		return mCustomer;
	}
	public void setCash(BigDecimal ncash){
		if(ncash==null)
			throw new NullPointerException();
		if(ncash.compareTo(Constants.MAX_NUMBER)>0)
			throw new IllegalArgumentException();
		cash=ncash;
		changed=true;
	}
	public boolean canBeEdited(){
		// Editable only while the payment is still open (sent 0) and no document has been
		// generated from it yet.
		return sent==0 & docs_gen_count==0;
	}
	public boolean isSent(){
		if(sent==1){
			return true;
		}else{
			return false;
		}
	}
	public boolean isPreSent(){
		if(sent == 2)
			return true;
		else
			return false;
	}
	/**
	 * Updates only the sent column of the row keyed by the current id, so id must be non-null.
	 */
	public void markAsSent(Context c){
		sent=1;
		ContentValues values= new ContentValues();
		values.put("sent", sent);
		c.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, values, "_id=?",  new String[]{Long.toString(id)});
	}

	public void markAsPreSent(Context c){
		sent=2;
		ContentValues values= new ContentValues();
		values.put("sent", sent);
		c.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, values, "_id=?",  new String[]{Long.toString(id)});
	}

	/**
	 * Re-keys the row: its _id is replaced by the next payment number. The in-memory id is
	 * updated to match, so later saves by id on this object target the new key.
	 */
	public void markAsToSent(Context c){
		if(this.id==null) throw new AssertionError();
		// With the pre-confirm preference on, the payment goes back to open (0) instead of sent
		// (1).
		if(PreferencesManager.INSTANCE.getPreConfirm(c)){
			this.sent=0;
		}else{
			this.sent=1;
		}
		// The next payment number is read and then advanced, so each re-key consumes one number
		// from the shared counter.
		this.idnext=InfoManager.INSTANCE.getNextPaymentNum(c);
		InfoManager.INSTANCE.incNextPaymentNum(c);
		ContentValues mValues = new ContentValues();
		mValues.put("sent",this.sent);
		mValues.put("_id",this.idnext);
		c.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI,mValues,"_id = ?", new String[]{Long.toString(this.id)});	
		this.id=this.idnext;
	}

	/**
	 * The flow is insert or update, log, then assign a document number when the invoice id is
	 * negative. setKPId calls save() again. Once it has stored a non-negative invoice id, that
	 * second save skips this branch and does not recurse further.
	 */
	public void save(Context c){
		if(this.id==null){
			saveNew(c);
		}else{
			saveOld(c);
		}
		Logger.info("zp", id+";"+mCustomer.getId()+";"+
		                  Formatter.format2(cash.movePointRight(2).longValue()),c);

		if(this.getInvoiceId() < 0 ) setKPId(c);
		changed=false;
	}
	private void saveNew(Context c){
		// The id is taken from the shared counter before the insert and the counter is advanced
		// only after it.
		this.id=InfoManager.INSTANCE.getNextPaymentNum(c);
		ContentValues values= getMyContentValues();
		c.getContentResolver().insert(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, values);
		InfoManager.INSTANCE.incNextPaymentNum(c);
	}
	private void saveOld(Context c){
		ContentValues values= getMyContentValues();
		c.getContentResolver().update(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, values, "_id=?",  new String[]{Long.toString(id)});
	}
	private ContentValues getMyContentValues(){
		ContentValues values= new ContentValues();
		values.put("_id", this.id);
		values.put("doc_type", this.doctype);
		// Cash is converted to hundredths and any further decimals are dropped, e.g. 12.345
		// becomes 1234.
		values.put("cash", this.cash.movePointRight(2).longValue());
		values.put("id_vindication", this.vindication_document);
		// Stores paymentdate in seconds.
		values.put("payment_date", this.paymentdate.getTime()/1000);
		values.put("payer", this.mCustomer.getInnerId());
		values.put("sent", this.sent);
		values.put("vindication_id", this.vindication_id);
		values.put("payer_s", this.customer_id);
		values.put("payer_name", this.cust_name);
		values.put("doc_num",this.doc_num);
		values.put("print_count",this.print_count);
		values.put("docs_gen_count",this.docs_gen_count);
		values.put("invoice_id",this.invoice_id);
		values.put("invoice_no",this.invoice_no);
		return values;
	}	
	/**
	 * Writes the Bundle keys read by the Bundle constructor. Cash is stored in hundredths. The
	 * date is stored in milliseconds, unlike the database, which keeps seconds.
	 */
	public Bundle toBundle(){
		Bundle ret=new Bundle();
		if(this.id!=null){
			ret.putLong("com.galberio.selldroid.id", this.id);
		}
		ret.putString("com.galberio.selldroid.doctype",this.doctype);
		ret.putLong("com.galberio.selldroid.cash", this.cash.movePointRight(2).longValue());
		ret.putLong("com.galberio.selldroid.vindicationdocument", this.vindication_document);
		ret.putLong("com.galberio.selldroid.customer", this.mCustomer.getInnerId());
		ret.putInt("com.galberio.selldroid.sent", this.sent);
		ret.putBoolean("com.galberio.selldroid.changed", this.changed);
		ret.putString("com.galberio.selldroid.vindication_id", this.vindication_id);
		ret.putString("com.galberio.selldroid.customer_id", this.customer_id);
		ret.putString("com.galberio.selldroid.doc_num", this.doc_num);
		ret.putString("com.galberio.selldroid.cust_name", this.cust_name);
		if(this.paymentdate!=null){
			ret.putLong("com.galberio.selldroid.paymentdate", this.paymentdate.getTime());
		}
		ret.putLong("com.galberio.selldroid.print_count",this.print_count);
		ret.putLong("com.galberio.selldroid.docs_gen_count",this.docs_gen_count);
		ret.putString("com.galberio.selldroid.invoice_id",this.invoice_id);
		ret.putString("com.galberio.selldroid.invoice_no",this.invoice_no);
		return ret;
	}
	
	/**
	 * Builds the export object. The date is read back from the stored row rather than taken from
	 * the field, so the payment must already be saved and the value is in seconds. Cash is
	 * exported as a plain decimal string, e.g. "12.34".
	 */
	public JSONObject toJsonObject(Context c) throws JSONException{
		if(this.id==null)throw new IllegalStateException();
		JSONObject ret=new JSONObject();
		ret.put("x", id);
		ret.put("d", cash.toPlainString());
		ret.put("b", this.doctype);
		ret.put("f", this.mCustomer.getId());
		Cursor cur= c.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, new String[]{"payment_date"}, "_id=?", new String[]{Long.toString(id)}, null);
		cur.moveToFirst();
		ret.put("e", cur.getLong(0));
		cur.close();
		ret.put("k", this.invoice_id);
		ret.put("l", this.invoice_no);
		ret.put("c", this.vindication_document);
		ret.put("h", this.vindication_id);
		ret.put("g", this.customer_id);
		ret.put("i", this.doc_num);
		ret.put("j", this.mCustomer.getShortName());
		return ret;
	}

	public boolean changed(){
		return changed;
	}
	
	public Long getId(){
		return id;
	}

	public String getDocumentType(){
		return "KP";
	}

	/**
	 * Turns each JSON object into a payments row and hands the whole batch to the provider's
	 * bulkInsert. An empty array writes nothing.
	 */
	public static void bulkUpdate(JSONArray ja, Context c) throws JSONException {
		int length=ja.length();
		if(length==0) return;
		ContentValues[] vals = new ContentValues[length];
		for(int counter=0;counter<length;counter++){
			vals[counter]=jsonToContentValues(ja.getJSONObject(counter));
		}
		c.getContentResolver().bulkInsert(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, vals);
	}

	/**
	 * Uses its own one-letter key mapping, which differs from toJsonObject's (here "d" is doc_num
	 * and "f" is cash). Cash and date are copied unscaled, so they must already be in hundredths
	 * and seconds. A missing key throws JSONException.
	 */
	private static ContentValues jsonToContentValues(JSONObject o) throws JSONException {
		ContentValues ret= new ContentValues();
		ret.put("_id", o.getLong("x"));
		ret.put("payer_s", o.getString("a"));
		ret.put("vindication_id", o.getString("c"));
		ret.put("doc_num", o.getString("d"));
		ret.put("cash", o.getLong("f"));
		ret.put("payment_date", o.getLong("b"));
		ret.put("payer_name", o.getString("g"));
		ret.put("doc_type", o.getString("h"));
		ret.put("invoice_id", o.getString("k"));
		ret.put("invoice_no", o.getString("l"));
		return ret;
	}

	public long getPrintCount(){
		return this.print_count;
	}

	/**
	 * Each increment is persisted at once through save(). A nonzero count also makes canBeEdited()
	 * false for the document counter.
	 */
	public void incPrintCount(Context c){
		this.print_count++;
		this.save(c);
	}

	public long getDocsGenCount(){
		return this.docs_gen_count;
	}

	public void incDocsGenCount(Context c){
		this.docs_gen_count ++ ;
		this.save(c);
	}

	/**
	 * Parses the stored string, so a non-numeric invoice id throws NumberFormatException. Negative
	 * values mean no number has been assigned yet.
	 */
	public long getInvoiceId(){
		return Long.valueOf(this.invoice_id);

	}

	public String getInvoiceNo(){
		return this.invoice_no;

	}

	/**
	 * For an unassigned number, advances the KP or KW counter according to the doctype text and
	 * takes its new value. If both texts occur, KW's value wins. The invoice number becomes
	 * id/print-number/current year; getYear counts from 1900, so 1900 is added. For example, id 15
	 * with print number 3 gives "15/3/" followed by the four-digit year.
	 */
	public void setNewInvoiceId(Context c){
		try {
			long idd = getInvoiceId();
			if(idd < 0 ){
				if(doctype.contains("KP")){
					InvoiceManager.INSTANCE.incKP(c);
					idd = InvoiceManager.INSTANCE.getKP(c);
				}
				if(doctype.contains("KW")){
					InvoiceManager.INSTANCE.incKW(c);
					idd = InvoiceManager.INSTANCE.getKW(c);
				}
			}
			this.invoice_id = String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
			this.invoice_id = String.valueOf(idd);
			this.invoice_no = this.invoice_id + "/" + PreferencesManager.INSTANCE.getPrintNoK(c) + "/" +
					String.valueOf(new Date().getYear() + 1900);
			this.save(c);
		} catch (UserException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prefers the number reported for the customer by getKPidNow, and falls back to advancing the
	 * KP counter only if that is also negative. It then formats invoice_no the same way as
	 * setNewInvoiceId and saves.
	 */
	public void setKPId(Context c){
		try {
			long idd = getInvoiceId();
			if(idd < 0){
				// longValueExact throws ArithmeticException if the value does not fit a long.
				idd = this.getKPidNow(c).longValueExact();
			}
			if(idd < 0){
				InvoiceManager.INSTANCE.incKP(c);
				idd = InvoiceManager.INSTANCE.getKP(c);
			}
			this.invoice_id = String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
			this.invoice_id = String.valueOf(idd);
			this.invoice_no = this.invoice_id + "/" + PreferencesManager.INSTANCE.getPrintNoK(c) + "/" +
					String.valueOf(new Date().getYear() + 1900);
			this.save(c);
		} catch (UserException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Queries a path under the customer's URI built from its inner id and reads the first column
	 * of the first row. An empty result makes getLong fail.
	 */
	public BigDecimal getKPidNow(Context c){
		Cursor cur = c.getContentResolver().query(
				Uri.withAppendedPath(SellDroidContentProvider.CUSTOMERS.CONTENT_URI,
				Long.toString(getCustomer().getInnerId() )+"/vindication/num/pn"), null, null, null, null);
		cur.moveToFirst();
		BigDecimal KPipNow = new BigDecimal(cur.getLong(0));
		Log.e("devuser.debug",Long.toString(cur.getLong(0)));
		cur.close();
		return KPipNow;
	}
	
	/**
	 * Returns a copy, so callers cannot change the stored date through the result.
	 */
	public Date getPaymentDate(){
		return new Date(this.paymentdate.getTime());
	}

	public void setPaymentDate(Date nDate){
		// Throws if paymentdate is null.
		if(!paymentdate.equals(nDate)){
			paymentdate = nDate;
			changed=true;
		}
	}
	public String getDocNum(){
		return this.doc_num;
	}
		

}
