package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Takes the range preview reply and shows it in a dialog whose body is built by
 * RangePreviewLayout.
 */
public final class RangePreviewCallback implements Consumer {

  public final TableConfig spot;

  public final String position;

  public final boolean flag;

  public final String label;

  public final TrainingScreen host;

  public RangePreviewCallback(
          TrainingScreen host,
          String position,
          String label,
          TableConfig spot,
          boolean openRaise) {
    this.host = host;
    this.position = position;
    this.label = label;
    this.spot = spot;
    this.flag = openRaise;
  }

  @Override
  public final void accept(Object payloadObject) {
    // Throws ClassCastException if the reply is not a JSONObject.
    JSONObject data = (JSONObject) payloadObject;
    TrainingScreen screen = host;
    MainActivity act = screen.activity;
    ViewFactory factory = screen.ui;
    act.openDetail(
        factory.translate("preflop_training.range_preview"),
        factory.translate("common.close"),
        new RangePreviewLayout(screen, position, label, spot, data, flag));
  }
}
