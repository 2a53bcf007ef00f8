/*
 * Holds one customer record and moves it between three forms: a row of the CUSTOMERS
 * content-provider table, a JSON object with short keys, and in-memory fields. Rows are read
 * through initFromCursor, and JSON through the JSONObject constructor. Writes go back through
 * getMyContentValues, either one customer at a time (save, saveNew) or in batches (bulkUpdate,
 * deleteCustomers). Money amounts are stored as whole hundredths in both the table and the JSON,
 * and are held here as BigDecimal. Rows are keyed by innerId (_id); the text id is a separate
 * column used for lookups and JSON.
 */
package com.galberio.selldroid.model;

import static com.galberio.selldroid.contentprovider.SellDroidContentProvider.CUSTOMERS;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.managers.InfoManager;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer {
	
	/**
	 * Row key into the CITIES table; getCity resolves it to a name, unlike city_name, which is
	 * read straight from the customer row.
	 */
	private long city;
	private String postcode;
	private String shortname;
	private String nip;
	private String address;
	private String extraline;
	/**
	 * Text key, distinct from innerId; saveNew sets it to "!!" followed by the new row number.
	 */
	private String id;
	private String name1;
	private String name2;
	private String defaultdoctype; // typ domyślnej operacji
	private String defaultpaytype; // typ domyślnej płatności
	private int defaultdoctermin; // termin domyślny
	private String CustCode; //numer odbiorcy
	/**
	 * Held in units, but stored as hundredths; the same scaling applies to debtlimit.
	 */
	private BigDecimal discount;
	private String payerid;
	private Long idpayer;
	private int pricegroup;
	private BigDecimal debtlimit;
	private int debtdelay; 
	private String phone;
	private String email;
	private String wwwcust;	
	private String otherinfo;
	private String secondinfo;
	/**
	 * Value of the _id column; every update, delete and vindication query targets rows by this
	 * key.
	 */
	private Long innerId;
	private int deliverydelay;
	/**
	 * Lazy cache for getCity; it is filled on first call and never reset.
	 */
	private String cityName;
	private int status;
	/**
	 * Set to 0 by the copy constructor, 1 by markAsSent and 2 by markAsPreSent.
	 */
	private int sent;
	private int idcustnew;
	private String city_name;
	private String geocust;
	private String parcust;
	private String groupcust;
	private int custtype;
	
	
	/**
	 * Reads the cursor's current row, so the caller must position it first. Each column is looked
	 * up by name. debt_limit and discount are stored as hundredths and are scaled back, so a
	 * stored 12345 becomes 123.45.
	 */
	private void initFromCursor(Cursor mCursor) {
		this.innerId = mCursor.getLong(mCursor.getColumnIndex("_id"));
		this.id = mCursor.getString(mCursor.getColumnIndex("id"));
		this.shortname = mCursor.getString(mCursor.getColumnIndex("short_name"));
		this.name1 = mCursor.getString(mCursor.getColumnIndex("name1"));
		this.name2 = mCursor.getString(mCursor.getColumnIndex("name2"));
		this.CustCode = mCursor.getString(mCursor.getColumnIndex("cust_code"));
		this.nip = mCursor.getString(mCursor.getColumnIndex("nip"));
		this.postcode = mCursor.getString(mCursor.getColumnIndex("postcode"));
		this.city = mCursor.getLong(mCursor.getColumnIndex("city"));
		this.address = mCursor.getString(mCursor.getColumnIndex("address"));
		this.extraline = mCursor.getString(mCursor.getColumnIndex("extraline"));
		this.pricegroup = mCursor.getInt(mCursor.getColumnIndex("price_group"));
		this.debtlimit = new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("debt_limit"))).movePointLeft(2);
		this.debtdelay = mCursor.getInt(mCursor.getColumnIndex("debt_delay"));
		this.payerid = mCursor.getString(mCursor.getColumnIndex("payer_id"));
		this.idpayer = mCursor.getLong(mCursor.getColumnIndex("id_payer"));
		this.defaultdoctype = mCursor.getString(mCursor.getColumnIndex("default_doc_type"));
		this.defaultpaytype = mCursor.getString(mCursor.getColumnIndex("default_pay_type"));
		this.defaultdoctermin = mCursor.getInt(mCursor.getColumnIndex("default_doc_termin"));
		this.deliverydelay = mCursor.getInt(mCursor.getColumnIndex("delivery_delay"));
		this.otherinfo = mCursor.getString(mCursor.getColumnIndex("other_info"));
		this.secondinfo = mCursor.getString(mCursor.getColumnIndex("second_info"));
		this.email = mCursor.getString(mCursor.getColumnIndex("email"));
		this.phone = mCursor.getString(mCursor.getColumnIndex("phone"));
		this.discount = new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("discount"))).movePointLeft(2);
		this.wwwcust = mCursor.getString(mCursor.getColumnIndex("www_cust"));
		this.geocust = mCursor.getString(mCursor.getColumnIndex("geo_cust"));
		this.city_name = mCursor.getString(mCursor.getColumnIndex("city_name"));
		this.status = mCursor.getInt(mCursor.getColumnIndex("status"));
		this.sent = mCursor.getInt(mCursor.getColumnIndex("sent"));
		this.idcustnew = mCursor.getInt(mCursor.getColumnIndex("id_cust_new"));
		this.parcust =  mCursor.getString(mCursor.getColumnIndex("par_cust"));
		this.groupcust =  mCursor.getString(mCursor.getColumnIndex("group_cust"));
		this.custtype =  mCursor.getInt(mCursor.getColumnIndex("cust_type")); 
	}
	
	/**
	 * The caller owns the cursor and its position, and must close it afterwards.
	 */
	public Customer(Cursor c) {
		initFromCursor(c);
	}
	
	/**
	 * Fetches the row whose _id is appended to the content URI. An empty result makes the read in
	 * initFromCursor throw, and the finally block still closes the cursor.
	 */
	public Customer(long id, Context c) {
		ContentResolver mResolver = c.getContentResolver();
		Cursor mCursor = mResolver.query(
				Uri.withAppendedPath(CUSTOMERS.CONTENT_URI,
						Long.toString(id)), null, null, null, null);
		try {
			mCursor.moveToFirst();
			initFromCursor(mCursor);
		} finally {
			mCursor.close();
		}
	}
	
	/**
	 * Matches on the text id column, not on _id. Only the first matching row is used.
	 */
	public Customer(String id, Context c) {
		ContentResolver mResolver = c.getContentResolver();
		Cursor mCursor = mResolver.query(
				CUSTOMERS.CONTENT_URI,
						null,
						"id = ?",
						new String[] {id},
						null);
		mCursor.moveToFirst();
		initFromCursor(mCursor);
		mCursor.close();
	}

	/**
	 * Any key other than o2, z6 and z7 must be present, or the getX call throws JSONException.
	 * Those three fall back to "", "." and 1. Keys i and s carry hundredths, so 500 becomes 5.00.
	 */
	public Customer(JSONObject json) throws JSONException {
		this.innerId = json.getLong("y");
		this.id = json.getString("x");
		this.shortname = json.getString("a");
		this.name1 = json.getString("b");
		this.name2 = json.getString("c");
		this.CustCode = json.getString("d2");
		this.nip = json.getString("d");
		this.postcode = json.getString("e");
		this.city = json.getLong("f");
		this.address = json.getString("g");
		this.extraline = json.getString("g1");
		this.pricegroup = json.getInt("h");
		this.debtlimit = new BigDecimal(json.getLong("i")).movePointLeft(2);
		this.debtdelay = json.getInt("j");
		this.payerid = json.getString("k");
		this.idpayer = json.getLong("v");
		this.defaultdoctype = json.getString("l");
		this.defaultpaytype = json.getString("l1");
		this.defaultdoctermin = json.getInt("m");
		this.deliverydelay = json.getInt("n");
		this.otherinfo = json.getString("o");
		if (json.has("o2")) this.secondinfo = json.getString("o2");
		else this.secondinfo = "";
		this.email = json.getString("r");
		this.phone = json.getString("q");
		this.discount = new BigDecimal(json.getLong("s")).movePointLeft(2);
		this.wwwcust = json.getString("t");
		this.geocust = json.getString("u");
		this.city_name = json.getString("z1");
		this.status = json.getInt("z2");
		this.sent = json.getInt("z3");
		this.idcustnew = json.getInt("z4");
		this.parcust = json.getString("z5");
		if (json.has("z6")) this.groupcust = json.getString("z6");
		else this.groupcust = ".";
		if (json.has("z7")) this.custtype = json.getInt("z7");
		else this.custtype = 1;
		 
	}

	public Customer(Customer c, Cursor cur) {
		if (c == null) throw new NullPointerException();
		sent = 0;
	}

	/**
	 * Writes one column by _id without touching the matching field, so setShortName leaves
	 * getShortName returning the old value.
	 */
	private void setString(String name, String value, Context c) {
		ContentValues mval = new ContentValues();
		mval.put(name, value);
		save(mval, c);
	}
	
	/**
	 * Updates only the row with this innerId, using whatever columns the caller put in the values.
	 */
	public void save(ContentValues mval, Context c) {
		c.getContentResolver().update(CUSTOMERS.CONTENT_URI, mval,
				"_id = ?",
				new String[]{Long.toString(innerId)});
	}

	/**
	 * Checks for a row with this innerId first, then picks between an update and an insert. Both
	 * paths write the full set of values from getMyContentValues.
	 */
	public void save(Context c) {
		ContentResolver mResolver = c.getContentResolver();
		Cursor cur = mResolver.query(CUSTOMERS.CONTENT_URI,
				new String[]{"_id"},
				"_id = ?", new String[]{Long.toString(innerId)}, null);
		boolean isInBase = cur.getCount() > 0;
		cur.close();
		if (isInBase)
			update(mResolver);
		else
			create(mResolver);
	}

	private void update(ContentResolver mResolver) {
		ContentValues mValues = getMyContentValues();
		mResolver.update(CUSTOMERS.CONTENT_URI, mValues,
				"_id = ?",
				new String[]{Long.toString(innerId)});
	}

	/**
	 * The values are built before innerId is reassigned, so their old _id is replaced by the put
	 * below. The counter is advanced only after the insert returns, so a failed insert does not
	 * use up a number.
	 */
	public void saveNew(Context c) {
		ContentValues mValues = getMyContentValues();
		ContentResolver mResolver = c.getContentResolver();
		innerId = InfoManager.INSTANCE.getNextCustomerNum(c);
		// locally created customer gets a temporary id and name
		mValues.put("_id", innerId);
		mValues.put("id", "!!" + innerId.toString());
		mValues.put("short_name", ".....NOWY");
		mResolver.insert(CUSTOMERS.CONTENT_URI, mValues);
		InfoManager.INSTANCE.incNextCustomerNum(c);
	}
	
	/**
	 * Refuses to serialize without a text id. Keys match those read by the JSON constructor for
	 * the fields written here.
	 */
	public JSONObject toJsonObject(Context c) throws JSONException {
		if (id == null) throw new IllegalStateException();
		JSONObject ret = new JSONObject();
		ret.put("y", innerId);
		ret.put("x", id);
		ret.put("a", shortname);
		ret.put("b", name1);
		ret.put("c", name2);
		ret.put("d2", CustCode);
		ret.put("d", nip);
		ret.put("e", postcode);
		ret.put("f", city);
		ret.put("g", address);
		ret.put("g1", extraline);
		ret.put("k", payerid);
		ret.put("v", idpayer);
		ret.put("o", otherinfo);
		ret.put("o2", secondinfo);
		ret.put("r", email);
		ret.put("q", phone);
		ret.put("z1", city_name);
		ret.put("z2", status);
		ret.put("z3", sent);	
		ret.put("z5", parcust);
		ret.put("z6", groupcust);
		ret.put("z7", custtype);
		return ret;
	}
	/**
	 * Writes 1 to both sent and status in the table, but only the sent field changes in memory.
	 */
	public void markAsSent(Context c) {
		sent = 1;
		ContentValues values = new ContentValues();
		values.put("sent", sent);
		values.put("status", sent);
		c.getContentResolver().update(CUSTOMERS.CONTENT_URI, values,
				"_id=?",
				new String[] { Long.toString(innerId) });
	}

	/**
	 * Unlike markAsSent, this leaves the status column alone.
	 */
	public void markAsPreSent(Context c) {
		sent = 2;
		ContentValues values = new ContentValues();
		values.put("sent", sent);
		c.getContentResolver().update(CUSTOMERS.CONTENT_URI, values,
				"_id=?",
				new String[] { Long.toString(innerId) });
	}
	private void create(ContentResolver mResolver) {
		ContentValues mValues = getMyContentValues();
		mResolver.insert(CUSTOMERS.CONTENT_URI, mValues);
	}
	
	/**
	 * Converts amounts back to hundredths with longValue, which truncates. For example, a debt
	 * limit of 1.239 is stored as 123. _id is included, so inserts keep innerId as the row key.
	 */
	ContentValues getMyContentValues() {
		ContentValues ret = new ContentValues();
		ret.put("_id", innerId);
		ret.put("id", id);
		ret.put("short_name", shortname);
		ret.put("name1", name1);
		ret.put("name2", name2);
		ret.put("nip", nip);
		ret.put("cust_code", CustCode);
		ret.put("postcode", postcode);
		ret.put("city", city);
		ret.put("address", address);
		ret.put("extraline", extraline);
		ret.put("price_group", pricegroup);
		ret.put("debt_limit", debtlimit.movePointRight(2).longValue());
		ret.put("debt_delay", debtdelay);
		ret.put("payer_id", payerid);
		ret.put("id_payer", idpayer);
		ret.put("default_doc_type", defaultdoctype);
		ret.put("default_pay_type", defaultpaytype);
		ret.put("default_doc_termin", defaultdoctermin);
		ret.put("delivery_delay", deliverydelay);
		ret.put("other_info", otherinfo);
		ret.put("second_info", secondinfo);
		ret.put("email", email);
		ret.put("phone", phone);
		ret.put("discount", discount.movePointRight(2).longValue());
		ret.put("www_cust", wwwcust);	
		ret.put("geo_cust", geocust);	
		ret.put("city_name", city_name);	
		ret.put("status", status);	
		ret.put("sent", sent);	
		ret.put("id_cust_new", idcustnew);	
		ret.put("par_cust", parcust);	
		ret.put("group_cust", groupcust);	
		ret.put("cust_type", custtype);	
		return ret;
	}
	
	public String getId() {
		return id;
	}
	
	public String getShortName() {
		return shortname;
	}
	
	public String getCustCode() {
		return CustCode;
	}
	
	/**
	 * Returns the marker text only when the default pay type is exactly "B"; otherwise it returns
	 * an empty string.
	 */
	public String getAtt() {
	String att = "";
	if ("B".equals(defaultpaytype)) {
		att = "!!!BLOKADA!!!";
		}
	return att;
	}
	public void setShortName(String ShortName, Context c) {
		setString("short_name",ShortName,c);
	}
	
	public void setCustCode(String CustCode, Context c) {
		setString("cust_code",CustCode,c);
	}
	
	public String getPostcode() {
		return postcode;
	}
	
	public String getExtraline() {
		return extraline;
	}
	
	/**
	 * Looks the name up once in the CITIES table and caches it. A missing city row yields an empty
	 * string, which is cached as well.
	 */
	public String getCity(Context c) {
		if (cityName == null) {
			Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SimpleTables.CITIES.getUri(), 
					new String[] {"name"}, 
					"_id=?", 
					new String[]{Long.toString(city)}, 
					null);
			cur.moveToFirst();
			if (cur.isAfterLast())
				cityName = "";
			else
				cityName = cur.getString(cur.getColumnIndex("name"));
			cur.close();
		}
		return cityName;
	}
	public String getCityName() {
		return city_name;
	}
	
	public String getAddress() {
		return address;
	}

	public BigDecimal getDebtlimit() {
		return debtlimit;
	}
       
	public String getNip() {
		return nip;
	}
	
	public int getPriceGroup() {
		return pricegroup;
	}
	
	public String getDefaultDocType() {
		return defaultdoctype;
	}
	
	public String getDefaultPayType() {
		return defaultpaytype;
	}
	
	
	public int getDefaultDocTermin() {
		return defaultdoctermin;
	}
	
	
	public int getStatus() {
		return status;
	}
	
	public int getSent() {
		return sent;
	}

	public long getDeliveryDelay() {
		return deliverydelay;
	}

	public String getName1() {
		return name1;
	}
	public String getName2() {
		return name2;
	}
	/**
	 * All objects are parsed before the single bulkInsert, so one malformed entry throws before
	 * anything is written. Each reply entry pairs the row key under "x" with the entry's own "p"
	 * value, in input order. An empty input returns an empty array without touching the provider.
	 */
	public static JSONArray bulkUpdate(JSONArray customers, Context c) throws JSONException {
		int size = customers.length();
		JSONArray ret = new JSONArray();
		if (size > 0) {
			ContentValues[] mValues = new ContentValues[size];
			for (int i = 0; i < size; ++i) {	
				JSONObject acc = new JSONObject();
				JSONObject jCust = customers.getJSONObject(i);
				Customer mCust = new Customer(jCust);
				mValues[i] = mCust.getMyContentValues(); 
				acc.put("x", mCust.innerId);
				acc.put("p", jCust.getLong("p"));
				ret.put(acc);
			}
			c.getContentResolver().bulkInsert(CUSTOMERS.CONTENT_URI, mValues);
		}
		return ret;
	}

	/**
	 * Builds one delete condition from the "y" values. Entries with y = 3 and y = 7 give "_id
	 * IN(3,7)". Each reply entry reports "p" as 0.
	 */
	public static JSONArray deleteCustomers(JSONArray customers, Context c) throws JSONException {
		int size = customers.length();
		JSONArray ret = new JSONArray();
		if (size > 0) {
			StringBuilder mBuilder = new StringBuilder();
			mBuilder.append("_id IN(");
			for (int i = 0; i < size; ++i) {
				JSONObject acc = new JSONObject();
				JSONObject jCust = customers.getJSONObject(i);
				if (i > 0)
					mBuilder.append(",");
				// getLong makes sure only numbers go into the condition text; a non-numeric y
				// throws before the delete.
				mBuilder.append(jCust.getLong("y"));
				acc.put("x", jCust.getLong("y"));
				acc.put("p", 0);
				ret.put(acc);
			}
			mBuilder.append(")");
			c.getContentResolver().delete(CUSTOMERS.CONTENT_URI, mBuilder.toString(), null);
		}
		return ret;
	}

	public Long getInnerId() {
		return innerId;
	}

	public String getDefaultPayerId() {
		return payerid;
	}

	public Long getDefaultIdPayer() {
		return idpayer;
	}

	/**
	 * Both queries return one row whose first column is a sum in hundredths. The second is
	 * subtracted from the first, so 50000 and 12000 give 500.00 - 120.00 = 380.00.
	 */
	public BigDecimal getNotPayed(Context c) {
		BigDecimal not_payed;
		Uri uri = CUSTOMERS.CONTENT_URI;
		Cursor cur = c.getContentResolver().query(Uri.withAppendedPath(uri,
				Long.toString(innerId) + "/vindication/sum"), null, null, null,
				null);
		cur.moveToFirst();
		not_payed = new BigDecimal(cur.getLong(0)).movePointLeft(2);
		cur.close();
		cur = c.getContentResolver().query(
				Uri.withAppendedPath(uri,
						Long.toString(innerId) + "/vindication/sum/p"), null,
				null, null, null);
		cur.moveToFirst();
		not_payed = not_payed
				.subtract(new BigDecimal(cur.getLong(0)).movePointLeft(2));
		Log.e("devuser.debug", Long.toString(cur.getLong(0)));
		cur.close();
		return not_payed;
	}

	/**
	 * Same subtraction as getNotPayed, over the timed_out sums. An unsaved customer with a null
	 * innerId is rejected up front.
	 */
	public BigDecimal getOutDated(Context c) {
		BigDecimal outdated;
		if (innerId == null) throw new AssertionError();
		Uri uri = CUSTOMERS.CONTENT_URI;
		Cursor cur = c.getContentResolver().query(
				Uri.withAppendedPath(uri,
						Long.toString(innerId) + "/vindication/sum/timed_out"),
				null, null, null, null);
		cur.moveToFirst();
		outdated = new BigDecimal(cur.getLong(0)).movePointLeft(2);
		cur.close();
		cur = c.getContentResolver()
				.query(Uri.withAppendedPath(uri,
						Long.toString(innerId)
								+ "/vindication/sum/timed_out/p"), null, null,
						null, null);
		cur.moveToFirst();
		outdated = outdated.subtract(new BigDecimal(cur.getLong(0))
				.movePointLeft(2));
		cur.close();
		return outdated;
	}
	
	/**
	 * Reads the same "/p" sum that getNotPayed subtracts, scaled from hundredths.
	 */
	public BigDecimal getPayedToday(Context c) {
		BigDecimal payed_today;
		Uri uri = CUSTOMERS.CONTENT_URI;
		Cursor cur = c.getContentResolver()
				.query(Uri.withAppendedPath(uri,
						Long.toString(innerId) + "/vindication/sum/p"), null, null,
						null, null);
		cur.moveToFirst();
		payed_today = new BigDecimal(cur.getLong(0)).movePointLeft(2);
		Log.e("devuser.debug",Long.toString(cur.getLong(0)));
		cur.close();
		return payed_today;
	}
	
	
	
	/**
	 * Reads the "/pn" sum, scaled from hundredths.
	 */
	public BigDecimal getPayedNow(Context c) {
		BigDecimal payed_now;
		Uri uri = CUSTOMERS.CONTENT_URI;
		Cursor cur = c.getContentResolver()
				.query(Uri.withAppendedPath(uri,
						Long.toString(innerId) + "/vindication/sum/pn"), null, null,
						null, null);
		cur.moveToFirst();
		payed_now = new BigDecimal(cur.getLong(0)).movePointLeft(2);
		Log.e("devuser.debug",Long.toString(cur.getLong(0)));
		cur.close();
		return payed_now;
	}
		
	/**
	 * Splits the trimmed field on ";" and returns the entry at index nr. For example, "111;222"
	 * with nr 1 gives "222". Parts are not trimmed individually. An empty field, or one ending in
	 * ";", yields null for every nr. An index past the end also yields null.
	 */
	public String getPhone(int nr) {
		String tmp = this.phone.trim();
		ArrayList<String> phones = new ArrayList<String>(); 
		while (tmp.indexOf(";") > -1) {
			phones.add(tmp.substring(0, tmp.indexOf(";")));
			tmp = tmp.substring(tmp.indexOf(";") + 1);
		}
		phones.add(tmp);
		if (nr >= phones.size()) return null;
		if (phones.get(phones.size() - 1).length() == 0) return null;
		return phones.get(nr);
	}
	
	public String getPhone() {
		return phone;
	}
	
	/**
	 * Uses the same ";" splitting and null rules as getPhone(int).
	 */
	public String getEmail(int nr) {
		String tmp = this.email.trim();
		ArrayList<String> emails = new ArrayList<String>(); 
		while (tmp.indexOf(";") > -1) {
			emails.add(tmp.substring(0, tmp.indexOf(";")));
			tmp = tmp.substring(tmp.indexOf(";") + 1);
		}
		emails.add(tmp);
		if (nr >= emails.size()) return null;
		if (emails.get(emails.size() - 1).length() == 0) return null;
		return emails.get(nr);
	}
	
	/**
	 * A blank field becomes null; otherwise the trimmed value is returned. getWwwCust and
	 * getgeoCust follow the same rule.
	 */
	public String getEmail() {
		if (this.email.trim().length() == 0) return null;
		return this.email.trim();
	}
	
	/**
	 * Raw field, untrimmed, for callers that need the stored text unchanged.
	 */
	public String getEmailS() {
		return this.email;
	}

	public BigDecimal getDiscount() {
		return this.discount;
	}


	public String getOtherInfo() {
		return otherinfo;
	}
	
	public String getSecondInfo() {
		return secondinfo;
	}
	
	public String getWwwCust() {
		if (this.wwwcust.trim().length() == 0) return null;
		return this.wwwcust.trim();
	}
	
	/**
	 * Trimmed but never converted to null, unlike getWwwCust. getGroupCust behaves the same way.
	 */
	public String getParCust() {
		return this.parcust.trim();
	}
	
	public String getGroupCust() {
		return this.groupcust.trim();
	}
	
	/**
	 * Boxes the stored int, so the result is never null.
	 */
	public Integer getCustType() {
		return this.custtype;
	}
	
	public String getgeoCust() {
		if (this.geocust.trim().length() == 0) return null;
		return this.geocust.trim();
	}
}
