/*
 * Performs compare-and-set and ordered writes on an AsyncResult's state, value and waiter-list
 * head, and on WaiterNode links, using five field updaters supplied by the caller. Each CAS method
 * keeps retrying while the field still reads as the expected reference. It returns false only
 * after it reads a different one. casState takes no new value and can only install
 * ListenerNode.SENTINEL. The two lazySet methods store WaiterNode links with ordered stores rather
 * than full volatile writes.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicUpdaterHelper extends JsonUtil {

    /**
     * Each updater must target the field that the method using it expects, on the matching class;
     * the constructor stores them without checks.
     */
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    public AtomicUpdaterHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.stateUpdater = stateUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final boolean casState(AsyncResult future, ListenerNode expected) {
        AtomicReferenceFieldUpdater updater;
        // The swap is repeated while the field still reads as expected, so a false result means
        // another thread has already put a different reference there.
        do {
            updater = this.stateUpdater;
            if(updater.compareAndSet(future, expected, ListenerNode.SENTINEL)) {
                return true;
            }
        }
        while(updater.get(future) == expected);
        return false;
    }

    @Override
    public final boolean casValue(AsyncResult future, Object expected, Object update) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater = this.valueUpdater;
            if(updater.compareAndSet(future, expected, update)) {
                return true;
            }
        }
        while(updater.get(future) == expected);
        return false;
    }

    @Override
    public final boolean casHead(AsyncResult future, WaiterNode expected, WaiterNode update) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater = this.headUpdater;
            if(updater.compareAndSet(future, expected, update)) {
                return true;
            }
        }
        while(updater.get(future) == expected);
        return false;
    }

    @Override
    public final void lazySetNext(WaiterNode node, WaiterNode next) {
        // lazySet is an ordered store that other threads may observe later than a plain volatile
        // write would be.
        this.nextUpdater.lazySet(node, next);
    }

    @Override
    public final void lazySetThread(WaiterNode node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
