/*
 * IntConsumer whose kind picks which analyzer setting a selector index changes; each branch
 * updates owner state and then refreshes the activity.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.IntConsumer;

/** Handles the position and mode selectors of the analyzer panel. */
public final class SelectorListener implements IntConsumer {
    public final int kind;
    public final AnalyzerPanel owner;

    public SelectorListener(AnalyzerPanel owner, int kind) {
      this.kind = kind;
      this.owner = owner;
    }

    @Override
    public void accept(int index) {
      switch (kind) {
        case 0 -> {
          // Kind 0 maps the index into AnalyzerPanel.positions and stores it as the spot's
          // position.
          owner.putSpotValue("position", AnalyzerPanel.positions[index]);
          owner.activity.refresh();
        }
        default -> {
          MainActivity activity = owner.activity;
          // Index 1 selects master mode; any other index selects equity.
          owner.master = index == 1;
          JsonUtil.jsonOf("mode", owner.master ? "master" : "equity");
          activity.refresh();
        }
      }
    }
}
