/*
 * Holds the state of a result that completes once: value, the listener chain (state) and the
 * waiter chain (head). The static block chooses, once at class load, how these fields are updated
 * atomically. It first builds reflective field updaters by field name; if any of them cannot be
 * made, the locking helper is used instead.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * State of a result that completes once: its value, its listener list and its list of waiting
 * threads. The fields are swapped only through updaterHelper.
 */
public class AsyncResult {
    /**
     * Lock-free field updaters where the runtime allows them, else the locking helper.
     */
    public static final JsonUtil updaterHelper;
    /**
     * These names and types must match the strings in the static block, and the fields must stay
     * volatile, because AtomicReferenceFieldUpdater.newUpdater rejects non-volatile fields.
     */
    public volatile Object value;
    public volatile ListenerNode state;
    public volatile WaiterNode head;

    static {
        JsonUtil helper;
        try {
            helper = new AtomicUpdaterHelper(AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, Thread.class, "thread"), AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, WaiterNode.class, "next"), AtomicReferenceFieldUpdater.newUpdater(AsyncResult.class, WaiterNode.class, "head"), AtomicReferenceFieldUpdater.newUpdater(AsyncResult.class, ListenerNode.class, "state"), AtomicReferenceFieldUpdater.newUpdater(AsyncResult.class, Object.class, "value"));
        } catch (Throwable t) {
            // Any Throwable from building the updaters selects this helper, so class loading still
            // succeeds.
            helper = new SynchronizedAtomicHelper();
        }
        updaterHelper = helper;
    }
}
