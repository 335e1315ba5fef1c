/*
 * Back and next handler for the profile questions. It moves ProfileDraft.step and refreshes the
 * activity so that the current question is drawn again.
 */
package unnamed;

/**
 * Kind 0 steps back one question. Any other kind steps forward, or after the last question sends
 * the answers and applies the generated plan.
 */
public final class ProfileSaveRunnable implements Runnable {
    public final ProfileDraft draft;
    public final int kind;

    public ProfileSaveRunnable(ProfileDraft draft, int kind) {
        this.draft = draft;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String[] answers = draft.profileFields;
        switch (kind) {
            case 0:
                draft.step--;
                draft.owner.activity.refresh();
                return;
            default:
                // Steps 0 to 3 only advance. At step 4, the fifth and last question, the answers
                // are sent instead.
                if (draft.step < 4) {
                    draft.step++;
                    draft.owner.activity.refresh();
                    return;
                }
                // dailyDecisionTarget is sent as an int, so answers[4] must hold digits; null or
                // other text makes Integer.parseInt throw NumberFormatException before the request
                // is sent.
                draft.owner.activity.request("saveProfile", JsonUtil.jsonOf("level", answers[0], "table", answers[1], "goal", answers[2],
                        "focus", answers[3], "dailyDecisionTarget", Integer.parseInt(answers[4])), new TrainingPanelConsumer(draft, 1));
                return;
        }
    }
}
