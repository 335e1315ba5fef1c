/*
 * Runnable that opens one lesson of a library on the training screen when run, e.g. from the
 * next-lesson row; both kind branches make the same openLesson call.
 */
package unnamed;

import org.json.JSONObject;

public final class LessonOpener implements Runnable {
    public final int kind;
    public final TrainingScreen host;
    public final JSONObject library;
    public final JSONObject lesson;
    public LessonOpener(TrainingScreen host, JSONObject library, JSONObject lesson, int kind) { this.kind = kind; this.host = host; this.library = library; this.lesson = lesson; }
    @Override public void run() {
      switch (kind) {
        case 0:
          host.openLesson(library, lesson);
          return;
        default:
          host.openLesson(library, lesson);
          return;
      }
    }
}
