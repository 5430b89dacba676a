/*
 * Wraps the activity_love layout, whose root must be a ConstraintLayout and which exposes no child
 * views; inflate creates the tree and bind only checks and casts the root.
 */
package apps.ijpdualsimassistance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import apps.ijpdualsimassistance.R;

public final class ActivityLoveBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityLoveBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the returned view as the layout root, so bind casts the right object.
        View root = inflater.inflate(R.layout.activity_love, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoveBinding bind(@NonNull View rootView) {
        // With no child lookups, the only check is on the root itself, reported with the message
        // rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException.
        return new ActivityLoveBinding((ConstraintLayout) rootView);
    }
}
