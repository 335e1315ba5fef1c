package unnamed;

public abstract class ProviderBase {

    /**
     * The no-argument form passes a new w6, and that argument is not stored.
     */
    public ProviderBase() {
        this(new w6());
    }

    public ProviderBase(w6 c) {
    }

    public final void init() {
    }

    public abstract w6 createOptions();
}
