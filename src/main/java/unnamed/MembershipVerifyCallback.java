/*
 * Consumer that finishes an action started from a dialog, with kind choosing the outcome. Kind 0
 * takes a JSON lease response and applies it only while the dialog is still showing, logging out
 * if applying fails. Kind 1 closes the dialog after a phone change, logs out and asks for a
 * sign-in with the new number. Any other kind just closes the dialog and logs out.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class MembershipVerifyCallback implements Consumer {
    public final int kind;
    public final MembershipManager manager;
    public final AlertDialog dialog;

    public MembershipVerifyCallback(MembershipManager membershipManager, AlertDialog alertDialog, int kind) {
        this.kind = kind;
        this.manager = membershipManager;
        this.dialog = alertDialog;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                MembershipManager membershipManager = this.manager;
                Dialog dialog = this.dialog;
                JSONObject jsonObject = (JSONObject) obj;
                membershipManager.getClass();
                // If the dialog was closed before the response arrived, the response is dropped
                // and nothing changes.
                if (!dialog.isShowing()) {
                    return;
                }
                try {
                    // The old state is reset before the new lease is applied, so the two never
                    // mix; an exception from either call logs the user out, shows a toast and
                    // leaves the dialog open.
                    membershipManager.reset();
                    membershipManager.applyLease(jsonObject, true);
                } catch (Exception e) {
                    membershipManager.logout();
                    membershipManager.showToast(membershipManager.localize(
                            "\u4f1a\u5458\u6388\u6743\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u652f\u6301",
                            "Could not verify the membership authorization"));
                    return;
                }
                // Dismissing, notifying the activity and refreshing run only after the lease was
                // applied without error.
                dialog.dismiss();
                membershipManager.activity.onMembershipChanged();
                membershipManager.refresh(null);
                return;
            case 1:
                MembershipManager membershipManager2 = this.manager;
                Dialog dialog2 = this.dialog;
                membershipManager2.getClass();
                dialog2.dismiss();
                membershipManager2.logout();
                membershipManager2.showToast(membershipManager2.localize("\u5df2\u6362\u7ed1\uff0c\u8bf7\u7528\u65b0\u53f7\u7801\u767b\u5f55",
                        "Phone changed. Sign in with your new number."));
                return;
            default:
                MembershipManager membershipManager3 = this.manager;
                Dialog dialog3 = this.dialog;
                membershipManager3.getClass();
                dialog3.dismiss();
                membershipManager3.logout();
                return;
        }
    }
}
