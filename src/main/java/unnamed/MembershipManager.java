/*
 * Tracks a signed-in user's membership and gates paid features on a short-lived server lease.
 * refresh queues callers and sends one membership request at a time. applyLease checks the reply's
 * signed lease, stores the session on first sign-in, and sets an elapsed-clock deadline with an
 * expiry task. checkAccess combines that deadline with the wall-clock expiry. reset and logout
 * cancel the deadline and fail queued callers, and the remaining methods build the dialogs,
 * inputs, cards and localized messages used around sign-in and purchase.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AtomicFile;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendelia.texasgto.DialogConsumer;
import com.zendelia.texasgto.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MembershipManager {
    /**
     * Deadline on the SystemClock.elapsedRealtime clock, so changing the wall clock does not move
     * it; zero means no valid lease.
     */
    public volatile long validUntilElapsed;
    public boolean elapsedEnabled;
    public boolean refreshing;
    public boolean promptOpen;
    public boolean requestPending;
    /** Set once the activity is gone; replies that arrive later are dropped. */
    public boolean closed;
    public long expiresAt;
    /**
     * Bumped by reset and captured by refresh when a request starts, then handed to that request's
     * reply callback.
     */
    public int generation;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Consumers waiting on the in-flight refresh; each gets a Boolean, and FALSE when reset clears
     * the queue.
     */
    public final ArrayList waiters = new ArrayList<>();
    public String errorMessage = "";
    public final AuthScreenActions expiryTask = new AuthScreenActions(this, 0);
    public final MainActivity activity;
    public final ViewFactory ui;
    public final DirectSessionManager store;

    public MembershipManager(MainActivity activity) {
        this.activity = activity;
        ui = activity.ui;
        store = new DirectSessionManager(activity);
    }

    public static String formatTime(long value) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(value));
    }

    public final void applyLease(JSONObject jsonObject, boolean isFirst) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        DirectSessionManager directSessionManager = store;
        // The lease is payload.signature; the -1 limit keeps trailing empty parts, so an extra dot
        // yields three parts and is rejected.
        String[] parts = jsonObject.getString("lease").split("\\.", -1);
        if (parts.length != 2) {
            throw new SecurityException();
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(directSessionManager.membershipKey);
        // The signature covers the ASCII bytes of the still-encoded payload and is checked with
        // the stored membership key before the payload is decoded; flag 11 is URL_SAFE, NO_WRAP
        // and NO_PADDING.
        signature.update(parts[0].getBytes(StandardCharsets.US_ASCII));
        if (!signature.verify(Base64.decode(parts[1], 11))) {
            throw new SecurityException();
        }
        JSONObject jSONObject = new JSONObject(new String(Base64.decode(parts[0], 11), StandardCharsets.UTF_8));
        // On first sign-in no session is stored yet, so the lease must match the session and user
        // ids in the same response; later it must match the stored session.
        JSONObject session = (isFirst) ? jsonObject : directSessionManager.session;
        if (!"android_direct".equals(jSONObject.getString("channel")) || !session.getString("sessionId").equals(jSONObject.getString("sessionId")) || !session.getString("userId").equals(jSONObject.getString("userId"))) {
            throw new SecurityException();
        }
        long serverTime = jSONObject.getLong("serverTime");
        long expiresAtClaim = jSONObject.getLong("expiresAt");
        long validUntil = jSONObject.getLong("validUntil");
        // Window rules: server time is positive, and validUntil is not before it, at most 600000
        // after it, and not past the later of server time and expiresAt. For example, serverTime
        // 1000000 with validUntil 1500000 passes, while 1700000 fails the length check.
        if (serverTime <= 0 || validUntil < serverTime || validUntil - serverTime > 600000 || validUntil > Math.max(serverTime, expiresAtClaim)) {
            throw new SecurityException();
        }
        if (isFirst) {
            // Only the token, ids and masked phone are kept. They are encrypted with AES-GCM (mode
            // 1 is ENCRYPT_MODE) under the key from getOrCreateSessionKey, and the file holds the
            // IV followed by the ciphertext, so a reader must take the IV from the front.
            JSONObject session2 = JsonUtil.jsonOf("token", jsonObject.getString("token"), "sessionId", jsonObject.getString("sessionId"), "userId", jsonObject.getString("userId"), "maskedPhone", jsonObject.getString("maskedPhone"));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(1, DirectSessionManager.getOrCreateSessionKey());
            byte[] in = cipher.doFinal(session2.toString().getBytes(StandardCharsets.UTF_8));
            AtomicFile af = directSessionManager.sessionFile;
            FileOutputStream fwrite = af.startWrite();
            try {
                fwrite.write(cipher.getIV());
                fwrite.write(in);
                af.finishWrite(fwrite);
            } catch (Exception e) {
                // A failed write is rolled back through failWrite, and the error is rethrown
                // before the in-memory session is replaced.
                af.failWrite(fwrite);
                throw e;
            }
            directSessionManager.failureCount++;
            directSessionManager.session = session2;
        }
        this.expiresAt = jSONObject.getLong("expiresAt");
        long val = jSONObject.getLong("validUntil") - jSONObject.getLong("serverTime");
        // The deadline is the lease length added to sentElapsed from the reply: sentElapsed 50000
        // with a 300000 lease gives 350000. With elapsedEnabled off or a zero-length lease it is
        // 0, and isValid is false.
        this.validUntilElapsed = (elapsedEnabled && val > 0) ? jsonObject.getLong("sentElapsed") + val : 0L;
        errorMessage = "";
        // Any earlier expiry task is removed so at most one is pending, and none is posted when
        // the new deadline has already passed.
        handler.removeCallbacks(expiryTask);
        if (isValid()) {
            handler.postDelayed(expiryTask, Math.max(1L, validUntilElapsed - SystemClock.elapsedRealtime()));
        }
    }

    public final boolean isValid() {
        return SystemClock.elapsedRealtime() < validUntilElapsed;
    }

    public final void checkAccess(String feature, DialogConsumer callback) {
        // Without a stored token every feature is allowed.
        if (!store.session.has("token")) {
            callback.accept(Boolean.TRUE);
            return;
        }
        switch (feature) {
            case "startMaster":
            case "explorer":
            case "startTable":
            case "flopReport":
            case "startClassicHand":
            case "import":
            case "analysis":
            case "preflop":
            case "preflopTraining":
            case "line":
            case "range":
            case "route":
            case "preflopRunout":
            case "nextSpot": {
                // Gated features count as active with a valid lease or an unexpired wall-clock
                // expiresAt; a refresh still runs, and MembershipCallback receives both.
                boolean active = isValid() || expiresAt > System.currentTimeMillis();
                refresh(new MembershipCallback(this, callback, active, feature));
                return;
            }
            // With a token present, features not listed are allowed without a refresh.
            default:
                callback.accept(Boolean.TRUE);
                return;
        }
    }

    /**
     * Both buttons get null listeners here; the dialog is returned already shown, so its buttons
     * can be fetched and given handlers.
     */
    public final AlertDialog showDialog(LinearLayout layout, String title, String positiveText) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(title).setView(layout).setNegativeButton(ui.translate("common.cancel"), null).setPositiveButton(positiveText, null).create();
        alertDialog.show();
        return alertDialog;
    }

    public final EditText createInput(int inputType, LinearLayout layout, String hint) {
        EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        editText.setHint(hint);
        // State saving and autofill are off, so typed text is neither restored nor offered for
        // autofill.
        editText.setSaveEnabled(false);
        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        editText.setTextColor(ui.accent);
        editText.setHintTextColor(ui.muted);
        ui.addWithTopMargin(layout, editText, 4);
        return editText;
    }

    public final LinearLayout createPanel() {
        LinearLayout layout = ui.newColumn();
        ui.setPaddingDp(layout, 22, 8);
        return layout;
    }

    public final void reset() {
        generation++;
        validUntilElapsed = 0;
        refreshing = false;
        handler.removeCallbacks(expiryTask);
        // Waiters are copied and cleared before being failed, so one that calls refresh again
        // joins a fresh queue rather than the list being iterated.
        ArrayList pending = new ArrayList<>(waiters);
        waiters.clear();
        for (Object waiter : pending) {
            ((Consumer) waiter).accept(Boolean.FALSE);
        }
    }

    public final String errorText(String code) {
        // Maps server error codes to messages in the current language; unknown codes get the
        // connection message.
        switch (code) {
            case "invalid_phone": return localize("请输入中国大陆 11 位手机号", "Enter an 11-digit mainland China mobile number");
            case "sms_unavailable": return localize("短信发送服务暂不可用，请稍后再试", "SMS delivery is currently unavailable");
            case "try_later": return localize("操作过于频繁，请稍后再试", "Too many attempts. Please try again later.");
            case "invalid_otp": return localize("验证码有误或已过期", "Incorrect or expired verification code");
            case "voucher_unavailable": return localize("此码不可兑换，请核对订单或联系售后", "This code is unavailable. Check the order or contact support.");
            case "automatic_unavailable": return localize("请从订单页取码手动兑换", "Retrieve the code from your order and redeem it here");
            case "login_required":
            case "session_changed": return localize("请重新登录", "Please sign in again");
            case "invalid_lease": return localize("会员授权验证失败，请联系支持", "Could not verify the membership authorization");
            case "phone_unchanged":
            case "phone_unavailable": return localize("此手机号无法用于换绑", "This phone number cannot be linked");
            default: return localize("暂时无法连接会员服务，请联网重试", "Could not reach the membership service. Check your connection and retry.");
        }
    }

    public final void showAlert(String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(ui.translate("common.ok"), null).show();
    }

    public final LinearLayout buildPassCard(String planId, boolean yearly) {
        ViewFactory ui = this.ui;
        LinearLayout layout = ui.makeCardLayout(14, 14);
        if (yearly) {
            layout.setBackground(ui.roundedStroke(ui.highlight, 12.0f, ui.positive));
        }
        LinearLayout row = ui.newRow();
        ui.addWeighted(row, ui.makeText(yearly ? localize("年卡会员 · 365 天", "Yearly Pass · 365 Days") : localize("月卡会员 · 30 天", "Monthly Pass · 30 Days"), 17.0f, ui.accent, true), 0);
        if (yearly) {
            row.addView(ui.makeText(localize("超值推荐", "Best value"), 11.0f, ui.positive, true));
        }
        ViewFactory.addRow(layout, row);
        ui.addWithTopMargin(layout, ui.makeCaption(yearly ? localize("365 天完整会员权益 · 无自动续费 · 付款后凭卡密在下方兑换", "365 days of full member access · No auto-renewal · Redeem your code below after payment") : localize("30 天完整会员权益 · 无自动续费 · 付款后凭卡密在下方兑换", "30 days of full member access · No auto-renewal · Redeem your code below after payment")), 6);
        String label = localize(yearly ? "前往购买年卡" : "前往购买月卡", yearly ? "Buy Yearly Pass" : "Buy Monthly Pass");
        // The placeholder runnable is replaced by the purchase click listener on the next line.
        TextView button = ui.makeChoiceButton(label, yearly, new NoOpRunnable());
        button.setOnClickListener(new PurchaseLinkClickListener(this, planId, button, label));
        ui.addWithTopMargin(layout, button, 12);
        return layout;
    }

    public final void refresh(Consumer consumer) {
        // Without the elapsed clock or a token no lease can be used, so the caller gets FALSE at
        // once and nothing is queued.
        if (!elapsedEnabled || !store.session.has("token")) {
            if (consumer != null) {
                consumer.accept(Boolean.FALSE);
            }
            return;
        }
        if (consumer != null) {
            waiters.add(consumer);
        }
        // Callers arriving during a request only join the queue; no second request is sent until
        // refreshing is cleared.
        if (refreshing) {
            return;
        }
        refreshing = true;
        int i = generation;
        DirectSessionManager directSessionManager = store;
        ConsumerDispatch refreshCallback = new ConsumerDispatch(this, i, 1);
        directSessionManager.enqueueRequest("/me/membership", null, refreshCallback);
    }

    public final void addActionButton(LinearLayout layout, String label, String action, Supplier bodySupplier) {
        TextView button = ui.makeChoiceButton(label, false, new NoOpRunnable());
        // Same pattern as the pass card: a placeholder runnable, then OtpSubmitListener takes the
        // body supplier, action, label restorer and completion handler.
        DeferredTask restoreLabel = new DeferredTask(this, button, label, 5);
        ViewFiller onDone = new ViewFiller(this, button, 6);
        button.setOnClickListener(new OtpSubmitListener(this, bodySupplier, onDone, action, button, restoreLabel, 1));
        ui.addWithTopMargin(layout, button, 12);
    }

    public final void logout() {
        // reset fails queued waiters before the stored session is cleared, and the activity is
        // told last so it sees the cleared state.
        reset();
        store.clear();
        expiresAt = 0L;
        errorMessage = "";
        activity.onMembershipChanged();
    }

    public final void postRequest(String endpoint, JSONObject jsonObject, Consumer callback) {
        ViewFiller dispatch = new ViewFiller(this, callback, 5);
        store.enqueueRequest(endpoint, jsonObject, dispatch);
    }

    public final String localize(String zh, String en) {
        // Both Chinese variants, zh-Hans and zh-Hant, get the Chinese text; every other language
        // gets English.
        return activity.localizer.currentLanguage.startsWith("zh") ? zh : en;
    }

    public final void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
