package unnamed;

import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * Picks its test by kind: 0 matches "position" exactly, 1 matches a practiceID prefix, any other
 * kind compares a TableConfig's tableSize.
 */
public final class JsonFieldFilter implements Predicate {
    public final String value;
    public final int kind;

    public JsonFieldFilter(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public boolean test(Object entry) {
        String wanted = this.value;
        switch (this.kind) {
            case 0:
                return wanted.equals(((JSONObject) entry).optString("position"));
            case 1:
                return JsonUtil.getObject("attempt", (JSONObject) entry).optString("practiceID").startsWith(wanted);
            default:
                return ((TableConfig) entry).tableSize.equals(wanted);
        }
    }
}
