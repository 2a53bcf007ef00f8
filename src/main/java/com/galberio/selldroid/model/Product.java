/*
 * Product holds one product row, read from server JSON or from the products table behind
 * SellDroidContentProvider, and writes it back through the same provider. Its static helpers apply
 * batches of server JSON to the products and state tables and return one small {x, p} object per
 * input item. Quantities are kept as scaled longs in storage and JSON: weight, volume and stock
 * count use three decimals, and prices, VAT, prod_mult and count-in-box use two. Readers shift the
 * decimal point left and getMyContentValues shifts it right. Group names are looked up lazily and
 * cached on the instance.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
	
	/**
	 * id is the string id matched against the id column and the JSON x key. innerId is the local
	 * _id, null until read from a cursor or filled in by save.
	 */
	private String id = null;
	private Long innerId = null;
	private String name = null;
	private String ean = null;
	private String eanbox = null;
	private String unit = null;
	private String unitbox = null;
	/**
	 * weight, volume and prod_mult have no initializer, so they stay null only if no constructor
	 * runs, and every constructor sets them.
	 */
	private BigDecimal weight;
	private BigDecimal volume;
	private BigDecimal prod_mult;
	private String classification = null;
	private BigDecimal count = null;
	private BigDecimal countinbox = null;
	private BigDecimal vat = null;
	private BigDecimal buyprice = null;
	private BigDecimal minsellprice = null;
	private BigDecimal price1 =  null;
	private BigDecimal price2 =  null;
	private BigDecimal price3 =  null;
	/**
	 * The group ints are row ids into the GROUP1..GROUP3 tables. The matching b strings cache each
	 * name and stay null until the first getGroupN call.
	 */
	private int group1;
	private String group1b = null;
	private int group2;
	private String group2b = null;
	private int group3;
	private String group3b =  null;
	private int magasineid;
	/**
	 * Only initFromCursor sets this flag. The JSON constructor leaves it false, and
	 * getMyContentValues never writes it.
	 */
	private boolean discountBlocked = false;
	private String wwwprod = "";
	private String description = "";
	private String seconddesc = "";
	private String parprod = "";

	
	/**
	 * Builds a product from the short-keyed server JSON. Every key except b2 is required, and a
	 * missing one throws JSONException. innerId stays null until save looks it up by the server
	 * id.
	 */
	public Product(JSONObject product) throws JSONException {
		id = product.getString("x");
		name = product.getString("a");
		description = product.getString("b");
		if(product.has("b2")) {
			seconddesc = product.getString("b2");
		} else {
			seconddesc = "";
		}
		ean = product.getString("c");
		eanbox = product.getString("d");
		
		unit = product.getString("e");
		unitbox = product.getString("f");
		
		// Scaled by three decimals, so a JSON q of 1250 becomes 1.250.
		weight = (new BigDecimal(product.getLong("q"))).movePointLeft(3);
		volume = (new BigDecimal(product.getLong("v"))).movePointLeft(3);
		prod_mult = (new BigDecimal(product.getLong("w"))).movePointLeft(2);
		
		classification = product.getString("g");	
		// count-in-box is read as an int here and in initFromCursor, and written back with
		// intValue, so it keeps a 32-bit range.
		countinbox = (new BigDecimal(product.getInt("h"))).movePointLeft(2);

		vat = (new BigDecimal(product.getLong("i"))).movePointLeft(2);
		
		// The JSON key s feeds the same field that the table stores in the state column, in
		// thousandths.
		count = (new BigDecimal(product.getLong("s"))).movePointLeft(3);
				
		buyprice = (new BigDecimal(product.getLong("j"))).movePointLeft(2);
		
		minsellprice = (new BigDecimal(product.getLong("k"))).movePointLeft(2);
		price1 = (new BigDecimal(product.getLong("l"))).movePointLeft(2);
		price2 = (new BigDecimal(product.getLong("m"))).movePointLeft(2);
		price3 = (new BigDecimal(product.getLong("n"))).movePointLeft(2);
		
		group1 = product.getInt("o");
		group2 = product.getInt("p");
		group3 = product.getInt("r");
		
		magasineid = product.getInt("t");
		
		wwwprod = product.getString("u");
		
		parprod = product.getString("z5");
		
	}
	
	/**
	 * Loads by local _id: the id is appended to the products URI as a path segment, and the
	 * cursor's first row is used.
	 */
	public Product(long id, Context c) {
		ContentResolver mResolver = c.getContentResolver();
		final Cursor mCursor = mResolver.query(Uri.withAppendedPath(SellDroidContentProvider.PRODUCTS.CONTENT_URI, 
				Long.toString(id)), null, null, null, null);

		mCursor.moveToFirst();
		initFromCursor(mCursor);
		mCursor.close();

	}
	
	/**
	 * Loads by string id through an id = ? selection. If several rows match, the first one wins.
	 */
	public Product(String id, Context c) {
		ContentResolver mResolver = c.getContentResolver();
		final Cursor mCursor = mResolver.query(SellDroidContentProvider.PRODUCTS.CONTENT_URI, 
				null, "id = ?", new String[] {id}, null);

		mCursor.moveToFirst();
		initFromCursor(mCursor);
		mCursor.close();

	}

	/**
	 * Fills every field from the cursor's current row. Callers pass a null projection, so all the
	 * columns named here are present. discount_blocked counts as true only when it equals 1.
	 * Stored longs are scaled back with the same shifts the JSON constructor uses, so 1234 in
	 * price1 becomes 12.34.
	 */
	private void initFromCursor(Cursor mCursor) {
		innerId = mCursor.getLong(mCursor.getColumnIndex("_id"));
		id = mCursor.getString(mCursor.getColumnIndex("id"));
		name = mCursor.getString(mCursor.getColumnIndex("name"));
		description = mCursor.getString(mCursor.getColumnIndex("description"));
		seconddesc = mCursor.getString(mCursor.getColumnIndex("second_desc"));
		ean = mCursor.getString(mCursor.getColumnIndex("ean"));
		eanbox = mCursor.getString(mCursor.getColumnIndex("ean_box"));
		unit = mCursor.getString(mCursor.getColumnIndex("unit"));
		unitbox = mCursor.getString(mCursor.getColumnIndex("unit_box"));
		weight = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("weight")))).movePointLeft(3);
		volume = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("volume")))).movePointLeft(3);
		prod_mult = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("prod_mult")))).movePointLeft(2);
		classification = mCursor.getString(mCursor.getColumnIndex("classification"));
		count = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("state")))).movePointLeft(3);
		countinbox = (new BigDecimal(mCursor.getInt(mCursor.getColumnIndex("count_in_box")))).movePointLeft(2);
		vat = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("vat")))).movePointLeft(2);
		buyprice = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("buy_price")))).movePointLeft(2);
		minsellprice = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("min_sell_price")))).movePointLeft(2);
		price1 = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("price1")))).movePointLeft(2);
		price2 = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("price2")))).movePointLeft(2);
		price3 = (new BigDecimal(mCursor.getLong(mCursor.getColumnIndex("price3")))).movePointLeft(2);
		group1 = mCursor.getInt(mCursor.getColumnIndex("group1"));
		group2 = mCursor.getInt(mCursor.getColumnIndex("group2"));
		group3 = mCursor.getInt(mCursor.getColumnIndex("group3"));
		magasineid = mCursor.getInt(mCursor.getColumnIndex("magasine_id"));
		discountBlocked = (1 == mCursor.getInt(mCursor.getColumnIndex("discount_blocked")));
		wwwprod = mCursor.getString(mCursor.getColumnIndex("www_prod"));
		parprod = mCursor.getString(mCursor.getColumnIndex("par_prod"));

	}

	/**
	 * Chooses update or insert by the server id. update matches on innerId, which is taken from
	 * the matching row when this object has none.
	 */
	public void save(Context c) {
		ContentResolver mResolver = c.getContentResolver();
		Cursor cur = mResolver.query(SellDroidContentProvider.PRODUCTS.CONTENT_URI, 
				new String[] {"_id", "id"}, "id = ?", new String[] {this.id}, null);
		// The row's presence by string id decides between update and insert, whatever innerId
		// holds.
		boolean isInBase = cur.getCount() > 0;
		// An innerId already set, for example by a cursor constructor, is kept. It is looked up
		// only when missing, so update always has an _id to match.
		if(isInBase && innerId == null) {
			cur.moveToFirst();
			innerId = cur.getLong(cur.getColumnIndex("_id"));
		}
		// The cursor is closed before any write, so the lookup never stays open across the insert
		// or update.
		cur.close();

		if(isInBase) {
			update(mResolver);
		} else {
			create(mResolver);
		}

	}

	private void update(ContentResolver mResolver) {
		ContentValues mValues = getMyContentValues();
		// Matches on _id rather than the string id, so the row read in save is the one
		// overwritten.
		mResolver.update(SellDroidContentProvider.PRODUCTS.CONTENT_URI, 
				mValues, "_id = ?", new String[]{Long.toString(innerId)});	
	}

	private void create(ContentResolver mResolver) {
		ContentValues mValues = getMyContentValues();
		// innerId is not set after the insert. A later save finds the new row by string id and
		// fills innerId then.
		mResolver.insert(SellDroidContentProvider.PRODUCTS.CONTENT_URI, mValues);	
	}

	/**
	 * Holds every field except _id, discount_blocked and the state-table columns. Values are
	 * scaled back to integers, and longValue truncates extra digits: a price of 12.345 is stored
	 * as 1234.
	 */
	private ContentValues getMyContentValues() {
		ContentValues ret =  new ContentValues();

		ret.put("id", id);
		ret.put("name", name);
		ret.put("description", description);
		ret.put("second_desc", seconddesc);
		ret.put("ean", ean);
		ret.put("ean_box", eanbox);
		ret.put("unit", unit);
		ret.put("unit_box", unitbox);
		ret.put("weight", weight.movePointRight(3).longValue());
		ret.put("volume", volume.movePointRight(3).longValue());
		ret.put("prod_mult", prod_mult.movePointRight(2).longValue());
		ret.put("classification", classification);
		ret.put("state", count.movePointRight(3).longValue());
		// Written as an int so the stored type matches the getInt used when reading.
		ret.put("count_in_box", countinbox.movePointRight(2).intValue());
		ret.put("buy_price", buyprice.movePointRight(2).longValue());
		ret.put("min_sell_price", minsellprice.movePointRight(2).longValue());
		ret.put("price1", price1.movePointRight(2).longValue());
		ret.put("price2", price2.movePointRight(2).longValue());
		ret.put("price3", price3.movePointRight(2).longValue());
		ret.put("group1", group1);
		ret.put("group2", group2);
		ret.put("group3", group3);
		ret.put("vat", vat.movePointRight(2).longValue());
		ret.put("magasine_id", magasineid);
		ret.put("www_prod", wwwprod);
		ret.put("par_prod", parprod);

		return ret;
	}

	public int getMagasineId() {
		return magasineid;
	}
	
	public BigDecimal getVat() {
		return vat;
	}

	public String getGroup3(Context c) {
		// The first call queries GROUP3 with group3 appended to its URI and caches the name
		// column. Later calls return the cached string without querying, even if the table has
		// changed since.
		if(group3b == null) {
			Cursor mCur = c.getContentResolver().query(
					Uri.withAppendedPath(SellDroidContentProvider.SimpleTables.GROUP3.getUri(), 
							Integer.toString(group3)), null, null, null, null);
	
			mCur.moveToFirst();
			group3b = mCur.getString(mCur.getColumnIndex("name"));
			mCur.close();
		}
		return group3b;
	}


	public String getGroup2(Context c) {
		// Same lazy lookup and caching as getGroup3, against the GROUP2 table.
		if(group2b == null) {
			Cursor mCur = c.getContentResolver().query(
					Uri.withAppendedPath(SellDroidContentProvider.SimpleTables.GROUP2.getUri(), 
							Integer.toString(group2)), null, null, null, null);
	
			mCur.moveToFirst();
			group2b = mCur.getString(mCur.getColumnIndex("name"));
			mCur.close();
		}
		return group2b;
	}

	public String getGroup1(Context c) {
		// Same lazy lookup and caching as getGroup3, against the GROUP1 table.
		if(group1b == null) {
			Cursor cur = c.getContentResolver().query(
					Uri.withAppendedPath(SellDroidContentProvider.SimpleTables.GROUP1.getUri(), Integer.toString(group1)), 
					null, null, null, null);

			cur.moveToFirst();
			group1b = cur.getString(cur.getColumnIndex("name"));
			cur.close();
		}
		return group1b;
	}

	public BigDecimal getMinSellPrice() {
		return minsellprice;
	}

	public BigDecimal getBuyPrice() {
		return buyprice;
	}

	public BigDecimal getCountInBox() {
		return countinbox;
	}

	public String getClassification() {
		return classification;
	}

	public String getUnitBox() {
		return unitbox;
	}

	public BigDecimal getWeight() {
		return weight;
	}
	
	public BigDecimal getVolume() {
		return volume;
	}
	
	public BigDecimal getProdMult() {
		return prod_mult;
	}
	
	public String getUnit() {
		return unit;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getCount() {
		return count;
	}

	public BigDecimal getPrice1() {
		return price1;
	}

	public BigDecimal getPrice2() {
		return price2;
	}

	public BigDecimal getPrice3() {
		return price3;
	}

	public String getEanBox() {
		return eanbox;
	}

	public String getDescription() {
		return description;
	}
	
	public String getSecondDesc() {
		return seconddesc;
	}
	
	public String getNrPartii() {
		String nrpartii = "";
		
		// Finds the marker in the description. substring(start + 1) drops only the leading #, so
		// the result starts with "nr partii" and runs up to the next "<br/>". For "x#nr partii
		// 5<br/>y" it returns "nr partii 5". A marker with no "<br/>" after it makes substring(0,
		// -1) throw.
		int start = description.indexOf("#nr partii");
		if(start > -1){
			nrpartii = description.substring(start + 1);
			nrpartii = nrpartii.substring(0, nrpartii.indexOf("<br/>")); 
		}
		
		return nrpartii;
	}
	
	public String getNrKatal() {
		String nrpartii = "";
		
		// Works like getNrPartii with the "#nr katal" marker, including the same need for a
		// following "<br/>".
		int start = description.indexOf("#nr katal");
		if(start > -1){
			nrpartii = description.substring(start + 1);
			nrpartii = nrpartii.substring(0, nrpartii.indexOf("<br/>")); 
		}
		
		return nrpartii;
	}

	public String getEan() {
		return ean;
	}
	
	public String getwwwprod() {
		return wwwprod;
	}
	
	public String getId() {
		return id;
	}

	public Long getInnerId() {
		return innerId;
	}

	/**
	 * Price group 2 selects price2 and 3 selects price3. Any other value, 1 and 0 included, falls
	 * back to price1.
	 */
	public BigDecimal getPriceFor(Customer c) {
		BigDecimal ret = price1;
		
		switch(c.getPriceGroup()) {
		case 2:
			ret = price2;
			break;
		case 3:
			ret = price3;
			break;
		default:
			ret = price1;
		}
		return ret;
	}

	/**
	 * Copies the JSON numbers unscaled, because the columns already hold the scaled integers.
	 * Unlike getMyContentValues, it sets _id explicitly from y. Stock count, prices and
	 * magasine_id are left out, since they come from the state rows.
	 */
	private static ContentValues productJsonToContentValues(JSONObject obj) throws JSONException {
		ContentValues mval = new ContentValues();
		mval.put("_id", obj.getLong("y"));
		mval.put("id", obj.getString("x"));
		mval.put("name", obj.getString("a"));
		mval.put("description", obj.getString("b"));
		if(obj.has("b2")) {
			mval.put("second_desc", obj.getString("b2"));
		} else {
			mval.put("second_desc", "");
		}		
		mval.put("ean", obj.getString("c"));
		mval.put("ean_box", obj.getString("d"));
		mval.put("count_in_box", obj.getLong("h"));
		mval.put("vat", obj.getLong("i"));
		mval.put("group1", obj.getLong("o"));
		mval.put("group2", obj.getLong("p"));
		mval.put("group3", obj.getLong("r"));
		mval.put("unit", obj.getString("e"));
		mval.put("unit_box", obj.getString("f"));
		mval.put("weight", obj.getLong("q"));
		mval.put("volume", obj.getLong("v"));
		mval.put("prod_mult", obj.getLong("w"));
		mval.put("classification", obj.getString("g"));
		mval.put("www_prod", obj.getString("u"));
		mval.put("par_prod", obj.getString("z5"));
		return mval;
	}

	/**
	 * Every item is converted before the single bulkInsert. A JSONException on any item therefore
	 * aborts the whole batch with nothing written. Each result object pairs x = y with p = z from
	 * the same input item. An empty input returns an empty array without calling the provider.
	 */
	public static JSONArray bulkUpdateProducts(JSONArray products, Context c) throws JSONException {
		int size = products.length();
		JSONArray ret = new JSONArray();
		
		if(size > 0) {
			ContentValues[] insertValues = new ContentValues[size];
			
			for(int i = 0; i < size; i++) {
				JSONObject obj = new JSONObject();
				JSONObject jProd = products.getJSONObject(i);
				insertValues[i] = productJsonToContentValues(jProd);
				obj.put("x", jProd.getLong("y"));
				obj.put("p", jProd.getLong("z"));
				ret.put(obj);
			}
			c.getContentResolver().bulkInsert(SellDroidContentProvider.PRODUCTS.CONTENT_URI, insertValues);
		}
		
		return ret;
	}

	/**
	 * Builds one literal IN list from the y values: y values 5 and 7 give "_id IN (5,7)". getLong
	 * makes only numbers reach the selection string. Every result object carries p = 0.
	 */
	public static JSONArray deleteProducts(JSONArray products, Context c) throws JSONException {
		int size = products.length();
		JSONArray ret = new JSONArray();
		
		if(size > 0) {
			StringBuilder mBuilder = new StringBuilder();
			mBuilder.append("_id IN (");
			
			for(int i = 0; i < size; i++) {
				JSONObject obj = new JSONObject();
				JSONObject jProd = products.getJSONObject(i);
				if(i > 0) {
					mBuilder.append(",");
				}
				mBuilder.append(jProd.getLong("y"));
				obj.put("x", jProd.getLong("y"));
				obj.put("p", 0);
				ret.put(obj);
			}
			mBuilder.append(")");
			c.getContentResolver().delete(SellDroidContentProvider.PRODUCTS.CONTENT_URI, mBuilder.toString(), null);
		}
		return ret;
	}

	/**
	 * The u and v flags map "N" to 0 and any other string to 1. Here the key w feeds id_state and
	 * w5 feeds par_state.
	 */
	private static ContentValues stateJsonToContentValues(JSONObject jstate) throws JSONException {
		ContentValues mval = new ContentValues();
		
		mval.put("_id", jstate.getLong("y"));
		mval.put("buy_price", jstate.getLong("j"));
		mval.put("min_sell_price", jstate.getLong("k"));
		mval.put("price1", jstate.getLong("l"));
		mval.put("price2", jstate.getLong("m"));
		mval.put("price3", jstate.getLong("n"));
		mval.put("state", jstate.getLong("s"));
		mval.put("magasine_id", jstate.getLong("t"));
		mval.put("discount_blocked", jstate.getString("u").equals("N") ? 0 : 1);
		mval.put("product_blocked", jstate.getString("v").equals("N") ? 0 : 1);
		mval.put("id_state", jstate.getLong("w"));
		mval.put("par_state", jstate.getString("w5"));
		
		return mval;
	}

	/**
	 * Same all-or-nothing conversion as bulkUpdateProducts, but rows go to the state table, and
	 * each result's x is w (the id_state) rather than y.
	 */
	public static JSONArray bulkUpdateState(JSONArray state, Context c) throws JSONException {
		int size = state.length();
		JSONArray ret = new JSONArray();
		
		if(size > 0) {
			ContentValues[] insertValues = new ContentValues[size];
			
			for(int i = 0; i < size; i++) {
				JSONObject obj = new JSONObject();
				JSONObject jState = state.getJSONObject(i);
				insertValues[i] = stateJsonToContentValues(jState);
				obj.put("x", jState.getLong("w"));
				obj.put("p", jState.getLong("z"));
				ret.put(obj);
			}
			c.getContentResolver().bulkInsert(SellDroidContentProvider.STATE_T.CONTENT_URI, insertValues);
		}
		
		return ret;
	}

	/**
	 * Deletes state rows whose id_state is in the list of y values, for example "id_state IN
	 * (3,4)", and reports each with p = 0.
	 */
	public static JSONArray deleteState(JSONArray state, Context c) throws JSONException {
		int size = state.length();
		JSONArray ret = new JSONArray();
		
		if(size > 0) {
			StringBuilder mBuilder = new StringBuilder();
			mBuilder.append("id_state IN (");
			
			for(int i = 0; i < size; i++) {
				JSONObject obj = new JSONObject();
				JSONObject jState = state.getJSONObject(i);
				if(i > 0) {
					mBuilder.append(",");
				}
				mBuilder.append(jState.getLong("y"));
				obj.put("x", jState.getLong("y"));
				obj.put("p", 0);
				ret.put(obj);
			}
			mBuilder.append(")");
			c.getContentResolver().delete(SellDroidContentProvider.STATE_T.CONTENT_URI, mBuilder.toString(), null);
		}
		return ret;
	}

	/**
	 * The int group id is returned widened to long.
	 */
	public long getGroup1Id() {
		return group1;
	}

	/**
	 * Returns the _id of the first row whose id equals sid, or -1 when none matches. After
	 * moveToFirst, an empty cursor reports isAfterLast.
	 */
	public static long productExists(String sid, Context c) {
		Cursor cur = c.getContentResolver().query(
				SellDroidContentProvider.PRODUCTS.CONTENT_URI, new String[] {"_id"}, "id=?", new String[]{sid}, null);
		cur.moveToFirst();
		long retval;
		if(cur.isAfterLast())
		{
			retval = -1;
		} else {
			retval = cur.getLong(0);
		}
		cur.close();
		return retval;
	}

	public boolean isDiscountBlocked() {
		return discountBlocked;
	}

	public String getWwwProd() {
		return wwwprod;
	}

	/**
	 * Only the returned copy is trimmed. The field keeps any surrounding whitespace.
	 */
	public String getParProd() {
		return parprod.trim();
	}

	// Changes only the in-memory value; nothing is written to the database.
	public void setEan(Context c, String ean) {
		this.ean = ean;
	}

}
