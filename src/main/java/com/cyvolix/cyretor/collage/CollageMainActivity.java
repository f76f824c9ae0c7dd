/*
 * Runs the collage editor. onCreate copies the picked paths into the shared CollageSession, builds
 * the template strip for that photo count and the background chooser, and shows the first template
 * once the canvas area has been laid out. Picking a template builds a new DragCollageLayout on a
 * square canvas. Colour and pattern choices are kept in fields and applied to whichever layout is
 * current, so they carry over to the next template. Done renders the background and frames into
 * one bitmap, writes it as a JPEG in the app's files directory and returns its path with
 * RESULT_OK. A signal from the chooser's host callbacks closes the screen with RESULT_SUBSCRIPTION
 * instead.
 */
package com.cyvolix.cyretor.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolix.cyretor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.editor.ProStatus;
import app.ui.binding.ActivityCollageMainBinding;
import app.util.AppConfig;
import app.util.ImageStorage;
import collage.CollageSession;
import collage.DimensionUtils;
import collage.PatternProvider;
import collage.PhotoItem;
import collage.edit.ImageUtils;
import cyretor.viewmodel.MainActivityViewModel;

/**
 * The collage screen: the chosen photos laid out in a template on the canvas (upperlayout), the
 * template strip (layoutitemviews) and the background chooser (pattenUpperLayout). Done saves the
 * collage and returns its file to the caller.
 */
public class CollageMainActivity extends AppCompatActivity implements HorizontalTemplateAdapter.OnTemplateClickListener,
        ColorChooserFragment.ColorPatternCallback, DragCollageLayout.OnFrameTouchListener {

    public static final int REQUEST_CODE = 4101;
    public static final String EXTRA_PATHS = "collage_paths";
    public static final String EXTRA_OUTPUT_PATH = "collage_output_path";
    /** The collage closed on a locked pattern without a reward: the caller opens the subscription page. */
    public static final int RESULT_SUBSCRIPTION = RESULT_FIRST_USER;

    ActivityCollageMainBinding binding;
    DragCollageLayout collageLayout;
    private HorizontalTemplateAdapter templateAdapter;
    private ProStatus proStatus;
    private List<String> patternNames;
    /**
     * Used whenever backgroundPattern is null; it starts as the centre pixel of the first colour
     * swatch.
     */
    private int backgroundColor;
    /**
     * When non-null, this wins over backgroundColor both on screen and in the saved bitmap;
     * choosing a colour sets it back to null.
     */
    private Bitmap backgroundPattern;
    private final float outputScale = 1f;

    /**
     * Opens the collage for the photos picked; the saved collage's path comes back to the caller's
     * onActivityResult (REQUEST_CODE, EXTRA_OUTPUT_PATH).
     */
    public static void start(Activity activity, ArrayList<String> paths) {
        Intent intent = new Intent(activity, CollageMainActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCollageMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        CollageSession session = CollageSession.getInstance();
        // The session is a shared singleton, so earlier entries are cleared; each path then gets a
        // matching Point, keeping both lists index-aligned with the photo order.
        session.getImagePaths().clear();
        session.getPoints().clear();
        for (String path : paths) {
            session.getImagePaths().add(path);
            session.getPoints().add(new Point());
        }
        patternNames = PatternProvider.getPatternNames(this);
        // The colour is the swatch drawable's centre pixel, so the first background matches the
        // first swatch the chooser shows.
        backgroundColor = pixelOf(ImageUtils.loadBitmap(this, R.drawable.collage_color_0));

        proStatus = new ViewModelProvider(this).get(ProStatus.class);
        // forPhotoCount always adds the column and row layouts, so templates.get(0) below exists;
        // from three photos on, a third, pro layout follows.
        final ArrayList<TemplateItem> templates = TemplateItem.forPhotoCount(paths.size());
        templateAdapter = new HorizontalTemplateAdapter(templates, this, this, false, proStatus);
        templateAdapter.setItemSize(DimensionUtils.dpToPx(88, this));
        binding.layoutitemviews.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.layoutitemviews.setAdapter(templateAdapter);

        ColorChooserFragment colorChooser = new ColorChooserFragment();
        MainActivityViewModel hostCallbacks = new ViewModelProvider(this).get(MainActivityViewModel.class);
        colorChooser.setCallbacks(this, false, hostCallbacks);
        // The chooser's closeCollageHost: a locked pattern left without a reward.
        hostCallbacks.getLoadedFlag().observe(this, closed -> {
            // Any emission closes the screen; the observed value itself is not read.
            setResult(RESULT_SUBSCRIPTION);
            finish();
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.pattenUpperLayout, colorChooser).commit();

        binding.backButton.setOnClickListener(v -> finish());
        binding.deselect.setOnClickListener(v -> collageLayout.resetSelection());
        binding.done.setOnClickListener(v -> save());
        // Posted so it runs after the first layout pass, when upperlayout has real dimensions for
        // the square side; called directly here, width and height would still be 0.
        binding.upperlayout.post(() -> showTemplate(templates.get(0)));
    }

    /**
     * Lays the photos out in the template, on a square canvas as large as the canvas area allows.
     * The template's own items stay as they are for its preview.
     */
    void showTemplate(TemplateItem template) {
        List<PhotoItem> photoItems = new ArrayList<>();
        for (PhotoItem item : template.getPhotoItems()) {
            photoItems.add(new PhotoItem(item.index, new RectF(item.frame)));
        }
        // The square's side is the smaller dimension; for example, a 1080×1400 area gives a
        // 1080×1080 canvas, centred by the rule below.
        int size = Math.min(binding.upperlayout.getWidth(), binding.upperlayout.getHeight());
        binding.upperlayout.removeAllViews();
        collageLayout = new DragCollageLayout(this, photoItems);
        collageLayout.setOnFrameLayoutToucListener(this);
        // Applied before the layout is added, so a new template starts with the current colour or
        // pattern; applyBackground does nothing while collageLayout is null.
        applyBackground();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        binding.upperlayout.addView(collageLayout, params);
        collageLayout.buildLayout(size, size, outputScale, ImageUtils.dpToPx(this, 4f), 0f);
    }

    @Override
    public void onTemplateClick(int position, TemplateItem template) {
        // Called before the pro check so it runs whether the tap is accepted or refused.
        templateAdapter.resetClickLock();
        // A pro template opens only when the user is subscribed or proStatus reports it unlocked;
        // otherwise a toast is shown and the current layout stays.
        if (template.isPro && !AppConfig.INSTANCE.isSubscribed() && !proStatus.isProUnlocked()) {
            Toast.makeText(this, R.string.collage_pro_template, Toast.LENGTH_SHORT).show();
            return;
        }
        showTemplate(template);
    }

    @Override
    public void onColorSelected(int colorIndex) {
        // Colour names are parsed as ints and loaded like the R.drawable id in onCreate; the
        // swatch's centre pixel becomes the colour.
        int swatch = Integer.parseInt(collage.ColorProvider.getColorNames(this).get(colorIndex));
        backgroundColor = pixelOf(ImageUtils.loadBitmap(this, swatch));
        backgroundPattern = null;
        applyBackground();
    }

    @Override
    public void onPatternSelected(int patternIndex) {
        // Patterns are loaded by name, and the colour is left as it is for when a colour is chosen
        // again.
        backgroundPattern = ImageUtils.loadBitmap(this, patternNames.get(patternIndex));
        applyBackground();
    }

    private static int pixelOf(Bitmap swatch) {
        // For a 40×40 swatch this samples pixel (20, 20).
        return swatch.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2);
    }

    private void applyBackground() {
        if (collageLayout == null) return;
        if (backgroundPattern == null) {
            collageLayout.setBackgroundColor(backgroundColor);
        } else {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), backgroundPattern);
            // REPEAT on both axes tiles the pattern across the canvas rather than stretching one
            // copy over it.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            collageLayout.setBackground(drawable);
        }
    }

    /**
     * The collage as saved: the background, then each photo in its frame.
     */
    Bitmap createCollageBitmap() {
        // The frames bitmap sets the output size; the background is painted first and the frames
        // drawn over it.
        Bitmap frames = collageLayout.createOutputBitmap();
        Bitmap output = Bitmap.createBitmap(frames.getWidth(), frames.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        if (backgroundPattern == null) {
            canvas.drawColor(backgroundColor);
        } else {
            Paint paint = new Paint();
            // The shader tiles from the bitmap's top-left corner, matching the on-screen tiling.
            paint.setShader(new BitmapShader(backgroundPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawPaint(paint);
        }
        canvas.drawBitmap(frames, 0, 0, null);
        // Only the composed output is returned, so the intermediate frames bitmap is freed here.
        frames.recycle();
        return output;
    }

    private void save() {
        // The millisecond timestamp gives each save its own file name.
        String fileName = "collage_" + System.currentTimeMillis() + ".jpg";
        if (!ImageStorage.INSTANCE.saveJpegToInternalStorage(this, createCollageBitmap(), fileName)) {
            Toast.makeText(this, R.string.collage_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The path is rebuilt from getFilesDir and the same name passed to
        // saveJpegToInternalStorage.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_PATH, new File(getFilesDir(), fileName).getPath()));
        finish();
    }

    /**
     * Required by OnFrameTouchListener; this screen takes no action on it.
     */
    @Override
    public void onBitmapApplied() {
    }

    @Override
    public void onSelectionChanged(int index) {
    }

    @Override
    protected void onDestroy() {
        // collageLayout is still null if the posted showTemplate never ran.
        if (collageLayout != null) collageLayout.recycleImages();
        super.onDestroy();
    }
}
