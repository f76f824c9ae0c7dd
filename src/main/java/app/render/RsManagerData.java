package app.render;

import android.graphics.Bitmap;
import android.renderscript.RenderScript;

/**
 * What a kernel manager is built from: the bitmap it draws into, the background image and its
 * mask (either may be null) and the RenderScript context.
 */
public class RsManagerData {
    private final Bitmap outputBitmap;
    private final Bitmap backgroundImage;
    private final Bitmap backgroundImageMask;
    private final RenderScript renderScript;

    public RsManagerData(Bitmap outputBitmap, Bitmap backgroundImage, Bitmap backgroundImageMask, RenderScript renderScript) {
        this.outputBitmap = outputBitmap;
        this.backgroundImage = backgroundImage;
        this.backgroundImageMask = backgroundImageMask;
        this.renderScript = renderScript;
    }

    public Bitmap getOutputBitmap() {
        return outputBitmap;
    }

    public Bitmap getBitmap() {
        return outputBitmap;
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public Bitmap getBackgroundImageMask() {
        return backgroundImageMask;
    }

    public RenderScript getRenderScript() {
        return renderScript;
    }
}
