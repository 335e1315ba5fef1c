/*
 * A practice-seat Runnable that, depending on mode, either answers the given spot or opens its
 * review. Mode 0 opens the review page filled by ViewFiller mode 8. Every other mode sends the
 * spot id and the owner's peek flag, to answerTable when tableMode is set and to answerMaster
 * otherwise.
 */
package unnamed;

import org.json.JSONObject;

public final class MasterTrainingTask implements Runnable {
    public final int mode;
    public final PracticeSeatBuilder owner;
    public final JSONObject spot;

    public MasterTrainingTask(final PracticeSeatBuilder owner, final JSONObject spot, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.spot = spot;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                final PracticeSeatBuilder owner = this.owner;
                owner.request(owner.tableMode ? "answerTable" : "answerMaster", JsonUtil.jsonOf("id", this.spot.optString("id"), "peek", owner.peekEnabled));
                return;
            }
            case 0: {
                final PracticeSeatBuilder owner = this.owner;
                final TrainingScreen host = owner.host;
                host.activity.openPage(host.ui.translate("master_training.review"), null, new ViewFiller(owner, this.spot, 8), null);
                return;
            }
        }
    }
}
