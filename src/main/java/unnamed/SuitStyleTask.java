/*
 * Each constructor fixes mode, target and payload together, so run can cast target and payload to
 * the types its mode implies. index is the preselected option in mode 0 and the frame index in
 * mode 1.
 */
package unnamed;

import com.zendelia.texasgto.PanelBuilder;

/**
 * One Runnable serving two jobs picked by mode: 0 opens the suit-style choice dialog, 1 passes an
 * asset and frame index to the loader's sink.
 */
public final class SuitStyleTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;
    public final int index;

    public SuitStyleTask(PanelBuilder panelBuilder, String[] choices, int selected) {
        this.mode = 0;
        this.target = panelBuilder;
        this.payload = choices;
        this.index = selected;
    }

    public SuitStyleTask(AssetLoader assetLoader, int frameIndex, Object asset) {
        this.mode = 1;
        this.target = assetLoader;
        this.index = frameIndex;
        this.payload = asset;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        int select = index;
        Object target = this.target;
        switch (mode) {
            case 0:
                PanelBuilder panelBuilder = (PanelBuilder) target;
                // The dialog starts on option index, and the picked option is handled by a
                // SettingSelector with argument 1.
                panelBuilder.activity.showChoiceDialog(panelBuilder.ui.translate("settings.suit_style"), (String[]) payload, select, new SettingSelector(panelBuilder, 1));
                return;
            // Any mode other than 0 lands here; only the second constructor sets a nonzero mode.
            default:
                AssetLoader assetLoader = (AssetLoader) target;
                assetLoader.sink.onEvent(select, payload);
        }
    }
}
