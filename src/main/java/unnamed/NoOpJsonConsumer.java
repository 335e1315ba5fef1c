package unnamed;

import java.util.function.Consumer;

/**
 * Takes a reply and ignores it, for requests whose answer is not needed (sign-out).
 */
public final class NoOpJsonConsumer implements Consumer {
    @Override
    public final void accept(Object reply) {
        // The reply is not used.
    }
}
