/*
 * Stand-in for the AndroidX class androidx.profileinstaller.ProfileInstallerInitializer, which is
 * not on Maven Central; it is not the library. unnamed.StartupTask only takes one as a constructor
 * argument (and does not keep it), so the type is all it needs. Nothing registers it.
 */
package androidx.profileinstaller;

/**
 * Empty here; the AndroidX class implements androidx.startup's Initializer.
 */
public class ProfileInstallerInitializer {
}
