package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

/**
 * Defers showing a choice dialog; the selection is forwarded to onResult through an IndexedAction
 * built with values.
 */
public final class ScheduledRetryTask implements Runnable {
    public final String[] args;
    public final String[] values;
    public final Consumer onResult;
    public final AnalyzerPanel panel;
    public final int flags;
    public final String key;

    public ScheduledRetryTask(AnalyzerPanel panel, String key, String[] args, int flags, Consumer onResult, String[] values) {
        this.panel = panel;
        this.key = key;
        this.args = args;
        this.flags = flags;
        this.onResult = onResult;
        this.values = values;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.panel.activity;
        // A new callback wrapper is built on every run.
        IndexedAction callback = new IndexedAction(onResult, values, 2);
        mainActivity.showChoiceDialog(key, this.args, this.flags, callback);
    }
}
