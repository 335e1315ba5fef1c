/*
 * Reads a JSONObject's ev field as a double, giving NaN when it is missing or not numeric.
 */
package unnamed;

import java.util.function.ToDoubleFunction;

import org.json.JSONObject;

public final class EvExtractor implements ToDoubleFunction {

    @Override
    public final double applyAsDouble(Object x) {
        return ((JSONObject)x).optDouble("ev");
    }
}
