package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvolix.cyretor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program in Robolectric (its Android host here): runs MainActivity, prints the screen it
 * shows (fragments and visible views) and saves a picture of the window to target/start.png. The
 * stand-in image server (stubs/server) is started first.
 * Run with `mvn -B -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        server.ImageServer.start(server.ImageServer.DEFAULT_PORT);
        // Robolectric installs no provider of the manifest; a device creates Picasso's at start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== Activity: " + activity.getClass().getName());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("== Fragment: " + fragment.getClass().getName());
        }
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== Saved " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        CharSequence text = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() : null;
        System.out.println(indent + view.getClass().getSimpleName() + id + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
