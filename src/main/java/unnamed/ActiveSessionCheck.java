/*
 * Reports true only when the activity holds a membership manager and that manager reports itself
 * valid; a missing manager gives false.
 */
package unnamed;

import com.zendelia.texasgto.MainActivity;

import java.util.function.BooleanSupplier;

public final class ActiveSessionCheck implements BooleanSupplier {
    public final MainActivity activity;

    public ActiveSessionCheck(MainActivity activity) { this.activity = activity; }

    @Override public boolean getAsBoolean() { MembershipManager m = activity.membership; return m != null && m.isValid(); }
}
