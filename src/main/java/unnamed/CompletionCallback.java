package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CompletionCallback implements Consumer {
	public final TrainingScreen owner;
	public final boolean logged;
	public final JSONObject settings;
	public final int index;
	public final JSONObject progress;
	public CompletionCallback(TrainingScreen owner,boolean logged,JSONObject settings,int index,JSONObject progress){
		this.owner=owner;
		this.logged=logged;
		this.settings=settings;
		this.index=index;
		this.progress=progress;
	}
	/**
	 * Replaces the stored completed list with the response's, then clears the busy state before
	 * refresh so the rebuilt screen is not shown busy.
	 */
	@Override public final void accept(Object value){
		JSONObject response=(JSONObject)value;
		MainActivity activity=this.owner.activity;
			if(!this.logged){
				int index=this.index;
				String mode=this.settings.optString("level");
				JsonUtil.jsonOf("mode",mode,"value",index);
			}
			JSONArray arr=JsonUtil.array("completed",response);
			JsonUtil.put(this.progress,"completed",arr);
			activity.setBusy(false,null);
			activity.refresh();
	}
}
