/*
 * Callback contract: onEvent takes an int id and payload; onComplete takes nothing.
 */
package unnamed;

public interface EventSink { void onEvent(int id, Object payload); void onComplete(); }
