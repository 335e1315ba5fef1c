/*
 * Holds a WindowInsetsCompat and gives default inset answers. Each getter returns EdgeInsets.ZERO,
 * false or null, the consume methods return the held insets unchanged, and the setters and
 * applyToView do nothing. Stable, tappable-element and caption insets are all read through
 * getSystemWindowInsets, so overriding that one getter changes all four. equals and hashCode are
 * built from the same five getter results, so any two InsetsHolder instances, of whatever
 * subclass, compare equal when those results match. The static block runs once, when the class is
 * first loaded.
 */
package unnamed;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

import java.util.Objects;

public class InsetsHolder {
    public static final int NONE;
    /**
     * The consume methods return this object as their result.
     */
    public final WindowInsetsCompat insets;

    static {
        NONE = 0;
        // API levels 34, 31, 30 and 29 and above each pick a WindowInsetsCompatBuilder, and
        // anything below 29 uses InsetsBuilder. Each consume step is then called on the impl of
        // the previous step's result.
        int sdk = Build.VERSION.SDK_INT;
        // Builds empty insets for the running API level and consumes them.
        (sdk >= 34 ? new WindowInsetsCompatBuilder() : sdk >= 31 ? new WindowInsetsCompatBuilder() : sdk >= 30 ? new WindowInsetsCompatBuilder() : sdk >= 29 ? new WindowInsetsCompatBuilder() : new InsetsBuilder()).build().impl.consumeSystemWindowInsets().impl.consumeStableInsets().impl
                .consumeDisplayCutout();
    }

    public InsetsHolder(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    /**
     * Nothing is removed at this level, so the same insets object comes back. The next two consume
     * methods behave the same way.
     */
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return this.insets;
    }

    public WindowInsetsCompat consumeStableInsets() {
        return this.insets;
    }

    public WindowInsetsCompat consumeDisplayCutout() {
        return this.insets;
    }

    public void applyToView(View view) {}

    public DisplayCutout getDisplayCutout() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InsetsHolder)) {
            return false;
        }
        InsetsHolder otherCompat = (InsetsHolder) o;
        // Goes through the getters rather than the fields, so a subclass that overrides a getter
        // changes equality. Objects.equals accepts the null cutout that this class returns.
        return isConsumed() == otherCompat.isConsumed() && isRound() == otherCompat.isRound() && Objects.equals(getSystemWindowInsets(), otherCompat.getSystemWindowInsets()) && Objects.equals(getSystemGestureInsets(), otherCompat.getSystemGestureInsets()) && Objects.equals(getDisplayCutout(), otherCompat.getDisplayCutout());
    }

    /**
     * Ignores typeMask and returns zero insets for every type.
     */
    public EdgeInsets getInsets(int typeMask) {
        return EdgeInsets.ZERO;
    }

    /**
     * Stable, tappable-element and caption insets all fall back to the system window insets.
     */
    public EdgeInsets getStableInsets() {
        return getSystemWindowInsets();
    }

    public EdgeInsets getSystemGestureInsets() {
        return EdgeInsets.ZERO;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the five values that equals compares, so equal holders get equal hash
        // codes.
        return Objects.hash(isConsumed(), isRound(), getSystemWindowInsets(), getSystemGestureInsets(), getDisplayCutout());
    }

    public EdgeInsets getTappableElementInsets() {
        return getSystemWindowInsets();
    }

    public EdgeInsets getSystemWindowInsets() {
        return EdgeInsets.ZERO;
    }

    public EdgeInsets getCaptionBarInsets() {
        return getSystemWindowInsets();
    }

    public boolean isRound() {
        return false;
    }

    public boolean isConsumed() {
        return false;
    }

    public void setInsets(EdgeInsets[] typeInsetsMap) {}

    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {}

    public void setStableInsets(EdgeInsets stableInsets) {}

    public void setVisibility(int typeMask) {}
}
