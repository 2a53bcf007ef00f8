/*
 * Runs each sync job of the update screen end to end. Before every test, two HTTPS servers from
 * the stubs folder are launched as child JVMs on the ports the app is set to use, and they are
 * stopped after the test. Each test seeds the app's database through Seed, presses one button
 * through run, and then checks the tables, the files and the update server's request log. That log
 * file is how a test sees what the app sent, because the servers print one line per request. The
 * last test leaves out the licence rows and checks that the refused licence stops the upload.
 */
package com.galberio.selldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.selldroid.activity.UpdateActivity;
import com.galberio.selldroid.activity.ViewCustomerDetails;
import com.galberio.selldroid.activity.ViewCustomersListActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The synchronisation jobs of UpdateActivity against the update-server stand-in
 * (stubs/UpdateServer.java, serving stubs/update-data.json) and the licence stand-in
 * (stubs/LicenceServer.java, which always refuses). Both run as subprocesses on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    private final Host host = new Host();
    private final Context ctx = host.app;
    private Process update, licence;
    private File updateLog, licenceLog;
    /**
     * Built lazily by run and then reused, so several presses within one test all act on the same
     * activity; JUnit makes a new instance per test, so each test starts with null here.
     */
    private UpdateActivity screen;

    @Before
    public void startStandIns() throws Exception {
        // Uses the java binary of the running JVM in source-file mode, so the single-file servers
        // need no separate compile step.
        String java = System.getProperty("java.home") + "/bin/java";
        // Takes the port from the preferences table, so the server listens where the app will
        // connect; the licence port comes from the app's string resources for the same reason.
        int updatePort = Integer.parseInt(Seed.one(ctx, "SELECT port FROM preferences"));
        int licencePort = Integer.parseInt(ctx.getString(R.string.licence_server_port));
        // Output goes to files rather than pipes, so listening and log can read it at any time and
        // a full pipe can never block a server; redirectErrorStream also puts stack traces from
        // failing requests into the same log.
        updateLog = File.createTempFile("update-server", ".log");
        licenceLog = File.createTempFile("licence-server", ".log");
        update = new ProcessBuilder(java, "stubs/UpdateServer.java", "" + updatePort, "stubs/update-data.json")
                .redirectErrorStream(true).redirectOutput(updateLog).start();
        licence = new ProcessBuilder(java, "stubs/LicenceServer.java", "" + licencePort)
                .redirectErrorStream(true).redirectOutput(licenceLog).start();
        // Both servers must be listening before any test body runs, or the first sync could hit a
        // closed port.
        listening(update, updateLog);
        listening(licence, licenceLog);
    }

    @After
    public void stopStandIns() throws Exception {
        // destroy is followed by waitFor, so each process has ended and released its port before
        // the next test's @Before binds the same port.
        update.destroy();
        licence.destroy();
        update.waitFor();
        licence.waitFor();
        updateLog.delete();
        licenceLog.delete();
    }

    @Test
    public void fastSyncMergesTheServersRowsIntoTheTables() throws Exception {
        granted();
        // The full sync test seeds the same extra row but expects 3 customers, while this test
        // expects 4, so row 900 is kept by the fast sync and dropped by the full one.
        Seed.sql(ctx, "INSERT INTO customers(_id, id, short_name, status, sent) VALUES (900, 'K900', 'Stały klient', 1, 1)");
        run(R.id.buttonFastSynch, null);
        assertEquals("4", Seed.one(ctx, "SELECT count(*) FROM customers"));
        assertEquals("Sklep Pod Dębem", Seed.one(ctx, "SELECT short_name FROM customers WHERE _id=2"));
        assertEquals("2", Seed.one(ctx, "SELECT count(*) FROM products"));
        assertEquals("12000", Seed.one(ctx, "SELECT state FROM state WHERE _id=1"));
        assertEquals("Gdańsk", Seed.one(ctx, "SELECT name FROM city WHERE _id=3"));
        assertEquals("Nowy cennik od poniedziałku.", Seed.one(ctx, "SELECT content FROM messages"));
        assertEquals("Hurtownia Kawy Przykład", Seed.one(ctx, "SELECT naglowek1 FROM invoice"));
        assertTrue(Long.parseLong(Seed.one(ctx, "SELECT last_update_date FROM info_table")) > 0);
    }

    @Test
    public void fullSyncReplacesTheTablesWithTheServersRows() throws Exception {
        granted();
        Seed.sql(ctx, "INSERT INTO customers(_id, id, short_name, status, sent) VALUES (900, 'K900', 'Stary klient', 1, 1)");
        // A full sync asks for confirmation, so the dialog's positive button must be pressed
        // before the job starts.
        run(R.id.buttonFullSynch, AlertDialog.BUTTON_POSITIVE);
        assertEquals("3", Seed.one(ctx, "SELECT count(*) FROM customers"));
        assertEquals("1", Seed.one(ctx, "SELECT count(*) FROM vindication"));
        assertEquals("Ekspozycja kawy", Seed.one(ctx, "SELECT name FROM surveys"));
        assertEquals("Gazetka zimowa", Seed.one(ctx, "SELECT name FROM adnews"));
        assertEquals("Dostawczy 1", Seed.one(ctx, "SELECT van_name FROM vans"));
        assertEquals("dr Jan Kos", Seed.one(ctx, "SELECT doctor_name FROM doctors"));
        assertEquals("1001", Seed.one(ctx, "SELECT next_customer_num FROM info_table"));
        // the synced customers list and open, with the position the server gave
        Seed.sql(ctx, "UPDATE permissions SET geo=1");
        ListView customers = Robolectric.buildActivity(ViewCustomersListActivity.class).setup().get().getListView();
        assertEquals(3, customers.getAdapter().getCount());
        // Asks the adapter for every row's view, so a failure while binding any synced customer
        // surfaces as an exception here rather than going unnoticed.
        for (int i = 0; i < 3; i++) customers.getAdapter().getView(i, null, customers);
        Activity details = Robolectric.buildActivity(ViewCustomerDetails.class, new Intent().putExtra("com.galberio.selldroid.id_customer", 1L)).setup().get();
        assertEquals("21.0122-52.2297", ((TextView) details.findViewById(R.id.textViewGeo)).getText().toString());
    }

    @Test
    public void sendUploadsTheSavedOrderAndPaymentAndMarksThemSent() throws Exception {
        granted();
        savedOrderAndPayment();
        // Passing null means no dialog is expected; run presses only the screen button.
        run(R.id.buttonSendSynch, null);
        assertEquals("3", Seed.one(ctx, "SELECT sent FROM orders_headers WHERE _id=1"));
        assertEquals("1", Seed.one(ctx, "SELECT sent FROM payments WHERE _id=1"));
        // Read once into a variable, so the failure message shows exactly the text that was
        // checked.
        String log = log();
        // The update server prints each form value cut to 300 characters, so only the start of the
        // JSON is matched here.
        assertTrue(log, log.contains("post_order x-id=SD5-aabbccddeeff order={\"customer_id\":\"K001\""));
        assertTrue(log, log.contains("post_payment x-id=SD5-aabbccddeeff payment={\"x\":1,\"d\":\"50.00\""));
    }

    @Test
    public void fileSyncDownloadsDeletesAndUploadsTheQueuedPhoto() throws Exception {
        granted();
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // A file placed where the sync is expected to remove it, as the assertion on old.exists()
        // checks at the end.
        File old = new File(docs, ctx.getString(R.string.root_folder) + "/cenniki/stary.txt");
        old.getParentFile().mkdirs();
        Files.writeString(old.toPath(), "stary");
        File photo = new File(docs, ctx.getString(R.string.myfiles) + "foto1.jpg");
        photo.getParentFile().mkdirs();
        // These three bytes encode in Base64 as AQID (000000 010000 001000 000011 gives A, Q, I,
        // D), which is the file_content the log assertion looks for.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The row with sent=0 queues the photo for upload, and the test expects sent=1 once the
        // job is done.
        Seed.sql(ctx, "INSERT INTO files(name, type, sent) VALUES ('foto1.jpg', 'foto1', 0)");
        run(R.id.buttonFileSynch, AlertDialog.BUTTON_POSITIVE);
        assertTrue(Files.readString(new File(docs, ctx.getString(R.string.root_folder) + "/cenniki/cennik.txt").toPath())
                .startsWith("Kawa ziarnista 1kg;30.00"));
        assertFalse(old.exists());
        assertEquals("1", Seed.one(ctx, "SELECT sent FROM files WHERE type='foto1'"));
        assertTrue(log(), log().contains("send_file x-id=SD5-aabbccddeeff file_name=foto1.jpg file_content=AQID"));
    }

    @Test
    public void historyBringsBackTheUploadedOrders() throws Exception {
        granted();
        savedOrderAndPayment();
        // Sending first puts the order and the payment into the update server's memory, which is
        // where history recovery reads them back from.
        run(R.id.buttonSendSynch, null);
        // Clears the local copies and leaves one position of order 9 that already points to
        // product 1, so the test can show that the recovery does not overwrite an existing link.
        Seed.sql(ctx, "DELETE FROM orders_headers", "DELETE FROM orders_positions", "DELETE FROM payments",
                "INSERT INTO orders_positions(order_id, id_product, product_id, quantity) VALUES (9, 1, 'T001', 1000)");
        run(R.id.buttonHistoryRecovery, AlertDialog.BUTTON_POSITIVE);
        // a position already linked to its product keeps the link
        assertEquals("1", Seed.one(ctx, "SELECT id_product FROM orders_positions WHERE order_id=9"));
        assertEquals("Hurtownia Lipa", Seed.one(ctx, "SELECT short_name FROM orders_headers WHERE _id=1"));
        // Matches the quantity 2000 and the cash 5000 inserted by savedOrderAndPayment, so the
        // values survive the round trip.
        assertEquals("2000", Seed.one(ctx, "SELECT quantity FROM orders_positions WHERE order_id=1"));
        assertEquals("5000", Seed.one(ctx, "SELECT cash FROM payments WHERE _id=1"));
    }

    @Test
    public void saveThenRestoreGivesBackTheSettings() throws Exception {
        granted();
        Seed.sql(ctx, "UPDATE preferences SET border_color='00ff00', print_name='Drukarka 1'");
        // The server keeps the saved preferences only in memory, so saving and restoring must
        // happen against the same running process, within one test.
        run(R.id.buttonSavePrefs, AlertDialog.BUTTON_POSITIVE);
        Seed.sql(ctx, "UPDATE preferences SET border_color='ff0000', print_name='inna'");
        run(R.id.buttonRecoverPrefs, AlertDialog.BUTTON_POSITIVE);
        assertEquals("00ff00", Seed.one(ctx, "SELECT border_color FROM preferences"));
        assertEquals("Drukarka 1", Seed.one(ctx, "SELECT print_name FROM preferences"));
    }

    @Test
    public void withoutALicenceASyncStopsAtTheLicenceServersRefusalAndUploadsNothing() throws Exception {
        // Unlike granted, no licence row is seeded; only hello and the certificate are set, so the
        // app goes to the licence server, which refuses.
        Seed.sql(ctx, "UPDATE info_table SET hello=1");
        installCert();
        savedOrderAndPayment();
        run(R.id.buttonSendSynch, null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("none", Seed.one(ctx, "SELECT type FROM licence"));
        assertEquals("0", Seed.one(ctx, "SELECT sent FROM orders_headers WHERE _id=1"));
        assertEquals("0", Seed.one(ctx, "SELECT sent FROM payments WHERE _id=1"));
        // Every line the update server prints contains " x-id=", so the absence of that text means
        // no request reached the update server at all.
        assertFalse(log(), log().contains("x-id="));
    }

    /** The state a granted licence leaves: licence row, hello, and the update server's certificate. */
    private void granted() throws Exception {
        Seed.licensed(ctx);
        installCert();
    }

    private void installCert() throws Exception {
        // Copies the certificate store from the test resources into the app's private files under
        // the name R.string.update_cert_file, so the app finds it there.
        try (InputStream in = getClass().getResourceAsStream("/update.bks");
             OutputStream out = ctx.openFileOutput(ctx.getString(R.string.update_cert_file), Context.MODE_PRIVATE)) {
            in.transferTo(out);
        }
    }

    /**
     * Seeds customer K001, product T001, order 1 with one position and payment 1, all with sent=0,
     * so a send job has exactly one order and one payment to upload.
     */
    private void savedOrderAndPayment() {
        Seed.sql(ctx, "INSERT INTO customers(_id, id, short_name, name1, payer_id, id_payer, status, sent) VALUES (1, 'K001', 'Hurtownia Lipa', 'Hurtownia Lipa', 'K001', 1, 1, 1)",
                "INSERT INTO products(_id, id, name) VALUES (1, 'T001', 'Kawa ziarnista 1kg')",
                "INSERT INTO orders_headers(_id, sent, id_customer, id_payer, customer_id, short_name, doc_type, doc_termin, description,"
                        + " delivery_date, order_date, cash, default_discount, payment_type, payer_id, invoice_id, invoice_no, print_count, docs_gen_count)"
                        + " VALUES (1, 0, 1, 1, 'K001', 'Hurtownia Lipa', 'FK', 7, '', 1700000000, 1700000000, 6000, 0, 'G', 'K001', 0, '', 0, 0)",
                "INSERT INTO orders_positions(order_id, id_product, product_id, name, quantity, price, discount, price_real, cost_real, vat,"
                        + " price_fiscal, promotion, other_info, id_magasine, min_sell_price, buy_price, quantity_promo, price_promo)"
                        + " VALUES (1, 1, 'T001', 'Kawa ziarnista 1kg', 2000, 3000, 0, 3000, 6000, 2300, 3000, '', '', '', 0, 0, 0, 0)",
                "INSERT INTO payments(_id, doc_type, id_vindication, cash, payment_date, payer, payer_s, sent, vindication_id, payer_name, doc_num,"
                        + " invoice_id, invoice_no, print_count, docs_gen_count)"
                        + " VALUES (1, 'KP', 0, 5000, 1700000000, 1, 'K001', 0, '', 'Hurtownia Lipa', 'KP 1/2023', 0, '', 0, 0)");
    }

    /** Presses a button of the update screen (and the confirm dialog's button), then lets the service run the job. */
    private void run(int button, Integer dialogButton) throws Exception {
        // Built on the first call of a test only; later calls press buttons on the same screen.
        if (screen == null) screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // Drains tasks still queued on the main looper from setup or the last job before the
        // button state is read.
        idle();
        View b = screen.findViewById(button);
        // An enabled button is the sign that no job is running; the wait loop below uses its
        // re-enabling as the sign that the job has finished.
        assertTrue("button enabled", b.isEnabled());
        b.performClick();
        if (dialogButton != null) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
            idle();
        }
        // Must come after the click and any confirmation, because those are what start the job.
        host.runStartedServices();
        // Polls every 20 ms and idles the main looper each time, so results the job posts to the
        // main thread are handled and can re-enable the button; the assertion fails the test after
        // 60 seconds.
        for (long end = System.currentTimeMillis() + 60_000; !b.isEnabled(); Thread.sleep(20)) {
            assertTrue("the job ends within a minute", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static void idle() {
        // Robolectric queues main-thread work instead of running it, so this runs everything
        // queued so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String log() throws Exception {
        // Rereads the whole file on each call, so it holds every request line since the server
        // started in this test.
        return new String(Files.readAllBytes(updateLog.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits until the stand-in says it listens. */
    private static void listening(Process p, File log) throws Exception {
        // Polls every 100 ms for the line both servers print after start(). The assertion message
        // is the log itself, so a server that crashed or never bound its port fails the test with
        // its own output rather than a timeout alone.
        for (long end = System.currentTimeMillis() + 60_000; !Files.readString(log.toPath()).contains("listening on"); Thread.sleep(100)) {
            assertTrue(Files.readString(log.toPath()), p.isAlive() && System.currentTimeMillis() < end);
        }
    }
}
