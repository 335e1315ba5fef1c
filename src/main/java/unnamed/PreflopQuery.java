/*
 * Holds the preflop analyzer's current selection and sends it as a preflop request. The default is
 * a six-max open with BTN against BB at a stack of 100.
 */
package unnamed;

import org.json.JSONObject;

public final class PreflopQuery {

    public final AnalyzerPanel owner;
    public int stack;
    public String scenario = "open";
    public String tableSize = "sixMax";
    public String hero = "BTN";
    public String villain = "BB";
    public JSONObject lastResponse = null;
    public int mode = 1;

    public PreflopQuery(AnalyzerPanel owner) {
        this.owner = owner;
        this.stack = 100;
    }

    public final JSONObject buildQuery() {
        return JsonUtil.jsonOf("table", this.tableSize, "scenario", this.scenario, "hero", this.hero, "villain", this.villain, "stack", Integer.valueOf(this.stack));
    }

    public final void requestPreflop() {
        // buildQuery reads the fields at call time, so set them before calling this. The reply
        // goes to PreflopEntryViewBuilder kind 1.
        this.owner.activity.request("preflop", this.buildQuery(), new PreflopEntryViewBuilder(this, 1));
    }
}
