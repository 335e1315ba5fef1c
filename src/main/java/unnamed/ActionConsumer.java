/*
 * A single Consumer whose behaviour is chosen by kind, with four Object fields that hold
 * differently typed values for each kind. Kind 0 shows a dialog describing a preflop grid cell,
 * and kind 1 fills a layout with a hand's seats, board, alternate rivers and action log. Kind 2
 * handles a purchase-plan reply by restoring a button and opening the plan's https URL, and any
 * other kind handles a verification-code reply and starts a resend countdown. The casts in accept
 * must match what the creator stored for that kind, or they throw ClassCastException.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class ActionConsumer implements Consumer {
    /**
     * Values 0, 1 and 2 select their own case, and every other value falls to the
     * verification-code branch.
     */
    public final int kind;
    public final Object context;
    public final Object label;
    public final Object payloadA;
    public final Object payloadB;

    /**
     * The label is the fourth parameter here but is stored in a separate field, so callers must
     * pass arguments in this order and not in field order.
     */
    public ActionConsumer(Object context, Object payloadA, Object payloadB, Object label, int kind) {
        this.kind = kind;
        this.context = context;
        this.payloadA = payloadA;
        this.payloadB = payloadB;
        this.label = label;
    }

    @Override
    public void accept(Object arg) {
        switch (this.kind) {
            case 0: {
                AnalyzerPanel panel = (AnalyzerPanel) this.context;
                JSONObject primary = (JSONObject) this.payloadA;
                JSONObject secondary = (JSONObject) this.payloadB;
                JSONObject breakdown = (JSONObject) this.label;
                String cell = (String) arg;
                MainActivity activity = panel.activity;
                // A cell missing from either map counts as 0.0; the third share is the remainder,
                // for example 0.3 and 0.5 give 0.2, while 0.7 and 0.6 are clamped to 0 rather than
                // shown as negative.
                double first = primary.optDouble(cell, 0.0);
                double second = secondary.optDouble(cell, 0.0);
                ViewFactory ui = panel.ui;
                String message = ui.translate("preflop_entry.cell_accessibility", new Object[]{cell,
                        JsonUtil.formatPercent(first), JsonUtil.formatPercent(second),
                        JsonUtil.formatPercent(Math.max(0.0, 1.0 - first - second))});
                // The breakdown is optional, and each of Fold, Call and Raise adds a line only
                // when its shares object contains this cell.
                if (breakdown != null) {
                    for (String action : new String[]{"Fold", "Call", "Raise"}) {
                        JSONObject shares = JsonUtil.getObject(action, breakdown);
                        if (shares.has(cell)) {
                            message = message + "\n" + panel.actionLabel(action) + " \u00b7 "
                                    + JsonUtil.formatPercent(shares.optDouble(cell, 0.0));
                        }
                    }
                }
                // The dialog is titled with the cell name, and the close button has no listener,
                // so tapping it only dismisses the dialog.
                new AlertDialog.Builder(activity).setTitle(cell).setMessage(message)
                        .setPositiveButton(ui.translate("common.close"), null).show();
                return;
            }
            case 1: {
                HandReviewRenderer renderer = (HandReviewRenderer) this.context;
                String title = (String) this.label;
                JSONObject hand = (JSONObject) this.payloadA;
                JSONObject extra = (JSONObject) this.payloadB;
                LinearLayout layout = (LinearLayout) arg;
                ViewFactory ui = renderer.ui;
                // Rows are added in a fixed order: heading, each seat's name and cards, board,
                // alternate rivers, then the action log.
                ViewFactory.addRow(layout, ui.makeHeading(title));
                ArrayList seats = JsonUtil.objectList("seats", hand);
                for (Object item : seats) {
                    JSONObject seat = (JSONObject) item;
                    ui.addWithTopMargin(layout, ui.makeCaption(seat.optString("name")), 10);
                    ui.addWithTopMargin(layout, renderer.cardsRow(JsonUtil.stringList("cards", seat), 2, false), 5);
                }
                ArrayList board = JsonUtil.stringList("board", hand);
                // The board and alternate-river sections appear only when their lists are
                // non-empty, and each card row is sized to its list.
                if (!board.isEmpty()) {
                    LabelHelper.addLabel(ui, "common.board", new Object[0], layout, 8);
                    ui.addWithTopMargin(layout, renderer.cardsRow(board, board.size(), false), 5);
                }
                ArrayList alternateRivers = JsonUtil.stringList("alternateRivers", hand);
                if (!alternateRivers.isEmpty()) {
                    LabelHelper.addLabel(ui, "classic_hands.alternate_river", new Object[0], layout, 8);
                    ui.addWithTopMargin(layout, renderer.cardsRow(alternateRivers, alternateRivers.size(), false), 5);
                }
                // The action log is built from the hand's "original" list together with the extra
                // object.
                renderer.addActionLog(layout, JsonUtil.objectList("original", hand), extra);
                return;
            }
            case 2: {
                MembershipManager manager = (MembershipManager) this.context;
                TextView button = (TextView) this.payloadA;
                String buttonText = (String) this.payloadB;
                String planId = (String) this.label;
                JSONObject result = (JSONObject) arg;
                // The pending flag is cleared before the active check, so a later request is not
                // blocked even when this reply arrives after the screen has gone.
                manager.requestPending = false;
                MainActivity activity = manager.activity;
                // The button is re-enabled and relabelled only while the activity is active and
                // the manager is open; otherwise the reply is dropped.
                if (activity.isActive() && !manager.closed) {
                    button.setEnabled(true);
                    button.setText(buttonText);
                    if (!result.optBoolean("ok")) {
                        manager.showToast(manager.errorText(result.optString("code")));
                    } else {
                        JSONObject plan = result.optJSONObject(planId);
                        String url = "";
                        if (plan != null) {
                            url = plan.optString("url", "").trim();
                        }
                        if (!url.startsWith("https://")) {
                            manager.showToast(manager.localize("\u8be5\u5957\u9910\u8d2d\u4e70\u5165\u53e3\u6682\u672a\u5f00\u653e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                                    "This pass is currently unavailable. Please try again later."));
                        } else {
                            activity.panels.openUrl(url);
                        }
                    }
                }
                return;
            }
            default: {
                MembershipManager manager = (MembershipManager) this.context;
                TextView button = (TextView) this.payloadA;
                DeferredTask reset = (DeferredTask) this.payloadB;
                ViewFiller filler = (ViewFiller) this.label;
                JSONObject result = (JSONObject) arg;
                // Only activity state is checked here; unlike kind 2, the manager's closed flag is
                // not consulted.
                if (manager.activity.isActive()) {
                    if (result.optBoolean("ok")) {
                        manager.showToast(manager.localize("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\uff0c5 \u5206\u949f\u5185\u6709\u6548",
                                "Code sent. It expires in five minutes."));
                        // Start a 60-second countdown that reschedules itself
                        int[] remaining = {60};
                        // The one-slot array lets the countdown refer to itself when rescheduling,
                        // so it is filled before the first run.
                        Runnable[] self = new Runnable[1];
                        ResendCountdown countdown = new ResendCountdown(manager, button, remaining, reset, filler, self);
                        self[0] = countdown;
                        // The first tick runs at once with 60 remaining, and later ticks come from
                        // the countdown rescheduling itself.
                        countdown.run();
                    } else {
                        // On failure the reset task runs before the error toast, so the send
                        // control is restored with no countdown.
                        reset.run();
                        manager.showToast(manager.errorText(result.optString("code")));
                    }
                }
                return;
            }
        }
    }

    /**
     * This constructor fixes kind to 1 for the hand-review layout and takes the label as the
     * second argument.
     */
    public ActionConsumer(HandReviewRenderer context, String label, JSONObject payloadA, JSONObject payloadB) {
        kind = 1;
        this.context = context;
        this.label = label;
        this.payloadA = payloadA;
        this.payloadB = payloadB;
    }
}
