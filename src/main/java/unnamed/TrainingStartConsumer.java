package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Applies a started training session to the screen and opens its page.
 */
public final class TrainingStartConsumer implements Consumer {

    public final TrainingScreen session;
    public final String spotId;
    public final JSONObject spot;
    public final boolean targetLimited;
    public final String label;
    public final String subtitle;
    public final TableConfig callback;
    public final boolean allowRetry;

    public TrainingStartConsumer(TrainingScreen session, String spotId, JSONObject spot, boolean targetLimited, String label, String subtitle, TableConfig callback, boolean allowRetry) {
        super();
        this.session = session;
        this.spotId = spotId;
        this.spot = spot;
        this.targetLimited = targetLimited;
        this.label = label;
        this.subtitle = subtitle;
        this.callback = callback;
        this.allowRetry = allowRetry;
    }

    @Override
    public final void accept(Object value) {
        JSONObject response = (JSONObject)value;
        TrainingScreen screen = this.session;
        MainActivity activity = screen.activity;
        // Clears the old feedback and resets the answered and correct counts so the new session starts
        // clean.
        screen.state = response;
        screen.feedback = null;
        screen.preflopSession = true;
        screen.scenario = this.spotId;
        screen.preview = this.spot;
        screen.answeredCount = 0;
        screen.correctCount = 0;
        // Remaining daily count, at least 1: target 10 with 7 done gives 3, and 12 done gives 1.
        // When targetLimited is false the value is 10.
        screen.dailyTarget = this.targetLimited ? Math.max(1, activity.profile.optInt("target", 10) - activity.profile.optInt("completed")) : 10;
        // Back is pressed before the push, so the new page lands after the back step rather than
        // being removed by it.
        activity.onBackPressed();
        String title = this.label + " \u00b7 " + this.subtitle;
        StateUpdateRunnable historyAction = new StateUpdateRunnable(screen, this.callback, this.allowRetry);
        PreflopTrainingConsumer content = new PreflopTrainingConsumer(screen, 2);
        ButtonSpec historyButton = new ButtonSpec(historyAction, "review", activity.ui.translate("preflop_training.history"), null);
        activity.pageStack.push(new ActionItem(title, content, historyButton, null, false, null));
        activity.refresh();
    }
}
