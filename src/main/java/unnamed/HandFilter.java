package unnamed;

import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * Every kind reads target as a HandRowBuilder.
 */
public final class HandFilter implements Predicate {
    public final int kind;
    public final Object target;

    public HandFilter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.kind;
        HandRowBuilder builder = (HandRowBuilder) this.target;
        switch (i) {
            case 0:
                // Kind 0 compares only the effective stack and ignores table size.
                return ((TableConfig) obj).effectiveStack == builder.selectedConfig.effectiveStack;
            case 1:
                JSONObject jSONObject = (JSONObject) obj;
                // A missing "stack" reads as 0, so such a record matches only a config with stack
                // 0.
                return builder.selectedConfig.equals(new TableConfig(jSONObject.optString("table"), jSONObject.optInt("stack")));
            default:
                return builder.selectedConfig.matches(JsonUtil.getObject("spot", JsonUtil.getObject("attempt", (JSONObject) obj)));
        }
    }
}
