/*
 * Loads an image URL into an ImageView through Glide and keeps a process-wide map of URLs whose
 * load failed. Each request shows the shared placeholder drawable while loading and on error,
 * cross-fades in, is sized to 200 by 200 pixels and caches to disk. An ImageLoadListener attached
 * to each request records failures in failedUrls.
 */
package app.picker3;

import android.view.View;
import android.widget.ImageView;

import app.permissions.MediaPickerDrawables;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GlideImageLoader {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = GlideImageLoader.class.getName();
    // Image URLs whose load failed.
    private static HashMap<String, Boolean> failedUrls = new HashMap();

    /**
     * Returns the shared map itself rather than a copy, so callers see and can change the live
     * entries that ImageLoadListener fills with TRUE.
     */
    public static final HashMap getFailedUrls() {
        return failedUrls;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final HashMap<String, Boolean> getFailedUrls() {
            return GlideImageLoader.getFailedUrls();
        }

        public final void load(String imageUrl, ImageView imageView, View errorPlaceholderView) {
            Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
            // A null view, or a view without a context, skips the load without any request or
            // error.
            if (imageView != null) {
                if (imageView.getContext() != null) {
                    RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(imageView.getContext()).load(imageUrl).placeholder(MediaPickerDrawables.placeholderImage)).error(MediaPickerDrawables.placeholderImage);
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) request.transition(DrawableTransitionOptions.withCrossFade())).apply(new RequestOptions().override(200, 200))).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))).listener(new ImageLoadListener(imageUrl, imageView))).into(imageView);
                }
            }
        }
    }

}
