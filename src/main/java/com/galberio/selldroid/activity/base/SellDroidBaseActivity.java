/*
 * Base activity whose onStart first runs the platform's onStart, then passes the activity to
 * Helpers.superviseRotation and logs the concrete subclass's local class name at debug level.
 */
package com.galberio.selldroid.activity.base;

import android.app.Activity;
import android.util.Log;

import com.galberio.selldroid.helpers.Helpers;

/**
 * Base class for SellDroid activities.
 *
 *
 */
public class SellDroidBaseActivity extends Activity  {


    @Override
    protected void onStart() {
        super.onStart();

        Helpers.superviseRotation(this);
        Log.d("TOMA:SellDroidBaseActivity", "onStart: " + getLocalClassName());

    }
}
