/*
 * Gives typed access to the views of the bottom_sheet_love layout, whose root must be a
 * NestedScrollView. The inflate overloads build the tree and pass its root to bind. bind finds
 * eleven children by id in a fixed order and also takes the root itself as loveLayout. It then
 * either returns a binding holding all of them or throws NullPointerException naming the first id
 * not found.
 */
package apps.ijpdualsimassistance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import apps.ijpdualsimassistance.R;
import apps.ijpdualsimassistance.views.SettingsView;

public final class BottomSheetLoveBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final SettingsView cardEmail;

    @NonNull
    public final SettingsView cardMore;

    @NonNull
    public final SettingsView cardReview;

    @NonNull
    public final SettingsView cardShare;

    @NonNull
    public final SettingsView cardTelegram;

    @NonNull
    public final ImageView iconApp;

    /**
     * Same object as rootView: bind assigns the cast root here rather than looking it up.
     */
    @NonNull
    public final NestedScrollView loveLayout;

    @NonNull
    public final TextView textAppName;

    @NonNull
    public final TextView textAppVersion;

    @NonNull
    public final TextView textDisclaimer;

    @NonNull
    public final TextView textDisclaimerInfo;

    @NonNull
    public final TextView title;

    /**
     * Private, so instances come only from bind, which passes every view already checked non-null.
     */
    private BottomSheetLoveBinding(@NonNull NestedScrollView rootView,
            @NonNull SettingsView cardEmail, @NonNull SettingsView cardMore,
            @NonNull SettingsView cardReview, @NonNull SettingsView cardShare,
            @NonNull SettingsView cardTelegram, @NonNull ImageView iconApp,
            @NonNull NestedScrollView loveLayout, @NonNull TextView textAppName,
            @NonNull TextView textAppVersion, @NonNull TextView textDisclaimer,
            @NonNull TextView textDisclaimerInfo, @NonNull TextView title) {
        this.rootView = rootView;
        this.cardEmail = cardEmail;
        this.cardMore = cardMore;
        this.cardReview = cardReview;
        this.cardShare = cardShare;
        this.cardTelegram = cardTelegram;
        this.iconApp = iconApp;
        this.loveLayout = loveLayout;
        this.textAppName = textAppName;
        this.textAppVersion = textAppVersion;
        this.textDisclaimer = textDisclaimer;
        this.textDisclaimerInfo = textDisclaimerInfo;
        this.title = title;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetLoveBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without a container and not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetLoveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root, which bind needs; attaching is
        // done separately below.
        View root = inflater.inflate(R.layout.bottom_sheet_love, parent, false);
        // Needs a non-null parent when true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetLoveBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // A break leaves the block with id set to the failed lookup and skips the return; e.g.
        // with only text_app_version missing, seven ids pass first and the message names
        // text_app_version.
        missingId: {
            id = R.id.card_email;
            SettingsView cardEmail = rootView.findViewById(id);
            if (cardEmail == null) {
                break missingId;
            }

            id = R.id.card_more;
            SettingsView cardMore = rootView.findViewById(id);
            if (cardMore == null) {
                break missingId;
            }

            id = R.id.card_review;
            SettingsView cardReview = rootView.findViewById(id);
            if (cardReview == null) {
                break missingId;
            }

            id = R.id.card_share;
            SettingsView cardShare = rootView.findViewById(id);
            if (cardShare == null) {
                break missingId;
            }

            id = R.id.card_telegram;
            SettingsView cardTelegram = rootView.findViewById(id);
            if (cardTelegram == null) {
                break missingId;
            }

            id = R.id.icon_app;
            ImageView iconApp = rootView.findViewById(id);
            if (iconApp == null) {
                break missingId;
            }

            // No lookup: the root is reused, so a root that is not a NestedScrollView throws
            // ClassCastException here, before the remaining lookups.
            NestedScrollView loveLayout = (NestedScrollView) rootView;

            id = R.id.text_app_name;
            TextView textAppName = rootView.findViewById(id);
            if (textAppName == null) {
                break missingId;
            }

            id = R.id.text_app_version;
            TextView textAppVersion = rootView.findViewById(id);
            if (textAppVersion == null) {
                break missingId;
            }

            id = R.id.text_disclaimer;
            TextView textDisclaimer = rootView.findViewById(id);
            if (textDisclaimer == null) {
                break missingId;
            }

            id = R.id.text_disclaimer_info;
            TextView textDisclaimerInfo = rootView.findViewById(id);
            if (textDisclaimerInfo == null) {
                break missingId;
            }

            // This is the last required lookup; passing it means all eleven ids were found.
            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // loveLayout and the first argument are the same root object, so getRoot and
            // loveLayout return the same view.
            return new BottomSheetLoveBinding((NestedScrollView) rootView, cardEmail, cardMore,
                    cardReview, cardShare, cardTelegram, iconApp, loveLayout, textAppName,
                    textAppVersion, textDisclaimer, textDisclaimerInfo, title);
        }
        // getResourceName turns the failed id into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
