/*
 * Mutable state of the profile questionnaire. step is the index of the current question, and
 * profileFields holds one answer per entry of FIELDS; ProfileSaveRunnable reads and moves both.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The answers of the training-profile questions while they are being given. A saved profile
 * fills in its earlier answers; firstRun marks the setup before onboarding.
 */
public final class ProfileDraft {
    // The profile fields, in the order of TrainingScreen.QUESTION_KEYS.
    public static final String[] FIELDS = {"level", "table", "goal", "focus", "dailyDecisionTarget"};
    public final TrainingScreen owner;
    public final boolean firstRun;
    public int step;
    public final String[] profileFields = new String[5];

    public ProfileDraft(TrainingScreen owner, boolean firstRun) {
        this.owner = owner;
        this.firstRun = firstRun;
        JSONObject saved = JsonUtil.getObject("profile", owner.activity.profile);
        for (int i = 0; i < FIELDS.length; i++) {
            // A key that is absent or JSON null in the saved profile stays null. Other values are
            // read as strings, so a saved number 20 becomes "20".
            profileFields[i] = saved.isNull(FIELDS[i]) ? null : saved.optString(FIELDS[i]);
        }
    }
}
