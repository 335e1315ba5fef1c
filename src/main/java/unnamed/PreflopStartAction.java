/*
 * Holds what the range-sheet preview knew and, when run, sends one nextSpot request. The same
 * eight values go into the reply's TrainingStartConsumer, so the session opens with the scenario,
 * hero and table that were asked for.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Starts the preflop session previewed in the range sheet: the first spot of the scenario is
 * asked for, and TrainingStartConsumer opens the session with the same values.
 */
public final class PreflopStartAction implements Runnable {
    public final TrainingScreen screen;
    public final String scenario;
    public final JSONObject preview;
    public final boolean targetLimited;
    public final String scenarioLabel;
    public final String hero;
    public final TableConfig table;
    public final boolean openRaise;

    public PreflopStartAction(TrainingScreen screen, String scenario, JSONObject preview, boolean targetLimited, String scenarioLabel, String hero, TableConfig table, boolean openRaise) {
        this.screen = screen;
        this.scenario = scenario;
        this.preview = preview;
        this.targetLimited = targetLimited;
        this.scenarioLabel = scenarioLabel;
        this.hero = hero;
        this.table = table;
        this.openRaise = openRaise;
    }

    @Override
    public final void run() {
        // Table size and effective stack are read from the TableConfig when the task runs. The
        // preview, targetLimited, scenarioLabel and openRaise values are never sent; only the
        // consumer receives them.
        screen.activity.request("nextSpot", JsonUtil.jsonOf("scenario", scenario, "hero", hero, "table", table.tableSize, "stack", table.effectiveStack, "newSession", Boolean.TRUE),
                new TrainingStartConsumer(screen, scenario, preview, targetLimited, scenarioLabel, hero, table, openRaise));
    }
}
