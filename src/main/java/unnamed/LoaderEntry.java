package unnamed;

/**
 * One entry of a loaded profile, held in AssetLoader.profileEntries. This app ships no profile, so
 * none is ever made.
 */
public final class LoaderEntry {
}
