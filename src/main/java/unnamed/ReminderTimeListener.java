/*
 * When the user picks a time, stores the hour and minute in the activity's preferences,
 * reschedules the reminder, then runs the completion callback.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;
import com.zendelia.texasgto.Reminders;

public final class ReminderTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final PanelBuilder host;
    public final Runnable onFinished;

    public ReminderTimeListener(PanelBuilder host, Runnable onFinished) {
        this.host = host;
        this.onFinished = onFinished;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        MainActivity mainActivity = this.host.activity;
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads see the new time right away.
        mainActivity.prefs.edit().putInt("reminderHour", hour).putInt("reminderMinute", minute).apply();
        Reminders.scheduleReminder(mainActivity);
        this.onFinished.run();
    }
}
