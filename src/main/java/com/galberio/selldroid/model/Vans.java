/*
 * Models a van record with weight, volume and priority, loaded from the content provider's VANS
 * table or from a sync JSON object and written back through save. save checks whether the _id row
 * exists and then picks update or insert. bulkUpdate and deleteVans apply JSON batches and return
 * arrays of per-item acknowledgements.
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

public class Vans {

    /**
     * id is the text key stored in column "id"; innerId, declared below, is the row's _id.
     */
    private String id;
    private String van_info;
    private String van_name;

    private Long innerId;
    private Long weight;
    private Long volume;
    private Long priority;

    /**
     * Key "x" becomes innerId and "y" becomes id; every key read here is required, or
     * JSONException is thrown.
     */
    public Vans(JSONObject json) throws JSONException {
        innerId = json.getLong("x");
        id = json.getString("y");
        weight = json.getLong("weight");
        volume = json.getLong("volume");
        priority = json.getLong("priority");
        van_info = json.getString("van_info");
        van_name = json.getString("van_name");
    }

    /**
     * Looks up the row by appending the id to the URI. When none exists, it builds a fallback with
     * zero key, weight and volume, priority 9999 and placeholder texts, leaving id null. The
     * second moveToFirst only repeats the first.
     */
    public Vans(long id, Context c) {

        ContentResolver mResolver = c.getContentResolver();
        Cursor mCursor = mResolver.query(
                Uri.withAppendedPath(SellDroidContentProvider.VANS.CONTENT_URI, Long.toString(id)
                ),null, null, null, null);
        if (mCursor.moveToFirst() == false || mCursor.getCount() == 0) {
            this.innerId = 0L;
            this.weight = 0L;
            this.volume = 0L;
            this.priority = 9999L;
            this.van_info = "<brak>";
            this.van_name = "<brak>";
        } else {
            mCursor.moveToFirst();
            initFromCursor(mCursor);
        }
        mCursor.close();
    }

    /**
     * Finds the van by its text id column rather than _id; try/finally closes the cursor even if
     * reading the row throws.
     */
    public Vans(String id, Context c) {
        ContentResolver mResolver = c.getContentResolver();
        Cursor mCursor = mResolver
                .query(SellDroidContentProvider.VANS.CONTENT_URI, null,
                        "id = ?",
                        new String[] { id }, null);
        try {
            mCursor.moveToFirst();
            initFromCursor(mCursor);
        } finally {
            mCursor.close();
        }
    }

    /**
     * Reads the current row; the caller positions the cursor and closes it.
     */
    public Vans(Cursor c) {
        initFromCursor(c);
    }

    private void initFromCursor(Cursor mCursor) {
        innerId = mCursor.getLong(mCursor
                .getColumnIndex("_id"));
        this.id = mCursor.getString(mCursor
                .getColumnIndex("id"));
        this.weight = mCursor.getLong(mCursor
                .getColumnIndex("weight"));
        this.volume = mCursor.getLong(mCursor
                .getColumnIndex("volume"));
        this.priority = mCursor.getLong(mCursor
                .getColumnIndex("priority"));
        this.van_info = mCursor.getString(mCursor
                .getColumnIndex("van_info"));
        this.van_name = mCursor.getString(mCursor
                .getColumnIndex("van_name"));
    }

    /**
     * Upserts by innerId, which must not be null: it counts rows with that _id, closes the cursor
     * before writing, then updates or inserts the full column set.
     */
    public void save(Context c) {
        ContentResolver mResolver = c.getContentResolver();
        Cursor cur = mResolver
                .query(SellDroidContentProvider.VANS.CONTENT_URI,
                        new String[] { "_id" },
                        "_id = ?",
                        new String[] { Long.toString(innerId) }, null);

        boolean isInBase = cur.getCount() > 0;
        cur.close();
        if (isInBase) {
            update(mResolver);
        } else {
            create(mResolver);
        }

    }

    private void update(ContentResolver mResolver) {
        ContentValues mValues = getMyContentValues();
        mResolver.update(SellDroidContentProvider.VANS.CONTENT_URI, mValues,
                "_id = ?",
                new String[] { Long.toString(innerId) });
    }

    private void create(ContentResolver mResolver) {
        ContentValues mValues = getMyContentValues();
        mResolver.insert(SellDroidContentProvider.VANS.CONTENT_URI, mValues);
    }

    /**
     * Holds all seven columns including _id, so an update also rewrites the key with its own
     * value.
     */
    private ContentValues getMyContentValues() {
        ContentValues ret = new ContentValues();

        ret.put("_id", innerId);
        ret.put("id", id);
        ret.put("weight", weight);
        ret.put("volume", volume);
        ret.put("priority", priority);
        ret.put("van_info", van_info);
        ret.put("van_name", van_name);

        return ret;
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return van_name;
    }

    public Long getWeight() {
        return weight;
    }

    public Long getVolume() {
        return volume;
    }

    public Long getPrority() {
        return priority;
    }

    public String getVanInfo() {
        return van_info;
    }

    public String getVanName() {
        return van_name;
    }

    public Long getInnerId() {
        return innerId;
    }

    /**
     * Inserts every JSON van in one bulkInsert call and returns one acknowledgement per input,
     * holding its "x" key and the input's "p" value echoed back. An element without "p" throws
     * before the insert, and an empty array does nothing.
     */
    public static JSONArray bulkUpdate(JSONArray vans, Context c) throws JSONException {
        int size = vans.length();
        JSONArray ret = new JSONArray();

        if (size > 0) {
            ContentValues[] mValues = new ContentValues[size];

            for (int i = 0; i < size; i++) {
                JSONObject acc = new JSONObject();

                JSONObject jCust = vans.getJSONObject(i);
                Vans mCust = new Vans(jCust);
                mValues[i] = mCust.getMyContentValues();
                acc.put("x", mCust.innerId);
                acc.put("p", jCust.getLong("p"));
                ret.put(acc);
            }

            c.getContentResolver().bulkInsert(
                    SellDroidContentProvider.VANS.CONTENT_URI, mValues);
        }

        return ret;
    }

    /*
     * usuwa z bazy przekazane pojazdy
     *
     * vans
     *            JSONArray jasonObjectow z kluczem "x"
     *
     * @return jasonArray z pozycjami usunietych pojazdow
     */
    public static JSONArray deleteVans(JSONArray vans, Context c) throws JSONException {
        // The IN clause is built from each "x" value read as a long; for example, 3 and 5 give _id
        // IN(3,5). Each acknowledgement pairs the key with "p" set to 0, and an empty array skips
        // the delete.
        int size = vans.length();
        JSONArray ret = new JSONArray();

        if (size > 0) {
            StringBuilder mBuilder = new StringBuilder();
            mBuilder.append("_id IN(");

            for (int i = 0; i < size; i++) {
                JSONObject acc = new JSONObject();
                JSONObject jCust = vans.getJSONObject(i);

                if (i > 0) mBuilder.append(",");
                mBuilder.append(jCust.getLong("x"));

                acc.put("x", jCust.getLong("x"));
                acc.put("p", 0);
                ret.put(acc);
            }

            mBuilder.append(")");

            // usuwanie z bazy
            c.getContentResolver().delete(SellDroidContentProvider.VANS.CONTENT_URI, mBuilder.toString(), null);
        }

        return ret;
    }
}
