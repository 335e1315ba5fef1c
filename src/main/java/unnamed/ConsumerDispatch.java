/*
 * A Consumer that handles two kinds of asynchronous reply, with key acting as the request token.
 * Kind 0 stores a statistics result on a PanelBuilder when it still matches the selected tab. Any
 * other kind applies a membership refresh reply to a MembershipManager, updates its lease and
 * error state, and then releases every queued waiter with the outcome.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;
import com.zendelia.texasgto.PanelBuilder;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class ConsumerDispatch implements Consumer {
    public final int kind;
    public final Object target;
    public final int key;

    public ConsumerDispatch(Object target, int key, int kind) {
        this.kind = kind;
        this.target = target;
        this.key = key;
    }

    @Override
    public void accept(Object arg) {
        switch (this.kind) {
            case 0: {
                PanelBuilder panel = (PanelBuilder) this.target;
                JSONObject result = (JSONObject) arg;
                // The request flag is cleared even when the result is later discarded.
                panel.requested = false;
                MainActivity activity = panel.activity;
                // The result matters only while the activity is active and tab 2 is selected.
                if (activity.isActive() && activity.selectedTab == 2) {
                    // Only keep the result of the latest request
                    if (panel.tab != this.key) {
                        // A stale result is not stored, but the screen is still refreshed.
                        activity.refresh();
                    } else {
                        panel.stats = result;
                        activity.refresh();
                    }
                }
                return;
            }
            default: {
                MembershipManager manager = (MembershipManager) this.target;
                JSONObject result = (JSONObject) arg;
                // Ignore responses to outdated requests or after the manager was closed
                if (this.key == manager.generation && !manager.closed) {
                    manager.refreshing = false;
                    boolean ok = result.optBoolean("ok");
                    if (ok) {
                        try {
                            // If applying the lease throws, the reply is treated as a failure with
                            // a verification error message.
                            manager.applyLease(result, false);
                        } catch (Exception e) {
                            manager.errorMessage = manager.localize("\u4f1a\u5458\u6388\u6743\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u8054\u7cfb\u652f\u6301",
                                    "Could not verify the membership authorization");
                            ok = false;
                        }
                    } else {
                        manager.errorMessage = manager.errorText(result.optString("code"));
                        // A login_required code also clears the stored credentials and resets
                        // expiresAt to 0.
                        if ("login_required".equals(result.optString("code"))) {
                            manager.store.clear();
                            manager.expiresAt = 0L;
                        }
                    }
                    if (!ok) {
                        // Every failure, including a lease that could not be applied, zeroes the
                        // validity time and cancels the pending expiry task.
                        manager.validUntilElapsed = 0L;
                        manager.handler.removeCallbacks(manager.expiryTask);
                    }
                    manager.activity.onMembershipChanged();
                    // Waiters are copied and cleared before they are called, so any waiter added
                    // during a callback lands in the fresh list instead of the loop, and each
                    // copied waiter receives the final ok value.
                    ArrayList callbacks = new ArrayList<>(manager.waiters);
                    manager.waiters.clear();
                    for (Object callback : callbacks) {
                        ((Consumer) callback).accept(ok);
                    }
                }
                return;
            }
        }
    }
}
