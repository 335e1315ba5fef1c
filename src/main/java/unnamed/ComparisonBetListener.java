/*
 * Turns a default comparison bet on the analyzer panel's spot on or off, then redraws the
 * activity.
 */
package unnamed;

import android.widget.CompoundButton;

public final class ComparisonBetListener implements CompoundButton.OnCheckedChangeListener {
   public final AnalyzerPanel owner;

   public ComparisonBetListener(AnalyzerPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // Checked gives a third of the pot, at least 1, capped at the effective stack. The defaults
      // 1.5 and 100 give 1.0. Unchecked stores null.
      owner.putSpotValue("comparisonBetSize", checked ? Double.valueOf(Math.min(this.owner.spot.optDouble("effectiveStack", 100.0), Math.max(1.0, this.owner.spot.optDouble("potSize", 1.5) / 3.0))) : null);
      this.owner.activity.refresh();
   }
}
