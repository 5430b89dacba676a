/*
 * Gives typed access to the views of the activity_invalid_command layout, whose root must be a
 * ScrollView. The inflate overloads create the tree and hand its root to bind. bind finds six
 * children by id in a fixed order and wraps the included demo command layout in its own
 * CommandDemoBinding. It throws NullPointerException naming the first id that is absent.
 */
package apps.ijpdualsimassistance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import apps.ijpdualsimassistance.R;

import com.google.android.material.button.MaterialButton;

public final class ActivityInvalidCommandBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Nested binding for the included layout, built from the view found under demoCommandIncluded.
     */
    @NonNull
    public final CommandDemoBinding demoCommandIncluded;

    @NonNull
    public final TextView invalidCommandTV;

    @NonNull
    public final LinearLayout llBackground;

    @NonNull
    public final MaterialButton openApp;

    /**
     * Found by id rl_background beneath the root rather than being the root itself.
     */
    @NonNull
    public final RelativeLayout rlBackground;

    @NonNull
    public final FrameLayout supHolder;

    private ActivityInvalidCommandBinding(@NonNull ScrollView rootView,
            @NonNull CommandDemoBinding demoCommandIncluded, @NonNull TextView invalidCommandTV,
            @NonNull LinearLayout llBackground, @NonNull MaterialButton openApp,
            @NonNull RelativeLayout rlBackground, @NonNull FrameLayout supHolder) {
        this.rootView = rootView;
        this.demoCommandIncluded = demoCommandIncluded;
        this.invalidCommandTV = invalidCommandTV;
        this.llBackground = llBackground;
        this.openApp = openApp;
        this.rlBackground = rlBackground;
        this.supHolder = supHolder;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInvalidCommandBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInvalidCommandBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the call returns the inflated root, not the parent; the parent
        // only supplies layout params, and attaching happens below.
        View root = inflater.inflate(R.layout.activity_invalid_command, parent, false);
        // Needs a non-null parent when true, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInvalidCommandBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // A break exits to the throw below with id naming the failed lookup; reaching the return
        // means all six were found.
        missingId: {
            id = R.id.demoCommandIncluded;
            View demoCommandIncluded = rootView.findViewById(id);
            if (demoCommandIncluded == null) {
                break missingId;
            }
            // The included view is wrapped right away, before the remaining lookups run.
            CommandDemoBinding binding_demoCommandIncluded = CommandDemoBinding.bind(demoCommandIncluded);

            id = R.id.invalidCommandTV;
            TextView invalidCommandTV = rootView.findViewById(id);
            if (invalidCommandTV == null) {
                break missingId;
            }

            id = R.id.ll_background;
            LinearLayout llBackground = rootView.findViewById(id);
            if (llBackground == null) {
                break missingId;
            }

            id = R.id.openApp;
            MaterialButton openApp = rootView.findViewById(id);
            if (openApp == null) {
                break missingId;
            }

            id = R.id.rl_background;
            RelativeLayout rlBackground = rootView.findViewById(id);
            if (rlBackground == null) {
                break missingId;
            }

            id = R.id.supHolder;
            FrameLayout supHolder = rootView.findViewById(id);
            if (supHolder == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ScrollView; any other type throws
            // ClassCastException.
            return new ActivityInvalidCommandBinding((ScrollView) rootView,
                    binding_demoCommandIncluded, invalidCommandTV, llBackground, openApp, rlBackground,
                    supHolder);
        }
        // Builds the message from the resource name of the last id assigned, e.g. R.id.openApp if
        // only that view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
