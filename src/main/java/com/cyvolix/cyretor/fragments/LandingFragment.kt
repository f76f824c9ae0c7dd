/*
 * Builds the landing screen: a two-column theme grid with native ads mixed in for non-pro users, a
 * horizontal story strip, and six feature buttons. Themes and stories come from the shared view
 * model's LiveData. Every theme choice goes through getInformationForPicker, which closes any open
 * story, posts the theme and opens the picker. Tapping a story builds a ViewPager2 over the grid
 * in fragmentContainer. The story fragments report completion, going back and theme picks through
 * the listener methods. Back closes that pager before the activity handles back.
 */
package com.cyvolix.cyretor.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import ads.NativeAdManager
import ads.RemoteConfig
import app.adapters.LandingGridAdapter
import app.adapters.StoryAdapter
import app.adapters.StoryPagerAdapter
import app.ui.binding.LandingPageBinding
import app.util.DeviceUtils
import com.cyvolix.cyretor.models.ThemeDataModel
import com.cyvolix.cyretor.models.ThemeType
import com.cyvolix.cyretor.models.ThemeWithAdModel
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * The first screen: the theme grid, the stories strip and the six feature buttons. A tile, a
 * feature button or a story page posts its theme to the view model and opens the picker.
 */
class LandingFragment : KgsFragment(), LandingGridAdapter.ThemePickerListener, StoryAdapter.StoryClickListener,
    StoryFragment.StoryFragmentListener, StoryFragment.StoryPickerListener {

    lateinit var binding: LandingPageBinding
    lateinit var landingGridAdapter: LandingGridAdapter
    lateinit var storyAdapter: StoryAdapter
    /**
     * The story viewer, shown in fragmentContainer over the grid while a story is open.
     */
    private var storyPager: ViewPager2? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LandingPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pro state is read once here; the grid adapter keeps this value, while showThemes
        // checks it again on each update.
        val isPurchased = purchaseViewModel.isPro()
        if (!isPurchased) {
            // One ad is requested for each configured position.
            NativeAdManager.loadAd(requireContext(), RemoteConfig.getNativeAdThemePositions().size)
        }
        landingGridAdapter = LandingGridAdapter(this, this, requireContext(), isPurchased)
        binding.gridView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.gridView.adapter = landingGridAdapter
        storyAdapter = StoryAdapter(this)
        binding.storyBinding.rvStories.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.storyBinding.rvStories.adapter = storyAdapter

        mainActivityViewModel.getThemesLiveData().observe(viewLifecycleOwner) { themes -> showThemes(themes) }
        mainActivityViewModel.getStoriesLiveData().observe(viewLifecycleOwner) { stories -> storyAdapter.setStories(ArrayList(stories)) }

        binding.menu.setOnClickListener { AppFragmentManager.addFragmentToBackStack(MenuFragment()) }
        binding.proBadge.setOnClickListener { AppFragmentManager.addFragmentToBackStack(SubscriptionPageFragment.newInstance()) }
        setFeatureButton(binding.galvoFenImage, ThemeType.galvofen)
        setFeatureButton(binding.spiralsImage, ThemeType.spiral)
        setFeatureButton(binding.portraitsImage, ThemeType.portrait)
        setFeatureButton(binding.cartoonImage, ThemeType.cartoon)
        setFeatureButton(binding.collageImage, ThemeType.collage)
        setFeatureButton(binding.colorizeImage, ThemeType.colorize)
    }

    /**
     * A feature button opens the first theme of its type, or a bare theme of that type when the
     * database has none.
     */
    private fun setFeatureButton(button: ImageView, type: ThemeType) {
        button.setOnClickListener {
            // A theme without its grid and visible indices is passed as -1 for both.
            val theme = mainActivityViewModel.getThemeList().firstOrNull { it.type == type } ?: ThemeDataModel().apply { this.type = type }
            getInformationForPicker(theme, -1, -1)
        }
    }

    /**
     * Native ad rows go in at the remote config positions, as far as ads have loaded.
     */
    private fun showThemes(themes: ArrayList<ThemeDataModel>) {
        val rows = ArrayList<ThemeWithAdModel>()
        for (theme in themes) {
            rows.add(ThemeWithAdModel(theme.theme_id, theme, null))
        }
        if (!purchaseViewModel.isPro()) {
            // Positions index the growing list: with five themes and positions 2 and 4, the first
            // ad goes to index 2 (six rows), the second to index 4 (seven rows).
            for ((adIndex, position) in RemoteConfig.getNativeAdThemePositions().withIndex()) {
                // The first ad that is not loaded stops the loop, so later positions get no ad
                // even if their ads have loaded.
                val nativeAd = NativeAdManager.getAdByIndex(adIndex) ?: break
                // A position past the end of the list stops the loop, since add(index) would throw
                // there.
                if (position > rows.size) break
                val adView = NativeAdView(requireContext())
                adView.setNativeAd(nativeAd)
                rows.add(position, ThemeWithAdModel("native_ad_$position", null, adView))
            }
        }
        landingGridAdapter.setThemes(rows)
        binding.noItemLayout.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getInformationForPicker(themeDataModel: ThemeDataModel, clickedIndex: Int, visibleIndex: Int) {
        Log.d("landing", "theme ${themeDataModel.theme_id} at $clickedIndex")
        // Closing first keeps a story pager from staying over the grid when a story's theme is
        // picked.
        closeStories()
        if (themeDataModel.type == ThemeType.sponsored) {
            openSponsoredApp(themeDataModel.packageName)
            // Sponsored tiles return before postSelectedTheme, so they leave the selected theme
            // unchanged.
            return
        }
        mainActivityViewModel.postSelectedTheme(themeDataModel)
        openPicker(themeDataModel)
    }

    /**
     * The one place where the landing opens the photo picker for a theme, under the back-stack
     * name "picker_fragment" that the editors pop back to.
     */
    fun openPicker(themeDataModel: ThemeDataModel) {
        PickerHostFragment.open(themeDataModel)
    }

    /**
     * The sponsored tile opens the promoted app when it is installed, else its store page.
     */
    private fun openSponsoredApp(packageName: String) {
        val launchIntent = requireContext().packageManager.getLaunchIntentForPackage(packageName)
        // Both the installed check and a launch intent are required; an installed app without a
        // launcher activity still goes to the store page.
        if (DeviceUtils.isPackageInstalled(requireContext(), packageName) && launchIntent != null) {
            startActivity(launchIntent)
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    override fun getPosition(position: Int) {
        val stories = mainActivityViewModel.getStoriesLiveData().value ?: return
        // An out-of-range tap is ignored, for example position 5 when only five stories are
        // loaded.
        if (position < 0 || position >= stories.size) return
        // Any open pager is removed first, so only one story pager is shown at a time.
        closeStories()
        val pager = ViewPager2(requireContext())
        binding.fragmentContainer.addView(pager, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The pager gets a copy of the list, so later story updates do not change the pages that
        // are already open.
        pager.adapter = StoryPagerAdapter(this, this, this, ArrayList(stories))
        pager.setCurrentItem(position, false)
        binding.fragmentContainer.visibility = View.VISIBLE
        storyPager = pager
    }

    private fun closeStories() {
        val pager = storyPager ?: return
        // Clearing the adapter removes the story pages from the child fragment manager.
        pager.adapter = null
        binding.fragmentContainer.removeView(pager)
        binding.fragmentContainer.visibility = View.GONE
        storyPager = null
    }

    override fun onViewCreatedPosition(pos: Int) {
        Log.d("landing", "story $pos shown")
    }

    override fun storyOnComplete(pos: Int) {
        val pager = storyPager ?: return
        // With three stories, completing index 1 moves to index 2, and completing index 2 closes
        // the viewer.
        if (pos + 1 < (pager.adapter?.itemCount ?: 0)) {
            pager.currentItem = pos + 1
        } else {
            closeStories()
        }
    }

    override fun storyOnPrevious(pos: Int) {
        // Going back on the first story does nothing.
        if (pos > 0) storyPager?.currentItem = pos - 1
    }

    override fun onBackPressed(): Boolean {
        // Returning false lets the activity handle back as usual when no story is open.
        if (storyPager == null) return false
        closeStories()
        return true
    }
}
