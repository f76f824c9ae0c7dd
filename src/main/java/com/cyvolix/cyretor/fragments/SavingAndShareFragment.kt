/*
 * Saves the edited image to the gallery when the page's view is created, then lets the user share
 * the saved file or go home. The bitmap is passed through a field set in newInstance, not through
 * arguments. A fragment recreated by the system therefore starts with a null bitmap: saveToGallery
 * returns early and the share buttons do nothing. Every share action waits on savedPath, which is
 * set only when saving succeeds. Promo banners come from the view model and fill the pager.
 */
package com.cyvolix.cyretor.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import app.adapters.PromoBannerAdapter
import app.editor.AppPromoIcons
import app.ui.binding.SavingAndShareNewBinding
import app.util.AppUtils
import app.util.ImageStorage
import app.util.ScreenshotSaver
import com.cyvolix.cyretor.R
import java.io.File

/**
 * Where the editors' save leads: the edited image is saved to the gallery as the page opens, and
 * the page shares the saved file and shows the promo banners of the view model.
 */
class SavingAndShareFragment : KgsFragment() {
    lateinit var binding: SavingAndShareNewBinding
    /**
     * Set only by newInstance. It is not kept in saved state.
     */
    private var receivedBitmap: Bitmap? = null
    /**
     * The gallery file's path. It stays null until saveToGallery succeeds, and every share button
     * needs it.
     */
    private var savedPath: String? = null

    companion object {
        fun newInstance(bitmap: Bitmap): SavingAndShareFragment {
            val fragment = SavingAndShareFragment()
            fragment.receivedBitmap = bitmap
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SavingAndShareNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.leftPreviewImage.setImageBitmap(receivedBitmap)
        // Runs each time the view is created, before the buttons are wired.
        saveToGallery()

        // Does nothing if activityCallbacks is null.
        binding.backToPrevious.setOnClickListener { activityCallbacks?.dismissLastFragment() }
        binding.homeButton.setOnClickListener { goHome() }
        binding.finishButton.setOnClickListener { goHome() }
        binding.instagramShare.setOnClickListener {
            savedPath?.let {
                // Checks that Instagram is installed before sharing; otherwise shows a toast.
                if (AppUtils.isAppInstalled("com.instagram.android", requireActivity())) AppUtils.shareToInstagram(it, requireActivity())
                else AppUtils.showToast(requireActivity(), "Instagram is not installed.")
            }
        }
        // Each of these share actions does nothing until the save has succeeded.
        binding.facebookShare.setOnClickListener { savedPath?.let { AppUtils.shareToFacebook(requireContext(), it) } }
        binding.whatsappShare.setOnClickListener { savedPath?.let { AppUtils.shareToWhatsApp(requireActivity(), it) } }
        binding.messengerShare.setOnClickListener { savedPath?.let { AppUtils.shareToMessenger(requireActivity(), it) } }
        binding.moreShare.setOnClickListener { savedPath?.let { shareToOthers(it) } }

        mainActivityViewModel.getPromoBannersLiveData().observe(viewLifecycleOwner) { banners ->
            // The carousel maps positions modulo the banner count, so it needs at least one.
            if (banners.isNotEmpty()) {
                for (banner in banners) {
                    // Uses the large icon when the banner's package has one; other banners keep
                    // their image.
                    AppPromoIcons.getAppIconsLarge()[banner.packageName]?.let { banner.imageResource = it }
                }
                // Each non-empty list gets a new adapter. An empty list leaves the pager as it
                // was.
                binding.moreAppsViewpager.adapter = PromoBannerAdapter(requireContext(), R.layout.item_promo_banner, banners)
            }
        }
    }

    /**
     * ScreenshotSaver saves a view, so the image is drawn at its own size into a view laid out off
     * screen.
     */
    private fun saveToGallery() {
        val bitmap = receivedBitmap ?: return
        val imageView = ImageView(requireContext())
        imageView.layoutParams = ViewGroup.LayoutParams(bitmap.width, bitmap.height)
        imageView.setImageBitmap(bitmap)
        // Exact measure specs and a layout at 0,0 give the unattached view the bitmap's exact size
        // in pixels.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(bitmap.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bitmap.height, View.MeasureSpec.EXACTLY))
        imageView.layout(0, 0, bitmap.width, bitmap.height)
        // Stays null when saving fails, which leaves the share buttons inactive.
        savedPath = ScreenshotSaver.saveScreenshot(imageView, requireContext())
        // Scans the new file into the media store so the gallery lists it.
        savedPath?.let { ImageStorage.scanMediaFile(requireContext(), it) }
        binding.savingText.text = if (savedPath != null) "Saved to gallery" else "Saving failed"
    }

    private fun shareToOthers(path: String) {
        // The authority is the package name plus a fixed suffix. It has to match a FileProvider
        // declared by the app, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".com.cyvolix.cyretor.provider", File(path))
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // Gives the receiving app read access to the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    private fun goHome() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on this fragment manager's
        // back stack.
        parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
