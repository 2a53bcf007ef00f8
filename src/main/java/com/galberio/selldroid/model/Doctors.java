/*
 * Maps a doctor record between JSON payloads, content-provider cursors and ContentValues rows of
 * the DOCTORS table. An instance is built from a JSON object, from a cursor row, or by looking up
 * a local _id or an id string. save then updates or inserts, depending on whether that _id already
 * exists. The static bulkUpdate and deleteDoctors take JSON arrays and write or remove their rows
 * in one provider call. Each returns an array with one {x, p} entry per input element.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doctors {

	/**
	 * Local row key, stored in the _id column and read from JSON key "x"; save and update match
	 * rows on it.
	 */
	private Long innerId;
	private String id;
	private Long permno;
	private Long idcustomer;
	private Long priority;
	private String doctor_info;
	private String doctor_name;

	public Doctors(JSONObject json) throws JSONException {
		// Every key is read with a strict getter, so a missing or non-numeric field throws
		// JSONException and no object is built.
		this.innerId = json.getLong("x");
		this.id = json.getString("y");
		this.permno = json.getLong("permno");
		this.idcustomer = json.getLong("idcustomer");
		this.priority = json.getLong("priority");
		this.doctor_info = json.getString("doctor_info");
		this.doctor_name = json.getString("doctor_name");
	}

	public Doctors(long id, Context c) {
		ContentResolver mResolver = c.getContentResolver();
		Cursor mCursor = mResolver.query(Uri.withAppendedPath(
				SellDroidContentProvider.DOCTORS.CONTENT_URI,
				Long.toString(id)), null, null, null, null);
		// When no row has that _id, the object gets defaults instead of failing: innerId 0, permno
		// and idcustomer 0, priority 9999, and "<brak>" for both texts, while id stays null.
		if (mCursor.moveToFirst() && mCursor.getCount() != 0) {
			mCursor.moveToFirst();
			initFromCursor(mCursor);
		} else {
			this.innerId = 0L;
			this.permno=0L;
			this.idcustomer=0L;
			this.priority=9999L;
			this.doctor_info="<brak>";
			this.doctor_name="<brak>";
		}
		mCursor.close();
	}

	public Doctors(String id, Context c) {
		ContentResolver mResolver = c.getContentResolver();
		Cursor mCursor = mResolver
				.query(SellDroidContentProvider.DOCTORS.CONTENT_URI, null,
						"id = ?", new String[] { id }, null);
		// The caller must pass an id that exists in the table, since the first row is read without
		// checking the result of moveToFirst.
		mCursor.moveToFirst();
		initFromCursor(mCursor);
		mCursor.close();
	}

	public Doctors(Cursor c) {
		initFromCursor(c);
	}

	/**
	 * Columns are looked up by name, so the cursor must sit on a row whose projection includes all
	 * seven columns, as a null projection does.
	 */
	private void initFromCursor(Cursor mCursor) {
		innerId = mCursor.getLong(mCursor.getColumnIndex("_id"));
		id = mCursor.getString(mCursor.getColumnIndex("id"));
		permno=mCursor.getLong(mCursor.getColumnIndex("permno"));
		idcustomer=mCursor.getLong(mCursor.getColumnIndex("idcustomer"));
		priority=mCursor.getLong(mCursor.getColumnIndex("priority"));
		doctor_info=mCursor.getString(mCursor.getColumnIndex("doctor_info"));
		doctor_name=mCursor.getString(mCursor.getColumnIndex("doctor_name"));
	}

	public void save(Context c) {
		ContentResolver mResolver = c.getContentResolver();
		Cursor cur = mResolver.query(SellDroidContentProvider.DOCTORS.CONTENT_URI,
				new String[] { "_id" }, "_id = ?", new String[] { Long
						.toString(this.innerId) }, null);
		// The lookup for this innerId decides between update and insert; an object from the
		// fallback constructor has innerId 0, so it is inserted unless a row with _id 0 exists.
		boolean isInBase = (cur.getCount() > 0);
		cur.close();
		if (isInBase) {
			update(mResolver);
		} else {
			create(mResolver);
		}
	}

	private void update(ContentResolver mResolver) {
		ContentValues mValues = getMyContentValues();
		mResolver.update(SellDroidContentProvider.DOCTORS.CONTENT_URI, mValues,
				"_id = ?", new String[] { Long.toString(this.innerId) });
	}

	private void create(ContentResolver mResolver) {
		ContentValues mValues = getMyContentValues();
		mResolver.insert(SellDroidContentProvider.DOCTORS.CONTENT_URI, mValues);
	}

	/**
	 * _id is included, so both insert and update write the local key explicitly rather than
	 * leaving it to the provider.
	 */
	private ContentValues getMyContentValues() {
		ContentValues ret = new ContentValues();
		ret.put("_id", this.innerId);
		ret.put("id", this.id);
		ret.put("permno", this.permno);
		ret.put("idcustomer", this.idcustomer);
		ret.put("priority", this.priority);
		ret.put("doctor_info", this.doctor_info);
		ret.put("doctor_name", this.doctor_name);
		return ret;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.doctor_name;
	}

	public Long getPermNo() {
		return permno;
	}

	public Long getIdCustomer() {
		return idcustomer;
	}

	public Long getPrority() {
		return priority;
	}
	
	public String getDoctorInfo() {
		return doctor_info;
	}
	

	public String getDoctorName() {
		return doctor_name;
	}

	public Long getInnerId() {
		return this.innerId;
	}

	/**
	 * Every element must parse as a Doctors object and carry a long "p", which is echoed back
	 * beside the row's x; for example, [{x:5, p:12, ...}] returns [{x:5, p:12}]. Rows are sent in
	 * one bulkInsert after the loop, so a JSONException on any element means nothing is written.
	 */
	public static JSONArray bulkUpdate(JSONArray doctors,
			Context c) throws JSONException {
		int size = doctors.length();
		JSONArray ret = new JSONArray();
		if (size > 0) {
			ContentValues[] mValues = new ContentValues[size];

			for (int i = 0; i < size; i++) {
				JSONObject acc = new JSONObject();
				JSONObject jCust = doctors.getJSONObject(i);
				Doctors mCust = new Doctors(
						jCust);
				mValues[i] = mCust.getMyContentValues();
				acc.put("x", mCust.innerId);
				acc.put("p", jCust.getLong("p"));
				ret.put(acc);
			}
			c.getContentResolver().bulkInsert(
					SellDroidContentProvider.DOCTORS.CONTENT_URI, mValues);
		}
		return ret;
	}

	public static JSONArray deleteDoctors(JSONArray doctors,
			Context c) throws JSONException {
		int size = doctors.length();
		JSONArray ret = new JSONArray();
		if (size > 0) {
			StringBuilder mBuilder = new StringBuilder();
			// Builds a literal clause from the numeric x values, so x values 3 and 7 give "_id
			// IN(3,7)"; each returned entry echoes x with p set to 0.
			mBuilder.append("_id IN(");
			for (int i = 0; i < size; i++) {
				JSONObject acc = new JSONObject();
				JSONObject jCust = doctors.getJSONObject(i);
				if (i > 0) {
					mBuilder.append(",");
				}
				mBuilder.append(jCust.getLong("x"));
				acc.put("x", jCust.getLong("x"));
				acc.put("p", 0);
				ret.put(acc);
			}

			mBuilder.append(")");
			c.getContentResolver().delete(
					SellDroidContentProvider.DOCTORS.CONTENT_URI,
					mBuilder.toString(), null);
		}
		return ret;
	}

}
