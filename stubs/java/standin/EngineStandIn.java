/*
 * Stand-in for the native poker engine (libTexasEngine), which is not rebuilt here.
 * The JNI shim stubs/engine/texas_engine.c hands every request to exchange(byte[]); the answer is
 * worked out from the request and from what earlier requests left in the state, with plain rules
 * and no solver. The state is kept as JSON in the state file that "configure" names.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes each JSON request; "configure" and "membership" are answered here, and every other
 * operation goes in turn to AnalyzerOps, TrainingOps and ReviewOps until one replies. After each
 * successful call the whole state is written back to the state file. "configure" must come first,
 * since until then save() writes nothing and the state starts empty. Non-members are refused once
 * a metered key reaches its daily limit, while members are counted but never refused. Any
 * exception becomes a reply holding only "error".
 */
public final class EngineStandIn {
    /** Free daily allowance of each metered activity; members have no limit. */
    static final String[] QUOTAS = {"analysisQuota", "masterQuota", "tableQuota", "spotQuota"};
    static final int[] FREE_LIMITS = {3, 2, 3, 20};

    static File resources;
    static File stateFile;
    static JSONObject state = new JSONObject();

    private EngineStandIn() {
    }

    /** Called from the JNI shim: UTF-8 JSON in, UTF-8 JSON out. */
    public static synchronized byte[] exchange(byte[] request) {
        JSONObject reply;
        try {
            JSONObject body = new JSONObject(new String(request, StandardCharsets.UTF_8));
            reply = handle(body.optString("operation"), body);
            save();
        } catch (JSONException | IOException | RuntimeException e) {
            reply = error(String.valueOf(e.getMessage()));
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    static JSONObject handle(String operation, JSONObject request) throws JSONException, IOException {
        switch (operation) {
            case "configure":
                resources = new File(request.getString("resources"));
                stateFile = new File(request.getString("state"));
                state = stateFile.isFile()
                        ? new JSONObject(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8))
                        : new JSONObject();
                state.put("language", request.optString("language", "en"));
                return account(request);
            case "membership":
                return account(request);
            default:
                break;
        }
        JSONObject reply = AnalyzerOps.handle(operation, request);
        if (reply == null) reply = TrainingOps.handle(operation, request);
        if (reply == null) reply = ReviewOps.handle(operation, request);
        return reply != null ? reply : error("Unknown operation: " + operation);
    }

    static JSONObject error(String message) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** A member only when the app says the membership was verified. */
    static boolean isMember(JSONObject request) {
        return request.optBoolean("verifiedMember", request.optBoolean("directMemberAccess"));
    }

    /** The usage counters of today, reset on a new day. */
    static JSONObject usage() throws JSONException {
        String today = LocalDate.now().toString();
        JSONObject usage = state.optJSONObject("usage");
        if (usage == null || !today.equals(usage.optString("day"))) {
            usage = new JSONObject().put("day", today);
            state.put("usage", usage);
        }
        return usage;
    }

    static JSONObject quota(String key, boolean member) throws JSONException {
        JSONObject quota = new JSONObject().put("intro", !member);
        if (member) {
            return quota.put("limit", JSONObject.NULL);
        }
        int limit = FREE_LIMITS[java.util.Arrays.asList(QUOTAS).indexOf(key)];
        return quota.put("limit", limit).put("remaining", Math.max(0, limit - usage().optInt(key)));
    }

    /** Uses one of today's allowance; false when a non-member has none left. */
    static boolean consume(String key, JSONObject request) throws JSONException {
        boolean member = isMember(request);
        if (!member && quota(key, false).optInt("remaining") <= 0) {
            return false;
        }
        usage().put(key, usage().optInt(key) + 1);
        return true;
    }

    /** The account and quota state the screens read. */
    static JSONObject account(JSONObject request) throws JSONException {
        boolean member = isMember(request);
        JSONObject account = new JSONObject().put("member", member);
        for (String key : QUOTAS) {
            account.put(key, quota(key, member));
        }
        return account;
    }

    static void save() throws IOException {
        if (stateFile != null) {
            Files.write(stateFile.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
