/*
 * Adapts a Runnable to a view click listener, running it on every click.
 */
package unnamed;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
  public final Runnable action;

  public RunnableClickListener(Runnable r) {
    action = r;
  }

  @Override
  public final void onClick(View v) {
    action.run();
  }
}
