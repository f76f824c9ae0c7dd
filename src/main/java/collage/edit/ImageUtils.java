package collage.edit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import app.util.BitmapUtil;

/**
 * Decoding and size helpers of the collage.
 */
public class ImageUtils {
    private static int targetWidth;
    private static int targetHeight;

    /**
     * Frame size in pixels that the next decode of a photo must cover.
     */
    public static void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /**
     * A collage photo sampled to SamplerConfig.size, or to the target frame size when larger.
     */
    public static Bitmap loadPhoto(String path) {
        int size = Math.max(SamplerConfig.size, Math.max(targetWidth, targetHeight));
        return BitmapUtil.Companion.decodeSampledBitmapFromPath(path, size, size);
    }

    public static Bitmap loadSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = BitmapUtil.Companion.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * An image from the app's assets, by its path there.
     */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream input = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
