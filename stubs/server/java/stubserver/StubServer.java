// Server replacement for the app's back end: one loopback HTTP server answering the app's form posts
// (all four server roots) from an in-memory store seeded by stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use: {@code StubServer server = StubServer.start(port)}, point the app at {@link #baseUrl()}
 * (system property gzedu.server), read {@link #lastCode}, {@link #store}, {@link #payNotice} for
 * what the payment services would report, {@link #reset()}.
 */
public class StubServer {
    /** A server call: the request's parameters in, the JSON answer out. */
    public interface Handler {
        String call(Req r);
    }

    /** Path roots: CURRENT_SERVER and SERVER_API_V4 (doubled slashes are collapsed first). */
    static final String CX = "/cxyun/", V4 = "/api/v4/";
    static final Random RANDOM = new Random();
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store = new Store();
    public final int port;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Orders orders;

    /** Starts the server on 127.0.0.1:port, or returns the one already running there. */
    public static synchronized StubServer start(int port) {
        StubServer s = RUNNING.get(port);
        if (s == null) {
            s = new StubServer(port);
            RUNNING.put(port, s);
        }
        return s;
    }

    private StubServer(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        this.port = http.getAddress().getPort();
        reset();
        new Accounts(this).routes(routes);
        new Study(this).routes(routes);
        orders = new Orders(this);
        orders.routes(routes);
        new Focus(this).routes(routes);
        new Checkins(this).routes(routes);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[stubserver] listening on " + baseUrl());
    }

    /** Reloads the seed: every change made since is gone. */
    public synchronized void reset() {
        store.load(new File(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
    }

    /** "http://127.0.0.1:PORT", the value of the app's gzedu.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** A served path as a full URL of this server; an empty or absolute one stays as it is. */
    String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : baseUrl() + "/" + path;
    }

    /** The last SMS code sent to the phone number, or null. */
    public synchronized String lastCode(String tel) {
        return store.codes.get(tel);
    }

    /** What a payment service would report for a paid order; only tests call it (the stand-ins answer unpaid). */
    public synchronized boolean payNotice(String orderid) {
        return orders.paid(orderid, "notify");
    }

    /** The stored user whose phone number is tel, or null. */
    public synchronized JsonObject userByTel(String tel) {
        return store.find("users", "tel", tel);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Handler h = routes.get(path);
            if (h != null) {
                Req r = new Req(ex, readAll(ex.getRequestBody()));
                String json;
                synchronized (this) {
                    json = h.call(r);
                }
                send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (this) {
                file = store.files.get(path.substring(1));
            }
            if (file == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, type(path), file);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String type(String path) {
        return path.endsWith(".md") ? "text/markdown;charset=utf-8" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The success answer: {"status": true, "data": data, "msg": ""}. */
    static String ok(Object data) {
        return envelope(true, data, "");
    }

    /** A refusal: {"status": false, "data": null, "msg": msg}. */
    static String fail(String msg) {
        return envelope(false, null, msg);
    }

    private static String envelope(boolean status, Object data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("data", GSON.toJsonTree(data));
        o.addProperty("msg", msg);
        return GSON.toJson(o);
    }

    /** A request's parameters (query, form body or multipart fields) and its uploaded file, if any. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public byte[] file;
        public String fileName = "";

        Req(HttpExchange ex, byte[] body) {
            form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The parameter, "" when absent. */
        public String s(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public int i(String key) {
            return (int) Math.floor(Store.dec(s(key)).doubleValue());
        }

        private void form(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attr(headers, "name");
                String filename = attr(headers, "filename");
                if (filename != null) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    fileName = filename;
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String headers, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }
    }
}
