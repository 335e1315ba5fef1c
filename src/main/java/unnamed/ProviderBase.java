package unnamed;

public abstract class ProviderBase {

    /**
     * The no-argument form passes a new WindowInsetsCompat, and that argument is not stored.
     */
    public ProviderBase() {
        this(new WindowInsetsCompat());
    }

    public ProviderBase(WindowInsetsCompat c) {
    }

    public final void init() {
    }

    public abstract WindowInsetsCompat createOptions();
}
