/*
 * Stores and reads the app's settings as columns of a preferences table reached through the
 * content resolver, with contact and licence fields read from a second table. A private layer of
 * getString, getLong and getDouble queries one column and reads it from the first row of the
 * result. setString, setLong, setDouble and save push a ContentValues update with no selection.
 * Most public getters and setters are thin wrappers over that layer for one named column; the
 * quantity getters also round and write back. getJSONForm and getJSONForm2 export settings as JSON
 * with mostly short keys, and updateFromJSON writes the getJSONForm2 key set back, filling
 * defaults for optional keys. The enum holds no fields, so each getter except getDefaultQuantityP
 * reads fresh from the provider.
 */
package com.galberio.selldroid.core.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.selldroid.R;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-constant enum used as a process-wide singleton. It keeps no Context, so every method
 * takes one and uses it only for the duration of the call.
 */
public enum PreferencesManager {
    INSTANCE;

    /**
     * Returns the primary server address when getUpdateType is 0 and the secondary one for any
     * other value. getUpdateType forces 0 while no secondary address is stored, so the secondary
     * address is chosen only after it has been set and update_kind is non-zero.
     */
    public String getAddress(Context c) {
        if (getUpdateType(c) == 0L) {
            return getString("server_address", c);
        } else {
            return getString("server_address2", c);
        }
    }

    /**
     * Chooses between port and port2 by the same rule as getAddress. The address and port
     * therefore come from the same pair, provided update_kind is not changed between the two
     * calls.
     */
    public String getPort(Context c) {
        if (getUpdateType(c) == 0L) {
            return getString("port", c);
        } else {
            return getString("port2", c);
        }
    }

    /**
     * Writes only the primary address; the secondary pair changes only through updateFromJSON or
     * save. If the secondary pair is active, getAddress will not return the value just written
     * here.
     */
    public void setAddress(String address, Context c) {
        setString("server_address", address, c);
    }

    public void setPort(String port, Context c) {
        setString("port", port, c);
    }

    /**
     * Queries just the requested column and reads it from the first row. moveToFirst's result is
     * not checked, so the table is assumed to hold at least one row. The cursor is closed before
     * returning, so only the extracted String outlives the call; getLong and getDouble follow the
     * same steps for their types.
     */
    private String getString(String s, Context c) {
        Cursor mcur = c.getContentResolver()
                .query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, new String[]{s},
                        null, null, null);
        mcur.moveToFirst();
        String ret = mcur.getString(mcur.getColumnIndex(s));
        mcur.close();
        return ret;
    }

    /**
     * Wraps one key and value in a ContentValues and delegates to save, so single string writes
     * and bulk writes share one update path.
     */
    private void setString(String k, String v, Context c) {
        ContentValues mval = new ContentValues();
        mval.put(k, v);
        save(mval, c);
    }

    /**
     * Issues an update with no selection or arguments, leaving the provider to decide which rows
     * change. Any mix of preference columns can be passed in one call.
     */
    public void save(ContentValues mval, Context c) {
        c.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, mval,
                null, null);
    }

    /**
     * Returns only the four connection fields, both address/port pairs, as strings keyed by column
     * name. They are read from the first row of a full-table query, and other columns are ignored.
     */
    public Map<String, String> load(Context c) {
        Cursor mcur = c.getContentResolver()
                .query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, null, null, null,
                        null);
        Map<String, String> mmap = new HashMap<String, String>();
        mcur.moveToFirst();
        mmap.put("port", mcur.getString(mcur.getColumnIndex("port")));
        mmap.put("server_address", mcur.getString(mcur.getColumnIndex("server_address")));
        mmap.put("port2", mcur.getString(mcur.getColumnIndex("port2")));
        mmap.put("server_address2", mcur.getString(mcur.getColumnIndex("server_address2")));
        mcur.close();
        return mmap;
    }

    /**
     * Builds the shorter export from the preferences row: the primary connection pair, EAN search,
     * limits, a few display and alert flags and the program version, followed by contact and
     * licence fields from the licence table. The quantity and limit columns are read with
     * getDouble, so they carry their stored scaled values. For example, a default quantity of 2.5
     * saved through setDefaultQuantity exports as 2500.0.
     */
    public JSONObject getJSONForm(Context c) throws JSONException {
        JSONObject ret = new JSONObject();
        Cursor cur = c.getContentResolver()
                .query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, null, null, null,
                        null);
        cur.moveToFirst();
        ret.put("b", cur.getString(cur.getColumnIndex("server_address")));
        ret.put("a", cur.getString(cur.getColumnIndex("port")));
        ret.put("c", cur.getLong(cur.getColumnIndex("ean_search")));
        ret.put("d", cur.getDouble(cur.getColumnIndex("default_quantity")));
        ret.put("price_promo", cur.getDouble(cur.getColumnIndex("price_promo")));
        ret.put("quantity_up", cur.getDouble(cur.getColumnIndex("quantity_up")));
        ret.put("box_up", cur.getDouble(cur.getColumnIndex("box_up")));
        ret.put("price_up", cur.getDouble(cur.getColumnIndex("price_up")));
        ret.put("disc_up", cur.getDouble(cur.getColumnIndex("disc_up")));
        ret.put("e", cur.getString(cur.getColumnIndex("border_color")));
        ret.put("k", cur.getInt(cur.getColumnIndex("allow_rotation")));
        ret.put("alert_cust", cur.getInt(cur.getColumnIndex("alert_cust")));
        ret.put("alert_prod", cur.getInt(cur.getColumnIndex("alert_prod")));
        ret.put("show_sell", cur.getInt(cur.getColumnIndex("show_sell")));
        ret.put("prog_ver", cur.getString(cur.getColumnIndex("prog_ver")));
        // The first cursor is closed before the variable is reused for the licence query, so at
        // most one cursor is open at a time.
        cur.close();
        // The licence row is read the same way as the preferences row: the first row of an
        // unfiltered query, with no check that a row exists.
        cur = c.getContentResolver()
                .query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, null, null, null,
                        null);
        cur.moveToFirst();
        ret.put("h", cur.getString(cur.getColumnIndex("company")));
        ret.put("f", cur.getString(cur.getColumnIndex("name")));
        ret.put("g", cur.getString(cur.getColumnIndex("surname")));
        ret.put("j", cur.getString(cur.getColumnIndex("telephone")));
        ret.put("i", cur.getString(cur.getColumnIndex("email")));
        ret.put("lic_max", cur.getLong(cur.getColumnIndex("lic_max")));
        ret.put("lic_date", cur.getLong(cur.getColumnIndex("lic_date")));
        cur.close();
        return ret;
    }

    /**
     * Builds the full export. On top of the getJSONForm fields it adds the secondary server pair
     * (b2, a2), printer and fiscal device settings, screen size, theme, colours and many view
     * flags. updateFromJSON reads most of these keys back. It does not restore adnews_speed,
     * prog_ver, def_mag, van_mag, history, price1 to price3, van_text, sql_list, doctor_text or
     * the licence fields, so these are exported but not imported by it.
     */
    public JSONObject getJSONForm2(Context c) throws JSONException {
        JSONObject ret = new JSONObject();
        Cursor cur = c.getContentResolver()
                .query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, null, null, null,
                        null);
        cur.moveToFirst();
        ret.put("b", cur.getString(cur.getColumnIndex("server_address")));
        ret.put("a", cur.getString(cur.getColumnIndex("port")));
        ret.put("b2", cur.getString(cur.getColumnIndex("server_address2")));
        ret.put("a2", cur.getString(cur.getColumnIndex("port2")));
        // ean_search is read with getInt here and with getLong in getJSONForm; for a stored 1 or 0
        // flag both put the same number into the JSON.
        ret.put("c", cur.getInt(cur.getColumnIndex("ean_search")));
        ret.put("d", cur.getDouble(cur.getColumnIndex("default_quantity")));
        ret.put("e", cur.getString(cur.getColumnIndex("border_color")));
        ret.put("k", cur.getInt(cur.getColumnIndex("allow_rotation")));
        ret.put("adnews_speed", cur.getInt(cur.getColumnIndex("adnews_speed")));
        ret.put("like_proc", cur.getInt(cur.getColumnIndex("like_proc")));
        ret.put("czysc_filtr", cur.getInt(cur.getColumnIndex("czysc_filtr")));
        ret.put("ukryj_marze", cur.getInt(cur.getColumnIndex("ukryj_marze")));
        ret.put("gazetka_gest", cur.getInt(cur.getColumnIndex("gazetka_gest")));
        ret.put("print_type", cur.getString(cur.getColumnIndex("print_type")));
        ret.put("print_name", cur.getString(cur.getColumnIndex("print_name")));
        ret.put("print_address", cur.getString(cur.getColumnIndex("print_address")));
        ret.put("print_port", cur.getInt(cur.getColumnIndex("print_port")));
        ret.put("print_off", cur.getInt(cur.getColumnIndex("print_off")));
        ret.put("print_model", cur.getString(cur.getColumnIndex("print_model")));
        ret.put("print_cp", cur.getString(cur.getColumnIndex("print_cp")));
        ret.put("fiskal_type", cur.getString(cur.getColumnIndex("fiskal_type")));
        ret.put("fiskal_name", cur.getString(cur.getColumnIndex("fiskal_name")));
        ret.put("fiskal_address", cur.getString(cur.getColumnIndex("fiskal_address")));
        ret.put("fiskal_port", cur.getInt(cur.getColumnIndex("fiskal_port")));
        ret.put("fiskal_off", cur.getInt(cur.getColumnIndex("fiskal_off")));
        ret.put("fiskal_model", cur.getString(cur.getColumnIndex("fiskal_model")));
        ret.put("fiskal_cp", cur.getString(cur.getColumnIndex("fiskal_cp")));
        ret.put("brutto_all", cur.getInt(cur.getColumnIndex("brutto_all")));
        ret.put("view_brutto", cur.getInt(cur.getColumnIndex("view_brutto")));
        ret.put("scr_height", cur.getInt(cur.getColumnIndex("scr_height")));
        ret.put("scr_width", cur.getInt(cur.getColumnIndex("scr_width")));
        ret.put("pre_confirm", cur.getInt(cur.getColumnIndex("pre_confirm")));
        ret.put("sent_surv", cur.getInt(cur.getColumnIndex("sent_surv")));
        ret.put("theme_no", cur.getInt(cur.getColumnIndex("theme_no")));
        ret.put("visi_van", cur.getInt(cur.getColumnIndex("visi_van")));
        ret.put("visi_upu", cur.getInt(cur.getColumnIndex("visi_upu")));
        ret.put("visi_szt", cur.getInt(cur.getColumnIndex("visi_szt")));
        ret.put("visi_promo", cur.getInt(cur.getColumnIndex("visi_promo")));
        ret.put("visi_back", cur.getInt(cur.getColumnIndex("visi_back")));
        ret.put("visi_price", cur.getInt(cur.getColumnIndex("visi_price")));
        ret.put("norm_price", cur.getInt(cur.getColumnIndex("norm_price")));
        ret.put("promo_normal", cur.getInt(cur.getColumnIndex("promo_normal")));
        ret.put("pr_erase", cur.getInt(cur.getColumnIndex("pr_erase")));
        ret.put("morning_s", cur.getInt(cur.getColumnIndex("morning_s")));
        ret.put("color0", cur.getString(cur.getColumnIndex("color0")));
        ret.put("color1", cur.getString(cur.getColumnIndex("color1")));
        ret.put("color2", cur.getString(cur.getColumnIndex("color2")));
        ret.put("color3", cur.getString(cur.getColumnIndex("color3")));
        ret.put("color4", cur.getString(cur.getColumnIndex("color4")));
        ret.put("color5", cur.getString(cur.getColumnIndex("color5")));
        ret.put("color6", cur.getString(cur.getColumnIndex("color6")));
        ret.put("color7", cur.getString(cur.getColumnIndex("color7")));
        ret.put("color8", cur.getString(cur.getColumnIndex("color8")));
        ret.put("color9", cur.getString(cur.getColumnIndex("color9")));
        ret.put("filtr_mag", cur.getInt(cur.getColumnIndex("filtr_mag")));
        ret.put("set_mag", cur.getInt(cur.getColumnIndex("set_mag")));
        ret.put("paramx", cur.getString(cur.getColumnIndex("paramx")));
        ret.put("prog_ver", cur.getString(cur.getColumnIndex("prog_ver")));
        ret.put("def_mag", cur.getInt(cur.getColumnIndex("def_mag")));
        ret.put("van_mag", cur.getInt(cur.getColumnIndex("van_mag")));
        ret.put("history", cur.getInt(cur.getColumnIndex("history")));
        ret.put("price1", cur.getString(cur.getColumnIndex("price1")));
        ret.put("price2", cur.getString(cur.getColumnIndex("price2")));
        ret.put("price3", cur.getString(cur.getColumnIndex("price3")));
        ret.put("van_text", cur.getString(cur.getColumnIndex("van_text")));
        ret.put("sql_list", cur.getInt(cur.getColumnIndex("sql_list")));
        ret.put("find_goo", cur.getInt(cur.getColumnIndex("find_goo")));
        ret.put("find_desc", cur.getInt(cur.getColumnIndex("find_desc")));
        ret.put("sort_position", cur.getInt(cur.getColumnIndex("sort_position")));
        ret.put("payer_out", cur.getInt(cur.getColumnIndex("payer_out")));
        // The five limit values go out as raw stored numbers, scaled by 100 for price_promo,
        // price_up and disc_up and by 1000 for quantity_up and box_up. They are not the decimals
        // that the BigDecimal getters return.
        ret.put("price_promo", cur.getDouble(cur.getColumnIndex("price_promo")));
        ret.put("quantity_up", cur.getDouble(cur.getColumnIndex("quantity_up")));
        ret.put("box_up", cur.getDouble(cur.getColumnIndex("box_up")));
        ret.put("price_up", cur.getDouble(cur.getColumnIndex("price_up")));
        ret.put("disc_up", cur.getDouble(cur.getColumnIndex("disc_up")));
        ret.put("alert_cust", cur.getInt(cur.getColumnIndex("alert_cust")));
        ret.put("alert_prod", cur.getInt(cur.getColumnIndex("alert_prod")));
        ret.put("show_sell", cur.getInt(cur.getColumnIndex("show_sell")));
        ret.put("pre_conf_typ", cur.getInt(cur.getColumnIndex("pre_conf_typ")));
        ret.put("visi_doct", cur.getInt(cur.getColumnIndex("visi_doct")));
        ret.put("visi_pict", cur.getInt(cur.getColumnIndex("visi_pict")));
        ret.put("visi_bold", cur.getInt(cur.getColumnIndex("visi_bold")));
        ret.put("doctor_text", cur.getString(cur.getColumnIndex("doctor_text")));
        ret.put("pict_height", cur.getInt(cur.getColumnIndex("pict_height")));
        ret.put("vouch_text", cur.getString(cur.getColumnIndex("vouch_text")));
        ret.put("visi_vouch", cur.getInt(cur.getColumnIndex("visi_vouch")));
        ret.put("multi_group", cur.getInt(cur.getColumnIndex("multi_group")));
        ret.put("multi_text", cur.getString(cur.getColumnIndex("multi_text")));
        ret.put("mvan_text", cur.getString(cur.getColumnIndex("mvan_text")));
        ret.put("van_type", cur.getInt(cur.getColumnIndex("van_type")));
        ret.put("print_ean", cur.getInt(cur.getColumnIndex("print_ean")));
        cur.close();
        cur = c.getContentResolver()
                .query(SellDroidContentProvider.LICENCE_T.CONTENT_URI, null, null, null,
                        null);
        // A second, separate query: the licence values come from LICENCE_T, not from the
        // preferences row.
        cur.moveToFirst();
        ret.put("h", cur.getString(cur.getColumnIndex("company")));
        ret.put("f", cur.getString(cur.getColumnIndex("name")));
        ret.put("g", cur.getString(cur.getColumnIndex("surname")));
        ret.put("j", cur.getString(cur.getColumnIndex("telephone")));
        ret.put("i", cur.getString(cur.getColumnIndex("email")));
        ret.put("lic_max", cur.getLong(cur.getColumnIndex("lic_max")));
        ret.put("lic_date", cur.getLong(cur.getColumnIndex("lic_date")));
        cur.close();
        return ret;
    }

    /**
     * Writes the getJSONForm2 key set back into preferences in one update. Keys read without a
     * has() check are mandatory: JSONObject's typed getters throw JSONException on a missing key.
     * Because the update is the last statement, such a throw aborts the method before anything is
     * stored. Keys guarded by has() receive fixed defaults instead. Values are stored exactly as
     * received, so the scaled decimal columns expect the scaled numbers that getJSONForm2
     * produces.
     */
    public void updateFromJSON(JSONObject perm, Context c) throws JSONException {
        new ContentValues();
        ContentValues mvals = new ContentValues();
        // b and a are the primary address and port, b2 and a2 the secondary pair. These four, and
        // every unguarded key down to visi_promo, must be present.
        mvals.put("server_address", perm.getString("b"));
        mvals.put("port", perm.getString("a"));
        mvals.put("server_address2", perm.getString("b2"));
        mvals.put("port2", perm.getString("a2"));
        mvals.put("ean_search", perm.getInt("c"));
        mvals.put("default_quantity", perm.getDouble("d"));
        mvals.put("border_color", perm.getString("e"));
        mvals.put("allow_rotation", perm.getInt("k"));
        mvals.put("like_proc", perm.getInt("like_proc"));
        mvals.put("czysc_filtr", perm.getInt("czysc_filtr"));
        mvals.put("ukryj_marze", perm.getInt("ukryj_marze"));
        mvals.put("gazetka_gest", perm.getInt("gazetka_gest"));
        mvals.put("print_type", perm.getString("print_type"));
        mvals.put("print_name", perm.getString("print_name"));
        mvals.put("print_address", perm.getString("print_address"));
        mvals.put("print_port", perm.getInt("print_port"));
        mvals.put("print_off", perm.getInt("print_off"));
        mvals.put("print_model", perm.getString("print_model"));
        mvals.put("print_cp", perm.getString("print_cp"));
        mvals.put("fiskal_type", perm.getString("fiskal_type"));
        mvals.put("fiskal_name", perm.getString("fiskal_name"));
        mvals.put("fiskal_address", perm.getString("fiskal_address"));
        mvals.put("fiskal_port", perm.getInt("fiskal_port"));
        mvals.put("fiskal_off", perm.getInt("fiskal_off"));
        mvals.put("fiskal_model", perm.getString("fiskal_model"));
        mvals.put("fiskal_cp", perm.getString("fiskal_cp"));
        mvals.put("brutto_all", perm.getInt("brutto_all"));
        mvals.put("view_brutto", perm.getInt("view_brutto"));
        mvals.put("scr_height", perm.getInt("scr_height"));
        mvals.put("scr_width", perm.getInt("scr_width"));
        mvals.put("pre_confirm", perm.getInt("pre_confirm"));
        mvals.put("sent_surv", perm.getInt("sent_surv"));
        mvals.put("theme_no", perm.getInt("theme_no"));
        mvals.put("visi_van", perm.getInt("visi_van"));
        mvals.put("visi_upu", perm.getInt("visi_upu"));
        mvals.put("visi_szt", perm.getInt("visi_szt"));
        mvals.put("visi_promo", perm.getInt("visi_promo"));
        // One key guards a whole group. If visi_back is present, visi_price, find_goo and
        // find_desc are required too. If it is absent, all four flags are reset to 0, overwriting
        // the stored values.
        if (perm.has("visi_back")) {
            mvals.put("visi_back", perm.getInt("visi_back"));
            mvals.put("visi_price", perm.getInt("visi_price"));
            mvals.put("find_goo", perm.getInt("find_goo"));
            mvals.put("find_desc", perm.getInt("find_desc"));
        } else {
            mvals.put("visi_back", 0);
            mvals.put("visi_price", 0);
            mvals.put("find_goo", 0);
            mvals.put("find_desc", 0);
        }
        if (perm.has("norm_price")) {
            mvals.put("norm_price", perm.getInt("norm_price"));
        } else {
            mvals.put("norm_price", 0);
        }
        // promo_normal defaults to 1 while norm_price defaults to 0, so JSON lacking both keys
        // leaves promo_normal switched on and norm_price off.
        if (perm.has("promo_normal")) {
            mvals.put("promo_normal", perm.getInt("promo_normal"));
        } else {
            mvals.put("promo_normal", 1);
        }
        mvals.put("pr_erase", perm.getInt("pr_erase"));
        mvals.put("morning_s", perm.getInt("morning_s"));
        mvals.put("color0", perm.getString("color0"));
        mvals.put("color1", perm.getString("color1"));
        mvals.put("color2", perm.getString("color2"));
        mvals.put("color3", perm.getString("color3"));
        mvals.put("color4", perm.getString("color4"));
        mvals.put("color5", perm.getString("color5"));
        mvals.put("color6", perm.getString("color6"));
        mvals.put("color7", perm.getString("color7"));
        mvals.put("color8", perm.getString("color8"));
        mvals.put("color9", perm.getString("color9"));
        mvals.put("filtr_mag", perm.getInt("filtr_mag"));
        mvals.put("set_mag", perm.getInt("set_mag"));
        mvals.put("paramx", perm.getString("paramx"));
        // sort_position guards six values. Without it, both flags and the four scaled limits are
        // set to 0, while disc_up has its own guard further down.
        if (perm.has("sort_position")) {
            mvals.put("sort_position", perm.getInt("sort_position"));
            mvals.put("payer_out", perm.getInt("payer_out"));
            mvals.put("price_promo", perm.getDouble("price_promo"));
            mvals.put("quantity_up", perm.getDouble("quantity_up"));
            mvals.put("box_up", perm.getDouble("box_up"));
            mvals.put("price_up", perm.getDouble("price_up"));
        } else {
            mvals.put("sort_position", 0);
            mvals.put("payer_out", 0);
            mvals.put("price_promo", 0);
            mvals.put("quantity_up", 0);
            mvals.put("box_up", 0);
            mvals.put("price_up", 0);
        }
        // Without alert_cust, the alert and show_sell flags default to 1. pre_conf_typ and
        // print_ean below also default to 1.
        if (perm.has("alert_cust")) {
            mvals.put("alert_cust", perm.getInt("alert_cust"));
            mvals.put("alert_prod", perm.getInt("alert_prod"));
            mvals.put("show_sell", perm.getInt("show_sell"));
        } else {
            mvals.put("alert_cust", 1);
            mvals.put("alert_prod", 1);
            mvals.put("show_sell", 1);
        }
        if (perm.has("pre_conf_typ")) {
            mvals.put("pre_conf_typ", perm.getInt("pre_conf_typ"));
        } else {
            mvals.put("pre_conf_typ", 1);
        }
        if (perm.has("disc_up")) {
            mvals.put("disc_up", perm.getDouble("disc_up"));
        } else {
            mvals.put("disc_up", 0);
        }
        if (perm.has("visi_doct")) {
            mvals.put("visi_doct", perm.getInt("visi_doct"));
            mvals.put("visi_pict", perm.getInt("visi_pict"));
            mvals.put("visi_bold", perm.getInt("visi_bold"));
        } else {
            mvals.put("visi_doct", 0);
            mvals.put("visi_pict", 0);
            mvals.put("visi_bold", 0);
        }
        // Picture height defaults to 100 when absent, a value getPictHeight later parses back as
        // an int.
        if (perm.has("pict_height")) {
            mvals.put("pict_height", perm.getInt("pict_height"));
        } else {
            mvals.put("pict_height", 100);
        }
        // vouch_text is written only when visi_vouch is present; otherwise just the flag is reset
        // to 0 and the stored text stays as it was. multi_text and mvan_text follow the same
        // pattern with multi_group and van_type.
        if (perm.has("visi_vouch")) {
            mvals.put("visi_vouch", perm.getInt("visi_vouch"));
            mvals.put("vouch_text", perm.getString("vouch_text"));
        } else {
            mvals.put("visi_vouch", 0);
        }
        if (perm.has("multi_group")) {
            mvals.put("multi_group", perm.getInt("multi_group"));
            mvals.put("multi_text", perm.getString("multi_text"));
        } else {
            mvals.put("multi_group", 0);
        }
        if (perm.has("van_type")) {
            mvals.put("van_type", perm.getInt("van_type"));
            mvals.put("mvan_text", perm.getString("mvan_text"));
        } else {
            mvals.put("van_type", 0);
        }
        if (perm.has("print_ean")) {
            mvals.put("print_ean", perm.getInt("print_ean"));
        } else {
            mvals.put("print_ean", 1);
        }
        // All collected values go out in this single update, so a lookup failure earlier in the
        // method leaves the stored preferences unchanged.
        c.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, mvals,
                null, null);
    }

    /**
     * Long counterpart of getString: a single-column query read from the first row. It backs the
     * 1/0 flags, the scaled decimals, font sizes and update_kind.
     */
    private long getLong(String k, Context c) {
        Cursor cur = c.getContentResolver()
                .query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, new String[]{k},
                        null, null, null);
        cur.moveToFirst();
        long ret = cur.getLong(cur.getColumnIndex(k));
        cur.close();
        return ret;
    }

    /**
     * Sends the update straight to the content resolver instead of through save; the effect is the
     * same unfiltered update of one column.
     */
    private void setLong(String k, long v, Context c) {
        ContentValues mvals = new ContentValues();
        mvals.put(k, v);
        c.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, mvals,
                null, null);
    }

    /**
     * Flag getters like this return true only when the stored value is exactly 1, so 2 or -1 read
     * as false. The matching setters store only 1 or 0.
     */
    public boolean getEanSearch(Context c) {
        return getLong("ean_search", c) == 1L;
    }

    public void setEanSearch(boolean b, Context c) {
        setLong("ean_search", b ? 1L : 0L, c);
    }

    public boolean getAllowRotation(Context c) {
        return getLong("allow_rotation", c) == 1L;
    }

    public void setAllowRotation(boolean b, Context c) {
        setLong("allow_rotation", b ? 1L : 0L, c);
    }

    public boolean getViewBrutto(Context c) {
        return getLong("view_brutto", c) == 1L;
    }

    public void setViewBrutto(boolean b, Context c) {
        setLong("view_brutto", b ? 1L : 0L, c);
    }

    public boolean getBruttoAll(Context c) {
        return getLong("brutto_all", c) == 1L;
    }

    public void setBruttoAll(boolean b, Context c) {
        setLong("brutto_all", b ? 1L : 0L, c);
    }

    public boolean getPreConfirm(Context c) {
        return getLong("pre_confirm", c) == 1L;
    }

    public void setPreConfirm(boolean b, Context c) {
        setLong("pre_confirm", b ? 1L : 0L, c);
    }

    public boolean getPreConfTyp(Context c) {
        return getLong("pre_conf_typ", c) == 1L;
    }

    public void setPreConfTyp(boolean b, Context c) {
        setLong("pre_conf_typ", b ? 1L : 0L, c);
    }

    public boolean getSentSurv(Context c) {
        return getLong("sent_surv", c) == 1L;
    }

    public void setSentSurv(boolean b, Context c) {
        setLong("sent_surv", b ? 1L : 0L, c);
    }

    public boolean getLikeProc(Context c) {
        return getLong("like_proc", c) == 1L;
    }

    public void setLikeProc(boolean b, Context c) {
        setLong("like_proc", b ? 1L : 0L, c);
    }

    public boolean getMornS(Context c) {
        return getLong("morning_s", c) == 1L;
    }

    public void setMornS(boolean b, Context c) {
        setLong("morning_s", b ? 1L : 0L, c);
    }

    public boolean getVisiPromo(Context c) {
        return getLong("visi_promo", c) == 1L;
    }

    public void setVisiPromo(boolean b, Context c) {
        setLong("visi_promo", b ? 1L : 0L, c);
    }

    public boolean getVisiBack(Context c) {
        return getLong("visi_back", c) == 1L;
    }

    public void setVisiBack(boolean b, Context c) {
        setLong("visi_back", b ? 1L : 0L, c);
    }

    public boolean getFindDesc(Context c) {
        return getLong("find_desc", c) == 1L;
    }

    public void setFindDesc(boolean b, Context c) {
        setLong("find_desc", b ? 1L : 0L, c);
    }

    public boolean getFindGoo(Context c) {
        return getLong("find_goo", c) == 1L;
    }

    public void setFindGoo(boolean b, Context c) {
        setLong("find_goo", b ? 1L : 0L, c);
    }

    public boolean getSortPosition(Context c) {
        return getLong("sort_position", c) == 1L;
    }

    public void setSortPosition(boolean b, Context c) {
        setLong("sort_position", b ? 1L : 0L, c);
    }

    public boolean getPayerOut(Context c) {
        return getLong("payer_out", c) == 1L;
    }

    public void setPayerOut(boolean b, Context c) {
        setLong("payer_out", b ? 1L : 0L, c);
    }

    public boolean getAlertCust(Context c) {
        return getLong("alert_cust", c) == 1L;
    }

    public void setAlertCust(boolean b, Context c) {
        setLong("alert_cust", b ? 1L : 0L, c);
    }

    public boolean getAlertProd(Context c) {
        return getLong("alert_prod", c) == 1L;
    }

    public void setAlertProd(boolean b, Context c) {
        setLong("alert_prod", b ? 1L : 0L, c);
    }

    public boolean getShowSell(Context c) {
        return getLong("show_sell", c) == 1L;
    }

    public void setShowSell(boolean b, Context c) {
        setLong("show_sell", b ? 1L : 0L, c);
    }

    public boolean getVisiPrice(Context c) {
        return getLong("visi_price", c) == 1L;
    }

    public void setVisiPrice(boolean b, Context c) {
        setLong("visi_price", b ? 1L : 0L, c);
    }

    public boolean getNormPrice(Context c) {
        return getLong("norm_price", c) == 1L;
    }

    public void setNormPrice(boolean b, Context c) {
        setLong("norm_price", b ? 1L : 0L, c);
    }

    /**
     * promo_normal is one of the flags that updateFromJSON defaults to 1 rather than 0 when its
     * key is absent.
     */
    public boolean getPromoNormal(Context c) {
        return getLong("promo_normal", c) == 1L;
    }

    public void setPromoNormal(boolean b, Context c) {
        setLong("promo_normal", b ? 1L : 0L, c);
    }

    public boolean getPrEra(Context c) {
        return getLong("pr_erase", c) == 1L;
    }

    public void setPrEra(boolean b, Context c) {
        setLong("pr_erase", b ? 1L : 0L, c);
    }

    public boolean getVisiVan(Context c) {
        return getLong("visi_van", c) == 1L;
    }

    public void setVisiVan(boolean b, Context c) {
        setLong("visi_van", b ? 1L : 0L, c);
    }

    public boolean getVisiUpu(Context c) {
        return getLong("visi_upu", c) == 1L;
    }

    public void setVisiUpu(boolean b, Context c) {
        setLong("visi_upu", b ? 1L : 0L, c);
    }

    public boolean getVisiSzt(Context c) {
        return getLong("visi_szt", c) == 1L;
    }

    public void setVisiSzt(boolean b, Context c) {
        setLong("visi_szt", b ? 1L : 0L, c);
    }

    public boolean getVisiDoct(Context c) {
        return getLong("visi_doct", c) == 1L;
    }

    public void setVisiDoct(boolean b, Context c) {
        setLong("visi_doct", b ? 1L : 0L, c);
    }

    public boolean getVisiVouch(Context c) {
        return getLong("visi_vouch", c) == 1L;
    }

    public void setVisiVouch(boolean b, Context c) {
        setLong("visi_vouch", b ? 1L : 0L, c);
    }

    public boolean getMultiGroup(Context c) {
        return getLong("multi_group", c) == 1L;
    }

    public void setMultiGroup(boolean b, Context c) {
        setLong("multi_group", b ? 1L : 0L, c);
    }

    public boolean getVisiPict(Context c) {
        return getLong("visi_pict", c) == 1L;
    }

    public void setVisiPict(boolean b, Context c) {
        setLong("visi_pict", b ? 1L : 0L, c);
    }

    public boolean getVisiBold(Context c) {
        return getLong("visi_bold", c) == 1L;
    }

    public void setVisiBold(boolean b, Context c) {
        setLong("visi_bold", b ? 1L : 0L, c);
    }

    /**
     * pict_height is written as a long but read as text and parsed with Integer.parseInt, which
     * throws NumberFormatException for anything other than a plain integer.
     */
    public int getPictHeight(Context c) {
        return Integer.parseInt(getString("pict_height", c));
    }

    /**
     * The Integer is unboxed and widened to long for setLong, so passing null throws
     * NullPointerException.
     */
    public void setPictHeight(Integer b, Context c) {
        setLong("pict_height", b, c);
    }

    /**
     * Same column as getPictHeight, returned unparsed for callers that want the text.
     */
    public String getPictHeights(Context c) {
        return getString("pict_height", c);
    }

    public boolean getFiltrMag(Context c) {
        return getLong("filtr_mag", c) == 1L;
    }

    public void setFiltrMag(boolean b, Context c) {
        setLong("filtr_mag", b ? 1L : 0L, c);
    }

    public boolean getSetMag(Context c) {
        return getLong("set_mag", c) == 1L;
    }

    public void setSetMag(boolean b, Context c) {
        setLong("set_mag", b ? 1L : 0L, c);
    }

    public boolean getGazetkaGest(Context c) {
        return getLong("gazetka_gest", c) == 1L;
    }

    public void setGazetkaGest(boolean b, Context c) {
        setLong("gazetka_gest", b ? 1L : 0L, c);
    }

    public boolean getUkryjMarze(Context c) {
        return getLong("ukryj_marze", c) == 1L;
    }

    public void setUkryjMarze(boolean b, Context c) {
        setLong("ukryj_marze", b ? 1L : 0L, c);
    }

    public boolean getCzyscFiltr(Context c) {
        return getLong("czysc_filtr", c) == 1L;
    }

    public void setCzyscFiltr(boolean b, Context c) {
        setLong("czysc_filtr", b ? 1L : 0L, c);
    }

    private void setDouble(String k, double v, Context c) {
        ContentValues mvals = new ContentValues();
        mvals.put(k, v);
        c.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, mvals,
                null, null);
    }

    private double getDouble(String k, Context c) {
        Cursor cur = c.getContentResolver()
                .query(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, new String[]{k},
                        null, null, null);
        cur.moveToFirst();
        double ret = cur.getDouble(cur.getColumnIndex(k));
        cur.close();
        return ret;
    }

    /**
     * Quantities are stored as longs in thousandths: a stored 2500 moves three places left to
     * 2.500. The result always has scale 3, so the scale check passes for every stored value.
     * Whenever onlyComplete is true, the value is rounded half-up to a whole number and written
     * back on each read; for example, 2.500 becomes 3 and is stored as 3000. When onlyComplete is
     * false, the decimal is returned unchanged.
     */
    public BigDecimal getDefaultQuantity(Context c) {
        BigDecimal ret = new BigDecimal(getLong("default_quantity", c)).movePointLeft(3);
        if (PermissionManager.INSTANCE.onlyComplete(c) && ret.scale() > 0) {
            ret = ret.setScale(0, BigDecimal.ROUND_HALF_UP);
            setDefaultQuantity(ret, c);
        }
        return ret;
    }

    /**
     * When onlyComplete is true, the value is first rounded half-up to an integer. It is then
     * scaled by 1000, and longValue drops any remaining fraction, so 1.2345 is stored as 1234.
     * Only three decimals survive a write.
     */
    public void setDefaultQuantity(BigDecimal ret, Context c) {
        setLong("default_quantity", (PermissionManager.INSTANCE.onlyComplete(c) ? ret.setScale(0,
                BigDecimal.ROUND_HALF_UP) : ret)  .movePointRight(3).longValue(), c);
    }

    /**
     * Always returns zero and reads no stored column.
     */
    public BigDecimal getDefaultQuantityP(Context c) {
        BigDecimal ret = BigDecimal.ZERO;
        return ret;
    }

    /**
     * Prices are kept in hundredths, so a stored 1999 reads back as 19.99. Unlike the quantities,
     * no whole-number rounding is applied.
     */
    public BigDecimal getPricePromo(Context c) {
        BigDecimal ret = new BigDecimal(getLong("price_promo", c)).movePointLeft(2);
        return ret;
    }

    /**
     * The value is scaled by 100 and longValue truncates toward zero, so 12.345 is stored as 1234
     * and reads back as 12.34.
     */
    public void setPricePromo(BigDecimal ret, Context c) {
        setLong("price_promo", ret.movePointRight(2).longValue(), c);
    }

    /**
     * Uses the same thousandths scaling and onlyComplete write-back rule as getDefaultQuantity.
     */
    public BigDecimal getQuantityUp(Context c) {
        BigDecimal ret = new BigDecimal(getLong("quantity_up", c)).movePointLeft(3);
        if (PermissionManager.INSTANCE.onlyComplete(c) && ret.scale() > 0) {
            ret = ret.setScale(0, BigDecimal.ROUND_HALF_UP);
            setQuantityUp(ret, c);
        }
        return ret;
    }

    /**
     * Same write rule as setDefaultQuantity: optional whole-number rounding, then scaling by 1000
     * with the rest of the fraction truncated.
     */
    public void setQuantityUp(BigDecimal ret, Context c) {
        setLong("quantity_up", (PermissionManager.INSTANCE.onlyComplete(c) ? ret.setScale(0,
                BigDecimal.ROUND_HALF_UP) : ret).movePointRight(3).longValue(), c);
    }

    /**
     * Box limit, scaled and rounded exactly like getQuantityUp.
     */
    public BigDecimal getBoxUp(Context c) {
        BigDecimal ret = new BigDecimal(getLong("box_up", c)).movePointLeft(3);
        if (PermissionManager.INSTANCE.onlyComplete(c) && ret.scale() > 0) {
            ret = ret.setScale(0, BigDecimal.ROUND_HALF_UP);
            setBoxUp(ret, c);
        }
        return ret;
    }

    public void setBoxUp(BigDecimal ret, Context c) {
        setLong("box_up", (PermissionManager.INSTANCE.onlyComplete(c) ? ret.setScale(0,
                BigDecimal.ROUND_HALF_UP) : ret).movePointRight(3).longValue(), c);
    }

    /**
     * Hundredths, as for price_promo; there is no rounding on read.
     */
    public BigDecimal getPriceUp(Context c) {
        BigDecimal ret = new BigDecimal(getLong("price_up", c)).movePointLeft(2);
        return ret;
    }

    public void setPriceUp(BigDecimal ret, Context c) {
        setLong("price_up", ret.movePointRight(2).longValue(), c);
    }

    /**
     * The discount is also kept in hundredths: 5.5 is stored as 550, and digits past the second
     * decimal are dropped by setDiscUp.
     */
    public BigDecimal getDiscUp(Context c) {
        BigDecimal ret = new BigDecimal(getLong("disc_up", c)).movePointLeft(2);
        return ret;
    }

    public void setDiscUp(BigDecimal ret, Context c) {
        setLong("disc_up", ret.movePointRight(2).longValue(), c);
    }

    public String getRandomCode(Context c) {
        return getString("random_code", c);
    }

    public void setRandomCode(String code, Context c) {
        setString("random_code", code, c);
    }

    /**
     * Reads whichever column fontName names, as a long. The caller must pass an existing
     * preferences column name, because nothing here limits the set of names.
     */
    public long getFontSize(String fontName, Context c) {
        return getLong(fontName, c);
    }

    /**
     * A choice between server pairs exists only when the secondary address is not an empty string.
     * equals is called on the stored value itself, so server_address2 must be non-null.
     */
    public boolean isUpdateChoiceVisible(Context c) {
        return !getString("server_address2", c).equals("");
    }

    /**
     * Returns 0, meaning the primary pair, without reading update_kind while no secondary address
     * is set, so a leftover update_kind is ignored. Otherwise it returns the stored update_kind,
     * and any non-zero value selects the secondary pair in getAddress and getPort.
     */
    public long getUpdateType(Context c) {
        if (!isUpdateChoiceVisible(c)) {
            return 0;
        } else {
            return getLong("update_kind", c);
        }
    }

    /**
     * The Long is unboxed for setLong, so passing null throws NullPointerException.
     */
    public void setUpdateType(Long i, Context c) {
        setLong("update_kind", i, c);
    }

    public String getPrintType(Context c) {
        return getString("print_type", c);
    }

    public void setPrintType(String s, Context c) {
        setString("print_type", s, c);
    }

    public String getPrintName(Context c) {
        return getString("print_name", c);
    }

    public void setPrintName(String s, Context c) {
        setString("print_name", s, c);
    }

    public String getPrintAddress(Context c) {
        return getString("print_address", c);
    }

    public void setPrintAddress(String s, Context c) {
        setString("print_address", s, c);
    }

    /**
     * Handled as text here, while updateFromJSON stores print_port from an int and getJSONForm2
     * exports it with getInt.
     */
    public String getPrintPort(Context c) {
        return getString("print_port", c);
    }

    public void setPrintPort(String s, Context c) {
        setString("print_port", s, c);
    }

    public boolean getPrintOff(Context c) {
        return getLong("print_off", c) == 1L;
    }

    public void setPrintOff(boolean b, Context c) {
        setLong("print_off", b ? 1L : 0L, c);
    }

    /**
     * print_no, print_nok, print_sign, print_text and the fiscal no/sign fields appear in neither
     * JSON export, so they change only through these setters.
     */
    public String getPrintNo(Context c) {
        return getString("print_no", c);
    }

    public void setPrintNo(String s, Context c) {
        setString("print_no", s, c);
    }

    public String getPrintNoK(Context c) {
        return getString("print_nok", c);
    }

    public void setPrintNoK(String s, Context c) {
        setString("print_nok", s, c);
    }

    public String getParamX(Context c) {
        return getString("paramx", c);
    }
    public void setParamX(String s, Context c) {
        setString("paramx", s, c);
    }

    public String getProgVer(Context c) {
        return getString("prog_ver", c);
    }
    public void setProgVer(String s, Context c) {
        setString("prog_ver", s, c);
    }

    public String getGpsInfo(Context c) {
        return getString("gps_info", c);
    }
    public void setGpsInfo(String s, Context c) {
        setString("gps_info", s, c);
    }

    public String getPrintSign(Context c) {
        return getString("print_sign", c);
    }

    public void setPrintSign(String s, Context c) {
        setString("print_sign", s, c);
    }

    public String getPrintText(Context c) {
        return getString("print_text", c);
    }

    public void setPrintText(String s, Context c) {
        setString("print_text", s, c);
    }

    public String getPrintModel(Context c) {
        return getString("print_model", c);
    }

    public void setPrintModel(String s, Context c) {
        setString("print_model", s, c);
    }

    public String getPrintCP(Context c) {
        return getString("print_cp", c);
    }

    public void setPrintCP(String s, Context c) {
        setString("print_cp", s, c);
    }

    public String getFiskalType(Context c) {
        return getString("fiskal_type", c);
    }

    public void setFiskalType(String s, Context c) {
        setString("fiskal_type", s, c);
    }

    public String getFiskalName(Context c) {
        return getString("fiskal_name", c);
    }

    public void setFiskalName(String s, Context c) {
        setString("fiskal_name", s, c);
    }

    public String getFiskalAddress(Context c) {
        return getString("fiskal_address", c);
    }

    public void setFiskalAddress(String s, Context c) {
        setString("fiskal_address", s, c);
    }

    public String getFiskalPort(Context c) {
        return getString("fiskal_port", c);
    }

    public void setFiskalPort(String s, Context c) {
        setString("fiskal_port", s, c);
    }

    public boolean getFiskalOff(Context c) {
        return getLong("fiskal_off", c) == 1L;
    }

    public void setFiskalOff(boolean b, Context c) {
        setLong("fiskal_off", b ? 1L : 0L, c);
    }

    public String getFiskalNo(Context c) {
        return getString("fiskal_no", c);
    }

    public void setFiskalNo(String s, Context c) {
        setString("fiskal_no", s, c);
    }

    public String getFiskalSign(Context c) {
        return getString("fiskal_sign", c);
    }

    public void setFiskalSign(String s, Context c) {
        setString("fiskal_sign", s, c);
    }

    public String getFiskalModel(Context c) {
        return getString("fiskal_model", c);
    }

    public void setFiskalModel(String s, Context c) {
        setString("fiskal_model", s, c);
    }

    public String getFiskalCP(Context c) {
        return getString("fiskal_cp", c);
    }

    public void setFiskalCP(String s, Context c) {
        setString("fiskal_cp", s, c);
    }

    /**
     * Written as a string but read as an int. Integer.parseInt throws NumberFormatException for
     * anything but an optional sign and decimal digits, so this setter and its kind (screen size,
     * print_ean, geo_time) need numeric text.
     */
    public int getAdnewsSpeed(Context c) {
        return Integer.parseInt(getString("adnews_speed", c));
    }
    public void setAdnewsSpeed(String s, Context c) {
        setString("adnews_speed", s, c);
    }

    public int getScrH(Context c) {
        return Integer.parseInt(getString("scr_height", c));
    }
    public void setScrH(String s, Context c) {
        setString("scr_height", s, c);
    }

    public int getScrW(Context c) {
        return Integer.parseInt(getString("scr_width", c));
    }
    public void setScrW(String s, Context c) {
        setString("scr_width", s, c);
    }

    /**
     * Clamps the stored theme number into 0..4 by mapping anything outside that range to 0, so 7
     * and -1 both yield theme 0. Text that does not parse still throws.
     */
    public int getThemeNo(Context c) {
        int ThemeNo = Integer.parseInt(getString("theme_no", c));
        if (ThemeNo > 4) ThemeNo = 0;
        if (ThemeNo < 0) ThemeNo = 0;
        return ThemeNo;
    }

    /**
     * Applies the same clamp as getThemeNo and returns the result as text, so a stored 9 comes
     * back as "0".
     */
    public String getThemeNos(Context c) {
        int ThemeNo = Integer.parseInt(getString("theme_no", c));
        if (ThemeNo > 4) ThemeNo = 0;
        if (ThemeNo < 0) ThemeNo = 0;
        String ThemeNos=String.valueOf(ThemeNo);
        return ThemeNos;
    }
    /**
     * No range check on write; out-of-range values are stored and corrected only when read through
     * getThemeNo or getThemeNos.
     */
    public void setThemeNo(String s, Context c) {
        setString("theme_no", s, c);
    }

    public String getPrice1(Context c) {
        return getString("price1", c);
    }
    public void setPrice1(String s, Context c) {
        setString("price1", s, c);
    }

    public String getPrice2(Context c) {
        return getString("price2", c);
    }
    public void setPrice2(String s, Context c) {
        setString("price2", s, c);
    }

    public String getPrice3(Context c) {
        return getString("price3", c);
    }
    public void setPrice3(String s, Context c) {
        setString("price3", s, c);
    }

    public void setVanText(String s, Context c) {
        setString("van_text", s, c);
    }
    public String getVanText(Context c) {
        return getString("van_text", c);
    }

    /**
     * Reads the same doctor_text column as getDoctText.
     */
    public String getDoctorText(Context c) {
        return getString("doctor_text", c);
    }
    public void setDoctText(String s, Context c) {
        setString("doctor_text", s, c);
    }

    public String getDoctText(Context c) {
        return getString("doctor_text", c);
    }

    public String getVouchText(Context c) {
        return getString("vouch_text", c);
    }
    public void setVouchText(String s, Context c) {
        setString("vouch_text", s, c);
    }

    public String getMultiText(Context c) {
        return getString("multi_text", c);
    }
    public void setMultiText(String s, Context c) {
        setString("multi_text", s, c);
    }

    public String getMVANText(Context c) {
        return getString("mvan_text", c);
    }
    public void setMVANText(String s, Context c) {
        setString("mvan_text", s, c);
    }

    public boolean getVANTyp(Context c) {
        return getLong("van_type", c) == 1L;
    }
    public void setVANTyp(boolean b, Context c) {
        setLong("van_type", b ? 1L : 0L, c);
    }

    public int getPrintEan(Context c) {
        return Integer.parseInt(getString("print_ean", c));
    }
    public void setPrintEan(String s, Context c) {
        setString("print_ean", s, c);
    }

    public int getGeoTime(Context c) {
        return Integer.parseInt(getString("geo_time", c));
    }
    public void setGeoTime(String s, Context c) {
        setString("geo_time", s, c);
    }

    /**
     * def_mag is written as a long through setDefMag but read as text and parsed. The same split
     * applies to van_mag, history and sql_list below.
     */
    public int getDefMag(Context c) {
        return Integer.parseInt(getString("def_mag", c));
    }
    public String getDefMags(Context c) {
        return getString("def_mag", c);
    }
    /**
     * Unboxing a null Integer here throws NullPointerException before anything is written.
     */
    public void setDefMag(Integer s, Context c) {
        setLong("def_mag", s, c);
    }

    public int getVanMag(Context c) {
        return Integer.parseInt(getString("van_mag", c));
    }
    public String getVanMags(Context c) {
        return getString("van_mag", c);
    }
    public void setVanMag(Integer s, Context c) {
        setLong("van_mag", s, c);
    }

    public int getHistory(Context c) {
        return Integer.parseInt(getString("history", c));
    }
    public String getHistorys(Context c) {
        return getString("history", c);
    }
    public void setHistory(Integer s, Context c) {
        setLong("history", s, c);
    }

    public int getSqlList(Context c) {
        return Integer.parseInt(getString("sql_list", c));
    }
    public String getSqlLists(Context c) {
        return getString("sql_list", c);
    }
    public void setSqlList(Integer s, Context c) {
        setLong("sql_list", s, c);
    }

    /**
     * Applies the clamped theme number as a style resource on the given Context. Because
     * getThemeNo only returns 0..4, exactly one branch matches.
     */
    public void setThemes(Context c) {
        int style=getThemeNo(c);
        if (style == 0) c.setTheme(R.style.Default);
        if (style == 1) c.setTheme(R.style.Holo);
        if (style == 2) c.setTheme(R.style.HoloLight);
        if (style == 3) c.setTheme(R.style.BlackTheme);
        if (style == 4) c.setTheme(R.style.LightTheme);
    }

    /**
     * border_color is exported as key e and restored from it by updateFromJSON.
     */
    public void setBorderColor(String s, Context c) {
        setString("border_color", s, c);
    }
    public String getBorderColor(Context c) {
        return getString("border_color", c);
    }

    // Colours are stored as RRGGBB hex; an opaque alpha channel is added on read
    public void setstTxColor(String s, Context c) {
        setString("stTxColor", s, c);
    }
    public String getstTxColor(Context c) {
        return getString("stTxColor", c);
    }
    /**
     * Parses the hex text and adds 0xff000000. "336699" parses to 0x336699, and the int sum wraps
     * to 0xFF336699, an opaque colour. parseInt rejects values above Integer.MAX_VALUE, so text
     * that already includes an alpha byte, such as "FF336699", throws NumberFormatException.
     */
    public Integer getstTxColorI(Context c) { return Integer.parseInt(getString("stTxColor", c), 16)+0xff000000; }
    public void setstBgColor(String s, Context c) {
        setString("stBgColor", s, c);
    }
    public String getstBgColor(Context c) {
        return getString("stBgColor", c);
    }
    public Integer getstBgColorI(Context c) { return Integer.parseInt(getString("stBgColor", c), 16)+0xff000000; }
    public void setstBoColor(String s, Context c) {
        setString("stBoColor", s, c);
    }
    public String getstBoColor(Context c) {
        return getString("stBoColor", c);
    }
    public Integer getstBoColorI(Context c) { return Integer.parseInt(getString("stBoColor", c), 16)+0xff000000; }

    public void setacTxColor(String s, Context c) {
        setString("acTxColor", s, c);
    }
    public String getacTxColor(Context c) {
        return getString("acTxColor", c);
    }
    public Integer getacTxColorI(Context c) { return Integer.parseInt(getString("acTxColor", c), 16)+0xff000000; }
    public void setokTxColor(String s, Context c) {
        setString("okTxColor", s, c);
    }
    public String getokTxColor(Context c) {
        return getString("okTxColor", c);
    }
    public Integer getokTxColorI(Context c) { return Integer.parseInt(getString("okTxColor", c), 16)+0xff000000; }
    public void setnoTxColor(String s, Context c) {
        setString("noTxColor", s, c);
    }
    public String getnoTxColor(Context c) {
        return getString("noTxColor", c);
    }
    public Integer getnoTxColorI(Context c) { return Integer.parseInt(getString("noTxColor", c), 16)+0xff000000; }

    public void setneTxColor(String s, Context c) {
        setString("neTxColor", s, c);
    }
    public String getneTxColor(Context c) {
        return getString("neTxColor", c);
    }
    public Integer getneTxColorI(Context c) { return Integer.parseInt(getString("neTxColor", c), 16)+0xff000000; }
    public void setbkTxColor(String s, Context c) {
        setString("bkTxColor", s, c);
    }
    public String getbkTxColor(Context c) {
        return getString("bkTxColor", c);
    }
    public Integer getbkTxColorI(Context c) { return Integer.parseInt(getString("bkTxColor", c), 16)+0xff000000; }

    /**
     * color1 is the only palette entry with a string setter and getter here; color0 to color9 are
     * otherwise set through updateFromJSON.
     */
    public void setColor1(String s, Context c) {
        setString("color1", s, c);
    }
    public String getColor1(Context c) {
        return getString("color1", c);
    }
    /**
     * Applies the same hex-to-opaque conversion to the ten palette colours that getJSONForm2
     * exports as color0 to color9.
     */
    public Integer getColor0I(Context c) { return Integer.parseInt(getString("color0", c), 16)+0xff000000; }
    public Integer getColor1I(Context c) { return Integer.parseInt(getString("color1", c), 16)+0xff000000; }
    public Integer getColor2I(Context c) { return Integer.parseInt(getString("color2", c), 16)+0xff000000; }
    public Integer getColor3I(Context c) { return Integer.parseInt(getString("color3", c), 16)+0xff000000; }
    public Integer getColor4I(Context c) { return Integer.parseInt(getString("color4", c), 16)+0xff000000; }
    public Integer getColor5I(Context c) { return Integer.parseInt(getString("color5", c), 16)+0xff000000; }
    public Integer getColor6I(Context c) { return Integer.parseInt(getString("color6", c), 16)+0xff000000; }
    public Integer getColor7I(Context c) { return Integer.parseInt(getString("color7", c), 16)+0xff000000; }
    public Integer getColor8I(Context c) { return Integer.parseInt(getString("color8", c), 16)+0xff000000; }
    public Integer getColor9I(Context c) { return Integer.parseInt(getString("color9", c), 16)+0xff000000; }
}
