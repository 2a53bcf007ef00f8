/*
 * Robolectric tests that drive the payment screens from end to end against a seeded database. Each
 * test seeds rows through Seed. It then builds each activity from the intent the previous screen
 * started, and hands results back with receiveResult as if the started activity had finished.
 * Finally it checks database rows and view text. All tests share the same seed: customer 7 owes on
 * one document, customer 8 owes nothing, and NOW is the shared time base. The helpers at the end
 * find a row by its database id, long-press it for its context menu and pick an enabled item.
 */
package com.galberio.selldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.selldroid.activity.ChooseReportActivity;
import com.galberio.selldroid.activity.CustomerPaymentActivity;
import com.galberio.selldroid.activity.EditBigDecimalActivity;
import com.galberio.selldroid.activity.PayDocumentActivity;
import com.galberio.selldroid.activity.ViewCustomerDetails;
import com.galberio.selldroid.activity.ViewCustomersListActivity;
import com.galberio.selldroid.activity.ViewPaymentListActivity;
import com.galberio.selldroid.activity.ViewVindicationActivity;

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

/** Debtors, a KP payment, the debts view, the payments list. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * Seconds since the epoch, read once when the class loads, so every seeded date and the later
     * equality check on payment_date use the same instant.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    @Before
    public void seed() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        Seed.licensed(c);
        // Payment ids start at 500 and KP numbering at 41, so the first new KP is 42. Document 31
        // (FV 12/24) is worth 50000 with 30000 unpaid, shown as 300.00. Its doc_date_p is ten days
        // and one hour before NOW. Customer 8 has no vindication row, and inv_headers maps the
        // document number to invoice id 77.
        Seed.sql(c, "UPDATE info_table SET next_payment_num=500",
                "UPDATE invoice SET blok_kp=0, blok_kw=0, pop_dok=0, pop_dr_dok=0, nr_kp=41",
                "UPDATE preferences SET print_nok='JN'",
                "INSERT INTO customers(_id, id, short_name, cust_code, name1, name2, nip, postcode, address, extraline, debt_limit, payer_id,"
                        + " default_doc_type, default_pay_type, other_info, second_info, phone, email, www_cust, geo_cust, par_cust, group_cust)"
                        + " VALUES (7, 'K7', 'ABC Sklep', 'K007', 'ABC Sklep Sp. z o.o.', '', '', '00-001', 'Polna 1', '', 100000, 'K7',"
                        + " 'FV', 'G', '', '', '', '', '', '52.1-21.0', 'NN', '')",
                "INSERT INTO customers(_id, id, short_name, cust_code, name1, par_cust) VALUES (8, 'K8', 'Bez Dlugu', 'K008', 'Bez Dlugu', 'NN')",
                "INSERT INTO vindication(_id, id_customer, id_payer, doc_num, doc_value, doc_not_payed, doc_date, doc_date_p, vindication_id)"
                        + " VALUES (31, 7, 7, 'FV 12/24', 50000, 30000, " + (NOW - 40 * 86400) + ", " + (NOW - 10 * 86400 - 3600) + ", 'V31')",
                "INSERT INTO inv_headers(id_customer, inv_id, inv_no) VALUES (7, 77, 'FV 12/24')");
    }

    @Test
    public void debtButtonListsOnlyDebtorsAndTapOpensTheirPayments() throws Exception {
        // Pressing the debt button starts the customer list, which is built from the intent the
        // main activity started.
        Activity main = new Host().launch().get();
        main.findViewById(R.id.buttonDebt).performClick();
        Activity list = Robolectric.buildActivity(ViewCustomersListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = ((ListView) list.findViewById(android.R.id.list));
        // Only customer 7 has an open document, so the list holds a single row whose item id is
        // its _id, 7.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(7, lv.getAdapter().getItemId(0));
        click(lv, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerPaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getLongExtra("com.galberio.selldroid.customer_id", 0));
    }

    @Test
    public void cashEnteredOnADocumentIsSavedAsAKpPayment() throws Exception {
        // Opens customer 7's payments directly; row 0 is its one open document, 31.
        Activity cust = Robolectric.buildActivity(CustomerPaymentActivity.class, customer(7)).setup().get();
        ListView lv = (ListView) cust.findViewById(android.R.id.list);
        click(lv, 0);
        Intent payIntent = shadowOf(cust).getNextStartedActivity();
        Activity pay = Robolectric.buildActivity(PayDocumentActivity.class, payIntent).setup().get();
        // The unpaid 30000 hundredths are shown as 300.00.
        assertEquals("300.00", text(pay, R.id.textViewNotPayed));
        pay.findViewById(R.id.buttonERP).performClick();
        // The ERP button starts an activity that carries 77, the inv_id found in inv_headers for
        // the document number FV 12/24.
        assertEquals(77, shadowOf(pay).getNextStartedActivity().getLongExtra("com.galberio.selldroid.erp_id", 0));
        pay.findViewById(R.id.textViewCash).performClick();
        Intent editIntent = shadowOf(pay).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(EditBigDecimalActivity.class, editIntent).setup().get();
        // The keys 1, 2, 0 and OK make the editor return 120; its result intent is then passed to
        // the payment screen.
        for (int b : new int[]{R.id.buttonOne, R.id.buttonTwo, R.id.buttonZero, R.id.buttonOk}) edit.findViewById(b).performClick();
        shadowOf(pay).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("120.00", text(pay, R.id.textViewCash));
        pay.findViewById(R.id.buttonOk).performClick();
        // OK on the payment screen returns its result to the customer screen, which records the
        // payment checked below.
        shadowOf(cust).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());

        // Worked row: _id 500 taken from next_payment_num, cash 12000 for 120.00, vindication 31,
        // type KP, sent 0. The number is nr_kp 41 plus one, then print_nok JN, then the current
        // year.
        assertEquals("500 12000 31 KP 0 42/JN/" + Calendar.getInstance().get(Calendar.YEAR),
                Seed.one(RuntimeEnvironment.getApplication(), "SELECT _id||' '||cash||' '||id_vindication||' '||doc_type||' '||sent||' '||invoice_no FROM payments"));
        // The payment counter moved on by exactly one.
        assertEquals("501", Seed.one(RuntimeEnvironment.getApplication(), "SELECT next_payment_num FROM info_table"));
        // the list now shows what is left of the document, and the day's total
        assertEquals("Op\u0142acone dzisiaj: 120.00", text(cust, R.id.textViewPay1));
        // A fresh row view shows 300.00 minus 120.00, that is 180.00 still unpaid.
        assertEquals("180.00", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textViewDocNotPayed)).getText().toString());
    }

    @Test
    public void debtBoxOfCustomerDetailsShowsOpenDocumentsWithOverdueDays() {
        // This screen reads the customer under the extra key id_customer, not customer_id.
        Activity details = Robolectric.buildActivity(ViewCustomerDetails.class,
                new Intent().putExtra("com.galberio.selldroid.id_customer", 7L)).setup().get();
        // The border1 box starts the view of the customer's open documents.
        details.findViewById(R.id.border1).performClick();
        Activity debts = Robolectric.buildActivity(ViewVindicationActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) debts.findViewById(android.R.id.list);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("FV 12/24", ((TextView) row.findViewById(R.id.textViewDocNum)).getText().toString());
        assertEquals("300.00", ((TextView) row.findViewById(R.id.textViewDocNotPayed)).getText().toString());
        // doc_date_p lies ten days plus one hour before NOW, so the delay shown is 10 whole days.
        assertEquals("10", ((TextView) row.findViewById(R.id.textViewDelay)).getText().toString());
        assertEquals("Niezap\u0142acone: 300.00", text(debts, R.id.textViewPay3));
    }

    @Test
    public void paymentsReportEditsAnUnsentPaymentToTheWholeDebt() throws Exception {
        // Payment 499 is unsent (sent 0) and payment 498 has sent 2.
        payments();
        Activity main = new Host().launch().get();
        main.findViewById(R.id.buttonReport).performClick();
        Activity reports = Robolectric.buildActivity(ChooseReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        reports.findViewById(R.id.buttonPayments).performClick();
        Activity list = Robolectric.buildActivity(ViewPaymentListActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        assertEquals(2, lv.getAdapter().getCount());
        // After tapping textViewMarkH one row is left, and position() then finds 499 in it.
        list.findViewById(R.id.textViewMarkH).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        click(lv, position(lv, 499));
        Intent payIntent = shadowOf(list).getNextStartedActivity();
        Activity pay = Robolectric.buildActivity(PayDocumentActivity.class, payIntent).setup().get();
        // textViewAll sets the cash to the whole unpaid amount of the document.
        pay.findViewById(R.id.textViewAll).performClick();
        pay.findViewById(R.id.buttonOk).performClick();
        shadowOf(list).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        // The unsent payment now holds 30000, the full 300.00 debt, in place of 12000.
        assertEquals("30000", Seed.one(RuntimeEnvironment.getApplication(), "SELECT cash FROM payments WHERE _id=499"));
    }

    @Test
    public void paymentsContextMenuGeneratesKpFilesAndUnlocksAPreSentPayment() throws Exception {
        payments();
        // recorded yesterday: generating its documents keeps that date
        Seed.sql(RuntimeEnvironment.getApplication(), "UPDATE payments SET payment_date=" + (NOW - 86400) + " WHERE _id=499");
        ViewPaymentListActivity list = Robolectric.buildActivity(ViewPaymentListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        // Menu item 1 generates the documents. The dialog is confirmed, and the looper is idled so
        // the dialog's handler runs.
        pick(menu(lv, 499), 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "SellDroid");
        File html = new File(dir, "html/k499.html");
        // The files are written away from the test thread. The loop polls for up to 100 × 50 ms
        // until the html file ends with its closing tag, and only then reads the files.
        for (int i = 0; i < 100 && !(html.exists() && new String(Files.readAllBytes(html.toPath()), "UTF-8").endsWith("</html>")); i++) {
            Thread.sleep(50);
        }
        String txt = new String(Files.readAllBytes(new File(dir, "txt/k499.txt").toPath()), "UTF-8");
        // The KP number comes from the seeded invoice_no of payment 499.
        assertTrue(txt, txt.contains("Dow\u00f3d Wp\u0142aty KP 42/JN/2025"));
        assertTrue(txt, txt.contains("120.00"));
        // The html writes the space in the document number as &nbsp;.
        assertTrue(new String(Files.readAllBytes(html.toPath()), "UTF-8").contains("FV&nbsp;12/24"));
        assertTrue(new File(dir, "pdf/k499.pdf").exists());
        assertEquals("1", Seed.one(RuntimeEnvironment.getApplication(), "SELECT docs_gen_count FROM payments WHERE _id=499"));
        // Generating the documents counts once and leaves the recorded date, yesterday, unchanged.
        assertEquals("" + (NOW - 86400), Seed.one(RuntimeEnvironment.getApplication(), "SELECT payment_date FROM payments WHERE _id=499"));
        // generated once, without the right to regenerate
        assertFalse(((MenuItem) menu(lv, 499).getListView().getAdapter().getItem(1)).isEnabled());
        // Granting the email permission and giving the customer an address lets menu item 2 start
        // sending.
        Seed.sql(RuntimeEnvironment.getApplication(), "UPDATE permissions SET email=1", "UPDATE customers SET email='abc@sklep.pl' WHERE _id=7");
        pick(menu(lv, 499), 2);
        // The started intent wraps the ACTION_SEND intent under EXTRA_INTENT, the same way a
        // chooser does.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("k499.pdf", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertEquals("abc@sklep.pl", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Item 3 on the pre-sent payment 498 leaves no row 498 and a payment 500 with sent 0, and
        // moves the counter from 500 to 501.
        pick(menu(lv, 498), 3);
        assertEquals("0", Seed.one(RuntimeEnvironment.getApplication(), "SELECT count(*) FROM payments WHERE _id=498"));
        assertEquals("0", Seed.one(RuntimeEnvironment.getApplication(), "SELECT sent FROM payments WHERE _id=500"));
        assertEquals("501", Seed.one(RuntimeEnvironment.getApplication(), "SELECT next_payment_num FROM info_table"));
    }

    @Test
    public void negativeCashIsTakenAsZero() {
        Activity cust = Robolectric.buildActivity(CustomerPaymentActivity.class, customer(7)).setup().get();
        click((ListView) cust.findViewById(android.R.id.list), 0);
        Activity pay = Robolectric.buildActivity(PayDocumentActivity.class, shadowOf(cust).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.textViewCash).performClick();
        Intent editIntent = shadowOf(pay).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(EditBigDecimalActivity.class, editIntent).setup().get();
        // The Back presses clear the value the editor opens with; minus then 5 builds -5.
        for (int b : new int[]{R.id.buttonBack, R.id.buttonBack, R.id.buttonBack, R.id.buttonMinus, R.id.buttonFive, R.id.buttonOk}) edit.findViewById(b).performClick();
        assertEquals("-5", shadowOf(edit).getResultIntent().getStringExtra("com.galberio.selldroid.value"));
        shadowOf(pay).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The payment screen shows 0.00 for the -5 it received.
        assertEquals("0.00", text(pay, R.id.textViewCash));
    }

    /** A payment recorded today (499) and one waiting for the server's confirmation (498). */
    private static void payments() {
        // Shared column list; both rows give every column, including the invoice numbers 42 and
        // 41.
        String cols = "INSERT INTO payments(_id, doc_type, id_vindication, cash, payment_date, payer, payer_s, sent, vindication_id,"
                + " payer_name, doc_num, invoice_id, invoice_no, print_count, docs_gen_count) VALUES ";
        Seed.sql(RuntimeEnvironment.getApplication(),
                cols + "(499, 'KP', 31, 12000, " + NOW + ", 7, 'K7', 0, 'V31', 'ABC Sklep', 'FV 12/24', 42, '42/JN/2025', 0, 0)",
                cols + "(498, 'KP', 31, 5000, " + (NOW - 86400) + ", 7, 'K7', 2, 'V31', 'ABC Sklep', 'FV 12/24', 41, '41/JN/2025', 0, 0)");
    }

    /**
     * Maps a database id to its adapter position, and fails with the id when no row has it.
     */
    private static int position(ListView lv, long id) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItemId(i) == id) return i;
        throw new AssertionError(id);
    }

    /** Long-presses the row of payment id: the context menu it opens. */
    private static AlertDialog menu(ListView lv, long id) {
        // Runs pending main-looper work first so the list has its child views before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        // showContextMenuForChild must return true, otherwise the latest dialog would not be this
        // menu.
        assertTrue(lv.showContextMenuForChild(lv.getChildAt(position(lv, id))));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Picks an item of the menu, which must be enabled. */
    private static void pick(AlertDialog menu, int item) {
        // An item that is still disabled fails here rather than being clicked silently.
        assertTrue(((MenuItem) menu.getListView().getAdapter().getItem(item)).isEnabled());
        shadowOf(menu).clickOnItem(item);
        // Idles the main looper so whatever the item posted has run before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent customer(long id) {
        // This is the extra key CustomerPaymentActivity reads the customer under.
        return new Intent().putExtra("com.galberio.selldroid.customer_id", id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(ListView lv, int pos) {
        // Builds a fresh row view and passes the adapter's item id, so the click listener gets the
        // database _id and not just the position.
        View row = lv.getAdapter().getView(pos, null, lv);
        lv.performItemClick(row, pos, lv.getAdapter().getItemId(pos));
    }
}
