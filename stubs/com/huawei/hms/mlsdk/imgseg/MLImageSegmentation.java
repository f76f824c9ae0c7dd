// Stands in for Huawei HMS ML Kit's segmentation result.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;
    private final Bitmap grayscale;
    private final byte[] masks;

    MLImageSegmentation(Bitmap foreground, Bitmap grayscale, byte[] masks) {
        this.foreground = foreground;
        this.grayscale = grayscale;
        this.masks = masks;
    }

    /** The person cut out: image pixels inside the mask, transparent outside. */
    public Bitmap getForeground() {
        return foreground;
    }

    /** The mask as an image: white for the person, black for the background. */
    public Bitmap getGrayscale() {
        return grayscale;
    }

    /** One byte a pixel, row by row: 1 for the person, 0 for the background. */
    public byte[] getMasks() {
        return masks;
    }
}
