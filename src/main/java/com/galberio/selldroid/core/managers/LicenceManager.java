/*
 * Stores the licence reply from the server in the app's content provider tables and reads licence
 * details back. updateLicence takes JSON with short keys and writes licence, connection
 * preference, permission and display name values. It also rewrites the stored certificate files
 * when the incoming certificate version is newer. Each getter queries the licence table and reads
 * its first row, so that row must exist before any getter is called.
 */
package com.galberio.selldroid.core.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galberio.selldroid.R;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.net.SellDroidConnection;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;

import org.json.JSONException;
import org.json.JSONObject;

//walidacje, zapisywanie itp
public enum LicenceManager {

	INSTANCE;
	
	
	/**
	 * Short JSON keys of the licence reply, each paired with a table column in updateLicence.
	 */
	private static final String ADDRESS = "a";
	private static final String PORT = "b";
	private static final String EDIT_CONNECTION_PERM = "c";
	private static final String TYPE = "d";
	private static final String NAME = "e";
	private static final String SURNAME = "f";
	private static final String COMPANY = "g";
	private static final String EMAIL = "h";
	private static final String TELEPHONE = "i";
	private static final String RANDOMCODE = "j";
	private static final String CERTVERSION = "k";
	private static final String LICMAX = "l";
	private static final String LICDATE = "m";
	private static final String ADDRESS2 = "a2";
	private static final String PORT2 = "b2";
	private static final String DEMO = "DEMO";

	/**
	 * An "error" key aborts with an IOException holding the server's message before anything is
	 * written. Each table update follows its own batch of reads, so a required key missing from a
	 * later batch leaves earlier tables already updated.
	 */
	public void updateLicence(JSONObject lic, SellDroidConnection con, Context c)
			throws JSONException, IOException {
		
		if(lic.has("error")){
			String s = lic.getString("error");
			throw new IOException(s);
		}
		
		ContentValues mval = new ContentValues();
		mval.put("company", lic.getString(COMPANY));	
		mval.put("name", lic.getString(NAME));	
		mval.put("surname", lic.getString(SURNAME));
		mval.put("type", lic.getString(TYPE));
		mval.put("email", lic.getString(EMAIL));	
		mval.put("telephone", lic.getString(TELEPHONE));
		mval.put("lic_max", lic.getInt(LICMAX));
		mval.put("lic_date", lic.getLong(LICDATE));
		

		// The stored version is compared before the new cert_version is saved. If writing a file
		// throws, the table keeps the old version and a later call rewrites the files again.
		int certv = lic.getInt(CERTVERSION);
		mval.put("cert_version", certv);

		// Only a strictly newer version rewrites files: stored 3 and incoming 4 rewrites, while 4
		// and 4 skips.
		if (getCertVersion(c) < certv) {
			// update cert file
			FileOutputStream fos;
			try {
				fos = c.openFileOutput(c.getResources().getString(R.string.update_cert_file),
						Context.MODE_PRIVATE);
				try{
					con.getCert().writeTo(fos);
				}
				finally{
					fos.close();
				}
				//drugi, jak jest
				if(lic.has(ADDRESS2)){
					// The second certificate is written only when the reply names a second server
					// address.
					fos = c.openFileOutput(c.getResources().getString(R.string.update_cert_file2),
							Context.MODE_PRIVATE);
					try{
						con.getCert2().writeTo(fos);
					}
					finally{
						fos.close();
					}
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is rethrown as AssertionError rather than IOException.
				throw new AssertionError();
			} 
		}

		c.getContentResolver().update(SellDroidContentProvider.LICENCE_T.CONTENT_URI, mval, null, null);
		//byc moze uaktualnic update_kind? - zawsze jesli nie ma adres2
		
		mval = new ContentValues();
		mval.put("port", lic.getString(PORT));
		mval.put("server_address", lic.getString(ADDRESS));
		mval.put("random_code", lic.getString(RANDOMCODE));
		// Without a second address, both second-server fields become empty strings and update_kind
		// is reset to 0. With one, update_kind keeps its value.
		String address2 = "";
		String port2 = "";
		if(lic.has(ADDRESS2)){
			address2 = lic.getString(ADDRESS2);
			port2 = lic.getString(PORT2);
			//TODO: uaktualnic _info? jak schemat?
				
		}
		else{
			mval.put("update_kind", 0);
		}
		mval.put("port2", port2);
		mval.put("server_address2", address2);
		c.getContentResolver().update(SellDroidContentProvider.PREFERENCES_T.CONTENT_URI, mval, null, null);
		
		mval = new ContentValues();
		mval.put("edit_connection", lic.getLong(EDIT_CONNECTION_PERM));
		c.getContentResolver().update(SellDroidContentProvider.PERMISSIONS_T.CONTENT_URI, mval, null, null);
		
		mval = new ContentValues();
		// Demo licences get a prefix: surname S and name N give "DEMO S N", otherwise "S N".
		if(DEMO.equals(lic.getString(TYPE))){
			mval.put("username", "DEMO "+lic.getString(SURNAME)+" "+lic.getString(NAME) );
		}
		else{
			mval.put("username", lic.getString(SURNAME)+" "+lic.getString(NAME) );
		}
		
		
		
		c.getContentResolver().update(SellDroidContentProvider.INFO.CONTENT_URI, mval, null, null);
	}

	/**
	 * Any type other than "none" counts as a licence, including a null column value.
	 */
	public boolean hasLicence(Context c) {
		Cursor cur = c.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI,
				new String[] { "type" }, null, null, null);
		cur.moveToFirst();
		String type = cur.getString(cur.getColumnIndex("type"));
		cur.close();
		return !"none".equals(type);
	}
	
	public boolean isLicenceDemo(Context c) {
		Cursor cur = c.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI,
				new String[] { "type" }, null, null, null);
		cur.moveToFirst();
		String type = cur.getString(cur.getColumnIndex("type"));
		cur.close();
		return DEMO.equals(type);
	}
	
	

	public int getCertVersion(Context c) {
		Cursor cur = c.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI,
				new String[] { "cert_version" }, null, null, null);
		cur.moveToFirst();
		int v = (int) cur.getLong(cur.getColumnIndex("cert_version"));
		cur.close();
		return v;
	}

	/**
	 * Formats the number as a dotted string: 1234 gives "1.2.34", and digits past the fourth are
	 * dropped. Fewer than four digits make substring throw.
	 */
	public String getLicMax(Context c) {
		Cursor cur = c.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI,
				new String[] { "lic_max" }, null, null, null);
		cur.moveToFirst();
		int v = (int) cur.getLong(cur.getColumnIndex("lic_max"));
		String vv = String.valueOf(v);
		String vvv = vv.substring(0, 1) + "." + vv.substring(1, 2) + "."
				+ vv.substring(2, 4);
		cur.close();
		return vvv;
	}

	private void setString(String name, String value, Context c) {
		ContentValues mval = new ContentValues();
		mval.put(name, value);
		save(mval, c);
	}

	public void save(ContentValues mval, Context c) {
		c.getContentResolver().update(SellDroidContentProvider.LICENCE_T.CONTENT_URI, mval, null, null);
	}

	public String getLicNo(Context c) {
		Cursor cur = c.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI,
				new String[] { "lic_no" }, null, null, null);
		cur.moveToFirst();
		String vv = cur.getString(cur.getColumnIndex("lic_no"));
		cur.close();
		return vv;
	}

	public void setLicNo(String s, Context c) {
		setString("lic_no", s, c);
	}

	public Date getLicDate(Context c) {
		Cursor cur = c.getContentResolver().query(SellDroidContentProvider.LICENCE_T.CONTENT_URI,
				new String[] { "lic_date" }, null, null, null);
		cur.moveToFirst();
		long v = cur.getLong(cur.getColumnIndex("lic_date"));
		// The column holds seconds, turned into milliseconds here: 86400 gives one day after the
		// epoch.
		Date vv = new Date(1000 * v);
		cur.close();
		return vv;
	}

}
