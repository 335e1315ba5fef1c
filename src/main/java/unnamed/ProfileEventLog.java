/*
 * Logging sink that turns every event and the completion signal into a debug line under the
 * ProfileInstaller tag.
 */
package unnamed;

import android.util.Log;

/**
 * EventSink that writes the profile installer's reports to the log (JsonUtil.LOG_SINK).
 */
public final class ProfileEventLog implements EventSink {
    @Override
    public void onEvent(int id, Object payload) {
        // A null payload logs only the id, e.g. "Result 3"; otherwise ": " and the payload's
        // toString follow.
        Log.d("ProfileInstaller", "Result " + id + (payload != null ? ": " + payload : ""));
    }

    // AssetLoader signals this when the profile asset is stored compressed and cannot be opened.
    @Override
    public void onComplete() {
        Log.d("ProfileInstaller", "Profile asset is compressed");
    }
}
