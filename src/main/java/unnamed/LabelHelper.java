package unnamed;

import android.widget.LinearLayout;

public abstract class LabelHelper {
    /**
     * Translates str with objArr and adds it as a caption, using i as the top margin.
     */
    public static void addLabel(ViewFactory viewFactory, String str, Object[] objArr, LinearLayout linearLayout, int i) {
        viewFactory.addWithTopMargin(linearLayout, viewFactory.makeCaption(viewFactory.translate(str, objArr)), i);
    }
}
