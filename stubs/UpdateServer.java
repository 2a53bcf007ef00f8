/*
 * A stand-in for the company's update server (https://<preferences.server_address>/), which can't
 * be had. A small working replacement: it serves what its data file holds and what the app sent it,
 * and keeps that state in memory for as long as it runs.
 *   get_<table>, accept_<table>  ack streams (customers, products, state, surveys, adnews, vans,
 *                                doctors, messages): a page of the rows not yet acknowledged, or the
 *                                finished key; prepare_full_update sends them all again
 *   get_<table> lastId=n         rows with x > n, a page at a time, then the finished key
 *   get_update_info              counts, expected_* numbers, files to delete / to download
 *   get_expected_numbers (GET)   the next numbers for orders, payments, new customers, surveys
 *   post_order/payment/newcust/survey  stored; they move the expected number past their id
 *   send_logs                    stored; answers the ids it took
 *   delete_files, get_files_info, get_file, accept_file, zero_files, send_file  files
 *   get_history_count, get_payment_history, get_orders_history, get_survey_history  from uploads
 *   synchronize_preferences      the permissions of the data file
 *   save_preferences, restore_preferences  the preferences last saved (404 before any)
 *   anything else                404
 * HTTPS on loopback with the key in update-server.p12 beside the data file (CN/SAN
 * sync.vendor.example); the app trusts it through the BKS file R.string.update_cert_file in its
 * files dir. Each request is logged to stdout as one line: path, x-id and the form fields.
 *
 * Start (from the project directory):  java stubs/UpdateServer.java <port> stubs/update-data.json
 * (the app's port is preferences.port; sync.vendor.example resolves through stubs/hosts).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Reads the data file into maps and lists with the nested Json parser, seeds the expected numbers
 * from its expected_numbers object and fills the route table, all before the HTTPS server starts
 * taking requests. handle decodes the form body, logs it with values cut at 300 characters, and
 * looks up a route lambda by path: a null result gives 404, a RuntimeException gives 400 with its
 * text, a byte array goes out as octet-stream, and any other value is serialised by json().
 * Acknowledged row keys are kept as strings per table, and download streams send two rows per
 * page. Acknowledged streams page over the rows not yet acknowledged until accept_ has covered
 * them all, while lastId streams page on x in ascending order. Uploads land in maps sorted by id,
 * which later feed the history routes and move the expected numbers forward. All of this state
 * lives in static collections for the life of the process.
 */
public class UpdateServer {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final int PAGE = 2;
    /**
     * Download streams: endpoint after get_/accept_, array key (also the data file's key), finished
     * key, count key in get_update_info, and the row key the app acknowledges (null: paged on lastId).
     */
    private static final String[][] STREAMS = {
            {"customers", "customers", "customers_finished", "customersCount", "y"},
            {"products", "products", "products_finished", "productsCount", "y"},
            {"state", "state", "state_finished", "stateCount", "w"},
            {"surveys", "surveys", "surveys_finished", "surveysCount", "y"},
            {"adnews", "adnews", "adnews_finished", "adnewsCount", "y"},
            {"vans", "vans", "vans_finished", "vansCount", "x"},
            {"doctors", "doctors", "doctors_finished", "doctorsCount", "x"},
            {"messages", "messages", "finished_messages", null, "x"},
            {"group1", "group1", "group1_finished", "group1Count", null},
            {"group2", "group2", "group2_finished", "group2Count", null},
            {"group3", "group3", "group3_finished", "group3Count", null},
            {"cities", "cities", "cities_finished", "citiesCount", null},
            {"magasines", "magasines", "magasines_finished", "magasinesCount", null},
            {"vindication", "vindication", "vindication_finished", "vindicationCount", null},
            {"invhead", "invheaders", "invheaders_finished", "invheadersCount", null},
            {"invpos", "invpositions", "invpositions_finished", "invpositionsCount", null},
            {"product_discount", "product_discount", "product_discount_finished", "productDiscountCount", null},
            {"group_discount", "group_discounts", "group_discount_finished", "groupDiscountCount", null},
            {"product_promotion", "product_promotion", "product_promotion_finished", "productPromotionCount", null},
            {"promotions", "promotions", "promotions_finished", "promotionsCount", null},
            {"promocond", "promocond", "promocond_finished", "promoCondCount", null}};
    /** Uploads: endpoint, form field, the expected number it advances, the document's id key. */
    private static final String[][] UPLOADS = {
            {"post_order", "order", "expected_order_id", "id"},
            {"post_payment", "payment", "expected_payment_id", "x"},
            {"post_newcust", "newcust", "expected_newcust_id", "y"},
            {"post_survey", "survey", "expected_survey_id", "y"}};
    /** History rows from uploaded ones: history key=upload key; *n: a decimal in units of 10^-n. */
    private static final String PAYMENT_HISTORY = "x=x a=g b=e*0 c=h d=i f=d*2 g=j h=b k=k l=l";
    private static final String ORDER_HISTORY = "x=id a=delivery_date*0 b=doc_type c=doc_termin*0 d=description"
            + " f=customer_id f2=id_customer g=payer_id g2=id_payer h=short_name i=order_date*0 j=payment_type"
            + " v=van_id v2=id_van d1=doctor_id d2=id_doctor k=invoice_id*0 l=invoice_no m=cash*2";
    private static final String POSITION_HISTORY = "b=product_id c=quantity*3 d=price*2 e=discount*2 f=price_real*2"
            + " g=cost_real*2 h=vat*2 i=other_info j=buy_price*2 k=min_sell_price*2 l=name m=price_fiscal*2"
            + " p=price_promo*2 q=quantity_promo*3 r=magasine_id*0 s=id_magasine t=promo_id*0";
    private static final String SURVEY_HISTORY = "y=y b=b c=c d=d e=e t=t cn=cn cne=cne sn=sn sne=sne";

    private static Map<String, Object> data;
    private static final Map<String, Object> expected = new LinkedHashMap<>();
    private static final Map<String, Set<String>> acked = new HashMap<>();
    private static final Map<String, TreeMap<BigDecimal, Map<String, Object>>> uploaded = new HashMap<>();
    private static final List<Object> logs = new ArrayList<>();
    private static final Map<String, byte[]> received = new LinkedHashMap<>();
    private static Object savedPreferences;
    private static final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        data = (Map<String, Object>) new Json(Files.readString(Path.of(args[1]))).value();
        expected.putAll((Map<String, Object>) data.get("expected_numbers"));
        routes();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Path.of(args[1]).resolveSibling("update-server.p12").toFile())) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", UpdateServer::handle);
        server.start();
        System.out.println("listening on " + port);
    }

    private static void routes() {
        for (String[] s : STREAMS) {
            if (s[4] == null) {
                routes.put("get_" + s[0], f -> {
                    BigDecimal last = new BigDecimal(f.get("lastId"));
                    List<Map<String, Object>> page = rows(s[1]).stream().filter(r -> num(r.get("x")).compareTo(last) > 0)
                            .sorted(Comparator.comparing(r -> num(r.get("x")))).limit(PAGE).toList();
                    return page.isEmpty() ? obj(s[1], page, s[2], 1) : obj(s[1], page);
                });
            } else {
                routes.put("get_" + s[0], f -> {
                    List<Map<String, Object>> page = pending(s[1], s[4]).stream().limit(PAGE).toList();
                    return page.isEmpty() ? obj(s[2], 1) : obj(s[1], page);
                });
                routes.put("accept_" + s[0], f -> {
                    for (Object a : (List<?>) parse(f.get("accepted"))) {
                        acked(s[1]).add(str(a instanceof Map<?, ?> m ? m.get("x") : a));
                    }
                    return obj("left", pending(s[1], s[4]).size());
                });
            }
        }
        routes.put("prepare_full_update", f -> {
            for (String[] s : STREAMS) {
                if (s[4] != null && s[3] != null) acked(s[1]).clear();
            }
            return obj("prepared", 1);
        });
        routes.put("get_update_info", f -> {
            Map<String, Object> r = new LinkedHashMap<>(expected);
            for (String[] s : STREAMS) {
                if (s[3] != null && data.containsKey(s[1])) r.put(s[3], s[4] == null ? rows(s[1]).size() : pending(s[1], s[4]).size());
            }
            r.put("files_delete_count", pending("files_delete", "y").size());
            r.put("filesCount", pending("files", "x").size());
            for (String k : new String[]{"update_date_erp", "block_synch"}) {
                if (data.containsKey(k)) r.put(k, data.get(k));
            }
            return r;
        });
        routes.put("get_expected_numbers", f -> expected);
        for (String[] u : UPLOADS) {
            routes.put(u[0], f -> {
                @SuppressWarnings("unchecked")
                Map<String, Object> doc = (Map<String, Object>) parse(f.get(u[1]));
                BigDecimal id = num(doc.get(u[3]));
                uploaded(u[1]).put(id, doc);
                expected.put(u[2], id.add(BigDecimal.ONE).max(num(expected.get(u[2]))));
                return obj(u[3], id);
            });
        }
        routes.put("send_logs", f -> {
            List<?> got = (List<?>) parse(f.get("logs"));
            logs.addAll(got);
            return got.stream().map(l -> ((Map<?, ?>) l).get("x")).toList();
        });
        routes.put("delete_files", f -> pending("files_delete", "y").stream().limit(1).map(r -> obj("files_delete", List.of(r)))
                .findFirst().orElse(obj("finished", 1)));
        routes.put("get_files_info", f -> pending("files", "x").stream().limit(1)
                .map(r -> obj("file", List.of(obj("x", r.get("x"), "y", r.get("y"), "z", r.get("z"))))).findFirst().orElse(obj("finished", 1)));
        routes.put("get_file", f -> rows("files").stream().filter(r -> str(r.get("x")).equals(f.get("file_id")))
                .map(r -> ((String) r.get("content")).getBytes(StandardCharsets.UTF_8)).findFirst().orElse(null));
        routes.put("accept_file", f -> {
            // A deletion is acknowledged as {p:0, x:its y}, a download as {p:its y, x:its x}.
            for (Object a : (List<?>) parse(f.get("accepted"))) {
                Map<?, ?> m = (Map<?, ?>) a;
                acked(num(m.get("p")).signum() == 0 ? "files_delete" : "files").add(str(m.get("x")));
            }
            return obj("left", pending("files_delete", "y").size() + pending("files", "x").size());
        });
        routes.put("zero_files", f -> {
            acked("files").clear();
            return obj("files", rows("files").size());
        });
        routes.put("send_file", f -> {
            received.put(f.get("file_name"), Base64.getMimeDecoder().decode(f.get("file_content")));
            return obj("file_name", f.get("file_name"), "size", received.get(f.get("file_name")).length);
        });
        routes.put("get_history_count", f -> {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String[] k : new String[][]{{"payment", "payments_count", "payment_id"}, {"order", "orders_count", "order_id"},
                    {"survey", "surveys_count", "survey_id"}}) {
                r.put(k[1], uploaded(k[0]).size());
                r.put(k[2], uploaded(k[0]).isEmpty() ? null : uploaded(k[0]).firstKey());
            }
            return r;
        });
        routes.put("get_payment_history", f -> history("payment", f.get("lastId"), PAYMENT_HISTORY, "payments"));
        routes.put("get_survey_history", f -> history("survey", f.get("lastId"), SURVEY_HISTORY, "surveysh"));
        routes.put("get_orders_history", f -> {
            Map<String, Object> o = uploaded("order").get(new BigDecimal(f.get("nextId")));
            if (o == null) return obj("finished", 1);
            Map<String, Object> r = remap(o, ORDER_HISTORY);
            List<Object> pos = new ArrayList<>();
            for (Object p : (List<?>) o.get("positions")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> h = remap((Map<String, Object>) p, POSITION_HISTORY);
                h.put("a", r.get("x"));
                pos.add(h);
            }
            r.put("pos", pos);
            return obj("order", r);
        });
        routes.put("synchronize_preferences", f -> data.get("permissions"));
        routes.put("save_preferences", f -> {
            savedPreferences = parse(f.get("preferences"));
            return obj("saved", 1);
        });
        routes.put("restore_preferences", f -> savedPreferences);
    }

    /** Uploaded payments or surveys from id lastId on, a page at a time; surveys come back as sent. */
    private static Object history(String kind, String lastId, String spec, String array) {
        List<Map<String, Object>> page = uploaded(kind).tailMap(new BigDecimal(lastId)).values().stream().limit(PAGE)
                .map(d -> remap(d, spec)).toList();
        if (kind.equals("survey")) page.forEach(r -> r.put("a", "1"));
        return page.isEmpty() ? obj(array + "_finished", 1) : obj(array, page);
    }

    private static Map<String, Object> remap(Map<String, Object> from, String spec) {
        Map<String, Object> to = new LinkedHashMap<>();
        for (String pair : spec.split(" ")) {
            String[] k = pair.split("[=*]");
            Object v = from.get(k[1]);
            if (k.length == 3) {
                v = v == null || str(v).isEmpty() ? BigDecimal.ZERO
                        : num(v).movePointRight(Integer.parseInt(k[2])).setScale(0, RoundingMode.HALF_UP);
            }
            to.put(k[0], v == null ? "" : v);
        }
        return to;
    }

    private static List<Map<String, Object>> pending(String table, String key) {
        return rows(table).stream().filter(r -> !acked(table).contains(str(r.get(key)))).toList();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) data.getOrDefault(table, List.of());
    }

    private static Set<String> acked(String table) {
        return acked.computeIfAbsent(table, k -> new HashSet<>());
    }

    private static TreeMap<BigDecimal, Map<String, Object>> uploaded(String kind) {
        return uploaded.computeIfAbsent(kind, k -> new TreeMap<>());
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static BigDecimal num(Object o) {
        return o instanceof BigDecimal d ? d : new BigDecimal(str(o));
    }

    private static String str(Object o) {
        return o instanceof BigDecimal d ? d.toPlainString() : String.valueOf(o);
    }

    private static Object parse(String s) {
        return new Json(s).value();
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        System.out.println(path + " x-id=" + ex.getRequestHeaders().getFirst("x-id") + " " + form.entrySet().stream()
                .map(e -> e.getKey() + "=" + (e.getValue().length() > 300 ? e.getValue().substring(0, 300) + "..." : e.getValue()))
                .collect(Collectors.joining(" ")));

        Function<Map<String, String>, Object> route = routes.get(path);
        Object reply;
        int status = 200;
        try {
            reply = route == null ? null : route.apply(form);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = e.toString();
            status = 400;
        }
        if (reply == null) status = 404;
        byte[] bytes = reply instanceof byte[] b ? b : reply == null ? new byte[0]
                : (reply instanceof String s ? s : json(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String json(Object o) {
        if (o instanceof Map<?, ?> m) {
            return m.entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        }
        if (o instanceof List<?> l) return l.stream().map(UpdateServer::json).collect(Collectors.joining(",", "[", "]"));
        if (!(o instanceof String s)) return o instanceof BigDecimal d ? d.toPlainString() : String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    /** The JSON the data file and the app's form fields carry: objects, arrays, strings, numbers. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    String k = (String) value();
                    next();
                    m.put(k, value());
                } while (next() == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                } while (next() == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n' -> c = '\n';
                        case 't' -> c = '\t';
                        case 'r' -> c = '\r';
                        case 'b' -> c = '\b';
                        case 'f' -> c = '\f';
                        case 'u' -> {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        }
                        default -> { }
                    }
                }
                return b.toString();
            }
            int j = i;
            while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(j, i);
            return switch (t) {
                case "true" -> true;
                case "false" -> false;
                case "null" -> null;
                default -> new BigDecimal(t);
            };
        }

        /** Skips blanks and returns the next character, consuming it. */
        private char next() {
            skip();
            return s.charAt(i++);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
