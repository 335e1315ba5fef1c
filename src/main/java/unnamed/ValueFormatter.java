/*
 * Focus listener that, when its field loses focus, replaces the typed text with values[0]
 * formatted by JsonUtil.formatNumber, so the field shows the stored number. Gaining focus changes
 * nothing.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class ValueFormatter implements View.OnFocusChangeListener {

  public final double[] values;

  public final boolean percent;

  public final AnalyzerPanel owner;

  public final EditText field;

  public ValueFormatter(AnalyzerPanel owner, EditText field, boolean percent, double[] values) {
    this.owner = owner;
    this.field = field;
    this.percent = percent;
    this.values = values;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    // On focus loss, the text is rewritten from values[0]: unchanged for percents, otherwise
    // through displayValue.
    if (!hasFocus) {
      double value = percent ? values[0] : owner.activity.displayValue(values[0]);
      String text = JsonUtil.formatNumber(value);
      field.setText(text);
    }
  }
}
