/*
 * Exercises order taking end to end on a seeded, licensed database. Each test builds activities
 * with Robolectric and walks through them as a user would by clicking views, then reads the
 * outcome from the database or from the exported files. Moving between screens is done by hand:
 * next builds the activity whose intent the caller recorded last, and back hands a finished
 * screen's result to its caller, so a click, next and back must come in that order. Number pads,
 * pickers, context menus and yes dialogs each have a helper that follows the same pattern.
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
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.selldroid.activity.ChooseReportActivity;
import com.galberio.selldroid.activity.ChooseSimpleValueActivity;
import com.galberio.selldroid.activity.EditBigDecimalActivity;
import com.galberio.selldroid.activity.EditNumberActivity;
import com.galberio.selldroid.activity.EditOrderActivity;
import com.galberio.selldroid.activity.EditOrderPositionActivity;
import com.galberio.selldroid.activity.EditProductsListActivity;
import com.galberio.selldroid.activity.ProductListHistoryActivity;
import com.galberio.selldroid.activity.ViewCustomerDetails;
import com.galberio.selldroid.activity.ViewCustomersListActivity;
import com.galberio.selldroid.activity.ViewOrdersActivity;
import com.galberio.selldroid.activity.ViewSentOrderActivity;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.service.SellDroidUpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders and van sales: made, edited, saved and sent, browsed and turned into
 * documents through the app's own screens, read back from orders_headers/orders_positions and the
 * files written.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Number pad buttons indexed by digit value, so DIGITS[d - '0'] is the button for the
     * character d.
     */
    private static final int[] DIGITS = {R.id.buttonZero, R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour,
            R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, R.id.buttonNine};
    /**
     * Rebuilt before each test, so the update service is bound before any activity starts.
     */
    private Host host;

    /** A licensed, synced device: one customer, one product with 50 in stock, and order 5 of that customer sent two days ago. */
    @Before
    public void seed() {
        host = new Host();
        Seed.licensed(host.app);
        // Epoch seconds, the unit in which order_date and delivery_date are stored here.
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 86400;
        // In these rows quantities are in thousandths and prices in hundredths: state 50000 is the
        // 50 in stock, price 400 is 4.00, and order 5's line of 6000 is six units. nr_fk 7 and
        // nr_pa 3 are the last invoice and receipt numbers, and print_no A appears in document
        // numbers.
        Seed.sql(host.app,
                "INSERT INTO customers(_id, id, short_name, cust_code, name1, name2, nip, postcode, address, extraline, discount, debt_limit, payer_id, id_payer, "
                        + "default_doc_type, default_pay_type, default_doc_termin, delivery_delay, other_info, second_info, phone, email, www_cust, geo_cust, par_cust, group_cust, city_name) "
                        + "VALUES (1, 'K1', 'Sklep Ala', 'K001', 'Sklep Ala sp.j.', '', '111-222-33-44', '00-001', 'Polna 1', '', 0, 100000, 'K1', 1, "
                        + "'FA', 'P', 14, 1, '', '', '', '', '', '52.1-21.0', '..', '', 'Miasto')",
                "INSERT INTO group1 VALUES (1, 'Nabiał', 'Nabial')", "INSERT INTO group2 VALUES (1, 'Mleko', 'Mleko')", "INSERT INTO group3 VALUES (1, 'Krajowe', 'Krajowe')",
                "INSERT INTO products(_id, id, name, name_escaped, description, second_desc, ean, ean_box, count_in_box, vat, group1, group2, group3, "
                        + "unit, unit_box, classification, www_prod, par_prod) VALUES (10, 'P10', 'Mleko', 'Mleko', '', '', '', '', 1200, 2300, 1, 1, 1, 'szt', 'kar', '', '', '....0')",
                "INSERT INTO state(_id, buy_price, min_sell_price, price1, price2, price3, state, magasine_id, discount_blocked, product_blocked, id_state) "
                        + "VALUES (10, 200, 250, 400, 400, 400, 50000, 0, 0, 0, 1)",
                "UPDATE invoice SET blok_fk=0, blok_pa=0, blok_wz=0, blok_dd=0, pop_dok=0, pop_dr_dok=0, nr_fk=7, nr_pa=3, nr_wz=0, nr_dd=0",
                "UPDATE permissions SET edit_discount=1",
                "UPDATE preferences SET print_no='A'",
                "INSERT INTO orders_headers(_id, sent, id_customer, id_payer, delivery_date, doc_type, doc_termin, description, cash, payment_type, payer_id, "
                        + "order_date, default_discount, customer_id, short_name, name_escaped, invoice_id, invoice_no, print_count, docs_gen_count) "
                        + "VALUES (5, 3, 1, 1, " + twoDaysAgo + ", 'FA', 14, '', 0, 'P', 'K1', " + twoDaysAgo + ", 0, 'K1', 'Sklep Ala', 'Sklep Ala', -1, '-1/-1/-1', 0, 0)",
                "INSERT INTO orders_positions(order_id, id_product, product_id, quantity, price, discount, price_real, cost_real, vat, price_fiscal, promotion, "
                        + "other_info, id_magasine, name, min_sell_price, buy_price, quantity_promo, price_promo) "
                        + "VALUES (5, 10, 'P10', 6000, 400, 0, 400, 2400, 2300, 492, '', '', '', 'Mleko', 250, 200, 0, 0)");
    }

    // ---- Main → Order → customer → EditOrderActivity, saved by accept

    @Test
    public void orderForACustomerIsMadeInTheEditorAndSavedByAccept() throws Exception {
        Activity main = host.launch().get();
        main.findViewById(R.id.buttonOrder).performClick();
        ViewCustomersListActivity customers = next(main, ViewCustomersListActivity.class);
        // Row 0 is the only seeded customer; picking it finishes the list, with that customer as
        // the result.
        tap(customers.getListView(), 0);
        // The main menu starts the editor once it receives the chosen customer, so the editor's
        // intent is read from main.
        back(customers, main);
        EditOrderActivity edit = next(main, EditOrderActivity.class);
        assertEquals("Sklep Ala", text(edit, R.id.textViewCustomerShortName));
        // Opening the editor saves nothing; order 5 is still the only header.
        assertEquals(0, count("SELECT * FROM orders_headers WHERE _id<>5"));

        edit.findViewById(R.id.buttonAcceptOrder).performClick();

        assertTrue(edit.isFinishing());
        // With the default pre-confirmation a new order takes next_order_num and stays editable.
        assertEquals("1|1|FA|P|0", row("SELECT _id, id_customer, doc_type, payment_type, sent FROM orders_headers WHERE _id<>5"));
        // Order 1 took the counter's value, and the counter now reads 2.
        assertEquals("2", row("SELECT next_order_num FROM info_table"));
    }

    // ---- Header through the pickers

    @Test
    public void documentAndPaymentTypeComeFromThePickers() {
        EditOrderActivity edit = editNewOrder();
        edit.findViewById(R.id.buttonDocumentType).performClick();
        // Entries are matched by their full text; if none matches, the picker stays open and back
        // fails.
        pick(edit, "PA - Paragon");
        edit.findViewById(R.id.spinnerPaymentType).performClick();
        pick(edit, "Z - Zapłacono");
        // The button shows only the code before the dash.
        assertEquals("PA", text(edit, R.id.buttonDocumentType));

        edit.findViewById(R.id.buttonAcceptOrder).performClick();

        // With PA and payment Z the stored payment term is 0, even though the customer's default
        // is 14.
        assertEquals("PA|Z|0", row("SELECT doc_type, payment_type, doc_termin FROM orders_headers WHERE _id<>5"));
    }

    // ---- A line added and changed through the product list and the line editor

    @Test
    public void productLineIsAddedAndChangedThroughTheLineEditor() {
        // Turns on the markup display and raises the buy price from 2.00 to 2.67, which gives the
        // percentage checked below.
        Seed.sql(host.app, "UPDATE permissions SET show_markup=1, markup_type=0", "UPDATE state SET buy_price=267 WHERE _id=10");
        EditOrderActivity edit = editNewOrder();
        edit.findViewById(R.id.buttonEditOrder).performClick();
        // Row 0 of the product list is the single seeded product.
        EditProductsListActivity products = next(edit, EditProductsListActivity.class);

        tap(products.getListView(), 0);
        EditOrderPositionActivity line = next(products, EditOrderPositionActivity.class);
        line.findViewById(R.id.textViewCount).performClick();
        // Typing 24 stores 24000, because quantities are kept in thousandths; with no discount the
        // list price 400 becomes price_real.
        type(line, "24");
        line.findViewById(R.id.buttonOk).performClick();
        back(line, products);
        assertEquals("24000|400", row("SELECT quantity, price_real FROM orders_positions WHERE order_id=1"));
        // markup 24 x (4.00 - 2.67) = 31.92 on 96.00 net is 33.25 percent
        assertTrue(text(products, R.id.textViewArt3), text(products, R.id.textViewArt3).endsWith("/33.25"));

        // Tapping the same product again opens the line editor for the product already on the
        // order.
        tap(products.getListView(), 0);
        line = next(products, EditOrderPositionActivity.class);
        line.findViewById(R.id.textViewDiscount).performClick();
        type(line, "10");
        line.findViewById(R.id.buttonOk).performClick();
        back(line, products);
        // back asserts isFinishing, so the list is finished by hand, as the user's back key would
        // do.
        products.finish();
        back(products, edit);

        // A 10 percent discount is stored as 1000, and price_real is 4.00 × 0.90 = 3.60, stored as
        // 360.
        assertEquals("24000|1000|360", row("SELECT quantity, discount, price_real FROM orders_positions WHERE order_id=1"));
        // The net total is 24 × 3.60 = 86.40.
        assertTrue(text(edit, R.id.textViewNetto).contains("86.4"));
    }

    @Test
    public void scannedEanAndProductPhotoAreKept() throws Exception {
        // Registers the provider that the platform asks to scan the camera's output file.
        MediaStoreStandIn.install();
        EditOrderActivity edit = editNewOrder();
        edit.findViewById(R.id.buttonEditOrder).performClick();
        EditProductsListActivity products = next(edit, EditProductsListActivity.class);
        tap(products.getListView(), 0);
        EditOrderPositionActivity line = next(products, EditOrderPositionActivity.class);

        line.findViewById(R.id.textViewProductEan).performClick();
        Intent scan = shadowOf(line).getNextStartedActivity();
        // The EAN field starts a barcode scanner through this action; its result comes back in the
        // SCAN_RESULT extra.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(line).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5901234123457"));
        // Confirms the dialog raised by the scanned code; the code is then found in the logs
        // table.
        yes();
        assertEquals(1, count("SELECT * FROM logs WHERE content LIKE '%5901234123457%'"));

        line.findViewById(R.id.imageViewPict).performClick();
        Intent camera = shadowOf(line).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs, so the test itself writes a two-byte file at pictures/tmp under the
        // app's documents folder before returning RESULT_OK with no data.
        try (FileOutputStream photo = new FileOutputStream(myFiles("pictures/tmp"))) {
            photo.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
        }
        shadowOf(line).receiveResult(camera, Activity.RESULT_OK, null);
        // Confirming keeps the photo: one files row for this product with a .jpg name under
        // /pictures/.
        yes();
        assertEquals(1, count("SELECT * FROM files WHERE type='FPP10' AND name LIKE '/pictures/%.jpg'"));
    }

    // ---- Lines from the customer's purchase history

    @Test
    public void lineFromPurchaseHistoryIsAddedToTheOrder() {
        EditOrderActivity edit = editNewOrder();
        edit.findViewById(R.id.buttonProductsHistory).performClick();
        ProductListHistoryActivity history = next(edit, ProductListHistoryActivity.class);
        // The history holds the one line of seeded order 5.
        assertEquals(1, history.getListView().getAdapter().getCount());

        tap(history.getListView(), 0);
        EditOrderPositionActivity line = next(history, EditOrderPositionActivity.class);
        line.findViewById(R.id.textViewCount).performClick();
        // 12 is stored as 12000 thousandths.
        type(line, "12");
        line.findViewById(R.id.buttonOk).performClick();
        back(line, history);
        // The history screen and then the line editor hand their results back in the reverse order
        // of opening.
        history.finish();
        back(history, edit);

        assertEquals("12000|P10", row("SELECT quantity, product_id FROM orders_positions WHERE order_id=1"));
        edit.findViewById(R.id.buttonAcceptOrder).performClick();
        // Accepting saves the new order's header as _id 1 for customer 1.
        assertEquals(1, count("SELECT * FROM orders_headers WHERE _id=1 AND id_customer=1"));
    }

    // ---- Save, confirm and send

    @Test
    public void sendButtonSavesRenumbersMarksAndStartsSending() {
        // These preference values select the path in which the send button saves, renumbers and
        // marks the order in one go.
        Seed.sql(host.app, "UPDATE preferences SET pre_confirm=0, pre_conf_typ=1");
        EditOrderActivity edit = editNewOrder();

        // button1 is the editor's send button.
        edit.findViewById(R.id.button1).performClick();

        // Saved as draft -2 (first_order_num), then renumbered to next_order_num and marked to be sent.
        assertEquals("1|1", row("SELECT _id, sent FROM orders_headers WHERE _id<>5"));
        assertEquals("2|-2", row("SELECT next_order_num, first_order_num FROM info_table"));
        // getNextStartedService also returns the bind intents of activities, so intents are
        // skipped until one addressed to the update service turns up.
        Intent send;
        do {
            send = shadowOf(host.app).getNextStartedService();
        } while (!send.getComponent().getClassName().equals(SellDroidUpdateService.class.getName()));
        // The sending request carries mode 3 under the extra that runStartedServices filters on.
        assertEquals(3, send.getIntExtra("com.galberio.selldroid.mode", 0));
    }

    @Test
    public void backWithAnUnsavedChangeAsksAndSavesIt() {
        EditOrderActivity edit = editNewOrder();
        edit.findViewById(R.id.buttonEditOrder).performClick();
        EditProductsListActivity products = next(edit, EditProductsListActivity.class);
        tap(products.getListView(), 0);
        EditOrderPositionActivity line = next(products, EditOrderPositionActivity.class);
        // OK with the default values puts the product on the order.
        line.findViewById(R.id.buttonOk).performClick();
        back(line, products);
        products.finish();
        back(products, edit);
        edit.findViewById(R.id.buttonDocumentType).performClick();
        // Changing the document type after that leaves the order with an unsaved change.
        pick(edit, "WZ - Wydanie zewnętrzne");

        // Back on a changed order asks whether to save, and yes answers with the positive button.
        edit.onBackPressed();
        yes();

        assertTrue(edit.isFinishing());
        // The saved order is _id 1 and has the new type.
        assertEquals("WZ", row("SELECT doc_type FROM orders_headers WHERE _id=1"));
    }

    // ---- Copy the lines of an earlier order

    @Test
    public void linesAreCopiedFromAnEarlierOrder() {
        EditOrderActivity edit = editNewOrder();
        // The customer strip opens the customer details, whose history button lists this
        // customer's orders; row 0 is order 5.
        edit.findViewById(R.id.linearLayoutShowOrders).performClick();
        ViewCustomerDetails details = next(edit, ViewCustomerDetails.class);
        details.findViewById(R.id.buttonHistory).performClick();
        ViewOrdersActivity orders = next(details, ViewOrdersActivity.class);
        tap(orders.getListView(), 0);
        ViewSentOrderActivity earlier = next(orders, ViewSentOrderActivity.class);

        // OK on the earlier order passes its lines back through each screen to the editor.
        earlier.findViewById(R.id.buttonOk).performClick();
        back(earlier, orders);
        back(orders, details);
        back(details, edit);

        // Order 5's six-unit line of P10 now also belongs to new order 1.
        assertEquals("6000|P10", row("SELECT quantity, product_id FROM orders_positions WHERE order_id=1"));
        // After the copy, the editor opens the product list.
        assertEquals(EditProductsListActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- Reports → Orders

    @Test
    public void ordersListOpensUnsentOrdersForEditingAndSentOnesReadOnly() {
        // Order 6 copies order 5's header, unsent and one second later.
        Seed.sql(host.app, "INSERT INTO orders_headers(_id, sent, id_customer, id_payer, delivery_date, doc_type, doc_termin, description, cash, "
                + "payment_type, payer_id, order_date, default_discount, customer_id, short_name, name_escaped, invoice_id, invoice_no, print_count, docs_gen_count) "
                + "SELECT 6, 0, id_customer, id_payer, delivery_date, doc_type, doc_termin, description, cash, payment_type, payer_id, order_date+1, "
                + "default_discount, customer_id, short_name, name_escaped, invoice_id, invoice_no, 0, 0 FROM orders_headers WHERE _id=5");
        ViewOrdersActivity orders = openOrders();
        ListView lv = orders.getListView();
        // Both orders are listed, and order 6, the newer one, comes first.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(6, lv.getAdapter().getItemId(0));

        // An unsent order opens in the editor, while the sent order 5 opens in the read-only
        // viewer.
        tap(lv, 0);
        assertEquals(EditOrderActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        tap(lv, 1);
        assertEquals(ViewSentOrderActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

        // This header toggle cuts the list down to one order.
        orders.findViewById(R.id.textViewMarkH).performClick();
        assertEquals(1, lv.getAdapter().getCount());
    }

    // ---- The orders list's context menu

    @Test
    public void confirmMarksTheOrderForSendingUnderANewNumber() {
        // Order 5 is made unsent, pre-confirmation is turned off and the next number is set to 20.
        Seed.sql(host.app, "UPDATE preferences SET pre_confirm=0", "UPDATE info_table SET next_order_num=20", "UPDATE orders_headers SET sent=0 WHERE _id=5");
        ViewOrdersActivity orders = openOrders();

        // Row 0 and menu entry 0, which asks for confirmation before it acts.
        choose(orders, 0, 0);
        yes();

        // Only one header is left: order 5 now has _id 20 and sent 1, and its line moved with it
        // to order_id 20.
        assertEquals("20|1", row("SELECT _id, sent FROM orders_headers"));
        assertEquals(1, count("SELECT * FROM orders_positions WHERE order_id=20"));
    }

    @Test
    public void unlockReleasesAPreSentOrder() {
        // sent 2 puts the order in the pre-sent state that unlock releases.
        Seed.sql(host.app, "UPDATE orders_headers SET sent=2 WHERE _id=5", "UPDATE info_table SET next_order_num=20");
        ViewOrdersActivity orders = openOrders();

        // Entry 1 acts without a dialog; the order comes back unsent and renumbered to 20.
        choose(orders, 0, 1);

        assertEquals("20|0", row("SELECT _id, sent FROM orders_headers"));
    }

    @Test
    public void generatedInvoiceIsNumberedAndWrittenAsPdfTextAndHtml() throws Exception {
        Seed.sql(host.app, "UPDATE orders_headers SET sent=0 WHERE _id=5");
        ViewOrdersActivity orders = openOrders();

        // Entry 4 generates the documents after a confirmation, on a separate thread.
        choose(orders, 0, 4);
        yes();
        waitForWorker();
        // Output files are named after the order id, 5.
        File pdf = myFiles("pdf/5.pdf");

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The invoice number follows nr_fk 7, so it is 8, written as number/print_no/year, and the
        // generation count goes up to 1.
        assertEquals("8|8/A/" + year + "|1", row("SELECT invoice_id, invoice_no, docs_gen_count FROM orders_headers"));
        assertEquals("8", row("SELECT nr_fk FROM invoice"));
        assertTrue(pdf.length() > 0);
        assertTrue(read(myFiles("txt/5.txt")).contains("Mleko"));
        assertTrue(read(myFiles("html/5.html")).contains("Mleko"));
        // An FA invoice gets no fiscal file.
        assertFalse(myFiles("fis/5.fis").exists());
    }

    @Test
    public void vanReceiptAlsoGetsFiscalAndReceiptFiles() throws Exception {
        // With van selling on, a PA receipt takes the receipt counter.
        Seed.sql(host.app, "UPDATE permissions SET vanselling=1", "UPDATE orders_headers SET sent=0, doc_type='PA' WHERE _id=5");
        ViewOrdersActivity orders = openOrders();

        choose(orders, 0, 4);
        yes();
        waitForWorker();

        // nr_pa 3 advances to 4.
        assertEquals("4", row("SELECT invoice_id FROM orders_headers"));
        assertTrue(myFiles("fis/5.fis").length() > 0);
        // The receipt text is written with a .par extension.
        assertTrue(read(myFiles("txt/5.par")).contains("Mleko"));
    }

    @Test
    public void clearDeletesTheLinesAndKeepsTheHeader() {
        Seed.sql(host.app, "UPDATE orders_headers SET sent=0 WHERE _id=5");
        ViewOrdersActivity orders = openOrders();

        choose(orders, 0, 6);
        yes();

        assertEquals(1, count("SELECT * FROM orders_headers WHERE _id=5"));
        assertEquals(0, count("SELECT * FROM orders_positions"));
    }

    @Test
    public void duplicateMakesANewUnnumberedOrderWithTheLinesWhoseProductStillExists() {
        // Adds a line for product 11, which has no row in products, so the duplicate has to drop
        // it.
        Seed.sql(host.app, "UPDATE info_table SET next_order_num=20",
                "INSERT INTO orders_positions(order_id, id_product, product_id, quantity, price, discount, price_real, cost_real, vat, price_fiscal, promotion, "
                        + "other_info, id_magasine, name, min_sell_price, buy_price, quantity_promo, price_promo) "
                        + "VALUES (5, 11, 'P11', 1000, 400, 0, 400, 400, 2300, 492, '', '', '', 'Kefir', 250, 200, 0, 0)");
        ViewOrdersActivity orders = openOrders();

        choose(orders, 0, 7);
        yes();

        // The copy takes next_order_num 20, is unsent and has no invoice number yet.
        assertEquals("0|-1/-1/-1|K1", row("SELECT sent, invoice_no, customer_id FROM orders_headers WHERE _id=20"));
        assertEquals("6000|P10", row("SELECT quantity, product_id FROM orders_positions WHERE order_id=20"));
        // Only the P10 line survives the copy.
        assertEquals(1, count("SELECT * FROM orders_positions WHERE order_id=20"));
        // delivered after the customer's delay of one day
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        // Allows a minute either side of now plus one day, for the time the test takes.
        assertTrue(Math.abs(Long.parseLong(row("SELECT delivery_date FROM orders_headers WHERE _id=20")) - tomorrow) < 60);
        // The list shows both the original order and the copy.
        assertEquals(2, orders.getListView().getAdapter().getCount());
    }

    @Test
    public void documentNumberIsGivenThroughTheNumberPad() {
        // With pop_dok 1 and an order whose documents were generated once, entry 8 leads to a
        // number pad.
        Seed.sql(host.app, "UPDATE invoice SET pop_dok=1", "UPDATE orders_headers SET sent=0, docs_gen_count=1 WHERE _id=5");
        ViewOrdersActivity orders = openOrders();

        choose(orders, 0, 8);
        yes();
        // 15 becomes both invoice_id and the first part of invoice_no.
        type(orders, "15");

        assertEquals("15|15/A/" + Calendar.getInstance().get(Calendar.YEAR), row("SELECT invoice_id, invoice_no FROM orders_headers"));
    }

    // ---- a mistake the line editor refuses

    @Test
    public void quantityOverTheStockIsRefused() {
        Seed.sql(host.app, "UPDATE preferences SET visi_promo=1");
        EditOrderActivity edit = editNewOrder();
        edit.findViewById(R.id.buttonEditOrder).performClick();
        EditProductsListActivity products = next(edit, EditProductsListActivity.class);
        tap(products.getListView(), 0);
        EditOrderPositionActivity line = next(products, EditOrderPositionActivity.class);
        // Count shown before the refused entry.
        String before = text(line, R.id.textViewCount);

        line.findViewById(R.id.textViewCount).performClick();
        // 99 exceeds the stock of 50, so it is refused with a toast and the field stays as it was.
        type(line, "99");

        assertEquals("Nowa ilość jest zbyt duża!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, text(line, R.id.textViewCount));

        // The stock of 50 covers the normal and the promotional quantity together, either way round.
        line.findViewById(R.id.textViewCount).performClick();
        type(line, "50");
        line.findViewById(R.id.textViewCountP).performClick();
        type(line, "50");
        // 50 normal plus 50 promotional would need 100, so the promotional entry is refused,
        // giving the second toast.
        assertEquals("0.000", text(line, R.id.textViewCountP));
        assertEquals(2, ShadowToast.shownToastCount());
        line.findViewById(R.id.textViewCount).performClick();
        type(line, "0");
        line.findViewById(R.id.textViewCountP).performClick();
        type(line, "50");
        line.findViewById(R.id.textViewCount).performClick();
        // The same sum the other way round: the promotional 50 is kept and the normal 50 is
        // refused, giving the third toast.
        type(line, "50");
        assertEquals("0.000|50.000", text(line, R.id.textViewCount) + "|" + text(line, R.id.textViewCountP));
        assertEquals(3, ShadowToast.shownToastCount());
    }

    // ---- helpers: the user's moves between screens

    /** EditOrderActivity as MainActivity starts it for customer 1. */
    private EditOrderActivity editNewOrder() {
        // The extra carries the new order's bundle, built for customer row 1.
        Intent i = new Intent(host.app, EditOrderActivity.class)
                .putExtra("com.galberio.selldroid.order", new Order(new Customer(1L, host.app), host.app).toBundle(host.app));
        return Robolectric.buildActivity(EditOrderActivity.class, i).setup().get();
    }

    /** Reports → Orders. */
    private ViewOrdersActivity openOrders() {
        // The reports screen is built directly rather than reached from the main menu.
        ChooseReportActivity reports = Robolectric.buildActivity(ChooseReportActivity.class).setup().get();
        reports.findViewById(R.id.buttonOrders).performClick();
        return next(reports, ViewOrdersActivity.class);
    }

    /** Opens the screen the activity started last, checking which one it is. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the recorded intent off the queue, so a second call on the same screen sees a
        // later intent or null.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void back(Activity done, Activity caller) {
        // Fails if the screen did not finish, so callers use it only after the finishing click or
        // after finish().
        assertTrue(done.isFinishing());
        // Replays the done screen's result code and data on the caller, with the done screen's own
        // intent as the request.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static void tap(ListView lv, int pos) {
        // Builds a fresh row view for the position and clicks it with the adapter's id, as a real
        // tap would supply.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    /** Taps the entry with this text in the ChooseSimpleValueActivity the caller opened. */
    private static void pick(Activity caller, String entry) {
        ChooseSimpleValueActivity values = next(caller, ChooseSimpleValueActivity.class);
        ListView lv = values.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getItem has to return the entry text itself for the match to succeed.
            if (entry.equals(lv.getAdapter().getItem(i))) {
                tap(lv, i);
            }
        }
        // Assumes the tap finished the picker; if no entry matched, the assertion in back fails.
        back(values, caller);
    }

    /** Types digits on the number pad the caller opened and confirms. */
    private static void type(Activity caller, String digits) {
        // Only peeked, so that next can take it once the pad type is known: whole numbers or
        // decimals.
        Intent started = shadowOf(caller).peekNextStartedActivity();
        Activity pad = started.getComponent().getClassName().equals(EditNumberActivity.class.getName())
                ? next(caller, EditNumberActivity.class) : next(caller, EditBigDecimalActivity.class);
        for (char d : digits.toCharArray()) {
            // Only digit characters are valid; any other character indexes outside DIGITS.
            pad.findViewById(DIGITS[d - '0']).performClick();
        }
        pad.findViewById(R.id.buttonOk).performClick();
        back(pad, caller);
    }

    /** Long press on a row of the orders list, then the context-menu entry with this id (they are added in id order). */
    private static void choose(ViewOrdersActivity orders, int row, int itemId) {
        // Lays out the list so that getChildAt returns a row view; a row that has not been laid
        // out gives null.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = orders.getListView();
        View child = lv.getChildAt(row);
        // The item long-click listener runs before the menu opens, in the same order as a real
        // long press.
        lv.getOnItemLongClickListener().onItemLongClick(lv, child, row, lv.getAdapter().getItemId(row));
        assertTrue(lv.showContextMenuForChild(child));
        // The menu appears as a dialog, and clickOnItem takes a position, which equals the item id
        // only because of the order noted above.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the dialog on screen with its positive button ("Tak", "Zapisz"). */
    private static void yes() {
        // Uses the positive button of the most recent dialog, then idles so the work its click
        // posts gets run.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private File myFiles(String name) {
        // The myfiles string is appended with no separator added, so it must carry its own
        // slashes.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                + host.app.getString(R.string.myfiles) + name);
    }

    private static String read(File f) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Document generation runs on its own thread and dismisses its progress dialog when done. */
    private static void waitForWorker() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, idling so the dismissal the worker
        // posts gets run.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    private int count(String sql) {
        try (Cursor c = new SellDroidSQLiteOpenHelper(host.app).getReadableDatabase().rawQuery(sql, null)) {
            // The result is the number of rows the query returns.
            return c.getCount();
        }
    }

    /** The first row of a query, its columns joined with '|'. */
    private String row(String sql) {
        try (Cursor c = new SellDroidSQLiteOpenHelper(host.app).getReadableDatabase().rawQuery(sql, null)) {
            // Fails with the query as the message when there is no row; any later rows are
            // ignored.
            assertTrue(sql, c.moveToFirst());
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // A NULL column appears as the text null.
                b.append(i > 0 ? "|" : "").append(c.getString(i));
            }
            return b.toString();
        }
    }
}
