/*
 * Accepts a JSON object only when its "loss" key is present and not JSON null.
 */
package unnamed;

import java.util.function.Predicate;

import org.json.JSONObject;

public final class HasLossPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return !((JSONObject) obj).isNull("loss");
    }
}
