/*
 * Runs one of four MainActivity actions chosen by act, so one Runnable type can be posted or
 * passed as a callback for each. Act 1 posts a SwitchRunnable with code 12 to the content view
 * after 80 ms, and does nothing when content is null.
 */
package unnamed;

import android.view.View;

import com.zendelia.texasgto.MainActivity;

public final class ActivityActionRunnable implements Runnable {
    public final int act;
    public final MainActivity activity;

    public ActivityActionRunnable(MainActivity activity, int act) {
        this.act = act;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (act) {
            case 0:
                mainActivity.refresh();
                return;
            case 1:
                View view = mainActivity.content;
                if (view != null) {
                    view.postDelayed(new SwitchRunnable(mainActivity, view, 12), 80L);
                    return;
                }
                return;
            case 2:
                mainActivity.onBackPressed();
                return;
            // Any act other than 0, 1 or 2 runs the activity's pending work.
            default:
                mainActivity.runPending();
                return;
        }
    }
}
