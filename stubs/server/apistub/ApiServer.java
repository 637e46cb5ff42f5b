/*
 * Replacement for the app's web API (https://<name>.example:4807/api/...), for running and testing the app here,
 * where the real back end cannot be had. This file is the HTTPS side: it listens on 127.0.0.1 with the key and
 * certificate of stubs/tls.p12 (password apistub; the certificate names every host of stubs/hosts, and the tests'
 * JVM trusts it through javax.net.ssl.trustStore), routes on the path
 * under /api/ whatever the host name, parses query strings, form bodies (ISO-8859-1, as the app's Apache client
 * sends them) and JSON bodies, and writes JSON answers. What each path does is in Api.java and Reports.java; the
 * master data comes from stubs/seed.json. The README gives the command that starts it alone; the app's host names
 * reach it through -Djdk.net.hosts.file=stubs/hosts.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    /** One endpoint: returns what is sent back (a list or map as JSON, a String as a JSON string, or Raw bytes). */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A rejected request: answered with this status and a body free of every success marker. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** Bytes with their content type (generated image files). */
    public static final class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** A parsed request: query and form fields (names case-insensitive), the JSON body if any. */
    public static final class Req {
        public final String route, host;
        public final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public JsonElement json;

        Req(String route, String host) {
            this.route = route;
            this.host = host;
        }

        /** The field's trimmed value, "" when absent. */
        public String p(String name) {
            String v = p.get(name);
            return v == null ? "" : v.trim();
        }

        /** The field's value; a missing or empty one rejects the request. */
        public String need(String name) {
            String v = p(name);
            if (v.isEmpty()) throw new Fail(400, "missing " + name);
            return v;
        }

        public boolean has(String name) {
            return p.containsKey(name);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static boolean log;

    private final HttpsServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Map<String, Handler> routes = new HashMap<>();
    private final Api api;

    private ApiServer(int port, Path seed) throws IOException {
        api = new Api(seed);
        api.routes(routes);
        new Reports(api).routes(routes);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls(Paths.get("stubs/tls.p12"), "apistub".toCharArray())));
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    static SSLContext tls(Path keys, char[] password) throws IOException {
        try (FileInputStream in = new FileInputStream(keys.toFile())) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with stubs/seed.json. */
    public static ApiServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/seed.json"));
    }

    public static ApiServer start(int port, Path seed) throws IOException {
        return new ApiServer(port, seed);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4807;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/seed.json");
        log = true;
        ApiServer s = start(port, seed);
        System.out.println("apistub: https://127.0.0.1:" + s.port() + "/api/ with " + seed.toAbsolutePath());
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        String raw = ex.getRequestURI().getRawPath();
        try {
            int at = raw.toLowerCase(Locale.ROOT).lastIndexOf("/api/");
            if (at < 0) throw new Fail(404, "not an api path");
            String route = decode(raw.substring(at + 5), "UTF-8").replaceAll("/+$", "");
            Req q = new Req(route, ex.getRequestHeaders().getFirst("Host"));
            fields(q.p, ex.getRequestURI().getRawQuery(), "UTF-8");
            byte[] body = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            String text = new String(body, StandardCharsets.ISO_8859_1).trim();
            if (type.contains("json") || text.startsWith("[") || text.startsWith("{")) {
                if (!text.isEmpty()) {
                    try {
                        q.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    } catch (RuntimeException e) {
                        throw new Fail(400, "body is not valid json");
                    }
                }
            } else {
                fields(q.p, text, "ISO-8859-1");
            }
            Handler h = routes.get(route.toLowerCase(Locale.ROOT));
            if (h == null && route.toLowerCase(Locale.ROOT).startsWith("files/")) h = api::file;
            if (h == null) throw new Fail(404, "no such resource " + route);
            synchronized (api) {
                out = h.handle(q);
            }
        } catch (Fail f) {
            status = f.status;
            out = "failed: " + f.getMessage().toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            status = 500;
            out = "failed: " + String.valueOf(e).toLowerCase(Locale.ROOT);
        }
        byte[] data;
        String type = "application/json; charset=utf-8";
        if (out instanceof Raw) {
            data = ((Raw) out).data;
            type = ((Raw) out).type;
        } else {
            data = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " " + data.length + "B");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Adds the fields of a query string or form body (a=b&c=d) to the map; a repeated name keeps its last value. */
    static void fields(Map<String, String> into, String s, String charset) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            if (!k.isEmpty()) into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1), charset));
        }
    }

    /** URL-decodes leniently: text that is not valid percent-encoding (the app does not always encode) stays as sent. */
    static String decode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s.replace('+', ' ');
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
