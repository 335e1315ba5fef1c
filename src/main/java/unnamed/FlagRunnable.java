/*
 * Runs one of four deferred actions chosen by kind on an untyped target, and the boolean flag
 * selects the branch inside each. The target must be a TrainingScreen for kinds 0–2 and a
 * PanelBuilder for any other kind, or the cast throws ClassCastException when run.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;
import com.zendelia.texasgto.Reminders;

public final class FlagRunnable implements Runnable {
   public final int kind;
   public final Object target;
   public final boolean flag;

   public FlagRunnable(Object target, boolean flag, int kind) {
      this.kind = kind;
      this.target = target;
      this.flag = flag;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            TrainingScreen screen = (TrainingScreen)this.target;
            if (this.flag) {
               screen.showReminderPrompt(true);
            } else {
               screen.startTrainingPlan();
            }
            return;
         }
         case 1: {
            TrainingScreen screen = (TrainingScreen)this.target;
            // Sends completeOnboarding with an empty JSON object and hands the same flag to a
            // response handler of kind 2.
            screen.activity.request("completeOnboarding", JsonUtil.jsonOf(), new ResponseHandler(screen, this.flag, 2));
            return;
         }
         case 2:
            ((TrainingScreen)this.target).showPlan(this.flag);
            return;
         default: {
            PanelBuilder builder = (PanelBuilder)this.target;
            MainActivity activity = builder.activity;
            // With the flag set, the reminder preference is written as false before scheduling and
            // refreshing. Otherwise an activity action of kind 0 is passed to enableReminders.
            if (this.flag) {
               activity.prefs.edit().putBoolean("reminder", false).apply();
               Reminders.scheduleReminder(activity);
               activity.refresh();
            } else {
               builder.enableReminders(new ActivityActionRunnable(activity, 0));
            }
            return;
         }
      }
   }
}
