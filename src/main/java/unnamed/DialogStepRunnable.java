package unnamed;

import android.app.Dialog;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Runs one step of the card picker dialog. The constructor used sets the phase, and the two
 * constructors store index and count in different roles.
 */
public final class DialogStepRunnable implements Runnable {

  public final int phase;

  public final Runnable callback;

  public final int count;

  public final List items;

  public final boolean multi;

  public final CardPicker owner;

  public final int index;

  public final Dialog dialog;

  public final LinearLayout layout;

  public final List rows;

  public DialogStepRunnable(
      CardPicker owner, int index, Dialog dialog, LinearLayout layout, List items, List rows, boolean multi, int count, Runnable callback) {
    phase = 0;
    this.owner = owner;
    this.index = index;
    this.dialog = dialog;
    this.layout = layout;
    this.items = items;
    this.rows = rows;
    this.multi = multi;
    this.count = count;
    this.callback = callback;
  }

  @Override
  public final void run() {
    switch (phase) {
      default:
        {
          // Phase 1 reopens the picker at index, with count passed as the selection.
          int selection = count;
          Runnable onDone = callback;
          owner.showPicker(dialog, layout, items, rows, multi, index, selection, onDone);
          return;
        }
      case 0:
        {
          int position = index;
          Dialog target = dialog;
          // In phase 0, a negative index closes the dialog. Otherwise the picker reopens at slot
          // count with no selection (-1).
          if (position < 0) {
            target.dismiss();
          } else {
            owner.showPicker(target, layout, items, rows, multi, count, -1, callback);
          }
          return;
        }
    }
  }

  public DialogStepRunnable(
          CardPicker owner,
          Dialog dialog,
          LinearLayout root,
          List views,
          List values,
          boolean multiSelect,
          int position,
          int action,
          Runnable refresh) {
    phase = 1;
    this.owner = owner;
    this.dialog = dialog;
    this.layout = root;
    this.items = views;
    this.rows = values;
    this.multi = multiSelect;
    this.index = position;
    this.count = action;
    this.callback = refresh;
  }
}
