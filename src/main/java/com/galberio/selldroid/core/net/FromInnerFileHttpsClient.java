/*
 * Builds an HTTPS client that checks server certificates against a BKS key store bundled as a raw
 * app resource, on a port read from a string resource. DefaultHttpClient creates its connection
 * manager lazily, on first use rather than in its constructor, so the Context field is already set
 * when createClientConnectionManager runs. The single-connection manager allows only one request
 * at a time, so each response must be consumed before the next.
 */
package com.galberio.selldroid.core.net;

import android.content.Context;

import com.galberio.selldroid.R;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * The Context is kept to reach resources when the connection manager is built.
 */
public class FromInnerFileHttpsClient extends DefaultHttpClient {
    private Context c;

    public FromInnerFileHttpsClient(Context c) {
        this.c = c;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        // Integer.valueOf throws NumberFormatException if the resource text isn't a plain integer.
        int port = Integer.valueOf(c.getResources().getString(R.string.licence_server_port));
        registry.register(new Scheme("https", newSslSocketFactory(), port));
        return new SingleClientConnManager(getParams(), registry);
    }

    /**
     * The loaded store is passed to SSLSocketFactory as its trust store. Any failure, such as a
     * bad password or a corrupt store, becomes an AssertionError without a cause, so callers
     * catching IOException won't see it.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            InputStream is = c.getResources().openRawResource(R.raw.selldroid_lic);
            try {
                ks.load(is, "sellXXXdroid7".toCharArray());
            } finally {
                // Closing in finally frees the resource stream even when load fails.
                is.close();
            }
            return new SSLSocketFactory(ks);
        } catch (Exception e) {
            throw new AssertionError();
        }
    }
}
