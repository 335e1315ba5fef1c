package unnamed;

import com.zendelia.texasgto.MainActivity;

import org.json.JSONObject;

public final class LessonCompletionTask implements Runnable {
    public final TrainingScreen session;
    public final String lessonId;
    public final boolean completed;
    public final JSONObject lesson;
    public final int position;
    public final JSONObject result;

    public LessonCompletionTask(TrainingScreen session, String lessonId, boolean completed, JSONObject lesson, int position, JSONObject result) {
        this.session = session;
        this.lessonId = lessonId;
        this.completed = completed;
        this.lesson = lesson;
        this.position = position;
        this.result = result;
    }

    @Override
    public void run() {
        MainActivity activity = this.session.activity;
        // Sends the opposite of the current flag, so each run toggles completion; the result
        // handler gets the state before the toggle.
        activity.request("completeLesson", JsonUtil.jsonOf("id", this.lessonId, "completed", !this.completed),
                new CompletionCallback(this.session, this.completed, this.lesson, this.position, this.result));
    }
}
