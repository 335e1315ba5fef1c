package unnamed;

import org.json.JSONObject;

/**
 * Kind 0 opens the EV scope screen. Any other kind starts a classic hand with an empty request
 * body.
 */
public final class ClassicHandsLauncher implements Runnable {
    public final int kind;
    public final HandReviewRenderer renderer;

    public ClassicHandsLauncher(HandReviewRenderer renderer, int i) {
        this.kind = i;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        int i = this.kind;
        HandReviewRenderer owner = this.renderer;
        switch (i) {
            case 0:
                owner.activity.openPage(owner.ui.translate("classic_hands.ev_scope_title"), null, new HandViewCallback(owner, 1), null);
                return;
            default:
                JSONObject jSONObject = JsonUtil.jsonOf();
                owner.activity.request("startClassicHand", jSONObject, new HandViewCallback(owner, 0));
                return;
        }
    }
}
