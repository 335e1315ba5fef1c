/*
 * Turns a dialog button press into a Boolean for a DialogConsumer: choice 0 sends FALSE and any
 * other choice sends TRUE.
 */
package unnamed;

import android.content.DialogInterface;

import com.zendelia.texasgto.DialogConsumer;

public final class BooleanDialogClickListener implements DialogInterface.OnClickListener {

    public final int choice;
    public final DialogConsumer callback;

    public BooleanDialogClickListener(DialogConsumer callback, int choice) {
        this.choice = choice;
        this.callback = callback;
    }

    /**
     * which is ignored, so the answer depends only on the choice fixed at construction.
     */
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.choice) {
            case 0:
                this.callback.accept(Boolean.FALSE);
                return;
            default:
                this.callback.accept(Boolean.TRUE);
                return;
        }
    }
}
