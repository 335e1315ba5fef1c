/*
 * Runnable that starts a training flow for a host screen from a JSON payload. Kind 0 routes on the
 * payload's mode string to a practice table, a preflop drill, the review tab or a next-spot
 * request. Any other kind requests lessons and hands the payload's lesson name to a
 * TrainingStartCallback.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import org.json.JSONObject;

public final class ModeDispatchRunnable implements Runnable {

  public final int kind;

  public final TrainingScreen host;

  public final JSONObject payload;

  public ModeDispatchRunnable(TrainingScreen host, JSONObject payload, int kind) {
    this.kind = kind;
    this.host = host;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (kind) {
      default:
        {
          JSONObject data = payload;
          MainActivity activity = host.activity;
          activity.request(
              "lessons", JsonUtil.jsonOf(),
              new TrainingStartCallback(host, data.optString("lesson"), 0));
          return;
        }
      case 0:
        {
          JSONObject data = payload;
          MainActivity activity = host.activity;
          // optString yields an empty string when mode is absent, and that falls to the default
          // case.
          String mode = data.optString("mode");

          switch (mode) {
            case "master":
              {
                host.openPracticeTable(false);
                break;
              }

            case "table":
              {
                host.openPracticeTable(true);
                break;
              }

            case "preflop":
              {
                // Only focus three_bet picks the three-bet drill at HJ. Any other focus, a missing
                // one included, gives open_raise at BTN, always with the default table.
                String scenario = data.optString("focus").equals("three_bet") ? "three_bet" : "open_raise";
                String position = data.optString("focus").equals("three_bet") ? "HJ" : "BTN";
                host.startPreflopTraining(scenario, position, true, TableConfig.DEFAULT);
                break;
              }

            case "review":
              {
                activity.selectTab(2);
                break;
              }

            default:
              {
                String focus = data.optString("focus", "automatic");
                // Focus defaults to automatic when absent. practiceID is sent as null and
                // newSession as true, and the variant-1 callback receives the focus.
                activity.request("nextSpot", JsonHelper.jsonOf("practiceID", null, "focus", focus, "newSession", Boolean.TRUE), new TrainingStartCallback(host, focus, 1));
              }
          }
        }
    }
  }
}
