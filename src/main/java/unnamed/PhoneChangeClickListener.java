/*
 * On click, reads the phone number and the old and new codes from their fields, trims each one,
 * and posts them to /me/phone through the membership manager. The callback gets the same manager
 * and dialog with kind 1.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

public final class PhoneChangeClickListener implements View.OnClickListener {
   public final MembershipManager owner;
   public final EditText phoneField;
   public final EditText oldCodeField;
   public final EditText newCodeField;
   public final AlertDialog dialog;

   public PhoneChangeClickListener(MembershipManager owner, EditText phoneField, EditText oldCodeField, EditText newCodeField, AlertDialog dialog) {
      this.owner = owner;
      this.phoneField = phoneField;
      this.oldCodeField = oldCodeField;
      this.newCodeField = newCodeField;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      MembershipManager manager = this.owner;
      // The fields are read when the click happens rather than at construction, so the request
      // carries whatever was typed after the dialog opened.
      String phone = this.phoneField.getText().toString().trim();
      String oldCode = this.oldCodeField.getText().toString().trim();
      String newCode = this.newCodeField.getText().toString().trim();
      JSONObject params = JsonHelper.jsonOf("phone", phone, "oldCode", oldCode, "newCode", newCode);
      manager.postRequest("/me/phone", params, new MembershipVerifyCallback(manager, this.dialog, 1));
   }
}
