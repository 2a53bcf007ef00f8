/*
 * Builds an HTTPS client like the inner-file one, but trusts a BKS store read from the app's
 * private files and uses a port taken from PreferencesManager. The store file is chosen per call
 * from the update type, so the file must already exist in internal storage before the first
 * request on this client. Any problem loading it surfaces as an AssertionError at the moment the
 * connection manager is first created.
 */
package com.galberio.selldroid.core.net;

import android.content.Context;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.managers.PreferencesManager;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class FromOuterFileHttpsClient extends DefaultHttpClient {
    private Context c;

    public FromOuterFileHttpsClient(Context c) {
        this.c = c;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        // The stored port is parsed here, so a non-numeric preference value fails with
        // NumberFormatException.
        int port = Integer.valueOf(PreferencesManager.INSTANCE.getPort(c));
        registry.register(new Scheme("https", newSslSocketFactory(), port));
        return new SingleClientConnManager(getParams(), registry);
    }

    private SSLSocketFactory newSslSocketFactory() {
        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            InputStream is;
            String filename;
            // Update type 0 selects the first certificate file name and any other value selects
            // the second, e.g. 1 or -1 both pick update_cert_file2.
            if(PreferencesManager.INSTANCE.getUpdateType(c) == 0) {
                filename = c.getResources().getString(R.string.update_cert_file);
            } else {
                filename = c.getResources().getString(R.string.update_cert_file2);
            }
            is = c.openFileInput(filename);
            try {
                ks.load(is, "sellXXXdroid13".toCharArray());
            } finally {
                is.close();
            }
            return new SSLSocketFactory(ks);
        } catch (Exception e) {
            throw new AssertionError();
        }
    }
}
