/*
 * Supplies the body for a verification-code request. If the agreement box is unticked it runs the
 * decline action and returns null. Otherwise it returns a JSON object holding the trimmed phone
 * number.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.EditText;

import java.util.function.Supplier;

public final class PhoneRequestSupplier implements Supplier {

    public final MembershipManager screen;
    public final CheckBox agreeBox;
    public final AuthScreenActions onDeclined;
    public final EditText phoneField;

    public PhoneRequestSupplier(MembershipManager screen, CheckBox box, AuthScreenActions onDeclined, EditText field) {
        super();
        this.screen = screen;
        this.agreeBox = box;
        this.onDeclined = onDeclined;
        this.phoneField = field;
    }

    @Override
    public final Object get() {
        if(!this.agreeBox.isChecked()) {
            this.onDeclined.run();
            return null;
        }

        // Only surrounding whitespace is removed; the number is not otherwise validated here.
        return JsonUtil.jsonOf("phone", this.phoneField.getText().toString().trim());
    }
}
