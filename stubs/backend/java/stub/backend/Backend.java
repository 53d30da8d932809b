// Backend stand-in (stubs/backend): in-memory state seeded from stubs/backend/seed.json, and the dispatcher.
// A request is routed by its `method` field, else by its path (host prefix parts dropped); handlers live in
// Accounts, Distribution and Services. Errors go out as {"status":"failure","code":N,"description":"..."}.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final String GAMIFICATION_HOST = "gamification.example";

    final JsonObject db;
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    /** Routes by path: lower case, '-' and '_' dropped, so "get-bkb-status" and "getBkbStatus" meet. */
    private final Map<String, Route> paths = new HashMap<>();

    Backend(Path seed) throws IOException {
        db = (JsonObject) relativeDates(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)));
        for (JsonElement u : coll("users")) {
            JsonObject user = (JsonObject) u;
            if (user.has("token")) sessions.put(s(user, "token"), s(user, "user_id"));
        }
        new Accounts(this);
        new Distribution(this);
        new Payments(this);
        new Services(this);
    }

    // ---- requests, replies, routes

    static final class Req {
        String host, verb, path;
        final JsonObject p = new JsonObject();
        final Map<String, String> headers = new HashMap<>();
        final Map<String, Upload> files = new java.util.LinkedHashMap<>();
        JsonObject user;

        String get(String... names) {
            for (String n : names) if (p.has(n) && !p.get(n).isJsonNull()) return s(p, n);
            return "";
        }
    }

    static final class Upload {
        final String name, type;
        final byte[] data;

        Upload(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement o) {
            return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** A spreadsheet download: tab-separated rows. */
        static Reply sheet(List<List<String>> rows) {
            StringBuilder b = new StringBuilder();
            for (List<String> row : rows) b.append(String.join("\t", row)).append('\n');
            return new Reply(200, "application/vnd.ms-excel", b.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers a request with a JsonElement (sent as JSON) or a ready Reply (a file). */
    interface Handler {
        Object run(Req r);
    }

    static final class Fail extends RuntimeException {
        final int code;
        final JsonObject extra = new JsonObject();

        Fail(int code, String description) {
            super(description);
            this.code = code;
        }

        Fail with(String key, Object value) {
            extra.add(key, j(value));
            return this;
        }
    }

    private static final class Route {
        final boolean auth;
        final Handler h;

        Route(boolean auth, Handler h) {
            this.auth = auth;
            this.h = h;
        }
    }

    /** Registers a handler under each comma-separated method name or path; auth = needs a valid token. */
    void on(String names, boolean auth, Handler h) {
        for (String n : names.split(",")) {
            routes.put(n.trim(), new Route(auth, h));
            paths.put(norm(n), new Route(auth, h));
        }
    }

    synchronized Reply serve(Req r) {
        String path = r.path.replace("{req}", "").replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (path.startsWith("files/")) {
            Upload u = files.get(path.split("/")[1]);
            if (u != null) return new Reply(200, u.type, u.data);
            return Reply.json(404, failure(404, "File not found"));
        }
        String key = path.replaceFirst("^(platform/apis|apis/receiveWeb/[^/]+/[^/]+/json|api(/v\\d)?)(/|$)", "");
        Route route = r.get("method").isEmpty() ? null : routes.get(r.get("method"));
        if (route == null) route = paths.get(norm(key));
        if (route == null) route = paths.get(norm(key.replaceFirst(".*/", "")));
        if (route == null) return Reply.json(404, failure(404, "No such method: " + r.get("method") + " " + r.path));
        try {
            if (route.auth) {
                String token = r.get("token");
                if (token.isEmpty()) token = r.headers.getOrDefault("token", "");
                String id = sessions.get(token);
                r.user = id == null ? null : find("users", "user_id", id);
                if (r.user == null) {
                    throw new Fail(403, r.host.equals(GAMIFICATION_HOST) ? "Session does not exists" : "Invalid Token");
                }
            }
            Object out = route.h.run(r);
            return out instanceof Reply ? (Reply) out : Reply.json(200, (JsonElement) out);
        } catch (Fail f) {
            JsonObject o = failure(f.code, f.getMessage());
            f.extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return Reply.json(200, o);
        }
    }

    private static String norm(String name) {
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("[-_]", "");
    }

    static JsonObject failure(int code, String description) {
        return o("status", "failure", "code", code, "errCode", code, "description", description, "message", description, "msg", description);
    }

    // ---- state helpers

    JsonArray coll(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    JsonObject find(String coll, String key, String value) {
        for (JsonElement e : coll(coll)) if (s((JsonObject) e, key).equals(value)) return (JsonObject) e;
        return null;
    }

    JsonObject need(String coll, String key, String value, String what) {
        JsonObject o = find(coll, key, value);
        if (o == null) throw new Fail(404, what + " not found");
        return o;
    }

    List<JsonObject> all(String coll, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : coll(coll)) if (keep.test((JsonObject) e)) out.add((JsonObject) e);
        return out;
    }

    JsonObject add(String coll, JsonObject o) {
        coll(coll).add(o);
        return o;
    }

    /** The next number of a counter in the seed's "counters" object. */
    long nextId(String name) {
        JsonObject c = db.getAsJsonObject("counters");
        long n = c.has(name) ? c.get(name).getAsLong() + 1 : 1;
        c.addProperty(name, n);
        return n;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Issues the seed's OTP for a mobile number; checkOtp accepts it once. */
    String issueOtp(String mobile) {
        otps.put(mobile, s(db, "otp"));
        return s(db, "otp");
    }

    void checkOtp(String mobile, String otp) {
        if (otp.isEmpty() || !otp.equals(otps.get(mobile))) throw new Fail(400, "Invalid OTP");
        otps.remove(mobile);
    }

    /** Keeps an upload and returns the URL it is served at (GET https://<host>/files/<id>/<name>). */
    String store(Req r, Upload u) {
        String id = Long.toString(nextId("file"));
        files.put(id, u);
        return "https://" + r.host + "/files/" + id + "/" + u.name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** The distributor a user works for: itself, or a salesman's distributor. */
    static String distOf(JsonObject user) {
        return "11".equals(s(user, "group_id")) ? s(user, "dist_user_id") : s(user, "user_id");
    }

    /** A distributor's retailers; a salesman's are those he looks after. */
    List<JsonObject> retailersOf(JsonObject user) {
        String id = s(user, "user_id");
        return "11".equals(s(user, "group_id"))
                ? all("retailers", x -> s(x, "salesmen_user_id").equals(id))
                : all("retailers", x -> s(x, "dist_user_id").equals(id));
    }

    /** One of the user's retailers, by ret_user_id or ret_id. */
    JsonObject retailerOf(JsonObject user, String id) {
        for (JsonObject x : retailersOf(user)) {
            if (s(x, "ret_user_id").equals(id) || s(x, "ret_id").equals(id)) return x;
        }
        throw new Fail(404, "Retailer not found");
    }

    List<JsonObject> salesmenOf(JsonObject user) {
        return all("users", x -> "11".equals(s(x, "group_id")) && s(x, "dist_user_id").equals(s(user, "user_id")));
    }

    /** Adds to a user's wallet and writes the account-history line. */
    void walletEntry(JsonObject user, String description, double amount) {
        double closing = d(user, "balance") + amount;
        user.addProperty("balance", closing);
        add("ledger", o("user_id", s(user, "user_id"), "description", description, "timestamp", now(),
                "credit", money(Math.max(amount, 0)), "debit", money(Math.max(-amount, 0)), "closing", money(closing)));
    }

    // ---- JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = o(kv);
        JsonObject out = o("status", "success");
        o.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        return new Gson().toJsonTree(v);
    }

    static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.add(k, o.has(k) ? o.get(k) : new JsonPrimitive(""));
        return out;
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        return num(s(o, k));
    }

    static double num(String v) {
        try {
            return v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Invalid amount: " + v);
        }
    }

    static int i(JsonObject o, String k) {
        return (int) Math.round(d(o, k));
    }

    static long l(JsonObject o, String k) {
        return Math.round(d(o, k));
    }

    static JsonObject obj(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** Amounts as the app shows them: "0", "2500", "12.50". */
    static String money(double v) {
        if (Math.abs(v - Math.rint(v)) < 0.005) return Long.toString(Math.round(v));
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static Fail fail(int code, String description) {
        return new Fail(code, description);
    }

    static double positiveAmount(String v) {
        double a = num(v);
        if (a <= 0) throw new Fail(400, "Please enter a valid amount");
        return a;
    }

    // ---- dates

    static String now() {
        return LocalDateTime.now().format(TS);
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    /** The day of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" timestamp. */
    static LocalDate day(String ts) {
        return LocalDate.parse(ts.substring(0, 10), DAY);
    }

    /** A date as the screens send it; empty gives the fallback. */
    static LocalDate date(String v, LocalDate fallback) {
        v = v.trim();
        if (v.isEmpty()) return fallback;
        for (String f : new String[]{"yyyy-MM-dd", "yyyy-M-d", "dd-MM-yyyy", "dd/MM/yyyy", "d MMM yy", "dd MMM yyyy", "dd.MM.yyyy"}) {
            try {
                return LocalDate.parse(v.length() > 10 && f.length() == 10 ? v.substring(0, 10) : v,
                        DateTimeFormatter.ofPattern(f, Locale.ENGLISH));
            } catch (Exception ignored) {
                // next format
            }
        }
        throw new Fail(400, "Invalid date: " + v);
    }

    static boolean within(String ts, LocalDate from, LocalDate to) {
        LocalDate d = day(ts);
        if (from.isAfter(to)) {
            LocalDate t = from;
            from = to;
            to = t;
        }
        return !d.isBefore(from) && !d.isAfter(to);
    }

    static String datePart(String ts) {
        return ts.substring(0, 10);
    }

    static String timePart(String ts) {
        return ts.length() > 11 ? ts.substring(11) : "";
    }

    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)( .*)?");

    /** Seed strings "@N" and "@N HH:mm:ss" are days from today, so seeded history stays recent. */
    private static JsonElement relativeDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(relativeDates(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) a.set(k, relativeDates(a.get(k)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                String d = LocalDate.now().plusDays(Long.parseLong(m.group(1))).format(DAY);
                return new JsonPrimitive(m.group(2) == null ? d : d + m.group(2));
            }
        }
        return e;
    }
}
