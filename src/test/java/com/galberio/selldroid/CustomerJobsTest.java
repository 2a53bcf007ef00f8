/*
 * Robolectric tests drive the customer screens as a user does, starting from the launched main
 * menu and going through the dictionary picker. Each test starts from rows seeded in @Before.
 * Robolectric does not start the next activity or deliver results by itself, so the helpers take
 * each recorded intent and build it with start, and hand results back with receiveResult. Every
 * click and lookup idles the main looper first. Assertions read the views and also query the app's
 * SQLite file directly through column.
 */
package com.galberio.selldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.selldroid.activity.ChooseDictActivity;
import com.galberio.selldroid.activity.EditCustomerActivity;
import com.galberio.selldroid.activity.ViewCustomerDetails;
import com.galberio.selldroid.activity.ViewCustomersListActivity;
import com.galberio.selldroid.activity.ViewOrdersActivity;
import com.galberio.selldroid.activity.ViewSalesActivity;
import com.galberio.selldroid.activity.ViewSentOrderActivity;
import com.galberio.selldroid.activity.ViewSimpleTable;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.service.SellDroidGpsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
    private Host host;
    private Application app;

    @Before
    public void seed() {
        // Host owns the application the app runs in; its database and services are the ones the
        // assertions read.
        host = new Host();
        app = host.app;
        // Vindication dates are stored in epoch seconds. FV 1 was issued 40 days ago and fell due
        // 10 days ago, so it is overdue; FV 2 falls due in 14 days, so it is not.
        long now = System.currentTimeMillis() / 1000;
        Seed.licensed(app);
        // These permission flags turn on the phone, e-mail, geo and add-customer controls that the
        // tests tap.
        Seed.sql(app, "UPDATE permissions SET telephone=1, email=1, geo=1, add_cust=1",
                "INSERT INTO city VALUES(1, 'Warszawa', 'WARSZAWA'), (2, 'Kraków', 'KRAKOW')",
                "INSERT INTO cust_group VALUES(1, 'Hurt', 'HURT'), (2, 'Detal', 'DETAL')",
                "INSERT INTO customers(_id, id, short_name, name_escaped, name1, name2, cust_code, nip, postcode, city, city_name, address,"
                        + " extraline, cust_group, debt_limit, payer_id, id_payer, email, phone, www_cust, geo_cust, other_info, second_info,"
                        + " discount, par_cust, group_cust) VALUES"
                        + "(1, 'K1', 'ALFA', 'ALFA', 'Alfa Sp. z o.o.', '', 'C01', '333', '00-001', 1, 'Warszawa', 'Polna 1', '', 1, 500000, 'K1', 1, 'biuro@alfa.pl', '221;222', '', '-', '', '', 0, 'G', '.'),"
                        + "(2, 'K2', 'BETA', 'BETA', 'Beta', '', 'C02', '111', '30-001', 2, 'Kraków', 'Lipowa 2', '', 2, 0, 'K2', 2, '', '', '', '-', '', '', 0, '0', '.'),"
                        + "(3, 'K3', 'GAMMA', 'GAMMA', 'Gamma', '', 'C03', '222', '00-002', 1, 'Warszawa', 'Leśna 3', '', 2, 0, 'K3', 3, '', '', '', '-', '', '', 0, '0', '.')",
                "INSERT INTO vindication(id_customer, id_payer, doc_num, doc_value, doc_not_payed, doc_date, doc_date_p) VALUES"
                        + "(1, 1, 'FV 1', 120050, 120050, " + (now - 40 * 86400) + ", " + (now - 10 * 86400) + "),"
                        + "(1, 1, 'FV 2', 30000, 30000, " + now + ", " + (now + 14 * 86400) + ")");
    }

    /** Dict -> Customers, view mode, sort, like-filter, city and group pickers. */
    @Test
    public void browseAndFilterCustomers() throws Exception {
        // The default order is by short name.
        ViewCustomersListActivity list = openCustomerList();
        assertEquals(List.of("ALFA", "BETA", "GAMMA"), names(list));

        // The NIP sort is ascending: 111 BETA, 222 GAMMA, 333 ALFA.
        click(list, R.id.radioButtonNip);
        assertEquals(List.of("BETA", "GAMMA", "ALFA"), names(list));
        // Tapping the NIP header again reverses the order to 333, 222, 111.
        click(list, R.id.relativeLayoytNip);
        assertEquals(List.of("ALFA", "GAMMA", "BETA"), names(list));
        ((TextView) list.findViewById(R.id.editTextNameLike)).setText("22");
        // Only GAMMA's NIP 222 contains "22". ALFA's phone 221;222 also contains it but is not
        // matched, so the phone field is not searched.
        assertEquals(List.of("GAMMA"), names(list));
        ((TextView) list.findViewById(R.id.editTextNameLike)).setText("");

        // City 1 (Warszawa) holds ALFA and GAMMA.
        pick(list, R.id.spinnerFilterCity, "Warszawa");
        assertEquals("Warszawa", ((TextView) list.findViewById(R.id.spinnerFilterCity)).getText().toString());
        assertEquals(List.of("ALFA", "GAMMA"), names(list));
        // The group filter stacks on the city filter: of the two Warszawa customers, only GAMMA is
        // in group 2 (Detal).
        pick(list, R.id.spinnerFilterGrupK, "Detal");
        assertEquals(List.of("GAMMA"), names(list));
    }

    /** Tap on a customer shows data, debt, overdue, credit left; a phone number dials. */
    @Test
    public void customerDetailsShowDebtOverdueAndCreditLeft() throws Exception {
        ViewCustomerDetails details = openDetails("ALFA");
        assertEquals("Alfa Sp. z o.o.", text(details, R.id.textViewFullName));
        assertEquals("333", text(details, R.id.textViewNip));
        assertEquals("Warszawa Polna 1 00-001", text(details, R.id.textViewAddress));
        // Amounts are in hundredths: the limit 500000 shows as 5000.00. Debt used is 120050 +
        // 30000 = 1500.50, overdue is FV 1 alone at 1200.50, and credit left is 5000.00 - 1500.50
        // = 3499.50.
        assertEquals("5000.00", text(details, R.id.textViewDebtLimit));
        assertEquals("1500.50", text(details, R.id.textViewDebtUsed));
        assertEquals("1200.50", text(details, R.id.textViewOutdated));
        assertEquals("3499.50", text(details, R.id.textViewRemainig));
        // The phone field holds "221;222". The tap dials the first number through a chooser, so
        // the dial intent is read from EXTRA_INTENT.
        click(details, R.id.textViewTel1);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals("tel:221", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /** The context menu's second e-mail item mails that address. */
    @Test
    public void secondEmailOfTheContextMenuIsMailed() throws Exception {
        // Two addresses separated by a semicolon give the context menu one e-mail item each.
        Seed.sql(app, "UPDATE customers SET email='a@x.pl;b@y.pl' WHERE id='K1'");
        ViewCustomersListActivity list = openCustomerList();
        ListView lv = list.getListView();
        // The row index comes from the current sort order, not from _id.
        assertTrue(lv.showContextMenuForChild(lv.getChildAt(names(list).indexOf("ALFA"))));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("E-mail: b@y.pl", ((MenuItem) dialog.getListView().getAdapter().getItem(4)).getTitle().toString());
        shadowOf(dialog).clickOnItem(4);
        idle();
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("b@y.pl", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** "Przypisz" starts the GPS service, which logs the fix for the customer. */
    @Test
    public void assignGpsPositionLogsGps1Row() throws Exception {
        ViewCustomerDetails details = openDetails("ALFA");
        assertEquals("Przypisz", text(details, R.id.textViewGeo));
        // Services started during launch are dropped, so the next started service is the one the
        // tap started.
        shadowOf(app).clearStartedServices();
        click(details, R.id.textViewGeo);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SellDroidGpsService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started service but does not run it, so the test builds it from
        // that intent.
        Robolectric.buildService(SellDroidGpsService.class, started).create().startCommand(0, 1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 2; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(52.25);
            fix.setLongitude(21.0);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            idle();
        }
        // After two fixes, exactly one iGPS1 row exists, with longitude before latitude and then
        // the customer's id.
        assertEquals(List.of("21.0:52.25:CustLoc: K1"), column("SELECT content FROM logs WHERE type='iGPS1'"));
    }

    /** History lists only this customer's documents; a tap opens the read-only view. */
    @Test
    public void historyListsOnlyTheCustomersDocuments() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // There is one sent order for ALFA (id_customer 1) and one for BETA.
        Seed.sql(app, "INSERT INTO orders_headers(_id, sent, id_customer, customer_id, short_name, doc_type, order_date, delivery_date,"
                + " invoice_no, print_count, docs_gen_count) VALUES"
                + "(5, 1, 1, 'K1', 'ALFA', 'ZA', " + now + ", " + now + ", '', 0, 0),"
                + "(6, 1, 2, 'K2', 'BETA', 'ZA', " + now + ", " + now + ", '', 0, 0)");
        ViewCustomerDetails details = openDetails("ALFA");
        click(details, R.id.buttonHistory);
        ViewOrdersActivity orders = start(ViewOrdersActivity.class, shadowOf(details).getNextStartedActivity());
        ListView lv = orders.getListView();
        assertEquals(1, lv.getAdapter().getCount());
        // The item id is the header's _id, so 5 proves this is ALFA's order.
        assertEquals(5, lv.getAdapter().getItemId(0));
        shadowOf(lv).performItemClick(0);
        assertEquals(ViewSentOrderActivity.class.getName(),
                shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sales lists the customer's ERP invoice lines. */
    @Test
    public void salesListsTheCustomersErpLines() throws Exception {
        Seed.sql(app, "INSERT INTO inv_positions(id_customer, inv_date, inv_no, inv_id, product_name, quantity, price, price_real) VALUES"
                + "(1, 1700000000, 'FV 1', 1, 'Mąka', 2000, 350, 350), (2, 1700000000, 'FV 9', 9, 'Cukier', 1000, 400, 400)");
        ViewCustomerDetails details = openDetails("ALFA");
        click(details, R.id.buttonSalesHistory);
        ViewSalesActivity sales = start(ViewSalesActivity.class, shadowOf(details).getNextStartedActivity());
        ListView lv = sales.getListView();
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Mąka", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        // Quantity is in thousandths and price in hundredths, so 2.000 × 3.50 = 7.00. The Cukier
        // line belongs to customer 2 and is not listed.
        assertEquals("7.00", ((TextView) row.findViewById(R.id.textViewPriceTotal)).getText().toString());
    }

    /** New adds a placeholder row to the list and opens the editor, which completes it. */
    @Test
    public void newCustomerAddsPlaceholderThatTheEditorCompletes() throws Exception {
        ViewCustomersListActivity list = openCustomerList();
        click(list, R.id.ButNew);
        // The placeholder id is "!!" plus info_table's next_customer_num, with status -1, and the
        // counter is advanced by one.
        assertEquals(List.of("!!1000001;-1"), column("SELECT id || ';' || status FROM customers WHERE short_name='.....NOWY'"));
        assertEquals(List.of("1000002"), column("SELECT next_customer_num FROM info_table"));
        // The placeholder sorts first because '.' comes before letters.
        assertEquals(List.of(".....NOWY", "ALFA", "BETA", "GAMMA"), names(list));

        EditCustomerActivity edit = start(EditCustomerActivity.class, shadowOf(list).getNextStartedActivity());
        String[] typed = {"delta", "444", "Delta s.c.", "00-003", "Warszawa", "Ogrodowa 4"};
        int[] fields = {R.id.editShortName, R.id.editNIP, R.id.editName1, R.id.editPostCode, R.id.editCityName, R.id.editAdress};
        for (int i = 0; i < fields.length; i++) ((TextView) edit.findViewById(fields[i])).setText(typed[i]);
        click(edit, R.id.buttonSave);
        // The lower-case short name is saved upper-cased, and Warszawa resolves to existing city
        // 1. payer_id becomes the customer's own id, and the row is marked unsent (0) with status
        // 3.
        assertEquals(List.of("DELTA;444;1;!!1000001;0;3"), column("SELECT short_name || ';' || nip || ';' || city || ';' || payer_id || ';' || sent || ';' || status"
                + " FROM customers WHERE id='!!1000001'"));
    }

    /** Edit saves the row for sending, adds an unknown city and logs each change. */
    @Test
    public void editCustomerSavesAddsCityAndLogsChanges() throws Exception {
        ViewCustomerDetails details = openDetails("BETA");
        click(details, R.id.buttonEdit);
        EditCustomerActivity edit = start(EditCustomerActivity.class, shadowOf(details).getNextStartedActivity());
        ((TextView) edit.findViewById(R.id.editCityName)).setText("Gdańsk");
        ((TextView) edit.findViewById(R.id.editAdress)).setText("Morska 5");
        click(edit, R.id.buttonSave);

        // Gdańsk was not in the city table, so saving inserts it and points the customer at the
        // new row.
        assertEquals(List.of("Gdańsk;Gdańsk;Morska 5;0;3"), column("SELECT CI.name || ';' || city_name || ';' || address || ';' || sent || ';' || status"
                + " FROM customers CU JOIN city CI ON CI._id=CU.city WHERE id='K2'"));
        // cnm records the added city with its new _id, cm the city change and ca the address
        // change, read in insertion order.
        assertEquals(List.of("cnm:K2:Gdańsk:" + column("SELECT _id FROM city WHERE name='Gdańsk'").get(0),
                "cm:K2:OLD:Kraków NEW:Gdańsk", "ca:K2:OLD:Lipowa 2 NEW:Morska 5"),
                column("SELECT type || ':' || content FROM logs WHERE type IN ('cnm', 'cm', 'ca') ORDER BY _id"));
        assertTrue(edit.isFinishing());

        // each further new town gets a row of its own
        for (String[] customerAndTown : new String[][]{{"GAMMA", "Poznań"}, {"ALFA", "Gdynia"}}) {
            details = openDetails(customerAndTown[0]);
            click(details, R.id.buttonEdit);
            edit = start(EditCustomerActivity.class, shadowOf(details).getNextStartedActivity());
            ((TextView) edit.findViewById(R.id.editCityName)).setText(customerAndTown[1]);
            click(edit, R.id.buttonSave);
        }
        // Each customer ends up joined to a different city row.
        assertEquals(List.of("K1;Gdynia", "K2;Gdańsk", "K3;Poznań"), column("SELECT id || ';' || CI.name FROM customers CU JOIN city CI ON CI._id=CU.city ORDER BY id"));
    }

    /** A customer without a full name is refused and stays unsaved. */
    @Test
    public void savingCustomerWithoutNameIsRefused() throws Exception {
        ViewCustomerDetails details = openDetails("BETA");
        click(details, R.id.buttonEdit);
        EditCustomerActivity edit = start(EditCustomerActivity.class, shadowOf(details).getNextStartedActivity());
        ((TextView) edit.findViewById(R.id.editName1)).setText("");
        click(edit, R.id.buttonSave);

        // The refusal comes as an alert dialog, and the row keeps the values it had before the
        // edit.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Dane kontrahenta"));
        assertEquals(List.of("Beta;1;0"), column("SELECT name1 || ';' || sent || ';' || status FROM customers WHERE id='K2'"));
        assertFalse(edit.isFinishing());
    }

    // Main menu -> Dict -> Customers, as the user goes there.
    private ViewCustomersListActivity openCustomerList() throws Exception {
        Activity main = host.launch().get();
        click(main, R.id.buttonDict);
        Intent toDict = shadowOf(main).getNextStartedActivity();
        ChooseDictActivity dict = start(ChooseDictActivity.class, toDict);
        click(dict, R.id.buttonCustomers);
        // The dictionary screen returns its choice as a result, and the main menu opens the list
        // only after receiving it.
        shadowOf(main).receiveResult(toDict, shadowOf(dict).getResultCode(), shadowOf(dict).getResultIntent());
        return start(ViewCustomersListActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private ViewCustomerDetails openDetails(String shortName) throws Exception {
        ViewCustomersListActivity list = openCustomerList();
        shadowOf(list.getListView()).performItemClick(names(list).indexOf(shortName));
        return start(ViewCustomerDetails.class, shadowOf(list).getNextStartedActivity());
    }

    // Opens the picker the list starts, taps the row with the given name and hands the answer back.
    private void pick(ViewCustomersListActivity list, int filter, String name) {
        click(list, filter);
        Intent toPicker = shadowOf(list).getNextStartedActivity();
        ViewSimpleTable picker = start(ViewSimpleTable.class, toPicker);
        ListView lv = picker.getListView();
        int i = 0;
        while (!name.equals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.textView)).getText().toString())) i++;
        shadowOf(lv).performItemClick(i);
        shadowOf(list).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    // A tap as the user makes it: only on a shown, enabled view.
    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // The resource entry name is the assertion message, so a failure names the view that was
        // hidden or disabled.
        assertTrue(a.getResources().getResourceEntryName(id), v.isShown() && v.isEnabled());
        v.performClick();
        idle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so it is visible before the
        // looper is idled.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private static List<String> names(ViewCustomersListActivity list) {
        idle();
        ListView lv = list.getListView();
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Building each row through the adapter counts every row, while the ListView's
            // children cover only the laid-out ones.
            ret.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.textViewName)).getText().toString());
        }
        return ret;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private List<String> column(String sql) {
        List<String> ret = new ArrayList<>();
        // A fresh helper reads the same database file the app writes, and try-with-resources
        // closes the cursor.
        try (Cursor c = new SellDroidSQLiteOpenHelper(app).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) ret.add(c.getString(0));
        }
        return ret;
    }

    private static void idle() {
        // This runs everything queued on the main looper, so posted work and callbacks finish
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
