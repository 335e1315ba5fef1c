/*
 * A Predicate that tests stream items against a HandRowBuilder's selectedConfig, and kind chooses
 * what each item is. The target is cast to HandRowBuilder for every kind, so any other target
 * throws ClassCastException.
 */
package unnamed;

import java.util.function.Predicate;

import org.json.JSONObject;

public final class HandFilter implements Predicate {
    public final int kind;
    public final Object target;

    public HandFilter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        HandRowBuilder builder = (HandRowBuilder) this.target;
        switch (this.kind) {
            case 0:
                // Kind 0 compares TableConfig items by effective stack alone, using ==.
                return ((TableConfig) obj).effectiveStack == builder.selectedConfig.effectiveStack;
            case 1:
                JSONObject record = (JSONObject) obj;
                // Kind 1 builds a TableConfig from the record's "table" and "stack" fields and
                // compares with equals. Missing fields give "" and 0.
                return builder.selectedConfig.equals(new TableConfig(record.optString("table"), record.optInt("stack")));
            default:
                // Any other kind reads the record's attempt.spot object.
                return builder.selectedConfig.matches(JsonUtil.getObject("spot", JsonUtil.getObject("attempt", (JSONObject) obj)));
        }
    }
}
