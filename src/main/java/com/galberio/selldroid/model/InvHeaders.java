/*
 * Converts invoice-header objects from a JSON array into ContentValues and writes them to the
 * INVHEADERS table in one bulkInsert. The constructor is private, so the class is used only
 * through its static methods.
 */
package com.galberio.selldroid.model;

import android.content.ContentValues;
import android.content.Context;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvHeaders {
	private InvHeaders() {
	}

	private static ContentValues jsonToContentValues(JSONObject o)
			throws JSONException {

		// Single-letter JSON keys map to columns; every key except "d" is required, and when "d"
		// is missing inv_date is stored as 0.
		ContentValues mValues = new ContentValues();
		mValues.put("id", o.getLong("x"));
		mValues.put("id_customer", o.getString("a"));
		mValues.put("customer_id", o.getString("b"));
		mValues.put("customer_name", o.getString("c"));
		mValues.put("payer_id", o.getString("g"));
		mValues.put("invoice_no", o.getString("i"));
		mValues.put("inv_type", o.getString("e"));
		mValues.put("invoice_no", o.getString("i"));
		mValues.put("invoice_id", o.getLong("h"));
		mValues.put("inv_dpay", o.getLong("f"));
		if(o.has("d"))
			mValues.put("inv_date", o.getLong("d"));
		else
			mValues.put("inv_date", 0L);
		return mValues;
	}

	public static void bulkUpdate(JSONArray positions, Context c)
			throws JSONException {
		// An empty array makes no provider call, and a bad element throws before any row is
		// written.
		int length = positions.length();
		if (length > 0) {
			ContentValues[] mValues = new ContentValues[length];
			for (int i = 0; i < length; i++) {
				mValues[i] = jsonToContentValues(positions.getJSONObject(i));
			}
			c.getContentResolver().bulkInsert(
					SellDroidContentProvider.INVHEADERS.CONTENT_URI, mValues);
		}
	}
}
