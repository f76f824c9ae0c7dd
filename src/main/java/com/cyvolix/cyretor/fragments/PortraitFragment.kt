/*
 * Draws a portrait light effect onto the picked photo. The photo from the view model is copied,
 * shown and segmented. Once a person cut-out arrives, a RenderScriptManager becomes the view
 * model's render factory. Every change of effect, colour or mode_switch calls render, which builds
 * a full-size gradient and a centred effect mask and passes them to applyRenderScript. The
 * rendered light returns through getProcessedBitmapLiveData and is drawn over a fresh copy of the
 * photo. render does nothing until both the photo and the cut-out exist, so earlier choices are
 * only stored. Whatever is shown is also kept in result.
 */
package com.cyvolix.cyretor.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Bundle
import android.renderscript.RenderScript
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dalbemex.BitmapEffects
import app.editor.SingleLiveEvent
import app.portrait.PortraitEffectFragment
import app.portrait2.RenderScriptManager
import app.render.RenderParams
import app.render.RenderRequest
import app.render.RsManagerData
import app.spiral.ImageSegmenter
import app.spiral.SegmentationResult
import app.ui.binding.FragmentPortraitBinding
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.models.PortraitColor
import kotlin.math.min

/**
 * The portrait light screen: the picked photo (loaded by the view model's setImagePath) is
 * segmented, and the chosen effect, painted with the chosen colour pair, is drawn behind the person,
 * or in front of it while mode_switch is on. The effect and colour lists are PortraitEffectFragment
 * under recycler_view_holder.
 */
class PortraitFragment : KgsFragment() {

    lateinit var binding: FragmentPortraitBinding
    /**
     * A mutable ARGB_8888 copy of the original. Segmentation and every redraw start from it.
     */
    private var photo: Bitmap? = null
    /**
     * The person cut-out. It is non-null only after segmentation has succeeded, and render waits
     * for it.
     */
    private var person: Bitmap? = null
    /**
     * The chosen effect image. When it is null, render shows the plain photo.
     */
    private var effect: Bitmap? = null
    /**
     * The chosen colour pair. When it is null, render uses the view model's first pair.
     */
    private var color: PortraitColor? = null
    private var renderScript: RenderScript? = null
    /**
     * ImageSegmenter posts its result here. It is observed in onViewCreated.
     */
    private val segmentation = SingleLiveEvent<SegmentationResult>()

    /** The photo with the current effect, as shown and saved. */
    var result: Bitmap? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPortraitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = mainActivityViewModel
        // Sets up the view model's portrait manager before any observer below can use it.
        viewModel.initPortraitManager()
        // Made from the application context. onSegmented needs it to build the render factory.
        renderScript = RenderScript.create(requireActivity().application)
        childFragmentManager.beginTransaction()
            .replace(R.id.recycler_view_holder, PortraitEffectFragment.newInstance(0)).commit()
        binding.backToLandingPage.setOnClickListener { requireActivity().onBackPressed() }
        binding.saveButton.setOnClickListener {
            // Does nothing until an image has been shown.
            result?.let { AppFragmentManager.addFragmentToBackStack(SavingAndShareFragment.newInstance(it)) }
        }
        // The switch state is read inside render to pick renderer 1 or 0, so a toggle redraws with
        // the other renderer.
        binding.modeSwitch.setOnCheckedChangeListener { _, _ -> render() }
        binding.imageButtonRemoveWatermark.setOnClickListener {
            AppFragmentManager.addFragmentToBackStack(SubscriptionPageFragment())
        }
        // Stays visible until onSegmented gets a non-null cut-out.
        binding.processing.visibility = View.VISIBLE

        viewModel.getOriginalBitmap().observe(viewLifecycleOwner) { bitmap ->
            if (bitmap != null) {
                // A mutable copy, so drawing and segmentation never touch the view model's bitmap.
                photo = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                show(photo!!)
                // Each new non-null original starts a new segmentation. The result arrives through
                // segmentation.
                ImageSegmenter().segment(photo!!, segmentation, 0)
            }
        }
        // The foreground may be null; onSegmented then ignores it.
        segmentation.observe(viewLifecycleOwner) { segmented -> onSegmented(segmented.foreground) }
        viewModel.getPortraitEffectState()?.observe(viewLifecycleOwner) { content ->
            effect = content.effect
            render()
        }
        viewModel.getPortraitColorLiveData()?.observe(viewLifecycleOwner) { picked ->
            color = picked
            render()
        }
        viewModel.getProcessedBitmapLiveData().observe(viewLifecycleOwner) { light ->
            val photo = photo
            if (photo != null && effect != null) {
                // The light is drawn at 0,0 over a new copy of the photo, so earlier light never
                // builds up. Nothing is drawn while no effect is chosen.
                show(photo.copy(Bitmap.Config.ARGB_8888, true).also { Canvas(it).drawBitmap(light, 0f, 0f, null) })
            }
        }
    }

    /** The person cut-out becomes the subject of the renderers; the output has the photo's size. */
    private fun onSegmented(foreground: Bitmap?) {
        // Without a RenderScript context, or with a null cut-out, nothing is set up and the
        // spinner stays on.
        val renderScript = renderScript ?: return
        person = foreground ?: return
        // The output buffer matches the cut-out's size.
        val output = Bitmap.createBitmap(foreground.width, foreground.height, Bitmap.Config.ARGB_8888)
        // Releases the current filter before a new factory replaces it.
        mainActivityViewModel.releaseFaceFilter()
        mainActivityViewModel.setRenderScriptFactory(RenderScriptManager(RsManagerData(output, foreground, null, renderScript)))
        binding.processing.visibility = View.GONE
        render()
    }

    /**
     * The gradient (first colour top-left to second bottom-right) and the effect, a square of 0.8
     * of the shorter side in the middle, go to renderer 0 (behind the person) or 1 (in front).
     */
    private fun render() {
        val photo = photo ?: return
        if (person == null) return
        // With no effect chosen, the plain photo is shown, which clears any earlier light.
        val effect = effect ?: return show(photo)
        // Falls back to the view model's first colour pair.
        val colors = color ?: mainActivityViewModel.getPortraitColors()[0]
        val width = photo.width
        val height = photo.height
        // Each colour is read as red, green and blue from indices 0 to 2.
        val first = colors.color_one_rgb
        val second = colors.color_two_rgb
        val gradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(gradient).drawPaint(Paint().apply {
            // The gradient runs from corner to corner. CLAMP keeps the end colours at the edges.
            shader = LinearGradient(
                0f, 0f, width.toFloat(), height.toFloat(),
                Color.rgb(first[0], first[1], first[2]), Color.rgb(second[0], second[1], second[2]),
                Shader.TileMode.CLAMP
            )
        })
        // For a 1200×800 photo, side = 800 × 0.8 = 640. The effect is placed at ((1200−640)/2,
        // (800−640)/2) = (280, 80).
        val side = (min(width, height) * SCALE).toInt()
        val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(mask).drawBitmap(
            BitmapEffects.scaleTo(effect, side, side), (width - side) / 2f, (height - side) / 2f, null
        )
        val request = RenderRequest().apply {
            setBitmaps(gradient, mask)
            setFirstColor(RenderParams(first[0], first[1], first[2]))
            setSecondColor(RenderParams(second[0], second[1], second[2]))
        }
        // Renderer 1 when mode_switch is on, 0 when it is off.
        mainActivityViewModel.applyRenderScript(request, if (binding.modeSwitch.isChecked) 1 else 0)
    }

    private fun show(bitmap: Bitmap) {
        result = bitmap
        binding.imageHolder.setImageBitmap(bitmap)
    }

    override fun onDestroyView() {
        // Releases the filter before the view goes, matching the release in onSegmented.
        mainActivityViewModel.releaseFaceFilter()
        super.onDestroyView()
    }

    private companion object {
        /** The effect's side against the picture's shorter side, as in PortraitPreviewMaker. */
        const val SCALE = 0.8f
    }
}
