/*
 * Part of the stand-in for the native poker engine (see EngineStandIn): the review tab's operations.
 * Nothing is stored here; the answers are worked out from what the other areas leave in
 * EngineStandIn.state (each array oldest first):
 *   "attempts"         one per answered spot or preflop decision (TrainingOps):
 *                      {practiceID (names the spot; "nextSpot" with it replays that spot),
 *                       kind: "spot" | "preflop", title, grade, selected, recommended,
 *                       correct (boolean), evLoss (big blinds), street ("Preflop" .. "River"),
 *                       position ("UTG" .. "BB"), situation (the action before the decision, as
 *                       shown), date ("yyyy-MM-dd"), spot}
 *   "analysisHistory"  one per "analysis" reply (AnalyzerOps), the reply itself:
 *                      {primary, scope, actions[], result{equity, spot, id, createdAt, ...}}
 *   "tableHands"       one per finished practice-table hand (TrainingOps):
 *                      {outcome, record{spot, netBigBlinds, villainCards[], decisions[]{street,
 *                       selectedAction, recommendedAction, evLoss}}}
 * Operations:
 *   reviewQueue   {isDue, attempts[]{title, grade, selected, recommended, attempt}}: the spots
 *                 whose last answer was a mistake, newest first; those of earlier days are due,
 *                 and when there are any only they are listed.
 *   history       {analysis[]{primary, result}, table[]{outcome, canSeeEV, record}}, newest first;
 *                 result is the whole analysis reply with its spot and equity also on top, so the
 *                 app can show it again. EV of table decisions only for members.
 *   clearHistory  empties "analysisHistory" and "tableHands"; answers the emptied history.
 *   report        (optional cohort: "all", "spot" or "preflop")
 *                 {cohort, cohortTitle, cohorts[]{id, title}, count, rate (share correct),
 *                  loss (mean evLoss), streak (correct answers in a row up to the last), recent and
 *                  previous (rate of the last 10 attempts and of the 10 before, null without any),
 *                  leaks[]{title, label, rate} (situations of 2 or more attempts under half right),
 *                  weakness[]{position, street, severity (mean evLoss against the worst cell's),
 *                  rate}, streets[], positions[], situations[] ({label, count, rate})}
 */
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReviewOps {
    static final String[] STREETS = {"Preflop", "Flop", "Turn", "River"};
    static final String[] POSITIONS = {"UTG", "UTG+1", "MP", "LJ", "HJ", "CO", "BTN", "SB", "BB"};
    static final String[] COHORTS = {"all", "spot", "preflop"};
    static final String[] COHORT_TITLES = {"All training", "Spot training", "Preflop training"};
    static final int FORM_SIZE = 10;

    private ReviewOps() {
    }

    /** The reply to operation, or null when it is not one of this area's. */
    static JSONObject handle(String operation, JSONObject request) throws JSONException {
        switch (operation) {
            case "reviewQueue":
                return reviewQueue();
            case "history":
                return history(request);
            case "clearHistory":
                EngineStandIn.state.put("analysisHistory", new JSONArray());
                EngineStandIn.state.put("tableHands", new JSONArray());
                return history(request);
            case "report":
                return report(request.optString("cohort", "all"));
            default:
                return null;
        }
    }

    static List<JSONObject> list(String key) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = EngineStandIn.state.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    static JSONObject reviewQueue() throws JSONException {
        List<JSONObject> attempts = list("attempts");
        String today = LocalDate.now().toString();
        JSONArray due = new JSONArray();
        JSONArray recent = new JSONArray();
        for (int i = attempts.size() - 1; i >= 0; i--) {
            JSONObject attempt = attempts.get(i);
            if (attempt.optBoolean("correct") || answeredLater(attempts, i)) {
                continue;
            }
            JSONObject row = new JSONObject()
                    .put("title", title(attempt))
                    .put("grade", attempt.optString("grade"))
                    .put("selected", attempt.optString("selected"))
                    .put("recommended", attempt.optString("recommended"))
                    .put("attempt", attempt);
            (attempt.optString("date", today).compareTo(today) < 0 ? due : recent).put(row);
        }
        boolean isDue = due.length() > 0;
        return new JSONObject().put("isDue", isDue).put("attempts", isDue ? due : recent);
    }

    /** True when the same practice was answered again later; only its last answer counts. */
    static boolean answeredLater(List<JSONObject> attempts, int index) {
        String practiceID = attempts.get(index).optString("practiceID");
        for (int i = index + 1; i < attempts.size(); i++) {
            if (attempts.get(i).optString("practiceID").equals(practiceID)) {
                return true;
            }
        }
        return false;
    }

    static String title(JSONObject attempt) {
        String title = attempt.optString("title");
        return title.isEmpty() ? attempt.optString("position") + " \u00b7 " + attempt.optString("street") : title;
    }

    static JSONObject history(JSONObject request) throws JSONException {
        JSONArray analysis = new JSONArray();
        List<JSONObject> replies = list("analysisHistory");
        for (int i = replies.size() - 1; i >= 0; i--) {
            JSONObject reply = new JSONObject(replies.get(i).toString());
            JSONObject inner = reply.optJSONObject("result");
            if (inner != null) {
                if (!reply.has("spot") && inner.has("spot")) {
                    reply.put("spot", inner.get("spot"));
                }
                if (!reply.has("equity") && inner.has("equity")) {
                    reply.put("equity", inner.get("equity"));
                }
            }
            analysis.put(new JSONObject().put("primary", reply.optString("primary")).put("result", reply));
        }
        JSONArray table = new JSONArray();
        List<JSONObject> hands = list("tableHands");
        boolean member = EngineStandIn.isMember(request);
        for (int i = hands.size() - 1; i >= 0; i--) {
            JSONObject hand = hands.get(i);
            table.put(new JSONObject()
                    .put("outcome", hand.optString("outcome"))
                    .put("canSeeEV", member)
                    .put("record", hand.optJSONObject("record") != null ? hand.optJSONObject("record") : new JSONObject()));
        }
        return new JSONObject().put("analysis", analysis).put("table", table);
    }

    static JSONObject report(String cohort) throws JSONException {
        List<JSONObject> all = list("attempts");
        JSONArray cohorts = new JSONArray();
        int chosen = 0;
        for (int c = 0; c < COHORTS.length; c++) {
            if (c == 0 || !select(all, COHORTS[c]).isEmpty()) {
                cohorts.put(new JSONObject().put("id", COHORTS[c]).put("title", COHORT_TITLES[c]));
                if (COHORTS[c].equals(cohort)) {
                    chosen = c;
                }
            }
        }
        List<JSONObject> attempts = select(all, COHORTS[chosen]);
        JSONObject report = new JSONObject()
                .put("cohort", COHORTS[chosen])
                .put("cohortTitle", COHORT_TITLES[chosen])
                .put("cohorts", cohorts)
                .put("count", attempts.size());
        if (attempts.isEmpty()) {
            return report;
        }
        int streak = 0;
        while (streak < attempts.size() && attempts.get(attempts.size() - 1 - streak).optBoolean("correct")) {
            streak++;
        }
        int size = attempts.size();
        List<JSONObject> recent = attempts.subList(Math.max(0, size - FORM_SIZE), size);
        List<JSONObject> previous = attempts.subList(Math.max(0, size - 2 * FORM_SIZE), Math.max(0, size - FORM_SIZE));
        report.put("rate", rate(attempts))
                .put("loss", meanLoss(attempts))
                .put("streak", streak)
                .put("recent", rate(recent))
                .put("previous", previous.isEmpty() ? JSONObject.NULL : rate(previous));

        Map<String, List<JSONObject>> situations = group(attempts, "situation", null);
        JSONArray leaks = new JSONArray();
        List<String> weak = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> entry : situations.entrySet()) {
            if (entry.getValue().size() >= 2 && rate(entry.getValue()) < 0.5) {
                weak.add(entry.getKey());
            }
        }
        weak.sort((a, b) -> Double.compare(rate(situations.get(a)), rate(situations.get(b))));
        for (String situation : weak.subList(0, Math.min(3, weak.size()))) {
            List<JSONObject> group = situations.get(situation);
            leaks.put(new JSONObject().put("title", situation)
                    .put("label", correct(group) + "/" + group.size())
                    .put("rate", rate(group)));
        }
        report.put("leaks", leaks);

        Map<String, List<JSONObject>> cells = new LinkedHashMap<>();
        for (JSONObject attempt : attempts) {
            cells.computeIfAbsent(attempt.optString("position") + "\n" + attempt.optString("street"), k -> new ArrayList<>()).add(attempt);
        }
        double worst = 0;
        for (List<JSONObject> cell : cells.values()) {
            worst = Math.max(worst, meanLoss(cell));
        }
        JSONArray weakness = new JSONArray();
        for (List<JSONObject> cell : cells.values()) {
            weakness.put(new JSONObject()
                    .put("position", cell.get(0).optString("position"))
                    .put("street", cell.get(0).optString("street"))
                    .put("severity", worst > 0 ? meanLoss(cell) / worst : 0)
                    .put("rate", rate(cell)));
        }
        report.put("weakness", weakness);
        report.put("streets", bars(group(attempts, "street", STREETS)));
        report.put("positions", bars(group(attempts, "position", POSITIONS)));
        report.put("situations", bars(situations));
        return report;
    }

    static List<JSONObject> select(List<JSONObject> attempts, String cohort) {
        List<JSONObject> selected = new ArrayList<>();
        for (JSONObject attempt : attempts) {
            if (cohort.equals("all") || cohort.equals(attempt.optString("kind"))) {
                selected.add(attempt);
            }
        }
        return selected;
    }

    /** Attempts by the value of field, in the given order of values, else in first-seen order. */
    static Map<String, List<JSONObject>> group(List<JSONObject> attempts, String field, String[] order) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        if (order != null) {
            for (String value : order) {
                groups.put(value, new ArrayList<>());
            }
        }
        for (JSONObject attempt : attempts) {
            String value = attempt.optString(field);
            if (!value.isEmpty()) {
                groups.computeIfAbsent(value, k -> new ArrayList<>()).add(attempt);
            }
        }
        groups.values().removeIf(List::isEmpty);
        return groups;
    }

    static JSONArray bars(Map<String, List<JSONObject>> groups) throws JSONException {
        JSONArray bars = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> entry : groups.entrySet()) {
            bars.put(new JSONObject().put("label", entry.getKey())
                    .put("count", entry.getValue().size())
                    .put("rate", rate(entry.getValue())));
        }
        return bars;
    }

    static int correct(List<JSONObject> attempts) {
        int correct = 0;
        for (JSONObject attempt : attempts) {
            if (attempt.optBoolean("correct")) {
                correct++;
            }
        }
        return correct;
    }

    static double rate(List<JSONObject> attempts) {
        return attempts.isEmpty() ? 0 : (double) correct(attempts) / attempts.size();
    }

    static double meanLoss(List<JSONObject> attempts) {
        double loss = 0;
        for (JSONObject attempt : attempts) {
            loss += attempt.optDouble("evLoss", 0);
        }
        return loss / attempts.size();
    }
}
