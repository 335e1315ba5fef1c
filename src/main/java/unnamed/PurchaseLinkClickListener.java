/*
 * Starts fetching purchase links when a buy button is tapped, with only one request at a time per
 * MembershipManager.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class PurchaseLinkClickListener implements View.OnClickListener {
    public final TextView button;
    public final String label;
    public final MembershipManager owner;
    public final String productCode;

    public PurchaseLinkClickListener(MembershipManager owner, String productCode, TextView button, String label) {
        this.owner = owner;
        this.productCode = productCode;
        this.button = button;
        this.label = label;
    }

    public final void onClick(View view) {
        final MembershipManager membershipManager = this.owner;
        // A tap while requestPending is true is ignored. The flag is set and the button disabled
        // before enqueueing, which blocks repeat taps. ActionConsumer kind 2 receives the button,
        // the original label and the product code together with the reply.
        if (membershipManager.requestPending) {
            return;
        }
        membershipManager.requestPending = true;
        this.button.setEnabled(false);
        this.button.setText(membershipManager.localize("正在获取购买地址…", "Loading purchase link…"));
        membershipManager.store.enqueueRequest("/shop-links", null, new ActionConsumer(membershipManager, this.button, this.label, this.productCode, 2));
    }
}
