/*
 * Click listener that passes one fixed string to a consumer on each click, so several buttons can
 * share one callback and differ only by value.
 */
package unnamed;

import android.view.View;

import java.util.function.Consumer;

public final class StringConsumerClickListener implements View.OnClickListener {
    public final Consumer callback;
    public final String value;

    public StringConsumerClickListener(String val, Consumer callback) {
        this.callback = callback;
        this.value = val;
    }

    @Override
    public final void onClick(View v) {
        this.callback.accept(this.value);
    }
}
