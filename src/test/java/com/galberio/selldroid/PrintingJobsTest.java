package com.galberio.selldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galberio.selldroid.activity.EditPreferencesActivity;
import com.galberio.selldroid.activity.FindPrinterActivity;
import com.galberio.selldroid.activity.ViewOrdersActivity;
import com.galberio.selldroid.activity.ViewPaymentListActivity;
import com.galberio.selldroid.activity.ViewStatsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Printers, Bluetooth printing, fiscal receipts, PDF documents. */
@RunWith(RobolectricTestRunner.class)
public class PrintingJobsTest {
    private static final String PRINTER = "00:11:22:33:44:55";
    private static final String FISCAL = "00:11:22:33:44:66";
    private static final long NOW = System.currentTimeMillis() / 1000;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        Seed.licensed(app);
        Seed.sql(app, "UPDATE permissions SET vanselling=1");
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(device(PRINTER, "Drukarka"));
        bonded.add(device(FISCAL, "TEMO 01"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
    }

    @Test
    public void findPrinterStoresTheTappedBondedDeviceAndSaveKeepsIt() {
        new Host();
        ActivityController<EditPreferencesActivity> prefs = Robolectric.buildActivity(EditPreferencesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        prefs.get().findViewById(R.id.radioButton2).performClick();
        pick(prefs, R.id.findPrint, "Drukarka\n" + PRINTER);
        prefs.get().findViewById(R.id.radioButton22).performClick();
        pick(prefs, R.id.findFiskal, "TEMO 01\n" + FISCAL);
        prefs.get().findViewById(R.id.buttonSave).performClick();
        assertEquals("B " + PRINTER + " B " + FISCAL, Seed.one(app, "SELECT print_type||' '||print_address||' '||fiskal_type||' '||fiskal_address FROM preferences"));
    }

    @Test
    public void orderDocumentGoesToTheBluetoothPrinterUpToTheLicenceDialog() throws Exception {
        order(12, "FA");
        Seed.sql(app, "UPDATE preferences SET print_type='B', print_address='" + PRINTER + "'");
        BluetoothSocket socket = socket();
        ViewOrdersActivity list = Robolectric.buildActivity(ViewOrdersActivity.class).setup().get();
        generate(list, 12, 4);
        String pdf = pdf("12");
        assertTrue(pdf, pdf.contains("(      Kod kreskowy ") && pdf.contains("(  1.               Mleko 1l      "));
        inTheBackground(() -> tap(list, 12, 3));
        assertLicenceDialogAndNothingSent(socket);
        assertEquals("1", Seed.one(app, "SELECT print_count FROM orders_headers WHERE _id=12"));
    }

    @Test
    public void netInvoiceTextWithAZeroQuantityLineAndAnExemptLinePrintsEachProductOnce() throws Exception {
        order(12, "FA");
        Seed.sql(app, "UPDATE orders_positions SET vat=-100",
                "INSERT INTO products(_id, id, name, name_escaped, description, second_desc, ean, ean_box, count_in_box, vat, unit, unit_box,"
                        + " classification, www_prod, par_prod) VALUES (4, 'P4', 'Chleb', 'chleb', '', '', '5900000000048', '', 10, 500,"
                        + " 'szt', 'kar', '', '', '')",
                "INSERT INTO state(_id, price1, price2, price3, buy_price, min_sell_price, state, magasine_id) VALUES (4, 300, 300, 300, 100, 100, 100000, 0)",
                "INSERT INTO orders_positions(order_id, id_product, product_id, name, quantity, price, discount, price_real, cost_real, vat, price_fiscal)"
                        + " VALUES (12, 4, 'P4', 'Chleb', 0, 300, 0, 300, 0, 500, 315)");
        ViewOrdersActivity list = Robolectric.buildActivity(ViewOrdersActivity.class).setup().get();
        generate(list, 12, 4);
        String txt = new String(Files.readAllBytes(new File(dir(), "txt/12.txt").toPath()), "UTF-8");
        assertEquals(txt, 1, txt.split("Mleko 1l", -1).length - 1);
        assertEquals(txt, 1, txt.split("Chleb", -1).length - 1);
    }

    @Test
    public void fiscalReceiptSendsTheVatQueryAndEachFisLineWithItsCrcToTheTemoPrinter() throws Exception {
        BluetoothSocket socket = fiscalReceipt(FISCAL, "\u0002vatget\tva23,00\tvb8,00\tvc0,00\tvd5,00\t#0\u0003");
        List<String> bodies = new ArrayList<>();
        for (String frame : sent(socket).split("\u0003")) {
            assertEquals('\u0002', frame.charAt(0));
            String body = frame.substring(1, frame.lastIndexOf('#'));
            assertEquals(Integer.toHexString(crc(body.getBytes("ISO-8859-2"))), frame.substring(frame.lastIndexOf('#') + 1));
            bodies.add(body);
        }
        List<String> expected = new ArrayList<>(Files.readAllLines(new File(dir(), "fis/12.fis").toPath()));
        expected.add(0, "vatget\t");
        assertEquals(expected, bodies);
        assertEquals("trline\tnaMleko 1l\tvt0\tpr308\til2,000\t", bodies.get(2));
        assertFalse(socket.isConnected());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", Seed.one(app, "SELECT print_count FROM orders_headers WHERE _id=12"));
    }

    @Test
    public void fiscalPrinterWithOtherVatRatesGetsNoReceiptLines() throws Exception {
        BluetoothSocket socket = fiscalReceipt(FISCAL, "\u0002vatget\tva22,00\tvb8,00\tvc0,00\tvd5,00\t#0\u0003");
        assertTrue(shown("Złe stopy podatkowe w drukarce\n Sprawdź ... powinny być: \n A=23,00 jest va22,00 "));
        assertEquals("\u0002vatget\t#" + Integer.toHexString(crc("vatget\t".getBytes())) + "\u0003", sent(socket));
    }

    @Test
    public void fiscalPrinterThatDoesNotReplyGetsNoReceiptLines() throws Exception {
        BluetoothSocket socket = fiscalReceipt(FISCAL, null);
        assertTrue(shown("nie moge się polaczyc"));
        assertEquals("\u0002vatget\t#" + Integer.toHexString(crc("vatget\t".getBytes())) + "\u0003", sent(socket));
    }

    @Test
    public void fiscalReceiptWithoutAFiscalPrinterAddressSaysSoAndSendsNothing() throws Exception {
        BluetoothSocket socket = fiscalReceipt("", null);
        assertTrue(shown("Problem z parametrami \n lub brak sparowanych urządzeń"));
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    @Test
    public void modelWDocumentIsDrawnByPrintToPdfWAndOpensInTheViewerNamedByPrintName() throws Exception {
        order(12, "FA");
        Seed.sql(app, "UPDATE preferences SET print_model='W', print_type='W', print_name='com.example.viewer'");
        ViewOrdersActivity list = Robolectric.buildActivity(ViewOrdersActivity.class).setup().get();
        generate(list, 12, 4);
        String pdf = pdf("12");
        assertTrue(pdf, pdf.contains("(       Kod EAN ") && pdf.contains("(  1.               Mleko 1l      "));
        menu(list, 12, 3);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.example.viewer", view.getPackage());
        assertEquals("application/pdf", view.getType());
        assertEquals(new File(dir(), "pdf/12.pdf").getPath(), view.getData().getPath());
        Seed.sql(app, "UPDATE preferences SET print_type='P', print_name='AR'");
        menu(list, 12, 3);
        assertEquals("com.adobe.reader", shadowOf(list).getNextStartedActivity().getPackage());
    }

    @Test
    public void kpPaymentPdfHasItsTextAndPrintsOverBluetoothUpToTheLicenceDialog() throws Exception {
        customer();
        Seed.sql(app, "UPDATE invoice SET blok_kp=0, pop_dok=0, nr_kp=41",
                "INSERT INTO vindication(_id, id_customer, id_payer, doc_num, doc_value, doc_not_payed, doc_date, doc_date_p, vindication_id)"
                        + " VALUES (31, 7, 7, 'FV 12/24', 50000, 30000, " + NOW + ", " + NOW + ", 'V31')",
                "INSERT INTO payments(_id, doc_type, id_vindication, cash, payment_date, payer, payer_s, sent, vindication_id, payer_name, doc_num,"
                        + " invoice_id, invoice_no, print_count, docs_gen_count) VALUES (499, 'KP', 31, 12000, " + NOW + ", 7, 'K7', 0, 'V31',"
                        + " 'ABC Sklep', 'FV 12/24', -1, '', 0, 0)");
        BluetoothSocket socket = socket();
        ViewPaymentListActivity list = Robolectric.buildActivity(ViewPaymentListActivity.class).setup().get();
        generate(list, 499, 1);
        String pdf = pdf("k499");
        assertTrue(pdf, pdf.contains("Dowod Wplaty KP 42/") && pdf.contains("(  1.   dokument-FV 12/24        "));
        Seed.sql(app, "UPDATE preferences SET print_type='B', print_address='" + PRINTER + "'");
        inTheBackground(() -> tap(list, 499, 0));
        assertLicenceDialogAndNothingSent(socket);
        assertEquals("1", Seed.one(app, "SELECT print_count FROM payments WHERE _id=499"));
    }

    @Test
    public void statsReportPdfHasItsTextAndPrintsOverBluetoothUpToTheLicenceDialog() throws Exception {
        order(12, "FA");
        Seed.sql(app, "UPDATE orders_headers SET invoice_no='7/JN/2025' WHERE _id=12",
                "UPDATE preferences SET print_type='B', print_address='" + PRINTER + "'");
        BluetoothSocket socket = socket();
        ViewStatsActivity stats = Robolectric.buildActivity(ViewStatsActivity.class).setup().get();
        stats.findViewById(R.id.buttonGener).performClick();
        waitForWorker();
        String pdf = pdf("stats");
        assertTrue(pdf, pdf.contains("Raport sprzedazy od:") && pdf.contains("(  1. FA 7/JN/2025  "));
        inTheBackground(() -> stats.findViewById(R.id.buttonPrint).performClick());
        assertLicenceDialogAndNothingSent(socket);
    }

    /**
     * Generates the receipt of order 12 and sends it to the fiscal printer at the address, which
     * answers the VAT query with the reply (none if null); returns the printer's socket.
     */
    private BluetoothSocket fiscalReceipt(String address, String reply) throws Exception {
        order(12, "PA");
        Seed.sql(app, "UPDATE preferences SET fiskal_type='B', fiskal_address='" + address + "'");
        BluetoothSocket socket = socket();
        if (reply != null) shadowOf(socket).getInputStreamFeeder().write(reply.getBytes("US-ASCII"));
        ViewOrdersActivity list = Robolectric.buildActivity(ViewOrdersActivity.class).setup().get();
        generate(list, 12, 4);
        inTheBackground(() -> tap(list, 12, 2));
        return socket;
    }

    /** Taps the search button, then the paired device shown as row in FindPrinterActivity, and goes back. */
    private void pick(ActivityController<EditPreferencesActivity> prefs, int button, String row) {
        prefs.get().findViewById(button).performClick();
        Intent find = shadowOf(prefs.get()).getNextStartedActivity();
        prefs.pause().stop();
        FindPrinterActivity finder = Robolectric.buildActivity(FindPrinterActivity.class, find).setup().get();
        ListView paired = (ListView) finder.findViewById(R.id.paired_devices);
        int pos = 0;
        while (!row.equals(paired.getAdapter().getItem(pos))) pos++;
        paired.performItemClick(paired.getAdapter().getView(pos, null, paired), pos, pos);
        assertTrue(finder.isFinishing());
        prefs.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An unsent order of one product (2 x 3.08 gross) for customer 7. */
    private void order(long id, String type) {
        customer();
        Seed.sql(app, "UPDATE invoice SET blok_fk=0, blok_pa=0, pop_dok=0, pop_dr_dok=0, nr_pa=5, nr_fk=5",
                "INSERT INTO products(_id, id, name, name_escaped, description, second_desc, ean, ean_box, count_in_box, vat, unit, unit_box,"
                        + " classification, www_prod, par_prod) VALUES (3, 'P3', 'Mleko 1l', 'mleko 1l', '', '', '5900000000031', '', 100, 2300,"
                        + " 'szt', 'kar', '', '', '')",
                "INSERT INTO state(_id, price1, price2, price3, buy_price, min_sell_price, state, magasine_id) VALUES (3, 250, 250, 250, 100, 100, 100000, 0)",
                "INSERT INTO orders_headers(_id, id_customer, id_payer, customer_id, payer_id, short_name, doc_type, payment_type, order_date, delivery_date,"
                        + " invoice_id, invoice_no, print_count, docs_gen_count, cash, default_discount, doc_termin, description)"
                        + " VALUES (" + id + ", 7, 7, 'K7', 'K7', 'ABC Sklep', '" + type + "', 'G', " + NOW + ", " + NOW + ", -1, '', 0, 0, 0, 0, 0, '')",
                "INSERT INTO orders_positions(order_id, id_product, product_id, name, quantity, price, discount, price_real, cost_real, vat, price_fiscal)"
                        + " VALUES (" + id + ", 3, 'P3', 'Mleko 1l', 2000, 250, 0, 250, 500, 2300, 308)");
    }

    private void customer() {
        Seed.sql(app, "INSERT INTO customers(_id, id, short_name, cust_code, name1, name2, nip, postcode, address, extraline, payer_id, id_payer,"
                + " default_doc_type, default_pay_type, other_info, second_info, phone, email, www_cust, geo_cust, par_cust, group_cust, city_name)"
                + " VALUES (7, 'K7', 'ABC Sklep', 'K007', 'ABC Sklep Sp. z o.o.', '', '123-456-78-90', '00-001', 'Polna 1', '', 'K7', 7,"
                + " 'PA', 'G', '', '', '', '', '', '', 'NN', '', 'Miasto')");
    }

    /** Generate documents (context-menu item), confirmed; waits until the worker is done. */
    private static void generate(Activity list, long id, int item) throws InterruptedException {
        menu(list, id, item);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForWorker();
    }

    /** The generating thread dismisses its progress dialog (through the main looper) when it is done. */
    private static void waitForWorker() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    /**
     * Bluetooth printing runs on a worker thread behind a progress dialog: the tap returns before
     * the closing dialog (the licence or the fiscal check), which the main looper shows once the
     * worker is done.
     */
    private static void inTheBackground(Runnable tap) throws InterruptedException {
        tap.run();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("com.galberio")) t.join(10000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    private static void assertLicenceDialogAndNothingSent(BluetoothSocket socket) throws IOException {
        AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(licence.isShowing());
        assertFalse(shadowOf(licence).isCancelable());
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    /** The Bluetooth socket Robolectric hands out for every RFCOMM connection. */
    private static BluetoothSocket socket() throws IOException {
        return ShadowBluetoothDevice.newInstance(PRINTER).createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /** What the app wrote to the socket, as the fiscal printer's code page (fiskal_cp L) reads it. */
    private static String sent(BluetoothSocket socket) throws IOException {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, "ISO-8859-2");
    }

    /** CRC-16/XMODEM (polynomial 0x1021, start 0), what the fiscal printer checks. */
    private static int crc(byte[] data) {
        int c = 0;
        for (byte b : data) {
            c ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) c = (c & 0x8000) != 0 ? (c << 1) ^ 0x1021 : c << 1;
        }
        return c & 0xffff;
    }

    /** Whether a dialog whose message starts so is on screen. */
    private static boolean shown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith(message)) return true;
        }
        return false;
    }

    private static String pdf(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir(), "pdf/" + name + ".pdf").toPath()), "ISO-8859-1");
    }

    /** Picks the context-menu item of the row of the given id, then lets the main looper run. */
    private static void menu(Activity list, long id, int item) {
        tap(list, id, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the row of the given id and picks the context-menu item. */
    private static void tap(Activity list, long id, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        int pos = 0;
        while (lv.getAdapter().getItemId(pos) != id) pos++;
        View row = lv.getChildAt(pos);
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, id);
        assertTrue(lv.showContextMenuForChild(row));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    private static File dir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "SellDroid");
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
        shadowOf(d).setName(name);
        return d;
    }
}
