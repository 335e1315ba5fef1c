/*
 * Runnable whose kind picks one of two requests sent through the activity. The reply goes to a
 * HistoryConsumer, given the panel builder with the row builder's config and mode, or to a
 * TrainingStartCallback given the screen.
 */
package unnamed;

import com.zendelia.texasgto.PanelBuilder;

/**
 * Actions of the preflop training page, where kind 0 opens the history page and any other kind
 * starts a new spot.
 */
public final class PreflopPageAction implements Runnable {

    public final int kind;
    public final HandRowBuilder rows;

    public PreflopPageAction(HandRowBuilder rows, int kind) {
        super();
        this.kind = kind;
        this.rows = rows;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                // Throws ClassCastException when the owner is not a TrainingScreen.
                TrainingScreen screen = (TrainingScreen)rows.owner;
                PanelBuilder builder = screen.activity.panels;
                // The history request carries an empty JSON body. The consumer gets the selected
                // config and mode as they are at click time, not at construction.
                builder.activity.request("preflopHistory", JsonUtil.jsonOf(), new HistoryConsumer(builder, rows.selectedConfig, rows.mode));
                return;
            }
            default: {
                TrainingScreen screen = (TrainingScreen)rows.owner;
                // Asks for a spot with automatic focus, no practice ID, and a fresh session.
                screen.activity.request("nextSpot", JsonUtil.jsonOf("practiceID", null, "focus", "automatic", "newSession", Boolean.TRUE), new TrainingStartCallback(screen, "automatic", 1));
                return;
            }
        }
    }
}
