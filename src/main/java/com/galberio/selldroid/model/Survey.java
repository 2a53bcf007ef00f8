/*
 * Holds one survey row and moves it between backend JSON, the SURVEYS content provider URI and
 * ContentValues. Instances are built from JSON, from a cursor, or by loading a row by _id or by
 * the id column. save then updates or inserts depending on whether the _id already exists. Static
 * helpers insert or delete whole JSON batches and return confirmation arrays, and canDo tests
 * whether the current time falls within the survey's from/to window.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Survey {
	
	/**
	 * Local row key, stored as _id; id holds the separate id column.
	 */
	private Long innerId;
	private String id;
	private String name;
	private String survey_xml;
	private String type;
	private String survey_from;
	private String survey_to;

	
	/**
	 * Reads fields from single-letter JSON keys: y into innerId, x into id, then a to e into name,
	 * survey_xml, type, survey_from and survey_to. Any missing key throws JSONException.
	 */
	public Survey(JSONObject json) throws JSONException {
		innerId = json.getLong("y");
		id = json.getString("x");
		name = json.getString("a");
		survey_xml = json.getString("b");
		type = json.getString("c");
		survey_from = json.getString("d");
		survey_to = json.getString("e");
	}

    /**
     * Loads by _id through the item URI. The row must exist, because the cursor is read right
     * after moveToFirst.
     */
    public Survey(long id, Context c) {
    	ContentResolver mResolver = c.getContentResolver();
    	Cursor mCursor = mResolver.query(
                Uri.withAppendedPath(SellDroidContentProvider.SURVEYS.CONTENT_URI, Long.toString(id)),
                null, null, null, null);
    	mCursor.moveToFirst();
    	initFromCursor(mCursor);
    	mCursor.close();
    }
    /**
     * Loads by the id column rather than _id and reads the first match.
     */
    public Survey(String id, Context c) {
    	ContentResolver mResolver = c.getContentResolver();
    	Cursor mCursor = mResolver.query(SellDroidContentProvider.SURVEYS.CONTENT_URI, 
                null, "id = ?", new String[]{id}, null);
    	mCursor.moveToFirst();
    	initFromCursor(mCursor);
    	mCursor.close();
    }
    /**
     * Reads the cursor's current row; the caller positions the cursor and keeps ownership of it.
     */
    public Survey(Cursor c) {
    	initFromCursor(c);
    }
    
    private void initFromCursor(Cursor mCursor)
    {
    	innerId = mCursor.getLong(mCursor
                .getColumnIndex("_id"));
		id = mCursor.getString(mCursor
				.getColumnIndex("id"));
		name = mCursor.getString(mCursor
				.getColumnIndex("name"));
		survey_xml = mCursor.getString(mCursor
				.getColumnIndex("survey_xml"));
		type = mCursor.getString(mCursor
				.getColumnIndex("type"));
		survey_from = mCursor.getString(mCursor
				.getColumnIndex("survey_from"));
		survey_to = mCursor.getString(mCursor
				.getColumnIndex("survey_to"));
    }
    
    /**
     * Chooses update when a row with this innerId already exists, otherwise insert; innerId must
     * be set.
     */
    public void save(Context c) {
    	ContentResolver mResolver = c.getContentResolver();
    	Cursor cur = mResolver.query(SellDroidContentProvider.SURVEYS.CONTENT_URI, new String[]{"_id"}, 
    			"_id = ?", 
    			new String[]{Long.toString(innerId)}, null);
    	boolean isInBase = (cur.getCount() > 0);
    	cur.close();
    	if(isInBase) update(mResolver);
    	else create(mResolver);
    }
    
    private void update(ContentResolver mResolver) {
    	ContentValues mValues = getMyContentValues();
    	mResolver.update(SellDroidContentProvider.SURVEYS.CONTENT_URI, mValues, 
    			"_id = ?", 
    			new String[]{Long.toString(innerId)});
    }
    private void create(ContentResolver mResolver) {
    	ContentValues mValues = getMyContentValues();
    	mResolver.insert(SellDroidContentProvider.SURVEYS.CONTENT_URI, mValues);
    }
    private ContentValues getMyContentValues() {
		ContentValues ret = new ContentValues();
		ret.put("_id", innerId);
		ret.put("id", id);
		ret.put("name", name);
		ret.put("survey_xml", survey_xml);
		ret.put("type", type);
		ret.put("survey_from", survey_from);
		ret.put("survey_to", survey_to);
    	return ret;
    }
    
    public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSurveyxml() {
		return survey_xml;
	}
	public String getType() {
		return type;
	}
	public String getSurveyfrom() {
		return survey_from;
	}
	public String getSurveyto() {
		return survey_to;
	}
	/**
	 * Inserts every survey in one bulkInsert and returns one confirmation per survey, pairing its
	 * innerId (x) with the backend key p from the input.
	 */
	public static JSONArray bulkUpdate(JSONArray surveys, Context c) throws JSONException {
		int size = surveys.length();
		JSONArray ret = new JSONArray();
    	if(size > 0)
    	{
    		ContentValues[] mValues = new ContentValues[size];
    		for(int i = 0; i < size; ++i)
    		{
    			JSONObject acc = new JSONObject();			//Confirmation Object
    			JSONObject jCust = surveys.getJSONObject(i);
    			Survey mCust = new Survey(jCust);
    			mValues[i] = mCust.getMyContentValues();

    			acc.put("x", mCust.innerId);				//mobile id inverse mapping
    			acc.put("p", jCust.getLong("p"));			//backend id inverse mapping
    			ret.put(acc);

    		}
    		c.getContentResolver().bulkInsert(SellDroidContentProvider.SURVEYS.CONTENT_URI, mValues);
    	}
    	return ret;
	}
    /**
     * Deletes by the y keys in one statement; for example, y values 3 and 7 build "_id IN(3,7)".
     * Each confirmation echoes the id as x with p set to 0. Empty input runs no delete.
     */
    public static JSONArray deleteSurveys(JSONArray surveys, Context c) throws JSONException {
    	int size = surveys.length();
		JSONArray ret = new JSONArray();
    	if(size > 0)
    	{
    		StringBuilder mBuilder = new StringBuilder();
    		mBuilder.append("_id IN(");
    		for(int i = 0; i < size; ++i)
    		{
    			JSONObject acc = new JSONObject();			//Confirmation Object
    			JSONObject jCust = surveys.getJSONObject(i);
    			if(i > 0){
        			mBuilder.append(",");
    			}
    			mBuilder.append(jCust.getLong("y"));

    			acc.put("x", jCust.getLong("y"));				//mobile id inverse mapping
    			acc.put("p", 0);
    			ret.put(acc);

    		}
    		mBuilder.append(")");
    		c.getContentResolver().delete(SellDroidContentProvider.SURVEYS.CONTENT_URI, 
    				mBuilder.toString(), null);
    	}
    	return ret;
	}
	private static ContentValues jsonSurvToContentValues(JSONObject o) throws JSONException {
		ContentValues mValues = new ContentValues();
		mValues.put("id_customer", o.getLong("a"));
		mValues.put("type", o.getString("d"));
		mValues.put("id_ankiety", o.getLong("b"));
		return mValues;
	}
	
	/**
	 * Inserts customer-survey links at the SURVEYSCUST_T URI, taking id_customer from "a", type
	 * from "d" and id_ankiety from "b".
	 */
	public static void bulkSurveysCustUpdate(
			JSONArray discounts, Context c) throws JSONException {
		int length = discounts.length();
		if(length > 0)
		{
			ContentValues[] mValues = new ContentValues[length];
			for(int i = 0; i < length; ++i)
			{
				mValues[i] = jsonSurvToContentValues(discounts.getJSONObject(i));
			}
			c.getContentResolver().bulkInsert(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, mValues);
		}
		
    
	}
	public Long getInnerId()
	{
		return innerId;
	}

	public boolean canDo(Context c) {
		// Dates are unix timestamps; keep the first 10 digits (seconds)
		String dd = survey_from.replace(".", "").substring(0, 10);
		Date d = new Date(Long.valueOf(dd)*1000);
		// A value shorter than 10 characters after removing dots throws here. For example,
		// "1234567890.5" becomes "12345678905" and then "1234567890".
		dd = survey_to.replace(".", "").substring(0, 10);
		Date d2 = new Date(Long.valueOf(dd)*1000);
		Date now = new Date();
		// Both bounds are inclusive, so the result is true only when from <= now <= to.
		boolean ret = (d.compareTo(now) <= 0 & d2.compareTo(now) >= 0);
		if(ret) return true;
		Log.d("data1",d.toLocaleString());
		Log.d("data2",d2.toLocaleString());
		Log.d("data3",now.toLocaleString());
		return false;
	}
}
