/*
 * Reports whether touch exploration is on, with the implementation chosen once when the class
 * loads. On API 14 and later it asks the AccessibilityManager; on older versions it always answers
 * false. The public method delegates to that shared strategy.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityHelper {
  
  private static TouchExplorationStrategy sTouchExplorationStrategy;
  
  interface TouchExplorationStrategy
  {
    public boolean isTouchExplorationEnabled(AccessibilityManager accessibilitymanager);
  }
  
  static class TouchExplorationFallback
    implements AccessibilityHelper.TouchExplorationStrategy
  {
    @Override
    public boolean isTouchExplorationEnabled(AccessibilityManager accessibilitymanager)
    {
      // Chosen below API 14, where the manager is never consulted.
      return false;
    }
  }

  final static class TouchExplorationApi14 extends TouchExplorationFallback
  {
    @Override
    public final boolean isTouchExplorationEnabled(AccessibilityManager accessibilitymanager)
    {
      return accessibilitymanager.isTouchExplorationEnabled();
    }
  }
  
  /**
   * Runs once at class load, so the strategy stays fixed for the process.
   */
  static 
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      sTouchExplorationStrategy = new TouchExplorationApi14();
    }
    else
    {
      sTouchExplorationStrategy = new TouchExplorationFallback();
    }
  }
  
  public static boolean isTouchExplorationEnabled(AccessibilityManager accessibilitymanager)
  {
    return sTouchExplorationStrategy.isTouchExplorationEnabled(accessibilitymanager);
  }
}
