package unnamed;

import com.zendelia.texasgto.MainActivity;

/**
 * Practice-table peek actions, chosen by kind, on one seat builder.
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
      String masterAction = "startMaster";
      switch (this.kind) {
         case 0: {
            PracticeSeatBuilder builder = this.owner;
            // Hero seats start a table. Other seats request startMaster with the same style.
            String action = builder.hero ? "startTable" : masterAction;
            builder.requestPeek(action, JsonHelper.jsonOf("style", builder.style));
            return;
         }
         case 1:
            this.owner.requestPeek("nextHand", JsonHelper.jsonOf());
            return;
         case 2: {
            MainActivity activity = this.owner.host.activity;
            JsonHelper.jsonOf("source", "practice_table", "value", JsonHelper.getObject("stats", this.owner.peekData).optInt("hands"));
            // peekData is cleared before render so the next frame is drawn without it.
            this.owner.peekData = null;
            activity.refresh();
            return;
         }
         default:
            this.owner.requestPeek("startMaster", JsonHelper.jsonOf());
            return;
      }
   }
}
