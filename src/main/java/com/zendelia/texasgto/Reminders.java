/*
 * Schedules a daily training reminder from stored settings and shows a notification when it fires.
 * scheduleReminder cancels the pending alarm and, if reminders are on, sets a one-shot wake-up
 * alarm for the next occurrence of the stored hour and minute. onReceive reschedules first, so the
 * alarm recurs each day. For intents with no action, it then posts a notification unless today's
 * goal is already recorded as done. Both methods read the same "appearance" preferences.
 */
package com.zendelia.texasgto;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.time.LocalDate;
import java.time.ZonedDateTime;

import unnamed.LocalizedStrings;

public final class Reminders extends BroadcastReceiver {

    public static void scheduleReminder(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appearance", Context.MODE_PRIVATE);
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        // The same request code and intent yield a matching PendingIntent, which lets cancel
        // remove the alarm set by an earlier call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, Reminders.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Replace any existing reminder alarm instead of stacking duplicates.
        alarmManager.cancel(pendingIntent);
        // With reminders off, the method returns after cancelling, so disabling the setting also
        // clears any pending alarm.
        if (!preferences.getBoolean("reminder", false)) {
            return;
        }
        ZonedDateTime now = ZonedDateTime.now();
        // Defaults give 20:00; for example, at 21:30 today's 20:00 is not after now, so the alarm
        // moves to 20:00 tomorrow.
        ZonedDateTime time = now.withHour(preferences.getInt("reminderHour", 20)).withMinute(preferences.getInt("reminderMinute", 0)).withSecond(0).withNano(0);
        if (!time.isAfter(now)) {
            time = time.plusDays(1);
        }
        long triggerAt = time.toInstant().toEpochMilli();
        // setAndAllowWhileIdle fires even in Doze but is a single alarm, so it must be set again
        // after each firing.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        scheduleReminder(context);
        // The alarm intent carries no action, so only it can post a notification, while any
        // broadcast with an action only reschedules.
        if (intent.getAction() == null) {
            SharedPreferences preferences = context.getSharedPreferences("appearance", Context.MODE_PRIVATE);
            // LocalDate.toString gives the ISO year-month-day form, which must match the stored
            // completion date to skip the reminder.
            if (preferences.getBoolean("reminder", false) && !LocalDate.now().toString().equals(preferences.getString("lastCompletedGoal", ""))) {
                LocalizedStrings strings = new LocalizedStrings(context, preferences.getString("language", "system"));
                String title = strings.getString("settings.training_reminder");
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // When notifications are blocked, nothing is posted, but the next alarm is already
                // set.
                if (notificationManager.areNotificationsEnabled()) {
                    String channelId = "training-reminder";
                    notificationManager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT));
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    Notification notification = new Notification.Builder(context, channelId).setSmallIcon(android.R.drawable.ic_popup_reminder).setContentTitle(title).setContentText(strings.getString("training_plan.start")).setAutoCancel(true).setContentIntent(pendingIntent).build();
                    // The fixed id 1 replaces an earlier reminder notification instead of adding
                    // another.
                    notificationManager.notify(1, notification);
                }
            }
        }
    }

}
