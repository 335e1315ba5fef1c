package unnamed;

public abstract class InsetsBuilderBase {

    /**
     * The no-argument form passes a new WindowInsetsCompat, and that argument is not stored.
     */
    public InsetsBuilderBase() {
        this(new WindowInsetsCompat());
    }

    public InsetsBuilderBase(WindowInsetsCompat insets) {
    }

    public final void init() {
    }

    public abstract WindowInsetsCompat build();
}
