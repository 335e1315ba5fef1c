package unnamed;

import java.util.function.DoubleConsumer;

/** Forwards the edited value, kept at or above a floor, and refreshes the activity. */
public final class ClampRunnable implements Runnable {
  /**
   * Receives the clamped value each time run() is called.
   */
  public final DoubleConsumer consumer;

  public final AnalyzerPanel controller;

  public final double floor;

  /** Single-element holder for the current value. */
  public final double[] values;

  public final double offset;

  public ClampRunnable(
      AnalyzerPanel controller, DoubleConsumer consumer, double floor, double[] values, double offset) {
    this.controller = controller;
    this.consumer = consumer;
    this.floor = floor;
    this.values = values;
    this.offset = offset;
  }

  @Override
  public final void run() {
    // The offset is subtracted before clamping: values[0] = 5 with offset 2 and floor 0 forwards
    // 3, while offset 7 forwards 0.
    double value = values[0] - offset;
    consumer.accept(Math.max(floor, value));
    controller.activity.refresh();
  }
}
