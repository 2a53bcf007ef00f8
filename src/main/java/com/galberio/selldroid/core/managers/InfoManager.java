/*
 * Persists counters, data-version stamps, dates and a few flags as columns of the row behind
 * INFO's content URI, and holds two settings in memory. Reads go through a one-column query that
 * takes the first row. Writes update with no selection, so they reach every row at that URI. Each
 * inc* method reads a column, stores the neighbouring value and returns the value it read. Dates
 * are kept as epoch milliseconds. sqllimit and selected_promotion live only in this singleton and
 * are never saved.
 */
package com.galberio.selldroid.core.managers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

import java.util.Date;

public enum InfoManager {
	INSTANCE;
	/**
	 * Kept in memory only, as text; it is "300" each time the process starts and is never written
	 * to the provider.
	 */
	private String sqllimit = "300";
	/**
	 * Selected promotion id, in memory only; 0 is stored when setSelPromo receives -1.
	 */
	private Long selected_promotion = 0L;
	
    public long getNextSurveysfillNum(Context c)
    {
    	return getColumn(c, "next_surveysfill_num");
    }
    
    /**
     * Post-increment: if the column holds 7, this returns 7 and leaves 8 stored.
     */
    public long incNextSurveysfillNum(Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final Cursor cur = mResolver.query(SellDroidContentProvider.INFO.CONTENT_URI, new String[]{"next_surveysfill_num"}, null, null, null);
    	cur.moveToFirst();
    	final long ret = cur.getLong(cur.getColumnIndex("next_surveysfill_num"));
    	cur.close();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("next_surveysfill_num", ret + 1);
    	// A null where clause updates every row at this URI, not just the one that was read.
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    	return ret;
    }
    
    public long getNextSurveyCustNum(Context c)
    {
    	return getColumn(c, "next_surveycust_num");
    }
    
    /**
     * Same read-then-write pattern as incNextSurveysfillNum, applied to next_surveycust_num.
     */
    public long incNextSurveyCustNum(Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final Cursor cur = mResolver.query(SellDroidContentProvider.INFO.CONTENT_URI, new String[]{"next_surveycust_num"}, null, null, null);
    	cur.moveToFirst();
    	final long ret = cur.getLong(cur.getColumnIndex("next_surveycust_num"));
    	cur.close();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("next_surveycust_num", ret + 1);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    	return ret;    	
    }
    public long getNextOrderNum(Context c)
    {
    	return getColumn(c, "next_order_num");
    }
    
    public long getFirstOrderNum(Context c)
    {
    	return getColumn(c, "first_order_num");
    }
    
    public long getNextCustomerNum(Context c)
    {
    	return getColumn(c, "next_customer_num");
    }
    
    public long getNextPaymentNum(Context c)
    {
    	return getColumn(c, "next_payment_num");
    }
    
    /**
     * Returns the stored next_order_num and advances it by one; for example, 120 is returned and
     * 121 is stored.
     */
    public long incNextOrderNum(Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final Cursor cur = mResolver.query(SellDroidContentProvider.INFO.CONTENT_URI, new String[]{"next_order_num"}, null, null, null);
    	cur.moveToFirst();
    	final long ret = cur.getLong(cur.getColumnIndex("next_order_num"));
    	cur.close();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("next_order_num", ret + 1);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    	return ret;
    }
    
    /**
     * Unlike the other inc* methods, this one stores one less: reading 500 returns 500 and leaves
     * 499 stored.
     */
    public long incFirstOrderNum(Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final Cursor cur = mResolver.query(SellDroidContentProvider.INFO.CONTENT_URI, new String[]{"first_order_num"}, null, null, null);
    	cur.moveToFirst();
    	final long ret = cur.getLong(cur.getColumnIndex("first_order_num"));
    	cur.close();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("first_order_num", ret - 1);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    	return ret;
    }
    
    /**
     * Post-increment of next_customer_num; returns the value from before the write.
     */
    public long incNextCustomerNum(Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final Cursor cur = mResolver.query(SellDroidContentProvider.INFO.CONTENT_URI, new String[]{"next_customer_num"}, null, null, null);
    	cur.moveToFirst();
    	final long ret = cur.getLong(cur.getColumnIndex("next_customer_num"));
    	cur.close();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("next_customer_num", ret + 1);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    	return ret;
    }
    
    /**
     * Post-increment of next_payment_num; returns the value from before the write.
     */
    public long incNextPaymentNum(Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final Cursor cur = mResolver.query(SellDroidContentProvider.INFO.CONTENT_URI, new String[]{"next_payment_num"}, null, null, null);
    	cur.moveToFirst();
    	final long ret = cur.getLong(cur.getColumnIndex("next_payment_num"));
    	cur.close();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("next_payment_num", ret + 1);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    	return ret;   	
    }
    
    /**
     * Overwrites next_order_num without reading it; the next incNextOrderNum call returns this
     * value.
     */
    public void setNextOrderNum(Long value, Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("next_order_num", value);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    }
    
    public void setNextCustomerNum(Long value, Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("next_customer_num", value);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    }
    
    public void setNextPaymentNum(Long value, Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("next_payment_num", value);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    }
    
    /**
     * Sets next_surveysfill_num, which incNextSurveysfillNum then returns on its next call.
     */
    public void setNextSurveysFillNum(Long value, Context c)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final ContentValues mValues = new ContentValues();
    	mValues.put("next_surveysfill_num", value);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);
    }
    
    /**
     * Shared reader: one-column projection, no selection, first row only, value read as a long.
     */
    private long getColumn(Context c, String colName)
    {
    	final ContentResolver mResolver = c.getContentResolver();
    	final Cursor cur = mResolver.query(SellDroidContentProvider.INFO.CONTENT_URI, new String[]{colName}, null, null, null);
    	// Assumes at least one row exists; if the cursor is empty, getLong throws instead of
    	// returning a default.
    	cur.moveToFirst();
    	final long ret = cur.getLong(cur.getColumnIndex(colName));
    	cur.close();
    	return ret;
    }
    
    public long getCustomersVersion(Context c)
    {
    	return getColumn(c, "customers_version");
    }
    
	public long getProductsVersion(Context c)
	{
		return getColumn(c, "products_version");
	}
	
	/**
	 * Shared writer for long columns; like the inline updates, it applies to every row at the URI.
	 */
	private void setColumnLong(Context c, String colname, long value)
	{
		final ContentResolver mResolver = c.getContentResolver();
    	final ContentValues mValues = new ContentValues();
    	mValues.put(colname, value);
    	mResolver.update(SellDroidContentProvider.INFO.CONTENT_URI, mValues, null, null);		
	}
	
	public void setCustomersVersion(Context c,long value)
	{
		setColumnLong(c, "customers_version", value);
	}
	
	public void setProductsVersion(Context c, long value)
	{
		setColumnLong(c, "products_version", value);
	}
	
	public void setVindicationVersion(Context c, long value)
	{
		setColumnLong(c, "vindication_version", value);
	}
	
	public long getVindicationVersion(Context c)
	{
		return getColumn(c, "vindication_version");
	}
	
	/**
	 * The column holds epoch milliseconds, so a stored 0 yields the epoch itself.
	 */
	public Date getLastUpdateDate(Context c)
	{
		return new Date(getColumn(c,"last_update_date"));
	}
	
	public void setLastUpdateDate(Context c, Date newDate)
	{
		// Stores getTime() milliseconds; a null newDate throws before anything is written.
		setColumnLong(c,"last_update_date", newDate.getTime());
	}
	
	
 	public Date getUpdateDateErp(Context c)
    {
		return new Date(getColumn(c, "update_date_erp"));
    }
    
    public void setUpdateDateErp(Context c, Date newDate)
    {
    	setColumnLong(c,"update_date_erp",newDate.getTime());
    }
    
    /**
     * The application counts as active only when the hello column is positive; 0 or a negative
     * value means inactive.
     */
    public boolean isApplicationActive(Context c)
    {
    	return 0L < getColumn(c, "hello");
    }
    
    public void setApplicationActive(Context c)
    {
    	// Marks the application active by writing 1; nothing in this class sets it back to 0.
    	setColumnLong(c,"hello",1L);
    }
    
	public String getSqlLimit(){
		return sqllimit;
	}
	
	/**
	 * Replaces the in-memory limit only; the value is kept exactly as given, with no parsing.
	 */
	public void setSqlLimit(String sql_limit){
		this.sqllimit = sql_limit;
	}
	
	public Long getSelPromo()
	{
		return selected_promotion;
	}
	
	public void setSelPromo(Long selected_promotion)
	{
		// Maps -1 to 0 and keeps any other value; a null argument throws on unboxing in the
		// comparison.
		this.selected_promotion = (selected_promotion == -1) ? 0 : selected_promotion;
	}
	
	public String getUserName(Context c)
	{
	  	final ContentResolver mResolver = c.getContentResolver();
    	final Cursor cur = mResolver.query(SellDroidContentProvider.INFO.CONTENT_URI, new String[]{"username"}, null, null, null);
    	cur.moveToFirst();
    	// getString can return null for a null column, and callers receive that value unchanged.
    	final String ret = cur.getString(cur.getColumnIndex("username"));
    	cur.close();
    	return ret;
	}
	
	public void setUserName(Context c, String nname)
	{
		final ContentValues mvals = new ContentValues();
		mvals.put("username", nname);
		c.getContentResolver().update(SellDroidContentProvider.INFO.CONTENT_URI, mvals, null, null);
	}
	
	/**
	 * Counts modulo 10 in demo_counter and returns true on every tenth call: a stored 9 becomes 0
	 * and returns true, while a stored 3 becomes 4 and returns false.
	 */
	public boolean incDemoCounter(Context c)
	{
		final long counter = getColumn(c,"demo_counter");
		final long next = (counter + 1) % 10;
		setColumnLong(c,"demo_counter", next);
		return next == 0;
	}
}
