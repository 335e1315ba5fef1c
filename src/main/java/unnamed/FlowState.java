package unnamed;

public final class FlowState {

    public final TrainingScreen owner;
    public int step = 0;
    /**
     * -1 means nothing is chosen yet. StepAdvanceRunnable sets it to 0 or 1.
     */
    public int choice = -1;

    public FlowState(TrainingScreen owner) {
        this.owner = owner;
    }
}
