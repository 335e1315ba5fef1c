/*
 * Launches the classic-hands flow for a HandReviewRenderer. Kind 0 opens a page with a translated
 * title, and any other kind sends a start request. Both routes pass the renderer to a
 * HandViewCallback.
 */
package unnamed;

public final class ClassicHandsLauncher implements Runnable {
    public final int kind;
    public final HandReviewRenderer renderer;

    public ClassicHandsLauncher(HandReviewRenderer renderer, int kind) {
        this.kind = kind;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        HandReviewRenderer owner = this.renderer;
        switch (kind) {
            case 0:
                owner.activity.openPage(owner.ui.translate("classic_hands.ev_scope_title"), null, new HandViewCallback(owner, 1), null);
                return;
            default:
                // The body is built from no key-value pairs. The callback kind here is 0, while
                // the page route in case 0 uses kind 1.
                owner.activity.request("startClassicHand", JsonUtil.jsonOf(), new HandViewCallback(owner, 0));
                return;
        }
    }
}
