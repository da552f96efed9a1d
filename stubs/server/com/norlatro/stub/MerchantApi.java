package com.norlatro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Endpoints for the merchant screens (/partner/*, /license/upload/file) and the QR images they load (the
 * placeholder PNG). Each user's {@link Merchant} is kept in bag "merchant" (user id → Merchant; clearing it restores
 * the seed): the first seeded user's starts from the seed's "merchant" (orders dated "daysAgo" days before today),
 * everyone else's uncertified, with no card, orders or codes. Income sums the orders, refunds ("refund…" ids)
 * subtracted. Errors: 11 malformed field, 12 not allowed in this certification state, 13 balance too low,
 * 14 no such QR code.
 */
public final class MerchantApi {

    /** The certification text of /partner/index/certify for each MerchantUser status. */
    private static final Map<String, String> CERTIFY = new HashMap<String, String>();
    static {
        CERTIFY.put("", "未认证");
        CERTIFY.put("待审核", "认证中");
        CERTIFY.put("已驳回", "认证失败");
        CERTIFY.put("审核通过", "已认证");
    }
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One merchant's state. Status: "" (未认证), 待审核, 已驳回 or 审核通过; amounts in yuan. */
    public static final class Merchant {
        public String status = "";
        public String contactsName = "";
        public String contactsMobile = "";
        public String idCard = "";
        /** The bound card number, "" for none. */
        public String bankAccount = "";
        public BigDecimal balance = new BigDecimal("0.00");
        /** MorderItem objects with "dt" as "yyyy-MM-dd HH:mm:ss". */
        public final List<JsonObject> orders = new CopyOnWriteArrayList<JsonObject>();
        public final List<JsonObject> qrcodes = new CopyOnWriteArrayList<JsonObject>();
        /** Newest first. */
        public final List<JsonObject> withdrawals = new CopyOnWriteArrayList<JsonObject>();
        /** Image URLs this merchant uploaded. */
        final Set<String> uploads = ConcurrentHashMap.newKeySet();
        int lastQrId;
    }

    private MerchantApi() {
    }

    /** The user's merchant state (made on first use). */
    @SuppressWarnings("unchecked")
    public static Merchant merchant(StubServer s, User u) {
        Map<Integer, Merchant> all = (Map<Integer, Merchant>) s.state().bag.get("merchant");
        Merchant m = all.get(u.id);
        if (m == null) {
            all.putIfAbsent(u.id, fresh(s, u));
            m = all.get(u.id);
        }
        return m;
    }

    static void register(final StubServer s) {
        s.state().bag.put("merchant", new ConcurrentHashMap<Integer, Merchant>());
        final JsonObject seed = s.seed().getAsJsonObject("merchant");
        s.onImage("/partner/index/partnerTwoCode/");
        s.onImage("/partner/itemTwoCode");

        s.on("/partner/index/data", r -> one("success_tb_yuan", income(today(mine(s, r)))));
        s.on("/partner/index/certify", r -> one("certify", CERTIFY.get(mine(s, r).status)));
        s.on("/partner/transAction", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : today(mine(s, r))) {
                if (!refund(o)) out.add(one("rmbTotalAmount", o.get("rmbMoney").getAsString()));
            }
            return out;
        });

        // certification: the two ID photos are uploaded first, then named in /partner/auth
        s.on("/license/upload/file", r -> {
            Merchant m = mine(s, r);
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) throw new ApiError("01", "请选择图片");
            String url = s.imageUrl("license_" + r.requireUser().id + "_" + s.state().nextId());
            m.uploads.add(url);
            return url;
        });
        s.on("/partner/auth", r -> {
            Merchant m = mine(s, r);
            if (m.status.equals("待审核") || m.status.equals("审核通过")) throw new ApiError("12", "实名认证已提交");
            String name = r.require("contactsName");
            String mobile = r.require("contactsMobile");
            String idCard = r.require("idCard");
            if (!mobile.matches("1\\d{10}")) throw new ApiError("11", "手机号格式不正确");
            if (!idCard.matches("\\d{17}[\\dXx]")) throw new ApiError("11", "身份证号格式不正确");
            if (!m.uploads.contains(r.param("compIdFront")) || !m.uploads.contains(r.param("compIdReverse"))) {
                throw new ApiError("11", "请上传身份证照片");
            }
            m.contactsName = name;
            m.contactsMobile = mobile;
            m.idCard = idCard;
            m.status = "待审核";
            return null;
        });
        s.on("/partner/auth/info", r -> {
            Merchant m = mine(s, r);
            JsonObject u = new JsonObject();
            u.addProperty("contactsName", m.contactsName);
            u.addProperty("contactsMobile", m.contactsMobile);
            u.addProperty("status", m.status);
            u.addProperty("accountName", m.bankAccount.isEmpty() ? "" : bank(seed, m).get("name").getAsString());
            u.addProperty("bankAccount", m.bankAccount);
            u.addProperty("accumulaIncome", income(m.orders));
            return u;
        });
        s.on("/partner/addbank", r -> {
            Merchant m = mine(s, r);
            String card = r.require("bankAccount");
            if (!m.status.equals("审核通过")) throw new ApiError("12", "请先完成实名认证");
            if (!card.matches("\\d{16,19}")) throw new ApiError("11", "银行卡号格式不正确");
            m.bankAccount = card;
            return null;
        });

        // income orders: one day (startTime inclusive, endTime exclusive), one month paged, the months
        s.on("/partner/searchOrderNew", r -> {
            List<JsonObject> orders = day(mine(s, r), r.param("startTime"), r.param("endTime"));
            JsonObject data = new JsonObject();
            data.add("data", s.gson.toJsonTree(orders));
            return totals(orders, data);
        });
        s.on("/partner/orderMonth", r -> {
            Merchant m = mine(s, r);
            String month = r.require("date");
            List<JsonObject> orders = new ArrayList<JsonObject>();
            for (JsonObject o : newestFirst(m)) {
                if (o.get("dt").getAsString().startsWith(month + "-")) orders.add(o);
            }
            // the page's orders, one inner list per day
            Map<String, JsonArray> days = new TreeMap<String, JsonArray>(Comparator.<String>reverseOrder());
            for (JsonObject o : r.page(orders)) {
                String d = o.get("dt").getAsString().substring(0, 10);
                if (!days.containsKey(d)) days.put(d, new JsonArray());
                days.get(d).add(o);
            }
            JsonObject data = new JsonObject();
            data.add("data", s.gson.toJsonTree(days.values()));
            return totals(orders, data);
        });
        s.on("/partner/hisincome", r -> {
            Map<String, List<JsonObject>> months = new TreeMap<String, List<JsonObject>>(Comparator.<String>reverseOrder());
            String now = today().substring(0, 7);
            months.put(now, new ArrayList<JsonObject>());
            for (JsonObject o : mine(s, r).orders) {
                String month = o.get("dt").getAsString().substring(0, 7);
                if (!months.containsKey(month)) months.put(month, new ArrayList<JsonObject>());
                months.get(month).add(o);
            }
            // [this month], [the months before, newest first]
            JsonArray current = new JsonArray();
            JsonArray before = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : months.entrySet()) {
                JsonObject row = one("date", e.getKey());
                row.addProperty("money", income(e.getValue()));
                if (e.getKey().equals(now)) current.add(row);
                else if (e.getKey().compareTo(now) < 0) before.add(row);
            }
            JsonArray out = new JsonArray();
            out.add(current);
            out.add(before);
            return out;
        });

        // custom (priced) QR codes; id 0 is the promotion code, which cannot be deleted
        s.on("/partner/custqrcode", r -> mine(s, r).qrcodes);
        s.on("/partner/updateTwoCode", r -> {
            Merchant m = mine(s, r);
            if ("delete".equals(r.param("action"))) {
                List<JsonObject> gone = new ArrayList<JsonObject>();
                for (String id : r.require("idString").split(",")) {
                    JsonObject code = null;
                    for (JsonObject c : m.qrcodes) {
                        if (String.valueOf(c.get("id").getAsInt()).equals(id.trim())) code = c;
                    }
                    if (code == null) throw new ApiError("14", "二维码不存在");
                    if (code.get("id").getAsInt() == 0) throw new ApiError("12", "推广码不可删除");
                    gone.add(code);
                }
                m.qrcodes.removeAll(gone);
                return null;
            }
            BigDecimal money = money(r.require("money"));
            if (money == null || money.signum() <= 0) throw new ApiError("11", "请输入正确的金额");
            JsonObject code = new JsonObject();
            synchronized (m) {
                code.addProperty("id", ++m.lastQrId);
            }
            code.addProperty("qrCode", "Q" + r.requireUser().id + "-" + m.lastQrId);
            code.addProperty("title", r.require("title"));
            code.addProperty("money", money.toPlainString());
            m.qrcodes.add(code);
            return code;
        });

        // withdrawal of the whole balance to the bound card
        s.on("/partner/index/withdraw", r -> {
            Merchant m = mine(s, r);
            JsonObject w = seed.getAsJsonObject("withdrawInfo").deepCopy();
            w.addProperty("certify", CERTIFY.get(m.status));
            w.addProperty("bankAccount", m.bankAccount.isEmpty() ? "N" : "Y");
            if (!m.bankAccount.isEmpty()) {
                w.addProperty("bankCard", m.bankAccount);
                w.addProperty("bankCardTail", tail(m));
                w.addProperty("bankName", bankName(seed, m));
                w.add("bankImageUrl", bank(seed, m).get("logo"));
            }
            w.addProperty("submissionMoney", m.balance.toPlainString());
            w.addProperty("totalMoney", m.balance.toPlainString());
            return w;
        });
        s.on("/partner/submission", r -> {
            Merchant m = mine(s, r);
            if (!m.status.equals("审核通过")) throw new ApiError("12", "请先完成实名认证");
            if (m.bankAccount.isEmpty() || !m.bankAccount.equals(r.param("accout"))) {
                throw new ApiError("11", "银行卡信息不符");
            }
            BigDecimal amount = money(r.require("submissionMoney"));
            if (amount == null) throw new ApiError("11", "金额格式不正确");
            if (amount.compareTo(BigDecimal.TEN) < 0) throw new ApiError("11", "提现金额不能低于10元");
            JsonObject rec = new JsonObject();
            synchronized (m) {
                if (amount.compareTo(m.balance) > 0) throw new ApiError("13", "可提现余额不足");
                m.balance = m.balance.subtract(amount);
            }
            rec.addProperty("createTime", LocalDateTime.now().format(TIME));
            rec.addProperty("money", amount.toPlainString());
            rec.addProperty("bankName", bankName(seed, m));
            rec.addProperty("bankCardTail", tail(m));
            rec.add("bankImageUrl", bank(seed, m).get("logo"));
            rec.addProperty("status", "审核中");
            m.withdrawals.add(0, rec);
            return rec;
        });
        s.on("/partner/enchashment/record", r -> {
            JsonObject out = new JsonObject();
            out.add("data", s.gson.toJsonTree(r.page(mine(s, r).withdrawals)));
            return out;
        });
    }

    private static Merchant mine(StubServer s, Req r) throws ApiError {
        return merchant(s, r.requireUser());
    }

    private static Merchant fresh(StubServer s, User u) {
        Merchant m = new Merchant();
        if (u.id != s.seed().getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsInt()) return m;
        JsonObject seed = s.seed().getAsJsonObject("merchant");
        JsonObject user = seed.getAsJsonObject("user");
        m.status = user.get("status").getAsString();
        m.contactsName = user.get("contactsName").getAsString();
        m.contactsMobile = user.get("contactsMobile").getAsString();
        m.idCard = user.get("idCard").getAsString();
        m.bankAccount = user.get("bankAccount").getAsString();
        m.balance = new BigDecimal(seed.get("balance").getAsString());
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String date = LocalDate.now().minusDays(o.remove("daysAgo").getAsInt()).toString();
            o.addProperty("dt", date + " " + o.remove("time").getAsString());
            m.orders.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("qrcodes")) {
            m.qrcodes.add(e.getAsJsonObject().deepCopy());
            m.lastQrId = Math.max(m.lastQrId, e.getAsJsonObject().get("id").getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("withdrawRecords")) m.withdrawals.add(e.getAsJsonObject().deepCopy());
        return m;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static List<JsonObject> today(Merchant m) {
        return day(m, today(), LocalDate.now().plusDays(1).toString());
    }

    private static List<JsonObject> newestFirst(Merchant m) {
        List<JsonObject> list = new ArrayList<JsonObject>(m.orders);
        list.sort(Comparator.comparing((JsonObject o) -> o.get("dt").getAsString()).reversed());
        return list;
    }

    /** Orders from day start (inclusive) to day end (exclusive), "yyyy-MM-dd"; null: open. */
    private static List<JsonObject> day(Merchant m, String start, String end) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst(m)) {
            String d = o.get("dt").getAsString().substring(0, 10);
            if ((start == null || d.compareTo(start) >= 0) && (end == null || d.compareTo(end) < 0)) out.add(o);
        }
        return out;
    }

    private static boolean refund(JsonObject o) {
        return o.get("outOrderId").getAsString().startsWith("refund");
    }

    private static String income(List<JsonObject> orders) {
        BigDecimal sum = new BigDecimal("0.00");
        for (JsonObject o : orders) {
            BigDecimal v = new BigDecimal(o.get("rmbMoney").getAsString());
            sum = refund(o) ? sum.subtract(v) : sum.add(v);
        }
        return sum.toPlainString();
    }

    private static JsonObject totals(List<JsonObject> orders, JsonObject data) {
        JsonObject out = one("success_tb_yuan", income(orders));
        out.addProperty("sum_count", String.valueOf(orders.size()));
        out.add("data", data);
        return out;
    }

    /** A positive or zero amount with at most two decimals, or null. */
    private static BigDecimal money(String s) {
        if (!s.matches("\\d+(\\.\\d{1,2})?")) return null;
        return new BigDecimal(s).setScale(2);
    }

    private static JsonObject bank(JsonObject seed, Merchant m) {
        JsonObject banks = seed.getAsJsonObject("banks");
        String bin = m.bankAccount.substring(0, 6);
        return banks.has(bin) ? banks.getAsJsonObject(bin) : banks.getAsJsonObject("other");
    }

    private static String bankName(JsonObject seed, Merchant m) {
        return bank(seed, m).get("name").getAsString().split("·")[0];
    }

    private static String tail(Merchant m) {
        return m.bankAccount.substring(m.bankAccount.length() - 4);
    }

    private static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }
}
