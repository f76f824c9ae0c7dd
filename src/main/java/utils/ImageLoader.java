/*
 * Loads an image URL into an ImageView with Glide, showing an optional companion view while
 * loading. ImageLoadListener hides that view once the image is ready and records URLs whose load
 * failed in a static map shared by every caller.
 */
package utils;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;

public final class ImageLoader {
    private static final String TAG = ImageLoader.class.getName();

    /**
     * Written by ImageLoadListener on each failed load; nothing in this class reads or clears it.
     */
    private static HashMap<String, Boolean> failedUrls = new HashMap();
    public static final ImageLoader.Companion companion = new ImageLoader.Companion();

    public static final class Companion {
        public final HashMap<String, Boolean> getFailedUrls() {
            return failedUrls;
        }

        /**
         * imageView must be non-null, since its context starts the request; view may be null and
         * is then skipped here and in the listener.
         */
        public final void loadImage(String imageUrl, ImageView imageView, View view) {
            if (view != null) {

                view.setVisibility(View.VISIBLE);

            }

            // Asks Glide for a 200 by 200 override and caches on disk with DiskCacheStrategy.ALL.
            Glide.with(imageView.getContext()).load(imageUrl).apply(new RequestOptions().override(200, 200))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new ImageLoadListener(imageUrl, view)).into(imageView);
        }

        private Companion() {
        }
    }
}
