/*
 * Talks to the sync server. Each endpoint method appends its name to the base address, builds a
 * form body, usually one field holding JSON text or an id, and goes through get or post into
 * request(). request() adds the identity headers, retries on I/O errors, and turns non-200
 * statuses into No200Exception. A single attempt counter is shared by all calls on one instance,
 * so failures in one call leave fewer retries for later calls; canContinue reports whether any
 * remain. After close(), request() throws ConnectionClosed. getCert, getCert2 and getFile skip
 * request() and return the raw response entity.
 */
package com.galberio.selldroid.core.net;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.exception.ConnectionClosed;
import com.galberio.selldroid.core.exception.No200Exception;
import com.galberio.selldroid.core.managers.DeviceInfoManager;
import com.galberio.selldroid.core.managers.LicenceManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SellDroidConnection {
    /**
     * Version and identity strings are captured once in the constructor and sent as headers on
     * every request.
     */
    private String version;
    private String release;
    private String sdkVersion;

    private String secret;
    private String id_imei;
    private String id_mac;
    private String baseAddress;
    /**
     * Retry budget for the life of the object, never reset. Every failed execute takes one, and it
     * drops to -1 when the sixth failure is rethrown.
     */
    private int counter = 5;
    private HttpClient client;
    private Context c;

    /**
     * Set only by close(). Checked at the start of request(), but not by the getCert, getCert2 or
     * getFile paths.
     */
    private boolean closed = false;

    /**
     * The endpoint names are joined to address by plain string concatenation, so address must end
     * with the path separator: a base ending in "/" plus "get_state" gives ".../get_state". The
     * x-id value comes from LicenceManager's licence number and x-id2 from the Wi-Fi MAC.
     */
    public SellDroidConnection(String address, String secret, HttpClient client, Context c) {
        this.id_imei = LicenceManager.INSTANCE.getLicNo(c);
        this.id_mac = DeviceInfoManager.INSTANCE.getWifiMac(c);

        this.baseAddress = address;
        this.client = client;
        this.secret = secret;
        this.c = c;
        version = c.getString(R.string.version);
        release = Build.VERSION.RELEASE;
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Only getExpectedNumbers uses GET; every other endpoint is posted.
     */
    private String get(String address) throws IOException {
        return request(new HttpGet(baseAddress + address));
    }

    /**
     * Sends a POST with no body and retry enabled.
     */
    private String post(String address) throws IOException {
        HttpPost mpost = new HttpPost(baseAddress + address);
        return request(mpost);
    }

    /**
     * Uses repeat = true, so an I/O error is retried until the shared budget runs out.
     */
    private String post(String address, ArrayList<NameValuePair> content) throws IOException {
        return post(address, content, true);
    }

    /**
     * The pairs are URL-encoded as a UTF-8 form body, so non-ASCII text inside the JSON values
     * reaches the server intact.
     */
    private String post(String address, ArrayList<NameValuePair> content, boolean repeat) throws IOException {
        HttpPost mPost = new HttpPost(baseAddress + address);
        mPost.setEntity(new UrlEncodedFormEntity(content, "UTF-8"));
        return request(mPost, repeat);
    }


    private String request(HttpRequestBase request) throws IOException {
        return request(request, true);
    }

    /**
     * Throws ConnectionClosed after close(), No200Exception for any non-200 status, or the last
     * IOException once the budget is spent. It returns null only when repeat is false and an
     * attempt fails within budget.
     */
    private String request(HttpRequestBase request, boolean repeat) throws IOException {
        if(closed) {
            throw new ConnectionClosed();
        }
        HttpResponse resp;
        String ret;
        // Headers are added once, before the loop, because the same request object is re-executed
        // on each retry; adding them inside the loop would repeat each header.
        addHeaders(request);
        // retry on I/O errors until the shared attempt counter runs out
        while (true) {
            try {
                resp = client.execute(request);
                break;
            } catch (IOException e) {
                // The counter is tested before it is decremented. Starting from 5, failures leave
                // 4, 3, 2, 1 and 0 and are retried; the sixth failure finds 0, is rethrown, and
                // leaves -1.
                if (counter-- <= 0) {
                    throw e;
                }
                Logger.error(e.toString(), c);
                // With repeat off, the first failed attempt still spends one unit of budget but
                // returns null without resending. Callers of the post* methods that pass false get
                // null and must treat it as not sent.
                if(!repeat) {
                    return null;
                }
            }
        }
        // 501 is tested first so it gets its own message; any other non-200 code falls through to
        // the generic message below.
        if(resp.getStatusLine().getStatusCode() == 501) {
            throw new No200Exception("Zdublowane urządzenie.");
        }
        if (resp.getStatusLine().getStatusCode() != 200) {
            throw new No200Exception("Zła wersja Selldroid! skontaktuj się z Example Serwis!!");
        }
        // Reading the entity into a string consumes it, which releases the connection for the next
        // request on a single-connection manager.
        ret = EntityUtils.toString(resp.getEntity(), "UTF-8");
        return ret;
    }

    /**
     * The same six headers are added to every request, including the ones built outside request().
     */
    private void addHeaders(HttpRequestBase request) {
        request.addHeader("x-id", id_imei);
        request.addHeader("x-id2", id_mac);
        request.addHeader("x-id3", secret);
        request.addHeader("x-version", version);
        request.addHeader("x-release", release);
        request.addHeader("x-sdk", sdkVersion);
    }

    public String getExpectedNumbers() throws IOException {
        return get("get_expected_numbers");
    }

    /**
     * Sends with repeat = false, so the order goes out at most once. A failed attempt within
     * budget returns null rather than throwing.
     */
    public String postOrder(JSONObject o) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("order", o.toString()));
        return post("post_order", content, false);
    }

    /**
     * Like postOrder, this sends once; null means the attempt failed with budget left.
     */
    public String postPayment(JSONObject o) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("payment", o.toString()));
        return post("post_payment", content, false);
    }

    /**
     * Sends once with repeat off, the same as the other JSON uploads above.
     */
    public String postNewCust(JSONObject o) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("newcust", o.toString()));
        return post("post_newcust", content, false);
    }

    /**
     * Sends once with repeat off; null means not delivered.
     */
    public String postSurveyFill(JSONObject o) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("survey", o.toString()));
        return post("post_survey", content, false);
    }

    /**
     * Despite the get prefix, this is sent as a POST with no body.
     */
    public String getUpdateInfo() throws IOException {
        return post("get_update_info");
    }

    /**
     * These receive methods post an empty body and return the raw response text for the caller to
     * parse.
     */
    public String receiveCustomers() throws IOException {
        return post("get_customers");
    }
    public String receiveSurveys() throws IOException {
        return post("get_surveys");
    }
    public String receiveAdnews() throws IOException {
        return post("get_adnews");
    }
    public String receiveVans() throws IOException {
        return post("get_vans");
    }
    public String receiveDoctors() throws IOException {
        return post("get_doctors");
    }
    public String receiveProducts() throws IOException {
        return post("get_products");
    }

    public String receiveState() throws IOException {
        return post("get_state");
    }

    /**
     * The delete_* endpoints are also plain empty POSTs that return response text.
     */
    public String receiveDeleteState() throws IOException {
        return post("delete_state");
    }
    public String receiveDeleteCustomers() throws IOException {
        return post("delete_customers");
    }
    public String receiveDeleteSurveys() throws IOException {
        return post("delete_surveys");
    }
    public String receiveDeleteAdnews() throws IOException {
        return post("delete_adnews");
    }
    public String receiveDeleteVans() throws IOException {
        return post("delete_vans");
    }
    public String receiveDeleteDoctors() throws IOException {
        return post("delete_doctors");
    }
    public String receiveDeleteProducts() throws IOException {
        return post("delete_products");
    }

    /**
     * This and the other methods that take lastId send it as a decimal string in a "lastId" form
     * field, with retry enabled.
     */
    public String receiveVindication(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_vindication", content);
    }
    public String receiveInvHeaders(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_invhead", content);
    }
    public String receiveInvPositions(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_invpos", content);
    }
    public String receiveGroup1(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_group1", content);
    }
    public String receiveGroup2(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_group2", content);
    }
    public String receiveGroup3(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_group3", content);
    }
    public String receiveCities(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_cities", content);
    }
    public String receiveMagasines(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_magasines", content);
    }
    public String receiveProductDiscout(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_product_discount", content);
    }
    public String receiveProductPromotion(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_product_promotion", content);
    }
    public String receivePromotions(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_promotions", content);
    }
    public String receivePromoCond(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_promocond", content);
    }
    public String receiveGroupDiscout(long lastId) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(lastId)));
        return post("get_group_discount", content);
    }

    /**
     * The response body is read, which frees the connection, and then discarded; only exceptions
     * report problems.
     */
    public void prepareFullUpdate() throws IOException {
        post("prepare_full_update");
    }

    /**
     * Each accept* method sends the JSON array text under the field "accepted" and ignores the
     * response. Errors still throw, and retries follow the shared budget.
     */
    public void acceptCustomers(JSONArray array) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("accepted", array.toString()));
        post("accept_customers", content);
    }

    public void acceptSurveys(JSONArray array) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("accepted", array.toString()));
        post("accept_surveys", content);
    }

    public void acceptAdnews(JSONArray array) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("accepted", array.toString()));
        post("accept_adnews", content);
    }

    public void acceptVans(JSONArray array) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("accepted", array.toString()));
        post("accept_vans", content);
    }

    public void acceptDoctors(JSONArray array) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("accepted", array.toString()));
        post("accept_doctors", content);
    }

    public void acceptProducts(JSONArray array) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("accepted", array.toString()));
        post("accept_products", content);
    }

    public void acceptState(JSONArray array) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("accepted", array.toString()));
        post("accept_state", content);
    }

    public void acceptMessages(JSONArray array) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("accepted", array.toString()));
        post("accept_messages", content);
    }

    public String getMessages() throws IOException {
        return post("get_messages");
    }

    /**
     * Sends the licence JSON under "licence_info" with retry enabled.
     */
    public String sendLicenceInfo(JSONObject obj) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("licence_info", obj.toString()));
        return post("new_licence_request", content);
    }

    public String getLicence() throws IOException {
        return post("get_licence");
    }

    public String setInfo() throws IOException {
        return post("set_info");
    }

    /**
     * synchPrefs and synchPrefs2 send the same "preferences" field to different endpoints.
     */
    public String synchPrefs(JSONObject prefs) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("preferences", prefs.toString()));
        return post("synchronize_preferences", content);
    }

    public String synchPrefs2(JSONObject prefs) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("preferences", prefs.toString()));
        return post("save_preferences", content);
    }

    public String getPrefs() throws IOException {
        return post("restore_preferences");

    }

    /**
     * The whole log array is serialized into one form field.
     */
    public String sendLogs(JSONArray logs) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("logs", logs.toString()));
        return post("send_logs", content);
    }

    /**
     * The response is discarded; only exceptions signal a problem.
     */
    public void clearFiles() throws IOException {
        post("zero_files");
    }

    public String getFilesToDelete() throws IOException {
        return post("delete_files");
    }

    public String getFiles() throws IOException {
        return post("get_files_info");
    }

    public void acceptFile(JSONArray array) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("accepted", array.toString()));
        post("accept_file", content);
    }

    /**
     * Bypasses request(): it has no closed check and no retry, does not touch the counter, and
     * turns any non-200 status into a plain IOException. The entity is returned unread, so the
     * caller must consume it to free the connection before issuing another request.
     */
    public HttpEntity getCert() throws IOException {
        HttpPost request = new HttpPost(baseAddress + "get_cert");
        addHeaders(request);
        HttpResponse resp = client.execute(request);
        if (resp.getStatusLine().getStatusCode() != 200) {
            throw new IOException("Brak uprawnień2!");
        }
        return resp.getEntity();
    }

    /**
     * Same contract as getCert: unread entity, no retry, no closed check.
     */
    public HttpEntity getCert2() throws IOException {
        HttpPost request = new HttpPost(baseAddress + "get_cert2");
        addHeaders(request);
        HttpResponse resp = client.execute(request);
        if (resp.getStatusLine().getStatusCode() != 200) {
            throw new IOException("Brak uprawnień3!");
        }
        return resp.getEntity();
    }


    /**
     * Posts the numeric id as "file_id" and returns the unread entity. As with getCert, the caller
     * must consume it, and no retry or closed check applies.
     */
    public HttpEntity getFile(int i) throws IOException {
        HttpPost request = new HttpPost(baseAddress + "get_file");
        addHeaders(request);
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>();
        content.add(new BasicNameValuePair("file_id", Integer.toString(i)));
        request.setEntity(new UrlEncodedFormEntity(content, "UTF-8"));
        HttpResponse resp = client.execute(request);
        if (resp.getStatusLine().getStatusCode() != 200) {
            throw new IOException("Brak uprawnień4!");
        }
        return resp.getEntity();
    }

    /**
     * The path is folder + file_name with no separator inserted, so folder must end with one. The
     * whole file is loaded into memory and its length is cast to int before the array is sized.
     */
    public String sendFile(String file_name, String folder) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);

        content.add(new BasicNameValuePair("file_name", file_name));

        // RandomAccessFile in "r" mode throws FileNotFoundException if the path is missing;
        // nothing has been sent at that point.
        RandomAccessFile zaw_pliku = new RandomAccessFile(folder + file_name, "r");
        byte[] zaw_pliku_data;
        try {
            Integer ala = (int) zaw_pliku.length();
            zaw_pliku_data = new byte[ala];
            zaw_pliku.read(zaw_pliku_data);
        } finally {
            zaw_pliku.close();
        }
        // file bytes are sent as Base64 text
        content.add(new BasicNameValuePair("file_content", Base64.encodeToString(zaw_pliku_data, Base64.DEFAULT)));

        return post("send_file", content);
    }

    /**
     * Reports whether any retry budget is left. It stays true while the counter is 0 or more and
     * turns false only after an exhausted request has rethrown and left it at -1.
     */
    public boolean canContinue() {
        return counter >= 0;
    }

    public String getHistoryInfo() throws IOException {
        return post("get_history_count");
    }

    /**
     * The history methods post an id under "lastId", except getOrder, which uses "nextId".
     */
    public String getPayments(long id) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(id)));
        return post("get_payment_history", content);
    }

    public String getSurveys(long id) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("lastId", Long.toString(id)));
        return post("get_survey_history", content);
    }

    /**
     * Uses the field name "nextId", unlike the other id-based requests.
     */
    public String getOrder(long id) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("nextId", Long.toString(id)));
        return post("get_orders_history", content);
    }

    /**
     * After this, request() throws ConnectionClosed. The client's connection manager is shut down,
     * so the client can't be reused for a new connection.
     */
    public void close() {
        Log.e("devuser debug", "close !");
        closed = true;
        client.getConnectionManager().shutdown();
    }

    /**
     * The directory-related calls send the name as a single form field and return the response
     * text.
     */
    public String getDirContent(String dir_name) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("dir_name", dir_name));
        return post("get_dir_content", content);
    }

    public String getDirHash(String dir_name) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("dir_name", dir_name));
        return post("get_dir_hash", content);
    }

    /**
     * Sends the name under "file_name" with retry enabled.
     */
    public String getFileInfo(String file_name) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("file_name", file_name));
        return post("get_file_info", content);
    }

    /**
     * Sends the path under "dir_name", the same field the directory queries use.
     */
    public String deletePath(String dir_name) throws IOException {
        ArrayList<NameValuePair> content = new ArrayList<NameValuePair>(1);
        content.add(new BasicNameValuePair("dir_name", dir_name));
        return post("delete_path", content);
    }
}
