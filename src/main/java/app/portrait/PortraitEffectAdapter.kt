/*
 * Drives a horizontal list of portrait effects in which position 0 is a "none" entry and position
 * n shows effect n-1 of portraitContents, so each list position is one more than its index in the
 * content, state and progress arrays. The adapter observes three view-model LiveData streams. The
 * content list rebuilds the state arrays and restores the selection by effect name, while
 * thumbnail and download events are matched against the current list and turned into partial
 * rebinds through typed Payload objects. Effect clicks go through a 300 ms debounce and a pro
 * check that may lead to a rewarded-ad prompt or the subscription page, and then selectEffect
 * either applies a ready effect or starts its download.
 */
package app.portrait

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
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cookietech.android_ads_library.Manager.AdsManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.SubscriptionPageFragment
import com.cyvolix.cyretor.models.PortraitContentNew
import com.cyvolix.cyretor.view.CircularProgressBar
import ads.rewarded.RewardedAdManager
import app.analytics.AnalyticsBundles
import app.analytics.AnalyticsLogger
import app.download.AssetRepository
import app.editor.ProStatus
import app.util.AppConfig
import app.util.AppUtils
import app.util.AppUtils.dpToPx
import cyretor.viewmodel.MainActivityViewModel
import dialog.DialogFactory
import dialog.DialogFactory.DialogType

/**
 * context may be null; showDownloadError returns without showing a dialog in that case.
 */
class PortraitEffectAdapter(
    private val activity: Activity,
    private val context: Context?,
    private val mainActivityViewModel: MainActivityViewModel,
    private val owner: LifecycleOwner,
    private val portraitEffectRecyclerView: RecyclerView,
    val purchaseViewModel: ProStatus,
) :
    RecyclerView.Adapter<PortraitEffectAdapter.PortraitViewHolder>() {

    /**
     * Epoch milliseconds of the last accepted click, read and written only by isClickAllowed;
     * because it starts at 0, the first click always passes.
     */
    private var lastClickTime: Long = 0
    /**
     * Partial-rebind message passed to notifyItemChanged. type picks the branch in the payload
     * overload of onBindViewHolder, and payload carries an Int for progress and state, a Boolean
     * for selection, and a Bitmap for thumbnail.
     */
    private class Payload(
        var type:String?=null,
        var payload:Any?=null
    )
    /**
     * A list position, not a content index; 0 means the none entry.
     */
    private var selectedPosition=0
    /**
     * The position that last received the selected highlight, so updateSelection knows which row
     * to clear.
     */
    private var previousPosition=0
    /**
     * Indexed by content index and rebuilt by updateStates. Position 0 never reads it, so the lone
     * none entry can bind before any content arrives.
     */
    private lateinit var progressList: IntArray
    // Download state per effect: 0 = not downloaded, 1 = downloading, 2 = ready
    lateinit var stateList: IntArray
    private val dialogManager = DialogFactory()
    /**
     * Content index of the current selection, or -1 for none.
     */
    private var matchedIndex: Int = -1
    /**
     * Kept by name rather than position so that restoreSelection can find the same effect again
     * after the content list is replaced.
     */
    private var selectedEffectName: String = "none"
    /**
     * Loaded at construction, and handed to initRewardedAds after the shared AppConfig ad has been
     * dismissed or has failed to show.
     */
    var adManager: AdsManager? = null
        private set
    var portraitContents = ArrayList<PortraitContentNew>()

    /**
     * Set to true on each failed download; assigning value requires the main thread.
     */
    val downloadErrorEvent = MutableLiveData<Boolean>()

    init {
        observeViewModels()
        // The ad request uses the pro status as it stands at construction time.
        adManager = RewardedAdManager.getRewardedAd(activity.applicationContext, purchaseViewModel.isPro())
    }

    private fun observeViewModels() {
        mainActivityViewModel.getPortraitContentLiveData().observe(owner) { items ->
            portraitContents = items
            // The arrays must be rebuilt to the new list size before any bind; updateStates ends
            // with notifyDataSetChanged through restoreSelection.
            updateStates()
        }

        val observeThumbnail = Observer<Any> { pojoThumbnail->
            Log.d("robin_fix_debug", "onChanged: ${pojoThumbnail}")


            // The observer is typed Any, so this LiveData must emit ThumbnailResult; any other
            // type throws ClassCastException here.
            onThumbnailReady(pojoThumbnail as AssetRepository.ThumbnailResult)
        }

        // When the view model returns null, no thumbnail updates are observed.
        mainActivityViewModel.getPortraitThumbState()?.observe(owner,observeThumbnail)


        val observeProgress = Observer<Any> { pojoProgress ->
            applyDownloadEvent(pojoProgress as AssetRepository.DownloadProgress)
        }

        // Emissions must be DownloadProgress. When this LiveData is null, the progress and state
        // arrays change only through clicks and content reloads.
        mainActivityViewModel.getPortraitDownloadState()?.observe(owner,observeProgress)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortraitViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_portrait_effect, parent, false)

        // The size is computed once per created holder and passed in, so every row is the same
        // square.
        val itemSize = computeItemWidth()

        return PortraitViewHolder(view,itemSize)
    }

    override fun onBindViewHolder(holder: PortraitViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The none entry is always ready; an effect is ready only in state 2, so a selected effect
        // that is still downloading is not highlighted.
        val isEffectReady =
            position == 0 || stateList[position - 1] == 2

        holder.setSelected(position == selectedPosition && isEffectReady)
        holder.itemIndex=position

        // The none entry clears all download UI and takes a 16 dp left margin as the first row.
        if (position == 0) {
            holder.reset()
            holder.proLockIcon.visibility = View.INVISIBLE

            holder.imageView.setOnClickListener {
                // This assignment must come first, because updateSelection returns early unless
                // its argument equals selectedPosition.
                selectedPosition=position
                updateSelection(position)
                scrollToCenter(it)
                mainActivityViewModel.clearPortraitSelection()
                mainActivityViewModel.setPortraitEffectFlag(false)
            }
        } else {
            val effectIndex = position - 1
            val item = portraitContents[effectIndex]

            // Internal effects get a locally rendered thumbnail. Other effects pass the list
            // position, and onThumbnailReady accepts ThumbnailResult positions in the same 1..size
            // range.
            val thumbnail: Bitmap? = if (item.isInternal) {
                mainActivityViewModel.renderPortraitBitmap(
                    activity,
                    item.portrait_effect_name
                )
            } else {
                mainActivityViewModel.getPortraitThumb(
                    item.portrait_effect_name,
                    item.portrait_thumb_url, position
                )
            }

            // With 5 effects, position 5 is the last row and also gets a 12 dp right margin.
            if (position == portraitContents.size) {
                holder.bind(thumbnail, stateList[effectIndex], true)
            } else {
                holder.bind(thumbnail, stateList[effectIndex], false)
            }

            holder.setProgress(progressList[effectIndex])

            if (item.isPro) {
                // The lock shows only for pro items when neither the reward flag nor the purchase
                // status unlocks them.
                if (AppConfig.isOriginalFlag || purchaseViewModel.isPro()) {
                    holder.proLockIcon.visibility = View.GONE
                } else {
                    holder.proLockIcon.visibility = View.VISIBLE
                }
            } else {
                holder.proLockIcon.visibility = View.GONE
            }

            // Unlike the none entry, effect clicks are debounced by isClickAllowed.
            holder.imageView.setOnClickListener { view ->
                if (isClickAllowed()) {
                    mainActivityViewModel.setPortraitEffectFlag(true)
                    onItemClickWithAd(position, holder, view)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: PortraitViewHolder, position: Int, payloads: MutableList<Any>) {
        // Each payload in a non-empty list updates only its own part of the row. An empty list
        // falls through to super, which performs the full bind.
        if(payloads.isNotEmpty()){
            Log.d("robin_new_debug", "onBindViewHolder: with payload${payloads.isEmpty()}")
            payloads.forEach {
                payload ->
                payload as Payload
                when (payload.type) {
                    "progress" -> {
                        // Progress also forces state 1, so the progress bar and overlay become
                        // visible even if the row was bound before the download started.
                        holder.setDownloadState(1)
                        holder.setProgress(payload.payload as Int)
                    }

                    "state" -> {
                        holder.setDownloadState(payload.payload as Int)
                    }

                    "change_isPro" -> {
                        // The lock is hidden without a check; notifyProUnlocked sends this payload
                        // only after confirming the unlock.
                        holder.proLockIcon.visibility = View.GONE
                    }

                    "is_selected" -> {
                        holder.setSelected(payload.payload as Boolean)
                    }

                    "thumbnail" -> {
                        holder.setThumbnail(payload.payload as Bitmap)
                    }

                    "move_to_mioddle" -> {
                        // Centering is done here because it needs the bound view's on-screen
                        // location.
                        scrollToCenter(holder.cardView)
                    }
                }
            }
        }else{
            super.onBindViewHolder(holder, position, payloads)
        }

    }

    override fun getItemCount(): Int {
        // The extra row is the none entry at position 0.
        return portraitContents.size + 1
    }

    /**
     * Fits five square items across the display: width minus the 28 dp start offset, four 12 dp
     * gaps and a 16 dp end margin, divided by 5. For example, with 1 dp = 1 px on a 400 px
     * display: (400-28-48-16)/5 = 61 px.
     */
    private fun computeItemWidth(): Int {
        val fragmentCornerMargin = dpToPx(16)
        val itemMargin = dpToPx(12)
        val scrollStartOffset = dpToPx(16) + itemMargin

        return (AppUtils.displayWidth -
                scrollStartOffset - (itemMargin * 4) - fragmentCornerMargin) / 5
    }

    fun onItemClickWithAd(position: Int, holder: PortraitViewHolder, view: View) {
        // position must be 1 or more; position 0 would index -1.
        val content = portraitContents[position - 1]
        if (content.isPro) {
            if (AppConfig.isOriginalFlag || purchaseViewModel.isPro()) {
                selectEffect(position, holder, view)
            } else {
                onLockedItemClick(position, holder, view)
            }
        } else {
            selectEffect(position, holder, view)
        }
    }

    fun onLockedItemClick(position: Int, holder: PortraitViewHolder, view: View) {
        // The ad prompt is offered only while isAppOpenLoaded is false and a shared rewarded ad
        // exists; every other case opens the subscription page.
        if (!AppConfig.isAppOpenLoaded) {
            if (AppConfig.adManager != null) {
                showRewardAdOrSubscription(position, holder, view)
            } else {
                openSubscriptionPage()
            }
        } else {
            openSubscriptionPage()
        }
    }

    private fun showRewardAdOrSubscription(position: Int, holder: PortraitViewHolder, view: View) {
        if (!AppConfig.isAppOpenLoaded) {
            // The flag is set before the dialog appears, so the prompt is offered once, and later
            // locked clicks go straight to the subscription page while the flag stays true.
            AppConfig.isAppOpenLoaded = true
            // Positive shows the rewarded ad, negative opens the subscription page, and neutral
            // does nothing.
            mainActivityViewModel.showPermissionDialog(context, DialogType.SHOW_AD_IN_POTRAIT, object : DialogFactory.DialogCommunicator {
                override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    showRewardedAd(position, holder, view)
                }

                override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    openSubscriptionPage()
                }

                override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {}
            }).show()
        } else {
            openSubscriptionPage()
        }
    }

    fun openSubscriptionPage() {
        AppFragmentManager.setAnimation(
            R.anim.picker_slide_in_left,
            R.anim.nothing
        )

        // Pushes a new subscription fragment onto the back stack with a slide-in animation. The
        // analytics event below logs the same fixed labels whichever path led here.
        AppFragmentManager.addFragmentToBackStack(SubscriptionPageFragment())

        val bundle = AnalyticsBundles.createBundle("screen name", "navigation drawer", "button name", "try premium")
        AnalyticsLogger.logEvent("Clicked", bundle)
    }

    private fun updateSelection(position: Int) {
        // Only highlights a position the user still has selected. If the user taps effect 3, which
        // starts a download, then taps none, the later completion call updateSelection(3) returns
        // here because selectedPosition is 0.
        if (selectedPosition != position) return
        matchedIndex = position - 1
        if (matchedIndex == -1) {
            selectedEffectName = "none"
        } else {
            selectedEffectName = portraitContents[matchedIndex].portrait_effect_name!!
        }
        // Clear comes before set, so when previous and selected are the same row, both payloads
        // apply in order and the row ends up highlighted.
        notifyItemChanged(previousPosition, Payload("is_selected",false))
        notifyItemChanged(selectedPosition, Payload("is_selected",true))

        previousPosition = selectedPosition

    }

    private fun applyDownloadEvent(downloadProgress: AssetRepository.DownloadProgress) {
        // DownloadProgress.position is a content index (0-based), unlike ThumbnailResult.position.
        // Events out of range, or whose id no longer matches the effect at that index after a
        // reload, are dropped.
        if (downloadProgress.position < 0 || downloadProgress.position >= portraitContents.size
            || portraitContents[downloadProgress.position].portrait_effect_name != downloadProgress.id) return
        val payload = Payload()
        if (downloadProgress.state == AssetRepository.DownloadState.DOWNLOAD_COMPLETED) {
            stateList[downloadProgress.position] = 2
            payload.payload = 2
            payload.type = "state"

            // Completion selects the effect only if it is still the selected position; see
            // updateSelection.
            updateSelection(downloadProgress.position + 1)


        } else if (downloadProgress.state == AssetRepository.DownloadState.DOWNLOAD_FAILED) {
            // Failure resets the effect so that the next tap starts a new download, shows the
            // error dialog, signals observers and clears the effect flag.
            stateList[downloadProgress.position] = 0
            progressList[downloadProgress.position] = 0
            showDownloadError()

            downloadErrorEvent.value = true
            mainActivityViewModel.setPortraitEffectFlag(false)

            payload.payload = 0
            payload.type = "state"

        } else if (downloadProgress.state == AssetRepository.DownloadState.DOWNLOADING) {
            progressList[downloadProgress.position] = downloadProgress.progress

            payload.payload = downloadProgress.progress
            payload.type = "progress"
        }

        // The list position is index + 1. For a state other than the three above, the payload type
        // stays null, and the payload bind matches no branch.
        portraitEffectRecyclerView.post {
            notifyItemChanged(downloadProgress.position + 1, payload)
        }
    }

    fun onThumbnailReady(thumbnail: AssetRepository.ThumbnailResult) {
        // Here position is a list position, valid from 1 to size. The name check against content
        // index position-1 drops results from an earlier list.
        if (thumbnail.position > portraitContents.size || thumbnail.position < 1) {
            return
        }

        if (thumbnail.effectName != portraitContents[(thumbnail.position - 1)].portrait_effect_name) {
            return
        }

        val payload=Payload("thumbnail",thumbnail.bitmap)
        portraitEffectRecyclerView.post {
            notifyItemChanged(
                thumbnail.position,
                payload
            )
        }
    }

    private fun scrollToCenter(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The view model turns the view's width and screen x into a horizontal offset that is then
        // scrolled smoothly.
        val scrollBy = mainActivityViewModel.computeCenterOffset(
            view.width,
            location[0]
        )
        portraitEffectRecyclerView.smoothScrollBy(scrollBy, 0)
    }

    private fun showDownloadError() {
        context ?: return

        // Only the neutral button dismisses the dialog; the positive and negative handlers do
        // nothing.
        val dialog = dialogManager.createDialog(
            context,
            DialogType.DOWNLOAD_ERROR,
            object : DialogFactory.DialogCommunicator {
                override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {}

                override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {}

                override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
            }
        )

        dialog!!.show()
    }

    /**
     * itemsize is the square side in pixels from computeItemWidth.
     */
    class PortraitViewHolder(itemView: View,private val itemsize:Int) : RecyclerView.ViewHolder(itemView) {
        var itemIndex=-1
        val imageView = itemView.findViewById<View>(R.id.iv_neon) as ImageView
        val cardView = itemView.findViewById<View>(R.id.cardView) as CardView
        val proLockIcon: ImageView = itemView.findViewById(R.id.proLock)

        private val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download_neon_icon)
        private val progressBar: CircularProgressBar = itemView.findViewById(R.id.pb_download_neon)
        private val downloaderLayout: RelativeLayout = itemView.findViewById(R.id.rl_portrait_downloader_view)


        init {
            progressBar.setProgressColor(Color.WHITE)
            progressBar.progressWidth= dpToPx(2)

            val layoutParams = progressBar.layoutParams
            // The progress ring takes half of the item's side.
            layoutParams.height = itemsize/2
            layoutParams.width = itemsize/2
            progressBar.layoutParams = layoutParams
            progressBar.isIndeterminate = false
        }


        /**
         * left and right are in dp and converted to pixels; top and bottom are fixed at 12 dp, and
         * the card is forced to the square item size.
         */
        private fun setHorizontalMargins(left: Int, right: Int) {
            val params = cardView.layoutParams
            params as ViewGroup.MarginLayoutParams

            params.width=itemsize
            params.height=itemsize

            params.setMargins(dpToPx(left), dpToPx(12), dpToPx(right), dpToPx(12))

            cardView.layoutParams = params
        }

        fun reset() {
            imageView.setImageResource(R.drawable.none)
            progressBar.visibility = View.GONE
            downloadIcon.visibility = View.GONE
            downloaderLayout.setBackgroundColor(Color.TRANSPARENT)
            imageView.setImageResource(R.drawable.none)

            // As the first row, the none entry has a 16 dp left margin and no right margin.
            setHorizontalMargins(16, 0)
        }

        fun bind(
            thumbnail: Bitmap?,
            state: Int,
            isLastItem: Boolean,
        ) {
            setThumbnail(thumbnail)

            setDownloadState(state)
            if (isLastItem) {
                // Effect rows get a 12 dp left gap; only the last also gets 12 dp on the right to
                // end the strip.
                setHorizontalMargins(12, 12)
            } else {
                setHorizontalMargins(12, 0)
            }
        }

        // 0 = not downloaded, 1 = downloading (dimmed overlay with progress), 2 = ready
        fun setDownloadState(state: Int) {
            // A value outside 0-2 hides the icon and leaves the overlay and progress bar as they
            // were.
            downloadIcon.visibility = if (state == 0) View.VISIBLE else View.GONE
            when (state) {
                0 -> {
                    downloaderLayout.setBackgroundColor(Color.TRANSPARENT)
                    progressBar.visibility = View.GONE
                }

                1 -> {
                    // ARGB black with alpha 0x66 (102 of 255, about 40 %) dims the thumbnail.
                    downloaderLayout.setBackgroundColor(0x66000000)
                    progressBar.visibility = View.VISIBLE
                }

                2 -> {
                    progressBar.visibility = View.GONE
                    downloaderLayout.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

        fun setSelected(isSelected: Boolean) {
            // The card colour acts as the selection border: white when selected, black otherwise.
            val color = if (isSelected) Color.WHITE else Color.BLACK
            cardView.setCardBackgroundColor(color)
        }

        fun setThumbnail(thumbnail: Bitmap?) {
            if (thumbnail == null) {
                // The placeholder has no padding, while a real thumbnail is inset by 10 px on each
                // side.
                imageView.setImageResource(R.drawable.filters_placeholder)
                imageView.setPadding(0, 0, 0, 0)

            } else {
                imageView.setImageBitmap(thumbnail)
                imageView.setPadding(10, 10, 10, 10)
            }
        }

        fun setProgress(progress: Int) {
            progressBar.setProgress(progress)
        }
    }

    fun showRewardedAd(position: Int, holder: PortraitViewHolder, view: View) {
        // Uses the shared AppConfig ad, not this adapter's adManager. Both callbacks clear the
        // shared ad and reload through the adapter's own manager, if it has one.
        if (AppConfig.adManager == null) return

        AppConfig.adManager!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                AppConfig.adManager = null
                this@PortraitEffectAdapter.adManager?.let {
                    RewardedAdManager.initRewardedAds(it, purchaseViewModel.isPro())
                }
                super.onAdDismissedFullScreenContent()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AppConfig.adManager = null
                this@PortraitEffectAdapter.adManager?.let {
                    RewardedAdManager.initRewardedAds(it, purchaseViewModel.isPro())
                }
                super.onAdFailedToShowFullScreenContent(adError)
            }
        })

        AppConfig.adManager!!.show(activity) {
            // Earning the reward sets isOriginalFlag, which every pro check in this adapter
            // accepts. Locks are then hidden and the clicked effect is selected.
            AppConfig.isOriginalFlag = true
            notifyProUnlocked()
            selectEffect(position, holder, view)
        }
    }

    fun selectEffect(position: Int, holder: PortraitViewHolder, view: View) {
        // Requires position 1 or more. State 0 starts a download and marks it 1, state 1 does
        // nothing while the download runs, and state 2 applies the effect.
        val index = position - 1
        val item = portraitContents[index]

        selectedPosition = position
        scrollToCenter(view)

        if (item.isInternal) {
            mainActivityViewModel.renderPortrait(activity, item.portrait_effect_name, index)
            updateSelection(position)
        } else {
            if (stateList[index] == 0) {
                mainActivityViewModel.applyPortraitStyle(
                    item.portrait_effect_name,
                    item.portrait_effect_content_url, index
                )
                // Marking state 1 at once means a second quick tap on the same effect neither
                // restarts the download nor applies it.
                stateList[index] = 1
                val payload = Payload("state", 1)
                portraitEffectRecyclerView.post {
                    notifyItemChanged(selectedPosition, payload)
                }

            } else if (stateList[index] == 2) {
                mainActivityViewModel.applyPortraitEffect(item.portrait_effect_name, index)
                updateSelection(position)
            }
        }
    }

    fun notifyProUnlocked(){
       // Posts one change_isPro rebind for each effect position from 1 to size; with an empty
       // list, nothing is posted.
       if(AppConfig.isOriginalFlag||purchaseViewModel.isPro()){
           val payload=Payload("change_isPro",true)

           (1..portraitContents.size).forEach {
               pos->
               portraitEffectRecyclerView.post {
                   notifyItemChanged(pos,payload)
               }
           }

       }

    }

    fun isClickAllowed(): Boolean {
        val currentTime = System.currentTimeMillis()
        // The gap must be strictly over 300 ms. With lastClickTime 1000, a click at 1300 is
        // rejected and one at 1301 is accepted.
        if (currentTime - lastClickTime > 300) {
            lastClickTime = System.currentTimeMillis()
            return true
        }
        return false
    }

    fun updateStates() {
        // Fresh arrays reset all progress to 0 and any state 1 marker; internal effects and
        // effects whose file already exists are marked ready.
        progressList = IntArray(portraitContents.size)
        stateList = IntArray(portraitContents.size)

        (portraitContents.indices).forEach {
            val item = portraitContents[it]
            if (item.isInternal) {
                stateList[it] = 2
            } else if (mainActivityViewModel.hasPortraitFile(item.portrait_effect_name)) {
                stateList[it] = 2
            } else {
                stateList[it] = 0
            }
        }

        restoreSelection()
    }

    fun restoreSelection() {
        val currentPosition=selectedPosition

        // If the remembered name is missing from the new list, the selection falls back to the
        // none entry, since -1 + 1 gives position 0.
        matchedIndex = portraitContents.indexOfFirst { it.portrait_effect_name.equals(selectedEffectName) }
        if (matchedIndex == -1) {
            selectedEffectName = "none"
        }
        selectedPosition = matchedIndex + 1
        // Matching previous to selected makes the next updateSelection clear this same row.
        previousPosition = selectedPosition
        notifyDataSetChanged()

        Log.d("NeonDataTest", "pos: $selectedPosition")

        // Returning to none scrolls to the start only if the selection moved away from position 0.
        // Any other selection is centered by a payload posted 150 ms after the full rebind above.
        if (selectedPosition == 0) {
            if(currentPosition!=0){
                portraitEffectRecyclerView.scrollToPosition(selectedPosition)
            }

        } else {
            portraitEffectRecyclerView.postDelayed({
                notifyItemChanged(selectedPosition, Payload("move_to_mioddle",true))
            },150)
        }

    }

    /**
     * index is a content index, with -1 meaning none. This follows the click path but skips the
     * debounce and the pro check, and the scroll to the row starts after 200 ms.
     */
    fun selectItem(index: Int) {
        val position = index + 1
        portraitEffectRecyclerView.postDelayed({
            portraitEffectRecyclerView.smoothScrollToPosition(position)
        }, 200)
        selectedPosition = position
        if (position == 0) {
            updateSelection(position)
            mainActivityViewModel.clearPortraitSelection()
            mainActivityViewModel.setPortraitEffectFlag(false)
        } else {
            Log.d("PortraitPos: ", "pos: $index")

            val item = portraitContents[index]
            mainActivityViewModel.setPortraitEffectFlag(true)
            if (item.isInternal) {
                mainActivityViewModel.renderPortrait(
                    activity,
                    item.portrait_effect_name, index
                )
                updateSelection(position)
            } else {
                if (stateList[index] == 0) {
                    mainActivityViewModel.applyPortraitStyle(
                        item.portrait_effect_name,
                        item.portrait_effect_content_url, index
                    )
                    stateList[index] = 1
                    val payload=Payload("state",1)
                    portraitEffectRecyclerView.post {
                        notifyItemChanged(selectedPosition, payload)
                    }

                } else if (stateList[index] == 2) {
                    mainActivityViewModel.applyPortraitEffect(
                        item.portrait_effect_name,
                        index
                    )
                    updateSelection(position)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_COLUMNS = 8
    }
}
