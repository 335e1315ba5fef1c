/*
 * Counts a resend delay down, one second per run: it shows the current count through onTick,
 * decrements the shared counter and reposts tickTasks[0] on the label after 1000 ms, or runs
 * onFinished at zero. It stops once the activity is inactive or the label is detached.
 */
package unnamed;

import android.widget.TextView;

public final class ResendCountdown implements Runnable {
    public final TextView label;
    public final DeferredTask onFinished;
    public final ViewFiller onTick;
    /**
     * A shared one-element counter; starting at 3, it shows 3, 2 and 1, then finishes on the
     * fourth run.
     */
    public final int[] remaining;
    public final MembershipManager owner;
    public final Runnable[] tickTasks;

    public ResendCountdown(final MembershipManager owner, final TextView label, final int[] remaining, final DeferredTask onFinished, final ViewFiller onTick, final Runnable[] tickTasks) {
        this.owner = owner;
        this.label = label;
        this.remaining = remaining;
        this.onFinished = onFinished;
        this.onTick = onTick;
        this.tickTasks = tickTasks;
    }

    @Override
    public final void run() {
        final MembershipManager owner = this.owner;
        if (!owner.activity.isActive() || !this.label.isAttachedToWindow()) {
            return;
        }
        final int n = this.remaining[0];
        if (n <= 0) {
            this.onFinished.run();
        }
        else {
            final int[] remaining = this.remaining;
            --remaining[0];
            final String text = owner.localize(n + "s \u540e\u91cd\u65b0\u83b7\u53d6", "Resend in " + n + "s");
            this.onTick.accept(text);
            this.label.postDelayed(this.tickTasks[0], 1000L);
        }
    }
}
