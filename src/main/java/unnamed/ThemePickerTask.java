/*
 * Row action for a list setting. options are the labels the dialog shows, and values are the raw
 * strings at the same indexes.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

/**
 * Opens a choice dialog on the activity. The pick goes to an IndexedAction built from values with
 * mode 0, not to this task.
 */
public final class ThemePickerTask implements Runnable {
    public final String title;
    public final String[] options;
    public final int selectedIndex;
    public final String[] values;
    public final PanelBuilder panelBuilder;

    public ThemePickerTask(PanelBuilder panelBuilder, String title, String[] options, int selectedIndex, String[] values) {
        this.panelBuilder = panelBuilder;
        this.title = title;
        this.options = options;
        this.selectedIndex = selectedIndex;
        this.values = values;
    }

    @Override
    public final void run() {
        PanelBuilder panelBuilder = this.panelBuilder;
        MainActivity activity = panelBuilder.activity;
        // selectedIndex marks the entry checked first. The dialog lists options while the
        // IndexedAction gets values, so both arrays are expected in the same order, as
        // SettingsSheet.labels builds them.
        activity.showChoiceDialog(this.title, this.options, this.selectedIndex, new IndexedAction(panelBuilder, this.values, 0));
    }
}
