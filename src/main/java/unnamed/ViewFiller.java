/*
 * Its accept method casts the two stored objects and the argument to the types each kind expects,
 * then builds or updates UI from JSON. The kinds cover result rows, example and classic-hand
 * pages, decision lists, copying one JSON key, membership responses, disabling a button, the
 * lesson list and seat route details. Kinds 0 to 7 are explicit, and any other value takes the
 * seat-details branch. Pairing a kind with objects of the wrong types fails with a
 * ClassCastException.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

/** Shared consumer whose behaviour is selected by {@code kind}. */
public final class ViewFiller implements Consumer {
    public final int kind;
    /**
     * Meaning depends on kind; for kind 0, first is a PanelBuilder and second is the list of
     * records.
     */
    public final Object first;
    public final Object second;

    public ViewFiller(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj) {
        // Loop index shared by the branches that iterate; each call runs exactly one branch, so
        // starting at zero is enough.
        int i = 0;
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            // Kind 0 adds one arrow row per record entry, 10dp below the previous row. Each row
            // shows the entry's outcome and the formatted netBigBlinds of its nested record, using
            // 0.0 when that value is missing. A DeferredTask built from the entry and record is
            // attached to the row.
            case 0:
                PanelBuilder panelBuilder = (PanelBuilder) first;
                ArrayList records = (ArrayList) second;
                LinearLayout linearLayout = (LinearLayout) obj;
                int size = records.size();
                while (i < size) {
                    Object next = records.get(i);
                    i++;
                    JSONObject entry = (JSONObject) next;
                    JSONObject record = JsonUtil.getObject("record", entry);
                    panelBuilder.ui.addWithTopMargin(linearLayout, panelBuilder.ui.makeArrowRow(entry.optString("outcome"), panelBuilder.activity.formatAmount(record.optDouble("netBigBlinds", 0.0d)), new DeferredTask(panelBuilder, entry, record, 0)), 10);
                }
                return;
            // Kind 1 opens a page with the translated examples title, whose content a
            // SectionBuilder builds from the examples response and the stored text.
            case 1:
                AnalyzerPanel analyzerPanel = (AnalyzerPanel) first;
                String text = (String) second;
                JSONObject examples = (JSONObject) obj;
                analyzerPanel.activity.openPage(analyzerPanel.ui.translate("analyzer.examples.title"), null, new SectionBuilder(analyzerPanel, examples, text, 2), null);
                return;
            // Kind 2 opens a classic-hands page that shows the hand JSON through a
            // HandReviewRenderer tied to the source panel.
            case 2:
                MainActivity hostActivity = (MainActivity) first;
                AnalyzerPanel sourcePanel = (AnalyzerPanel) second;
                JSONObject hand = (JSONObject) obj;
                String title = hostActivity.localizer.getString("classic_hands.title");
                HandReviewRenderer review = new HandReviewRenderer(hostActivity, sourcePanel, hand);
                hostActivity.openPage(title, null, new HandViewCallback(review, 2), null);
                return;
            // Kind 3 adds, for each decision in the hand, a label at size 12 followed by that
            // decision's EV choices.
            case 3:
                HandReviewRenderer handReviewRenderer = (HandReviewRenderer) first;
                JSONObject handJson = (JSONObject) second;
                LinearLayout decisionLayout = (LinearLayout) obj;
                ArrayList decisions = JsonUtil.objectList("decisions", handJson);
                int decisionCount = decisions.size();
                while (i < decisionCount) {
                    Object nextDecision = decisions.get(i);
                    i++;
                    JSONObject decision = (JSONObject) nextDecision;
                    ViewFactory viewFactory = handReviewRenderer.ui;
                    Object[] labelArgs = new Object[2];
                    // The index is zero-based, so decision 0 is shown as 1; a missing index also
                    // reads as 0 and shows 1.
                    labelArgs[0] = Integer.valueOf(decision.optInt("index") + 1);
                    labelArgs[1] = handReviewRenderer.analyzer.streetLabel(decision.optString("street"));
                    LabelHelper.addLabel(viewFactory, "classic_hands.decision", labelArgs, decisionLayout, 12);
                    handReviewRenderer.addEvChoices(decisionLayout, decision);
                }
                return;
            case 4:
                // Kind 4 copies the value stored under the key passed to accept from source to
                // target.
                JSONObject target = (JSONObject) first;
                JSONObject source = (JSONObject) second;
                String key = (String) obj;
                JsonUtil.put(target, key, source.opt(key));
                return;
            // Kind 5 ignores the membership response once the activity is inactive or the manager
            // is closed. An ok response goes to the consumer. A login_required code logs out and
            // still shows its error text, and session_changed shows nothing. Any other code shows
            // its error text; a missing code is read as an empty string.
            case 5:
                MembershipManager membershipManager = (MembershipManager) first;
                Consumer consumer = (Consumer) second;
                JSONObject response = (JSONObject) obj;
                if (membershipManager.activity.isActive() && !membershipManager.closed) {
                    if (response.optBoolean("ok")) {
                        consumer.accept(response);
                        return;
                    }
                    String code = response.optString("code");
                    if ("login_required".equals(code)) {
                        membershipManager.logout();
                    }
                    if (!"session_changed".equals(code)) {
                        membershipManager.showToast(membershipManager.errorText(code));
                        return;
                    }
                    return;
                }
                return;
            // Kind 6 turns the button into a disabled, 45% opaque, muted label showing the given
            // text.
            case 6:
                MembershipManager manager = (MembershipManager) first;
                TextView button = (TextView) second;
                String label = (String) obj;
                button.setEnabled(false);
                button.setAlpha(0.45f);
                button.setTextColor(manager.ui.muted);
                button.setText(label);
                return;
            // Kind 7 builds the lesson screen: a progress header, then lessons grouped under level
            // headings in rounded cards.
            case 7:
                TrainingScreen trainingScreen = (TrainingScreen) first;
                JSONObject lessonData = (JSONObject) second;
                LinearLayout container = (LinearLayout) obj;
                ArrayList completed = JsonUtil.stringList("completed", lessonData);
                ArrayList lessons = JsonUtil.objectList("lessons", lessonData);
                ViewFactory ui = trainingScreen.ui;
                LinearLayout header = ui.newColumn();
                ui.setPaddingDp(header, 16, 12);
                header.setBackground(ui.solidBackground(ui.highlight, 24.0f));
                ViewFactory.addRow(header, ui.makeCaption(ui.translate("lessons.intro")));
                // Share of completed lessons, for example 3 of 12 gives 0.25; the max with 1
                // avoids dividing by zero when there are no lessons.
                ui.addProgressBar(header, (double) completed.size() / Math.max(1, lessons.size()), 6);
                ui.addWithTopMargin(header, ui.makeText(ui.translate("lessons.progress", new Object[]{Integer.valueOf(completed.size()), Integer.valueOf(lessons.size())}), 12.0f, ui.muted, false), 6);
                ui.addWithTopMargin(container, header, 24);
                // A null group makes the first lesson always open a card, even when its level is
                // an empty string.
                String previousLevel = "";
                LinearLayout group = null;
                int lessonCount = lessons.size();
                while (i < lessonCount) {
                    Object nextLesson = lessons.get(i);
                    i++;
                    JSONObject lesson = (JSONObject) nextLesson;
                    // Each level is compared only with the previous lesson's, so a level that
                    // reappears after another gets a second heading and card.
                    String level = lesson.optString("level");
                    // A new level starts a new heading and card; otherwise separate rows with a divider.
                    if (group == null || !previousLevel.equals(level)) {
                        View heading = ui.makeCaption(ui.translate("lessons.level." + level));
                        ui.setPaddingDp(heading, 16, 0);
                        heading.setAccessibilityHeading(true);
                        ui.addWithTopMargin(container, heading, 24);
                        group = ui.newColumn();
                        group.setBackground(ui.solidBackground(ui.highlight, 24.0f));
                        group.setClipToOutline(true);
                        ui.addWithTopMargin(container, group, 8);
                    } else {
                        View view = new View(trainingScreen.activity);
                        view.setBackgroundColor(ViewFactory.withAlpha(ui.divider, 130));
                        // The divider is full width, 0.5dp tall and inset 52dp left and
                        // 20dp right.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(0.5f));
                        layoutParams.leftMargin = ui.dp(52.0f);
                        layoutParams.rightMargin = ui.dp(20.0f);
                        group.addView(view, layoutParams);
                    }
                    // A lesson counts as done when its id is in the completed list, which gives it
                    // a filled dot in the selected color.
                    boolean done = completed.contains(lesson.optString("id"));
                    LinearLayout row = ui.newRow();
                    ui.setPaddingDp(row, 16, 12);
                    row.setMinimumHeight(ui.dp(106.0f));
                    row.addView(ui.makeText(done ? "●" : "○", 20.0f, done ? ui.selected : ui.muted, false));
                    LinearLayout textColumn = ui.newColumn();
                    ViewFactory.addRow(textColumn, ui.makeText(lesson.optString("title"), 15.0f, ui.accent, true));
                    TextView summary = ui.makeText(lesson.optString("summary"), 12.0f, ui.muted, false);
                    summary.setMaxLines(2);
                    summary.setEllipsize(TextUtils.TruncateAt.END);
                    ui.addWithTopMargin(textColumn, summary, 3);
                    ui.addWeighted(row, textColumn, 12);
                    TextView minutes = ui.makeText(ui.translate("lessons.minutes", Integer.valueOf(lesson.optInt("minutes"))), 11.0f, ui.muted, false);
                    minutes.setGravity(Gravity.END);
                    minutes.setMinWidth(ui.dp(61.0f));
                    row.addView(minutes);
                    row.addView(ui.makeText("  ›", 19.0f, ui.muted, true));
                    // Tapping the row hands the lesson and the whole lesson data to a
                    // LessonOpener.
                    ui.applyTapStyle(row, 0, 0.0f, new LessonOpener(trainingScreen, lessonData, lesson, 0));
                    ViewFactory.addRow(group, row);
                    // Remembered so the next lesson can tell whether it continues this card.
                    previousLevel = level;
                }
                return;
            // Any other kind adds the seat data's route details to the layout through the host's
            // analyzer, with the flag set to false.
            default:
                PracticeSeatBuilder practiceSeatBuilder = (PracticeSeatBuilder) first;
                JSONObject seatData = (JSONObject) second;
                practiceSeatBuilder.host.analyzer.addRouteDetails((LinearLayout) obj, seatData, false);
                return;
        }
    }
}
