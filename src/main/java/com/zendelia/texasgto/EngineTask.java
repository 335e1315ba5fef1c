/*
 * Runs one engine request on a background thread. It stamps the current membership check onto the
 * request and exchanges it through NativeEngine.exchangeJson. The result is posted to the engine's
 * handler wrapped in a ResultDelivery. If any step fails, the callback receives an error object
 * marked technical instead.
 */
package com.zendelia.texasgto;

import android.util.Log;

import java.util.function.Consumer;

import org.json.JSONObject;

import unnamed.JsonUtil;

/**
 * 在后台线程中执行引擎请求，并把结果投递回主线程的回调。
 */
public final class EngineTask implements Runnable {
    public final NativeEngine engine;
    public final JSONObject request;
    public final String action;
    public final Consumer callback;

    public EngineTask(NativeEngine engine, JSONObject request,
                      String action, Consumer callback) {
        this.engine = engine;
        this.request = request;
        this.action = action;
        this.callback = callback;
    }
    @Override
    public final void run() {
        NativeEngine engine = this.engine;
        JSONObject request = this.request;
        String action = this.action;
        JSONObject result;
        try {
            boolean validMembership = engine.membershipCheck.getAsBoolean();
            // The request object is changed in place before the exchange.
            JsonUtil.put(request, "directMemberAccess", validMembership);
            if (action.equals("membership"))
                JsonUtil.put(request, "verifiedMember", validMembership);
            result = NativeEngine.exchangeJson(request);
        } catch (Exception | LinkageError error) {
            Log.e("TexasGTO", "Engine operation failed", error);
            result = JsonUtil.jsonOf("error", "", "technical", true);
        }
        engine.handler.post(new ResultDelivery(callback, result));
    }
}
