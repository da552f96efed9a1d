package com.norlatro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** In-memory state shared by all endpoint groups. */
public class State {

    public final Map<Integer, User> users = new ConcurrentHashMap<Integer, User>();
    /** By username and by bound phone. */
    public final Map<String, User> byMobile = new ConcurrentHashMap<String, User>();
    /** mobile → the last code sent. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** Announcements (MessageModel plus createDate "yyyy-MM-dd HH:mm:ss"), newest first. */
    public final List<JsonObject> announcements = new CopyOnWriteArrayList<JsonObject>();
    /** Free room for the other groups' own state, keyed by name. */
    public final Map<String, Object> bag = new ConcurrentHashMap<String, Object>();
    private final AtomicInteger ids = new AtomicInteger(20000);
    private final SecureRandom random = new SecureRandom();

    void load(StubServer s) {
        for (JsonElement e : s.seed().getAsJsonArray("users")) {
            User u = s.gson.fromJson(e, User.class);
            users.put(u.id, u);
            index(u);
        }
        for (JsonElement e : s.seed().getAsJsonArray("announcements")) {
            announcements.add(e.getAsJsonObject());
        }
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Puts the user under its username and bound phone. */
    public void index(User u) {
        if (u.username != null) byMobile.put(u.username, u);
        if (u.bindPhone != null && !u.bindPhone.isEmpty()) byMobile.put(u.bindPhone, u);
    }

    public User addUser(String mobile, String password) {
        User u = new User();
        u.id = nextId();
        u.username = mobile;
        u.bindPhone = mobile;
        u.password = password;
        u.nickname = mobile == null || mobile.length() < 11 ? "用户" + u.id : mobile.substring(0, 3) + "****" + mobile.substring(7);
        users.put(u.id, u);
        index(u);
        return u;
    }

    /** Sends (prints) a new random 6-digit code to the mobile. */
    public String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
        return code;
    }

    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public void checkSms(String mobile, String code) throws ApiError {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            throw new ApiError("03", "验证码错误");
        }
    }

    public String newSession() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }
}
