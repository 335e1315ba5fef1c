package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Opens the preflop history page from a query response.
 */
public final class HistoryConsumer implements Consumer {

    public final PanelBuilder activity;
    public final TableConfig listener;
    public final int attempt;

    public HistoryConsumer(PanelBuilder activity, TableConfig listener, int attempt) {
        super();
        this.activity = activity;
        this.listener = listener;
        this.attempt = attempt;
    }

    @Override
    public final void accept(Object value) {
        JSONObject response = (JSONObject)value;
        PanelBuilder builder = this.activity;
        MainActivity mainActivity = builder.activity;
        String title = builder.ui.translate("preflop_training.history");
        // Rows come from the response's "attempts" list; the listener and attempt are passed
        // through unchanged.
        HandRowBuilder rows = new HandRowBuilder(builder, JsonUtil.objectList("attempts", response), this.listener, this.attempt);
        mainActivity.openPage(title, null, new TrainingViewBuilder(0, rows), null);
    }
}
