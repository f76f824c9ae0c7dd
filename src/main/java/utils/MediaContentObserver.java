/*
 * Watches content changes and forwards each change's Uri to the listener given at construction,
 * logging every call.
 */
package utils;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class MediaContentObserver extends ContentObserver {
    public interface OnMediaChangedListener {
        void onMediaChanged(Uri imageUri);
    }

    private OnMediaChangedListener listener;

    /**
     * listener is called without a null check, so it must not be null.
     */
    public MediaContentObserver(Handler handler, OnMediaChangedListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Only logs; no listener call happens for changes delivered without a Uri.
        super.onChange(selfChange);
        Log.d("MediaContentObserver", "onChange self: " + selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // ContentObserver's default two-argument onChange calls the one-argument form, so each
        // change is logged by both overrides.
        super.onChange(selfChange, uri);
        listener.onMediaChanged(uri);
        Log.d("MediaContentObserver", "onChange self: " + selfChange + " uri: " + uri);
    }
}
