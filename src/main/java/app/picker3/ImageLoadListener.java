package app.picker3;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.jvm.internal.Intrinsics;

/**
 * A Glide request listener bound to one URL and one view. A successful load clears the view's
 * background color. A failed load marks the URL in GlideImageLoader's shared failedUrls map.
 */
public final class ImageLoadListener implements RequestListener<Drawable> {
    final String imageUrl;
    final ImageView view;

    ImageLoadListener(String imageUrl, ImageView view) {
        this.imageUrl = imageUrl;
        this.view = view;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        // Color int 0 is fully transparent, which removes any background color set on the view.
        this.view.setBackgroundColor(0);
        // Returning false lets Glide put the drawable into the target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        GlideImageLoader.Companion.getFailedUrls().put(this.imageUrl, Boolean.TRUE);
        // Returning false leaves showing the error drawable to Glide.
        return false;
    }
}
