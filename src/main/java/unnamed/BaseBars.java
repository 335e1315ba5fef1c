package unnamed;

/**
 * Light (dark-icon) or dark (light-icon) status and navigation bars. LegacyWindowBars serves
 * API 28-29, InsetsWindowBars API 30 and up.
 */
public abstract class BaseBars {
    public abstract void setLightStatusBar(boolean light);

    public abstract void setLightNavigationBar(boolean light);
}
