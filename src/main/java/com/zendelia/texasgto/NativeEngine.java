/*
 * Sends JSON requests to a native engine and copies bundled asset folders into app storage. The
 * submit method tags a payload with its operation name and queues an EngineTask on the shared
 * executor, while exchangeJson turns a request into UTF-8 bytes, passes it through the native
 * exchange, and parses the reply back into a JSONObject. Each instance keeps the application
 * context, through which copyAssets reads assets, along with a main-looper handler and a
 * membership check.
 */
package com.zendelia.texasgto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActiveSessionCheck;
import unnamed.EngineLibraryLoader;
import unnamed.JsonUtil;

final class NativeEngine {


    /** Runs engine requests one at a time on a background thread. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ActiveSessionCheck membershipCheck;
    public final Context context;

    public NativeEngine(MainActivity context, ActiveSessionCheck membershipCheck) {
        this.membershipCheck = membershipCheck;
        // The application context is stored rather than the activity, so this object does not keep
        // the activity alive.
        this.context = context.getApplicationContext();
    }

    private static native byte[] exchange(byte[] request);

    public static JSONObject exchangeJson(JSONObject request) throws IOException, JSONException {
        // Reading this field makes sure the loader class is initialized before the native call.
        int loaded = EngineLibraryLoader.LOADED;
        byte[] response = exchange(request.toString().getBytes(StandardCharsets.UTF_8));
        if (response == null) {
            throw new IOException("Engine returned an empty response");
        }
        // A reply that is not valid JSON makes this constructor throw JSONException.
        return new JSONObject(new String(response, StandardCharsets.UTF_8));
    }

    public final void submit(String operation, JSONObject data, Consumer callback) {
        // The operation name is written into the caller's own data object, which is then the
        // object handed to the task.
        JsonUtil.put(data, "operation", operation);
        EngineTask task = new EngineTask(this, data, operation, callback);
        // The executor is static, so tasks from every NativeEngine instance share one queue.
        executor.execute(task);
    }

    public final void copyAssets(File directory, String name) throws IOException {
        File resourceDirectory = new File(directory, name);
        // A directory that already exists is accepted, and a failed mkdirs reports only the folder
        // name.
        if (!resourceDirectory.isDirectory() && !resourceDirectory.mkdirs()) {
            throw new IOException(resourceDirectory.getName());
        }
        Context context = this.context;
        // Each listed asset under ios/name is copied over any existing file of the same name, and
        // each stream is closed by try-with-resources.
        for (String fileName : context.getAssets().list("ios/" + name)) {
            try (InputStream input = context.getAssets().open("ios/" + name + "/" + fileName)) {
                Files.copy(input, new File(resourceDirectory, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

}
