/*
 * Starts a preflop training session from the server's reply. The reply and the chosen scenario are
 * loaded into the TrainingScreen, and the answered and correct counts are cleared. The daily
 * target is then set. After onBackPressed, it pushes a training page with a history button onto
 * the activity's page stack and refreshes the activity.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class TrainingStartConsumer implements Consumer {

    public final TrainingScreen screen;
    public final String scenario;
    public final JSONObject preview;
    public final boolean targetLimited;
    public final String scenarioLabel;
    public final String hero;
    public final TableConfig table;
    public final boolean openRaise;

    public TrainingStartConsumer(TrainingScreen screen, String scenario, JSONObject preview, boolean targetLimited, String scenarioLabel, String hero, TableConfig table, boolean openRaise) {
        super();
        this.screen = screen;
        this.scenario = scenario;
        this.preview = preview;
        this.targetLimited = targetLimited;
        this.scenarioLabel = scenarioLabel;
        this.hero = hero;
        this.table = table;
        this.openRaise = openRaise;
    }

    @Override
    public final void accept(Object value) {
        JSONObject response = (JSONObject)value;
        MainActivity activity = screen.activity;
        // Clears the old feedback and resets the answered and correct counts so the new session starts
        // clean.
        screen.state = response;
        screen.feedback = null;
        screen.preflopSession = true;
        screen.scenario = this.scenario;
        screen.preview = this.preview;
        screen.answeredCount = 0;
        screen.correctCount = 0;
        // When limited, the target is what remains of the profile's target (default 10), at least
        // 1: target 10 and completed 7 give 3; completed 12 gives 1. Otherwise it is 10.
        screen.dailyTarget = this.targetLimited ? Math.max(1, activity.profile.optInt("target", 10) - activity.profile.optInt("completed")) : 10;
        activity.onBackPressed();
        // The page title joins the scenario label and hero with a middle dot.
        String title = this.scenarioLabel + " \u00b7 " + this.hero;
        // The history button runs a StateUpdateRunnable with the table and open-raise flag; page
        // content comes from PreflopTrainingConsumer mode 2.
        StateUpdateRunnable historyAction = new StateUpdateRunnable(screen, this.table, this.openRaise);
        PreflopTrainingConsumer content = new PreflopTrainingConsumer(screen, 2);
        ButtonSpec historyButton = new ButtonSpec(historyAction, "review", activity.ui.translate("preflop_training.history"), null);
        activity.pageStack.push(new ActionItem(title, content, historyButton, null, false, null));
        activity.refresh();
    }
}
