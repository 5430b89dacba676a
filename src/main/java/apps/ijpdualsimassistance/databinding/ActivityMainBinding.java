/*
 * Gives typed access to the views of the activity_main layout, whose root must be a ScrollView.
 * The inflate overloads build the tree and pass the root to bind. bind finds eight children by id
 * in a fixed order and wraps two of them, the included demo command and the toolbar, in their own
 * nested bindings. It throws NullPointerException naming the first id not found, so every public
 * field is non-null in any instance.
 */
package apps.ijpdualsimassistance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import apps.ijpdualsimassistance.R;
import apps.ijpdualsimassistance.views.SettingsView;

import com.google.android.material.textfield.TextInputLayout;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final SettingsView cardDonate;

    @NonNull
    public final SettingsView cardLove;

    /**
     * Nested binding for the included demo command layout, kept instead of the raw view.
     */
    @NonNull
    public final CommandDemoBinding demoCommandIncluded;

    /**
     * There is one dropdown and one TextInputLayout for each of simOne and simTwo, and bind finds
     * each by its own id.
     */
    @NonNull
    public final AutoCompleteTextView dropdownMenuSimOne;

    @NonNull
    public final AutoCompleteTextView dropdownMenuSimTwo;

    @NonNull
    public final TextInputLayout simOneSpinner;

    @NonNull
    public final TextInputLayout simTwoSpinner;

    /**
     * Nested binding built from the view found under R.id.toolbar, kept instead of the view
     * itself.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull SettingsView cardDonate,
            @NonNull SettingsView cardLove, @NonNull CommandDemoBinding demoCommandIncluded,
            @NonNull AutoCompleteTextView dropdownMenuSimOne,
            @NonNull AutoCompleteTextView dropdownMenuSimTwo, @NonNull TextInputLayout simOneSpinner,
            @NonNull TextInputLayout simTwoSpinner, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.cardDonate = cardDonate;
        this.cardLove = cardLove;
        this.demoCommandIncluded = demoCommandIncluded;
        this.dropdownMenuSimOne = dropdownMenuSimOne;
        this.dropdownMenuSimTwo = dropdownMenuSimTwo;
        this.simOneSpinner = simOneSpinner;
        this.simTwoSpinner = simTwoSpinner;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False makes inflate return the layout's root so bind receives it; the parent, if any,
        // only supplies layout params.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // attachToParent true requires a non-null parent, else addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // A break jumps past the return to the throw with id still set to the failed lookup; e.g.
        // if toolbar is absent, the seven earlier ids pass and the message names toolbar.
        missingId: {
            id = R.id.card_donate;
            // The generic findViewById result is cast on assignment, so a view of another type
            // under card_donate throws ClassCastException instead of breaking.
            SettingsView cardDonate = rootView.findViewById(id);
            if (cardDonate == null) {
                break missingId;
            }

            id = R.id.card_love;
            SettingsView cardLove = rootView.findViewById(id);
            if (cardLove == null) {
                break missingId;
            }

            id = R.id.demoCommandIncluded;
            View demoCommandIncluded = rootView.findViewById(id);
            if (demoCommandIncluded == null) {
                break missingId;
            }
            // Built as soon as its view is found, before the later lookups run.
            CommandDemoBinding binding_demoCommandIncluded = CommandDemoBinding.bind(demoCommandIncluded);

            id = R.id.dropdown_menu_sim_one;
            AutoCompleteTextView dropdownMenuSimOne = rootView.findViewById(id);
            if (dropdownMenuSimOne == null) {
                break missingId;
            }

            id = R.id.dropdown_menu_sim_two;
            AutoCompleteTextView dropdownMenuSimTwo = rootView.findViewById(id);
            if (dropdownMenuSimTwo == null) {
                break missingId;
            }

            id = R.id.simOneSpinner;
            TextInputLayout simOneSpinner = rootView.findViewById(id);
            if (simOneSpinner == null) {
                break missingId;
            }

            id = R.id.simTwoSpinner;
            TextInputLayout simTwoSpinner = rootView.findViewById(id);
            if (simTwoSpinner == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            // Like the demo command, the toolbar view is wrapped immediately and only the nested
            // binding is passed on.
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            // The root cast means a layout root other than ScrollView throws ClassCastException.
            return new ActivityMainBinding((ScrollView) rootView, cardDonate, cardLove,
                    binding_demoCommandIncluded, dropdownMenuSimOne, dropdownMenuSimTwo,
                    simOneSpinner, simTwoSpinner, binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
