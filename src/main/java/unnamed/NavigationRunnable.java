package unnamed;

import com.zendelia.texasgto.MainActivity;

/**
 * Practice-table and master-training actions, chosen by kind, on one seat builder.
 */
public final class NavigationRunnable implements Runnable {
   public final int kind;
   public final PracticeSeatBuilder owner;

   public NavigationRunnable(PracticeSeatBuilder owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            PracticeSeatBuilder builder = this.owner;
            // Table mode starts a table. Master training requests startMaster with the same style.
            String action = builder.tableMode ? "startTable" : "startMaster";
            builder.request(action, JsonHelper.jsonOf("style", builder.style));
            return;
         }
         case 1:
            this.owner.request("nextHand", JsonHelper.jsonOf());
            return;
         case 2: {
            MainActivity activity = this.owner.host.activity;
            JsonHelper.jsonOf("source", "practice_table", "value", JsonHelper.getObject("stats", this.owner.state).optInt("hands"));
            // state is cleared before render so the next frame is drawn without it.
            this.owner.state = null;
            activity.refresh();
            return;
         }
         default:
            this.owner.request("startMaster", JsonHelper.jsonOf());
            return;
      }
   }
}
