package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class InsetsUtil {
	/**
	 * Returns null while the view is not attached to a window.
	 */
	public static w6 getRootInsets(View view){
		WindowInsets rootWindowInsets=view.getRootWindowInsets();
			w6 insets=null;
			if(rootWindowInsets!=null){
				insets=w6.a(rootWindowInsets,null);
				s6 impl=insets.a;
				impl.o(insets);
				impl.d(view.getRootView());
			}
			return insets;
	}
}
