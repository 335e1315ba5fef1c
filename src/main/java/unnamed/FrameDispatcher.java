/*
 * Schedules a Runnable for the next display frame. It must be called on a thread with a Looper,
 * since Choreographer.getInstance is per thread.
 */
package unnamed;

import android.view.Choreographer;

public abstract class FrameDispatcher {
	public static void postOnFrame(Runnable runnable){
		Choreographer.getInstance().postFrameCallback(new FrameCallbackAdapter(runnable));
	}
}
