/*
 * Runs one membership-screen action against a MembershipManager, picked by the action code given
 * at construction. The codes cover several tasks: clearing the stored validity and refreshing, and
 * opening the privacy or terms page. Others show the must-agree notice, the code-redemption dialog
 * or the account menu, load redemptions, run a binder-backed refresh, or build the phone sign-in
 * dialog. The sign-in dialog built by code 8 creates further instances with codes 1, 2 and 3 as
 * its handlers. Any code outside 0 to 9 falls through to opening the terms page.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class AuthScreenActions implements Runnable {

    public final int action;
    public final MembershipManager screen;

    public AuthScreenActions(MembershipManager screen, int action) {
        super();
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void run() {
        int action = this.action;
        MembershipManager screen = this.screen;
        switch(action) {
            case 0: {
                // Zeroing validUntilElapsed drops the stored validity before the activity is told
                // the membership changed. A refresh without a binder follows only when
                // elapsedEnabled is set.
                screen.validUntilElapsed = 0L;
                screen.activity.onMembershipChanged();
                if(screen.elapsedEnabled) {
                    screen.refresh(null);
                }

                return;
            }
            case 1: {
                // Codes 1 and 9 both open the privacy page by appending its path to the shared
                // base address.
                screen.activity.panels.openUrl("https://app.example/direct/" + "privacy");
                return;
            }
            case 2: {
                screen.activity.panels.openUrl("https://app.example/direct/" + "terms");
                return;
            }
            case 3: {
                // Shown when the agreement box is unticked; the sign-in dialog passes this action
                // as onDeclined to both PhoneRequestSupplier and OtpSubmitListener.
                screen.showToast(screen.localize("\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u9690\u79c1\u8bf4\u660e\u548c\u6761\u6b3e", "Please review and agree to the privacy notice and terms"));
                return;
            }
            case 4: {
                // The redemption dialog holds a caption naming the current account and a single
                // text field with suggestions turned off.
                LinearLayout panel = screen.createPanel();
                ViewFactory.addRow(panel, screen.ui.makeCaption(screen.localize("\u5151\u6362\u5230 ", "Credit to ") + screen.store.accountName()));
                EditText codeField = screen.createInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, panel, screen.localize("\u7c98\u8d34\u8ba2\u5355\u91cc\u7684\u4f1a\u5458\u7801", "Paste the code from your order"));
                AlertDialog dialog = screen.showDialog(panel, screen.localize("\u5151\u6362\u4f1a\u5458\u7801", "Redeem membership code"), screen.localize("\u67e5\u770b\u5361\u79cd", "Preview"));
                // A listener attached straight to the positive button
                // replaces the dialog's own click handling, so closing is up to
                // DialogSubmitListener.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogSubmitListener(screen, codeField, dialog, 0));
                return;
            }
            case 5: {
                // The reply is handled by a MembershipPageBinder in mode 2.
                screen.postRequest("/me/redemptions", null, new MembershipPageBinder(screen, 2));
                return;
            }
            case 6: {
                // Unlike code 0, this refresh always runs, does not clear validity, and passes a
                // binder in mode 1.
                screen.refresh(new MembershipPageBinder(screen, 1));
                return;
            }
            case 7: {
                // The array order becomes the clicked index DialogClickListener mode 5 receives: 0
                // change phone, 1 sign out, 2 delete account.
                String[] items = new String[3];
                items[0] = screen.localize("\u66f4\u6362\u624b\u673a\u53f7", "Change phone");
                items[1] = screen.localize("\u9000\u51fa\u767b\u5f55", "Sign out");
                items[2] = screen.localize("\u6ce8\u9500\u8d26\u53f7", "Delete account");
                new AlertDialog.Builder(screen.activity).setTitle(screen.store.accountName()).setItems(items, new DialogClickListener(5, screen)).show();
                return;
            }
            case 8: {
                LinearLayout panel = screen.createPanel();
                EditText phoneField = screen.createInput(InputType.TYPE_CLASS_PHONE, panel, screen.localize("\u4e2d\u56fd\u5927\u9646\u624b\u673a\u53f7", "Mainland China mobile number"));
                EditText codeField = screen.createInput(InputType.TYPE_CLASS_NUMBER, panel, screen.localize("\u77ed\u4fe1\u9a8c\u8bc1\u7801", "SMS verification code"));
                // A new CheckBox starts unticked, so the user must tick it before either the
                // send-code or sign-in path proceeds.
                CheckBox agreeBox = new CheckBox(screen.activity);
                agreeBox.setText(screen.localize("\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f\u9690\u79c1\u8bf4\u660e\u548c\u4f1a\u5458\u670d\u52a1\u6761\u6b3e\u3002\u9996\u6b21\u767b\u5f55\u4f1a\u521b\u5efa\u8d26\u53f7\u3002", "I agree to the privacy notice and membership terms. First sign-in creates an account."));
                agreeBox.setTextColor(screen.ui.accent);
                screen.ui.addWithTopMargin(panel, agreeBox, 8);
                ViewFactory ui = screen.ui;
                String privacyLabel = screen.localize("\u9690\u79c1\u8bf4\u660e", "Privacy notice");
                ui.addWithTopMargin(panel, ui.makeArrowRow(privacyLabel, null, new AuthScreenActions(screen, 1)), 10);
                screen.ui.addWithTopMargin(panel, screen.ui.makeArrowRow(screen.localize("\u4f1a\u5458\u670d\u52a1\u6761\u6b3e", "Membership terms"), null, new AuthScreenActions(screen, 2)), 10);
                // One decline action is shared by the send-code supplier and the sign-in listener.
                AuthScreenActions onDeclined = new AuthScreenActions(screen, 3);
                // The send-code button is tied to the OTP request path and takes its body from
                // PhoneRequestSupplier, which returns null when the box is unticked.
                screen.addActionButton(panel, screen.localize("\u83b7\u53d6\u9a8c\u8bc1\u7801", "Send verification code"), "/auth/otp/request", new PhoneRequestSupplier(screen, agreeBox, onDeclined, phoneField));
                AlertDialog dialog = screen.showDialog(panel, screen.localize("\u624b\u673a\u53f7\u767b\u5f55 / \u6ce8\u518c", "Sign in or register"), screen.localize("\u767b\u5f55", "Sign in"));
                // As with the redemption dialog, this listener replaces the positive button's own
                // handling and receives both fields and the dialog.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OtpSubmitListener(screen, agreeBox, onDeclined, phoneField, codeField, dialog, 0));
                return;
            }
            case 9: {
                screen.activity.panels.openUrl("https://app.example/direct/" + "privacy");
                return;
            }
        }

        // Reached by code 10 and by any code not matched above, opening the same terms page as
        // code 2.
        screen.activity.panels.openUrl("https://app.example/direct/" + "terms");
    }
}
