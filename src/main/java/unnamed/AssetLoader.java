/*
 * Holds what a loader task needs: an executor, an event sink, an asset path, a profile file and
 * format bytes picked once from the platform level. submit hands an id and payload to a
 * SuitStyleTask on the executor. openAsset opens an asset as a stream and returns null when it is
 * not found.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetLoader {
    public final File profileFile;
    public boolean loaded = false;
    public final Executor executor;
    public final String assetPath;
    public final EventSink sink;
    public byte[] buffer;
    public LoaderEntry[] profileEntries;
    public final byte[] profileVersion;

    public AssetLoader(AssetManager assetManager, Executor executor, EventSink sink, String assetPath, File profileFile) {
        this.executor = executor;
        this.sink = sink;
        this.assetPath = assetPath;
        this.profileFile = profileFile;
        int sdkInt = Build.VERSION.SDK_INT;
        // Format bytes depend on the platform level; stays null where none applies
        byte[] bytes = null;
        // Levels above 33 skip the switch, so profileVersion stays null. For example, level 34
        // gives null, level 29 gives the SDK28 bytes, and level 27 reaches default and also gives
        // null.
        if (sdkInt <= 33) {
            switch (sdkInt) {
                case 28:
                case 29:
                case 30:
                    bytes = JsonHelper.SDK28_BYTES;
                    break;
                case 31:
                case 32:
                case 33:
                    bytes = JsonHelper.SDK31_BYTES;
                    break;
                default:
                    break;
            }
        }
        this.profileVersion = bytes;
    }

    public final FileInputStream openAsset(AssetManager assetManager, String path) throws IOException {
        try {
            return assetManager.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            // Only a not-found message that mentions compressed calls sink.onComplete. Every
            // FileNotFoundException still returns null, so callers must handle null.
            if (message != null && message.contains("compressed")) {
                this.sink.onComplete();
            }
            return null;
        }
    }

    /**
     * The task captures this loader, the id and the payload, and when it runs depends on the
     * executor.
     */
    public final void submit(int id, Serializable payload) {
        this.executor.execute(new SuitStyleTask(this, id, payload));
    }
}
