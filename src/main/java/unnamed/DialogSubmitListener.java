/*
 * Click handler for a dialog's submit button that sends the trimmed text of the code field through
 * the client. Action 0 posts it to the voucher-preview endpoint, and any other action posts it to
 * the account-deletion endpoint. Each request gets its own callback, which holds the client and
 * the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

public final class DialogSubmitListener implements View.OnClickListener {
    public final int action;
    public final MembershipManager client;
    public final EditText codeField;
    public final AlertDialog dialog;

    public DialogSubmitListener(MembershipManager client, EditText codeField, AlertDialog dialog, int action) {
        this.action = action;
        this.client = client;
        this.codeField = codeField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int requestAction = this.action;
        AlertDialog dialog = this.dialog;
        EditText codeInput = this.codeField;
        MembershipManager client = this.client;
        if (requestAction == 0) {
            String code = codeInput.getText().toString().trim();
            // The trimmed code is kept in a local so the same string that was sent is also handed
            // to the preview callback.
            client.postRequest("/vouchers/preview", JsonHelper.jsonOf("code", code), new SectionBuilder(client, dialog, code, 5));
        } else {
            client.postRequest("/me/delete", JsonHelper.jsonOf("code", codeInput.getText().toString().trim()), new MembershipVerifyCallback(client, dialog, 2));
        }
    }
}
