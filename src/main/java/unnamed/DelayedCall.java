package unnamed;

public final class DelayedCall implements Runnable {
    public final int kind;
    public final HandReviewRenderer owner;
    public final String key;
    public DelayedCall(HandReviewRenderer owner, String key, int kind) { this.owner = owner; this.key = key; this.kind = kind; }
    /**
     * Both kinds open key in the same way.
     */
    @Override public void run() { if (kind == 0) owner.openUrl(key); else owner.openUrl(key); }
}
