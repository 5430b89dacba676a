/*
 * Maps the dialog_name layout to typed fields: a RelativeLayout root with a title, cancel and OK
 * buttons, a TextInputLayout and a TextInputEditText. Its field set and lookup order match
 * DialogCustomBinding, but it inflates dialog_name instead. Inflation always reaches bind, which
 * resolves the five children in order and throws if one is absent.
 */
package apps.ijpdualsimassistance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import apps.ijpdualsimassistance.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogNameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonOk;

  @NonNull
  public final TextInputLayout editCustom;

  @NonNull
  public final TextInputEditText editQuery;

  /**
   * Reachable only from bind, so every argument has passed a null check before being stored.
   */
  private DialogNameBinding(@NonNull RelativeLayout rootView, @NonNull TextView alertTitle,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonOk,
      @NonNull TextInputLayout editCustom, @NonNull TextInputEditText editQuery) {
    this.rootView = rootView;
    this.alertTitle = alertTitle;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.editCustom = editCustom;
    this.editQuery = editQuery;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps the returned view as the layout root, which bind needs;
    // the parent, when given, only shapes layout parameters until the optional addView below.
    View root = inflater.inflate(R.layout.dialog_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order decides what is reported when several views are missing: alertTitle is checked
    // first and edit_query last.
    missingId: {
      id = R.id.alertTitle;
      TextView alertTitle = rootView.findViewById(id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      MaterialButton buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_ok;
      MaterialButton buttonOk = rootView.findViewById(id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.edit_custom;
      TextInputLayout editCustom = rootView.findViewById(id);
      if (editCustom == null) {
        break missingId;
      }

      id = R.id.edit_query;
      TextInputEditText editQuery = rootView.findViewById(id);
      if (editQuery == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout fails this cast with ClassCastException.
      return new DialogNameBinding((RelativeLayout) rootView, alertTitle, buttonCancel, buttonOk,
          editCustom, editQuery);
    }
    // Uses the resources of the root view itself to turn the id into a name, then wraps it in the
    // thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
