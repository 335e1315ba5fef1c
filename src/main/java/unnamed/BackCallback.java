/*
 * Bridges the platform back-invoked callback to the activity's onBackPressed, holding no state
 * beyond the activity reference it calls.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import com.zendelia.texasgto.MainActivity;

/** Forwards predictive-back events to the activity. */
public final class BackCallback implements OnBackInvokedCallback {
  public final MainActivity activity;
  public BackCallback(MainActivity activity) { this.activity = activity; }
  @Override public void onBackInvoked() { activity.onBackPressed(); }
}
