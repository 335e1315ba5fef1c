/*
 * Part of the stand-in for the native poker engine (see EngineStandIn): the Analyze tab's
 * operations. Every answer is worked out from the request with plain poker rules, no solver:
 * hands are ranked by a 7-card evaluator, equity is sampled (Monte Carlo, seeded from the request,
 * so the same request gets the same answer), preflop hands are ordered by the Chen formula, ranges
 * are "the strongest x% of hands", and a recommendation is the action of highest expected value
 * in a simple pot model. Amounts are in big blinds; an action's amount is what it adds to the pot.
 * Operations (request -> reply):
 *   analysis         {spot} -> {scope, primary, actions[]{label, frequency}, result{id, createdAt,
 *                    spot, equity, potOdds, recommendation{confidence, explanation, suggestedSizing,
 *                    caveat, actionValues[]{action, expectedValue, loss} (members only)}}};
 *                    uses one "analysisQuota" of a non-member.
 *   equity           {heroCards, boardCards, opponents, potSize, betAmount} -> {street, opponents,
 *                    opponentBet, equity, potOdds, heroWin, tie, villainWin}
 *   line             {spot} -> {issues[], contexts[]{street, actor, pot, call, actions[]{id, label,
 *                    requiresAmount}}, amounts{pot, call}}                        (members only)
 *   range            {spot} -> {weights{cell: fraction}}: the opponent's range     (members only)
 *   explorer         {result} -> {advantage, topAdvantage, hero and opponent{position, coverage,
 *                    weights, buckets[]{label, share}, categories[]{label, share}},
 *                    actions[]{label, frequency, weights}}                         (members only)
 *   flopReport       {spot} -> {canonicalCount, comboCount, groups[]{title, count, actions[]}}
 *                                                                                  (members only)
 *   route            {spot, resultID, createdAt} -> {totalEVLoss, issues[], decisions[]{street,
 *                    action, grade, recommended, loss, equity, frequency, heroRange,
 *                    opponentRange, ev}}                                           (members only)
 *   analysisExample  {id} -> {analysis, defaultEquity, route, editableSpot}; the spot is read
 *                    from AnalyzerExamples/<id>.json in the configured resources.
 *   import           {text} -> {source, hero, opponent, warnings[], spot}          (members only)
 *   preflop          {table, scenario, hero, villain, stack} -> {hero, villain, heroes[],
 *                    villains[], coverage, raiseCoverage, callCoverage, combos, raise{cell},
 *                    call{cell}, ev{Raise|Call{cell: equity}}, runouts[]}; only the "open" and
 *                    "blindVsBlind" scenarios for non-members.
 *   preflopRunout    {table, scenario, hero, villain, stack, runout} -> {spot}     (members only)
 * State left for other areas (EngineStandIn.state):
 *   "analysisHistory"  every "analysis" reply, oldest first (at most 100).
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AnalyzerOps {
    static final String GRID_RANKS = "AKQJT98765432";
    static final String CARD_RANKS = "23456789TJQKA";
    static final String SUITS = "SHCD";
    static final String[] STREETS = {"Preflop", "Flop", "Turn", "River"};
    static final String[] NINE_MAX = {"UTG", "UTG+1", "MP", "LJ", "HJ", "CO", "BTN", "SB", "BB"};
    static final String[] SIX_MAX = {"UTG", "HJ", "CO", "BTN", "SB", "BB"};
    static final String[] HEADS_UP = {"BTN", "BB"};
    static final int ALL_COMBOS = 1326;

    /** The 169 grid cells ("AA", "AKs", "AKo", ...) in grid order, their card pairs and Chen score. */
    static final String[] CELLS = new String[169];
    static final int[][][] COMBOS = new int[169][][];
    static final double[] CHEN = new double[169];
    /** Cell indices, strongest preflop hand first. */
    static final Integer[] PREFLOP_ORDER = new Integer[169];

    static {
        for (int row = 0; row < 13; row++) {
            for (int col = 0; col < 13; col++) {
                int i = row * 13 + col;
                int high = 12 - Math.min(row, col), low = 12 - Math.max(row, col);
                boolean pair = row == col, suited = row < col;
                String name = "" + GRID_RANKS.charAt(Math.min(row, col)) + GRID_RANKS.charAt(Math.max(row, col));
                CELLS[i] = pair ? name : name + (suited ? "s" : "o");
                List<int[]> combos = new ArrayList<>();
                for (int s1 = 0; s1 < 4; s1++) {
                    for (int s2 = 0; s2 < 4; s2++) {
                        if (pair ? s1 < s2 : suited ? s1 == s2 : s1 != s2) {
                            combos.add(new int[]{high * 4 + s1, low * 4 + s2});
                        }
                    }
                }
                COMBOS[i] = combos.toArray(new int[0][]);
                CHEN[i] = chen(high + 2, low + 2, suited, pair);
                PREFLOP_ORDER[i] = i;
            }
        }
        // Equal scores keep the higher cards first, then suited before offsuit.
        Arrays.sort(PREFLOP_ORDER, (a, b) -> CHEN[a] != CHEN[b] ? Double.compare(CHEN[b], CHEN[a])
                : a / 13 + a % 13 != b / 13 + b % 13 ? (a / 13 + a % 13) - (b / 13 + b % 13) : Integer.compare(a, b));
    }

    private AnalyzerOps() {
    }

    /** The reply to operation, or null when it is not one of this area's. */
    static JSONObject handle(String operation, JSONObject request) throws JSONException {
        boolean member = EngineStandIn.isMember(request);
        switch (operation) {
            case "analysis":
                return analysis(request, member);
            case "equity":
                return equity(request);
            case "analysisExample":
                return example(request);
            case "preflop":
                return preflop(request, member);
            case "line":
            case "range":
            case "explorer":
            case "flopReport":
            case "route":
            case "import":
            case "preflopRunout":
                return member ? memberOperation(operation, request) : locked();
            default:
                return null;
        }
    }

    static JSONObject memberOperation(String operation, JSONObject request) throws JSONException {
        JSONObject spot = request.optJSONObject("spot") != null ? request.getJSONObject("spot") : new JSONObject();
        switch (operation) {
            case "line":
                return new Line(spot).reply();
            case "range":
                return new JSONObject().put("weights", weightsJson(opponentRange(spot, false)));
            case "explorer":
                return explorer(request.optJSONObject("result") != null ? request.getJSONObject("result") : new JSONObject());
            case "flopReport":
                return flopReport(spot);
            case "route":
                return route(spot);
            case "import":
                return importHand(request.optString("text"));
            default:
                return preflopRunout(request);
        }
    }

    static JSONObject locked() throws JSONException {
        return EngineStandIn.error("This feature is part of the membership.").put("limitReached", true);
    }

    // Master spot analysis

    static JSONObject analysis(JSONObject request, boolean member) throws JSONException {
        JSONObject spot = request.optJSONObject("spot") != null ? request.getJSONObject("spot") : new JSONObject();
        if (cards("heroCards", spot).length != 2) {
            return EngineStandIn.error("Pick your two hole cards first.");
        }
        if (!EngineStandIn.consume("analysisQuota", request)) {
            return EngineStandIn.error("Today's free analyses are used up.").put("limitReached", true);
        }
        JSONObject reply = analyze(spot, member, true);
        JSONArray history = EngineStandIn.state.optJSONArray("analysisHistory");
        if (history == null) {
            history = new JSONArray();
            EngineStandIn.state.put("analysisHistory", history);
        }
        history.put(reply);
        while (history.length() > 100) {
            history.remove(0);
        }
        return reply;
    }

    /** The analysis of a spot's decision; the line narrows the opponent's range when useLine. */
    static JSONObject analyze(JSONObject spot, boolean withValues, boolean useLine) throws JSONException {
        int[] hero = cards("heroCards", spot), board = cards("boardCards", spot);
        String street = spot.optString("street", "Preflop");
        double pot = spot.optDouble("potSize", 1.5), call = spot.optDouble("callAmount", 0);
        double stack = spot.optDouble("effectiveStack", 100), rake = spot.optDouble("rakePercent", 0);
        Double compare = spot.isNull("comparisonBetSize") ? null : spot.optDouble("comparisonBetSize");
        int opponents = Math.max(1, spot.optInt("playersInHand", 2) - 1);
        double[] range = opponentRange(spot, useLine);
        double[] odds = sample(hero, board, opponents, range, new Random(seed(spot)), 3000);
        double equity = odds[0];
        List<Option> options = decide(equity, pot, call, stack, rake, compare, street.equals("Preflop"));
        Option best = options.get(0);
        for (Option option : options) {
            if (option.ev > best.ev) {
                best = option;
            }
        }
        JSONArray actions = new JSONArray(), values = new JSONArray();
        for (Option option : options) {
            actions.put(new JSONObject().put("label", option.label).put("frequency", option.frequency));
            values.put(new JSONObject().put("action", option.kind).put("expectedValue", round(option.ev))
                    .put("loss", round(best.ev - option.ev)));
        }
        double potOdds = call > 0 ? call / (pot + call) : 0;
        String explanation = String.format(Locale.US, "Equity %s against the opponent's range%s. %s has the highest expected value (%s BB).",
                percent(equity), call > 0 ? ", pot odds " + percent(potOdds) : "", best.label, number(best.ev));
        String caveat = compare != null ? "Bets and raises are valued at your compared size of " + number(compare) + " BB."
                : board.length < boardSize(street) ? "The " + street + " needs " + boardSize(street) + " board cards; the missing ones were dealt at random." : "";
        JSONObject recommendation = new JSONObject().put("confidence", best.frequency).put("explanation", explanation)
                .put("suggestedSizing", best.amount > 0 && !best.kind.equals("call") ? best.amount : JSONObject.NULL)
                .put("caveat", caveat);
        if (withValues) {
            recommendation.put("actionValues", values);
        }
        JSONObject result = new JSONObject().put("id", UUID.randomUUID().toString())
                .put("createdAt", System.currentTimeMillis() / 1000.0).put("spot", spot)
                .put("equity", equity).put("potOdds", potOdds).put("recommendation", recommendation);
        String scope = spot.optString("position") + " vs " + spot.optString("opponentPosition") + " · " + street
                + " · " + spot.optString("opponentRangePreset", "automatic") + " range";
        return new JSONObject().put("scope", scope).put("primary", best.label).put("actions", actions).put("result", result);
    }

    static final class Option {
        final String kind;
        final String label;
        final double amount;
        final double ev;
        double frequency;

        Option(String kind, double amount, double ev) {
            this.kind = kind;
            this.amount = amount;
            this.ev = ev;
            String name = kind.equals("allIn") ? "All-in" : Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
            this.label = amount > 0 ? name + " " + number(amount) + " BB" : name;
        }
    }

    /**
     * The options at a decision with their expected value against folding now: a call realizes the
     * equity of the pot it makes, a bet or raise also wins the pot at once when the opponent folds
     * (half of size / (pot + size) of the time). Rake is taken from every pot won. Frequencies lean to
     * the better options (a softmax over the values).
     */
    static List<Option> decide(double equity, double pot, double call, double stack, double rake, Double size, boolean preflop) {
        double keep = 1 - rake / 100.0;
        List<Option> options = new ArrayList<>();
        if (call > 0) {
            double toCall = Math.min(call, stack);
            options.add(new Option("fold", 0, 0));
            options.add(new Option("call", toCall, equity * (pot + toCall) * keep - toCall));
            if (stack > call) {
                double raise = Math.min(stack, size != null ? Math.max(size, call * 2) : call * 3);
                options.add(new Option("raise", raise, aggression(equity, pot, call, raise, keep)));
            }
        } else {
            options.add(new Option("check", 0, equity * pot * keep));
            if (stack > 0) {
                double bet = Math.min(stack, size != null ? size : Math.max(1, Math.round(pot * (preflop ? 3.0 : 1.34)) / 2.0));
                options.add(new Option(preflop ? "raise" : "bet", bet, aggression(equity, pot, 0, bet, keep)));
            }
        }
        double best = Double.NEGATIVE_INFINITY, total = 0, temperature = Math.max(0.5, pot * 0.1);
        for (Option option : options) {
            best = Math.max(best, option.ev);
        }
        for (Option option : options) {
            option.frequency = Math.exp((option.ev - best) / temperature);
            total += option.frequency;
        }
        for (Option option : options) {
            option.frequency = round(option.frequency / total);
        }
        return options;
    }

    static double aggression(double equity, double pot, double call, double amount, double keep) {
        double folds = 0.5 * amount / (pot + amount);
        return folds * pot * keep + (1 - folds) * (equity * (pot + 2 * amount - call) * keep - amount);
    }

    // Equity calculator

    static JSONObject equity(JSONObject request) throws JSONException {
        int[] hero = cards("heroCards", request), board = cards("boardCards", request);
        if (hero.length != 2) {
            return EngineStandIn.error("Pick your two hole cards first.");
        }
        if (board.length == 1 || board.length == 2 || board.length > 5) {
            return EngineStandIn.error("The board needs 0, 3, 4 or 5 cards.");
        }
        int opponents = Math.max(1, Math.min(8, request.optInt("opponents", 1)));
        double pot = request.optDouble("potSize", 0), bet = request.optDouble("betAmount", 0);
        double[] odds = sample(hero, board, opponents, null, new Random(seed(request)), 6000);
        return new JSONObject().put("street", STREETS[Math.max(0, board.length - 2)]).put("opponents", opponents)
                .put("opponentBet", bet).put("equity", odds[0]).put("potOdds", bet > 0 ? bet / (pot + 2 * bet) : 0)
                .put("heroWin", odds[1]).put("tie", odds[2]).put("villainWin", round(Math.max(0, 1 - odds[1] - odds[2])));
    }

    /**
     * [equity, win, tie] of hero against opponents whose hands come from range (weights by cell;
     * null: any two cards), over deals completing the board. A tie shares the pot.
     */
    static double[] sample(int[] hero, int[] board, int opponents, double[] range, Random random, int deals) {
        boolean[] known = new boolean[52];
        for (int card : hero) known[card] = true;
        for (int card : board) known[card] = true;
        double[] cumulative = null;
        if (range != null) {
            cumulative = new double[169];
            double total = 0;
            for (int i = 0; i < 169; i++) {
                total += range[i] * live(i, known);
                cumulative[i] = total;
            }
            if (total <= 0) {
                cumulative = null;
            }
        }
        double share = 0, wins = 0, ties = 0;
        boolean[] used = new boolean[52];
        int[] cards = new int[7];
        int[] scores = new int[opponents];
        int[][] hands = new int[opponents][2];
        for (int deal = 0; deal < deals; deal++) {
            System.arraycopy(known, 0, used, 0, 52);
            for (int o = 0; o < opponents; o++) {
                int[] hand = null;
                for (int attempt = 0; cumulative != null && hand == null && attempt < 20; attempt++) {
                    int cell = pick(cumulative, random);
                    int[] combo = COMBOS[cell][random.nextInt(COMBOS[cell].length)];
                    if (!used[combo[0]] && !used[combo[1]]) {
                        hand = combo;
                    }
                }
                if (hand != null) {
                    used[hand[0]] = used[hand[1]] = true;
                    hands[o][0] = hand[0];
                    hands[o][1] = hand[1];
                } else {
                    hands[o][0] = draw(used, random);
                    hands[o][1] = draw(used, random);
                }
            }
            for (int i = 0; i < 5; i++) {
                cards[2 + i] = i < board.length ? board[i] : draw(used, random);
            }
            int top = Integer.MIN_VALUE, tied = 0;
            for (int o = 0; o < opponents; o++) {
                cards[0] = hands[o][0];
                cards[1] = hands[o][1];
                scores[o] = evaluate(cards, 7);
                top = Math.max(top, scores[o]);
            }
            cards[0] = hero[0];
            cards[1] = hero[1];
            int mine = evaluate(cards, 7);
            for (int o = 0; o < opponents; o++) {
                if (scores[o] == mine) tied++;
            }
            if (mine > top) {
                wins++;
                share++;
            } else if (mine == top) {
                ties++;
                share += 1.0 / (tied + 1);
            }
        }
        return new double[]{round(share / deals), round(wins / deals), round(ties / deals)};
    }

    static int pick(double[] cumulative, Random random) {
        double target = random.nextDouble() * cumulative[168];
        int low = 0, high = 168;
        while (low < high) {
            int middle = (low + high) / 2;
            if (cumulative[middle] > target) high = middle;
            else low = middle + 1;
        }
        return low;
    }

    static int draw(boolean[] used, Random random) {
        int card;
        do {
            card = random.nextInt(52);
        } while (used[card]);
        used[card] = true;
        return card;
    }

    static int live(int cell, boolean[] dead) {
        int count = 0;
        for (int[] combo : COMBOS[cell]) {
            if (!dead[combo[0]] && !dead[combo[1]]) count++;
        }
        return count;
    }

    /** A comparable score of the best five of n cards: category, then the deciding ranks. */
    static int evaluate(int[] cards, int n) {
        int[] count = new int[13], suitCount = new int[4], suitMask = new int[4];
        int mask = 0;
        for (int i = 0; i < n; i++) {
            int rank = cards[i] / 4, suit = cards[i] % 4;
            count[rank]++;
            suitCount[suit]++;
            suitMask[suit] |= 1 << rank;
            mask |= 1 << rank;
        }
        for (int suit = 0; suit < 4; suit++) {
            if (suitCount[suit] >= 5) {
                int high = straightHigh(suitMask[suit]);
                return high >= 0 ? score(8, high) : score(5, top(suitMask[suit], 5));
            }
        }
        int quads = -1, trips = -1, pair = -1, second = -1;
        for (int rank = 12; rank >= 0; rank--) {
            if (count[rank] == 4 && quads < 0) quads = rank;
            else if (count[rank] == 3 && trips < 0) trips = rank;
            else if (count[rank] >= 2 && pair < 0) pair = rank;
            else if (count[rank] == 2 && second < 0) second = rank;
        }
        if (quads >= 0) return score(7, quads, top(mask & ~(1 << quads), 1)[0]);
        if (trips >= 0 && pair >= 0) return score(6, trips, pair);
        int straight = straightHigh(mask);
        if (straight >= 0) return score(4, straight);
        if (trips >= 0) return score(3, trips, top(mask & ~(1 << trips), 2));
        if (pair >= 0 && second >= 0) return score(2, pair, second, top(mask & ~(1 << pair) & ~(1 << second), 1)[0]);
        if (pair >= 0) return score(1, pair, top(mask & ~(1 << pair), 3));
        return score(0, top(mask, 5));
    }

    static int straightHigh(int mask) {
        for (int high = 12; high >= 4; high--) {
            if ((mask >> (high - 4) & 31) == 31) return high;
        }
        return (mask & 0x100F) == 0x100F ? 3 : -1;
    }

    static int[] top(int mask, int k) {
        int[] ranks = new int[k];
        for (int rank = 12, i = 0; rank >= 0 && i < k; rank--) {
            if ((mask & 1 << rank) != 0) ranks[i++] = rank;
        }
        return ranks;
    }

    static int score(int category, Object... ranks) {
        int value = category;
        int used = 0;
        for (Object part : ranks) {
            for (int rank : part instanceof int[] ? (int[]) part : new int[]{(Integer) part}) {
                value = value << 4 | rank;
                used++;
            }
        }
        return value << 4 * (5 - used);
    }

    /** The Chen formula's score of a starting hand (ranks 2..14). */
    static double chen(int high, int low, boolean suited, boolean pair) {
        double points = high == 14 ? 10 : high == 13 ? 8 : high == 12 ? 7 : high == 11 ? 6 : high / 2.0;
        if (pair) return Math.max(5, points * 2);
        int gap = high - low - 1;
        points += (suited ? 2 : 0) - (gap == 0 ? 0 : gap == 1 ? 1 : gap == 2 ? 2 : gap == 3 ? 4 : 5);
        if (gap <= 1 && high < 12) points += 1;
        return Math.ceil(points);
    }

    // Ranges: weights by cell, each the share of that cell's combos in the range

    static double[] topRange(double share) {
        double[] weights = new double[169];
        double before = 0, wanted = share * ALL_COMBOS;
        for (int cell : PREFLOP_ORDER) {
            int combos = COMBOS[cell].length;
            weights[cell] = Math.max(0, Math.min(1, (wanted - before) / combos));
            before += combos;
        }
        return weights;
    }

    static double mass(double[] weights) {
        double total = 0;
        for (int i = 0; i < 169; i++) total += weights[i] * COMBOS[i].length;
        return total;
    }

    /** The part of a range between two shares of its combos, strongest first in order. */
    static double[] slice(double[] weights, Integer[] order, double from, double to) {
        double total = mass(weights), before = 0;
        double[] kept = new double[169];
        for (int cell : order) {
            double combos = weights[cell] * COMBOS[cell].length;
            double overlap = Math.min(before + combos, to * total) - Math.max(before, from * total);
            kept[cell] = overlap > 0 ? overlap / COMBOS[cell].length : 0;
            before += combos;
        }
        return kept;
    }

    /** Cells strongest first on a board (3 to 5 cards), by the mean score of their live combos. */
    static Integer[] boardOrder(int[] board, int[] dead) {
        if (board.length < 3) return PREFLOP_ORDER;
        boolean[] blocked = new boolean[52];
        for (int card : board) blocked[card] = true;
        for (int card : dead) blocked[card] = true;
        double[] strength = new double[169];
        int[] cards = new int[7];
        System.arraycopy(board, 0, cards, 2, board.length);
        Integer[] order = new Integer[169];
        for (int cell = 0; cell < 169; cell++) {
            double total = 0;
            int live = 0;
            for (int[] combo : COMBOS[cell]) {
                if (blocked[combo[0]] || blocked[combo[1]]) continue;
                cards[0] = combo[0];
                cards[1] = combo[1];
                total += evaluate(cards, 2 + board.length);
                live++;
            }
            strength[cell] = live > 0 ? total / live : -1;
            order[cell] = cell;
        }
        Arrays.sort(order, (a, b) -> Double.compare(strength[b], strength[a]));
        return order;
    }

    /** How a range narrows after an action: bets keep the top half, calls the middle, checks drop the top. */
    static double[] narrow(double[] weights, String kind, Integer[] order) {
        switch (kind) {
            case "bet":
            case "raise":
            case "allIn":
                return slice(weights, order, 0, 0.5);
            case "call":
                return slice(weights, order, 0.1, 0.75);
            case "check":
                return slice(weights, order, 0.15, 1);
            default:
                return weights;
        }
    }

    static String[] seats(String table) {
        return table.equals("headsUp") ? HEADS_UP : table.equals("nineMax") ? NINE_MAX : SIX_MAX;
    }

    /** The share of hands a position plays first in (the big blind: defends). */
    static double openShare(String position, String table) {
        if (table.equals("headsUp")) return position.equals("BB") ? 0.6 : 0.8;
        switch (position) {
            case "UTG": return table.equals("nineMax") ? 0.12 : 0.16;
            case "UTG+1": return 0.13;
            case "MP": return 0.15;
            case "LJ": return 0.17;
            case "HJ": return 0.21;
            case "CO": return 0.27;
            case "BTN": return 0.43;
            case "SB": return 0.38;
            default: return 0.45;
        }
    }

    static double[] baseRange(String preset, String position, String table) {
        switch (preset) {
            case "tight": return topRange(0.12);
            case "standard": return topRange(0.22);
            case "loose": return topRange(0.40);
            case "random": return topRange(1);
            default: return topRange(openShare(position, table));
        }
    }

    /** The opponent's range of a spot: its preset (or custom grid), narrowed by the opponent's actions. */
    static double[] opponentRange(JSONObject spot, boolean useLine) {
        String preset = spot.optString("opponentRangePreset", "automatic");
        double[] range = baseRange(preset, spot.optString("opponentPosition"), spot.optString("tableSize", "sixMax"));
        JSONObject custom = spot.optJSONObject("customOpponentRange");
        if (preset.equals("custom") && custom != null && custom.length() > 0) {
            for (int i = 0; i < 169; i++) {
                range[i] = Math.max(0, Math.min(1, custom.optDouble(CELLS[i], 0)));
            }
        }
        return useLine ? lineRange(spot, range, spot.optString("opponentPosition"), cards("heroCards", spot), -1) : range;
    }

    /** A player's range after their actions among the first count of the history (-1: all). */
    static double[] lineRange(JSONObject spot, double[] range, String player, int[] dead, int count) {
        int[] board = cards("boardCards", spot);
        JSONArray history = spot.optJSONArray("actionHistory");
        for (int i = 0; history != null && i < history.length() && (count < 0 || i < count); i++) {
            JSONObject action = history.optJSONObject(i);
            if (action != null && action.optString("actorPosition").equals(player)) {
                String street = action.optString("street");
                range = narrow(range, action.optString("kind"), boardOrder(Arrays.copyOf(board, Math.min(board.length, boardSize(street))), dead));
            }
        }
        return range;
    }

    static JSONObject weightsJson(double[] weights) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < 169; i++) {
            if (weights[i] > 0) json.put(CELLS[i], round(weights[i]));
        }
        return json;
    }

    // Action line

    /** Replays a spot's action history between hero and opponent; the others have folded. */
    static final class Line {
        final List<String> issues = new ArrayList<>();
        /** The state before each history entry ({street, actor, pot, call}), null when it was skipped. */
        final List<JSONObject> before = new ArrayList<>();
        final Map<String, Double> paid = new HashMap<>(), left = new HashMap<>();
        final Set<String> acted = new HashSet<>();
        final String[] players;
        final String table;
        String street = "Preflop";
        String next;
        String end;
        double pot;

        Line(JSONObject spot) throws JSONException {
            table = spot.optString("tableSize", "sixMax");
            String hero = spot.optString("position"), villain = spot.optString("opponentPosition");
            List<String> seats = Arrays.asList(seats(table));
            for (String position : new String[]{hero, villain}) {
                if (!seats.contains(position)) {
                    issues.add(position + " has no seat at a " + tableName(table) + " table.");
                }
            }
            double stack = spot.optDouble("effectiveStack", 100);
            pot = 1.5 + spot.optDouble("ante", 0) * seats.size();
            players = preflopIndex(hero) <= preflopIndex(villain) ? new String[]{hero, villain} : new String[]{villain, hero};
            for (String player : players) {
                paid.put(player, blind(player));
                left.put(player, stack - blind(player));
            }
            next = players[0];
            if (hero.equals(villain)) {
                issues.add("Hero and opponent sit in the same position.");
                end = "";
            }
            JSONArray history = spot.optJSONArray("actionHistory");
            for (int i = 0; history != null && i < history.length(); i++) {
                apply(i + 1, history.optJSONObject(i) != null ? history.getJSONObject(i) : new JSONObject());
            }
        }

        double blind(String player) {
            return player.equals("BB") ? 1 : player.equals(table.equals("headsUp") ? "BTN" : "SB") ? 0.5 : 0;
        }

        int preflopIndex(String player) {
            int index = Arrays.asList(seats(table)).indexOf(player);
            return index >= 0 ? index : Arrays.asList(NINE_MAX).indexOf(player);
        }

        /** Postflop the small blind acts first, then the big blind, then the others in seat order. */
        int postflopIndex(String player) {
            if (table.equals("headsUp")) return player.equals("BB") ? 0 : 1;
            return player.equals("SB") ? 0 : player.equals("BB") ? 1 : 2 + preflopIndex(player);
        }

        String other(String player) {
            return players[0].equals(player) ? players[1] : players[0];
        }

        double toCall(String player) {
            return Math.max(0, paid.get(other(player)) - paid.get(player));
        }

        void put(String player, double amount) {
            amount = Math.max(0, Math.min(amount, left.get(player)));
            paid.put(player, paid.get(player) + amount);
            left.put(player, left.get(player) - amount);
            pot += amount;
        }

        void apply(int number, JSONObject action) throws JSONException {
            String actor = action.optString("actorPosition"), kind = action.optString("kind");
            double amount = action.optDouble("amount", 0);
            if (end != null || !paid.containsKey(actor)) {
                issues.add("Action " + number + (end != null ? " comes after the hand is over." : ": " + actor + " is not in this hand."));
                before.add(null);
                return;
            }
            if (!actor.equals(next)) {
                issues.add("Action " + number + ": " + actor + " acted, but " + next + " was next.");
            }
            if (!action.optString("street").equals(street)) {
                issues.add("Action " + number + " is marked " + action.optString("street") + ", but the line is on the " + street + ".");
            }
            double call = toCall(actor);
            before.add(new JSONObject().put("street", street).put("actor", actor).put("pot", pot).put("call", call));
            boolean aggressive = false;
            switch (kind) {
                case "fold":
                    end = actor + " folded.";
                    return;
                case "check":
                case "call":
                    if (kind.equals("check") && call > 0) {
                        issues.add("Action " + number + ": a check facing " + number(call) + " BB is read as a call.");
                    }
                    put(actor, call);
                    break;
                case "bet":
                case "raise":
                case "allIn": {
                    double add = kind.equals("allIn") && amount <= 0 ? left.get(actor) : amount;
                    if (add <= call && add < left.get(actor)) {
                        issues.add("Action " + number + ": " + number(add) + " BB does not raise the " + number(call) + " BB to call; read as a call.");
                        put(actor, call);
                    } else {
                        put(actor, add);
                        aggressive = true;
                    }
                    break;
                }
                default:
                    issues.add("Action " + number + " has an unknown kind: " + kind + ".");
                    return;
            }
            if (aggressive) {
                acted.clear();
            }
            acted.add(actor);
            // The round closes when both have acted since the last raise and owe nothing (or cannot pay).
            boolean settled = (toCall(actor) == 0 || left.get(actor) <= 0) && (toCall(other(actor)) == 0 || left.get(other(actor)) <= 0);
            boolean allIn = left.get(players[0]) <= 0 || left.get(players[1]) <= 0;
            if (acted.size() == 2 && settled) {
                nextStreet(allIn);
            } else {
                next = other(actor);
            }
        }

        void nextStreet(boolean allIn) {
            int index = Arrays.asList(STREETS).indexOf(street);
            if (allIn || index == 3) {
                end = allIn ? "Both players are all-in." : "The river is complete; the hand goes to showdown.";
                return;
            }
            street = STREETS[index + 1];
            acted.clear();
            paid.put(players[0], 0.0);
            paid.put(players[1], 0.0);
            next = postflopIndex(players[0]) <= postflopIndex(players[1]) ? players[0] : players[1];
        }

        JSONObject reply() throws JSONException {
            JSONArray contexts = new JSONArray(), issues = new JSONArray(this.issues);
            double call = end == null ? toCall(next) : 0;
            if (end != null) {
                if (!end.isEmpty()) issues.put(end);
            } else {
                double stack = left.get(next);
                JSONArray actions = new JSONArray();
                if (call > 0) {
                    actions.put(choice("fold", "Fold", false)).put(choice("call", "Call " + number(Math.min(call, stack)) + " BB", false));
                } else {
                    actions.put(choice("check", "Check", false)).put(choice("bet", "Bet", true));
                }
                if (call > 0 && stack > call) {
                    actions.put(choice("raise", "Raise", true));
                }
                if (stack > call) {
                    actions.put(choice("allIn", "All-in " + number(stack) + " BB", false));
                }
                contexts.put(new JSONObject().put("street", street).put("actor", next).put("pot", pot).put("call", call).put("actions", actions));
            }
            return new JSONObject().put("issues", issues).put("contexts", contexts)
                    .put("amounts", new JSONObject().put("pot", pot).put("call", call));
        }

        static JSONObject choice(String id, String label, boolean amount) throws JSONException {
            return new JSONObject().put("id", id).put("label", label).put("requiresAmount", amount);
        }
    }

    static String tableName(String table) {
        return table.equals("headsUp") ? "heads-up" : table.equals("nineMax") ? "nine-max" : "six-max";
    }

    // Strategy explorer and flop report

    static JSONObject explorer(JSONObject result) throws JSONException {
        JSONObject spot = result.optJSONObject("spot") != null ? result.getJSONObject("spot") : new JSONObject();
        String table = spot.optString("tableSize", "sixMax"), position = spot.optString("position");
        int[] board = cards("boardCards", spot);
        double[] hero = lineRange(spot, baseRange("automatic", position, table), position, new int[0], -1);
        double[] villain = opponentRange(spot, true);
        Integer[] order = boardOrder(board, new int[0]);
        int[] rank = new int[169];
        for (int i = 0; i < 169; i++) rank[order[i]] = i;
        // Range advantage: how often a hand of hero's range ranks above one of the opponent's.
        double ahead = 0, pairs = 0;
        for (int a = 0; a < 169; a++) {
            for (int b = 0; b < 169; b++) {
                double weight = hero[a] * COMBOS[a].length * villain[b] * COMBOS[b].length;
                ahead += weight * (rank[a] < rank[b] ? 1 : rank[a] == rank[b] ? 0.5 : 0);
                pairs += weight;
            }
        }
        // Top advantage: hero's share of the strongest tenth of both ranges together.
        double[] both = new double[169];
        for (int i = 0; i < 169; i++) both[i] = Math.min(1, hero[i] + villain[i]);
        double[] strongest = slice(both, order, 0, 0.1);
        double heroTop = 0, allTop = 0;
        for (int i = 0; i < 169; i++) {
            double share = hero[i] + villain[i] > 0 ? hero[i] / (hero[i] + villain[i]) : 0;
            heroTop += strongest[i] * COMBOS[i].length * share;
            allTop += strongest[i] * COMBOS[i].length;
        }
        boolean facing = spot.optDouble("callAmount", 0) > 0;
        String[] labels = facing ? new String[]{"Raise", "Call", "Fold"} : new String[]{"Bet", "Check"};
        double[][] parts = facing
                ? new double[][]{slice(hero, order, 0, 0.15), slice(hero, order, 0.15, 0.6), slice(hero, order, 0.6, 1)}
                : new double[][]{slice(hero, order, 0, 0.4), slice(hero, order, 0.4, 1)};
        JSONArray actions = new JSONArray();
        double heroMass = mass(hero);
        for (int a = 0; a < parts.length; a++) {
            double[] cellShare = new double[169];
            for (int i = 0; i < 169; i++) cellShare[i] = hero[i] > 0 ? parts[a][i] / hero[i] : 0;
            actions.put(new JSONObject().put("label", labels[a]).put("frequency", heroMass > 0 ? round(mass(parts[a]) / heroMass) : 0)
                    .put("weights", weightsJson(cellShare)));
        }
        return new JSONObject().put("advantage", pairs > 0 ? round(ahead / pairs) : 0.5)
                .put("topAdvantage", allTop > 0 ? round(heroTop / allTop) : 0.5)
                .put("hero", side(position, hero, order, board)).put("opponent", side(spot.optString("opponentPosition"), villain, order, board))
                .put("actions", actions);
    }

    static JSONObject side(String position, double[] range, Integer[] order, int[] board) throws JSONException {
        double total = mass(range);
        String[] bucketLabels = {"Strong", "Good", "Weak", "Trash"};
        double[] bounds = {0, 0.2, 0.5, 0.8, 1};
        double[] buckets = new double[4];
        // The buckets are bands of all hands, strongest first; a cell counts with its weight.
        double before = 0;
        for (int cell : order) {
            int combos = COMBOS[cell].length;
            for (int b = 0; b < 4; b++) {
                buckets[b] += range[cell] * Math.max(0, Math.min(before + combos, bounds[b + 1] * ALL_COMBOS) - Math.max(before, bounds[b] * ALL_COMBOS));
            }
            before += combos;
        }
        JSONArray bucketList = new JSONArray(), categoryList = new JSONArray();
        for (int b = 0; b < 4; b++) {
            bucketList.put(new JSONObject().put("label", bucketLabels[b]).put("share", total > 0 ? round(buckets[b] / total) : 0));
        }
        String[] categoryLabels = board.length >= 3 ? new String[]{"Two pair or better", "One pair", "High card"} : new String[]{"Pairs", "Suited", "Offsuit"};
        double[] categories = new double[3];
        int[] cards = new int[7];
        System.arraycopy(board, 0, cards, 2, Math.min(5, board.length));
        for (int cell = 0; cell < 169; cell++) {
            if (range[cell] <= 0) continue;
            int category;
            if (board.length >= 3) {
                cards[0] = COMBOS[cell][0][0];
                cards[1] = COMBOS[cell][0][1];
                int made = evaluate(cards, 2 + Math.min(5, board.length)) >> 20;
                category = made >= 2 ? 0 : made == 1 ? 1 : 2;
            } else {
                category = cell / 13 == cell % 13 ? 0 : cell / 13 < cell % 13 ? 1 : 2;
            }
            categories[category] += range[cell] * COMBOS[cell].length;
        }
        for (int c = 0; c < 3; c++) {
            categoryList.put(new JSONObject().put("label", categoryLabels[c]).put("share", total > 0 ? round(categories[c] / total) : 0));
        }
        return new JSONObject().put("position", position).put("coverage", round(total / ALL_COMBOS))
                .put("weights", weightsJson(range)).put("buckets", bucketList).put("categories", categoryList);
    }

    /** Continuation-bet frequencies of the preflop raiser over every flop, grouped by texture. */
    static JSONObject flopReport(JSONObject spot) throws JSONException {
        Line line = new Line(new JSONObject().put("tableSize", spot.optString("tableSize", "sixMax"))
                .put("position", spot.optString("position")).put("opponentPosition", spot.optString("opponentPosition")));
        String hero = spot.optString("position");
        boolean inPosition = line.postflopIndex(hero) > line.postflopIndex(line.other(hero));
        String[] titles = {"Paired boards", "Monotone boards", "Two-tone boards", "Rainbow boards"};
        int[] canonical = new int[4], flops = new int[4];
        double[][] shares = new double[4][3];
        Set<Integer> seen = new HashSet<>();
        int total = 0;
        for (int a = 0; a < 52; a++) {
            for (int b = a + 1; b < 52; b++) {
                for (int c = b + 1; c < 52; c++) {
                    total++;
                    int r1 = c / 4, r2 = b / 4, r3 = a / 4;
                    int suits = new HashSet<>(Arrays.asList(a % 4, b % 4, c % 4)).size();
                    boolean paired = r1 == r2 || r2 == r3;
                    int group = paired ? 0 : suits == 1 ? 1 : suits == 2 ? 2 : 3;
                    boolean connected = !paired && r1 - r3 <= 4;
                    double bet = Math.max(0.05, Math.min(0.95, (inPosition ? 0.55 : 0.35) + (r1 >= 10 ? 0.15 : 0)
                            - (suits == 1 ? 0.15 : suits == 2 ? 0.05 : 0) - (connected ? 0.1 : 0) + (paired ? 0.1 : 0)));
                    double small = bet * (connected || suits == 1 ? 0.4 : 0.75);
                    shares[group][0] += small;
                    shares[group][1] += bet - small;
                    shares[group][2] += 1 - bet;
                    flops[group]++;
                    if (seen.add(canonicalFlop(a, b, c))) canonical[group]++;
                }
            }
        }
        JSONArray groups = new JSONArray();
        String[] labels = {"Bet 33%", "Bet 75%", "Check"};
        for (int g = 0; g < 4; g++) {
            JSONArray actions = new JSONArray();
            for (int k = 0; k < 3; k++) {
                actions.put(new JSONObject().put("label", labels[k]).put("frequency", round(shares[g][k] / flops[g])));
            }
            groups.put(new JSONObject().put("title", titles[g]).put("count", canonical[g]).put("actions", actions));
        }
        return new JSONObject().put("canonicalCount", seen.size()).put("comboCount", total).put("groups", groups);
    }

    /** The same key for flops that differ only by a renaming of the suits. */
    static int canonicalFlop(int a, int b, int c) {
        int[] suitMap = new int[4];
        int best = Integer.MAX_VALUE;
        for (int p = 0; p < 24; p++) {
            int[] perm = {0, 1, 2, 3};
            for (int k = 0, rest = p; k < 4; k++) {
                int pick = k + rest % (4 - k);
                rest /= 4 - k;
                int swap = perm[k];
                perm[k] = perm[pick];
                perm[pick] = swap;
            }
            int[] flop = {a / 4 * 4 + perm[a % 4], b / 4 * 4 + perm[b % 4], c / 4 * 4 + perm[c % 4]};
            Arrays.sort(flop);
            best = Math.min(best, (flop[0] * 52 + flop[1]) * 52 + flop[2]);
        }
        return best;
    }

    // Route review

    static JSONObject route(JSONObject spot) throws JSONException {
        String hero = spot.optString("position"), villain = spot.optString("opponentPosition"), table = spot.optString("tableSize", "sixMax");
        Line line = new Line(spot);
        JSONArray history = spot.optJSONArray("actionHistory");
        int[] heroCards = cards("heroCards", spot), board = cards("boardCards", spot);
        double stack = spot.optDouble("effectiveStack", 100), rake = spot.optDouble("rakePercent", 0);
        JSONArray decisions = new JSONArray(), issues = new JSONArray(line.issues);
        double totalLoss = 0;
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject action = history.optJSONObject(i), state = line.before.get(i);
            if (action == null || state == null || !state.optString("actor").equals(hero) || heroCards.length != 2) continue;
            String street = state.optString("street"), kind = action.optString("kind");
            double pot = state.optDouble("pot"), call = state.optDouble("call");
            int[] shown = Arrays.copyOf(board, Math.min(board.length, boardSize(street)));
            double[] opponent = lineRange(spot, baseRange(spot.optString("opponentRangePreset", "automatic"), villain, table), villain, heroCards, i);
            double[] mine = lineRange(spot, baseRange("automatic", hero, table), hero, new int[0], i);
            double equity = sample(heroCards, shown, 1, opponent, new Random(seed(spot) + i), 1500)[0];
            List<Option> options = decide(equity, pot, call, stack, rake, null, street.equals("Preflop"));
            Option best = options.get(0), chosen = null;
            for (Option option : options) {
                if (option.ev > best.ev) best = option;
                if (actionClass(option.kind) == actionClass(kind)) chosen = option;
            }
            double amount = action.optDouble("amount", 0);
            double ev = chosen == null ? 0 : chosen.amount > 0 && amount > call && !chosen.kind.equals("call")
                    ? aggression(equity, pot, call, amount, 1 - rake / 100.0) : chosen.ev;
            double loss = Math.max(0, best.ev - ev);
            totalLoss += loss;
            String grade = chosen == best ? "Best" : loss < 0.5 ? "Good" : loss < 2 ? "Inaccuracy" : loss < 5 ? "Mistake" : "Blunder";
            String name = kind.equals("allIn") ? "All-in" : kind.isEmpty() ? "?" : Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
            decisions.put(new JSONObject().put("street", street).put("action", amount > 0 ? name + " " + number(amount) + " BB" : name)
                    .put("grade", grade).put("recommended", best.label).put("loss", round(loss)).put("equity", equity)
                    .put("frequency", chosen == null ? 0 : chosen.frequency).put("heroRange", round(mass(mine) / ALL_COMBOS))
                    .put("opponentRange", round(mass(opponent) / ALL_COMBOS)).put("ev", round(ev)));
        }
        if (decisions.length() == 0) {
            issues.put("The line has no decision of yours to review yet.");
        }
        return new JSONObject().put("totalEVLoss", round(totalLoss)).put("issues", issues).put("decisions", decisions);
    }

    /** 0 fold, 1 check or call, 2 bet, raise or all-in. */
    static int actionClass(String kind) {
        return kind.equals("fold") ? 0 : kind.equals("check") || kind.equals("call") ? 1 : 2;
    }

    // Analysis examples

    static JSONObject example(JSONObject request) throws JSONException {
        String id = request.optString("id");
        File file = new File(EngineStandIn.resources, "AnalyzerExamples/" + id + ".json");
        if (!id.matches("[a-z_]+") || EngineStandIn.resources == null || !file.isFile()) {
            return EngineStandIn.error("There is no example named " + id + ".");
        }
        JSONObject spot;
        try {
            spot = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            return EngineStandIn.error("The example " + id + " could not be read.");
        }
        JSONObject analysis = analyze(spot, true, true);
        // The default range ignores what the opponent's actions say; it differs only when they acted.
        Object defaultEquity = JSONObject.NULL;
        String villain = spot.optString("opponentPosition");
        JSONArray history = spot.optJSONArray("actionHistory");
        for (int i = 0; history != null && i < history.length(); i++) {
            if (history.optJSONObject(i) != null && history.getJSONObject(i).optString("actorPosition").equals(villain)) {
                defaultEquity = analyze(spot, true, false).getJSONObject("result").getDouble("equity");
                break;
            }
        }
        return new JSONObject().put("analysis", analysis).put("defaultEquity", defaultEquity).put("route", route(spot))
                .put("editableSpot", new JSONObject(spot.toString()));
    }

    // Hand-history import

    static final Pattern DEALT = Pattern.compile("Dealt to (.+?) \\[([2-9TJQKA]|10)([shcdSHCD]) ([2-9TJQKA]|10)([shcdSHCD])\\]");
    static final Pattern SEAT = Pattern.compile("(?m)^Seat (\\d+): (.+?) \\([^0-9]*([0-9][0-9.,]*)");
    static final Pattern ACTION = Pattern.compile("^(.+?): (posts small blind|posts big blind|posts the ante|posts ante|folds|checks|calls|bets|raises)(?: [^0-9]*([0-9][0-9.,]*))?(?: to [^0-9]*([0-9][0-9.,]*))?");
    static final Pattern CARDS = Pattern.compile("\\[([^\\]]*)\\]");

    static JSONObject importHand(String text) throws JSONException {
        Matcher dealt = DEALT.matcher(text);
        if (!dealt.find()) {
            return EngineStandIn.error("No hand found in the pasted text.");
        }
        String heroName = dealt.group(1);
        JSONArray heroCards = new JSONArray().put(card(dealt.group(2), dealt.group(3))).put(card(dealt.group(4), dealt.group(5)));
        List<String> names = new ArrayList<>();
        List<Integer> seatNumbers = new ArrayList<>();
        Map<String, Double> stacks = new HashMap<>();
        Matcher seat = SEAT.matcher(text);
        while (seat.find() && !names.contains(seat.group(2))) {
            seatNumbers.add(Integer.parseInt(seat.group(1)));
            names.add(seat.group(2));
            stacks.put(seat.group(2), amount(seat.group(3)));
        }
        JSONArray warnings = new JSONArray();
        if (!names.contains(heroName) || names.size() < 2) {
            return EngineStandIn.error("No hand found in the pasted text.");
        }
        Matcher button = Pattern.compile("Seat #(\\d+) is the button").matcher(text);
        int buttonSeat = button.find() ? Integer.parseInt(button.group(1)) : seatNumbers.get(seatNumbers.size() - 1);
        Matcher maxSeats = Pattern.compile("(\\d+)-max").matcher(text);
        int tableSeats = maxSeats.find() ? Integer.parseInt(maxSeats.group(1)) : names.size();
        String table = tableSeats <= 2 ? "headsUp" : tableSeats <= 6 ? "sixMax" : "nineMax";
        // Positions run from the seat after the button: small blind, big blind, then the others up to the button.
        Map<String, String> positions = new HashMap<>();
        int first = 0;
        while (first < seatNumbers.size() && seatNumbers.get(first) <= buttonSeat) first++;
        List<String> others = new ArrayList<>(Arrays.asList(seats(table)));
        others.remove("SB");
        others.remove("BB");
        int count = Math.min(names.size(), others.size() + 2);
        for (int k = 0; k < count; k++) {
            String name = names.get((first + k) % names.size());
            positions.put(name, names.size() == 2 ? (k == 0 ? "BB" : "BTN")
                    : k == 0 ? "SB" : k == 1 ? "BB" : others.get(others.size() - (count - k)));
        }
        Matcher blind = Pattern.compile("posts big blind [^0-9]*([0-9][0-9.,]*)").matcher(text);
        double bigBlind = blind.find() ? amount(blind.group(1)) : 0;
        if (bigBlind <= 0) {
            bigBlind = 1;
            warnings.put("No big blind found; amounts are kept as written.");
        }
        // Replay the lines: streets, boards, every player's payments.
        List<JSONObject> moves = new ArrayList<>();
        Map<String, Double> paid = new HashMap<>();
        Map<String, Integer> lastMove = new HashMap<>();
        String street = "Preflop";
        List<String> board = new ArrayList<>();
        double pot = 0;
        boolean othersActed = false;
        for (String raw : text.split("\\r?\\n")) {
            String row = raw.trim();
            if (row.startsWith("*** ")) {
                String marker = row.toUpperCase(Locale.ROOT);
                String reached = marker.contains("FLOP") ? "Flop" : marker.contains("TURN") ? "Turn" : marker.contains("RIVER") ? "River" : null;
                if (marker.contains("SHOW") || marker.contains("SUMMARY")) break;
                if (reached != null) {
                    street = reached;
                    paid.clear();
                    Matcher groups = CARDS.matcher(row);
                    board.clear();
                    while (groups.find()) {
                        for (String shown : groups.group(1).trim().split("\\s+")) {
                            if (shown.length() >= 2) board.add(card(shown.substring(0, shown.length() - 1), shown.substring(shown.length() - 1)));
                        }
                    }
                }
                continue;
            }
            Matcher move = ACTION.matcher(row);
            if (!move.find() || !positions.containsKey(move.group(1))) continue;
            String name = move.group(1), verb = move.group(2);
            double already = paid.getOrDefault(name, 0.0), top = 0;
            for (double value : paid.values()) top = Math.max(top, value);
            double add = verb.equals("raises") && move.group(4) != null ? amount(move.group(4)) - already
                    : verb.equals("calls") && move.group(3) == null ? top - already : move.group(3) != null ? amount(move.group(3)) : 0;
            if (verb.startsWith("posts")) {
                if (!verb.contains("ante")) paid.put(name, already + add);
                pot += add;
                continue;
            }
            String kind = verb.equals("folds") ? "fold" : verb.equals("checks") ? "check" : verb.equals("calls") ? "call" : verb.equals("bets") ? "bet" : "raise";
            JSONObject entry = new JSONObject().put("name", name).put("street", street).put("kind", kind)
                    .put("amount", kind.equals("bet") || kind.equals("raise") ? add / bigBlind : 0)
                    .put("potBefore", pot / bigBlind).put("call", Math.max(0, top - already) / bigBlind)
                    .put("boardCount", board.size()).put("board", new JSONArray(board));
            moves.add(entry);
            paid.put(name, already + add);
            pot += add;
            if (!kind.equals("fold")) lastMove.put(name, moves.size() - 1);
        }
        // The opponent is the other player who stayed in the longest.
        String opponent = null;
        for (String name : names) {
            if (!name.equals(heroName) && (opponent == null || lastMove.getOrDefault(name, -1) > lastMove.getOrDefault(opponent, -1))) {
                opponent = name;
            }
        }
        // The spot is the hero's last decision, with the line up to it.
        int decision = -1;
        for (int k = 0; k < moves.size(); k++) {
            if (moves.get(k).getString("name").equals(heroName)) decision = k;
        }
        if (decision < 0) {
            return EngineStandIn.error("No decision of " + heroName + " found in the pasted text.");
        }
        JSONObject at = moves.get(decision);
        JSONArray history = new JSONArray();
        for (int k = 0; k < decision; k++) {
            JSONObject entry = moves.get(k);
            String name = entry.getString("name");
            if (!name.equals(heroName) && !name.equals(opponent)) {
                othersActed |= !entry.getString("kind").equals("fold");
                continue;
            }
            history.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("street", entry.getString("street"))
                    .put("actorPosition", positions.get(name)).put("kind", entry.getString("kind"))
                    .put("amount", round(entry.getDouble("amount"))).put("potBefore", round(entry.getDouble("potBefore"))));
        }
        if (othersActed) {
            warnings.put("Actions of other players were left out.");
        }
        warnings.put("The spot is your last decision: " + at.getString("kind") + " on the " + at.getString("street") + ".");
        JSONArray boardCards = at.getJSONArray("board");
        double effective = Math.min(stacks.get(heroName), stacks.get(opponent)) / bigBlind;
        JSONObject spot = new JSONObject().put("position", positions.get(heroName)).put("opponentPosition", positions.get(opponent))
                .put("street", at.getString("street")).put("tableSize", table)
                .put("gameFormat", text.contains("Tournament") ? "tournament" : "cash").put("playersInHand", 2)
                .put("potSize", round(at.getDouble("potBefore"))).put("callAmount", round(at.getDouble("call")))
                .put("effectiveStack", round(effective)).put("ante", 0).put("rakePercent", 5)
                .put("opponentRangePreset", "automatic").put("actionHistory", history).put("customOpponentRange", new JSONObject())
                .put("heroCards", heroCards).put("boardCards", boardCards);
        String source = text.contains("PokerStars") ? "PokerStars" : text.contains("GGPoker") || text.startsWith("Poker Hand #") ? "GGPoker"
                : text.contains("888") ? "888poker" : "Hand history";
        return new JSONObject().put("source", source).put("hero", heroName + " (" + positions.get(heroName) + ")")
                .put("opponent", opponent + " (" + positions.get(opponent) + ")").put("warnings", warnings).put("spot", spot);
    }

    static String card(String rank, String suit) {
        return (rank.equals("10") ? "T" : rank.toUpperCase(Locale.ROOT)) + suit.toUpperCase(Locale.ROOT);
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Preflop range entry

    static final String[] SCENARIOS = {"open", "flatThreeBet", "vsThreeBets", "vsFourBets", "vsFiveBets", "blindVsBlind"};
    /** Per scenario: the raise share and the call share of all hands, before the position's scaling. */
    static final double[][] SCENARIO_SHARES = {{1, 0}, {0.05, 0.12}, {0.035, 0.08}, {0.02, 0.03}, {0.01, 0.02}, {0.30, 0.25}};
    static final String[][] RUNOUTS = {{"singleRaisedPot"}, {"singleRaisedPot", "threeBetPot"}, {"threeBetPot"},
            {"fourBetPot"}, {"fourBetPot"}, {"singleRaisedPot"}};

    static JSONObject preflop(JSONObject request, boolean member) throws JSONException {
        String scenario = request.optString("scenario", "open");
        int index = Math.max(0, Arrays.asList(SCENARIOS).indexOf(scenario));
        if (!member && index != 0 && index != 5) {
            return locked();
        }
        String table = request.optString("table", "sixMax");
        List<String> heroes = new ArrayList<>(), villains = new ArrayList<>();
        String hero = preflopSeats(request, heroes, villains, index);
        String villain = villains.contains(request.optString("villain")) ? request.optString("villain") : villains.get(villains.size() - 1);
        double[][] ranges = preflopRanges(table, index, hero, request.optInt("stack", 100));
        double[] raise = ranges[0], call = ranges[1], opponent = topRange(openShare(villain, table));
        JSONObject raiseJson = new JSONObject(), callJson = new JSONObject(), raiseEv = new JSONObject(), callEv = new JSONObject();
        Random random = new Random(seed(request));
        for (int cell = 0; cell < 169; cell++) {
            if (raise[cell] + call[cell] <= 0) continue;
            int[] combo = COMBOS[cell][0];
            double equity = sample(combo, new int[0], 1, opponent, random, 80)[0];
            if (raise[cell] > 0) {
                raiseJson.put(CELLS[cell], round(raise[cell]));
                raiseEv.put(CELLS[cell], equity);
            }
            if (call[cell] > 0) {
                callJson.put(CELLS[cell], round(call[cell]));
                callEv.put(CELLS[cell], equity);
            }
        }
        double raiseShare = mass(raise) / ALL_COMBOS, callShare = mass(call) / ALL_COMBOS;
        return new JSONObject().put("hero", hero).put("villain", villain).put("heroes", new JSONArray(heroes))
                .put("villains", new JSONArray(villains)).put("coverage", round(raiseShare + callShare))
                .put("raiseCoverage", round(raiseShare)).put("callCoverage", round(callShare))
                .put("combos", Math.round((raiseShare + callShare) * ALL_COMBOS)).put("raise", raiseJson).put("call", callJson)
                .put("ev", new JSONObject().put("Raise", raiseEv).put("Call", callEv)).put("runouts", new JSONArray(Arrays.asList(RUNOUTS[index])));
    }

    /**
     * Fills the positions a hero may take in the scenario and the villains for the chosen hero
     * (who act after the hero, or before for a flat of a three-bet), and returns the hero.
     */
    static String preflopSeats(JSONObject request, List<String> heroes, List<String> villains, int scenario) {
        List<String> seats = Arrays.asList(seats(request.optString("table", "sixMax")));
        String small = seats.size() == 2 ? "BTN" : "SB";
        for (int i = 0; i < seats.size(); i++) {
            boolean ok = scenario == 5 ? seats.get(i).equals(small) : scenario == 1 ? i > 0 : i < seats.size() - 1;
            if (ok) heroes.add(seats.get(i));
        }
        String hero = heroes.contains(request.optString("hero")) ? request.optString("hero") : heroes.get(0);
        int at = seats.indexOf(hero);
        for (int i = 0; i < seats.size(); i++) {
            if (scenario == 5 ? seats.get(i).equals("BB") : scenario == 1 ? i < at : i > at) villains.add(seats.get(i));
        }
        return hero;
    }

    /** Raise and call weights of the hero; the band at each edge is mixed. */
    static double[][] preflopRanges(String table, int scenario, String hero, int stack) {
        double open = openShare(hero, table);
        double raise = scenario == 0 ? open : SCENARIO_SHARES[scenario][0] * (scenario == 5 ? 1 : open / 0.25);
        double call = SCENARIO_SHARES[scenario][1] * (scenario == 5 ? 1 : open / 0.25);
        // Short stacks call less, deep stacks call more.
        call *= stack <= 50 ? 0.8 : stack >= 200 ? 1.15 : 1;
        raise = Math.min(1, raise);
        double[] raiseRange = mixed(raise), both = mixed(Math.min(1, raise + call)), callRange = new double[169];
        for (int i = 0; i < 169; i++) callRange[i] = Math.max(0, both[i] - raiseRange[i]);
        return new double[][]{raiseRange, callRange};
    }

    /** The strongest share of hands, fading out over the last 4% so the edge is played part of the time. */
    static double[] mixed(double share) {
        double[] full = topRange(Math.max(0, share - 0.02)), edge = topRange(Math.min(1, share + 0.02)), weights = new double[169];
        for (int i = 0; i < 169; i++) weights[i] = (full[i] + edge[i]) / 2;
        return weights;
    }

    static JSONObject preflopRunout(JSONObject request) throws JSONException {
        String table = request.optString("table", "sixMax"), runout = request.optString("runout", "singleRaisedPot");
        int scenario = Math.max(0, Arrays.asList(SCENARIOS).indexOf(request.optString("scenario", "open")));
        List<String> heroes = new ArrayList<>(), villains = new ArrayList<>();
        String hero = preflopSeats(request, heroes, villains, scenario);
        String villain = villains.contains(request.optString("villain")) ? request.optString("villain") : villains.get(villains.size() - 1);
        int stack = request.optInt("stack", 100);
        JSONObject spot = new JSONObject().put("position", hero).put("opponentPosition", villain).put("street", "Preflop")
                .put("tableSize", table).put("gameFormat", "cash").put("playersInHand", 2).put("potSize", 1.5)
                .put("callAmount", 1).put("effectiveStack", stack).put("ante", 0).put("rakePercent", 5)
                .put("opponentRangePreset", "automatic").put("customOpponentRange", new JSONObject()).put("actionHistory", new JSONArray());
        // The preflop line of the pot type: open to 2.5, three-bet to 9, four-bet to 22, then a call.
        Line line = new Line(spot);
        String opener = line.players[0];
        double[] raises = runout.equals("fourBetPot") ? new double[]{2.5, 9, 22} : runout.equals("threeBetPot") ? new double[]{2.5, 9} : new double[]{2.5};
        JSONArray history = spot.getJSONArray("actionHistory");
        String actor = opener;
        for (double total : raises) {
            history.put(entry("Preflop", actor, "raise", total - line.paid.get(actor), line.pot));
            line.apply(history.length(), history.getJSONObject(history.length() - 1));
            actor = line.other(actor);
        }
        history.put(entry("Preflop", actor, "call", 0, line.pot));
        line.apply(history.length(), history.getJSONObject(history.length() - 1));
        // The flop and the hero's hand are dealt from the request's seed, the hand from the hero's raising range.
        Random random = new Random(seed(request));
        boolean[] used = new boolean[52];
        JSONArray board = new JSONArray();
        for (int i = 0; i < 3; i++) board.put(cardName(draw(used, random)));
        double[] range = preflopRanges(table, scenario, hero, stack)[0];
        double[] cumulative = new double[169];
        double total = 0;
        for (int i = 0; i < 169; i++) cumulative[i] = total += range[i] * live(i, used);
        int[] hand = null;
        for (int attempt = 0; hand == null && total > 0 && attempt < 50; attempt++) {
            int cell = pick(cumulative, random);
            int[] combo = COMBOS[cell][random.nextInt(COMBOS[cell].length)];
            if (!used[combo[0]] && !used[combo[1]]) hand = combo;
        }
        if (hand == null) hand = new int[]{draw(used, random), draw(used, random)};
        spot.put("street", "Flop").put("boardCards", board).put("heroCards", new JSONArray().put(cardName(hand[0])).put(cardName(hand[1])))
                .put("potSize", round(line.pot)).put("callAmount", 0).put("effectiveStack", round(line.left.get(hero)));
        return new JSONObject().put("spot", spot);
    }

    static JSONObject entry(String street, String actor, String kind, double amount, double pot) throws JSONException {
        return new JSONObject().put("id", UUID.randomUUID().toString()).put("street", street).put("actorPosition", actor)
                .put("kind", kind).put("amount", round(amount)).put("potBefore", round(pot));
    }

    // Shared helpers

    /** Card codes ("AS", "TD") of a list; unreadable ones are skipped. */
    static int[] cards(String key, JSONObject json) {
        JSONArray list = json.optJSONArray(key);
        List<Integer> cards = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            String code = list.optString(i);
            int rank = code.length() == 2 ? CARD_RANKS.indexOf(code.charAt(0)) : -1;
            int suit = code.length() == 2 ? SUITS.indexOf(code.charAt(1)) : -1;
            if (rank >= 0 && suit >= 0 && !cards.contains(rank * 4 + suit)) cards.add(rank * 4 + suit);
        }
        int[] result = new int[cards.size()];
        for (int i = 0; i < result.length; i++) result[i] = cards.get(i);
        return result;
    }

    static String cardName(int card) {
        return "" + CARD_RANKS.charAt(card / 4) + SUITS.charAt(card % 4);
    }

    static int boardSize(String street) {
        return street.equals("River") ? 5 : street.equals("Turn") ? 4 : street.equals("Flop") ? 3 : 0;
    }

    /** A seed from the parts of a request that decide its answer (not the ids or the operation). */
    static long seed(JSONObject json) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"heroCards", "boardCards", "street", "position", "opponentPosition", "potSize",
                "callAmount", "effectiveStack", "opponentRangePreset", "opponents", "betAmount", "table", "scenario",
                "hero", "villain", "stack", "runout"}) {
            text.append(key).append('=').append(json.opt(key)).append(';');
        }
        JSONArray history = json.optJSONArray("actionHistory");
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject action = history.optJSONObject(i);
            if (action != null) text.append(action.optString("actorPosition")).append(action.optString("kind")).append(action.optDouble("amount", 0));
        }
        return text.toString().hashCode();
    }

    static double round(double value) {
        return Math.round(value * 10000) / 10000.0;
    }

    static String number(double value) {
        return new java.text.DecimalFormat("0.##", java.text.DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    static String percent(double fraction) {
        return number(fraction * 100) + "%";
    }
}
