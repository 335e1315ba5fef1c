/*
 * Sends a completeLesson request that flips the lesson's completion state, passing the reply to a
 * CompletionCallback built from the same screen, lesson, index and library.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import org.json.JSONObject;

public final class LessonCompletionTask implements Runnable {
    public final TrainingScreen screen;
    public final String lessonId;
    public final boolean completed;
    public final JSONObject lesson;
    public final int index;
    public final JSONObject library;

    public LessonCompletionTask(TrainingScreen screen, String lessonId, boolean completed, JSONObject lesson, int index, JSONObject library) {
        this.screen = screen;
        this.lessonId = lessonId;
        this.completed = completed;
        this.lesson = lesson;
        this.index = index;
        this.library = library;
    }

    @Override
    public void run() {
        MainActivity activity = this.screen.activity;
        // The flag is inverted, so a lesson currently marked completed sends completed false, and
        // the reverse.
        activity.request("completeLesson", JsonUtil.jsonOf("id", this.lessonId, "completed", !this.completed),
                new CompletionCallback(this.screen, this.completed, this.lesson, this.index, this.library));
    }
}
