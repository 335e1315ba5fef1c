/*
 * A click action that passes url to its HandReviewRenderer's openUrl when run; kind is stored but
 * does not change what runs.
 */
package unnamed;

public final class ArticleLinkTask implements Runnable {
    public final int kind;
    public final HandReviewRenderer owner;
    public final String url;
    public ArticleLinkTask(HandReviewRenderer owner, String url, int kind) { this.owner = owner; this.url = url; this.kind = kind; }
    /**
     * Both kinds open url in the same way.
     */
    @Override public void run() { if (kind == 0) owner.openUrl(url); else owner.openUrl(url); }
}
