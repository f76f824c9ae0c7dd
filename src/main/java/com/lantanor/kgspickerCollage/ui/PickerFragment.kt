/*
 * Shows the device's images grouped into folders, with one ViewPager page per folder and a tab
 * strip above it, and keeps a selection that can span folders. Taps reach handleSelection or
 * handleDeselection through the pager adapter's listener. These update three parallel stores:
 * selectedImagesByGroup keyed by folder name, the point lists selectedPoints and
 * SelectionPoints.points holding folder and image index pairs, and the ordered paths in
 * PhotoPathRegistry. They then redraw the selected strip and report through SelectionCallback.
 * reloadImagesAndItems does a full load that builds the folder list and a fresh pager adapter, and
 * the refresh methods reuse that adapter, so a full load must come first.
 */
package com.lantanor.kgspickerCollage.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.gallery.FeatureFlags
import app.gallery.MediaImages
import app.gallery.PhotoPathRegistry
import app.picker.ItemRemoveListener
import app.picker.PickerItem
import app.picker.PickerListener
import app.picker.PickerPagerAdapter
import app.picker.SelectedItemsAdapter
import app.picker.SelectionCallback
import app.picker.GroupClicksKt
import collage.picker.AppSettings
import collage.picker.Id
import collage.picker.Layout
import collage.picker.PermissionUtils
import collage.picker.ThemeIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lantanor.kgspickerCollage.kgsnavigationtabstrip.CenterLayoutManager
import events.ImageMaxEvent
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.permission.PermissionCallback
import app.permission.PermissionHelper
import selection.SelectionPoints
import tabstrip.FolderItem
import tabstrip.TabstripAdapter
import utils.MediaContentObserver
import utils.MediaGrouper
import utils.ScreenUtils
import views.MainLayoutBinding

/**
 * Build it with create(), which copies the arguments into fields and also into the process-wide
 * AppSettings and FeatureFlags. Results only go out once setPickerCallbacks has been called.
 * EventBus registration is paired across onCreate and onDestroy, and the media observer across
 * onStart and onStop.
 */
class PickerFragment : Fragment() {

    /**
     * Non-null from onCreateView on. Every use below dereferences it with !!, so these methods
     * only work while the view exists.
     */
    var binding: MainLayoutBinding? = null
        private set
    private var rootView: View? = null
    /**
     * Maps a folder name to that folder's images and is rebuilt on each load by MediaGrouper.
     * handleSelection and handleDeselection look folders up here by name with getValue, which
     * throws for an unknown name.
     */
    private var imageGroups: Map<String, List<PickerItem>>? = HashMap()

    /**
     * Holds the selected items per folder name. LinkedHashMap keeps folders in the order they
     * first got a selection, which is the order getSelectedItems flattens them in.
     */
    private var selectedImagesByGroup: LinkedHashMap<String, ArrayList<PickerItem>> = LinkedHashMap()
    private lateinit var selectedItemsAdapter: SelectedItemsAdapter
    /**
     * Upper limit that manageCamera checks against the registry size; onPurchaseCheckEvent can
     * replace it later.
     */
    var maxSelection = 9
    /**
     * Next does nothing while the registry holds fewer paths than this.
     */
    private var minSelection = 2
    var enableEditing = false
    var showFooter = false


    private  var cameraEnabled = false
    /**
     * Request code that ties manageCamera's permission request to onRequestPermissionsResult.
     */
    private var cameraRequestCode = 1122
    /**
     * Last page the pager reported; restoreSelections returns the pager here after reloading.
     */
    private var currentPage = 0
    var tabAdapter: TabstripAdapter = TabstripAdapter(ArrayList())
        private set

    /**
     * Folder list in pager page order. Points refer to folders by their index in this list.
     */
    private val folders = ArrayList<FolderItem>()
    private var initialPage = 0
    /**
     * Created only by reloadImagesAndItems. changeImageSelection and the empty branch of
     * refreshImagesOnStart use it directly, so a full load must come first.
     */
    private lateinit var pagerAdapter: PickerPagerAdapter

    /**
     * Set from the listener's isClickEvent. When it is false, notifySelectionChanged still redraws
     * the strip but skips onSelectionRestored.
     */
    private var shouldPass = true
    /**
     * Decides which layout group, done view and camera button onViewCreated shows. In
     * handleSelection it also decides whether a tap replaces the whole selection.
     */
    var singleSelection: Boolean = true
    private var pickerCallbacks: SelectionCallback? = null
    /**
     * Mirror of SelectionPoints.points. Each method below adds and removes the same Point in both
     * lists, and shiftSelectionIndices reads both at the same positions, so the two lists must
     * stay the same length.
     */
    private var selectedPoints: ArrayList<Point> = ArrayList()
    private val logTag ="PickerFragment"
    /**
     * Maps a path to its index from the last MediaImages load. It is null until a load has run,
     * and changeImageSelection dereferences it with !!.
     */
    private var pathIndexMap: HashMap<String, Int>? = null





    companion object {


        /**
         * Creates a new instance of PickerFragment.
         *
         * @param maxSelection Maximum images allowed.
         * @param minSelection Minimum images required.
         * @return A new instance of PickerFragment.
         */
        fun create(
            maxSelection: Int,
            minSelection: Int,
            cameraEnabled: Boolean,
            initialPage: Int,
            showFooter: Boolean,
            enableEditing: Boolean,
            singleSelection: Boolean

        ): PickerFragment {
            val fragment = PickerFragment()
            fragment.maxSelection = maxSelection
            fragment.minSelection = minSelection
            // These settings are shared beyond this fragment. The column count takes maxSelection
            // and the row count takes minSelection; FeatureFlags below takes enableEditing.
            AppSettings.instance.columnCount = maxSelection
            AppSettings.instance.rowCount = minSelection
            fragment.initialPage = initialPage
            fragment.cameraEnabled = cameraEnabled
            fragment.showFooter = showFooter
            fragment.enableEditing = enableEditing
            FeatureFlags.enabled = enableEditing
            fragment.singleSelection = singleSelection
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MainLayoutBinding.inflate(layoutInflater, container, false)

        rootView = binding!!.root
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("collage_view", "onViewCreated: $view")
        // Single mode shows the done view and hides the camera button, and multi mode does the
        // reverse. Each mode also shows only its own selection layout, and secondaryCameraButton
        // starts gone in both.
        if (!singleSelection) {
            collage_done_view = view.findViewById<View>(Id.doneViewId) as ImageButton
            collage_done_view.visibility = View.INVISIBLE
            binding!!.cameraButton.visibility = View.VISIBLE
            binding!!.secondaryCameraButton.visibility = View.GONE
            binding!!.multiSelectionLayout.visibility = View.VISIBLE
            binding!!.singleSelectionLayout.visibility = View.GONE
        } else {
            collage_done_view = view.findViewById<View>(Id.doneViewId) as ImageButton
            collage_done_view.visibility = View.VISIBLE
            binding!!.cameraButton.visibility = View.INVISIBLE
            binding!!.secondaryCameraButton.visibility = View.GONE
            binding!!.multiSelectionLayout.visibility = View.GONE
            binding!!.singleSelectionLayout.visibility = View.VISIBLE
        }
        // Both adapters are set up before checkGalleryPermission runs at the end, because the
        // loads it triggers call selectedItemsAdapter and read primaryList's adapter.
        setupSelectedItemsList()
        setupTabStrip()
        binding!!.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Keeps the tab strip in step with swipes and records currentPage for
            // restoreSelections.
            override fun onPageSelected(position: Int) {
                (binding!!.primaryList.adapter as TabstripAdapter).selectTab(position)
                binding!!.primaryList.smoothScrollToPosition(position)
                Log.e("imagepath", "fromPageSelect:  $position")
                currentPage = position
            }
        })
        binding!!.applyButton.setOnClickListener {
            // Apply needs at least one item in selectedImagesByGroup. This counts the per-folder
            // lists, not the registry.
            if (getSelectedPaths().size < 1) return@setOnClickListener
            notifySelectionChanged()
        }
        // The lambda below captures this value, so the 1500 ms window lasts as long as this view's
        // listener. Its start value of 0 lets the first tap through.
        var mLastClickTimeshop = 0L
        binding!!.nextButton.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTimeshop < 1500) return@setOnClickListener
            mLastClickTimeshop = SystemClock.elapsedRealtime()
            // Next needs at least minSelection selected paths, counted where the camera's photo is
            // selected too: the registry, whose paths Next hands on.
            if (PhotoPathRegistry.getPathList().size < minSelection) {
                getSelectedPaths().size
                return@setOnClickListener
            }
            pickerCallbacks?.onNextClicked()
        }
        binding!!.cameraButton.setOnClickListener {
            // The tap time is stored even when a tap is ignored, so steady tapping keeps the
            // camera blocked. Taps at 0, 800 and 1600 ms run manageCamera only for the first,
            // because each later tap comes less than 1000 ms after the one before.
            if (SystemClock.elapsedRealtime() - lastTapTime >= 1000) {
                manageCamera()
            }
            lastTapTime = SystemClock.elapsedRealtime()
        }
        // Uses the same 1000 ms guard and shares lastTapTime with the main camera button, so a tap
        // on either one blocks both.
        binding!!.secondaryCameraButton.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastTapTime >= 1000) {
                manageCamera()
            }
            lastTapTime = SystemClock.elapsedRealtime()
        }
        binding!!.manageAccessButton?.setOnClickListener {
            requestGalleryPermission()
        }
        // The sheet and its view are built once per view creation and reused on every show.
        val bottomSheet = BottomSheetDialog(requireContext(), ThemeIds.bottomSheetDialogTheme)
        val dialogView = layoutInflater.inflate(Layout.bottomSheetDialog, null)
        bottomSheet.setContentView(dialogView)
        // This replaces the listener set just above on the same button, so a tap opens the sheet
        // instead of requesting access directly.
        binding!!.manageAccessButton?.setOnClickListener {
            bottomSheet.show()
        }
        dialogView.findViewById<Group>(Id.groupSelectMoreMedia)
        // Every view the group references gets this click, which closes the sheet before asking
        // again for gallery access.
        GroupClicksKt.setOnClickListeners(dialogView.findViewById<Group>(Id.groupSelectMoreMedia)) {
            bottomSheet.dismiss()
            requestGalleryPermission()
        }
        // Opens this app's system details page, where the user can change its permissions.
        GroupClicksKt.setOnClickListeners(dialogView.findViewById<Group>(Id.groupChangeSettings)) {
            bottomSheet.dismiss()
            openAppSettings(requireContext())
        }
        // Loads or refreshes the grid if access is already granted and asks for it otherwise. A
        // grant then loads the images through requestGalleryPermission's callback.
        checkGalleryPermission()
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop, so media changes refresh the grid only between
        // these two calls.
        registerMediaObserver()
        Log.d("pickertest", "onStart")

    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= 34) {

            // On API 34 and above, the container is shown only when full image access is missing
            // but access to user-selected photos is granted.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
            ) {
                /// Show container for selecting some images to improve experience
                binding!!.containerLayout.visibility = View.VISIBLE
            } else {
                binding!!.containerLayout.visibility = View.GONE
            }
        }
        maxSelection = maxSelection
        // Each resume drops registry paths whose files are gone and rebuilds the folders in place.
        refreshImagesSoftly()
        Log.d("maxselection", "onresume" + maxSelection)

    }

    override fun onPause() {
        super.onPause()
        Log.d("pickertest", "I am in onPause")
        Log.d("checkLife", "I m in Pause...")

    }

    override fun onStop() {
        super.onStop()
        // Pairs with registerMediaObserver in onStart. mediaContentObserver is lateinit, so
        // onStart must have run first.
        activity?.contentResolver?.unregisterContentObserver(mediaContentObserver)
        Log.d("pickertest", "onStop")
        Log.d("checkLife", "I m in Stop...")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("sajib-->","  ondestry picker fragment clearAll")
        Log.d("pickertest", "I am in onDestroy")
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventBus.getDefault().register(this)


    }
    /**
     * Delivered on the main thread. It sets maxSelection to ScreenUtils.defaultSize and copies it
     * into AppSettings' column count, as create does. minSelection is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseCheckEvent(event: ImageMaxEvent) {
       Log.d("pickertest", "I am in ImageMaxEventBus")
        maxSelection = ScreenUtils.defaultSize
        AppSettings.instance.columnCount = maxSelection
        Log.d("maxselection", "eventbus: $maxSelection")
        FeatureFlags.enabled = enableEditing

    }





    /**
     * Asks for the permissions that match the running API level. A grant loads the images from
     * scratch; a refusal only logs.
     */
    private  fun requestGalleryPermission() {
        val permissionCallback = object : PermissionCallback {
            override fun onPermissionGranted() {
                Logger.info("Permission granted")
                reloadImagesAndItems()
            }

            override fun onPermissionRefused() {

                Logger.warn("Permission refused")
            }
        }
        when {
            // API 34 and above also ask for partial access to user-selected photos.
            Build.VERSION.SDK_INT >= 34 -> {
                PermissionHelper.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    ),
                    permissionCallback
                )
            }

            Build.VERSION.SDK_INT >= 33 -> {
                PermissionHelper.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                    permissionCallback
                )
            }

            // API 30 to 32 ask for read access only, while 29 and below also ask for write access.
            Build.VERSION.SDK_INT > 29 -> {
                PermissionHelper.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    permissionCallback
                )
            }

            else -> {
                PermissionHelper.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    permissionCallback

            )
            }
        }

    }


    /**
     * Builds a pager adapter over the given folders and groups with the mode flags. Its selection
     * and point-list callbacks are routed to handleSelection and handleDeselection.
     */
    private fun createPagerAdapter(
        folders: ArrayList<FolderItem>,
        images: Map<String, List<PickerItem>>,
    ): PickerPagerAdapter {
        val pickerListener = object : PickerListener {
            override fun onItemSelected(folderPosition: Int, itemPosition: Int, isClickEvent: Boolean) {
                shouldPass = isClickEvent
                Log.d(logTag, "shouldPass: $isClickEvent")
                Log.d("Rudra_Selection", "onItemSelected")
                handleSelection(folderPosition, itemPosition)
            }

            override fun onPointListChanged(pointList: ArrayList<Point>) {
                handleDeselection(pointList)
            }
        }
        Log.d("ImageCaptureTest", " outer onItemSelected")
        return PickerPagerAdapter(folders, childFragmentManager, images, enableEditing, singleSelection)
            .apply {
                setListener(pickerListener)
            }
    }

    /**
     * Returns the paths of getSelectedItems, in the same folder order.
     */
    private fun getSelectedPaths(): ArrayList<String> {
        return ArrayList(getSelectedItems().map { it.path })
    }




    /**
     * Flattens the per-folder selection in folder insertion order. For example, {Camera: [a, b],
     * Downloads: [c]} gives [a, b, c].
     */
    private fun getSelectedItems(): ArrayList<PickerItem> {
        return ArrayList<PickerItem>().apply {
            Log.d("selectedImagesByGroup", " selectedImagesByGroup   8")
            selectedImagesByGroup.forEach { (_, group) ->
                addAll(group)
            }

        }
    }
    /**
     * Returns the total number of selected items across all folders.
     */
    private fun getSelectionCount2(): Int {
        Log.d("selectedImagesByGroup", " selectedImagesByGroup   7")
        return selectedImagesByGroup.map { it.value.size }.sum()
    }


     /**
      * FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only from an Activity.
      */
     private fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)

            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }


     /**
      * Shared by both camera buttons' 1000 ms tap guard.
      */
     private var lastTapTime: Long = 0
    /**
     * Time of the last limit toast, used to show it at most once per 2000 ms.
     */
    private var lastToastTime: Long = 0

     /**
      * Found by Id.doneViewId in onViewCreated; reading it before then throws.
      */
     lateinit var collage_done_view: ImageButton




    private fun registerMediaObserver() {
        // Handler() binds to the calling thread's looper, here the main thread, so the refresh
        // runs there. Any change under the images URI, descendants included because of the true
        // flag, triggers refreshImagesOnStart.
        mediaContentObserver = MediaContentObserver(Handler()) { uri ->
            Log.d(logTag, " uri "+ uri.path )
            refreshImagesOnStart()
        }
        activity?.contentResolver?.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            mediaContentObserver
        )
    }

    private lateinit var mediaContentObserver: MediaContentObserver

    /**
     * True only when a load produced at least one folder.
     */
    private fun hasImages(): Boolean {
        return imageGroups != null && imageGroups!!.isNotEmpty()
    }

    /**
     * Called once the camera can be used; it reports onSelectionConfirmed to the callback.
     */
    private fun onImagesLoaded() {
       pickerCallbacks?.onSelectionConfirmed()
    }

    /**
     * Always redraws the strip from the registry. Only when shouldPass is true does it report the
     * registry paths and selectedPoints.
     */
    private fun notifySelectionChanged() {
        showSelectedItems()
        if(shouldPass){
            pickerCallbacks?.onSelectionRestored(PhotoPathRegistry.getPathList(),selectedPoints)
        }




        Log.e("imagepath", "fragment:  " + getSelectedPaths())
    }

    /** The strip lists the registry's paths, the photos the grid marks and Next hands on. */
    private fun showSelectedItems() {
        selectedItemsAdapter.setItems(ArrayList(PhotoPathRegistry.getPathList().map { PickerItem(it) }))
    }

    /**
     * Clears the registry's path-index map and renumbers it from 1 in list order, so [a, b, c]
     * gives a=1, b=2 and c=3.
     */
    private fun rebuildPathIndex(map: HashMap<String, Int>) {
        PhotoPathRegistry.getPathIndexMap().clear()
        PhotoPathRegistry.getPathList().forEachIndexed { index, path ->
            PhotoPathRegistry.getPathIndexMap()[path] = index + 1
        }
    }


    /**
     * Builds the horizontal strip of selected photos and handles its remove action.
     */
    private fun setupSelectedItemsList() {
        selectedItemsAdapter = SelectedItemsAdapter(ArrayList()).apply {
            setListener(object : ItemRemoveListener {
                override fun onRemoveItem(item: PickerItem) {
                    Log.d("selectedImagesByGroup", " selectedImagesByGroup   10")
                    selectedImagesByGroup.forEach { (_, group) ->
                        group.remove(item)
                    }
                    // This removes the item by equality from every folder group and, as the grid's
                    // untap does, from the registry; handleDeselection redraws and reports the choice.
                    PhotoPathRegistry.getPathList().remove(item.path)
                    rebuildPathIndex(PhotoPathRegistry.getPathIndexMap())
                    // getPathPoints maps a path to its grid points, and removing the entry hands
                    // those points to handleDeselection. An absent entry gives an empty list, so
                    // handleDeselection only refreshes and reports.
                    handleDeselection(PhotoPathRegistry.getPathPoints().remove(item.path) ?: ArrayList())
                }
            })
        }

        binding!!.secondaryList.apply {
            adapter = selectedItemsAdapter
            layoutManager = LinearLayoutManager(
                activity, RecyclerView.HORIZONTAL, false
            )
        }
    }

    /**
     * A tab click moves the pager with animation and highlights the tab. The centering layout
     * manager and the adapter are attached only when the fragment has an activity.
     */
    private fun setupTabStrip() {
        tabAdapter.apply {
            setTabClickListener(object : TabstripAdapter.TabClickListener {

                override fun onTabClick(position: Int) {
                    binding!!.pager.setCurrentItem(position, true)
                    tabAdapter.selectTab(position)
                }
            })

            activity?.let {
                val layoutManager = CenterLayoutManager(
                    it,
                    RecyclerView.HORIZONTAL,
                    false
                )
                binding!!.primaryList.layoutManager = layoutManager
                binding!!.primaryList.adapter = tabAdapter
            }

        }

    }

    // Re-maps the stored selection points when the camera folder moves to the front
    // and its images are shifted by the given offset.
    fun shiftSelectionIndices(shift: Int) {
        // Both loops below walk this many entries and read selectedPoints at the same positions.
        val selectionCount = SelectionPoints.points.size
        // If no folder is named camera, in any letter case, the camera folder is taken to be at
        // index 1.
        var cameraIndex = 1
        var found = false

        for (folderIndex in folders.indices) {
            Log.d("FolderName", "Not Select: ${folders[folderIndex].name?.lowercase()}")
            if (folders[folderIndex].name?.lowercase() == "camera") {
                cameraIndex = folderIndex
                found = true
                break
            }
            else if (folderIndex == folders.size - 1) {
                cameraIndex = 1
                found = false
            }
        }
        if (!found) cameraIndex = 1
        Log.d("cameraFolderIndex", "Not Select: $cameraIndex")


        // Points in folder 0 stay put. Folders before the camera index move one place right, the
        // camera folder goes to index 1, and later folders keep their index. With folders [All(0),
        // Downloads(1), Camera(2)], point (1,5) becomes (2,5) and (2,3) becomes (1,3).
        for (selectionIndex in 0 until selectionCount) {
            if (SelectionPoints.points[selectionIndex].x != 0) {
                if (SelectionPoints.points[selectionIndex].x < cameraIndex) {
                    Log.d("AppUtils.selectionList","-> folder: ${SelectionPoints.points[selectionIndex].x} image: ${SelectionPoints.points[selectionIndex].y}")
                    SelectionPoints.points[selectionIndex].x++
                    selectedPoints[selectionIndex].x++
                } else if (SelectionPoints.points[selectionIndex].x == cameraIndex) {
                    SelectionPoints.points[selectionIndex].x = 1
                    selectedPoints[selectionIndex].x = 1
                }
            }
        }
        // Rebuilds the folders and a new pager adapter, then shows the first page and tab.
        reloadImagesAndItems()
        binding!!.pager.setCurrentItem(0, false)
        tabAdapter.setSelectedPosition(0)
        binding!!.primaryList.scrollToPosition(0)
        // Needs at least two folders after the reload; the result is only written to the log.
        val cameraIndex1 = if (folders[1].name?.lowercase() == "camera") {
            1
        } else {
            2
        }
        Log.d("AppUtils.selectionList", "folder Name: ${folders[1].name} cameraIndex: $cameraIndex1")
        Log.d("AppUtils.selectionList", " size: $selectionCount")
        // Points in folders 0 and 1 have their image index moved by shift. Continuing the example
        // with shift 1, (1,3) becomes (1,4) and a point (0,7) becomes (0,8), while (2,5) stays.
        for (i in 0 until selectionCount) {
            if (selectedPoints[i].x == 0 || selectedPoints[i].x == 1) {
                selectedPoints[i].y += shift
            }
        }
        for (i in 0 until selectionCount) {
            if (SelectionPoints.points[i].x == 0 || SelectionPoints.points[i].x == 1) {
                SelectionPoints.points[i].y += shift
            }
        }
        Log.d("AppUtils.selectionList", " size: $selectedPoints     ${SelectionPoints.points}")
    }

    /**
     * Replaces the selection with one path. The registry is reset to that path with index 1, the
     * strip is redrawn and the pager goes to page 0.
     */
    fun changeImageSelection(imagePath: String) {
        Log.d("RudraSelection", "in changeImageSelection")
        PhotoPathRegistry.clearAll()
        PhotoPathRegistry.getPathList().add(imagePath)
        PhotoPathRegistry.getPathIndexMap()[imagePath] = 1
        if (binding!!.pager == null) return
        showSelectedItems()
        Log.i("sajib-->", "  changeImageSelection  mediaPager.setCurrentItem(0)")
        binding!!.pager.setCurrentItem(0)
        // pagerAdapter is lateinit, so a full load must have run before this call.
        pagerAdapter.notifyDataSetChanged()
        // If the last load knows the path, its index from that load is passed to the pager adapter
        // to mark the image. selectedImagesByGroup and the point lists are left as they are.
        pathIndexMap!![imagePath]?.let {
            Log.i("sajib-->", "  changeImageSelection  setImageSelection: $it")
            pagerAdapter.selectImage(it)
        }

    }


    /**
     * Refreshes while keeping the existing pager adapter. It returns early without an activity or
     * a selected tab.
     */
    fun refreshImagesSoftly() {
        Log.d(logTag, " reloadImage and soft refresh")
        if (activity == null) return
        val ctx = activity?.applicationContext ?: return
        val tabAdapterT = binding!!.primaryList.adapter as TabstripAdapter
        val selectedTab = tabAdapterT.getSelectedTab() ?: return
        val b = MediaImages.loadImages(ctx)
        val imagePaths = b.paths
        pathIndexMap = b.pathIndexMap
        Log.d(logTag, " imagePaths size: ${imagePaths.size}")
        // An empty result leaves all state as it was.
        if (imagePaths.size > 0) {
            val newList = ArrayList<String>()
            val inSize = PhotoPathRegistry.getPathList().size
            // Keeps only registry paths that are still on the device, in their order. For example,
            // [a, b, c] with b deleted becomes [a, c].
            PhotoPathRegistry.getPathList().forEach { p ->
                if (imagePaths.contains(p)) {
                    newList.add(p)
                }
            }
            val outSize = newList.size
            PhotoPathRegistry.getPathList().clear()
            newList.forEach { p ->
                PhotoPathRegistry.getPathList().add(p)
            }
            // Renumbering happens only in multi mode with a limit above 1.
            if (!singleSelection && maxSelection > 1) {
                rebuildPathIndex(PhotoPathRegistry.getPathIndexMap())
            }
            // Reported only when something was dropped; in the example 3 paths went in and 2 came
            // out.
            if (inSize != outSize) {
                pickerCallbacks?.onSelectionRestored(PhotoPathRegistry.getPathList(), selectedPoints)
            }
            Log.d(logTag, " picker: not empty  checkLoadedImagesAndSoftRefresh ")
            this@PickerFragment.imageGroups =  MediaGrouper.groupPathsByFolder(imagePaths)
            Log.d("selectedImagesByGroup", " selectedImagesByGroup   1")
            // Removes selected items that are no longer in their folder. For a folder that
            // vanished entirely the test is false, so its list is kept.
            this@PickerFragment.selectedImagesByGroup.forEach { (key, group) ->
                group.removeAll { item ->
                    this@PickerFragment.imageGroups!![key]?.let { !it.contains(item) } == true
                }
            }

            folders.clear()
            selectedItemsAdapter.notifyDataSetChanged()
            // Every key except "All Photos" becomes a folder whose position is its key index plus
            // 1, then the last key is put in front with position 0. Keys [Camera, Downloads, All
            // Photos] give [All Photos 0, Camera 1, Downloads 2], so list index and position match
            // when "All Photos" is the last key.
            for (i in 0..imageGroups!!.size - 1) {
                if (imageGroups!!.keys.toList() [i] != "All Photos") {
                    folders.add(FolderItem(imageGroups!!.keys.toList() [i], i + 1))
                }
            }
            this@PickerFragment.folders.add(
                0,
               FolderItem(this@PickerFragment.imageGroups!!.keys.toList() [this@PickerFragment.imageGroups!!.size - 1], 0)
            )
            (binding!!.pager.adapter as PickerPagerAdapter).updateData(folders, this@PickerFragment.imageGroups!!)

            tabAdapterT.setTabs(folders)
            showSelectedItems()
            // Returns to the tab that was selected before the refresh, using its position in the
            // new list.
            val currentPositionViewPager = selectedTab.position
            if (currentPositionViewPager >= 0) {
                tabAdapterT.selectTab(currentPositionViewPager)
                this@PickerFragment.binding!!.pager.setCurrentItem(currentPositionViewPager, true)
            }

        } else {
            Log.d(logTag, " picker: empty checkLoadedImagesAndSoftRefresh")
        }
    }
    /**
     * Refresh used by the media observer and by checkGalleryPermission. Unlike
     * refreshImagesSoftly, it does not prune the registry or the selection; it cancels the
     * selection through the callback.
     */
    fun refreshImagesOnStart() {
        Log.d(logTag, " reloadImage and soft refresh")
        if (activity == null) return
        val ctx = activity?.applicationContext ?: return
        val tabAdapterT = binding!!.primaryList.adapter as TabstripAdapter
        val selectedTab = tabAdapterT.getSelectedTab() ?: return
        val b = MediaImages.loadImages(ctx)
        val imagePaths = b.paths
        pathIndexMap = b.pathIndexMap
        Log.d(logTag, " picker:  imagecount: ${imagePaths.size}")
        // Compares the number of folders holding a selection with the number of images.
        // pickerCallbacks is dereferenced with !! here, so it must already be set.
        if(selectedImagesByGroup.size > imagePaths.size){
            Log.d(logTag, " restart: selectedImagesByGroup.size> imagePaths.size ")
            pickerCallbacks!!.onSelectionCancelled()
        }
        if (imagePaths.size >0) {
            Log.d(logTag, " restart:  imagePaths.size > 0")
            imageGroups = MediaGrouper.groupPathsByFolder(imagePaths)
            Log.d("selectedImagesByGroup", " selectedImagesByGroup   1")
            // onSelectionCancelled fires once for each selected item missing from its folder, so
            // it can fire several times in one refresh.
            selectedImagesByGroup.forEach { (key, group) ->
                group.forEach { item ->
                    imageGroups!![key]?.let {
                        if (!it.contains(item)) {
                            Log.d(logTag, " restart: contains == false ")
                            pickerCallbacks?.onSelectionCancelled()
                        }
                    }
                }
            }

            folders.clear()
            selectedItemsAdapter.notifyDataSetChanged()
            // Builds the folder list the same way refreshImagesSoftly does.
            for (i in 0..imageGroups!!.size - 1) {
                if (imageGroups!!.keys.toList() [i] != "All Photos") {
                    folders.add(FolderItem(imageGroups!!.keys.toList() [i], i + 1))
                }
            }

            folders.add(
                0,
                FolderItem(imageGroups!!.keys.toList() [imageGroups!!.size - 1], 0)
            )


            (binding!!.pager.adapter as PickerPagerAdapter).updateData(folders, imageGroups!!  )

            tabAdapterT.setTabs(folders)
            showSelectedItems()
            val currentPositionViewPager = selectedTab.position
            if (currentPositionViewPager >= 0) {
                tabAdapterT.selectTab(currentPositionViewPager)
                this@PickerFragment.binding!!.pager.setCurrentItem(currentPositionViewPager, true)
            }

        } else {
            // With no images left, the grouping map is emptied in place and the existing
            // pagerAdapter gets empty data. The cast requires imageGroups to hold a mutable map.
            val groups = imageGroups as MutableMap<String, List<PickerItem>>
            groups.clear()
            folders.clear()
            pagerAdapter.updateData(folders, groups)
            Log.d(logTag, " picker:  empty  checkLoadedImagesAndSoftRefreshFromOnstart")

        }
    }

    /**
     * Access counts as granted with READ_MEDIA_IMAGES on API 33 and above, with user-selected
     * access on API 34 and above, or with READ_EXTERNAL_STORAGE at any level.
     */
    fun checkGalleryPermission() {
        val hasGalleryPermission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES)== PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES)== PackageManager.PERMISSION_GRANTED)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)== PackageManager.PERMISSION_GRANTED)
                || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)

        Log.d("hasGalleryPermission","hasGalleryPermission: $hasGalleryPermission")
        if (hasGalleryPermission) {
            // If images are already on a pager, it refreshes in place; otherwise it does a full
            // load that creates the pager adapter.
            if (binding!!.pager.adapter != null && hasImages()) {
                Log.d("check","1........")
                refreshImagesOnStart()
            } else {
                Log.d("check","2........")
                Logger.info("reloading images")
                reloadImagesAndItems()
            }
        } else {
            Logger.info("reloading images")
            requestGalleryPermission()

        }

    }


    /**
     * Takes points as (folder index, image index). Each point is removed from both point lists by
     * equality, and its item is removed from that folder's selection; the registry is not touched
     * here. Afterwards the grid and strip redraw and the callback gets the current paths and
     * points.
     */
    fun handleDeselection(pointList: ArrayList<Point>)
    {
        for (point in pointList) {
            selectedPoints.remove(point)
            SelectionPoints.points.remove(point)

            // Resolving a point needs the folder list and groups from the load it was made
            // against; an index that no longer fits throws.
            val folderName = folders[point.x].name
            Log.d("jabir", "***** -> ${folderName}")
            val item = imageGroups!!.getValue(folderName)[point.y]
            selectedImagesByGroup[folderName]?.remove(item)

        }
        (binding!!.pager.adapter as PickerPagerAdapter).refresh()
        showSelectedItems()
        pickerCallbacks?.onSelectionRestored(PhotoPathRegistry.getPathList(),selectedPoints)
        Log.i("sajib-->","  handleDeselection")
    }

    /**
     * Adds the tapped image to the selection. Positions outside the folder only log.
     */
    fun handleSelection(folderPosition: Int, clickedPosition: Int) {
        Log.d("Rudra_Selection","HandleSelection" )
        val groupName = folders[folderPosition].name
        val images = imageGroups!!.getValue(groupName)
        Log.i("sajib-->","  positionInAdapter clickedPosition: $clickedPosition groupName: $groupName imageListSize: ${images.size}")
        when {
            clickedPosition in 0 until images.size -> {
                val item = images[clickedPosition]
                val selectedItems = selectedImagesByGroup[groupName]
                // If this folder already has a selection, its list and both point lists are cleared.
                // Otherwise all selection state in every folder is wiped. In both cases the registry
                // is reset to this one path.
                if (singleSelection) {
                    if (selectedItems != null) {
                        Log.i("handle_selection", " selectedItems not null")
                        selectedItems.clear()
                        selectedPoints.clear()
                        SelectionPoints.points.clear()
                        selectedItemsAdapter.notifyDataSetChanged()
                    } else {
                        Log.i("handle_selection", " selectedItems not null" + getSelectionCount2())
                        getSelectionCount2()
                        selectedPoints.clear()
                        SelectionPoints.points.clear()
                        Log.d("selectedImagesByGroup", " selectedImagesByGroup   3")
                        selectedImagesByGroup.clear()


                        (binding!!.pager.adapter as PickerPagerAdapter).refresh()
                    }
                    PhotoPathRegistry.setPathList(arrayListOf(item.path))
                    rebuildPathIndex(PhotoPathRegistry.getPathIndexMap())
                }

                Log.d("jabir", "#### -> ${selectedItems}")


                // In both modes the point goes into both point lists. In multi mode the registry
                // is not written here.
                selectedPoints.add(Point(folderPosition,clickedPosition))
                SelectionPoints.points.add(Point(folderPosition,clickedPosition))
                Log.d("selectedImagesByGroup", " selectedImagesByGroup   4")
                // The item is appended to the folder's list, as reselectItem does.
                if (selectedItems != null) selectedItems.add(item) else selectedImagesByGroup[groupName] = arrayListOf(item)
                Log.d("image_path2", "${selectedImagesByGroup.keys}")


                (binding!!.pager.adapter as PickerPagerAdapter).refresh()
                    // Any positive maxSelection makes this true, so the change is passed on, and
                    // shouldPass then decides whether the callback runs.
                    if (maxSelection > 0 || PhotoPathRegistry.getPathList().size > 0) {
                        Log.i("sajib-->","  handleSelection: maxSelection > 0 || getSelectionCount() > 0")
                        notifySelectionChanged()
                    }
                    Log.i("sajib-->","  handleSelection: selectedItemsAdapter.addItemAndRefresh")
            }
            else -> {
                Log.i("sajib-->","  clickedItemPosition < 0 || clickedItemPosition >= images.size")
            }
        }
    }


    /**
     * Restores one point into the point lists and its folder's selection. It does not touch the
     * registry, redraw the pager or report anything; only the strip redraws. An index outside the
     * folder throws.
     */
    fun reselectItem(folderPosition: Int, clickedItemPosition: Int ) {
        Log.d("handle_selection","maximumselection: ${maxSelection} selectionCount: ${getSelectionCount2()}")
        val folderName = folders[folderPosition].name
        val images = imageGroups!!.getValue(folderName)
        val item = images[clickedItemPosition]

        Log.d("selectedImagesByGroup", " selectedImagesByGroup   4")
        val selectedItems = selectedImagesByGroup[folderName]
        Log.d("ReselectCheck", "   select Item size ${SelectionPoints.points.size}   ${selectedItems?.size}  ${folderName}")
        if (selectedItems != null) {
            Log.d("ReselectCheck", "  selectItem not NUll ")

            selectedPoints.add(Point(folderPosition,clickedItemPosition))
            SelectionPoints.points.add(Point(folderPosition,clickedItemPosition))

            selectedItems.add(item)
        } else {

            selectedPoints.add(Point(folderPosition,clickedItemPosition))
            SelectionPoints.points.add(Point(folderPosition,clickedItemPosition))
            selectedImagesByGroup[folderName] = arrayListOf(item)
        }

        showSelectedItems()


    }

    /**
     * Full load: it groups the images, rebuilds the folders, hides the footer and installs a new
     * pager adapter in place of the old one. The tab strip gets the new folder list. An empty
     * result changes nothing.
     */
    fun reloadImagesAndItems() {
        Log.d(logTag, " reloadImage and reload item")
        if (activity == null) return
        val ctx = activity?.applicationContext ?: return
        val b = MediaImages.loadImages(ctx)
        val imagePaths = b.paths
        pathIndexMap = b.pathIndexMap
        Log.d("ImageCaptureTest", " loadImagesAndReloadItems   ${imagePaths.size}")
        if (imagePaths.size > 0) {
            Log.d(logTag, " picker: not empty loadImagesAndReloadItems")
            imageGroups = MediaGrouper.groupPathsByFolder(imagePaths)
            binding!!.footerLayout.visibility = View.GONE
            folders.clear()
            selectedItemsAdapter.notifyDataSetChanged()
            for (i in 0..imageGroups!!.size - 1) {
                if (imageGroups!!.keys.toList() [i] != "All Photos") {
                    folders.add(FolderItem(imageGroups!!.keys.toList() [i], i + 1))
                }
            }
            folders.add(
                0,
                FolderItem(imageGroups!!.keys.toList() [imageGroups!!.size - 1], 0)
            )

            val groups = imageGroups ?: return
            pagerAdapter = createPagerAdapter(folders, groups)
            binding!!.pager.adapter = pagerAdapter
            pagerAdapter.notifyDataSetChanged()

            val cameraLayout = binding!!.primaryList.adapter as TabstripAdapter
            cameraLayout.setTabs(folders)
        } else {
            Log.d(logTag, " picker: empty loadImagesAndReloadItems")
        }
    }




    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.info("taken image path: $data")
    }

    /**
     * At or above the limit, only a throttled toast shows. Otherwise it requests the camera
     * permission, or, if the permission is held, refreshes the grid and reports
     * onSelectionConfirmed.
     */
    fun manageCamera() {
        Log.d("ki_asbe", "manageCamera: $maxSelection")
        if (PhotoPathRegistry.getPathList().size >= maxSelection) {
            if (System.currentTimeMillis() - lastToastTime >= 2000) {
                lastToastTime = System.currentTimeMillis()
                Toast.makeText(context, "Reached selection limit", Toast.LENGTH_SHORT).show()
            }
        } else {
            // rootView is set in onCreateView and dereferenced with !! here.
            if (ContextCompat.checkSelfPermission(
                    rootView?.context!!,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            )
                // The answer arrives in onRequestPermissionsResult under cameraRequestCode.
                requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraRequestCode)
            else {
                refreshImagesSoftly()
                onImagesLoaded()
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the camera request is handled here. An empty permissions array only logs, and a
        // grant runs the same steps as manageCamera's granted branch. Anything else shows a dialog
        // that points to Settings.
        if (requestCode == cameraRequestCode) {
            if (permissions.isEmpty()) {
                Log.d("permission", "Permission denied with 'Don't ask again' checked")
            } else if (permissions[0] == Manifest.permission.CAMERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshImagesSoftly()
                onImagesLoaded()
            } else {
                Log.d("permisson", "permission_denyed")
                PermissionUtils.showPermissionDeniedDialog(
                    activity, PermissionUtils.getAppName() + " does not have access to Camera. Open Settings and enable access."
                )
            }
        }
    }

    /**
     * Rebuilds the whole selection from saved points and paths. It clears all selection state and
     * the registry, reloads the images with a new adapter and returns the pager to currentPage
     * before reselecting anything.
     */
    fun restoreSelections(
        imagePosition: ArrayList<Point>,
        pathList: ArrayList<String>,
    ) {

       Log.i("sajib-->","  reselectedItem(imagePosition: ArrayList<Point> size ${pathList.size}")
        Log.d("selectedImagesByGroup", " selectedImagesByGroup   9")
        selectedImagesByGroup.clear()
        selectedPoints.clear()
        SelectionPoints.points.clear()
        PhotoPathRegistry.clearAll()
        selectedItemsAdapter.notifyDataSetChanged()
        val adapter = binding!!.pager.adapter
        if (adapter != null) {
            (adapter as PickerPagerAdapter).refresh()

        }
        reloadImagesAndItems()
        binding!!.pager.setCurrentItem(currentPage, true)
        // Unique points come first, repeated ones are appended after them
        val pointsHash = HashMap<Point, Boolean>()
        val uniquePoints = ArrayList<Point>()
        val pointsToRemove = ArrayList<Point>()

        // First occurrences go to uniquePoints and later repeats go to pointsToRemove, so [(0,1),
        // (0,1), (1,2)] becomes [(0,1), (1,2), (0,1)]. The caller's list is rewritten in place.
        for (i in 0..imagePosition.size - 1) {
            if (pointsHash[imagePosition[i]] != null) {
                if (pointsHash[imagePosition[i]]!!) {
                    pointsToRemove.add(imagePosition[i])
                } else {
                    uniquePoints.add(imagePosition[i])
                    pointsHash[imagePosition[i]] = true
                }
            } else {
                uniquePoints.add(imagePosition[i])
                pointsHash[imagePosition[i]] = true
            }
        }
        pointsHash.clear()
        imagePosition.clear()
        if (!uniquePoints.isEmpty()) {
            imagePosition.addAll(uniquePoints)
        }
        if (!pointsToRemove.isEmpty()) {
            imagePosition.addAll(pointsToRemove)
        }
        // Paths go into the registry through addPath, in the given order, before the points are
        // replayed.
        pathList.forEach { path ->
            PhotoPathRegistry.addPath(path)
        }
        Log.i("sajib-->"," reselectedItem   clearAll size ${PhotoPathRegistry.getPathIndexMap().size}")
        // Every point is replayed, repeats included, so a repeated point is added twice to both
        // point lists and to its folder's selection.
        imagePosition.forEach { point ->
            reselectItem(
                point.x,
                point.y
            )
        }
        uniquePoints.clear()
        pointsToRemove.clear()


    }

    /**
     * Selects the first image of folder 0 as if it were tapped. The change is also reported when
     * shouldPass is true.
     */
    fun selectFirstItem() {
        handleSelection(0,0)
    }

    /**
     * Until this is set, callback calls made with ?. are skipped. The !! call in
     * refreshImagesOnStart needs it set.
     */
    fun setPickerCallbacks(pickerCallbacks: SelectionCallback) {
        this.pickerCallbacks = pickerCallbacks
    }

}
