/*
 * Drives the main activity through the test harness and checks its shell. It covers the account
 * stored from the engine's configure reply at start, tab selection and back navigation, and the
 * stack of pushed pages. It also covers the alerts raised by engine error replies, the content
 * scroll offset across redraws and new pages, and a reply that arrives after its page is popped.
 * Each test acts through the activity's fields and methods or by tapping localized text. It calls
 * settle() before checking anything that arrives later.
 */
package com.zendelia.texasgto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.JsonUtil;

/** S1: the start, the engine configuration, the tabs, the page stack and the request path. */
public class ShellTest extends AppHarness {

    @Test
    public void startConfiguresEngineAndShowsHome() {
        // The configure reply is the account: a non-member with the free allowances.
        assertTrue(activity.account.has("member"));
        // has() is checked first because optBoolean also gives false for a missing key, so only
        // the pair proves an explicit false.
        assertFalse(activity.account.optBoolean("member"));
        // The free analysis allowance limit is 3, read from the nested quota object of the same
        // reply.
        assertEquals(3, activity.account.optJSONObject("analysisQuota").optInt("limit"));
        assertEquals(0, activity.selectedTab);
        assertTrue(screenText().contains(t("tab.home")));
    }

    @Test
    public void tabBarSwitchesAndBackReturnsHome() throws Exception {
        tap(t("tab.analyze"));
        assertEquals(1, activity.selectedTab);
        tap(t("tab.review"));
        assertEquals(2, activity.selectedTab);
        // Back from a non-home tab lands on tab 0, not on the previously selected tab 1.
        activity.onBackPressed();
        assertEquals(0, activity.selectedTab);
    }

    @Test
    public void pagesPushAndPop() throws Exception {
        activity.openPage("First", null, page -> { }, null);
        activity.openDetail("Second", t("common.done"), page -> { });
        // openPage and openDetail each push one entry, so both pages are on the stack.
        assertEquals(2, activity.pageStack.size());
        // The Done button given to openDetail pops only the top page, leaving First on top.
        tap(t("common.done"));
        assertEquals("First", activity.pageStack.peek().title);
        tap(t("common.back"));
        // Back on the last page empties the stack, which the test reads as a null peek.
        assertNull(activity.pageStack.peek());
    }

    @Test
    public void engineErrorReplyShowsAlert() throws Exception {
        // A one-element array lets the lambda store the reply, since a captured local must be
        // effectively final.
        JSONObject[] reply = new JSONObject[1];
        activity.request("noSuchOperation", JsonUtil.jsonOf(), value -> reply[0] = (JSONObject) value);
        settle();
        // An error reply never reaches the success callback; it only raises the alert.
        assertNull(reply[0]);
        AlertDialog alert = dialog();
        assertNotNull(alert);
        // The error alert is shown without being recorded in activeDialog.
        assertNull(activity.activeDialog);
        // A refusal with its own message is an error; only an empty one is the engine unavailable.
        assertEquals(t("alert.error_title"), shadowTitle(alert));
        // The same alert path, fed an error whose message is empty, picks the service-unavailable
        // title instead.
        activity.showAlert(JsonUtil.jsonOf("error", ""), null);
        assertEquals(t("analyzer.service_unavailable_title"), shadowTitle(dialog()));
    }

    @Test
    public void newPageStartsAtTheTopAndARedrawKeepsItsOffset() throws Exception {
        // A 5000-pixel-tall child with MATCH_PARENT (-1) width makes the page tall enough to
        // scroll to 1000.
        Consumer<LinearLayout> tall = page -> page.addView(new View(activity), new LinearLayout.LayoutParams(-1, 5000));
        activity.openPage("First", null, tall, null);
        settle();
        activity.content.scrollTo(0, 1000);
        // refresh redraws the same page, and the 1000 offset must survive it.
        activity.refresh();
        settle();
        assertEquals(1000, activity.content.getScrollY());
        activity.openPage("Second", null, tall, null);
        settle();
        // Pushing a different page resets the offset to the top.
        assertEquals(0, activity.content.getScrollY());
    }

    @Test
    public void lateReplyForAPoppedPageIsDropped() throws Exception {
        activity.openPage("Page", null, page -> { }, null);
        JSONObject[] reply = new JSONObject[1];
        // The request is made while Page is on top; popping it before settle() means the reply
        // comes back for a page no longer shown.
        activity.request("membership", JsonUtil.jsonOf(), value -> reply[0] = (JSONObject) value);
        activity.onBackPressed();
        settle();
        assertNull(reply[0]);
    }
}
