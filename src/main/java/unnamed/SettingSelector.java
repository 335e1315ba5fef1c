package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.function.IntConsumer;

/**
 * Mode 0 switches the tab, 1 sets the suit display, 2 sets the language, and any other mode sets
 * the chip display.
 */
public final class SettingSelector implements IntConsumer {

  public final int mode;

  public final PanelBuilder target;

  public SettingSelector(PanelBuilder target, int flag) {
    this.mode = flag;
    this.target = target;
  }

  @Override
  public final void accept(int position) {
    switch (mode) {
      case 0:
        {
          PanelBuilder builder = target;
          // Reselecting the current tab does nothing. Switching clears stats so they are fetched
          // again.
          if (position != builder.tab) {
            builder.tab = position;
            builder.stats = null;
            builder.activity.refresh();
          }

          return;
        }
      default:
        {
          PanelBuilder builder = target;
          MainActivity act = builder.activity;
          var res = act.analytics;
          JsonHelper.jsonOf("setting", "chip_display", "setting_value", position == 1 ? "chips" : "big_blinds");
          res.getClass();
          // Position 1 stores chips. Any other position stores big blinds.
          act.prefs.edit().putBoolean("chips", position == 1).apply();
          act.refresh();
          return;
        }
      case 1:
        {
          PanelBuilder builder = target;
          MainActivity act = builder.activity;
          var res = act.analytics;

          // Indexed by position, so position must be 0 to 3 or this throws.
          String[] values = {"symbols_four_color", "symbols_two_color", "english_four_color", "english_two_color"};

          JsonHelper.jsonOf("setting", "suit_display", "setting_value", values[position]);
          res.getClass();
          act.prefs.edit().putInt("suit", position).apply();
          act.refresh();
          return;
        }
      case 2:
        {
          PanelBuilder builder = target;
          MainActivity act = builder.activity;
          String[] tags = LocalizedStrings.LOCALE_TAGS;
          // position must be a valid index into LOCALE_TAGS.
          String language = tags[position];

          // The preference is saved before the localizer switches and the activity reloads.
          act.prefs.edit().putString("language", language).apply();
          var res = act.analytics;
          JsonHelper.jsonOf("setting", "language", "setting_value", language);
          res.getClass();
          act.localizer.setLanguage(language);
          act.reload();
        }
    }
  }
}
