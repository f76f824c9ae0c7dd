/*
 * Glide callback paired with ImageLoader: on success it hides the companion view, and on failure
 * it records the URL in ImageLoader's shared failure map.
 */
package utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<Drawable> {
    final String imageUrl;
    final View view;

    ImageLoadListener(String imageUrl, View view) {
        this.imageUrl = imageUrl;
        this.view = view;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // Returning false lets Glide go on to put the drawable into the target.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The view is left visible on failure; the URL maps to true and repeated failures just
        // overwrite the entry.
        ImageLoader.companion.getFailedUrls().put(this.imageUrl, true);
        return false;
    }
}
