// Stands in for the RenderScript device's allocation memory: a bitmap allocation keeps its pixels.
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(Allocation.class)
public class ShadowAllocation {

    private Bitmap pixels;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, Allocation.MipmapControl mips, int usage) {
        Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, bitmap, mips, usage);
        ((ShadowAllocation) Shadow.extract(allocation)).copyFrom(bitmap);
        return allocation;
    }

    @Implementation
    protected void copyFrom(Bitmap bitmap) {
        pixels = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Implementation
    protected void copyTo(Bitmap bitmap) {
        // An allocation never given a bitmap leaves the target untouched, where the device would
        // copy out its memory.
        if (pixels == null) return;
        int width = pixels.getWidth();
        int height = pixels.getHeight();
        int[] values = new int[width * height];
        pixels.getPixels(values, 0, width, 0, 0, width, height);
        bitmap.setPixels(values, 0, width, 0, 0, width, height);
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Static
        @Direct
        Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, Allocation.MipmapControl mips, int usage);
    }
}
