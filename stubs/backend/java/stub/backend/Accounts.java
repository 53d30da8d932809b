// Backend stand-in (stubs/backend): account calls of the platform host (login, OTP, password, device, balance,
// wallet history, profile and documents, the TDS certificate, new-account leads, service and section info).
package stub.backend;

import static stub.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accounts {
    static final String[] TEXTUAL = {"name", "email_id", "alternate_mobile_no", "pan_no", "aadhar_no", "account_no",
            "ifsc_code", "bank_name", "acc_holder_name", "shop_est_name", "shop_size", "annual_turnover",
            "shop_area_type", "business_nature", "lang_pref"};
    static final String[] DOCS = {"photo", "pan", "aadhar_front", "aadhar_back", "sign", "cancelled_cheque", "passbook"};
    /** What profile_completion counts: text fields, then documents. */
    static final String[] COMPLETION = {"name", "email_id", "alternate_mobile_no", "shop_est_name", "shop_size", "pan_no",
            "account_no", "photo", "pan", "aadhar_front", "aadhar_back"};

    private final Backend b;

    Accounts(Backend b) {
        this.b = b;
        b.on("authenticate", false, this::authenticate);
        b.on("resendOTPAuthenticate", false, r -> {
            b.issueOtp(registered(r.get("mobile")).get("mobile").getAsString());
            return ok("description", "OTP sent to your registered mobile number");
        });
        b.on("verifyOTPAuthenticate", false, r -> {
            JsonObject u = registered(r.get("mobile"));
            b.checkOtp(r.get("mobile"), r.get("otp"));
            arr(u, "devices").add(r.get("uuid"));
            if (r.get("activate_flag").equals("1")) u.addProperty("active", true);
            return ok("description", "OTP verified successfully");
        });
        b.on("changePin", false, r -> {
            b.issueOtp(registered(r.get("mobile")).get("mobile").getAsString());
            return ok("description", "OTP sent to your registered mobile number");
        });
        b.on("verifyOTPChangePIN", false, r -> {
            JsonObject u = registered(r.get("mobile"));
            b.checkOtp(r.get("mobile"), r.get("otp"));
            setPassword(u, r.get("pin"));
            if (r.get("activate_flag").equals("1")) u.addProperty("active", true);
            return ok("description", "Password changed successfully");
        });
        b.on("updatePin", false, r -> {
            JsonObject u = b.need("users", "user_id", r.get("user_id"), "User");
            if (!s(u, "password").equals(r.get("old_pin"))) throw fail(400, "Current password is wrong");
            setPassword(u, r.get("new_pin"));
            return ok("description", "Password changed successfully");
        });
        b.on("deviceInfoUpdate", true, r -> {
            JsonObject device = r.p.deepCopy();
            device.remove("token");
            r.user.add("device", device);
            if (!r.get("uuid").isEmpty()) arr(r.user, "devices").add(r.get("uuid"));
            return ok("description", "Device details updated");
        });
        b.on("balance", true, r -> ok("balance", o("c_1", money(d(r.user, "balance")),
                "closing_combined", money(d(r.user, "balance") + d(r.user, "pending_settlement")))));
        b.on("walletHistory", true, this::walletHistory);
        b.on("getCommissions", true, r -> ok("description", b.db.get("commissions")));
        b.on("docInfoApi,getDocInfo", true, r -> profileView(target(r)));
        b.on("getProfile", true, r -> ok("user_id", s(r.user, "user_id"), "name", s(r.user, "name"),
                "mobile", s(r.user, "mobile"), "shopname", s(r.user, "shopname"), "email", s(r.user, "email"),
                "group_id", s(r.user, "group_id"), "service_info", obj(r.user, "service_info")));
        b.on("getRetTdsDownload", true, r -> ok("download_url",
                b.store(r, new Upload("TDS_Certificate_" + s(r.user, "user_id") + ".pdf", "application/pdf", tdsCertificate(r.user)))));
        b.on("serviceInfoApi", true, r -> {
            JsonObject info = obj(r.user, "service_info");
            String id = r.get("service_id");
            return ok("service_info", o(id, info.has(id) ? info.get(id) : o("service_flag", "0")));
        });
        b.on("updateTextualInfo", true, this::updateTextualInfo);
        b.on("uploadDocs", true, this::uploadDocs);
        b.on("createRetDistNewLeads", false, this::createLead);
        b.on("verifyRetDistNewLeads", false, this::verifyLead);
        b.on("sectionInfoApi", true, r -> {
            String id = r.get("section_id");
            JsonObject sections = obj(r.user, "sections");
            return ok("section_info", o(id, sections.has(id) ? sections.get(id) : new JsonObject()));
        });
        b.on("manualVerification", true, r -> {
            JsonObject values = JsonParser.parseString(r.get("label_value")).getAsJsonObject();
            JsonObject section = obj(obj(r.user, "sections"), r.get("type"));
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                if (e.getValue().getAsString().trim().isEmpty()) throw fail(400, "Please fill in " + e.getKey());
                section.add(e.getKey(), o("description", e.getValue().getAsString(), "status", "0"));
            }
            return ok("message", "Details submitted for verification");
        });
    }

    private JsonObject registered(String mobile) {
        JsonObject u = b.find("users", "mobile", mobile);
        if (u == null) throw fail(404, "Mobile number is not registered");
        return u;
    }

    private static void setPassword(JsonObject u, String pin) {
        if (pin.trim().length() < 4) throw fail(400, "Password should be minimum 4 characters");
        u.addProperty("password", pin);
        u.addProperty("passflag", "1");
    }

    private Object authenticate(Req r) {
        JsonObject u = b.find("users", "mobile", r.get("mobile"));
        double minVersion = d(u != null && u.has("min_version_code") ? u : b.db, "min_version_code");
        if (!r.get("version_code").isEmpty() && num(r.get("version_code")) < minVersion) {
            throw fail(202, "A new version of the app is available. Please update to continue.");
        }
        if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.get("password"))) {
            throw fail(400, "Invalid mobile number or password");
        }
        if (!u.get("active").getAsBoolean()) throw fail(401, "Your account is deactivated");
        if (u.has("otp_login") && u.get("otp_login").getAsBoolean() && !arr(u, "devices").contains(j(r.get("uuid")))) {
            b.issueOtp(s(u, "mobile"));
            throw fail(101, "OTP sent to your registered mobile number to verify this device").with("user_id", s(u, "user_id"));
        }
        String token = newToken();
        b.sessions.put(token, s(u, "user_id"));
        return ok("token", token, "user_id", s(u, "user_id"), "shopname", s(u, "shopname"), "mobile", s(u, "mobile"),
                "name", s(u, "name"), "email", s(u, "email"), "profile_id", s(u, "profile_id"),
                "group_ids", s(u, "group_id"), "passflag", s(u, "passflag"), "description", "Login successful");
    }

    /** A one-page PDF naming the deductee, the PAN and the financial year (April to March) now running. */
    static byte[] tdsCertificate(JsonObject u) {
        LocalDate today = LocalDate.now();
        int from = today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1;
        String[] lines = {"Certificate of tax deducted at source", "Deductee: " + s(u, "name") + ", " + s(u, "shopname"),
                "PAN: " + s(obj(obj(u, "profile"), "textual"), "pan_no"), String.format("Financial year: %d-%02d", from, (from + 1) % 100)};
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 18 TL");
        for (String line : lines) text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + (text.length() + 3) + " >>\nstream\n" + text + " ET\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n").append(xref)
                .append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private Object walletHistory(Req r) {
        LocalDate from = date(r.get("date_from"), LocalDate.now()), to = date(r.get("date_to"), LocalDate.now());
        List<JsonObject> rows = b.all("ledger", x -> s(x, "user_id").equals(s(r.user, "user_id")) && within(s(x, "timestamp"), from, to));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "timestamp")).reversed());
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject x : rows) all.add(copy(x, "description", "timestamp", "closing", "credit", "debit"));
        return ok("description", o("data", o("all", all)));
    }

    /** The logged-in user, or one of its retailers when ret_user_id names another user. */
    private JsonObject target(Req r) {
        String ret = r.get("ret_user_id");
        return ret.isEmpty() || ret.equals(s(r.user, "user_id")) ? r.user : b.retailerOf(r.user, ret);
    }

    static JsonObject profileView(JsonObject h) {
        JsonObject pr = obj(h, "profile"), t = obj(pr, "textual"), docs = obj(pr, "documents");
        JsonArray locked = arr(pr, "locked");
        JsonObject textual = new JsonObject(), info = new JsonObject(), d25 = new JsonObject();
        for (String f : TEXTUAL) {
            String v = f.equals("name") ? s(h, "name") : s(t, f);
            textual.addProperty(f, v);
            info.add(f, o("value", v, "status", locked.contains(j(f)) ? "1" : "0"));
        }
        for (String l : DOCS) {
            d25.add(l, docs.has(l) ? docs.get(l) : o("pay1_status", "NOT_SUBMITTED", "urls", new JsonArray()));
        }
        int filled = 0;
        for (String f : COMPLETION) {
            if (!s(textual, f).isEmpty() || (docs.has(f) && !"REJECTED".equals(s(docs.getAsJsonObject(f), "pay1_status")))) filled++;
        }
        JsonObject bankDate = o("updated_at", s(pr, "bank_updated_at"));
        String shop = h.has("shop_name") ? s(h, "shop_name") : s(h, "shopname");
        return ok("basic_profile_info", o("mobile", s(h, "mobile"), "name", s(h, "name"), "shop", shop),
                "doc_info", o("personal_details", o("photo", arr(pr, "photo"), "profile_completion", filled * 100.0 / COMPLETION.length),
                        "textual", textual, "textual_info", info,
                        "document", o("25", d25, "8", o("cancelled_check", bankDate, "passbook", bankDate.deepCopy()))));
    }

    private Object updateTextualInfo(Req r) {
        setTextual(target(r), r.get("textual_info"));
        return ok("description", "Details updated successfully", "msg", "Details updated successfully");
    }

    /** Applies a textual_info JSON text to a profile; verified (locked) fields refuse changes. */
    private static void setTextual(JsonObject h, String json) {
        JsonObject pr = obj(h, "profile"), t = obj(pr, "textual");
        JsonObject values = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            if (arr(pr, "locked").contains(j(e.getKey()))) throw fail(400, e.getKey() + " is verified and cannot be changed");
        }
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            String v = e.getValue().getAsString();
            if (e.getKey().equals("name")) {
                if (!v.trim().isEmpty()) h.addProperty("name", v);
            } else {
                t.addProperty(e.getKey(), v);
            }
            if (e.getKey().equals("account_no")) pr.addProperty("bank_updated_at", now());
        }
    }

    /** document[] files in the order of the comma-joined label_id (one label takes them all), and an optional textual_info. */
    private Object uploadDocs(Req r) {
        if (r.files.isEmpty() && r.get("textual_info").isEmpty()) throw fail(400, "Please attach a document");
        JsonObject h = target(r), pr = obj(h, "profile");
        List<String> labels = new ArrayList<>(), urls = new ArrayList<>();
        for (String l : r.get("label_id").split(",")) if (!l.trim().isEmpty()) labels.add(l.trim());
        Map<String, List<String>> byLabel = new LinkedHashMap<>();
        for (Upload u : r.files.values()) {
            urls.add(b.store(r, u));
            if (!labels.isEmpty() && !r.p.has("bank_acc_id")) { // a top-up's bank slip is no profile document
                byLabel.computeIfAbsent(labels.get(Math.min(urls.size() - 1, labels.size() - 1)), x -> new ArrayList<>()).add(urls.get(urls.size() - 1));
            }
        }
        for (Map.Entry<String, List<String>> e : byLabel.entrySet()) {
            obj(pr, "documents").add(e.getKey(), o("pay1_status", "INPROCESS", "urls", e.getValue()));
            if (e.getKey().equals("photo")) pr.add("photo", j(e.getValue()));
            if (e.getKey().equals("cancelled_cheque") || e.getKey().equals("passbook")) pr.addProperty("bank_updated_at", now());
        }
        if (!r.get("textual_info").isEmpty()) setTextual(h, r.get("textual_info"));
        if (!urls.isEmpty()) {
            JsonObject meta = r.p.deepCopy();
            meta.remove("token");
            meta.addProperty("url", urls.get(0));
            meta.addProperty("user_id", s(r.user, "user_id"));
            meta.addProperty("timestamp", now());
            b.add("uploads", meta);
        }
        return ok("msg", "Document uploaded successfully", "description", "Document uploaded successfully",
                "urls", urls, "bank_slip_url", urls.isEmpty() ? "" : urls.get(0));
    }

    private Object createLead(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("[6-9][0-9]{9}")) throw fail(400, "Invalid mobile number");
        if (b.find("users", "mobile", mobile) != null) throw fail(400, "Mobile number is already registered");
        JsonObject lead = r.p.deepCopy();
        lead.addProperty("timestamp", now());
        b.coll("leads").add(lead);
        b.issueOtp(mobile);
        return ok("description", "OTP sent to " + mobile);
    }

    private Object verifyLead(Req r) {
        String mobile = r.get("mobile");
        JsonObject lead = null;
        for (JsonObject x : b.all("leads", x -> s(x, "mobile").equals(mobile))) lead = x;
        if (lead == null) throw fail(404, "No account request for this mobile number");
        if (!r.get("pin").equals(r.get("confirm_pin"))) throw fail(400, "Password and confirm password do not match");
        b.checkOtp(mobile, r.get("otp"));
        JsonObject u = o("user_id", Long.toString(b.nextId("user_id")), "group_id", "5", "mobile", mobile,
                "name", s(lead, "name"), "shopname", s(lead, "shop_name"), "email", "", "profile_id", Long.toString(b.nextId("profile_id")),
                "passflag", "1", "active", true, "balance", 0, "pending_settlement", 0, "agreement", 0, "sd_id", 0,
                "pincode", s(lead, "pin_code"));
        setPassword(u, r.get("pin"));
        b.add("users", u);
        return ok("description", "Account created successfully", "user_id", s(u, "user_id"));
    }
}
