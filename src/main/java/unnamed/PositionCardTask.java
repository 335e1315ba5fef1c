/*
 * Click task for a preflop position card. It either sends the user to the membership panel or
 * starts preflop training for the stored scenario and position, through the TrainingScreen that
 * owns the row builder.
 */
package unnamed;

public final class PositionCardTask implements Runnable {
    public final HandRowBuilder owner;
    public final boolean locked;
    public final String scenario;
    public final String position;

    public PositionCardTask(HandRowBuilder owner, boolean locked, String scenario, String position) {
        this.owner = owner;
        this.locked = locked;
        this.scenario = scenario;
        this.position = position;
    }

    @Override
    public final void run() {
        HandRowBuilder builder = owner;
        // The cast expects the builder's owner to be a TrainingScreen; any other owner throws
        // ClassCastException before either branch runs.
        TrainingScreen screen = (TrainingScreen) builder.owner;
        // When locked is set, the membership panel opens and no training starts.
        if (locked) {
            screen.activity.panels.showMembership();
            return;
        }
        // The config is read when the task runs, so a selection changed after construction is the
        // one used.
        TableConfig config = builder.selectedConfig;
        // This task always passes false as the third argument.
        screen.startPreflopTraining(scenario, position, false, config);
    }
}
