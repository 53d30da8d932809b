// Backend stand-in (stubs/backend): support (complaints, transaction lookup, published alerts, reversals),
// gamification, supply chain (khata, collections, invoices, KYC) and the phone-order (Dhanak) service.
package stub.backend;

import static stub.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Services {
    static final int PAGE = 10;
    private final Backend b;

    Services(Backend b) {
        this.b = b;
        // support
        b.on("getComplaints", true, r -> {
            List<JsonObject> rows = b.all("complaints", x -> s(x, "user_id").equals(s(r.user, "user_id")));
            if (rows.isEmpty()) throw fail(404, "Complaints not found");
            return ok("data", rows);
        });
        b.on("txnList", true, r -> {
            JsonObject sale = sale(r);
            return ok("data", List.of(o("service_id", s(sale, "service_id"), "product_name", s(sale, "product_name"))));
        });
        b.on("getProductTxnDetail", true, r -> {
            JsonObject sale = sale(r);
            JsonObject labels = sale.has("labels") ? sale.getAsJsonObject("labels")
                    : o("MOBILE NUMBER", s(sale, "mobile"), "AMOUNT", money(d(sale, "amount")));
            boolean complained = !b.all("complaints", x -> s(x, "txn_id").equals(s(sale, "id"))).isEmpty();
            return ok("data", o("txn_id", l(sale, "id"), "txn_status", s(sale, "status"), "txn_timestamp", s(sale, "timestamp"),
                    "product_name", s(sale, "product_name"), "labels", labels, "complaint_taken", complained ? 1 : 0,
                    "tags", b.db.get("complaint_tags")));
        });
        b.on("raiseComplaint", true, this::raiseComplaint);
        b.on("reversal", true, r -> {
            JsonObject sale = sale(r);
            if (r.get("cause").trim().isEmpty()) throw fail(400, "Please describe the problem");
            String status = s(sale, "status").equals("Success") ? "1" : s(sale, "status").equals("Failure") ? "3" : "0";
            b.add("reversals", o("user_id", s(r.user, "user_id"), "0", o("in_time", now(), "resolve_flag", "0", "resolve_time", ""),
                    "vendors_activations", o("amount", money(d(sale, "amount")), "cause", r.get("cause"), "mobile", r.get("mobile"),
                            "ref_code", s(sale, "id"), "status", status),
                    "services", o("name", serviceName(sale)), "products", o("service_id", s(sale, "service_id"))));
            return ok("description", "Complaint registered", "complaint_id", complaint(r, sale, r.get("cause"), "", ""));
        });
        b.on("getPublishedContent", false, r -> ok("data", o("alert", b.db.get("published_content"))));
        b.on("reversalTransactions", true, r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject x : b.all("reversals", x -> s(x, "user_id").equals(s(r.user, "user_id")))) rows.add(x);
            JsonArray out = new JsonArray();
            out.add(rows);
            return ok("description", out);
        });
        // gamification
        b.on("get-distributor-rank-and-points", true, r -> ok("rank", rank(r.user), "points", money(d(r.user, "points"))));
        b.on("get-bkb-status", true, r -> {
            JsonObject bkb = b.db.getAsJsonObject("gamification").getAsJsonObject("bkb").deepCopy();
            bkb.addProperty("my_rank", rank(r.user));
            bkb.addProperty("kd_rank", regionRank(r.user));
            return merge(ok(), bkb);
        });
        b.on("get-distributor-milestones", true, this::milestones);
        b.on("get-distributor-leaderboard", true, r -> {
            List<JsonObject> leaders = new ArrayList<>();
            List<JsonObject> ranked = ranked();
            for (int k = 0; k < ranked.size() && k < 10; k++) leaders.add(leader(ranked.get(k), k + 1));
            return ok("leaders", leaders, "self", leader(r.user, rank(r.user)));
        });
        // supply chain
        b.on("distributor/khata/list", true, this::khataList);
        b.on("distributor/payment/collect", true, this::collect);
        b.on("distributor/payment/list", true, this::collections);
        b.on("distributor/invoice/list", true, this::invoices);
        b.on("distributor/invoice/generate", true, this::invoice);
        b.on("distributor/kyc/submit", true, r -> {
            if (l(r.user, "is_kyc") != 1) r.user.addProperty("is_kyc", 3);
            return ok("description", o("msg", "KYC submitted successfully", "data", o("dist", o("is_kyc", l(r.user, "is_kyc")))));
        });
        b.on("distributor/notification/unread", true, r -> ok("description", o("data", o("notifications", arr(r.user, "notifications")))));
        // phone orders
        b.on("showIcon", true, r -> {
            if (!r.user.has("dhanak") || !r.user.get("dhanak").getAsBoolean()) throw fail(400, "Phone orders are not enabled");
            return ok();
        });
        b.on("getPhoneList", true, this::phones);
        b.on("deliveryCharge", true, r -> {
            JsonObject cart = cart(r);
            return ok("courier_cost", money(d(cart, "courier")), "discount", s(b.db.getAsJsonObject("dhanak"), "discount"));
        });
        b.on("createAddress", true, r -> {
            if (r.get("address").trim().isEmpty() || !r.get("pincode").matches("\\d{6}")) throw fail(400, "Please enter a valid address and pincode");
            r.user.add("buyer", o("buyer_name", r.get("buyer_name").isEmpty() ? s(r.user, "shopname") : r.get("buyer_name"),
                    "address", r.get("address"), "location", r.get("address"), "pincode", r.get("pincode"),
                    "deliveryTime", s(b.db.getAsJsonObject("dhanak"), "delivery_time")));
            return ok("message", "Address saved");
        });
        b.on("createOrder", true, this::createOrder);
        b.on("listOrder", true, r -> {
            JsonObject orders = new JsonObject();
            for (JsonObject x : b.all("orders", x -> s(x, "user_id").equals(s(r.user, "user_id")))) {
                JsonObject out = x.deepCopy();
                out.remove("user_id");
                out.addProperty("refundable", returnable(x) ? "yes" : "no");
                out.addProperty("refund_error_msg", returnable(x) ? "" : NOT_DELIVERED);
                orders.add(s(x, "order_no"), out);
            }
            return ok("data", o("orders", orders));
        });
        b.on("listRefunds", true, r -> {
            JsonObject refunds = new JsonObject();
            for (JsonObject x : b.all("refunds", x -> s(x, "user_id").equals(s(r.user, "user_id")))) {
                JsonObject out = x.deepCopy();
                out.remove("user_id");
                refunds.add(s(x, "refund_id"), out);
            }
            return ok("data", o("orders", refunds));
        });
        b.on("createRefund", true, this::createRefund);
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        return into;
    }

    // ---- support

    private JsonObject sale(Req r) {
        String id = r.get("txn_id", "txn_no", "id", "ref_code");
        List<String> rets = new ArrayList<>();
        for (JsonObject x : b.retailersOf(r.user)) rets.add(s(x, "ret_user_id"));
        for (JsonObject x : b.all("sales", x -> s(x, "id").equals(id))) if (rets.contains(s(x, "ret_user_id"))) return x;
        throw fail(404, "Transaction not found");
    }

    /** A complaint on a DMT-type sale: the chosen tag as the problem, a note, and the tag's documents as named parts. */
    private Object raiseComplaint(Req r) {
        JsonObject sale = sale(r), tag = null;
        for (JsonElement e : b.db.getAsJsonArray("complaint_tags")) if (s((JsonObject) e, "id").equals(r.get("tag_id"))) tag = (JsonObject) e;
        if (tag == null && r.get("note").trim().isEmpty()) throw fail(400, "Please describe the problem");
        JsonObject docs = new JsonObject();
        for (java.util.Map.Entry<String, Upload> f : r.files.entrySet()) docs.addProperty(f.getKey(), b.store(r, f.getValue()));
        if (tag != null && docs.size() < num(s(obj(tag, "document_config"), "count"))) throw fail(400, "Please attach the required documents");
        String problem = tag == null ? r.get("problem") : s(tag, "tag");
        return ok("description", "Complaint registered", "complaint_id", complaint(r, sale, problem, r.get("note"), docs.size() == 0 ? "" : docs.toString()));
    }

    /** Records an open complaint on the sale, as getComplaints lists them. */
    private long complaint(Req r, JsonObject sale, String problem, String note, String docs) {
        long id = b.nextId("complaint");
        JsonObject labels = sale.has("labels") ? sale.getAsJsonObject("labels") : new JsonObject();
        b.add("complaints", o("user_id", s(r.user, "user_id"), "complaint_id", id, "txn_id", s(sale, "id"),
                "service_id", l(sale, "service_id"), "service_name", serviceName(sale), "problem", problem, "complaint_status", "Open",
                "raised_date", now(), "resolved_date", "", "note", note, "docs", docs, "amount", d(sale, "amount"),
                "txn_status", s(sale, "status"), "mobile_number", s(sale, "mobile").isEmpty() ? s(labels, "RECIPIENT PHONE NUMBER") : s(sale, "mobile"),
                "count", 1));
        return id;
    }

    private String serviceName(JsonObject sale) {
        for (JsonElement e : b.db.getAsJsonArray("services")) {
            if (s((JsonObject) e, "service_id").equals(s(sale, "service_id"))) return s((JsonObject) e, "service_name");
        }
        return s(sale, "product_name");
    }

    // ---- gamification

    private List<JsonObject> ranked() {
        List<JsonObject> rows = b.all("users", x -> "5".equals(s(x, "group_id")));
        rows.sort(Comparator.comparingDouble((JsonObject x) -> d(x, "points")).reversed());
        return rows;
    }

    private int rank(JsonObject user) {
        return ranked().indexOf(user) + 1;
    }

    /** The rank among the distributors of the user's region (its city). */
    private int regionRank(JsonObject user) {
        List<JsonObject> region = ranked();
        region.removeIf(x -> !s(x, "city").equals(s(user, "city")));
        return region.indexOf(user) + 1;
    }

    private static JsonObject leader(JsonObject u, int rank) {
        return o("rank", Integer.toString(rank), "name", s(u, "shopname"), "city", s(u, "city"), "points", money(d(u, "points")),
                "profile_pic", s(u, "profile_pic"));
    }

    private Object milestones(Req r) {
        JsonObject g = b.db.getAsJsonObject("gamification");
        double mine = d(r.user, "points");
        long behind = 0, next = 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("milestones")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            double need = d(m, "points");
            if (need <= mine) behind = l(m, "dm_id");
            else if (next == 0) next = Math.round(need);
            m.addProperty("distributors_crossed", b.all("users", x -> "5".equals(s(x, "group_id")) && d(x, "points") >= need).size());
            out.add(m);
        }
        return ok("self", o("behind_dm_id", behind, "points", Math.round(mine), "next_milestone", next), "milestones", out, "season", g.get("season"));
    }

    // ---- supply chain: a field distributor's retailers, their khata, collections and invoices

    private Object khataList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        double total = 0, today = 0;
        int pending = 0;
        for (JsonObject x : b.retailersOf(r.user)) {
            rows.add(o("name", s(x, "name"), "mobile", s(x, "mobile"), "last_updated", s(x, "last_updated").isEmpty() ? s(x, "created") : s(x, "last_updated"),
                    "ret_id", x.get("ret_id"), "dist_id", s(r.user, "user_id"), "khata_balance", money(d(x, "khata_balance")),
                    "pay1_score", s(x, "pay1_score"), "suggested_limit", s(x, "suggested_limit"), "khata", s(x, "khata")));
            total += d(x, "khata_balance");
            if (d(x, "khata_balance") > 0) pending++;
        }
        for (JsonObject c : b.all("collections", c -> s(c, "dist_id").equals(s(r.user, "user_id")))) {
            if (day(s(c, "timestamp")).equals(LocalDate.now())) today += d(c, "amount");
        }
        return ok("description", o("data", o("khatas", rows, "total", Math.round(total), "collected_today", Math.round(today),
                "is_kyc", l(r.user, "is_kyc"), "pending_retailers", pending)));
    }

    private Object collect(Req r) {
        JsonObject ret = b.retailerOf(r.user, r.get("ret_id"));
        double amount = positiveAmount(r.get("amount")), khata = d(ret, "khata_balance");
        if (amount > khata + 0.005) throw fail(400, "Amount is more than the khata balance");
        ret.addProperty("khata_balance", khata - amount);
        ret.addProperty("last_updated", now());
        b.add("collections", o("id", b.nextId("collection"), "ret_id", s(ret, "ret_id"), "dist_id", s(r.user, "user_id"),
                "amount", money(amount), "mode", "Cash", "timestamp", now(), "settlement_status", "success",
                "amount_settled", money(amount), "service_charge", "0", "commission", "0"));
        return ok("description", o("msg", "Payment collected successfully", "data", o("balance", khata - amount)));
    }

    /** Rows of a supply-chain list: by ret_id, or by from/to dates; paged by page_no, or a sheet when excel is set. */
    private Object page(Req r, String coll, String key, String[] fields) {
        LocalDate from = date(r.get("from"), LocalDate.now().minusYears(10)), to = date(r.get("to"), LocalDate.now());
        List<JsonObject> rows = b.all(coll, x -> s(x, "dist_id").equals(s(r.user, "user_id"))
                && (r.get("ret_id").isEmpty() ? within(s(x, "timestamp"), from, to) : s(x, "ret_id").equals(r.get("ret_id"))));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "timestamp")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows) {
            JsonObject ret = b.find("retailers", "ret_id", s(x, "ret_id"));
            JsonObject row = copy(x, fields);
            row.addProperty("retailer_name", s(ret, "name"));
            row.addProperty("retailer_mobile", s(ret, "mobile"));
            out.add(row);
        }
        if (!r.get("excel").isEmpty()) {
            List<List<String>> sheet = new ArrayList<>();
            List<String> head = new ArrayList<>(Arrays.asList(fields));
            head.add("retailer_name");
            sheet.add(head);
            for (JsonObject x : out) {
                List<String> line = new ArrayList<>();
                for (String f : head) line.add(s(x, f));
                sheet.add(line);
            }
            return Reply.sheet(sheet);
        }
        int page = Math.max(1, (int) num(r.get("page_no")));
        List<JsonObject> slice = out.subList(Math.min(out.size(), (page - 1) * PAGE), Math.min(out.size(), page * PAGE));
        return ok("description", o("data", o(key, slice)));
    }

    private Object collections(Req r) {
        return page(r, "collections", "collections", new String[]{"id", "ret_id", "amount", "mode", "timestamp", "settlement_status",
                "amount_settled", "service_charge", "commission"});
    }

    private Object invoices(Req r) {
        return page(r, "invoices", "invoices", new String[]{"invoice_id", "ret_id", "amount", "image_url", "timestamp"});
    }

    private Object invoice(Req r) {
        double amount = positiveAmount(r.get("amount"));
        String mobile = r.get("ret_mobile").replaceAll("[^0-9]", "");
        if (mobile.length() > 10) mobile = mobile.substring(mobile.length() - 10);
        JsonObject ret = null;
        for (JsonObject x : b.retailersOf(r.user)) if (s(x, "mobile").equals(mobile)) ret = x;
        if (ret == null) {
            if (!mobile.matches("[6-9][0-9]{9}")) throw fail(400, "Invalid mobile number");
            ret = b.add("retailers", o("ret_id", b.nextId("ret_id"), "ret_user_id", b.nextId("user_id"), "dist_user_id", s(r.user, "user_id"),
                    "name", r.get("ret_name"), "shop_name", r.get("ret_name"), "mobile", mobile, "wallet_balance", 0, "khata_balance", 0,
                    "pay1_score", "0", "suggested_limit", "0", "khata", "0", "created", now()));
        }
        String image = "";
        for (Upload u : r.files.values()) image = b.store(r, u);
        ret.addProperty("khata_balance", d(ret, "khata_balance") + amount);
        ret.addProperty("last_updated", now());
        JsonObject inv = b.add("invoices", o("invoice_id", b.nextId("invoice"), "ret_id", s(ret, "ret_id"), "dist_id", s(r.user, "user_id"),
                "amount", money(amount), "image_url", image, "timestamp", now()));
        return ok("description", o("msg", "Invoice sent successfully", "data", o("retailer_name", s(ret, "name"),
                "invoice_created_at", s(inv, "timestamp"), "invoice_amount", money(amount), "image_url", image,
                "ret_id", s(ret, "ret_id"), "invoice_id", s(inv, "invoice_id"))));
    }

    // ---- phone orders

    static final String NOT_DELIVERED = "Returns open once the order is delivered";

    /** Phones of an order can be returned once it is delivered. */
    private static boolean returnable(JsonObject order) {
        return s(order, "shipping_status").equals("Delivered");
    }

    /** The day an order placed today is expected: the far end of the delivery window ("3-5 days"). */
    private String expectedDelivery() {
        long days = 0;
        for (String n : s(b.db.getAsJsonObject("dhanak"), "delivery_time").split("\\D+")) if (!n.isEmpty()) days = Long.parseLong(n);
        return LocalDate.now().plusDays(days).format(DAY);
    }

    private static Set<String> picks(String v) {
        Set<String> out = new LinkedHashSet<>();
        for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private Object phones(Req r) {
        JsonObject dh = b.db.getAsJsonObject("dhanak");
        Set<String> brands = picks(r.get("brand")), ramRom = picks(r.get("ram_rom")), cats = picks(r.get("category"));
        double lo = r.get("from_price").isEmpty() ? 0 : num(r.get("from_price"));
        double hi = r.get("to_price").isEmpty() ? Double.MAX_VALUE : num(r.get("to_price"));
        JsonObject phones = new JsonObject();
        Set<String> fb = new LinkedHashSet<>(), frr = new LinkedHashSet<>(), fram = new LinkedHashSet<>(), from = new LinkedHashSet<>(), fcat = new LinkedHashSet<>();
        double min = Double.MAX_VALUE, max = 0;
        for (JsonElement e : dh.getAsJsonArray("phones")) {
            JsonObject p = e.getAsJsonObject();
            fb.add(s(p, "brand"));
            frr.add(s(p, "ram_rom"));
            fram.add(s(p, "ram"));
            from.add(s(p, "rom"));
            fcat.add(s(p, "category"));
            min = Math.min(min, d(p, "price"));
            max = Math.max(max, d(p, "price"));
            boolean keep = (brands.isEmpty() || brands.contains(s(p, "brand"))) && (ramRom.isEmpty() || ramRom.contains(s(p, "ram_rom")))
                    && (cats.isEmpty() || cats.contains(s(p, "category"))) && d(p, "price") >= lo && d(p, "price") <= hi
                    && d(p, "quantity") > 0;
            if (keep) phones.add(s(p, "id"), p);
        }
        JsonElement buyer = r.user.has("buyer") ? r.user.get("buyer") : j("");
        return ok("data", o("phones", phones, "filter_list", o("brands", fb, "ram_rom", frr, "rams", fram, "roms", from, "category", fcat,
                "prices", o("min", money(min == Double.MAX_VALUE ? 0 : min), "max", money(max))), "buyers_details", buyer));
    }

    /** Checks a cart against stock; the result holds the lines, the goods total and the courier cost. */
    private JsonObject cart(Req r) {
        JsonObject dh = b.db.getAsJsonObject("dhanak");
        if (!r.get("pincode").matches("\\d{6}")) throw fail(400, "Please enter a valid pincode");
        JsonArray items = JsonParser.parseString(r.get("cart")).getAsJsonArray();
        if (items.size() == 0) throw fail(400, "Your cart is empty");
        JsonObject problems = new JsonObject();
        JsonArray lines = new JsonArray();
        double total = 0, courier = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = null;
            for (JsonElement x : dh.getAsJsonArray("phones")) if (s(x.getAsJsonObject(), "id").equals(s(item, "unique_key"))) p = x.getAsJsonObject();
            long qty = l(item, "quantity");
            if (p == null || qty < 1 || qty > l(p, "quantity")) {
                problems.add(s(item, "unique_key"), o("message", p == null ? "This phone is no longer available" : "Only " + s(p, "quantity") + " left in stock"));
                continue;
            }
            double price = JsonParser.parseString(s(p, "defects")).getAsJsonArray().size() > 0 ? d(p, "defect_price") : d(p, "price");
            total += price * qty;
            courier += d(dh, "courier_per_phone") * qty;
            lines.add(o("phone", p, "quantity", qty, "price", price, "defect_id", s(item, "defect_id")));
        }
        if (problems.size() > 0) throw fail(400, "Some phones in your cart are not available").with("data", problems);
        return o("lines", lines, "total", total, "courier", courier);
    }

    private Object createOrder(Req r) {
        JsonObject cart = cart(r), me = r.user, dh = b.db.getAsJsonObject("dhanak");
        double total = d(cart, "total"), courier = d(cart, "courier"), discount = Math.round(total * d(dh, "discount")) / 100.0;
        double due = total - discount + courier;
        if (due > d(me, "balance") + 0.005) throw fail(400, "Insufficient balance to place this order");
        String orderNo = "DH" + b.nextId("order");
        b.walletEntry(me, "Phone order " + orderNo, -due);
        JsonArray products = new JsonArray();
        long count = 0;
        for (JsonElement e : cart.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject(), p = line.getAsJsonObject("phone");
            long qty = l(line, "quantity");
            count += qty;
            p.addProperty("quantity", Long.toString(l(p, "quantity") - qty));
            List<String> imeis = new ArrayList<>(), serials = new ArrayList<>();
            for (long k = 0; k < qty; k++) {
                long n = b.nextId("imei");
                imeis.add(String.format("35%013d", n));
                serials.add("SR" + n);
            }
            products.add(o("inward_model", s(p, "brand") + " " + s(p, "model"), "quantity", Long.toString(qty),
                    "sold_price", money(d(line, "price")), "ram", s(p, "ram"), "rom", s(p, "rom"), "category", s(p, "category"),
                    "all_imei", String.join("|", imeis), "pay1_mobile_sr._no.", String.join("|", serials), "all_serials", String.join("|", serials),
                    "defects", s(p, "defects"), "category_description", s(p, "cat_description").isEmpty() ? "null" : s(p, "cat_description")));
        }
        JsonObject buyer = me.has("buyer") && me.get("buyer").isJsonObject() ? me.getAsJsonObject("buyer") : new JsonObject();
        b.add("orders", o("user_id", s(me, "user_id"), "order_no", orderNo, "order_date", now(), "order_type", "Prepaid",
                "buyer_contact", s(me, "mobile"), "buyer_name", s(buyer, "buyer_name").isEmpty() ? s(me, "shopname") : s(buyer, "buyer_name"),
                "quantity", Long.toString(count), "courier_cost", money(courier), "total_order_amount", money(total),
                "invoice_discount", money(discount), "final_invoice_amount_to_be_deducted", money(due), "notes", "",
                "courier_with_insurance", money(courier), "dhanak_txn_id", "T" + orderNo, "total_deducted", money(due),
                "remaining_amount", "0", "wallet_deducted_on", now(), "invoice_no", "INV" + orderNo, "shipping_status", "Order Placed",
                "shipping_date", "", "delivery_partner", "", "awb/pod_no", "", "delivery_date", "", "delivery_time", expectedDelivery(),
                "order_products", products));
        return ok("order_id", orderNo, "message", "Order placed successfully");
    }

    private Object createRefund(Req r) {
        JsonObject order = null;
        for (JsonObject x : b.all("orders", x -> s(x, "user_id").equals(s(r.user, "user_id")))) if (s(x, "order_no").equals(r.get("order_no"))) order = x;
        if (order == null) throw fail(404, "Order not found");
        if (!returnable(order)) throw fail(400, NOT_DELIVERED);
        JsonArray items = JsonParser.parseString(r.get("refund_items")).getAsJsonArray();
        if (items.size() == 0) throw fail(400, "Please choose the phones to return");
        JsonObject phones = new JsonObject();
        double total = 0;
        int k = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject(), product = null;
            for (JsonElement p : order.getAsJsonArray("order_products")) {
                if (Arrays.asList(s((JsonObject) p, "all_imei").split("\\|")).contains(s(it, "imei"))) product = (JsonObject) p;
            }
            if (product == null) throw fail(400, "This phone is not part of the order");
            List<String> images = new ArrayList<>(), videos = new ArrayList<>();
            for (String name : new ArrayList<>(r.files.keySet())) {
                if (name.startsWith("images_" + k + "_")) images.add(b.store(r, r.files.get(name)));
                if (name.startsWith("videos_" + k)) videos.add(b.store(r, r.files.get(name)));
            }
            total += d(it, "sold_price");
            phones.add(Integer.toString(k), o("return_date", today(), "buyer_contact", s(order, "buyer_contact"), "order_no", s(order, "order_no"),
                    "imei", s(it, "imei"), "return_issue", s(it, "return_issue"), "description", s(it, "description"),
                    "image", String.join(",", images), "video", String.join(",", videos), "request_status", "Request Under Review",
                    "request_status_updated_date", today(), "estimated_pick-up_scheduled_date", "", "refund_processed_date", "",
                    "model", s(it, "model"), "ram_/_rom", s(it, "ram") + "/" + s(it, "rom"), "price", s(it, "sold_price"),
                    "category", s(it, "category"), "comments", "", "return_request_status", "Request Under Review",
                    "defects", s(product, "defects"), "category_description", s(product, "category_description")));
            k++;
        }
        b.add("refunds", o("user_id", s(r.user, "user_id"), "refund_id", "RF" + b.nextId("refund"), "total_refund_amt", money(total),
                "order_no", s(order, "order_no"), "request_status", "Request Under Review", "request_status_updated_date", today(),
                "estimated_pick-up_scheduled_date", "", "refund_processed_date", "", "return_date", today(),
                "shipment_received_date", "", "phone_list", phones));
        return ok("message", "Return request submitted");
    }
}
