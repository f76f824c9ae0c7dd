package com.cyvolix.cyretor.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.renderscript.RenderScript
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import app.dalbemex.BitmapEffects
import app.dalbemex.DalbeMexFragment
import app.editor.SingleLiveEvent
import app.effect.DalbeMex
import app.render.RenderRequest
import app.render.RsManagerData
import app.spiral.ImageSegmenter
import app.spiral.RsRenderProcessor
import app.spiral.SegmentationResult
import app.ui.binding.FragmentSpiralBinding
import com.cyvolix.cyretor.R
import cyretor.viewmodel.MainActivityViewModel

/**
 * The spiral screen: the picked photo with a spiral or neon frame around the person. The effect
 * lists (DalbeMexFragment) sit in recycler_view_holder. The chosen effect's back frame is drawn
 * where the person mask is not, its front frame over everything. Dragging, pinching or turning on
 * touch_layout moves the frame, the seek bar sets the tint of the tinted spiral, and save opens
 * the share page with the picture.
 */
class SpiralFragment : KgsFragment() {

    private lateinit var binding: FragmentSpiralBinding
    private lateinit var viewModel: MainActivityViewModel
    private val segmentation = SingleLiveEvent<SegmentationResult>()
    private val spiralMatrix = Matrix()
    private var photo: Bitmap? = null
    private var picture: Bitmap? = null
    private var effect: DalbeMex? = null

    companion object {
        fun newInstance(): SpiralFragment {
            return SpiralFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSpiralBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getMainActivityViewModel()
        viewModel.initSpiralManager()
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.recycler_view_holder, DalbeMexFragment.newInstance()).commit()
        }

        val spiralController = viewModel.createSpiralController(binding.Image_holder, spiralMatrix)
        binding.touchLayout.setOnTouchListener(spiralController)

        // The photo the picker handed to the view model; the person mask is made from it once.
        viewModel.getOriginalBitmap().observe(viewLifecycleOwner) { bitmap ->
            if (bitmap != null && photo == null) {
                photo = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                picture = photo
                spiralController?.setViewCenter(bitmap.width.toFloat(), bitmap.height.toFloat())
                binding.Image_holder.setImageBitmap(photo)
                ImageSegmenter().segment(photo!!, segmentation, 0)
            }
        }
        segmentation.observe(viewLifecycleOwner) { result -> result.grayscale?.let { prepareRenderer(it) } }
        viewModel.getDalbeMexLiveData()?.observe(viewLifecycleOwner) {
            effect = it
            render()
        }
        viewModel.getProcessedBitmapLiveData().observe(viewLifecycleOwner) {
            picture = it
            binding.Image_holder.setImageBitmap(it)
        }
        viewModel.getSpiralMatrixLiveData().observe(viewLifecycleOwner) { render() }

        binding.simpleSeekBar.max = 998
        binding.simpleSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                viewModel.setSpiralColor(viewModel.getColorEffectForProgress(progress.toFloat()))
                render()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Held down, the photo is shown as it was picked.
        binding.beforeAfter.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> binding.Image_holder.setImageBitmap(photo)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> binding.Image_holder.setImageBitmap(picture)
            }
            true
        }
        binding.backToLandingPage.setOnClickListener { activityCallbacks?.dismissLastFragment() }
        binding.imageButtonRemoveWatermark.setOnClickListener {
            AppFragmentManager.addFragmentToBackStack(SubscriptionPageFragment())
        }
        binding.save.setOnClickListener {
            picture?.let {
                AppFragmentManager.addFragmentToBackStack(SavingAndShareFragment.newInstance(it.copy(Bitmap.Config.ARGB_8888, false)))
            }
        }
    }

    /**
     * The renderer draws over the photo into a copy of it, with the blurred person mask.
     */
    private fun prepareRenderer(grayscale: Bitmap) {
        val background = photo ?: return
        val renderScript = RenderScript.create(requireContext())
        val mask = BitmapEffects.blurBitmap(
            BitmapEffects.offsetBitmap(grayscale, background.width.toDouble(), background.height.toDouble()), 3f, renderScript
        )
        val output = background.copy(Bitmap.Config.ARGB_8888, true)
        viewModel.setRenderScriptFactory(RsRenderProcessor(RsManagerData(output, background, mask, renderScript)))
        viewModel.setSpiralReady(true)
        render()
    }

    /**
     * Only spiral_1 is tinted (renderer type 1); the others keep their own colours (type 2).
     */
    private fun render() {
        val background = photo ?: return
        val chosen = effect ?: return
        if (!viewModel.isSpiralReady()) return
        val front = chosen.bitmaps[0]
        val back = chosen.bitmaps[1]
        if (front == null || back == null) {
            picture = background
            binding.Image_holder.setImageBitmap(background)
            return
        }
        val request = RenderRequest()
        request.setLayers(placeLayer(front, background), placeLayer(back, background))
        request.setParams(viewModel.getSpiralColor() ?: viewModel.getColorEffectForProgress(binding.simpleSeekBar.progress.toFloat()))
        viewModel.applyRenderScript(request, if (chosen.effectName == "spiral_1") 1 else 2)
    }

    /**
     * The frame fitted and centred in the photo, then moved by the gestures. They are measured on
     * the view, so their matrix is taken to picture pixels by the scale the photo is shown at.
     */
    private fun placeLayer(frame: Bitmap, background: Bitmap): Bitmap {
        val size = BitmapEffects.computeOffset(frame.height.toFloat(), frame.width.toFloat(), background.width.toFloat(), background.height.toFloat())
        val fitted = BitmapEffects.offsetBitmap(frame, size.x.toDouble(), size.y.toDouble())
        val matrix = Matrix()
        matrix.setTranslate((background.width - size.x) / 2, (background.height - size.y) / 2)
        val shown = binding.Image_holder.imageMatrix.mapRadius(1f).takeIf { it > 0f } ?: 1f
        matrix.postConcat(Matrix(spiralMatrix).apply { preScale(shown, shown); postScale(1 / shown, 1 / shown) })
        val layer = Bitmap.createBitmap(background.width, background.height, Bitmap.Config.ARGB_8888)
        Canvas(layer).drawBitmap(fitted, matrix, null)
        return layer
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.setSpiralReady(false)
        viewModel.releaseFaceFilter()
    }
}
