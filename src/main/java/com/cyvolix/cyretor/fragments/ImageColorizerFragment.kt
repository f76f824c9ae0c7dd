/*
 * Colorizes the picked photo on a server, then sends the result to a face enhancement server, and
 * shows the original and final images side by side. The original bitmap, the two API addresses and
 * the SSL pass arrive by LiveData in any order; startWhenReady runs once all four are present. The
 * colorization result observer starts enhancement, and the enhancement listener picks the final
 * image and hands both images back to the colorization view model. Its before and after flows then
 * fill the two image views.
 */
package com.cyvolix.cyretor.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ImageColorizerFragmentBinding
import colorizer.ColorizationResponse
import colorizer.ColorizationViewModel
import colorizer.ColorizeStatus
import colorizer.ServiceGenerator
import com.cyvolix.cyretor.R
import kotlinx.coroutines.launch
import solvenix.ApiClient
import solvenix.EnhancementListener
import solvenix.EnhancementResponse
import solvenix.EnhancementState
import solvenix.EnhancementViewModel

/**
 * The colorize theme's screen after the picker: the picked photo goes to the colorization server,
 * the colorized photo's faces to the face enhancement server, and the screen shows the photo before
 * and after. The before/after pair stands in plain image views where the layout has its compose view.
 */
class ImageColorizerFragment : KgsFragment(), EnhancementListener {
    private var binding: ImageColorizerFragmentBinding? = null
    private var colorizationViewModel: ColorizationViewModel? = null
    private var enhancementViewModel: EnhancementViewModel? = null
    private var original: Bitmap? = null
    private var colorized: Bitmap? = null
    /**
     * The image the save button shares; it stays null until enhancement answers, so save does
     * nothing before then.
     */
    var after: Bitmap? = null
        private set
    private var colorizationApi: String? = null
    private var enhancementApi: String? = null
    private var sslPass: String? = null
    lateinit var beforeView: ImageView
    lateinit var afterView: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ImageColorizerFragmentBinding.inflate(inflater, container, false)
        // Both views get zero width and weight 1, so each takes half of the row.
        val pair = LinearLayout(requireContext())
        beforeView = ImageView(requireContext())
        afterView = ImageView(requireContext())
        pair.addView(beforeView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        pair.addView(afterView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        binding!!.composeView.addView(pair)
        binding!!.backButton.setOnClickListener { activityCallbacks?.dismissLastFragment() }
        binding!!.pickerButton.setOnClickListener {
            // Flags 0 pops every entry above the picker's entry and leaves the picker showing, so
            // the user can choose another photo.
            AppFragmentManager.fragmentManager?.popBackStack(PickerHostFragment.BACK_STACK_NAME, 0)
        }
        binding!!.saveButton.setOnClickListener {
            after?.let { AppFragmentManager.addFragmentToBackStack(SavingAndShareFragment.newInstance(it)) }
        }
        binding!!.removeWatermarkButton.setOnClickListener {
            AppFragmentManager.addFragmentToBackStack(SubscriptionPageFragment())
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = getMainActivityViewModel()
        viewModel.getOriginalBitmap().observe(viewLifecycleOwner) { bitmap ->
            if (bitmap == null || original != null) return@observe
            original = bitmap
            startWhenReady()
        }
        // The repositories read their clients once when the view models are built, so the clients
        // are initialized from the APIs node first.
        viewModel.getColorizationApi().observe(viewLifecycleOwner) { colorizationApi = it; startWhenReady() }
        viewModel.getFaceEnhancementApi().observe(viewLifecycleOwner) { enhancementApi = it; startWhenReady() }
        viewModel.getSslPass().observe(viewLifecycleOwner) { sslPass = it; startWhenReady() }
        viewModel.loadAndListenAPIs()
    }

    private fun startWhenReady() {
        // A non-null colorization view model means the work has started, so a late or repeated API
        // or SSL value cannot start it twice.
        if (colorizationViewModel != null || original == null || colorizationApi == null || enhancementApi == null || sslPass == null) return
        // Each client gets its own stream from openRawResource, so both can read the same client
        // resource.
        ServiceGenerator.initialize(resources.openRawResource(R.raw.client), colorizationApi!!, sslPass!!)
        ApiClient.init(resources.openRawResource(R.raw.client), enhancementApi!!, sslPass!!)
        colorizationViewModel = ViewModelProvider(this)[ColorizationViewModel::class.java]
        enhancementViewModel = ViewModelProvider(this)[EnhancementViewModel::class.java]
        enhancementViewModel!!.setListener(this)
        colorizationViewModel!!.result.observe(viewLifecycleOwner) { showColorized(it) }
        // Each collector runs until the view's lifecycle ends and skips null images, so a view
        // keeps its last image until a new one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            colorizationViewModel!!.beforeImageState.collect { image -> image?.let { beforeView.setImageBitmap(it.asAndroidBitmap()) } }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            colorizationViewModel!!.afterImageState.collect { image -> image?.let { afterView.setImageBitmap(it.asAndroidBitmap()) } }
        }
        binding!!.processingProgressBar.visibility = View.VISIBLE
        colorizationViewModel!!.colorizeImage(original!!)
    }

    private fun showColorized(response: ColorizationResponse) {
        // On failure the spinner stops and the state's message replaces the loading text; no retry
        // is offered from this screen.
        if (response.state == ColorizeStatus.Success && response.bitmap != null) {
            // Kept so a failed enhancement can fall back to it.
            colorized = response.bitmap
            enhancementViewModel!!.enhanceImage(response.bitmap)
        } else {
            binding!!.processingProgressBar.visibility = View.GONE
            binding!!.loadingMessage.text = response.state.message
        }
    }

    /**
     * A failed enhancement still shows the colorized photo.
     */
    override fun onEnhancedImageGenerated(enhancementResult: EnhancementResponse) {
        val enhanced = enhancementResult.bitmap
        // Since colorized is set before enhancement is requested, the fallback always has a
        // bitmap.
        after = if (enhancementResult.state == EnhancementState.Success && enhanced != null) enhanced else colorized
        binding!!.processingProgressBar.visibility = View.GONE
        binding!!.loadingMessage.text = null
        // The sizes come from the original, so both images are handled at the original photo's
        // size.
        colorizationViewModel!!.setColorizeBitmaps(original!!.width, original!!.height, original!!, after!!)
    }
}
