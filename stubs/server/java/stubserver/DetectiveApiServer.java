package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Replacement for the app's API server (detective-app.example/Detective), which can't be had
 * here. It runs in-process on 127.0.0.1 and is reached through the JVM's proxy settings, so the
 * app keeps its own addresses: plain HTTP is proxied to it, and HTTPS is tunnelled (CONNECT) to its
 * TLS side. That side's certificate, for detective-app.example, is made by the JDK's keytool once
 * per run, and only this JVM trusts it. Its state lives in memory and starts each run from
 * api_server_data.json beside it.
 */
public class DetectiveApiServer {

    private static final String SITE = "http://detective-app.example/Detective";
    private static final int ERR_NO_MORE_DATA = 150;
    private static final int ERR_BAD_REQUEST = 100;

    private static final char[] KEY_PASSWORD = "stubserver".toCharArray();
    private static SSLContext tls;

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final Set<String> plainRequests = new HashSet<>();
    private final JSONObject settings;
    private final Map<String, JSONObject> cases = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> commentsByCase = new HashMap<>();
    private final Map<String, JSONObject> comments = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final byte[] image;
    private int commentCounter;

    private DetectiveApiServer() throws IOException, JSONException {
        settings = new JSONObject(new String(resource("api_server_data.json"), StandardCharsets.UTF_8));
        image = resource("placeholder.png");
        JSONArray caseArray = settings.getJSONArray("cases");
        for (int i = 0; i < caseArray.length(); i++) {
            JSONObject c = caseArray.getJSONObject(i);
            cases.put(c.getString("id"), c.put("comment_count", 0));
            commentsByCase.put(c.getString("id"), new ArrayList<JSONObject>());
        }
        JSONArray commentArray = settings.getJSONArray("comments");
        for (int i = 0; i < commentArray.length(); i++) {
            addComment(commentArray.getJSONObject(i));
        }
        commentCounter = comments.size();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::handle);
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        startDaemon(this::acceptTunnels);
    }

    private static void startDaemon(Runnable task) {
        Thread thread = new Thread(task, "stub-server-tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The TLS keys: a new key pair and self-signed certificate for detective-app.example, made by
     * keytool the first time, and trusted by the same context.
     */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            File store = new File(System.getProperty("java.io.tmpdir"), "stub-server-" + ProcessHandle.current().pid() + ".p12");
            store.delete();
            store.deleteOnExit();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "server", "-keyalg", "EC", "-dname", "CN=detective-app.example",
                        "-ext", "SAN=dns:detective-app.example", "-validity", "2", "-storetype", "PKCS12",
                        "-keystore", store.getPath(), "-storepass", new String(KEY_PASSWORD))
                        .redirectErrorStream(true).start();
                String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed: " + output);
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, KEY_PASSWORD);
                }
                KeyStore trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
                trusted.setCertificateEntry("server", keys.getCertificate("server"));
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, KEY_PASSWORD);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(trusted);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    /**
     * Answers each proxy CONNECT and then relays the bytes both ways between the client and the
     * TLS side, which does the handshake itself.
     */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                startDaemon(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = (last << 8) | b;
            }
            OutputStream out = c.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            startDaemon(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException ignored) {
                    // the other direction closes both sockets
                }
            });
            server.getInputStream().transferTo(out);
        } catch (IOException ignored) {
            // a closed connection ends its tunnel
        }
    }

    /**
     * Starts a server and points the JVM's standard proxy settings at it, so the app's requests
     * to its own addresses reach this server, and has HTTPS trust its certificate.
     */
    public static DetectiveApiServer startAsProxyTarget() throws IOException, JSONException {
        DetectiveApiServer server = new DetectiveApiServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // nothing more to release
        }
    }

    /**
     * Whether a request for this API method came over plain HTTP.
     */
    public synchronized boolean receivedInPlain(String method) {
        return plainRequests.contains(method);
    }

    /**
     * A copy of the case's stored meta data (counts, status, progress), or null for an unknown id.
     */
    public synchronized JSONObject caseMetaData(String caseId) throws JSONException {
        JSONObject c = cases.get(caseId);
        return c == null ? null : metaData(c);
    }

    public synchronized List<JSONObject> commentsOf(String caseId) throws JSONException {
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject comment : commentsByCase.get(caseId)) {
            copies.add(new JSONObject(comment.toString()));
        }
        return copies;
    }

    public synchronized JSONObject user(String udid) {
        return users.get(udid);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = DetectiveApiServer.class.getResourceAsStream("/" + name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".png")) {
                send(exchange, "image/png", image);
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String answer;
            if (path.equals("/Detective/adsfilter.xml")) {
                JSONObject filter = settings.getJSONObject("ads_filter");
                answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ads_filter><banner_filter>"
                        + filter.getString("banner_filter") + "</banner_filter><instl_filter>"
                        + filter.getString("instl_filter") + "</instl_filter></ads_filter>";
                send(exchange, "text/xml; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String method = path.substring(path.lastIndexOf('/') + 1);
            if (!(exchange instanceof HttpsExchange)) {
                synchronized (this) {
                    plainRequests.add(method);
                }
            }
            answer = api(method, query, body).toString();
            send(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            byte[] message = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, message.length);
            exchange.getResponseBody().write(message);
            exchange.close();
        }
    }

    private synchronized JSONObject api(String method, Map<String, String> query, byte[] body) throws JSONException {
        switch (method) {
            case "getCase":
                return getCase(query.get("type"), query.get("next_order"));
            case "getCaseMetaData": {
                JSONObject c = cases.get(query.get("case_id"));
                if (c == null) {
                    return failed(ERR_BAD_REQUEST, "unknown case");
                }
                return ok(new JSONObject().put("meta_data", new JSONArray().put(metaData(c))));
            }
            case "caseOperation":
                return caseOperation(query.get("case_id"), query.get("op"));
            case "getComment":
                return getComment(query.get("case_id"), query.get("next_order"), query.get("filter"));
            case "writeComment":
                return writeComment(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "likeComment": {
                JSONObject comment = comments.get(query.get("comment_id"));
                if (comment == null) {
                    return failed(ERR_BAD_REQUEST, "unknown comment");
                }
                comment.put("like_count", comment.getInt("like_count") + 1);
                return ok(new JSONObject());
            }
            case "setUserInfo":
                return setUserInfo(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            default:
                return failed(ERR_BAD_REQUEST, "unknown method " + method);
        }
    }

    private JSONObject getCase(String type, String nextOrder) throws JSONException {
        int status;
        if ("hot".equals(type)) {
            status = 0;
        } else if ("history".equals(type)) {
            status = 1;
        } else {
            return failed(ERR_BAD_REQUEST, "unknown type");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : cases.values()) {
            if (c.getInt("case_status") == status) {
                list.add(c);
            }
        }
        int start = nextOrder == null ? 0 : Integer.parseInt(nextOrder);
        if (start >= list.size()) {
            return failed(ERR_NO_MORE_DATA, "no more data");
        }
        int end = Math.min(list.size(), start + settings.getInt("case_page_size"));
        JSONArray page = new JSONArray();
        for (JSONObject c : list.subList(start, end)) {
            page.put(new JSONObject()
                    .put("id", c.getString("id"))
                    .put("title", c.getString("title"))
                    .put("text", c.getString("text"))
                    .put("analysis", c.getString("analysis"))
                    .put("choice", c.getString("choice"))
                    .put("imgurl", SITE + "/images/case/" + c.getString("id") + ".png")
                    .put("total_point", c.getInt("total_point"))
                    .put("meta_data", metaData(c)));
        }
        return ok(new JSONObject().put("case", page).put("next_order", String.valueOf(end)));
    }

    private static JSONObject metaData(JSONObject c) throws JSONException {
        JSONObject meta = new JSONObject();
        for (String key : Arrays.asList("participate_count", "share_count", "comment_count", "like_count",
                "case_status", "progress_point", "honor_user")) {
            if (c.has(key)) {
                meta.put(key, c.get(key));
            }
        }
        return meta;
    }

    private JSONObject caseOperation(String caseId, String op) throws JSONException {
        JSONObject c = cases.get(caseId);
        JSONObject points = settings.getJSONObject("operation_points");
        if (c == null || !points.has(op)) {
            return failed(ERR_BAD_REQUEST, "unknown case or operation");
        }
        if (!op.equals("null")) {
            c.put(op + "_count", c.getInt(op + "_count") + 1);
        }
        if (c.getInt("case_status") == 0) {
            c.put("progress_point", c.getInt("progress_point") + points.getInt(op));
        }
        return ok(new JSONObject());
    }

    private JSONObject getComment(String caseId, String nextOrder, String filter) throws JSONException {
        List<JSONObject> list = commentsByCase.get(caseId);
        if (list == null) {
            return failed(ERR_BAD_REQUEST, "unknown case");
        }
        int start = nextOrder == null ? 0 : Integer.parseInt(nextOrder);
        if (start >= list.size()) {
            return failed(ERR_NO_MORE_DATA, "no more data");
        }
        List<String> leftOut = filter == null ? new ArrayList<String>() : Arrays.asList(filter.split(","));
        int pageSize = settings.getInt("comment_page_size");
        JSONArray page = new JSONArray();
        int index = start;
        for (; index < list.size() && page.length() < pageSize; index++) {
            JSONObject comment = list.get(index);
            if (!leftOut.contains(comment.getString("comment_id"))) {
                page.put(new JSONObject(comment.toString())
                        .put("isHot", comment.getInt("like_count") >= settings.getInt("hot_comment_likes"))
                        .put("isSensitive", false));
            }
        }
        return ok(new JSONObject().put("comment", page).put("next_order", String.valueOf(index)));
    }

    private JSONObject writeComment(JSONObject request) throws JSONException {
        String text = request.optString("text").trim();
        if (text.isEmpty() || !cases.containsKey(request.optString("case_id"))) {
            return failed(ERR_BAD_REQUEST, "empty text or unknown case");
        }
        JSONObject comment = new JSONObject()
                .put("comment_id", "c" + (++commentCounter))
                .put("case_id", request.getString("case_id"))
                .put("text", text)
                .put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("author_name", request.optString("author_name"))
                .put("author_img_index", request.optInt("author_img_index"))
                .put("like_count", 0);
        if (request.has("replyTo")) {
            comment.put("replyTo", request.getString("replyTo"));
        }
        addComment(comment);
        return ok(new JSONObject().put("comment_id", comment.getString("comment_id")));
    }

    private void addComment(JSONObject comment) throws JSONException {
        comment.put("author_imgurl", headImageUrl(comment.getInt("author_img_index")));
        commentsByCase.get(comment.getString("case_id")).add(comment);
        comments.put(comment.getString("comment_id"), comment);
        JSONObject c = cases.get(comment.getString("case_id"));
        c.put("comment_count", c.getInt("comment_count") + 1);
    }

    private JSONObject setUserInfo(JSONObject request) throws JSONException {
        if (request.optString("user_name").isEmpty()) {
            return failed(ERR_BAD_REQUEST, "empty user name");
        }
        users.put(request.getString("udid"), request);
        return ok(new JSONObject().put("user_image_url", headImageUrl(request.optInt("user_image_index"))));
    }

    private static String headImageUrl(int index) {
        return SITE + "/images/head/" + index + ".png";
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("result", "ok").put("data", data);
    }

    private static JSONObject failed(int errcode, String errmsg) throws JSONException {
        return new JSONObject().put("result", "failed").put("errcode", errcode).put("errmsg", errmsg);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
