package unnamed;

/**
 * Listener list node of AsyncResult. SENTINEL marks a list that has been taken for running, so
 * nothing more may be added to it.
 */
public final class ListenerNode {
    public static final ListenerNode SENTINEL = new ListenerNode();
}
