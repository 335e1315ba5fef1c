/*
 * Pairs a table size with an effective stack, compares by both values, and tests whether a JSON
 * spot belongs to that pair.
 */
package unnamed;

import java.util.Objects;

import org.json.JSONObject;

public final class TableConfig extends LabelHelper {

    /**
     * DEFAULT is six-max at 100, the same pair that matches assumes for spots missing these
     * fields.
     */
    public static final TableConfig DEFAULT = new TableConfig("sixMax", 100);
    public final int effectiveStack;
    public final String tableSize;

    public TableConfig(String tableSize, int effectiveStack) {
        this.tableSize = tableSize;
        this.effectiveStack = effectiveStack;
    }

    public final boolean matches(JSONObject spot) {
        // Missing fields count as sixMax and 100, and the stack reads startingEffectiveStack
        // first, then effectiveStack. The stack must lie within 0.5 of the config, so 100.4
        // matches 100 and 100.5 does not.
        return this.tableSize.equals(spot.optString("tableSize", "sixMax"))
                && Math.abs(spot.optDouble("startingEffectiveStack",
                        spot.optDouble("effectiveStack", 100.0d)) - ((double) this.effectiveStack)) < 0.5d;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof TableConfig) {
            TableConfig tableConfig = (TableConfig) obj;
            if (this.effectiveStack == tableConfig.effectiveStack
                    && Objects.equals(this.tableSize, tableConfig.tableSize)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Uses the same two fields as equals, so equal configs hash alike.
        return Objects.hashCode(this.tableSize) + (this.effectiveStack * 31);
    }

    public final String toString() {
        String[] names;
        // The fixed labels are split on the semicolon and paired by index with the values. A
        // config of sixMax and 100 prints TableConfig[a=sixMax, b=100].
        String fieldNames = "a;b";
        if (fieldNames.length() == 0) {
            names = new String[0];
        } else {
            names = fieldNames.split(";");
        }
        Object[] values = {this.tableSize, Integer.valueOf(this.effectiveStack)};
        StringBuilder sb = new StringBuilder();
        sb.append(TableConfig.class.getSimpleName());
        sb.append("[");
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
