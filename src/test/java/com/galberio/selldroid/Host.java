package com.galberio.selldroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galberio.selldroid.service.SellDroidUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What Android does for the app and Robolectric leaves out: the update service really starts
 * when an activity binds it, started service intents reach it, the launcher starts the
 * manifest's MAIN/LAUNCHER activity. (SAX parsers: AndroidSaxParserFactory.)
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final SellDroidUpdateService service;

    public Host() {
        service = Robolectric.setupService(SellDroidUpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SellDroidUpdateService.class),
                service.onBind(new Intent(app, SellDroidUpdateService.class)));
    }

    /** Starts the launcher activity as a tap on the app's icon does. */
    public ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    /** Hands the service the intents the app started it with, as Android would. */
    public void runStartedServices() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Robolectric records bindService intents here too; only a started one carries a mode.
            if (i.hasExtra("com.galberio.selldroid.mode")) service.onStartCommand(i, 0, 1);
        }
    }
}
