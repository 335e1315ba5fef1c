package unnamed;

import android.view.WindowInsetsController;

/**
 * 8 is APPEARANCE_LIGHT_STATUS_BARS and 16 is APPEARANCE_LIGHT_NAVIGATION_BARS. The second
 * argument is the mask, so each call changes only that bit. Requires API 30.
 */
public abstract class SystemBarsHelper {
   public static void setLightStatusBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(8, 8);
   }

   public static void clearLightStatusBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(0, 8);
   }

   public static void setLightNavigationBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(16, 16);
   }

   public static void clearLightNavigationBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(0, 16);
   }
}
