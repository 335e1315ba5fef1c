package unnamed;

import android.app.Dialog;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Runs one step of the card picker dialog. The constructor used sets the phase.
 */
public final class DialogStepRunnable implements Runnable {

  public final int phase;

  public final Runnable callback;

  public final int slot;

  public final List selected;

  public final boolean hero;

  public final CardPicker owner;

  public final int suit;

  public final Dialog dialog;

  public final LinearLayout layout;

  public final List used;

  public DialogStepRunnable(
      CardPicker owner, int suit, Dialog dialog, LinearLayout layout, List selected, List used, boolean hero, int slot, Runnable callback) {
    phase = 0;
    this.owner = owner;
    this.suit = suit;
    this.dialog = dialog;
    this.layout = layout;
    this.selected = selected;
    this.used = used;
    this.hero = hero;
    this.slot = slot;
    this.callback = callback;
  }

  @Override
  public final void run() {
    switch (phase) {
      default:
        {
          // Phase 1 reopens the picker at slot, with suit passed as the selection.
          owner.showPicker(dialog, layout, selected, used, hero, slot, suit, callback);
          return;
        }
      case 0:
        {
          // In phase 0, a negative suit closes the dialog. Otherwise the picker reopens at slot
          // with no suit (-1).
          if (suit < 0) {
            dialog.dismiss();
          } else {
            owner.showPicker(dialog, layout, selected, used, hero, slot, -1, callback);
          }
          return;
        }
    }
  }

  public DialogStepRunnable(
          CardPicker owner,
          Dialog dialog,
          LinearLayout layout,
          List selected,
          List used,
          boolean hero,
          int slot,
          int suit,
          Runnable callback) {
    phase = 1;
    this.owner = owner;
    this.dialog = dialog;
    this.layout = layout;
    this.selected = selected;
    this.used = used;
    this.hero = hero;
    this.slot = slot;
    this.suit = suit;
    this.callback = callback;
  }
}
