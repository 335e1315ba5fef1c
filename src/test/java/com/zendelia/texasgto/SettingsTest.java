/*
 * Exercises the settings sheet on a running activity. Each test opens the sheet through
 * openSetting, picks an entry of the dialog that follows and then checks the screen, the stored
 * preferences, the engine's state file or the scheduled alarms. One group of helpers draws pages
 * into bitmaps and checks each text's contrast against the commonest pixel under it, for every
 * theme. The reminder tests check the alarm Reminders schedules and the notification its receiver
 * posts. The last test drives LocalizedStrings directly.
 */
package com.zendelia.texasgto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LocalizedStrings;

/** S2: the settings sheet, what each of its choices changes, and the daily reminder. */
public class SettingsTest extends AppHarness {

    /** Opens the settings sheet from the header of the page shown (unless open) and taps the row titled by key. */
    void openSetting(String key) throws Exception {
        // An empty page stack is taken to mean the sheet is closed, so settings.title is tapped
        // first; otherwise the row is tapped on the open sheet.
        if (activity.pageStack.peek() == null) {
            tap(t("settings.title"));
        }
        tap(t(key));
    }

    /** Picks an entry of the choice dialog shown. */
    void pick(int index) throws Exception {
        // settle lets the choice's effects run before the caller checks them.
        shadowOf(dialog()).clickOnItem(index);
        settle();
    }

    /** The first EditText under view, described by description when that is given. */
    static EditText field(View view, String description) {
        // Depth-first, stopping at the first match. A null description accepts any EditText; a
        // missing content description becomes the text "null" and fails a real description.
        if (view instanceof EditText && (description == null || description.equals(String.valueOf(view.getContentDescription())))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    ShadowAlarmManager.ScheduledAlarm alarm() {
        // Peeks only the next scheduled alarm; null when none is set.
        return shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    @Test
    public void languagePickerListsAllAndSwitchesTheAppAndEngine() throws Exception {
        openSetting("settings.language");
        CharSequence[] names = shadowOf(dialog()).getItems();
        // The dialog lists 27 language names, and Deutsch is found by name, so the test does not
        // depend on list order.
        assertEquals(27, names.length);
        pick(Arrays.asList(names).indexOf("Deutsch"));
        assertEquals("de", activity.localizer.currentLanguage);
        // The open sheet is opened again in the new language, once.
        assertEquals(1, activity.pageStack.size());
        assertEquals(activity.sheet, activity.pageStack.peek().callback);
        assertTrue(screenText().contains("Deutsch"));
        // The engine is configured again with the new language.
        String state = new String(Files.readAllBytes(new File(activity.getFilesDir(), "poker-state.plist").toPath()));
        assertEquals("de", new JSONObject(state).getString("language"));
    }

    @Test
    public void themeChoiceRethemesTheApp() throws Exception {
        openSetting("settings.theme");
        // The index comes from SettingsSheet.THEMES, so reordering the themes keeps the test
        // valid.
        pick(Arrays.asList(unnamed.SettingsSheet.THEMES).indexOf("dark"));
        assertFalse(activity.ui.lightTheme || activity.ui.chromeTheme);
        // Dark makes primary opaque black, and the root behind the content is painted the same
        // colour.
        assertEquals(0xFF000000, activity.ui.primary);
        View root = (View) activity.content.getParent();
        assertEquals(0xFF000000, ((android.graphics.drawable.ColorDrawable) root.getBackground()).getColor());
        assertTrue(screenText().contains(t("settings.theme.dark")));
    }

    /**
     * Relative luminance of an RGB colour. Each 8-bit channel (red at bit 16, green at 8, blue at
     * 0) is scaled to 0..1 and linearised, small values by division by 12.92 and the rest by the
     * 2.4 power curve. It is then weighted and summed, and alpha is ignored: white gives 1, black
     * 0.
     */
    static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = ((color >> (16 - 8 * i)) & 0xFF) / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    static double contrast(int a, int b) {
        double x = luminance(a);
        double y = luminance(b);
        // Lighter over darker, with 0.05 added to both: white on black gives 1.05 / 0.05 = 21,
        // equal colours give 1.
        return (Math.max(x, y) + 0.05) / (Math.min(x, y) + 0.05);
    }

    /**
     * Checks every text below view against the colour drawn most under it in bmp: body text (accent
     * or muted) at 4.5:1, the rest at 3:1. The 7 sp labels of range grid cells, drawn over their
     * share bars, are left out.
     */
    void checkTexts(String where, View view, Bitmap bmp, int x, int y, java.util.List<String> low) {
        // Hidden or translucent views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() < 1f) {
            return;
        }
        // x and y become the view's top-left corner in bitmap coordinates, since each level adds
        // its own offset.
        x += view.getLeft();
        y += view.getTop();
        // Disabled views, blank text and split-bar cells are not measured.
        if (view instanceof TextView && view.isEnabled() && ((TextView) view).getText().toString().trim().length() > 0
                && !(view.getBackground() instanceof unnamed.SplitBarDrawable)) {
            // Pixels under the view, clipped to the bitmap, are counted per colour, and the most
            // frequent one is taken as the background.
            java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
            for (int i = Math.max(0, x); i < Math.min(bmp.getWidth(), x + view.getWidth()); i++) {
                for (int j = Math.max(0, y); j < Math.min(bmp.getHeight(), y + view.getHeight()); j++) {
                    counts.merge(bmp.getPixel(i, j), 1, Integer::sum);
                }
            }
            int background = counts.entrySet().stream().max(java.util.Map.Entry.comparingByValue()).get().getKey();
            int color = ((TextView) view).getCurrentTextColor();
            boolean body = color == activity.ui.accent || color == activity.ui.muted;
            // Failures are collected, not asserted, so one run reports every low text at once.
            if (contrast(color, background) < (body ? 4.5 : 3.0)) {
                low.add(String.format("%s: '%s' %08X on %08X", where, ((TextView) view).getText(), color, background));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are shifted back by the group's scroll, so scrolled content is measured
                // where it was drawn.
                checkTexts(where, group.getChildAt(i), bmp, x - group.getScrollX(), y - group.getScrollY(), low);
            }
        }
    }

    /** Draws the whole page and the window, and checks the texts of both. */
    void checkScreen(String where, java.util.List<String> low) {
        // The page is drawn at full size onto a canvas filled with primary, so transparent areas
        // read as the window colour. The negative offsets cancel the page's own left and top,
        // which checkTexts adds back.
        View page = activity.content.getChildAt(0);
        Bitmap whole = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whole);
        canvas.drawColor(activity.ui.primary);
        page.draw(canvas);
        checkTexts(where, page, whole, -page.getLeft(), -page.getTop(), low);
        // The tab bar lies outside the page, so the whole decor view is drawn. The tab bar's
        // parent's window location gives its starting offset.
        View decor = activity.getWindow().getDecorView();
        Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(window));
        int[] root = new int[2];
        ((View) activity.tabBar.getParent()).getLocationInWindow(root);
        checkTexts(where, activity.tabBar, window, root[0], root[1], low);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w390dp-h800dp")
    public void everyThemeKeepsTextReadable() throws Exception {
        java.util.List<String> low = new java.util.ArrayList<>();
        String[] themes = {"light", "bright", "dark", "chrome", "system"};
        for (String theme : themes) {
            // The night qualifier is set only before system, the last theme, so earlier themes
            // draw in day mode and the final check sees system's dark result.
            if (theme.equals("system")) {
                RuntimeEnvironment.setQualifiers("+night");
            }
            // Each theme is written to prefs and the activity rebuilt on tab 0, so every screen is
            // built fresh in that theme.
            activity.prefs.edit().putString("theme", theme).apply();
            activity.rebuild();
            activity.selectTab(0);
            settle();
            checkScreen(theme + " welcome", low);
            tap(t("tab.analyze"));
            tap(t("analyzer.mode.equity"));
            // Calculating equity needs hero cards, so two are added when none are set.
            if (activity.analyzer.heroCards.isEmpty()) {
                activity.analyzer.heroCards.addAll(Arrays.asList("AS", "KH"));
            }
            tap("%  " + t("equity.calculate"));
            checkScreen(theme + " equity", low);
            tap(t("analyzer.mode.master"));
            checkScreen(theme + " master", low);
            tap(t("tab.review"));
            checkScreen(theme + " review", low);
            // Membership and settings are opened in code rather than by tapping.
            activity.panels.showMembership();
            settle();
            checkScreen(theme + " member", low);
            activity.sheet.setOpen(true);
            settle();
            checkScreen(theme + " settings", low);
        }
        // Comparing with an empty string makes a failure print every collected low text.
        assertEquals("", String.join("\n", low));
        // System follows the night mode into the dark theme.
        assertFalse(activity.ui.lightTheme || activity.ui.chromeTheme);
    }

    @Test
    public void suitStyleChangesHowCardsAreDrawn() throws Exception {
        tap(t("tab.analyze"));
        tap(t("analyzer.mode.master"));
        tap(t("analyzer.examples.cutoff_open"));
        tap(t("analyzer.examples.edit"));
        // Once suit style 2 is picked, the suit string seen before is gone and the letter S stands
        // on its own line.
        assertTrue(screenText().contains("\u2660\uFE0E"));
        openSetting("settings.suit_style");
        pick(2);
        tap(t("common.done"));
        assertFalse(screenText().contains("\u2660\uFE0E"));
        assertTrue(screenText().contains("\nS\n"));
    }

    void typeOneBB(String text) throws Exception {
        openSetting("settings.one_bb_value");
        // The dialog's first EditText takes the text, and the positive button submits it.
        field(dialog().getWindow().getDecorView(), null).setText(text);
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void chipDisplayAndOneBBValueChangeShownAndTypedAmounts() throws Exception {
        tap(t("tab.analyze"));
        String pot = t("equity.pot_before_bet");
        // The pot field is found by its content description and starts at 10.
        assertEquals("10", field(activity.content, pot).getText().toString());
        // Text that is not an amount is refused with an alert; a number is kept.
        typeOneBB("abc");
        assertEquals(t("action_line.error.amount"), shadowOf(dialog()).getMessage().toString());
        dialog().dismiss();
        // The refused text leaves the shown one-BB value at 100.
        assertTrue(screenText().contains("\n100\n"));
        typeOneBB("50");
        tap(t("chip_mode.chips"));
        tap(t("common.done"));
        EditText input = field(activity.content, pot);
        // With 1 BB worth 50 and chips shown, the pot of 10 big blinds reads 10 * 50 = 500.
        assertEquals("500", input.getText().toString());
        // A typed amount is taken in chips: 1,000 chips are 20 big blinds.
        input.requestFocus();
        input.setText("1000");
        settle();
        openSetting("chip_mode.big_blinds");
        tap(t("common.done"));
        assertEquals("20", field(activity.content, pot).getText().toString());
    }

    @Test
    public void choicesPersistAfterRestart() throws Exception {
        openSetting("settings.theme");
        // Four choices are made: chrome theme, Japanese by its tag in
        // LocalizedStrings.LOCALE_TAGS, suit style 3 and chips.
        pick(Arrays.asList(unnamed.SettingsSheet.THEMES).indexOf("chrome"));
        tap(t("settings.language"));
        pick(Arrays.asList(LocalizedStrings.LOCALE_TAGS).indexOf("ja"));
        tap(t("settings.suit_style"));
        pick(3);
        tap(t("chip_mode.chips"));
        // The activity is destroyed and a new one built, so every check below reads persisted
        // state.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        assertTrue(activity.ui.chromeTheme);
        assertEquals("ja", activity.localizer.currentLanguage);
        // The reopened sheet must show the chosen language and suit style labels; chips persist as
        // a boolean preference.
        tap(t("settings.title"));
        String text = screenText();
        assertTrue(text.contains("\u65e5\u672c\u8a9e"));
        assertTrue(text.contains(t("settings.suit_style.english_two_color")));
        assertTrue(activity.prefs.getBoolean("chips", false));
    }

    @Test
    public void reminderTurnsOnAfterPermissionAndOff() throws Exception {
        // Turning the reminder on first asks for the notification permission, and no alarm is set
        // before the answer.
        openSetting("settings.training_reminder");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        assertNull(alarm());
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Delivering a granted result turns the reminder on and schedules the alarm. Tapping the
        // row again turns it off and cancels it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertTrue(screenText().contains(t("settings.on")));
        assertNotNull(alarm());
        tap(t("settings.training_reminder"));
        assertTrue(screenText().contains(t("settings.off")));
        assertNull(alarm());
    }

    @Test
    public void reminderTimeIsSetWithThePicker() throws Exception {
        openSetting("settings.reminder_time");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 7:30 in the picker shows the zero-padded time on the row and stores the minute.
        picker.updateTime(7, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(screenText().contains("07:30"));
        assertEquals(30, activity.prefs.getInt("reminderMinute", 0));
    }

    @Test
    public void linksOpenOrShowAlert() throws Exception {
        openSetting("settings.feedback");
        // Feedback opens a mailto view intent; privacy opens a link ending in /privacy.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        tap(t("settings.privacy"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/privacy"));
        // With nothing to handle the link, the alert shows instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(t("settings.terms"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(t("analyzer.service_unavailable_message"), shadowOf(dialog()).getMessage().toString());
    }

    /** The next trigger is the first reminder time after now: later today, else tomorrow. */
    @Test
    public void reminderTriggersAtTheNextReminderTime() {
        // Times are cut to the whole minute, since a reminder keeps only hour and minute. A time
        // two minutes ahead triggers today; two minutes past triggers the same time tomorrow.
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime soon = now.plusMinutes(2).withSecond(0).withNano(0);
        ZonedDateTime past = now.minusMinutes(2).withSecond(0).withNano(0);
        ZonedDateTime[][] cases = {{soon, soon}, {past, past.plusDays(1)}};
        for (ZonedDateTime[] c : cases) {
            activity.prefs.edit().putBoolean("reminder", true)
                    .putInt("reminderHour", c[0].getHour()).putInt("reminderMinute", c[0].getMinute()).apply();
            Reminders.scheduleReminder(activity);
            ShadowAlarmManager.ScheduledAlarm alarm = alarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(c[1].toInstant().toEpochMilli(), alarm.getTriggerAtMs());
            // One alarm after each of two scheduling calls shows that rescheduling replaces the
            // earlier alarm.
            assertEquals(1, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        }
    }

    /** The receiver re-arms, and notifies only for the alarm itself and only while today's goal is open. */
    @Test
    public void receiverNotifiesUnlessTheGoalIsDone() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        activity.prefs.edit().putBoolean("reminder", true).apply();
        Reminders receiver = new Reminders();
        // The boot broadcast re-arms the alarm without posting a notification.
        receiver.onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarm());
        assertEquals(0, shadowOf(notifications).size());
        activity.prefs.edit().putString("lastCompletedGoal", LocalDate.now().toString()).apply();
        // The alarm's own intent posts nothing when today's goal is done. After yesterday's goal
        // it posts notification 1 with the reminder title and start text.
        receiver.onReceive(context, new Intent(context, Reminders.class));
        assertEquals(0, shadowOf(notifications).size());
        activity.prefs.edit().putString("lastCompletedGoal", LocalDate.now().minusDays(1).toString()).apply();
        receiver.onReceive(context, new Intent(context, Reminders.class));
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(t("settings.training_reminder"), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(t("training_plan.start"), notification.extras.getString(Notification.EXTRA_TEXT));
        // The receiver is also woken after a restart or an update, to re-arm.
        assertEquals(1, context.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()), 0).size());
    }

    /** "system" follows the device locale; iOS specifiers are converted; missing keys fall back. */
    @Test
    public void localizedStringsResolveLanguageAndConvertFormats() {
        // Device locales map to language tags: Chinese regions to Hant or Hans, Brazilian
        // Portuguese kept, plain pt to pt-PT and British English kept. Belgian French becomes fr,
        // and sw falls back to en.
        String[][] cases = {{"zh-rTW", "zh-Hant"}, {"zh-rCN", "zh-Hans"}, {"pt-rBR", "pt-BR"}, {"pt", "pt-PT"},
                {"en-rGB", "en-GB"}, {"fr-rBE", "fr"}, {"sw", "en"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            assertEquals(c[0], c[1], new LocalizedStrings(RuntimeEnvironment.getApplication(), "system").currentLanguage);
        }
        LocalizedStrings strings = new LocalizedStrings(RuntimeEnvironment.getApplication(), "de");
        // The expected texts are English although de was asked for. The three calls check that
        // specifiers take strings, an int and a long.
        assertEquals("BTN opens, you are BB \u00b7 100 BB",
                strings.getString("preflop_training.three_bet_context", "BTN", "BB", 100));
        assertEquals("A, empty", strings.getString("card_picker.empty_slot", "A"));
        assertEquals("vs BB \u00b7 3 actions", strings.getString("advanced.editor_summary", "BB", 3L));
        // A mismatched argument gives the text unformatted; an unknown key gives the key.
        assertEquals("vs %1$@ \u00b7 %2$lld actions", strings.getString("advanced.editor_summary", "BB", "x"));
        assertEquals("no.such.key", strings.getString("no.such.key"));
    }
}
