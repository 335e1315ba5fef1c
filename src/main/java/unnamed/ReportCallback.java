/*
 * Consumer that drives a two-step report load for a PanelBuilder. Mode 0 takes a cohort string and
 * requests report with a new mode-1 callback. Mode 1 stores the returned JSON as stats and
 * refreshes, and any other mode clears stats and refreshes.
 */
package unnamed;

import com.zendelia.texasgto.PanelBuilder;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class ReportCallback implements Consumer {

  public final int mode;

  public final PanelBuilder target;

  public ReportCallback(PanelBuilder target, int mode) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void accept(Object value) {
    switch (mode) {
      default:
        {
          PanelBuilder builder = target;
          builder.stats = null;
          builder.activity.refresh();
          return;
        }
      case 1:
        {
          PanelBuilder builder = target;
          // A value that is not a JSONObject throws ClassCastException.
          builder.stats = (JSONObject) value;
          builder.activity.refresh();
          return;
        }
      case 0:
        {
          PanelBuilder builder = target;
          builder.activity.request("report", JsonHelper.jsonOf("cohort", (String) value), new ReportCallback(
                  builder, 1));
          return;
        }
    }
  }
}
