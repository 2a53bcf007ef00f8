/*
 * Decides whether an order meets a promotion's threshold, with one static method per promo_cond
 * type letter (W, I, R, G, Z). Each method opens a readable database through its own
 * SellDroidSQLiteOpenHelper. It runs one aggregate query that joins the order's positions to the
 * promotion's products, to the promotion row for this customer or for customer 0, and to the
 * condition row of that type, then reads back a single comparison result. No state is kept between
 * calls. Callers only need to pass an order whose customer is set.
 */
package com.galberio.selldroid.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

public class Promotion {

	/**
	 * Checks a value threshold: each matched position contributes price_real*quantity/1000, and
	 * the sum is compared with pc.value. For example, positions (1200, 3000) and (500, 2000) give
	 * 3600 + 1000 = 4600, so a pc.value of 4000 yields 1 and the method returns true.
	 */
	public static boolean checkBonusW(Order order, Long id_promotion, Context c) {
    	String pol = null;
    	SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
    	SQLiteDatabase db = myHelper.getReadableDatabase();
    	long orderId = order.getId();
    	// When no rows match, the sum is NULL, so the comparison is NULL too. pc.value is a bare
    	// column inside an aggregate, so SQLite takes it from one of the matched rows.
    	pol ="select sum(o.price_real*o.quantity/1000)>=(pc.value) from " +
    			"orders_positions o, product_promotion p, promotions pp, promo_cond pc " + 
    					" where o.order_id="+String.valueOf(orderId)+
    					" and p.id_product = o.id_product " +
    					" and p.id_promotion = " + id_promotion + 
    					" and pp.id_promotion = " + id_promotion + 
    					" and (pp.id_customer=" + order.getCustomer().getInnerId() +" or pp.id_customer=0)"+
    					" and pc.id_promotion = " + id_promotion + 
    					" and pc.type='W'";    	
    	Cursor odp = db.rawQuery(pol, null);
    	// An aggregate query without GROUP BY returns exactly one row, so moveToFirst finds a row
    	// for getString(0) to read.
    	odp.moveToFirst();
    	Log.d("xxxxxxxxxxxxxx", odp.getString(0)+" ORDER:"+String.valueOf(orderId)+" PROM:"+id_promotion+" CUST:"+order.getCustomer().getInnerId());
    	// SQLite returns the comparison as 1 or 0, so the text contains "1" only when the
    	// threshold is met. A NULL result from an empty match gives null and falls through to
    	// false.
    	if (odp.getString(0) != null && odp.getString(0).contains("1")) {
    		// Each call opens its own helper and closes the cursor and the database before
    		// returning on both paths.
    		odp.close();
    		db.close();
    		return true;
    	}
    	else {
    		odp.close();
    		db.close();
    		return false;
    	}
	}

	/**
	 * Checks a quantity threshold for conditions of type 'I': the summed o.quantity of the order's
	 * positions in the promotion must reach pc.quantity. For example, quantities 4 and 6 give 10,
	 * which against a pc.quantity of 12 yields 0 and returns false.
	 */
	public static boolean checkBonusI(Order order, Long id_promotion, Context c) {
    	String pol = null;
    	SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
    	SQLiteDatabase db = myHelper.getReadableDatabase();
    	long orderId = order.getId();
    	pol ="select sum(o.quantity)>=(pc.quantity) from " +
    			"orders_positions o, product_promotion p, promotions pp, promo_cond pc " + 
    					" where o.order_id="+String.valueOf(orderId)+
    					" and p.id_product = o.id_product " +
    					" and p.id_promotion = " + id_promotion + 
    					" and pp.id_promotion = " + id_promotion + 
    					" and (pp.id_customer=" + order.getCustomer().getInnerId() +" or pp.id_customer=0)"+
    					" and pc.id_promotion = " + id_promotion + 
    					" and pc.type='I'";    	
    	Cursor odp = db.rawQuery(pol, null);
    	odp.moveToFirst();
    	String s = odp.getString(0)+" ORDER:"+String.valueOf(orderId)+" PROM:"+id_promotion+" CUST:"+order.getCustomer().getInnerId();
    	Log.d("xxxxxxxxxxxxxx", odp.getString(0)+" ORDER:"+String.valueOf(orderId)+" PROM:"+id_promotion+" CUST:"+order.getCustomer().getInnerId());
    	if (odp.getString(0) != null && odp.getString(0).contains("1")) {
    		odp.close();
    		db.close();
    		return true;
    	}
    	else {
    		odp.close();
    		db.close();
    		return false;
    	}
	}

	/**
	 * Same quantity check as checkBonusI, restricted to promo_cond rows of type 'R'.
	 */
	public static boolean checkBonusR(Order order, Long id_promotion, Context c) {
    	String pol = null;
    	SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
    	SQLiteDatabase db = myHelper.getReadableDatabase();
    	long orderId = order.getId();
    	pol ="select sum(o.quantity)>=(pc.quantity) from " +
    			"orders_positions o, product_promotion p, promotions pp, promo_cond pc " + 
    					" where o.order_id="+String.valueOf(orderId)+
    					" and p.id_product = o.id_product " +
    					" and p.id_promotion = " + id_promotion + 
    					" and pp.id_promotion = " + id_promotion + 
    					" and (pp.id_customer=" + order.getCustomer().getInnerId() +" or pp.id_customer=0)"+
    					" and pc.id_promotion = " + id_promotion + 
    					" and pc.type='R'";    	
    	Cursor odp = db.rawQuery(pol, null);
    	odp.moveToFirst();
    	String s = odp.getString(0)+" ORDER:"+String.valueOf(orderId)+" PROM:"+id_promotion+" CUST:"+order.getCustomer().getInnerId();
    	Log.d("xxxxxxxxxxxxxx", odp.getString(0)+" ORDER:"+String.valueOf(orderId)+" PROM:"+id_promotion+" CUST:"+order.getCustomer().getInnerId());
    	if (odp.getString(0) != null && odp.getString(0).contains("1")) {
    		odp.close();
    		db.close();
    		return true;
    	}
    	else {
    		odp.close();
    		db.close();
    		return false;
    	}
	}


	/**
	 * Same quantity check as checkBonusI, restricted to promo_cond rows of type 'G'.
	 */
	public static boolean checkBonusG(Order order, Long id_promotion, Context c) {
    	String pol = null;
    	SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
    	SQLiteDatabase db = myHelper.getReadableDatabase();
    	long orderId = order.getId();
    	pol ="select sum(o.quantity)>=(pc.quantity) from " +
    			"orders_positions o, product_promotion p, promotions pp, promo_cond pc " + 
    					" where o.order_id="+String.valueOf(orderId)+
    					" and p.id_product = o.id_product " +
    					" and p.id_promotion = " + id_promotion + 
    					" and pp.id_promotion = " + id_promotion + 
    					" and (pp.id_customer=" + order.getCustomer().getInnerId() +" or pp.id_customer=0)"+
    					" and pc.id_promotion = " + id_promotion + 
    					" and pc.type='G'";    	
    	Cursor odp = db.rawQuery(pol, null);
    	odp.moveToFirst();
    	String s = odp.getString(0)+" ORDER:"+String.valueOf(orderId)+" PROM:"+id_promotion+" CUST:"+order.getCustomer().getInnerId();
    	Log.d("xxxxxxxxxxxxxx", odp.getString(0)+" ORDER:"+String.valueOf(orderId)+" PROM:"+id_promotion+" CUST:"+order.getCustomer().getInnerId());
    	if (odp.getString(0) != null && odp.getString(0).contains("1")) {
    		odp.close();
    		db.close();
    		return true;
    	}
    	else {
    		odp.close();
    		db.close();
    		return false;
    	}
	}
	
	/**
	 * Same quantity check as checkBonusI, restricted to promo_cond rows of type 'Z'.
	 */
	public static boolean checkBonusZ(Order order, Long id_promotion, Context c) {
    	String pol = null;
    	SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
    	SQLiteDatabase db = myHelper.getReadableDatabase();
    	long orderId = order.getId();
    	pol ="select sum(o.quantity)>=(pc.quantity) from " +
    			"orders_positions o, product_promotion p, promotions pp, promo_cond pc " + 
    					" where o.order_id="+String.valueOf(orderId)+
    					" and p.id_product = o.id_product " +
    					" and p.id_promotion = " + id_promotion + 
    					" and pp.id_promotion = " + id_promotion + 
    					" and (pp.id_customer=" + order.getCustomer().getInnerId() +" or pp.id_customer=0)"+
    					" and pc.id_promotion = " + id_promotion + 
    					" and pc.type='Z'";    	
    	Cursor odp = db.rawQuery(pol, null);
    	odp.moveToFirst();
    	String s = odp.getString(0)+" ORDER:"+String.valueOf(orderId)+" PROM:"+id_promotion+" CUST:"+order.getCustomer().getInnerId();
    	Log.d("xxxxxxxxxxxxxx", odp.getString(0)+" ORDER:"+String.valueOf(orderId)+" PROM:"+id_promotion+" CUST:"+order.getCustomer().getInnerId());
    	if (odp.getString(0) != null && odp.getString(0).contains("1")) {
    		odp.close();
    		db.close();
    		return true;
    	}
    	else {
    		odp.close();
    		db.close();
    		return false;
    	}
	}

}
