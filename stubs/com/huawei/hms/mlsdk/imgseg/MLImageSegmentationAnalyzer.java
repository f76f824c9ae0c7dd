// Stands in for Huawei HMS ML Kit's image segmentation analyzer: the person is every pixel whose colour
// differs from the mean colour of the image border by more than a threshold.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {
    private static final int THRESHOLD = 60;

    /**
     * The setting is ignored here, while the HMS analyzer is configured by it.
     */
    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
    }

    /** Segments on the calling thread; the listeners are called on the main thread. */
    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        try {
            return Tasks.forResult(segment(frame.readBitmap()));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Empty here, unlike HMS, where stop releases the analyzer's detection resources.
     */
    public void stop() throws IOException {
    }

    public void destroy() {
    }

    private static MLImageSegmentation segment(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0, green = 0, blue = 0, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (y == 0 || y == height - 1 || x == 0 || x == width - 1) {
                    int c = pixels[y * width + x];
                    red += Color.red(c);
                    green += Color.green(c);
                    blue += Color.blue(c);
                    count++;
                }
            }
        }
        int borderRed = (int) (red / count), borderGreen = (int) (green / count), borderBlue = (int) (blue / count);
        int[] cutOut = new int[pixels.length];
        int[] gray = new int[pixels.length];
        byte[] masks = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int dr = Color.red(c) - borderRed, dg = Color.green(c) - borderGreen, db = Color.blue(c) - borderBlue;
            boolean person = dr * dr + dg * dg + db * db > THRESHOLD * THRESHOLD;
            masks[i] = (byte) (person ? 1 : 0);
            cutOut[i] = person ? c : Color.TRANSPARENT;
            gray[i] = person ? Color.WHITE : Color.BLACK;
        }
        return new MLImageSegmentation(
                Bitmap.createBitmap(cutOut, width, height, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(gray, width, height, Bitmap.Config.ARGB_8888),
                masks);
    }
}
