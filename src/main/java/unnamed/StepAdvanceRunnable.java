package unnamed;

import com.zendelia.texasgto.MainActivity;

public final class StepAdvanceRunnable implements Runnable {
    public final int act;
    public final FlowState state;

    public StepAdvanceRunnable(FlowState flowState, int i) {
        this.act = i;
        this.state = flowState;
    }

    @Override
    public final void run() {
        int i = this.act;
        FlowState flowState = this.state;
        switch (i) {
            // Acts 0 and 1 set that step directly and refresh.
            case 0:
                flowState.pendingStep = 0;
                flowState.owner.activity.refresh();
                break;
            case 1:
                flowState.pendingStep = 1;
                flowState.owner.activity.refresh();
                break;
            // The first press only counts and resets pendingStep to -1. Later presses fall through
            // to the activity's back handling.
            default:
                MainActivity mainActivity = flowState.owner.activity;
                int i2 = flowState.backPressCount;
                if (i2 == 0) {
                    flowState.backPressCount = i2 + 1;
                    flowState.pendingStep = -1;
                    mainActivity.refresh();
                    break;
                } else {
                    mainActivity.onBackPressed();
                    break;
                }
        }
    }
}
