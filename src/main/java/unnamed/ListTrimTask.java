/*
 * Shortens a list, then closes a dialog and runs a follow-up callback. It either removes the one
 * element at the index or truncates the list from that index to the end.
 */
package unnamed;

import android.app.Dialog;

import java.util.List;

public final class ListTrimTask implements Runnable {
    public final Dialog dialog;
    public final int index;
    public final List items;
    public final Runnable onDone;
    public final boolean removeSingle;

    public ListTrimTask(boolean removeSingle, List items, int index, Dialog dialog, Runnable onDone) {
        this.removeSingle = removeSingle;
        this.items = items;
        this.index = index;
        this.dialog = dialog;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        boolean single = this.removeSingle;
        List list = this.items;
        int i = this.index;
        // Either drop one entry or everything from the index onwards.
        if (single) {
            list.remove(i);
        } else {
            // Clearing the sub-list view removes elements from the backing list in place; for
            // example, index 2 of a five-element list leaves elements 0 and 1.
            list.subList(i, list.size()).clear();
        }
        // The list is changed before the dialog closes and the callback runs, so the callback sees
        // the trimmed list.
        this.dialog.dismiss();
        this.onDone.run();
    }
}
