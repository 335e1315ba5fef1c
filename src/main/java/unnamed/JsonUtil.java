package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's JSON building, reading and number formatting helpers. Readers take (key, json) and
 * never throw: a missing or mistyped value gives an empty result. JsonHelper is the same utility
 * under a second name.
 */
public abstract class JsonUtil {

    /** Builds an object from key, value pairs; a null value leaves its key out. */
    public static JSONObject jsonOf(Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(json, (String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    /**
     * Puts a value, wrapping org.json's checked exception. A NaN or infinite number removes the
     * key, so reading it back with optDouble gives NaN again.
     */
    public static void put(JSONObject json, String key, Object value) {
        if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())) {
            json.remove(key);
            return;
        }
        try {
            json.put(key, value instanceof ArrayList ? new JSONArray((ArrayList<?>) value) : value);
        } catch (JSONException e) {
            throw new AppRuntimeException(e);
        }
    }

    /** The child object, or a new empty one when it is missing. */
    public static JSONObject getObject(String key, JSONObject json) {
        JSONObject child = json == null ? null : json.optJSONObject(key);
        return child != null ? child : new JSONObject();
    }

    /** The child array; a missing one is created and stored, so it can be added to. */
    public static JSONArray array(String key, JSONObject json) {
        JSONArray child = json.optJSONArray(key);
        if (child == null) {
            child = new JSONArray();
            put(json, key, child);
        }
        return child;
    }

    /** The elements of a child array, whatever their type. */
    public static ArrayList getArray(String key, JSONObject json) {
        ArrayList<Object> list = new ArrayList<>();
        JSONArray child = json == null ? null : json.optJSONArray(key);
        for (int i = 0; child != null && i < child.length(); i++) {
            list.add(child.opt(i));
        }
        return list;
    }

    /** The objects of a child array; other elements are skipped. */
    public static ArrayList<JSONObject> objectList(String key, JSONObject json) {
        ArrayList<JSONObject> list = new ArrayList<>();
        for (Object item : getArray(key, json)) {
            if (item instanceof JSONObject) {
                list.add((JSONObject) item);
            }
        }
        return list;
    }

    /** The strings of a child array; null elements are skipped, others are turned into text. */
    public static ArrayList<String> stringList(String key, JSONObject json) {
        ArrayList<String> list = new ArrayList<>();
        for (Object item : getArray(key, json)) {
            if (item != null && item != JSONObject.NULL) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    public static JSONArray toArray(ArrayList<String> values) {
        return new JSONArray(values);
    }

    /** A fraction as a percentage with at most one decimal, e.g. 0.425 gives "42.5%". */
    public static String formatPercent(double fraction) {
        return format("#,##0.#", fraction * 100.0) + "%";
    }

    /** A number with grouping and at most two decimals, e.g. 1234.5 gives "1,234.5". */
    public static String formatNumber(double value) {
        return format("#,##0.##", value);
    }

    private static String format(String pattern, double value) {
        String text = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
        // Rounding can leave a negative zero.
        return text.equals("-0") ? "0" : text;
    }

    public static String readText(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // Futures helper part (library)
    // The atomic swaps of AsyncResult; AtomicUpdaterHelper and SynchronizedAtomicHelper implement
    // them. casState swaps the listener list for ListenerNode.SENTINEL.

    public abstract boolean casState(AsyncResult future, ListenerNode expected);

    public abstract boolean casValue(AsyncResult future, Object expected, Object update);

    public abstract boolean casHead(AsyncResult future, WaiterNode expected, WaiterNode update);

    public abstract void lazySetNext(WaiterNode node, WaiterNode next);

    public abstract void lazySetThread(WaiterNode node, Thread thread);

    // Profile installer part (library)

    /** Result ids installProfile reports through EventSink.onEvent. */
    public static final int PROFILE_UNSUPPORTED_PLATFORM = 1;
    public static final int PROFILE_NOT_FOUND = 2;
    public static final int PROFILE_FORMAT_UNSUPPORTED = 3;
    public static final int PROFILE_READ_FAILED = 4;

    /** The sink StartupTask reports to: it logs. */
    public static final EventSink LOG_SINK = new ProfileEventLog();

    /**
     * Installs the ahead-of-time compilation profile from the asset dexopt/baseline.prof and
     * reports the result to sink.onEvent on the executor. This app ships no such asset and has no
     * profile transcoder, so nothing is ever written and the result says why: the platform level
     * has no known profile format, the asset is missing, or it cannot be converted. With nothing
     * written there is no earlier install for force to override.
     */
    public static void installProfile(android.content.Context context, java.util.concurrent.Executor executor, EventSink sink, boolean force) {
        android.content.res.AssetManager assets = context.getAssets();
        AssetLoader loader = new AssetLoader(assets, executor, sink, "dexopt/baseline.prof", new java.io.File(new java.io.File("/data/misc/profiles/cur/0", context.getPackageName()), "primary.prof"));
        if (loader.profileVersion == null) {
            loader.submit(PROFILE_UNSUPPORTED_PLATFORM, android.os.Build.VERSION.SDK_INT);
            return;
        }
        try (java.io.FileInputStream in = loader.openAsset(assets, loader.assetPath)) {
            loader.submit(in == null ? PROFILE_NOT_FOUND : PROFILE_FORMAT_UNSUPPORTED, null);
        } catch (IOException e) {
            loader.submit(PROFILE_READ_FAILED, e);
        }
    }

    // Range grid (app)

    /**
     * The 13x13 grid of starting hands: pairs on the diagonal, suited hands above it ("AKs"),
     * offsuit below ("AKo"). Each cell is filled with its primary share and then its secondary
     * share; split draws them in the raise and call colours, otherwise the primary weight alone is
     * drawn in the brand colour. A tap passes the cell name to onCellTap when one is given.
     */
    public static android.view.View buildRangeGrid(ViewFactory ui, JSONObject primary, JSONObject secondary,
            java.util.function.Consumer<String> onCellTap, boolean split) {
        android.widget.LinearLayout grid = ui.newColumn();
        for (int row = 0; row < 13; row++) {
            android.widget.LinearLayout line = ui.newRow();
            for (int col = 0; col < 13; col++) {
                String cell = cellName(row, col);
                android.widget.TextView view = ui.makeText(cell, 7.0f, ui.accent, row == col);
                view.setGravity(android.view.Gravity.CENTER);
                view.setMaxLines(1);
                view.setBackground(new SplitBarDrawable(ui.disabled, split ? ui.scale : ui.positive, ui.selected,
                        primary.optDouble(cell, 0.0), secondary.optDouble(cell, 0.0), ui.dp(3.0f)));
                if (onCellTap != null) {
                    view.setOnClickListener(new RunnableClickListener(new SwitchRunnable(onCellTap, cell, 8)));
                }
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, ui.dp(24.0f), 1.0f);
                params.leftMargin = col == 0 ? 0 : ui.dp(1.0f);
                line.addView(view, params);
            }
            ui.addWithTopMargin(grid, line, row == 0 ? 0 : 1);
        }
        return grid;
    }

    /** Every cell of the grid at weight 0, for grids that show one weight per cell. */
    public static JSONObject defaultWeights() {
        JSONObject weights = new JSONObject();
        for (int row = 0; row < 13; row++) {
            for (int col = 0; col < 13; col++) {
                put(weights, cellName(row, col), 0.0);
            }
        }
        return weights;
    }

    private static String cellName(int row, int col) {
        String ranks = "AKQJT98765432";
        String name = "" + ranks.charAt(Math.min(row, col)) + ranks.charAt(Math.max(row, col));
        return row == col ? name : name + (row < col ? "s" : "o");
    }
}
