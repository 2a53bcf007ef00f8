/*
 * Tracks files queued for sending in the files table, using the type column as the key and a sent
 * flag as the state. Writes go through the provider's FILES_T URI, while find, setAllNotSent and
 * getCountFilesToSend open the SQLite database directly through SellDroidSQLiteOpenHelper.
 * justSave chooses between update and insert. markAsPreSent sets the flag to 2 and markAsSent sets
 * it to 1, and getCountFilesToSend counts every row whose flag is not 1.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

public class FilesToSend {
	private String name;
	private String type;
	/**
	 * Sent state: 0 when new or reset, 2 when pre-sent, 1 when sent; only 1 is excluded by
	 * getCountFilesToSend.
	 */
	private Long sent;

	/**
	 * Existence is checked by type alone; the selected sent value is never read, only the row
	 * count.
	 */
	public boolean find(Context c) {
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
		SQLiteDatabase db = myHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT sent FROM files WHERE type=?",
				new String[] { this.type });

		if (cur.getCount() > 0) {
			cur.close();
			db.close();
			return true;
		}
		cur.close();
		db.close();
		return false;
	}

	public FilesToSend(String name, String type, Context c) {
		this.sent = 0L;
		this.name = name;
		this.type = type;
	}

	/**
	 * Inserts a row without first checking whether one with the same type exists.
	 */
	public void saveNew(Context c) {
		ContentResolver mResolver = c.getContentResolver();
		ContentValues mValues = getMyContentValues();
		mValues.put("name", this.name);
		mValues.put("type", this.type);
		mValues.put("sent", this.sent);
		mResolver.insert(SellDroidContentProvider.FILES_T.CONTENT_URI, mValues);
	}

	public FilesToSend(Cursor cursor, Context c) {
		// Fails fast with NullPointerException when either argument is null.
		if (cursor == null || c == null)
			throw new NullPointerException();

		this.name = cursor.getString(cursor.getColumnIndex("name"));
		this.type = cursor.getString(cursor.getColumnIndex("type"));
		this.sent = cursor.getLong(cursor.getColumnIndex("sent"));
	}

	public FilesToSend(String type, Context c) {
		ContentResolver mResolver = c.getContentResolver();
		Cursor mCursor = mResolver.query(
				SellDroidContentProvider.FILES_T.CONTENT_URI, null,
				"type = ?", new String[] { type }, null);
		// The caller must pass a type that exists, since the first row is read without checking
		// the result of moveToFirst.
		mCursor.moveToFirst();
		initFromCursor(mCursor);
		mCursor.close();
	}

	public FilesToSend(Cursor c) {
		initFromCursor(c);
	}

	private void initFromCursor(Cursor mCursor) {
		this.name = mCursor.getString(mCursor.getColumnIndex("name"));
		this.type = mCursor.getString(mCursor.getColumnIndex("type"));
		this.sent = mCursor.getLong(mCursor.getColumnIndex("sent"));
	}

	public void save(Context c) {
		ContentResolver mResolver = c.getContentResolver();
		Cursor cur = mResolver.query(
				SellDroidContentProvider.FILES_T.CONTENT_URI,
				new String[] { "type" }, "type = ?", new String[] { this.type },
				null);
		// Existence is tested by type, so update then rewrites name and sent on every row with
		// that type.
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
		mResolver
				.update(SellDroidContentProvider.FILES_T.CONTENT_URI, mValues,
						"type = ?", new String[] { this.type });
	}

	private void create(ContentResolver mResolver) {
		ContentValues mValues = getMyContentValues();
		mResolver.insert(SellDroidContentProvider.FILES_T.CONTENT_URI, mValues);
	}

	private ContentValues getMyContentValues() {
		ContentValues ret = new ContentValues();

		ret.put("name", this.name);
		ret.put("type", this.type);
		ret.put("sent", this.sent);

		return ret;
	}

	public String getName() {
		return this.name;
	}

	public long getSent() {
		return this.sent;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * The in-memory flag is set first, then only the sent column of rows with this type changes
	 * and name is left as it is.
	 */
	public void markAsSent(Context c) {
		this.sent = 1L;
		ContentValues values = new ContentValues();
		values.put("sent", this.sent);
		c.getContentResolver().update(
				SellDroidContentProvider.FILES_T.CONTENT_URI, values,
				"type = ?", new String[] { this.type });
	}

	/**
	 * Value 2 still counts as pending in getCountFilesToSend, because that query excludes only 1.
	 */
	public void markAsPreSent(Context c) {
		this.sent = 2L;
		ContentValues values = new ContentValues();
		values.put("sent", this.sent);
		c.getContentResolver().update(
				SellDroidContentProvider.FILES_T.CONTENT_URI, values,
				"type = ?", new String[] { this.type });
	}

	public void justSave(Context c) {
		// find and save both match on type, so this becomes an update when a row of that type
		// exists and an insert otherwise.
		if (this.find(c)) {
			this.save(c);
		} else {
			this.saveNew(c);
		}
	}

	public static void setAllNotSent(Context c) {
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
		SQLiteDatabase db = myHelper.getReadableDatabase();
		// Every row goes back to 0, so all files count as pending again.
		db.execSQL("UPDATE files SET sent=0");
		db.close();
	}

	public static int getCountFilesToSend(Context c) {
		SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
		SQLiteDatabase db = myHelper.getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from files where sent<>1",
				null);
		// count(*) returns exactly one row even for an empty table, so column 0 reads 0 there
		// rather than failing.
		cur.moveToFirst();
		int count = cur.getInt(0);
		cur.close();
		db.close();
		return count;
	}
}
