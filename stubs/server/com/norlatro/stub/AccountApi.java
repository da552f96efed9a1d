/*
 * Registers the fake server's account endpoints on a StubServer. Each handler reads request
 * parameters, checks and changes the shared State (users indexed by mobile, SMS codes, sessions,
 * the bag) and returns the value to answer, or throws ApiError to refuse. Every sign-in ends in
 * login(), which keeps a user's existing session id, sets it as the sessionId cookie and answers
 * the user's model. Third-party accounts are matched by unionId or openId across all users.
 * register also changes the app's own HTTP client, so that QQ's open API is answered here and
 * cookies keep the spelling the app expects.
 */
package com.norlatro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlatro.app.request.HttpHelper;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Endpoints for login, register, SMS codes, profile, phone, third-party binds, passwords, messages. */
final class AccountApi {

    private static final String[] TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss", "yyyy-MM-dd"};

    static void register(final StubServer s) {
        final State st = s.state();

        // login
        s.on("/user/login/post", r -> {
            User u = st.byMobile.get(r.require("username"));
            if (u == null || u.password == null || !u.password.equals(r.param("password"))) {
                throw new ApiError("04", "用户名或密码错误");
            }
            return login(st, r, u);
        });
        s.on("/user/login/sendSms", r -> {
            String mobile = r.require("mobile");
            known(st, mobile);
            st.sendSms(mobile);
            return null;
        });
        s.on("/user/login/sms", r -> {
            String mobile = r.require("mobile");
            User u = known(st, mobile);
            st.checkSms(mobile, r.param("smsCode"));
            return login(st, r, u);
        });
        s.on("/user/loginByAuth", r -> {
            int type = Integer.parseInt(r.require("type"));
            String unionId = value(r.param("unionId"));
            String openId = value(r.param("openId"));
            User u = boundUser(st, unionId, openId);
            if (u == null) {
                u = st.addUser(null, null);
                u.username = "u" + u.id;
                if (value(r.param("nickname")) != null) u.nickname = r.param("nickname");
                u.headImage = value(r.param("headImage")) != null ? r.param("headImage") : s.imageUrl("avatar");
                addBind(st, u, type, openId, unionId, u.nickname);
            }
            return login(st, r, u);
        });
        s.on("/user/bind/login/post", r -> {
            User u = boundUser(st, r.require("unionId"), null);
            if (u == null) throw new ApiError("05", "用户不存在");
            return login(st, r, u);
        });
        s.on("/user/bind/relation/post", r -> {
            String mobile = r.require("mobile");
            st.checkSms(mobile, r.param("smsCode"));
            String unionId = r.require("unionId");
            if (boundUser(st, unionId, null) != null) throw new ApiError("07", "该账号已被其他用户绑定");
            User u = st.byMobile.get(mobile);
            if (u == null) {
                u = st.addUser(mobile, null);
                if (value(r.param("nickname")) != null) u.nickname = r.param("nickname");
                u.headImage = value(r.param("headImage"));
            }
            addBind(st, u, 3, value(r.param("openId")), unionId, r.param("nickname"));
            return login(st, r, u);
        });

        // register and password reset
        s.on("/register/sms", r -> {
            String mobile = r.require("mobile");
            free(st, mobile, null);
            st.sendSms(mobile);
            return null;
        });
        s.on("/user/bind/sms/post", r -> {
            st.sendSms(r.require("mobile"));
            return null;
        });
        s.on("/user/register/post", r -> {
            String mobile = r.require("mobile");
            String password = r.require("password");
            free(st, mobile, null);
            st.checkSms(mobile, r.param("smsCode"));
            User u = st.addUser(mobile, password);
            u.headImage = s.imageUrl("avatar");
            return login(st, r, u);
        });
        s.on("/user/rePassword/sms", r -> {
            String mobile = r.require("mobile");
            known(st, mobile);
            st.sendSms(mobile);
            return null;
        });
        s.on("/user/valid/sms", r -> {
            String mobile = r.param("mobile");
            if ((mobile == null || mobile.isEmpty()) && r.user() != null) mobile = r.user().phone();
            st.checkSms(mobile, r.param("smsCode"));
            return true;
        });
        s.on("/user/rePassword/post", r -> {
            String mobile = r.require("mobile");
            User u = known(st, mobile);
            String password = r.require("password");
            st.checkSms(mobile, r.param("smsCode"));
            u.password = password;
            return null;
        });

        // profile
        s.on("/user/get", r -> r.requireUser().model());
        s.on("/user/account/get", r -> {
            User u = r.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("tbBalance", u.balance);
            o.addProperty("tbEarn", u.tbEarn);
            o.addProperty("tbExchange", u.tbExchange);
            o.addProperty("cardCount", u.cardCount);
            o.addProperty("kqBalance", u.kqBalance);
            o.addProperty("bdBalance", u.bdBalance);
            o.addProperty("zzbTotalAsset", u.zzbAsset);
            o.addProperty("totalAsset", String.valueOf(u.balance + (long) Double.parseDouble(u.zzbAsset)));
            return o;
        });
        s.on("/user/editNickname/post", r -> {
            User u = r.requireUser();
            u.nickname = r.require("nickname");
            return null;
        });
        s.on("/user/upHeadImage", r -> {
            User u = r.requireUser();
            if (!r.files.containsKey("uploadFile")) throw new ApiError("01", "缺少参数 uploadFile");
            u.headImage = s.imageUrl("avatar_" + u.id + "_" + st.nextId());
            return u.headImage;
        });

        // bound phone
        s.on("/user/bindPhone/sms", r -> {
            String mobile = r.require("mobile");
            free(st, mobile, r.user());
            st.sendSms(mobile);
            return null;
        });
        s.on("/user/checkUpdatePhoneSmsCode", r -> {
            User u = r.requireUser();
            String mobile = r.require("mobile");
            if (!mobile.equals(u.phone())) throw new ApiError("03", "验证码错误");
            st.checkSms(mobile, r.param("smsCode"));
            return true;
        });
        s.on("/user/newBindPhone/post", r -> {
            User u = r.requireUser();
            String mobile = r.require("mobile");
            free(st, mobile, u);
            st.checkSms(mobile, r.param("smsCode"));
            String old = u.phone();
            if (old != null && !old.equals(mobile)) st.checkSms(old, r.param("oldSmsCode"));
            changePhone(st, u, mobile);
            return true;
        });
        s.on("/user/valid/username/sms", r -> {
            st.sendSms(phoneOf(r.requireUser()));
            return null;
        });
        s.on("/user/reUsername/sms", r -> {
            String mobile = r.require("mobile");
            free(st, mobile, r.requireUser());
            st.sendSms(mobile);
            return null;
        });
        s.on("/user/reUsername/post", r -> {
            User u = r.requireUser();
            String mobile = r.require("mobile");
            free(st, mobile, u);
            st.checkSms(phoneOf(u), r.param("oldSmsCode"));
            st.checkSms(mobile, r.param("smsCode"));
            changePhone(st, u, mobile);
            return null;
        });

        // third-party binds
        s.on("/user/bind/list", r -> {
            User u = r.requireUser();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed().getAsJsonArray("bindPlatforms")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                int type = p.get("type").getAsInt();
                User.Bind b = null;
                for (User.Bind x : u.binds) {
                    if (x.type == type) b = x;
                }
                row.addProperty("id", b == null ? 0 : b.id);
                row.addProperty("type", type);
                row.addProperty("isBind", b == null ? "N" : "Y");
                row.addProperty("nickname", b == null || b.nickname == null ? p.get("name").getAsString() : b.nickname);
                row.add("icon", p.get("icon"));
                list.add(row);
            }
            return list;
        });
        s.on("/user/bind", r -> {
            User u = r.requireUser();
            int type = Integer.parseInt(r.require("type"));
            String openId = value(r.param("openId"));
            String unionId = value(r.param("unionId"));
            User other = boundUser(st, unionId, openId);
            if (other != null && other != u) throw new ApiError("07", "该账号已被其他用户绑定");
            for (User.Bind b : u.binds) {
                if (b.type == type) throw new ApiError("07", "已绑定该类型账号");
            }
            addBind(st, u, type, openId, unionId, r.param("nickname"));
            return null;
        });
        s.on("/user/unBind", r -> {
            User u = r.requireUser();
            String id = r.require("id");
            u.binds.removeIf(b -> String.valueOf(b.id).equals(id));
            return null;
        });

        // payment password and password-free amount
        s.on("/user/paymentPwd/sms", r -> {
            st.sendSms(phoneOf(r.requireUser()));
            return null;
        });
        s.on("/user/paymentPwd/post", r -> {
            User u = r.requireUser();
            String pwd = r.require("paymentPwd");
            st.checkSms(phoneOf(u), r.param("smsCode"));
            u.paymentPassword = pwd;
            return null;
        });
        s.on("/user/freePwd/sms", r -> {
            st.sendSms(phoneOf(r.requireUser()));
            return null;
        });
        s.on("/user/freePwd/post", r -> {
            User u = r.requireUser();
            int amount = Integer.parseInt(r.require("freePwdAmount"));
            st.checkSms(phoneOf(u), r.param("smsCode"));
            u.freePasswordAmount = amount;
            return null;
        });

        // announcements
        s.on("/user/announcement/list", r -> r.page(st.announcements));
        s.on("/user/announcement/new", r -> {
            long since = time(r.param("createTime"));
            int n = 0;
            for (JsonObject a : st.announcements) {
                if (time(a.get("createDate").getAsString()) > since) n++;
            }
            return String.valueOf(n);
        });

        // QQ's open API, asked by LoginActivity and ThirdBindActivity for the unionid of a QQ access token: the
        // app's client sends https://graph.qq.com/... here (plain http to this server) instead of out of the machine
        s.onUnsigned("/oauth2.0/me", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("openid", "qq-openid");
            // The openid is the same fixed value for every token, and the unionid is made from the
            // token, so token abc gives union-abc; QQ's service answers the ids of the user who
            // owns the token.
            o.addProperty("unionid", "union-" + r.require("access_token"));
            return o;
        });
        AbstractHttpClient client = (AbstractHttpClient) HttpHelper.getHttpClient().getHttpClient();
        final HttpRoutePlanner routes = client.getRoutePlanner();
        final HttpRoute qq = new HttpRoute(new HttpHost("127.0.0.1", s.port(), "http"));
        client.setRoutePlanner((target, request, context) ->
                "graph.qq.com".equals(target.getHostName()) ? qq : routes.determineRoute(target, request, context));
        // The JDK server writes the header name as "Set-cookie"; the app looks for "Set-Cookie", as servers spell it.
        client.addResponseInterceptor((response, context) -> {
            for (Header h : response.getHeaders("Set-Cookie")) {
                response.removeHeader(h);
                response.addHeader("Set-Cookie", h.getValue());
            }
        });

        // device ticket: /api/app/t/{ticket}
        s.onPrefix("/api/app/t/", r -> {
            st.bag.put("ticket:" + r.param("deviceNumber"), r.tail);
            return null;
        });
    }

    private static JsonObject login(State st, Req r, User u) {
        if (u.sessionId == null) u.sessionId = st.newSession();
        if (r.param("deviceNumber") != null) u.deviceNumber = r.param("deviceNumber");
        r.setCookie("sessionId=" + u.sessionId + "; Path=/");
        return u.model();
    }

    private static User known(State st, String mobile) throws ApiError {
        User u = st.byMobile.get(mobile);
        if (u == null) throw new ApiError("05", "用户不存在");
        return u;
    }

    /** Refuses a phone registered to another user than self. */
    private static void free(State st, String mobile, User self) throws ApiError {
        User u = st.byMobile.get(mobile);
        if (u != null && u != self) throw new ApiError("06", "该手机号已注册");
    }

    private static String phoneOf(User u) throws ApiError {
        String p = u.phone();
        if (p == null) throw new ApiError("09", "请先绑定手机号");
        return p;
    }

    private static void changePhone(State st, User u, String mobile) {
        String old = u.phone();
        if (old != null) st.byMobile.remove(old);
        if (u.username != null && u.username.equals(old)) u.username = mobile;
        u.bindPhone = mobile;
        st.index(u);
    }

    /** The app sends a missing value as "null". */
    private static String value(String v) {
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static User boundUser(State st, String unionId, String openId) {
        for (User u : st.users.values()) {
            for (User.Bind b : u.binds) {
                if ((unionId != null && unionId.equals(b.unionId)) || (openId != null && openId.equals(b.openId))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static void addBind(State st, User u, int type, String openId, String unionId, String nickname) {
        User.Bind b = new User.Bind();
        b.id = st.nextId();
        b.type = type;
        b.openId = openId;
        b.unionId = unionId;
        b.nickname = value(nickname);
        u.binds.add(b);
    }

    /** ms of a time as the app or the seed writes it (or a ms number); 0 when unreadable. */
    private static long time(String s) {
        if (s == null) return 0;
        if (s.matches("\\d{12,}") && !s.matches("\\d{14}")) return Long.parseLong(s);
        for (String f : TIME_FORMATS) {
            try {
                return new SimpleDateFormat(f).parse(s).getTime();
            } catch (ParseException e) {
                // next format
            }
        }
        return 0;
    }
}
