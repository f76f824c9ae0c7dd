/*
 * Drives a scrolling row of neon effects in which row 0 is a fixed "none" entry and rows 1..n map
 * to neonContents[row - 1]. Categories and contents arrive from view-model LiveData, and each new
 * content list rebuilds the per-item download state and restores the selection by name. A
 * debounced tap passes a pro gate (reward dialog and ad, or the subscription page) before
 * applyItemAction either starts a download or applies the effect. Download, thumbnail and
 * selection changes come back as Payload objects through partial notifyItemChanged calls. Detached
 * views, together with scrollDirection, report category boundary crossings to the Communicator.
 */
package app.dalbemex

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import ads.rewarded.RewardedAdManager
import app.analytics.AnalyticsBundles
import app.analytics.AnalyticsLogger
import app.download.AssetRepository
import app.util.AppConfig
import app.util.AppUtils
import app.util.AppUtils.dpToPx
import cyretor.viewmodel.MainActivityViewModel
import com.cookietech.android_ads_library.Manager.AdsManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.SubscriptionPageFragment
import com.cyvolix.cyretor.models.NeonCategory
import com.cyvolix.cyretor.models.NeonContentNew
import com.cyvolix.cyretor.view.CircularProgressBar
import dialog.DialogFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The nullable context is only needed for dialogs, while activity is used for rendering internal
 * effects, loading them and showing ads.
 */
class NeonAdapter(
    private val activity: Activity,
    private val context: Context?,
    private val communicator: Communicator,
    private var mainActivityViewModel: MainActivityViewModel,
    private var lifecycleOwner: LifecycleOwner,
    private var effectRecyclerView: RecyclerView
) :
    RecyclerView.Adapter<NeonAdapter.NeonViewHolder>() {

    /**
     * Used only by showDownloadError; the reward dialog goes through the view model instead.
     */
    private val dialogManager = DialogFactory()

    /**
     * While true, onViewDetachedFromWindow stops reporting category crossings. It is set from
     * outside this class.
     */
    var scrollLocked = false
    /**
     * Set to true on every DOWNLOAD_FAILED event, so observers get a signal even when context is
     * null and no dialog can be shown.
     */
    val downloadErrorEvent = MutableLiveData<Boolean>()

    /**
     * Indexed by content index (row - 1) and holds the last progress value reported for that item.
     * It is reset to 0 on failure and discarded whenever initStateLists recreates the arrays.
     */
    private lateinit var progressList: IntArray
    // Per item: 0 = not downloaded, 1 = downloading, 2 = ready
    lateinit var stateList: IntArray
    /**
     * Only accepted clicks update this timestamp, so rejected taps do not extend the debounce
     * window.
     */
    private var lastClickTime = 0L

    /**
     * Adapter row of the current choice, where 0 means "none". It is assigned before a download
     * finishes so that the completion handler can tell whether the user still wants that row.
     */
    private var selectedPosition = 0
    /**
     * Row that currently shows the highlight, which the next updateSelection clears.
     */
    private var previousPosition = 0
    /**
     * Always selectedPosition - 1 after updateSelection or restoreSelection, so -1 pairs with the
     * "none" row.
     */
    private var selectedIndex = -1
    /**
     * Lets the selection survive list reloads, because positions may shift while names stay
     * stable.
     */
    private var selectedName = "none"

    /**
     * 1 means forward, -1 means backward, and any other value disables boundary reporting in
     * onViewDetachedFromWindow.
     */
    var scrollDirection = 0
    /**
     * Replaced wholesale on each emission; replacing it triggers no rebind.
     */
    var categories = ArrayList<NeonCategory>()
    var neonContents = ArrayList<NeonContentNew>()
    var adsManager: AdsManager? = null

    /**
     * Kept as fields so that the same observer instances are the ones registered with the view
     * model.
     */
    private val thumbnailObserver = Observer<AssetRepository.ThumbnailResult> {
        onEffectThumbnail(it)
    }

    private val progressObserver = Observer<AssetRepository.DownloadProgress> {
        onEffectDownloadState(it)
    }

    companion object {
        const val MIN_VISIBLE_ITEMS = 8
    }

    /**
     * observeLiveData calls initStateLists, so the lateinit arrays are assigned before any bind.
     * They are sized to whatever neonContents holds at that moment.
     */
    init {
        observeCategoriesAndContents()
        observeLiveData()
        adsManager = RewardedAdManager.getRewardedAd(
            activity.applicationContext,
            communicator.isProUser()
        )
    }

    private fun observeLiveData() {
        initStateLists()
        // The safe call means no observation is registered when a getter returns null.
        mainActivityViewModel.getPortraitThumbState()?.observe(lifecycleOwner, thumbnailObserver)
        mainActivityViewModel.getSpiralDownloadState()?.observe(lifecycleOwner, progressObserver)
    }

    /**
     * Recreates both arrays at the current size, so any in-flight progress values are lost.
     * Internal items always count as ready, and external items ask the view model; the `!!` throws
     * if that answer is null. It ends with restoreSelection, which rebinds everything.
     */
    private fun initStateLists() {
        val size = neonContents.size
        Log.d("NeonDataTest", "item:  $size    category: ${categories.size}")
        progressList = IntArray(size)
        stateList = IntArray(size)

        neonContents.forEachIndexed { index, neonContent ->
            if (neonContent.isInternal) {
                stateList[index] = 2
            } else {
                val neonEffectReady = mainActivityViewModel.isNeonEffectReady(neonContent.neon_name)!!
                if (neonEffectReady) {
                    stateList[index] = 2
                } else {
                    stateList[index] = 0
                }
            }
        }
        restoreSelection()
    }

    private fun observeCategoriesAndContents() {
        mainActivityViewModel.getNeonCategories().observe(lifecycleOwner) { categories = it }
        // Only a content emission rebuilds the state arrays and the selection; a category emission
        // does not.
        mainActivityViewModel.getNeonContent().observe(lifecycleOwner) { contents ->
            neonContents = contents
            initStateLists()
        }
    }

    /**
     * Does nothing unless position equals selectedPosition, so a late call for a row the user has
     * since left is ignored. Example: with selectedPosition 3, selectedIndex becomes 2 and
     * selectedName becomes the name at neonContents[2]; then the previous row is unhighlighted and
     * row 3 is highlighted. If previous and current are the same row, the false payload is applied
     * before the true one, so the row stays highlighted.
     */
    private fun updateSelection(position: Int) {
        if (selectedPosition != position) return
        selectedIndex = position - 1
        selectedName =
            if (selectedIndex == -1) "none" else neonContents[selectedIndex].getNeon_name()!!
        Log.d("OrinNeonItemClick", "curPos: $selectedPosition   pevPos: $previousPosition")
        val prevPayload = Payload("is_selected", false)
        notifyItemChanged(previousPosition, prevPayload)
        val payload = Payload("is_selected", true)
        notifyItemChanged(selectedPosition, payload)
        previousPosition = selectedPosition
    }

    /**
     * progress.position is a 0-based content index, so the row notified is position + 1 (index 4
     * updates row 5). Events whose index is out of range or whose id no longer matches the name at
     * that index are dropped, because they belong to an older list.
     */
    private fun onEffectDownloadState(progress: AssetRepository.DownloadProgress) {
        if (progress.position < 0 || progress.position >= neonContents.size
            || neonContents[progress.position].getNeon_name() != progress.id) return
        val payload = Payload()
        when (progress.state) {
            AssetRepository.DownloadState.DOWNLOADING -> {
                progressList[progress.position] = progress.progress
                payload.payloadType = "progress"
                payload.payload = progress.progress
            }

            AssetRepository.DownloadState.DOWNLOAD_COMPLETED -> {
                stateList[progress.position] = 2
                Log.d("OrinNeonItemState", "  downloaded  ${progress.position}")
                payload.payloadType = "state"
                payload.payload = 2
                Log.d("OrinSpiralDownload", "Notified In Adapter Class: ${progress.position}")

                // Selection is applied only if the finished item's row is still the chosen one. If
                // the user has picked another row meanwhile, the download completes silently.
                CoroutineScope(Dispatchers.Main).launch {
                    if (selectedPosition != progress.position + 1) return@launch
                    updateSelection(progress.position + 1)
                    communicator.onItemSelected(
                        progress.position + 1,
                        neonContents[progress.position].getCategory_index()
                    )
                }
            }

            // Returns the item to "not downloaded", so tapping it again starts a fresh download.
            AssetRepository.DownloadState.DOWNLOAD_FAILED -> {
                stateList[progress.position] = 0
                progressList[progress.position] = 0
                showDownloadError()
                downloadErrorEvent.value = true
                payload.payloadType = "state"
                payload.payload = 0
            }

            else -> {}
        }
        // Any other state leaves payloadType null, which no payload branch matches, so that notify
        // changes nothing. Posting defers the notify out of the current callback.
        effectRecyclerView.post { notifyItemChanged(progress.position + 1, payload) }
    }

    /**
     * Unlike download events, ThumbnailResult.position is an adapter row, which is why it is
     * checked against 1..size and matched with neonContents[position - 1].
     */
    private fun onEffectThumbnail(thumbnail: AssetRepository.ThumbnailResult) {
        if (thumbnail.position <= neonContents.size
            && thumbnail.position >= 1
            && thumbnail.name == neonContents[thumbnail.position - 1].getNeon_name()
        ) {
            val payload = Payload("thumbnail", thumbnail.bitmap)
            effectRecyclerView.post { notifyItemChanged(thumbnail.position, payload) }
        }
    }

    /**
     * The view model turns the view's on-screen x position and width into a horizontal scroll
     * offset. The scroll runs on the next animation frame.
     */
    private fun scrollItemToMiddle(view: View) {
        Log.d("NeonDataTest", "setSelectedItemToMiddle")
        val selectedLoc = IntArray(2)
        view.getLocationOnScreen(selectedLoc)
        val scrollX = mainActivityViewModel.computeCenterOffset(view.width, selectedLoc[0])
        Log.d("NeonDataTest", "middle: ${selectedLoc[0]}    $scrollX")
        effectRecyclerView.postOnAnimation {
            effectRecyclerView.smoothScrollBy(scrollX, 0)
        }
    }

    /**
     * The flag is set before the dialog is shown, so this dialog is offered at most once while the
     * flag stays true. Later calls go straight to the subscription page. Positive starts the
     * rewarded ad, negative opens subscriptions, and neutral does nothing.
     */
    private fun showRewardDialog(position: Int, holder: NeonViewHolder) {
        if (!AppConfig.isWatermarkRemoved) {
            AppConfig.isWatermarkRemoved = true
            mainActivityViewModel.showPermissionDialog(
                context,
                DialogFactory.DialogType.SHOW_AD_IN_SPIRAL,
                object : DialogFactory.DialogCommunicator {
                    override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        showRewardedAd(position, holder)
                    }

                    override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {}

                    override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        openSubscriptionPage()
                    }
                }).show()
        } else {
            openSubscriptionPage()
        }
    }

    /**
     * Shows nothing when context is null. The `!!` throws if the factory returns no dialog.
     */
    private fun showDownloadError() {
        context?.let {
            val errorDialog = dialogManager.createDialog(
                it,
                DialogFactory.DialogType.DOWNLOAD_ERROR,
                object : DialogFactory.DialogCommunicator {
                    override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {}
                    override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {}
                    override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }
                })!!
            errorDialog.show()
        }
    }

    /**
     * Example: a click at t=1000 is accepted; one at t=1250 is rejected (250 <= 300); one at
     * t=1301 is accepted.
     */
    fun isClickAllowed(): Boolean {
        if (System.currentTimeMillis() - lastClickTime <= 300) {
            return false
        }
        lastClickTime = System.currentTimeMillis() // Update last click time
        return true
    }

    fun handleItemClick(position: Int, holder: NeonViewHolder) {
        val neonContent = neonContents[position - 1] // Adjusted for position offset
        // Pro items are gated unless everything was unlocked by a reward or the user is pro.
        if (neonContent.isPro() && !AppConfig.isUnlockAllFlag && !communicator.isProUser()) {
            handleProItemClick(position, holder)
        } else {
            applyItemAction(position, holder)
        }
    }

    /**
     * A row is highlighted only if it is the selected row and its item is ready; row 0 always
     * counts as ready. bindPosition and categoryIndex are stored for onViewDetachedFromWindow.
     * Each listener captures the position bound here, and the next bind replaces it.
     */
    override fun onBindViewHolder(holder: NeonViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val downloadStatus = position == 0 || stateList[position - 1] == 2
        holder.setSelected(position == selectedPosition && downloadStatus)
        holder.bindPosition = position
        if (position == 0) {
            holder.resetView()
            holder.categoryIndex = 0
            holder.proLockIcon.visibility = View.GONE

            // The "none" row skips the debounce and the pro gate, and clears the effect directly.
            holder.imageView.setOnClickListener {
                selectedPosition = position
                updateSelection(position)
                communicator.onItemSelected(position, 0)
                scrollItemToMiddle(holder.cardView)
                mainActivityViewModel.applyDalbeMex("none", -1)
            }
        } else {
            val index = position - 1
            val neonContent = neonContents[index]
            // Internal effects are rendered locally. External ones are requested with the row
            // position, matching the row-based position that onEffectThumbnail expects; a null
            // result shows the placeholder.
            val bitmap =
                if (neonContent.isInternal) {
                    Log.d("SpiralRandom", " ${neonContent.neon_name}")
                    mainActivityViewModel.renderEffectBitmap(activity, neonContent.neon_name)
                }
                else mainActivityViewModel.getPortraitThumb(
                    neonContent.neon_name,
                    neonContent.thumb_url,
                    position
                )

            // Only the last content row gets an end margin, so the list does not end flush against
            // the edge.
            if (position == neonContents.size) holder.bind(bitmap, stateList[index], true)
            else holder.bind(bitmap, stateList[index], false)
            holder.categoryIndex = neonContent.getCategory_index()
            holder.setProgress(progressList[index])

            val idx = neonContent.neon_name

            // The lock icon is shown only for pro items while neither the unlock flag nor pro
            // status applies.
            if (neonContent.isPro()) {
                if (AppConfig.isUnlockAllFlag || communicator.isProUser()) {
                    holder.proLockIcon.visibility = View.GONE
                } else {
                    holder.proLockIcon.visibility = View.VISIBLE
                }
            } else {
                holder.proLockIcon.visibility = View.GONE
            }

            holder.imageView.setOnClickListener {
                if (isClickAllowed()) {
                    handleItemClick(position, holder)
                }
            }
        }
    }

    /**
     * Payloads are applied in arrival order, and unknown types are ignored. Every payload is cast
     * to Payload, so only this class may post partial updates. An empty list falls back to the
     * full bind.
     */
    override fun onBindViewHolder(
        holder: NeonViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        Log.d("jory_debug", "onBindViewHolder: ${payloads.isEmpty()}")
        if (payloads.isNotEmpty()) {
            Log.d("jory_debug", "onBindViewHolder: ${payloads.size}")
            for (i in payloads.indices) {
                val payload = payloads[i] as Payload
                when (payload.payloadType) {
                    "progress" -> {
                        val progress = payload.payload as Int
                        holder.setProgress(progress)
                    }
                    "state" -> {
                        val state = payload.payload as Int
                        holder.setState(state)
                    }
                    "is_selected" -> {
                        val isSelected = payload.payload as Boolean
                        holder.setSelected(isSelected)
                    }
                    "move_to_middle" -> scrollItemToMiddle(holder.cardView)
                    "thumbnail" -> {
                        val bitmap = payload.payload as Bitmap?
                        holder.setThumbnail(bitmap)
                    }
                    "change_proLock" -> {
                        // This only ever hides the lock, because unlocking is the only change that
                        // is posted.
                        holder.proLockIcon.visibility = View.GONE

                    }
                }
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Every holder is created at the same square size, calculated from the display width.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NeonViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_spiral_effect, parent, false)
        val itemSize = calculateItemSize()
        return NeonViewHolder(view,itemSize)
    }

    /**
     * When a view leaves the window while scrolling forward and it was the last item of its
     * category, the next category is reported; scrolling backward from a category's first item
     * reports the previous one. Row 0 is mapped to index 0. Example: a category spanning indices
     * 10..15 with scrollDirection 1; row 16 (index 15) detaches and onScrollToItem(catIndex + 1)
     * is called.
     */
    override fun onViewDetachedFromWindow(holder: NeonViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (scrollLocked) return
        val index = if (holder.bindPosition == 0) { 0 } else { holder.bindPosition - 1 }
        val catIndex = holder.categoryIndex
        if (catIndex >= categories.size) return
        val firstItemIndex = categories[catIndex].getFirstItemIndex()
        val lastItemIndex = categories[catIndex].getLastItemIndex()

        if (scrollDirection == 1) {

            if (lastItemIndex == index) {
                communicator.onScrollToItem(catIndex + 1)
            }

        } else if (scrollDirection == -1) {
            Log.d("jory_debug", "onViewDetachedFromWindow: $firstItemIndex $index")
            if (firstItemIndex == index) {
                communicator.onScrollToItem(catIndex - 1)
            }

        } else return

    }

    /**
     * The `!!` calls assume the layout contains every view. bindPosition and categoryIndex stay -1
     * until the first bind.
     */
    class NeonViewHolder(itemView: View, itemsize: Int) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_neon)!!
        private val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download_neon_icon)!!
        private val progressBar: CircularProgressBar = itemView.findViewById(R.id.pb_download_neon)!!
        val proLockIcon: ImageView = itemView.findViewById(R.id.proLock)!!
        val cardView: CardView = itemView.findViewById(R.id.cardView)!!
        var bindPosition = -1
        private  var itemSize = itemsize
        var categoryIndex = -1

        init {
            progressBar.setProgressColor(Color.WHITE)
            progressBar.setProgressWidth(4)
            progressBar.setOptionEnabled(false)
        }

        /**
         * Forces a square card of itemSize with 12dp top and bottom margins. Only the horizontal
         * margins differ between rows.
         */
        private fun setCardMargins(start: Int, end: Int) {
            val params = cardView.layoutParams as ViewGroup.MarginLayoutParams
            params.width = itemSize
            params.height = itemSize
            params.setMargins(dpToPx(start), dpToPx(12), dpToPx(end), dpToPx(12))
            cardView.layoutParams = params
        }

        /**
         * The "none" row uses a 16dp start margin instead of 12dp and never shows download UI.
         */
        fun resetView() {
            imageView.setImageResource(R.drawable.none)
            progressBar.visibility = View.GONE
            downloadIcon.visibility = View.GONE
            imageView.setImageResource(R.drawable.none)
            setCardMargins(16, 0)
        }

        fun bind(bitmap: Bitmap?, state: Int, isLast: Boolean) {
            setThumbnail(bitmap)
            setState(state)
            if (isLast) {
                setCardMargins(12, 12)
            } else {
                setCardMargins(12, 0)
            }
        }

        /**
         * Codes match stateList: 0 shows the download icon, 1 shows the progress bar, and 2 hides
         * both. Any other value leaves the visibility unchanged.
         */
        fun setState(state: Int) {
            when (state) {
                0 -> {
                    downloadIcon.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }
                1 -> {
                    downloadIcon.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                }
                2 -> {
                    downloadIcon.visibility = View.GONE
                    progressBar.visibility = View.GONE
                }
            }
        }

        fun setProgress(progress: Int) {
            progressBar.progress = progress
        }

        fun setSelected(isSelected: Boolean) {
            cardView.setCardBackgroundColor(if (isSelected) Color.WHITE else Color.BLACK)
        }

        /**
         * The placeholder fills the view without padding, while real thumbnails get 10px of
         * padding on every side.
         */
        fun setThumbnail(bitmap: Bitmap?) {
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.filters_placeholder)
                imageView.setPadding(0,0,0,0)
            } else {
                imageView.setImageBitmap(bitmap)
                imageView.setPadding(10,10,10,10)
            }

        }
    }

    /**
     * The extra row is the "none" entry at position 0.
     */
    override fun getItemCount() = neonContents.size + 1

    fun restoreSelection() {
        // prevPosition detects a change to "none" so that the host is told only when the selection
        // actually moved there.
        val prevPosition = selectedPosition
        // Selection is carried across list changes by name. If nothing matches, selectedIndex is -1 and the selection falls back to the "none" row at position
        // 0.
        selectedIndex =
            neonContents.indexOfFirst { it.getNeon_name() == selectedName }

        if (selectedIndex == -1) selectedName = "none"
        selectedPosition = selectedIndex + 1
        previousPosition = selectedPosition
        // A full rebind redraws each highlight from the new selectedPosition. It also resets
        // previousPosition, so the next updateSelection clears the right row.
        notifyDataSetChanged()

        Log.d("NeonDataTest", "pos: $selectedPosition")
        if (selectedPosition == 0) {
            if (prevPosition != 0) {
                communicator.onItemSelected(selectedPosition, 0)
                effectRecyclerView.scrollToPosition(selectedPosition)
            }
        } else {
            // Example: the name is found at index 3, giving row 4. After 150 ms a move_to_middle
            // payload makes that row's bound view scroll to the centre.
            effectRecyclerView.postDelayed({
                val payload = Payload("move_to_middle", true)
                notifyItemChanged(selectedPosition, payload)
            }, 150)
        }
    }

    /**
     * Takes a 0-based content index, where -1 means "none". It follows the same download-or-apply
     * branching as applyItemAction but skips the pro gate and the centring scroll. An item that is
     * already downloading only changes selectedPosition.
     */
    fun selectPosition(index: Int) {
        val position = index + 1
        effectRecyclerView.postDelayed({ effectRecyclerView.smoothScrollToPosition(position) }, 200)
        selectedPosition = position

        if (position == 0) {
            updateSelection(position)
            communicator.onItemSelected(position, 0)
            mainActivityViewModel.applyDalbeMex("none", -1)
        } else {
            val neonContent = neonContents[index]
            if (stateList[index] == 0) {
                mainActivityViewModel.applyNeonContent(neonContent, index)
                stateList[index] = 1
                val payload = Payload("state", 1)
                effectRecyclerView.post { notifyItemChanged(position, payload) }
            } else if (stateList[index] == 2) {
                if (neonContent.isInternal){
                    mainActivityViewModel.loadDalbeMex(activity,neonContent.neon_name,index)
                }else{
                    mainActivityViewModel.applyDalbeMex(neonContent.getNeon_name(), index)
                }
                updateSelection(position)
                communicator.onItemSelected(position, neonContent.getCategory_index())
            }
        }
    }

    /**
     * Only unlocks are pushed here; rows 1..size each get a change_proLock payload.
     */
    fun refreshProLock() {
        if (AppConfig.isUnlockAllFlag || communicator.isProUser()) {
            val size = neonContents.size
            val payload = Payload("change_proLock", true)
            for (i in 1..size) {
                notifyItemChanged(i, payload)
            }
        }
    }


    /**
     * A mutable type/value pair. The empty constructor lets onEffectDownloadState fill it per
     * state.
     */
    private class Payload {
        var payloadType: String? = null
        var payload: Any? = null

        constructor(fieldName: String?, value: Any?) {
            payloadType = fieldName
            payload = value
        }

        constructor()
    }

    // Size that fits five items plus their margins into the display width
    private fun calculateItemSize(): Int {
        // Example: with 1080px width and dpToPx(16)=48 and dpToPx(12)=36, totalMargins is 84 and
        // available is 1080 - 84 - 144 - 48 = 804. Dividing by 5 with integer division gives 160.
        val startMargin = dpToPx(16)
        val itemMargin = dpToPx(12)
        val totalMargins = dpToPx(16) + itemMargin
        val availableWidth =
            AppUtils.displayWidth - totalMargins - itemMargin * 4 - startMargin
        return availableWidth / 5
    }

    fun openSubscriptionPage() {
        // apply returns the AppFragmentManager object itself after setting the transition
        // animations.
        val picker =
            AppFragmentManager.apply { setAnimation(R.anim.picker_slide_in_left, R.anim.nothing) }
        picker.addFragmentToBackStack(SubscriptionPageFragment())
        val bundle = AnalyticsBundles.createBundle(
            "screen name", "navigation drawer",
            "button name", "try premium"
        )
        AnalyticsLogger.logEvent("Clicked", bundle)
    }

    /**
     * Returns without effect when no ad is loaded. On dismissal or a failed show, the shared ad is
     * cleared and rewarded ads are set up again through adsManager.
     */
    fun showRewardedAd(position: Int, holder: NeonViewHolder) {
        if (AppConfig.adManager == null) {
            return
        }

        AppConfig.adManager!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                AppConfig.adManager = null
                adsManager?.let {
                    RewardedAdManager.initRewardedAds(it, communicator.isProUser())
                }
                super.onAdDismissedFullScreenContent()
            }

            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                AppConfig.adManager = null

                adsManager?.let {
                    RewardedAdManager.initRewardedAds(it, communicator.isProUser())
                }
                super.onAdFailedToShowFullScreenContent(p0)
            }
        })

        // The reward sets the global unlock flag, which lets later taps bypass the gate. It also
        // removes every lock icon and applies the tapped item.
        AppConfig.adManager!!.show(activity) {
            AppConfig.isUnlockAllFlag = true
            val size = neonContents.size
            val payload = Payload("change_proLock", true)
            for (i in 1..size) {
                effectRecyclerView.post {
                    notifyItemChanged(i,payload)
                }

            }
            applyItemAction(position, holder)
        }
    }

    /**
     * The reward route is offered only while the watermark flag is unset and an ad is loaded;
     * every other case opens the subscription page.
     */
    fun handleProItemClick(position: Int, holder: NeonViewHolder) {
        if (!AppConfig.isWatermarkRemoved) {
            if (AppConfig.adManager != null) showRewardDialog(position, holder)
            else openSubscriptionPage()
        } else openSubscriptionPage()
    }

    /**
     * State 0 starts a download and shows progress, and selection waits for DOWNLOAD_COMPLETED,
     * which checks selectedPosition. State 1 only re-centres the row. State 2 applies the effect
     * and selects the row at once.
     */
    fun applyItemAction(position: Int, holder: NeonViewHolder) {
        val index = position - 1
        val neonContent = neonContents[index]
        selectedPosition = position
        scrollItemToMiddle(holder.cardView)
        if (stateList[index] == 0) {
            mainActivityViewModel.applyNeonContent(neonContent, index)
            stateList[index] = 1
            val payload = Payload("state", 1)
            effectRecyclerView.post { notifyItemChanged(position, payload) }
        } else if (stateList[index] == 2) {
            if (neonContent.isInternal) {
                mainActivityViewModel.loadDalbeMex(activity, neonContent.neon_name, index)
            } else {
                mainActivityViewModel.applyDalbeMex(neonContent.getNeon_name(), index)
            }
            updateSelection(selectedPosition)
            communicator.onItemSelected(selectedPosition, neonContent.getCategory_index())
        }
    }

    /**
     * Implemented by the host: it receives selection changes and category crossings, and supplies
     * pro status.
     */
    interface Communicator {
        fun onItemSelected(position: Int, categoryIndex: Int)
        fun onScrollToItem(index: Int)
        fun isProUser(): Boolean
    }
}
