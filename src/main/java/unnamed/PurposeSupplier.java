/*
 * Supplier of request bodies. Each call to get builds a new JSON object for the kind fixed at
 * construction.
 */
package unnamed;

import java.util.function.Supplier;

import org.json.JSONObject;

/**
 * Supplies a fixed JSON object chosen by kind: 0 is the body asking for an account-deletion code,
 * 1 the body asking for a code on the current phone, any other kind an empty object.
 */
public final class PurposeSupplier implements Supplier {
    public final int kind;

    public PurposeSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return JsonUtil.jsonOf("purpose", "delete");
            case 1:
                return JsonUtil.jsonOf("purpose", "current");
            default:
                // Any kind other than 0 and 1, negatives included, ends here with an empty body.
                return new JSONObject();
        }
    }
}
