/*
 * IntConsumer that applies a segmented-control choice for a PanelBuilder's activity. Mode 0
 * switches the panel tab, mode 1 stores the suit style index, mode 2 stores and applies a
 * language, and every other mode stores the chip display flag. Preference writes use apply, and
 * each branch that changes something ends with refresh, except language, which ends with reload.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.function.IntConsumer;

public final class SettingSelector implements IntConsumer {

  public final int mode;

  public final PanelBuilder target;

  public SettingSelector(PanelBuilder target, int mode) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void accept(int position) {
    switch (mode) {
      case 0:
        {
          PanelBuilder builder = target;
          // Picking the current tab does nothing. A new tab drops stats before the refresh.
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
          var analytics = act.analytics;
          JsonHelper.jsonOf("setting", "chip_display", "setting_value", position == 1 ? "chips" : "big_blinds");
          analytics.getClass();
          // Position 1 stores true under chips, and any other position stores false.
          act.prefs.edit().putBoolean("chips", position == 1).apply();
          act.refresh();
          return;
        }
      case 1:
        {
          PanelBuilder builder = target;
          MainActivity act = builder.activity;
          var analytics = act.analytics;

          // position must index SUIT_STYLES, or ArrayIndexOutOfBoundsException is thrown before
          // anything is saved.
          JsonHelper.jsonOf("setting", "suit_display", "setting_value", SettingsSheet.SUIT_STYLES[position]);
          analytics.getClass();
          act.prefs.edit().putInt("suit", position).apply();
          act.refresh();
          return;
        }
      case 2:
        {
          PanelBuilder builder = target;
          MainActivity act = builder.activity;
          // position must index LOCALE_TAGS. The tag is saved to prefs before the localizer
          // switches to it.
          String language = LocalizedStrings.LOCALE_TAGS[position];

          act.prefs.edit().putString("language", language).apply();
          var analytics = act.analytics;
          JsonHelper.jsonOf("setting", "language", "setting_value", language);
          analytics.getClass();
          act.localizer.setLanguage(language);
          // Ends with reload instead of refresh after the language change.
          act.reload();
        }
    }
  }
}
