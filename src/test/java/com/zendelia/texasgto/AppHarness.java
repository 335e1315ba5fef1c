/*
 * Gives Robolectric UI tests a running MainActivity and helpers to read and drive it. Before each
 * test it starts MembershipServiceStandIn and points DirectSessionManager at it through a system
 * property, and only then builds the activity. After each test it tears the activity down first
 * and stops the service after that. settle alternates between the engine executor and the main
 * looper. texts, find and dialog read the visible view tree, and tap settles after every click so
 * that assertions see the results.
 */
package com.zendelia.texasgto;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.MembershipServiceStandIn;
import unnamed.DirectSessionManager;

/**
 * Starts MainActivity under Robolectric with the engine and membership service stand-ins, and drives
 * it through its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Kept so that stopApp can take the same activity through pause, stop and destroy.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // The membership service stand-in runs on this machine; the setting points the app at it.
        MembershipServiceStandIn.start(0);
        // Set before the activity is built, so the property is already in place when setup runs
        // the activity's creation.
        System.setProperty(DirectSessionManager.BASE_URL_PROPERTY, MembershipServiceStandIn.baseUrl());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Work started while the activity was being created finishes before any test reads the
        // screen.
        settle();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
        MembershipServiceStandIn.stop();
    }

    /** Lets the engine's worker thread and the main looper run until both are idle. */
    protected void settle() throws Exception {
        // A fixed twenty rounds, not a loop that runs until idle. Each round waits for the worker
        // to reach an empty task, then runs pending main-looper messages, which may queue more
        // engine work for the next round.
        for (int i = 0; i < 20; i++) {
            // get returns only once the worker has reached this empty task. If it takes longer
            // than ten seconds it throws, and the test fails.
            NativeEngine.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every text shown in the view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with its whole subtree. Texts come out depth
        // first, each parent before its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels add no empty lines to screenText.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected String screenText() {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** The first visible view showing text (or described by it), searched depth first. */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text matches by substring, but the content description matches only by equality.
        // String.valueOf turns a null description into the string "null".
        if ((view instanceof TextView && ((TextView) view).getText().toString().contains(text))
                || text.equals(String.valueOf(view.getContentDescription()))) {
            // A matching view is returned before its children are searched, so a matching
            // container wins over its descendants.
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing text, or its nearest clickable parent, then settles. */
    protected void tap(String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + " in:\n" + screenText(), view);
        // Climbs until it finds a clickable ancestor. If there is none, the loop stops at the
        // root, whose parent is not a View, and clicks the root anyway.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    protected String t(String key, Object... args) {
        // Keys go through the activity's own ui, so tests compare against exactly the strings the
        // app shows.
        return activity.ui.translate(key, args);
    }

    protected static String shadowTitle(AlertDialog dialog) {
        assertNotNull(dialog);
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    /** The dialog shown last, or null. */
    protected static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an AlertDialog that is still showing counts. If the latest dialog has been
        // dismissed, this gives null even when an earlier dialog is still open.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }
}
