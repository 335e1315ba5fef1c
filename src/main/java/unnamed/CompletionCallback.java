/*
 * Runs with the JSON response once a lesson finishes. It stores that response under "completed" in
 * the shared library object, then clears the activity's busy state and refreshes, so the redrawn
 * screen sees the updated library.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class CompletionCallback implements Consumer {
	public final TrainingScreen owner;
	public final boolean completed;
	public final JSONObject lesson;
	public final int index;
	public final JSONObject library;
	public CompletionCallback(TrainingScreen owner,boolean completed,JSONObject lesson,int index,JSONObject library){
		this.owner=owner;
		this.completed=completed;
		this.lesson=lesson;
		this.index=index;
		this.library=library;
	}
	@Override public final void accept(Object value){
		JSONObject response=(JSONObject)value;
		MainActivity activity=this.owner.activity;
			if(!this.completed){
				JsonUtil.jsonOf("mode",this.lesson.optString("level"),"value",this.index);
			}
			JsonUtil.put(this.library,"completed",JsonUtil.array("completed",response));
			activity.setBusy(false,null);
			activity.refresh();
	}
}
