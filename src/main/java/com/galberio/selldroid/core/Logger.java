/*
 * Records app events both to the Android log and as rows in the log table of the app's content
 * provider, and supports sending them in batches. Each public logging method picks a one-letter
 * tag and hands its texts to insert, which stamps the row with seconds since the epoch.
 * getLogPortion reads up to sixty unsent rows as compact JSON, and acceptSent later marks those
 * ids as sent, so pending rows are offered again until acknowledged.
 */
package com.galberio.selldroid.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.helpers.StringHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
	public static void synch(final String content,final Context context){
		Log.e("selldroid Logger synch", content);
		// The char tag concatenates with the text, so 's' and "abc" give the string "sabc".
		insert("", 's' + content, context);
	}
	
	public static void info(final String content,final Context context){
		Log.e("selldroid Logger info", content);
		insert("", 'i' + content, context);
	}
	
	public static void cust(final String content,final String customer, final Context context){
		Log.e("selldroid Logger cust", content);
		insert(customer, 'c' + content, context);
	}
	
	public static void info(final String content,final String customer, final Context context){
		Log.e("selldroid Logger info", content);
		insert(customer, 'i' + content, context);
	}
	
	public static void error(final String content, final Context context){
		Log.e("selldroid Logger error", content);
		insert(content, "e", context);
	}
	
	/**
	 * The first argument is stored, escaped, in the content column and the second in the type
	 * column; the timestamp is whole seconds, so 1500 ms becomes 1.
	 */
	private static void insert(String content, String type, Context context ) {
		ContentValues values = new ContentValues();
		values.put("content", StringHelper.escape(content));
		values.put("type", type);
		values.put("timestamp", new Date().getTime()/1000);
		context.getContentResolver().insert( SellDroidContentProvider.LOG_T.CONTENT_URI, values);
	}

	public static void acceptSent(JSONArray ids, Context context) throws JSONException {
		ContentValues values = new ContentValues();
		values.put("sent", 1);
		StringBuilder sb = new StringBuilder();
		// Builds a filter such as _id IN(3,4,9) from the ids, which match the x fields of a
		// getLogPortion result.
		sb.append("_id").append(" IN(");
		boolean comma = false;
		for(int i=0;i<ids.length();i++) {
			if(comma)
				sb.append( "," );
			else
				comma = true;
			sb.append(ids.getLong(i));
		}
		sb.append(")");
		context.getContentResolver().update( SellDroidContentProvider.LOG_T.CONTENT_URI, values, sb.toString(), null );
	}

	public static JSONArray getLogPortion(Context context) throws JSONException {
		Cursor cur = context.getContentResolver()
				.query(SellDroidContentProvider.LOG_T.CONTENT_URI, null, "sent" + "=0", null, "_id");
		int counter = 0;
		cur.moveToFirst();
		JSONArray ret = null;
		// With no unsent rows the method returns null instead of an empty array.
		if(!cur.isAfterLast())
			ret = new JSONArray();
		while(!cur.isAfterLast()) {
			JSONObject obj = new JSONObject();
			obj.put("x", cur.getLong(cur.getColumnIndex("_id")));
			obj.put("a", cur.getLong(cur.getColumnIndex("timestamp")));
			obj.put("b", cur.getString(cur.getColumnIndex("type")));
			obj.put("c", cur.getString(cur.getColumnIndex("content")));
			ret.put(obj);
			cur.moveToNext();
			counter++;
			if(counter > 59)
				break;
		}
		cur.close();
		return ret;
	}

	public static long getLogCount(Context context) {
		Cursor cur = context.getContentResolver()
				.query(Uri.withAppendedPath(SellDroidContentProvider.LOG_T.CONTENT_URI,"count"), null, null, null, null);
		cur.moveToFirst();
		long ret = cur.getLong(0);
		cur.close();
		return ret;
	}


}
