/*
 * Represents one filled-in survey stored in the surveys_fill table through the app's content
 * provider. An instance is built from a cursor row, from a customer and survey pair, or from a
 * JSON object received in sync. New fills get their _id from the counter in InfoManager, which
 * saveNew and saveNewS read before inserting and advance afterwards. The find methods run direct
 * SQLite queries to decide whether another fill of the same survey is allowed for the customer.
 * The sent column holds a status digit that the mark methods rewrite and the is/can methods test,
 * and the static methods apply JSON batches as bulk inserts or deletes.
 */
package com.galberio.selldroid.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.core.managers.InfoManager;
import com.galberio.selldroid.helpers.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modelka wypelnionych ankiet
 */
public class Surveysfill implements Document {

    /**
     * _id and innerId hold the same row key, as text and as a number; initFromCursor, the JSON
     * constructor, saveNew and saveNewS set both of them together.
     */
    private String _id;
    /**
     * Set only by the cursor-and-context constructor; markAsSent, markAsPreSent and toJsonObject
     * use it as the row key.
     */
    private Long id;
    /**
     * Status digit kept as text: "0" for editable, "1" for sent and "2" for pre-sent, as tested by
     * canBeEdited, isSent and isPreSent.
     */
    private String sent;
    /**
     * Local time written as yyyyMMdd_HHmmss, which findD relies on when it matches today's fills
     * by their first eight characters.
     */
    private String timestamp;
    private String id_customer;
    private String survey_xml;
    private String id_ankiety;
    private String type;
    private boolean changed = false;
    private String cust_name;
    private String custname_esc;
    private String surv_name;
    private String survname_esc;

    /**
     * sentfill, customer_id and surveys_id are filled by the cursor-and-context constructor; the
     * mark methods keep sentfill in step with sent.
     */
    private int sentfill;
    private String customer_id;
    private String surveys_id;

    private Customer mCustomer;

    private Long innerId;

    /**
     * Loads the row whose _id equals the given text through a selection query; a matching row is
     * expected, since the result of moveToFirst is not checked before reading.
     */
    public Surveysfill(String id, Context c) {
        ContentResolver mResolver = c.getContentResolver();

        Cursor mCursor = mResolver.query(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI,
                null,
                "_id = ?",
                new String[]{id},
                null);
        mCursor.moveToFirst();
        initFromCursor(mCursor);
        mCursor.close();
    }

    /**
     * Loads a row by appending the numeric id to the content URI so the provider returns that
     * single row; as above, the row must exist.
     */
    public Surveysfill(long id, Context c) {
        ContentResolver mResolver = c.getContentResolver();
        Cursor mCursor = mResolver.query(Uri.withAppendedPath(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, Long
                .toString(id)), null, null, null, null);
        mCursor.moveToFirst();
        initFromCursor(mCursor);
        mCursor.close();
    }

    /**
     * Reads the cursor's current row; the caller positions the cursor and closes it.
     */
    public Surveysfill(Cursor c) {
        initFromCursor(c);
    }

    /**
     * Alternative row reader that fills id, sentfill, customer_id and surveys_id instead of
     * innerId, _id, sent, timestamp and id_customer. It is the only constructor that sets id, so
     * objects meant for markAsSent, markAsPreSent or toJsonObject must come from here. Both
     * arguments are required even though the context is never read.
     */
    public Surveysfill(Cursor it, Context c) {

        if (it == null || c == null) {
            throw new NullPointerException();
        }
        this.id = it.getLong(it.getColumnIndex("_id"));
        this.sentfill = it.getInt(it.getColumnIndex("sent"));
        this.changed = false;

        surveys_id = it.getString(it.getColumnIndex("id_ankiety"));
        customer_id = it.getString(it.getColumnIndex("id_customer"));
        survey_xml = it.getString(it.getColumnIndex("survey_xml"));
        id_ankiety = it.getString(it.getColumnIndex("id_ankiety"));
        type = it.getString(it.getColumnIndex("type"));
        cust_name = it.getString(it.getColumnIndex("cust_name"));
        custname_esc = it.getString(it.getColumnIndex("custname_esc"));
        surv_name = it.getString(it.getColumnIndex("surv_name"));
        survname_esc = it.getString(it.getColumnIndex("survname_esc"));
    }

    /**
     * Starts an unsaved fill with sent "0" and a timestamp made of an eight-digit date, an
     * underscore and a six-digit time. innerId stays null until saveNew or saveNewS assigns one.
     * Both names are also stored with Polish letters escaped by StringHelper.
     */
    public Surveysfill(Customer customer, Survey survey, Context c) {
        this.sent = "0";
        this.id_customer = customer.getId();
        this.survey_xml = survey.getSurveyxml();
        this.id_ankiety = survey.getId();
        this.type = survey.getType();

        this.cust_name = customer.getShortName();
        this.custname_esc = StringHelper.escapePolishLetters(customer.getShortName());

        this.surv_name = survey.getName();
        this.survname_esc = StringHelper.escapePolishLetters(survey.getName());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
        String strDate = sdf.format(new Date());
        this.timestamp = strDate;
    }

    /**
     * Kontruktor ze stringa JSON
     */
    public Surveysfill(JSONObject json) throws JSONException {
        // Key "y" is read twice, as a long for innerId and as text for _id; any missing key throws
        // JSONException.
        this.innerId = json.getLong("y");
        this._id = json.getString("y");
        this.sent = json.getString("a");
        this.timestamp = json.getString("b");
        this.id_customer = json.getString("c");
        this.survey_xml = json.getString("d");
        this.id_ankiety = json.getString("e");
        this.type = json.getString("t");

        this.cust_name = json.getString("cn");
        this.custname_esc = json.getString("cne");
        this.surv_name = json.getString("sn");
        this.survname_esc = json.getString("sne");
    }

    /**
     * Returns false only for type "J" when this customer already has a "J" or "B" fill of the same
     * survey; every other type passes. The cursor and the database are closed before returning.
     */
    public boolean findJ(Context c) {

        if (this.type.equals("J")) {

            SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
            SQLiteDatabase db = myHelper.getReadableDatabase();
            Cursor cur = db.rawQuery("SELECT _id FROM surveys_fill WHERE " +
                            "id_customer= ? and " +
                            "id_ankiety=? and " +
                            "((type='J') or (type='B'))"
                    , new String[]{this.id_customer, this.id_ankiety});

            if (cur.getCount() > 0) {
                cur.close();
                db.close();
                return false;
            } else {
                cur.close();
                db.close();
                return true;
            }

        } else {
            return true;
        }

    }

    /**
     * Blocks a second type "D" fill of the same survey for the same customer on the same day;
     * every other type passes without a query.
     */
    public boolean findD(Context c) {
        if (this.type.equals("D")) {

            SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
            SQLiteDatabase db = myHelper.getReadableDatabase();

            // The pattern letters format today's day and the % is copied literally, giving the day
            // digits followed by a LIKE wildcard that matches every yyyyMMdd_HHmmss timestamp from
            // today.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd%");
            String fDate = sdf.format(new Date());

            Cursor cur = db.rawQuery("SELECT _id FROM surveys_fill WHERE " +
                            "id_customer= ? and " +
                            "id_ankiety=? and " +
                            "timestamp like ?"
                    , new String[]{this.id_customer, this.id_ankiety, fDate});

            if (cur.getCount() > 0) {
                cur.close();
                db.close();
                return false;
            } else {
                cur.close();
                db.close();
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * For type "S", returns false when any fill of this survey already exists for the customer,
     * whatever that fill's type; other types pass.
     */
    public boolean findS(Context c) {
        if (this.type.equals("S")) {

            SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
            SQLiteDatabase db = myHelper.getReadableDatabase();

            Cursor cur = db.rawQuery("SELECT _id FROM surveys_fill WHERE " +
                            "id_customer= ? and " +
                            "id_ankiety=?"
                    , new String[]{this.id_customer, this.id_ankiety});

            if (cur.getCount() > 0) {
                cur.close();
                db.close();
                return false;
            } else {
                cur.close();
                db.close();
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * For type "S", returns the highest _id among this customer's fills of this survey; other
     * types return 0 without querying.
     */
    public Long findSnr(Context c) {
        long ret = 0;
        if (this.type.equals("S")) {

            SellDroidSQLiteOpenHelper myHelper = new SellDroidSQLiteOpenHelper(c);
            SQLiteDatabase db = myHelper.getReadableDatabase();

            // An aggregate query yields one row even when nothing matches, so the count check
            // passes whenever this query runs.
            Cursor cur = db.rawQuery("SELECT max(_id) FROM surveys_fill WHERE " +
                            "id_customer= ? and " +
                            "id_ankiety=?"
                    , new String[]{this.id_customer, this.id_ankiety});

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                ret = cur.getLong(0);
                cur.close();
                db.close();
            } else {
                cur.close();
                db.close();
            }
        }

        return ret;
    }

    /**
     * Always allows the fill; no query is made.
     */
    public boolean findZ(Context c) {
        return true;

    }

    /**
     * Inserts this fill as a new row under the next number from InfoManager, then advances that
     * counter so the next new fill gets a different key.
     */
    public void saveNew(Context c) {
        ContentResolver mResolver = c.getContentResolver();
        ContentValues mValues = getMyContentValues();

        // getMyContentValues ran before innerId was assigned, so _id is put again below with the
        // new key; the other puts repeat values already present.
        this.innerId = InfoManager.INSTANCE.getNextSurveysfillNum(c);
        this._id = String.valueOf(innerId);

        mValues.put("_id", this.innerId);
        mValues.put("sent", this.sent);
        mValues.put("timestamp", this.timestamp);
        mValues.put("id_customer", this.id_customer);
        mValues.put("survey_xml", this.survey_xml);
        mValues.put("id_ankiety", this.id_ankiety);
        mValues.put("type", this.type);
        mValues.put("cust_name", this.cust_name);
        mValues.put("custname_esc", this.custname_esc);
        mValues.put("surv_name", this.surv_name);
        mValues.put("survname_esc", this.survname_esc);

        mResolver.insert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, mValues);

        // The counter moves only after the insert call has returned.
        InfoManager.INSTANCE.incNextSurveysfillNum(c);
    }

    /**
     * Like saveNew, but stamps the current time and stores sent as the integer 0 while leaving the
     * sent field unchanged, so isSent and canBeEdited on this object still test its old value.
     */
    public void saveNewS(Context c) {

        ContentResolver mResolver = c.getContentResolver();
        ContentValues mValues = getMyContentValues();

        this.innerId = InfoManager.INSTANCE.getNextSurveysfillNum(c);
        this._id = String.valueOf(innerId);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
        String strDate = sdf.format(new Date());
        this.timestamp = strDate;

        mValues.put("_id", this.innerId);
        mValues.put("sent", 0);
        mValues.put("timestamp", this.timestamp);
        mValues.put("id_customer", this.id_customer);
        mValues.put("survey_xml", this.survey_xml);
        mValues.put("id_ankiety", this.id_ankiety);
        mValues.put("type", this.type);

        mValues.put("cust_name", this.cust_name);
        mValues.put("custname_esc", this.custname_esc);
        mValues.put("surv_name", this.surv_name);
        mValues.put("survname_esc", this.survname_esc);

        mResolver.insert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, mValues);

        InfoManager.INSTANCE.incNextSurveysfillNum(c);
    }

    /**
     * Maps one row, reading _id both as a long and as text; the cursor must already sit on a row.
     */
    private void initFromCursor(Cursor mCursor) {
        this.innerId = mCursor.getLong(mCursor.getColumnIndex("_id"));
        this._id = mCursor.getString(mCursor.getColumnIndex("_id"));
        this.sent = mCursor.getString(mCursor.getColumnIndex("sent"));
        this.timestamp = mCursor.getString(mCursor.getColumnIndex("timestamp"));
        this.id_customer = mCursor.getString(mCursor.getColumnIndex("id_customer"));
        this.survey_xml = mCursor.getString(mCursor.getColumnIndex("survey_xml"));
        this.id_ankiety = mCursor.getString(mCursor.getColumnIndex("id_ankiety"));
        this.type = mCursor.getString(mCursor.getColumnIndex("type"));

        this.cust_name = mCursor.getString(mCursor.getColumnIndex("cust_name"));
        this.custname_esc = mCursor.getString(mCursor.getColumnIndex("custname_esc"));
        this.surv_name = mCursor.getString(mCursor.getColumnIndex("surv_name"));
        this.survname_esc = mCursor.getString(mCursor.getColumnIndex("survname_esc"));
    }

    /**
     * Refreshes timestamp, then updates the row keyed by innerId if it exists or inserts it
     * otherwise; innerId must be set, since Long.toString unboxes it.
     */
    public void save(Context c) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
        String strDate = sdf.format(new Date());
        this.timestamp = strDate;
        ContentResolver mResolver = c.getContentResolver();
        Cursor cur = mResolver.query(
                SellDroidContentProvider.SURVEYSFILL.CONTENT_URI,
                new String[]{"_id"},
                "_id = ?", new String[]{Long.toString(innerId)}, null);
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

        mResolver.update(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI,
                mValues,
                "_id = ?",
                new String[]{Long.toString(innerId)});
    }

    private void create(ContentResolver mResolver) {
        ContentValues mValues = getMyContentValues();

        mResolver.insert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, mValues);
    }

    /**
     * Builds the full column set from the fields, including _id from innerId; save, bulkUpdate,
     * saveNew and saveNewS all start from it.
     */
    private ContentValues getMyContentValues() {
        ContentValues ret = new ContentValues();

        ret.put("_id", innerId);
        ret.put("sent", sent);
        ret.put("timestamp", timestamp);
        ret.put("id_customer", id_customer);
        ret.put("survey_xml", survey_xml);
        ret.put("id_ankiety", id_ankiety);
        ret.put("cust_name", cust_name);
        ret.put("custname_esc", custname_esc);
        ret.put("surv_name", surv_name);
        ret.put("survname_esc", survname_esc);
        ret.put("type", type);

        return ret;
    }

    public String getId() {
        return _id;
    }

    public String getSent() {
        return sent;
    }

    public String getSurveyxml() {
        return survey_xml;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getId_customer() {
        return id_customer;
    }

    public String getType() {
        return type;
    }

    public String getCustName() {
        return cust_name;
    }

    public String getCustNameEsc() {
        return custname_esc;
    }

    public String getSurvName() {
        return surv_name;
    }

    public String getSurvNameEsc() {
        return survname_esc;
    }


    /**
     * These status tests use contains rather than equality; with the single digits this class
     * writes, the three tests never hold at once.
     */
    @Override
    public boolean canBeEdited() {
        return sent.contains("0");
    }

    @Override
    public boolean isSent() {
        return sent.contains("1");
    }

    public boolean isPreSent(){
        return sent.contains("2");
    }

    /**
     * Resets the status to "0" in memory and in the row whose _id is the given id parameter, not
     * the id field.
     */
    public void markAsNotSent(Context c, Long id) {
        this.sentfill = 0;
        this.sent = "0";

        ContentValues values = new ContentValues();
        values.put("sent", sent);

        c.getContentResolver().update(
                SellDroidContentProvider.SURVEYSFILL.CONTENT_URI,
                values,
                "_id=?",
                new String[]{Long.toString(id)}
        );

    }

    /**
     * Writes status "1" to the row keyed by the id field, which only the cursor-and-context
     * constructor sets.
     */
    @Override
    public void markAsSent(Context c) {
        this.sentfill = 1;
        this.sent = "1";

        ContentValues values = new ContentValues();
        values.put("sent", sent);

        c.getContentResolver().update(
                SellDroidContentProvider.SURVEYSFILL.CONTENT_URI,
                values,
                "_id=?",
                new String[]{Long.toString(id)}
        );

    }

    /**
     * Same as markAsSent, with status "2".
     */
    @Override
    public void markAsPreSent(Context c){
        this.sentfill = 2;
        this.sent = "2";

        ContentValues values = new ContentValues();
        values.put("sent", sent);

        c.getContentResolver().update(
                SellDroidContentProvider.SURVEYSFILL.CONTENT_URI,
                values,
                "_id=?",
                new String[]{Long.toString(id)}
        );

    }

    @Override
    public Customer getCustomer() {
        return this.mCustomer;
    }

    /**
     * Fixed document type code, the same for every fill.
     */
    @Override
    public String getDocumentType() {
        return "XM";
    }

    /**
     * Serialises the fill for sending. Key y holds id, b holds the timestamp read back from the
     * stored row rather than the field, and c holds customer_id; sent is not included. Without the
     * id field it throws IllegalStateException, and the stored row must exist.
     */
    public JSONObject toJsonObject(Context c) throws JSONException {

        if (id == null) throw new IllegalStateException();

        JSONObject ret = new JSONObject();
        ret.put("y", id);

        Cursor cur = c.getContentResolver().query(
                SellDroidContentProvider.SURVEYSFILL.CONTENT_URI,
                new String[]{"timestamp"},
                "_id=?",
                new String[]{Long.toString(id)},
                null);
        cur.moveToFirst();
        ret.put("b", cur.getString(0));
        cur.close();

        ret.put("e", id_ankiety);
        ret.put("c", customer_id);
        ret.put("d", survey_xml);
        ret.put("t", type);
        ret.put("cn", cust_name);
        ret.put("cne", custname_esc);
        ret.put("sn", surv_name);
        ret.put("sne", survname_esc);

        return ret;
    }

    /**
     * Turns each JSON object into a row, inserts the whole batch in one bulkInsert call, and
     * returns one {"y": key} acknowledgement per input in the same order. A malformed element
     * throws before anything is inserted, and an empty array makes no database call.
     */
    public static JSONArray bulkUpdate(JSONArray surveysfill, Context c) throws JSONException {
        int size = surveysfill.length();
        JSONArray ret = new JSONArray();

        if (size > 0) {
            ContentValues[] mValues = new ContentValues[size];

            for (int i = 0; i < size; i++) {
                JSONObject acc = new JSONObject();
                JSONObject jCust = surveysfill.getJSONObject(i);
                Surveysfill mCust = new Surveysfill(jCust);
                mValues[i] = mCust.getMyContentValues();
                acc.put("y", mCust.innerId);
                ret.put(acc);
            }
            c.getContentResolver().bulkInsert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, mValues);
        }
        return ret;
    }

    /**
     * Deletes the rows whose keys arrive under "y" with one IN clause and echoes each key back.
     * For example, keys 4, 7 and 9 give _id IN(4,7,9). Keys pass through getLong, so only numbers
     * reach the clause, and a bad element throws before the delete.
     */
    public static JSONArray deletesurveysfill(JSONArray surveysfill, Context c) throws JSONException {
        int size = surveysfill.length();
        JSONArray ret = new JSONArray();

        if (size > 0) {
            StringBuilder mBuilder = new StringBuilder();
            mBuilder.append("_id IN(");

            for (int i = 0; i < size; i++) {
                JSONObject acc = new JSONObject();
                JSONObject jCust = surveysfill.getJSONObject(i);

                if (i > 0) mBuilder.append(",");
                mBuilder.append(jCust.getLong("y"));

                acc.put("y", jCust.getLong("y"));
                ret.put(acc);
            }

            mBuilder.append(")");
            // Usuwanie z bazy
            c.getContentResolver().delete(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, mBuilder.toString(), null);
        }

        return ret;

    }

    /**
     * Copies only key "c", as a number, into id_customer.
     */
    private static ContentValues jsonSurvToContentValues(JSONObject o) throws JSONException {
        ContentValues mValues = new ContentValues();

        mValues.put("id_customer", o.getLong("c"));

        return mValues;
    }

    /**
     * Bulk-inserts one row per JSON object, each row carrying only id_customer; an empty array
     * makes no call.
     */
    public static void bulksurveysfillUpdate(JSONArray surveysfill, Context c) throws JSONException {
        int length = surveysfill.length();

        if (length > 0) {
            ContentValues[] mValues = new ContentValues[length];

            for (int i = 0; i < length; i++) {
                mValues[i] = jsonSurvToContentValues(surveysfill.getJSONObject(i));
            }

            c.getContentResolver().bulkInsert(SellDroidContentProvider.SURVEYSFILL.CONTENT_URI, mValues);
        }
    }

    public Long getInnerId() {
        return this.innerId;
    }

    public void setXml(String strXML) {
        this.survey_xml = strXML;
    }

    /**
     * String.valueOf turns a null value into the text "null".
     */
    public String getIdAnkieta() {
        return String.valueOf(this.id_ankiety);
    }

    /**
     * customer_id is filled only by the cursor-and-context constructor; for other instances this
     * returns "null".
     */
    public String getCustomerId() {
        return String.valueOf(this.customer_id);
    }
}
