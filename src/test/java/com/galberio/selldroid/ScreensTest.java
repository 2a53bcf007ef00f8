/*
 * Checks that every listed screen opens with the extras its caller would send. The single test
 * first seeds one row for each table the screens read, writes a small PNG, and builds the Bundle
 * extras from the model classes. It then walks a table of activity classes with key/value extras.
 * For each one it builds an Intent, switches the theme, and runs the activity through Robolectric.
 * A screen fails if it throws, finishes itself, or leaves its content view empty.
 */
package com.galberio.selldroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.galberio.selldroid.activity.*;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.model.OrderPosition;
import com.galberio.selldroid.model.OrderView;
import com.galberio.selldroid.model.Payment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every activity of the manifest opens with the extras its caller sends. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Survey XML with one question and one single-line textbox. It is stored both as a survey
     * definition and as a filled survey, so the survey list, survey details and survey-fill
     * screens all have a form to parse.
     */
    static final String SURVEY = "<ankieta><element><text>Pytanie</text><textbox name=\"a\" size=\"10\" type=\"singleline\">x</textbox></element></ankieta>";
    /**
     * Ad-news XML whose only element points at /SellDroid/g1.png, the file the test writes before
     * the screens open.
     */
    static final String ADNEWS = "<Items orientation=\"1\"><element><background>/SellDroid/g1.png</background></element></Items>";
    /**
     * Extra keys passed as they are; every other key gets the package prefix added in the loop
     * below.
     */
    static final List<String> PLAIN_KEYS = Arrays.asList("file", "backgrounds", "orientation");

    @Test
    public void everyScreenOpensTheWayTheAppReachesIt() throws Exception {
        // All seeding, model objects and intents use this one application context, so every screen
        // reads the same database and preferences.
        Context c = new Host().app;
        // s is the current time in epoch seconds and day is one day in seconds. The promotion,
        // survey and ad-news windows run from s to s + day, so all of them count as current while
        // the test runs.
        long s = System.currentTimeMillis() / 1000, day = 86400;
        // The licence and info rows are written first, so screens that check the licence or the
        // first-run greeting open normally instead of redirecting.
        Seed.licensed(c);
        // Rows use _id 1 and codes such as K1, V1 and T1 throughout, so that lookups by id 1L or
        // by code "K1" in the extras below all find data. The vindication row falls due seven days
        // after s.
        Seed.sql(c, "INSERT INTO customers(_id,id,cust_group,short_name,cust_code,name1,name2,nip,postcode,city,address,extraline,price_group,debt_limit,debt_delay,"
                        + "payer_id,id_payer,default_doc_type,default_pay_type,default_doc_termin,delivery_delay,other_info,second_info,phone,email,discount,name_escaped,"
                        + "www_cust,geo_cust,city_name,par_cust,group_cust) VALUES(1,'K1',1,'Sklep','K1','Sklep Jan','','1234567890','00-001',1,'Polna 1','',1,0,0,"
                        + "'K1',1,'FA','G',7,0,'','','123456789','a@b.pl',0,'sklep','','52.1-21.0','Miasto','..........','.')",
                "INSERT INTO city VALUES(1,'Miasto','miasto')", "INSERT INTO cust_group VALUES(1,'Grupa','grupa')",
                "INSERT INTO magasine VALUES(1,'Główny','glowny')", "INSERT INTO group1 VALUES(1,'Grupa','grupa')",
                "INSERT INTO group2 VALUES(1,'Firma','firma')", "INSERT INTO group3 VALUES(1,'Rodzaj','rodzaj')",
                "INSERT INTO products(_id,id,name,name_escaped,description,second_desc,ean,ean_box,count_in_box,vat,group1,group2,group3,weight,volume,prod_mult,"
                        + "unit,unit_box,classification,www_prod,par_prod) VALUES(1,'T1','Towar','towar','','','5900000000001','',10,23,1,1,1,0,0,1,'szt','kar','','','..........')",
                "INSERT INTO state VALUES(1,500,600,1000,1000,1000,10000,1,0,0,1,'..........')",
                "INSERT INTO promotions VALUES(1,1,0,'Promocja','promocja','','P','" + s + "','" + (s + day) + "')",
                "INSERT INTO orders_headers(_id,sent,id_customer,id_payer,delivery_date,doc_type,doc_termin,description,cash,payment_type,payer_id,order_date,default_discount,"
                        + "customer_id,short_name,name_escaped,invoice_id,invoice_no,print_count,docs_gen_count) VALUES(1,1,1,1," + s + ",'FA',7,'',0,'G','K1'," + s
                        + ",0,'K1','Sklep','sklep',1,'FA 1/1/2024',0,0)",
                "INSERT INTO orders_positions(order_id,id_product,product_id,quantity,price,discount,price_real,cost_real,vat,price_fiscal,promotion,other_info,"
                        + "id_magasine,magasine_id,name,min_sell_price,buy_price,quantity_promo,price_promo) VALUES(1,1,'T1',1000,1000,0,1000,1000,23,1230,'','','1',1,'Towar',600,500,0,0)",
                "INSERT INTO vindication VALUES(1,1,1,'FA 7/2024',12300,12300," + s + "," + (s + 7 * day) + ",'V1')",
                "INSERT INTO payments(_id,doc_type,id_vindication,cash,payment_date,payer,payer_s,sent,vindication_id,payer_name,doc_num,invoice_id,invoice_no,print_count,docs_gen_count) "
                        + "VALUES(1,'KP',1,1000," + s + ",1,'K1',0,'V1','Sklep','FA 7/2024',1,'KP 1/1/2024',0,0)",
                "INSERT INTO inv_headers VALUES(1,1,'K1','Sklep'," + s + ",'FA'," + s + ",'K1',1,'FA 7/2024')",
                "INSERT INTO inv_positions VALUES(1,1," + s + ",'FA 7/2024',1,1,'T1',1000,1000,0,1000,1000,23,'Towar')",
                "INSERT INTO messages(id,received_from,timestamp,content) VALUES(1,'biuro'," + s + ",'Dzień dobry')",
                "INSERT INTO vans VALUES(1,'V1','Auto',1000,10,1,'')",
                "INSERT INTO doctors VALUES(1,'D1','Lekarz',1,1,1,'')",
                "INSERT INTO surveys VALUES(1,'S1','Ankieta','" + SURVEY + "','1','" + s + "','" + (s + day) + "')",
                "INSERT INTO surveys_cust VALUES(1,1,1,'1')",
                "INSERT INTO surveys_fill(_id,id_customer,survey_xml,id_ankiety,type,cust_name,custname_esc,surv_name,survname_esc) "
                        + "VALUES(1,1,'" + SURVEY + "',1,'1','Sklep','sklep','Ankieta','ankieta')",
                "INSERT INTO adnews VALUES(1,'G1','Gazetka','" + ADNEWS + "','1','" + s + "','" + (s + day) + "')");
        // Resolved under the public Documents directory, so the path joins that directory with the
        // same /SellDroid/g1.png that ADNEWS and the backgrounds extra name.
        File page = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "SellDroid/g1.png");
        // FileOutputStream can't create the file unless its parent directories already exist.
        page.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page)) {
            // A 4×4 ARGB bitmap compressed to PNG at quality 100 gives a real, decodable image for
            // the big-image and ad-news screens.
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        // the extras' values as each caller builds them
        Customer customer = new Customer(1L, c);
        // The order Bundle is built the way the app builds it, for customer 1, so
        // EditOrderActivity and the product screens read back the fields they expect.
        Bundle order = new Order(customer, c).toBundle(c);
        Bundle position = new OrderPosition(1, BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, customer, "FA", c, 1).toBundle();
        // The Payment is built from a live cursor on vindication row 1. moveToFirst must run
        // before the constructor reads the cursor, and the cursor is closed only after the Bundle
        // has been taken.
        Cursor vindication = c.getContentResolver().query(SellDroidContentProvider.VINDICATION.CONTENT_URI, null, "_id=?", new String[]{"1"}, null);
        vindication.moveToFirst();
        Bundle payment = new Payment(customer, vindication).toBundle();
        vindication.close();
        // The magazine table's URI is passed as a string, the form in which ViewSimpleTable
        // receives it under the "uri" extra.
        String magasines = SellDroidContentProvider.SimpleTables.MAGASINES.getUri().toString();

        // Each row holds the activity class followed by alternating key and value pairs, so rows
        // with extras always have an odd length. A class may appear more than once to cover
        // different callers, for example the customer list in its purpose, vindication and
        // dictionary modes.
        Object[][] screens = {
                {MainActivity.class},
                {SayHelloActivity.class},
                {UpdateActivity.class},
                {EditPreferencesActivity.class},
                {ChooseColorActivity.class},
                {FindPrinterActivity.class},
                {ChooseDictActivity.class},
                {ChooseReportActivity.class},
                {ViewCustomersListActivity.class, "purpose", 1},
                {ViewCustomersListActivity.class, "purpose", 1, "mode", ViewCustomersListActivity.MODE_VINDICATION},
                {ViewCustomersListActivity.class, "mode", ViewCustomersListActivity.MODE_DICTIONARY},
                {ViewArticlesListActivity.class},
                {ViewCustomerDetails.class, "id_customer", 1L},
                {EditCustomerActivity.class, "customer_id", "K1", "title", "Edycja danych kontrahenta"},
                {ViewVindicationActivity.class, "customer_id", 1L},
                {CustomerPaymentActivity.class, "customer_id", 1L},
                {PayDocumentActivity.class, "payment", payment},
                {ViewSalesActivity.class, "customer_id", 1L},
                {EditOrderActivity.class, "order", order},
                {EditProductsListActivity.class, "order", order, "adnews", true},
                {ProductListHistoryActivity.class, "order", order},
                {EditOrderPositionActivity.class, "position", position, "customer_id", "K1", "listview.pos", 0},
                {EditOrderPositionBigImageActivity.class, "file", page.getPath()},
                {ChooseSimpleValueActivity.class, "values", R.array.DocumentTypesFull, "title", "SellDroid - wybór rodzaju dokumentu"},
                {ChooseSimpleValueActivityV.class, "values", new ArrayList<>(Arrays.asList("10", "20")), "title", "Wybierz VOUCHER"},
                {EditNumberActivity.class, "mode", 1, "value", 7, "caption", "termin"},
                {EditBigDecimalActivity.class, "precision", 2, "integer", false, "value", "1.5", "clear", true, "positive", true, "caption", "cena"},
                {TextEditActivity.class, "text", "opis"},
                {ViewSimpleTable.class, "uri", magasines, "default", "magazyn", "purpose", 1, "header", "magazyn"},
                // started by nothing: given the promotion list as ViewArticlesListActivity gives it to ViewSimpleTable
                {ViewSimpleTablePromotions.class, "uri", SellDroidContentProvider.PROMOTIONS_T.PLIST_URI + "/1", "default", "promocja", "purpose", 1, "header", "promocja"},
                {ViewVansListActivity.class, "id_customer", 1L},
                {ViewDoctorsListActivity.class, "id_customer", 1L},
                {ViewSurveysListActivity.class, "id_customer", 1L},
                {ViewSurveysDetailsActivity.class, "surveys_choose_customer_id", 1L, "surveys_choose_id", 1L},
                {viewSurveysfillListActivity.class},
                {ViewSurveysfillDetailsActivity.class, "surveysfill_choose_id", 1L},
                {ViewAdnewsListActivity.class},
                {ViewAdnewsDetailsActivity.class, "adnews_choose_id", 1L, "can_down", true},
                {ViewAdnewsDetailsMenuActivity.class, "backgrounds", new ArrayList<>(Arrays.asList("/SellDroid/g1.png")), "orientation", 1},
                {ViewOrdersActivity.class},
                {ViewOrdersActivity.class, "customer_id", "K1", "copy_positions", false},
                {ViewSentOrderActivity.class, "order", new OrderView(1L, c).toBundle(), "copy_positions", false},
                {ViewERPActivity.class},
                {ViewERPPosActivity.class, "erp_id", 1L, "erp_invno", "FA 7/2024"},
                {ViewPaymentListActivity.class},
                {ViewMessagesActivity.class, "new", true},
                {ViewStatsActivity.class},
                {DeleteOldActivity.class},
        };
        // n counts the screens opened so far and selects the theme for each one.
        int n = 0;
        for (Object[] screen : screens) {
            // The cast is unchecked because the table is Object[][]; the first cell of each row
            // must be an Activity subclass.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) screen[0];
            String name = cls.getSimpleName();
            Intent i = new Intent(c, cls);
            // k walks the pairs: screen[k] is the key and screen[k + 1] is its value. For example,
            // {ViewCustomerDetails.class, "id_customer", 1L} becomes the Long extra
            // "com.galberio.selldroid.id_customer" = 1.
            for (int k = 1; k < screen.length; k += 2) {
                String key = PLAIN_KEYS.contains(screen[k]) ? (String) screen[k] : "com.galberio.selldroid." + screen[k];
                Object v = screen[k + 1];
                // putExtra overloads are chosen at compile time, so each value is tested for its
                // runtime type to keep Integer, Long, Boolean, String and Bundle extras typed as
                // the screens read them. Any other value must be an ArrayList, or the cast throws.
                if (v instanceof Integer) i.putExtra(key, (Integer) v);
                else if (v instanceof Long) i.putExtra(key, (Long) v);
                else if (v instanceof Boolean) i.putExtra(key, (Boolean) v);
                else if (v instanceof String) i.putExtra(key, (String) v);
                else if (v instanceof Bundle) i.putExtra(key, (Bundle) v);
                else i.putExtra(key, (ArrayList<?>) v);
            }
            // the five themes (theme_no 0..4) in turn
            PreferencesManager.INSTANCE.setThemeNo(String.valueOf(n++ % 5), c);
            Activity a;
            try {
                // setup() drives the activity through create, start and resume. Idling the main
                // looper then runs anything the screen posted during startup, so loaders and
                // posted tasks fail inside this try block.
                a = Robolectric.buildActivity(cls, i).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException | Error e) {
                throw new AssertionError(name + " can't open", e);
            }
            // A screen that calls finish() during startup, for example because an extra is
            // missing, counts as a failure even if it doesn't crash.
            assertTrue(name + " closed itself", !a.isFinishing());
            // The content root must have at least one child, which shows that the screen set a
            // layout.
            assertTrue(name + " shows nothing", ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }
}
