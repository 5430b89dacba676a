/*
 * Builds three Material dialogs from inflated layouts, shows each at once and gives its window a
 * transparent background. The what's-new dialog compares the installed version code with the one
 * PreferenceManager last stored, and stores it when OK is pressed. The custom-name dialog reports
 * the entered text, or a cancel, through DialogCustomName. The theme dialog preselects the current
 * night mode and passes a new choice to Utils.setTheme together with the given class.
 */
package apps.ijpdualsimassistance.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import apps.ijpdualsimassistance.R;
import apps.ijpdualsimassistance.manager.PreferenceManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class Dialogs {

  public static void showWhatsNewDialog (
      Context context,
      LayoutInflater inflater,
      PreferenceManager preferenceManager,
      boolean fromTheme) {
    int versionCode;
    try {
      versionCode =
          context
              .getPackageManager ()
              .getPackageInfo (context.getPackageName (), 0)
              .versionCode;
    } catch (Exception e) {
      // With the lookup failing, 1 still exceeds the stored default of 0, so the dialog appears
      // until OK stores 1.
      versionCode = 1;
    }
    // fromTheme forces the dialog whatever is stored; for example, stored 5 and installed 5 show
    // nothing unless it is forced.
    if (versionCode > preferenceManager.getVersionNumber () || fromTheme) {
      View view = inflater.inflate (R.layout.dialog_release, null);
      AlertDialog dialog = new MaterialAlertDialogBuilder (context)
          .setView (view)
          .setCancelable (true)
          .show ();
      // This copy is needed because versionCode is reassigned in the catch, so it is not
      // effectively final and the lambda cannot capture it.
      int finalVersionCode = versionCode;
      view.findViewById (R.id.button_ok).setOnClickListener (
          v -> {
            // The version is stored only through OK; dismissing with back or an outside touch
            // leaves it unstored, so the dialog shows again on the next call.
            preferenceManager.setVersionNumber (finalVersionCode);
            dialog.dismiss ();
          });
      dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
    }
  }

  public static void showCustomNameDialog (
      Context context,
      LayoutInflater inflater,
      String defaultName,
      String customName,
      DialogCustomName listener) {
    View view = inflater.inflate (R.layout.dialog_custom, null);
    AlertDialog dialog = new MaterialAlertDialogBuilder (context)
        .setView (view)
        .setCancelable (true)
        .show ();

    MaterialButton buttonOk = view.findViewById (R.id.button_ok);
    MaterialButton buttonCancel = view.findViewById (R.id.button_cancel);
    TextInputEditText editCustom = view.findViewById (R.id.edit_query);
    // The field starts with customName; OK passes back whatever text it holds when pressed.
    editCustom.setText (customName);
    buttonOk.setOnClickListener (
        v -> {
          // requireNonNull throws if the field has no editable, rather than handing null to the
          // listener.
          listener.submitCustomName (Objects.requireNonNull (
              editCustom.getText ()).toString ());
          dialog.dismiss ();
        });
    buttonCancel.setOnClickListener (
        v -> {
          listener.cancelled ();
          dialog.dismiss ();
        });

    // This runs on every dismissal, including those made by the OK and Cancel handlers above, so
    // cancelled also follows submitCustomName and is called a second time after Cancel.
    dialog.setOnDismissListener (dialog1 -> listener.cancelled ());
    dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
  }

  public static void showThemeDialog (
      Context context,
      LayoutInflater inflater,
      PreferenceManager preferenceManager,
      Class<?> cls) {
    View view = inflater.inflate (R.layout.dialog_theme, null);
    AlertDialog dialog = new MaterialAlertDialogBuilder (context)
        .setView (view)
        .setCancelable (true)
        .show ();
    dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

    RadioButton light = view.findViewById (R.id.radio_light);
    RadioButton dark = view.findViewById (R.id.radio_dark);
    RadioButton system = view.findViewById (R.id.radio_system);
    RadioButton battery = view.findViewById (R.id.radio_battery);

    // Preselection reads AppCompat's live default, not the stored preference; any value other than
    // the three named modes, such as follow-system or unspecified, checks the system button.
    switch (AppCompatDelegate.getDefaultNightMode ()) {
      case AppCompatDelegate.MODE_NIGHT_NO:
        light.setChecked (true);
        break;
      case AppCompatDelegate.MODE_NIGHT_YES:
        dark.setChecked (true);
        break;
      case AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY:
        battery.setChecked (true);
        break;
      default:
        system.setChecked (true);
        break;
    }

    // Listeners are attached only after the preselection above, so checking the current mode does
    // not call setTheme. Unchecking the preselected button also reaches its listener, which then
    // returns.
    light.setOnCheckedChangeListener (
        (buttonView, isChecked) -> {
          if (!isChecked) return;
          // cls is passed to Utils.setTheme unchanged; the dialog is dismissed only after that
          // call returns.
          Utils.setTheme (
              context, preferenceManager, AppCompatDelegate.MODE_NIGHT_NO, cls);
          dialog.dismiss ();
        });
    dark.setOnCheckedChangeListener (
        (buttonView, isChecked) -> {
          if (!isChecked) return;
          Utils.setTheme (
              context, preferenceManager, AppCompatDelegate.MODE_NIGHT_YES, cls);
          dialog.dismiss ();
        });
    battery.setOnCheckedChangeListener (
        (buttonView, isChecked) -> {
          if (!isChecked) return;
          Utils.setTheme (
              context,
              preferenceManager,
              AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY,
              cls);
          dialog.dismiss ();
        });
    system.setOnCheckedChangeListener (
        (buttonView, isChecked) -> {
          if (!isChecked) return;
          Utils.setTheme (
              context, preferenceManager, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, cls);
          dialog.dismiss ();
        });
  }

  /**
   * Callbacks for showCustomNameDialog: submitCustomName receives the field text on OK, and
   * cancelled is called on Cancel and on every dismissal.
   */
  public interface DialogCustomName {
    void submitCustomName (String name);

    void cancelled ();
  }
}
