/*
 * Receives a membership verification result as a `Boolean` and reports TRUE or FALSE to the dialog
 * callback, or asks the user first. FALSE is reported when the manager's `elapsedEnabled` flag is
 * off or it is closed. A failed check that allows free use opens a dialog with cancel,
 * free-allowance and retry choices. The retry button goes back through `ConfirmClickListener` with
 * the same spot key.
 */
package unnamed;

import android.app.AlertDialog;

import com.zendelia.texasgto.DialogConsumer;

import java.util.function.Consumer;

public final class MembershipCallback implements Consumer {
    public final MembershipManager membership;
    public final DialogConsumer callback;
    public final boolean allowFreeUse;
    public final String spotKey;

    public MembershipCallback(MembershipManager membership, DialogConsumer callback, boolean allowFreeUse, String spotKey) {
        this.membership = membership;
        this.callback = callback;
        this.allowFreeUse = allowFreeUse;
        this.spotKey = spotKey;
    }

    @Override
    public final void accept(Object value) {
        // A null value throws `NullPointerException` when it is unboxed below.
        Boolean verified = (Boolean) value;
        MembershipManager membership2 = this.membership;
        boolean enabled = membership2.elapsedEnabled;
        DialogConsumer callback2 = this.callback;
        if (enabled && !membership2.closed) {
            // Only a failed check with free use allowed shows the dialog. Any other combination
            // while enabled and open, including a failed check without free use, reports TRUE.
            if (!verified && this.allowFreeUse) {
                // Each text passes two language variants to `localize`. Cancel and free allowance
                // report through `BooleanDialogClickListener` codes 0 and 1, and dismissing the
                // dialog goes to `CancelDispatcher` code 2.
                new AlertDialog.Builder(membership2.activity)
                        .setMessage(membership2.localize("\u6682\u65f6\u65e0\u6cd5\u8054\u7f51\u9a8c\u8bc1\u4f1a\u5458\u3002\u53ef\u4ee5\u91cd\u8bd5\uff0c\u6216\u6309\u514d\u8d39\u989d\u5ea6\u7ee7\u7eed\u3002", "Membership verification is unavailable. Retry or use the free allowance."))
                        .setNegativeButton(membership2.localize("\u53d6\u6d88", "Cancel"), new BooleanDialogClickListener(callback2, 0))
                        .setNeutralButton(membership2.localize("\u4f7f\u7528\u514d\u8d39\u989d\u5ea6", "Use free allowance"), new BooleanDialogClickListener(callback2, 1))
                        .setPositiveButton(membership2.localize("\u91cd\u8bd5", "Retry"), new ConfirmClickListener(membership2, this.spotKey, callback2))
                        .setOnCancelListener(new CancelDispatcher(2, callback2)).show();
                return;
            }
            callback2.accept(Boolean.TRUE);
            return;
        }
        callback2.accept(Boolean.FALSE);
    }
}
