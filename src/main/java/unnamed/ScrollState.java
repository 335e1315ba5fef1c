package unnamed;

/**
 * Mutable scroll position tied to one TrainingScreen; position starts at 0.
 */
public final class ScrollState {
    public int position;
    public final TrainingScreen screen;

    public ScrollState(TrainingScreen trainingScreen) {
        this.screen = trainingScreen;
    }
}
