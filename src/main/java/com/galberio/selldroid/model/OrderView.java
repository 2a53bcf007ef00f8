/*
 * Loads a stored order header with its customer and positions into a read-only document object,
 * and copies it to and from an Android Bundle under string keys prefixed
 * "com.galberio.selldroid.". Orders arrive as JSON through bulkInsert, which clears the order's
 * old positions and then inserts its header and positions through the content provider.
 * initFromCursor builds the positions, sums their tax and net cost, and groups them by VAT rate in
 * the static cVat table to get the gross total. Printing, document generation and invoice
 * numbering change only two counters and the invoice fields, which save writes back to the
 * orders_headers row.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.Constants;
import com.galberio.selldroid.core.exception.UserException;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.core.managers.UserManager;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderView implements Document {
	private long id;
	private Customer mCustomer;
	private String doctype;
	private String description;
	private Date deliverydate;
	private int doctermin;
	private BigDecimal cash;
	private Date orderdate;
	private PositionView[] views;
	/**
	 * The three totals start at zero because initFromCursor adds each position's amounts onto
	 * them.
	 */
	private BigDecimal priceWithoutTax = BigDecimal.ZERO;
	private BigDecimal priceWithTax = BigDecimal.ZERO;
	private BigDecimal tax = BigDecimal.ZERO;
	private String vanid;
	private String doctorid;
	private int sent;
	private String paymenttype;
	private long print_count;
	private long docs_gen_count;
	private String invoice_id;
	private String invoice_no;

	public OrderView(Cursor cur, Context c) {
		initFromCursor(cur, c);
	}

	/**
	 * The Bundle layout mirrors toBundle: positions sit under the index keys 0 to length-1, and
	 * money travels as long hundredths, so 1234 becomes 12.34.
	 */
	public OrderView(Bundle b, Context c) {
		views = new PositionView[b.getInt("com.galberio.selldroid.length")];
		for(int i=0; i<views.length; i++)
			views[i] = new PositionView(b.getBundle("com.galberio.selldroid." + Integer.toString(i)), c);
		priceWithoutTax = new BigDecimal(b.getLong("com.galberio.selldroid.price_without_tax")).movePointLeft(2);
		priceWithTax = new BigDecimal(b.getLong("com.galberio.selldroid.price_with_tax")).movePointLeft(2);
		tax = new BigDecimal(b.getLong("com.galberio.selldroid.tax")).movePointLeft(2);
		// The customer key is present only when toBundle had a customer; otherwise mCustomer stays
		// null and hasCustomer returns false.
		if(b.containsKey("com.galberio.selldroid.customer"))
			mCustomer = new Customer(b.getLong("com.galberio.selldroid.customer"), c);
		sent = b.getInt("com.galberio.selldroid.sent");
		doctype = b.getString("com.galberio.selldroid.doctype");
		deliverydate = new Date(b.getLong("com.galberio.selldroid.deliverydate")*1000L);
		id = b.getLong("com.galberio.selldroid.id");
		orderdate = new Date(b.getLong("com.galberio.selldroid.order_date"));
		doctermin = b.getInt("com.galberio.selldroid.doctermin");
		description = b.getString("com.galberio.selldroid.description");
		paymenttype = b.getString("com.galberio.selldroid.payment_type");
		vanid = b.getString("com.galberio.selldroid.vanid");
		doctorid = b.getString("com.galberio.selldroid.doctorid");
		
		print_count = b.getLong("com.galberio.selldroid.print_count");
		docs_gen_count = b.getLong("com.galberio.selldroid.docs_gen_count");
		
		invoice_id = b.getString("com.galberio.selldroid.invoice_id");
		invoice_no = b.getString("com.galberio.selldroid.invoice_no");
		// Cash travels as a plain string rather than hundredths, so its scale survives the round
		// trip.
		cash = new BigDecimal(b.getString("com.galberio.selldroid.cash"));
	}
	
	public OrderView(Long id, Context c) {
		ContentResolver mResolver = c.getContentResolver();
		// The order id is appended to the headers URI, and initFromCursor reads the first row, so
		// a row with this id is expected to exist.
		Cursor cur = mResolver.query(Uri.withAppendedPath(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, Long.toString(id)), null, null, null, null);
		cur.moveToFirst();
		initFromCursor(cur, c);
		cur.close();
	}

	public Bundle toBundle() {
		Bundle ret = new Bundle();
		for(int i=0; i<views.length; i++)
			ret.putBundle("com.galberio.selldroid." + Integer.toString(i), views[i].toBundle());
		ret.putInt("com.galberio.selldroid.length", views.length);
		// movePointRight(2).longValue drops anything below a cent, so 12.345 is stored as 1234.
		ret.putLong("com.galberio.selldroid.price_without_tax", priceWithoutTax.movePointRight(2).longValue());
		ret.putLong("com.galberio.selldroid.price_with_tax", priceWithTax.movePointRight(2).longValue());
		ret.putLong("com.galberio.selldroid.tax", tax.movePointRight(2).longValue());
		if(mCustomer != null)
			ret.putLong("com.galberio.selldroid.customer", mCustomer.getInnerId());
		ret.putInt("com.galberio.selldroid.sent", sent);
		ret.putString("com.galberio.selldroid.doctype", doctype);
		ret.putString("com.galberio.selldroid.description", description);
		ret.putString("com.galberio.selldroid.invoice_id", invoice_id);
		ret.putString("com.galberio.selldroid.invoice_no", invoice_no);
		ret.putLong("com.galberio.selldroid.deliverydate", deliverydate.getTime());
		ret.putLong("com.galberio.selldroid.id", id);
		ret.putLong("com.galberio.selldroid.order_date", orderdate.getTime());
		ret.putInt("com.galberio.selldroid.doctermin", doctermin);
		ret.putString("com.galberio.selldroid.payment_type", paymenttype);
		ret.putString("com.galberio.selldroid.cash", cash.toPlainString());
		ret.putString("com.galberio.selldroid.vanid", vanid);
		ret.putString("com.galberio.selldroid.doctorid", doctorid);
		
		ret.putLong("com.galberio.selldroid.print_count", print_count);
		ret.putLong("com.galberio.selldroid.docs_gen_count", docs_gen_count);
		return ret;
	}
	
	public void initFromCursor(Cursor cur, Context c) {
		id = cur.getLong(cur.getColumnIndex("_id"));
		String sid = cur.getString(cur.getColumnIndex("id_customer"));
		// The customer is looked up twice, first by _id from id_customer and then by id from
		// customer_id; when the second query finds a row, its customer replaces the first one.
		Cursor custCur = c.getContentResolver().query(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null, "_id = ?", new String[]{sid}, null);
		if(custCur.getCount() > 0) {
			custCur.moveToFirst();
			mCustomer = new Customer(custCur);
		}
		custCur.close();
		String cid = cur.getString(cur.getColumnIndex("customer_id"));
		Cursor ccur = c.getContentResolver().query(SellDroidContentProvider.CUSTOMERS.CONTENT_URI, null, "id=?",  new String[]{cid}, null);
		if(ccur.getCount() > 0) {
			ccur.moveToFirst();
			mCustomer = new Customer(ccur);
		}
		ccur.close();
		
		doctype = cur.getString(cur.getColumnIndex("doc_type"));
		description = cur.getString(cur.getColumnIndex("description"));
		deliverydate = new Date(cur.getLong(cur.getColumnIndex("delivery_date")));
		// order_date is stored in seconds and turned into milliseconds here, while delivery_date
		// is used as stored.
		orderdate = new Date(cur.getLong(cur.getColumnIndex("order_date"))*1000L);
		doctermin = cur.getInt(cur.getColumnIndex("doc_termin"));
		sent = cur.getInt(cur.getColumnIndex("sent"));	
		paymenttype = cur.getString(cur.getColumnIndex("payment_type"));
		
		print_count = cur.getLong(cur.getColumnIndex("print_count"));
		docs_gen_count = cur.getLong(cur.getColumnIndex("docs_gen_count"));
		invoice_id = cur.getString(cur.getColumnIndex("invoice_id"));
		invoice_no = cur.getString(cur.getColumnIndex("invoice_no"));
		
		vanid = cur.getString(cur.getColumnIndex("van_id"));
		doctorid = cur.getString(cur.getColumnIndex("doctor_id"));
		
		// The cash column holds hundredths, so a stored 1050 becomes 10.50.
		cash = new BigDecimal(cur.getLong(cur.getColumnIndex("cash"))).movePointLeft(2);
		
		ContentResolver mResolver = c.getContentResolver();
		Cursor pCur = mResolver.query(Uri.withAppendedPath(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, Long.toString(id)), null, null, null, null);	
		pCur.moveToFirst();
		int size = pCur.getCount();
		views = new PositionView[size];
		// The array is filled from its end, so the first cursor row lands at the last index and
		// views holds the rows in reverse order. An empty cursor gives an empty array and leaves
		// all totals at zero.
		while(pCur.isAfterLast() == false) {
			views[--size] = new PositionView(pCur, c);
			pCur.moveToNext();
		}	
		pCur.close();
		for(PositionView v : views) {
			tax = tax.add(v.getTax());
			priceWithoutTax = priceWithoutTax.add(v.getCostWithoutTax());
		}
		// This gross total is provisional; the per-rate sum below replaces it.
		priceWithTax = tax.add(priceWithoutTax);
		
		BigDecimal ret = BigDecimal.ZERO;
		// vat is a static field replaced on every call, so it holds the rate groups of the most
		// recently loaded order only.
		vat = new cVat();
		
		for(PositionView v : views)
		  vat.add(v.getCostWithoutTax(), v.getStVat(), v.getTax(), v.getCostWithTax(), v.getPriceRealB().multiply(v.getQuantity()));
		
		// The final gross total is the sum of per-rate gross values, each rounded at group level,
		// so it can differ by rounding from tax plus net summed per position.
		for(int i=0;i<vat.sam_vat.size();i++)
			ret = ret.add(vat.wartosc_z_vat.get(i));
		priceWithTax = ret;
	}

	@Override
	public boolean canBeEdited() {
		return false;
	}
	
	public String getDescription() {
		return description;
	}

	@Override
	public Customer getCustomer() {
		return mCustomer;
	}

	public BigDecimal getPriceWithoutTax() {
		return priceWithoutTax;
	}

	public BigDecimal getPriceWithTax() {
		return priceWithTax;
	}

	public BigDecimal getTax() {
		return tax;
	}
	
	public BigDecimal getCash() {
		return cash;
	}

	public Date getDeliveryDate() {
		return deliverydate;
	}
	
	public Date getPaymentDate() {
		// doctermin is a count of days turned into milliseconds: 14 adds 1,209,600,000 ms to the
		// order date. The long constant keeps the product from overflowing int.
		return new Date(orderdate.getTime() + doctermin * 86400000L);
	}
	
	public Date getOrderDate() {
		return new Date(orderdate.getTime());
	}

	@Override
	public String getDocumentType() {
		return doctype;
	}

	public PositionView[] getPostionViews() {
		// clone copies the array only; the PositionView objects in it are shared with this order.
		return views.clone();
	}

	public boolean hasCustomer() {
		return mCustomer != null;
	}

	@Override
	public boolean isSent() {
		// The sent column carries codes: 3 means isSent, 2 means isPreSent and 1 means
		// cantBeEdited.
		return sent==3;
	}
	
	public boolean isPreSent() {
		return sent==2;
	}

	public String getVanId() {
		return vanid;
	}
	
	public String getDoctorId() {
		return doctorid;
	}
	
	public boolean cantBeEdited() {
		return sent==1;
	}

	@Override
	public void markAsPreSent(Context c) {
		// An order view cannot change its sent state, so both marking calls throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public void markAsSent(Context c) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Maps one JSON order to one header row plus its position rows; each getString or getLong
	 * throws JSONException for a missing key, while d1 and d2 are optional and default to "" and
	 * "0".
	 */
	public static void bulkInsert(JSONObject o, Context c) throws JSONException {
		ContentValues[] avalues = new ContentValues[1];
		ContentValues values = new ContentValues();
		values.put("_id", o.getLong("x"));
		values.put("delivery_date", o.getLong("a"));
		values.put("description", o.getString("d"));
		values.put("doc_termin", o.getLong("c"));
		values.put("doc_type", o.getString("b"));
		values.put("order_date", o.getLong("i"));
		values.put("short_name", o.getString("h"));
		values.put("customer_id", o.getString("f"));
		values.put("id_customer", o.getString("f2"));
		values.put("payment_type", o.getString("j"));
		values.put("payer_id", o.getString("g"));
		values.put("id_payer", o.getString("g2"));
		values.put("van_id", o.getString("v"));
		values.put("id_van", o.getString("v2"));
		if(o.has("d1"))
            values.put("doctor_id", o.getString("d1")); 
		else
			values.put("doctor_id", ""); 
		
	    if(o.has("d2"))
		  values.put("id_doctor", o.getString("d2")); 
		else
		  values.put("id_doctor", "0");
	    
		values.put("invoice_id", o.getLong("k"));
		values.put("invoice_no", o.getString("l"));
		values.put("cash", o.getLong("m"));
		
		avalues[0] = values;
		ContentValues[] avalues2 = PositionView.jsonToContentValues(o.getJSONArray("pos")); 
		
		ContentResolver cr = c.getContentResolver();
		// Positions with this order_id are deleted first, so a re-imported order does not keep its
		// old positions next to the new ones; the header is inserted before its positions.
		cr.delete(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, "order_id="+Long.toString(o.getLong("x")), null);
		cr.bulkInsert(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, avalues);
		cr.bulkInsert(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, avalues2);
	}
 
	/**
	 * Only these four columns are in the update, so save never changes any other column of the
	 * header row.
	 */
	private ContentValues getMyContentValues() {
		  ContentValues ret = new ContentValues();
		  ret.put("print_count", print_count);
		  ret.put("docs_gen_count", docs_gen_count);
		  ret.put("invoice_id", invoice_id);
		  ret.put("invoice_no", invoice_no);
		  return ret;  
	}
	
	private void save(Context c) {
			SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
			SQLiteDatabase db = myHelper.getReadableDatabase();
			// The two counters and the invoice id and number are written back to the row with this _id.
			db.update("orders_headers", getMyContentValues(), "_id=?", new String[] { String.valueOf(getId()) });
			db.close();
		
	}

	public long getId() {
		return id;
	}
	
	public String getPaymentType() {
		return paymenttype;
	}

	public long getPrintCount() {
		return print_count;
	}
	/**
	 * The counter is raised in memory first, so save writes the new value.
	 */
	public void incPrintCount(Context c) {
		print_count++;	
		save(c);
		
	}
	public long getDocsGenCount() {
		return docs_gen_count;
	}
	public void incDocsGenCount(Context c) {
		docs_gen_count++;
		save(c);
	}
	public long getInvoiceId() {
		// Long.valueOf throws NumberFormatException when invoice_id is null or not numeric.
		return Long.valueOf(invoice_id);
	}
	public String getInvoiceNo() {		
		return invoice_no;
	}
	public void setNewInvoiceId(Context c) {
		{
			// idd stays -1 when doctype contains none of FA, WZ, DD or PA; when it contains
			// several, each matching counter is raised and the last match wins, in the order FA,
			// WZ, DD, PA.
			long idd = -1;
			try {
				// A UserException thrown anywhere in this block skips every later step, including
				// save, and is only printed, so invoice_id may still hold the device user id in
				// memory.
				invoice_id = String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
				if(doctype.contains("FA")) {					
				    InvoiceManager.INSTANCE.incFK(c);
				    idd = InvoiceManager.INSTANCE.getFK(c);
				}
				if(doctype.contains("WZ")) {
					InvoiceManager.INSTANCE.incWZ(c);
					idd = InvoiceManager.INSTANCE.getWZ(c);
				}
				if(doctype.contains("DD")) {
					InvoiceManager.INSTANCE.incDD(c);
					idd = InvoiceManager.INSTANCE.getDD(c);
				}
				if(doctype.contains("PA")) {
					InvoiceManager.INSTANCE.incPA(c);
					idd = InvoiceManager.INSTANCE.getPA(c);
				}
					invoice_id = String.valueOf(idd);
					// invoice_no is the new number, the print number and the year joined by
					// slashes, so 57 with print number 3 gives "57/3/" followed by the year;
					// getYear counts from 1900, hence the added 1900.
					invoice_no = invoice_id+"/"+PreferencesManager.INSTANCE.getPrintNo(c)+"/"+String.valueOf(new java.util.Date().getYear()+1900);
					save(c);
			} catch (UserException e) {
				e.printStackTrace();
			}
		}
		
	}
	static private cVat vat;

	/**
	 * Groups positions by VAT rate in six parallel lists, where one index refers to the same rate
	 * in every list.
	 */
	private static class cVat {
		  // tworze tabele vat 
 		  public List<BigDecimal> sam_vat = new ArrayList<BigDecimal>();          // tutaj przechowuje samo vat np 22%
  		  public List<BigDecimal> wartosc_vat = new ArrayList<BigDecimal>();      // tutaj przechowuje wartosc vat
  		  public List<BigDecimal> wartosc_z_vat = new ArrayList<BigDecimal>();    // tutaj przechowuje wartosc z vat
  		  public List<BigDecimal> wartosc_od_br = new ArrayList<BigDecimal>();    // tutaj przechowuje wartosc od briutto
  		  public List<BigDecimal> wartosc_bez_vat = new ArrayList<BigDecimal>();  // tutaj przechowuje wartosc bez vat
          public List<BigDecimal> wartosc_vatb = new ArrayList<BigDecimal>();     // tutaj przechowuje vat z wartosci brutto
		  
      public cVat() {
	  }
      /**
       * initFromCursor passes each position's net cost, rate, tax, gross cost, and real price
       * times quantity as zvatb.
       */
      public void add(BigDecimal bezvat, BigDecimal svat, BigDecimal wvat, BigDecimal zvat, BigDecimal zvatb) {
         // contains and indexOf use BigDecimal.equals, which compares scale, so rates 23 and 23.00
         // form separate groups.
         if(sam_vat.contains(svat)) {
        	// jezeli sam vat juz jest w tabelce to trzeba dsumowac 
        	int pos = sam_vat.indexOf(svat);
        	// A negative rate counts as no VAT: tax stays zero and the gross value equals the net
        	// value.
        	if (svat.compareTo(BigDecimal.ZERO)==-1) {
        		wartosc_bez_vat.set(pos, wartosc_bez_vat.get(pos).add(bezvat));
        		wartosc_vat.set(pos, BigDecimal.ZERO);
        		wartosc_z_vat.set(pos,wartosc_bez_vat.get(pos));
        		wartosc_od_br.set(pos, wartosc_od_br.get(pos).add(zvatb));
        		wartosc_vatb.set(pos, BigDecimal.ZERO);
        	}   
        	else {
        		wartosc_bez_vat.set(pos, wartosc_bez_vat.get(pos).add(bezvat));
        		// The group's tax is recomputed from its accumulated net value, not summed per
        		// position: net 100.00 at rate 23 gives 23.0000, rounded to 23.00, and a gross
        		// value of 123.00.
        		wartosc_vat.set(pos, wartosc_bez_vat.get(pos).multiply(sam_vat.get(pos).movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
        		wartosc_z_vat.set(pos,wartosc_bez_vat.get(pos).add(wartosc_vat.get(pos)));
        		wartosc_od_br.set(pos, wartosc_od_br.get(pos).add(zvatb));
        		// VAT is taken out of the accumulated gross base as base × rate ÷
        		// (Constants.BD_100 + rate); divide with only a rounding mode keeps the base's
        		// scale, and the result is then set to two places.
        		BigDecimal grossVat = wartosc_od_br.get(pos).multiply(svat);
        		grossVat = grossVat.divide(Constants.BD_100.add(svat), BigDecimal.ROUND_HALF_UP);
        		grossVat = grossVat.setScale(2, BigDecimal.ROUND_HALF_UP);
        		wartosc_vatb.set(pos, grossVat);
        	}
         }
         else {
            // add vat and values to array list 
         	if (svat.compareTo(BigDecimal.ZERO)==-1) {
         		// A new group appends one entry to every list so that all six lists keep the same
         		// length and index order.
         		sam_vat.add(svat);
         		wartosc_bez_vat.add(bezvat);
         		wartosc_od_br.add(zvatb);
         		wartosc_vat.add(BigDecimal.ZERO);
         		wartosc_vatb.add(BigDecimal.ZERO);
         		wartosc_z_vat.add(bezvat);
         	} else {
         		sam_vat.add(svat);
         		wartosc_bez_vat.add(bezvat);
         		// The same rounding as for an existing group: net 100.00 at rate 23 stores tax
         		// 23.00 and gross 123.00.
         		wartosc_vat.add(bezvat.multiply(svat.movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
         		wartosc_z_vat.add(bezvat.add(bezvat.multiply(svat.movePointLeft(2)).setScale(2,BigDecimal.ROUND_HALF_UP)));
         		wartosc_od_br.add(zvatb);
         		BigDecimal grossVat = zvatb.multiply(svat);
        		grossVat = grossVat.divide(Constants.BD_100.add(svat), BigDecimal.ROUND_HALF_UP);
        		grossVat = grossVat.setScale(2, BigDecimal.ROUND_HALF_UP);        		
         		wartosc_vatb.add(grossVat);
         	}
         } 	  
   	   }
      
	}

}
