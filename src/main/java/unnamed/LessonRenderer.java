/*
 * Fills a page with one lesson from a JSON library: title, level and minutes, summary, each
 * section's heading and body, a key takeaway panel, then an optional practice button, a read
 * toggle, a next-lesson link and a disclaimer. Read state comes from the library's "completed" id
 * list. Buttons hand their work to PracticeActionTask, LessonCompletionTask and LessonOpener,
 * which receive the screen, the library and this lesson's index.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class LessonRenderer implements Consumer<LinearLayout> {
    public final TrainingScreen screen;
    public final JSONObject lesson;
    public final JSONObject library;
    public final int index;
    public LessonRenderer(TrainingScreen screen, JSONObject lesson, JSONObject library, int index) {
      this.screen = screen; this.lesson = lesson; this.library = library; this.index = index;
    }
    @Override public void accept(LinearLayout page) {
      String id = lesson.optString("id");
      // A lesson counts as read when its id appears in the library's "completed" string list.
      boolean done = JsonUtil.stringList("completed", library).contains(id);
      TrainingScreen t = screen;
      View title = t.ui.makeText(lesson.optString("title"), 22f, t.ui.accent, true);
      title.setAccessibilityHeading(true);
      ViewFactory.addRow(page, title);
      // The meta line joins the translated level, keyed as "lessons.level." plus the level, with
      // the translated minute count.
      t.ui.addWithTopMargin(page, t.ui.makeText(t.ui.translate("lessons.level." + lesson.optString("level")) + "  ·  " + t.ui.translate("lessons.minutes", lesson.optInt("minutes")), 12f, t.ui.muted, true), 6);
      t.ui.addWithTopMargin(page, t.ui.makeText(lesson.optString("summary"), 15f, t.ui.muted, false), 6);
      ArrayList<JSONObject> sections = JsonUtil.objectList("sections", lesson);
      for (JSONObject section : sections) {
        View heading = t.ui.makeHeading(section.optString("heading"));
        heading.setAccessibilityHeading(true);
        t.ui.addWithTopMargin(page, heading, 18);
        // Text presentation selector keeps suit symbols from rendering as emoji.
        t.ui.addWithTopMargin(page, t.ui.makeText(section.optString("body").replace("\u2660", "\u2660\uFE0E").replace("\u2665", "\u2665\uFE0E")
            .replace("\u2663", "\u2663\uFE0E").replace("\u2666", "\u2666\uFE0E"), 17f, t.ui.accent, false), 6);
      }
      LinearLayout takeaway = t.ui.makePanel();
      ViewFactory.addRow(takeaway, t.ui.makeText(t.ui.translate("lessons.key_takeaway"), 15f, t.ui.positive, true));
      t.ui.addWithTopMargin(takeaway, t.ui.makeLabel(lesson.optString("keyTakeaway")), 6);
      t.ui.addWithTopMargin(page, takeaway, 18);
      // The practice button appears only when "practice" is non-empty; its label key is
      // "lessons.practice." plus that value.
      String target = lesson.optString("practice");
      if (!target.isEmpty()) t.ui.addWithTopMargin(page,
          t.ui.makeLargeButton(t.ui.translate("lessons.practice." + target), t.ui.highlight, t.ui.selected,
              new PracticeActionTask(t, target, 1)), 18);
      // Read lessons use the selected colour and offer mark-unread, unread ones use positive and
      // offer mark-read; the button fill is that colour at alpha 38 of 255.
      int stateColor = done ? t.ui.selected : t.ui.positive;
      t.ui.addWithTopMargin(page,
          t.ui.makeButton((done ? "✓  " : "○  ") + t.ui.translate(done ? "lessons.mark_unread" : "lessons.mark_read"),
              ViewFactory.withAlpha(stateColor, 38), stateColor,
              new LessonCompletionTask(t, id, done, lesson, index, library)), 18);
      ArrayList<JSONObject> lessons = JsonUtil.objectList("lessons", library);
      // The loop stops at the second-to-last entry, so the last lesson, or one whose id is not in
      // the list, gets no next-lesson link; the first id match wins.
      for (int i = 0; i + 1 < lessons.size(); i++) if (lessons.get(i).optString("id").equals(id)) {
        JSONObject next = lessons.get(i + 1);
        LinearLayout row = t.ui.newRow();
        t.ui.setPaddingDp(row, 12, 12);
        LinearLayout stack = t.ui.newColumn();
        ViewFactory.addRow(stack, t.ui.makeText(t.ui.translate("lessons.next_lesson"), 12f, t.ui.muted, true));
        t.ui.addWithTopMargin(stack, t.ui.makeText(next.optString("title"), 15f, t.ui.accent, true), 2);
        t.ui.addWeighted(row, stack, 0);
        row.addView(t.ui.makeText("›", 18f, t.ui.muted, true));
        ViewFactory.applyRipple(row, t.ui.roundedStroke(t.ui.surface, 16, t.ui.divider),
            new LessonOpener(t, library, next, 1));
        t.ui.addWithTopMargin(page, row, 18);
        break;
      }
      // The disclaimer is added last on every page, whatever the lesson holds.
      t.ui.addWithTopMargin(page, t.ui.makeText(t.ui.translate("lessons.disclaimer"), 11f, t.ui.muted, false), 18);
    }
}
