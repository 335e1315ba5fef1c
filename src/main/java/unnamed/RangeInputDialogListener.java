/*
 * Handles the confirm click of a number-entry dialog and writes the parsed text back through the
 * analyzer panel. Kind 0 reads the text as a percentage for a custom opponent range entry under
 * key. Any other kind reads it as an amount and appends it as an action.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONObject;

public final class RangeInputDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AnalyzerPanel presenter;
    public final EditText field;
    public final JSONObject data;
    public final String key;

    public RangeInputDialogListener(AnalyzerPanel presenter, EditText field, JSONObject data, String key, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.field = field;
        this.data = data;
        this.key = key;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String key = this.key;
        JSONObject data = this.data;
        EditText field = this.field;
        AnalyzerPanel presenter = this.presenter;
        switch (kind) {
            case 0: {
                // Percentage entry for the custom opponent range, stored as a fraction.
                Double percent = presenter.parseAmount(field.getText().toString());
                // Null means parseAmount rejected the text, and values above 100 are ignored, so
                // the dialog closes with no change. For example, 35 is stored as 0.35 under key.
                if (percent != null && percent <= 100.0) {
                    JsonUtil.put(data, key, percent / 100.0);
                    // The whole edited data object is written back as the custom range. The preset
                    // is then set to custom, so the refresh shows the edit.
                    presenter.putSpotValue("customOpponentRange", data);
                    presenter.putSpotValue("opponentRangePreset", "custom");
                    presenter.activity.refresh();
                }
                return;
            }
            default: {
                Double amount = presenter.parseAmount(field.getText().toString());
                // Unparsable, zero or negative amounts are dropped with no change. Accepted
                // amounts are normalised by the activity before appendAction, and key and data are
                // passed through unchanged.
                if (amount != null && amount > 0.0) {
                    presenter.appendAction(presenter.activity.normalizeAmount(amount), key, data);
                }
                return;
            }
        }
    }
}
