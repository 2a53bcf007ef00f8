/*
 * Maps one row of the adnews table between three forms: a JSON object with one-letter keys, a
 * cursor from the content provider, and the ContentValues written back. Constructors fill the
 * seven fields from JSON or through initFromCursor. save checks whether a row with the same _id
 * exists and then updates or inserts it. The static helpers work on whole JSON arrays and return
 * acknowledgement arrays of {x, p} objects, and AdnewsFindNow looks for a row whose from/to window
 * covers the current time.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Adnews
{	
	private Long innerId;
	private String id;
	private String name;
	private String adnews_xml;
	private String type;
	private String adnews_from;
	private String adnews_to;	
	
	/**
	 * A missing key makes getString or getLong throw JSONException, so a partial object yields no
	 * instance.
	 */
	public Adnews(JSONObject json) throws JSONException
	{
		innerId = json.getLong("y");
		id = json.getString("x");
		name = json.getString("a");
		adnews_xml = json.getString("b");
		type = json.getString("c");
		adnews_from = json.getString("d");
		adnews_to = json.getString("e");
	}
	
	/**
	 * Fetches one row by appending the _id to the content URI, moves to its first row, lets
	 * initFromCursor read it, and closes the cursor.
	 */
	public Adnews(long id, Context context)
	{
		ContentResolver mResolver = context.getContentResolver();
		Cursor mCursor = mResolver.query(Uri.withAppendedPath(SellDroidContentProvider.ADNEWS.CONTENT_URI,Long.toString(id)),
				null, null, null, null);
		
		mCursor.moveToFirst();
		initFromCursor(mCursor);
		mCursor.close();		
	}
	
	/**
	 * Matches on the id column rather than _id, through a bound argument; if several rows match,
	 * only the first is read.
	 */
	public Adnews(String id, Context context)
	{
		ContentResolver mResolver = context.getContentResolver();
		Cursor mCursor = mResolver.query(SellDroidContentProvider.ADNEWS.CONTENT_URI,null, "id = ?", new String[]{id}, null);
		
		mCursor.moveToFirst();
		initFromCursor(mCursor);
		mCursor.close();		
	}
	
	public Adnews(Cursor cursor)
	{
		initFromCursor(cursor);
	}
	
	/**
	 * Reads the cursor's current row without moving it, which is why the other constructors call
	 * moveToFirst first; columns are found by name, so the cursor must include all seven.
	 */
	private void initFromCursor(Cursor mCursor)
	{
		innerId = mCursor.getLong(mCursor.getColumnIndex("_id"));
		id = mCursor.getString(mCursor.getColumnIndex("id"));
		name = mCursor.getString(mCursor.getColumnIndex("name"));
		adnews_xml = mCursor.getString(mCursor.getColumnIndex("adnews_xml"));
		type = mCursor.getString(mCursor.getColumnIndex("type"));
		adnews_from = mCursor.getString(mCursor.getColumnIndex("adnews_from"));
		adnews_to = mCursor.getString(mCursor.getColumnIndex("adnews_to"));
	}
	
	public void save(Context context)
	{
		ContentResolver mResolver = context.getContentResolver();
		
		boolean isInBase = false;
		
		// Only _id is projected because only the row count decides the branch below.
		Cursor cur = mResolver.query(SellDroidContentProvider.ADNEWS.CONTENT_URI,new String[]{"_id"},
				"_id = ?", new String[]{Long.toString(innerId)}, null);
		
		isInBase = cur.getCount() > 0;
		
		cur.close();
		
		// An existing row with this _id is updated; otherwise a new row is inserted carrying the
		// same _id.
		if(isInBase == true)
		{
			this.update(mResolver);
		}
		else
		{
			this.create(mResolver);
		}
	}
	
	private void update(ContentResolver mResolver)
	{
		ContentValues mValues = getMyContentValues();
		
		mResolver.update(SellDroidContentProvider.ADNEWS.CONTENT_URI,mValues,
			"_id = ?", new String[]{ Long.toString(innerId)});
	}
	
	private void create(ContentResolver mResolver)
	{
		ContentValues mValues = getMyContentValues();
						
		mResolver.insert(SellDroidContentProvider.ADNEWS.CONTENT_URI, mValues);
	}
	
	private ContentValues getMyContentValues()
	{
		ContentValues ret = new ContentValues();
		
		// _id is part of the values, so both insert and update use innerId as the row key.
		ret.put("_id", innerId);
		ret.put("id", id);
		ret.put("name", name);
		ret.put("adnews_xml", adnews_xml);
		ret.put("type", type);
		ret.put("adnews_from", adnews_from);
		ret.put("adnews_to", adnews_to);
				
		return ret;
	}
	
	public String getId() {return id;}
	public String getName() {return name;}
	public String getAdnewsxml(){return adnews_xml;}
	public String getType() {return type;}
	public String getAdnewsfrom() {return adnews_from;}
	public String getAdnewsto() {return adnews_to;}
	
	public Long getInnerId() {return innerId;}
	
	/**
	 * Every element needs keys y, x and a to e for the JSON constructor, plus p, which is echoed
	 * back unchanged next to the element's y. Example: elements with y=5, p=9 and y=6, p=10 give
	 * [{x:5,p:9},{x:6,p:10}] and one bulkInsert of two rows. An empty array returns an empty array
	 * without calling the provider.
	 */
	public static JSONArray bulkUpdate(JSONArray adnews, Context context) throws JSONException
	{
		int size = adnews.length();
		JSONArray ret = new JSONArray();
		if(size > 0)
		{
			ContentValues mValues[] = new ContentValues[size];
		
			for(int i = 0; i < size; i++)
			{						
				JSONObject acc = new JSONObject();
				JSONObject jCust = adnews.getJSONObject(i);
				Adnews mCust = new Adnews(jCust);
			
				mValues[i] = mCust.getMyContentValues();
			
				acc.put("x", mCust.innerId);
				acc.put("p",jCust.getLong("p"));
			
				ret.put(acc);		
			}
		
			context.getContentResolver().bulkInsert(SellDroidContentProvider.ADNEWS.CONTENT_URI, mValues);		
		}
		return ret;
	}
	
	/**
	 * Builds one selection such as _id IN(5,6) from each element's y and acknowledges each with
	 * p=0; an empty input skips the delete, so no empty IN() clause is ever sent.
	 */
	public static JSONArray deleteAdnews(JSONArray adnews, Context context) throws JSONException
	{
		int size = adnews.length();
		JSONArray ret = new JSONArray();
		if(size > 0)
		{
			StringBuilder mBuilder = new StringBuilder();
			mBuilder.append("_id IN(");
		
			for(int i = 0; i<size;i++)
			{
				JSONObject acc = new JSONObject();
				JSONObject jCust = adnews.getJSONObject(i);
				
				if(i > 0)
				{
					mBuilder.append(",");
				}
				
				mBuilder.append(jCust.getLong("y"));
				acc.put("x",jCust.getLong("y"));
				acc.put("p", 0);
				
				ret.put(acc);
			}
			mBuilder.append(")");
		
			context.getContentResolver().delete(SellDroidContentProvider.ADNEWS.CONTENT_URI, mBuilder.toString(), null);
		}
		return ret;
	}
	
	/**
	 * Returns the _id of a row whose window contains now, or -1 when none matches, querying the
	 * database directly through its own helper rather than the content provider.
	 */
	public static long AdnewsFindNow(Context context)
	{
		long ret = -1L;
		// Seconds, not milliseconds; for example 1500000000 becomes "1.500000000", and both bounds
		// are compared with that single string.
		Long tsLong = System.currentTimeMillis()/1000L;
		// stored bounds use a decimal point after the leading "1" of the timestamp
		String ts = tsLong.toString().replaceFirst("1", "1.");
					
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(context);
		
		SQLiteDatabase db = myHelper.getReadableDatabase();
		
		Cursor cur = db.rawQuery("SELECT _id FROM adnews WHERE " +
							"adnews_from <= ? and adnews_to >= ?", new String[]{ts, ts});		
		
		// If several windows cover the current time, only the first row returned is used.
		if(cur != null)
		{
			cur.moveToFirst();
			if(cur.getCount() > 0)
			{
				ret = cur.getLong(cur.getColumnIndex("_id"));
			}
			cur.close();
		}
		
		// The cursor is closed above. The database is closed here.
		db.close();
		
		return ret;
	}
}
