// Stands in for the app's servers: the hosts under zalrito.com, the *.example placeholder hosts and
// the fixed IPs that the code names are all answered here, on this machine, from the stand-in's own
// data (content.json) and from what the jobs send to it (Store).
// The setting that points every host at it is the JVM's standard proxy setting: start() sets
// http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort to this server. It serves
// absolute-URI requests by host and path instead of forwarding them (a URL on a fixed IP, such as
// http://203.0.113.49/iphone.newsapp.example/..., names its host in its first path segment), and it
// answers an https CONNECT itself, over TLS with a certificate made at run time by keytool, which
// javax.net.ssl.trustStore trusts. So no code line per host changes, and no fixed IP is ever called.
package com.zalrito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class AppServer {

    /** The names the run-time certificate is made for: every https host the code and the data name. */
    private static final String CERT_NAMES = "dns:zalrito.com,dns:*.zalrito.com,dns:*.example,dns:*.newsapp.example,"
            + "dns:*.news.example,dns:*.newsreader.example,dns:*.app.example,dns:app.yinxiang.com,dns:www.evernote.com";

    private static AppServer running;

    /** The content and all that the jobs have sent. */
    public final Store store;
    /** The push channel. */
    public final PushBroker pushBroker;
    private final ServerSocket serverSocket;
    private final SSLContext tls;
    private final Map<String, Handler> routes = new HashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "app-server");
        thread.setDaemon(true);
        return thread;
    });

    /** One endpoint: answers a call with a JsonElement (sent as JSON), a String (text) or a Reply. */
    interface Handler {
        Object answer(Call call) throws Exception;
    }

    /**
     * Starts the stand-in once per class loader and points the JVM's proxy and trust store settings at
     * it; the tests and the start command call this before the app makes a request.
     */
    public static synchronized AppServer start() {
        if (running == null) {
            try {
                running = new AppServer();
            } catch (Exception e) {
                throw new IllegalStateException("the app's server stand-in does not start", e);
            }
        }
        String port = String.valueOf(running.serverSocket.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        // The push channel is a plain socket, which takes the SOCKS setting.
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", port);
        return running;
    }

    /**
     * Forces a skin of content.json (by pk) on every reader from the next app style on, as the editors do;
     * its confirm_config is the popup that asks whether to keep it.
     */
    public void forceSkin(String pk) {
        store.section("app_style").addProperty("force_skin", pk);
    }

    /**
     * Puts the editors' slide ads (content.json's slide_ads) on the news tabs' minus screens from the
     * next interaction answer on, as the editors do; their packages are on the ad CDN (DspApi).
     */
    public void publishSlideAds() {
        store.section("interaction").add("slide_ad_list", store.list("slide_ads"));
    }

    /**
     * Gives a channel's lists other partner slots (an answer of the ad server, as in content.json's
     * partner_ads) from their next batch on, as the ad editors do; returns the answer it replaces.
     */
    public String partnerAds(String channelPk, String answer) {
        JsonElement replaced = store.section("partner_ads").get(channelPk);
        store.section("partner_ads").add(channelPk, JsonParser.parseString(answer));
        return String.valueOf(replaced);
    }

    /**
     * Gives the video tab other sub-tabs (a list as in content.json's short_video top_tab_info) from the
     * next app style on, as the editors do; returns the list it replaces.
     */
    public String videoTabs(String list) {
        JsonObject info = store.section("app_style").getAsJsonObject("short_video").getAsJsonObject("top_tab_info");
        JsonElement replaced = info.get("list");
        info.add("list", JsonParser.parseString(list));
        return String.valueOf(replaced);
    }

    private AppServer() throws Exception {
        store = new Store();
        pushBroker = new PushBroker(store);
        tls = makeTls();
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        StartApi.register(this);
        FeedApi.register(this);
        StatApi.register(this);
        PartnerAdApi.register(this);
        LocalApi.register(this);
        CommentApi.register(this);
        SnsApi.register(this);
        UserApi.register(this);
        PushApi.register(this);
        DiscussionApi.register(this);
        MessageApi.register(this);
        SearchApi.register(this);
        PageApi.register(this);
        SocialApi.register(this);
        FeedsApi.register(this);
        LiveApi.register(this);
        MediaApi.register(this);
        EvernoteApi.register(this);
        DspApi.register(this);
        workers.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    workers.execute(() -> serve(socket));
                } catch (IOException ignored) {
                }
            }
        });
    }

    /** The last SMS code "sent" to a mobile (the stand-in has no SMS gateway), or null. */
    public String smsCode(String mobile) {
        com.google.gson.JsonArray codes = store.list("sms/" + mobile);
        return codes.size() == 0 ? null : codes.get(codes.size() - 1).getAsString();
    }

    /** The statistics reports received (StatApi), as JSON text: each its url and parameters. */
    public String stats() {
        synchronized (store) {
            return store.list("stats").toString();
        }
    }

    /** The notes saved to the Evernote and Yinxiang accounts (EvernoteApi), as JSON text. */
    public String evernoteNotes() {
        synchronized (store) {
            return store.list("evernote_notes").toString();
        }
    }

    /**
     * Registers a handler for a path on any host, for "host/path" where hosts share a path, or for
     * every path of a host.
     */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /**
     * A certificate for the app's https hosts, made now by the JDK's keytool, and a trust store that
     * holds it, named by javax.net.ssl.trustStore.
     */
    private static SSLContext makeTls() throws Exception {
        // One certificate per JVM: a stand-in started again (by another test sandbox) reuses the
        // one that the trust store already holds.
        String madeKeys = System.getProperty("com.zalrito.server.keystore");
        if (madeKeys != null && new File(madeKeys).isFile()) {
            return tlsContext(new File(madeKeys), System.getProperty("javax.net.ssl.trustStorePassword"));
        }
        File dir = Files.createTempDirectory("app-server").toFile();
        String password = Long.toHexString(new SecureRandom().nextLong());
        File keys = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=zalrito.com",
                "-ext", "SAN=" + CERT_NAMES, "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", password, "-keypass", password).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        KeyStore keyStore = keyStore(keys, password);
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("server", keyStore.getCertificate("server"));
        File trust = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trust)) {
            trustStore.store(out, password.toCharArray());
        }
        // Deleted at exit in the reverse order: the files, then their folder.
        dir.deleteOnExit();
        keys.deleteOnExit();
        trust.deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("com.zalrito.server.keystore", keys.getPath());
        return tlsContext(keys, password);
    }

    private static KeyStore keyStore(File file, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password.toCharArray());
        }
        return keyStore;
    }

    /** The server side of TLS, with the JVM's default provider (Conscrypt under Robolectric). */
    private static SSLContext tlsContext(File keys, String password) throws Exception {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore(keys, password), password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /**
     * One connection: a proxied request, a CONNECT tunnel whose requests come over TLS, or a SOCKS
     * connection (the push channel's).
     */
    private void serve(Socket socket) {
        try (Socket plain = socket) {
            plain.setSoTimeout(30000);
            java.io.PushbackInputStream in = new java.io.PushbackInputStream(plain.getInputStream());
            int first = in.read();
            if (first == 5) {
                pushBroker.serve(plain, in);
                return;
            }
            in.unread(first);
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = readHeaders(in);
            if (requestLine.startsWith("CONNECT ")) {
                String authority = requestLine.split(" ")[1];
                OutputStream out = plain.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                int colon = authority.lastIndexOf(':');
                try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain,
                        authority.substring(0, colon), Integer.parseInt(authority.substring(colon + 1)), true)) {
                    secure.setUseClientMode(false);
                    InputStream secureIn = secure.getInputStream();
                    String line = readLine(secureIn);
                    if (line != null && !line.isEmpty()) {
                        exchange(line, readHeaders(secureIn), secureIn, secure.getOutputStream(), "https", plain);
                    }
                }
            } else {
                exchange(requestLine, headers, in, plain.getOutputStream(), "http", plain);
            }
        } catch (Exception e) {
            System.err.println("app-server: " + e);
        }
    }

    private void exchange(String requestLine, Map<String, String> headers, InputStream in, OutputStream out,
                          String scheme, Socket client) throws IOException {
        String[] parts = requestLine.split(" ");
        Call call = new Call();
        call.method = parts[0];
        call.client = client.getInetAddress().getHostAddress();
        call.headers = headers;
        // The target as the client wrote it: an absolute URL to the proxy, else a path with a Host
        // header. It is split by hand, since the app's URLs hold characters (such as '|') that
        // java.net.URI refuses.
        String target = parts.length > 1 ? parts[1] : "/";
        if (target.startsWith("/")) {
            target = scheme + "://" + headers.getOrDefault("host", "") + target;
        }
        String rest = target.substring(target.indexOf("://") + 3);
        int question = rest.indexOf('?') < 0 ? rest.length() : rest.indexOf('?');
        int slash = rest.indexOf('/') < 0 || rest.indexOf('/') > question ? question : rest.indexOf('/');
        call.host = rest.substring(0, slash).replaceFirst(":[0-9]*$", "").toLowerCase(Locale.ROOT);
        call.path = slash < question ? rest.substring(slash, question) : "/";
        String query = question < rest.length() ? rest.substring(question + 1).replaceFirst("#.*", "") : null;
        // A URL on a fixed IP names the app's host in its first path segment.
        if (call.host.matches("[0-9.]+") && call.path.indexOf('/', 1) > 0 && call.path.substring(1, call.path.indexOf('/', 1)).contains(".")) {
            call.host = call.path.substring(1, call.path.indexOf('/', 1));
            call.path = call.path.substring(call.path.indexOf('/', 1));
        }
        call.url = scheme + "://" + call.host + call.path;
        call.body = readBody(headers, in);
        parseForm(query, call.params);
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(call.body, StandardCharsets.UTF_8), call.params);
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(call, type);
        }

        Reply reply;
        Handler handler = routes.get(call.host + call.path);
        if (handler == null) {
            handler = routes.get(call.path);
        }
        if (handler == null) {
            handler = routes.get(call.host);
        }
        if (handler == null && call.path.matches(".*\\.(png|jpe?g|gif|webp)")) {
            handler = Images::picture;
        }
        if (handler == null) {
            System.err.println("app-server: no endpoint for " + call.method + " " + call.url);
            reply = new Reply(404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                reply = Reply.of(handler.answer(call));
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
        out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
                + (reply.location == null ? "" : "\r\nLocation: " + reply.location)
                + reply.headers.entrySet().stream().map(header -> "\r\n" + header.getKey() + ": " + header.getValue()).collect(java.util.stream.Collectors.joining())
                + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body);
        out.flush();
    }

    static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                params.put(key, value);
            }
        }
    }

    private static byte[] readBody(Map<String, String> headers, InputStream in) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(in.readNBytes(size));
            }
            readHeaders(in);
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** One CRLF line, read byte by byte so that nothing past it (a TLS handshake) is taken. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    /** What a handler answers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** Where a redirect (302) sends the client. */
        final String location;
        /** Further headers, such as a storage service's ETag. */
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this(status, type, body, null);
        }

        Reply(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply of(Object answer) {
            if (answer instanceof Reply) {
                return (Reply) answer;
            }
            if (answer instanceof JsonElement) {
                return new Reply(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new Reply(200, "text/html; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One page of a list, from the call's "pos" on; info.next_url asks for the next page (with the
     * call's params named by keys) while there is one, and is empty on the last page.
     */
    static JsonArray page(JsonArray all, Call call, int size, JsonObject info, String... keys) {
        int from = Math.max(0, call.intParam("pos", 0));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        StringBuilder next = new StringBuilder(call.url).append('?');
        for (String key : keys) {
            if (!call.param(key).isEmpty()) {
                next.append(key).append('=').append(URLEncoder.encode(call.param(key), StandardCharsets.UTF_8)).append('&');
            }
        }
        info.addProperty("next_url", from + size < all.size() ? next + "pos=" + (from + size) : "");
        return page;
    }

    /** The envelope the app's ApiClient reads: stat 1, a message and the data. */
    static JsonObject ok(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("stat", 1);
        envelope.addProperty("msg", "");
        envelope.add("data", data == null ? new JsonObject() : data);
        return envelope;
    }

    /** The envelope of a refused request: stat 0 and the reason, which the app shows. */
    static JsonObject fail(String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("stat", 0);
        envelope.addProperty("msg", message);
        return envelope;
    }
}
