/*
 * Handles three kinds of JSON reply, with target cast to the owner that kind expects: 0 applies an
 * action-line result to an AnalyzerPanel and opens its detail, 1 stores a refreshed profile and
 * refreshes when membership is affected, and any other kind finishes onboarding on a
 * TrainingScreen. flag means something different for each kind.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class ResponseHandler implements Consumer {
    public final Object target;
    public final boolean flag;
    public final int kind;
    public ResponseHandler(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override public void accept(Object object) {
        boolean flag = this.flag;
        Object target = this.target;
        switch (kind) {
            case 0:
                AnalyzerPanel analyzerPanel = (AnalyzerPanel) target;
                MainActivity mainActivity = analyzerPanel.activity;
                JSONObject response = (JSONObject) object;
                // Only with flag set does the panel expand its history and copy pot and call from
                // amounts; without amounts the spot values stay as they were.
                if (flag) {
                    analyzerPanel.historyExpanded = true;
                    JSONObject amounts = response.optJSONObject("amounts");
                    if (amounts != null) {
                        analyzerPanel.putSpotValue("potSize", amounts.optDouble("pot"));
                        analyzerPanel.putSpotValue("callAmount", amounts.optDouble("call"));
                    }
                }
                // The back step runs before openDetail, and the detail consumer gets the whole
                // response in mode 3.
                mainActivity.onBackPressed();
                ViewFactory viewFactory = analyzerPanel.ui;
                mainActivity.openDetail(viewFactory.translate("membership.feature.actionLine.title"), viewFactory.translate("common.done"), new AnalysisPanelConsumer(analyzerPanel, response, 3));
                return;
            case 1:
                MainActivity main = (MainActivity) target;
                JSONObject result = (JSONObject) object;
                if (main.isActive() && !result.has("error")) {
                    // flag holds the membership state now, compared with the profile's before it
                    // is replaced.
                    boolean memberChanged = main.profile.optBoolean("member") != flag;
                    main.profile = result;
                    // Example: stored member false and flag true give memberChanged true and a
                    // refresh; with a dialog open the else branch also needs no dialog, so nothing
                    // refreshes.
                    if (memberChanged && main.activeDialog == null) {
                        main.refresh();
                    } else {
                        ActionItem item = main.pageStack.peek();
                        if (item != null) {
                            ButtonSpec spec = item.content;
                            if (spec != null && "membership".equals(spec.tag) && main.activeDialog == null) {
                                main.refresh();
                            }
                        }
                    }
                    return;
                }
                return;
            default:
                TrainingScreen trainingScreen = (TrainingScreen) target;
                JSONObject profile = (JSONObject) object;
                MainActivity activity = trainingScreen.activity;
                activity.profile = profile;
                // The page stack is emptied and tab 0 selected before refresh, so the refresh sees
                // the reset navigation.
                activity.pageStack.clear();
                activity.selectedTab = 0;
                activity.refresh();
                // A signed-in non-member returns after tracking onboarding_complete, with
                // TrainingActionRunnable mode 9 as callback only when flag is set; guests and
                // members reach startTrainingPlan directly when flag is set.
                if (!activity.account.optBoolean("guest") && !activity.profile.optBoolean("member")) {
                    activity.analytics.track("onboarding_complete", flag ? new TrainingActionRunnable(trainingScreen, 9) : null);
                    return;
                }
                if (flag) {
                    trainingScreen.startTrainingPlan();
                    return;
                }
                return;
        }
    }
}
