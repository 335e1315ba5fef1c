/*
 * Chains three steps through kind: 0 waits on the main looper, 1 hands off to a worker thread, and
 * 2 calls JsonUtil.installProfile with a DirectExecutor. Each step builds the next as a new
 * StartupTask on the same context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.concurrent.LinkedBlockingQueue;

public final class StartupTask implements Runnable {
    public final Context context;
    public final int kind;
    /**
     * The initializer is not kept, and this starts the chain at kind 0.
     */
    public StartupTask(ProfileInstallerInitializer initializer, Context context) {
        this(context, 0);
    }

    public StartupTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void run() {
        Context context = this.context;
        switch (this.kind) {
            case 0:
                // Waits five seconds plus up to one second of jitter.
                Handler handler = Handler.createAsync(Looper.getMainLooper());
                // Math.max(1_000, 1) is 1000, so nextInt picks 0 to 999 and the delay runs from
                // 5000 to 5999 ms.
                int jitter = new java.util.Random().nextInt(Math.max(1_000, 1));
                handler.postDelayed(new StartupTask(context, 1), 5_000L + jitter);
                return;
            case 1:
                // Runs the write on a single short-lived worker thread.
                LinkedBlockingQueue queue =
                        new LinkedBlockingQueue();
                java.util.concurrent.ThreadPoolExecutor executor =
                        new java.util.concurrent.ThreadPoolExecutor(0, 1, 0L, java.util.concurrent.TimeUnit.MILLISECONDS, queue);
                executor.execute(new StartupTask(context, 2));
                return;
            default:
                JsonUtil.installProfile(context, new DirectExecutor(), JsonUtil.LOG_SINK, false);
                return;
        }
    }
}
