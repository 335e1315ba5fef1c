package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.function.DoubleConsumer;

/**
 * Keeps the slider, result and sink in step with typed text.
 */
public final class SliderTextWatcher implements TextWatcher {
	public final EditText input;
	public final boolean isPercent;
	public final double minValue;
	public final double[] result;
	public final DoubleConsumer sink;
	public final SeekBar slider;
	public final double maxValue;
	public final TextView display;
	public final AnalyzerPanel session;
	public SliderTextWatcher(AnalyzerPanel session,EditText input,boolean isPercent,double minValue,double[] result,DoubleConsumer sink,SeekBar slider,double maxValue,TextView display){
		this.input=input;
		this.isPercent=isPercent;
		this.minValue=minValue;
		this.result=result;
		this.sink=sink;
		this.slider=slider;
		this.maxValue=maxValue;
		this.display=display;
		this.session=session;
	}
	@Override public final void afterTextChanged(Editable s){
		// Edits made while the field lacks focus are ignored.
		if(this.input.hasFocus()){
			AnalyzerPanel as=this.session;
			try{
				// Grouping commas are dropped, so "1,250" parses as 1250.
				double v=Double.parseDouble(s.toString().replace(",","").trim());
				double v2=this.isPercent?v:as.activity.normalizeAmount(v);
				if(!Double.isFinite(v2))return;
				// Values below minValue or above 1e12 leave everything unchanged.
				if(!(v2<this.minValue||v2>1e12)){
					double[] result=this.result;
					result[0]=v2;
					this.sink.accept(v2);
					SeekBar slider=this.slider;
					// Maps the value onto 0..1000: with min 0, max 200 and value 50, progress is
					// 250; values above max clamp to 1000.
					slider.setProgress((int)Math.min(1000L,Math.round(
							(v2-this.minValue)/(this.maxValue-this.minValue)*1e3)));
					TextView display=this.display;
					// The display is enabled only when the value is above the minimum.
					ViewFactory.setEnabledDimmed(display,v2>this.minValue);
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
