// Stand-in for the PD account server and web pages (not the real server): in-memory accounts on 127.0.0.1.
package com.obvanix.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PDStandInServer implements HttpHandler {
    private final HttpServer mServer;
    private final String[] mPlugins;
    // by user id, by account name, by "openname:openid"
    private final Map<String, User> mUsers = new HashMap<>(), mAccounts = new HashMap<>(), mOpen = new HashMap<>();
    private int mNextId = 10001, mGuests, mTokens;

    private static class User {
        String mId, mAcc, mPwd, mToken;
        boolean mGuest;
    }

    public PDStandInServer(int port, String... paymentPluginNames) throws IOException {
        mPlugins = paymentPluginNames;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean web = path.startsWith("/web/");
        String body = path.startsWith("/account/") ? account(path.substring(8), parse(read(ex.getRequestBody())))
                : web ? page(path.substring(4), parse(ex.getRequestURI().getRawQuery())) : null;
        byte[] out = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (web ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private String account(String op, Map<String, String> p) {
        String acc = p.get("account");
        User u = auth(p);
        switch (op) {
            case "/register/device":
                int id = ++mGuests;
                u = newUser("guest_" + mNextId, null);
                u.mGuest = true;
                return reply(0, "ok", "\"id\":\"" + id + "\",\"recode\":\"" + String.format("%06d", id * 104729L % 1000000)
                        + "\"," + session(u));
            case "/register":
                if (empty(acc) || empty(p.get("password")) || !Arrays.asList("account", "phone", "email").contains(p.get("type"))) {
                    return reply(1005, "Missing field", "");
                }
                if (mAccounts.containsKey(acc)) {
                    return reply(1001, "Account exists", "");
                }
                return reply(0, "ok", session(newUser(acc, p.get("password"))));
            case "/login":
                u = mAccounts.get(acc);
                if (u == null) {
                    return reply(1003, "Unknown account", "");
                }
                if (u.mPwd == null || !u.mPwd.equals(p.get("password"))) {
                    return reply(1002, "Wrong password", "");
                }
                u.mToken = token(u);
                return reply(0, "ok", session(u));
            case "/autologin":
                return u == null ? badToken() : reply(0, "ok", session(u));
            case "/openlogin":
                String name = p.get("openname"), key = name + ":" + p.get("opentoken");
                if (empty(name) || empty(p.get("opentoken"))) {
                    return reply(1005, "Missing field", "");
                }
                u = mOpen.get(key);
                if (u == null) {
                    u = newUser(name + "_" + mNextId, null);
                    mOpen.put(key, u);
                } else {
                    u.mToken = token(u);
                }
                return reply(0, "ok", session(u));
            case "/bindguest":
                if (u == null || !u.mGuest) {
                    return badToken();
                }
                if (empty(p.get("openname")) || empty(p.get("openid"))) {
                    return reply(1005, "Missing field", "");
                }
                u.mGuest = false;
                mOpen.put(p.get("openname") + ":" + p.get("openid"), u);
                return reply(0, "ok", session(u));
            case "/retrieve":
                return mAccounts.containsKey(acc) ? reply(0, "A reset mail was sent to " + acc, "")
                        : reply(1003, "Unknown account", "");
            case "/password":
                if (u == null) {
                    return badToken();
                }
                if (u.mPwd == null || !u.mPwd.equals(p.get("oldpassword"))) {
                    return reply(1002, "Wrong password", "");
                }
                u.mPwd = p.get("newpassword");
                return reply(0, "Password changed", "");
            case "/activation":
                if (u == null) {
                    return badToken();
                }
                return empty(p.get("code")) ? reply(1006, "Bad code", "") : reply(0, "Code " + p.get("code") + " activated", "");
            case "/qrcode":
                if (u == null) {
                    return badToken();
                }
                return empty(p.get("qrcode")) ? reply(1005, "Missing field", "") : reply(0, "Login confirmed", "");
        }
        return null;
    }

    private String page(String op, Map<String, String> p) {
        if (op.equals("/usercenter")) {
            User u = auth(p);
            return u == null ? html("Error", "<p>Invalid token</p>")
                    : html("User center", "<p>Account: " + u.mAcc.replace("&", "&amp;").replace("<", "&lt;") + "</p><p>User id: " + u.mId + "</p>");
        }
        if (op.equals("/payment")) {
            StringBuilder b = new StringBuilder();
            for (String name : mPlugins) {
                b.append("<button onclick=\"PDPayment.choosePayment('").append(name).append("')\">").append(name).append("</button>");
            }
            return html("Payment", b.toString());
        }
        return null;
    }

    private User auth(Map<String, String> p) {
        User u = mUsers.get(p.get("userid"));
        return u != null && u.mToken.equals(p.get("token")) ? u : null;
    }

    private User newUser(String acc, String pwd) {
        User u = new User();
        u.mId = String.valueOf(mNextId++);
        u.mAcc = acc;
        u.mPwd = pwd;
        u.mToken = token(u);
        mUsers.put(u.mId, u);
        mAccounts.put(acc, u);
        return u;
    }

    private String token(User u) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((u.mId + ":" + u.mAcc + ":" + ++mTokens).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String session(User u) {
        return "\"token\":\"" + u.mToken + "\",\"userid\":\"" + u.mId + "\"";
    }

    private static String badToken() {
        return reply(1004, "Bad token", "");
    }

    private static String reply(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":\"" + esc(msg) + "\",\"data\":{" + data + "}}";
    }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    public static void main(String[] args) throws IOException {
        PDStandInServer server = new PDStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[]{"Google"});
        server.start();
        System.out.println(server.getBaseUrl());
    }
}
