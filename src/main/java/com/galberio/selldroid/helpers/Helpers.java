/*
 * Static helpers that read or clean the app's data through its content provider. They set the
 * screen orientation, look up names by id, and count or test records by their sent or read flag.
 * They also delete old orders, messages and logs. Every lookup opens a cursor, reads at most the
 * first row or the row count, and closes the cursor before returning.
 */
package com.galberio.selldroid.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.util.Log;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Vans;

import java.util.Date;

public class Helpers {
	/**
	 * Locks the activity to portrait unless the rotation preference allows rotating, in which case
	 * orientation is left to the system.
	 */
	static public void superviseRotation(Activity c)
    {
        Log.e("dev debug", "orientation");
        if(!PreferencesManager.INSTANCE.getAllowRotation(c))
            c.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            c.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Returns the name column of the row with this _id, or null when no row matches;
     * nameForGroup2, nameForGroup3, nameForMagaz, nameForCity and nameForCGroup follow the same
     * pattern on their own tables.
     */
    static public String nameForGroup1(long id, Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SimpleTables.GROUP1.getUri(), new String[] {"name"}, "_id = " + Long.toString(id), null, null);
        // After moveToFirst on an empty result the cursor is after the last row, which is how the
        // missing-row case is detected.
        cur.moveToFirst();
        if(cur.isAfterLast())
        {
            cur.close();
            return null;
        }
        String ret = cur.getString(0);
        cur.close();
        return ret;
    }
    static public String nameForGroup2(long id, Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SimpleTables.GROUP2.getUri(), new String[] {"name"}, "_id = " + Long.toString(id), null, null);
        cur.moveToFirst();
        if(cur.isAfterLast())
        {
            cur.close();
            return null;
        }
        String ret = cur.getString(0);
        cur.close();
        return ret;
    }
    static public String nameForGroup3(long id, Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SimpleTables.GROUP3.getUri(), new String[] {"name"}, "_id = " + Long.toString(id), null, null);
        cur.moveToFirst();
        if(cur.isAfterLast())
        {
            cur.close();
            return null;
        }
        String ret = cur.getString(0);
        cur.close();
        return ret;
    }
    /**
     * Unlike the other name lookups, this one delegates to a Vans object built from the id and
     * returns its getId value.
     */
    static public String nameForVAN(long id, Context c)
    {
        Vans vans = new Vans(id,c);
        String ret = vans.getId(); 
        return ret;
    }
    static public String nameForMagaz(long id, Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SimpleTables.MAGASINES.getUri(), new String[] {"name"}, "_id = " + Long.toString(id), null, null);
        cur.moveToFirst();
        if(cur.isAfterLast())
        {
            cur.close();
            return null;
        }
        String ret = cur.getString(0);
        cur.close();
        return ret;
    }
    static public String nameForCity(long id, Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SimpleTables.CITIES.getUri(), new String[] {"name"}, "_id = " + Long.toString(id), null, null);
        cur.moveToFirst();
        if(cur.isAfterLast())
        {
            cur.close();
            return null;
        }
        String ret = cur.getString(0);
        cur.close();
        return ret;
    }

    /**
     * Looks a city up by its trimmed name and returns its _id, or 0 when no city has that name.
     */
    static public Long numberCity(String city_name,Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SimpleTables.CITIES.getUri(), new String[] {"_id"}, "name = ?", new String[] {city_name.trim()}, null);
        cur.moveToFirst();
        long ret=0;
        if(!cur.isAfterLast())
        	ret = cur.getLong(0);
        cur.close();
        return ret;
    }


    /**
     * Orders all cities by _id descending and returns the first one plus one, e.g. highest _id 41
     * gives 42; with no cities it returns 1.
     */
    static public Long MaxNumberCity(Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SimpleTables.CITIES.getUri(), new String[] {"_id"}, "name like '%'", null, "_id DESC");
        cur.moveToFirst();
        long ret=1;
        if(!cur.isAfterLast()) ret = cur.getLong(0)+1;
        cur.close();
        return ret;
    }

    static public String nameForCGroup(long id,Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SimpleTables.CGROUP.getUri(), new String[] {"name"}, "_id = " + Long.toString(id), null, null);
        cur.moveToFirst();
        if(cur.isAfterLast())
        {
            cur.close();
            return null;
        }
        String ret = cur.getString(0);
        cur.close();
        return ret;
    }

    /**
     * Gives the markup as a percentage of pricereal, not of baseprice: pricereal 100 and baseprice
     * 80 give (100 - 80) * 100 / 100 = 20. A baseprice that is zero, negative or NaN raises
     * AssertionError.
     */
    public static double countMarkup(double pricereal,double baseprice)
    {
        if(!(baseprice > 0))
            throw new AssertionError();
        // (cenan - cenahurt)*100 / cenan
        return (pricereal - baseprice)*100. / pricereal;
    }

    /**
     * Deletes sent orders and read messages older than the cutoff, and all logs older than it
     * regardless of flags.
     */
    public static void deleteOld(int days,Context c)
    {
    	
        Date now = new Date();
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);
        // Cutoff is today's local midnight in epoch seconds minus days * 86400, plus one second.
        // With "< ?" this removes rows stamped at or before midnight that many days back; the
        // milliseconds left by setSeconds are dropped by the division.
        String[] upperbound = {Long.toString(now.getTime()/1000 - days*24*60*60+1)};

        // Positions go first because their filter selects order ids from orders_headers; deleting
        // the headers first would leave these positions unmatched.
        c.getContentResolver().delete(SellDroidContentProvider.ORDERSPOSITIONS.CONTENT_URI, "order_id IN (SELECT _id FROM orders_headers WHERE order_date < ? AND sent > 0)", upperbound);
        c.getContentResolver().delete(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, "order_date < ? AND sent > 0", upperbound);
        c.getContentResolver().delete(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, "timestamp < ? AND read > 0", upperbound);
        c.getContentResolver().delete(SellDroidContentProvider.LOG_T.CONTENT_URI,"timestamp < ?" , upperbound);
    }

    /**
     * Sends an insert with no values to the provider's vacuum URI; the provider decides what to do
     * with that request.
     */
    public static void vacuum(Context c)
    {
        c.getContentResolver().insert(SellDroidContentProvider.VACUUM_URI, null);
    }

    static public boolean newCommunicates(Context c)
    {
        // COUNT(_id) yields exactly one row, so moveToFirst always lands on a readable value here.
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.MESSAGES_T.CONTENT_URI, new String[] {"COUNT(_id)"}, "read == 0", null, null);
        cur.moveToFirst();
        boolean ret = cur.getInt(0) > 0;
        cur.close();
        return ret;
    }

    public static void deleteOldLogs(int days,Context c)
    {
        Date now = new Date();
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);
        String[] upperbound = {Long.toString(now.getTime()/1000 - days*24*60*60+1)};

        c.getContentResolver().delete(SellDroidContentProvider.LOG_T.CONTENT_URI,"timestamp < ?" , upperbound);
    }

    //Czy jest coś do wysłania ?
    static public boolean isAnythingToSend(Context c)
    {
        // Orders with sent 0, 1 or 2 and payments with sent 0 or 2 count as pending; the payments
        // query runs only when no order matches.
        boolean ret;
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[] {"_id"}, "sent=0 or sent=1 or sent=2", null, null);
        ret = cur.getCount() > 0;
        cur.close();
        if(ret) return ret;
        cur = c.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, new String[] {"_id"}, "sent=0 or sent=2", null, null);
        ret = cur.getCount() > 0;
        cur.close();
        return ret;
    }

    /**
     * Returns the count as a string, using the same order filter as isAnythingToSend.
     */
    static public String countOrderToSend(Context c)
    {
        String ret;
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[] {"_id"}, "sent=0 or sent=1 or sent=2", null, null);
        ret = String.valueOf(cur.getCount());
        cur.close();
        return ret;
    }

    /**
     * Counts only orders with sent 0, the subset that isAnythingNotSetToSend also tests.
     */
    static public String countOrderToConfirm(Context c)
    {
        String ret;
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[] {"_id"}, "sent=0", null, null);
        ret = String.valueOf(cur.getCount());
        cur.close();
        return ret;
    }

    static public String countPaymentToSend(Context c)
    {
        String ret;
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, new String[] {"_id"}, "sent=0 or sent=2", null, null);
        ret = String.valueOf(cur.getCount());
        cur.close();
        return ret;
    }

    /**
     * Uses the same sent 0 or 2 filter as payments, applied to filled surveys.
     */
    static public String countSurveyToSend(Context c)
    {
        String ret;
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, new String[] {"_id"}, "sent=0 or sent=2", null, null);
        ret = String.valueOf(cur.getCount());
        cur.close();
        return ret;
    }

    //Czy jest coś do odblokowania ?
    static public boolean isAnythingToUnlock(Context c)
    {
        // Only sent 2 counts here, checked on orders first and on payments only if no order
        // matches.
        boolean ret;
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[] {"_id"}, "sent=2", null, null);
        ret = cur.getCount() > 0;
        cur.close();
        if(ret) return ret;
        cur = c.getContentResolver().query(SellDroidContentProvider.PAYMENTS_T.CONTENT_URI, new String[] {"_id"}, "sent=2", null, null);
        ret = cur.getCount() > 0;
        cur.close();
        return ret;
    }

    static public boolean isAnythingNotSetToSend(Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.ORDERSHEADERS.CONTENT_URI, new String[] {"_id"}, "sent=0", null, null);
        boolean ret = cur.getCount() > 0;
        cur.close();
        return ret;
    }

    /**
     * Keyed by id_promotion rather than _id; returns null when no promotion matches, as does
     * descriptionForPromotions.
     */
    static public String nameForPromotions(long id, Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.PROMOTIONS_T.CONTENT_URI, new String[] {"name"}, "id_promotion = " + Long.toString(id), null, null);
        cur.moveToFirst();
        if(cur.isAfterLast())
        {
            cur.close();
            return null;
        }
        String ret = cur.getString(0);
        cur.close();
        return ret;
    }
    static public String descriptionForPromotions(long id, Context c)
    {
        Cursor cur = c.getContentResolver().query(SellDroidContentProvider.PROMOTIONS_T.CONTENT_URI, new String[] {"description"}, "id_promotion = " + Long.toString(id), null, null);
        cur.moveToFirst();
        if(cur.isAfterLast())
        {
            cur.close();
            return null;
        }
        String ret = cur.getString(0);
        cur.close();
        return ret;
    }

}
