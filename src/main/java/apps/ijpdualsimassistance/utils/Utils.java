package apps.ijpdualsimassistance.utils;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import apps.ijpdualsimassistance.manager.PreferenceManager;

public class Utils {

  /**
   * The colour that the context's theme gives the attribute.
   */
  public static int getAttrColor (Context context, int attr) {
    TypedValue typedValue = new TypedValue ();
    context.getTheme ().resolveAttribute (attr, typedValue, true);
    return typedValue.data;
  }

  public static float getDensity (Context context) {
    return context.getResources ().getDisplayMetrics ().density;
  }

  /**
   * Applies and stores the night mode, then reopens cls so that it starts in the new theme.
   */
  public static void setTheme (
      Context context, PreferenceManager preferenceManager, int mode, Class<?> cls) {
    preferenceManager.setNightMode (mode);
    Intent intent = new Intent (context, cls);
    intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity (intent);
  }
}
