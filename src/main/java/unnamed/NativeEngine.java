package unnamed;

/** Loads the native TexasEngine library. */
public abstract class NativeEngine {

  public static final int DEFAULT_MODE;

  static {
    DEFAULT_MODE = 0;
    // Loads the native library once, when this class is first initialized. Fails with an error if
    // the library is absent.
    System.loadLibrary("TexasEngine");
  }
}
