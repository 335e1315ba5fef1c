/*
 * Runs the whole UI in one activity. onCreate builds the shared helpers and a root column of
 * scroller, pinned bottom-bar holder and tab bar, then themes the window and sets up the engine.
 * Every screen change goes through refresh, which rebuilds the top page of pageStack, or the root
 * of selectedTab when the stack is empty. Navigation and requests bump generation so that replies
 * built for an older screen can be recognised. Engine calls go through request, which shows a
 * blocking loading dialog and lets the membership manager check the operation before the callback
 * sees the reply.
 */
package com.zendelia.texasgto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import org.json.JSONObject;

import unnamed.ActionItem;
import unnamed.ActiveSessionCheck;
import unnamed.ActivityAction;
import unnamed.ActivityActionRunnable;
import unnamed.AnalyzerPanel;
import unnamed.BackCallback;
import unnamed.BackHandler;
import unnamed.BaseBars;
import unnamed.ButtonSpec;
import unnamed.ClickHandler;
import unnamed.DialogClickListener;
import unnamed.FlagRunnable;
import unnamed.GoalStreakHandler;
import unnamed.IconView;
import unnamed.InsetsWindowBars;
import unnamed.JsonUtil;
import unnamed.LegacyWindowBars;
import unnamed.LocalizedStrings;
import unnamed.MembershipManager;
import unnamed.PracticeActionTask;
import unnamed.PreflopTrainingConsumer;
import unnamed.ResponseHandler;
import unnamed.SettingsSheet;
import unnamed.StringAction;
import unnamed.TrainingActionRunnable;
import unnamed.TrainingScreen;
import unnamed.ViewFactory;
import unnamed.WindowHelper;
import unnamed.WindowInsetsHandler;
import unnamed.WindowInsetsUtil;
import unnamed.WindowInsetsUtils;

/**
 * The app's only activity: builds the shared parts, configures the engine, and shows the tab roots
 * (home, analyze, review) with a stack of pages above them. Every engine request of a screen goes
 * through request().
 */
public class MainActivity extends Activity {
    /** Label keys of the bottom tabs, by tab index. */
    public static final String[] LABELS = {"tab.home", "tab.analyze", "tab.review"};
    /**
     * Icon names by tab index, parallel to LABELS; buildTabBar indexes both with the same i, so
     * the two arrays must stay the same length.
     */
    static final String[] TAB_ICONS = {"training", "analyzer", "review"};

    /**
     * The "appearance" preferences: language, theme, and the chips display settings read by chips
     * and chipsPerBB.
     */
    public SharedPreferences prefs;
    public LocalizedStrings localizer;
    /**
     * Shared view factory; applyTheme writes its colour slots and theme flags, so it must run
     * before any page is built.
     */
    public ViewFactory ui;
    public NativeEngine engine;
    public MembershipManager membership;
    public AnalyzerPanel analyzer;
    public TrainingScreen training;
    public PanelBuilder panels;
    public SettingsSheet sheet;
    public final Analytics analytics = new Analytics();
    /** Pages above the tab root; peek gives null on the tab root. */
    public final ArrayDeque<ActionItem> pageStack = new ArrayDeque<>();
    /** Bumped by each request and navigation, so late replies can be told apart. */
    public int generation;
    /**
     * The loading dialog of the request in flight, or null; setBusy creates and dismisses it, and
     * request hands it to the reply handler.
     */
    public AlertDialog activeDialog;
    /**
     * Index into LABELS of the shown tab root; refresh draws 1 as the analyzer, 2 as review and
     * any other value as home.
     */
    public int selectedTab;
    /** The engine's account: member flag and quotas. */
    public JSONObject account = new JSONObject();
    /** The engine's training profile and daily progress. */
    public JSONObject profile = new JSONObject();
    /**
     * The scroller whose single child page every refresh replaces.
     */
    public ScrollView content;
    /** A bar that the page being built may set; it is pinned below the scroller. */
    public LinearLayout bottomBar;
    /**
     * Action held by setBusy until runPending runs it once; every setBusy call replaces it, busy
     * or not.
     */
    public Runnable pending;

    LinearLayout root;
    /**
     * Status and navigation bar styler, chosen by API level in onCreate; applyTheme calls it, so
     * it must exist before the first applyTheme.
     */
    BaseBars bars;
    /**
     * Sits between the scroller and the tab bar and receives bottomBar after each refresh.
     */
    FrameLayout bottomHolder;
    LinearLayout tabBar;
    /**
     * The item and tab of the last refresh, which refresh compares with the new ones to decide
     * whether to keep the scroll offset; shownTab starts at -1 so the first refresh never counts
     * as the same tab root.
     */
    ActionItem shownItem;
    int shownTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("appearance", MODE_PRIVATE);
        // The localizer comes before the view factory and panels, which translate through it; with
        // no saved choice the language is "system".
        localizer = new LocalizedStrings(this, prefs.getString("language", "system"));
        ui = new ViewFactory(this);
        engine = new NativeEngine(this, new ActiveSessionCheck(this));
        membership = new MembershipManager(this);
        // Leases are timed against the elapsed-time clock.
        membership.elapsedEnabled = true;
        // The screens are built after localizer, ui and engine, so those fields are already set if
        // their constructors read them.
        analyzer = new AnalyzerPanel(this);
        training = new TrainingScreen(this);
        panels = new PanelBuilder(this);
        sheet = new SettingsSheet(this);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        content = new ScrollView(this);
        // The scroller takes all leftover height (zero height with weight 1); the bottom-bar
        // holder and tab bar below it wrap their content.
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        bottomHolder = new FrameLayout(this);
        root.addView(bottomHolder, new LinearLayout.LayoutParams(-1, -2));
        tabBar = ui.newRow();
        root.addView(tabBar, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        // Edge to edge: the app draws under the system bars and pads its root by their insets.
        Window window = getWindow();
        // Each API level gets its own edge-to-edge call; below 30 neither call is made and only
        // the transparent bar colours below apply.
        if (Build.VERSION.SDK_INT >= 35) {
            WindowInsetsUtils.drawBehindSystemBars(window);
        } else if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsUtils.disableFitsSystemWindows(window);
        }
        if (Build.VERSION.SDK_INT >= 29) {
            WindowHelper.disableNavigationBarContrast(window);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // bars must be assigned before applyTheme, which sets the light icon flags through it.
        bars = Build.VERSION.SDK_INT >= 30 ? new InsetsWindowBars(window) : new LegacyWindowBars(window);
        applyTheme();
        WindowInsetsUtil.setInsetsListener(root, new WindowInsetsHandler(this));
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 back gestures reach BackCallback through the back dispatcher; older
            // levels come to onBackPressed.
            BackHandler.register(getOnBackInvokedDispatcher(), new BackCallback(this));
        }
        // The first page is drawn before the engine is configured; the profile reply's handler is
        // asked to refresh again (true) once it arrives.
        refresh();
        configureEngine();
        engine.submit("profile", JsonUtil.jsonOf(), new GoalStreakHandler(this, true, null));
    }

    /** Sets the colour slots and theme flags of the chosen theme ("system" follows the device). */
    void applyTheme() {
        String theme = prefs.getString("theme", "system");
        // "system" resolves from the night bit of the current configuration, so a device in night
        // mode gets "dark" and any other gets "light".
        if (theme.equals("system")) {
            boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
            theme = night ? "dark" : "light";
        }
        ViewFactory ui = this.ui;
        // Light and bright draw the light branches, chrome (felt) its own; dark sets neither flag.
        ui.lightTheme = theme.equals("light") || theme.equals("bright");
        ui.chromeTheme = theme.equals("chrome");
        boolean light = ui.lightTheme;
        // primary is the page, highlight the cards, surface the bars and boxes set into them,
        // accent and muted the text. positive is the brand colour, also drawn for a loss and a
        // major mistake, with warning as the text on it; selected is the good side. scale (raises,
        // mistakes) and neutral (the felt, chosen buttons) are fills for negative text, and
        // disabled the fill of what is not chosen. Colours drawn both as text and under text sit
        // at a middle luminance so that both read.
        int[] slots;
        // Any theme other than chrome, light and bright, including "dark" and unknown names, sets
        // neither flag and takes the second palette. Each array holds the thirteen slots in the
        // order read below, so a new slot needs a value in all four arrays.
        if (ui.chromeTheme) {
            slots = new int[]{0xFF0B1510, 0xFF1A2C22, 0xFFF0F5F2, 0xFFA3B7AB, 0xFF2B4034, 0xFF14241B, 0xFFFF5F4E,
                    0xFF1A1A1A, 0xFF2C9C5E, 0xFFFFFFFF, 0xFFC95A2D, 0xFF2F6B4A, 0xFF34473D};
        } else if (!light) {
            slots = new int[]{0xFF000000, 0xFF1C1C1E, 0xFFF2F2F7, 0xFFA6A6AE, 0xFF3A3A3C, 0xFF121214, 0xFFE33D42,
                    0xFFFFFFFF, 0xFF258C56, 0xFFFFFFFF, 0xFFCF5711, 0xFF2E6B4F, 0xFF2C2C2E};
        } else if (theme.equals("bright")) {
            slots = new int[]{0xFFFFFFFF, 0xFFECEEF3, 0xFF111114, 0xFF50535F, 0xFFD6D9E0, 0xFFF7F8FA, 0xFFB20E29,
                    0xFFFFFFFF, 0xFF0F783E, 0xFFFFFFFF, 0xFFB2480A, 0xFF1F4E3D, 0xFFE4E7ED};
        } else {
            slots = new int[]{0xFFF2F2F7, 0xFFEBEBF0, 0xFF1C1C1E, 0xFF5A5A5F, 0xFFD1D1D6, 0xFFFFFFFF, 0xFFB3251E,
                    0xFFFFFFFF, 0xFF197C42, 0xFFFFFFFF, 0xFFB9480D, 0xFF2E5E4A, 0xFFE5E5EA};
        }
        ui.primary = slots[0];
        ui.surface = slots[1];
        ui.accent = slots[2];
        ui.muted = slots[3];
        ui.divider = slots[4];
        ui.highlight = slots[5];
        ui.positive = slots[6];
        ui.warning = slots[7];
        ui.selected = slots[8];
        ui.negative = slots[9];
        ui.scale = slots[10];
        ui.neutral = slots[11];
        ui.disabled = slots[12];
        // Named colours as hex strings; only the fold button, its text, the card border and the
        // destructive colour depend on the light flag, and the rest are the same in every theme.
        ui.strings = JsonUtil.jsonOf("chrome", "#0E1A14", "foldButton", light ? "#E5E5EA" : "#3A3A3C",
                "onFoldButton", light ? "#1C1C1E" : "#F2F2F7", "cardFace", "#FFFFFF", "cardBorder", light ? "#C7C7CC" : "#48484A",
                "tableRail", "#2A1D12", "tableFelt", "#1F5A3A", "tableShade", "#123823", "destructive", light ? "#D93B30" : "#FF453A");
        // The root shows behind the transparent system bars, so it takes the page colour.
        root.setBackgroundColor(ui.primary);
        // Light themes get dark bar icons.
        bars.setLightStatusBar(light);
        bars.setLightNavigationBar(light);
    }

    /** Copies the bundled resources and configures the engine; its account reply is applied. */
    void configureEngine() {
        // Runs as a task on NativeEngine's shared executor; the current language is passed along
        // and MembershipConsumer receives the account.
        NativeEngine.executor.execute(new EngineConfigTask(engine, localizer.currentLanguage, new MembershipConsumer(this)));
    }

    @Override
    protected void onDestroy() {
        // Membership replies that arrive after this are dropped.
        membership.closed = true;
        super.onDestroy();
    }

    public boolean isActive() {
        // False once the activity is finishing or destroyed, so callers can skip UI work at that
        // point.
        return !isFinishing() && !isDestroyed();
    }

    /** Rebuilds the top page, or the tab root, from scratch. */
    public void refresh() {
        ActionItem top = pageStack.peek();
        // The same item re-rendered keeps its scroll position; a new one starts at the top.
        boolean same = top == shownItem && (top != null || selectedTab == shownTab);
        // With the same page object still on top, the offset is kept; pushing a new page, or going
        // from tab 0 to tab 1 with an empty stack, starts at 0.
        int scrollY = same ? content.getScrollY() : 0;
        shownItem = top;
        shownTab = selectedTab;
        content.removeAllViews();
        // Only items with selected set stretch to fill the viewport; other pages are as tall as
        // their content.
        content.setFillViewport(top != null && top.selected);
        LinearLayout page = ui.newColumn();
        ui.setPaddingDp(page, 16, 14);
        content.addView(page, new FrameLayout.LayoutParams(-1, -2));
        // Cleared before building so a bar of the previous page never survives; the builder below
        // may set it.
        bottomBar = null;
        // A page on the stack always wins over the tab roots.
        if (top != null) {
            addPageHeader(page, top);
            top.callback.accept(page);
        } else if (selectedTab == 1) {
            analyzer.buildContent(page);
        } else if (selectedTab == 2) {
            panels.buildReviewTab(page);
        } else {
            buildHome(page);
        }
        bottomHolder.removeAllViews();
        if (bottomBar != null) {
            bottomHolder.addView(bottomBar, new FrameLayout.LayoutParams(-1, -2));
        }
        // The tab bar is shown only on a tab root and hidden under any page.
        buildTabBar(top == null);
        // The restore is posted so it runs after the new content is laid out; an immediate
        // scrollTo would be limited by the page height before layout. The posted ActivityAction
        // carries scrollY.
        if (scrollY > 0) {
            content.post(new ActivityAction(this, scrollY, 1));
        } else {
            content.scrollTo(0, 0);
        }
    }

    /**
     * Reloads the engine's account (quotas) and training profile; the profile handler refreshes
     * when asked and then runs then.
     */
    public void reload(boolean refresh, Runnable then) {
        // Two separate submits: the account reply goes to MembershipConsumer and the profile reply
        // to GoalStreakHandler, which alone gets refresh and then.
        engine.submit("membership", JsonUtil.jsonOf(), new MembershipConsumer(this));
        engine.submit("profile", JsonUtil.jsonOf(), new GoalStreakHandler(this, refresh, then));
    }

    /** After a language change: the engine is configured again with it and every screen redrawn. */
    public void reload() {
        configureEngine();
        // An open settings sheet is opened again, so its title is in the new language too.
        ActionItem top = pageStack.peek();
        // The settings sheet is recognised by being the top item's own callback; it is popped and
        // opened again instead of refreshed.
        if (top != null && top.callback == sheet) {
            pageStack.pop();
            sheet.setOpen(true);
        } else {
            refresh();
        }
    }

    /** After a theme change. */
    public void rebuild() {
        applyTheme();
        refresh();
    }

    void buildHome(LinearLayout page) {
        addHeader(page, ui.translate("tab.home"), null, null, true, null);
        TrainingScreen t = training;
        // Before onboarding the home shows the welcome, then the new plan once the questions are answered.
        if (!profile.optBoolean("onboarded")) {
            // Not yet onboarded but already holding a recommendation: the plan is shown in place
            // of the welcome rows.
            if (profile.has("recommendation")) {
                t.addPlanContent(page, true);
                return;
            }
            // Each row pairs an icon name with the key passed for its welcome text.
            String[][] welcome = {{"calendar", "plan"}, {"training", "practice"}, {"review", "review"}};
            for (String[] row : welcome) {
                t.addWelcomeRow(page, row[0], row[1], 18);
            }
            ui.addWithTopMargin(page, ui.makeChoiceButton(ui.translate("training_profile.generate"), true, new FlagRunnable(t, true, 2)), 22);
            return;
        }
        // Onboarded home: goal panel, plan link and spot quota row, then the mode cards.
        LinearLayout goal = ui.makePanel();
        new PreflopTrainingConsumer(t, 1).accept(goal);
        ui.addWithTopMargin(page, goal, 16);
        ui.addWithTopMargin(page, ui.makeArrowRow(ui.translate("training_profile.plan_title"), null, new TrainingActionRunnable(t, 5)), 10);
        ui.addWithTopMargin(page, t.createInfoRow("cap", "training.quota_title", "spotQuota", null), 10);
        // One card per training mode, two to a row; the metered ones show their quota.
        Object[][] cards = {
                {"training_plan.today.spot", "preflop_training.mixed_detail", "training", "", new PracticeActionTask(t, "spot", 1)},
                {"preflop_training.title", "preflop_training.subtitle", "grid", "", new TrainingActionRunnable(t, 0)},
                {"practice_table.title", "practice_table.subtitle", "table", quotaLabel("tableQuota"), new PracticeActionTask(t, "table", 1)},
                {"master_training.title", "master_training.subtitle", "network", quotaLabel("masterQuota"), new PracticeActionTask(t, "master", 1)},
                {"lessons.title", "lessons.intro", "book", "", new TrainingActionRunnable(t, 1)},
                {"classic_hands.title", "classic_hands.intro", "spade", "", new TrainingActionRunnable(t, 2)}};
        // The cards are taken two at a time, so their count must stay even or cards[j] runs past
        // the end; six cards give rows (0,1), (2,3) and (4,5). The first card of a row gets 0 and
        // the second 10 as the addWeighted value. Quota labels are read from account now, so they
        // change only on the next refresh.
        for (int i = 0; i < cards.length; i += 2) {
            LinearLayout row = ui.newRow();
            for (int j = i; j < i + 2; j++) {
                ui.addWeighted(row, t.createLessonCard((String) cards[j][0], (String) cards[j][1], (String) cards[j][2], (String) cards[j][3], (Runnable) cards[j][4]), j == i ? 0 : 10);
            }
            ui.addWithTopMargin(page, row, 10);
        }
    }

    void buildTabBar(boolean visible) {
        tabBar.removeAllViews();
        tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        tabBar.setBackgroundColor(ui.surface);
        // The loop runs one index past LABELS: with three labels, 0 to 2 are tabs and 3 is the
        // membership tab, which gets the crown icon, is never drawn as chosen, and clicks through
        // ClickHandler with panels instead of switching tab.
        for (int i = 0; i <= LABELS.length; i++) {
            boolean member = i == LABELS.length;
            boolean chosen = !member && i == selectedTab;
            // The chosen tab draws icon and label in the brand colour, the others in the muted
            // colour.
            int color = chosen ? ui.positive : ui.muted;
            LinearLayout tab = ui.newColumn();
            tab.setGravity(Gravity.CENTER);
            ui.setPaddingDp(tab, 4, 7);
            ui.addSized(tab, new IconView(this, member ? "crown" : TAB_ICONS[i], color), 24, 24, 0);
            TextView label = ui.makeText(ui.translate(member ? "tab.member" : LABELS[i]), 11, color, chosen);
            label.setGravity(Gravity.CENTER);
            ui.addSized(tab, label, -2, -2, 3);
            tab.setSelected(chosen);
            ViewFactory.applyRipple(tab, ui.solidBackground(ui.surface, 0),
                    member ? new ClickHandler(panels, 5) : new ActivityAction(this, i, 0));
            // Zero width with equal weights splits the bar into equal columns.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, -2, 1.0f));
        }
    }

    void addPageHeader(LinearLayout page, ActionItem item) {
        LinearLayout row = ui.newRow();
        row.setGravity(Gravity.CENTER_VERTICAL);
        // A page with no close label gets a back icon at the start; one with a label gets a
        // labelled button at the end instead; both run the same ActivityActionRunnable action.
        if (item.label == null) {
            row.addView(makeIconButton("back", ui.translate("common.back"), new ActivityActionRunnable(this, 2), true));
        }
        TextView title = ui.makeText(item.title, 19, ui.accent, true);
        title.setAccessibilityHeading(true);
        // The weighted title takes the free width, pushing the buttons to the end of the row.
        ui.addWeighted(row, title, 8);
        // The spec's title is used as the icon name and its subtitle as the description, which is
        // how openPage builds its help spec.
        ButtonSpec action = item.content;
        if (action != null) {
            row.addView(makeIconButton(action.title, action.subtitle, action.action, false));
        }
        if (item.label != null) {
            row.addView(ui.makeSmallButton(item.label, ui.highlight, ui.positive, new ActivityActionRunnable(this, 2)));
        }
        ViewFactory.addRow(page, row);
    }

    /** The header of a tab root: title and subtitle, help and settings buttons, and a trailing view. */
    public void addHeader(LinearLayout page, String title, String subtitle, String helpTag, boolean settings, FrameLayout trailing) {
        LinearLayout row = ui.newRow();
        row.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout text = ui.newColumn();
        TextView heading = ui.makeText(title, 28, ui.accent, true);
        heading.setAccessibilityHeading(true);
        ViewFactory.addRow(text, heading);
        // A null or empty subtitle adds no caption.
        if (subtitle != null && !subtitle.isEmpty()) {
            ui.addWithTopMargin(text, ui.makeCaption(subtitle), 3);
        }
        ui.addWeighted(row, text, 0);
        if (helpTag != null) {
            row.addView(makeIconButton("info", ui.translate("common.help"), new StringAction(this, helpTag, 0), false));
        }
        if (settings) {
            // The settings sheet is itself the Runnable the button runs.
            row.addView(makeIconButton("sliders", ui.translate("settings.title"), sheet, false));
        }
        if (trailing != null) {
            row.addView(trailing);
        }
        ViewFactory.addRow(page, row);
    }

    /** A 44dp tap target with a drawn icon; prominent ones get a filled background. */
    public FrameLayout makeIconButton(String icon, String description, Runnable action, boolean prominent) {
        FrameLayout button = new FrameLayout(this);
        IconView view = new IconView(this, icon, ui.positive);
        // A 22dp icon in the brand colour, centred in the frame; only prominent buttons get the
        // highlight fill, others pass 0.
        button.addView(view, new FrameLayout.LayoutParams(ui.dp(22), ui.dp(22), Gravity.CENTER));
        button.setContentDescription(description);
        ui.applyTapStyle(button, prominent ? ui.highlight : 0, 22, action);
        // LinearLayout params, because these buttons always go into rows.
        button.setLayoutParams(new LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)));
        return button;
    }

    /** Pushes a page with a back button, and a help button when helpTag is given. */
    public void openPage(String title, String helpTag, Consumer builder, Runnable onClose) {
        // No help spec unless helpTag is given, so the page header then has no trailing button.
        ButtonSpec help = helpTag == null ? null
                : new ButtonSpec(new StringAction(this, helpTag, 0), "info", ui.translate("common.help"), helpTag);
        // No close label, so the header gets a back icon; selected is false, so the page does not
        // stretch to the viewport; onClose runs only when back pops this page.
        pageStack.push(new ActionItem(title, builder, help, null, false, onClose));
        refresh();
    }

    /** Pushes a sheet-style page closed by a labelled button. */
    public void openDetail(String title, String closeLabel, Consumer builder) {
        // closeLabel becomes the item's label, so addPageHeader draws a labelled close button
        // instead of the back icon; there is no close action.
        pageStack.push(new ActionItem(title, builder, null, closeLabel, false, null));
        refresh();
    }

    @Override
    public void onBackPressed() {
        // poll removes the top page, or gives null on a tab root.
        ActionItem top = pageStack.poll();
        if (top != null) {
            // generation is bumped so replies meant for the popped page are seen as late.
            generation++;
            refresh();
            // The close action runs after the page below is drawn, so it acts on the new screen.
            if (top.dismissAction != null) {
                top.dismissAction.run();
            }
        } else if (selectedTab != 0) {
            selectTab(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The notification permission asked for by enableReminders: on grant the reminder is turned on
     * first; the held action runs either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable action = panels.pendingPermissionAction;
        // Only code 24 with a held action is handled. The action is cleared first so a second
        // result cannot run it, and an empty result array counts as a refusal.
        if (requestCode == 24 && action != null) {
            panels.pendingPermissionAction = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                panels.enableReminders(action);
            } else {
                action.run();
            }
        }
    }

    public void selectTab(int tab) {
        // The review tab loads afresh each time it is chosen, so it shows the latest training.
        if (tab == 2 && !panels.requested) {
            panels.stats = null;
        }
        // Switching tabs drops every page without running its close action.
        pageStack.clear();
        selectedTab = tab;
        generation++;
        refresh();
    }

    /** Sends an engine request for the page on top; gated operations ask the membership first. */
    public void request(String operation, JSONObject body, Consumer callback) {
        // The id and the current top page are captured now so DialogConsumer has them when the
        // reply comes, after later requests or navigation may have moved generation on.
        int id = ++generation;
        ActionItem top = pageStack.peek();
        // setBusy must come first: the activeDialog read on the next line is then the new loading
        // dialog, and any held pending action is dropped.
        setBusy(true, null);
        membership.checkAccess(operation, new DialogConsumer(id, top, activeDialog, this, operation, callback, body));
    }

    /** Shows or ends the progress dialog of a request; pending runs on runPending. */
    public void setBusy(boolean busy, Runnable pending) {
        this.pending = pending;
        if (busy) {
            // Not cancelable, so back or an outside touch cannot dismiss it while the request
            // runs.
            activeDialog = new AlertDialog.Builder(this).setMessage(ui.translate("common.loading")).setCancelable(false).show();
        } else if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    public void runPending() {
        // Cleared before it runs, so an action that calls setBusy or runPending itself cannot
        // cause it to run twice.
        Runnable action = pending;
        pending = null;
        if (action != null) {
            action.run();
        }
    }

    /** An engine error as an alert; an empty message means the engine could not answer. */
    public void showAlert(JSONObject result, Runnable onDismiss) {
        // optString gives an empty string when error is absent, so a reply without an error key
        // shows the service-unavailable title and message.
        String message = result.optString("error");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(ui.translate(message.isEmpty() ? "analyzer.service_unavailable_title" : "alert.error_title"))
                .setMessage(message.isEmpty() ? ui.translate("analyzer.service_unavailable_message") : message)
                .setPositiveButton(ui.translate("common.ok"), onDismiss == null ? null : new DialogClickListener(2, onDismiss));
        // A used-up allowance offers the membership plans.
        if (result.optBoolean("limitReached")) {
            builder.setNeutralButton(ui.translate("tab.member"), new DialogClickListener(3, this));
        }
        builder.show();
    }

    public void applyAccount(JSONObject result) {
        // Compared as JSON text, so an identical reply causes no rebuild; account is replaced
        // either way.
        boolean changed = !result.toString().equals(account.toString());
        account = result;
        if (changed) {
            refresh();
        }
    }

    /** The membership changed: the engine is told, and the account and profile are reloaded. */
    public void onMembershipChanged() {
        // The refresh below draws with the account held now; the two submitted replies come later.
        engine.submit("membership", JsonUtil.jsonOf(), new MembershipConsumer(this));
        engine.submit("profile", JsonUtil.jsonOf(), new ResponseHandler(this, membership.isValid(), 1));
        refresh();
    }

    public void showChoiceDialog(String title, String[] items, int checked, IntConsumer onPick) {
        // checked is the preselected index; picks go to DialogClickListener with onPick, and
        // cancel only closes.
        new AlertDialog.Builder(this).setTitle(title)
                .setSingleChoiceItems(items, checked, new DialogClickListener(4, onPick))
                .setNegativeButton(ui.translate("common.cancel"), null)
                .show();
    }

    boolean chips() {
        // Off by default, so amounts show in big blinds unless chips are turned on.
        return prefs.getBoolean("chips", false);
    }

    float chipsPerBB() {
        return prefs.getFloat("chipsPerBB", 100.0f);
    }

    /** An amount held in big blinds, shown in chips or big blinds as set. */
    public String formatAmount(double bigBlinds) {
        // With chips on and 100 chips per BB, 2.5 BB formats as formatNumber(250.0); with chips
        // off it is formatNumber(2.5) followed by " BB".
        return chips() ? JsonUtil.formatNumber(bigBlinds * chipsPerBB()) : JsonUtil.formatNumber(bigBlinds) + " BB";
    }

    public double displayValue(double bigBlinds) {
        return chips() ? bigBlinds * chipsPerBB() : bigBlinds;
    }

    public double normalizeAmount(double displayUnits) {
        // Reverses displayValue: 250 chips at 100 per BB gives back 2.5 BB.
        return chips() ? displayUnits / chipsPerBB() : displayUnits;
    }

    /** A null or absent limit means unlimited. A missing remaining value shows as 0. */
    public String quotaLabel(String quotaKey) {
        // The quota is read from account at call time; {"limit":5,"remaining":2} translates
        // membership.quota_remaining with 2 and 5.
        JSONObject quota = JsonUtil.getObject(quotaKey, account);
        return quota.isNull("limit") ? ui.translate("membership.quota_unlimited")
                : ui.translate("membership.quota_remaining", quota.optInt("remaining"), quota.optInt("limit"));
    }

    /** Tracking is not kept; only the follow-up action runs. */
    public static final class Analytics {
        public void track(String event, Runnable then) {
            // The event name is ignored; then runs at once on the caller's thread.
            if (then != null) {
                then.run();
            }
        }
    }
}
