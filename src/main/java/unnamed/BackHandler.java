/*
 * Registers a back callback with the dispatcher at priority 0, the default priority.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public abstract class BackHandler {

  public static void register(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
    dispatcher.registerOnBackInvokedCallback(0, callback);
  }
}
