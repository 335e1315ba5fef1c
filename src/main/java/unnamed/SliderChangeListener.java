/*
 * Maps a 0 to 1000 SeekBar onto a stepped numeric range. While the user drags, it shows the
 * snapped value in a text field. It hands the value on, then refreshes the activity, only when the
 * touch ends.
 */
package unnamed;

import android.widget.EditText;
import android.widget.SeekBar;

import java.util.function.DoubleConsumer;

public final class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final double minValue;
    public final double maxValue;
    public final double step;
    public final EditText valueField;
    public final boolean useRawValue;
    public final DoubleConsumer valueSink;
    public final AnalyzerPanel owner;
    /**
     * Last snapped value. It starts at the constructor's value and is what onStopTrackingTouch
     * sends to the sink.
     */
    public double currentValue;

    public SliderChangeListener(AnalyzerPanel p, double currentValue, double min, double max, double step, EditText field, boolean useRawValue, DoubleConsumer valueSink) {
        super();
        this.minValue = min;
        this.maxValue = max;
        this.step = step;
        this.valueField = field;
        this.useRawValue = useRawValue;
        this.valueSink = valueSink;
        this.owner = p;
        this.currentValue = currentValue;
    }

    @Override  // android.widget.SeekBar$OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if(fromUser) {
            // Progress runs from 0 to 1000 and is snapped to the step size.
            double value = ((double)Math.round(((this.maxValue - this.minValue) * ((double)progress) / 1000.0 / this.step))) * this.step + this.minValue;
            this.currentValue = value;
            // With useRawValue the field shows the value itself; otherwise it shows the activity's
            // display conversion of it.
            String text = JsonUtil.formatNumber(this.useRawValue ? value : this.owner.activity.displayValue(value));
            this.valueField.setText(text);
        }
    }

    @Override  // android.widget.SeekBar$OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar bar) {
        // Takes focus off the field while the thumb is being dragged.
        this.valueField.clearFocus();
    }

    @Override  // android.widget.SeekBar$OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar bar) {
        // The sink receives the value once per drag, and only then is the whole activity
        // refreshed.
        this.valueSink.accept(this.currentValue);
        this.owner.activity.refresh();
    }
}
