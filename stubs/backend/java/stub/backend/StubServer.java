// Backend stand-in (stubs/backend): the HTTPS server on 127.0.0.1:443 that answers every host in stubs/backend/hosts.
// Run in-process by the tests and the start run (ensureStarted, once per JVM); Backend does the work.
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    static final String PASS = "changeit";
    static final String MARKER = "stub.backend.server";
    /** The key strings the app encrypts `req` with; the one that yields a JSON object wins. */
    static final String[] KEYS = {"AES_KEY_PLACEHOLDER", "YOUR_AES_KEY", "YOUR_16_CHAR_KEY", "YOUR_AES_KEY_HERE"};

    private StubServer() {
    }

    /** Starts the server unless this JVM already runs one (the marker survives Robolectric's sandbox loaders). */
    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperties().get(MARKER) != null) return;
        Path base = Path.of(System.getProperty("stub.backend.dir", "stubs/backend"));
        Path hosts = Path.of(System.getProperty("jdk.net.hosts.file", base.resolve("hosts").toString()));
        Path dir = Path.of(System.getProperty("stub.dir", "target/stub"));
        ensureKeystores(dir, hosts);
        trustForClients(dir.resolve("trust.p12"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        Backend backend = new Backend(base.resolve("seed.json"));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.bind", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-https");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ex -> handle(backend, ex));
        server.start();
        System.getProperties().put(MARKER, server);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
    }

    /**
     * The JDK reads javax.net.ssl.trustStore once, at its first TLS use, which may come before the file above exists;
     * the default context (HttpsURLConnection's downloads) is set again here, trusting the stand-in's certificate.
     */
    private static void trustForClients(Path trust) throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trust.toFile())) {
            ts.load(in, PASS.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(ts);
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    /** Makes target/stub/{server,trust}.p12 with keytool (again when the hosts file is newer); the certificate names every host. */
    static void ensureKeystores(Path dir, Path hosts) throws Exception {
        if (Files.exists(dir.resolve("trust.p12")) && Files.exists(dir.resolve("server.p12"))
                && Files.getLastModifiedTime(dir.resolve("server.p12")).compareTo(Files.getLastModifiedTime(hosts)) >= 0) return;
        Files.createDirectories(dir);
        // keytool -genkeypair makes a self-signed certificate with no issuing authority. Clients
        // therefore accept it only through trust.p12, whereas a public HTTPS host presents a
        // certificate that chains to an authority in the default trust store.
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String line : Files.readAllLines(hosts)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++) san.append(",dns:").append(f[i]);
        }
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String server = dir.resolve("server.p12").toString(), pem = dir.resolve("stub.pem").toString();
        Files.deleteIfExists(dir.resolve("server.p12"));
        Files.deleteIfExists(dir.resolve("trust.p12"));
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub", "-ext", san.toString(), "-keystore", server, "-storetype", "PKCS12",
                "-storepass", PASS, "-keypass", PASS);
        run(keytool, "-exportcert", "-rfc", "-alias", "stub", "-keystore", server, "-storepass", PASS, "-file", pem);
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", pem,
                "-keystore", dir.resolve("trust.p12").toString(), "-storetype", "PKCS12", "-storepass", PASS);
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    static void handle(Backend backend, HttpExchange ex) throws IOException {
        Backend.Reply reply;
        try {
            reply = backend.serve(read(ex));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Backend.Reply.json(500, Backend.failure(500, "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Turns an exchange into a Backend.Req: query, form, multipart and JSON fields, with `req` decrypted into them. */
    static Backend.Req read(HttpExchange ex) throws IOException {
        Backend.Req r = new Backend.Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "localhost" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        r.verb = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = r.headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
        } else if (type.contains("json") || (body.length > 0 && body[0] == '{')) {
            JsonObject o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            o.entrySet().forEach(e -> r.p.add(e.getKey(), e.getValue()));
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        if (r.p.has("req") && r.p.get("req").isJsonPrimitive()) {
            JsonObject plain = decrypt(r.p.get("req").getAsString());
            if (plain != null) {
                r.p.remove("req");
                plain.entrySet().forEach(e -> r.p.add(e.getKey(), e.getValue()));
            }
        }
        return r;
    }

    static void form(String raw, JsonObject into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: parts with a filename or an image, video or octet-stream type become uploads, the others text fields. */
    static void multipart(byte[] body, String contentType, Backend.Req r) {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i <= body.length - delim.length; i++) {
            if (matches(body, i, delim)) {
                marks.add(i);
                i += delim.length - 1;
            }
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delim.length + 2, end = marks.get(m + 1) - 2;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split < 0 || split > end) continue;
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, split + 4, Math.max(split + 4, end));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            String ctype = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
            if (file == null && !ctype.trim().toLowerCase(Locale.ROOT).matches("(image|video)/.*|application/octet-stream.*")) {
                r.p.addProperty(name, new String(data, StandardCharsets.UTF_8));
            } else {
                r.files.put(name + (r.files.containsKey(name) ? "#" + r.files.size() : ""),
                        new Backend.Upload(file == null ? name : file, ctype.equals(head) ? "application/octet-stream" : ctype.trim(), data));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static boolean matches(byte[] a, int at, byte[] b) {
        for (int j = 0; j < b.length; j++) if (a[at + j] != b[j]) return false;
        return true;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        for (int i = from; i <= a.length - b.length; i++) if (matches(a, i, b)) return i;
        return -1;
    }

    /** The app's AES rule: key = SHA-256 of the key string, AES/CBC/PKCS5Padding, Base64 of IV || ciphertext. */
    static JsonObject decrypt(String b64) {
        byte[] all;
        try {
            all = Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (all.length < 32) return null;
        for (String key : KEYS) {
            try {
                byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(all, 0, 16));
                String text = new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (Exception wrongKey) {
                // try the next key string
            }
        }
        return null;
    }
}
