/*
 * Bundles a callback with a JSON result into a Runnable, so the result can be posted to a handler
 * and passed to the callback when it runs.
 */
package com.zendelia.texasgto;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class ResultDelivery implements Runnable {
    public final Consumer callback;
    public final JSONObject result;

    public ResultDelivery(Consumer callback, JSONObject result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        this.callback.accept(this.result);
    }
}
