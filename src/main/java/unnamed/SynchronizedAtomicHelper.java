/*
 * Implements the same CAS and link-write operations as AtomicUpdaterHelper by locking the
 * AsyncResult itself and comparing references by identity. casState, as in the updater version,
 * can only install ListenerNode.SENTINEL.
 */
package unnamed;

public final class SynchronizedAtomicHelper extends JsonUtil {

    public SynchronizedAtomicHelper() {
        super();
    }

    @Override
    public final boolean casState(AsyncResult future, ListenerNode expected) {
        // All three CAS methods lock the same future, so a check and its write cannot interleave
        // with another CAS on that future.
        synchronized(future) {
            if(future.state != expected) {
                return false;
            }

            future.state = ListenerNode.SENTINEL;
            return true;
        }
    }

    @Override
    public final boolean casValue(AsyncResult future, Object expected, Object update) {
        synchronized(future) {
            if(future.value != expected) {
                return false;
            }

            future.value = update;
            return true;
        }
    }

    @Override
    public final boolean casHead(AsyncResult future, WaiterNode expected, WaiterNode update) {
        synchronized(future) {
            if(future.head != expected) {
                return false;
            }

            future.head = update;
        }

        return true;
    }

    @Override
    public final void lazySetNext(WaiterNode node, WaiterNode next) {
        // Plain assignments; WaiterNode declares next and thread volatile, so these are full
        // volatile writes rather than lazy ones.
        node.next = next;
    }

    @Override
    public final void lazySetThread(WaiterNode node, Thread thread) {
        node.thread = thread;
    }
}
