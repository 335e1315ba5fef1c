/*
 * Runs one of fourteen deferred actions chosen by kind: opening pages, toggling panel state,
 * sending activity requests with callbacks, scrolling, and storing a profile answer. Each kind
 * casts the untyped target and argument to the types it expects, and a mismatch throws
 * ClassCastException only when run is called. Kinds above 12 and negative kinds all reach the
 * default branch.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class SwitchRunnable implements Runnable {
   public final int kind;
   public final Object target;
   public final Object argument;

   public SwitchRunnable(Object target, Object argument, int kind) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            PanelBuilder builder = (PanelBuilder)this.target;
            ArrayList history = (ArrayList)this.argument;
            // Opens a page under the translated history title and passes the history list to a
            // ViewFiller of kind 0, which fills the page body.
            builder.activity.openPage(builder.ui.translate("practice_table.history_title"), null, new ViewFiller(builder, history, 0), null);
            return;
         }
         case 1:
            ((PanelBuilder)this.target).setTheme((String)this.argument);
            return;
         case 2: {
            PanelBuilder builder = (PanelBuilder)this.target;
            FlagRunnable next = (FlagRunnable)this.argument;
            // The prompt flag is saved before the chained FlagRunnable runs, so that action runs
            // after the write.
            builder.activity.prefs.edit().putBoolean("reminderPrompt", true).apply();
            next.run();
            return;
         }
         case 3:
            ((PanelBuilder)this.target).enableReminders((SwitchRunnable)this.argument);
            return;
         case 4: {
            HandRowBuilder rowBuilder = (HandRowBuilder)this.target;
            JSONObject response = (JSONObject)this.argument;
            // Reaches the training screen through the row builder's owner, which must be a
            // PanelBuilder. It starts a new automatic-focus session that reuses the practiceID
            // from the response's attempt object.
            TrainingScreen screen = ((PanelBuilder)rowBuilder.owner).activity.training;
            screen.activity.request("nextSpot", JsonHelper.jsonOf("practiceID", JsonHelper.getObject("attempt", response).optString("practiceID"), "focus", "automatic", "newSession", Boolean.TRUE), new TrainingStartCallback(screen, "automatic", 1));
            return;
         }
         case 5: {
            AnalyzerPanel panel = (AnalyzerPanel)this.target;
            DeferredTask action = (DeferredTask)this.argument;
            // The flag is flipped before the action runs, so the action sees the new expanded
            // state.
            panel.historyExpanded = !panel.historyExpanded;
            action.run();
            return;
         }
         case 6: {
            AnalyzerPanel panel = (AnalyzerPanel)this.target;
            // Sends the field's full text without trimming.
            panel.activity.request("import", JsonHelper.jsonOf("text", ((EditText)this.argument).getText().toString()), new ImportAndSettingsConsumer(panel, 7));
            return;
         }
         case 7: {
            AnalyzerPanel panel = (AnalyzerPanel)this.target;
            View view = (View)this.argument;
            // Asks the parents to scroll so the top of the view is on screen: 140 dp, or the whole
            // view if it is shorter. Passing false allows a smooth scroll instead of an immediate
            // jump.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), Math.min(panel.ui.dp(140.0F), view.getHeight())), false);
            return;
         }
         case 8:
            ((Consumer)this.target).accept((String)this.argument);
            return;
         case 9: {
            AnalyzerPanel panel = (AnalyzerPanel)this.target;
            String id = (String)this.argument;
            panel.activity.request("analysisExample", JsonHelper.jsonOf("id", id), new ViewFiller(panel, id, 1));
            return;
         }
         case 10: {
            PreflopQuery query = (PreflopQuery)this.target;
            String runout = (String)this.argument;
            JSONObject params = query.buildQuery();
            // Adds the runout to the query from buildQuery before sending preflopRunout.
            JsonHelper.put(params, "runout", runout);
            query.owner.activity.request("preflopRunout", params, new PreflopEntryViewBuilder(query, 7));
            return;
         }
         case 11: {
            List list = (List)this.target;
            Runnable action = (Runnable)this.argument;
            // The list is cleared before the action runs, so the action sees it empty.
            list.clear();
            action.run();
            return;
         }
         case 12: {
            MainActivity activity = (MainActivity)this.target;
            ScrollView scrollView = (ScrollView)this.argument;
            // Scrolls only if this ScrollView is still the activity's content, so a callback for a
            // replaced view does nothing. It scrolls to the first child's height, which reaches
            // the bottom, and needs that child to exist.
            if (scrollView == activity.content) {
               scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
            }
            return;
         }
         default: {
            ProfileDraft draft = (ProfileDraft)this.target;
            // Stores the answer at the current step index, which must be inside the bounds of
            // profileFields.
            draft.profileFields[draft.step] = (String)this.argument;
            draft.owner.activity.refresh();
            return;
         }
      }
   }
}
