package unnamed;

/** Loads the native TexasEngine library. */
public abstract class EngineLibraryLoader {

  public static final int LOADED;

  static {
    LOADED = 0;
    // Loads the native library once, when this class is first initialized. Fails with an error if
    // the library is absent.
    System.loadLibrary("TexasEngine");
  }
}
