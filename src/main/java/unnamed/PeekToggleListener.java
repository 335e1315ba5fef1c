/*
 * Mirrors the peek switch into seatBuilder.peekEnabled and saves it under the "tablePeek"
 * preference. When built with syncState true, it also sends it in a "tableState" request.
 */
package unnamed;

import android.widget.CompoundButton;

public final class PeekToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final PracticeSeatBuilder seatBuilder;
    public final boolean syncState;

    public PeekToggleListener(PracticeSeatBuilder seatBuilder, boolean syncState) {
        this.seatBuilder = seatBuilder;
        this.syncState = syncState;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        PracticeSeatBuilder builder = this.seatBuilder;
        builder.peekEnabled = checked;
        builder.host.activity.prefs.edit().putBoolean("tablePeek", checked).apply();
        if (syncState) {
            // Sends peekEnabled, which was just set to checked, so the request and the saved
            // preference always carry the same value.
            builder.request("tableState", JsonUtil.jsonOf("peek", builder.peekEnabled));
        }
    }
}
