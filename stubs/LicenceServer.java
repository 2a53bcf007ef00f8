/*
 * A stand-in for the licence server (https://licensing.example/), which can't be had. It ALWAYS
 * REFUSES: it grants no licence, certificate or key, ever.
 *   new_licence_request -> {"licence":{"error":"..."}}  (the app shows the error, stays unregistered)
 *   get_licence         -> {"msg":"..."}                (the app shows the text, keeps its licence rows)
 *   get_messages        -> {"finished_messages":1}      (no messages)
 *   anything else       -> 404
 * HTTPS on loopback with the key in stubs/licence-server.p12 (password "standin", CN/SAN
 * licensing.example, valid 100 years); the app trusts it through src/main/res/raw/selldroid_lic.
 * Each request is logged to stdout as one line: path, the x-id and x-id2 headers and the form fields.
 *
 * Start (from the project directory):  java stubs/LicenceServer.java <port>
 * (the app's port is R.string.licence_server_port; licensing.example resolves through stubs/hosts).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LicenceServer {
    private static final char[] PASSWORD = "standin".toCharArray();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/licence-server.p12")) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", LicenceServer::handle);
        server.start();
        System.out.println("listening on " + port);
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder log = new StringBuilder(path)
                .append(" x-id=").append(ex.getRequestHeaders().getFirst("x-id"))
                .append(" x-id2=").append(ex.getRequestHeaders().getFirst("x-id2"));
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                log.append(' ').append(URLDecoder.decode(pair, StandardCharsets.UTF_8));
            }
        }
        System.out.println(log);

        String reply = switch (path) {
            case "new_licence_request" -> "{\"licence\":{\"error\":\"Serwer licencji odmówił rejestracji urządzenia.\"}}";
            case "get_licence" -> "{\"msg\":\"Brak licencji dla tego urządzenia.\"}";
            case "get_messages" -> "{\"finished_messages\":1}";
            default -> null;
        };
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
