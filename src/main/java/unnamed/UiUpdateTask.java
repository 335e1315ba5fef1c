/*
 * Runnable that carries loosely typed arguments into one of two UI updates, with kind deciding how
 * they are cast. Kind 0 passes a session response to a consumer, swapping in a "session_changed"
 * failure when the session counter no longer matches. Any other kind highlights one of seven
 * training-day tabs and sets the header text.
 */
package unnamed;

import android.widget.TextView;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    /**
     * For kind 0, the failureCount value captured earlier and compared when the task runs; for
     * other kinds, the chosen day, counted from 1.
     */
    public final int number;
    public final Object extra;

    public UiUpdateTask(Object target, Object argument, int number, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.number = number;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DirectSessionManager directSessionManager = (DirectSessionManager) target;
                Consumer consumer = (Consumer) argument;
                JSONObject jsonObject = (JSONObject) extra;
                // While a sync is pending the response is dropped, and the consumer is not called
                // at all.
                if (directSessionManager.syncPending) {
                    return;
                }
                // A response that belongs to an earlier session is reported as stale.
                if (number != directSessionManager.failureCount) {
                    jsonObject = JsonUtil.jsonOf("ok", Boolean.FALSE, "code", "session_changed");
                }
                consumer.accept(jsonObject);
                return;
            default:
                TrainingScreen trainingScreen = (TrainingScreen) target;
                TextView[] dayViews = (TextView[]) argument;
                int day = this.number;
                TextView textView = (TextView) this.extra;
                ViewFactory viewFactory = trainingScreen.ui;
                // Highlight the chosen day (1-based) among the seven day tabs.
                int index = 0;
                // dayViews must hold at least seven views, and each view needs a background, or
                // the tint call fails.
                while (index < 7) {
                    TextView dayView = dayViews[index];
                    boolean selected = index + 1 == day;
                    dayView.setTextColor(selected ? viewFactory.warning : viewFactory.accent);
                    dayView.setSelected(selected);
                    dayView.getBackground().setTint(selected ? viewFactory.positive : viewFactory.disabled);
                    index++;
                }
                // Day 1 maps to the learn stage and day 7 to review; any other day maps to
                // practice, so day 3 gives the translated "day 3" text, " · ", then the practice
                // text.
                String stageText = viewFactory.translate(
                        day == 1 ? "training_plan.week.learn" : day == 7 ? "training_plan.week.review" : "training_plan.week.practice");
                StringBuilder sb = new StringBuilder();
                sb.append(viewFactory.translate("training_plan.day", Integer.valueOf(day)));
                sb.append(" \u00b7 ");
                sb.append(stageText);
                textView.setText(sb.toString());
                return;
        }
    }
}
