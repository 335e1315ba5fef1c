/*
 * Part of the stand-in for the native poker engine (see EngineStandIn): the operations of one area.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class ReviewOps {
    private ReviewOps() {
    }

    /** The reply to operation, or null when it is not one of this area's. */
    static JSONObject handle(String operation, JSONObject request) throws JSONException {
        switch (operation) {
            default:
                return null;
        }
    }
}
