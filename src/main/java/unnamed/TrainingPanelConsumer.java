/*
 * Drives the training-profile flow through one consumer in three modes. Mode 0 renders the current
 * question of a five-step questionnaire, mode 1 takes a generated plan, and any other mode fills a
 * panel with the plan. All modes read the shared ProfileDraft, whose step and answers decide what
 * mode 0 shows, and mode 1 opens a mode-2 page unless the draft is a first run.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Depending on the mode, builds a training profile step, applies a generated
 * plan, or fills a panel with the plan content.
 */
public final class TrainingPanelConsumer implements Consumer {
    public final int mode;
    public final ProfileDraft draft;

    public TrainingPanelConsumer(ProfileDraft draft, int mode) {
        this.mode = mode;
        this.draft = draft;
    }

    @Override
    public final void accept(Object input) {
        switch (this.mode) {
            case 0: {
                LinearLayout panel = (LinearLayout) input;
                String[] answers = draft.profileFields;
                ViewFactory factory = draft.owner.ui;
                factory.addHeading(panel, factory.translate("training_profile.title"), factory.translate("training_profile.subtitle"));
                // Steps are 0-based, so the label and bar show step + 1 of 5; at step 2 the bar is
                // 0.6 full.
                factory.addWithTopMargin(panel, factory.makeText(factory.translate("training_plan.step", draft.step + 1, 5), 13.0f, factory.positive, true), 18);
                factory.addProgressBar(panel, (draft.step + 1) / 5.0, 8);
                factory.addWithTopMargin(panel, factory.makeText(factory.translate(TrainingScreen.QUESTION_KEYS[draft.step]), 24.0f, factory.accent, true), 20);
                for (String value : TrainingScreen.PROFILE_OPTIONS[draft.step]) {
                    boolean selected = value.equals(answers[draft.step]);
                    String label;
                    // The last step holds numeric targets, parsed so the label can show the
                    // number.
                    if (draft.step == 4) {
                        label = factory.translate("training_plan.target", Integer.valueOf(Integer.parseInt(value)));
                    } else {
                        label = factory.translate(TrainingScreen.OPTION_KEY_PREFIXES[draft.step] + value);
                    }
                    String description;
                    // Detail keys: the goal step uses its own prefix, other steps before the last
                    // add .detail to the option prefix, and on the last step only the value 10
                    // gets the recommended text.
                    if (draft.step == 2) {
                        description = "training_plan.goal." + value + ".detail";
                    } else if (draft.step < 4) {
                        description = TrainingScreen.OPTION_KEY_PREFIXES[draft.step] + value + ".detail";
                    } else if (value.equals("10")) {
                        description = "training_plan.target_recommended";
                    } else {
                        description = "training_plan.target_detail";
                    }
                    // Tapping a row hands its value to the draft through SwitchRunnable; the ✓ or
                    // ○ prefix and setSelected both mark the stored answer.
                    View row = factory.makeArrowRow((selected ? "✓  " : "○  ") + label, factory.translate(description), new SwitchRunnable(draft, value, 13));
                    row.setSelected(selected);
                    factory.addWithTopMargin(panel, row, 10);
                }
                LinearLayout controls = factory.newRow();
                if (draft.step > 0) {
                    factory.addWeighted(controls, factory.makeChoiceButton(factory.translate("training_plan.back"), false, new ProfileSaveRunnable(draft, 0)), 0);
                }
                TextView next = factory.makeChoiceButton(factory.translate(draft.step == 4 ? "training_profile.generate" : "training_plan.next"), true, new ProfileSaveRunnable(draft, 1));
                // Next stays disabled until this step has an answer, and on the last step it
                // becomes the generate button.
                ViewFactory.setEnabledDimmed(next, answers[draft.step] != null);
                factory.addWeighted(controls, next, draft.step == 0 ? 0 : 8);
                factory.addWithTopMargin(panel, controls, 20);
                break;
            }
            case 1: {
                JSONObject plan = (JSONObject) input;
                TrainingScreen owner = draft.owner;
                MainActivity activity = owner.activity;
                // The plan is stored on the activity, then onBackPressed leaves the profile page;
                // a first run stops there, otherwise a plan page opens and mode 2 fills it.
                activity.profile = plan;
                activity.onBackPressed();
                if (!draft.firstRun) {
                    activity.openPage(owner.ui.translate("training_profile.plan_title"), null, new TrainingPanelConsumer(draft, 2), null);
                }
                break;
            }
            default: {
                draft.owner.addPlanContent((LinearLayout) input, false);
                break;
            }
        }
    }
}
