/*
 * Cancel listener whose kind field chooses how the captured target is cast and invoked when a
 * dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import com.zendelia.texasgto.DialogConsumer;

/** Dispatches dialog cancellation to the captured target. */
public final class CancelDispatcher implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;
    public CancelDispatcher(int kind, Object target) { this.kind = kind; this.target = target; }
    @Override public void onCancel(DialogInterface dialog) {
      switch (kind) {
        case 0 -> ((Runnable) target).run();
        case 1 -> ((SwitchRunnable) target).run();
        // Any kind other than 0 or 1 treats the target as a DialogConsumer and passes false; a
        // target of the wrong type throws ClassCastException at cancel time.
        default -> ((DialogConsumer) target).accept(Boolean.FALSE);
      }
    }
}
