package unnamed;

public final class SessionJoinTask implements Runnable {
    public final HandRowBuilder owner;
    public final boolean leaving;
    public final String roomId;
    public final String seatId;

    public SessionJoinTask(HandRowBuilder owner, boolean leaving, String roomId, String seatId) {
        this.owner = owner;
        this.leaving = leaving;
        this.roomId = roomId;
        this.seatId = seatId;
    }

    @Override
    public final void run() {
        HandRowBuilder builder = owner;
        TrainingScreen screen = (TrainingScreen) builder.owner;
        // When leaving is set, the membership panel opens and no training starts.
        if (leaving) {
            screen.activity.panels.showMembership();
            return;
        }
        // The config is read when the task runs, so a selection changed after construction is the
        // one used.
        TableConfig config = builder.selectedConfig;
        screen.startPreflopTraining(roomId, seatId, false, config);
    }
}
