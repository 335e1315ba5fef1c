package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.function.IntConsumer;

/**
 * Handles a dialog click according to act. The target's type depends on act, and i is the clicked
 * button or item index.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int act;
    public final Object target;

    public DialogClickListener(int i, Object obj) {
        this.act = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.act;
        Object obj = this.target;
        switch (i2) {
            case 0:
                PanelBuilder panelBuilder = (PanelBuilder) obj;
                // History is cleared through an activity action, with ReportCallback handling the
                // result.
                panelBuilder.activity.request("clearHistory", JsonUtil.jsonOf(), new ReportCallback(panelBuilder, 2));
                break;

            case 1:
                ((SwitchRunnable) obj).run();
                break;

            case 2:
                ((Runnable) obj).run();
                break;

            case 3:
                ((MainActivity) obj).panels.showMembership();
                break;

            case 4:
                IntConsumer intConsumer = (IntConsumer) obj;
                // The dialog is dismissed before the consumer runs, so the chosen index arrives
                // after it closes.
                dialogInterface.dismiss();
                intConsumer.accept(i);
                break;

            case 5:
                final MembershipManager membershipManager = (MembershipManager) obj;
                // Account menu items: 0 changes the phone, 1 logs out, 2 deletes the account. Any
                // other index does nothing.
                if (i == 0) {
                    LinearLayout createPanel = membershipManager.createPanel();
                    final EditText createInput = membershipManager.createInput(2, createPanel, membershipManager.localize("原手机号验证码", "Code for current phone"));
                    membershipManager.addActionButton(createPanel, membershipManager.localize("验证原手机号", "Send to current phone"), "/me/otp/request", new PurposeSupplier(1));
                    final EditText createInput2 = membershipManager.createInput(3, createPanel, membershipManager.localize("新手机号", "New phone number"));
                    final EditText createInput3 = membershipManager.createInput(2, createPanel, membershipManager.localize("新手机号验证码", "Code for new phone"));
                    membershipManager.addActionButton(createPanel, membershipManager.localize("验证新手机号", "Send to new phone"), "/me/otp/request", new NewPhoneRequestSupplier(membershipManager, createInput2));
                    final AlertDialog alertDialog = membershipManager.showDialog(createPanel, membershipManager.localize("更换手机号", "Change phone"), membershipManager.localize("确认换绑", "Change phone"));
                    // The positive button's listener is replaced after show. A tap then runs the
                    // phone-change handler instead of the default dismiss.
                    alertDialog.getButton(-1).setOnClickListener(new PhoneChangeClickListener(membershipManager, createInput2, createInput, createInput3, alertDialog));
                }
                if (i == 1) {
                    // The server logout result is ignored, and the local logout runs at once.
                    membershipManager.store.enqueueRequest("/auth/logout", JsonHelper.jsonOf(), new NoOpJsonConsumer());
                    membershipManager.logout();
                }
                // Only index 2 goes on to the deletion dialog.
                if (i != 2) {
                    return;
                }
                LinearLayout createPanel2 = membershipManager.createPanel();
                ViewFactory.addRow(createPanel2, membershipManager.ui.makeCaption(membershipManager.localize("注销会解除手机号绑定并终止此账号的会员访问。请先处理未使用的权益。", "Deletion removes your phone binding and ends membership access. Resolve any unused entitlement first.")));
                final EditText createInput4 = membershipManager.createInput(2, createPanel2, membershipManager.localize("手机号验证码", "SMS code"));
                membershipManager.addActionButton(createPanel2, membershipManager.localize("获取注销验证码", "Send deletion code"), "/me/otp/request", new PurposeSupplier(0));
                final AlertDialog alertDialog2 = membershipManager.showDialog(createPanel2, membershipManager.localize("注销当前账号", "Delete this account"), membershipManager.localize("确认注销", "Delete account"));
                // As with the phone change, taps on the positive button go to DialogSubmitListener
                // instead of the default dismiss.
                alertDialog2.getButton(-1).setOnClickListener(new DialogSubmitListener(membershipManager, createInput4, alertDialog2, 1));
                break;

            default:
                ((ModeDispatchRunnable) obj).run();
                break;
        }
    }
}
