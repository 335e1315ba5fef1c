/*
 * Takes a profile reply and, if the activity is still active and the reply has no error, stores it
 * as the profile, marks the day a streak goal was completed, then refreshes if asked and runs the
 * follow-up callback.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.time.LocalDate;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class GoalStreakHandler implements Consumer {
    public final MainActivity activity;
    public final boolean refresh;
    public final Runnable callback;
    public GoalStreakHandler(MainActivity activity, boolean refresh, Runnable callback) {
        this.activity = activity;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override public void accept(Object object) {
        JSONObject response = (JSONObject) object;
        MainActivity mainActivity = this.activity;
        // Error replies, or replies after the activity went inactive, are dropped whole, so
        // neither refresh nor callback runs.
        if (mainActivity.isActive() && !response.has("error")) {
            mainActivity.profile = response;
            // LocalDate.toString gives the ISO year-month-day form, so the stored marker is
            // written at most once per calendar day.
            String today = LocalDate.now().toString();
            if (mainActivity.profile.optBoolean("streakCompleted") && !today.equals(mainActivity.prefs.getString("lastCompletedGoal", ""))) {
                mainActivity.prefs.edit().putString("lastCompletedGoal", today).apply();
                JsonUtil.jsonOf("source", "training", "value", mainActivity.profile.optInt("streak"));
            }
            if (refresh) {
                mainActivity.refresh();
            }
            Runnable runnable = callback;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
