package unnamed;

import com.zendelia.texasgto.PanelBuilder;

import java.util.function.IntConsumer;

/**
 * Stores the chosen index as the row builder's mode, then refreshes. Act only decides whether the
 * owner is cast to PanelBuilder or to TrainingScreen.
 */
public final class IndexSelectionConsumer implements IntConsumer {
    public final int act;
    public final Object target;

    public IndexSelectionConsumer(int i, Object obj) {
        this.act = i;
        this.target = obj;
    }

    @Override
    public final void accept(int i) {
        int i2 = this.act;
        HandRowBuilder handRowBuilder = (HandRowBuilder) this.target;
        switch (i2) {
            case 0:
                handRowBuilder.mode = i;
                ((PanelBuilder) handRowBuilder.owner).activity.refresh();
                break;

            default:
                handRowBuilder.mode = i;
                ((TrainingScreen) handRowBuilder.owner).activity.refresh();
                break;
        }
    }
}
