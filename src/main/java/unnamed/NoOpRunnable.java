/*
 * Does nothing when run, for callers that need some Runnable.
 */
package unnamed;

public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
