/*
 * Stores the permission and settings reply from the server and answers yes/no checks from the
 * stored values. updateFromJSON spreads the short JSON keys over three content provider tables:
 * permissions, preferences and invoice. The check methods each query one column from the first row
 * of either the permissions table or the invoice table, so the matching table needs a row before
 * any check. The enum's single constant is the shared instance.
 */
package com.galberio.selldroid.core.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.helpers.ViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Klasa singletonowa przechowueje uprawnienia z tabel, dostepne w programie. Uzupelnia je danymi dostep od serwera 
 * 
 *
 */
public enum PermissionManager {

	INSTANCE;

	/**
	 * Each batch of values is read fully before its table is updated. A missing required key
	 * therefore throws JSONException before that table is written, but after any earlier table
	 * already was. ViewHelper.clearSizes runs only once all three updates have happened.
	 */
	public void updateFromJSON(JSONObject perm, Context c)
			throws JSONException {

		ContentValues mvals = new ContentValues();
		mvals.put("edit_connection", perm.getLong("a"));
		mvals.put("edit_discount", perm.getLong("c"));
		mvals.put("edit_markup", perm.getLong("i"));
		mvals.put("edit_price", perm.getLong("b"));
		mvals.put("edit_price_r", perm.getLong("d"));
		mvals.put("markup_type", perm.getLong("h"));
		mvals.put("order_only_boxes", perm.getLong("e"));
		mvals.put("order_only_complete", perm.getLong("f"));
		mvals.put("show_markup", perm.getLong("g"));
		mvals.put("telephone", perm.getInt("j"));
		mvals.put("email", perm.getInt("k"));
		mvals.put("geo", perm.getInt("l"));
		mvals.put("edit_def_discount", perm.getInt("m"));
		mvals.put("www_cust", perm.getInt("p1"));
		mvals.put("www_prod", perm.getInt("p2"));
		mvals.put("gps", perm.getInt("p3"));
		mvals.put("gps_cust", perm.getInt("p4"));
		mvals.put("pdf", perm.getInt("p5"));
		mvals.put("photo_prod", perm.getInt("p6"));
		mvals.put("ean_prod", perm.getInt("p7"));
		mvals.put("adnews", perm.getInt("p8"));
		mvals.put("surveys", perm.getInt("p9"));
		mvals.put("promotions", perm.getInt("r1"));
		mvals.put("vanselling", perm.getInt("r2"));
		mvals.put("add_cust", perm.getInt("r3"));
		// r4 and r5 are optional; when absent, the flags are stored as 0, which the getters read
		// as not allowed.
		if (perm.has("r4"))
			mvals.put("dupl_docs", perm.getInt("r4"));
		else
			mvals.put("dupl_docs", 0);
		if (perm.has("r5"))
			mvals.put("lowest_price", perm.getInt("r5"));
		else
			mvals.put("lowest_price", 0);

		c.getContentResolver().update(SellDroidContentProvider.PERMISSIONS_T.CONTENT_URI, mvals, null,
				null);

		mvals = new ContentValues();
		mvals.put("small_font1", perm.getInt("n"));
		mvals.put("small_font2", perm.getInt("o"));
		mvals.put("small_font3", perm.getInt("p"));
		mvals.put("big_font1", perm.getInt("q"));
		mvals.put("big_font2", perm.getInt("r"));
		mvals.put("big_font3", perm.getInt("s"));
		mvals.put("button_font1", perm.getInt("t"));
		mvals.put("button_font2", perm.getInt("u"));
		mvals.put("button_font3", perm.getInt("w"));
		// The print_ values are stored as strings, unlike the integer font sizes around them.
		mvals.put("print_no", perm.getString("pn"));
		mvals.put("print_sign", perm.getString("pp"));
		mvals.put("print_nok", perm.getString("pk"));

		mvals.put("brutto_all", perm.getInt("brutto_all"));
		// pt is optional; when absent, print_text is given 0.
		if (perm.has("pt"))
			mvals.put("print_text", perm.getString("pt"));
		else
			mvals.put("print_text", 0);

		c.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, mvals, null,
				null);

		mvals = new ContentValues();
		mvals.put("naglowek1", perm.getString("naglowek1"));
		mvals.put("naglowek2", perm.getString("naglowek2"));
		mvals.put("naglowek3", perm.getString("naglowek3"));
		mvals.put("naglowek4", perm.getString("naglowek4"));
		mvals.put("naglowek5", perm.getString("naglowek5"));
		mvals.put("naglowek6", perm.getString("naglowek6"));

		// Document blocks, numbering and correction settings go to the invoice table, which canFK
		// and the other document checks later read through getColumnValInn.
		mvals.put("vansel_zam", perm.getInt("vansel_zam"));
		mvals.put("blok_fk", perm.getInt("blok_fk"));
		mvals.put("blok_pa", perm.getInt("blok_pa"));
		mvals.put("blok_dd", perm.getInt("blok_dd"));
		mvals.put("blok_wz", perm.getInt("blok_wz"));
		mvals.put("blok_kp", perm.getInt("blok_kp"));
		mvals.put("blok_kw", perm.getInt("blok_kw"));
		mvals.put("blok_rozl", perm.getInt("blok_rozl"));
		mvals.put("bez_limit", perm.getInt("bez_limit"));
		mvals.put("pop_dok", perm.getInt("pop_dok"));
		mvals.put("pop_dr_dok", perm.getInt("pop_dr_dok"));
		mvals.put("kas_dok", perm.getInt("kas_dok"));
		mvals.put("kas_dr_dok", perm.getInt("kas_dr_dok"));
		mvals.put("sprz_minus", perm.getInt("sprz_minus"));
		mvals.put("nr_fk", perm.getInt("nr_fk"));
		mvals.put("nr_pa", perm.getInt("nr_pa"));
		mvals.put("nr_dd", perm.getInt("nr_dd"));
		mvals.put("nr_wz", perm.getInt("nr_wz"));
		mvals.put("nr_za", perm.getInt("nr_za"));
		mvals.put("nr_kp", perm.getInt("nr_kp"));
		mvals.put("nr_kw", perm.getInt("nr_kw"));

		c.getContentResolver().update(SellDroidContentProvider.INVOICE_T.CONTENT_URI, mvals, null, null);
		
		ViewHelper.clearSizes();
	}

	
	/**
	 * edit_connection is also written by LicenceManager.updateLicence, so whichever of the two
	 * updates ran last decides this check.
	 */
	public boolean canEditConnection(Context c) {
		return getColumnVal("edit_connection", c) != 0;
	}

	public boolean canEditDiscount(Context c) {
		return getColumnVal("edit_discount", c) != 0;
	}

	public boolean canEditMarkup(Context c) {
		return getColumnVal("edit_markup", c) != 0;
	}

	public boolean canEditPrice(Context c) {
		return getColumnVal("edit_price", c) != 0;
	}

	public boolean canEditPriceR(Context c) {
		return getColumnVal("edit_price_r", c) != 0;
	}

	/**
	 * Returns the raw stored number rather than a flag.
	 */
	public long getMarkupType(Context c) {
		return getColumnVal("markup_type", c);
	}

	public boolean onlyFullBoxes(Context c) {
		return getColumnVal("order_only_boxes", c) != 0;
	}

	public boolean onlyComplete(Context c) {
		return getColumnVal("order_only_complete", c) != 0;
	}

	public boolean isMarkupVisible(Context c) {
		return getColumnVal("show_markup", c) != 0;
	}

	public boolean canEditDefaultDiscount(Context c) {
		return getColumnVal("edit_def_discount", c) != 0;
	}


	/**
	 * Reads the named column from the first row of the permissions table as a long. The flag
	 * getters treat any nonzero value as granted, so 2 counts as allowed just like 1.
	 */
	private long getColumnVal(String name, Context c) {

		Cursor cur = c.getContentResolver().query(SellDroidContentProvider.PERMISSIONS_T.CONTENT_URI,
				new String[] { name }, null, null, null);
		cur.moveToFirst();
		long ret = cur.getLong(cur.getColumnIndex(name));
		cur.close();
		return ret;
	}

	/**
	 * Same read as getColumnVal, but from the invoice table, where updateFromJSON stores the blok_
	 * and pop_ columns.
	 */
	private long getColumnValInn(String name, Context c) {

		Cursor cur = c.getContentResolver().query(
				SellDroidContentProvider.INVOICE_T.CONTENT_URI,
				new String[] { name }, null, null, null);
		cur.moveToFirst();
		long ret = cur.getLong(cur.getColumnIndex(name));
		cur.close();
		return ret;
	}

	public boolean canTelephone(Context c) {

		return getColumnVal("telephone", c) != 0;
	}

	public boolean canMail(Context c) {

		return getColumnVal("email", c) != 0;
	}

	public boolean canGeo(Context c) {

		return getColumnVal("geo", c) != 0;
	}

	public boolean canPhotoProd(Context c) {

		return getColumnVal("photo_prod", c) != 0;
	}

	public boolean canWwwCust(Context c) {

		return getColumnVal("www_cust", c) != 0;
	}

	public boolean canWwwProd(Context c) {

		return getColumnVal("www_prod", c) != 0;
	}

	public boolean canEanProd(Context c) {

		return getColumnVal("ean_prod", c) != 0;
	}

	public boolean canGps(Context c) {

		return getColumnVal("gps", c) != 0;
	}

	public boolean canGpsCust(Context c) {

		return getColumnVal("gps_cust", c) != 0;
	}

	public boolean canSurveys(Context c) {

		return getColumnVal("surveys", c) != 0;
	}

	public boolean canAdnews(Context c) {

		return getColumnVal("adnews", c) != 0;
	}
	
	public boolean canVanselling(Context c) {

		return getColumnVal("vanselling", c) != 0;
	}

	public boolean canDuplicate(Context c) {
		return getColumnVal("dupl_docs", c) != 0;
	}
	
	public boolean canLowestPrice(Context c) {
		return getColumnVal("lowest_price", c) != 0;
	}

	public boolean canAddCust(Context c) {
		return getColumnVal("add_cust", c) != 0;
	}
	
	/**
	 * The blok_ columns are inverted: 0 means allowed and any other value blocks, so blok_fk 1
	 * makes canFK false.
	 */
	public boolean canFK(Context c) {
		return getColumnValInn("blok_fk", c) == 0;
	}
	public boolean canPA(Context c) {
		return getColumnValInn("blok_pa", c) == 0;
	}
	public boolean canDD(Context c) {
		return getColumnValInn("blok_dd", c) == 0;
	}
	public boolean canWZ(Context c) {
		return getColumnValInn("blok_wz", c) == 0;
	}
	public boolean canKP(Context c) {
		return getColumnValInn("blok_kp", c) == 0;
	}
	public boolean canKW(Context c) {
		return getColumnValInn("blok_kw", c) == 0;
	}
	public boolean canROZL(Context c) {
		return getColumnValInn("blok_rozl", c) == 0;
	}
	/**
	 * Unlike the other checks, this needs the value to be exactly 1, so 0 and 2 both give false.
	 */
	public boolean canPOPR_DOK(Context c) {
		return getColumnValInn("pop_dok", c) == 1;
	}
	
	public boolean canPOPR_DR_DOK(Context c) {
		return getColumnValInn("pop_dr_dok", c) == 1;
	}
}
