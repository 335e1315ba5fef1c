/*
 * Handles a training-history response by opening a page titled with the translated
 * preflop_training.history text. The page lists the response's attempts through a HandRowBuilder
 * wrapped in TrainingViewBuilder mode 0.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class HistoryConsumer implements Consumer {

    public final PanelBuilder panels;
    public final TableConfig config;
    public final int mode;

    public HistoryConsumer(PanelBuilder panels, TableConfig config, int mode) {
        super();
        this.panels = panels;
        this.config = config;
        this.mode = mode;
    }

    @Override
    public final void accept(Object value) {
        // The value must be a JSONObject; anything else fails at this cast.
        JSONObject response = (JSONObject)value;
        PanelBuilder builder = this.panels;
        MainActivity mainActivity = builder.activity;
        String title = builder.ui.translate("preflop_training.history");
        // Rows come from the response's "attempts" list; the config and mode are passed
        // through unchanged.
        HandRowBuilder rows = new HandRowBuilder(builder, JsonUtil.objectList("attempts", response), this.config, this.mode);
        mainActivity.openPage(title, null, new TrainingViewBuilder(0, rows), null);
    }
}
