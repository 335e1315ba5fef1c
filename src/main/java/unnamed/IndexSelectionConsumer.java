package unnamed;

import com.zendelia.texasgto.PanelBuilder;

import java.util.function.IntConsumer;

/**
 * Stores the chosen index as the row builder's mode, then refreshes. Kind only decides whether the
 * owner is cast to PanelBuilder or to TrainingScreen.
 */
public final class IndexSelectionConsumer implements IntConsumer {
    public final int kind;
    public final Object target;

    public IndexSelectionConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(int index) {
        HandRowBuilder handRowBuilder = (HandRowBuilder) this.target;
        switch (this.kind) {
            case 0:
                handRowBuilder.mode = index;
                ((PanelBuilder) handRowBuilder.owner).activity.refresh();
                break;

            default:
                handRowBuilder.mode = index;
                ((TrainingScreen) handRowBuilder.owner).activity.refresh();
                break;
        }
    }
}
