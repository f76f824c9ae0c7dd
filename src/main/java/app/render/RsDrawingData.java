/*
 * Holds what one kernel run works on: a fixed RenderScript context and target bitmap, and input
 * and output allocations that can be replaced between runs. Several accessor names return each
 * field: inputAllocation, getInputAllocation and getSourceAllocation are the same, and so are the
 * three output and three bitmap getters.
 */
package app.render;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * A kernel's fixed working set: the RenderScript context, the output (result) and input (source)
 * allocations and the bitmap the output is copied into.
 */
public class RsDrawingData {
    private final RenderScript renderScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private final Bitmap bitmap;

    /**
     * Takes the output allocation before the input one; swapping the two arguments swaps source
     * and result.
     */
    public RsDrawingData(RenderScript renderScript, Allocation outputAllocation, Allocation inputAllocation, Bitmap bitmap) {
        this.renderScript = renderScript;
        this.inputAllocation = inputAllocation;
        this.outputAllocation = outputAllocation;
        this.bitmap = bitmap;
    }

    public RenderScript getRenderScript() {
        return renderScript;
    }

    public RenderScript renderScript() {
        return renderScript;
    }

    public Allocation getInputAllocation() {
        return inputAllocation;
    }

    public Allocation inputAllocation() {
        return inputAllocation;
    }

    public Allocation getSourceAllocation() {
        return inputAllocation;
    }

    /**
     * Replacing an allocation keeps the same context and bitmap.
     */
    public void setInputAllocation(Allocation inputAllocation) {
        this.inputAllocation = inputAllocation;
    }

    public Allocation getOutputAllocation() {
        return outputAllocation;
    }

    public Allocation outputAllocation() {
        return outputAllocation;
    }

    public Allocation getResultAllocation() {
        return outputAllocation;
    }

    public void setOutputAllocation(Allocation outputAllocation) {
        this.outputAllocation = outputAllocation;
    }

    /**
     * The bitmap is final; only the allocations change after construction.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap outputBitmap() {
        return bitmap;
    }

    public Bitmap getResultBitmap() {
        return bitmap;
    }
}
