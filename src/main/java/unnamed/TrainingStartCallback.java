/*
 * Handles a JSON reply that either opens a lesson or starts mixed preflop training, depending on
 * mode. In mode 0 the key is a lesson id; the first lesson whose "id" matches opens, and otherwise
 * the lessons list page opens. Other modes store the key as the screen's focus, make the reply the
 * screen's state, and open the mixed training page.
 */
package unnamed;

import java.util.Iterator;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class TrainingStartCallback implements Consumer {
    public final int mode; // 0 opens lessons, anything else starts mixed preflop training

    public final TrainingScreen owner;

    /**
     * Lesson id in mode 0, focus in other modes; it may be null.
     */
    public final String key;

    public TrainingStartCallback(TrainingScreen owner, String key, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void accept(Object value) {
        TrainingScreen screen = this.owner;
        JSONObject data = (JSONObject) value;
        switch(this.mode) {
            case 0:
                // A null key skips the search and goes straight to the lessons page.
                if (key != null) {
                    Iterator lessons = JsonHelper.getArray("lessons", data).iterator();

                    while(lessons.hasNext()) {
                        JSONObject lesson = (JSONObject) lessons.next();
                        // The first lesson with a matching id opens and ends the call; when none
                        // matches, the loop falls through to the list page.
                        if (key.equals(lesson.optString("id"))) {
                            screen.openLesson(data, lesson);
                            return;
                        }
                    }
                }

                screen.activity.openPage(screen.ui.translate("lessons.title"),
                        null, new ViewFiller(screen, data, 7), null);
                return;
            default:
                // Resets preflopSession and feedback before the page opens so that earlier training state
                // does not carry over.
                screen.focus = key;
                screen.preflopSession = false;
                // The reply becomes the screen's state, replacing any earlier one.
                screen.state = data;
                screen.feedback = null;
                screen.activity.openPage(screen.ui.translate("preflop_training.mixed_title"), null,
                        new PreflopTrainingConsumer(screen, 2), null);
        }
    }

}
