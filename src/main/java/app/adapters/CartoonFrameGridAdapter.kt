/*
 * Shows one category's cartoon frames as a grid with a fixed "none" entry ahead of them, and moves
 * each frame through not-downloaded, downloading and downloaded states. A frame tap is debounced
 * and checked against the pro lock, then either starts a server download, loads the effect from
 * cache, or leads to a rewarded ad or the subscription page. The view model reports download
 * progress and thumbnails through LiveData, and the two observers map those events to adapter
 * positions and post partial rebinds carrying a Payload. Adapter position p shows data index p -
 * 1, so stateList and progressList are indexed by p - 1. Construction must finish initializeStates
 * before the observers attach, since both handlers write into those arrays.
 */
package app.adapters

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cookietech.android_ads_library.Manager.AdsManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.SubscriptionPageFragment
import com.cyvolix.cyretor.models.CartoonFrameDataModel
import app.analytics.AnalyticsBundles
import app.analytics.AnalyticsLogger
import app.download.AssetRepository
import app.ui.binding.ItemCartoonFrameBinding
import app.util.AppConfig
import ads.RemoteConfig
import ads.rewarded.RewardedAdManager
import cyretor.viewmodel.MainActivityViewModel
import dialog.DialogFactory

class CartoonFrameGridAdapter(
    private val context: Context,
    private val activity: Activity,
    private val mainActivityViewModel: MainActivityViewModel,
    private val owner: LifecycleOwner,
    private val recyclerView: RecyclerView,
    private val communicator: ProStatusProvider,
    private val data: List<CartoonFrameDataModel>,
    private val frameCategoryIndex: Int,
    private val frameManagementListener: AdEventListener,
    private val lifecycleScope: LifecycleCoroutineScope
) : ListAdapter<CartoonFrameDataModel, CartoonFrameGridAdapter.CartoonFrameViewHolder>(
    FrameDiffCallback
) {

    /**
     * Tag for a partial rebind: type picks the branch in the payload overload of onBindViewHolder,
     * and payload carries an Int for "progress" and "state", a Boolean for "is_selected", a Bitmap
     * or null for "thumbnail", and an ignored value for "change_proLock".
     */
    private class Payload(
        var type: String? = null,
        var payload: Any? = null
    )

    // Per-frame download state: 0 = not downloaded, 1 = downloading, 2 = downloaded
    lateinit var stateList: IntArray
    /**
     * Last reported download progress per data index, restored into the holder on every full bind
     * so a recycled view doesn't lose it.
     */
    private lateinit var progressList: IntArray
    /**
     * Adapter position of the highlighted entry, where 0 means the "none" entry.
     */
    private var selectedPosition = 0
    /**
     * Time of the last accepted tap, read and updated by isClickAllowed.
     */
    private var lastClickTime = 0L
    /**
     * Rewarded-ad manager fetched in setupObservers, which showRewardAd uses to load a fresh
     * rewarded ad after one closes or fails to show.
     */
    var adsManager: AdsManager? = null
        private set

    /**
     * Thumbnail results carry an adapter position, unlike download events, which carry a data
     * index.
     */
    private var thumbnailObserver = Observer<AssetRepository.ThumbnailResult> { pojoThumbnail ->
        handleThumbnail(pojoThumbnail)
    }

    private val downloadObserver =
        Observer<AssetRepository.DownloadProgress?> { downloadProgress ->
            handleDownloadProgress(downloadProgress)
        }

    private val dialogHelper = DialogFactory()
    private var downloadErrorLiveData = MutableLiveData<Boolean>()

    companion object

    interface ProStatusProvider {
        fun isProUser(): Boolean
    }

    /**
     * Holds one grid cell, and boundPosition records the adapter position it was last fully bound
     * to.
     */
    class CartoonFrameViewHolder(val binding: ItemCartoonFrameBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var boundPosition = RecyclerView.NO_POSITION

        init {
            // Styles the progress indicator once per holder rather than on every bind.
            binding.pbDownloadCartoon.setProgressColor(Color.parseColor("#9B45FB"))
            binding.pbDownloadCartoon.setProgressWidth(4)
            binding.pbDownloadCartoon.setOptionEnabled(false)
        }

        /**
         * Used only for the "none" cell, which never shows download indicators.
         */
        fun resetView() {
            binding.thumbImage.setImageResource(R.drawable.none)
            binding.pbDownloadCartoon.visibility = View.GONE
            binding.ivDownloadIcon.visibility = View.GONE
        }

        fun bindCartoon(thumb: Bitmap?, state: Int, animate: Boolean) {
            setThumbnail(thumb)
            showState(state)

        }

        /**
         * Maps a download state to indicators: 0 shows the download icon, 1 shows the progress
         * bar, and 2 hides both.
         */
        fun showState(state: Int) {
            when (state) {
                0 -> {
                    binding.ivDownloadIcon.visibility = View.VISIBLE
                    binding.pbDownloadCartoon.visibility = View.GONE
                }

                1 -> {
                    binding.ivDownloadIcon.visibility = View.GONE
                    binding.pbDownloadCartoon.visibility = View.VISIBLE
                }

                2 -> {
                    binding.ivDownloadIcon.visibility = View.GONE
                    binding.pbDownloadCartoon.visibility = View.GONE
                }
            }
        }

        fun setProgress(progress: Int) {
            binding.pbDownloadCartoon.progress = progress
        }

        fun setSelected(selected: Boolean) {
            binding.cardView.setCardBackgroundColor(
                if (selected) Color.parseColor("#9B45FB") else Color.parseColor("#26272B")
            )
        }

        /**
         * A null bitmap falls back to a placeholder, so a cell never keeps a recycled frame's
         * image.
         */
        fun setThumbnail(thumb: Bitmap?) {
            if (thumb == null) binding.thumbImage.setImageResource(R.drawable.filters_placeholder)
            else binding.thumbImage.setImageBitmap(thumb)
        }
    }

    /**
     * Restores the saved sub-position only when the saved category index is this adapter's, so
     * other categories start on "none".
     */
    init {
        if (AppConfig.lastPosition == frameCategoryIndex) {
            selectedPosition = AppConfig.lastSubPosition
        }
        setupObservers()
    }

    private fun handleDownloadProgress(downloadProgress: AssetRepository.DownloadProgress?) {
        // Null is what setupObservers stores before observing, so the first delivery to a new
        // observer is dropped here.
        if (downloadProgress == null) return
        Log.d("JaroDownloadd", "in adapter: $frameCategoryIndex")

        // Download events carry a data index, and the bounds check and id match discard events
        // whose index is outside this list or points at a different frame, such as one from
        // another category's list.
        if (downloadProgress.position >= 0 && downloadProgress.position < data.size &&
            data[downloadProgress.position].id == downloadProgress.id) {

            val payload = Payload()
            when (downloadProgress.state) {
                AssetRepository.DownloadState.DOWNLOADING -> {
                    progressList[downloadProgress.position] = downloadProgress.progress
                    payload.payload = downloadProgress.progress
                    payload.type = "progress"
                }

                // Completion marks the frame downloaded, and the "state" payload branch also
                // highlights it if it is still the selected entry.
                AssetRepository.DownloadState.DOWNLOAD_COMPLETED -> {
                    stateList[downloadProgress.position] = 2
                    payload.payload = 2
                    payload.type = "state"
                }

                // Failure returns the frame to not downloaded with progress cleared, so the next
                // tap starts a new download, and it reports the error through a dialog and the
                // listener.
                AssetRepository.DownloadState.DOWNLOAD_FAILED -> {
                    stateList[downloadProgress.position] = 0
                    progressList[downloadProgress.position] = 0
                    Log.d("JaroDownloadCheck", "download failed: ${downloadProgress.position + 1}")
                    showDownloadErrorDialog()
                    frameManagementListener.onFrameDownloadErrorOccurs()
                    downloadErrorLiveData.value = true
                    payload.payload = 0
                    payload.type = "state"
                }

                else -> {}
            }
            // Posting defers notifyItemChanged to a later main-loop turn so it doesn't run while
            // RecyclerView is computing layout or scrolling. The data index is shifted by one for
            // the "none" entry, so index 2 updates position 3.
            recyclerView.post {
                notifyItemChanged(downloadProgress.position + 1, payload)
            }
        }
    }

    /**
     * Here position is already an adapter position, so the valid range is 1..data.size and the id
     * is checked against data[position - 1]. Position 0, or anything past the list, is ignored.
     */
    private fun handleThumbnail(thumbnail: AssetRepository.ThumbnailResult) {
        if (thumbnail.position <= data.size && thumbnail.position >= 1 &&
            (thumbnail.id == data[thumbnail.position - 1].id)
        ) {
            val payload = Payload("thumbnail", thumbnail.bitmap)
            recyclerView.post { notifyItemChanged(thumbnail.position, payload) }
        }

    }

    /**
     * Selects the frame at an adapter position. The previous highlight is cleared first, then the
     * action depends on state: 0 starts a server download and shows the progress bar, 2 loads the
     * cached effect and highlights at once, and 1 only updates the selection info while the
     * running download continues. A frame picked in state 0 or 1 is highlighted later, when its
     * "state" 2 payload arrives while it is still selectedPosition.
     */
    private fun setupCartoon(position: Int) {
        val frame = currentList[position - 1]
        Log.d("JaroDownloadCheck", "setupCartoon  $position")
        val previous = selectedPosition
        recyclerView.post { notifyItemChanged(previous, Payload("is_selected", false)) }
        selectedPosition = position
        if (stateList[position - 1] == 0) {
            Log.d("JaroDownloadCheck", "setupCartoon  not Downloaded $position")
            mainActivityViewModel.fetchCartoonEffectFromServer(frame, position - 1)


            // Marking state 1 right away means a second tap during the download takes the state-1
            // branch instead of starting another fetch.
            stateList[position - 1] = 1
            val payload = Payload("state", 1)
            recyclerView.post { notifyItemChanged(position, payload) }
        } else if (stateList[position - 1] == 2) {
            Log.d("JaroDownloadCheck", "setupCartoon  Downloaded $position")
            mainActivityViewModel.fetchCartoonEffectFromCache(frame.id, position - 1, context,lifecycleScope)
            recyclerView.post { notifyItemChanged(position, Payload("is_selected", true)) }

        } else if (stateList[position - 1] == 1) {
            mainActivityViewModel.updateSelectedFrameInfo(frame.id, position - 1, lifecycleScope)
        }
    }

    /**
     * The AppConfig flag is set before the dialog appears, so once it is set, every later call
     * goes straight to the subscription page until something clears it. The positive button shows
     * the rewarded ad, and the negative button opens subscriptions.
     */
    private fun showAdThenSelect(position: Int, holder: CartoonFrameViewHolder) {
        if (!AppConfig.isInterstitialLoaded) {
            AppConfig.isInterstitialLoaded = true
            mainActivityViewModel.showPermissionDialog(
                context,
                DialogFactory.DialogType.SHOW_AD_IN_CARTOON,
                object : DialogFactory.DialogCommunicator {
                    override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        openSubscriptionPage()
                    }

                    override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {}

                    override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        showRewardAd(position, holder)
                    }
                }
            ).show()
        } else openSubscriptionPage()
    }

    /**
     * Builds the download-error dialog through DialogFactory, wired to DownloadErrorListener.
     */
    private fun showDownloadErrorDialog() {
        Log.d("DownloadError", "Error downloading dialogue")
        dialogHelper.createDialog(
            context,
            DialogFactory.DialogType.DOWNLOAD_ERROR,
            DownloadErrorListener()
        )!!.show()
    }

    /**
     * Clears the lock icon on frame positions 1..currentList.size with posted "change_proLock"
     * payloads, then tells the listener the reward was earned.
     */
    private fun unlockAfterReward() {
        val count = currentList.size
        val payload = Payload("change_proLock", true)

        for (i in 1..count) {

            val tempPosition = i

            recyclerView.post {

                notifyItemChanged(tempPosition, payload)

            }

        }

        frameManagementListener.onRewardAdWatched()

    }

    /**
     * Pushes the subscription page onto the back stack with a slide-in animation and logs the
     * click for analytics.
     */
    fun openSubscriptionPage() {
        val pageFragment = AppFragmentManager
        pageFragment.setAnimation(R.anim.picker_slide_in_left, R.anim.nothing)
        pageFragment.addFragmentToBackStack(
            SubscriptionPageFragment()

        )
        val bundle = AnalyticsBundles.createBundle(
            "screen name", "navigation drawer",
            "button name", "try premium"
        )
        AnalyticsLogger.logEvent("Clicked", bundle)
    }

    /**
     * Highlights position and makes it the selection without unhighlighting the previous entry,
     * and it notifies directly instead of posting.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        val payload = Payload("is_selected", true)
        notifyItemChanged(position, payload)
    }

    fun clearSelection() {
        // Highlights the "none" entry at position 0 in place of the selected frame.
        notifyItemChanged(selectedPosition, Payload("is_selected", false))
        notifyItemChanged(0, Payload("is_selected", true))
        selectedPosition = 0
    }

    /**
     * Unhighlights the cell at index and resets the selection to the "none" entry without
     * highlighting it.
     */
    fun deselectPosition(position: Int, index: Int) {
        val payload = Payload("is_selected", false)
        notifyItemChanged(index, payload)
        selectedPosition = 0
    }

    /**
     * Does nothing when no rewarded ad is loaded in AppConfig. Both close paths drop the spent ad
     * and, if adsManager exists, load a new one with the current pro status. Earning the reward
     * sets the global unlock flag, clears all lock icons and then selects the tapped frame.
     */
    fun showRewardAd(position: Int, holder: CartoonFrameViewHolder) {

        if (AppConfig.adManager == null) return

        AppConfig.adManager!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                AppConfig.adManager = null
                if (adsManager != null) {
                    RewardedAdManager.initRewardedAds(
                        adsManager!!,
                        communicator.isProUser()
                    )
                }
                super.onAdDismissedFullScreenContent()

            }

            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                AppConfig.adManager = null
                if (adsManager != null) {
                    RewardedAdManager.initRewardedAds(
                        adsManager!!,
                        communicator.isProUser()
                    )
                }
                super.onAdFailedToShowFullScreenContent(p0)
            }
        })

        AppConfig.adManager!!.show(
            activity as Activity
        ) { rewardedItem ->
            AppConfig.isRecolorUnlocked = true
            unlockAfterReward()
            setupCartoon(position)
        }
    }

    /**
     * Posts the same lock-clearing payload as unlockAfterReward, but over 1..data.size, only when
     * the user is pro or reward-unlocked, and without calling the listener.
     */
    fun unlockProLocks() {
        if (AppConfig.isRecolorUnlocked || communicator.isProUser()) {
            val payload: Payload
            payload = Payload("change_proLock", true)
            for (i in 1..data.size) {
                val tempPosition = i
                recyclerView.post {
                    notifyItemChanged(tempPosition, payload)
                }
            }
        }

    }

    /**
     * Moves the selection to the next frame. The range check keeps position + 1 a frame position:
     * with 5 frames itemCount is 6, so 0..4 are accepted and 5, the last frame, is not.
     */
    fun autoSelectNext(position: Int) {
        if (position >= 0 && position < itemCount - 1) {
            Log.d(
                "JaroCartoonStoryCheck",
                "in automatic selection: $position"
            )
            val newPosition = position + 1

            setupCartoon(newPosition)

            // The scroll waits 250 ms, so the rebinds posted by setupCartoon run before it.
            recyclerView.postDelayed({

                recyclerView.scrollToPosition(newPosition)

            }, 250)

        }
    }

    /**
     * Free frames, and pro frames once the user is pro or has earned the reward unlock, are
     * selected at once. Locked pro frames go to the ad-or-subscribe flow.
     */
    fun onCartoonSelected(position: Int, holder: CartoonFrameViewHolder) {


        if (currentList[position - 1].is_pro) {
            if (AppConfig.isRecolorUnlocked || communicator.isProUser()) {
                setupCartoon(position)
            } else {
                showRewardAdOrSubscribe(position, holder)

            }
        } else {
            setupCartoon(position)
        }
    }

    /**
     * The rewarded-ad dialog is offered only when remote config allows it, the one-time flag is
     * still clear and an ad is loaded. Every other case opens the subscription page.
     */
    private fun showRewardAdOrSubscribe(position: Int, holder: CartoonFrameViewHolder) {
        if (RemoteConfig.shouldShowRewardedAdCartoonArtwork()) {
            if (!AppConfig.isInterstitialLoaded) {
                if (AppConfig.adManager != null) {
                    showAdThenSelect(position, holder)
                } else
                    openSubscriptionPage()
            } else openSubscriptionPage()
        } else openSubscriptionPage()

    }

    /**
     * Rejects taps within 400 ms of the last accepted one, and a rejected tap doesn't move
     * lastClickTime. For taps at 1000, 1300 and 1450 ms, 1300 is rejected (300 ≤ 400) and 1450 is
     * accepted (450 > 400).
     */
    fun isClickAllowed(): Boolean {
        if (System.currentTimeMillis() - lastClickTime <= 400) return false
        lastClickTime = System.currentTimeMillis()
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartoonFrameViewHolder {
        val binding = ItemCartoonFrameBinding.inflate(LayoutInflater.from(parent.context))
        return CartoonFrameViewHolder(binding)
    }

    /**
     * Full bind. The "none" cell is highlighted from the saved sub-position, not selectedPosition,
     * while a frame cell is highlighted only when it is selected and already downloaded.
     */
    override fun onBindViewHolder(holder: CartoonFrameViewHolder, position: Int) {

        if (position == 0) holder.setSelected(AppConfig.lastSubPosition == 0)
        else
            holder.setSelected(position == selectedPosition && stateList[position - 1]==2)

        holder.boundPosition = position
        // The "none" cell shows the default image with no indicators and no lock, and tapping it
        // loads the "none" effect with index -1.
        if (position == 0) {
            holder.resetView()
            holder.binding.proLock.isVisible = false
            holder.binding.thumbImage.setOnClickListener {
                clearSelection()
                mainActivityViewModel.fetchCartoonEffectFromCache("none", -1, context,lifecycleScope)
            }
        } else {
            val frame = data[position - 1]
            // The thumbnail may be null here, in which case setThumbnail shows the placeholder
            // until handleThumbnail pushes the bitmap.
            val thumb = mainActivityViewModel.getCartoonThumb(
                frame.id,
                frame.thumb_img_src,
                position
            )
            if (position == currentList.size) {
                holder.bindCartoon(thumb, stateList[position - 1], true)
            } else {
                holder.bindCartoon(thumb, stateList[position - 1], false)
            }
            holder.setProgress(progressList[position - 1])

            // The lock shows only on pro frames while the user is neither pro nor reward-unlocked.
            if (frame.is_pro) {
                if (AppConfig.isRecolorUnlocked || communicator.isProUser())
                    holder.binding.proLock.isVisible = false
                else holder.binding.proLock.isVisible = true
            } else holder.binding.proLock.isVisible = false

            holder.binding.thumbImage.setOnClickListener {
                if (isClickAllowed()) {
                    Log.d(
                        "JaroPositionCheck22",
                        "position: $position   curpos:$selectedPosition"
                    )

                    // Tapping the cell that is already selected does nothing.
                    if (selectedPosition != position) onCartoonSelected(position, holder)

                }
            }
        }
    }


    /**
     * Partial bind: each queued Payload updates one aspect of the cell, and with no payloads the
     * call falls through to the full bind. The cast expects every payload sent to this adapter to
     * be a Payload.
     */
    override fun onBindViewHolder(
        holder: CartoonFrameViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        Log.d("bento_debug", "onBindViewHolder: ${payloads.isEmpty()}")
        if (payloads.isNotEmpty()) {
            Log.d("bento_debug", "onBindViewHolder: ${payloads.size}")
            for (i in payloads) {

                val payload = i as Payload
                when (payload.type) {
                    "progress" -> {
                        holder.setProgress(payload.payload as Int)
                    }

                    "state" -> {
                        holder.showState(payload.payload as Int)
                        // The chosen frame shows as selected once it is downloaded.
                        if (payload.payload == 2 && position == selectedPosition) holder.setSelected(true)
                    }

                    "is_selected" -> holder.setSelected(payload.payload as Boolean)

                    "thumbnail" -> holder.setThumbnail(payload.payload as Bitmap?)

                    "change_proLock" -> {
                        holder.binding.proLock.isVisible = false
                    }
                }
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }

    // Position 0 is the "none" entry; frames start at position 1.
    override fun getItemCount(): Int = currentList.size + 1


    /**
     * Listener for the download-error dialog: the neutral button dismisses it, and the other two
     * do nothing.
     */
    class DownloadErrorListener : DialogFactory.DialogCommunicator {
        override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
        }

        override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {

        }
    }

    /**
     * Sizes both arrays to data and seeds each frame's state from the view model's ready check: 2
     * if its effect is ready, otherwise 0. Progress starts at 0 everywhere.
     */
    private fun initializeStates() {

        Log.d("CheckCheck", "initialize: ${currentList.size} ${itemCount}")
        progressList = IntArray(data.size)
        stateList = IntArray(data.size)
        for (i in data.indices) {
            val frame = data[i]
            if (mainActivityViewModel.isCartoonEffectReady(frame.id)!!) {
                Log.d("CheckCheck", "downloaded initialized")
                stateList[i] = 2
            } else{
                Log.d("CheckCheck", "not downloaded initialized")
                stateList[i] = 0
            }
        }
    }

    /**
     * Items count as the same frame when their ids match and as unchanged when equals holds,
     * letting ListAdapter rebind only what changed.
     */
    object FrameDiffCallback : DiffUtil.ItemCallback<CartoonFrameDataModel>() {
        override fun areItemsTheSame(
            oldItem: CartoonFrameDataModel,
            newItem: CartoonFrameDataModel
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: CartoonFrameDataModel,
            newItem: CartoonFrameDataModel
        ): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Order matters here. The arrays exist before either observer can fire, and the download
     * LiveData is set to null before observing, so a stale event left over from another list isn't
     * replayed into this one.
     */
    private fun setupObservers() {
        initializeStates()
        mainActivityViewModel.getCartoonEffectDownloadState()?.setValue(null)

        mainActivityViewModel.getCartoonThumbState()?.observe(owner, thumbnailObserver)
        mainActivityViewModel.getCartoonEffectDownloadState()?.observe(owner,downloadObserver)
        adsManager = RewardedAdManager.getRewardedAd(context.applicationContext,communicator.isProUser())
    }
}
