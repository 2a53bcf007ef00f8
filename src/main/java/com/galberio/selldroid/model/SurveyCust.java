/*
 * Holds one link between a customer and a survey (id_customer, id_ankiety, type), stored at the
 * SURVEYSCUST_T content provider URI. Rows come from JSON batches or cursors, or are created
 * locally from a Customer and a Survey and then written with saveNew, which takes the next local
 * _id from InfoManager. save updates or inserts by innerId. The static helpers insert or delete
 * JSON batches and return confirmation arrays keyed by x.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.managers.InfoManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyCust {
	
	/**
	 * Numeric _id of the row; id holds the same key as text and is what find queries by.
	 */
	private Long innerId;
	private String id;
	private String id_ankiety;
	private String id_customer;	
	private String type;


	
	/**
	 * innerId and id both come from the "x" key, once as a long and once as a string; id_customer,
	 * id_ankiety and type come from "a", "b" and "d".
	 */
	public SurveyCust(JSONObject json) throws JSONException {
		innerId = json.getLong("x");
		id = json.getString("x");
		id_customer = json.getString("a");
		id_ankiety = json.getString("b");
		type = json.getString("d");
	}
    /**
     * Loads by _id through the item URI; the row must exist.
     */
    public SurveyCust(long id, Context c) {
    	ContentResolver mResolver = c.getContentResolver();
    	Cursor mCursor = mResolver.query(
                Uri.withAppendedPath(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, Long.toString(id)),
                null, null, null, null);
    	mCursor.moveToFirst();
    	initFromCursor(mCursor);
    	mCursor.close();
    }
    
    /**
     * Leaves innerId and id null. Stores the survey's id as id_ankiety, and the type is "N" for
     * new.
     */
    public SurveyCust(Customer customer, Survey survey, Context c) {
    	type = "N";
    	id_customer = customer.getId();
    	id_ankiety = survey.getId();
	}
   
    /**
     * Looks up by _id. It returns false when id is null, the row is missing, or the loaded id
     * is "0".
     */
    public boolean find(Context c) {
    	if (id == null) return false;
    	ContentResolver mResolver = c.getContentResolver();
    	Cursor mCursor = mResolver.query(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, 
                null, "_id = ?", new String[]{id}, null);
    	if (!mCursor.moveToFirst()) {
    		mCursor.close();
    		return false;
    	}
    	initFromCursor(mCursor);
    	mCursor.close();
    	return !"0".equals(id);
    }
    
    /**
     * Inserts a new row under the next number from InfoManager and only then advances that
     * counter, so the counter moves only after the insert call returns. The puts that follow
     * overwrite values from getMyContentValues, with _id replacing the value captured before
     * innerId was assigned.
     */
    public void saveNew(Context c) {
    	ContentResolver mResolver = c.getContentResolver();
    	ContentValues mValues = getMyContentValues();
    	this.innerId = InfoManager.INSTANCE.getNextSurveyCustNum(c);
    	mValues.put("_id", this.innerId);
    	mValues.put("id_ankiety", id_ankiety);
    	mValues.put("id_customer", id_customer);
    	mValues.put("type", type);

    	mResolver.insert(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, mValues);
    	InfoManager.INSTANCE.incNextSurveyCustNum(c);
    }

    
    /**
     * Loads by the _id column given as text, using a selection instead of the item URI.
     */
    public SurveyCust(String id, Context c) {
    	ContentResolver mResolver = c.getContentResolver();
    	Cursor mCursor = mResolver.query(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, 
                null, "_id = ?", new String[]{id}, null);
    	mCursor.moveToFirst();
    	initFromCursor(mCursor);
    	mCursor.close();
    }
    public SurveyCust(Cursor c) {
    	initFromCursor(c);
    }
    
    /**
     * Reads _id twice, into innerId as a long and into id as its text form, so both keys stay in
     * step.
     */
    private void initFromCursor(Cursor mCursor)
    {
    	innerId = mCursor.getLong(mCursor
                .getColumnIndex("_id"));
    	id = mCursor.getString(mCursor
				.getColumnIndex("_id"));
    	id_ankiety = mCursor.getString(mCursor
				.getColumnIndex("id_ankiety"));
    	id_customer = mCursor.getString(mCursor
				.getColumnIndex("id_customer"));
		type = mCursor.getString(mCursor
				.getColumnIndex("type"));

    }
    
    /**
     * Updates when a row with this innerId exists, otherwise inserts; innerId must already be set,
     * for example by a load or the JSON constructor.
     */
    public void save(Context c) {
    	ContentResolver mResolver = c.getContentResolver();
    	Cursor cur = mResolver.query(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, new String[]{"_id"}, 
    			"_id = ?", 
    			new String[]{Long.toString(innerId)}, null);
    	boolean isInBase = (cur.getCount() > 0);
    	cur.close();
    	if(isInBase) update(mResolver);    	
    	else create(mResolver);
    }
    
    private void update(ContentResolver mResolver) {
    	ContentValues mValues = getMyContentValues();
    	mResolver.update(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, mValues, 
    			"_id = ?", 
    			new String[]{Long.toString(innerId)});
    }
    
    private void create(ContentResolver mResolver) {
    	ContentValues mValues = getMyContentValues();
    	mResolver.insert(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, mValues);
    }
    
    private ContentValues getMyContentValues() {
		ContentValues ret = new ContentValues();
		ret.put("_id", innerId);
		ret.put("id_customer", id_customer);
		ret.put("id_ankiety", id_ankiety);
		ret.put("type", type);

    	return ret;
    }
    public String getId() {
		return id;
	}
	public String getIdCustomer() {
		return id_customer;
	}
	public String getIdSurvey() {
		return id_ankiety;
	}
	public String getType() {
		return type;
	}


	/**
	 * Inserts every object in one bulkInsert and returns one confirmation per row that holds only
	 * its innerId as x.
	 */
	public static JSONArray bulkUpdate(
    		JSONArray surveysfill, Context c) throws JSONException {
		int size = surveysfill.length();
		JSONArray ret = new JSONArray();
    	if(size > 0)
    	{
    		ContentValues[] mValues = new ContentValues[size];
    		for(int i = 0; i < size; ++i)
    		{
    			JSONObject acc = new JSONObject();			//Confirmation Object
    			JSONObject jCust = surveysfill.getJSONObject(i);
    			SurveyCust mCust = new SurveyCust(jCust);
    			mValues[i] = mCust.getMyContentValues();
    			acc.put("x", mCust.innerId);				//inverse mapping

    			ret.put(acc);
    		}
    		c.getContentResolver().bulkInsert(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, mValues);
    	}
    	return ret;
	}
    
	/**
	 * Deletes by the x keys in one statement; for example, x values 5 and 9 build "_id IN(5,9)".
	 * Each id is echoed as x in the confirmations. Empty input runs no delete.
	 */
	public static JSONArray deletesurveysfill(JSONArray surveysfill, Context c) throws JSONException {
		int size = surveysfill.length();
		JSONArray ret = new JSONArray();
    	if(size > 0)
    	{
    		StringBuilder mBuilder = new StringBuilder();
    		mBuilder.append("_id IN(");
    		for(int i = 0; i < size; ++i)
    		{
    			JSONObject acc = new JSONObject();			//Confirmation Object
    			JSONObject jCust = surveysfill.getJSONObject(i);
    			if(i > 0){
        			mBuilder.append(",");
    			}
    			mBuilder.append(jCust.getLong("x"));

    			acc.put("x", jCust.getLong("x"));				//mobile id inverse mapping
    			ret.put(acc);

    		}
    		mBuilder.append(")");
    		c.getContentResolver().delete(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, 
    				mBuilder.toString(), null);
    	}
    	return ret;
	}
	private static ContentValues jsonSurvToContentValues(JSONObject o) throws JSONException {
		ContentValues mValues = new ContentValues();
		return mValues;
	}
	
	public static void bulksurveysfillUpdate(
			JSONArray surveysfill, Context c) throws JSONException {
		int length = surveysfill.length();
		if(length > 0)
		{
			ContentValues[] mValues = new ContentValues[length];
			for(int i = 0; i < length; ++i)
			{
				mValues[i] = jsonSurvToContentValues(surveysfill.getJSONObject(i));
			}
			c.getContentResolver().bulkInsert(SellDroidContentProvider.SURVEYSCUST_T.CONTENT_URI, mValues);
		}
		
    
	}
	public Long getInnerId()
	{
		return innerId;
	}
}
