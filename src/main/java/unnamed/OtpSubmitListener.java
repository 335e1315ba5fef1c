/*
 * A click listener with two behaviours chosen by kind, whose Object fields are cast to different
 * types in each branch. Kind 0 sends an OTP verification with phone, code and terms acceptance
 * when a checkbox is ticked, and otherwise runs a fallback action. Any other kind gets a request
 * body from a Supplier, shows a localized sending status, and queues the body to an endpoint
 * through the manager's store. The ActionConsumer given to that store receives the status
 * callback.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.Supplier;

import org.json.JSONObject;

public final class OtpSubmitListener implements View.OnClickListener {
    public final int kind;
    public final MembershipManager manager;
    public final Object source;
    public final Object callback;
    public final Object argument;
    public final TextView textView;
    public final Object extra;

    /**
     * The argument types must match kind, or the casts in onClick throw ClassCastException.
     */
    public OtpSubmitListener(MembershipManager manager, Object source, Object callback, Object argument, TextView textView, Object extra, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.source = source;
        this.callback = callback;
        this.argument = argument;
        this.textView = textView;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.extra;
        TextView textView = this.textView;
        Object obj2 = this.argument;
        Object obj3 = this.callback;
        Object obj4 = this.source;
        switch (i) {
            case 0:
                CheckBox checkBox = (CheckBox) obj4;
                AuthScreenActions fallback = (AuthScreenActions) obj3;
                EditText editText = (EditText) obj2;
                EditText editText2 = (EditText) textView;
                AlertDialog alertDialog = (AlertDialog) obj;
                MembershipManager membershipManager = this.manager;
                // getClass() throws NullPointerException here when the manager is null, before any
                // request is built.
                membershipManager.getClass();
                // An unticked box means no request is sent, and the fallback runs instead.
                if (!checkBox.isChecked()) {
                    fallback.run();
                    return;
                } else {
                    // Phone and code are trimmed. acceptTerms is always true because this branch
                    // runs only when the box is ticked. The verify callback of kind 0 receives the
                    // dialog.
                    membershipManager.postRequest("/auth/otp/verify", JsonUtil.jsonOf("phone", editText.getText().toString().trim(), "code", editText2.getText().toString().trim(), "acceptTerms", Boolean.TRUE), new MembershipVerifyCallback(membershipManager, alertDialog, 0));
                    return;
                }
            default:
                Supplier supplier = (Supplier) obj4;
                ViewFiller statusCallback = (ViewFiller) obj3;
                String endpoint = (String) obj2;
                DeferredTask deferredTask = (DeferredTask) obj;
                JSONObject body = (JSONObject) supplier.get();
                // A null body from the supplier sends nothing and leaves the status unchanged.
                if (body != null) {
                    statusCallback.accept(manager.localize("正在发送…", "Sending…"));
                    // ActionConsumer of kind 3 receives the text view, the deferred task and the
                    // status callback.
                    manager.store.enqueueRequest(endpoint, body, new ActionConsumer(manager, this.textView, deferredTask, statusCallback, 3));
                    return;
                }
                return;
        }
    }
}
