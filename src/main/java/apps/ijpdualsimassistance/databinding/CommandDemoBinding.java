/*
 * Keeps typed references to the views of the command_demo layout, a MaterialCardView holding text
 * views, an image view and five text switchers. Both inflate methods end in bind, which finds
 * every child by id once and hands them to the private constructor, so callers read final fields
 * instead of searching the tree again. If any child is absent, bind throws and no binding is
 * created.
 */
package apps.ijpdualsimassistance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import apps.ijpdualsimassistance.R;

import com.google.android.material.card.MaterialCardView;

public final class CommandDemoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView callText;

  @NonNull
  public final TextSwitcher contactSwitcher;

  @NonNull
  public final TextView dualSImText;

  @NonNull
  public final TextView googleText;

  @NonNull
  public final ImageView iconAssistant;

  @NonNull
  public final TextSwitcher okaySwitcher;

  @NonNull
  public final TextSwitcher onSwitcher;

  @NonNull
  public final TextSwitcher simSwitcher;

  @NonNull
  public final TextSwitcher useSwitcher;

  /**
   * Private, so bind is the only way in, and every field it receives has already been found
   * non-null.
   */
  private CommandDemoBinding(@NonNull MaterialCardView rootView, @NonNull TextView callText,
      @NonNull TextSwitcher contactSwitcher, @NonNull TextView dualSImText,
      @NonNull TextView googleText, @NonNull ImageView iconAssistant,
      @NonNull TextSwitcher okaySwitcher, @NonNull TextSwitcher onSwitcher,
      @NonNull TextSwitcher simSwitcher, @NonNull TextSwitcher useSwitcher) {
    this.rootView = rootView;
    this.callText = callText;
    this.contactSwitcher = contactSwitcher;
    this.dualSImText = dualSImText;
    this.googleText = googleText;
    this.iconAssistant = iconAssistant;
    this.okaySwitcher = okaySwitcher;
    this.onSwitcher = onSwitcher;
    this.simSwitcher = simSwitcher;
    this.useSwitcher = useSwitcher;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommandDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters for the root, so
    // prefer the three-argument form when the card will go into a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommandDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because an attaching inflate returns the parent rather than the
    // layout root; adding by hand keeps bind working on the root. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.command_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommandDemoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Views are looked up in this fixed order, so with several absent the error names the
    // earliest, for example callText before contactSwitcher.
    missingId: {
      id = R.id.callText;
      TextView callText = rootView.findViewById(id);
      if (callText == null) {
        break missingId;
      }

      id = R.id.contactSwitcher;
      TextSwitcher contactSwitcher = rootView.findViewById(id);
      if (contactSwitcher == null) {
        break missingId;
      }

      id = R.id.dualSImText;
      TextView dualSImText = rootView.findViewById(id);
      if (dualSImText == null) {
        break missingId;
      }

      id = R.id.googleText;
      TextView googleText = rootView.findViewById(id);
      if (googleText == null) {
        break missingId;
      }

      id = R.id.icon_assistant;
      ImageView iconAssistant = rootView.findViewById(id);
      if (iconAssistant == null) {
        break missingId;
      }

      id = R.id.okaySwitcher;
      TextSwitcher okaySwitcher = rootView.findViewById(id);
      if (okaySwitcher == null) {
        break missingId;
      }

      id = R.id.onSwitcher;
      TextSwitcher onSwitcher = rootView.findViewById(id);
      if (onSwitcher == null) {
        break missingId;
      }

      id = R.id.simSwitcher;
      TextSwitcher simSwitcher = rootView.findViewById(id);
      if (simSwitcher == null) {
        break missingId;
      }

      id = R.id.useSwitcher;
      TextSwitcher useSwitcher = rootView.findViewById(id);
      if (useSwitcher == null) {
        break missingId;
      }

      // The cast requires the given root to be a MaterialCardView; any other root type throws
      // ClassCastException here even when all children were found.
      return new CommandDemoBinding((MaterialCardView) rootView, callText, contactSwitcher,
          dualSImText, googleText, iconAssistant, okaySwitcher, onSwitcher, simSwitcher,
          useSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
