/*
 * Drives licence registration and licence refresh through the app's own screens while a separate
 * JVM runs the licence server stub, with its output captured to a temp file. Each server-backed
 * test calls startStandIn before it builds Host and its activities, and stopStandIn kills the
 * process after every test. Results are read from three places: the toasts, the server's log
 * lines, and the app's SQLite tables through rows and query, which open their own helper on the
 * same database.
 */
package com.galberio.selldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.galberio.selldroid.activity.EditPreferencesActivity;
import com.galberio.selldroid.activity.SayHelloActivity;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration and licence refresh against stubs/LicenceServer.java, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenceJobsTest {
    private Process standIn;
    /**
     * Temp file receiving the server's merged stdout and stderr; startStandIn polls it for the
     * ready marker and tests read request lines from it.
     */
    private File standInLog;

    @After
    public void stopStandIn() {
        if (standIn != null) {
            // Killing the process after each test keeps it from outliving the test while still
            // listening on the licence port.
            standIn.destroy();
        }
    }

    @Test
    public void registrationOnAFreshInstallSendsTheFormAndShowsTheRefusal() throws Exception {
        startStandIn();
        Host h = new Host();
        Activity main = h.launch().get();
        main.findViewById(R.id.buttonSynch).performClick();
        // The Synch click only records an intent, so the registration screen is built from it by
        // hand, and idle runs what its startup posts.
        SayHelloActivity hello = Robolectric.buildActivity(SayHelloActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        fill(hello, "Hurtownia Ala", "Jan", "Nowak", "jan@example.com", "600100200");
        hello.findViewById(R.id.buttonSend).performClick();
        // Only here does the service receive the start intent that the Send click queued; without
        // this call no request reaches the server.
        h.runStartedServices();
        // The request runs off the main thread, so await polls until the refusal toast has been
        // shown and Send is enabled again.
        await(() -> ShadowToast.showedToast("Wystąpił błąd.Serwer licencji odmówił rejestracji urządzenia.") && hello.findViewById(R.id.buttonSend).isEnabled());

        // First log line of a registration request; get() fails the test if the server logged
        // none.
        String line = Files.readAllLines(standInLog.toPath()).stream().filter(l -> l.startsWith("new_licence_request ")).findFirst().get();
        String licNo = query("SELECT lic_no FROM licence");
        // The device id must be SD5- followed by either twelve lowercase hex digits or X and
        // eleven uppercase letters or digits; on failure the message shows the actual value.
        assertTrue(licNo, licNo.matches("SD5-([0-9a-f]{12}|X[A-Z0-9]{11})"));
        assertTrue(line, line.contains(" x-id=" + licNo + " "));
        // Everything after licence_info= up to the end of the line is parsed as the JSON form the
        // app sent.
        JSONObject info = new JSONObject(line.substring(line.indexOf("licence_info=") + "licence_info=".length()));
        assertEquals("Hurtownia Ala|Jan|Nowak|jan@example.com|600100200", info.getString("company") + "|" + info.getString("name") + "|"
                + info.getString("surname") + "|" + info.getString("email") + "|" + info.getString("telephone"));
        // Cross join of info_table and licence; after a refusal hello is still 0 and the licence
        // type is none.
        assertEquals("0|none", query("SELECT i.hello || '|' || l.type FROM info_table i, licence l"));
        // The resource entry name in the message tells which menu button was wrongly left enabled.
        for (int id : new int[]{R.id.buttonOrder, R.id.buttonDebt, R.id.buttonDict, R.id.buttonReport, R.id.buttonSettings}) {
            assertFalse(main.getResources().getResourceEntryName(id), main.findViewById(id).isEnabled());
        }
    }

    @Test
    public void aFormWithAnEmptyFieldIsRefusedBeforeAnythingIsSent() throws Exception {
        // Host is built so that the service is bound, but no server is started: the form must be
        // rejected before any request is made.
        Host h = new Host();
        SayHelloActivity hello = Robolectric.buildActivity(SayHelloActivity.class).setup().get();
        idle();
        fill(hello, "Hurtownia Ala", "Jan", "", "jan@example.com", "600100200");
        hello.findViewById(R.id.buttonSend).performClick();
        // Drains every recorded service intent. Bind intents carry no mode, so an intent that has
        // a mode would mean a job started despite the empty surname.
        for (Intent i; (i = shadowOf(h.app).getNextStartedService()) != null; ) {
            assertFalse(i.hasExtra("com.galberio.selldroid.mode"));
        }
        assertEquals(hello.getString(R.string.SayHello_FillAllFields_Alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licenceRefreshShowsTheRefusalAndChangesNoStoredRow() throws Exception {
        startStandIn();
        Host h = new Host();
        Seed.licensed(h.app);
        Activity main = h.launch().get();
        main.findViewById(R.id.buttonSettings).performClick();
        // Confirms the dialog that Settings raises; idle lets the click's posted work start the
        // preferences screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditPreferencesActivity.class.getName(), next.getComponent().getClassName());
        Activity prefs = Robolectric.buildActivity(EditPreferencesActivity.class, next).setup().get();
        idle();
        // Text dump of the four tables, taken before the refresh and compared after it.
        String before = storedRows();

        prefs.findViewById(R.id.buttonLic).performClick();
        h.runStartedServices();
        await(() -> ShadowToast.showedToast("Brak licencji dla tego urządzenia."));

        assertTrue(Files.readString(standInLog.toPath()).contains("get_licence x-id=SD5-aabbccddeeff "));
        // A refused refresh must leave every licence, preference, permission and info row as it
        // was.
        assertEquals(before, storedRows());
    }

    /** Starts stubs/LicenceServer.java on R.string.licence_server_port and waits until it listens. */
    private void startStandIn() throws Exception {
        // The port is read from the app's own resources, so the server and the app use the same
        // value.
        String port = RuntimeEnvironment.getApplication().getString(R.string.licence_server_port);
        standInLog = File.createTempFile("licence-server", ".log");
        standInLog.deleteOnExit();
        // Runs the current JDK's java launcher on the single source file, with the port as its
        // argument; the path is resolved against the working directory of the test run.
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LicenceServer.java", port)
                .redirectErrorStream(true).redirectOutput(standInLog).start();
        // Polls every 50 ms for at most 600 rounds, about 30 seconds, until the log says
        // listening; if the process dies the loop fails at once, with the log as the message.
        for (int i = 0; i < 600 && !Files.readString(standInLog.toPath()).contains("listening"); i++) {
            assertTrue(Files.readString(standInLog.toPath()), standIn.isAlive());
            Thread.sleep(50);
        }
    }

    /**
     * Texts fill company, name, surname, email and telephone in that order; passing fewer than
     * five texts throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(Activity a, String... texts) {
        int[] ids = {R.id.editTextCompany, R.id.editTextName, R.id.editTextSurname, R.id.editTextEmail, R.id.editTextTelephone};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the service's task, running what it posts to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of a 50 ms sleep followed by an idle, so that results the worker
        // posts to the main thread get run; the final assert fails if the condition never held.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The single value the query gives. */
    private static String query(String sql) {
        // trim drops the newline that rows puts after every row.
        return rows(sql).trim();
    }

    /** Every row of the query, columns joined by '|'. */
    private static String rows(String sql) {
        // Opens a new helper on the app database for each call and closes the database after
        // reading.
        SQLiteDatabase db = new SellDroidSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Columns are separated by '|' and each row ends with a newline; a NULL column
                    // is appended as the text null, so a row (a, NULL) gives a|null.
                    sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
                }
            }
        }
        db.close();
        return sb.toString();
    }

    /** The licence, preferences, permissions and info rows. */
    private static String storedRows() {
        // Concatenated dump of four tables; a change to any column of any row changes the string.
        return rows("SELECT * FROM licence") + rows("SELECT * FROM preferences") + rows("SELECT * FROM permissions") + rows("SELECT * FROM info_table");
    }
}
