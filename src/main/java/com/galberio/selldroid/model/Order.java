/*
 * Models a sales document: a header of customer, payer, type, dates, payment, discount, cash and
 * status fields, plus a set of positions with at most one per product. An order is built in one of
 * four ways: from a content-provider cursor, from a Bundle written by toBundle, from a customer
 * with default values, or by database id. Setters raise the shared changed flag only when a value
 * really differs. save inserts the header and positions or rewrites them, and clears that flag.
 * The totals methods sum per-position amounts, and getPriceWithTax groups positions by VAT rate
 * first. The markAs methods then move the saved order through the sent status codes, and
 * markAsToSent also gives it a new number.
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
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.exception.BadCashException;
import com.galberio.selldroid.core.exception.BadDiscountException;
import com.galberio.selldroid.core.exception.UserException;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.core.managers.InvoiceManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.core.managers.UserManager;
import com.galberio.selldroid.helpers.StringHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Document {

	/**
	 * Positions keyed by product inner id, so adding a product already present replaces its
	 * position. The cursor path uses a LinkedHashMap in name order; the other constructors use a
	 * HashMap with no defined order, which is the order toBundle, getOrderPositions and toJSON
	 * then walk.
	 */
	private Map<Long, OrderPosition> mOrderPositions;
	private Customer mCustomer;
	private Customer mPayer;
	/**
	 * Database key of the header row. It stays null until the first save, which is how save,
	 * isSaved and getId tell a new order from a stored one; markAsToSent later replaces it.
	 */
	private Long id;
	private String timestamp;
	private String doctype;
	private int doctermin;
	private String description;
	private Date deliverydate;
	private String paymenttype;
	private String payerid;
	private Long idpayer;
	private String vanid;
	private Long idvan;
	private String doctorid;
	private Long iddoctor;
	private String invoice_id;
	private String invoice_no;
	/**
	 * Status code read by the is/can methods: 0 editable, 1 no longer editable, 2 pre-sent, 3
	 * sent. The markAs methods and cancelPreSent write only this column to the database.
	 */
	private int sent;
	/**
	 * Dirty flag. Setters raise it only on a real change, and saveNew and update clear it.
	 */
	private boolean changed = false;
	private BigDecimal defaultDiscount;
	private BigDecimal cash;
	/**
	 * Static, so one cVat is shared by every Order. Each getPriceWithTax call replaces it, so it
	 * holds the breakdown of the most recent call from any order.
	 */
	private static cVat vat;
	private Date orderdate;
	/**
	 * Assigned only by setCash; keeps the total that the last cash check was made against.
	 */
	private BigDecimal total;
	private long print_count;
	private long docs_gen_count;
	private int docmag;

    private Long promo_id;

	/**
	 * The cursor must already sit on a header row; initFromCursor also loads this order's
	 * positions through a second query.
	 */
	public Order(Cursor cur, Context context) {
		super();
		initFromCursor(cur,context);
	}

	/**
	 * Restores an order from the keys written by toBundle. The default discount and cash strings
	 * must be present, because new BigDecimal fails on null.
	 */
	public Order(Bundle saved,Context c) {
		super();
		mOrderPositions = new HashMap<Long, OrderPosition>();
		mCustomer = new Customer(saved.getLong("com.galberio.selldroid.customer"),c);
		mPayer=new Customer(saved.getLong("com.galberio.selldroid.idpayer"),c);
		long[] ids = saved.getLongArray("com.galberio.selldroid.ids");
		for (long l:ids) {
			// Each restored position goes through setOrderPosition, which marks the order changed;
			// the saved flag read further down then overwrites that, so it must stay after this
			// loop.
			setOrderPosition(new OrderPosition(saved.getBundle(Long.toString(l)),c));
		}
		if (saved.containsKey("com.galberio.selldroid.id")) {
			id = saved.getLong("com.galberio.selldroid.id");
		}
		timestamp = saved.getString("com.galberio.selldroid.timestamp");
		doctype = saved.getString("com.galberio.selldroid.doctype");
		doctermin = saved.getInt("com.galberio.selldroid.doctermin");
		description = saved.getString("com.galberio.selldroid.description");
		// Bundle dates hold milliseconds from getTime, unlike the database columns in seconds, so
		// no scaling is applied here.
		deliverydate = new Date(saved.getLong("com.galberio.selldroid.deliverydate"));
		paymenttype = saved.getString("com.galberio.selldroid.paymenttype");
		payerid = saved.getString("com.galberio.selldroid.payerid");
		// The same key also built mPayer above, so payer customer and idpayer stay consistent.
		idpayer = saved.getLong("com.galberio.selldroid.idpayer");
		vanid = saved.getString("com.galberio.selldroid.vanid");
		idvan = saved.getLong("com.galberio.selldroid.idvan");

		doctorid = saved.getString("com.galberio.selldroid.doctorid");
		iddoctor = saved.getLong("com.galberio.selldroid.iddoctor");
		invoice_id = saved.getString("com.galberio.selldroid.invoice_id");
		invoice_no = saved.getString("com.galberio.selldroid.invoice_no");		
		sent = saved.getInt("com.galberio.selldroid.sent");
		changed = saved.getBoolean("com.galberio.selldroid.changed");
		defaultDiscount = new BigDecimal(saved.getString("com.galberio.selldroid.defaultdiscount"));
		cash = new BigDecimal(saved.getString("com.galberio.selldroid.cash")); 
		orderdate = new Date(saved.getLong("com.galberio.selldroid.order_date"));
		print_count = saved.getLong("com.galberio.selldroid.print_count");
		docs_gen_count = saved.getLong("com.galberio.selldroid.docs_gen_count");
		docmag = saved.getInt("com.galberio.selldroid.docmag");
		promo_id = saved.getLong("com.galberio.selldroid.promo_id");
		}

	public Order(Customer mCustomer,Context context) {
		super();
		mOrderPositions = new HashMap<Long, OrderPosition>();
		this.mCustomer = mCustomer;
		// The payer starts as the customer's default payer, matching idpayer set below.
		this.mPayer=new Customer(mCustomer.getDefaultIdPayer(),context);
		doctype = mCustomer.getDefaultDocType();
		// Missing customer defaults fall back to document type "FA" and payment type "G"; a
		// default of "B" is stored as "Z" instead.
		if (doctype==null) doctype="FA";
		doctermin = mCustomer.getDefaultDocTermin();
		// The delay in days is turned into milliseconds; the 1000L keeps the product long, since
		// 30 days is 2,592,000,000 ms, beyond the int range.
		deliverydate = new Date(new Date().getTime()+mCustomer.getDeliveryDelay()*1000L*60*60*24);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
		timestamp = sdf.format(new Date());
		paymenttype = mCustomer.getDefaultPayType();
		if (paymenttype==null) paymenttype="G";
		if ("B".equals(paymenttype)) paymenttype="Z";
		description = "";
		payerid=mCustomer.getDefaultPayerId();
		idpayer=mCustomer.getDefaultIdPayer();
		idvan=(long) 0;
		vanid="";
		iddoctor=(long) 0;
		doctorid="";
		// Placeholder invoice values until setInvoiceNo or setNewInvoiceId run; getInvoiceId reads
		// "-1" as -1.
		invoice_id="-1";
		invoice_no="-1/-1/-1";
		sent=0;
		defaultDiscount = mCustomer.getDiscount();
		cash=BigDecimal.ZERO;
		orderdate = new Date();
		print_count=0;
		docs_gen_count=0;
		// docmag is 0 unless the getSetMag preference is on, in which case the getDefMag
		// preference supplies it.
		if(!PreferencesManager.INSTANCE.getSetMag(context)) 
				docmag=0;
		else {
			docmag=PreferencesManager.INSTANCE.getDefMag(context);
		}
		// id stays null here, so a customer-built order counts as unsaved until save inserts it.
		promo_id=(long) 0;
	}
		
	public Order(Long id,Context c) {
		ContentResolver mResolver = c.getContentResolver();
		// Loads the single header row by appending the id to the headers URI; the cursor is closed
		// once initFromCursor has read it.
		Cursor cur = mResolver.query(Uri.withAppendedPath(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, Long.toString(id)), null, null, null, null);
			cur.moveToFirst();
			initFromCursor(cur,c);
            cur.close();
	}

	private void initFromCursor(Cursor cur, Context c) {
		id = cur.getLong(cur.getColumnIndex("_id"));
		mCustomer = new Customer(cur.getLong(cur.getColumnIndex("id_customer")),c);
		mPayer = new Customer(cur.getLong(cur.getColumnIndex("id_payer")),c);
		timestamp = cur.getString(cur.getColumnIndex("timestamp"));
		doctermin = cur.getInt(cur.getColumnIndex("doc_termin"));
		doctype = cur.getString(cur.getColumnIndex("doc_type"));
		// Dates are stored as Unix seconds and converted back to milliseconds.
		deliverydate = new Date(cur.getLong(cur.getColumnIndex("delivery_date"))*1000);
		description = cur.getString(cur.getColumnIndex("description"));
		paymenttype = cur.getString(cur.getColumnIndex("payment_type"));
		payerid  = cur.getString(cur.getColumnIndex("payer_id"));
		idpayer = cur.getLong(cur.getColumnIndex("id_payer"));
		vanid  = cur.getString(cur.getColumnIndex("van_id"));
		idvan  = cur.getLong(cur.getColumnIndex("id_van"));
		doctorid = cur.getString(cur.getColumnIndex("doctor_id"));
		iddoctor = cur.getLong(cur.getColumnIndex("id_doctor"));
		invoice_id = cur.getString(cur.getColumnIndex("invoice_id"));
		invoice_no = cur.getString(cur.getColumnIndex("invoice_no"));
		sent = cur.getInt(cur.getColumnIndex("sent"));
		orderdate = new Date(cur.getLong(cur.getColumnIndex("order_date"))*1000);
		// Money columns hold hundredths as integers: a stored 1250 becomes 12.50.
		defaultDiscount = new BigDecimal(cur.getLong(cur.getColumnIndex("default_discount"))).movePointLeft(2);
		cash = new BigDecimal(cur.getLong(cur.getColumnIndex("cash"))).movePointLeft(2);
		print_count = cur.getLong(cur.getColumnIndex("print_count"));
		docs_gen_count = cur.getLong(cur.getColumnIndex("docs_gen_count"));
		docmag = cur.getInt(cur.getColumnIndex("magasine_id"));
		promo_id = cur.getLong(cur.getColumnIndex("promo_id"));
		mOrderPositions = new LinkedHashMap<Long, OrderPosition>();
		ContentResolver mResolver = c.getContentResolver();
		// Positions come back sorted by name, and the LinkedHashMap above keeps that order for
		// later iteration.
		Cursor pCur = mResolver.query(Uri.withAppendedPath(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, Long.toString(id)), null, null, null, "name ASC");
        pCur.moveToFirst();
		while (pCur.isAfterLast()==false) {				
			OrderPosition mPos = new OrderPosition(pCur,c,doctype,mCustomer);
			// Rows are keyed by product inner id, so if two rows carry the same product the later
			// one replaces the earlier.
			mOrderPositions.put(mPos.getProduct().getInnerId(), mPos);
			pCur.moveToNext();
		}
        pCur.close();
	}
	
	public OrderPosition getOrderPosition(Long id) {
		return mOrderPositions.get(id);
	}
		
	/**
	 * Marks the order changed when the product is new or the incoming position reports its own
	 * edits. It then clears the position's flag, so a later re-add counts only edits made after
	 * this call.
	 */
	public void setOrderPosition(OrderPosition p) {
		if (p==null) throw new NullPointerException();
		Long innerId = p.getProduct().getInnerId();
		if (mOrderPositions.containsKey(innerId)) {
			if (p.changed()) changed = true;
		} else {
			changed = true;
		}
		mOrderPositions.put(innerId,p);
        p.setChanged(false);
	}	
	
	public void setOrderPositionAndLog(OrderPosition p,Context c) {
		if (p==null) throw new NullPointerException();
		Long innerId = p.getProduct().getInnerId();
		if (mOrderPositions.containsKey(innerId)) {
			if (p.changed()) changed = true;
		} else {
			changed = true;
		}
		mOrderPositions.put(innerId,p);
		// Logs the order id and product id; for an unsaved order the null id is formatted as
		// "null".
		Logger.info("mp", String.format("%d;%s",this.id,p.getProduct().getId()),c);
        p.setChanged(false);
	}
	
	public Set<Long> getIds() {
		// Returns the map's live key view, not a copy, so removing from it removes positions
		// without touching changed.
		return mOrderPositions.keySet();
	}
	
	public void clearOrderPosition(long id) {
		// The flag is raised only when a position was actually removed; an absent id leaves it as
		// it was.
		if (mOrderPositions.remove(Long.valueOf(id))!=null) {
			changed = true;
		}
	}

	@Override
	public Customer getCustomer() {
		return mCustomer;
	}
	
	public Customer getPayer() {
		return mPayer;
	}

	/**
	 * Writes the keys the Bundle constructor reads back. Each position's own bundle goes under its
	 * inner id as a string, and the ids array lists those keys for the reader to walk.
	 */
	public Bundle toBundle(Context c) {
		Bundle ret = new Bundle();
		int counter = 0;
		long[] ids = new long[mOrderPositions.size()];
		for (OrderPosition p:mOrderPositions.values()) {
			ids[counter++] = p.getProduct().getInnerId();
			ret.putBundle(Long.toString(p.getProduct().getInnerId()), p.toBundle());
		}
		ret.putLongArray("com.galberio.selldroid.ids", ids);
		ret.putLong("com.galberio.selldroid.customer", mCustomer.getInnerId());
		// The id key is left out for an unsaved order, so the reader's containsKey check keeps it
		// unsaved after restore.
		if (id!=null) {
			ret.putLong("com.galberio.selldroid.id", id);
		}
		ret.putString("com.galberio.selldroid.timestamp",timestamp);
		ret.putString("com.galberio.selldroid.doctype", doctype);
		ret.putInt("com.galberio.selldroid.doctermin", doctermin);
		ret.putString("com.galberio.selldroid.description",description);
		ret.putLong("com.galberio.selldroid.deliverydate", deliverydate.getTime());
		ret.putString("com.galberio.selldroid.paymenttype", paymenttype);
		ret.putString("com.galberio.selldroid.payerid", payerid);
		ret.putLong("com.galberio.selldroid.idpayer",idpayer);
		ret.putString("com.galberio.selldroid.vanid", vanid);
		ret.putLong("com.galberio.selldroid.idvan",idvan);

		ret.putString("com.galberio.selldroid.doctorid", doctorid);
		ret.putLong("com.galberio.selldroid.iddoctor",iddoctor);
		ret.putString("com.galberio.selldroid.invoice_id",invoice_id);
		ret.putString("com.galberio.selldroid.invoice_no",invoice_no);
		ret.putInt("com.galberio.selldroid.sent", sent);
		ret.putBoolean("com.galberio.selldroid.changed",changed);
		// Plain strings let new BigDecimal rebuild both values exactly, scale included.
		ret.putString("com.galberio.selldroid.defaultdiscount", defaultDiscount.toPlainString());
		ret.putString("com.galberio.selldroid.cash", cash.toPlainString());
		ret.putLong("com.galberio.selldroid.order_date", orderdate.getTime());
		ret.putLong("com.galberio.selldroid.print_count", print_count);
		ret.putLong("com.galberio.selldroid.docs_gen_count", docs_gen_count);
		ret.putInt("com.galberio.selldroid.docmag", docmag);	
		ret.putLong("com.galberio.selldroid.promo_id", promo_id);
        return ret;
	}

	public Set<Long> getProductsIds() {
		return mOrderPositions.keySet();
	}

	public boolean isEmpty() {
		return mOrderPositions.isEmpty();
	}

	/**
	 * Sums each position's getCostWithoutTax; with no positions the result is zero.
	 */
	public BigDecimal getPriceWithoutTax() {
		BigDecimal ret = BigDecimal.ZERO;
		for (Long id:mOrderPositions.keySet()) {
			ret=ret.add(mOrderPositions.get(id).getCostWithoutTax());
		}
		return ret;
	}

	/**
	 * Per position: cost without tax minus both quantities times the product buy price, each
	 * product rounded half-up to cents. Example: cost 100.00, quantity 3 and promo quantity 1 at
	 * buy price 20.505 give 100.00 - 61.52 - 20.51 = 17.97.
	 */
	public BigDecimal getMarkup() {
		BigDecimal ret = BigDecimal.ZERO;
		for (Long id:mOrderPositions.keySet()) {
			ret=ret.add(mOrderPositions.get(id).getCostWithoutTax());
			ret= ret.subtract(mOrderPositions.get(id).getQuantity().multiply(mOrderPositions.get(id).getProduct().getBuyPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
			ret= ret.subtract(mOrderPositions.get(id).getQuantityP().multiply(mOrderPositions.get(id).getProduct().getBuyPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		return ret;
	}

	/**
	 * Same calculation as getMarkup, with the position's minimum sell price in place of the buy
	 * price.
	 */
	public BigDecimal getMarkupS() {
		BigDecimal ret = BigDecimal.ZERO;
		for (Long id:mOrderPositions.keySet()) {
			ret=ret.add(mOrderPositions.get(id).getCostWithoutTax());
			ret= ret.subtract(mOrderPositions.get(id).getQuantity().multiply(mOrderPositions.get(id).getMinSellPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
			ret= ret.subtract(mOrderPositions.get(id).getQuantityP().multiply(mOrderPositions.get(id).getMinSellPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));

		}
		return ret;
	}

	/**
	 * Like getMarkup, but each position's cost is first multiplied by Constants.BD_100 and divided
	 * by Constants.BD_100 plus the position's VAT. divide keeps the dividend's scale, and the
	 * result is then set to cents.
	 */
	public BigDecimal getMarkupN() {
		BigDecimal ret = BigDecimal.ZERO;
		for (Long id:mOrderPositions.keySet()) {
			BigDecimal netCost=mOrderPositions.get(id).getCostWithoutTax().multiply(Constants.BD_100);
			netCost=netCost.divide(Constants.BD_100.add(mOrderPositions.get(id).getVat()), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
			ret = ret.add(netCost);
			ret= ret.subtract(mOrderPositions.get(id).getQuantity().multiply(mOrderPositions.get(id).getProduct().getBuyPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
			ret= ret.subtract(mOrderPositions.get(id).getQuantityP().multiply(mOrderPositions.get(id).getProduct().getBuyPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		return ret;
	}

	/**
	 * Combines the netted cost of getMarkupN with the minimum sell price of getMarkupS.
	 */
	public BigDecimal getMarkupSN() {
		BigDecimal ret = BigDecimal.ZERO;
		for (Long id:mOrderPositions.keySet()) {
			BigDecimal netCost=mOrderPositions.get(id).getCostWithoutTax().multiply(Constants.BD_100);
			netCost=netCost.divide(Constants.BD_100.add(mOrderPositions.get(id).getVat()), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
			ret = ret.add(netCost);
			ret= ret.subtract(mOrderPositions.get(id).getQuantity().multiply(mOrderPositions.get(id).getMinSellPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
			ret= ret.subtract(mOrderPositions.get(id).getQuantityP().multiply(mOrderPositions.get(id).getMinSellPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		return ret;
	}

	public BigDecimal getTax() {
		BigDecimal ret = BigDecimal.ZERO;
		for (Long id:mOrderPositions.keySet()) {
			ret=ret.add(mOrderPositions.get(id).getTax());
		}
		return ret;
	}

	/**
	 * Per-position sums with no grouping; getTaxBP has the same shape over getTaxBP.
	 */
	public BigDecimal getTaxB(Context context) {
		BigDecimal ret = BigDecimal.ZERO;
		for (Long id:mOrderPositions.keySet()) {
			ret=ret.add(mOrderPositions.get(id).getTaxB(context));
		}
		return ret;
	}

	public BigDecimal getTaxBP(Context context) {
		BigDecimal ret = BigDecimal.ZERO;
		for (Long id:mOrderPositions.keySet()) {
			ret=ret.add(mOrderPositions.get(id).getTaxBP(context));
		}
		return ret;
	}

	/**
	 * Groups positions by VAT rate in cVat and computes tax once per group, so the result can
	 * differ from summing per-position gross. Example at rate 23: two positions of net 0.10 give
	 * 0.20 x 0.23 = 0.046, rounded to 0.05, total 0.25, where per-position tax would round to 0.02
	 * + 0.02.
	 */
	public BigDecimal getPriceWithTax() {
		BigDecimal ret = BigDecimal.ZERO;
        vat=new cVat();
		for (Long id:mOrderPositions.keySet()) {
            vat.add(mOrderPositions.get(id).getCostWithoutTax(),
                    mOrderPositions.get(id).getVat(),
                    mOrderPositions.get(id).getTax(),
                    mOrderPositions.get(id).getCostWithTax(),
                    mOrderPositions.get(id).getPriceRealB().multiply(mOrderPositions.get(id).getQuantity()));
		}
        // Adds the gross value of each rate group; with no positions the loop does not run and
        // zero is returned.
        for (int i=0;i<vat.sam_vat.size();i++) {
            ret=ret.add(vat.wartosc_z_vat.get(i));
        }
		return ret;
	}

	/**
	 * Plain sum of per-position getCostWithTaxB, with no rate grouping; setCash uses it for "PA"
	 * documents.
	 */
	public BigDecimal getPriceWithTaxB() {
		BigDecimal ret = BigDecimal.ZERO;
		for (Long id:mOrderPositions.keySet()) {
			ret=ret.add(mOrderPositions.get(id).getCostWithTaxB());
		}
		return ret;
	}

	/**
	 * Adds ordinary and promo quantities, each rounded half-up to three decimals first.
	 */
	public BigDecimal getCountOrder() {
			BigDecimal ret = BigDecimal.ZERO;
			for (Long id : mOrderPositions.keySet()) {
				ret = ret.add(mOrderPositions.get(id).getQuantity().setScale(3, BigDecimal.ROUND_HALF_UP));
				ret = ret.add(mOrderPositions.get(id).getQuantityP().setScale(3, BigDecimal.ROUND_HALF_UP));
			}
			return ret;
	}
	
	public static Order fromBundle(Bundle saved,Context c) {
		Order ret = new Order(saved,c);
		return ret;
	}

	/**
	 * Stamps orderdate with the current time on every save. Returns true when the order was
	 * inserted and false when it was updated.
	 */
	public boolean save(Context c) {
		orderdate=new Date();		
		if (id==null) {
			saveNew(c);
				BigDecimal total = BigDecimal.ZERO;
				for (OrderPosition oPosition:mOrderPositions.values()) {
					total=total.add(oPosition.getCostWithTax());
				}
			// Logs order id, customer id and the gross sum of positions; the update branch logs
			// the same fields under another tag.
			Logger.info("znz", String.format("%d;%s;%s",this.id, mCustomer.getId(),total.toPlainString()),c);
			return true;
		} else {
			update(c);
				BigDecimal total = BigDecimal.ZERO;
				for (OrderPosition oPosition:mOrderPositions.values()) {
					total=total.add(oPosition.getCostWithTax());
				}
			Logger.info("zz", String.format("%d;%s;%s",this.id, mCustomer.getId(),total.toPlainString()),c);
        	return false;
		}
	}
	
	/**
	 * Picks the new id from InfoManager: with the pre-confirm preference on, it reads the next
	 * order number and advances it only after the insert; otherwise it advances the first order
	 * number and reads it.
	 */
	private void saveNew(Context c) {
		ContentValues mValues = getMyContentValues();
		ContentResolver mResolver = c.getContentResolver();
				
		if (PreferencesManager.INSTANCE.getPreConfirm(c))
			id = InfoManager.INSTANCE.getNextOrderNum(c);
		else {
			InfoManager.INSTANCE.incFirstOrderNum(c);
			id = InfoManager.INSTANCE.getFirstOrderNum(c);
		}

		// Replaces the null _id that getMyContentValues put for an unsaved order.
		mValues.put("_id", id);
		mResolver.insert(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, mValues);
		for (OrderPosition mPosition:mOrderPositions.values()) {
			mPosition.save(c,id);
		}
		// The counter advances only after the header and positions are written under the number
		// just read.
		if (PreferencesManager.INSTANCE.getPreConfirm(c)) InfoManager.INSTANCE.incNextOrderNum(c);
		changed = false;
	}

	private void update(Context c) {
		ContentValues mValues = getMyContentValues();
		ContentResolver mResolver = c.getContentResolver();
		mResolver.update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, mValues, "_id = ?", new String[]{Long.toString(id)});
		// Deletes every stored position of this order and re-saves the map, so a position removed
		// from the map also leaves the database.
		mResolver.delete(Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "orders/positions/"+Long.toString(id)), null, null);
		for (OrderPosition mPosition:mOrderPositions.values()) {
			mPosition.save(c,id);
		}		
		changed = false;
	}

	/**
	 * Builds the header row. Dates are stored as whole seconds, money as integer hundredths, and
	 * the customer's id and short name are copied into the row alongside its inner id.
	 */
	private ContentValues getMyContentValues() {
		ContentValues ret = new ContentValues();
		ret.put("id_customer", mCustomer.getInnerId());
		ret.put("doc_type", doctype);
		ret.put("doc_termin", doctermin);
		ret.put("delivery_date", deliverydate.getTime()/1000);
		ret.put("description", description);
		ret.put("_id", id);
		ret.put("timestamp", timestamp);
		ret.put("payment_type", paymenttype);
		ret.put("payer_id", payerid);
		ret.put("id_payer", idpayer);
		ret.put("van_id", vanid);
		ret.put("id_van", idvan);
		ret.put("doctor_id", doctorid);
		ret.put("id_doctor", iddoctor);
		ret.put("invoice_id", invoice_id);
		ret.put("invoice_no", invoice_no);
		ret.put("sent", sent);
		// Hundredths are taken with longValue, which truncates: a discount of 12.345 becomes
		// 1234.5 and is stored as 1234.
		ret.put("default_discount", defaultDiscount.movePointRight(2).longValue());
		ret.put("cash", cash.movePointRight(2).longValue());
		ret.put("order_date", orderdate.getTime()/1000);
		ret.put("customer_id", mCustomer.getId());
		ret.put("short_name", mCustomer.getShortName());
		ret.put("name_escaped", StringHelper.escapePolishLetters(mCustomer.getShortName()));
		ret.put("print_count", print_count);
		ret.put("docs_gen_count", docs_gen_count);
		ret.put("magasine_id", docmag);
		ret.put("promo_id", promo_id);
		return ret;
	}
	
	/**
	 * Serialises the header with dates in seconds and cash as a plain string, then appends each
	 * position's own JSON in map order under "positions".
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject ret=new JSONObject();
		ret.put("customer_id", mCustomer.getId());
		ret.put("id_customer", mCustomer.getInnerId());
		ret.put("doc_type", doctype);
		ret.put("doc_termin", doctermin);
		ret.put("delivery_date", deliverydate.getTime()/1000);
		ret.put("description", description);
		ret.put("id", id); 
		ret.put("order_date", orderdate.getTime()/1000);
		ret.put("payer_id", payerid);
		ret.put("id_payer", idpayer);
		ret.put("van_id", vanid);
		ret.put("id_van", idvan);
		ret.put("doctor_id", doctorid);
		ret.put("id_doctor", iddoctor);
		ret.put("invoice_id", invoice_id);
		ret.put("invoice_no", invoice_no);
		ret.put("payment_type", paymenttype);
		ret.put("short_name", mCustomer.getShortName());
		ret.put("print_count", print_count);
		ret.put("docs_gen_count", docs_gen_count);
		ret.put("cash", cash.toPlainString());
		ret.put("magasine_id", docmag);
		ret.put("promo_id", promo_id);
		JSONArray pArray = new JSONArray();
		for (OrderPosition oPosition:mOrderPositions.values()) {
			pArray.put(oPosition.toJSON());
		}
		ret.put("positions", pArray);
		return ret;
	}

	@Override
	public String getDocumentType() {
		return doctype;
	}
	
	public void setDocumentType(String ndt) {
		// ndt must not be null, since equals is called on it; setPaymentType has the same
		// requirement.
		if (!ndt.equals(doctype)) { 
			this.doctype = ndt;
			changed = true;
		}
	}
	
	public int getDocumentMag() {
		return docmag;
	}
	
	public void setDocumentMag(int ndt) {
		if (ndt != docmag) {
			this.docmag=ndt;
			changed = true;
		}
	}

	public String getPaymentType() {
		return paymenttype;
	}
	
	public void setPaymentType(String npm) {
		if (!npm.equals(paymenttype)) { 
			this.paymenttype = npm;
			changed = true;
		}
	}
	
	public Date getOrderDate() {
		// Returns copies, so callers cannot change the stored dates through them.
		return new Date(orderdate.getTime());		
	}
	
	public Date getDeliveryDate() {
		return new Date(deliverydate.getTime());
	}
	
	public void setDeliveryDate(Date nDate) {
		if (!this.deliverydate.equals(nDate)) {
			// Stores the caller's Date itself, not a copy; nDate must not be null for the next
			// call's equals check.
			this.deliverydate = nDate;
			changed = true;
		}
	}
	
	public int getDocumentTermin() {
		return doctermin;
	}

	public Date getPaymentDate() {
		// Adds the term in days to the order date: a term of 14 is 1,209,600,000 ms.
		long offset_date=doctermin * 1000L * 60 * 60 * 24;
		long doc_date=orderdate.getTime();
		long pay_date=doc_date+offset_date;		
		return new Date(pay_date);
	}
	
	public void setDocumentTermin(int ntermin) {
		if (doctermin != ntermin) {
			changed = true;
			doctermin = ntermin;
		}
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescriprion(String nDescription) {
		// The reference test skips the equal-reference case, including both null. equals then
		// catches different objects with equal text, and a null new value is always recorded as a
		// change.
		if (description!=nDescription) {
			if ((nDescription==null)||!nDescription.equals(description)) {
				description=nDescription;
				changed = true;
			}
		}
	}
	
	public String getPayerId() {
		return payerid;
	}
	
	public void setPayerId(String nPayerId) {
		if (payerid!=nPayerId) {
			if ((nPayerId==null)||!nPayerId.equals(payerid)) {
				payerid=nPayerId;
				changed = true;
			}
		}
	}
	
	public Long getIdPayer() {
		return idpayer;
	}
	
	public void setIdPayer(Long nIdPayer) {
		// Boxed ids can be separate objects with the same value: two Long objects holding 1000
		// pass the != test, but equals finds them equal and changed stays false.
		if (idpayer!=nIdPayer) {
			if ((nIdPayer==null)||!nIdPayer.equals(idpayer)) {
				idpayer=nIdPayer;
				changed = true;
			}
		}
	}
	
	public String getVanId() {
		return vanid;
	}
	public void setVanId(String nVanId) {
		if (vanid!=nVanId) {
			if ((nVanId==null)||!nVanId.equals(vanid)) {
				vanid=nVanId;
				changed = true;
			}
		}
	}

	public Long getIdVan() {
		return idvan;
	}
	
	public void setIdVan(Long nIdVan) {
		if (idvan!=nIdVan) {
			if ((nIdVan==null)||!nIdVan.equals(idvan)) {
				idvan=nIdVan;
				changed = true;
			}
		}
	}
	
	public String getDoctorId() {
		return doctorid;
	}
	
	public void setDoctorId(String nDoctorId) {
		if (doctorid!=nDoctorId) {
			if ((nDoctorId==null)||!nDoctorId.equals(doctorid)) {
				doctorid=nDoctorId;
				changed = true;
			}
		}
	}
	
	public Long getIdDoctor() {
		return iddoctor;
	}
	
	public void setIdDoctor(Long nIdDoctor) {
		if (iddoctor!=nIdDoctor) {
			if ((nIdDoctor==null)||!nIdDoctor.equals(iddoctor)) {
				iddoctor=nIdDoctor;
				changed = true;
			}
		}
	}
	
	@Override
	public void markAsSent(Context c) {
		// Requires a saved order, because the update is matched on _id.
		if (this.id==null) throw new AssertionError();
		this.sent=3;
		ContentValues mValues = new ContentValues();
		mValues.put("sent", this.sent);		
		c.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, mValues, "_id = ?", new String[]{Long.toString(id)});		
	}

	@Override
	public void markAsPreSent(Context c) {
		if (this.id==null) throw new AssertionError();
		this.sent=2;
		ContentValues mValues = new ContentValues();
		mValues.put("sent", this.sent);		
		c.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, mValues, "_id = ?", new String[]{Long.toString(id)});		
	}
	
	private Long idnext;
	
	/**
	 * Sets the status by the pre-confirm preference and gives the order a new number. The header
	 * _id and every position's order_id are moved to that number, and then the field itself.
	 */
	public void markAsToSent(Context c) {
		if (this.id==null) throw new AssertionError();
		if (PreferencesManager.INSTANCE.getPreConfirm(c))
			this.sent=0;
		else
			this.sent=1;
		
		// The counter is read and advanced before any row is touched, so the number is used up
		// even if an update fails.
		idnext = InfoManager.INSTANCE.getNextOrderNum(c);
		InfoManager.INSTANCE.incNextOrderNum(c);
		ContentValues mValues = new ContentValues();			
        mValues.put("sent", this.sent);
		mValues.put("_id", this.idnext);
		// The header is still matched by the old id, because this.id changes only at the end.
		c.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, mValues, "_id = ?", new String[]{Long.toString(id)});
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
		SQLiteDatabase db;
		db = myHelper.getReadableDatabase();
		// Positions are matched by the old id still held in this.id. The field is moved to the
		// new number afterwards.
		db.execSQL("UPDATE orders_positions SET order_id="+this.idnext +" WHERE order_id="+this.id);
		db.close();
		this.id=this.idnext;
	}

	public void cancelPreSent(Context c) {
		if (this.id==null) throw new AssertionError();
		this.sent=1;
		ContentValues mValues = new ContentValues();			
        mValues.put("sent", this.sent);				
		c.getContentResolver().update(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, mValues, "_id = ?", new String[]{Long.toString(id)});		
	}

	@Override
	public boolean isSent() {
		return sent==3;
	}

	public boolean isPreSent() {
		return sent==2;
	}

	public boolean cantBeEdited() {
		return sent==1;
	}
	
	@Override
	public boolean canBeEdited() {
		return sent==0;
	}

	/**
	 * A snapshot array in the map's iteration order; changes to the array do not reach the map.
	 */
	public OrderPosition[] getOrderPositions() {
		Collection<OrderPosition> morders = mOrderPositions.values();
		int i=0;
		OrderPosition[] positions = new OrderPosition[morders.size()];
		for(OrderPosition op:morders) {
			positions[i++] = op;
		}
		return positions;
	}

	public boolean isSaved() {		
		return (id!=null)?true:false;
	}

	public boolean changed() {
		return changed;
	}
	
	/**
	 * Rejects discounts outside Constants.MIN_DISCOUNT to MAX_DISCOUNT, then stores the new
	 * discount and marks the order changed.
	 */
	public boolean setCustomerDiscount(BigDecimal nd,Context context) throws BadDiscountException {
		if (nd==null) throw new NullPointerException();
		if (nd.compareTo(Constants.MIN_DISCOUNT)<0||nd.compareTo(Constants.MAX_DISCOUNT)>0) throw new BadDiscountException();
		changed = true;
		defaultDiscount = nd;
		boolean ret = true;
		for (Long l:mOrderPositions.keySet()) {
			try {
				OrderPosition mpos = mOrderPositions.get(l);
				// Only positions with discount type "" or "K" take the new discount and are tagged
				// "K". A position with a null type matches neither and keeps its discount.
				if ((("").equals(mpos.getDiscountType()))||("K").equals(mpos.getDiscountType())) {
					mpos.setDiscount(nd,context);
					mpos.setDiscountType("K");
					mpos.setChanged(false);
				}
			} catch (Exception e) {
				ret = false;
			} 
		}
		return ret;
	}
	
	public BigDecimal getCustomerDiscount() {
		return defaultDiscount;		
	}
	
	/**
	 * Cash must lie from zero to the order total: a document type containing "PA" uses
	 * getPriceWithTaxB, any other uses getPriceWithTax. typ_dok must not be null.
	 */
	public boolean setCash(BigDecimal nd,String typ_dok) throws BadCashException {
		if (nd==null) throw new NullPointerException();
        if (typ_dok.contains("PA")) total=getPriceWithTaxB(); else total=getPriceWithTax();
        if (nd.compareTo(BigDecimal.ZERO)<0||nd.compareTo(total)>0) throw new BadCashException();

		changed = true;
		cash = nd;	
		return true;
	}
	
	public BigDecimal getCash() {
		return cash;
	}

	/**
	 * Copies the positions of the stored order with the given id into this one, matching products
	 * by product_id. Products already present are skipped, and products not found make the result
	 * false.
	 */
	public boolean addPositions(long id,Context c) {
		boolean ret = true;
		ContentResolver cr = c.getContentResolver();
		Cursor cur = cr.query(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, null, "order_id=?", new String[] {Long.toString(id)}, null);
		cur.moveToFirst();
		while(cur.isAfterLast()==false) {
			String productId = cur.getString(cur.getColumnIndex("product_id"));
			long pid = Product.productExists(productId, c);
			if (pid>-1) {
				if (!mOrderPositions.containsKey(pid)) {	
					OrderPosition position;
					// Quantities are read as thousandths and the promo price as hundredths. The
					// discount is the customer's current one, and the map is filled directly,
					// leaving changed as it was.
					mOrderPositions.put(pid,position=new OrderPosition(pid, new BigDecimal(cur.getLong(cur.getColumnIndex("quantity"))).movePointLeft(3), new BigDecimal(cur.getLong(cur.getColumnIndex("quantity_promo"))).movePointLeft(3), new BigDecimal(cur.getLong(cur.getColumnIndex("price_promo"))).movePointLeft(2),mCustomer.getDiscount(),mCustomer,doctype,c,cur.getInt(cur.getColumnIndex("magasine_id"))));
				}
			} else {
				ret=false;
			}
			cur.moveToNext();
		}
        cur.close();
		return ret;
	}

	public long getId() {
		// -1 stands for an unsaved order.
		return (id==null)?-1:id;
	}

	public long getPrintCount() {
		return print_count ;
	}
	
	public void incPrintCount(Context c) {
		// Saves right away, which also resets orderdate to the current time; incDocsGenCount does
		// the same.
		print_count++;
		save(c);
	}
	
	public long getDocsGenCount() {
		return docs_gen_count ;
	}
	
	public void incDocsGenCount(Context c) {
		docs_gen_count++;
		save(c);
	}

	public Long getDocsPromoId() {
		return promo_id;
	}

	public void setDocsPromoId(Long nIdPromo) {
		if (promo_id!=nIdPromo) {
			if ((nIdPromo==null)||!nIdPromo.equals(promo_id)) {
				promo_id=nIdPromo;
				changed = true;
			}
		}
	}

	public long getInvoiceId() {
		// Parses the stored text, so the "-1" placeholder gives -1.
		return Long.valueOf(invoice_id);
	}
	
	public String getInvoiceNo() {
		return invoice_no;
	}
	
	/**
	 * Uses idd as the invoice id and saves. The number is the id, the print number preference and
	 * the current four-digit year joined by "/", for example "57/3/" followed by the year.
	 */
	public void setInvoiceNo(Context c,Integer idd) {
		try {
			// Overwritten on the next line; its effect is that a UserException from getDeviceUser
			// skips every assignment and the save.
			this.invoice_id=String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
			this.invoice_id= String.valueOf(idd);
			this.invoice_no=this.invoice_id+"/"+PreferencesManager.INSTANCE.getPrintNo(c)+"/"+String.valueOf((new Date().getYear()+1900));
			save(c);
		} catch (UserException e) {
			e.printStackTrace();
		}
	}

	public void setNewInvoiceId(Context c) {
		try {
			this.invoice_id=String.valueOf(UserManager.INSTANCE.getDeviceUser().getId());
			long idd=-1;
			// Each matching type advances its own counter. A type containing several of these
			// codes advances all of them and keeps the last one checked, and one containing none
			// gives -1.
			if(doctype.contains("FA")) {
				InvoiceManager.INSTANCE.incFK(c);
				idd=InvoiceManager.INSTANCE.getFK(c);
			}
			if(doctype.contains("WZ")) {
				InvoiceManager.INSTANCE.incWZ(c);
				idd=InvoiceManager.INSTANCE.getWZ(c);
			}
			if(doctype.contains("DD")) {
				InvoiceManager.INSTANCE.incDD(c);
				idd=InvoiceManager.INSTANCE.getDD(c);
			}
			if(doctype.contains("PA")) {
				InvoiceManager.INSTANCE.incPA(c);
				idd=InvoiceManager.INSTANCE.getPA(c);
			}
			this.invoice_id= String.valueOf(idd);
			this.invoice_no=this.invoice_id+"/"+PreferencesManager.INSTANCE.getPrintNo(c)+"/"+String.valueOf((new Date().getYear()+1900));
			save(c);
		} catch (UserException e) {
			e.printStackTrace();
		}
	}

        /**
         * Parallel lists indexed by VAT-rate group: the rate, net, tax, gross, the gross summed
         * from the fifth add argument, and the tax contained in that gross.
         */
        private static class cVat {
        public List<BigDecimal> sam_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_z_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_od_br = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_bez_vat = new ArrayList<BigDecimal>();
        public List<BigDecimal> wartosc_vatb = new ArrayList<BigDecimal>();

            public cVat (){};

            public void add(BigDecimal bezvat,BigDecimal svat,BigDecimal wvat,BigDecimal zvat,BigDecimal zvatb){
                // Groups are found with BigDecimal equals, which also compares scale, so rates 23
                // and 23.00 form separate groups.
                if(sam_vat.contains(svat)) {
                    BigDecimal grossVat;
                    int pos=sam_vat.indexOf(svat);
                    // A negative rate has no tax: tax fields stay zero and the gross equals the
                    // net.
                    if (svat.compareTo(BigDecimal.ZERO)==-1) {
                         wartosc_bez_vat.set(pos,wartosc_bez_vat.get(pos).add(bezvat));
                         wartosc_vat.set(pos, BigDecimal.ZERO);
                         wartosc_z_vat.set(pos,wartosc_bez_vat.get(pos));
                         wartosc_od_br.set(pos, wartosc_od_br.get(pos).add(zvatb));
                         wartosc_vatb.set(pos,BigDecimal.ZERO);
                    }else{
                         wartosc_bez_vat.set(pos, wartosc_bez_vat.get(pos).add(bezvat));
                         // Tax is recomputed from the accumulated group net, not summed per
                         // position. Example at rate 8: net 10.00 gives 0.80; adding 5.55 gives
                         // net 15.55, tax 1.244 rounded to 1.24, gross 16.79.
                         wartosc_vat.set(pos, wartosc_bez_vat.get(pos).multiply(sam_vat.get(pos).movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
                         wartosc_z_vat.set(pos, wartosc_bez_vat.get(pos).add(wartosc_vat.get(pos)));
                         wartosc_od_br.set(pos, wartosc_od_br.get(pos).add(zvatb));
                         // Tax contained in the accumulated gross: gross times rate, divided by
                         // Constants.BD_100 plus the rate, rounded to cents.
                         grossVat=wartosc_od_br.get(pos).multiply(svat);
                         grossVat=grossVat.divide(Constants.BD_100.add(svat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                         wartosc_vatb.set(pos,grossVat);
                    }
                } else {
                    BigDecimal grossVat;
                    if (svat.compareTo(BigDecimal.ZERO)==-1) {
                         sam_vat.add(svat);
                         wartosc_bez_vat.add(bezvat);
                         wartosc_od_br.add(zvatb);
                         wartosc_vat.add(BigDecimal.ZERO);
                         wartosc_vatb.add(BigDecimal.ZERO);
                         wartosc_z_vat.add(bezvat);
                    }else {
                         sam_vat.add(svat);
                         wartosc_bez_vat.add(bezvat);
                         // The first entry for a rate uses the same formulas as the update branch:
                         // net 10.00 at rate 8 gives tax 0.80 and gross 10.80.
                         wartosc_vat.add(bezvat.multiply(svat.movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP));
                         wartosc_z_vat.add(bezvat.add(bezvat.multiply(svat.movePointLeft(2)).setScale(2, BigDecimal.ROUND_HALF_UP)));
                         wartosc_od_br.add(zvatb);
                         grossVat=zvatb.multiply(svat);
                         grossVat=grossVat.divide(Constants.BD_100.add(svat), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                         wartosc_vatb.add(grossVat);
                    }
                }
            }


        }

}
