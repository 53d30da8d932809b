// Backend stand-in (stubs/backend): money-in calls (balance top-up requests to the company, bank-slip uploads and
// their reading, payment-gateway history and bank lists, company bank accounts, settlement settings, QR mapping,
// mobile-number change).
package stub.backend;

import static stub.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Payments {
    private final Backend b;

    Payments(Backend b) {
        this.b = b;
        b.on("sendBalanceTopupRequest", true, this::topupRequest);
        b.on("", false, this::upload);
        b.on("uploadBankSlip", true, this::upload);
        b.on("limitOCRData", true, r -> {
            JsonObject up = b.find("uploads", "url", r.get("bank_slip"));
            String amount = up == null ? "" : up.has("amount") ? s(up, "amount") : "";
            if (amount.isEmpty()) throw fail(146, "Please upload proper Bank Reciept Image.");
            return ok("data", o("amount", amount, "bank_acc_id", first(up, "bank_acc_id", "bank_name", "bank"),
                    "txn_type_id", first(up, "trans_type_id", "trans_type", "transfer_type", "txn_type_id"),
                    "timestamp", s(up, "timestamp"), "bank_trans_id", first(up, "bank_trans_id", "txn_id"),
                    "branch_name", s(up, "branch_name"), "branch_code", s(up, "branch_code")));
        });
        b.on("accountHistory", true, r -> {
            LocalDate from = date(r.get("from_date"), LocalDate.now()), to = date(r.get("to_date"), LocalDate.now());
            JsonArray rows = new JsonArray();
            for (JsonObject x : mine(r)) {
                boolean pick = r.get("txn_id").isEmpty() ? within(s(x, "created"), from, to) : s(x, "id").equals(r.get("txn_id"));
                if (pick) rows.add(entry(r.user, x));
            }
            return ok("account_history", rows.size() == 0 ? new JsonArray() : o("DETAIL", o("history", rows)));
        });
        b.on("getTopUpRequestDetails", true, r -> {
            JsonObject x = request(r);
            return ok("topup_details", o("id", l(x, "id"), "amount", money(d(x, "amount")), "request_date", s(x, "request_date"),
                    "note", s(x, "note"), "bank_name", s(x, "bank_name"), "trans_type", s(x, "trans_type"), "status", s(x, "status"),
                    "bank_details", o("bank_slip", s(x, "bank_slip_url"), "bank_trans_id", s(x, "bank_trans_id"),
                            "branch_name", s(x, "branch_name"), "branch_code", s(x, "branch_code")).toString()),
                    "imgUrl", s(x, "bank_slip_url"), "description", "");
        });
        b.on("updateTopupNote", true, r -> {
            request(r).addProperty("note", URLDecoder.decode(r.get("description"), StandardCharsets.UTF_8));
            return ok("description", "Remark saved");
        });
        b.on("bankAccounts", false, r -> ok("description", s(b.db, "pay1_bank_accounts")));
        b.on("getLastTopups,web/pg/lasttopups", true, r -> {
            if (!r.get("service_id").isEmpty()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject x : pgTxns(r)) {
                    if (rows.size() < 5) rows.add(o("user_id", s(x, "user_id"), "order_id", s(x, "shop_txn_id"), "vendor_txn_id", s(x, "shop_txn_id"),
                            "amount", money(d(x, "amount")), "created_date", datePart(s(x, "timestamp")), "created_at", s(x, "timestamp"),
                            "status", s(x, "status"), "note", s(x, "note")));
                }
                return ok("data", rows);
            }
            List<Long> amounts = new ArrayList<>();
            for (JsonObject x : pgTxns(r)) if (amounts.size() < 3 && !amounts.contains(l(x, "amount"))) amounts.add(l(x, "amount"));
            return ok("data", o("topup_amts", amounts));
        });
        b.on("getBanklist,web/pg/banklist", false, r -> ok("data", b.db.get("pg_banks")));
        b.on("getProductDetails,web/pg/productdetails", true, r -> ok("data", b.db.get("pg_products")));
        b.on("initTransaction", true, r -> {
            JsonObject order = b.add("pg_orders", o("order_id", "PGO" + b.nextId("pg_order"), "user_id", s(r.user, "user_id"),
                    "amount", positiveAmount(r.get("amount")), "product_id", r.get("product_id"), "status", "pending"));
            return ok("data", o("order_id", s(order, "order_id"), "intent_url",
                    "upi://pay?pa=pay1@upi&pn=Pay1&am=" + money(d(order, "amount")) + "&tr=" + s(order, "order_id") + "&cu=INR"));
        });
        b.on("updateTxnStatus,web/razorpaypg/txn/updatestatus/android", true, this::upiStatus);
        b.on("getTopupHistory,web/pg/topuphistory", true, r -> {
            LocalDate from = date(r.get("from_date", "date"), LocalDate.now()), to = date(r.get("to_date", "date"), LocalDate.now());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : pgTxns(r)) {
                if (within(s(x, "timestamp"), from, to)) {
                    rows.add(o("shop_txn_id", s(x, "shop_txn_id"), "product_name", s(x, "product_name"), "amount", money(d(x, "amount")),
                            "date", datePart(s(x, "timestamp")), "timestamp", s(x, "timestamp"), "status", s(x, "status"), "note", s(x, "note")));
                }
            }
            return ok("data", o("topup_history", rows));
        });
        b.on("openapi/banks", false, r -> b.db.get("remit_banks"));
        b.on("getSettings", true, r -> ok("settings", o("settlement_flag", l(r.user, "settlement_flag"))));
        b.on("updateSettings", true, r -> {
            int flag = (int) num(r.get("settlement_flag"));
            if (flag == 1 && (r.get("acc_no").isEmpty() || r.get("ifsc_code").isEmpty())) throw fail(400, "Please enter bank details");
            JsonObject settings = r.p.deepCopy();
            settings.remove("token");
            r.user.add("settlement", settings);
            r.user.addProperty("settlement_flag", flag);
            return ok("msg", "Settings updated successfully", "description", "Settings updated successfully");
        });
        b.on("qrMap", true, r -> {
            if (r.get("uri").isEmpty()) throw fail(400, "Invalid QR code");
            r.user.addProperty("qr_uri", r.get("uri"));
            return ok("msg", "QR code linked successfully", "description", "QR code linked successfully");
        });
        b.on("changeMobileNumber", true, r -> {
            String current = r.get("mobile", "current_mobile", "old_mobile"), next = r.get("new_mobile", "newMobile");
            if (!current.equals(s(r.user, "mobile"))) throw fail(400, "Current mobile number does not match");
            if (!r.get("pin", "password").equals(s(r.user, "password"))) throw fail(400, "Wrong password");
            if (!next.matches("[6-9][0-9]{9}")) throw fail(400, "Invalid mobile number");
            if (b.find("users", "mobile", next) != null) throw fail(400, "Mobile number is already registered");
            r.user.addProperty("pending_mobile", next);
            b.issueOtp(next);
            return ok("description", "OTP sent to " + next);
        });
        b.on("authenticateMobileNumberChange", true, r -> {
            String next = s(r.user, "pending_mobile");
            if (next.isEmpty()) throw fail(400, "No mobile number change was requested");
            b.checkOtp(next, r.get("otp"));
            r.user.addProperty("mobile", next);
            r.user.remove("pending_mobile");
            return ok("description", "Mobile number changed successfully");
        });
    }

    /** A UPI app's answer ("txnId=..&responseCode=..&Status=SUCCESS&txnRef=..") for an order made by initTransaction. */
    private Object upiStatus(Req r) {
        JsonObject order = null;
        for (JsonObject x : b.all("pg_orders", x -> s(x, "user_id").equals(s(r.user, "user_id")))) {
            if (s(x, "order_id").equals(r.get("order_id"))) order = x;
        }
        if (order == null) throw fail(404, "Order not found");
        double amount = d(order, "amount");
        JsonObject receipt = o("Transaction ID", s(order, "order_id"), "Amount", money(amount));
        if (!r.get("response").toLowerCase().contains("status=success")) {
            order.addProperty("status", "failure");
            receipt.addProperty("Reason", "Payment was not completed in the UPI app");
            throw fail(400, "Payment failed").with("data", receipt);
        }
        if (!s(order, "status").equals("success")) {
            order.addProperty("status", "success");
            b.add("pg_txns", o("shop_txn_id", s(order, "order_id"), "user_id", s(r.user, "user_id"), "product_name", "UPI",
                    "amount", amount, "timestamp", now(), "status", "success", "note", ""));
            b.walletEntry(r.user, "Payment gateway top-up " + s(order, "order_id"), amount);
        }
        receipt.addProperty("Amount settled in wallet", money(amount));
        return ok("data", receipt);
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (!s(o, k).isEmpty()) return s(o, k);
        return "";
    }

    private List<JsonObject> mine(Req r) {
        List<JsonObject> rows = b.all("balance_requests", x -> s(x, "dist_user_id").equals(s(r.user, "user_id")));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "created")).reversed());
        return rows;
    }

    private JsonObject request(Req r) {
        for (JsonObject x : mine(r)) if (s(x, "id").equals(r.get("txn_id"))) return x;
        throw fail(404, "Top-up request not found");
    }

    private List<JsonObject> pgTxns(Req r) {
        List<JsonObject> rows = b.all("pg_txns", x -> s(x, "user_id").equals(s(r.user, "user_id")));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "timestamp")).reversed());
        return rows;
    }

    private static JsonObject entry(JsonObject me, JsonObject x) {
        return o("created_date", datePart(s(x, "created")), "created_time", timePart(s(x, "created")),
                "credited_time", s(x, "credited_time"), "txn_id", s(x, "id"), "deposited_by", s(me, "name"),
                "amount", l(x, "amount"), "available_balance", money(d(me, "balance")), "status", s(x, "status"),
                "trans_type", s(x, "trans_type"), "pending_reason", s(x, "pending_reason"), "description", s(x, "note"),
                "service_charge", "0", "note", s(x, "note"), "account_no", s(x, "bank_name"),
                "behalf_ret_user_id", s(x, "behalf_ret_user_id"), "duplicate_id", l(x, "duplicate_id"),
                "rejected_id", l(x, "rejected_id"), "rejected_reason", s(x, "rejected_reason"),
                "adjusted_khata_flag", flag(x, "adjusted_khata_flag"), "transfer_balance_flag", flag(x, "transfer_balance_flag"));
    }

    /** "1" once the top-up's balance went on to its retailer that way (Distribution: khata, amountTransfer), else "0". */
    private static String flag(JsonObject x, String name) {
        return s(x, name).isEmpty() ? "0" : s(x, name);
    }

    private Object topupRequest(Req r) {
        double amount = positiveAmount(r.get("amount"));
        String bank = r.get("bank_acc_id", "bank_name", "bank"), type = r.get("trans_type_id", "trans_type", "transfer_type");
        if (bank.isEmpty() || bank.startsWith("Select")) throw fail(400, "Please select a bank");
        if (type.isEmpty() || type.startsWith("Select")) throw fail(400, "Please select a transfer type");
        String txnId = r.get("bank_trans_id", "txn_id"), update = r.get("update_topup_id");
        JsonObject x;
        if (!Distribution.none(update)) {
            x = null;
            for (JsonObject y : mine(r)) if (s(y, "id").equals(update)) x = y;
            if (x == null) throw fail(404, "Top-up request not found");
        } else {
            if (!txnId.isEmpty() && !r.get("again_request").equals("1")) {
                for (JsonObject y : mine(r)) {
                    if (s(y, "bank_trans_id").equals(txnId) && s(y, "status").equals("Pending")) {
                        throw fail(1111, "A top-up request with this transaction id is already pending. Send it again?");
                    }
                }
            }
            x = b.add("balance_requests", o("id", b.nextId("balance_request"), "dist_user_id", s(r.user, "user_id"), "created", now()));
        }
        String slip = r.get("bank_slip_url"), name = r.get("bank_slip");
        if (slip.isEmpty() && !name.isEmpty()) {
            for (JsonObject up : b.all("uploads", u -> s(u, "user_id").equals(s(r.user, "user_id")))) {
                if (s(up, "url").endsWith("/" + name.replaceAll("[^A-Za-z0-9._-]", "_"))) slip = s(up, "url");
            }
        }
        for (Upload u : r.files.values()) slip = b.store(r, u);
        for (String k : new String[]{"bank_trans_id", "branch_name", "branch_code", "note", "behalf_ret_user_id", "machine_no",
                "slip_time", "atm_txn_no", "branch_location", "bank_slip_new"}) {
            x.addProperty(k, r.get(k));
        }
        x.addProperty("amount", amount);
        x.addProperty("bank_name", bank);
        x.addProperty("trans_type", type);
        x.addProperty("bank_trans_id", txnId);
        x.addProperty("request_date", r.get("request_date").isEmpty() ? today() : r.get("request_date"));
        x.addProperty("bank_slip_url", slip);
        x.addProperty("status", "Pending");
        return ok("description", "Top-up request sent successfully", "id", x.get("id"));
    }

    /** A bank slip (uploadBankSlip, or a multipart POST with no method): keeps the files and returns their URL. */
    private Object upload(Req r) {
        if (r.files.isEmpty()) throw fail(404, "No method given");
        List<String> urls = new ArrayList<>();
        for (Upload u : r.files.values()) urls.add(b.store(r, u));
        JsonObject meta = r.p.deepCopy();
        meta.remove("token");
        meta.addProperty("url", urls.get(0));
        meta.addProperty("user_id", s(r.user, "user_id"));
        meta.addProperty("timestamp", now());
        b.add("uploads", meta);
        return ok("bank_slip_url", urls.get(0), "urls", urls, "msg", "File uploaded successfully");
    }
}
