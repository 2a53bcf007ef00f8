/*
 * Drives the survey screens through Robolectric, the way a user reaches them from the main screen.
 * Before each test it seeds a licence, customer K3 and survey 12 with a four-question form, then
 * launches the main activity. The tests click through Dictionary → Surveys → customer, or Reports
 * → surveys. Results from the number pad, camera and scanner are fed back by hand with
 * receiveResult. Checks read surveys_fill, the files queue, the stored GPS info and the started
 * services. Query and tap helpers come from ProductJobsTest.
 */
package com.galberio.selldroid;

import static com.galberio.selldroid.ProductJobsTest.dot;
import static com.galberio.selldroid.ProductJobsTest.docs;
import static com.galberio.selldroid.ProductJobsTest.idle;
import static com.galberio.selldroid.ProductJobsTest.picture;
import static com.galberio.selldroid.ProductJobsTest.row;
import static com.galberio.selldroid.ProductJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galberio.selldroid.activity.ChooseDictActivity;
import com.galberio.selldroid.activity.ChooseReportActivity;
import com.galberio.selldroid.activity.EditBigDecimalActivity;
import com.galberio.selldroid.activity.EditOrderActivity;
import com.galberio.selldroid.activity.ViewCustomersListActivity;
import com.galberio.selldroid.activity.ViewSurveysDetailsActivity;
import com.galberio.selldroid.activity.ViewSurveysListActivity;
import com.galberio.selldroid.activity.ViewSurveysfillDetailsActivity;
import com.galberio.selldroid.activity.viewSurveysfillListActivity;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Order;
import com.galberio.selldroid.service.SellDroidGpsService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Filling surveys and correcting filled ones. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {
    /** Form ids are the positions in the survey: 2 the number, 6 the checkbox, 10 the photo, 14 the EAN scan. */
    private static final String FORM = "<Items>"
            + "<element><text>Ile półek?</text><textbox name=\"polki\" size=\"3\" type=\"integer\"></textbox></element>"
            + "<element><text>Ekspozycja</text><checkbox name=\"eksp\" text=\"Tak\" type=\"b\">false</checkbox></element>"
            + "<element><text>Zdjęcie półki</text><foto name=\"f1\"> </foto></element>"
            + "<element><text>Kod</text><skan name=\"ean\">\n</skan></element></Items>";

    /**
     * Each test gets a new host and main activity from seed().
     */
    private Host host;
    private Activity main;

    @Before
    public void seed() throws Exception {
        host = new Host();
        Seed.licensed(host.app);
        long now = System.currentTimeMillis() / 1000;
        // next_surveysfill_num = 7 gives the first survey saved in a test _id 7. The fill test
        // expects that number in its row and in the GPS tag "CustSur:K3:7", and the correction
        // test expects it for the copy. The survey is open from one day before now to one day
        // after, with each bound formatted by dot().
        Seed.sql(host.app, "UPDATE info_table SET next_surveysfill_num=7",
                "INSERT INTO customers(_id,id,cust_group,short_name,cust_code,name1,name2,nip,postcode,city,address,extraline,price_group,debt_limit,debt_delay,"
                        + "payer_id,id_payer,default_doc_type,default_pay_type,default_doc_termin,delivery_delay,other_info,second_info,phone,email,discount,name_escaped,"
                        + "www_cust,geo_cust,city_name,par_cust,group_cust) VALUES(3,'K3',1,'Sklep','K3','Sklep','','1234567890','00-001',1,'Polna 1','',1,0,0,"
                        + "'K3',3,'FA','G',7,0,'','','','',0,'Sklep','','','Miasto','..........','.')",
                "INSERT INTO surveys VALUES (1,'12','Półki','" + FORM + "','Z','" + dot(now - 86400) + "','" + dot(now + 86400) + "')");
        // Every navigation path starts from this main activity's buttons.
        main = host.launch().get();
    }

    @Test
    public void surveyFilledForAChosenCustomerIsSavedWithItsPhotoQueuedAndGpsTag() throws Exception {
        ViewSurveysDetailsActivity form = formForTheFirstCustomer();
        // The form's title names the chosen customer's short name.
        assertEquals("Kontrahent: Sklep", form.getTitle().toString());

        // Clicking the number field starts EditBigDecimalActivity. The test builds the pad from
        // that same intent, presses 4 and then OK, and hands the pad's result code and intent back
        // to the form, as the framework would on return.
        form.findViewById(2).performClick(); // the number opens the number pad
        Intent number = shadowOf(form).getNextStartedActivity();
        EditBigDecimalActivity pad = Robolectric.buildActivity(EditBigDecimalActivity.class, number).setup().get();
        pad.findViewById(R.id.buttonFour).performClick();
        pad.findViewById(R.id.buttonOk).performClick();
        shadowOf(form).receiveResult(number, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        ((CheckBox) form.findViewById(6)).setChecked(true);
        // The photo element starts the camera. The picture file is written before the OK result
        // arrives, so the form finds the image the camera would have left.
        form.findViewById(10).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        picture("/SellDroid/pictures/tmp");
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        form.findViewById(14).performClick();
        // The scanner's answer comes back in the SCAN_RESULT extra of the result intent.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5901234567890"));
        // Saving writes the filled survey and closes the form.
        form.findViewById(R.id.ankietyWyslij).performClick();

        assertTrue(form.isFinishing());
        String[] fill = row(host.app, "SELECT _id, id_customer, id_ankiety, type, sent, survey_xml FROM surveys_fill");
        // The first five columns are _id 7, customer code K3, survey id 12, survey type Z and sent
        // 0.
        assertEquals("7 K3 12 Z 0", String.join(" ", java.util.Arrays.copyOf(fill, 5)));
        String xml = fill[5];
        assertTrue(xml, xml.contains(">4</textbox>") && xml.contains(">true</checkbox>") && xml.contains(">5901234567890</skan>"));
        // The offset 16 is the length of <foto name="f1">, so the substring is whatever the form
        // stored between the opening tag and </foto>, which is the photo's path.
        String photo = xml.substring(xml.indexOf("<foto name=\"f1\">") + 16, xml.indexOf("</foto>"));
        // The stored path is relative to the SellDroid folder under the documents directory.
        assertTrue(new File(docs() + "/SellDroid" + photo).isFile());
        // The same name is queued in files as unsent, under the type this survey, customer and
        // element produce.
        assertEquals(photo, row(host.app, "SELECT name FROM files WHERE type='A12KK3P10' AND sent=0")[0]);
        // The GPS tag joins a fixed prefix, the customer code and the new fill's _id.
        assertEquals("CustSur:K3:7", PreferencesManager.INSTANCE.getGpsInfo(host.app));
        assertTrue(shadowOf(host.app).getAllStartedServices().stream().anyMatch(i -> i.getComponent().getClassName().equals(SellDroidGpsService.class.getName())));
    }

    @Test
    public void cancelledCameraLeavesTheSurveyPhotoEmpty() throws Exception {
        ViewSurveysDetailsActivity form = formForTheFirstCustomer();
        // A picture already exists at the temporary path before the camera opens, so a cancelled
        // capture must not attach it.
        picture("/SellDroid/pictures/tmp"); // left over from an earlier photo
        form.findViewById(10).performClick();
        // With RESULT_CANCELED the form must not attach the leftover file, so no mini-image name
        // appears in the saved XML.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.ankietyWyslij).performClick();

        String xml = row(host.app, "SELECT survey_xml FROM surveys_fill")[0];
        assertFalse(xml, xml.contains("_mini.jpg"));
    }

    @Test
    public void questionWithAnAmpersandAndEmptyTagsIsShownWholeAndSavedEscaped() throws Exception {
        // Replaces the form with an escaped ampersand and self-closing checkbox, date and QR tags.
        // Here id 1 is the question text and id 6 is the QR scan button.
        Seed.sql(host.app, "UPDATE surveys SET survey_xml='<Items><element><text>Kawa &amp; herbata?</text>"
                + "<checkbox name=\"k\" text=\"Tak &amp; nie\" type=\"b\"/><date name=\"d\"/></element>"
                + "<element><QR name=\"q\"/></element></Items>'");
        ViewSurveysDetailsActivity form = formForTheFirstCustomer();
        // The question is shown unescaped, and the saved XML must still hold &amp;. The empty
        // checkbox is saved as false, and the QR element gets the scanned text.
        assertEquals("Kawa & herbata?", ((TextView) form.findViewById(1)).getText().toString());
        form.findViewById(6).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Q1"));
        form.findViewById(R.id.ankietyWyslij).performClick();

        String xml = row(host.app, "SELECT survey_xml FROM surveys_fill")[0];
        assertTrue(xml, xml.contains("<text>Kawa &amp; herbata?</text>") && xml.contains("text=\"Tak &amp; nie\" type=\"b\">false</checkbox>")
                && xml.contains("<QR name=\"q\">Q1</QR>"));
    }

    /** Dict -> Surveys -> the survey -> the first customer: the form to fill. */
    private ViewSurveysDetailsActivity formForTheFirstCustomer() {
        MediaStoreStandIn.install();
        ViewSurveysListActivity surveys = surveysFromTheDictionary();
        // The first survey opens the customer chooser. idle() lets its list load before the first
        // customer is tapped, and that tap opens the form.
        tap(surveys.getListView(), 0);
        ViewCustomersListActivity customers = Robolectric.buildActivity(ViewCustomersListActivity.class, shadowOf(surveys).getNextStartedActivity()).setup().get();
        idle();
        tap(customers.getListView(), 0);
        return Robolectric.buildActivity(ViewSurveysDetailsActivity.class, shadowOf(customers).getNextStartedActivity()).setup().get();
    }

    @Test
    public void filledSurveysAreCorrectedFromReports() throws Exception {
        // The answered form has 4 in the textbox, the EAN in the scan element, and no photo
        // element. It is stored twice, as unsent fill 5 of type Z and sent fill 6 of type S.
        String answered = FORM.replace("></textbox>", ">4</textbox>").replace("\n</skan>", "5901234567890</skan>").replace("<foto name=\"f1\"> </foto>", "");
        Seed.sql(host.app, "INSERT INTO surveys_fill(_id,sent,timestamp,id_customer,survey_xml,id_ankiety,type,cust_name,custname_esc,surv_name,survname_esc) VALUES"
                + " (5,0,'20240301_100000','K3','" + answered + "','12','Z','Sklep','Sklep','Półki','Polki'),"
                + " (6,1,'20240302_100000','K3','" + answered + "','12','S','Sklep','Sklep','Półki','Polki')");
        main.findViewById(R.id.buttonReport).performClick();
        ChooseReportActivity reports = Robolectric.buildActivity(ChooseReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        reports.findViewById(R.id.buttonAnkiety).performClick();
        viewSurveysfillListActivity fills = Robolectric.buildActivity(viewSurveysfillListActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        idle();
        // The list is ordered newest first, so position 0 is fill 6 (timestamp 0302) and position
        // 1 is fill 5 (timestamp 0301).
        tap(fills.getListView(), 1); // newest first: 6, then 5
        ViewSurveysfillDetailsActivity unsent = Robolectric.buildActivity(ViewSurveysfillDetailsActivity.class, shadowOf(fills).getNextStartedActivity()).setup().get();
        ((CheckBox) unsent.findViewById(6)).setChecked(true);
        // An unsent fill is rewritten in place, with no dialog.
        unsent.findViewById(R.id.zapiszZmiany).performClick();
        assertTrue(row(host.app, "SELECT survey_xml FROM surveys_fill WHERE _id=5")[0].contains(">true</checkbox>"));

        tap(fills.getListView(), 0);
        ViewSurveysfillDetailsActivity sent = Robolectric.buildActivity(ViewSurveysfillDetailsActivity.class, shadowOf(fills).getNextStartedActivity()).setup().get();
        ((TextView) sent.findViewById(2)).setText("9");
        sent.findViewById(R.id.zapiszZmiany).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3", row(host.app, "SELECT count(*) FROM surveys_fill")[0]);
        assertTrue(row(host.app, "SELECT survey_xml FROM surveys_fill WHERE _id=6")[0].contains(">4</textbox>"));
        String[] copy = row(host.app, "SELECT sent, type, survey_xml FROM surveys_fill WHERE _id=7");
        assertEquals("0 S", copy[0] + " " + copy[1]);
        assertTrue(copy[2].contains(">9</textbox>"));
    }

    @Test
    public void surveyOutsideItsDateWindowCannotBeFilled() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The window ended one day ago, so tapping the survey opens nothing and shows no dialog.
        Seed.sql(host.app, "UPDATE surveys SET survey_from='" + dot(now - 9 * 86400) + "', survey_to='" + dot(now - 86400) + "'");
        ViewSurveysListActivity surveys = surveysFromTheDictionary();
        tap(surveys.getListView(), 0);
        assertNull(shadowOf(surveys).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void surveyToFillOnceIsRefusedFromTheOrderForACustomerWhoFilledIt() throws Exception {
        // With type J and an existing fill by K3, opening the survey again for K3 from the order
        // is refused with the message checked below.
        Seed.sql(host.app, "UPDATE surveys SET type='J'",
                "INSERT INTO surveys_fill(_id,sent,id_customer,survey_xml,id_ankiety,type) VALUES (5,1,'K3','" + FORM + "','12','J')");
        // The order Bundle travels under the package-prefixed key, as EditOrderActivity reads it.
        Intent start = new Intent(host.app, EditOrderActivity.class).putExtra("com.galberio.selldroid.order",
                new Order(new Customer(3L, host.app), host.app).toBundle(host.app));
        EditOrderActivity order = Robolectric.buildActivity(EditOrderActivity.class, start).setup().get();
        order.findViewById(R.id.buttonSurveys).performClick();
        ViewSurveysListActivity surveys = Robolectric.buildActivity(ViewSurveysListActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        idle();
        tap(surveys.getListView(), 0);
        assertNull(shadowOf(surveys).getNextStartedActivity());
        assertEquals("Ta ankieta została już uzupełniona dla tego klienta. Przejdź do Raporty/ankiety, aby ją edytować przed wysłaniem.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Main → Dictionary → Surveys. idle() lets the survey list load before callers tap it.
     */
    private ViewSurveysListActivity surveysFromTheDictionary() {
        main.findViewById(R.id.buttonDict).performClick();
        ChooseDictActivity chooser = Robolectric.buildActivity(ChooseDictActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        chooser.findViewById(R.id.buttonSurveys).performClick();
        ViewSurveysListActivity surveys = Robolectric.buildActivity(ViewSurveysListActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        idle();
        return surveys;
    }
}
