/*
 * Runnable that stores a picked card into an entry list at index and then notifies onChange. It
 * appends when index equals the list size and replaces the entry otherwise, then either reopens
 * the picker on the next slot or dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.widget.LinearLayout;

import java.util.List;

public final class ListEntryStep implements Runnable {

  public final List entries;

  public final int index;

  public final CardPicker owner;

  public final LinearLayout layout;

  public final boolean hero;

  public final Runnable onChange;

  public final List used;

  public final Dialog dialog;

  public final String card;

  public ListEntryStep(
          CardPicker owner,
          int index,
          List entries,
          String card,
          Runnable onChange,
          boolean hero,
          Dialog dialog,
          LinearLayout layout,
          List used) {
    this.owner = owner;
    this.index = index;
    this.entries = entries;
    this.card = card;
    this.onChange = onChange;
    this.hero = hero;
    this.dialog = dialog;
    this.layout = layout;
    this.used = used;
  }

  @Override
  public final void run() {
    // The list holds at most 2 hero cards, 5 otherwise.
    int maxCount = hero ? 2 : 5;
    boolean added = index == entries.size();
    if (added) {
      entries.add(card);
    } else {
      // index must be below the size here, or set throws IndexOutOfBoundsException.
      entries.set(index, card);
    }

    onChange.run();
    // Moves on to slot index + 1 only after an append that leaves the list below the cap. For
    // example, hero with one card and index 1: the append makes size 2, which is not below 2, so
    // the dialog closes. A replacement always closes it.
    if (added && entries.size() < maxCount) {
      owner.showPicker(dialog, layout, entries, used, hero, index + 1, -1, onChange);
    } else {
      dialog.dismiss();
    }
  }
}
