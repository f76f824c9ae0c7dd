/*
 * Gives typed access to the views of the activity_main layout. Both inflate overloads build that
 * layout and pass its root to bind. bind looks up four child views by ID in a fixed order and
 * either returns an object holding all of them or throws, naming the first ID it could not find.
 * The root view is private and is reached only through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.cyvolix.cyretor.R;

public final class MainActivityBinding {
    @NonNull
    public final LinearLayout adContainer;
    @NonNull
    public final FrameLayout frameLayoutFullScreen;
    @NonNull
    public final FrameLayout frameLayoutFullScreenOverlay;
    @NonNull
    public final LinearLayout mainLayout;
    /**
     * Only getRoot exposes this field, and it is typed RelativeLayout because bind casts the
     * supplied root to that class.
     */
    @NonNull
    private final RelativeLayout rootView;

    private MainActivityBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout adContainer, @NonNull FrameLayout frameLayoutFullScreen, @NonNull FrameLayout frameLayoutFullScreenOverlay, @NonNull LinearLayout mainLayout) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.frameLayoutFullScreen = frameLayoutFullScreen;
        this.frameLayoutFullScreenOverlay = frameLayoutFullScreenOverlay;
        this.mainLayout = mainLayout;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from one and is attached nowhere;
        // the caller must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // bind needs; a given parent still supplies layout params.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a check fails it still holds the ID of the
        // first missing view for the message below.
        int id = R.id.adContainer;
        LinearLayout adContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (adContainer != null) {
            id = R.id.frame_layout_full_screen;
            FrameLayout frameLayoutFullScreen = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutFullScreen != null) {
                id = R.id.frame_layout_full_screen_overlay;
                FrameLayout frameLayoutFullScreenOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (frameLayoutFullScreenOverlay != null) {
                    // The resource ID is spelled mainLayOut, unlike the field name.
                    id = R.id.mainLayOut;
                    LinearLayout mainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (mainLayout != null) {
                        return new MainActivityBinding((RelativeLayout) rootView, adContainer, frameLayoutFullScreen, frameLayoutFullScreenOverlay, mainLayout);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
