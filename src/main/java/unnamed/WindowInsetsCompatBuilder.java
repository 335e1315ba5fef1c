package unnamed;

import android.view.WindowInsets;

public class WindowInsetsCompatBuilder extends ProviderBase {
    public final WindowInsets.Builder platformBuilder = InsetsApi.newBuilder();

    @Override
    public w6 createOptions() {
        init();
        // init() runs before the build. The wrapped result's overrides are then set to null.
        w6 insets = w6.wrap(this.platformBuilder.build(), null);
        insets.impl.setOverrides(null);
        return insets;
    }
}
