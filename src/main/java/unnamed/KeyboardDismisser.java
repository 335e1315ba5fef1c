/*
 * Handles an editor action on an analyzer panel's text field by clearing the field's focus and
 * hiding the soft keyboard for the field's window.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public final class KeyboardDismisser implements TextView.OnEditorActionListener {
    public final EditText field;
    public final AnalyzerPanel panel;

    public KeyboardDismisser(AnalyzerPanel panel, EditText field) {
        this.panel = panel;
        this.field = field;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        View view = this.field;
        view.clearFocus();
        this.panel.activity.getSystemService(InputMethodManager.class).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning true marks the action as consumed, so the default editor handling does not
        // run.
        return true;
    }
}
