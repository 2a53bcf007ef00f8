/*
 * Stores a batch of received messages. Each JSON object is mapped to a row (content from "a", id
 * from "x", timestamp from "b", plus the sender passed in), and all rows go to the MESSAGES_T URI
 * in one bulkInsert.
 */
package com.galberio.selldroid.model;

import android.content.ContentValues;
import android.content.Context;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellDroidMessage {
	
	private static ContentValues JSONtoContentValues(JSONObject obj, String from) throws JSONException
	{
		ContentValues mval = new ContentValues();
		mval.put("content", obj.getString("a"));
		mval.put("received_from", from);
		mval.put("id", obj.getLong("x"));
		mval.put("timestamp", obj.getLong("b"));
		return mval;
	}
	
	/**
	 * Returns the "x" ids in input order. An empty array inserts nothing and returns an empty
	 * array.
	 */
	public static JSONArray bulkInsert(JSONArray msgs, String from, Context c) throws JSONException
	{
		JSONArray ret = new JSONArray();
		int length = msgs.length();
		if(length > 0)
		{
			ContentValues[] vals = new ContentValues[length];
			for(int i = 0; i < length; ++i)
			{
				JSONObject mobj = msgs.getJSONObject(i);
				vals[i] = JSONtoContentValues(mobj, from);
				ret.put(mobj.getLong("x"));
			}
			c.getContentResolver().bulkInsert(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, vals);
		}
		return ret;
	}
	

}
