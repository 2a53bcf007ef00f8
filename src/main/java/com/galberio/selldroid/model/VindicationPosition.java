/*
 * Converts a JSON array of vindication records into ContentValues rows and passes them to the
 * content resolver in one bulkInsert on the provider's VINDICATION URI. jsonToContentValues maps
 * each element's short keys to column names. All rows are built before any insert, so a
 * JSONException on any element leaves the provider untouched.
 */
package com.galberio.selldroid.model;

import android.content.ContentValues;
import android.content.Context;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VindicationPosition {
	/**
	* VindicationPosition jsonToContentValues
	* @param json
	* @return ContentValues
	* @exception JSONException
	* @see JSONException
	*/
	private static ContentValues jsonToContentValues(JSONObject json) throws JSONException {
	    ContentValues mValues = new ContentValues();
	    mValues.put("_id", json.getLong("x"));
	    mValues.put("id_customer", json.getString("a"));
		mValues.put("id_payer", json.getString("b"));
		mValues.put("doc_num", json.getString("c"));
		// Keys d, f and g are optional and default to 0. Keys x, a, b, c, e and y are required and
		// throw JSONException when absent.
		if(json.has("d"))
			mValues.put("doc_value", json.getLong("d"));
		else
			mValues.put("doc_value", 0L);
		mValues.put("doc_not_payed", json.getLong("e"));
		if(json.has("f")) mValues.put("doc_date", json.getLong("f"));
		else mValues.put("doc_date", 0L);
		if(json.has("g")) mValues.put("doc_date_p", json.getLong("g"));
		else mValues.put("doc_date_p", 0L);
		mValues.put("vindication_id", json.getString("y"));
		
	    return mValues;
	}
	
	private VindicationPosition()
	{
		
	}
	
	/**
	* JSON bulkUpdate
	* @param data
	* @param activity
	* @exception JSONException
	* @see JSONException
	*/
	public static void bulkUpdate(JSONArray data, Context activity) throws JSONException
	{
		int length = data.length();
		// An empty array skips the insert entirely.
		if (length > 0){
			ContentValues[] mVindicationValues = new ContentValues[length];
			for (int i = 0; i< length; ++i){
				JSONObject json = data.getJSONObject(i);
				mVindicationValues[i] =	jsonToContentValues(json);
			}
			activity.getContentResolver().bulkInsert(SellDroidContentProvider.VINDICATION.CONTENT_URI, mVindicationValues);
		}
	}
}
