package unnamed;

/**
 * The builder below API 29, which has no WindowInsets.Builder: it gives insets with no platform
 * insets behind them.
 */
public final class InsetsBuilder extends InsetsBuilderBase {
    @Override
    public WindowInsetsCompat build() {
        init();
        return new WindowInsetsCompat();
    }
}
