package unnamed;

import android.view.View;

import com.zendelia.texasgto.MainActivity;

/**
 * Runs one MainActivity action chosen by act. Any value above 2 runs pending work.
 */
public final class ActivityActionRunnable implements Runnable {
    public final int act;
    public final MainActivity activity;

    public ActivityActionRunnable(MainActivity mainActivity, int i) {
        this.act = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int i = this.act;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                mainActivity.refresh();
                return;
            case 1:
                View view = mainActivity.content;
                // Without a content view nothing happens. Otherwise the switch task is posted to
                // run 80 ms later.
                if (view != null) {
                    view.postDelayed(new SwitchRunnable(mainActivity, view, 12), 80L);
                    return;
                }
                return;
            case 2:
                mainActivity.onBackPressed();
                return;
            default:
                mainActivity.runPending();
                return;
        }
    }
}
