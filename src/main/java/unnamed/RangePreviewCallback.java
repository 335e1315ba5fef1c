/*
 * Consumer for a range-preview response. It opens a detail view with a translated preview title
 * and close label. The body is a RangePreviewLayout built from the stored scenario, hero, table
 * and flag plus that response.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class RangePreviewCallback implements Consumer {

  public final TableConfig table;

  public final String scenario;

  public final boolean targetLimited;

  public final String hero;

  public final TrainingScreen host;

  public RangePreviewCallback(
          TrainingScreen host,
          String scenario,
          String hero,
          TableConfig table,
          boolean targetLimited) {
    this.host = host;
    this.scenario = scenario;
    this.hero = hero;
    this.table = table;
    this.targetLimited = targetLimited;
  }

  @Override
  public final void accept(Object payloadObject) {
    // A result that is not a JSONObject throws ClassCastException here.
    JSONObject data = (JSONObject) payloadObject;
    TrainingScreen screen = host;
    MainActivity act = screen.activity;
    ViewFactory factory = screen.ui;
    act.openDetail(
        factory.translate("preflop_training.range_preview"),
        factory.translate("common.close"),
        new RangePreviewLayout(screen, scenario, hero, table, data, targetLimited));
  }
}
