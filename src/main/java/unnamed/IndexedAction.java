package unnamed;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import com.zendelia.texasgto.PanelBuilder;

/**
 * kind picks how target and values are cast; index must be within values.
 */
public final class IndexedAction implements IntConsumer {
	public final int kind;
	public final Object target;
	public final Object[] values;
	public IndexedAction(Object target,Object[] values,int kind){
		this.kind=kind;
		this.target=target;
		this.values=values;
	}
	@Override public final void accept(int index){
		int kind=this.kind;
		Object[] values=this.values;
		Object target=this.target;
		switch(kind){
			case 0:
			{
				PanelBuilder theme=(PanelBuilder)target;
				String[] values_=(String[])values;
				theme.setTheme(values_[index]);
			}
			break;
			case 1:
			{
				AnalyzerPanel session=(AnalyzerPanel)target;
				String[] values_=(String[])values;
				session.putSpotValue("street",values_[index]);
				session.activity.refresh();
			}
			break;
			case 2:
			{
				Consumer highlighter=(Consumer)target;
				String[] values_=(String[])values;
				highlighter.accept(values_[index]);
			}
			break;
			case 3:
			{
				HandRowBuilder host=(HandRowBuilder)target;
				String[] values_=(String[])values;
				TableConfig[] use=host.filterConfigs(values_[index]);
				// Falls back to use[0] when no config passes the filter, so filterConfigs must
				// return at least one.
				host.selectedConfig=(TableConfig)Arrays.stream(use).filter(new HandFilter(0,host)).findFirst().orElse(use[0]);
				((TrainingScreen)host.owner).activity.refresh();
			}
			break;
			case 4:
			{
				HandRowBuilder host=(HandRowBuilder)target;
				TableConfig[] values_=(TableConfig[])values;
				host.selectedConfig=values_[index];
				((TrainingScreen)host.owner).activity.refresh();
			}
			break;
			default:
			{
				PracticeSeatBuilder host=(PracticeSeatBuilder)target;
				String[] values_=(String[])values;
				host.style=values_[index];
				host.host.activity.refresh();
			}
		}
	}
}
