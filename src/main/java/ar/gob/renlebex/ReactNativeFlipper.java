package ar.gob.renlebex;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * Flipper hook for this build; it does nothing.
 */
public class ReactNativeFlipper {
  /**
   * Callers may invoke this in any build; it has no effect.
   */
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
