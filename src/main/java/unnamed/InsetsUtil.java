/*
 * Returns the root window insets wrapped in WindowInsetsCompat and applied to the root view. It
 * returns null when the view has no root insets, as happens before it is attached to a window.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class InsetsUtil {
	public static WindowInsetsCompat getRootInsets(View view){
		WindowInsets rootWindowInsets=view.getRootWindowInsets();
			WindowInsetsCompat insets=null;
			if(rootWindowInsets!=null){
				insets=WindowInsetsCompat.wrap(rootWindowInsets,null);
				InsetsHolder impl=insets.impl;
				impl.setRootWindowInsets(insets);
				impl.applyToView(view.getRootView());
			}
			return insets;
	}
}
