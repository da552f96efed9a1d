package com.norlatro.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norlatro.app.request.SettingHostEnums;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * Stand-in backend of the app (see shared DESIGN.md, "The stand-in backend"); test-scope code.
 *
 * Core API for the endpoint groups (one XxxApi class per area with {@code static void register(StubServer s)}):
 * <ul>
 * <li>{@link #instance()} starts the server once on 127.0.0.1 (free port), registers every group
 *     and points every SettingHostEnums host at itself.</li>
 * <li>{@link #on(String, Handler)} exact path; {@link #onPrefix(String, Handler)} path with a variable
 *     tail ({@link Req#tail}); {@link #onUnsigned(String, Handler)} exact path the app calls without a
 *     sign (e.g. a GET it builds itself).</li>
 * <li>A Handler returns the "result" of {"code":"00","message":"成功","result":…} (JsonElement, Map, List,
 *     String, number or POJO, turned to JSON by Gson); throwing {@link ApiError} answers {code, message}.</li>
 * <li>Every request is sign-checked (SiteSignUtil's rule: fields but sign sorted by key, "k=v" joined by
 *     "&", + "&key=norlatro-sign-key", MD5 lower hex; multipart: the query's sign over the text parts);
 *     a bad or missing sign answers "02". GET /img/*.png, and paths under an {@link #onImage(String)} prefix,
 *     serve a placeholder PNG made in code.</li>
 * <li>{@link #state()}: users, SMS codes, per-area {@code bag}; {@link #seed()}: the parsed
 *     /stub-seed.json, where "img:name" strings became {@link #imageUrl(String)} and "url:/path" strings
 *     became baseUrl + path at load. Balances are whole 通宝 (long).</li>
 * </ul>
 * Error codes: 01 not logged in / missing field, 02 bad sign, 03 wrong SMS code, 04 wrong user or password,
 * 05 unknown user, 06 phone already registered, 07 account bound to another user, 08 already checked in,
 * 09 no bound phone; 404 unknown path, 500 handler fault.
 */
public final class StubServer {

    static final String SIGN_KEY = "norlatro-sign-key";
    private static StubServer instance;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> exact = new ConcurrentHashMap<String, Handler>();
    private final Map<String, Handler> prefixes = new ConcurrentHashMap<String, Handler>();
    private final Map<String, Boolean> unsigned = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, Boolean> images = new ConcurrentHashMap<String, Boolean>(
            Collections.singletonMap("/img/", Boolean.TRUE));
    private final State state = new State();
    private final HttpServer server;
    private final JsonObject seed;
    private final byte[] png;

    public static synchronized StubServer instance() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (SettingHostEnums h : SettingHostEnums.values()) {
                h.setDomain(instance.baseUrl());
            }
        }
        return instance;
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", this::serve);
        // started from a daemon thread, so that the dispatcher thread is a daemon too and never holds the JVM
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        png = makePng();
        InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json");
        seed = resolve(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
        in.close();
        state.load(this);
        AccountApi.register(this);
        MainApi.register(this);
        ShopApi.register(this);
        PayApi.register(this);
        MerchantApi.register(this);
        GameApi.register(this);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public JsonObject seed() {
        return seed;
    }

    public String imageUrl(String name) {
        return baseUrl() + "/img/" + name + ".png";
    }

    public void on(String path, Handler h) {
        exact.put(path, h);
    }

    public void onPrefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    public void onUnsigned(String path, Handler h) {
        exact.put(path, h);
        unsigned.put(path, Boolean.TRUE);
    }

    /** Serves the placeholder PNG under the prefix too (image URLs the app builds itself). */
    public void onImage(String prefix) {
        images.put(prefix, Boolean.TRUE);
    }

    /** "img:name" → image URL, "url:/path" → server URL, everywhere in the seed. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolve(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("img:")) return new JsonPrimitive(imageUrl(s.substring(4)));
            if (s.startsWith("url:")) return new JsonPrimitive(baseUrl() + s.substring(4));
        }
        return e;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (isImage(path)) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                send(ex, 200, png);
                return;
            }
            Req req = new Req(this, ex);
            Handler h = exact.get(path);
            if (h == null) {
                String best = null;
                for (String p : prefixes.keySet()) {
                    if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                }
                if (best != null) {
                    h = prefixes.get(best);
                    req.tail = path.substring(best.length());
                }
            }
            JsonObject out = new JsonObject();
            int status = 200;
            if (h == null) {
                status = 404;
                out.addProperty("code", "404");
                out.addProperty("message", "no such path");
            } else {
                try {
                    if (!unsigned.containsKey(path)) checkSign(req);
                    Object result = h.handle(req);
                    out.addProperty("code", "00");
                    out.addProperty("message", "成功");
                    out.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
                } catch (ApiError e) {
                    out.addProperty("code", e.code);
                    out.addProperty("message", e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    out.addProperty("code", "500");
                    out.addProperty("message", String.valueOf(e));
                }
            }
            for (String c : req.cookies) ex.getResponseHeaders().add("Set-Cookie", c);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, status, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private boolean isImage(String path) {
        for (String p : images.keySet()) {
            if (path.startsWith(p)) return true;
        }
        return false;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void checkSign(Req req) throws ApiError {
        String sign = req.multipart ? req.query.get("sign") : req.form.get("sign");
        Map<String, String> fields = new TreeMap<String, String>(req.form);
        if (req.multipart) fields.putAll(req.query);
        fields.remove("sign");
        if (sign != null && sign.equals(sign(fields))) return;
        // HttpHelper's generic doPost adds userId and sessionId after signing
        fields.remove("userId");
        fields.remove("sessionId");
        if (sign != null && sign.equals(sign(fields))) return;
        throw new ApiError("02", "签名错误");
    }

    /** The app's rule (SiteSignUtil.makeSign). */
    static String sign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(SIGN_KEY);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One blue square: it shows on the app's red header and on white. */
    private static byte[] makePng() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x1E88E5);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
