/*
 * Keeps a dialog's title, labels, preselected index, values and result consumer, and on each run
 * opens the panel activity's choice dialog with them.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

/**
 * Shows a choice dialog; the selection is forwarded to onResult through an IndexedAction built
 * with values.
 */
public final class ChoiceDialogTask implements Runnable {
    public final String[] labels;
    public final String[] values;
    public final Consumer onResult;
    public final AnalyzerPanel panel;
    public final int checked;
    public final String title;

    public ChoiceDialogTask(AnalyzerPanel panel, String title, String[] labels, int checked, Consumer onResult, String[] values) {
        this.panel = panel;
        this.title = title;
        this.labels = labels;
        this.checked = checked;
        this.onResult = onResult;
        this.values = values;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.panel.activity;
        // The dialog gets only labels and checked, while values and onResult go to the
        // IndexedAction callback (built with mode 2).
        IndexedAction callback = new IndexedAction(onResult, values, 2);
        mainActivity.showChoiceDialog(title, this.labels, this.checked, callback);
    }
}
