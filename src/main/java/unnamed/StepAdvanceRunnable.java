package unnamed;

import com.zendelia.texasgto.MainActivity;

public final class StepAdvanceRunnable implements Runnable {
    public final int kind;
    public final FlowState state;

    public StepAdvanceRunnable(FlowState flowState, int kind) {
        this.kind = kind;
        this.state = flowState;
    }

    @Override
    public final void run() {
        FlowState flowState = this.state;
        switch (this.kind) {
            // Kinds 0 and 1 set that choice directly and refresh.
            case 0:
                flowState.choice = 0;
                flowState.owner.activity.refresh();
                break;
            case 1:
                flowState.choice = 1;
                flowState.owner.activity.refresh();
                break;
            // On the first step this moves to the second and resets choice to -1. On the second it
            // falls through to the activity's back handling.
            default:
                MainActivity mainActivity = flowState.owner.activity;
                int step = flowState.step;
                if (step == 0) {
                    flowState.step = step + 1;
                    flowState.choice = -1;
                    mainActivity.refresh();
                    break;
                } else {
                    mainActivity.onBackPressed();
                    break;
                }
        }
    }
}
