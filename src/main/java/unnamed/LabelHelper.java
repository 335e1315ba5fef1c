package unnamed;

import android.widget.LinearLayout;

public abstract class LabelHelper {
    /**
     * Translates key with args and adds it as a caption, using topMarginDp as the top margin.
     */
    public static void addLabel(ViewFactory ui, String key, Object[] args, LinearLayout parent, int topMarginDp) {
        ui.addWithTopMargin(parent, ui.makeCaption(ui.translate(key, args)), topMarginDp);
    }
}
