package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the platform's sign-in, billing and data services (accounts, orders, reports,
 * notices, real-name checks, menus, gifts, captcha, word filter and the quit picture). It serves every host of
 * stubs/server/hosts on 127.0.0.1: HTTP on port 80, HTTPS on port 443 with the key that
 * make-key.sh puts in the trust store (-Djavax.net.ssl.trustStore). The endpoints are in
 * {@link Endpoints}; each answer is computed from the request and the kept state.
 *
 * API for tests (each call goes over HTTP to the running server, so it works from any class loader):
 *   StubServer.start()             starts the server once per JVM (waiting while another process holds the
 *                                  ports); later calls do nothing.
 *   StubServer.markPaid(orderId)   marks an order paid (orders are unpaid until then).
 *   StubServer.last(path)          parameters of the last request to a path (decrypted), or null.
 *   StubServer.sms(phone)          the last SMS code sent to a phone, or null.
 *   StubServer.captcha(token)      the expected answer of a graphic captcha, or null.
 *   StubServer.captchaType(type)   the captcha type the game settings name: 0 none, 1 block puzzle, 2 word,
 *                                  3 math (the default; set it back when done).
 *   StubServer.offerUpdate(forced, url)  the update check offers an update (forced: required) with the file at url,
 *                                  which the server serves; url null withdraws the offer.
 *   StubServer.outage(path, on)    while on, requests to that path get HTTP 503 (the server stays up for
 *                                  the tests that run beside; call it with false when done).
 * Standalone: java -cp ... [JVM settings of the pom's sdk.jvm.settings] server.StubServer
 */
public class StubServer {
    /** Private half of the request key; RsaTool and CSRsaTool hold the public half. */
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAIbrOJSCoJC8Vzjj5xJzPMBUAQT1znbiL+gRUSKtOJF5D0FQj5BMdrkcePMnPSn4roD6USc/DXpdcXslV3KMJmhkaTeu4H5h3kN8Oi04NbR6JGcIr6lzbutGKstNtChJkGOQgl3Sndo37zXlSfq3G8ltuRYd37PF2vUMR9rOP6P5AgMBAAECgYBApfdvmgQsNkMpHHM9sQA8PERcxxfOeWVxMtMI5a3EbxizOFICV9FPs+f0wymYsfOUE93NC3Z+2sWkt2jml2dTS2CsUoj7K0iG03lA7apB9MzPv0LqWDUTZhTEE9FKeb6RxpiWt7aka2dEE+MgZtSnQHgrL4AHrJCkJJDA/U97fQJBAN2sJO7nviCQ2zrJpKM9kX/dOlVUmZIV7XfxKzaP8vhCWgLlxIgY9H5xckvOkXgGKeSEv4y9aMHNJrQ7gZDsIM8CQQCbz93Cdrgur3vvTGqfp7gpDn0aoyNKFQwHmSAyGO55xXxRIN87yQ5OJ8FwH/eALa3oNq48t6NKOXqpPFfzdNC3AkB86KCTInCnJxjxomgsN+hB9aYGKTqz77k1CeeAwlJ2A+V2loRM8Ers6P4vq0GbMVXv18GcC6r48aHqk1FqGTRPAkBpYswkZrYm5YyXC4GmoQNfyav2Y1dQGTI8xWZQXCqYdGmkWe6DenbRh/Q/SW/W446X3Lw21yJ75qq/YtA+G8m7AkASt8JHxsIvzT1QYaXFozYFcaIFgK3dxi+UeTepSvkI/CNChbQ15YfLdPR0GxPMa0rW27MwMis5yT3bqHCNo08W";
    /** Paths of the test API; no code of the program calls them. */
    static final String CONTROL = "/__stub/";

    /** JVM-wide mark (system properties are shared by all class loaders) that the ports are served. */
    private static final String OWNER = "stub.server.started";
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in platform server on 127.0.0.1:80 and :443");
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        // The JDK's TLS classes must first load with the JDK's own EC parameters: with a
        // Robolectric sandbox's Conscrypt provider first, the server's TLS engine cannot start.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider("Conscrypt");
        }
        try {
            SSLContext.getDefault().createSSLEngine();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        // One server a JVM: a second class loader (another Robolectric sandbox) uses the first one's.
        if (System.getProperty(OWNER) == null) {
            // Another JVM of this machine (the tests of another checkout, a standalone run) may hold
            // the ports for a while: wait for them, so each run is answered by its own server.
            long until = System.currentTimeMillis() + 15 * 60 * 1000;
            while (!bind()) {
                if (System.currentTimeMillis() > until) {
                    throw new IllegalStateException("ports 80/443 stay taken by another process");
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            System.setProperty(OWNER, "started");
        }
        started = true;
    }

    /** Serves both ports, or binds neither and answers false when one is taken. */
    private static boolean bind() {
        HttpServer http = null;
        try {
            InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            http = HttpServer.create(new InetSocketAddress(local, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", StubServer::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            return true;
        } catch (BindException e) {
            if (http != null) {
                http.stop(0);
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void markPaid(String orderId) {
        control("paid", orderId);
    }

    public static Map<String, String> last(String path) {
        String s = control("last", path);
        return s == null || s.isEmpty() ? null : JSON.parseObject(s, Map.class);
    }

    public static void outage(String path, boolean on) {
        control(on ? "down" : "up", path);
    }

    public static void captchaType(int type) {
        control("captchaType", String.valueOf(type));
    }

    public static void offerUpdate(boolean forced, String url) {
        control("update", url == null ? "" : (forced ? "2 " : "1 ") + url);
    }

    public static String sms(String phone) {
        String s = control("sms", phone);
        return s == null || s.isEmpty() ? null : s;
    }

    /** The expected plain answer of a captcha token (sum, gap x, or the word centres as JSON), or null. */
    public static String captcha(String token) {
        String s = control("captcha", token);
        return s == null || s.isEmpty() ? null : s;
    }

    private static String control(String what, String arg) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + CONTROL + what
                    + "?arg=" + URLEncoder.encode(arg, "UTF-8")).openConnection();
            c.setConnectTimeout(3000);
            return c.getResponseCode() == 200 ? new String(read(c.getInputStream()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        String pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String answer;
        byte[] file = null;
        int status = 200;
        try {
            Request req = new Request(ex);
            Object out = Endpoints.down(req.key) ? null : Endpoints.answer(req);
            if (out == null) {
                status = Endpoints.down(req.key) ? 503 : 404;
                answer = status == 503 ? "service unavailable" : "no such endpoint: " + req.key;
            } else if (out instanceof byte[]) {
                file = (byte[]) out;
                answer = "";
            } else {
                answer = out instanceof String ? (String) out : JSON.toJSONString(out);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] body = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
        boolean html = answer.startsWith("<");
        ex.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream"
                : (html ? "text/html" : "application/json") + "; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Decrypts what RsaTool/CSRsaTool made: Base64 of RSA/ECB/PKCS1 blocks; null if it is not that. */
    static String decrypt(String text) {
        try {
            byte[] data = Base64.getDecoder().decode(text.trim().replace(' ', '+'));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) {
                out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** One request: its route key, its parameters from query and body (JSON, form or RSA text), headers. */
    static class Request {
        final String host;
        final String path;
        final String key;
        final String method;
        final Map<String, String> params = new LinkedHashMap<>();
        final HttpExchange ex;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getRawPath().replaceAll("//+", "/");
            parse(ex.getRequestURI().getRawQuery(), true);
            parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim(), false);
            key = path.endsWith("/api.php") ? "/api.php?m=" + p("m") + "&c=" + p("c") + "&a=" + p("a") : path;
        }

        /** The request that a gateway passes on to the path it names, with the same parameters. */
        Request(Request outer, String path) {
            ex = outer.ex;
            host = outer.host;
            method = outer.method;
            this.path = path.replaceAll("\\?.*", "");
            params.putAll(outer.params);
            parse(path.contains("?") ? path.substring(path.indexOf('?') + 1) : null, true);
            key = this.path.endsWith("/api.php") ? "/api.php?m=" + p("m") + "&c=" + p("c") + "&a=" + p("a") : this.path;
        }

        private void parse(String text, boolean query) {
            if (text == null || text.isEmpty()) {
                return;
            }
            if (text.startsWith("{")) {
                for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            } else if (!query && !text.contains("&") && decrypt(text) != null) {
                parse(decrypt(text), false);
            } else {
                // A query may hold a second "?" where the code appends "?" + parameters to a URL that
                // already has a query (e.g. "get_unique_id.php?prefix=lanvolor_?"): it separates too.
                for (String pair : text.split(query ? "[&?]" : "&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        String v = pair.substring(eq + 1);
                        params.put(pair.substring(0, eq), decode(v));
                    }
                }
            }
            // Encrypted parameters arrive under "data": their fields join the others.
            String data = params.get("data");
            if (data != null && !data.startsWith("{") && !data.startsWith("%")) {
                String plain = decrypt(data);
                if (plain != null) {
                    params.remove("data");
                    parse(plain, false);
                }
            }
        }

        private static String decode(String v) {
            try {
                return URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                return v;
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The first non-empty of these parameters. */
        String any(String... names) {
            for (String n : names) {
                if (!p(n).isEmpty()) {
                    return p(n);
                }
            }
            return "";
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        JSONObject json(String name) {
            String v = p(name);
            try {
                return v.startsWith("{") ? JSON.parseObject(v) : v.startsWith("%") ? JSON.parseObject(decode(v)) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
