/*
 * Builds the request body for a new phone number: purpose "new" plus the field text trimmed of
 * surrounding whitespace, read again on every get call.
 */
package unnamed;

import android.widget.EditText;

import java.util.function.Supplier;

public final class NewPhoneRequestSupplier implements Supplier {
   public final MembershipManager owner;
   public final EditText phoneField;

   public NewPhoneRequestSupplier(MembershipManager owner, EditText phoneField) {
      this.owner = owner;
      this.phoneField = phoneField;
   }

   @Override
   public final Object get() {
      String phone = this.phoneField.getText().toString().trim();
      return JsonHelper.jsonOf("purpose", "new", "phone", phone);
   }
}
