package unnamed;

public final class FlowState {

    public final TrainingScreen owner;
    public int backPressCount = 0;
    /**
     * -1 means no pending step. StepAdvanceRunnable sets it to 0 or 1.
     */
    public int pendingStep = -1;

    public FlowState(TrainingScreen owner) {
        this.owner = owner;
    }
}
