/*
 * Applies a game-mode choice to a PreflopQuery screen. A locked mode only shows a coming-soon
 * alert and changes nothing. An unlocked mode sets the mode and table size, resets the hero
 * position to BTN, and then requests preflop data.
 */
package unnamed;

import android.app.AlertDialog;

import com.zendelia.texasgto.MainActivity;

public final class ModeSelectTask implements Runnable {
    public final PreflopQuery screen;
    public final boolean unlocked;
    public final int gameType;

    public ModeSelectTask(PreflopQuery screen, boolean unlocked, int gameType) {
        this.screen = screen;
        this.unlocked = unlocked;
        this.gameType = gameType;
    }

    @Override
    public final void run() {
        PreflopQuery screen = this.screen;
        AnalyzerPanel owner = screen.owner;
        if (!unlocked) {
            MainActivity activity = owner.activity;
            ViewFactory theme = owner.ui;
            new AlertDialog.Builder(activity)
                    .setTitle(theme.translate("preflop_entry.coming_soon"))
                    .setMessage(theme.translate("preflop_entry.game_locked_detail"))
                    .setPositiveButton(theme.translate("common.ok"), null)
                    .show();
            return;
        }
        screen.mode = gameType;
        // Mode 3 alone maps to heads-up; every other mode gets six-max.
        screen.tableSize = screen.mode == 3 ? "headsUp" : "sixMax";
        screen.hero = "BTN";
        screen.requestPreflop();
    }
}
