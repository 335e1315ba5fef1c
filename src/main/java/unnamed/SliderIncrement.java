/*
 * Button action for a slider's plus step. It reads the shared holder, hands the sum to the
 * consumer and then redraws.
 */
package unnamed;

import java.util.function.DoubleConsumer;

/** Forwards the current value plus one step, with no upper cap, and refreshes the activity. */
public final class SliderIncrement implements Runnable {
    public final AnalyzerPanel panel;
    public final DoubleConsumer consumer;
    /** Single-element holder for the current value. */
    public final double[] values;
    public final double step;

    public SliderIncrement(AnalyzerPanel panel, DoubleConsumer consumer, double[] values, double step) {
        this.panel = panel;
        this.consumer = consumer;
        this.values = values;
        this.step = step;
    }

    @Override
    public final void run() {
        // values[0] is read at click time, so 15 with a step of 0.5 passes 15.5. The holder is not
        // written here; the next click sees a new value only if the consumer stored one.
        consumer.accept(values[0] + step);
        panel.activity.refresh();
    }
}
