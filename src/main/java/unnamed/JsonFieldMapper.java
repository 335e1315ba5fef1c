/*
 * Maps one value to another for stream pipelines, with the conversion chosen by kind. Most kinds
 * read a single string field from a `JSONObject`. Kind 2 capitalises a string. Kind 4 builds a
 * label/frequency object, kinds 5 and 6 convert to and from `TableConfig`, and any other kind
 * reads "table". The input must have the type its kind casts to, or a `ClassCastException` is
 * thrown.
 */
package unnamed;

import java.util.Locale;
import java.util.function.Function;

import org.json.JSONObject;

public final class JsonFieldMapper implements Function {
    public final int kind;

    public JsonFieldMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        String text;
        TableConfig config;
        switch(this.kind) {
            case 0:
                value = ((JSONObject)value).optString("id");
                break;
            case 1:
                value = ((JSONObject)value).optString("title");
                break;
            case 2:
                // Upper-cases only the first character, for example "flop" becomes "Flop"; an
                // empty string throws from `substring`.
                text = (String)value;
                value = text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
                break;
            case 3:
                value = ((JSONObject)value).optString("label");
                break;
            case 4:
                // Alternating field names and values are passed to `JsonHelper.jsonOf`; the
                // "frequency" value is read from "share", and a missing share gives 0.0.
                Object[] fields = new Object[4];
                fields[0] = "label";
                JSONObject entry = (JSONObject)value;
                fields[1] = entry.optString("label");
                fields[2] = "frequency";
                fields[3] = entry.optDouble("share", 0.0D);
                value = JsonHelper.jsonOf(fields);
                break;
            case 5:
                config = (TableConfig)value;
                value = config.effectiveStack + " BB";
                break;
            case 6:
                JSONObject table = (JSONObject)value;
                // A missing "stack" gives 0 through `optInt`, and a missing "table" gives an empty
                // string.
                value = new TableConfig(table.optString("table"), table.optInt("stack"));
                break;
            default:
                value = ((JSONObject)value).optString("table");
        }

        return value;
    }
}
