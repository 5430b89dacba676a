/*
 * Exposes the views of the dialog_theme layout: a RelativeLayout root with a title, four radio
 * buttons and a LinearLayout. Callers inflate it or pass an existing root to bind, which checks
 * each of the six children by id, in declaration order, before building the object with all of
 * them set.
 */
package apps.ijpdualsimassistance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import apps.ijpdualsimassistance.R;

public final class DialogThemeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final RadioButton radioBattery;

  @NonNull
  public final RadioButton radioDark;

  @NonNull
  public final RadioButton radioLight;

  @NonNull
  public final RadioButton radioSystem;

  @NonNull
  public final LinearLayout rlLimit;

  /**
   * Private; instances only come from bind, after all six lookups succeeded.
   */
  private DialogThemeBinding(@NonNull RelativeLayout rootView, @NonNull TextView alertTitle,
      @NonNull RadioButton radioBattery, @NonNull RadioButton radioDark,
      @NonNull RadioButton radioLight, @NonNull RadioButton radioSystem,
      @NonNull LinearLayout rlLimit) {
    this.rootView = rootView;
    this.alertTitle = alertTitle;
    this.radioBattery = radioBattery;
    this.radioDark = radioDark;
    this.radioLight = radioLight;
    this.radioSystem = radioSystem;
    this.rlLimit = rlLimit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root gets no layout parameters from a container and must be
    // added somewhere by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the RelativeLayout root, which bind casts; addView then
    // attaches it only when asked, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogThemeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.alertTitle;
      TextView alertTitle = rootView.findViewById(id);
      if (alertTitle == null) {
        break missingId;
      }

      // The four radio buttons are resolved one by one; a missing radio_dark, say, means
      // radio_light, radio_system and rl_limit are never searched.
      id = R.id.radio_battery;
      RadioButton radioBattery = rootView.findViewById(id);
      if (radioBattery == null) {
        break missingId;
      }

      id = R.id.radio_dark;
      RadioButton radioDark = rootView.findViewById(id);
      if (radioDark == null) {
        break missingId;
      }

      id = R.id.radio_light;
      RadioButton radioLight = rootView.findViewById(id);
      if (radioLight == null) {
        break missingId;
      }

      id = R.id.radio_system;
      RadioButton radioSystem = rootView.findViewById(id);
      if (radioSystem == null) {
        break missingId;
      }

      id = R.id.rl_limit;
      LinearLayout rlLimit = rootView.findViewById(id);
      if (rlLimit == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root given to bind is not a RelativeLayout.
      return new DialogThemeBinding((RelativeLayout) rootView, alertTitle, radioBattery, radioDark,
          radioLight, radioSystem, rlLimit);
    }
    // The id left by the break becomes a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
