/*
 * Runs one training-screen action picked by kind: 0 submits the stored action as the answer to the
 * current spot, and any other kind treats the action as a navigation command. The answer's reply
 * goes to a PreflopTrainingConsumer in mode 4.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

public final class PracticeActionTask implements Runnable {
    public final String action;
    public final TrainingScreen owner;
    public final int kind;

    public PracticeActionTask(TrainingScreen trainingScreen, String action, int kind) {
        this.kind = kind;
        this.owner = trainingScreen;
        this.action = action;
    }

    @Override public void run() {
        TrainingScreen trainingScreen = this.owner;
        switch (this.kind) {
            case 0:
                // Preflop sessions answer through "answerPreflop", others through "answerSpot", both
                // keyed by the current state's id.
                trainingScreen.activity.request(trainingScreen.preflopSession ? "answerPreflop" : "answerSpot", JsonUtil.jsonOf("id", trainingScreen.state.optString("id"), "action", action), new PreflopTrainingConsumer(trainingScreen, 4));
                return;
            default:
                MainActivity mainActivity = trainingScreen.activity;
                // Any action not listed falls to default and starts a fresh automatic session, so
                // an unrecognised command still does something.
                switch (action) {
                    case "analyzer":
                        mainActivity.selectTab(1);
                        break;
                    case "ranges":
                        trainingScreen.analyzer.openPreflopEntry();
                        break;
                    case "table":
                        // table and master share openPracticeTable and differ only in its boolean
                        // argument.
                        trainingScreen.openPracticeTable(true);
                        break;
                    case "master":
                        trainingScreen.openPracticeTable(false);
                        break;
                    default:
                        // TrainingStartCallback in mode 1 gets the same automatic focus that the
                        // request sends.
                        mainActivity.request("nextSpot", JsonUtil.jsonOf("practiceID", null, "focus", "automatic", "newSession", Boolean.TRUE), new TrainingStartCallback(trainingScreen, "automatic", 1));
                        break;
                }
                return;
        }
    }
}
