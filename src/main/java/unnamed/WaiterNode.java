/*
 * A node in a waiter list that holds a thread and a link to the next node. The no-argument
 * constructor records the creating thread through AsyncResult.updaterHelper, while TERMINAL is
 * built with the flag constructor and holds none.
 */
package unnamed;

public final class WaiterNode {

    public static final WaiterNode TERMINAL;
    public volatile Thread thread;
    public volatile WaiterNode next;

    static {
        TERMINAL = new WaiterNode(0);
    }

    public WaiterNode() {
        super();
        AsyncResult.updaterHelper.lazySetThread(this, Thread.currentThread());
    }

    // Creates a node without recording the current thread.
    public WaiterNode(int constructorFlag) {
        super();
    }

}
