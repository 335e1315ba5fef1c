/*
 * Builds the review tab, the membership quota list, locked-feature cards and help pages, and
 * handles URL opening, theme and reminder settings. The review tab depends on shared state: tab
 * selects one of three sub-views, and stats holds the engine reply for it. While stats is null, a
 * build shows a loading label and submits one fetch, guarded by requested, with the reply handled
 * by a ConsumerDispatch. pendingPermissionAction holds a reminder action while the notification
 * permission request is outstanding.
 */
package com.zendelia.texasgto;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.stream.Stream;

import org.json.JSONObject;

import unnamed.ActionItem;
import unnamed.AnalyzerPanel;
import unnamed.ArrayFactory;
import unnamed.CancelDispatcher;
import unnamed.ConsumerDispatch;
import unnamed.IconView;
import unnamed.JsonFieldFilter;
import unnamed.JsonFieldMapper;
import unnamed.JsonUtil;
import unnamed.LabelHelper;
import unnamed.MappingFunction;
import unnamed.MembershipPageBinder;
import unnamed.ClickHandler;
import unnamed.ReminderTimeListener;
import unnamed.ReportCallback;
import unnamed.SettingSelector;
import unnamed.SectionBuilder;
import unnamed.SpotRunnable;
import unnamed.StringJoinOperator;
import unnamed.SwitchRunnable;
import unnamed.PreflopTrainingConsumer;
import unnamed.TrainingScreen;
import unnamed.ViewFactory;

/**
 * 构建复盘、会员配额、锁定功能与帮助页面，并处理提醒与主题设置。
 *
 * @see MainActivity
 */
public final class PanelBuilder {
	public final MainActivity activity;
	public final ViewFactory ui;
	public final AnalyzerPanel analyzer;
	/**
	 * Parallel arrays: index i of quotaActivities goes with index i of quotaKeys.
	 */
	public final static String[] quotaActivities = {
	"master_analysis", "master_training", "practice_table", "spot_training"};
	public final static String[] quotaKeys = {
	"analysisQuota", "masterQuota", "tableQuota", "spotQuota"};
	public final static String[] featureKeys = new String[]{"fullDecisionReport",
	"rangeStrategy",
	"actionLine",
	"handHistoryImport",
	"routeReview",
	"flopAggregate"};
	public int tab = 0;
	/**
	 * Set once a fetch has been submitted. While it is true and stats is still null, rebuilds show
	 * only the loading label and do not submit again.
	 */
	public boolean requested;
	/**
	 * Engine reply for the current tab. null means not yet loaded. An "error" key makes every tab
	 * show a single service-unavailable row.
	 */
	public JSONObject stats;
	/**
	 * Action stored when reminders need the notification permission first. It is requested with
	 * code 24.
	 */
	public Runnable pendingPermissionAction;

	public PanelBuilder(MainActivity activity) {
		this.activity = activity;
		this.ui = activity.ui;
		this.analyzer = activity.analyzer;
	}
	/**
	 * Reads the intro flag from the account's analysisQuota object. With intro, it shows the three
	 * pairs at indices 0 to 2 (for example master_training with masterQuota). Without intro, it
	 * shows one shared premium row. The spot-training row is added in both cases.
	 */
	public final void addQuotaSection(LinearLayout page) {
		ui.addWithTopMargin(page, ui.makeHeading(ui.translate("membership.quota_title")), 10);
		JSONObject quota = JsonUtil.getObject("analysisQuota", activity.account);
		boolean intro = quota.optBoolean("intro");
		if (intro)
			for (int activityIndex = 0; activityIndex < 3; activityIndex++)
				addQuotaRow(page, "membership.quota_" + quotaActivities[activityIndex], quotaKeys[activityIndex]);
		else
			addQuotaRow(page, "membership.quota_premium_shared", "analysisQuota");
		addQuotaRow(page, "membership.quota_spot_training", "spotQuota");
		// Membership outranks intro: member true with intro true still picks the member footnote.
		String quotaFootnoteKey = activity.account.optBoolean("member") ?
		"membership.quota_footnote_member" :
		intro ? "membership.quota_footnote_intro" : "membership.quota_footnote_free";
		LabelHelper.addLabel(ui, quotaFootnoteKey, new Object[0], page, 8);
	}
	/**
	 * Renders the header and the three-way segmented control, then one of four bodies: loading,
	 * error, or the view for the current tab. Each data branch returns as soon as its content or
	 * empty state is added.
	 */
	public final void buildReviewTab(LinearLayout page) {
		FrameLayout clearButton = null;
		// The clear button exists only on the history tab. It is dimmed until stats has a
		// non-empty analysis list.
		if (tab == 1) {
			clearButton = activity.makeIconButton("trash",
				ui.translate("history.clear"), new ClickHandler(this, 4), false);
			ViewFactory.setEnabledDimmed(clearButton, stats != null && !JsonUtil.objectList("analysis", stats).isEmpty());
		}
		activity.addHeader(page, ui.translate("tab.review"), null, "history", false, clearButton);
		ui.addWithTopMargin(page, ui.makeSegmentedControl(
			new String[] {ui.translate("training.review_due_title"), ui.translate("review.analysis_history"), ui.translate("training.tab_report")}, tab,
			new SettingSelector(this, 0)), 12);
		if (stats != null) {
			if (stats.has("error")) {
				ui.addWithTopMargin(page, ui.makeArrowRow(
					ui.translate("analyzer.service_unavailable_title"),
					null, new ClickHandler(this, 6)), 16);
				return;
			}
			if (tab == 0) {
				JSONObject attemptsResult = stats;
				ArrayList<JSONObject> attempts = JsonUtil.objectList("attempts", attemptsResult);
				// An empty attempts list shows the empty state and skips the heading entirely.
				if (attempts.isEmpty()) {
					addEmptyState(page, "check",
						"training.mistakes_empty", "training.mistakes_empty_detail", 140);
					return;
				}
				// isDue switches both the heading and the count label between the due-review and
				// mistakes wording.
				boolean dueValue = attemptsResult.optBoolean("isDue");
				ui.addWithTopMargin(page,
					ui.makeHeading(ui.translate(dueValue ?
						"training.review_due_title" : "training.mistakes_title")), 18);
				LabelHelper.addLabel(ui, dueValue ?
					"training.review_due_count" : "training.mistakes_count",
					new Object[]{attempts.size()}, page, 4);
				for (JSONObject attempt : attempts) {
					JSONObject result = JsonUtil.getObject("attempt", attempt);
					// The subtitle is grade, selected and recommended joined. For example, grade
					// "B", selected "Call" and recommended "Raise" give "B · Call → Raise".
					ui.addWithTopMargin(page, ui.makeArrowRow(attempt.optString("title"),
						attempt.optString("grade") + " \u00b7 " + attempt.optString("selected")
						+ " \u2192 " + attempt.optString("recommended"),
						new SpotRunnable(this, result, 1)), 10);
				}
				return;
			}
			if (tab == 1) {
				JSONObject entries = stats;
				ArrayList<JSONObject> analyses = JsonUtil.objectList("analysis", entries);
				ArrayList<JSONObject> tables = JsonUtil.objectList("table", entries);
				// The empty box appears only when both lists are empty. It uses the highlight
				// color in light or chrome themes and dark gray otherwise, with a 234dp minimum
				// height.
				if (analyses.isEmpty() && tables.isEmpty()) {
					LinearLayout emptyBox = ui.newColumn();
					emptyBox.setBackground(ui.solidBackground((ui.lightTheme || ui.chromeTheme) ?
						ui.highlight : Color.rgb(28, 28, 30), 24));
					emptyBox.setMinimumHeight(ui.dp(234));
					addEmptyState(emptyBox, "review", "history.empty_title", "history.empty_message", 32);
					ui.addWithTopMargin(page, emptyBox, 16);
					return;
				}
				// Table entries collapse into one link row carrying their count rather than one
				// row each.
				if (!tables.isEmpty())
					ui.addWithTopMargin(page, ui.makeArrowRow(
						ui.translate("practice_table.history_link", tables.size()), null,
						new SwitchRunnable(this, tables, 0)), 12);
				for (JSONObject review : analyses) {
					JSONObject result = JsonUtil.getObject("result", review);
					JSONObject spot = JsonUtil.getObject("spot", result);
					// Each hero card is mapped through the card picker and the results are reduced
					// into one string. An empty card list yields "" through orElse, so the title
					// then starts with the separator.
					Stream heroCards = JsonUtil.stringList("heroCards", spot).stream();
					ui.addWithTopMargin(page, ui.makeArrowRow(
						(String) heroCards.map(new MappingFunction(0, analyzer.cardPicker))
							.reduce(new StringJoinOperator(0)).orElse("")
						+ " \u00b7 " + analyzer.streetLabel(spot.optString("street")),
						review.optString("primary") + " \u00b7 " + JsonUtil.formatPercent(result.optDouble("equity", 0)),
						new SpotRunnable(this, result, 0)), 10);
				}
				return;
			}
			// Any tab value other than 0 or 1 reaches the report view.
			JSONObject report = stats;
			if (report.optInt("count") == 0) {
				addEmptyState(page, "analyzer",
					"training.report_empty", "training.report_empty_detail", 140);
				return;
			}
			ui.addWithTopMargin(page, ui.makeHeading(ui.translate("training.report_title")), 18);
			ArrayList<JSONObject> variants = JsonUtil.objectList("cohorts", report);
			// The version selector appears only when there are at least two cohorts. Its labels
			// and values come from two field mappers over the same cohort list, so both arrays
			// stay in the same order.
			if (variants.size() > 1)
				analyzer.addSelector(page, ui.translate("decision_evidence.report_version"),
					(String[]) variants.stream().map(new JsonFieldMapper(0)).toArray(new ArrayFactory(0)),
					(String[]) variants.stream().map(new JsonFieldMapper(1)).toArray(new ArrayFactory(1)),
					report.optString("cohort"), new ReportCallback(this, 0));
			ui.addWithTopMargin(page,
				ui.makeCaption(ui.translate("decision_evidence.report_scope") + " \u00b7 "
				+ report.optString("cohortTitle")), 14);
			LinearLayout metricTop = ui.newRow(), metricBottom = ui.newRow();
			ui.addWeighted(metricTop, ui.buildSummaryRow(
				"#", ui.translate("training.attempts"),
				JsonUtil.formatNumber(report.optInt("count")), ui.positive), 0);
			ui.addWeighted(metricTop, ui.buildSummaryRow(
				"\u2713", ui.translate("training.strong_rate"),
				JsonUtil.formatPercent(report.optDouble("rate", 0)), ui.selected), 10);
			ui.addWeighted(metricBottom, ui.buildSummaryRow(
				"\u2198", ui.translate("training.average_loss"),
				activity.formatAmount(report.optDouble("loss", 0)), 0xFFFFA540), 0);
			ui.addWeighted(metricBottom, ui.buildSummaryRow(
				"\u2668", ui.translate("training.streak"),
				JsonUtil.formatNumber(report.optInt("streak")), 0xFF38A1FF), 10);
			ui.addWithTopMargin(page, metricTop, 17);
			ui.addWithTopMargin(page, metricBottom, 17);
			// Trend is recent minus previous. For example, 0.6 − 0.5 = 0.1 shows "+" followed by
			// the percent of 0.1, while a negative trend gets no added plus sign. isNull is also
			// true when "previous" is absent, and either case shows a dash.
			double trend = report.optDouble("recent", 0) - report.optDouble("previous", 0);
			ui.addWithTopMargin(page, ui.makeSplitRow(ui.translate("training.recent_form"),
				report.isNull("previous") ? "\u2013" :
				(trend > 0 ? "+" : "") + JsonUtil.formatPercent(trend)), 18);
			ArrayList<JSONObject> leaks = JsonUtil.objectList("leaks", report);
			if (!leaks.isEmpty()) {
				ui.addWithTopMargin(page, ui.makeHeading(ui.translate("training.leaks")), 18);
				for (JSONObject leak : leaks)
					ui.addWithTopMargin(page, ui.makeSplitRow(leak.optString("title"),
						leak.optString("label") + " \u00b7 " + JsonUtil.formatPercent(leak.optDouble("rate", 0))), 8);
			}
			ArrayList<JSONObject> weaknesses = JsonUtil.objectList("weakness", report);
			ui.addWithTopMargin(page, ui.makeHeading(ui.translate("training.weakness_map")), 18);
			ui.addWithTopMargin(page, ui.makeCaption(
				ui.translate("training.weakness_map_detail")), 4);
			HorizontalScrollView heatScroll = new HorizontalScrollView(activity);
			heatScroll.setHorizontalScrollBarEnabled(false);
			LinearLayout heat = ui.newColumn();
			String[] streets = {"Preflop", "Flop", "Turn", "River"};
			LinearLayout head = ui.newRow();
			// The 42dp spacer matches a 36dp position badge plus its 6dp left margin, so the
			// street headers line up over the 58dp cells.
			head.addView(new View(activity), new LinearLayout.LayoutParams(ui.dp(42), ui.dp(1)));
			for (String streetKey : streets)
				addBadge(head, analyzer.streetLabel(streetKey), 58, 20, Color.TRANSPARENT, ui.accent);
			ViewFactory.addRow(heat, head);
			// All nine positions are walked, but a position gets a row only when the filter finds
			// at least one weakness entry for it.
			for (int positionIndex = 0; positionIndex < 9; positionIndex++) {
				String posKey = AnalyzerPanel.positions[positionIndex];
				if (weaknesses.stream().noneMatch(new JsonFieldFilter(posKey, 0)))
					continue;
				LinearLayout row = ui.newRow();
				addBadge(row, analyzer.positionLabel(posKey), 36, 30, Color.TRANSPARENT, ui.accent);
				for (String streetKey : streets) {
					// Only the first entry matching both position and street is used; later
					// duplicates are ignored.
					JSONObject cell = weaknesses.stream().filter((item) -> posKey.equals(item.optString("position"))
						&& streetKey.equals(item.optString("street"))).findFirst().orElse(null);
					double severity = cell != null ? cell.optDouble("severity", 0) : 0;
					// Alpha is round((0.1 + severity × 0.72) × 255). Severity 0 gives 26, 0.5
					// gives 117 and 1 gives 209. Text switches to white above severity 0.62 so it
					// stays readable on the darker fill.
					int background = cell == null ? ui.surface :
						ViewFactory.withAlpha(ui.positive,
							(int) Math.round(
								(0.1 + severity * 0.72) * 255));
					addBadge(row, (cell != null) ?
						JsonUtil.formatPercent(cell.optDouble("rate", 0)) : "\u2013",
						58, 30, background, (cell == null) ? ui.muted : (severity > 0.62) ? Color.WHITE : ui.accent);
				}
				ui.addWithTopMargin(heat, row, 6);
			}
			heatScroll.addView(heat);
			ui.addWithTopMargin(page, heatScroll, 10);
			String[] dimensions = {"streets", "positions", "situations"};
			String[] dimensionLabels = {"training.by_street", "training.by_position", "training.by_situation"};
			// dimensions and dimensionLabels are parallel arrays, and empty dimensions are
			// skipped. Only situations, at index 2, adds the explanatory label.
			for (int dimensionIndex = 0; dimensionIndex < dimensions.length; dimensionIndex++) {
				ArrayList<JSONObject> dimensionRows = JsonUtil.objectList(dimensions[dimensionIndex], report);
				if (dimensionRows.isEmpty())
					continue;
				ui.addWithTopMargin(page, ui.makeHeading(ui.translate(dimensionLabels[dimensionIndex])), 18);
				if (dimensionIndex == 2)
					LabelHelper.addLabel(ui, "training.by_situation_detail", new Object[0], page, 4);
				for (JSONObject row : dimensionRows) {
					ui.addWithTopMargin(page, ui.makeSplitRow(row.optString("label"),
						row.optInt("count") + " \u00b7 " + JsonUtil.formatPercent(row.optDouble("rate", 0))), 10);
					ui.addProgressBar(page, row.optDouble("rate", 0), 5);
				}
			}
		} else {
			LabelHelper.addLabel(ui, "strategy.loading", new Object[0], page, 20);
			if (!requested) {
				requested = true;
				// Tab 0 fetches reviewQueue, 1 fetches history and 2 fetches report. The current
				// tab is passed to the callback too.
				String[] actions = {"reviewQueue", "history", "report"};
				activity.engine.submit(actions[tab], JsonUtil.jsonOf(),
					new ConsumerDispatch(this, tab, 0));
			}
		}
	}
	/**
	 * Builds a centered icon, title and body column and adds it with the caller's top margin.
	 * Callers use 140 on a page and 32 inside the history box.
	 */
	public final void addEmptyState(LinearLayout page, String iconName, String titleKey, String bodyKey, int topMargin) {
		LinearLayout state = ui.newColumn();
		ui.setPaddingDp(state, 28, 0);
		ui.addSized(state, new IconView(activity, iconName, ui.muted), 48, 48, 0);
		TextView title = ui.makeText(ui.translate(titleKey), 20, ui.accent, true);
		title.setGravity(Gravity.CENTER);
		ui.addWithTopMargin(state, title, 18);
		TextView body = ui.makeText(ui.translate(bodyKey), 19, ui.muted, false);
		body.setGravity(Gravity.CENTER);
		ui.addWithTopMargin(state, body, 4);
		ui.addWithTopMargin(page, state, topMargin);
	}
	public final void addHeading(LinearLayout page, String key) {
		View heading = ui.makeCaption(ui.translate(key));
		heading.setAccessibilityHeading(true);
		ui.addWithTopMargin(page, heading, 20);
	}
	/**
	 * practice_table opens its guide through the training screen, and master_training opens the
	 * training guide. Every other tag opens a help detail page built by SectionBuilder.
	 */
	public final void showHelp(String helpTag) {
		if (helpTag.equals("practice_table")) {
			TrainingScreen training = activity.training;
			training.activity.openDetail(training.ui.translate("practice_table_guide.title"),
				training.ui.translate("common.done"), new PreflopTrainingConsumer(training, 3));
		} else if (helpTag.equals("master_training")) {
			activity.training.openGuide();
		} else {
			if (helpTag.equals("master")) {
				JsonUtil.jsonOf("source", "analyzer");
				activity.analytics.getClass();
			}
			// Tag "master" uses the help.analyzer key. Every other tag uses its own name as the
			// key suffix.
			String key = "help." + (helpTag.equals("master") ? "analyzer" : helpTag);
			activity.openDetail(ui.translate("help.navigation_title"), ui.translate("common.done"),
				new SectionBuilder(this, key, helpTag, 0));
		}
	}
	public final void showMembership() {
		openMembershipTab("membership", null);
	}
	/**
	 * Membership state is refreshed before the page opens. onSuccess is handed to openPage
	 * unchanged; showMembership passes null.
	 */
	public final void openMembershipTab(String source, Runnable onSuccess) {
		JsonUtil.jsonOf("source", source);
		activity.analytics.getClass();
		activity.membership.refresh(null);
		activity.openPage(ui.translate("tab.member"), "membership",
			new MembershipPageBinder(activity.membership, 0), onSuccess);
	}
	public final void openUrl(String target) {
		try {
			// ACTION_VIEW lets the system choose a handler for the URI. When none exists,
			// ActivityNotFoundException is turned into an alert instead of a crash.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
		} catch (ActivityNotFoundException error) {
			activity.showAlert(JsonUtil.jsonOf("error", ui.translate("analyzer.service_unavailable_message")), null);
		}
	}
	/**
	 * The theme is persisted before rebuild, so the rebuilt views read the new value.
	 */
	public final void setTheme(String value) {
		JsonUtil.jsonOf("setting", "theme", "setting_value", value);
		activity.analytics.getClass();
		activity.prefs.edit().putString("theme", value).apply();
		activity.rebuild();
	}
	/**
	 * On API 33 and later, posting notifications needs a runtime permission. If it is not granted,
	 * the action is parked and the method returns without enabling anything. Otherwise, and on
	 * older APIs, the preference is set, the reminder is scheduled and the action runs at once.
	 */
	public final void enableReminders(Runnable action) {
		if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
			pendingPermissionAction = action;
			activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 24);
			return;
		}
		activity.prefs.edit().putBoolean("reminder", true).apply();
		Reminders.scheduleReminder(activity);
		action.run();
	}
	/**
	 * The picker starts from the saved time, defaulting to 20:00, and follows the system 24-hour
	 * setting. Cancelling routes the same completion to a CancelDispatcher.
	 */
	public final void showReminderTimePicker(Runnable completion) {
		ReminderTimeListener save = new ReminderTimeListener(this, completion);
		int hour = activity.prefs.getInt("reminderHour", 20), minute = activity.prefs.getInt("reminderMinute", 0);
		TimePickerDialog dialog = new TimePickerDialog(activity, save, hour, minute,
			DateFormat.is24HourFormat(activity));
		dialog.setOnCancelListener(new CancelDispatcher(0, completion));
		dialog.show();
	}
	public final void addLockedFeature(LinearLayout page, String key) {
		// In the dark theme, rangeStrategy uses pure black and every other feature uses dark gray.
		// Light, bright and felt themes use the surface color.
		int lockedFeatureSurface = (ui.lightTheme || ui.chromeTheme) ? ui.surface :
			(key.equals("rangeStrategy") ? Color.BLACK : Color.rgb(28, 28, 30));
		// The scroll view is set to fill its viewport and the page is centered vertically, so the
		// card sits mid-screen. The first child of content must exist, since its background is
		// replaced.
		activity.content.setFillViewport(true);
		page.setPadding(0, 0, 0, 0);
		page.setGravity(Gravity.CENTER_VERTICAL);
		View lockedFeatureContent = activity.content.getChildAt(0);
		ActionItem top = activity.pageStack.peek();
		// Corners are rounded to 34 only when the top page has a label; a null top or label gives
		// square corners.
		lockedFeatureContent.setBackground(activity.ui.solidBackground(lockedFeatureSurface,
			top != null && top.label != null ? 34 : 0));
		LinearLayout lockedFeatureCard = ui.newColumn();
		lockedFeatureCard.setBackgroundColor(ui.primary);
		ui.setPaddingDp(lockedFeatureCard, 24, 52);
		String featurePrefix = "membership.feature." + key;
		ui.addSized(lockedFeatureCard, new IconView(activity, "lock", ui.positive), 46, 46, 0);
		TextView title = ui.makeText(ui.translate(featurePrefix + ".title"), 22, ui.accent, true);
		title.setGravity(Gravity.CENTER);
		title.setAccessibilityHeading(true);
		ui.addWithTopMargin(lockedFeatureCard, title, 14);
		TextView detail = ui.makeText(ui.translate(featurePrefix + ".detail"), 15, ui.muted, false);
		detail.setGravity(Gravity.CENTER);
		ui.setPaddingDp(detail, 8, 0);
		ui.addWithTopMargin(lockedFeatureCard, detail, 8);
		ui.addWithTopMargin(lockedFeatureCard, createFeatureRow(key), 16);
		ViewFactory.addRow(page, lockedFeatureCard);
	}
	/**
	 * Builds a tappable row with a lock icon, the feature title, a required-tier line and the
	 * detail text. Taps go to ClickHandler mode 5.
	 */
	public final LinearLayout createFeatureRow(String key) {
		String featurePrefix = "membership.feature." + key;
		LinearLayout row = ui.newRow();
		row.setGravity(Gravity.TOP);
		ui.setPaddingDp(row, 14, 12);
		row.addView(new IconView(activity, "lock", ui.positive),
			new LinearLayout.LayoutParams(ui.dp(22), ui.dp(22)));
		LinearLayout text = ui.newColumn();
		ViewFactory.addRow(text, ui.makeText(ui.translate(
			featurePrefix + ".title"), 15, ui.accent, true));
		ui.addWithTopMargin(text, ui.makeText(
			ui.translate("membership.feature.requires", ui.translate("tier.member")), 12, ui.positive, true), 3);
		LabelHelper.addLabel(ui, featurePrefix + ".detail", new Object[0], text, 4);
		ui.addWeighted(row, text, 11);
		row.addView(ui.makeText("  \u203a", 18, ui.muted, true));
		ViewFactory.applyRipple(row, ui.roundedStroke(ui.highlight, 16, ui.divider), new ClickHandler(this, 5));
		return row;
	}
	public final void addQuotaRow(LinearLayout page, String titleKey, String quotaKey) {
		LinearLayout row = ui.newRow();
		ui.setPaddingDp(row, 11, 9);
		row.setBackground(ui.roundedStroke(ui.surface, 14, ui.divider));
		// Only spotQuota uses the training icon; every other quota key uses the network icon.
		String iconKey = quotaKey.equals("spotQuota") ? "training" : "network";
		row.addView(new IconView(activity, iconKey, ui.positive),
			new LinearLayout.LayoutParams(ui.dp(16), ui.dp(16)));
		LinearLayout rowText = ui.newColumn();
		ViewFactory.addRow(rowText, ui.makeText(ui.translate(titleKey), 15, ui.accent, false));
		ui.addWithTopMargin(rowText, ui.makeText(activity.quotaLabel(quotaKey), 13, ui.accent, true), 4);
		ui.addWeighted(row, rowText, 10);
		ui.addWithTopMargin(page, row, 8);
	}
	/**
	 * Width and height are given in dp. Each badge gets a 6dp left margin, which the heat map's
	 * header spacer accounts for.
	 */
	public final void addBadge(LinearLayout parent, String text, int widthDp, int heightDp, int color, int textColor) {
		TextView badge = ui.makeText(text, 11, textColor, true);
		badge.setGravity(Gravity.CENTER);
		badge.setBackground(ui.solidBackground(color, 6));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ui.dp(widthDp), ui.dp(heightDp));
		layoutParams.leftMargin = ui.dp(6);
		parent.addView(badge, layoutParams);
	}
}
