/*
 * Shows the bitmap that the camera screen put in the shared CameraViewModel and saves it to a file
 * on a background worker, registering the file with FileUtils.scanFile. Use publishes the saved
 * path as the model's selected paths and pops back past the picker screen. Retake goes back to the
 * camera, and close pops the camera screen inclusively. imagePath links the background save to the
 * Use button: it is written once the save finishes and read when Use is tapped.
 */
package com.lantanor.kgspicker.camera.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import image.picker.core.LayoutIds;
import image.picker.core.ViewIds;
import image.picker.core.utils.helpers.BackgroundWorker;
import image.picker.core.utils.helpers.FileUtils;
import app.camera.viewmodel.CameraViewModel;
import app.camera.viewmodel.SingleLiveEvent;
import app.picker3.DebouncedClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class PreviewFragmentKot extends Fragment {
    /**
     * Written on the background worker once FileUtils.saveBitmap returns, and read on the main
     * thread by showPreview; it stays null until the first save completes.
     */
    private String imagePath;
    /**
     * The latest bitmap received from the model; both the preview load and the background save
     * read this field.
     */
    private Bitmap previewBitmap;
    public CameraViewModel pickerActivityViewModel;
    private HashMap<Integer, View> viewIdCache;

    /**
     * Same lazy cache as on the camera screen: null while there is no view, and ids that are not
     * found are looked up again.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewIdCache == null) {
            this.viewIdCache = new HashMap<>();
        }
        View v = this.viewIdCache.get(id);
        if (v == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            v = view.findViewById(id);
            this.viewIdCache.put(id, v);
        }
        return v;
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewIdCache != null) this.viewIdCache.clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider viewModelFactory = new ViewModelProvider(requireActivity());
        // Activity scope gives this fragment the same model instance the camera screen wrote the
        // captured bitmap into.
        this.pickerActivityViewModel = (CameraViewModel) viewModelFactory.get(CameraViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_preview, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view hierarchy, so they are dropped; a recreated
        // view is then looked up afresh.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Buttons are wired here because the cached lookups need getView(), which is only set
        // after onCreateView.
        setupButtons();
        SingleLiveEvent<Bitmap> bitmapLiveData = this.pickerActivityViewModel.getCapturedBitmap();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // Observing with the view's lifecycle owner stops delivery when the view is destroyed, so
        // no callback touches a dead view.
        bitmapLiveData.observe(viewLifecycleOwner, new Observer<Bitmap>() {
            @Override
            public final void onChanged(Bitmap it) {
                previewBitmap = it;
                loadPreviewImage();
                // The file write and media scan run off the main thread, and the scan comes after
                // the save so that it refers to the written file's path.
                BackgroundWorker.execute(new Runnable() {
                    @Override
                    public final void run() {
                        Log.d("workerthread", " worker");
                        imagePath = FileUtils.saveBitmap(previewBitmap, getActivity());
                        FileUtils.scanFile(getActivity(), imagePath);
                    }
                });
            }
        });
    }

    private void setupButtons() {

        TextView textRetake = (TextView) _$_findCachedViewById(ViewIds.tv_retake);

        if (textRetake != null) {
            textRetake.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ComponentActivity activity = PreviewFragmentKot.this.requireActivity();
                    activity.onBackPressed();
                }
            });
        }
        TextView textUse = (TextView) _$_findCachedViewById(ViewIds.tv_use);

        if (textUse != null) {
            textUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Despite its name, showPreview acts on the saved file: it either returns the
                    // file's path as the selection or, if the file is gone, goes back to the
                    // picker.
                    PreviewFragmentKot.this.showPreview();
                }
            });
        }


        Button buttonClose = (Button) _$_findCachedViewById(ViewIds.button_close);
        if (buttonClose != null) {
            buttonClose.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The controller is looked up from the current view at click time. A null view
                    // skips the whole action.
                    View rootView = PreviewFragmentKot.this.getView();
                    NavController navController = rootView != null ? Navigation.findNavController(rootView) : null;
                    if (navController != null) {
                        // inclusive = true also removes the camera screen, so navigation returns
                        // to whatever came before it; with nothing before it, the activity ends.
                        navController.popBackStack(ViewIds.cameraFragmentKot, true);
                        if (navController.getCurrentDestination() == null) {
                            requireActivity().finish();
                        }
                    }
                }
            });
        }

    }

    /**
     * Does nothing while imagePath is null or empty, which is the case until the background save
     * has finished.
     */
    private void showPreview() {
        if (imagePath != null && !imagePath.isEmpty()) {
            if (!this.isFileExisting(imagePath)) {
                View view = getView();
                if (view != null) {
                    NavController navController = Navigation.findNavController(view);
                    // Non-inclusive pop: the picker screen stays on top, and the toast explains
                    // that no image was selected.
                    navController.popBackStack(ViewIds.pickerFragment, false);
                }

                Toast.makeText(this.getContext(), "Image Is Not Found in Gallery", Toast.LENGTH_LONG).show();
            } else {
                // The selection is a single-element list holding only the saved path.
                ArrayList<String> selectedImages = new ArrayList<String>();
                selectedImages.add(this.imagePath);
                this.pickerActivityViewModel.getSelectedPaths().setValue(selectedImages);
                View view = getView();
                if (view != null) {
                    NavController navController = Navigation.findNavController(view);
                    // Inclusive pop removes the picker screen too, after the selection has been
                    // set in the shared model.
                    navController.popBackStack(ViewIds.pickerFragment, true);
                }

            }
        }
    }

    private void loadPreviewImage() {

        // Loading waits for a global layout pass, because the ImageView's width and height are 0
        // until it has been measured.
        ViewTreeObserver observer = ((ImageView) _$_findCachedViewById(ViewIds.image_preview)).getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Log.d("rationneed", ((ImageView) _$_findCachedViewById(ViewIds.image_preview)).getWidth() + " " + ((ImageView) _$_findCachedViewById(ViewIds.image_preview)).getHeight());
                RequestManager requestManager = Glide.with(PreviewFragmentKot.this);
                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                // The ImageView's measured size becomes the request manager's default override, so
                // Glide sizes the bitmap to the view rather than to its full decoded size.
                requestManager.applyDefaultRequestOptions(options.override(((ImageView) _$_findCachedViewById(ViewIds.image_preview)).getWidth(), ((ImageView) _$_findCachedViewById(ViewIds.image_preview)).getHeight()));
                RequestBuilder<Drawable> requestBuilder = requestManager.load(previewBitmap);
                // The listener removes itself after this first pass, so each loadPreviewImage call
                // loads the image once and not on every later layout.
                requestBuilder.into((ImageView) _$_findCachedViewById(ViewIds.image_preview));
                ((ImageView) _$_findCachedViewById(ViewIds.image_preview)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * True only if a file exists at the given path when this is called; the check is
     * File.exists().
     */
    public final boolean isFileExisting(@NonNull String mExternalImagePath) {
        File file = new File(mExternalImagePath);
        return file.exists();
    }
}
