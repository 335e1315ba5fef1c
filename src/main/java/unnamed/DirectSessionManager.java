package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.AtomicFile;

import com.zendelia.texasgto.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in session of the direct membership and the client of its web service. The session
 * ({token, sessionId, userId, maskedPhone}) is kept AES/GCM-encrypted in sessionFile: the GCM IV
 * (12 bytes), then the ciphertext, under a key held in the Android keystore. Requests run one at a
 * time off the main thread; each reply comes back on the main thread through UiUpdateTask.
 */
public final class DirectSessionManager {
    /** System property that points the service at another base URL, such as a local stand-in. */
    public static final String BASE_URL_PROPERTY = "membership.baseUrl";
    public static final String DEFAULT_BASE_URL = "https://app.example/direct";
    public static final String KEY_ALIAS = "direct_session";

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** One worker thread, which ends when the queue is idle. */
    public final ThreadPoolExecutor queue = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    public final AtomicFile sessionFile;
    /** The service's public key for signed leases. */
    public final PublicKey membershipKey;
    /** Never null; holds "token" only while signed in. */
    public JSONObject session;
    /** The session generation: bumped by each new or cleared session, so replies to requests sent under an older one come back as session_changed. */
    public int failureCount;
    /** While set, replies are dropped undelivered. */
    public boolean syncPending;

    public DirectSessionManager(MainActivity activity) {
        sessionFile = new AtomicFile(new File(activity.getFilesDir(), "direct_session"));
        // The service's public key is not part of this project, so no lease verifies.
        membershipKey = null;
        JSONObject stored;
        try {
            byte[] data = sessionFile.readFully();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateSessionKey(), new GCMParameterSpec(128, data, 0, 12));
            stored = new JSONObject(new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // No file, or one that cannot be read: signed out.
            stored = new JSONObject();
        }
        session = stored;
    }

    /** The AES key of the session file, made in the Android keystore on first use. */
    public static SecretKey getOrCreateSessionKey() throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchProviderException, InvalidAlgorithmParameterException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key key = keyStore.getKey(KEY_ALIAS, null);
        if (key != null) {
            return (SecretKey) key;
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    public final String getMaskedPhone() {
        return session.optString("maskedPhone");
    }

    /** The account as shown to the user: its masked phone number. */
    public final String accountName() {
        return getMaskedPhone();
    }

    public final void clear() {
        sessionFile.delete();
        failureCount++;
        session = new JSONObject();
    }

    /**
     * Queues a request with the session token of this moment. The reply, or {ok:false,
     * code:"network"} when the service cannot be reached, goes to callback on the main thread.
     */
    public final void enqueueRequest(String endpoint, JSONObject body, Consumer callback) {
        String token = session.has("token") ? session.optString("token") : null;
        queue.execute(new RequestTask(this, endpoint, body, token, SystemClock.elapsedRealtime(), callback, failureCount));
    }

    /** One blocking call: GET without a body, else POST of the JSON body; the reply is JSON. */
    public static JSONObject request(String endpoint, JSONObject body, String token) throws IOException, JSONException {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + endpoint).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // A refused request still answers with a JSON body such as {ok:false, code}.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new JSONObject(JsonUtil.readText(in));
            }
        } finally {
            connection.disconnect();
        }
    }
}
