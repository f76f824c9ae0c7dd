/*
 * Shows the selected photo with an overlay so the user can tap a face, or tells them no face was
 * found. onViewCreated observes the view model's original bitmap. On the first non-null value it
 * copies the bitmap and waits for the container's layout. It then scales the face and overlay
 * bitmaps to fit, and initViews picks the none or multi state from the faces list. A tap on the
 * overlay is mapped back to unscaled coordinates and matched against face bounding boxes. A hit or
 * the action button pops back to the picker and then calls the listener set by newInstance.
 */
package com.cyvolix.cyretor.fragments

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.cyvolix.cyretor.R
import app.ui.binding.FragmentFaceSelectionBinding

class FaceSelectionFragment : KgsFragment(), View.OnTouchListener {
    enum class FaceState {
        multi, none
    }

    var binding: FragmentFaceSelectionBinding? = null

    var overlayBitmap: Bitmap? = null
    var faceBitmap: Bitmap? = null

    /**
     * Ratio of displayed size to original bitmap size, never above 1; onTouch divides tap
     * coordinates by it.
     */
    var scaleFactor = 1.0f
    /**
     * Set to none when the faces list is null or empty and to multi otherwise; the action button
     * acts on this value.
     */
    var faceState = FaceState.multi
    var noFaceCaptionText = "No Face Detected!"
    var multiFaceCaptionText = "Multiple Face Detected!"

    var noFaceActionText = "Please choose another photo\nwith a visible face"
    var multiFaceActionText = "Select the face\nyou want to work with"

    /**
     * Placeholder sizes, replaced by the container's measured size before any scaling happens.
     */
    var viewHeight = 100
    var viewWidth = 100
    lateinit var originalBitmapObserver: Observer<Bitmap?>
    lateinit var faceSelectionListener: FaceSelectionListener
    lateinit var viewTreeListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Nulls both fields after recycling, so later checks in this class see null rather than a
     * recycled bitmap.
     */
    fun clearResources() {
        if (faceBitmap != null) {
            faceBitmap!!.recycle()
        }
        faceBitmap = null

        if (overlayBitmap != null) {
            overlayBitmap!!.recycle()
        }
        overlayBitmap = null
        System.gc()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeOriginalBitmap()
        iniListeners()
    }

    fun iniListeners() {
        binding!!.crossBack.setOnClickListener { onBackPressed() }
        binding!!.actionButton.setOnClickListener {
            // In the no-face state the button reopens the picker; otherwise it goes on with the
            // face index the view model already holds.
            if (faceState == FaceState.none) proceedToNewImageSelection()
            else navigateToCartoonGenaration(mainActivityViewModel.getFaceIndex())
        }
        binding!!.overlayView.setOnTouchListener(this)
    }

    fun initViews() {
        faceState = FaceState.multi
        // A null list and an empty list both count as no face.
        faceState = if (mainActivityViewModel.getFacesLiveData().value == null) FaceState.none
        else {
            if (mainActivityViewModel.getFacesLiveData().value!!.size == 0) FaceState.none
            else FaceState.multi
        }

        if (faceState == FaceState.none) {
            binding!!.captionText.setText(noFaceCaptionText)
            binding!!.actionText.setText(noFaceActionText)
            // Hiding the overlay in the no-face state also stops taps from reaching onTouch.
            binding!!.overlayView.visibility = View.GONE
            binding!!.actionButton.setImageResource(R.drawable.choose_another_photo)
            binding!!.faceImageView.setImageBitmap(faceBitmap)
        } else {
            binding!!.captionText.setText(multiFaceCaptionText)
            binding!!.actionText.setText(multiFaceActionText)
            binding!!.faceImageView.setImageBitmap(faceBitmap)
            binding!!.overlayView.setImageBitmap(overlayBitmap)
        }
    }

    fun proceedToNewImageSelection() {
        onBackPressed()
        // The listener is lateinit and only newInstance sets it, so the check avoids a failed
        // access when the fragment was created another way.
        if (::faceSelectionListener.isInitialized) faceSelectionListener.onInvokePicker()
    }

    override fun onDestroy() {
        clearResources()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentFaceSelectionBinding.inflate(
            layoutInflater, container, false
        )
        val root: View = binding!!.getRoot()
        return root
    }

    override fun onBackPressed(): Boolean {
        val fragmentManager = AppFragmentManager.fragmentManager
        // Pop the back stack back to the picker fragment
        fragmentManager?.popBackStack("picker_fragment", 0)
        // Runs after the back stack is popped, so the host also drops its record of the top
        // fragment.
        activityCallbacks!!.dismissLastFragment()
        return true
    }

    fun observeContainerView() {
        viewTreeListener = ViewTreeObserver.OnGlobalLayoutListener {
            Log.d("SampleFaceDetection", "inside viewTreeObserver")
            // The listener removes itself first so scaling runs once; each later layout pass would
            // otherwise shrink the already scaled bitmap again.
            binding!!.imageContainerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(viewTreeListener);
            viewHeight = binding!!.imageContainerLayout.height
            viewWidth = binding!!.imageContainerLayout.width
            scaleBitampAccordingToViewSize()
        }
        binding!!.imageContainerLayout.getViewTreeObserver().addOnGlobalLayoutListener(viewTreeListener)
    }

    fun observeOriginalBitmap() {
        originalBitmapObserver = object : Observer<Bitmap?> {
            override fun onChanged(bitmap: Bitmap?) {
                if (bitmap == null){
                    return
                }
                // Unsubscribing here means later emissions do not copy and scale again; the copy
                // is mutable and owned by this fragment.
                mainActivityViewModel.getOriginalBitmap().removeObserver(originalBitmapObserver)
                faceBitmap = bitmap.copy(bitmap.config, true)
                observeContainerView()
            }
        }
        mainActivityViewModel.getOriginalBitmap().observe(viewLifecycleOwner, originalBitmapObserver)
    }

    fun scaleBitampAccordingToViewSize() {
        // For example, a 2000x1000 bitmap in a 1000x800 container gives a height factor of 1 and a
        // width factor of 0.5. The smaller factor, 0.5, gives 1000x500. Bitmaps that already fit
        // keep a factor of 1.
        val heightScaleFactor =
            if (faceBitmap!!.height > viewHeight) viewHeight.toFloat() / faceBitmap!!.height else 1f
        val widthScaleFactor =
            if (faceBitmap!!.width > viewWidth) viewWidth.toFloat() / faceBitmap!!.width else 1f
        scaleFactor = Math.min(heightScaleFactor, widthScaleFactor)
        val scaledHeight = Math.max(0, (faceBitmap!!.height * scaleFactor).toInt())
        val scaledWidth = Math.max(0, (faceBitmap!!.width * scaleFactor).toInt())

        faceBitmap = Bitmap.createScaledBitmap(
            faceBitmap!!, scaledWidth, scaledHeight, true
        )

        if (overlayBitmap != null) {
            // The overlay gets the same size as the face image, so its pixels line up and the same
            // scaleFactor maps taps for both.
            overlayBitmap = Bitmap.createScaledBitmap(
                overlayBitmap!!,   scaledWidth, scaledHeight, true
            )
        }

        // Views are filled only after scaling, so the images appear at the fitted size.
        initViews()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v as ImageView == binding!!.overlayView) {
            // Map the touch back to the coordinates of the unscaled image
            if (event!!.actionMasked == MotionEvent.ACTION_UP) manageImageTouch(
                PointF(
                    event.x / scaleFactor, event.y / scaleFactor
                )
            )

            // Every overlay event is consumed, including ACTION_DOWN, so the later ACTION_UP is
            // still delivered here.
            return true
        }

        return false
    }

    fun manageImageTouch(touchPoint: PointF) {
        if (mainActivityViewModel.getFacesLiveData().value == null) return
        // Takes the first face whose bounding box contains the point, with edges included, so with
        // overlapping boxes the lower index wins; a miss gives -1 and the tap is ignored.
        val selectedIndex = mainActivityViewModel.getFacesLiveData().value!!
            .withIndex().find { (_, face) ->
                face.getBoundingBox().left <= touchPoint.x && face.getBoundingBox().right >= touchPoint.x &&
                        face.getBoundingBox().top <= touchPoint.y && touchPoint.y <= face.getBoundingBox().bottom
            }?.index ?: -1

        if (selectedIndex != -1) navigateToCartoonGenaration(selectedIndex)
    }

    fun navigateToCartoonGenaration(index: Int) {
        onBackPressed()
        if (::faceSelectionListener.isInitialized) {
            faceSelectionListener.onFaceSelected(index)
        }
    }

    companion object {
        /**
         * The only path that sets the listener and overlay; a null overlay leaves just the face
         * image scaled and shown.
         */
        @JvmStatic
        fun newInstance(
            overlayBitmap: Bitmap?,
            listener: FaceSelectionListener,
        ): FaceSelectionFragment {
            val faceSelectionFragment = FaceSelectionFragment()
            faceSelectionFragment.overlayBitmap = overlayBitmap
            faceSelectionFragment.faceSelectionListener = listener
            return faceSelectionFragment
        }
    }

    interface FaceSelectionListener {
        fun onFaceSelected(faceIndex: Int)
        fun onInvokePicker()
    }
}
