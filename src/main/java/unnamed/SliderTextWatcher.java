/*
 * Parses text typed into an amount field and, when valid, writes it to values[0], passes it to the
 * sink, moves the slider and updates the minus button. Only afterTextChanged acts.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.function.DoubleConsumer;

/**
 * Keeps the slider, values and sink in step with typed text.
 */
public final class SliderTextWatcher implements TextWatcher {
	public final EditText input;
	public final boolean isPercent;
	public final double minValue;
	public final double[] values;
	public final DoubleConsumer sink;
	public final SeekBar slider;
	public final double maxValue;
	public final TextView minus;
	public final AnalyzerPanel panel;
	public SliderTextWatcher(AnalyzerPanel panel,EditText input,boolean isPercent,double minValue,double[] values,DoubleConsumer sink,SeekBar slider,double maxValue,TextView minus){
		this.input=input;
		this.isPercent=isPercent;
		this.minValue=minValue;
		this.values=values;
		this.sink=sink;
		this.slider=slider;
		this.maxValue=maxValue;
		this.minus=minus;
		this.panel=panel;
	}
	@Override public final void afterTextChanged(Editable s){
		// Acts only while the field has focus, so text set while it is unfocused does not feed
		// back into the slider.
		if(this.input.hasFocus()){
			try{
				// Commas are removed first, so "1,250" parses as 1250.
				double parsed=Double.parseDouble(s.toString().replace(",","").trim());
				// Amounts go through normalizeAmount, while percents are used as typed.
				double value=this.isPercent?parsed:this.panel.activity.normalizeAmount(parsed);
				if(!Double.isFinite(value))return;
				// A value below minValue or above 1e12 is ignored, which leaves values, sink and
				// slider as they were.
				if(!(value<this.minValue||value>1e12)){
					this.values[0]=value;
					this.sink.accept(value);
					// Maps the value onto 0 to 1000. For example, min 0, max 200 and value 50 give
					// 250, and values above maxValue clamp to 1000.
					this.slider.setProgress((int)Math.min(1000L,Math.round(
							(value-this.minValue)/(this.maxValue-this.minValue)*1e3)));
					// Minus is enabled only when the value is above the minimum.
					ViewFactory.setEnabledDimmed(this.minus,value>this.minValue);
				}
			}catch(NumberFormatException ignored){
				// Text that is not a number yet leaves the slider unchanged
			}
		}
	}
	@Override public final void beforeTextChanged(CharSequence s,int start,int before,int after){
	}
	@Override public final void onTextChanged(CharSequence s,int start,int before,int count){
	}
}
