/*
 * Handles picking an entry from a list of action JSON objects by index, using the shared panel and
 * the options object given at construction. An action flagged "requiresAmount" first opens a
 * dialog with a prefilled number field, and the amount is handled by the dialog's listener. Any
 * other action is appended to the panel at once with a zero amount.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zendelia.texasgto.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ActionSelectListener implements java.util.function.IntConsumer {
   public final ArrayList actions;
   public final JSONObject options;
   public final AnalyzerPanel panel;

   public ActionSelectListener(AnalyzerPanel panel, ArrayList actions, JSONObject options) {
      this.panel = panel;
      this.actions = actions;
      this.options = options;
   }

   @Override
   public final void accept(int index) {
      AnalyzerPanel panel = this.panel;
      ViewFactory viewFactory = panel.ui;
      MainActivity mainActivity = panel.activity;
      JSONObject action = (JSONObject)this.actions.get(index);
      JSONObject options = this.options;
      // A missing "call" value reads as 0.0, so the prefill below falls back to the 0.5 floor.
      double call = options.optDouble("call", 0.0d);
      String actionId = action.optString("id");
      if (action.optBoolean("requiresAmount")) {
         // The prefill is the larger of the call and 0.5. For example, a call of 0 or 0.3 gives
         // 0.5, and a call of 4 gives 4.
         double amount = Math.max(call, 0.5d);
         // The amount goes through the activity's displayValue before formatting, so the field
         // shows display units rather than the raw option value.
         String amountText = JsonUtil.formatNumber(mainActivity.displayValue(amount));
         EditText amountInput = panel.makeNumberInput(amountText);
         String title = action.optString("label");
         String okLabel = viewFactory.translate("common.ok");
         // The listener gets the input field, options, action id and mode 1, so it can read the
         // typed amount when OK is pressed.
         RangeInputDialogListener dialogClickListener = new RangeInputDialogListener(panel, amountInput, options, actionId, 1);
         String cancelLabel = viewFactory.translate("common.cancel");
         new AlertDialog.Builder(mainActivity).setTitle(title).setView(amountInput).setPositiveButton(okLabel, dialogClickListener).setNegativeButton(cancelLabel, null).show();
         // Returning here keeps the action from being appended before the user confirms an amount.
         // Cancel has no listener, so nothing is added.
         return;
      }
      panel.appendAction(0.0d, actionId, options);
   }
}
