/*
 * Part of the stand-in for the native poker engine (see EngineStandIn): the home and training
 * operations. Plain rules, no solver:
 *   - preflop decisions follow a starting-hand chart: the hand's Chen score against a threshold
 *     for the seat (openAt, threeBetAt); the chart's action is worth a little, the others lose
 *     in step with how far the hand is from their range;
 *   - postflop decisions are valued by the hero's equity against a random hand (a seeded Monte
 *     Carlo run): check e*pot, call e*(pot+call)-call, bet or raise e*(pot+2*added-call)-added;
 *   - the grade comes from the EV lost against the best action (gradeIndex).
 * Kept in EngineStandIn.state (arrays oldest first):
 *   "trainingProfile"  {level, table, goal, focus, dailyDecisionTarget}: the saved answers
 *   "onboarded"        true once onboarding is complete
 *   "dailyGoal"        {day, target}: the daily target in force today
 *   "days"             {"yyyy-MM-dd": {count, target}}: decisions answered per day
 *   "longestStreak"    the longest run of days with the goal met
 *   "spotCounter"      spots served so far (the automatic focus takes turns)
 *   "openSpots"        {id: {practiceID}}: spots served and not answered yet
 *   "attempts"         one per answered spot or preflop decision: {practiceID (names the spot;
 *                      "nextSpot" with it serves that spot again), kind ("spot" | "preflop"),
 *                      scenario, title, grade (shown), gradeCode, selected, recommended, correct,
 *                      evLoss, strategyFrequency, street, position, situation, date, spot}
 *   "tableSession"     the running practice-table or master-training session
 *   "tableHands"       one per finished practice-table hand: {outcome, record{spot, netBigBlinds,
 *                      villainCards[], decisions[]{street, selectedAction, recommendedAction,
 *                      evLoss}}}
 *   "lessonsCompleted" ids of the lessons marked read
 *   "classic"          {next, count, session}: the classic hand in play
 * Lessons and classic hands are read from the Lessons and ClassicHands folders of the resources.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TrainingOps {
    static final String RANKS = "23456789TJQKA";
    static final String SUITS = "SHCD";
    static final String[] SIX_MAX = {"UTG", "HJ", "CO", "BTN", "SB", "BB"};
    static final String[] NINE_MAX = {"UTG", "UTG+1", "MP", "LJ", "HJ", "CO", "BTN", "SB", "BB"};
    static final String[] STREETS = {"Preflop", "Flop", "Turn", "River"};
    static final String[] GRADES = {"best", "close", "mistake", "majorMistake"};
    static final String[] GRADE_NAMES = {"Best", "Close", "Mistake", "Major mistake"};
    static final String[] FOCUSES = {"open_raise", "three_bet", "postflop"};
    static final String[] STYLES = {"balanced", "tight_aggressive", "loose_calling"};
    /** Per bot style: strength to bet, to raise and to call preflop, and the margin over pot odds it wants to call postflop. */
    static final double[][] STYLE_RULES = {{0.55, 0.7, 0.35, 0.0}, {0.5, 0.65, 0.45, 0.1}, {0.75, 0.85, 0.15, -0.15}};
    /** Classic hands a non-member may start each day. */
    static final int CLASSIC_FREE = 2;
    static final Random random = new Random();

    private TrainingOps() {
    }

    /** The reply to operation, or null when it is not one of this area's. */
    static JSONObject handle(String operation, JSONObject request) throws JSONException {
        switch (operation) {
            case "profile":
                return profile(request);
            case "saveProfile":
                return saveProfile(request);
            case "completeOnboarding":
                EngineStandIn.state.put("onboarded", true);
                return profile(request);
            case "nextSpot":
                return nextSpot(request);
            case "answerSpot":
            case "answerPreflop":
                return answerSpot(request);
            case "preflopTraining":
                return preflopTraining(request);
            case "preflopHistory":
                return preflopHistory();
            case "startTable":
                return startHand(request, "table");
            case "startMaster":
                return startHand(request, "master");
            case "nextHand":
                return startHand(request, null);
            case "answerTable":
            case "answerMaster":
                return answerHand(request);
            case "tableState":
                return tableState(request);
            case "lessons":
                return lessons();
            case "completeLesson":
                return completeLesson(request);
            case "classicHands":
                return classicReply(request, new JSONObject());
            case "startClassicHand":
                return startClassicHand(request);
            case "answerClassicStudy":
                return answerClassicStudy(request);
            case "answerClassicHand":
                return answerClassicHand(request);
            case "advanceClassicHand":
                return advanceClassicHand(request);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- small helpers

    static JSONObject limit(String message) throws JSONException {
        return EngineStandIn.error(message).put("limitReached", true);
    }

    static JSONObject object(String key) throws JSONException {
        JSONObject value = EngineStandIn.state.optJSONObject(key);
        if (value == null) {
            value = new JSONObject();
            EngineStandIn.state.put(key, value);
        }
        return value;
    }

    static JSONArray array(JSONObject json, String key) throws JSONException {
        JSONArray value = json.optJSONArray(key);
        if (value == null) {
            value = new JSONArray();
            json.put(key, value);
        }
        return value;
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    static JSONArray sub(JSONArray array, int from, int to) {
        JSONArray part = new JSONArray();
        for (int i = from; i < Math.min(to, array.length()); i++) {
            part.put(array.opt(i));
        }
        return part;
    }

    static double round(double value, double step) {
        return Math.round(value / step) / (1 / step);
    }

    /** Big blinds as text: 2.5 gives "2.5", 3.0 gives "3". */
    static String bb(double value) {
        double rounded = round(value, 0.01);
        return rounded == Math.rint(rounded) ? Long.toString((long) rounded) : Double.toString(rounded);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    // ---------------------------------------------------------------- cards and hands

    static int rank(String card) {
        return RANKS.indexOf(card.charAt(0));
    }

    static List<String> deck() {
        List<String> deck = new ArrayList<>();
        for (char r : RANKS.toCharArray()) {
            for (char s : SUITS.toCharArray()) {
                deck.add("" + r + s);
            }
        }
        return deck;
    }

    /** count cards from a shuffled deck without the used ones. */
    static List<String> draw(Random rnd, int count, Collection<String> used) {
        List<String> deck = deck();
        deck.removeAll(used);
        Collections.shuffle(deck, rnd);
        return new ArrayList<>(deck.subList(0, count));
    }

    /** Cards as shown: "A♠4♥". */
    static String cardText(List<String> cards) {
        StringBuilder text = new StringBuilder();
        for (String card : cards) {
            text.append(card.charAt(0) == 'T' ? "10" : card.substring(0, 1)).append("\u2660\u2665\u2663\u2666".charAt(SUITS.indexOf(card.charAt(1))));
        }
        return text.toString();
    }

    /** The value of the best five of the cards, by the analyzer's evaluator; higher is better. */
    static int handValue(List<String> cards) {
        int[] codes = new int[cards.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = rank(cards.get(i)) * 4 + SUITS.indexOf(cards.get(i).charAt(1));
        }
        return AnalyzerOps.evaluate(codes, codes.length);
    }

    /** 1 when the hero's cards win on the full board, 0.5 for a split, 0 when they lose. */
    static double showdown(List<String> hero, List<String> villain, List<String> board) {
        List<String> a = new ArrayList<>(board);
        a.addAll(hero);
        List<String> b = new ArrayList<>(board);
        b.addAll(villain);
        int mine = handValue(a);
        int theirs = handValue(b);
        return mine > theirs ? 1 : mine == theirs ? 0.5 : 0;
    }

    /** The hero's share of the pot against a random hand, over 300 seeded deals. */
    static double equityVsRandom(List<String> hero, List<String> board, long seed) {
        Random rnd = new Random(seed);
        List<String> used = new ArrayList<>(hero);
        used.addAll(board);
        double won = 0;
        for (int trial = 0; trial < 300; trial++) {
            List<String> drawn = draw(rnd, 7 - board.size(), used);
            List<String> full = new ArrayList<>(board);
            full.addAll(drawn.subList(2, drawn.size()));
            won += showdown(hero, drawn.subList(0, 2), full);
        }
        return won / 300;
    }

    /** The hero's share against known cards: every remaining board up to two cards, else 400 seeded boards. */
    static double equityVs(List<String> hero, List<String> villain, List<String> board) {
        List<String> rest = deck();
        rest.removeAll(hero);
        rest.removeAll(villain);
        rest.removeAll(board);
        int missing = 5 - board.size();
        double won = 0;
        int boards = 0;
        if (missing == 0) {
            return showdown(hero, villain, board);
        }
        if (missing <= 2) {
            for (int a = 0; a < rest.size(); a++) {
                for (int b = missing == 2 ? a + 1 : rest.size() - 1; b < rest.size(); b++) {
                    List<String> full = new ArrayList<>(board);
                    full.add(rest.get(a));
                    if (missing == 2) {
                        full.add(rest.get(b));
                    }
                    won += showdown(hero, villain, full);
                    boards++;
                }
            }
            return won / boards;
        }
        Random rnd = new Random(1);
        for (; boards < 400; boards++) {
            Collections.shuffle(rest, rnd);
            List<String> full = new ArrayList<>(board);
            full.addAll(rest.subList(0, missing));
            won += showdown(hero, villain, full);
        }
        return won / boards;
    }

    /** The Chen score of two hole cards, from -1 (72 offsuit) to 20 (aces). */
    static int chen(List<String> cards) {
        int first = rank(cards.get(0)) + 2;
        int second = rank(cards.get(1)) + 2;
        return (int) AnalyzerOps.chen(Math.max(first, second), Math.min(first, second),
                cards.get(0).charAt(1) == cards.get(1).charAt(1), first == second);
    }

    static String[] positions(String table) {
        return table.equals("nineMax") ? NINE_MAX : SIX_MAX;
    }

    /** The Chen score from which the hero opens: one point looser for each player fewer left to act. */
    static int openAt(String hero, String table) {
        String[] order = positions(table);
        int left = order.length - 1 - Arrays.asList(order).indexOf(hero);
        return hero.equals("SB") ? 6 : Math.min(9, 3 + left);
    }

    /** {raiseAt, callAt} against an open: the small blind 3-bets or folds, the big blind defends wider. */
    static int[] threeBetAt(String hero) {
        return new int[]{10, hero.equals("SB") ? 10 : hero.equals("BB") ? 6 : 8};
    }

    // ---------------------------------------------------------------- valuing a decision

    /** One decision: the hero's actions and what the rules need to value them. */
    static final class Decision {
        String street;
        List<String> hero;
        List<String> board;
        double pot;
        double call;
        String[] kinds;
        String[] labels;
        double[] added;
        int raiseAt;
        int callAt;
        long seed;
        double equity;
        double[] ev;
        int best;
    }

    /** Works out the EV of each action and the best one. */
    static void value(Decision d) {
        d.ev = new double[d.kinds.length];
        boolean preflop = d.street.equals("Preflop");
        int score = chen(d.hero);
        d.equity = preflop ? 0 : equityVsRandom(d.hero, d.board, d.seed);
        // The chart's action is worth a little; the others lose 0.15 or 0.25 BB a point away.
        double call = score < d.raiseAt ? 0.15 * (score - d.callAt + 0.5) : 0.15 * (d.raiseAt - d.callAt);
        double raise = 0.15 * (d.raiseAt - d.callAt) + 0.25 * (score - d.raiseAt + 0.5);
        for (int i = 0; i < d.kinds.length; i++) {
            String kind = d.kinds[i];
            double e = d.equity;
            double r = d.added[i];
            switch (kind) {
                case "fold":
                    d.ev[i] = 0;
                    break;
                case "check":
                    d.ev[i] = preflop ? 0 : e * d.pot;
                    break;
                case "call":
                    d.ev[i] = preflop ? call : e * (d.pot + d.call) - d.call;
                    break;
                default:
                    d.ev[i] = preflop ? raise : e * (d.pot + 2 * r - d.call) - r;
                    break;
            }
        }
        d.best = 0;
        for (int i = 1; i < d.ev.length; i++) {
            if (d.ev[i] > d.ev[d.best]) {
                d.best = i;
            }
        }
    }

    /** 0 best, 1 close, 2 mistake, 3 major mistake, by the EV lost against the pot. */
    static int gradeIndex(double loss, double pot) {
        return loss <= 0.0001 ? 0 : loss <= Math.max(0.25, 0.05 * pot) ? 1 : loss <= Math.max(1, 0.25 * pot) ? 2 : 3;
    }

    /** The graded answer in the shape of the app's attempt details; attempt.attempt is filled by the caller. */
    static JSONObject feedback(Decision d, int chosen, String title, boolean practiceTable) throws JSONException {
        double loss = d.ev[d.best] - d.ev[chosen];
        int grade = gradeIndex(loss, d.pot);
        // Each action is played in proportion to exp(-loss / scale), so the best one most often.
        double scale = Math.max(0.1, 0.03 * d.pot);
        double[] weight = new double[d.ev.length];
        double total = 0;
        for (int i = 0; i < weight.length; i++) {
            weight[i] = Math.exp(-(d.ev[d.best] - d.ev[i]) / scale);
            total += weight[i];
        }
        JSONArray comparison = new JSONArray();
        for (int i = 0; i < d.kinds.length; i++) {
            comparison.put(new JSONObject().put("label", d.labels[i]).put("selected", i == chosen).put("best", i == d.best)
                    .put("frequency", round(100 * weight[i] / total, 0.1)).put("ev", round(d.ev[i], 0.01))
                    .put("loss", round(d.ev[d.best] - d.ev[i], 0.01)));
        }
        JSONArray insights = new JSONArray();
        if (d.street.equals("Preflop")) {
            insights.put("Chen score " + chen(d.hero) + " for " + cardText(d.hero) + ".");
            insights.put(d.raiseAt >= 99 ? "The chart continues from a score of " + d.callAt + "."
                    : d.callAt < d.raiseAt ? "The chart raises from a score of " + d.raiseAt + " and calls from " + d.callAt + "."
                    : "The chart raises from a score of " + d.raiseAt + ".");
        } else {
            insights.put("Your equity against a random hand is " + Math.round(100 * d.equity) + "%.");
            if (d.call > 0) {
                insights.put("Calling needs " + Math.round(100 * d.call / (d.pot + d.call)) + "% (pot odds).");
            }
        }
        JSONObject inner = new JSONObject().put("grade", GRADES[grade]).put("strategyFrequency", round(100 * weight[chosen] / total, 0.1))
                .put("evLoss", round(loss, 0.01));
        JSONObject attempt = new JSONObject().put("title", title).put("grade", GRADE_NAMES[grade]).put("selected", d.labels[chosen])
                .put("recommended", d.labels[d.best]).put("attempt", inner);
        String headline = grade == 0 ? d.labels[d.best] + " is the best play here." : d.labels[d.best] + " was better by " + bb(loss) + " BB.";
        return new JSONObject().put("attempt", attempt).put("practiceTable", practiceTable).put("headline", headline)
                .put("comparison", comparison).put("insights", insights)
                .put("analysis", new JSONObject().put("source", d.street.equals("Preflop") ? "Starting-hand chart" : "Equity against a random hand"));
    }

    // ---------------------------------------------------------------- profile and daily goal

    static JSONObject day(String date) throws JSONException {
        JSONObject days = object("days");
        JSONObject day = days.optJSONObject(date);
        if (day == null) {
            day = new JSONObject().put("count", 0).put("target", todayTarget());
            days.put(date, day);
        }
        return day;
    }

    /** The target of today: the saved daily target, taken over at the start of each day. */
    static int todayTarget() throws JSONException {
        JSONObject goal = object("dailyGoal");
        if (!today().equals(goal.optString("day"))) {
            JSONObject saved = EngineStandIn.state.optJSONObject("trainingProfile");
            goal.put("day", today()).put("target", saved == null ? 10 : saved.optInt("dailyDecisionTarget", 10));
        }
        return goal.optInt("target", 10);
    }

    /** Counts one answered decision toward today's goal. */
    static void countDecision() throws JSONException {
        JSONObject day = day(today());
        day.put("count", day.optInt("count") + 1).put("target", todayTarget());
    }

    static int count(String date) {
        JSONObject days = EngineStandIn.state.optJSONObject("days");
        return days == null || days.optJSONObject(date) == null ? 0 : days.optJSONObject(date).optInt("count");
    }

    static boolean goalMet(String date) {
        JSONObject days = EngineStandIn.state.optJSONObject("days");
        return count(date) > 0 && count(date) >= days.optJSONObject(date).optInt("target", 10);
    }

    static JSONObject profile(JSONObject request) throws JSONException {
        JSONObject state = EngineStandIn.state;
        boolean member = EngineStandIn.isMember(request);
        int target = todayTarget();
        int completed = count(today());
        // The streak runs back from today, or from yesterday while today's goal is still open.
        LocalDate date = LocalDate.now();
        if (completed < target) {
            date = date.minusDays(1);
        }
        int streak = 0;
        for (; goalMet(date.toString()); date = date.minusDays(1)) {
            streak++;
        }
        int longest = Math.max(state.optInt("longestStreak"), streak);
        state.put("longestStreak", longest);
        JSONArray calendar = new JSONArray();
        for (int i = 13; i >= 0; i--) {
            LocalDate shown = LocalDate.now().minusDays(i);
            calendar.put(new JSONObject().put("day", shown.getDayOfMonth()).put("completed", goalMet(shown.toString())));
        }
        JSONObject reply = new JSONObject().put("member", member).put("onboarded", state.optBoolean("onboarded")).put("target", target)
                .put("completed", completed).put("streakCompleted", completed >= target).put("streak", streak)
                .put("longestStreak", longest).put("calendar", calendar);
        JSONObject saved = state.optJSONObject("trainingProfile");
        if (saved != null) {
            reply.put("profile", saved).put("recommendation", recommendation(saved, member));
        }
        return reply;
    }

    static JSONObject saveProfile(JSONObject request) throws JSONException {
        JSONObject saved = new JSONObject();
        for (String key : new String[]{"level", "table", "goal", "focus"}) {
            saved.put(key, request.optString(key));
        }
        saved.put("dailyDecisionTarget", request.optInt("dailyDecisionTarget", 10));
        EngineStandIn.state.put("trainingProfile", saved);
        // A new target applies at once before the first decision of the day, otherwise tomorrow.
        if (count(today()) == 0) {
            object("dailyGoal").put("day", today()).put("target", saved.optInt("dailyDecisionTarget"));
        }
        return profile(request);
    }

    /** Today's plan from the answers and, for the automatic focus, from the weakest of the earlier results. */
    static JSONObject recommendation(JSONObject saved, boolean member) throws JSONException {
        String level = saved.optString("level");
        String focus = saved.optString("focus", "automatic");
        List<JSONObject> attempts = objects(EngineStandIn.state.optJSONArray("attempts"));
        if (focus.equals("automatic")) {
            focus = level.equals("beginner") ? "open_raise" : level.equals("regular") ? "postflop" : "three_bet";
            double worst = 2;
            for (String candidate : FOCUSES) {
                int tried = 0;
                int right = 0;
                for (JSONObject attempt : attempts) {
                    if (candidate.equals(attempt.optString("scenario"))) {
                        tried++;
                        right += attempt.optBoolean("correct") ? 1 : 0;
                    }
                }
                if (tried > 0 && (double) right / tried < worst && (member || !candidate.equals("three_bet"))) {
                    worst = (double) right / tried;
                    focus = candidate;
                }
            }
        }
        boolean mistakes = false;
        for (JSONObject attempt : attempts) {
            mistakes |= !attempt.optBoolean("correct");
        }
        String mode = saved.optString("goal").equals("review_hands") && mistakes ? "review"
                : focus.equals("open_raise") || focus.equals("three_bet") ? "preflop"
                : focus.equals("whole_hand") ? (level.equals("regular") ? "master" : "table") : "spot";
        JSONObject lesson = null;
        JSONArray done = EngineStandIn.state.optJSONArray("lessonsCompleted");
        for (JSONObject candidate : readFolder("Lessons")) {
            if (!strings(done).contains(candidate.optString("id")) && (lesson == null || candidate.optString("focus").equals(focus)
                    && !lesson.optString("focus").equals(focus))) {
                lesson = candidate;
            }
        }
        return new JSONObject().put("focus", focus).put("mode", mode).put("scope", !member && (focus.equals("three_bet") || mode.equals("master")))
                .put("lessonTitle", lesson == null ? JSONObject.NULL : lesson.optString("title"))
                .put("lesson", lesson == null ? JSONObject.NULL : lesson.optString("id"));
    }

    // ---------------------------------------------------------------- spot and preflop training

    /** A spot served for training: what the app shows and the decision behind it. */
    static final class Spot {
        String practiceID;
        String scenario;
        String title;
        String prompt;
        String situation;
        JSONObject spot;
        Decision decision = new Decision();
    }

    static JSONObject action(String street, String position, String kind, double amount) throws JSONException {
        return new JSONObject().put("street", street).put("actorPosition", position).put("kind", kind).put("amount", amount);
    }

    /** The spot a practice id names, built the same way every time. */
    static Spot buildSpot(String practiceID) throws JSONException {
        Spot s = new Spot();
        s.practiceID = practiceID;
        Decision d = s.decision;
        JSONArray history = new JSONArray();
        if (practiceID.startsWith("preflop-")) {
            // preflop-<scenario>-<hero>-<table>-<stack>-<cards>
            String[] part = practiceID.split("-");
            String hero = part[2];
            String table = part[3];
            int stack = Integer.parseInt(part[4]);
            String[] order = positions(table);
            int seat = Arrays.asList(order).indexOf(hero);
            boolean open = part[1].equals("open_raise");
            String villain = open ? "BB" : order[0];
            double posted = hero.equals("SB") ? 0.5 : hero.equals("BB") ? 1 : 0;
            for (int i = 0; i < seat; i++) {
                history.put(action("Preflop", order[i], !open && i == 0 ? "raise" : "fold", !open && i == 0 ? 2.5 : 0));
            }
            double raiseTo = open ? 2.5 : seat >= order.length - 2 ? 9 : 7.5;
            d.street = "Preflop";
            d.hero = Arrays.asList(part[5].substring(0, 2), part[5].substring(2, 4));
            d.board = new ArrayList<>();
            d.pot = open ? 1.5 : 4;
            d.call = open ? 0 : 2.5 - posted;
            d.kinds = open ? new String[]{"fold", "raise"} : new String[]{"fold", "call", "raise"};
            // The app adds the call amount to the call label of a preflop session itself.
            d.labels = open ? new String[]{"Fold", "Open " + bb(raiseTo) + " BB"}
                    : new String[]{"Fold", "Call", "3-bet " + bb(raiseTo) + " BB"};
            d.added = open ? new double[]{0, raiseTo - posted} : new double[]{0, d.call, raiseTo - posted};
            int[] at = open ? new int[]{openAt(hero, table), openAt(hero, table)} : threeBetAt(hero);
            d.raiseAt = at[0];
            d.callAt = at[1];
            s.scenario = part[1];
            s.title = (open ? "Open raise" : "3-bet vs " + villain) + " \u00b7 " + hero + " \u00b7 " + cardText(d.hero);
            s.prompt = open ? "Everyone folds to you. Open or fold?" : villain + " opens to 2.5 BB. What do you do?";
            s.situation = open ? "Folded to you" : "Facing an open";
            s.spot = new JSONObject().put("street", "Preflop").put("position", hero).put("opponentPosition", villain)
                    .put("boardCards", new JSONArray()).put("heroCards", new JSONArray(d.hero)).put("potSize", d.pot)
                    .put("callAmount", d.call).put("effectiveStack", stack).put("startingEffectiveStack", stack)
                    .put("tableSize", table).put("actionHistory", history);
            return s;
        }
        // spot-<seed>: a single-raised pot, BTN against BB, on a seeded street and board.
        Random rnd = new Random(Long.parseLong(practiceID.substring(5)));
        int street = 1 + rnd.nextInt(3);
        boolean inPosition = rnd.nextBoolean();
        boolean facing = rnd.nextBoolean();
        String hero = inPosition ? "BTN" : "BB";
        String villain = inPosition ? "BB" : "BTN";
        List<String> cards = draw(rnd, 4 + street, Collections.emptyList());
        double pot = 5.5;
        double invested = 2.5;
        history.put(action("Preflop", "BTN", "raise", 2.5)).put(action("Preflop", "BB", "call", 1.5));
        for (int s2 = 1; s2 < street; s2++) {
            double bet = round(pot / 2, 0.5);
            history.put(action(STREETS[s2], "BB", "check", 0)).put(action(STREETS[s2], "BTN", "bet", bet)).put(action(STREETS[s2], "BB", "call", bet));
            pot += 2 * bet;
            invested += bet;
        }
        double bet = facing ? round(pot * (1 + rnd.nextInt(3)) / 3, 0.5) : 0;
        if (!inPosition && facing) {
            history.put(action(STREETS[street], "BB", "check", 0));
        }
        if (inPosition) {
            history.put(action(STREETS[street], "BB", facing ? "bet" : "check", bet));
        } else if (facing) {
            history.put(action(STREETS[street], "BTN", "bet", bet));
        }
        d.street = STREETS[street];
        d.hero = cards.subList(0, 2);
        d.board = cards.subList(2, cards.size());
        d.pot = pot + bet;
        d.call = bet;
        d.seed = rnd.nextLong();
        double size = facing ? 3 * bet : round(pot * 2 / 3, 0.5);
        d.kinds = facing ? new String[]{"fold", "call", "raise"} : new String[]{"check", "bet"};
        d.labels = facing ? new String[]{"Fold", "Call " + bb(bet) + " BB", "Raise to " + bb(size) + " BB"} : new String[]{"Check", "Bet " + bb(size) + " BB"};
        d.added = facing ? new double[]{0, bet, size} : new double[]{0, size};
        s.scenario = "postflop";
        s.title = d.street + " \u00b7 " + hero + " vs " + villain + " \u00b7 " + cardText(d.hero);
        s.prompt = facing ? villain + " bets " + bb(bet) + " BB into " + bb(pot) + " BB." : inPosition ? villain + " checks to you." : "You act first.";
        s.situation = facing ? "Facing a bet" : inPosition ? "Checked to you" : "First to act";
        s.spot = new JSONObject().put("street", d.street).put("position", hero).put("opponentPosition", villain)
                .put("boardCards", new JSONArray(d.board)).put("heroCards", new JSONArray(d.hero)).put("potSize", d.pot)
                .put("callAmount", bet).put("effectiveStack", 100 - invested).put("startingEffectiveStack", 100)
                .put("tableSize", "sixMax").put("actionHistory", history);
        return s;
    }

    static String preflopID(String scenario, String hero, String table, int stack) {
        return "preflop-" + scenario + "-" + hero + "-" + table + "-" + stack + "-" + String.join("", draw(random, 2, Collections.emptyList()));
    }

    static JSONObject nextSpot(JSONObject request) throws JSONException {
        boolean member = EngineStandIn.isMember(request);
        JSONObject state = EngineStandIn.state;
        String practiceID = request.isNull("practiceID") ? "" : request.optString("practiceID");
        if (request.has("scenario")) {
            practiceID = preflopID(request.optString("scenario"), request.optString("hero"), request.optString("table", "sixMax"), request.optInt("stack", 100));
        } else if (practiceID.isEmpty()) {
            String focus = request.optString("focus", "automatic");
            if (!Arrays.asList(FOCUSES).contains(focus) && !focus.equals("postflop") && !focus.equals("whole_hand")) {
                focus = FOCUSES[state.optInt("spotCounter") % FOCUSES.length];
            }
            List<String> heroes = strings(configuration("sixMax", 100).optJSONArray(focus));
            practiceID = focus.equals("open_raise") || focus.equals("three_bet")
                    ? preflopID(focus, member || focus.equals("open_raise") ? heroes.get(random.nextInt(heroes.size())) : "HJ", "sixMax", 100)
                    : "spot-" + random.nextInt(1000000000);
        }
        // Non-members train 3-bets from the hijack only.
        String[] part = practiceID.split("-");
        if (!member && practiceID.startsWith("preflop-three_bet-") && !part[2].equals("HJ")) {
            return limit("3-bet training from " + part[2] + " is a member feature.");
        }
        // The allowance is used by the answer; a spot is served while some of it is left.
        if (!member && EngineStandIn.quota("spotQuota", false).optInt("remaining") <= 0) {
            return limit("No free training spots left today.");
        }
        Spot spot = buildSpot(practiceID);
        int counter = state.optInt("spotCounter") + 1;
        state.put("spotCounter", counter);
        String id = "spot" + counter;
        object("openSpots").put(id, new JSONObject().put("practiceID", practiceID));
        JSONArray actions = new JSONArray();
        for (int i = 0; i < spot.decision.kinds.length; i++) {
            actions.put(new JSONObject().put("id", spot.decision.kinds[i]).put("label", spot.decision.labels[i]));
        }
        return new JSONObject().put("id", id).put("title", spot.title).put("prompt", spot.prompt).put("spot", spot.spot).put("actions", actions);
    }

    static JSONObject answerSpot(JSONObject request) throws JSONException {
        JSONObject open = object("openSpots").optJSONObject(request.optString("id"));
        if (open == null) {
            return EngineStandIn.error("This spot has already been answered.");
        }
        Spot spot = buildSpot(open.optString("practiceID"));
        Decision d = spot.decision;
        int chosen = Arrays.asList(d.kinds).indexOf(request.optString("action"));
        if (chosen < 0) {
            return EngineStandIn.error("That action is not open in this spot.");
        }
        if (!EngineStandIn.consume("spotQuota", request)) {
            return limit("No free training spots left today.");
        }
        object("openSpots").remove(request.optString("id"));
        value(d);
        JSONObject reply = feedback(d, chosen, spot.title, false);
        JSONObject attempt = reply.getJSONObject("attempt");
        JSONObject inner = attempt.getJSONObject("attempt");
        inner.put("practiceID", spot.practiceID).put("spot", spot.spot);
        array(EngineStandIn.state, "attempts").put(new JSONObject().put("practiceID", spot.practiceID)
                .put("kind", spot.practiceID.startsWith("preflop-") ? "preflop" : "spot").put("scenario", spot.scenario)
                .put("title", spot.title).put("grade", attempt.optString("grade")).put("gradeCode", inner.optString("grade"))
                .put("selected", attempt.optString("selected")).put("recommended", attempt.optString("recommended"))
                .put("correct", inner.optString("grade").equals("best") || inner.optString("grade").equals("close"))
                .put("evLoss", inner.optDouble("evLoss")).put("strategyFrequency", inner.optDouble("strategyFrequency"))
                .put("street", d.street).put("position", spot.spot.optString("position")).put("situation", spot.situation)
                .put("date", today()).put("spot", spot.spot));
        countDecision();
        return reply;
    }

    static final JSONArray CONFIGURATIONS = new JSONArray();

    static {
        try {
            JSONArray sixOpen = new JSONArray(Arrays.asList("UTG", "HJ", "CO", "BTN", "SB"));
            JSONArray threeBet = new JSONArray(Arrays.asList("HJ", "CO", "BTN", "SB", "BB"));
            CONFIGURATIONS.put(new JSONObject().put("table", "sixMax").put("stack", 100).put("open_raise", sixOpen).put("three_bet", threeBet));
            CONFIGURATIONS.put(new JSONObject().put("table", "sixMax").put("stack", 40).put("open_raise", sixOpen).put("three_bet", threeBet));
            CONFIGURATIONS.put(new JSONObject().put("table", "nineMax").put("stack", 100)
                    .put("open_raise", new JSONArray(Arrays.asList("UTG", "UTG+1", "MP", "LJ", "HJ", "CO", "BTN", "SB"))).put("three_bet", threeBet));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject configuration(String table, int stack) {
        for (JSONObject config : objects(CONFIGURATIONS)) {
            if (config.optString("table").equals(table) && config.optInt("stack") == stack) {
                return config;
            }
        }
        return objects(CONFIGURATIONS).get(0);
    }

    /** The preflop attempts, newest first, with the tables and seats preflop training covers. */
    static JSONObject preflopHistory() throws JSONException {
        JSONArray records = new JSONArray();
        List<JSONObject> attempts = objects(EngineStandIn.state.optJSONArray("attempts"));
        for (int i = attempts.size() - 1; i >= 0; i--) {
            JSONObject a = attempts.get(i);
            if (a.optString("kind").equals("preflop")) {
                records.put(new JSONObject().put("title", a.optString("title")).put("grade", a.optString("grade"))
                        .put("selected", a.optString("selected")).put("recommended", a.optString("recommended"))
                        .put("attempt", new JSONObject().put("practiceID", a.optString("practiceID")).put("spot", a.optJSONObject("spot"))
                                .put("grade", a.optString("gradeCode")).put("strategyFrequency", a.optDouble("strategyFrequency"))
                                .put("evLoss", a.optDouble("evLoss"))));
            }
        }
        return new JSONObject().put("attempts", records).put("configurations", CONFIGURATIONS);
    }

    /** The chart of a scenario as a 13x13 range: raise and call weights, and the EV of the chart's action. */
    static JSONObject preflopTraining(JSONObject request) throws JSONException {
        String scenario = request.optString("scenario");
        String hero = request.optString("hero");
        boolean open = scenario.equals("open_raise");
        if (!open && !hero.equals("HJ") && !EngineStandIn.isMember(request)) {
            return limit("3-bet training from " + hero + " is a member feature.");
        }
        int[] at = open ? new int[]{openAt(hero, request.optString("table", "sixMax")), openAt(hero, request.optString("table", "sixMax"))} : threeBetAt(hero);
        JSONObject raise = new JSONObject();
        JSONObject call = new JSONObject();
        JSONObject ev = new JSONObject();
        int raiseCombos = 0;
        int callCombos = 0;
        for (int row = 0; row < 13; row++) {
            for (int col = 0; col < 13; col++) {
                char hi = RANKS.charAt(12 - Math.min(row, col));
                char lo = RANKS.charAt(12 - Math.max(row, col));
                String cell = "" + hi + lo + (row == col ? "" : row < col ? "s" : "o");
                int score = chen(Arrays.asList(hi + "S", lo + (row < col ? "S" : "H")));
                int combos = row == col ? 6 : row < col ? 4 : 12;
                boolean raises = score >= at[0];
                boolean calls = !raises && at[1] < at[0] && score >= at[1];
                raise.put(cell, raises ? 1 : 0);
                call.put(cell, calls ? 1 : 0);
                ev.put(cell, raises ? round(0.15 * (at[0] - at[1]) + 0.25 * (score - at[0] + 0.5), 0.01) : calls ? round(0.15 * (score - at[1] + 0.5), 0.01) : 0);
                raiseCombos += raises ? combos : 0;
                callCombos += calls ? combos : 0;
            }
        }
        JSONObject reply = new JSONObject().put("raise", raise).put("call", call).put("ev", ev)
                .put("raiseCoverage", raiseCombos / 1326.0).put("callCoverage", callCombos / 1326.0)
                .put("coverage", (raiseCombos + callCombos) / 1326.0).put("combos", raiseCombos + callCombos)
                .put("raiseSize", open ? 2.5 : hero.equals("SB") || hero.equals("BB") ? 9 : 7.5);
        if (!open) {
            reply.put("villain", positions(request.optString("table", "sixMax"))[0]);
        }
        return reply;
    }

    // ---------------------------------------------------------------- practice table and master training

    /*
     * A session hand is heads-up, blinds 0.5/1, 100 BB deep, with at most one bet and one raise a
     * street. Seat 0 is the hero, seat 1 the bot; the hero is on the button in odd hands.
     */

    static JSONObject startHand(JSONObject request, String mode) throws JSONException {
        JSONObject session = EngineStandIn.state.optJSONObject("tableSession");
        if (mode == null && session == null) {
            return EngineStandIn.error("No practice session is running.");
        }
        String used = mode != null ? mode : session.optString("mode");
        if (!EngineStandIn.consume(used.equals("table") ? "tableQuota" : "masterQuota", request)) {
            return limit("No free hands left today.");
        }
        if (mode != null) {
            String style = request.optString("style", "balanced");
            session = new JSONObject().put("mode", mode).put("style", Arrays.asList(STYLES).contains(style) ? style : "balanced")
                    .put("hand", 0).put("stats", new JSONObject());
            EngineStandIn.state.put("tableSession", session);
        }
        List<String> cards = draw(random, 9, Collections.emptyList());
        int hand = session.optInt("hand") + 1;
        boolean heroButton = hand % 2 == 1;
        session.put("hand", hand).put("heroButton", heroButton).put("hero", new JSONArray(cards.subList(0, 2)))
                .put("villain", new JSONArray(cards.subList(2, 4))).put("board", new JSONArray(cards.subList(4, 9)))
                .put("street", 0).put("pot", 1.5).put("raises", 0).put("finished", false).put("showdown", false)
                .put("in", new JSONArray().put(heroButton ? 0.5 : 1).put(heroButton ? 1 : 0.5))
                .put("stack", new JSONArray().put(heroButton ? 99.5 : 99).put(heroButton ? 99 : 99.5))
                .put("acted", new JSONArray().put(false).put(false)).put("toAct", heroButton ? 0 : 1)
                .put("history", new JSONArray()).put("decisions", new JSONArray()).put("flags", new JSONObject())
                .put("count", 0);
        session.remove("feedback");
        session.remove("settlement");
        botActs(session);
        return view(session, request);
    }

    static String position(JSONObject session, int seat) {
        return session.optBoolean("heroButton") == (seat == 0) ? "BTN" : "BB";
    }

    static List<String> visibleBoard(JSONObject session) {
        int street = session.optInt("street");
        return strings(session.optJSONArray("board")).subList(0, street == 0 ? 0 : Math.min(5, street + 2));
    }

    /** The actions open to seat: kinds with the chips each adds and the amount shown (to call, bet, or raise to). */
    static List<Object[]> choices(JSONObject session, int seat) {
        JSONArray in = session.optJSONArray("in");
        double mine = in.optDouble(seat);
        double theirs = in.optDouble(1 - seat);
        double stack = session.optJSONArray("stack").optDouble(seat);
        double facing = theirs - mine;
        boolean preflop = session.optInt("street") == 0;
        boolean canRaise = session.optInt("raises") < 2 && stack > Math.max(0, facing);
        List<Object[]> list = new ArrayList<>();
        if (facing > 0) {
            list.add(new Object[]{"fold", 0.0, 0.0});
            list.add(new Object[]{"call", Math.min(facing, stack), Math.min(facing, stack)});
        } else {
            list.add(new Object[]{"check", 0.0, 0.0});
        }
        if (canRaise) {
            double pot = session.optDouble("pot");
            if (!preflop && facing <= 0) {
                double bet = Math.min(stack, Math.max(1, round(pot * 2 / 3, 0.5)));
                list.add(new Object[]{"bet", bet, bet});
            } else {
                double total = Math.min(mine + stack, preflop && session.optInt("raises") == 0 ? (facing > 0 ? 2.5 : 3.5) : 3 * theirs);
                list.add(new Object[]{"raise", total - mine, total});
            }
        }
        return list;
    }

    /** Applies an action of seat and moves the hand on: next player, next street, or the end. */
    static void apply(JSONObject session, int seat, String kind, double added) throws JSONException {
        JSONArray in = session.getJSONArray("in");
        JSONArray stack = session.getJSONArray("stack");
        JSONArray acted = session.getJSONArray("acted");
        int street = session.optInt("street");
        session.getJSONArray("history").put(action(STREETS[street], position(session, seat), kind, added));
        in.put(seat, in.optDouble(seat) + added);
        stack.put(seat, stack.optDouble(seat) - added);
        session.put("pot", session.optDouble("pot") + added);
        acted.put(seat, true);
        if (seat == 0) {
            JSONObject flags = session.getJSONObject("flags");
            if (street == 0 && (kind.equals("call") || kind.equals("raise"))) {
                flags.put("vpip", true);
            }
            if (street == 0 && kind.equals("raise")) {
                flags.put("pfr", true).put("threeBet", flags.optBoolean("threeBet") || session.optInt("raises") >= 1);
            }
            JSONObject stats = session.getJSONObject("stats");
            String counted = kind.equals("call") ? "calls" : kind.equals("bet") || kind.equals("raise") ? "aggression" : null;
            if (counted != null) {
                stats.put(counted, stats.optInt(counted) + 1);
            }
        }
        if (kind.equals("bet") || kind.equals("raise")) {
            session.put("raises", session.optInt("raises") + 1);
            acted.put(1 - seat, false);
        }
        if (kind.equals("fold")) {
            finish(session, 1 - seat, false);
        } else if (acted.optBoolean(1 - seat) && in.optDouble(0) == in.optDouble(1)) {
            nextStreet(session);
        } else {
            session.put("toAct", 1 - seat);
        }
    }

    static void nextStreet(JSONObject session) throws JSONException {
        JSONArray stack = session.getJSONArray("stack");
        int street = session.optInt("street") + 1;
        // With a player all in, or after the river, the board is dealt out and the hands compared.
        if (street == 4 || stack.optDouble(0) <= 0 || stack.optDouble(1) <= 0) {
            session.put("street", 3);
            double result = showdown(strings(session.optJSONArray("hero")), strings(session.optJSONArray("villain")), strings(session.optJSONArray("board")));
            finish(session, result == 1 ? 0 : result == 0 ? 1 : -1, true);
            return;
        }
        session.put("street", street).put("raises", 0).put("in", new JSONArray().put(0).put(0))
                .put("acted", new JSONArray().put(false).put(false)).put("toAct", session.optBoolean("heroButton") ? 1 : 0);
    }

    /** Ends the hand: the pot goes to winner (-1 splits it); a practice-table hand joins the history. */
    static void finish(JSONObject session, int winner, boolean showdown) throws JSONException {
        JSONArray stack = session.getJSONArray("stack");
        double pot = session.optDouble("pot");
        for (int seat = 0; seat < 2; seat++) {
            stack.put(seat, stack.optDouble(seat) + (winner == -1 ? pot / 2 : winner == seat ? pot : 0));
        }
        double net = round(stack.optDouble(0) - 100, 0.01);
        String title = winner == 0 ? "You win " + bb(pot) + " BB" : winner == 1 ? "The bot wins " + bb(pot) + " BB" : "Split pot";
        session.put("finished", true).put("showdown", showdown).put("settlement", new JSONObject().put("title", title).put("net", net));
        JSONObject stats = session.getJSONObject("stats");
        JSONObject flags = session.getJSONObject("flags");
        stats.put("hands", stats.optInt("hands") + 1).put("net", round(stats.optDouble("net", 0) + net, 0.01));
        for (String key : new String[]{"vpip", "pfr", "threeBet"}) {
            stats.put(key + "Hands", stats.optInt(key + "Hands") + (flags.optBoolean(key) ? 1 : 0));
        }
        stats.put("showdowns", stats.optInt("showdowns") + (showdown ? 1 : 0)).put("showdownsWon", stats.optInt("showdownsWon") + (showdown && winner == 0 ? 1 : 0));
        if (session.optString("mode").equals("table")) {
            JSONArray decisions = new JSONArray();
            for (JSONObject decision : objects(session.optJSONArray("decisions"))) {
                decisions.put(new JSONObject().put("street", decision.optString("street")).put("selectedAction", decision.optString("selectedAction"))
                        .put("recommendedAction", decision.optString("recommendedAction")).put("evLoss", decision.optDouble("loss")));
            }
            array(EngineStandIn.state, "tableHands").put(new JSONObject().put("outcome", title).put("record", new JSONObject()
                    .put("spot", spotView(session)).put("netBigBlinds", net).put("villainCards", session.optJSONArray("villain"))
                    .put("decisions", decisions)));
        }
    }

    /** The bot plays its style: its strength is the Chen score over 20 preflop and its equity against a random hand after. */
    static void botActs(JSONObject session) throws JSONException {
        while (!session.optBoolean("finished") && session.optInt("toAct") == 1) {
            double[] rule = STYLE_RULES[Arrays.asList(STYLES).indexOf(session.optString("style"))];
            boolean preflop = session.optInt("street") == 0;
            List<String> cards = strings(session.optJSONArray("villain"));
            double strength = preflop ? chen(cards) / 20.0 : equityVsRandom(cards, visibleBoard(session), random.nextLong());
            JSONArray in = session.getJSONArray("in");
            double facing = in.optDouble(0) - in.optDouble(1);
            // Fold or check unless strong enough to call; bet or raise when stronger still. The
            // big blind is not a raise, so opening needs only the bet strength.
            List<Object[]> choices = choices(session, 1);
            Object[] pick = choices.get(0);
            for (Object[] choice : choices) {
                String kind = (String) choice[0];
                if (kind.equals("call") && strength >= (preflop ? rule[2] : facing / (session.optDouble("pot") + facing) + rule[3])
                        || (kind.equals("bet") || kind.equals("raise")) && strength >= (session.optInt("raises") > 0 ? rule[1] : rule[0])) {
                    pick = choice;
                }
            }
            apply(session, 1, (String) pick[0], (double) pick[1]);
        }
    }

    /** The decision open to the hero, valued by the chart preflop and by equity after. */
    static Decision heroDecision(JSONObject session) {
        List<Object[]> choices = choices(session, 0);
        Decision d = new Decision();
        JSONArray in = session.optJSONArray("in");
        d.street = STREETS[session.optInt("street")];
        d.hero = strings(session.optJSONArray("hero"));
        d.board = visibleBoard(session);
        d.pot = session.optDouble("pot");
        d.call = Math.max(0, in.optDouble(1) - in.optDouble(0));
        d.seed = random.nextLong();
        d.kinds = new String[choices.size()];
        d.labels = new String[choices.size()];
        d.added = new double[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            Object[] choice = choices.get(i);
            d.kinds[i] = (String) choice[0];
            d.added[i] = (double) choice[1];
            double shown = (double) choice[2];
            d.labels[i] = d.kinds[i].substring(0, 1).toUpperCase() + d.kinds[i].substring(1) + (shown > 0 ? " " + bb(shown) + " BB" : "");
        }
        // Heads-up chart: the button opens from 4, the big blind raises a limp from 8, defends
        // an open from 4 and 3-bets from 10, and the button calls a 3-bet from 9.
        boolean button = session.optBoolean("heroButton");
        int raises = session.optInt("raises");
        int[] at = raises == 0 ? (button ? new int[]{4, 4} : new int[]{8, 8}) : raises == 1 ? new int[]{10, 4} : new int[]{99, 9};
        d.raiseAt = at[0];
        d.callAt = at[1];
        return d;
    }

    static JSONObject answerHand(JSONObject request) throws JSONException {
        JSONObject session = EngineStandIn.state.optJSONObject("tableSession");
        if (session == null || session.optBoolean("finished") || session.optInt("toAct") != 0) {
            return EngineStandIn.error("No hand is waiting for your decision.");
        }
        String id = request.optString("id");
        String prefix = session.optInt("hand") + "-" + session.optInt("count") + "-";
        Decision d = heroDecision(session);
        int chosen = id.startsWith(prefix) ? Arrays.asList(d.kinds).indexOf(id.substring(prefix.length())) : -1;
        if (chosen < 0) {
            return EngineStandIn.error("That choice is no longer open.");
        }
        value(d);
        String table = session.optString("mode").equals("table") ? "Practice table" : "Master training";
        JSONObject feedback = feedback(d, chosen, table + " \u00b7 " + d.street, session.optString("mode").equals("table"));
        JSONObject inner = feedback.getJSONObject("attempt").getJSONObject("attempt");
        session.put("feedback", feedback).put("count", session.optInt("count") + 1);
        session.getJSONArray("decisions").put(new JSONObject().put("street", d.street).put("selectedAction", d.kinds[chosen])
                .put("recommendedAction", d.kinds[d.best]).put("action", d.labels[chosen]).put("recommended", d.labels[d.best])
                .put("grade", feedback.getJSONObject("attempt").optString("grade")).put("loss", inner.optDouble("evLoss"))
                .put("ev", round(d.ev[chosen], 0.01)).put("equity", d.equity).put("frequency", inner.optDouble("strategyFrequency") / 100));
        countDecision();
        apply(session, 0, d.kinds[chosen], d.added[chosen]);
        botActs(session);
        return view(session, request);
    }

    static JSONObject tableState(JSONObject request) throws JSONException {
        JSONObject session = EngineStandIn.state.optJSONObject("tableSession");
        return session == null ? EngineStandIn.error("No practice session is running.") : view(session, request);
    }

    static JSONObject spotView(JSONObject session) throws JSONException {
        JSONArray stack = session.optJSONArray("stack");
        JSONArray in = session.optJSONArray("in");
        return new JSONObject().put("street", STREETS[session.optInt("street")]).put("boardCards", new JSONArray(visibleBoard(session)))
                .put("potSize", session.optDouble("pot")).put("callAmount", session.optBoolean("finished") ? 0 : Math.max(0, in.optDouble(1) - in.optDouble(0)))
                .put("position", position(session, 0)).put("opponentPosition", position(session, 1))
                .put("heroCards", session.optJSONArray("hero")).put("actionHistory", session.optJSONArray("history"))
                .put("tableSize", "sixMax").put("startingEffectiveStack", 100)
                .put("effectiveStack", Math.min(stack.optDouble(0), stack.optDouble(1)));
    }

    static Object percent(int part, int whole) {
        return whole == 0 ? JSONObject.NULL : round(100.0 * part / whole, 0.1);
    }

    /** The session as the table screens read it; the bot's cards show with peek or at showdown. */
    static JSONObject view(JSONObject session, JSONObject request) throws JSONException {
        boolean finished = session.optBoolean("finished");
        JSONObject s = session.getJSONObject("stats");
        int hands = s.optInt("hands");
        JSONObject stats = new JSONObject().put("hands", hands).put("net", s.optDouble("net", 0))
                .put("vpip", percent(s.optInt("vpipHands"), hands)).put("pfr", percent(s.optInt("pfrHands"), hands))
                .put("threeBet", percent(s.optInt("threeBetHands"), hands))
                .put("af", s.optInt("calls") == 0 ? JSONObject.NULL : round((double) s.optInt("aggression") / s.optInt("calls"), 0.01))
                .put("wtsd", percent(s.optInt("showdowns"), hands)).put("wsd", percent(s.optInt("showdownsWon"), s.optInt("showdowns")));
        JSONObject reply = new JSONObject().put("hand", session.optInt("hand")).put("spot", spotView(session)).put("stats", stats)
                .put("finished", finished).put("heroStack", session.optJSONArray("stack").optDouble(0))
                .put("villainStack", session.optJSONArray("stack").optDouble(1)).put("canSeeEV", EngineStandIn.isMember(request));
        // The last peek choice sent holds for the hands dealt next, which are started without one.
        if (request.has("peek")) {
            EngineStandIn.state.put("peek", request.optBoolean("peek"));
        }
        if (EngineStandIn.state.optBoolean("peek") || finished && session.optBoolean("showdown")) {
            reply.put("villain", session.optJSONArray("villain"));
        }
        if (session.has("feedback")) {
            reply.put("feedback", session.getJSONObject("feedback"));
        }
        if (finished) {
            reply.put("settlement", session.getJSONObject("settlement"));
            if (session.optString("mode").equals("master")) {
                double total = 0;
                JSONArray issues = new JSONArray();
                for (JSONObject decision : objects(session.optJSONArray("decisions"))) {
                    total += decision.optDouble("loss");
                    if (decision.optDouble("loss") > 0.25) {
                        issues.put(decision.optString("street") + ": " + decision.optString("recommended") + " was better than "
                                + decision.optString("action") + " (" + bb(decision.optDouble("loss")) + " BB).");
                    }
                }
                reply.put("review", new JSONObject().put("totalEVLoss", round(total, 0.01)).put("issues", issues).put("decisions", session.optJSONArray("decisions")));
            }
        } else if (session.optInt("toAct") == 0) {
            JSONArray choices = new JSONArray();
            Decision d = heroDecision(session);
            for (int i = 0; i < d.kinds.length; i++) {
                choices.put(new JSONObject().put("id", session.optInt("hand") + "-" + session.optInt("count") + "-" + d.kinds[i])
                        .put("kind", d.kinds[i]).put("label", d.kinds[i].substring(0, 1).toUpperCase() + d.kinds[i].substring(1))
                        .put("amount", (double) choices(session, 0).get(i)[2]));
            }
            reply.put("choices", choices);
        }
        return reply;
    }

    // ---------------------------------------------------------------- lessons

    /** The JSON files of a resources folder, by file name. */
    static List<JSONObject> readFolder(String folder) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        File[] files = EngineStandIn.resources == null ? null : new File(EngineStandIn.resources, folder).listFiles();
        if (files == null) {
            return items;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().endsWith(".json")) {
                try {
                    items.add(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return items;
    }

    static JSONObject lessons() throws JSONException {
        return new JSONObject().put("lessons", new JSONArray(readFolder("Lessons")))
                .put("completed", array(EngineStandIn.state, "lessonsCompleted"));
    }

    static JSONObject completeLesson(JSONObject request) throws JSONException {
        List<String> done = strings(EngineStandIn.state.optJSONArray("lessonsCompleted"));
        done.remove(request.optString("id"));
        if (request.optBoolean("completed")) {
            done.add(request.optString("id"));
        }
        EngineStandIn.state.put("lessonsCompleted", new JSONArray(done));
        return lessons();
    }

    // ---------------------------------------------------------------- classic hands

    /*
     * A classic hand file: {id, event, note, hero, opponent, heroPosition, opponentPosition,
     * heroStack, opponentStack (before the blinds), posted[hero, opponent], dead, heroCards,
     * opponentCards, board (all five), winner, article, alternateRivers, original[]{seat (0 the
     * hero, 1 the opponent), street, kind, amount (chips added), total (street total of a raise
     * or all-in)}, study: {decision (index into original), options[], note}}. With "study" the hand
     * is one key decision to study; without, the hero plays each of their decisions in turn.
     */

    static JSONObject classicReply(JSONObject request, JSONObject reply) throws JSONException {
        int available = readFolder("ClassicHands").size();
        int remaining = EngineStandIn.isMember(request) ? available : Math.max(0, CLASSIC_FREE - EngineStandIn.usage().optInt("classicHands"));
        return reply.put("available", available).put("remaining", remaining);
    }

    /** {pot, hero street chips, opponent street chips, hero stack, opponent stack} before original[upto]. */
    static double[] replay(JSONObject hand, int upto) {
        JSONArray posted = hand.optJSONArray("posted");
        double[] t = {hand.optDouble("dead", 0) + posted.optDouble(0) + posted.optDouble(1), posted.optDouble(0), posted.optDouble(1),
                hand.optDouble("heroStack") - posted.optDouble(0), hand.optDouble("opponentStack") - posted.optDouble(1)};
        List<JSONObject> original = objects(hand.optJSONArray("original"));
        String street = "Preflop";
        for (int i = 0; i <= upto && i < original.size(); i++) {
            JSONObject a = original.get(i);
            if (!a.optString("street").equals(street)) {
                street = a.optString("street");
                t[1] = 0;
                t[2] = 0;
            }
            if (i < upto) {
                int seat = a.optInt("seat");
                double added = a.optDouble("amount", 0);
                t[0] += added;
                t[1 + seat] += added;
                t[3 + seat] -= added;
            }
        }
        return t;
    }

    static JSONArray boardAt(JSONObject hand, String street) {
        int shown = Arrays.asList(STREETS).indexOf(street);
        return sub(hand.optJSONArray("board"), 0, shown == 0 ? 0 : shown + 2);
    }

    static JSONObject hand(int index) throws JSONException {
        List<JSONObject> hands = readFolder("ClassicHands");
        return hands.get(index % hands.size());
    }

    /** The running classic session when request names it, else null. */
    static JSONObject classicSession(JSONObject request) throws JSONException {
        JSONObject session = object("classic").optJSONObject("session");
        return session != null && session.optString("id").equals(request.optString("session")) ? session : null;
    }

    static JSONObject startClassicHand(JSONObject request) throws JSONException {
        JSONObject counts = classicReply(request, new JSONObject());
        if (counts.optInt("available") == 0) {
            return EngineStandIn.error("No classic hands are available.");
        }
        if (!EngineStandIn.isMember(request) && counts.optInt("remaining") <= 0) {
            return limit("No free classic hands left today.");
        }
        JSONObject usage = EngineStandIn.usage();
        usage.put("classicHands", usage.optInt("classicHands") + 1);
        JSONObject classic = object("classic");
        int index = classic.optInt("next");
        int count = classic.optInt("count") + 1;
        JSONObject hand = hand(index);
        JSONObject session = new JSONObject().put("id", "classic" + count).put("index", index).put("turn", 0).put("decisions", new JSONArray());
        classic.put("next", index + 1).put("count", count).put("session", session);
        if (hand.has("study")) {
            return classicReply(request, new JSONObject().put("study", study(hand, session, null)));
        }
        session.put("position", nextHeroAction(hand, -1));
        return classicReply(request, new JSONObject().put("game", game(hand, session)));
    }

    static int nextHeroAction(JSONObject hand, int after) {
        List<JSONObject> original = objects(hand.optJSONArray("original"));
        for (int i = after + 1; i < original.size(); i++) {
            if (original.get(i).optInt("seat") == 0) {
                return i;
            }
        }
        return -1;
    }

    static String winnerName(JSONObject hand) {
        return hand.optString("winner", "\u2014");
    }

    static JSONArray seats(JSONObject hand) throws JSONException {
        return new JSONArray().put(new JSONObject().put("name", hand.optString("hero")).put("cards", hand.optJSONArray("heroCards")))
                .put(new JSONObject().put("name", hand.optString("opponent")).put("cards", hand.optJSONArray("opponentCards")));
    }

    static JSONObject study(JSONObject hand, JSONObject session, String choice) throws JSONException {
        JSONObject setup = hand.getJSONObject("study");
        int k = setup.optInt("decision");
        JSONObject recorded = hand.getJSONArray("original").getJSONObject(k);
        String street = recorded.optString("street");
        double[] t = replay(hand, k);
        double call = Math.max(0, t[2] - t[1]);
        JSONObject study = new JSONObject().put("event", hand.optString("event")).put("note", setup.optString("note", hand.optString("note")))
                .put("street", street).put("hero", hand.optString("hero")).put("opponent", hand.optString("opponent")).put("heroSeat", 0)
                .put("heroPosition", hand.opt("heroPosition")).put("heroCards", hand.optJSONArray("heroCards"))
                .put("board", boardAt(hand, street)).put("price", new JSONObject().put("pot", t[0]).put("call", call))
                .put("session", session.optString("id")).put("options", setup.optJSONArray("options"))
                .put("history", sub(hand.optJSONArray("original"), 0, k))
                .put("seats", new JSONArray().put(hand.optString("hero")).put(hand.optString("opponent")));
        if (choice != null) {
            JSONObject reveal = new JSONObject().put("player", choice)
                    .put("recorded", new JSONObject().put("kind", recorded.optString("kind")).put("amount", recorded.opt("amount")))
                    .put("originalWinner", winnerName(hand)).put("article", hand.optString("article"))
                    .put("seats", seats(hand)).put("board", hand.optJSONArray("board"))
                    .put("alternateRivers", hand.optJSONArray("alternateRivers") != null ? hand.optJSONArray("alternateRivers") : new JSONArray())
                    .put("original", hand.optJSONArray("original"));
            if (strings(setup.optJSONArray("options")).contains("call")) {
                double e = equityVs(strings(hand.optJSONArray("heroCards")), strings(hand.optJSONArray("opponentCards")), strings(boardAt(hand, street)));
                reveal.put("callEV", round(e * (t[0] + call) - call, 0.01));
            }
            study.put("reveal", reveal);
        }
        return study;
    }

    static JSONObject answerClassicStudy(JSONObject request) throws JSONException {
        JSONObject session = classicSession(request);
        JSONObject hand = session == null ? null : hand(session.optInt("index"));
        if (hand == null || !hand.has("study") || !strings(hand.getJSONObject("study").optJSONArray("options")).contains(request.optString("choice"))) {
            return EngineStandIn.error("This classic hand is no longer open.");
        }
        return classicReply(request, new JSONObject().put("study", study(hand, session, request.optString("choice"))));
    }

    /** The hero's choices at original[k]: the recorded action is always among them; each with its EV against the opponent's real cards. */
    static JSONArray classicValues(JSONObject hand, int k) throws JSONException {
        JSONObject recorded = hand.getJSONArray("original").getJSONObject(k);
        String street = recorded.optString("street");
        double[] t = replay(hand, k);
        double call = Math.max(0, t[2] - t[1]);
        String rec = recorded.optString("kind");
        List<Object[]> options = new ArrayList<>();
        if (call > 0) {
            options.add(new Object[]{"fold", 0.0, 0.0});
            options.add(new Object[]{"call", Math.min(call, t[3]), 0.0});
            double total = rec.equals("raise") ? recorded.optDouble("total") : 3 * t[2];
            if (total - t[1] < t[3]) {
                options.add(new Object[]{"raise", total - t[1], total});
            }
        } else {
            options.add(new Object[]{"check", 0.0, 0.0});
            double bet = rec.equals("bet") ? recorded.optDouble("amount") : Math.max(1, round(t[0] * 2 / 3, 0.5));
            if (bet < t[3]) {
                options.add(new Object[]{"bet", bet, 0.0});
            }
        }
        options.add(new Object[]{"allIn", t[3], t[1] + t[3]});
        double e = equityVs(strings(hand.optJSONArray("heroCards")), strings(hand.optJSONArray("opponentCards")), strings(boardAt(hand, street)));
        JSONArray values = new JSONArray();
        for (Object[] option : options) {
            String kind = (String) option[0];
            double added = (double) option[1];
            // The opponent matches a bet or raise as far as their stack goes.
            double match = Math.min(Math.max(0, added - call), t[4]);
            double paid = Math.min(added, call + match);
            double ev = kind.equals("fold") ? 0 : kind.equals("check") ? e * t[0] : e * (t[0] + paid + match) - paid;
            JSONObject choice = new JSONObject().put("id", kind).put("kind", kind).put("amount", added);
            if ((double) option[2] > 0) {
                choice.put("total", option[2]);
            }
            values.put(new JSONObject().put("choice", choice).put("ev", round(ev, 0.01)));
        }
        return values;
    }

    static JSONObject game(JSONObject hand, JSONObject session) throws JSONException {
        int k = session.optInt("position");
        boolean ended = session.optBoolean("ended");
        int upto = ended ? session.optInt("end") : k;
        JSONObject last = hand.getJSONArray("original").optJSONObject(Math.min(upto, hand.getJSONArray("original").length() - 1));
        String street = ended && session.optBoolean("showdown") ? "River" : last.optString("street");
        double[] t = replay(hand, upto);
        JSONArray history = sub(hand.optJSONArray("original"), 0, upto);
        if (session.has("heroFold")) {
            history.put(session.getJSONObject("heroFold"));
        }
        JSONObject game = new JSONObject().put("session", session.optString("id")).put("turn", session.optInt("turn")).put("street", street)
                .put("event", hand.optString("event")).put("note", hand.opt("note")).put("hero", hand.optString("hero"))
                .put("opponent", hand.optString("opponent")).put("heroPosition", hand.optString("heroPosition"))
                .put("opponentPosition", hand.optString("opponentPosition")).put("heroStack", t[3]).put("opponentStack", t[4])
                .put("heroSeat", 0).put("history", history).put("board", ended && session.optBoolean("showdown") ? hand.optJSONArray("board") : boardAt(hand, street))
                .put("pot", t[0]).put("call", ended ? 0 : Math.max(0, t[2] - t[1])).put("heroCards", hand.optJSONArray("heroCards"));
        if (!ended) {
            JSONArray choices = new JSONArray();
            for (JSONObject value : objects(classicValues(hand, k))) {
                choices.put(value.getJSONObject("choice"));
            }
            game.put("choices", choices);
            if (session.has("selected")) {
                game.put("feedback", new JSONObject().put("values", classicValues(hand, k)).put("selectedID", session.optString("selected")));
            }
        }
        return game;
    }

    static JSONObject answerClassicHand(JSONObject request) throws JSONException {
        JSONObject session = classicSession(request);
        if (session == null || session.optBoolean("ended") || session.has("selected") || session.optInt("turn") != request.optInt("turn")) {
            return EngineStandIn.error("This decision is no longer open.");
        }
        JSONObject hand = hand(session.optInt("index"));
        int k = session.optInt("position");
        JSONArray values = classicValues(hand, k);
        String choice = request.optString("choice");
        boolean open = false;
        for (JSONObject value : objects(values)) {
            open |= value.getJSONObject("choice").optString("id").equals(choice);
        }
        if (!open) {
            return EngineStandIn.error("That choice is not open.");
        }
        JSONObject recorded = hand.getJSONArray("original").getJSONObject(k);
        session.put("selected", choice);
        session.getJSONArray("decisions").put(new JSONObject().put("index", session.optInt("turn")).put("street", recorded.optString("street"))
                .put("values", values).put("selectedID", choice).put("recordedID", recorded.optString("kind"))
                .put("board", boardAt(hand, recorded.optString("street"))));
        return classicReply(request, new JSONObject().put("game", game(hand, session)));
    }

    static JSONObject choiceOf(JSONObject decision, String id) throws JSONException {
        for (JSONObject value : objects(decision.optJSONArray("values"))) {
            if (value.getJSONObject("choice").optString("id").equals(id)) {
                return value;
            }
        }
        return new JSONObject().put("choice", new JSONObject().put("id", id).put("kind", id)).put("ev", JSONObject.NULL);
    }

    /**
     * After an answer the hand follows the recorded line to the hero's next decision. A fold the
     * professional did not make ends it; so does the end of the record, at a fold or a showdown.
     */
    static JSONObject advanceClassicHand(JSONObject request) throws JSONException {
        JSONObject session = classicSession(request);
        if (session == null || session.optBoolean("ended") || !session.has("selected") || session.optInt("turn") != request.optInt("turn")) {
            return EngineStandIn.error("This decision is no longer open.");
        }
        JSONObject hand = hand(session.optInt("index"));
        int k = session.optInt("position");
        JSONArray original = hand.getJSONArray("original");
        String selected = (String) session.remove("selected");
        int next = nextHeroAction(hand, k);
        if (!selected.equals("fold") && next >= 0) {
            session.put("position", next).put("turn", session.optInt("turn") + 1);
            return classicReply(request, new JSONObject().put("game", game(hand, session)));
        }
        boolean heroFolded = selected.equals("fold");
        boolean recordedFold = original.getJSONObject(original.length() - 1).optString("kind").equals("fold");
        boolean showdown = !heroFolded && !recordedFold;
        Object winner = heroFolded ? hand.optString("opponent") : recordedFold ? winnerName(hand) : JSONObject.NULL;
        if (showdown) {
            double result = showdown(strings(hand.optJSONArray("heroCards")), strings(hand.optJSONArray("opponentCards")), strings(hand.optJSONArray("board")));
            winner = result == 1 ? hand.optString("hero") : result == 0 ? hand.optString("opponent") : JSONObject.NULL;
        }
        session.put("ended", true).put("showdown", showdown).put("end", heroFolded ? k : original.length());
        if (heroFolded) {
            JSONObject recorded = original.getJSONObject(k);
            session.put("heroFold", new JSONObject().put("seat", 0).put("street", recorded.optString("street")).put("kind", "fold").put("amount", 0));
        }
        // The comparison is the first decision that left the recorded line, else the last one.
        List<JSONObject> decisions = objects(session.optJSONArray("decisions"));
        JSONObject compared = decisions.get(decisions.size() - 1);
        for (int i = decisions.size() - 1; i >= 0; i--) {
            if (!decisions.get(i).optString("selectedID").equals(decisions.get(i).optString("recordedID"))) {
                compared = decisions.get(i);
            }
        }
        JSONObject player = choiceOf(compared, compared.optString("selectedID"));
        JSONObject professional = choiceOf(compared, compared.optString("recordedID"));
        JSONObject comparison = new JSONObject().put("diverged", !compared.optString("selectedID").equals(compared.optString("recordedID")))
                .put("index", compared.optInt("index")).put("street", compared.optString("street")).put("board", compared.optJSONArray("board"))
                .put("playerEV", player.opt("ev")).put("professionalEV", professional.opt("ev"))
                .put("player", player.getJSONObject("choice")).put("professional", professional.getJSONObject("choice"));
        JSONObject reveal = new JSONObject().put("opponentCards", hand.optJSONArray("opponentCards")).put("recordedEnd", !heroFolded && recordedFold)
                .put("winner", winner).put("comparison", comparison).put("originalWinner", winnerName(hand))
                .put("board", hand.optJSONArray("board")).put("original", original).put("article", hand.optString("article"))
                .put("decisions", session.optJSONArray("decisions"));
        return classicReply(request, new JSONObject().put("game", game(hand, session)).put("reveal", reveal));
    }
}
