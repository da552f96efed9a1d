package com.norlatro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Endpoints for phone-credit/data/QQ-coin packages and their payment, top-up items and orders, bills,
 * recharge-centre orders. Money in yuan, balances in whole 通宝 (100 通宝 = 1 元; the life packages add a fee of
 * lifeFeePercent %, so tb 通宝 cover tb / (100 + fee) 元). An order the 通宝 cover in full is paid here, from
 * User.balance; the rest goes to Alipay / WeChat / the pay page, whose answers never reach this server.
 * Per-user state in the bag: "pay.bills.{id}" and "pay.orders.{id}" (newest first; the seed's lists belong to
 * the seed's first user).
 */
public final class PayApi {

    /** DESUtils' key: the app decrypts every Alipay / WeChat field with it. */
    private static final String DES_KEY = "norlatro";

    static void register(final StubServer s) {
        final State st = s.state();
        final JsonObject seed = s.seed();
        final String alipayKey = rsaPrivateKey();

        // life packages: phone credit, data, QQ coins
        s.on("/api/life/package", r -> {
            r.requireUser();
            String mobile = r.require("mobile");
            if (!mobile.matches("1\\d{10}")) throw new ApiError("01", "手机号不正确");
            String category = r.require("category");
            if (!seed.getAsJsonObject("lifePackages").has(category)) throw new ApiError("01", "未知的套餐类型");
            JsonObject o = new JsonObject();
            o.addProperty("operator", operator(seed, mobile));
            o.add("packageList", seed.getAsJsonObject("lifePackages").get(category));
            return o;
        });
        s.on("/api/life/huafei/pay", r -> {
            User u = r.requireUser();
            JsonObject pkg = lifePackage(seed, r.require("packageId"));
            JsonObject data = new JsonObject();
            data.addProperty("orderPay", pkg.get("price").getAsDouble());
            data.addProperty("feePercent", seed.get("lifeFeePercent").getAsInt());
            data.addProperty("tbBalance", u.balance);
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.add("payMethodList", seed.get("payMethods"));
            return o;
        });
        s.on("/api/life/huafei/pay/submit", r -> {
            User u = r.requireUser();
            String mobile = r.require("mobile");
            String category = categoryOf(seed, r.require("packageId"));
            JsonObject pkg = lifePackage(seed, r.require("packageId"));
            String qq = r.param("qq");
            if ("QCOIN".equals(category) && (qq == null || qq.length() < 5)) throw new ApiError("01", "请输入正确的QQ号码");
            int fee = seed.get("lifeFeePercent").getAsInt();
            long price = cents(pkg.get("price").getAsString());
            long tb = Math.min(number(r.param("tb")), (price * (100 + fee) + 99) / 100); // at most what the price needs
            if (tb > u.balance) throw new ApiError("12", "通宝余额不足");
            long covered = tb * 100 / (100 + fee); // in fen, rounded down as the app shows it
            long moneyPay = Math.max(0, price - covered);
            String payMethod = r.require("payMethod");
            JsonObject out = new JsonObject();
            JsonObject param = new JsonObject();
            param.addProperty("moneyPay", moneyPay / 100.0);
            out.add("orderParam", param);
            int orderId = st.nextId();
            String subject = pkg.get("name").getAsString();
            if (moneyPay == 0) {
                synchronized (u) {
                    if (tb > u.balance) throw new ApiError("12", "通宝余额不足");
                    u.balance -= tb;
                }
                JsonObject order = new JsonObject();
                order.addProperty("id", orderId);
                order.addProperty("category", "QCOIN".equals(category) ? "Q币充值" : "LIULIANG".equals(category) ? "流量充值" : "话费充值");
                order.addProperty("subject", subject);
                order.addProperty("mobile", "QCOIN".equals(category) ? "" : mobile);
                order.addProperty("qq", qq == null ? "" : qq);
                order.addProperty("payTime", System.currentTimeMillis());
                order.addProperty("createTime", System.currentTimeMillis());
                order.addProperty("orderAmount", String.format("%.2f", price / 100.0));
                order.addProperty("moneyPay", "0.00");
                order.addProperty("tbPay", covered);
                order.addProperty("tbFee", tb - covered);
                order.addProperty("iconUrl", s.imageUrl("order_" + category.toLowerCase()));
                order.addProperty("payMethod", "tongbao");
                orders(s, u).add(0, order);
                bills(s, u).add(0, bill(s, orderId, tb, subject, order.get("category").getAsString()));
            } else if (payMethod.startsWith("alipay")) {
                JsonObject a = new JsonObject();
                a.addProperty("chargeId", des("LO" + orderId));
                a.addProperty("money", des(String.format("%.2f", moneyPay / 100.0)));
                a.addProperty("seller", des("pay@norlatro.example"));
                a.addProperty("privateKey", des(alipayKey));
                a.addProperty("notifyUrl", des(s.baseUrl() + "/pay/notify/alipay"));
                a.addProperty("parner", des("2088000000000000"));
                a.addProperty("subject", des(subject));
                out.add("alipayParam", a);
            } else if (payMethod.startsWith("weixin")) {
                JsonObject w = new JsonObject();
                w.addProperty("partnerId", des("1900000109"));
                w.addProperty("prepayId", des("wx" + orderId));
                w.addProperty("nonceStr", des(st.newSession()));
                w.addProperty("timestamp", des(String.valueOf(System.currentTimeMillis() / 1000)));
                w.addProperty("packageValue", des("Sign=WXPay"));
                w.addProperty("sign", des(st.newSession()));
                out.add("wxpayParam", w);
            } else {
                throw new ApiError("01", "不支持的支付方式");
            }
            return out;
        });

        // top-up items, paid on the pay page with an optional 通宝 deduction
        s.on("/home/findBasicItem", r -> {
            JsonElement items = seed.getAsJsonObject("costItems").get(r.require("categoryName"));
            if (items == null) throw new ApiError("01", "未知的充值类型");
            return items;
        });
        s.on("/order/findPayment", r -> seed.get("payments"));
        s.on("/order/submit", r -> {
            User u = r.requireUser();
            String mobile = r.require("mobile");
            JsonObject item = costItem(seed, r.require("itemId"));
            long tb = number(r.param("tb"));
            String pwd = r.param("payPwd") == null ? "" : r.param("payPwd");
            if (tb > 0) {
                if (u.paymentPassword == null || u.paymentPassword.isEmpty()) throw new ApiError("ERROR_USER_010", "请先设置支付密码");
                if (pwd.isEmpty() ? tb > u.freePasswordAmount : !pwd.equals(u.paymentPassword)) {
                    throw new ApiError("04", "支付密码错误");
                }
            }
            long price = cents(item.get("itemPrice").getAsString());
            long payTb = Math.min(tb, price);
            synchronized (u) {
                if (payTb > u.balance) throw new ApiError("12", "通宝余额不足");
                u.balance -= payTb; // spent now: the order keeps it, the pay page collects the rest
            }
            int orderId = st.nextId();
            String name = item.get("itemName").getAsString();
            boolean paid = payTb == price;
            if (payTb > 0) bills(s, u).add(0, bill(s, orderId, payTb, "充值 " + name + " " + mobile, "充值订单"));
            JsonObject o = new JsonObject();
            o.addProperty("orderId", String.valueOf(orderId));
            o.addProperty("isPay", paid ? "Y" : "N");
            o.addProperty("payPrice", (price - payTb) / 100.0);
            o.addProperty("payTb", payTb);
            return o;
        });

        // bills
        s.on("/bill/index", r -> r.page(bills(s, r.requireUser())));
        s.on("/bill/filter", r -> seed.get("billFilter"));
        s.on("/bill/filter/post", r -> {
            String type = r.param("transType");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject b : bills(s, r.requireUser())) {
                if (type == null || type.isEmpty() || type.equals(b.get("transType").getAsString())) found.add(b);
            }
            return r.page(found);
        });

        // recharge-centre orders
        s.on("/orderCenter/topupCenter", r -> r.page(orders(s, r.requireUser())));
        s.on("/orderCenter/topupCenterDetail", r -> {
            String id = r.require("lifeOrderId");
            for (JsonObject o : orders(s, r.requireUser())) {
                if (o.get("id").getAsString().equals(id)) return o;
            }
            throw new ApiError("11", "订单不存在");
        });
    }

    /** The user's bills, newest first. */
    public static List<JsonObject> bills(StubServer s, User u) {
        return list(s, u, "pay.bills.", "bills");
    }

    /** The user's recharge-centre orders, newest first. */
    public static List<JsonObject> orders(StubServer s, User u) {
        return list(s, u, "pay.orders.", "rechargeOrders");
    }

    @SuppressWarnings("unchecked")
    private static synchronized List<JsonObject> list(StubServer s, User u, String key, String seedName) {
        List<JsonObject> l = (List<JsonObject>) s.state().bag.get(key + u.id);
        if (l == null) {
            l = new CopyOnWriteArrayList<JsonObject>();
            int owner = s.seed().getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsInt();
            if (u.id == owner) {
                for (JsonElement e : s.seed().getAsJsonArray(seedName)) l.add(e.getAsJsonObject().deepCopy());
            }
            s.state().bag.put(key + u.id, l);
        }
        return l;
    }

    /** A spending bill (transType ORDERPAY) as OrderModel reads it; an empty statusText means done. */
    private static JsonObject bill(StubServer s, int id, long tb, String desc, String orderType) {
        Date now = new Date();
        JsonObject b = new JsonObject();
        b.addProperty("transId", id);
        b.addProperty("transType", "ORDERPAY");
        b.addProperty("tb", tb);
        b.addProperty("monthText", new SimpleDateFormat("yyyy年MM月").format(now));
        b.addProperty("dateText", new SimpleDateFormat("MM-dd").format(now));
        b.addProperty("transTime", new SimpleDateFormat("HH:mm").format(now));
        b.addProperty("iconUrl", s.imageUrl("bill_huafei"));
        b.addProperty("descText", desc);
        b.addProperty("expDate", "");
        b.addProperty("statusText", "");
        b.addProperty("orderType", orderType);
        b.addProperty("createTime", now.getTime());
        return b;
    }

    private static String operator(JsonObject seed, String mobile) {
        for (JsonElement e : seed.getAsJsonArray("operators")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("prefixes")) {
                if (mobile.startsWith(p.getAsString())) return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private static String categoryOf(JsonObject seed, String id) throws ApiError {
        for (String c : seed.getAsJsonObject("lifePackages").keySet()) {
            for (JsonElement e : seed.getAsJsonObject("lifePackages").getAsJsonArray(c)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return c;
            }
        }
        throw new ApiError("11", "套餐不存在");
    }

    private static JsonObject lifePackage(JsonObject seed, String id) throws ApiError {
        return byId(seed.getAsJsonObject("lifePackages"), id, "套餐不存在");
    }

    private static JsonObject costItem(JsonObject seed, String id) throws ApiError {
        return byId(seed.getAsJsonObject("costItems"), id, "充值项不存在");
    }

    /** The entry with the id in any of the groups' lists, or "11" with the message. */
    private static JsonObject byId(JsonObject groups, String id, String missing) throws ApiError {
        for (String c : groups.keySet()) {
            for (JsonElement e : groups.getAsJsonArray(c)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        throw new ApiError("11", missing);
    }

    private static long cents(String yuan) {
        return new java.math.BigDecimal(yuan).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValue();
    }

    private static long number(String s) throws ApiError {
        try {
            long n = s == null || s.isEmpty() ? 0 : Long.parseLong(s);
            if (n < 0) throw new NumberFormatException();
            return n;
        } catch (NumberFormatException e) {
            throw new ApiError("01", "通宝数量不正确");
        }
    }

    /** As DESUtils.decode reads it: DES/CBC/PKCS5Padding, key and IV "norlatro", Base64. */
    private static String des(String text) {
        try {
            byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The merchant's RSA key the app signs Alipay orders with (PKCS8, Base64); made once per server. */
    private static String rsaPrivateKey() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
