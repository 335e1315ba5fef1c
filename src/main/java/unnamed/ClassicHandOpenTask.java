/*
 * When run, opens a page titled with the translated classic_hands.original text. Its content comes
 * from an ActionConsumer built from the stored title, the hand JSON and the original JSON.
 */
package unnamed;

import org.json.JSONObject;

public final class ClassicHandOpenTask implements Runnable {

    public final HandReviewRenderer owner;
    public final String title;
    public final JSONObject handJson;
    public final JSONObject originalJson;

    public ClassicHandOpenTask(HandReviewRenderer owner, String title, JSONObject handJson, JSONObject originalJson) {
        super();
        this.owner = owner;
        this.title = title;
        this.handJson = handJson;
        this.originalJson = originalJson;
    }

    @Override
    public final void run() {
        HandReviewRenderer renderer = this.owner;
        renderer.activity.openPage(renderer.ui.translate("classic_hands.original"), null, new ActionConsumer(renderer, this.title, this.handJson, this.originalJson), null);
    }
}
