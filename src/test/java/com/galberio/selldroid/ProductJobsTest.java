/*
 * Robolectric tests that drive the product list, the product dialog, promotional leaflets, a
 * leaflet promotion picked from an order's product list, and the vans list through real
 * activities. Each test starts from the main activity that seed() launches. It opens screens with
 * dictionary() or newOrder() and hands results back with shadowOf(...).receiveResult, as the
 * system would after startActivityForResult. Because lists reload through work queued on the main
 * looper, idle() has to run after each filter change or delivered result and before the next
 * assertion. The picture() files and the seeded rows are the data every test works on.
 */
package com.galberio.selldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.selldroid.activity.ChooseDictActivity;
import com.galberio.selldroid.activity.EditOrderActivity;
import com.galberio.selldroid.activity.EditOrderPositionBigImageActivity;
import com.galberio.selldroid.activity.EditProductsListActivity;
import com.galberio.selldroid.activity.ViewAdnewsDetailsActivity;
import com.galberio.selldroid.activity.ViewAdnewsDetailsMenuActivity;
import com.galberio.selldroid.activity.ViewAdnewsListActivity;
import com.galberio.selldroid.activity.ViewArticlesListActivity;
import com.galberio.selldroid.activity.ViewSimpleTable;
import com.galberio.selldroid.activity.ViewVansListActivity;
import com.galberio.selldroid.contentprovider.sqlhelper.SellDroidSQLiteOpenHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.SafeViewFlipper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Products, leaflets, a promotion from the leaflet, vans. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * Created afresh in seed() before each test; its app is the context that the seeding, the
     * database reads and the order intents all use.
     */
    private Host host;
    /**
     * The main-menu activity launched in seed(); dictionary() starts every dictionary screen from
     * it.
     */
    private Activity main;

    /**
     * Runs before every test: it seeds one customer, two warehouses, two product groups, two
     * products, their stock, one promotion, one leaflet and two vans, writes the leaflet images,
     * and then launches the main menu last so that it sees the seeded data.
     */
    @Before
    public void seed() throws Exception {
        host = new Host();
        Seed.licensed(host.app);
        // Unix seconds; the leaflet is given a window from one day before to one day after now, so
        // it counts as current.
        long now = System.currentTimeMillis() / 1000;
        // Stock rows: product 1 (Mleko) has stock in warehouse 1 (7000) and warehouse 2 (3000),
        // and product 2 (Chleb) only in warehouse 1, which gives the three list rows the tests
        // expect. Promotion 5 covers only product 2. The leaflet has two pages: page 1 carries a
        // goto(1) button and page 2 a select(5) button for that promotion.
        Seed.sql(host.app,
                "INSERT INTO customers(_id,id,cust_group,short_name,cust_code,name1,name2,nip,postcode,city,address,extraline,price_group,debt_limit,debt_delay,"
                        + "payer_id,id_payer,default_doc_type,default_pay_type,default_doc_termin,delivery_delay,other_info,second_info,phone,email,discount,name_escaped,"
                        + "www_cust,geo_cust,city_name,par_cust,group_cust) VALUES(3,'K3',1,'Sklep','K3','Sklep','','1234567890','00-001',1,'Polna 1','',1,0,0,"
                        + "'K3',3,'FA','G',7,0,'','','','',0,'Sklep','','','Miasto','..........','.')",
                "INSERT INTO magasine VALUES (1,'Główny','Glowny'),(2,'Auto','Auto')",
                "INSERT INTO group1 VALUES (1,'Nabiał','Nabial'),(2,'Pieczywo','Pieczywo')",
                "INSERT INTO products(_id,id,name,name_escaped,description,second_desc,ean,vat,group1,group2,group3,weight,volume,par_prod) VALUES"
                        + " (1,'P1','Mleko','Mleko','#nr katal 123<br/>świeże','','590111',2300,1,1,1,1000,1,'N'),"
                        + " (2,'P2','Chleb','Chleb','żytni','','590222',800,2,1,1,500,2,'N')",
                "INSERT INTO state(_id,price1,price2,price3,state,magasine_id,id_state) VALUES"
                        + " (1,250,250,250,7000,1,1),(1,250,250,250,3000,2,2),(2,400,400,400,5000,1,3)",
                "INSERT INTO promotions(_id,id_promotion,id_customer,name,name_esc_pr,description,type) VALUES (5,5,0,'Majówka','Majowka','','P')",
                "INSERT INTO product_promotion(id_promotion,id_product,discount,price1,price2,price3,type) VALUES (5,2,1000,360,360,360,'P')",
                "INSERT INTO adnews VALUES (1,'G1','Gazetka maj','<Items orientation=\"1\">"
                        + "<element><background>/SellDroidSync/gazetka/1.jpg</background><button x=\"0\" y=\"0\" width=\"50\" height=\"50\">goto(1)</button></element>"
                        + "<element><background>/SellDroidSync/gazetka/2.jpg</background><button x=\"0\" y=\"0\" width=\"50\" height=\"50\">select(5)</button></element>"
                        + "</Items>','1','" + dot(now - 86400) + "','" + dot(now + 86400) + "')",
                "INSERT INTO vans VALUES (1,'V1','Iveco',1000000,100000,1,''),(2,'V2','Fiat',1000000,100000,2,'')");
        // Each leaflet page needs its full image and a .min.jpg companion; the missing-files test
        // deletes one of these to make the leaflet refuse to open.
        for (String f : new String[]{"1.jpg", "1.jpg.min.jpg", "2.jpg", "2.jpg.min.jpg"}) picture("/SellDroidSync/gazetka/" + f);
        // Launched only after the data and the files exist.
        main = host.launch().get();
    }

    /**
     * Walks the product list through the name filter, the clear button, the group picker, an EAN
     * scan and the product dialog, checking the row count after each step.
     */
    @Test
    public void browseProductsWithFiltersAndTheProductDialog() throws Exception {
        // Turns on the warehouse filter and EAN search; the scanner button and the per-warehouse
        // rows depend on these flags.
        Seed.sql(host.app, "UPDATE preferences SET filtr_mag=1, ean_search=1");
        // The picture for product 2, under the name pattern the dialog looks for; the big-image
        // intent at the end must point at this file.
        picture("/SellDroidSync/images/nr2.jpg");
        ViewArticlesListActivity list = dictionary(R.id.buttonProducts, ViewArticlesListActivity.class);
        ListView lv = list.getListView();
        assertEquals(3, lv.getCount()); // Mleko in two warehouses, Chleb in one
        ((EditText) list.findViewById(R.id.editTextNameLike)).setText("mle");
        // The name filter is applied through queued work, so the count is checked only after the
        // looper has run.
        idle();
        // "mle" matches only Mleko, and Mleko shows once per warehouse: 2 rows.
        assertEquals(2, lv.getCount());
        list.findViewById(R.id.czyscButton).performClick();
        idle();
        assertEquals(3, lv.getCount());

        // The group field opens a picker activity for a result instead of a drop-down.
        list.findViewById(R.id.spinnerFilterGroup1).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        ViewSimpleTable groups = Robolectric.buildActivity(ViewSimpleTable.class, pick).setup().get();
        idle();
        // Row 1 of the group table is the second seeded group, Pieczywo.
        tap(groups.getListView(), 1);
        // Hands the picker's own result code and intent back to the list, as the system would do.
        shadowOf(list).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        idle();
        assertEquals("Pieczywo", ((TextView) list.findViewById(R.id.spinnerFilterGroup1)).getText().toString());
        // Pieczywo holds only Chleb, and Chleb has stock in one warehouse: 1 row.
        assertEquals(1, lv.getCount());

        // With ean_search on, the button starts the barcode-scan intent, and the list waits for a
        // SCAN_RESULT extra.
        list.findViewById(R.id.eanscanner).performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "590111"));
        idle();
        assertEquals(0, lv.getCount()); // Mleko's EAN, but Pieczywo is still chosen
        // Delivers the same picker request again, this time with id -1, which clears the group
        // filter; the scan filter stays, so both Mleko rows come back.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("com.galberio.selldroid.id", -1L));
        idle();
        assertEquals(2, lv.getCount());

        // Row 0 is a Mleko row, so the dialog should list its stock per warehouse.
        tap(lv, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String info = ((TextView) dialog.findViewById(R.id.product_desc)).getText().toString();
        // The stored stock 7000 and 3000 is expected as "Główny - 7" and "Auto - 3", and the
        // description text after the line break is expected to appear as well.
        assertTrue(info, info.contains("Główny - 7") && info.contains("Auto - 3") && info.contains("świeże"));

        list.findViewById(R.id.eanscanner).performClick(); // clears the scan filter
        idle();
        tap(lv, 0); // Chleb, with a picture
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.product_pict).performClick();
        // Tapping the picture of a product that has one opens the full-size viewer, with the file
        // path in the "file" extra.
        Intent big = shadowOf(list).getNextStartedActivity();
        assertEquals(EditOrderPositionBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("file").endsWith("/SellDroidSync/images/nr2.jpg"));
    }

    /**
     * Takes a photo for a product that has none and checks that the photo is stored and queued in
     * the files table as not yet sent.
     */
    @Test
    public void photoTakenFromTheProductDialogIsQueuedForSending() throws Exception {
        // Installed before the list opens, so that the camera request finds what it needs.
        MediaStoreStandIn.install();
        ViewArticlesListActivity list = dictionary(R.id.buttonProducts, ViewArticlesListActivity.class);
        tap(list.getListView(), 0); // Chleb, no picture: the dialog offers the camera
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.product_pict).performClick();
        Intent camera = shadowOf(list).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture result carries no data, so the temporary file must already exist under
        // pictures/tmp when the result arrives.
        picture("/SellDroid/pictures/tmp");
        // A null result intent with RESULT_OK stands for a finished capture; the handling of the
        // file happens inside this call, because the database is read right afterwards without
        // idling.
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        // The type 'FPP2' row is the queued product photo; its sent flag must be 0 so that a later
        // sync sends it.
        String[] queued = row("SELECT name, sent FROM files WHERE type='FPP2'");
        assertEquals("0", queued[1]);
        // The stored name is relative to Documents/SellDroid; the copied file must exist at that
        // location.
        assertTrue(new File(docs() + "/SellDroid" + queued[0]).isFile());
    }

    /**
     * Checks that whitespace in the leaflet XML adds no pages, that the swipe-down page menu jumps
     * to a page, and that a goto button keeps to the page it names.
     */
    @Test
    public void leafletOpensAsAFlipBookWhosePageMenuJumpsToAPage() throws Exception {
        // line breaks after a page and a background, but none right after the goto(1) button
        Seed.sql(host.app, "UPDATE adnews SET adnews_xml = replace(replace(adnews_xml,"
                + " '</element><element>', '</element>\n<element>'), '2.jpg</background>', '2.jpg</background>\n')");
        // Opening a leaflet from its list starts the detail activity, which the test builds from
        // the started intent.
        ViewAdnewsListActivity list = dictionary(R.id.buttonAdnews, ViewAdnewsListActivity.class);
        tap(list.getListView(), 0);
        // The detail screen stays open only when every page file exists; the missing-files test
        // shows the other case.
        ViewAdnewsDetailsActivity leaflet = Robolectric.buildActivity(ViewAdnewsDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertFalse(leaflet.isFinishing());
        SafeViewFlipper pages = leaflet.findViewById(R.id.viewFlipperAdnews);
        // Two <element> entries give two flipper pages; the extra line breaks must not produce
        // extra children.
        assertEquals(2, pages.getChildCount());
        assertEquals(0, pages.getDisplayedChild());
        // A swipe from y 100 down to y 500 asks for the page menu.
        swipe(leaflet, 100, 500); // down: the page menu
        Intent menuIntent = shadowOf(leaflet).getNextStartedActivity();
        ViewAdnewsDetailsMenuActivity menu = Robolectric.buildActivity(ViewAdnewsDetailsMenuActivity.class, menuIntent).setup().get();
        ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.menu_layout)).getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the menu's first row stands for the second page; its result is delivered to
        // the leaflet.
        shadowOf(leaflet).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        // The flipper now shows page index 1, the second page.
        assertEquals(1, pages.getDisplayedChild());
        // goto(1) uses the same zero-based index as the menu, so pressing it keeps the flipper on
        // index 1.
        button(pages, 0).performClick(); // page 1's link: goto(1)
        assertEquals(1, pages.getDisplayedChild());
    }

    /**
     * Checks that a leaflet with a missing page image closes at once and that its list then shows
     * a toast asking for a file sync.
     */
    @Test
    public void leafletWithMissingFilesClosesAndAsksForAFileSync() throws Exception {
        // Removes page 2's full image but keeps its .min.jpg, so the check must be on the full
        // file.
        new File(docs() + "/SellDroidSync/gazetka/2.jpg").delete();
        ViewAdnewsListActivity list = dictionary(R.id.buttonAdnews, ViewAdnewsListActivity.class);
        tap(list.getListView(), 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        ViewAdnewsDetailsActivity leaflet = Robolectric.buildActivity(ViewAdnewsDetailsActivity.class, open).setup().get();
        // The leaflet calls finish() during setup instead of showing pages.
        assertTrue(leaflet.isFinishing());
        // Only the result code reaches the list; that code alone makes the list show the sync
        // toast.
        shadowOf(list).receiveResult(open, shadowOf(leaflet).getResultCode(), null);
        assertEquals("Nie wszystkie pliki gazetki zostały pobrane. Zrób synchronizację plików.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Follows the path from a new order to its product list, where a swipe down opens the current
     * leaflet and page 2's select(5) button applies promotion 5 to the list.
     */
    @Test
    public void swipeDownInTheOrdersProductListPicksAPromotionFromTheCurrentLeaflet() throws Exception {
        // A fresh order for customer 3; the product list is reached from its edit button.
        EditOrderActivity order = newOrder();
        order.findViewById(R.id.buttonEditOrder).performClick();
        EditProductsListActivity products = Robolectric.buildActivity(EditProductsListActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        idle();
        // Without a promotion filter, both products are listed once each here, not once per
        // warehouse as in the dictionary list.
        assertEquals(2, products.getListView().getCount());
        // The same downward swipe as in the leaflet test, but on the product list it opens the
        // leaflet that is valid today.
        swipe(products, 100, 500);
        Intent open = shadowOf(products).getNextStartedActivity();
        ViewAdnewsDetailsActivity leaflet = Robolectric.buildActivity(ViewAdnewsDetailsActivity.class, open).setup().get();
        // Index 1 is the second page, whose only button holds select(5).
        button((SafeViewFlipper) leaflet.findViewById(R.id.viewFlipperAdnews), 1).performClick(); // select(5)
        // Result code 4000 marks a promotion picked from a leaflet rather than a plain close.
        assertEquals(4000, shadowOf(leaflet).getResultCode());
        // The test delivers that same code with the leaflet's result intent, which carries the
        // promotion to the product list.
        shadowOf(products).receiveResult(open, 4000, shadowOf(leaflet).getResultIntent());
        idle();
        assertEquals("Majówka", ((TextView) products.findViewById(R.id.spinnerPromocje)).getText().toString());
        // Promotion 5 covers only product 2, so a single row remains.
        assertEquals(1, products.getListView().getCount());
        // The row's id is the products _id, which is 2 for Chleb.
        assertEquals(2, products.getListView().getItemIdAtPosition(0));
    }

    /**
     * Checks the vans list's load figure against a same-day order, then picks a van for a new
     * order and checks that the choice is saved on the order header.
     */
    @Test
    public void vansShowTodaysLoadAndTheChosenVanGoesOnTheOrder() throws Exception {
        // visi_van=1 shows the van field on the order, and order 900 loads van 1 today with one
        // position for product 1.
        Seed.sql(host.app, "UPDATE preferences SET visi_van=1",
                "INSERT INTO orders_headers(_id,id_customer,doc_type,order_date,id_van,van_id) VALUES (900,3,'ZA'," + System.currentTimeMillis() / 1000 + ",1,'V1')",
                "INSERT INTO orders_positions(order_id,id_product,product_id,quantity) VALUES (900,1,'P1',500000)");
        ViewVansListActivity vans = dictionary(R.id.buttonVans, ViewVansListActivity.class);
        // The row view is built so that its text fields can be read.
        View iveco = rowView(vans.getListView(), 0);
        assertEquals("Iveco", ((TextView) iveco.findViewById(R.id.textViewName)).getText().toString());
        // The comma is replaced with a dot so the check passes whatever decimal separator the
        // locale uses.
        assertEquals("50.00%", ((TextView) iveco.findViewById(R.id.textViewW2)).getText().toString().replace(',', '.'));

        // A new order distinct from order 900; its header is found below by excluding _id 900.
        EditOrderActivity order = newOrder();
        order.findViewById(R.id.spinnerVan).performClick();
        Intent choose = shadowOf(order).getNextStartedActivity();
        vans = Robolectric.buildActivity(ViewVansListActivity.class, choose).setup().get();
        idle();
        // Row 1 is the second van, V2.
        tap(vans.getListView(), 1);
        shadowOf(order).receiveResult(choose, shadowOf(vans).getResultCode(), shadowOf(vans).getResultIntent());
        assertEquals("V2", ((TextView) order.findViewById(R.id.spinnerVan)).getText().toString());
        // Both the numeric id_van and the text van_id of the new header are expected to be updated
        // right after the pick, with no save step in between.
        assertEquals("2 V2", String.join(" ", row("SELECT id_van, van_id FROM orders_headers WHERE _id<>900")));
    }

    /**
     * Opens a dictionary screen from the main menu: the chooser either starts the screen itself or
     * returns a result that the main menu acts on. Either way the activity is built from the
     * intent that was actually started and the looper is idled before it is returned.
     */
    private <T extends Activity> T dictionary(int button, Class<T> screen) {
        main.findViewById(R.id.buttonDict).performClick();
        Intent dict = shadowOf(main).getNextStartedActivity();
        ChooseDictActivity chooser = Robolectric.buildActivity(ChooseDictActivity.class, dict).setup().get();
        chooser.findViewById(button).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        if (next == null) { // Customers and Products come back to the main menu as a result
            shadowOf(main).receiveResult(dict, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            next = shadowOf(main).getNextStartedActivity();
        }
        // setup() runs the create, start, resume and visible stages, so the list is bound before
        // the test reads it.
        T screenActivity = Robolectric.buildActivity(screen, next).setup().get();
        // Lets the screen's first queued load finish, so that row counts are stable when the
        // caller checks them.
        idle();
        return screenActivity;
    }

    /**
     * Builds the order intent directly, bypassing the menus; the order is packed as a bundle under
     * the extra key that the edit screen reads.
     */
    private EditOrderActivity newOrder() {
        Intent start = new Intent(host.app, EditOrderActivity.class).putExtra("com.galberio.selldroid.order",
                new Order(new Customer(3L, host.app), host.app).toBundle(host.app));
        return Robolectric.buildActivity(EditOrderActivity.class, start).setup().get();
    }

    /**
     * Runs everything queued on the main looper. Without it, reloads after text changes and
     * delivered results would not have happened when the assertions run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * populateItems lays out the adapter's rows as ListView children, so getChildAt(position)
     * returns a view instead of null.
     */
    private static View rowView(ListView lv, int position) {
        shadowOf(lv).populateItems();
        return lv.getChildAt(position);
    }

    /**
     * Rows are laid out first, because performItemClick works on the row at that position.
     */
    static void tap(ListView lv, int position) {
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(position);
    }

    /**
     * Sends down, move and up events 20 ms apart at x 100, moving from fromY to toY through the
     * midpoint; with fromY 100 and toY 500 this is a downward swipe.
     */
    private static void swipe(Activity a, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Returns the first Button among the page layout's children, scanning in child order; each
     * leaflet page here has one button.
     */
    private static Button button(SafeViewFlipper pages, int page) {
        ViewGroup layout = (ViewGroup) pages.getChildAt(page);
        for (int i = 0; ; i++) if (layout.getChildAt(i) instanceof Button) return (Button) layout.getChildAt(i);
    }

    /** Leaflet and survey dates: unix seconds with a dot after the first digit. */
    static String dot(long seconds) {
        // Inserts a dot after the first '1' in the number; for example, 1700000000 becomes
        // "1.700000000".
        return Long.toString(seconds).replaceFirst("1", "1.");
    }

    /**
     * Every file path in these tests is built on this directory, so files the test writes and
     * files the app reads meet in one place.
     */
    static String docs() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath();
    }

    /** A small photo where the app looks for it (a path under public Documents). */
    static void picture(String path) throws Exception {
        // The parent folders are created first, because ImageIO does not create missing
        // directories.
        File f = new File(docs() + path);
        f.getParentFile().mkdirs();
        // A 64×48 JPEG of default (black) pixels, which is enough to count as an existing image
        // file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    /**
     * Returns the first row of the query as strings in column order, or null when the query
     * returns no rows.
     */
    static String[] row(Context c, String sql) {
        // Opens its own database through the app's helper and closes it at the end, so each call
        // sees what the activities have written so far.
        SQLiteDatabase db = new SellDroidSQLiteOpenHelper(c).getReadableDatabase();
        Cursor cur = db.rawQuery(sql, null);
        String[] ret = null;
        if (cur.moveToFirst()) {
            ret = new String[cur.getColumnCount()];
            for (int i = 0; i < ret.length; i++) ret[i] = cur.getString(i);
        }
        // Both the cursor and the database are closed even when the array stays null.
        cur.close();
        db.close();
        return ret;
    }

    /**
     * Shortcut that binds row() to this test's application context.
     */
    private String[] row(String sql) {
        return row(host.app, sql);
    }
}
