package unnamed;

/**
 * The master-training guide's current page, tied to one TrainingScreen; page starts at 0.
 */
public final class GuideState {
    public int page;
    public final TrainingScreen screen;

    public GuideState(TrainingScreen trainingScreen) {
        this.screen = trainingScreen;
    }
}
