/*
 * Gives typed access to the views of the activity_calling_screen layout. The inflate overloads
 * build the view tree and pass its root to bind. bind looks up each required child by id and
 * either returns a binding holding all of them or throws NullPointerException naming the first id
 * not found. The root must be a RelativeLayout, and that same object is also exposed as
 * rlBackground.
 */
package apps.ijpdualsimassistance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import apps.ijpdualsimassistance.R;

import com.google.android.material.button.MaterialButton;

public final class ActivityCallingScreenBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView calledWhoText;

    @NonNull
    public final ImageView iconOnCallingScreen;

    @NonNull
    public final LinearLayout llBackground;

    @NonNull
    public final MaterialButton promptToUnlockButton;

    @NonNull
    public final RelativeLayout rlBackground;

    @NonNull
    public final FrameLayout supHolder;

    /**
     * Private, so instances come only from bind after every view has been found, which keeps each
     * public field non-null.
     */
    private ActivityCallingScreenBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView calledWhoText, @NonNull ImageView iconOnCallingScreen,
            @NonNull LinearLayout llBackground, @NonNull MaterialButton promptToUnlockButton,
            @NonNull RelativeLayout rlBackground, @NonNull FrameLayout supHolder) {
        this.rootView = rootView;
        this.calledWhoText = calledWhoText;
        this.iconOnCallingScreen = iconOnCallingScreen;
        this.llBackground = llBackground;
        this.promptToUnlockButton = promptToUnlockButton;
        this.rlBackground = rlBackground;
        this.supHolder = supHolder;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCallingScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is neither attached nor given layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCallingScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // bind needs; the parent still supplies layout params.
        View root = inflater.inflate(R.layout.activity_calling_screen, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCallingScreenBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Any break leaves this block with id set to the lookup that failed and skips the return;
        // e.g. if ll_background is absent, the two earlier ids pass and id ends as
        // R.id.ll_background.
        missingId: {
            id = R.id.calledWhoText;
            TextView calledWhoText = rootView.findViewById(id);
            if (calledWhoText == null) {
                break missingId;
            }

            id = R.id.iconOnCallingScreen;
            ImageView iconOnCallingScreen = rootView.findViewById(id);
            if (iconOnCallingScreen == null) {
                break missingId;
            }

            id = R.id.ll_background;
            LinearLayout llBackground = rootView.findViewById(id);
            if (llBackground == null) {
                break missingId;
            }

            id = R.id.promptToUnlockButton;
            MaterialButton promptToUnlockButton = rootView.findViewById(id);
            if (promptToUnlockButton == null) {
                break missingId;
            }

            // No lookup here: rlBackground is the root view itself cast to RelativeLayout, so a
            // root of another type throws ClassCastException.
            RelativeLayout rlBackground = (RelativeLayout) rootView;

            id = R.id.supHolder;
            FrameLayout supHolder = rootView.findViewById(id);
            if (supHolder == null) {
                break missingId;
            }

            return new ActivityCallingScreenBinding((RelativeLayout) rootView, calledWhoText,
                    iconOnCallingScreen, llBackground, promptToUnlockButton, rlBackground,
                    supHolder);
        }
        // getResourceName yields the full package:type/entry name of the failed id for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
