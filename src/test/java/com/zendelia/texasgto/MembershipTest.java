/*
 * Drives the membership screens against MembershipServiceStandIn, both through taps and dialogs
 * and by calling MembershipManager and its helper classes directly. settle is widened so that each
 * round also drains the membership request queue. requests() subtracts those drain tasks from the
 * queue's task count to get the number of real requests. signInAtService gets a session from the
 * service through DirectSessionManager and writes it straight into the store, so tests have a
 * signed-in app even though every lease is refused. Results are read from toasts, dialog texts,
 * the page stack and started intents.
 */
package com.zendelia.texasgto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.MembershipServiceStandIn;
import unnamed.ActionConsumer;
import unnamed.DirectSessionManager;
import unnamed.JsonUtil;
import unnamed.MembershipManager;
import unnamed.SectionBuilder;

/**
 * Issue 6 (M1-M5): the membership page, buying a pass, signing in, the signed-in account and the
 * feature gate, against the membership service stand-in. The service's public key is not in the
 * project, so every lease is refused and the account stays unpaid.
 */
public class MembershipTest extends AppHarness {
    static final String PHONE = "13800138000";
    static final String NEW_PHONE = "13900139000";
    /**
     * The message the app shows when a lease fails to verify. Every sign-in in these tests ends
     * with it.
     */
    static final String REFUSED_LEASE = "Could not verify the membership authorization";
    static final String CODE_SENT = "Code sent. It expires in five minutes.";

    /**
     * Counts the empty tasks that settle has put on the membership queue, so requests() can leave
     * them out.
     */
    int barriers;

    /** Membership replies come through the service's request queue and may start engine work. */
    @Override
    protected void settle() throws Exception {
        // Three rounds, because a reply handled on the main looper may queue another membership
        // request, and the next round then waits for it.
        for (int i = 0; i < 3; i++) {
            barriers++;
            // barriers is raised before the submit, so the count already includes this task even
            // if get times out.
            activity.membership.store.queue.submit(() -> { }).get(20, TimeUnit.SECONDS);
            super.settle();
        }
    }

    // M1
    @Test
    public void membershipPageShowsPassesQuotasBenefitsAndLockedFeatures() throws Exception {
        tap(t("tab.member"));
        assertEquals(t("tab.member"), activity.pageStack.peek().title);
        String page = screenText();
        for (String text : new String[]{"Yearly Pass · 365 Days", "Monthly Pass · 30 Days", "Sign in or register",
                t("membership.quota_title"), t("membership.benefits_title")}) {
            assertTrue(text, page.contains(text));
        }
        // Quotas as the engine's account gives them.
        for (String key : new String[]{"analysisQuota", "masterQuota", "tableQuota", "spotQuota"}) {
            JSONObject quota = activity.account.getJSONObject(key);
            assertTrue(key, page.contains(t("membership.quota_remaining", quota.getInt("remaining"), quota.getInt("limit"))));
        }
        // Only the first six entries of PanelBuilder.featureKeys are checked.
        for (int i = 0; i < 6; i++) {
            assertTrue(page.contains(t("membership.feature." + PanelBuilder.featureKeys[i] + ".title")));
        }
        // A locked feature: hand import in master analysis, whose row leads to the plans.
        tap(t("common.back"));
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        tap(t("import.open"));
        assertTrue(screenText().contains(t("membership.feature.handHistoryImport.title")));
        // The tap lands on the "requires" label and climbs to its clickable row, which must open
        // the membership page.
        tap(t("membership.feature.requires", t("tier.member")));
        assertEquals(t("tab.member"), activity.pageStack.peek().title);
    }

    // M2
    @Test
    public void buyingAPassOpensTheShopLink() throws Exception {
        tap(t("tab.member"));
        TextView yearly = (TextView) find(decor(), "Buy Yearly Pass");
        // Clicked directly rather than through tap, so no settle runs and the loading state can be
        // seen before the link arrives.
        yearly.performClick();
        assertEquals("Loading purchase link…", yearly.getText().toString());
        assertFalse(yearly.isEnabled());
        // A tap while the link is on its way is ignored.
        find(decor(), "Buy Monthly Pass").performClick();
        settle();
        assertLink("https://app.example/direct/shop/yearly");
        // getNextStartedActivity takes intents off the shadow's queue, so null here means the
        // yearly link was the only one started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Buy Yearly Pass", yearly.getText().toString());
        assertTrue(yearly.isEnabled());
        tap("Buy Monthly Pass");
        assertLink("https://app.example/direct/shop/monthly");
        // Only an https link is opened.
        new ActionConsumer(activity.membership, yearly, "Buy Yearly Pass", "yearly", 2)
                .accept(JsonUtil.jsonOf("ok", true, "yearly", JsonUtil.jsonOf("url", "http://app.example/shop")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("This pass is currently unavailable. Please try again later.", toast());
    }

    // M3
    @Test
    public void signInByPhoneAndCodeEndsInTheLeaseRefusal() throws Exception {
        MembershipManager membership = activity.membership;
        tap(t("tab.member"));
        tap("Sign in or register");
        AlertDialog signIn = dialog();
        EditText phone = field(signIn, "Mainland China mobile number");
        TextView send = (TextView) find(decor(signIn), "Send verification code");
        // A seven-digit number with the agreement box still unchecked. The agreement is refused
        // first, before the number is checked.
        phone.setText("1380013");
        press(send);
        assertEquals("Please review and agree to the privacy notice and terms", toast());
        ((CheckBox) find(decor(signIn), "I agree")).setChecked(true);
        press(send);
        // Once the agreement is checked, the short number is refused. The button stays enabled
        // because no code went out.
        assertEquals(membership.errorText("invalid_phone"), toast());
        assertTrue(send.isEnabled());
        phone.setText(PHONE);
        press(send);
        assertEquals(CODE_SENT, toast());
        // After a code is sent, the button is disabled and counts down from 60 seconds.
        assertEquals("Resend in 60s", send.getText().toString());
        assertFalse(send.isEnabled());
        // Advancing the main looper's clock by 61 seconds runs the countdown to its end, which
        // restores the label and enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Send verification code", send.getText().toString());
        assertTrue(send.isEnabled());
        EditText code = field(signIn, "SMS verification code");
        // A code the service never issued, answered with invalid_otp.
        code.setText("12345");
        press(signIn.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(membership.errorText("invalid_otp"), toast());
        // lastCode gives the code the service actually issued for this number.
        code.setText(MembershipServiceStandIn.lastCode(PHONE));
        press(signIn.getButton(DialogInterface.BUTTON_POSITIVE));
        // The service signed in, but its lease does not verify here: the app stays signed out.
        assertEquals(REFUSED_LEASE, toast());
        // The dialog stays open after the refusal, and neither memory nor disk holds a session.
        assertTrue(signIn.isShowing());
        assertFalse(membership.store.session.has("token"));
        assertFalse(membership.store.sessionFile.getBaseFile().exists());
        assertFalse(membership.isValid());
    }

    // M4
    @Test
    public void signedInAccountRefreshesListsRedeemsAndSignsOut() throws Exception {
        MembershipManager membership = activity.membership;
        // The token is kept so the service can be asked about it after sign-out.
        String token = signInAtService(PHONE).getString("token");
        tap(t("tab.member"));
        // The page's refresh got a lease that cannot be verified: the session stays, unpaid.
        assertTrue(screenText().contains("138****8000"));
        assertTrue(screenText().contains(REFUSED_LEASE));
        assertFalse(membership.isValid());
        tap("Refresh membership");
        assertEquals(REFUSED_LEASE, toast());
        tap("Redemption history");
        assertTrue(texts(decor(dialog())).contains("No redemptions yet"));
        dialog().dismiss();
        tap("Redeem membership code");
        AlertDialog redeem = dialog();
        assertTrue(texts(decor(redeem)).contains("Credit to 138****8000"));
        // Padded with spaces. The toast checked below is the service's voucher_unavailable text,
        // not a local format error.
        field(redeem, "Paste the code from your order").setText(" ABCD-1234 ");
        press(redeem.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(membership.errorText("voucher_unavailable"), toast());
        redeem.dismiss();
        tap("Manage account");
        // Item 1 of the account menu signs out; below, item 0 changes the phone and item 2 deletes
        // the account.
        shadowOf(dialog()).clickOnItem(1);
        settle();
        assertFalse(membership.store.session.has("token"));
        assertTrue(screenText().contains("Sign in or register"));
        // The service ended the session as well.
        assertEquals("login_required", DirectSessionManager.request("/me/membership", null, token).optString("code"));
    }

    // M4
    @Test
    public void signedInAccountChangesPhoneAndDeletesAccount() throws Exception {
        MembershipManager membership = activity.membership;
        signInAtService(PHONE);
        tap(t("tab.member"));
        tap("Manage account");
        shadowOf(dialog()).clickOnItem(0);
        settle();
        AlertDialog change = dialog();
        // Codes go to both phones before the change is confirmed, and each send shows the same
        // toast.
        press(find(decor(change), "Send to current phone"));
        assertEquals(CODE_SENT, toast());
        field(change, "New phone number").setText(NEW_PHONE);
        press(find(decor(change), "Send to new phone"));
        assertEquals(CODE_SENT, toast());
        field(change, "Code for current phone").setText(MembershipServiceStandIn.lastCode(PHONE));
        field(change, "Code for new phone").setText(MembershipServiceStandIn.lastCode(NEW_PHONE));
        press(change.getButton(DialogInterface.BUTTON_POSITIVE));
        // After a phone change the dialog closes and the app holds no session, so the user must
        // sign in again.
        assertEquals("Phone changed. Sign in with your new number.", toast());
        assertFalse(change.isShowing());
        assertFalse(membership.store.session.has("token"));

        // This sign-in works only if the service moved the account to the new number.
        String token = signInAtService(NEW_PHONE).getString("token");
        tap("Manage account");
        shadowOf(dialog()).clickOnItem(2);
        settle();
        AlertDialog delete = dialog();
        press(find(decor(delete), "Send deletion code"));
        assertEquals(CODE_SENT, toast());
        field(delete, "SMS code").setText(MembershipServiceStandIn.lastCode(NEW_PHONE));
        press(delete.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(delete.isShowing());
        assertFalse(membership.store.session.has("token"));
        // As with sign-out, the old token is dead at the service after the account is deleted.
        assertEquals("login_required", DirectSessionManager.request("/me/membership", null, token).optString("code"));
    }

    // M5
    @Test
    public void gatedOperationAsksTheServiceOnlyWithASession() throws Exception {
        MembershipManager membership = activity.membership;
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        // Signed out: the preflop ranges run at once.
        tap(t("preflop_entry.shortcut"));
        assertEquals(t("preflop_entry.title"), activity.pageStack.peek().title);
        // With no session, the gate sends nothing and the page opens at once.
        assertEquals(0, requests());
        tap(t("common.back"));
        // Signed in but unpaid: the service is asked first, then the operation runs.
        signInAtService(PHONE);
        tap(t("preflop_entry.shortcut"));
        // Signed in, the gate sends exactly one request before it lets the page open.
        assertEquals(1, requests());
        assertEquals(t("preflop_entry.title"), activity.pageStack.peek().title);
        tap(t("common.back"));
        // A membership that has not expired, with the service out of reach: the user chooses.
        membership.expiresAt = System.currentTimeMillis() + 86400000L;
        MembershipServiceStandIn.stop();
        tap(t("preflop_entry.shortcut"));
        assertTrue(texts(decor(dialog())).contains("Membership verification is unavailable. Retry or use the free allowance."));
        // Positive retries. The count goes from 1 to 3, one request for the tap and one for the
        // retry, and no page opens.
        press(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(3, requests());
        assertNull(activity.pageStack.peek());
        // Neutral takes the free allowance and opens the page without asking again.
        press(dialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(t("preflop_entry.title"), activity.pageStack.peek().title);
        tap(t("common.back"));
        tap(t("preflop_entry.shortcut"));
        // Negative cancels: no page opens and the activity keeps no active dialog.
        press(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(activity.pageStack.peek());
        assertNull(activity.activeDialog);
    }

    // Rules: the lease check.
    @Test
    public void leaseCheckRefusesLeasesAndKeepsTheAppSignedOut() throws Exception {
        MembershipManager membership = activity.membership;
        // A fresh key the app cannot know, so even a well-formed lease signed with it fails
        // verification.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        PrivateKey throwaway = generator.generateKeyPair().getPrivate();
        long now = System.currentTimeMillis();
        // expiresAt is one day ahead (86400000 ms) and validUntil five minutes ahead (300000 ms).
        JSONObject payload = JsonUtil.jsonOf("channel", "android_direct", "sessionId", "s1", "userId", "u1",
                "serverTime", now, "expiresAt", now + 86400000L, "validUntil", now + 300000L);
        String signed = sign(payload, throwaway);
        // The leases are: empty, no dot, three parts, an extra part, a missing signature, a
        // well-formed one, one with another channel, and one with validUntil one millisecond past
        // ten minutes ahead.
        String[] leases = {"", "abc", "a.b.c", signed + ".x", signed.substring(0, signed.indexOf('.') + 1), signed,
                sign(new JSONObject(payload.toString()).put("channel", "ios"), throwaway),
                sign(new JSONObject(payload.toString()).put("validUntil", now + 600001L), throwaway)};
        for (String lease : leases) {
            // Each lease is tried with both values of applyLease's second argument.
            for (boolean first : new boolean[]{true, false}) {
                JSONObject reply = JsonUtil.jsonOf("ok", true, "token", "t1", "sessionId", "s1", "userId", "u1",
                        "maskedPhone", "138****8000", "lease", lease, "sentElapsed", SystemClock.elapsedRealtime());
                try {
                    // Any exception counts as a refusal; a call that returns normally fails the
                    // test.
                    membership.applyLease(reply, first);
                    fail("accepted " + lease);
                } catch (Exception refused) {
                    // Refused, as every lease must be without the service's key.
                }
                // Each refusal leaves nothing behind: no token, expiresAt still zero, and the
                // membership invalid.
                assertFalse(membership.store.session.has("token"));
                assertEquals(0L, membership.expiresAt);
                assertFalse(membership.isValid());
            }
        }
    }

    // Rules: the service's codes as the user reads them.
    @Test
    public void errorTextNamesEachServiceCode() {
        MembershipManager membership = activity.membership;
        // Each code must map to text containing its phrase. network and bad_request share one
        // message, and so do the two session codes and the two phone codes.
        String[][] codes = {{"invalid_phone", "11-digit"}, {"sms_unavailable", "SMS delivery"}, {"try_later", "Too many"},
                {"invalid_otp", "verification code"}, {"voucher_unavailable", "code is unavailable"},
                {"automatic_unavailable", "Retrieve the code"}, {"login_required", "sign in again"},
                {"session_changed", "sign in again"}, {"invalid_lease", "authorization"},
                {"phone_unchanged", "cannot be linked"}, {"phone_unavailable", "cannot be linked"},
                {"network", "Could not reach"}, {"bad_request", "Could not reach"}};
        for (String[] code : codes) {
            assertTrue(code[0], membership.errorText(code[0]).contains(code[1]));
        }
    }

    // Rules: one refresh at a time, its waiters answered on reset, and replies of an old session.
    @Test
    public void refreshSharesOneRequestAndResetAnswersItsWaiters() throws Exception {
        MembershipManager membership = activity.membership;
        Object[] answers = new Object[3];
        // Without a session, refresh answers false at once, before any request or settle.
        membership.refresh(value -> answers[0] = value);
        assertEquals(Boolean.FALSE, answers[0]);
        signInAtService(PHONE);
        // The second call comes while the first is still pending and joins it, so only one request
        // goes out.
        membership.refresh(value -> answers[1] = value);
        membership.refresh(value -> answers[2] = value);
        assertEquals(1, requests());
        // logout answers both waiting callbacks with false, without waiting for the reply.
        membership.logout();
        assertEquals(Boolean.FALSE, answers[1]);
        assertEquals(Boolean.FALSE, answers[2]);
        // A reply sent under the old session reaches nobody and shows nothing.
        answers[0] = null;
        signInAtService(PHONE);
        // The request is posted and the session ended before settle lets the reply arrive.
        // Afterwards the callback has not run, errorMessage is empty and no toast was shown.
        membership.postRequest("/me/redemptions", null, value -> answers[0] = value);
        membership.logout();
        settle();
        assertNull(answers[0]);
        assertEquals("", membership.errorMessage);
        assertNull(ShadowToast.getLatestToast());
        // A token the service does not know signs the app out.
        membership.store.session = JsonUtil.jsonOf("token", "unknown", "sessionId", "s", "userId", "u", "maskedPhone", "m");
        membership.refresh(value -> answers[0] = value);
        settle();
        assertEquals(Boolean.FALSE, answers[0]);
        assertFalse(membership.store.session.has("token"));
        assertEquals(membership.errorText("login_required"), membership.errorMessage);
    }

    // Rules: the voucher preview asks before it redeems.
    @Test
    public void voucherPreviewConfirmsBeforeRedeeming() throws Exception {
        MembershipManager membership = activity.membership;
        signInAtService(PHONE);
        AlertDialog pending = new AlertDialog.Builder(activity).setMessage("…").show();
        // A hand-made preview reply for 30 days. SectionBuilder closes the pending dialog and
        // opens a confirmation.
        new SectionBuilder(membership, pending, "ABCD", 5).accept(JsonUtil.jsonOf("ok", true, "days", 30, "expiresAt", 0L));
        assertFalse(pending.isShowing());
        AlertDialog confirm = dialog();
        assertTrue(String.join("\n", texts(decor(confirm))).contains("30 days of membership"));
        // Confirming sends the redemption, which the service refuses with voucher_unavailable.
        press(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(membership.errorText("voucher_unavailable"), toast());
        // A code already credited only says so.
        pending = new AlertDialog.Builder(activity).setMessage("…").show();
        // A reply marked alreadyRedeemed opens only a notice, with no confirmation step.
        new SectionBuilder(membership, pending, "ABCD", 5).accept(JsonUtil.jsonOf("ok", true, "alreadyRedeemed", true));
        assertTrue(texts(decor(dialog())).contains("Already redeemed"));
    }

    /** Signs in at the service directly and gives the app that session, as a verified sign-in would. */
    JSONObject signInAtService(String phone) throws Exception {
        // Requests a code, then verifies with the code the service just issued, accepting the
        // terms.
        DirectSessionManager.request("/auth/otp/request", JsonUtil.jsonOf("phone", phone), null);
        JSONObject reply = DirectSessionManager.request("/auth/otp/verify", JsonUtil.jsonOf("phone", phone,
                "code", MembershipServiceStandIn.lastCode(phone), "acceptTerms", true), null);
        // The four session fields are copied into the store without a lease check, so the app is
        // signed in but unpaid.
        activity.membership.store.session = JsonUtil.jsonOf("token", reply.getString("token"),
                "sessionId", reply.getString("sessionId"), "userId", reply.getString("userId"),
                "maskedPhone", reply.getString("maskedPhone"));
        // Lets the activity redraw for the new session.
        activity.refresh();
        return reply;
    }

    /**
     * Builds a lease of the form head.signature. The head is the payload JSON in unpadded
     * base64url, and the signature is SHA256withRSA over the head's ASCII bytes, also in unpadded
     * base64url.
     */
    static String sign(JSONObject payload, PrivateKey key) throws Exception {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String head = encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(head.getBytes(StandardCharsets.US_ASCII));
        return head + "." + encoder.encodeToString(signature.sign());
    }

    /** Requests sent to the membership service so far. */
    long requests() {
        // getTaskCount includes the empty tasks that settle submits, so barriers is subtracted.
        // For example, 10 tasks with 9 barriers gives 1 request.
        return activity.membership.store.queue.getTaskCount() - barriers;
    }

    View decor() {
        return activity.getWindow().getDecorView();
    }

    static View decor(AlertDialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Clicks the view, or its nearest clickable parent, then settles. */
    void press(View view) throws Exception {
        // The same climb to a clickable ancestor as tap.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    static EditText field(AlertDialog dialog, String hint) {
        return findField(decor(dialog), hint);
    }

    static EditText findField(View view, String hint) {
        // The hint must match exactly, unlike find's substring match, and visibility is not
        // checked.
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findField(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String toast() {
        // The text of the latest toast from any step; it is stale if the checked action showed
        // none.
        return ShadowToast.getTextOfLatestToast();
    }

    void assertLink(String url) {
        // Takes the next started intent off the queue; if none was started, the getAction call
        // throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
