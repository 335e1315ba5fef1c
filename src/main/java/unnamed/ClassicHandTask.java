/*
 * Runs one of two deferred actions on a HandReviewRenderer, picked by kind: 0 opens the decisions
 * page for this hand payload, and any other kind sends an advanceClassicHand request.
 */
package unnamed;

import org.json.JSONObject;

public final class ClassicHandTask implements Runnable {
    public final JSONObject payload;
    public final HandReviewRenderer owner;
    public final int kind;


    public ClassicHandTask(HandReviewRenderer owner, JSONObject payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override public void run() {
        JSONObject payload = this.payload;
        HandReviewRenderer handReviewRenderer = this.owner;
        switch (kind) {
            case 0:
                // The page body comes from a ViewFiller in mode 3 over the same payload, under the
                // translated decisions title.
                handReviewRenderer.activity.openPage(
                        handReviewRenderer.ui.translate("classic_hands.your_decisions"),
                        null, new ViewFiller(handReviewRenderer, payload, 3), null);
                return;
            default:
                // A payload lacking session or turn still sends the request with org.json's
                // optString and optInt defaults, and HandViewCallback in mode 0 takes the reply.
                handReviewRenderer.activity.request("advanceClassicHand", JsonUtil.jsonOf("session",
                        payload.optString("session"), "turn", payload.optInt("turn")), new HandViewCallback(handReviewRenderer, 0));
                return;
        }
    }
}
