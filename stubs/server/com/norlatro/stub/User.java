package com.norlatro.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** A user of the stand-in backend; the seed's "users" entries use these field names. Balances in whole 通宝. */
public class User {

    /** A bound third-party account; type 3 WeChat, 5 QQ, 6 Weibo. */
    public static class Bind {
        public int id;
        public int type;
        public String openId;
        public String unionId;
        public String nickname;
    }

    public int id;
    public String username;
    public String password;
    public String nickname;
    public String headImage;
    public String bindPhone;
    public String paymentPassword;
    public int freePasswordAmount;
    public long balance;
    public long tbEarn;
    public long tbExchange;
    public int kqBalance;
    public int bdBalance;
    public int cardCount;
    public String zzbAsset = "0";
    public String sessionId;
    public String deviceNumber;
    public String plugStatus = "1";
    public String longitude;
    public String latitude;
    /** yyyy-MM-dd of the last check-in. */
    public String signDate;
    public List<Bind> binds = new ArrayList<Bind>();

    /** The phone SMS codes go to. */
    public String phone() {
        if (bindPhone != null && !bindPhone.isEmpty()) return bindPhone;
        return username != null && username.matches("1\\d{10}") ? username : null;
    }

    /** As the app's UserModel reads it. */
    public JsonObject model() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("username", username);
        o.addProperty("nickname", nickname);
        o.addProperty("sessionId", sessionId);
        o.addProperty("headImage", headImage);
        o.addProperty("paymentPassword", paymentPassword == null || paymentPassword.isEmpty() ? "" : "Y");
        o.addProperty("freePasswordAmount", freePasswordAmount);
        o.addProperty("bindPhone", bindPhone == null ? "" : bindPhone);
        return o;
    }
}
