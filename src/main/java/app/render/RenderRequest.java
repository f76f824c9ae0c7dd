package app.render;

import android.graphics.Bitmap;

/**
 * What one render pass gets: the source bitmap and the bitmap drawn into (setBitmaps, also named
 * setLayers), the spiral colour (setParams), and the two light colours of the portrait light
 * (setFirstColor = ambient, setSecondColor = diffuser) with their strength.
 */
public class RenderRequest {
    private Bitmap sourceBitmap;
    private Bitmap outputBitmap;
    private RenderParams colorParams;
    private RenderParams firstColor;
    private RenderParams secondColor;
    private ColorEffect effect;
    private float strength = 1f;

    /**
     * A three-stop colour ramp (colour ints) for the convolve kernel.
     */
    public static class ColorEffect {
        private final int startColor;
        private final int midColor;
        private final int endColor;

        public ColorEffect(int startColor, int midColor, int endColor) {
            this.startColor = startColor;
            this.midColor = midColor;
            this.endColor = endColor;
        }

        public int getStartColor() {
            return startColor;
        }

        public int getMidColor() {
            return midColor;
        }

        public int getEndColor() {
            return endColor;
        }
    }

    public void setBitmaps(Bitmap source, Bitmap output) {
        sourceBitmap = source;
        outputBitmap = output;
    }

    public void setLayers(Bitmap source, Bitmap output) {
        setBitmaps(source, output);
    }

    public void setParams(RenderParams params) {
        colorParams = params;
    }

    public void setFirstColor(RenderParams color) {
        firstColor = color;
    }

    public void setSecondColor(RenderParams color) {
        secondColor = color;
    }

    public void setEffect(ColorEffect effect) {
        this.effect = effect;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Bitmap getInputBitmap() {
        return sourceBitmap;
    }

    public Bitmap inputBitmap() {
        return sourceBitmap;
    }

    public Bitmap getOutputBitmap() {
        return outputBitmap;
    }

    public Bitmap outputBitmap() {
        return outputBitmap;
    }

    /**
     * The bitmap holding the colour to draw with: the second bitmap handed in.
     */
    public Bitmap colorBitmap() {
        return outputBitmap;
    }

    public RenderParams getColorParams() {
        return colorParams;
    }

    public ColorEffect getEffect() {
        return effect;
    }

    public RenderParams ambientLight() {
        return firstColor;
    }

    public RenderParams diffuserLight() {
        return secondColor;
    }

    public float strength() {
        return strength;
    }
}
