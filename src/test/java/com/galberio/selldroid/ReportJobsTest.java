/*
 * Robolectric tests for the reports menu (messages, statistics, ERP invoices, deleting old data),
 * the back-to-exit path and the settings screen. Each test seeds a licence first, then reaches a
 * screen from a freshly launched main menu through report() or settings(). next() picks out the
 * intent that was started for a given activity class. number() and answer() drive the number pad
 * and return its result to the screen that opened it. waitFor() polls for the report files that a
 * generator thread writes, while the assertions read rows back straight from the database.
 */
package com.galberio.selldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.selldroid.activity.ChooseColorActivity;
import com.galberio.selldroid.activity.ChooseReportActivity;
import com.galberio.selldroid.activity.DeleteOldActivity;
import com.galberio.selldroid.activity.EditNumberActivity;
import com.galberio.selldroid.activity.EditPreferencesActivity;
import com.galberio.selldroid.activity.MainActivity;
import com.galberio.selldroid.activity.ViewERPActivity;
import com.galberio.selldroid.activity.ViewERPPosActivity;
import com.galberio.selldroid.activity.ViewMessagesActivity;
import com.galberio.selldroid.activity.ViewStatsActivity;
import com.galberio.selldroid.service.SellDroidUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** Reports, maintenance, settings and messages. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * The Robolectric application; the seeding, the queries and the service checks all use it.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * One day in seconds, matching the unix-second timestamps stored in the tables.
     */
    private static final long DAY = 24 * 3600;
    /**
     * Taken once per test instance, so every timestamp in one test is counted from the same now.
     */
    private final long now = System.currentTimeMillis() / 1000;

    /**
     * Runs before every test; without a licence, the main-menu buttons these tests press may be
     * disabled.
     */
    @Before
    public void licensed() {
        Seed.licensed(app);
    }

    /**
     * Two read messages, one from a day ago and one from now, are both listed, with the newer one
     * at position 0.
     */
    @Test
    public void reportsMessagesListsAllMessagesNewestFirst() throws Exception {
        Seed.sql(app, "INSERT INTO messages(id, received_from, timestamp, content, read) VALUES (1, 'CENTRALA', " + (now - DAY) + ", 'stara', 1)",
                "INSERT INTO messages(id, received_from, timestamp, content, read) VALUES (2, 'KJM', " + now + ", 'nowa', 1)");
        // open() also checks that the Messages button started ViewMessagesActivity before it
        // builds the activity.
        ListActivity messages = (ListActivity) open(report(R.id.buttonMessages), ViewMessagesActivity.class);
        ListView list = messages.getListView();
        // The read flag does not filter this list: both messages are read, and both are shown.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("nowa", text(list, 0, R.id.textViewContent));
        assertEquals("KJM", text(list, 0, R.id.textViewSender));
    }

    /**
     * Checks that launching the main menu with an unread message starts the message screen on its
     * own, that the screen lists only the unread message, and that the message is marked read.
     */
    @Test
    public void unreadMessagesOpenByThemselvesWithTheMainMenuAndAreMarkedRead() throws Exception {
        Seed.sql(app, "INSERT INTO messages(id, received_from, timestamp, content, read) VALUES (1, 'CENTRALA', " + (now - DAY) + ", 'przeczytana', 1)",
                "INSERT INTO messages(id, received_from, timestamp, content, read) VALUES (2, 'CENTRALA', " + now + ", 'pilne', 0)");
        Activity main = new Host().launch().get();
        // Found among everything the main menu started at launch; the "new" extra selects the
        // unread-only mode.
        Intent shown = next(main, ViewMessagesActivity.class);
        assertTrue(shown.getBooleanExtra("com.galberio.selldroid.new", false));
        ListActivity messages = Robolectric.buildActivity(ViewMessagesActivity.class, shown).setup().get();
        // Of the two seeded messages, only the unread one is listed.
        assertEquals(1, messages.getListView().getAdapter().getCount());
        assertEquals("pilne", text(messages.getListView(), 0, R.id.textViewContent));
        // Opening the screen is enough to mark the message read.
        assertEquals("0", Seed.one(app, "SELECT COUNT(*) FROM messages WHERE read=0"));
    }

    /**
     * Checks that confirming the back dialog starts the update service with mode 9 and finishes
     * the main menu.
     */
    @Test
    public void backConfirmedClosesTheServiceConnectionAndFinishes() throws Exception {
        Host host = new Host();
        Activity main = host.launch().get();
        // Back first shows a confirmation dialog; the positive button runs the shutdown path.
        main.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Several service starts can be queued, so the loop below skips those whose mode extra is
        // not 9.
        Intent close = shadowOf(app).getNextStartedService();
        while (close.getIntExtra("com.galberio.selldroid.mode", 0) != 9) close = shadowOf(app).getNextStartedService();
        assertEquals(SellDroidUpdateService.class.getName(), close.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Checks that the statistics screen counts only today's documents until the start date is
     * moved back a day, and that the two generate buttons write the sales report and the stock
     * report as txt, html and pdf.
     */
    @Test
    public void statisticsCountTheChosenDaysAndGenerateTheStatsAndStockReports() throws Exception {
        long yesterday = now - DAY;
        // vanselling=1 gives the screen its stock report. The seeded data holds invoice FA/1 for
        // today and FA/2 for yesterday, one KP payment of 700, and product 5 with 3000 in stock.
        Seed.sql(app, "UPDATE permissions SET vanselling=1",
                "INSERT INTO orders_headers(_id, sent, doc_type, order_date, invoice_no, short_name, cash, payment_type) VALUES (1, 1, 'FA', " + now + ", 'FA/1', 'Sklep A', 0, 'P')",
                "INSERT INTO orders_positions(order_id, quantity, price_real, cost_real, vat, price_fiscal, quantity_promo, price_promo, buy_price, min_sell_price) VALUES (1, 2000, 1000, 2000, 23, 1230, 0, 0, 800, 900)",
                "INSERT INTO orders_headers(_id, sent, doc_type, order_date, invoice_no, short_name, cash, payment_type) VALUES (2, 1, 'FA', " + yesterday + ", 'FA/2', 'Sklep B', 0, 'P')",
                "INSERT INTO orders_positions(order_id, quantity, price_real, cost_real, vat, price_fiscal, quantity_promo, price_promo, buy_price, min_sell_price) VALUES (2, 1000, 500, 500, 23, 615, 0, 0, 400, 450)",
                "INSERT INTO payments(_id, doc_type, cash, payment_date, sent, invoice_no, doc_num, payer_name) VALUES (1, 'KP', 700, " + now + ", 1, 'KP/1', 'FV 9', 'Sklep A')",
                "INSERT INTO products(_id, name) VALUES (5, 'Kawa Mocna')",
                "INSERT INTO state(_id, buy_price, min_sell_price, price1, price2, price3, state, magasine_id) VALUES (5, 100, 100, 1250, 0, 0, 3000, 1)");
        ViewStatsActivity stats = (ViewStatsActivity) open(report(R.id.buttonStats), ViewStatsActivity.class);
        // With the default range, only today's FA/1 is counted.
        assertEquals("1", ((TextView) stats.findViewById(R.id.textViewOrderCount)).getText().toString());

        // The start-date field opens a DatePickerDialog; the date is set on it directly and then
        // confirmed.
        stats.findViewById(R.id.textViewDateS).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(yesterday * 1000);
        // Calendar months are zero-based, the same as updateDate expects, so they pass through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker, DialogInterface.BUTTON_POSITIVE);
        // Moving the start back one day brings in FA/2: 2 orders with one position each.
        assertEquals("2", ((TextView) stats.findViewById(R.id.textViewOrderCount)).getText().toString());
        assertEquals("2", ((TextView) stats.findViewById(R.id.textViewPositionCount)).getText().toString());
        // The cost_real values 2000 and 500 add up to 2500, which is expected as 25.00; the
        // payment's cash value of 700 is expected as 7.00.
        assertEquals("25.00|7.00", ((TextView) stats.findViewById(R.id.textViewValue)).getText() + "|" + ((TextView) stats.findViewById(R.id.textViewPayment)).getText());

        // The two buttons start the sales report and the stock report; their files are read below.
        stats.findViewById(R.id.buttonGener).performClick();
        stats.findViewById(R.id.buttonGenerS).performClick();
        // Waiting on the html file first matters, because it is written last, so once it is
        // complete the txt file next to it can be read in full.
        assertTrue(waitFor("html/stats.html").contains("FA/2"));
        String txt = read("txt/stats.txt");
        assertTrue(txt, txt.contains("FA/1") && txt.contains("FA/2") && txt.contains("KP/1"));
        assertTrue(waitFor("html/stanm.html").contains("Kawa"));
        assertTrue(read("txt/stanm.txt").contains("Kawa Mocna"));
        // ISO-8859-1 maps each byte to one character, so the PDF's raw bytes can be searched for
        // ASCII text.
        String pdf = new String(Files.readAllBytes(file("pdf/stanm.pdf").toPath()), "ISO-8859-1");
        // The stock quantity 3000 is expected in the PDF as "3.000". The sales report's title must
        // not appear, which shows the stock report's PDF is not the sales one.
        assertTrue(pdf, pdf.contains("Kawa Mocna") && pdf.contains("3.000") && !pdf.contains("Raport sprzedazy"));
    }

    /**
     * Checks that only invoices inside the default date window are listed and that tapping one
     * opens its lines, with the invoice id and number passed along.
     */
    @Test
    public void erpInvoiceTapOpensItsLines() throws Exception {
        Seed.sql(app, "INSERT INTO inv_headers(id, id_customer, customer_id, customer_name, inv_date, inv_type, inv_id, inv_no) VALUES (1, 3, 'K3', 'Hurtownia', " + now + ", 'FV', 77, 'FV/77')",
                "INSERT INTO inv_positions(_id, id_customer, inv_date, inv_no, inv_id, quantity, price_real, cost_real, product_name) VALUES (1, 3, " + now + ", 'FV/77', 77, 2000, 1250, 2500, 'Herbata')",
                "INSERT INTO inv_positions(_id, id_customer, inv_date, inv_no, inv_id, quantity, price_real, cost_real, product_name) VALUES (2, 3, " + now + ", 'FV/77', 77, 1000, 300, 300, 'Cukier')",
                "INSERT INTO inv_headers(id, id_customer, customer_id, customer_name, inv_date, inv_type, inv_id, inv_no) VALUES (2, 3, 'K3', 'Hurtownia', " + (now - 400 * DAY) + ", 'FV', 66, 'FV/66')");
        // FV/66 is dated 400 days back and is expected to fall outside the default window, leaving
        // only FV/77.
        ListActivity erp = (ListActivity) open(report(R.id.buttonERP), ViewERPActivity.class);
        ListView list = erp.getListView();
        assertEquals(1, list.getAdapter().getCount());
        erp.findViewById(R.id.textViewMarkH).performClick(); // only not sent: the date window still holds
        assertEquals(1, list.getAdapter().getCount());
        // The list is driven with a freshly built row view rather than laid-out children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        Intent lines = next(erp, ViewERPPosActivity.class);
        // The extra carries inv_id (77), not the row id.
        assertEquals(77, lines.getLongExtra("com.galberio.selldroid.erp_id", 0));
        assertEquals("FV/77", lines.getStringExtra("com.galberio.selldroid.erp_invno"));
        ListActivity pos = Robolectric.buildActivity(ViewERPPosActivity.class, lines).setup().get();
        // Both positions with inv_id 77 are listed.
        assertEquals(2, pos.getListView().getAdapter().getCount());
        // Cukier is expected at row 0, ahead of Herbata, although its _id is higher.
        assertEquals("Cukier", text(pos.getListView(), 0, R.id.textViewName));
        // Herbata's cost_real of 2500 is expected as the line total 25.00.
        assertEquals("25.00", text(pos.getListView(), 1, R.id.textViewPriceTotal));
    }

    /**
     * Checks that with 5 days chosen, the delete removes sent orders, read messages and logs older
     * than that, while unsent orders, unread messages and newer rows stay.
     */
    @Test
    public void deleteOldRemovesSentDocumentsReadMessagesAndLogsOlderThanTheChosenDays() throws Exception {
        // Ten days back, safely older than the 5-day limit chosen below.
        long old = now - 10 * DAY;
        Seed.sql(app, "INSERT INTO orders_headers(_id, sent, doc_type, order_date) VALUES (1, 1, 'FA', " + old + ")",
                "INSERT INTO orders_positions(order_id, quantity) VALUES (1, 1000)",
                "INSERT INTO orders_headers(_id, sent, doc_type, order_date) VALUES (2, 0, 'FA', " + old + ")",
                "INSERT INTO orders_positions(order_id, quantity) VALUES (2, 1000)",
                "INSERT INTO orders_headers(_id, sent, doc_type, order_date) VALUES (3, 1, 'FA', " + (now - DAY) + ")",
                "INSERT INTO messages(id, received_from, timestamp, content, read) VALUES (1, 'C', " + old + ", 'a', 1)",
                "INSERT INTO messages(id, received_from, timestamp, content, read) VALUES (2, 'C', " + old + ", 'b', 0)",
                "INSERT INTO logs(timestamp, content, type) VALUES (" + old + ", 'stary', 'I')",
                "INSERT INTO logs(timestamp, content, type) VALUES (" + now + ", 'nowy', 'I')");
        // Reached from the reports menu like the other report screens.
        DeleteOldActivity delete = (DeleteOldActivity) open(report(R.id.deleteOldButton), DeleteOldActivity.class);
        delete.findViewById(R.id.textViewDays).performClick();
        // Pressing 5 on the pad sets the day count.
        Intent result = number(next(delete, EditNumberActivity.class), R.id.buttonFive);
        // The pad was started for a result, so the test delivers that result to the same request.
        shadowOf(delete).receiveResult(shadowOf(delete).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // The day count is displayed with the " dni." suffix.
        assertEquals("5 dni.", ((TextView) delete.findViewById(R.id.textViewDays)).getText().toString());
        delete.findViewById(R.id.textViewDelete).performClick();
        // The delete waits for confirmation in a dialog.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Order 1 is sent and 10 days old, so it goes. Order 2 is unsent and order 3 is one day
        // old, so both stay.
        assertEquals("2,3", Seed.one(app, "SELECT group_concat(_id) FROM (SELECT _id FROM orders_headers ORDER BY _id)"));
        // Positions go with their header: only order 2's position is left.
        assertEquals("2", Seed.one(app, "SELECT group_concat(order_id) FROM orders_positions"));
        // Message a was read and is old, so it goes; b is unread, so it stays.
        assertEquals("b", Seed.one(app, "SELECT group_concat(content) FROM messages"));
        // Filtered to the two seeded logs, because other log rows may exist besides them.
        assertEquals("nowy", Seed.one(app, "SELECT group_concat(content) FROM logs WHERE content IN ('stary', 'nowy')"));
    }

    /**
     * Checks that confirming the pad with no digits typed leaves the day count as it was.
     */
    @Test
    public void theNumberPadConfirmedUntouchedKeepsTheDayCountItWasOpenedWith() throws Exception {
        DeleteOldActivity delete = (DeleteOldActivity) open(report(R.id.deleteOldButton), DeleteOldActivity.class);
        String shown = ((TextView) delete.findViewById(R.id.textViewDays)).getText().toString();
        delete.findViewById(R.id.textViewDays).performClick();
        // Called with no digits, number() only presses OK.
        answer(delete, number(next(delete, EditNumberActivity.class)));
        assertEquals(shown, ((TextView) delete.findViewById(R.id.textViewDays)).getText().toString());
    }

    /**
     * Checks that a checkbox and the number-pad fields are written to the tables right away, while
     * the text fields are written only on Save, which also closes the screen.
     */
    @Test
    public void settingsSaveFlagsCountersThemeAndTexts() throws Exception {
        // The invoice counter starts at 5, so the test can tell whether the typed 42 replaced it.
        Seed.sql(app, "UPDATE invoice SET nr_fk=5");
        EditPreferencesActivity prefs = settings();
        // The checkbox change is in the table without pressing Save.
        prefs.findViewById(R.id.checkMornS).performClick();
        assertEquals("1", Seed.one(app, "SELECT morning_s FROM preferences"));

        prefs.findViewById(R.id.textViewNrFA).performClick();
        // Typing 4 then 2 replaces the old value rather than appending to it.
        answer(prefs, number(next(prefs, EditNumberActivity.class), R.id.buttonFour, R.id.buttonTwo));
        assertEquals("42", Seed.one(app, "SELECT nr_fk FROM invoice"));

        prefs.findViewById(R.id.textViewStyle).performClick();
        answer(prefs, number(next(prefs, EditNumberActivity.class), R.id.buttonFour));
        // Choosing theme 4 also sets stBgColor to ffffff.
        assertEquals("4|ffffff", Seed.one(app, "SELECT theme_no || '|' || stBgColor FROM preferences"));

        ((TextView) prefs.findViewById(R.id.editPrintName)).setText("PS");
        ((TextView) prefs.findViewById(R.id.textViewLIC)).setText("SD5-112233445566");
        // The print name and the licence number typed above reach their tables only through Save.
        prefs.findViewById(R.id.buttonSave).performClick();
        assertEquals("PS", Seed.one(app, "SELECT print_name FROM preferences"));
        assertEquals("SD5-112233445566", Seed.one(app, "SELECT lic_no FROM licence"));
        // Save also finishes the screen.
        assertTrue(prefs.isFinishing());
    }

    /**
     * Checks that with a second server set and connection editing allowed, the screen shows the
     * second-port field and saves it.
     */
    @Test
    public void settingsWithASecondServerUseTheSecondLayoutAndSaveItsPort() throws Exception {
        // Both the second server address and the edit_connection permission are set before the
        // screen opens.
        Seed.sql(app, "UPDATE preferences SET server_address2='zapas.example', port2='1'", "UPDATE permissions SET edit_connection=1");
        EditPreferencesActivity prefs = settings();
        TextView port2 = prefs.findViewById(R.id.editTextPort2);
        // The field is looked up by id; null would mean the layout without the second server was
        // chosen.
        assertNotNull(port2);
        port2.setText("8443");
        prefs.findViewById(R.id.buttonSave).performClick();
        assertEquals("8443", Seed.one(app, "SELECT port2 FROM preferences"));
    }

    /**
     * Checks that a licence dated 100 days back disables ordering but leaves Reports and Settings
     * usable.
     */
    @Test
    public void reportsAndSettingsStayUsableWhenTheLicenceIsLongOverdue() throws Exception {
        Seed.sql(app, "UPDATE licence SET lic_date=" + (now - 100 * DAY));
        Activity main = new Host().launch().get();
        // Only the order button is expected to be disabled.
        assertFalse(main.findViewById(R.id.buttonOrder).isEnabled());
        assertTrue(main.findViewById(R.id.buttonReport).isEnabled() && main.findViewById(R.id.buttonSettings).isEnabled());
    }

    /**
     * Checks that a list limit of 10 is saved as 30.
     */
    @Test
    public void aListLimitBelowThirtyIsRaisedToThirty() throws Exception {
        EditPreferencesActivity prefs = settings();
        prefs.findViewById(R.id.textViewSqlList).performClick();
        // Typing 1 then 0 gives 10.
        answer(prefs, number(next(prefs, EditNumberActivity.class), R.id.buttonOne, R.id.buttonZero));
        assertEquals("30", Seed.one(app, "SELECT sql_list FROM preferences"));
    }

    /**
     * Checks that picking the third swatch saves border_color 0000ff and closes the colour screen.
     */
    @Test
    public void borderColourIsChosenFromTheSwatches() throws Exception {
        EditPreferencesActivity prefs = settings();
        prefs.findViewById(R.id.textViewBorderColor).performClick();
        // The colour screen is a separate activity, found by class among those the settings screen
        // started.
        Activity colours = Robolectric.buildActivity(ChooseColorActivity.class, next(prefs, ChooseColorActivity.class)).setup().get();
        colours.findViewById(R.id.color3).performClick();
        assertEquals("0000ff", Seed.one(app, "SELECT border_color FROM preferences"));
        assertTrue(colours.isFinishing());
    }

    /**
     * Checks that the download button starts a chooser that wraps an ACTION_VIEW intent for an
     * http(s) address.
     */
    @Test
    public void downloadButtonOpensTheProgramPageInABrowser() throws Exception {
        EditPreferencesActivity prefs = settings();
        prefs.findViewById(R.id.buttonProg).performClick();
        Intent chooser = shadowOf(prefs).getNextStartedActivity();
        // The chooser holds the real intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("http"));
    }

    // ---- helpers

    /** Main menu → Settings → "Tak" → the settings screen, with the update service idle. */
    private EditPreferencesActivity settings() throws Exception {
        // A new main menu per call, so each settings test starts from a fresh launch.
        Activity main = new Host().launch().get();
        assertTrue(main.findViewById(R.id.buttonSettings).isEnabled());
        main.findViewById(R.id.buttonSettings).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        EditPreferencesActivity prefs = Robolectric.buildActivity(EditPreferencesActivity.class, next(main, EditPreferencesActivity.class)).setup().get();
        // The screen's queued work runs before the caller reads fields or presses buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return prefs;
    }

    /** Main menu → Reports → the given button; returns the intent it started. */
    private Intent report(int button) throws Exception {
        // Launching the main menu again per call; next() then picks the report menu from whatever
        // it started.
        Activity main = new Host().launch().get();
        assertTrue(main.findViewById(R.id.buttonReport).isEnabled());
        main.findViewById(R.id.buttonReport).performClick();
        Activity menu = Robolectric.buildActivity(ChooseReportActivity.class, next(main, ChooseReportActivity.class)).setup().get();
        menu.findViewById(button).performClick();
        // The intent is returned unbuilt, so callers can check its target or its extras first.
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * Fails the test if the intent targets another activity, then builds that activity through
     * setup().
     */
    private Activity open(Intent i, Class<? extends Activity> cls) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Takes started intents one after another until one names cls. The ones it skips are consumed,
     * and if none matches, the test fails.
     */
    private Intent next(Activity a, Class<?> cls) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Types the digits on the number keypad and presses OK; returns its result. */
    private Intent number(Intent start, int... digits) {
        // Builds a fresh pad from the intent the caller found; the start value comes from that
        // intent.
        Activity pad = Robolectric.buildActivity(EditNumberActivity.class, start).setup().get();
        for (int d : digits) pad.findViewById(d).performClick();
        pad.findViewById(R.id.buttonOk).performClick();
        // The pad must report RESULT_OK, otherwise the value would not be applied.
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        return shadowOf(pad).getResultIntent();
    }

    /**
     * Pairs the pad's result with the most recent startActivityForResult request of a, so that the
     * request code matches.
     */
    private void answer(Activity a, Intent result) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    /**
     * Presses a dialog button and idles, because the button's handler may queue more work.
     */
    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh row view from the adapter, so rows can be read without laying out the
     * ListView.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The report folder is the app's myfiles string appended to the public Documents path.
     */
    private File file(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + app.getString(R.string.myfiles) + name);
    }

    /**
     * Report files are read as UTF-8 text.
     */
    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), "UTF-8");
    }

    /** Waits (bounded) for the report thread to finish its html file, which it writes last. */
    private String waitFor(String html) throws Exception {
        // Polls up to 200 times at 50 ms intervals (about 10 s) until the file ends with </html>,
        // idling the main looper each round so that posted work can finish.
        for (int i = 0; i < 200 && !(file(html).exists() && read(html).endsWith("</html>")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // After the wait ends, the file is read once more; if it never appeared, the read fails.
        return read(html);
    }
}
