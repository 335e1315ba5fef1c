/*
 * Runs Launch through JUnitCore, which builds the app the way AppHarness does for a test and
 * prints the home screen's text. It writes each failure's trace to standard error, then exits with
 * 0 on success or 1 on any failure.
 */
package com.zendelia.texasgto;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The app's start on this machine: launches MainActivity under Robolectric (its host here) with the
 * engine stand-in, and prints what the home screen shows. Run it with the README's start command.
 */
public final class AppStart {
    private AppStart() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Not a test of its own: AppStart runs it to show the home screen. */
    public static final class Launch extends AppHarness {
        @Test
        public void showHome() {
            System.out.println(screenText());
        }
    }
}
