package com.norlatro.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request to the stand-in backend, as a handler sees it. */
public class Req {

    public final String path;
    /** The part of the path after the prefix of an onPrefix handler. */
    public String tail;
    /** Urlencoded body and query fields; for multipart bodies, the text parts. */
    public final Map<String, String> form = new HashMap<String, String>();
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Lower-case header names. */
    public final Map<String, String> headers = new HashMap<String, String>();
    final Map<String, String> query = new HashMap<String, String>();
    final List<String> cookies = new ArrayList<String>();
    final boolean multipart;
    private final StubServer server;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        path = ex.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseUrlencoded(ex.getRequestURI().getRawQuery(), query);
        form.putAll(query);
        byte[] body = readAll(ex.getRequestBody());
        String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
        multipart = type.startsWith("multipart/");
        if (multipart) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            parseUrlencoded(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    /** The form value, or null. */
    public String param(String name) {
        return form.get(name);
    }

    public String require(String name) throws ApiError {
        String v = form.get(name);
        if (v == null || v.isEmpty()) throw new ApiError("01", "缺少参数 " + name);
        return v;
    }

    /** The user named by the userId + userSessionId headers, the sessionId field or the session cookie. */
    public User user() {
        State st = server.state();
        String uid = headers.containsKey("userid") ? headers.get("userid") : form.get("userId");
        String cookie = cookie("sessionId");
        String[] sessions = {headers.get("usersessionid"), form.get("sessionId"), cookie};
        if (uid != null) {
            try {
                User u = st.users.get(Integer.valueOf(uid.trim()));
                if (u != null && u.sessionId != null) {
                    for (String s : sessions) {
                        if (u.sessionId.equals(s)) return u;
                    }
                }
            } catch (NumberFormatException e) {
                // not a user id
            }
        }
        if (cookie != null) {
            for (User u : st.users.values()) {
                if (cookie.equals(u.sessionId)) return u;
            }
        }
        return null;
    }

    public User requireUser() throws ApiError {
        User u = user();
        if (u == null) throw new ApiError("01", "请先登录");
        return u;
    }

    public int pageIndex() {
        return number("pageIndex", 1);
    }

    /** One page of all (1-based pageIndex, pageSize default 10); empty past the end. */
    public <T> List<T> page(List<T> all) {
        int size = number("pageSize", 10);
        int from = Math.max(0, (pageIndex() - 1) * size);
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public void setCookie(String cookie) {
        cookies.add(cookie);
    }

    private int number(String name, int def) {
        try {
            return Integer.parseInt(form.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String cookie(String name) {
        String all = headers.get("cookie");
        if (all == null) return null;
        for (String c : all.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private static void parseUrlencoded(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            byte[] data = new byte[Math.max(0, next - 2 - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) files.put(name, data);
                else form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
