package unnamed;

import android.app.Dialog;
import android.widget.LinearLayout;

import java.util.List;

public final class ListEntryStep implements Runnable {

  public final List entries;

  public final int index;

  public final CardPicker owner;

  public final LinearLayout layout;

  public final boolean multi;

  public final Runnable onChange;

  public final List rows;

  public final Dialog dialog;

  public final String text;

  public ListEntryStep(
          CardPicker owner,
          int index,
          List entries,
          String currentValue,
          Runnable onChange,
          boolean multiSelect,
          Dialog dialog,
          LinearLayout root,
          List views) {
    this.owner = owner;
    this.index = index;
    this.entries = entries;
    this.text = currentValue;
    this.onChange = onChange;
    this.multi = multiSelect;
    this.dialog = dialog;
    this.layout = root;
    this.rows = views;
  }

  @Override
  public final void run() {
    // The list holds at most 2 entries in multi mode, 5 otherwise.
    int maxCount = multi ? 2 : 5;
    // An index equal to the size appends. A smaller index replaces that entry.
    boolean added = index == entries.size();
    if (added) {
      entries.add(text);
    } else {
      entries.set(index, text);
    }

    onChange.run();
    // After an append below the limit, the picker opens the next slot. An edit, or reaching the
    // limit, closes the dialog.
    if (added && entries.size() < maxCount) {
      CardPicker picker = owner;
      picker.showPicker(dialog, layout, entries, rows, multi, index + 1, -1, onChange);
    } else {
      dialog.dismiss();
    }
  }
}
