package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

/**
 * The OK button of the one-BB value dialog (kind 0): stores the typed number of chips in one big
 * blind, which amounts are shown and typed in while the chip display is on.
 */
public final class BigBlindValueClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PanelBuilder owner;
    public final EditText field;

    public BigBlindValueClickListener(PanelBuilder owner, EditText field, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.field = field;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PanelBuilder owner = this.owner;
        MainActivity activity = owner.activity;
        // Text that does not parse is reported by parseAmount. Zero is ignored, since amounts are
        // divided by this value.
        Double amount = owner.analyzer.parseAmount(field.getText().toString());
        if (amount != null && amount > 0.0) {
            activity.prefs.edit().putFloat("chipsPerBB", amount.floatValue()).apply();
            activity.refresh();
        }
    }
}
