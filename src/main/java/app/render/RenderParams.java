package app.render;

/**
 * A colour for the render kernels as red, green and blue in 0..1. The int constructor takes
 * 0..255 channels. x(), y() and z() read the same three channels as a light vector.
 */
public class RenderParams {
    private float red;
    private float green;
    private float blue;

    public RenderParams(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public RenderParams(int red, int green, int blue) {
        this(red / 255f, green / 255f, blue / 255f);
    }

    public float getRed() {
        return red;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public float getGreen() {
        return green;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public float getBlue() {
        return blue;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public float x() {
        return red;
    }

    public float y() {
        return green;
    }

    public float z() {
        return blue;
    }
}
