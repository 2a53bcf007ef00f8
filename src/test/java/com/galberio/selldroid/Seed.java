package com.galberio.selldroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

/**
 * Test data only: writes the app's tables as a granted licence and a synchronisation would leave
 * them. Nothing outside the tests can do this; the app itself gets there only through the servers.
 */
public class Seed {
    public static void sql(Context c, String... statements) {
        SQLiteDatabase db = new SellDroidSQLiteOpenHelper(c).getWritableDatabase();
        for (String s : statements) {
            db.execSQL(s);
        }
        db.close();
    }

    /** The first value the query finds in the app's database (null if none). */
    public static String one(Context c, String sql) {
        SQLiteDatabase db = new SellDroidSQLiteOpenHelper(c).getReadableDatabase();
        try (Cursor cur = db.rawQuery(sql, null)) {
            return cur.moveToFirst() ? cur.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** A full (not demo) licence without a time limit, the device registered and synced now. */
    public static void licensed(Context c) {
        sql(c, "UPDATE licence SET type='FULL', name='Jan', surname='Nowak', company='Hurt', lic_date=0, lic_max=5999, lic_no='SD5-aabbccddeeff'",
                "UPDATE info_table SET hello=1, username='Jan Nowak', last_update_date=" + System.currentTimeMillis());
    }
}
