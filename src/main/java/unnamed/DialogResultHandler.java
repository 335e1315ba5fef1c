/*
 * Handles the JSON response to a request shown with a progress dialog. If the activity is still
 * active, it dismisses the dialog and clears it as the activity's current dialog. Only when the
 * request is still the top page and its id equals the activity's generation counter does it go on:
 * an error response is shown as an alert, and any other response goes to the success callback.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class DialogResultHandler implements Consumer {
    public final MainActivity activity;
    public final AlertDialog progressDialog;
    public final Consumer onSuccess;
    public final ActionItem request;
    public final int requestId;

    public DialogResultHandler(int requestId, ActionItem request, AlertDialog progressDialog, MainActivity activity, String operation, Consumer onSuccess, JSONObject requestJson) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.request = request;
        this.requestId = requestId;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void accept(Object obj) {
        JSONObject result = (JSONObject) obj;
        MainActivity host = this.activity;
        if (host.isActive()) {
            Dialog dialog = this.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
                // Clears the activity's reference only while it still points at this dialog, so a
                // newer dialog opened in the meantime stays tracked.
                if (host.activeDialog == dialog) {
                    host.activeDialog = null;
                }
            }
            // Ignore results that arrive after the user moved to another screen or request.
            if (this.request == host.pageStack.peek() && this.requestId == host.generation) {
                if (result.has("error")) {
                    host.showAlert(result, null);
                } else {
                    this.onSuccess.accept(result);
                }
            }
        }
    }
}
