/*
 * Reads and writes single values in the row behind INVOICE_T's content URI: six header text
 * columns and six numeric counter columns, each counter readable as a long or as text. All access
 * goes through getString and getLong, which query one column and take the first row, and through
 * save, which updates with no selection. A counter can be set from an Integer or raised by one
 * through a read followed by a write.
 */
package com.galberio.selldroid.core.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

public enum InvoiceManager {
	INSTANCE;

	/**
	 * Header columns naglowek1 to naglowek6 are each read as strings from the first row.
	 */
	public String getNaglowek1(Context c)
	{
		return getString("naglowek1",c);
	}

	public String getNaglowek2(Context c)
	{
		return getString("naglowek2",c);
	}
	
	public String getNaglowek3(Context c)
	{
		return getString("naglowek3",c);
	}
	
	public String getNaglowek4(Context c)
	{
		return getString("naglowek4",c);
	}
	
	public String getNaglowek5(Context c)
	{
		return getString("naglowek5",c);
	}
	
	public String getNaglowek6(Context c)
	{
		return getString("naglowek6",c);
	}
	
	public long getFK(Context c)
	{
		return getLong("nr_fk", c);
	}
	
	public long getDD(Context c)
	{
	  return getLong("nr_dd", c);	
	}
	
	public long getWZ(Context c)
	{
		return getLong("nr_wz", c);
	}
	
	public long getPA(Context c)
	{
		return getLong("nr_pa", c);
	}
	
	public long getKP(Context c)
	{
		return getLong("nr_kp", c);
	}
	
	public long getKW(Context c)
	{
		return getLong("nr_kw", c);
	}
	
	/**
	 * Reads the same column as getFK, returned through Cursor.getString instead of getLong.
	 */
	public String getFKs(Context c)
	{
		return getString("nr_fk", c);
	}
	
	public String getWZs(Context c)
	{
		return getString("nr_wz", c);
	}
	
	public String getDDs(Context c)
	{
		return getString("nr_dd", c);
	}
	
	public String getPAs(Context c)
	{
		return getString("nr_pa", c);
	}
	
	public String getKPs(Context c)
	{
		return getString("nr_kp", c);
	}
	
	public String getKWs(Context c)
	{
		return getString("nr_kw", c);
	}
	
	/**
	 * The Integer is widened to long before it is stored; a null argument throws when unboxed.
	 */
	public void setFK(Integer nrfk, Context c)
	{
		setLong("nr_fk",nrfk.longValue(),c);
	}

	/**
	 * Read then write: a stored 41 becomes 42; nothing is returned, so callers reread the value
	 * through getFK.
	 */
	public void incFK(Context c)
	{
		setLong("nr_fk",getLong("nr_fk", c)+1,c);
	}
	
	public void setDD(Integer nrfk, Context c)
	{
		setLong("nr_dd",nrfk.longValue(),c);
	}
	
	public void incDD(Context c)
	{	
		setLong("nr_dd",getLong("nr_dd",c)+1,c);
	}
	
	public void setWZ(Integer nrfk, Context c)
	{
		setLong("nr_wz",nrfk.longValue(),c);
	}
	
	public void incWZ(Context c)
	{
		setLong("nr_wz",getLong("nr_wz",c)+1,c);
	}
	
	public void setPA(Integer nrfk, Context c)
	{
		setLong("nr_pa",nrfk.longValue(),c);
	}
	
	public void incPA(Context c)
	{	
		setLong("nr_pa",getLong("nr_pa",c)+1,c);
	}
	
	public void setKP(Integer nrfk, Context c)
	{
		setLong("nr_kp",nrfk.longValue(),c);
	}
	
	public void incKP(Context c)
	{	
		setLong("nr_kp",getLong("nr_kp",c)+1,c);
	}
	
	public void setKW(Integer nrfk,Context c)
	{
		setLong("nr_kw",nrfk.longValue(),c);
	}
	
	public void incKW(Context c)
	{	
		setLong("nr_kw",getLong("nr_kw",c)+1,c);
	}
	
	private String getString(String name,Context c)
	{
		final Cursor mcur = c.getContentResolver().query(SellDroidContentProvider.INVOICE_T.CONTENT_URI, new String[]{name}, null, null, null);
		mcur.moveToFirst();
		final String ret = mcur.getString(mcur.getColumnIndex(name));
		mcur.close();
		return ret;
	}
	
	private void setString(String name, String value, Context c)
	{
		final ContentValues mval = new ContentValues();
		mval.put(name, value);
		save(mval,c);
	}
	
	/**
	 * Public update with no selection, so every row at INVOICE_T's URI receives the values.
	 */
	public void save(ContentValues mval, Context c)
	{
		c.getContentResolver().update(SellDroidContentProvider.INVOICE_T.CONTENT_URI, mval, null, null);
	}
	
	private void setLong(String name, Long value, Context c)
	{
		final ContentValues mval = new ContentValues();
		mval.put(name, value);
		save(mval,c);
	}
	
	/**
	 * Queries one column and takes the first row; an empty result makes getLong throw.
	 */
	public long getLong(String name,Context c)
	{
		final Cursor mcur = c.getContentResolver().query(SellDroidContentProvider.INVOICE_T.CONTENT_URI, new String[]{name}, null, null, null);
		mcur.moveToFirst();
		final long ret = mcur.getLong(mcur.getColumnIndex(name));
		mcur.close();
		return ret;		
	}
	
}
