/*
 * Launches the app on an empty database as the launcher would and checks the main menu: only Synch
 * is enabled, and tapping it asks for the registration screen.
 */
package com.galberio.selldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galberio.selldroid.activity.MainActivity;
import com.galberio.selldroid.activity.SayHelloActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void freshInstallOpensTheMainMenuWithOnlySynchUsableAndSynchOpensRegistration() throws Exception {
        Activity main = new Host().launch().get();
        assertTrue(main instanceof MainActivity);
        // The resource entry name used as the assert message names the button that was wrongly
        // enabled.
        for (int id : new int[]{R.id.buttonOrder, R.id.buttonDebt, R.id.buttonDict, R.id.buttonReport, R.id.buttonSettings}) {
            assertFalse(main.getResources().getResourceEntryName(id), main.findViewById(id).isEnabled());
        }
        assertTrue(main.findViewById(R.id.buttonSynch).isEnabled());
        main.findViewById(R.id.buttonSynch).performClick();
        // The click only records the intent; the test checks its target without building that
        // screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SayHelloActivity.class.getName(), next.getComponent().getClassName());
    }
}
