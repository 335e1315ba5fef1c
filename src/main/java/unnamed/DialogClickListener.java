/*
 * Dispatches dialog clicks from several screens through one listener type. act picks both the
 * action and the cast of target, so a mismatched pair fails with a ClassCastException at click
 * time. Act 5 is an account menu: item 0 builds a change-phone dialog, item 1 logs out, item 2
 * builds a delete-account dialog, and any other index does nothing. For the dialogs it builds, the
 * positive button's click listener is set after showDialog returns, so a press on that button is
 * handled by the listener passed there.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.function.IntConsumer;

/**
 * Handles a dialog click according to act. The target's type depends on act, and which is the
 * clicked button or item index.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int act;
    public final Object target;

    public DialogClickListener(int act, Object target) {
        this.act = act;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (act) {
            case 0:
                PanelBuilder panelBuilder = (PanelBuilder) target;
                // Sends a clearHistory request with an empty JSON body, and ReportCallback kind 2
                // handles the reply.
                panelBuilder.activity.request("clearHistory", JsonUtil.jsonOf(), new ReportCallback(panelBuilder, 2));
                break;

            case 1:
                ((SwitchRunnable) target).run();
                break;

            case 2:
                ((Runnable) target).run();
                break;

            case 3:
                ((MainActivity) target).panels.showMembership();
                break;

            case 4:
                IntConsumer intConsumer = (IntConsumer) target;
                // The dialog is dismissed before which is passed on, so the consumer receives the
                // picked index after the dialog has been told to close.
                dialogInterface.dismiss();
                intConsumer.accept(which);
                break;

            case 5:
                final MembershipManager membershipManager = (MembershipManager) target;
                if (which == 0) {
                    LinearLayout changePanel = membershipManager.createPanel();
                    final EditText oldCodeInput = membershipManager.createInput(2, changePanel, membershipManager.localize("原手机号验证码", "Code for current phone"));
                    // Every send button here and in the delete flow posts to the same OTP
                    // endpoint, and the supplier decides the body. This one uses PurposeSupplier
                    // 1, the delete flow uses 0, and the new-phone supplier reads the typed
                    // number.
                    membershipManager.addActionButton(changePanel, membershipManager.localize("验证原手机号", "Send to current phone"), "/me/otp/request", new PurposeSupplier(1));
                    final EditText newPhoneInput = membershipManager.createInput(3, changePanel, membershipManager.localize("新手机号", "New phone number"));
                    final EditText newCodeInput = membershipManager.createInput(2, changePanel, membershipManager.localize("新手机号验证码", "Code for new phone"));
                    membershipManager.addActionButton(changePanel, membershipManager.localize("验证新手机号", "Send to new phone"), "/me/otp/request", new NewPhoneRequestSupplier(membershipManager, newPhoneInput));
                    final AlertDialog changeDialog = membershipManager.showDialog(changePanel, membershipManager.localize("更换手机号", "Change phone"), membershipManager.localize("确认换绑", "Change phone"));
                    // The listener gets all three inputs and the dialog, so it can read both codes
                    // and the new number when the button is pressed.
                    changeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PhoneChangeClickListener(membershipManager, newPhoneInput, oldCodeInput, newCodeInput, changeDialog));
                }
                if (which == 1) {
                    // The logout request is queued with a reply handler that does nothing, and
                    // local logout runs right away without waiting for the server.
                    membershipManager.store.enqueueRequest("/auth/logout", JsonHelper.jsonOf(), new NoOpJsonConsumer());
                    membershipManager.logout();
                }
                // Items 0 and 1 return here after their work, and so does any index other than 2.
                if (which != 2) {
                    return;
                }
                LinearLayout deletePanel = membershipManager.createPanel();
                ViewFactory.addRow(deletePanel, membershipManager.ui.makeCaption(membershipManager.localize("注销会解除手机号绑定并终止此账号的会员访问。请先处理未使用的权益。", "Deletion removes your phone binding and ends membership access. Resolve any unused entitlement first.")));
                final EditText deleteCodeInput = membershipManager.createInput(2, deletePanel, membershipManager.localize("手机号验证码", "SMS code"));
                membershipManager.addActionButton(deletePanel, membershipManager.localize("获取注销验证码", "Send deletion code"), "/me/otp/request", new PurposeSupplier(0));
                final AlertDialog deleteDialog = membershipManager.showDialog(deletePanel, membershipManager.localize("注销当前账号", "Delete this account"), membershipManager.localize("确认注销", "Delete account"));
                // DialogSubmitListener kind 1 gets the code input and the dialog and handles the
                // delete confirmation.
                deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogSubmitListener(membershipManager, deleteCodeInput, deleteDialog, 1));
                break;

            default:
                ((ModeDispatchRunnable) target).run();
                break;
        }
    }
}
