/*
 * Wraps one private SharedPreferences file, opened once in the constructor, holding the saved
 * night mode, a stored version number and one string per widget id, keyed by the id's decimal
 * text. Setters write through apply(), so a change is visible to later reads at once and reaches
 * disk later. clearSharedPreferences removes every key, including the night mode and the version
 * number.
 */
package apps.ijpdualsimassistance.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

public class PreferenceManager {

  final SharedPreferences sharedPreferences;

  public PreferenceManager (Context context) {
    sharedPreferences =
        context.getSharedPreferences (PREF_CONSTANTS.SHARED_PREFERENCE, Context.MODE_PRIVATE);
  }

  private static class PREF_CONSTANTS {

    static final String VERSION_NUMBER = "VERSION_NUMBER";
    static final String NIGHT_MODE = "NIGHT_MODE";
    static final String SHARED_PREFERENCE = "PRIVATE_WIDGETS";
    /**
     * Default for widget lookups that getWidgetObjectId turns into null, so a stored object id
     * equal to "(None)" also reads back as null.
     */
    public static final String NONE = "(None)";
  }

  public void clearSharedPreferences () {
    sharedPreferences.edit ().clear ().apply ();
  }

  /**
   * The mode is applied to AppCompat before it is persisted, so it takes effect without waiting
   * for the asynchronous write.
   */
  public void setNightMode (int mode) {
    AppCompatDelegate.setDefaultNightMode (mode);
    SharedPreferences.Editor editor = sharedPreferences.edit ();
    editor.putInt (PREF_CONSTANTS.NIGHT_MODE, mode);
    editor.apply ();
  }

  /**
   * With nothing stored, this returns AppCompat's current default, so a first run reports
   * whichever mode is already active.
   */
  public int getNightMode () {
    return sharedPreferences.getInt (
        PREF_CONSTANTS.NIGHT_MODE, AppCompatDelegate.getDefaultNightMode ());
  }

  public void setVersionNumber (int number) {
    SharedPreferences.Editor editor = sharedPreferences.edit ();
    editor.putInt (PREF_CONSTANTS.VERSION_NUMBER, number);
    editor.apply ();
  }

  /**
   * Returns 0 until setVersionNumber runs, so any positive version code compares as newer in
   * Dialogs.showWhatsNewDialog.
   */
  public int getVersionNumber () {
    return sharedPreferences.getInt (PREF_CONSTANTS.VERSION_NUMBER, 0);
  }

  /**
   * Widget entries share the key space with the named constants; for example, widget 42 is stored
   * under the key "42".
   */
  public void setWidgetObjectId (int widgetId, String objectId) {
    SharedPreferences.Editor editor = sharedPreferences.edit ();
    editor.putString (String.valueOf (widgetId), objectId);
    editor.apply ();
  }

  public String getWidgetObjectId (int widgetId) {
    String objectId =
        sharedPreferences.getString (String.valueOf (widgetId), PREF_CONSTANTS.NONE);
    return objectId.equals (PREF_CONSTANTS.NONE) ? null : objectId;
  }

  public void deleteWidgetInfo (int widgetId) {
    sharedPreferences.edit ().remove (String.valueOf (widgetId)).apply ();
  }
}
