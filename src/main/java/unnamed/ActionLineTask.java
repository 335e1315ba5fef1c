/*
 * Opens a page titled with the translated "analyzer.action_line" text and rendered by a
 * SectionRenderer. The two constructors differ only in argument order, and each sets kind so that
 * run passes action and actions to SectionRenderer in that same order, choosing which
 * SectionRenderer constructor is used.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ActionLineTask implements Runnable {
    public final int kind;
    public final HandReviewRenderer owner;
    public final ArrayList actions;
    public final JSONObject action;

    /**
     * The actions-first order selects kind 1, which forwards actions before action.
     */
    public ActionLineTask(HandReviewRenderer owner, ArrayList actions, JSONObject action) {
        this.kind = 1;
        this.owner = owner;
        this.actions = actions;
        this.action = action;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                this.owner.activity.openPage(this.owner.ui.translate("analyzer.action_line"), null,
                        new SectionRenderer(this.owner, this.action, this.actions), null);
                return;
            default:
                this.owner.activity.openPage(this.owner.ui.translate("analyzer.action_line"), null,
                        new SectionRenderer(this.owner, this.actions, this.action), null);
                return;
        }
    }

    public ActionLineTask(HandReviewRenderer owner, JSONObject action, ArrayList actions) {
        kind = 0;
        this.owner = owner;
        this.action = action;
        this.actions = actions;
    }
}
