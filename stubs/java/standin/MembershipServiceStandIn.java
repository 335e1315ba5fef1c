/*
 * Stand-in for the direct membership web service (the server behind DirectSessionManager), which
 * is not part of this project. A small HTTP server on 127.0.0.1 built on the JDK's
 * com.sun.net.httpserver; it answers every endpoint the app calls from what it is sent, with plain
 * rules, and keeps its accounts, sessions and SMS codes in memory.
 *
 * - No SMS is sent: each code is printed to stdout and can be read with lastCode(phone).
 * - Nothing is sold or paid here: /shop-links names shop pages but no payment ever completes, so
 *   no voucher exists, every voucher is voucher_unavailable and every account stays unpaid
 *   (expiresAt 0, no redemptions).
 * - Leases are signed with a throwaway RSA key made when the server starts. The app does not hold
 *   it, so the app's own lease check refuses every lease.
 *
 * Start: main([port]) (default 8787), or start(port)/stop() from tests (port 0 picks a free one).
 * The app is pointed here by the system property membership.baseUrl = baseUrl().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One synchronized answer() routes each request by path, and only sign-in and shop links work
 * without a session. Any other path looks up the bearer token and its account, and answers
 * login_required (401) for known paths or not_found (404) for unknown ones. Codes are kept per
 * key, checked for phone, value and age, and removed once used. A phone change needs the "current"
 * and "new" codes, and both it and deletion end every session of the account. A lease is base64url
 * JSON and an RSA-SHA256 signature joined by a dot, while bad JSON gives 400 bad_request.
 */
public final class MembershipServiceStandIn {
    /** A code stays usable for five minutes, as the app tells the user. */
    static final long CODE_LIFETIME = 300000L;
    /** Longest lease the app accepts. */
    static final long LEASE_LENGTH = 600000L;

    static HttpServer server;
    static PrivateKey signingKey;
    static final SecureRandom random = new SecureRandom();
    /** Accounts by phone: {userId, phone, expiresAt, records}. */
    static final Map<String, JSONObject> accounts = new HashMap<>();
    /** Sessions by token: {sessionId, userId}. */
    static final Map<String, JSONObject> sessions = new HashMap<>();
    /** Codes sent: key "phone" (sign-in) or "userId/purpose" (account actions) -> {phone, code, at}. */
    static final Map<String, JSONObject> codes = new HashMap<>();
    /** The last code sent to each phone. */
    static final Map<String, String> lastCodes = new HashMap<>();
    static int userCount;

    private MembershipServiceStandIn() {
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("Membership service stand-in listening on http://127.0.0.1:" + port);
    }

    /** Starts the server on 127.0.0.1 and returns its port. */
    public static synchronized int start(int port) throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        signingKey = generator.generateKeyPair().getPrivate();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", MembershipServiceStandIn::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public static void stop() {
        HttpServer running;
        synchronized (MembershipServiceStandIn.class) {
            running = server;
            server = null;
            accounts.clear();
            sessions.clear();
            codes.clear();
            lastCodes.clear();
        }
        // Stopped outside the lock: a request still being answered needs it to finish.
        if (running != null) {
            running.stop(0);
        }
    }

    /** The base URL for the app's membership.baseUrl property. */
    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code sent to phone, or null. */
    public static synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            reply = answer(exchange.getRequestURI().getPath(), body, token);
            if ("login_required".equals(reply.optString("code"))) {
                status = 401;
            } else if ("not_found".equals(reply.optString("code"))) {
                status = 404;
            }
        } catch (JSONException | GeneralSecurityException e) {
            status = 400;
            reply = refuse("bad_request");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    static synchronized JSONObject answer(String path, JSONObject body, String token) throws JSONException, GeneralSecurityException {
        long now = System.currentTimeMillis();
        switch (path) {
            case "/auth/otp/request": {
                String phone = body.optString("phone");
                if (!isPhone(phone)) return refuse("invalid_phone");
                sendCode(phone, phone, now, "sign-in");
                return ok();
            }
            case "/auth/otp/verify": {
                String phone = body.optString("phone");
                if (!isPhone(phone)) return refuse("invalid_phone");
                if (!codeMatches(phone, phone, body.optString("code"), now)) return refuse("invalid_otp");
                codes.remove(phone);
                JSONObject account = accounts.get(phone);
                if (account == null) {
                    account = new JSONObject().put("userId", "u" + (++userCount)).put("phone", phone)
                            .put("expiresAt", 0L).put("records", new JSONArray());
                    accounts.put(phone, account);
                }
                String newToken = UUID.randomUUID().toString();
                JSONObject session = new JSONObject().put("sessionId", UUID.randomUUID().toString())
                        .put("userId", account.getString("userId"));
                sessions.put(newToken, session);
                return ok().put("token", newToken).put("sessionId", session.getString("sessionId"))
                        .put("userId", session.getString("userId")).put("maskedPhone", mask(phone))
                        .put("lease", lease(session, account, now));
            }
            case "/shop-links": {
                // Shop pages only: no payment completes here, so nothing is ever credited.
                return ok().put("yearly", new JSONObject().put("url", "https://app.example/direct/shop/yearly"))
                        .put("monthly", new JSONObject().put("url", "https://app.example/direct/shop/monthly"));
            }
            default:
                break;
        }
        // Everything else needs a signed-in session.
        JSONObject session = token == null ? null : sessions.get(token);
        JSONObject account = session == null ? null : accountOf(session.getString("userId"));
        if (account == null) {
            switch (path) {
                case "/me/membership":
                case "/me/redemptions":
                case "/vouchers/preview":
                case "/vouchers/redeem":
                case "/me/otp/request":
                case "/me/phone":
                case "/auth/logout":
                case "/me/delete":
                    return refuse("login_required");
                default:
                    return refuse("not_found");
            }
        }
        String userId = account.getString("userId");
        switch (path) {
            case "/me/membership":
                return ok().put("lease", lease(session, account, now));
            case "/me/redemptions":
                return ok().put("records", account.getJSONArray("records"));
            case "/vouchers/preview":
            case "/vouchers/redeem":
                // No pass is sold here, so no code is a voucher.
                return refuse("voucher_unavailable");
            case "/me/otp/request": {
                String purpose = body.optString("purpose");
                String phone = account.getString("phone");
                if ("new".equals(purpose)) {
                    phone = body.optString("phone");
                    if (!isPhone(phone)) return refuse("invalid_phone");
                    if (phone.equals(account.getString("phone"))) return refuse("phone_unchanged");
                    if (accounts.containsKey(phone)) return refuse("phone_unavailable");
                }
                sendCode(userId + "/" + purpose, phone, now, purpose);
                return ok();
            }
            case "/me/phone": {
                String phone = body.optString("phone");
                if (!isPhone(phone)) return refuse("invalid_phone");
                if (phone.equals(account.getString("phone"))) return refuse("phone_unchanged");
                if (accounts.containsKey(phone)) return refuse("phone_unavailable");
                if (!codeMatches(userId + "/current", account.getString("phone"), body.optString("oldCode"), now)
                        || !codeMatches(userId + "/new", phone, body.optString("newCode"), now)) {
                    return refuse("invalid_otp");
                }
                codes.remove(userId + "/current");
                codes.remove(userId + "/new");
                accounts.remove(account.getString("phone"));
                account.put("phone", phone);
                accounts.put(phone, account);
                // The number changed: every session of the account ends.
                endSessions(userId);
                return ok();
            }
            case "/auth/logout":
                sessions.remove(token);
                return ok();
            case "/me/delete":
                if (!codeMatches(userId + "/delete", account.getString("phone"), body.optString("code"), now)) {
                    return refuse("invalid_otp");
                }
                codes.remove(userId + "/delete");
                accounts.remove(account.getString("phone"));
                endSessions(userId);
                return ok();
            default:
                return refuse("not_found");
        }
    }

    /** Lease of the session: an unpaid account (expiresAt 0) gets a zero-length window. */
    static String lease(JSONObject session, JSONObject account, long now) throws JSONException, GeneralSecurityException {
        long expiresAt = account.getLong("expiresAt");
        long validUntil = Math.max(now, Math.min(now + LEASE_LENGTH, expiresAt));
        JSONObject payload = new JSONObject().put("channel", "android_direct")
                .put("sessionId", session.getString("sessionId")).put("userId", session.getString("userId"))
                .put("serverTime", now).put("expiresAt", expiresAt).put("validUntil", validUntil);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String head = encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signingKey);
        signature.update(head.getBytes(StandardCharsets.US_ASCII));
        return head + "." + encoder.encodeToString(signature.sign());
    }

    static void sendCode(String key, String phone, long now, String purpose) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, new JSONObject().put("phone", phone).put("code", code).put("at", now));
        lastCodes.put(phone, code);
        System.out.println("[membership stand-in] SMS code for " + phone + " (" + purpose + "): " + code);
    }

    /** True when code is the unexpired one sent under key to phone; callers remove it once used. */
    static boolean codeMatches(String key, String phone, String code, long now) {
        JSONObject sent = codes.get(key);
        return sent != null && phone.equals(sent.optString("phone")) && code.equals(sent.optString("code"))
                && now - sent.optLong("at") <= CODE_LIFETIME;
    }

    static JSONObject accountOf(String userId) {
        for (JSONObject account : accounts.values()) {
            if (userId.equals(account.optString("userId"))) return account;
        }
        return null;
    }

    static void endSessions(String userId) {
        Iterator<JSONObject> it = sessions.values().iterator();
        while (it.hasNext()) {
            if (userId.equals(it.next().optString("userId"))) it.remove();
        }
    }

    /** A mainland China mobile number: 11 digits. */
    static boolean isPhone(String phone) {
        return phone.matches("\\d{11}");
    }

    static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("ok", true);
    }

    static JSONObject refuse(String code) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("ok", false).put("code", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

}
