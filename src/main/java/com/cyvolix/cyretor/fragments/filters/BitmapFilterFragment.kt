/*
 * Shows receivedBitmap in a GPU preview and a plain copy of it, and swaps the preview's lookup
 * filter whenever the shared filter selection is published through the activity view model. Hiding
 * the watermark, showing the purchase banner and saving all use one rule: a filter index above 0
 * is premium unless the user is pro or has the filter unlock. Saving scales the photo to the
 * storage manager's output size, filters it and stamps the watermark view's bitmap, then opens the
 * share page. Subclasses supply the discard dialog, which is used by both the back button and
 * system back.
 */
package com.cyvolix.cyretor.fragments.filters

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ads.RemoteConfig
import ads.rewarded.RewardedAdManager
import app.util.AppConfig
import app.util.BitmapUtil
import app.util.DeviceUtils
import app.util.EditorUtils
import app.ui.binding.FilterFragmentBinding
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.appcomponents.DataController
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.KgsFragment
import com.cyvolix.cyretor.fragments.SavingAndShareFragment
import com.cyvolix.cyretor.models.FilterModel
import dialog.DialogFactory
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

/**
 * The filter screen: the photo under the chosen lookup filter, the category tabs below, hold to
 * see the original, and the watermark for users who have not paid or removed it. Save applies the
 * filter at output size and adds the watermark.
 */
abstract class BitmapFilterFragment : KgsFragment() {

    /**
     * Must be set before the view is created. When it is null, no image, watermark or output is
     * produced.
     */
    var receivedBitmap: Bitmap? = null
    /**
     * Cleared in onDestroyView, so callbacks that may run after the view is gone use safe calls.
     */
    var binding: FilterFragmentBinding? = null
        private set
    /**
     * Points at the view that addWatermark put into the image container. Null when no watermark is
     * shown or after it has been removed.
     */
    var watermarkView: ImageView? = null
        private set

    abstract fun showDiscardAlert()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FilterFragmentBinding.inflate(inflater, container, false)
        // This non-null local is captured by the listeners below instead of the nullable property.
        val binding = binding!!
        receivedBitmap?.let {
            binding.gpuImageView.setImage(it)
            binding.originalImageView.setImageBitmap(it)
        }
        binding.originalImageView.visibility = View.INVISIBLE
        // Returning true consumes ACTION_DOWN, so the button also receives the UP or CANCEL event
        // that hides the original again.
        binding.showOriginalButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> binding.originalImageView.visibility = View.VISIBLE
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> binding.originalImageView.visibility = View.INVISIBLE
            }
            true
        }
        binding.toolbar.backButton.setOnClickListener { showDiscardAlert() }
        binding.toolbar.savePhotoButton.setOnClickListener { savePhoto() }
        binding.removeWatermarkButton.setOnClickListener { showRemoveWatermark() }
        binding.buyButton.setOnClickListener { showPurchaseScreen(RemoteConfig.subscriptionPageForBuyFiltersPress) }
        binding.crossPurchaseViewButton.setOnClickListener { binding.purchaseBannerView.visibility = View.GONE }
        binding.purchaseBannerView.visibility = View.GONE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The categories pager is added only on first creation; after a restore, the child
        // fragment manager brings it back itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.tabFragmentContainer, FilterCategoriesContainerFragment.newInstance(receivedBitmap))
                .commit()
        }
        showWatermark()
        // A chosen filter (at once, or after its lookup downloaded) is shown on the photo.
        mainActivityViewModel.getContextLiveData().observe(viewLifecycleOwner) { applySelectedFilter() }
        // A failed lookup download shows the no-internet message once.
        val noInternet = mainActivityViewModel.getShowNoInternetLiveData()
        // The flag is reset to false before the message is shown, so the observer's next call for
        // this value shows nothing more.
        noInternet.observe(viewLifecycleOwner) { failed ->
            if (failed) {
                noInternet.value = false
                mainActivityViewModel.showNoInternetMessage(activity)
            }
        }
    }

    private fun isPaid(): Boolean = purchaseViewModel.isPro()

    /** The watermark stays for an unpaid user who has not removed it. */
    private fun showWatermark() {
        val bitmap = receivedBitmap ?: return
        if (isPaid() || AppConfig.isWatermarkRemoved) {
            binding!!.removeWatermarkButton.visibility = View.GONE
            return
        }
        val container = binding!!.imageViewContainer
        // The container's child count before the call is the index where a view appended by
        // addWatermark ends up, and that child is read back as the watermark.
        val before = container.childCount
        mainActivityViewModel.getStorageManager()!!.addWatermark(bitmap.width, bitmap.height, container, activity)
        watermarkView = container.getChildAt(before) as ImageView
    }

    private fun removeWatermark() {
        watermarkView?.let { binding?.imageViewContainer?.removeView(it) }
        watermarkView = null
        binding?.removeWatermarkButton?.visibility = View.GONE
    }

    /** A rewarded video removes the watermark for free when offered; otherwise the purchase screen. */
    private fun showRemoveWatermark() {
        if (!RemoteConfig.shouldShowRewardedAdRemoveWatermark()) {
            showPurchaseScreen(RemoteConfig.subscriptionPageForBuyFiltersPress)
            return
        }
        // The reward listener is registered before the ad is shown, so onRewarded can hide the
        // watermark for this session.
        mainActivityViewModel.setAdsConfig(object : RewardedAdManager.RewardedListener {
            override fun onRewardedVideoAdLoaded() {}
            override fun onRewardedVideoAdFailedToLoad(i: Int) {}
            override fun onRewarded(rewardItem: com.google.android.gms.ads.rewarded.RewardItem?) {
                AppConfig.isWatermarkRemoved = true
                removeWatermark()
            }
        })
        mainActivityViewModel.showAdsFor(RewardedAdManager.AdsType.FILTER)
        mainActivityViewModel.showPermissionDialog(context, DialogFactory.DialogType.WaterMark, object : DialogFactory.DialogCommunicator {
            override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                // Only the positive button shows the ad; the negative button leads to the purchase
                // screen instead.
                mainActivityViewModel.showAds(requireActivity())
            }

            override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                showPurchaseScreen(RemoteConfig.subscriptionPageForBuyFiltersPress)
            }

            override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {}
        }).show()
    }

    private fun showPurchaseScreen(category: String) {
        val fragment = EditorUtils.getSubscriptionFragment(category)
        AppFragmentManager.addFragmentToBackStack(fragment, fragment.javaClass.name)
    }

    /**
     * The chosen lookup on the preview. Filters after the first of a category are premium: an
     * unpaid user without the filter unlock sees the purchase banner with them.
     */
    private fun applySelectedFilter() {
        val selection = DataController.getInstance().getFilterCategoryFilterIndex() ?: return
        // Position 0 in every category is the free filter; any other index counts as premium.
        val premium = selection.getfilterid() != 0
        binding!!.purchaseBannerView.visibility =
            if (premium && !isPaid() && !AppConfig.isFilterUnlocked) View.VISIBLE else View.GONE
        // The banner is updated before the lookup is loaded, so a premium filter whose lookup is
        // missing still shows it.
        val lookup = loadLookup(selection) ?: return
        val filter = GPUImageLookupFilter()
        filter.bitmap = lookup
        binding!!.gpuImageView.filter = filter
    }

    private fun loadLookup(selection: DataController.FilterSelection): Bitmap? {
        // Index 0 uses the bundled lookup drawable instead of the database.
        if (selection.getfilterid() == 0) {
            return BitmapUtil.decodeResource2(resources, R.drawable.b_w_lookup0)
        }
        val name = DataController.getInstance().getFilterCategories()[selection.getcategoryid()].getFilterTitles()[selection.getfilterid()]
        val stored = DeviceUtils.getHelper(context)?.findByFilterImageName(FilterModel::class.java, name)
        // Only the first stored row with that name is decoded. With no row, null is returned and
        // the preview keeps its current filter.
        return stored?.firstOrNull()?.let { DeviceUtils.decodeBitmap(it.getFilterImage()) }
    }

    /**
     * The photo at output size through the chosen filter, with the watermark drawn in its
     * bottom-right corner while it is shown. A premium filter needs the purchase first.
     */
    fun createOutputBitmap(): Bitmap? {
        val source = receivedBitmap ?: return null
        val selection = DataController.getInstance().getFilterCategoryFilterIndex()
        // Applies the same premium rule as the preview. Returning null here also makes savePhoto
        // stop.
        if (selection != null && selection.getfilterid() != 0 && !isPaid() && !AppConfig.isFilterUnlocked) {
            binding?.purchaseBannerView?.visibility = View.VISIBLE
            return null
        }
        val storage = mainActivityViewModel.getStorageManager()!!
        val size = storage.getOutputSize(source)
        val scaled = Bitmap.createScaledBitmap(source, size.x, size.y, true)
        // The copy is a mutable ARGB_8888 bitmap because the Canvas below draws into it.
        val output = storage.applyFilter(requireContext(), scaled).copy(Bitmap.Config.ARGB_8888, true)
        val mark = (watermarkView?.drawable as? BitmapDrawable)?.bitmap
        if (mark != null) {
            // Example: a 1000 px wide source saved at 2000 px gives scale 2. A 200x80 watermark
            // becomes 400x160 with a 40 px margin, drawn at x = 2000 - 400 - 40 = 1560.
            val scale = output.width.toFloat() / source.width
            val width = (mark.width * scale).toInt()
            val height = (mark.height * scale).toInt()
            val margin = (20 * scale).toInt()
            Canvas(output).drawBitmap(Bitmap.createScaledBitmap(mark, width, height, true),
                (output.width - width - margin).toFloat(), (output.height - height - margin).toFloat(), null)
        }
        return output
    }

    /** The saved picture opens the share page. */
    private fun savePhoto() {
        // A null result (no photo, or a premium filter not bought) leaves the screen as it is.
        val output = createOutputBitmap() ?: return
        mainActivityViewModel.postFilteredBitmap(output)
        AppFragmentManager.addFragmentToBackStack(SavingAndShareFragment.newInstance(output))
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes back, so leaving always goes through the discard alert.
        showDiscardAlert()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The preview gets a plain filter before the binding is dropped, so it no longer holds the
        // lookup bitmap.
        binding?.gpuImageView?.filter = GPUImageFilter()
        binding = null
    }
}
