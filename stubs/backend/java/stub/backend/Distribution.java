// Backend stand-in (stubs/backend): distributor calls of the distributor host (dashboard, retailer and salesman
// lists and creation, transfers, pullbacks, khata, top-up requests, reports, banks, support numbers).
package stub.backend;

import static stub.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Distribution {
    private final Backend b;

    Distribution(Backend b) {
        this.b = b;
        b.on("dashboard", true, this::dashboard);
        b.on("retailerAndSalesmanList", true, this::lists);
        b.on("acceptAgreement", true, r -> {
            r.user.addProperty("agreement", 1);
            return ok("description", "Agreement accepted");
        });
        b.on("createRetailer", true, this::createRetailer);
        b.on("createSalesman", true, this::createSalesman);
        b.on("retInfo", true, this::retInfo);
        b.on("salesmenInfo", true, r -> {
            JsonObject sm = salesman(r.user, r.get("salesmen_user_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : newest(b.all("txns", t -> isTo(t, "11", sm)))) {
                if (rows.size() < 20) rows.add(historyRow(t, r.user, d(sm, "balance")));
            }
            return ok("salesmen_info", rows);
        });
        b.on("getServices", true, r -> ok("service_list", b.db.get("services")));
        b.on("amountTransfer", true, this::amountTransfer);
        b.on("rejectTopupRequest", true, r -> {
            JsonObject t = b.need("topups", "retailer_topup_request_id", r.get("retailer_topup_request_id"), "Top-up request");
            b.retailerOf(r.user, s(t, "ret_user_id"));
            if (!s(t, "status").equals("pending")) throw fail(400, "This top-up request is already closed");
            t.addProperty("status", "rejected");
            t.addProperty("comment", r.get("comment"));
            return ok("description", "Top-up request rejected");
        });
        b.on("khataFeature", true, this::khata);
        b.on("lastTxnDetail", true, r -> {
            JsonObject ret = null;
            for (JsonObject x : b.retailersOf(r.user)) if (s(x, "mobile").equals(r.get("mobile"))) ret = x;
            if (ret == null) throw fail(404, "Retailer not found");
            String id = s(ret, "ret_user_id");
            List<JsonObject> txns = newest(b.all("txns", t -> s(t, "to_type").equals("6") && s(t, "to_id").equals(id)));
            if (txns.isEmpty()) throw fail(404, "No transaction found");
            return ok("shop_txn_id", txns.get(0).get("shop_txn_id"), "amount", money(d(txns.get(0), "amount")),
                    "timestamp", s(txns.get(0), "timestamp"), "name", s(ret, "name"), "shop_name", s(ret, "shop_name"));
        });
        b.on("pullbackTxn", true, this::pullback);
        b.on("retPartialPullback", true, this::partialPullback);
        b.on("retailerEarningReport", true, this::earningReport);
        b.on("transferReport", true, this::transferReport);
        b.on("distEarningReport", true, this::distEarningReport);
        b.on("getbanksAndTransferTypes", true, this::banks);
        b.on("supportContactDetail", true, r -> ok("support_detail", b.db.get("support")));
    }

    // ---- shared pieces

    private JsonObject salesman(JsonObject me, String userId) {
        for (JsonObject sm : b.salesmenOf(me)) if (s(sm, "user_id").equals(userId)) return sm;
        throw fail(404, "Salesman not found");
    }

    private static boolean isTo(JsonObject t, String type, JsonObject acct) {
        String id = type.equals("6") ? s(acct, "ret_user_id") : s(acct, "user_id");
        return s(t, "to_type").equals(type) && s(t, "to_id").equals(id);
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "timestamp")).reversed());
        return rows;
    }

    private static double sum(List<JsonObject> rows, String field, Predicate<JsonObject> keep) {
        double total = 0;
        for (JsonObject x : rows) if (keep.test(x)) total += d(x, field);
        return total;
    }

    private static boolean isToday(JsonObject x) {
        return day(s(x, "timestamp")).equals(LocalDate.now());
    }

    private static boolean thisMonth(JsonObject x) {
        LocalDate d = day(s(x, "timestamp")), now = LocalDate.now();
        return d.getYear() == now.getYear() && d.getMonth() == now.getMonth();
    }

    /** A wallet-history line; pullback_flag 1 while the sender may still pull it back. */
    private static JsonObject historyRow(JsonObject t, JsonObject me, double receiverBalance) {
        boolean canPull = s(t, "from_user_id").equals(s(me, "user_id")) && !t.get("pulled_back").getAsBoolean()
                && receiverBalance >= d(t, "amount");
        return o("id", l(t, "shop_txn_id"), "date", datePart(s(t, "timestamp")), "time", timePart(s(t, "timestamp")),
                "amount", d(t, "amount"), "pullback_flag", canPull ? 1 : 0);
    }

    private long transfer(JsonObject from, String toType, String toId, double amount) {
        long id = b.nextId("shop_txn_id");
        b.add("txns", o("shop_txn_id", id, "from_user_id", s(from, "user_id"), "to_type", toType, "to_id", toId,
                "amount", amount, "timestamp", now(), "pulled_back", false));
        return id;
    }

    private JsonArray pendingTopups(List<JsonObject> retailers) {
        JsonArray out = new JsonArray();
        for (JsonObject ret : retailers) {
            for (JsonObject t : b.all("topups", t -> s(t, "ret_user_id").equals(s(ret, "ret_user_id")) && s(t, "status").equals("pending"))) {
                out.add(o("retailer_topup_request_id", s(t, "retailer_topup_request_id"), "ret_id", s(ret, "ret_id"),
                        "ret_user_id", s(ret, "ret_user_id"), "name", s(ret, "name"), "shop_name", s(ret, "shop_name"),
                        "mobile", s(ret, "mobile"), "amount", money(d(t, "amount")),
                        "date", datePart(s(t, "timestamp")), "time", timePart(s(t, "timestamp"))));
            }
        }
        return out;
    }

    private String needAttention(JsonObject ret) {
        if (d(ret, "wallet_balance") < d(b.db, "low_balance")) return "Low balance";
        return b.all("topups", t -> s(t, "ret_user_id").equals(s(ret, "ret_user_id")) && s(t, "status").equals("pending"))
                .isEmpty() ? "" : "Top-up request pending";
    }

    private JsonObject lastTopup(JsonObject sm) {
        List<JsonObject> t = newest(b.all("txns", x -> isTo(x, "11", sm) && !x.get("pulled_back").getAsBoolean()));
        return t.isEmpty() ? o("amount", 0, "timestamp", "") : t.get(0);
    }

    private double transferredBy(JsonObject user, int daysAgo) {
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        return sum(b.all("txns", t -> s(t, "from_user_id").equals(s(user, "user_id")) && !t.get("pulled_back").getAsBoolean()),
                "amount", t -> day(s(t, "timestamp")).equals(day));
    }

    // ---- handlers

    private Object dashboard(Req r) {
        JsonObject me = r.user;
        List<JsonObject> rets = b.retailersOf(me);
        List<String> retIds = new ArrayList<>();
        for (JsonObject x : rets) retIds.add(s(x, "ret_user_id"));
        List<JsonObject> sales = b.all("sales", x -> retIds.contains(s(x, "ret_user_id")));
        List<JsonObject> sent = b.all("txns", t -> s(t, "from_user_id").equals(s(me, "user_id")) && !t.get("pulled_back").getAsBoolean());
        List<JsonObject> salesmen = new ArrayList<>();
        double salesmenToday = 0;
        for (JsonObject sm : b.salesmenOf(me)) {
            JsonObject last = lastTopup(sm);
            salesmenToday += transferredBy(sm, 0);
            salesmen.add(o("salesmen_id", l(sm, "salesmen_id"), "salesmen_user_id", l(sm, "user_id"), "name", s(sm, "name"),
                    "shop_name", s(sm, "shopname"), "mobile", s(sm, "mobile"), "subarea", s(sm, "subarea"),
                    "wallet_balance", d(sm, "balance"), "last_topup_amount", l(last, "amount"),
                    "transferred_today_amount", transferredBy(sm, 0), "last_topup_date", s(last, "timestamp")));
        }
        JsonArray topKhata = new JsonArray();
        rets.stream().filter(x -> d(x, "khata_balance") > 0)
                .sorted(Comparator.comparingDouble((JsonObject x) -> d(x, "khata_balance")).reversed()).limit(5)
                .forEach(x -> topKhata.add(o("ret_user_id", l(x, "ret_user_id"), "name", s(x, "name"),
                        "shop_name", s(x, "shop_name"), "khata_balance", money(d(x, "khata_balance")))));
        return ok("dashboard_array", o(
                "earning_today", sum(sales, "earning", Distribution::isToday),
                "earning_monthy", sum(sales, "earning", Distribution::thisMonth),
                "overall_salesmen_sale", salesmenToday,
                "transferred_today", sum(sent, "amount", Distribution::isToday),
                "transferred_monthly", sum(sent, "amount", Distribution::thisMonth),
                "retailer_count_today", (int) rets.stream().filter(Distribution::createdToday).count(),
                "retailer_count_monthly", (int) rets.stream().filter(x -> thisMonth(o("timestamp", s(x, "created")))).count(),
                "combined_balance", money(d(me, "balance") + d(me, "pending_settlement")),
                "wallet_balance", money(d(me, "balance")),
                "top_khata", topKhata, "salesmen_list", salesmen, "topup_request", pendingTopups(rets),
                "chatbot_url", s(b.db, "chatbot_url"), "sd_id", l(me, "sd_id"), "dhankBaseUrl", s(b.db, "dhanak_base_url")));
    }

    private static boolean createdToday(JsonObject ret) {
        return day(s(ret, "created")).equals(LocalDate.now());
    }

    private Object lists(Req r) {
        JsonObject me = r.user;
        String kind = r.get("show_list_of");
        if (kind.equals("11")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sm : b.salesmenOf(me)) {
                JsonObject last = lastTopup(sm);
                rows.add(o("salesmen_id", l(sm, "salesmen_id"), "salesmen_user_id", l(sm, "user_id"), "name", s(sm, "name"),
                        "shop_name", s(sm, "shopname"), "mobile", s(sm, "mobile"), "subarea", s(sm, "subarea"),
                        "wallet_balance", money(d(sm, "balance")), "last_topup_date", s(last, "timestamp"),
                        "last_topup_amount", money(d(last, "amount")), "transferred_today_amount", money(transferredBy(sm, 0)),
                        "transferred_yesterday_amount", money(transferredBy(sm, 1))));
            }
            return ok("salesmen_list", rows);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : b.retailersOf(me)) {
            rows.add(kind.equals("6")
                    ? o("ret_id", x.get("ret_id"), "ret_user_id", x.get("ret_user_id"), "wallet_balance", money(d(x, "wallet_balance")),
                    "khata_balance", money(d(x, "khata_balance")), "combined_balance", money(d(x, "wallet_balance")), "token", s(x, "token"))
                    : o("ret_id", x.get("ret_id"), "ret_user_id", x.get("ret_user_id"), "name", s(x, "name"),
                    "shop_name", s(x, "shop_name"), "mobile", s(x, "mobile"), "need_attention", needAttention(x),
                    "token", s(x, "token"), "membership", s(x, "membership")));
        }
        return kind.equals("6") ? ok("retailer_list", rows, "salesmen_list", new JsonArray())
                : ok("agreement", l(me, "agreement"), "retailer_list", rows);
    }

    private static void checkNew(Backend b, Req r) {
        if (!r.get("mobile").matches("[6-9][0-9]{9}")) throw fail(400, "Invalid mobile number");
        if (b.find("retailers", "mobile", r.get("mobile")) != null || b.find("users", "mobile", r.get("mobile")) != null) {
            throw fail(400, "Mobile number is already registered");
        }
    }

    private Object createRetailer(Req r) {
        checkNew(b, r);
        if (r.get("otp_flag").equals("1")) {
            b.issueOtp(r.get("mobile"));
            return ok("description", "OTP sent to " + r.get("mobile"));
        }
        b.checkOtp(r.get("mobile"), r.get("otp"));
        boolean salesman = "11".equals(s(r.user, "group_id"));
        JsonObject ret = b.add("retailers", o("ret_id", b.nextId("ret_id"), "ret_user_id", b.nextId("user_id"),
                "dist_user_id", distOf(r.user), "salesmen_user_id", salesman ? s(r.user, "user_id") : "",
                "name", r.get("name"), "shop_name", r.get("shopname"), "nick_name", r.get("nick_name"), "mobile", r.get("mobile"),
                "wallet_balance", 0, "khata_balance", 0, "membership", "", "token", newToken(), "created", now()));
        return ok("ret_user_id", ret.get("ret_user_id"), "ret_id", ret.get("ret_id"), "description", "Retailer created successfully");
    }

    private Object createSalesman(Req r) {
        if (!"5".equals(s(r.user, "group_id"))) throw fail(400, "Only a distributor can add salesmen");
        checkNew(b, r);
        if (r.get("otp_flag").equals("1")) {
            b.issueOtp(r.get("mobile"));
            return ok("description", "OTP sent to " + r.get("mobile"));
        }
        b.checkOtp(r.get("mobile"), r.get("otp"));
        JsonObject sm = b.add("users", o("user_id", Long.toString(b.nextId("user_id")), "group_id", "11",
                "salesmen_id", b.nextId("salesmen_id"), "dist_user_id", s(r.user, "user_id"), "mobile", r.get("mobile"),
                "name", r.get("name"), "shopname", s(r.user, "shopname"), "subarea", r.get("subarea"), "extra", r.get("extra"),
                "password", "", "passflag", "0", "active", true, "balance", 0, "pending_settlement", 0, "agreement", 1));
        return ok("salesmen_user_id", l(sm, "user_id"), "description", "Salesman created successfully");
    }

    private Object retInfo(Req r) {
        JsonObject me = r.user, ret = b.retailerOf(me, r.get("ret_user_id"));
        double wallet = d(ret, "wallet_balance");
        List<JsonObject> history = new ArrayList<>(), khata = new ArrayList<>();
        List<JsonObject> received = newest(b.all("txns", t -> isTo(t, "6", ret)));
        for (JsonObject t : received) history.add(historyRow(t, me, wallet));
        for (JsonElement e : arr(ret, "khata")) {
            JsonObject k = (JsonObject) e;
            khata.add(o("lender_group_id", s(k, "lender_group_id"), "date", datePart(s(k, "timestamp")),
                    "time", timePart(s(k, "timestamp")), "amount", s(k, "amount")));
        }
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject t : received) if (!t.get("pulled_back").getAsBoolean()) live.add(t);
        List<JsonObject> own = new ArrayList<>();
        own.add(ret);
        JsonObject dist = b.find("users", "user_id", distOf(me));
        return ok("khata_flag", dist.has("khata_flag") && dist.get("khata_flag").getAsBoolean(),
                "partial_pullback_flag", dist.has("partial_pullback_flag") && dist.get("partial_pullback_flag").getAsBoolean(),
                "retailer_info", o("wallet_balance", money(wallet), "khata_balance", money(d(ret, "khata_balance")),
                        "combined_balance", money(wallet),
                        "transferred_today", (int) Math.round(sum(live, "amount", Distribution::isToday)),
                        "transferred_yesterday", (int) Math.round(sum(live, "amount",
                                t -> day(s(t, "timestamp")).equals(LocalDate.now().minusDays(1)))),
                        "wallet_history", history, "khata_history", khata, "topup_request", pendingTopups(own),
                        "khata_amount_suggestion", b.db.get("khata_amount_suggestion")));
    }

    private Object amountTransfer(Req r) {
        JsonObject me = r.user;
        double amount = positiveAmount(r.get("amount"));
        if (amount > d(me, "balance") + 0.005) throw fail(400, "Insufficient balance");
        String name, toId, type = r.get("transfer_to").equals("11") ? "11" : "6";
        if (type.equals("11")) {
            JsonObject sm = salesman(me, r.get("salesmen_user_id"));
            b.walletEntry(sm, "Received from " + s(me, "shopname"), amount);
            name = s(sm, "name");
            toId = s(sm, "user_id");
        } else {
            JsonObject ret = b.retailerOf(me, r.get("ret_user_id"));
            ret.addProperty("wallet_balance", d(ret, "wallet_balance") + amount);
            name = s(ret, "shop_name");
            toId = s(ret, "ret_user_id");
            for (JsonObject t : b.all("topups", t -> s(t, "ret_user_id").equals(toId) && s(t, "status").equals("pending"))) {
                if (Math.abs(d(t, "amount") - amount) < 0.005) {
                    t.addProperty("status", "approved");
                    break;
                }
            }
            // a top-up received on the retailer's behalf, of this amount and not yet passed on, is the one transferred
            for (JsonObject x : b.all("balance_requests", x -> s(x, "dist_user_id").equals(s(me, "user_id"))
                    && s(x, "behalf_ret_user_id").equals(toId) && s(x, "status").equals("Top-up Received")
                    && s(x, "adjusted_khata_flag").isEmpty() && s(x, "transfer_balance_flag").isEmpty())) {
                if (Math.abs(d(x, "amount") - amount) < 0.005) {
                    x.addProperty("transfer_balance_flag", "1");
                    break;
                }
            }
        }
        b.walletEntry(me, "Transferred to " + name, -amount);
        long id = transfer(me, type, toId, amount);
        return ok("shop_txn_id", id, "remaining_balance", money(d(me, "balance")), "description", "Amount transferred successfully");
    }

    private Object khata(Req r) {
        JsonObject ret = b.retailerOf(r.user, r.get("ret_user_id"));
        double amount = positiveAmount(r.get("amount")), khata = d(ret, "khata_balance");
        boolean add = r.get("adjust_flag").equals("1");
        if (!add && amount > khata + 0.005) throw fail(400, "Amount greater than Khata Balance");
        khata += add ? amount : -amount;
        ret.addProperty("khata_balance", khata);
        arr(ret, "khata").add(o("lender_group_id", s(r.user, "group_id"), "timestamp", now(), "amount", money(add ? amount : -amount)));
        // the wallet's top-up screen names the top-up whose balance this adjustment uses
        JsonObject topup = b.find("balance_requests", "id", r.get("txn_id"));
        if (topup != null && s(topup, "dist_user_id").equals(s(r.user, "user_id"))) topup.addProperty("adjusted_khata_flag", "1");
        return ok("description", add ? "Amount added to khata" : "Khata adjusted", "khata_balance", money(khata));
    }

    private Object pullback(Req r) {
        JsonObject me = r.user, t = b.need("txns", "shop_txn_id", r.get("shop_txn_id"), "Transaction");
        if (!s(t, "from_user_id").equals(s(me, "user_id"))) throw fail(404, "Transaction not found");
        if (t.get("pulled_back").getAsBoolean()) throw fail(400, "This transfer is already pulled back");
        double amount = d(t, "amount");
        String name;
        if (s(t, "to_type").equals("11")) {
            JsonObject sm = b.need("users", "user_id", s(t, "to_id"), "Salesman");
            if (d(sm, "balance") < amount) throw fail(400, "Salesman does not have enough balance");
            b.walletEntry(sm, "Pulled back by " + s(me, "shopname"), -amount);
            name = s(sm, "name");
        } else {
            JsonObject ret = b.retailerOf(me, s(t, "to_id"));
            if (d(ret, "wallet_balance") < amount) throw fail(400, "Retailer does not have enough balance");
            ret.addProperty("wallet_balance", d(ret, "wallet_balance") - amount);
            name = s(ret, "shop_name");
        }
        b.walletEntry(me, "Pullback from " + name, amount);
        t.addProperty("pulled_back", true);
        return ok("description", "pullback done Successfully");
    }

    private Object partialPullback(Req r) {
        JsonObject me = r.user, ret = b.retailerOf(me, r.get("ret_id"));
        double amount = positiveAmount(r.get("amount"));
        if (amount > d(ret, "wallet_balance") + 0.005) throw fail(400, "Amount greater than the retailer's balance");
        if (r.get("otp_flag").equals("1")) {
            b.issueOtp(s(ret, "mobile"));
            return ok("description", "OTP sent to the retailer's mobile number");
        }
        b.checkOtp(s(ret, "mobile"), r.get("otp"));
        ret.addProperty("wallet_balance", d(ret, "wallet_balance") - amount);
        b.walletEntry(me, "Pullback from " + s(ret, "shop_name") + (r.get("note").isEmpty() ? "" : " (" + r.get("note") + ")"), amount);
        return ok("description", "Pullback done successfully");
    }

    private String download(Req r, String name, List<List<String>> rows) {
        Reply sheet = Reply.sheet(rows);
        return b.store(r, new Upload(name, sheet.type, sheet.body));
    }

    private Object earningReport(Req r) {
        LocalDate from = date(r.get("from_date"), LocalDate.now()), to = date(r.get("to_date"), LocalDate.now());
        List<JsonObject> rets = b.retailersOf(r.user);
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonObject x : rets) byId.put(s(x, "ret_user_id"), x);
        List<JsonObject> sales = b.all("sales", x -> byId.containsKey(s(x, "ret_user_id")) && within(s(x, "timestamp"), from, to));
        JsonObject saleBy = new JsonObject(), earnBy = new JsonObject(), incBy = new JsonObject();
        List<JsonObject> services = new ArrayList<>();
        List<List<String>> sheet = new ArrayList<>(List.of(Arrays.asList("Service", "Retailer", "Salesman", "Top-up", "Sale")));
        double total = 0, earning = 0, incentive = 0;
        for (JsonElement e : b.db.getAsJsonArray("services")) {
            String sid = s((JsonObject) e, "service_id"), sname = s((JsonObject) e, "service_name");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject x : sales) if (s(x, "service_id").equals(sid)) mine.add(x);
            if (mine.isEmpty()) continue;
            List<JsonObject> rows = earningRows(byId.values(), mine, from, to);
            for (JsonObject row : rows) sheet.add(Arrays.asList(sname, s(row, "name"), s(row, "salesmen"), s(row, "topup"), s(row, "sale")));
            services.add(o("service_name", sname, "retailer_list", rows));
            saleBy.addProperty(sname, sum(mine, "amount", x -> true));
            earnBy.addProperty(sname, sum(mine, "earning", x -> true));
            incBy.addProperty(sname, sum(mine, "incentive", x -> true));
            total += sum(mine, "amount", x -> true);
            earning += sum(mine, "earning", x -> true);
            incentive += sum(mine, "incentive", x -> true);
        }
        if (!services.isEmpty()) services.add(0, o("service_name", "Total", "retailer_list", earningRows(byId.values(), sales, from, to)));
        return ok("ret_earning_report", o("total_sale", total, "earning", earning, "incentive", incentive, "services", services,
                        "servicewise_sale", saleBy, "service_wise_earning", earnBy, "service_wise_incentive", incBy),
                "download_url", r.get("download").equals("1") && !sales.isEmpty() ? download(r, "earning_report.xls", sheet) : "");
    }

    /** One row per retailer with sales among the given ones: its salesman, top-ups received and sales in the range. */
    private List<JsonObject> earningRows(Iterable<JsonObject> retailers, List<JsonObject> sales, LocalDate from, LocalDate to) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ret : retailers) {
            double sale = sum(sales, "amount", x -> s(x, "ret_user_id").equals(s(ret, "ret_user_id")));
            if (sale == 0) continue;
            double topup = sum(b.all("txns", t -> isTo(t, "6", ret) && !t.get("pulled_back").getAsBoolean()), "amount",
                    t -> within(s(t, "timestamp"), from, to));
            JsonObject sm = b.find("users", "user_id", s(ret, "salesmen_user_id"));
            rows.add(o("name", s(ret, "name"), "salesmen", s(sm, "name"), "topup", money(topup), "sale", money(sale)));
        }
        return rows;
    }

    private Object transferReport(Req r) {
        JsonObject me = r.user;
        LocalDate from = date(r.get("from_date"), LocalDate.now()), to = date(r.get("to_date"), LocalDate.now());
        List<String> senders = new ArrayList<>(List.of(s(me, "user_id")));
        for (JsonObject sm : b.salesmenOf(me)) senders.add(s(sm, "user_id"));
        String retFilter = r.get("search_retailer_id"), smFilter = r.get("search_salesmen_id");
        JsonObject ret = retFilter.isEmpty() || retFilter.equals("0") ? null : b.retailerOf(me, retFilter);
        JsonObject sm = null;
        if (!smFilter.isEmpty() && !smFilter.equals("0")) {
            for (JsonObject x : b.salesmenOf(me)) if (s(x, "salesmen_id").equals(smFilter) || s(x, "user_id").equals(smFilter)) sm = x;
            if (sm == null) throw fail(404, "Salesman not found");
        }
        JsonObject smF = sm;
        List<JsonObject> rows = new ArrayList<>();
        List<List<String>> sheet = new ArrayList<>(List.of(Arrays.asList("Name", "Mobile", "Txn id", "Amount", "Time")));
        double total = 0;
        for (JsonObject t : newest(b.all("txns", t -> senders.contains(s(t, "from_user_id")) && within(s(t, "timestamp"), from, to)))) {
            if (ret != null && !isTo(t, "6", ret)) continue;
            if (smF != null && !s(t, "from_user_id").equals(s(smF, "user_id")) && !isTo(t, "11", smF)) continue;
            JsonObject to6 = s(t, "to_type").equals("6") ? b.find("retailers", "ret_user_id", s(t, "to_id")) : b.find("users", "user_id", s(t, "to_id"));
            boolean live = !t.get("pulled_back").getAsBoolean();
            rows.add(o("name", to6.has("shop_name") ? s(to6, "shop_name") : s(to6, "name"), "mobile", s(to6, "mobile"),
                    "shop_txn_id", s(t, "shop_txn_id"), "amount", money(d(t, "amount")), "timestamp", s(t, "timestamp"),
                    "confirm_flag", live ? 0 : 1));
            sheet.add(Arrays.asList(s(rows.get(rows.size() - 1), "name"), s(to6, "mobile"), s(t, "shop_txn_id"), money(d(t, "amount")), s(t, "timestamp")));
            if (live) total += d(t, "amount");
        }
        return ok("transfer_array", rows, "total_transfer", money(total),
                "download_url", r.get("download").equals("1") ? download(r, "transfer_report.xls", sheet) : "");
    }

    private Object distEarningReport(Req r) {
        JsonObject me = r.user;
        LocalDate from = date(r.get("from_date", "from", "date_from"), LocalDate.now());
        LocalDate to = date(r.get("to_date", "to", "date_to"), LocalDate.now());
        String retF = r.get("ret_id", "retailer_id", "ret_user_id"), smF = r.get("salesman_id", "salesmen_id", "salesmen_user_id");
        String service = r.get("service_id", "service");
        Map<String, JsonObject> rets = new LinkedHashMap<>();
        for (JsonObject x : b.retailersOf(me)) {
            boolean retOk = none(retF) || s(x, "ret_id").equals(retF) || s(x, "ret_user_id").equals(retF);
            JsonObject sm = b.find("users", "user_id", s(x, "salesmen_user_id"));
            boolean smOk = none(smF) || (sm != null && (s(sm, "salesmen_id").equals(smF) || s(sm, "user_id").equals(smF)));
            if (retOk && smOk) rets.put(s(x, "ret_user_id"), x);
        }
        List<JsonObject> rows = new ArrayList<>();
        double total = 0, earning = 0;
        for (JsonObject x : newest(b.all("sales", x -> rets.containsKey(s(x, "ret_user_id")) && within(s(x, "timestamp"), from, to)
                && (none(service) || service.equalsIgnoreCase("all") || s(x, "service_id").equals(service))))) {
            JsonObject ret = rets.get(s(x, "ret_user_id")), sm = b.find("users", "user_id", s(ret, "salesmen_user_id"));
            rows.add(o("st", o("id", s(x, "id"), "earning", money(d(x, "earning")), "amount", money(d(x, "amount")),
                            "date", datePart(s(x, "timestamp")), "timestamp", s(x, "timestamp"), "note", s(x, "product_name")),
                    "ret", o("retailer_name", s(ret, "name"), "retailer_mobile", s(ret, "mobile")),
                    "sal", o("salesman_name", s(sm, "name"), "salesman_mobile", s(sm, "mobile"))));
            total += d(x, "amount");
            earning += d(x, "earning");
        }
        return ok("total_sale", money(total), "total_earning", money(earning), "transactions", rows);
    }

    static boolean none(String v) {
        return v.isEmpty() || v.equals("0") || v.equals("-1");
    }

    /** The object shape (banks as {bank_name}, "Name:id" types, config) for callers that send app_version; names otherwise. */
    private Object banks(Req r) {
        JsonObject bt = b.db.getAsJsonObject("bank_transfer");
        JsonArray names = new JsonArray(), types = new JsonArray(), banks = new JsonArray();
        for (JsonElement e : bt.getAsJsonArray("banks")) {
            names.add(e.getAsString());
            banks.add(o("bank_name", e.getAsString()));
        }
        for (JsonElement e : bt.getAsJsonArray("transfer_types")) types.add(e.getAsString().split(":")[0]);
        JsonObject detail = r.p.has("app_version")
                ? o("banks", banks, "transfer_types", bt.get("transfer_types"),
                "topup_request_suggestion", bt.get("topup_request_suggestion"), "config", bt.get("config"))
                : o("banks", names, "transfer_types", types);
        return ok("bank_detail", detail, "wallet_amount_suggestion", bt.get("wallet_amount_suggestion"));
    }
}
