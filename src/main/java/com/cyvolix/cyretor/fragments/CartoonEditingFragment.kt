package com.cyvolix.cyretor.fragments

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.adapters.AdEventListener
import app.adapters.CartoonCategoryPagerAdapter
import app.dalbemex.BitmapEffects
import app.ui.binding.CartoonCategoryBinding
import app.ui.binding.CartoonEditingBinding

/**
 * The cartoon editor: the cartoon over the chosen frame's back layer, the frame's front layer on
 * top. The categories' frames are chosen in the pager below; the eraser edits the mask that keeps
 * the cartoon over the back layer; save opens the share page with the blended picture.
 */
class CartoonEditingFragment : KgsFragment(), AdEventListener {
    private var binding: CartoonEditingBinding? = null
    private var pagerAdapter: CartoonCategoryPagerAdapter? = null
    private var cartoon: Bitmap? = null
    private var mask: Bitmap? = null
    private var front: Bitmap? = null
    private var back: Bitmap? = null
    var result: Bitmap? = null
        private set

    companion object {
        fun newInstance(cartoon: Bitmap): CartoonEditingFragment {
            val fragment = CartoonEditingFragment()
            fragment.cartoon = cartoon
            // Every pixel kept until the eraser takes some away.
            fragment.mask = Bitmap.createBitmap(cartoon.width, cartoon.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CartoonEditingBinding.inflate(inflater, container, false)
        val viewModel = getMainActivityViewModel()
        viewModel.initCartoonManager()
        val categoryBinding = CartoonCategoryBinding.inflate(inflater, binding!!.cartoonFrameContainer, true)
        pagerAdapter = CartoonCategoryPagerAdapter(this, this, childFragmentManager)
        categoryBinding.pager.adapter = pagerAdapter
        categoryBinding.tabLayout.setupWithViewPager(categoryBinding.pager)

        binding!!.backButton.setOnClickListener { activityCallbacks?.dismissLastFragment() }
        binding!!.eraserButton.setOnClickListener {
            AppFragmentManager.addFragmentToBackStack(EraserFragment.newInstance(cartoon, mask))
        }
        binding!!.saveButton.setOnClickListener {
            val picture = front?.let { BitmapEffects.combine(result!!, it) } ?: result!!
            AppFragmentManager.addFragmentToBackStack(SavingAndShareFragment.newInstance(picture))
        }
        binding!!.removeWatermarkButton.setOnClickListener {
            AppFragmentManager.addFragmentToBackStack(SubscriptionPageFragment())
        }
        binding!!.beforeAfterButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> binding!!.middleLayer.setImageBitmap(cartoon)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> binding!!.middleLayer.setImageBitmap(result)
            }
            true
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = getMainActivityViewModel()
        viewModel.getCartoonCategories().observe(viewLifecycleOwner) { categories ->
            pagerAdapter!!.list.clear()
            pagerAdapter!!.list.addAll(categories)
            pagerAdapter!!.notifyDataSetChanged()
        }
        viewModel.getObservableCartoonSelectedEffect()?.observe(viewLifecycleOwner) { effect ->
            // The grids of the other categories drop their selection, so their frames can be chosen again.
            childFragmentManager.fragments.filterIsInstance<CartoonFrameFragment>().mapNotNull { it.adapter }
                .filter { grid -> grid.currentList.none { it.id == effect.effectId } }.forEach { it.clearSelection() }
            front = effect.effects[0]
            back = effect.effects[1]
            render()
        }
        viewModel.getResultBitmapLiveData().observe(viewLifecycleOwner) { blended -> show(blended) }
        // The eraser hands back the edited mask when its back button is used; a copy is kept, as the
        // eraser recycles its own when it closes.
        viewModel.getFrameLiveData().value = null
        viewModel.getFrameLiveData().observe(viewLifecycleOwner) { pair ->
            if (pair == null) return@observe
            mask = pair.grayBitmap.copy(pair.grayBitmap.config, false)
            render()
        }
        viewModel.loadAndListenCartoonCategories()
        render()
    }

    private fun render() {
        val masked = applyMask(cartoon!!, mask!!)
        binding!!.frontLayer.setImageBitmap(front)
        if (back != null) getMainActivityViewModel().blendBitmaps(back, masked) else show(masked)
    }

    private fun show(bitmap: Bitmap) {
        result = bitmap
        binding!!.middleLayer.setImageBitmap(bitmap)
    }

    /**
     * The image with its alpha scaled by the mask's grey level: black is erased, white kept.
     */
    private fun applyMask(image: Bitmap, mask: Bitmap): Bitmap {
        val width = image.width
        val height = image.height
        val pixels = IntArray(width * height)
        val maskPixels = IntArray(width * height)
        image.getPixels(pixels, 0, width, 0, 0, width, height)
        Bitmap.createScaledBitmap(mask, width, height, true).getPixels(maskPixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            pixels[i] = (pixels[i] and 0xFFFFFF) or (Color.alpha(pixels[i]) * Color.red(maskPixels[i]) / 255 shl 24)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    override fun onRewardAdWatched() {
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun onFrameDownloadErrorOccurs() {
        // The frame grid shows the download error itself.
    }
}
