package unnamed;

import android.widget.LinearLayout;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

/** The settings sheet, opened from the header's settings button. */
public final class SettingsSheet implements Runnable, Consumer {
    public final MainActivity activity;

    public SettingsSheet(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        setOpen(true);
    }

    public void setOpen(boolean open) {
        ActionItem top = activity.pageStack.peek();
        boolean shown = top != null && top.callback == this;
        if (open && !shown) {
            activity.openDetail(activity.ui.translate("settings.title"), activity.ui.translate("common.done"), this);
        } else if (!open && shown) {
            activity.onBackPressed();
        }
    }

    @Override
    public void accept(Object page) {
        LinearLayout layout = (LinearLayout) page;
    }
}
