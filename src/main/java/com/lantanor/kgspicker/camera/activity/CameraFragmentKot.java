/*
 * Runs the camera screen as a chain of steps, with the activity-scoped CameraViewModel as the
 * state that outlives the view. Each time the CameraView opens, the flash mode and facing stored
 * in the model are applied to it again, and the flash, flip and close buttons update both the view
 * and the model. A capture runs takePicture, then onPictureTaken, onJpegCaptured and
 * processPicture. That last step decodes the JPEG, copies it into a new bitmap, puts it in the
 * model's captured-bitmap event and navigates to the preview screen, which reads the bitmap from
 * the model. Every view lookup goes through _$_findCachedViewById, whose cache is emptied in
 * onDestroyView.
 */
package com.lantanor.kgspicker.camera.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import image.picker.core.DrawableIds;
import image.picker.core.LayoutIds;
import image.picker.core.ViewIds;
import image.picker.core.utils.helpers.ImageProcessor;
import app.camera.viewmodel.CameraViewModel;
import app.picker3.DebouncedClickListener;
import app.picker3.FlashMode;
import app.picker3.LensFacing;

import java.util.Collection;
import java.util.HashMap;

/**
 * Camera screen: keeps a CameraView in step with the flash mode and camera facing stored in the
 * activity-scoped CameraViewModel, and passes each captured picture on to the preview
 * screen as a bitmap. The Camera.PreviewCallback frame method is empty.
 */
public final class CameraFragmentKot extends Fragment implements Camera.PreviewCallback {
    private View rootView;
    /**
     * Set to true when this screen toggles the facing, either in checkCameraFace or from the flip
     * button; the shown code only reads it for logging.
     */
    private boolean cameraFlipped;
    /**
     * Elapsed-realtime timestamp of the last capture click that checkLastClick accepted; it starts
     * at 0.
     */
    private long lastClickTime;
    /**
     * Minimum gap in milliseconds between accepted capture clicks. It is fixed at 1500 by the
     * constructor.
     */
    private final long clickIntervalMs;
    public CameraViewModel pickerActivityViewModel;
    public NavController navController;
    /**
     * Maps view ids to views found under getView(). It is created lazily on the first lookup and
     * emptied when the view is destroyed.
     */
    private HashMap<Integer, View> viewIdCache;

    public CameraFragmentKot() {
        clickIntervalMs = 1500L;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is scoped to the activity, so every fragment of that activity gets this
        // same CameraViewModel instance; the captured bitmap reaches the preview screen that way.
        ViewModelProvider viewModelFactory = new ViewModelProvider(requireActivity());
        ViewModel viewModel = viewModelFactory.get(CameraViewModel.class);
        pickerActivityViewModel = (CameraViewModel) viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_camera, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        // Listeners are attached here rather than in onCreate because the cached lookup needs
        // getView(), and getView() is null until onCreateView has returned.
        setupClickListeners();
        Log.d("cameraTest", "oncreateview");

        CameraView cameraView = (CameraView) _$_findCachedViewById(ViewIds.camera);
        if (cameraView != null) {
            cameraView.addCameraListener(new CameraListener() {
                @Override
                public void onCameraOpened(CameraOptions options) {
                    Log.d("cameraTest", "opencamera " + (CameraView) _$_findCachedViewById(ViewIds.camera));
                    Collection<Flash> supportedFlash = options.getSupportedFlash();
                    // An empty collection of supported flash modes hides the flash button;
                    // otherwise the button is shown and the stored mode is applied.
                    if (supportedFlash.size() > 0) { //if flash supported ? show flash button and set initial flash strategy
                        ImageView buttonFlash = (ImageView) _$_findCachedViewById(ViewIds.button_flash);
                        if (buttonFlash != null) {
                            buttonFlash.setVisibility(View.VISIBLE);
                        }
                        CameraView openedCamera = (CameraView) _$_findCachedViewById(ViewIds.camera);
                        if (openedCamera != null) {
                            // resetFlash on the next line replaces this with the mode stored in
                            // the model and updates the icon; Flash.ON is left in place only if
                            // that mode matches none of its cases.
                            openedCamera.setFlash(Flash.ON);
                        }
                        resetFlash();
                    } else { // if no flash supported
                        ImageView buttonFlash = (ImageView) _$_findCachedViewById(ViewIds.button_flash);
                        buttonFlash.setVisibility(View.GONE);
                    }
                    // The facing check runs on every camera open, whether or not flash is
                    // supported.
                    checkCameraFace();
                }

                @Override
                public void onPictureTaken(PictureResult result) {
                    super.onPictureTaken(result);
                    // The picture result's data is the captured JPEG bytes, which continue through
                    // onJpegCaptured.
                    onJpegCaptured(result.getData());
                }
            });
        }
        CameraView lifecycleCamera = (CameraView) _$_findCachedViewById(ViewIds.camera);
        if (lifecycleCamera != null) {
            // Binding to the view's lifecycle, not the fragment's, lets CameraView open and close
            // the camera with the view, so the camera is released in onDestroyView even while the
            // fragment stays on the back stack.
            lifecycleCamera.setLifecycleOwner(getViewLifecycleOwner());
        }
    }

    /**
     * Only moves the camera toward the front. If the model says FRONT and the view is on BACK, the
     * view is toggled and cameraFlipped is set. A model of BACK with the view on FRONT leaves
     * everything as it is.
     */
    private void checkCameraFace() {
        Log.d("CameraState",
                "checkCameraFace: " + pickerActivityViewModel.getCameraFacing() + " " + cameraFlipped);
        if (pickerActivityViewModel.getCameraFacing() == LensFacing.FRONT) {
            CameraView cameraView = (CameraView) _$_findCachedViewById(ViewIds.camera);
            // A missing CameraView gives null here, which is not BACK, so nothing is toggled.
            if ((cameraView != null ? cameraView.getFacing() : null) == Facing.BACK) {
                CameraView flipCamera = (CameraView) _$_findCachedViewById(ViewIds.camera);
                if (flipCamera != null) {
                    flipCamera.toggleFacing();
                }
                cameraFlipped = true;
            }
        }
    }

    /**
     * Maps the model's FlashMode to the CameraView's Flash value: ON to ON, AUTO to AUTO, OFF to
     * OFF. The icon is refreshed afterwards so it matches the model even when the mode matches no
     * case.
     */
    private void resetFlash() {
        Log.d("CameraState", "resetFlash: " + pickerActivityViewModel.getFlashMode());

        FlashMode flashMode = pickerActivityViewModel.getFlashMode();
        switch (flashMode) {
            case ON: {
                CameraView cameraView = (CameraView) _$_findCachedViewById(ViewIds.camera);
                cameraView.setFlash(Flash.ON);
                break;
            }
            case AUTO: {
                CameraView cameraView = (CameraView) _$_findCachedViewById(ViewIds.camera);
                if (cameraView != null) {
                    cameraView.setFlash(Flash.AUTO);
                }
                break;
            }
            case OFF: {
                CameraView cameraView = (CameraView) _$_findCachedViewById(ViewIds.camera);
                if (cameraView != null) {
                    cameraView.setFlash(Flash.OFF);
                }
                break;
            }
            default:
                break;
        }
        updateFlashIcon();
    }

    private void setupClickListeners() {
        ImageView buttonClose = (ImageView) _$_findCachedViewById(ViewIds.button_close);
        if (buttonClose != null) {
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    requireActivity().onBackPressed();
                }
            });
        }
        ImageView buttonFlash = (ImageView) _$_findCachedViewById(ViewIds.button_flash);
        if (buttonFlash != null) {
            buttonFlash.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    toggleFlash();
                }
            });
        }

        ImageButton captureButton = (ImageButton) _$_findCachedViewById(ViewIds.capture_imgbutton);
        if (captureButton != null) {
            captureButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // A second guard on top of DebouncedClickListener: checkLastClick drops any
                    // capture within 1500 ms of the last accepted one.
                    if (!checkLastClick()) {
                        return;
                    }
                    Log.d("CameraTest", "captureClick......");
                    // Storage is checked before capturing. When it is short, only a toast is shown
                    // and no picture is taken.
                    if (ImageProcessor.hasSufficientStorage(getContext())) {
                        ((CameraView) _$_findCachedViewById(ViewIds.camera)).takePicture();
                    } else {
                        Toast.makeText(getContext(), "Insufficient storage to save image",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        ImageButton flipButton = (ImageButton) _$_findCachedViewById(ViewIds.cameraflip_imagebutton);
        if (flipButton != null) {
            flipButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    CameraView cameraView = (CameraView) _$_findCachedViewById(ViewIds.camera);
                    if (cameraView != null) {
                        cameraView.toggleFacing();
                    }
                    // The flip is recorded on the view, in cameraFlipped and in the shared model
                    // through toggleCamera, so the model's facing is what checkCameraFace reads on
                    // the next open.
                    setCameraFlipped(true);
                    getCameraViewModel().toggleCamera();
                    Log.d("CameraState", "ChangeFlash: " + getCameraViewModel().getFlashMode());
                }
            });
        }
    }

    /**
     * Accepts a click only if at least clickIntervalMs has passed since the last accepted one, and
     * only then updates lastClickTime. Example: an accepted click at 10000 ms makes one at 11000
     * ms fail (1000 < 1500), while one at 11600 ms passes and becomes the new reference.
     */
    private boolean checkLastClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
            return false;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * The model is advanced first, and the view and icon then follow the new mode; the order in
     * which modes cycle is decided by cycleFlashMode.
     */
    private void toggleFlash() {
        pickerActivityViewModel.cycleFlashMode();

        FlashMode currentFlashMode = pickerActivityViewModel.getFlashMode();
        Log.d("whatsapflash", "in" + currentFlashMode);
        if (currentFlashMode == FlashMode.OFF) {
            CameraView cameraView = (CameraView) _$_findCachedViewById(ViewIds.camera);
            if (cameraView != null) {
                cameraView.setFlash(Flash.OFF);
            }
            Log.d("whatsapflash", "off");
        } else if (currentFlashMode == FlashMode.AUTO) {
            CameraView cameraView = (CameraView) _$_findCachedViewById(ViewIds.camera);
            cameraView.setFlash(Flash.AUTO);
            Log.d("whatsapflash", "audto");
        } else if (currentFlashMode == FlashMode.ON) {
            CameraView cameraView = (CameraView) _$_findCachedViewById(ViewIds.camera);
            cameraView.setFlash(Flash.ON);
            Log.d("whatsapflash", "on");
        }
        updateFlashIcon();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void onPause() {
        Log.d("CameraState", "onPause: " + cameraFlipped);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * The icon is set as the button's background. A mode other than the three handled here leaves
     * the previous icon in place.
     */
    private void updateFlashIcon() {
        FlashMode flashMode = pickerActivityViewModel.getFlashMode();
        if (flashMode == FlashMode.OFF) {
            ImageView buttonFlash = (ImageView) _$_findCachedViewById(ViewIds.button_flash);
            buttonFlash.setBackgroundResource(DrawableIds.ic_flash_off);
        } else if (flashMode == FlashMode.AUTO) {
            ImageView buttonFlash = (ImageView) _$_findCachedViewById(ViewIds.button_flash);
            buttonFlash.setBackgroundResource(DrawableIds.ic_flash_auto);
        } else if (flashMode == FlashMode.ON) {
            ImageView buttonFlash = (ImageView) _$_findCachedViewById(ViewIds.button_flash);
            buttonFlash.setBackgroundResource(DrawableIds.ic_flash_on);
        }
    }

    private void onJpegCaptured(byte[] jpeg) {
        Log.d("kotosizenowq", "" + jpeg.length);
        // No Camera object is passed, because the picture comes from CameraView's result rather
        // than from a Camera callback.
        processPicture(jpeg, null);
    }

    private void processPicture(byte[] data, Camera camera) {
        // The decoded bitmap is limited to at most 3000 pixels in each dimension, which keeps a
        // large sensor capture from taking a full-size bitmap's memory.
        int maxImageSize = 3000;
        CameraUtils.decodeBitmap(data, maxImageSize, maxImageSize, new BitmapCallback() {
            @Override
            public final void onBitmapReady(Bitmap bitmap) {
                // The decoded image is redrawn with an identity matrix into a new ARGB_8888 bitmap
                // of the same width and height. The bitmap handed on therefore always has that
                // config, whatever config the decoder produced.
                Bitmap safeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

                new Canvas(safeBitmap).drawBitmap(bitmap, new Matrix(), null);
                // The bitmap is stored before navigating, so the value is already present when the
                // preview screen starts observing the model.
                getCameraViewModel().getCapturedBitmap().setValue(safeBitmap);
                navigateToPreview(safeBitmap);
            }
        });
    }

    private void navigateToPreview(Bitmap bitmap) {
        NavDirections action = NavigationActions.Companion.toPreviewFragment();
        try {
            navController.navigate(action);
        } catch (IllegalArgumentException ex) {
            Context context = getContext();
            if (context != null) {
                Toast.makeText(context, "Error : can not take photo", Toast.LENGTH_LONG)
                        .show();
            }
        }

        Log.d("workerthread", " commited");
    }

    public void _$_clearFindViewByIdCache() {
        if (viewIdCache != null) {
            viewIdCache.clear();
        }
    }

    /**
     * Returns null while the fragment has no view. A view that findViewById cannot find is stored
     * as null and looked up again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (viewIdCache == null) {
            viewIdCache = new HashMap<>();
        }
        View view = viewIdCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewIdCache.put(id, view);
        }
        return view;
    }

    public final CameraViewModel getCameraViewModel() {
        return pickerActivityViewModel;
    }

    public final void setCameraFlipped(boolean cameraFlipped) {
        this.cameraFlipped = cameraFlipped;
    }
}
