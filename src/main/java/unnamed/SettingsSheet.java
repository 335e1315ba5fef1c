/*
 * Serves both as the button action that opens the settings page and as the Consumer that fills
 * that page. run asks setOpen to push a detail page whose callback is this object, and the
 * activity then passes the page layout to accept. accept builds one row per setting from the
 * stored preferences. Each row's action is a separate task built on the activity's PanelBuilder,
 * and labels and addRow keep the rows uniform.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.function.Consumer;

/** The settings sheet, opened from the header's settings button. */
public final class SettingsSheet implements Runnable, Consumer {
    /** The themes MainActivity.applyTheme knows, in the order the chooser lists them. */
    public static final String[] THEMES = {"system", "light", "bright", "dark", "chrome"};
    /** The suit styles, by the index SettingSelector stores as "suit". */
    public static final String[] SUIT_STYLES = {"symbols_four_color", "symbols_two_color", "english_four_color", "english_two_color"};

    public final MainActivity activity;

    public SettingsSheet(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        setOpen(true);
    }

    /**
     * Keeps at most one copy of the sheet open. It counts as shown only when the top page's
     * callback is this object, so opening while shown, or closing while hidden, does nothing.
     */
    public void setOpen(boolean open) {
        ActionItem top = activity.pageStack.peek();
        boolean shown = top != null && top.callback == this;
        if (open && !shown) {
            activity.openDetail(activity.ui.translate("settings.title"), activity.ui.translate("common.done"), this);
        } else if (!open && shown) {
            // Closing goes through the activity's back handling, which pops the top page that was
            // just checked to be this sheet.
            activity.onBackPressed();
        }
    }

    @Override
    public void accept(Object page) {
        LinearLayout layout = (LinearLayout) page;
        MainActivity activity = this.activity;
        PanelBuilder panels = activity.panels;
        ViewFactory ui = activity.ui;
        SharedPreferences prefs = activity.prefs;
        // Each row shows the stored choice; every piece it opens saves to prefs and re-renders.
        int language = Arrays.asList(LocalizedStrings.LOCALE_TAGS).indexOf(prefs.getString("language", "system"));
        addRow(layout, "settings.language", activity.localizer.getLanguageName(language),
                new LanguagePickerRunnable(panels, language, 0));
        String[] themeNames = labels("settings.theme.", THEMES);
        // The row shows the translated label at the stored theme's index in THEMES. The picker
        // gets both the labels and the raw values, so a choice can be saved as a value.
        int theme = Arrays.asList(THEMES).indexOf(prefs.getString("theme", "system"));
        addRow(layout, "settings.theme", themeNames[theme],
                new ThemePickerTask(panels, ui.translate("settings.theme"), themeNames, theme, THEMES));
        String[] suitNames = labels("settings.suit_style.", SUIT_STYLES);
        // The suit style is kept as an index into SUIT_STYLES, defaulting to 0, the first style.
        int suit = prefs.getInt("suit", 0);
        addRow(layout, "settings.suit_style", suitNames[suit], new SuitStyleTask(panels, suitNames, suit));
        // Chip display: 0 shows big blinds, 1 chips at the one-BB value below.
        LinearLayout chips = ui.makePanel();
        ui.addHeading(chips, ui.translate("settings.chip_display"), null);
        // Segment 1 starts selected when the chips flag is set, otherwise segment 0. The control
        // is given a SettingSelector of kind 3.
        ui.addWithTopMargin(chips, ui.makeSegmentedControl(
                new String[]{ui.translate("chip_mode.big_blinds"), ui.translate("chip_mode.chips")},
                prefs.getBoolean("chips", false) ? 1 : 0, new SettingSelector(panels, 3)), 10);
        ui.addWithTopMargin(layout, chips, 10);
        // The one-BB value defaults to 100 chips and is shown through JsonUtil.formatNumber.
        addRow(layout, "settings.one_bb_value", JsonUtil.formatNumber(prefs.getFloat("chipsPerBB", 100.0f)),
                new ClickHandler(panels, 0));
        // The reminder row turns it off when on, and on (after the permission) when off.
        boolean reminder = prefs.getBoolean("reminder", false);
        addRow(layout, "settings.training_reminder", ui.translate(reminder ? "settings.on" : "settings.off"),
                new FlagRunnable(panels, reminder, 3));
        // The reminder time defaults to 20:00. LocalTime.toString gives HH:mm when the seconds are
        // zero, so hour 7 and minute 5 show 07:05.
        addRow(layout, "settings.reminder_time",
                LocalTime.of(prefs.getInt("reminderHour", 20), prefs.getInt("reminderMinute", 0)).toString(),
                new ClickHandler(panels, 1));
        // The link rows have no detail value; the ClickHandler kinds 2, 3 and 8 tell their targets
        // apart.
        addRow(layout, "settings.feedback", null, new ClickHandler(panels, 2));
        addRow(layout, "settings.privacy", null, new ClickHandler(panels, 3));
        addRow(layout, "settings.terms", null, new ClickHandler(panels, 8));
        addRow(layout, "common.help", null, new StringAction(activity, "settings", 0));
    }

    /**
     * Every row is added with a top margin of 10 under its translated title; detail may be null.
     */
    void addRow(LinearLayout layout, String titleKey, String detail, Runnable action) {
        ViewFactory ui = activity.ui;
        ui.addWithTopMargin(layout, ui.makeArrowRow(ui.translate(titleKey), detail, action), 10);
    }

    /**
     * Translates the prefix joined to each raw value, e.g. "settings.theme." + "dark". The labels
     * keep the same index order as values, so a label's index leads back to its value.
     */
    String[] labels(String prefix, String[] values) {
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = activity.ui.translate(prefix + values[i]);
        }
        return names;
    }
}
