package com.galberio.selldroid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

/**
 * Android's media provider, which Robolectric leaves out: a camera intent with a file output
 * (the app targets SDK 22) has the platform ask it to scan that file. It answers with no
 * content URI, so the intent keeps the app's file URI.
 */
public class MediaStoreStandIn extends ContentProvider {
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return new Bundle();
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
