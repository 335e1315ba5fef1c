/*
 * An IntConsumer that applies an index chosen in a picker to a target object, with kind deciding
 * how target and values are cast. The kinds set a theme, set a spot's street, forward a string to
 * a Consumer, pick a table config through a name filter or directly, or set a practice style.
 * Values are indexed without bounds checks, so index must lie within the array. Most kinds then
 * refresh the activity.
 */
package unnamed;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import com.zendelia.texasgto.PanelBuilder;

public final class IndexedAction implements IntConsumer {
	public final int kind;
	public final Object target;
	public final Object[] values;
	public IndexedAction(Object target,Object[] values,int kind){
		this.kind=kind;
		this.target=target;
		this.values=values;
	}
	/**
	 * Every kind except 4 expects values to be a String[], and target must match the kind's cast.
	 */
	@Override public final void accept(int index){
		int kind=this.kind;
		Object[] values=this.values;
		Object target=this.target;
		switch(kind){
			case 0:
			{
				PanelBuilder builder=(PanelBuilder)target;
				String[] choices=(String[])values;
				builder.setTheme(choices[index]);
			}
			break;
			case 1:
			{
				AnalyzerPanel panel=(AnalyzerPanel)target;
				String[] choices=(String[])values;
				panel.putSpotValue("street",choices[index]);
				panel.activity.refresh();
			}
			break;
			case 2:
			{
				Consumer consumer=(Consumer)target;
				String[] choices=(String[])values;
				consumer.accept(choices[index]);
			}
			break;
			case 3:
			{
				HandRowBuilder host=(HandRowBuilder)target;
				String[] choices=(String[])values;
				TableConfig[] configs=host.filterConfigs(choices[index]);
				// Falls back to configs[0] when no config passes the filter, so filterConfigs must
				// return at least one.
				host.selectedConfig=(TableConfig)Arrays.stream(configs).filter(new HandFilter(0,host)).findFirst().orElse(configs[0]);
				((TrainingScreen)host.owner).activity.refresh();
			}
			break;
			case 4:
			{
				HandRowBuilder host=(HandRowBuilder)target;
				TableConfig[] configs=(TableConfig[])values;
				// Only this kind takes a TableConfig[] and stores the chosen config directly.
				host.selectedConfig=configs[index];
				((TrainingScreen)host.owner).activity.refresh();
			}
			break;
			default:
			{
				PracticeSeatBuilder host=(PracticeSeatBuilder)target;
				String[] choices=(String[])values;
				host.style=choices[index];
				host.host.activity.refresh();
			}
		}
	}
}
