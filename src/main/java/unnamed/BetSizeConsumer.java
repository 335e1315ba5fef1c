/*
 * Writes one numeric input into an analyzer panel, with the kind fixed at construction choosing
 * the target. Kinds 0–3, 6 and 7 store the value under a spot key through putSpotValue. Kinds 4
 * and 5 set panel fields directly.
 */
package unnamed;

import java.util.function.DoubleConsumer;

public final class BetSizeConsumer implements DoubleConsumer {
   public final int kind;
   public final AnalyzerPanel panel;

   public BetSizeConsumer(AnalyzerPanel panel, int kind) {
      this.kind = kind;
      this.panel = panel;
   }

   @Override
   public final void accept(double value) {
      // Negative kinds and any kind above 7 reach the default branch. Kind 3 keeps zero or
      // negative sizes as they are, but the default drops them.
      switch (this.kind) {
         case 0:
            this.panel.putSpotValue("potSize", Double.valueOf(value));
            return;
         case 1:
            this.panel.putSpotValue("callAmount", Double.valueOf(value));
            return;
         case 2:
            this.panel.putSpotValue("effectiveStack", Double.valueOf(value));
            return;
         case 3:
            this.panel.putSpotValue("comparisonBetSize", Double.valueOf(value));
            return;
         case 4:
            this.panel.potSize = value;
            // The stored equity result was computed for the old pot size, so it is set to null
            // when the pot changes; kind 5 does the same for the bet amount.
            this.panel.equityResult = null;
            return;
         case 5:
            this.panel.betAmount = value;
            this.panel.equityResult = null;
            return;
         case 6:
            this.panel.putSpotValue("ante", Double.valueOf(value));
            return;
         case 7:
            this.panel.putSpotValue("rakePercent", Double.valueOf(value));
            return;
         default:
            // A non-positive size clears the comparison bet.
            this.panel.putSpotValue("comparisonBetSize", value > 0.0 ? Double.valueOf(value) : null);
            return;
      }
   }
}
