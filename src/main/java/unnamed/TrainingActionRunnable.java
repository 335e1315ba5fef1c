/*
 * One Runnable class for many training-screen buttons. The kind fixed at construction selects one
 * of three things: a request through the activity whose reply goes to a consumer given the screen,
 * a page opened directly, or a call on the TrainingScreen. nextSpotBody builds the request body
 * for kinds 7 and 11 from the screen's current session fields.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import org.json.JSONObject;

/**
 * Training-screen actions chosen by kind: 0 opens the preflop training home, 1 the lessons, 2 the
 * classic hands, 3 the plan examples, 4 enters the home after the reminder prompt, 5 opens the
 * plan page, 7 asks for the next spot or opens the session results, 8 and 9 start today's plan,
 * and 11 restarts the preflop session.
 */
public final class TrainingActionRunnable implements Runnable {
    public final TrainingScreen screen;
    public final int kind;

    public TrainingActionRunnable(TrainingScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = screen.activity;
        switch (kind) {
            case 0:
                // Kinds 0, 1 and 2 send empty bodies and differ only in request name and reply
                // consumer.
                activity.request("preflopHistory", JsonUtil.jsonOf(), new PreflopTrainingConsumer(screen, 0));
                return;
            case 1:
                activity.request("lessons", JsonUtil.jsonOf(), new TrainingStartCallback(screen, null, 0));
                return;
            case 2:
                activity.request("classicHands", JsonUtil.jsonOf(), new ViewFiller(activity, screen.analyzer, 2));
                return;
            case 3:
                // No request here: a TrainingViewBuilder of kind 4 over a fresh FlowState fills
                // the new page.
                activity.openPage(screen.ui.translate("training_plan.try_examples"), null, new TrainingViewBuilder(4, new FlowState(screen)), null);
                return;
            case 4:
                // Onboarding completes without starting the plan, after the reminder question.
                screen.showReminderPrompt(false);
                return;
            case 5:
                // Each click makes a new ProfileDraft with firstRun false, so the saved profile
                // answers are loaded again.
                activity.openPage(screen.ui.translate("training_profile.plan_title"), null, new TrainingPanelConsumer(new ProfileDraft(screen, false), 2), null);
                return;
            case 7:
                // A preflop session that reached its target shows the results instead of a spot.
                if (screen.preflopSession && screen.answeredCount >= screen.dailyTarget) {
                    activity.openPage(screen.ui.translate("preflop_training.view_results"), null, new PreflopTrainingConsumer(screen, 5), null);
                    return;
                }
                // newSession false continues the current session; kind 11 sends true to start it
                // over.
                activity.request("nextSpot", nextSpotBody(false), new PreflopTrainingConsumer(screen, 6));
                return;
            case 11:
                activity.request("nextSpot", nextSpotBody(true), new PreflopTrainingConsumer(screen, 7));
                return;
            // Kinds 6 and 10, and any other unlisted value, also land here.
            default:
                // Kind 8 (the goal card) and 9 (after onboarding) both start today's plan.
                screen.startTrainingPlan();
                return;
        }
    }

    /**
     * A preflop session asks again for its scenario, hero and table, read from the current spot;
     * other spots keep the focus they were started with.
     */
    public final JSONObject nextSpotBody(boolean newSession) {
        // Outside a preflop session the body names no practice ID and reuses screen.focus.
        if (!screen.preflopSession) {
            return JsonUtil.jsonOf("practiceID", null, "focus", screen.focus, "newSession", newSession);
        }
        JSONObject spot = JsonUtil.getObject("spot", screen.state);
        // Hero and table size come from the spot inside screen.state. The stack is read with
        // optInt, so a missing stack sends 0.
        return JsonUtil.jsonOf("scenario", screen.scenario, "hero", spot.optString("position"), "table", spot.optString("tableSize"),
                "stack", spot.optInt("startingEffectiveStack"), "newSession", newSession);
    }
}
