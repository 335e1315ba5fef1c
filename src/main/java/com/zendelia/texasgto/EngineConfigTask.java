/*
 * Builds the native engine's resource directory from bundled assets, sends it a configure request,
 * and posts the JSON reply to the callback through the engine's handler. A version string is read
 * from ios/baseline.json: the commit, plus the preflop strategy pack's SHA-256 digest when that
 * digest is present, so a changed pack gets a fresh directory. Strategy packs and lessons are
 * copied only while no .ready marker exists, but locales, classic hands and analyzer examples are
 * copied on every run. Any exception or linkage error is logged and replaced by an error result,
 * so the callback is posted on every path.
 */
package com.zendelia.texasgto;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONObject;

import unnamed.JsonUtil;

public final class EngineConfigTask implements Runnable {
    public final NativeEngine engine;
    public final String language;
    public final MembershipConsumer callback;

    public EngineConfigTask(NativeEngine engine, String language, MembershipConsumer callback) {
        this.engine = engine;
        this.language = language;
        this.callback = callback;
    }

    @Override
    public void run() {
        Context context = this.engine.context;
        JSONObject result;
        try {
            JSONObject baseline;
            try (InputStream stream = context.getAssets().open("ios/baseline.json")) {
                baseline = new JSONObject(JsonUtil.readText(stream));
            }
            // Example: commit "abc" with digest d gives version "abc-d", while an empty or absent
            // digest leaves it as "abc".
            String version = baseline.getString("commit");
            String digest = JsonUtil.getObject("resourceSHA256", baseline)
                    .optString("StrategyPacks/preflop-position-hrc-v1.json");
            if (!digest.isEmpty()) {
                // The digest must be exactly 64 lowercase hex characters before it becomes part of
                // a directory path; anything else throws, which ends in the error result.
                if (!digest.matches("[0-9a-f]{64}")) {
                    throw new IOException("Invalid preflop strategy digest");
                }
                version = version + "-" + digest;
            }
            File resourceDir = new File(context.getFilesDir(), "resources/" + version);
            // Strategy packs and lessons are extracted once per resource version
            if (!new File(resourceDir, ".ready").exists()) {
                for (String folder : new String[]{"StrategyPacks", "Lessons"}) {
                    this.engine.copyAssets(resourceDir, folder);
                }
                // The marker is written only after both folders were copied without throwing, so
                // an interrupted copy is repeated on the next run.
                Files.write(new File(resourceDir, ".ready").toPath(), new byte[0]);
            }
            this.engine.copyAssets(resourceDir, "Locales");
            this.engine.copyAssets(resourceDir, "ClassicHands");
            this.engine.copyAssets(resourceDir, "AnalyzerExamples");
            result = NativeEngine.exchangeJson(JsonUtil.jsonOf("operation", "configure", "language", this.language,
                    "resources", resourceDir.getAbsolutePath(), "state",
                    new File(context.getFilesDir(), "poker-state.plist").getAbsolutePath()));
        } catch (Exception | LinkageError e) {
            Log.e("TexasGTO", "Engine operation failed", e);
            // The error result has empty error text and technical set to true, which lets the
            // callback tell a crash apart from an engine reply.
            result = JsonUtil.jsonOf("error", "", "technical", Boolean.TRUE);
        }
        // The same posting path is used whether configuration succeeded or failed.
        this.engine.handler.post(new ResultDelivery(this.callback, result));
    }
}
