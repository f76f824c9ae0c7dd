/*
 * Holds the main screen's shared state. It listens to several Firebase Realtime Database nodes,
 * turns their snapshots into model lists and publishes them through LiveData that the UI observes.
 * Theme data arrives in two stages: the themes listener rebuilds themeList, then attaches a new
 * sponsored listener, which merges one promoted entry into a copy before posting it. The editing
 * repositories are created only by the init* methods, so many accessors return null or do nothing
 * until the matching init call has run, and the ones using !! throw instead. Touch controllers,
 * segmenters and renderers receive this class's LiveData objects and write their results into
 * them, so the UI reads outcomes from the getters rather than from return values.
 */
package cyretor.viewmodel

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.renderscript.RenderScript
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cartoon.CartoonEffectRepository
import app.galvofen.editing2.BrushMetrics
import app.galvofen.editing2.EditingBitmapLoader
import app.download.AssetRepository
import app.download.GalvoFenRepository
import app.editor.CartoonProcessor
import app.editor.MaskGrayPair
import app.editor.MatrixYPair
import app.editor.PathTouchController
import app.editor.SingleLiveEvent
import app.editor.StrokeSegment
import app.editor.TouchTransformListener
import app.editor.ImageTouchController
import app.portrait.PortraitEffectRepository
import app.spiral.ImageSegmenter
import app.spiral.SegmentationResult
import app.spiral.DalbeMexRepository
import app.spiral.SpiralFactory
import app.spiral.SpiralRenderer
import app.spiral.SpiralTouchController
import app.spiral.ColorProgressMapper
import app.dalbemex.BitmapEffects
import app.util.AppPreferences
import app.util.DeviceUtils
import app.util.EditorUtils
import app.watermark.WatermarkOverlay
import ads.rewarded.RewardedAdManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import firebase.database
import com.google.firebase.ktx.Firebase
import com.cyvolix.cyretor.GalvoFenApplication
import com.cyvolix.cyretor.fragments.filters.repositories.FilterDownlaodProvider
import com.cyvolix.cyretor.models.CartoonCategoryModel
import com.cyvolix.cyretor.models.CartoonFrameDataModel
import com.cyvolix.cyretor.models.NeonCategory
import com.cyvolix.cyretor.models.NeonContentNew
import com.cyvolix.cyretor.models.PortraitColor
import com.cyvolix.cyretor.models.PortraitContentNew
import com.cyvolix.cyretor.models.PromoBannerModel
import com.cyvolix.cyretor.models.Sponsored
import com.cyvolix.cyretor.models.StoriesModel
import com.cyvolix.cyretor.models.ThemeDataModel
import com.cyvolix.cyretor.models.ThemeType
import ads.RemoteConfig
import dialog.DialogFactory
import face.FaceModel
import imageprocessing.EffectItem
import imageprocessing.FaceBitmapHelper
import imageprocessing.FaceDetectionRouter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import app.render.RenderParams
import app.render.RenderRequest
import app.effect.DalbeMex

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Installed only on the coroutine that setImagePath launches, so an exception thrown there is
     * printed rather than reaching the default handler. It is built with
     * CoroutineExceptionHandler's companion Key so that a context lookup finds it.
     */
    private val exceptionHandler = CoroutineExceptionLogger(CoroutineExceptionHandler)

    // ======================
    // Firebase
    // ======================
    private val cartoonCategoriesReference: DatabaseReference = Firebase.database.getReference("cartoon_categories")
    private val apisReference: DatabaseReference = Firebase.database.getReference("APIs")
    /**
     * Each call to loadAndListenAPIs or loadAndListenCartoonCategories attaches one more listener
     * and records it here. Repeated calls therefore add duplicates, and removeListeners detaches
     * all of them together.
     */
    private val apiKeysListeners = CopyOnWriteArrayList<ValueEventListener>()
    private val cartoonCategoriesListeners = CopyOnWriteArrayList<ValueEventListener>()
    /**
     * Assigned inside listenToSponsoredThemes and listenToPromoBannerForSharePage. The sponsored
     * pair is first set only after the themes node reports data, which is why removeListeners
     * checks isInitialized before using it.
     */
    private lateinit var sponsoredEventListener: ValueEventListener
    private lateinit var promoBannerEventListener: ValueEventListener
    private lateinit var promoBannerDatabase: DatabaseReference
    private lateinit var sponsoredDatabase: DatabaseReference
    /**
     * Assigned unconditionally by listenToStoriesAndThemes during init, so removeListeners can use
     * these without an isInitialized check.
     */
    private lateinit var storyDatabase: DatabaseReference
    private lateinit var themeDatabase: DatabaseReference
    private lateinit var storyEventListener: ValueEventListener
    private lateinit var themeEventListener: ValueEventListener


    // ======================
    // Managers & Helpers
    // ======================
    private var adsManager: RewardedAdManager
    /**
     * Created in init. getColorProcessor and setColorProgress recreate it on demand if it is ever
     * null.
     */
    private var colorProcessor: BrushMetrics? = null
    /**
     * These repositories stay null until initSpiralManager, initPortraitManager,
     * initCartoonManager or initFilterDownloader runs. Accessors guarded with ?. then return null
     * or do nothing, while getNeonCategories, getNeonContent, getPortraitColors and
     * getPortraitContentLiveData use !! and throw.
     */
    private var dalbeMexManager: DalbeMexRepository? = null
    private var portraitEffectManager: PortraitEffectRepository? = null
    private var cartoonEffectManager: CartoonEffectRepository? = null
    private var imageSelector: GalvoFenRepository? = null
    /**
     * A shared instance. Its liveBitmap becomes orginalBitmapData in init, and the loadImage and
     * postBitmap calls in this class feed that stream.
     */
    private val imageProcessor: EditingBitmapLoader? = EditingBitmapLoader.getInstance
    private val permissionDialogHelper: DialogFactory
    private var storageManager: WatermarkOverlay? = null
    private var filterDownloadProvider: FilterDownlaodProvider? = null
    private var spiralColor: RenderParams? = null
    private var colorMapper: ColorProgressMapper? = null
    /**
     * Both initPortraitManager (portrait_thumbs) and initSpiralManager (neon_thumbs) assign this
     * field. Whichever ran last decides which folder getPortraitThumb and getPortraitThumbState
     * read from.
     */
    private var portraitThumbCache: AssetRepository? = null
    private var cartoonThumbCache: AssetRepository? = null


    // ======================
    // Live Data
    // ======================
    private val themeList = ArrayList<ThemeDataModel>()
    /**
     * Receives either a copy of themeList with one sponsored entry inserted or, when
     * LandingPromotion is empty or cancelled, the themeList instance itself. getThemeList exposes
     * that same mutable raw list.
     */
    private val themeLiveData = MutableLiveData<ArrayList<ThemeDataModel>>()
    private val storiesLiveData = MutableLiveData<ArrayList<StoriesModel>>()
    private val promoBannersLiveData = MutableLiveData<ArrayList<PromoBannerModel>>()
    private val resultBitmapLiveData = SingleLiveEvent<Bitmap>()
    /**
     * spiralProgress and spiralStateLiveData are handed only to the PathTouchController built by
     * createErasePainter.
     */
    private val spiralProgress = MutableLiveData<Int>()
    private val spiralStateLiveData = MutableLiveData<StrokeSegment>()
    private val processedBitmapLiveData = MutableLiveData<Bitmap>()
    private val themesLoaded = MutableLiveData<Boolean>()
    /**
     * Shared by the SpiralTouchController from createSpiralController and the PathTouchController
     * from createErasePainter, so both write into the same matrix stream.
     */
    private val spiralMatrixLiveData = MutableLiveData<Matrix>()
    private val cartoonMatrixLiveData = SingleLiveEvent<Matrix>()
    /**
     * Written by the ImageTouchController that createSpiralPainter builds.
     */
    private val spiralUiState = MutableLiveData<MatrixYPair>()
    private val spiralBitmapResult = SingleLiveEvent<SegmentationResult>()
    /**
     * Filled by ImageSegmenter in processBitmapForCartoon, or set directly to a blank result by
     * resetRenderResult.
     */
    private val renderResult = SingleLiveEvent<SegmentationResult>()
    private var frameLiveData = MutableLiveData<MaskGrayPair>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val adsForLiveData = MutableLiveData<RewardedAdManager.AdsType>()
    /**
     * Filled by FaceDetectionRouter in uploadToGoogleLens. calculateFaceIndex and
     * computeDominantFace read its value with !!, so a detection result must already be present.
     */
    private var facesLiveData = MutableLiveData<List<FaceModel>>()
    private val loadedFlag = SingleLiveEvent<Boolean>()
    /**
     * Receives the segmentation of a single cropped face from processFace.
     */
    private var faceResultLiveData = MutableLiveData<SegmentationResult>()
    private val filteredBitmapLiveData = MutableLiveData<Bitmap>()
    /**
     * This field and the next three are posted from the FilterDownlaodProvider callbacks set up in
     * initFilterDownloader.
     */
    private val thumbUpdateLiveData = MutableLiveData<Int>()
    private val contextLiveData = MutableLiveData<Context>()
    private val showNoInternetLiveData = MutableLiveData<Boolean>()
    private val payloadUpdateLiveData = MutableLiveData<Int>()
    private val effectSelectedFlag = MutableLiveData<Boolean>()
    private var loadingLiveData = MutableLiveData<Boolean>()
    private val neonBusyLiveData = SingleLiveEvent<Boolean>()
    private val faceBusyLiveData = SingleLiveEvent<Boolean>()
    private val enhanceBusyLiveData = SingleLiveEvent<Boolean>()
    private var selectedThemeLiveData = MutableLiveData<ThemeDataModel>()
    private val sharePageFlag = SingleLiveEvent<Boolean>()
    private val cartoonCategoriesLiveData = MutableLiveData<List<CartoonCategoryModel>>()
    /**
     * These four hold the API values read by ApiKeysListener. Each one is posted null when its
     * child is absent from the node.
     */
    private val colorizationApiLiveData = MutableLiveData<String>()
    private val faceEnhancementApiLiveData = MutableLiveData<String>()
    private val toonMeApiLiveData = MutableLiveData<String>()
    private val sslPassLiveData = MutableLiveData<String>()


    // ======================
    // State Variables
    // ======================
    private var cachedBitmap: Bitmap? = null
    private var isSpiralReady = false
    private var selectedIndex = 0
    /**
     * getSelectedThemeName returns this field, which is the value set through
     * setSelectedFilterName. currentFilterName is a separate value with its own setter.
     */
    private var selectedFilterName = "none"
    private var currentFilterName = "none"
    private var isFirstLoadFlag = true
    private var frameState: FrameState? = null
    /**
     * Stored by setImagePath. loadImagefromInternalStorage declares a local variable of the same
     * name and uses that instead of this field.
     */
    private var imagePath: String? = null
    private var isSelectionEnabledFlag = true
    /**
     * Kept exactly as passed to setFaceRegionMap and returned unchanged by getFaceRegionMap.
     */
    private var faceRegionMap: HashMap<String, Pair<Int, Int>>? = null
    /**
     * Updated by calculateFaceIndex and read back by getFaceIndex.
     */
    private var faceIndex = 0
    private var selectedCartoonName = "none"

    // ======================
    // Renderers
    // ======================
    private var primaryRenderScriptFactory: SpiralFactory? = null
    private var renderScriptFactory: SpiralFactory? = null

    // ======================
    // LiveData
    // ======================
    lateinit var orginalBitmapData: LiveData<Bitmap>

    // ======================
    // Initialization
    // ======================
    init {
        Log.d("MAMAAM", "YES")
        // orginalBitmapData is assigned only when the loader instance exists. getOriginalBitmap,
        // computeDominantFace and processFace all read it, so they depend on this assignment
        // having happened.
        if (imageProcessor != null) orginalBitmapData = imageProcessor.liveBitmap
        permissionDialogHelper = DialogFactory()
        storageManager = WatermarkOverlay(application)
        adsManager = RewardedAdManager(application.applicationContext)
        colorProcessor = BrushMetrics()
        // Starts the Firebase subscriptions for stories, themes and share-page banners at
        // construction, so their data begins arriving before any screen asks for it.
        listenToStoriesAndThemes()
        listenToPromoBannerForSharePage()
        initImageSelector()
    }

    // ======================
    // Firebase Helpers
    // ======================
    private fun removeListeners() {
        // Called only from onCleared. The story and theme listeners are always set by init. The
        // sponsored and promo listeners are checked first because the sponsored one exists only
        // after the themes node has delivered data.
        storyDatabase.removeEventListener(storyEventListener)
        themeDatabase.removeEventListener(themeEventListener)
        if (this::sponsoredDatabase.isInitialized) sponsoredDatabase.removeEventListener(sponsoredEventListener)
        if (this::promoBannerDatabase.isInitialized) promoBannerDatabase.removeEventListener(promoBannerEventListener)
        // Hands every listener recorded by loadAndListenAPIs and loadAndListenCartoonCategories to
        // removeEventListener, including duplicates from repeated calls, and then releases the
        // portrait and spiral repositories.
        for (listener in apiKeysListeners) apisReference.removeEventListener(listener)
        for (listener in cartoonCategoriesListeners) cartoonCategoriesReference.removeEventListener(listener)
        portraitEffectManager?.release()
        dalbeMexManager?.release()
    }

    private fun listenToPromoBannerForSharePage() {
        Log.d("promo_banner_data", "listenToPromoBannerForSharePage: ")
        // Subscribes to SharePromotion ordered by each child's position value. The children arrive
        // in that order, and the posted list keeps it.
        promoBannerDatabase = FirebaseDatabase.getInstance().getReference("SharePromotion")
        promoBannerEventListener = promoBannerDatabase.orderByChild("position").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    // A child that throws while deserializing is logged and dropped by mapNotNull
                    // instead of aborting the whole list. Null results from getValue are dropped
                    // the same way.
                    val list = snapshot.children.mapNotNull {
                        try {
                            val promoBanner = it.getValue(
                                PromoBannerModel::class.java
                            )
                            promoBanner?.also { banner -> Log.d("promo_banner_data", "onDataChange: " + banner) }
                        } catch (e: Exception) {
                            Log.d("promo_banner_data", "onDataChange: " + e.message)
                            null
                        }
                    }
                    // Posted only when the node exists. A missing node leaves the previous banner
                    // list in place.
                    promoBannersLiveData.postValue(ArrayList(list))
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Runs again after every change to the themes node, so the promoted entry is always merged
     * into the freshly rebuilt themeList. Each call also removes the stored listener and replaces
     * it and its reference with new ones.
     */
    private fun listenToSponsoredThemes() {
        if (this::sponsoredDatabase.isInitialized) sponsoredDatabase.removeEventListener(sponsoredEventListener)
        sponsoredDatabase = FirebaseDatabase.getInstance().getReference("LandingPromotion")
        // onDataChange fires once with the current data and again on every change to
        // LandingPromotion. Each time, it merges into themeList as that list stands at that
        // moment.
        sponsoredEventListener = sponsoredDatabase.orderByChild("position").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val sponsoredList = ArrayList<Sponsored>()
                    var firstSponsored: Sponsored? = null
                    // firstSponsored records the first entry that parses, whether or not its app
                    // is installed. sponsoredList collects only entries whose packageName is not
                    // installed, and only its first element is used below. Entries that fail to
                    // parse are skipped silently.
                    for (snap in snapshot.children) {
                        try {
                            val sponsored = snap.getValue(Sponsored::class.java)
                            if (sponsored != null) {
                                Log.d("sponsored_theme_data", "onDataChange: " + sponsored)
                                if (firstSponsored == null) firstSponsored = sponsored
                                if (!DeviceUtils.isPackageInstalled(getApplication<Application>().applicationContext, sponsored.packageName)) {
                                    sponsoredList.add(sponsored)
                                    Log.d("sponsored_theme_data", "onDataChange: not installed")
                                    continue
                                }
                                Log.d("sponsored_theme_data", "onDataChange: installed")
                            }
                        } catch (e: Exception) { }
                    }
                    // Copies themeList so that inserting the promo does not change the raw list
                    // that the next merge starts from.
                    val updatedList = ArrayList<ThemeDataModel>()
                    for (i in themeList.indices) {
                        Log.d("SponsoredTheme", "landingThemeIdx " + i + " landingThemeListSize " + themeList.size)
                        updatedList.add(themeList[i])
                    }
                    // Fall back to the first sponsored entry when every promoted app is installed
                    if (sponsoredList.isEmpty() && firstSponsored != null) {
                        sponsoredList.add(firstSponsored)
                    }
                    // Example: themeList has 5 themes and getSponsoredAdThemePosition returns 2,
                    // so the promo lands at index 2 and 6 items are posted. A value of 5 appends
                    // it at the end. A value of -1 or 6 skips the promo and posts the 5 themes
                    // unchanged.
                    if (sponsoredList.isNotEmpty()) {
                        val themePromo = ThemeDataModel().apply {
                            type = ThemeType.sponsored
                            theme_image = sponsoredList[0].imageTryNow
                            sponsored_image_open = sponsoredList[0].imageOpen
                            packageName = sponsoredList[0].packageName
                        }

                        val index = RemoteConfig.getSponsoredAdThemePosition()
                        if (index >= 0 && index <= updatedList.size) {
                            updatedList.add(index, themePromo)
                        }
                    }
                    themeLiveData.postValue(updatedList)
                }else{
                    // With no LandingPromotion data, the raw themeList instance itself is posted,
                    // not a copy.
                    themeLiveData.postValue(themeList)
                }
            }

            // A cancelled sponsored read still publishes the plain themes, so observers receive
            // the theme list without a promo.
            override fun onCancelled(error: DatabaseError) {
                Log.d("SponsoredTheme", "onDataChange: " + themeList.size)
                themeLiveData.postValue(themeList)
            }
        })
    }


    private fun listenToStoriesAndThemes() {
        // Reads the profiles node without ordering. Each update replaces the whole posted list.
        storyDatabase = FirebaseDatabase.getInstance().getReference("profiles")
        storyEventListener = storyDatabase.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    val storiesList = ArrayList<StoriesModel>()
                    for (storySnapshot in dataSnapshot.children) {
                        try {
                            val story = storySnapshot.getValue(StoriesModel::class.java)
                            // A story is kept only when its thumbnail URL, title and stories list
                            // are all non-empty. A child that throws is printed and skipped.
                            if (story != null && story.thumbImageUrl.isNotEmpty() && story.title.isNotEmpty() && story.stories.isNotEmpty()) {
                                // Rewrites the story's own list in place, keeping only its
                                // non-null ThemeDataModel elements. A story can therefore be
                                // posted with an empty list when none of its elements pass.
                                val validThemes = story.stories
                                    .filterNotNull()
                                    .filterIsInstance<ThemeDataModel>()
                                story.stories.clear()
                                story.stories.addAll(validThemes)
                                storiesList.add(story)
                            }
                        } catch (e: Exception) { e.printStackTrace() }
                    }
                    // Posted only when the node exists. An absent node keeps the previous stories.
                    storiesLiveData.postValue(storiesList)
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {}
        })
        themeDatabase = FirebaseDatabase.getInstance().getReference("themes")
        themeEventListener = themeDatabase.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    // themeList is cleared only when the node has data, so a missing node keeps
                    // the previous themes. Each child that parses is appended in snapshot order.
                    themeList.clear()
                    for (themeSnapshot in dataSnapshot.children) {
                        try {
                            val theme = themeSnapshot.getValue(ThemeDataModel::class.java)
                            theme?.also {
                                Log.d("theme_data", "onDataChange: " + it)
                                themeList.add(it)
                            }
                        } catch (_: Exception) {}
                    }
                    // Nothing is posted here directly. listenToSponsoredThemes posts themeLiveData
                    // once its own read completes or is cancelled, so themes appear only after
                    // that point.
                    listenToSponsoredThemes()
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * Passes the color key and index to the repository's cache lookup. A null color, or a
     * repository that initSpiralManager has not yet created, makes this a no-op.
     */
    fun applyDalbeMex(color: String?, index: Int) {
        if (color != null) dalbeMexManager?.fetchEffectFromCache(color, index)
    }

    fun getSelectedIndex() = selectedIndex
    fun setSpiralReady(ready: Boolean) { isSpiralReady = ready }
    /**
     * applyNeonContent uses the repository's server fetch, while applyDalbeMex and loadDalbeMex
     * use its cache and asset paths. All three do nothing before initSpiralManager runs.
     */
    fun applyNeonContent(content: NeonContentNew?, index: Int) { if (content != null) dalbeMexManager?.fetchEffectFromServer(content, index) }
    fun getSelectedCartoonName() = selectedCartoonName
    fun postFilteredBitmap(bitmap: Bitmap) { filteredBitmapLiveData.postValue(bitmap) }
    /**
     * Returns null when effect is null or the repository has not been created.
     */
    fun renderEffectBitmap(activity: Activity, effect: String?): Bitmap? = effect?.let { dalbeMexManager?.loadIcon(activity, it) }
    fun isSelectionEnabled() = isSelectionEnabledFlag
    fun clearPortraitSelection() { portraitEffectManager?.resetContent() }
    /**
     * Both file and ext must be non-null. The thumbnail comes from whichever folder
     * portraitThumbCache currently points to.
     */
    fun getPortraitThumb(file: String?, ext: String?, index: Int): Bitmap? = file?.let { name -> ext?.let { extension -> portraitThumbCache?.getThumb(name, extension, index) } }
    fun isFirstLoad() = isFirstLoadFlag
    /**
     * Publishes a result whose foreground is a new 500x500 ARGB_8888 bitmap, which starts fully
     * transparent. It uses setValue, so it must be called on the main thread.
     */
    fun resetRenderResult(hasPortrait: Boolean) { renderResult.value = SegmentationResult().apply { foreground = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) } }
    fun getCartoonThumb(file: String?, ext: String?, index: Int): Bitmap? = file?.let { name -> ext?.let { extension -> cartoonThumbCache?.getThumb(name, extension, index) } }
    fun getLoadedFlag(): SingleLiveEvent<Boolean> = loadedFlag
    /**
     * Requires facesLiveData to hold a detection list, otherwise the !! throws. The chosen index
     * is also stored for getFaceIndex.
     */
    fun calculateFaceIndex(): Int { faceIndex = FaceBitmapHelper.findLargestFaceIndex(facesLiveData.value!!); return faceIndex }
    fun getEffectSelectedFlag(): MutableLiveData<Boolean> = effectSelectedFlag
    fun updateProcessorBitmap(bitmap: Bitmap) { imageProcessor?.postBitmap(bitmap) }
    /**
     * Builds a mask the size of the original bitmap from every detected face and the given
     * dominant index. Both the original image and a face list must already be present.
     */
    fun computeDominantFace(dominantFaceIndex: Int): Bitmap = FaceBitmapHelper.createFaceMaskBitmap(getOriginalBitmap().value!!.width, getOriginalBitmap().value!!.height, facesLiveData.value!!, dominantFaceIndex)
    fun getShowNoInternetLiveData(): MutableLiveData<Boolean> = showNoInternetLiveData
    fun setCachedBitmap(bitmap: Bitmap?) { cachedBitmap = bitmap }
    fun getAdsForLiveData(): MutableLiveData<RewardedAdManager.AdsType> = adsForLiveData
    fun getSpiralColor(): RenderParams? = spiralColor
    fun setFrameState(state: FrameState?) { frameState = state }
    fun getResultBitmapLiveData(): SingleLiveEvent<Bitmap> = resultBitmapLiveData
    /**
     * Returns null unless both the view and the matrix are given. The controller writes into
     * spiralMatrixLiveData.
     */
    fun createSpiralController(imageView: ImageView?, matrix: Matrix?): SpiralTouchController? { if (imageView != null && matrix != null) return SpiralTouchController(imageView, matrix, spiralMatrixLiveData); return null }
    fun setAdsConfig(listener: RewardedAdManager.RewardedListener) { adsManager.setListener(listener) }
    fun getColorizationApi(): LiveData<String> = colorizationApiLiveData
    /**
     * A result of -1 means either the id is unknown or the repository does not exist yet.
     */
    fun getSpiralIndex(spiralId: String) = dalbeMexManager?.indexOf(spiralId) ?: -1
    fun applyPortraitColor(color: PortraitColor?) { color?.let { portraitEffectManager?.selectColor(it) } }
    fun getCartoonCategories(): LiveData<List<CartoonCategoryModel>> = cartoonCategoriesLiveData
    fun getStoriesLiveData(): MutableLiveData<ArrayList<StoriesModel>> = storiesLiveData
    fun setSelectedFilterName(name: String) { selectedFilterName = name }
    fun getCartoonEffectDownloadState(): MutableLiveData<AssetRepository.DownloadProgress>? { Log.d("CheckCheck","cartoonEffectDownloadState in viewmodel"); return cartoonEffectManager?.progressDownload }
    fun getToonMeApi(): LiveData<String> = toonMeApiLiveData
    fun setSelectedIndex(index: Int) { selectedIndex = index }
    fun getFaceRegionMap() = faceRegionMap
    fun getThemesLiveData(): MutableLiveData<ArrayList<ThemeDataModel>> = themeLiveData
    fun setSelectedCartoonName(name: String) { selectedCartoonName = name }
    fun getCurrentFilterName() = currentFilterName
    fun getSelectedThemeLiveData(): MutableLiveData<ThemeDataModel> = selectedThemeLiveData
    fun setSelectionEnabled(enabled: Boolean) { isSelectionEnabledFlag = enabled }
    /**
     * Follows the same null rule as createSpiralController, but the controller publishes into
     * cartoonMatrixLiveData instead.
     */
    fun createCartoonController(imageView: ImageView?, matrix: Matrix?): TouchTransformListener? { if (imageView != null && matrix != null) return TouchTransformListener(imageView, matrix, cartoonMatrixLiveData); return null }
    fun getThemeList() = themeList
    fun setFirstLoad(flag: Boolean) { isFirstLoadFlag = flag }
    /**
     * context must be non-null and createDialog must return a dialog, otherwise the !! throws.
     */
    fun showPermissionDialog(context: Context?, type: DialogFactory.DialogType?, communicator: DialogFactory.DialogCommunicator?): Dialog = permissionDialogHelper.createDialog(context!!, type, communicator)!!
    fun getContextLiveData(): MutableLiveData<Context> = contextLiveData
    fun setLoadedFlag(loaded: Boolean) { loadedFlag.postValue(loaded) }
    /**
     * If the BrushMetrics is null, creates and stores a new one, so later calls share that single
     * instance.
     */
    fun getColorProcessor() = colorProcessor ?: BrushMetrics().also { colorProcessor = it }
    fun getCartoonMatrixLiveData(): SingleLiveEvent<Matrix> = cartoonMatrixLiveData
    fun postEffectSelected(selected: Boolean) { effectSelectedFlag.postValue(selected) }
    fun getSpiralDownloadState(): MutableLiveData<AssetRepository.DownloadProgress>? = dalbeMexManager?.getProgressLiveData()
    fun getSpiralUiState(): MutableLiveData<MatrixYPair> = spiralUiState
    fun setSpiralColor(color: RenderParams?) { this.spiralColor = color }
    /**
     * Only matrix is checked, and a null imageView is passed on as it is. The controller shares
     * spiralMatrixLiveData with the spiral controller and reports through spiralProgress and
     * spiralStateLiveData.
     */
    fun createErasePainter(imageView: ImageView?, matrix: Matrix?, anchor: ImageView?, rotationIcon: ImageView?): PathTouchController? { Log.d("erasetouchlistner", "matrix   $matrix"); if (matrix != null) return PathTouchController(imageView, matrix, spiralMatrixLiveData, anchor, rotationIcon, spiralProgress, spiralStateLiveData); return null }
    fun getSpiralMatrixLiveData(): MutableLiveData<Matrix> = spiralMatrixLiveData
    fun postSelectedTheme(theme: ThemeDataModel?) { selectedThemeLiveData.postValue(theme) }
    fun getFaceEnhancementApi(): LiveData<String> = faceEnhancementApiLiveData
    fun getThumbUpdateLiveData(): MutableLiveData<Int> = thumbUpdateLiveData
    fun markThemesLoaded() { themesLoaded.postValue(true) }
    fun getFacesLiveData(): MutableLiveData<List<FaceModel>> = facesLiveData
    fun getPayloadUpdateLiveData(): MutableLiveData<Int> = payloadUpdateLiveData
    fun setPortraitEffectFlag(flag: Boolean) { portraitEffectManager?.setEnabled(flag) }
    fun getFaceResultLiveData(): MutableLiveData<SegmentationResult> = faceResultLiveData
    /**
     * progress is truncated toward zero, so 12.9 becomes a canvas height of 12 and -0.5 becomes 0.
     */
    fun setColorProgress(progress: Float) { if (colorProcessor == null) colorProcessor = BrushMetrics(); colorProcessor?.setCanvasHeight(progress.toInt()) }
    fun showAds(activity: Activity) { adsManager.showAd(activity) }
    fun getThemesLoadedLiveData(): LiveData<Boolean> = themesLoaded
    /**
     * Each call builds a fresh cartoon repository and a thumbnail cache for cartoon_thumbs. Both
     * hold the application context through a WeakReference.
     */
    fun initCartoonManager() { cartoonEffectManager = CartoonEffectRepository(WeakReference(getApplication<Application>().getApplicationContext())); cartoonThumbCache = AssetRepository(WeakReference(getApplication<Application>().applicationContext), "cartoon_thumbs") }
    /**
     * Does nothing unless both bitmaps are given. CartoonProcessor receives resultBitmapLiveData
     * to deliver its output into.
     */
    fun blendBitmaps(background: Bitmap?, foreground: Bitmap?) { if (background != null && foreground != null) CartoonProcessor(background, foreground, resultBitmapLiveData) }
    fun getFilteredBitmapLiveData(): MutableLiveData<Bitmap> = filteredBitmapLiveData
    fun initImageSelector() { imageSelector = GalvoFenRepository(WeakReference(getApplication<Application>().getApplicationContext())) }
    /**
     * Runs in the caller's lifecycleScope, so the work is cancelled when that lifecycle is
     * destroyed rather than when this ViewModel is cleared.
     */
    fun updateSelectedFrameInfo(effect: String?, category: Int, lifecycleScope: LifecycleCoroutineScope) { lifecycleScope.launch { effect?.let { cartoonEffectManager?.setCurrentEffect(it, category) } } }
    fun getFaceIndex() = faceIndex
    /**
     * Creates the provider only once, and later calls keep the existing one. Its four callbacks
     * only use postValue, so they work from any thread.
     */
    fun initFilterDownloader() { if (filterDownloadProvider == null) filterDownloadProvider = object : FilterDownlaodProvider(WeakReference<Context>(getApplication<Application>().getApplicationContext())) { override fun sendFilterSelectedBroadcast(context: Context?) { getContextLiveData().postValue(context) }; override fun showNoInternet() { getShowNoInternetLiveData().postValue(true) }; override fun updateThumbs(range: Int) { getThumbUpdateLiveData().postValue(range) }; override fun updateWithPayload(payload: Int) { getPayloadUpdateLiveData().postValue(payload) } } }
    fun showNoInternetMessage(context: Context?) { filterDownloadProvider?.showNoInternetMessage(context) }
    fun getObservableCartoonSelectedEffect(): MutableLiveData<EffectItem>? { Log.d("CheckCheck","getObservableCartoonSelectedEffect"); return cartoonEffectManager?.effectLiveData }
    /**
     * Releases the previous portrait repository before replacing it, then points
     * portraitThumbCache at portrait_thumbs.
     */
    fun initPortraitManager() { portraitEffectManager?.release(); portraitEffectManager = PortraitEffectRepository(WeakReference(getApplication<Application>().getApplicationContext())); portraitThumbCache = AssetRepository(WeakReference(getApplication<Application>().applicationContext), "portrait_thumbs") }
    fun getPortraitColorLiveData(): MutableLiveData<PortraitColor>? = portraitEffectManager?.selectedColor
    fun setRenderScriptFactory(factory: SpiralFactory?) { primaryRenderScriptFactory = factory }
    fun getDalbeMexLiveData(): MutableLiveData<DalbeMex>? = dalbeMexManager?.getEffectLiveData()
    /**
     * Releases any previous spiral repository before replacing it, then creates the color mapper
     * and points portraitThumbCache at neon_thumbs.
     */
    fun initSpiralManager() { dalbeMexManager?.release(); dalbeMexManager = DalbeMexRepository(WeakReference(getApplication<Application>().getApplicationContext())); colorMapper = ColorProgressMapper(); portraitThumbCache = AssetRepository(WeakReference(getApplication<Application>().applicationContext), "neon_thumbs") }
    fun getPortraitThumbState(): MutableLiveData<AssetRepository.ThumbnailResult>? = portraitThumbCache?.getThumbState()
    fun getLoadingFlag(): LiveData<Boolean> = loadingFlag
    fun getCartoonThumbState(): MutableLiveData<AssetRepository.ThumbnailResult>? = cartoonThumbCache?.getThumbState()
    /**
     * Returns false for a null name, a missing repository and an uncached file alike.
     */
    fun hasPortraitFile(fileName: String?): Boolean { return fileName?.let { portraitEffectManager?.hasContentInCache(it) } ?: false }
    fun getOriginalBitmap(): LiveData<Bitmap> { Log.d("ViewmodelTest", "imagePath : 3"); return orginalBitmapData }
    /**
     * Returns null, not false, when effect is null or the cartoon repository is missing.
     * isNeonEffectReady follows the same rule.
     */
    fun isCartoonEffectReady(effect: String?): Boolean? { return effect?.let { cartoonEffectManager?.isEffectCached(it) } }
    fun getSpiralProgress(): MutableLiveData<Int> = spiralProgress
    fun getSpiralStateLiveData(): LiveData<StrokeSegment> = spiralStateLiveData
    fun getPortraitLoadingState(): MutableLiveData<Boolean>? = portraitEffectManager?.enabled
    fun getPortraitIndex(portraitId: String?): Int { return portraitEffectManager?.getPortraitIndex(portraitId) ?: -1 }
    fun isSpiralReady(): Boolean = isSpiralReady
    /**
     * Unlike the other controller factories, this one never returns null. A null imageView or
     * matrix makes the !! throw.
     */
    fun createSpiralPainter(imageView: ImageView?, matrix: Matrix?): ImageTouchController { var controller: ImageTouchController? = null; if (imageView != null && matrix != null) controller = ImageTouchController(imageView, matrix, spiralUiState); return controller!! }
    fun isNeonEffectReady(effect: String?): Boolean? { return effect?.let { dalbeMexManager?.hasEffectInCache(it) } }
    fun getPortraitDownloadState(): MutableLiveData<AssetRepository.DownloadProgress>? = portraitEffectManager?.downloadState
    /**
     * Falls back to 0 before initSpiralManager has created the mapper.
     */
    fun getColorIndex(spiralColor: RenderParams): Int { return colorMapper?.spiralColorToProgress(spiralColor) ?: 0 }
    /**
     * A null url is ignored. The index is passed on as a Long and filterId as an Int.
     */
    fun downLoadFilter(url: String?, index: Long, filterId: Int) { Log.d("filter_debug", "downLoadFilter: $filterId"); url?.let { filterDownloadProvider?.downloadFilterBitmap(it, index, filterId) } }
    fun getPromoBannersLiveData(): MutableLiveData<ArrayList<PromoBannerModel>> { return promoBannersLiveData }
    fun downloadThumbs(url: String?, position: Int, payload: Int) { url?.let { filterDownloadProvider?.downloadThumbsBitmap(it, position, payload) } }
    fun getFilterProvider(): SpiralFactory? = primaryRenderScriptFactory
    /**
     * Attaches the listener from Dispatchers.IO, while Firebase still delivers its callbacks on
     * the main thread. Each call adds another listener to apiKeysListeners.
     */
    fun loadAndListenAPIs() { viewModelScope.launch { withContext(Dispatchers.IO) { apiKeysListeners.add(apisReference.addValueEventListener(ApiKeysListener(this@MainActivityViewModel))) } } }

    private class ApiKeysListener(private val viewModel: MainActivityViewModel) : ValueEventListener {
        /**
         * Ignores a missing node. Otherwise it casts each of the four children to String? and
         * posts it, so an absent child posts null.
         */
        override fun onDataChange(dataSnapshot: DataSnapshot) { if (!dataSnapshot.exists()) return; viewModel.colorizationApiLiveData.postValue(dataSnapshot.child("COLORIZATION_API").value as String?); viewModel.faceEnhancementApiLiveData.postValue(dataSnapshot.child("FACE_ENHANCEMENT_API").value as String?); viewModel.toonMeApiLiveData.postValue(dataSnapshot.child("TOONME_API").value as String?); viewModel.sslPassLiveData.postValue(dataSnapshot.child("SSL_PASS").value as String?) }
        override fun onCancelled(databaseError: DatabaseError) { }
    }

    /**
     * A factory must have been supplied through setRenderScriptFactory, and it must return a
     * renderer for colorType, otherwise the !! throws. The renderer applies the color, is then
     * given processedBitmapLiveData, and is destroyed within the same call.
     */
    @Throws(Exception::class)
    fun applyRenderScript(renderData: RenderRequest, colorType: Int) { val renderer: SpiralRenderer = primaryRenderScriptFactory!!.getRenderer(colorType)!!; renderer.applyColor(renderData); renderer.observeBitmap(processedBitmapLiveData); renderer.destroy() }

    fun getProcessedBitmapLiveData(): LiveData<Bitmap> = processedBitmapLiveData

    /**
     * Follows the same pattern as loadAndListenAPIs: every call registers one more
     * CartoonCategoriesListener and records it for removal.
     */
    fun loadAndListenCartoonCategories() { viewModelScope.launch { withContext(Dispatchers.IO) { cartoonCategoriesListeners.add(cartoonCategoriesReference.addValueEventListener(CartoonCategoriesListener(this@MainActivityViewModel))) } } }

    /**
     * Also runs in the caller's lifecycleScope, and ignores a null name.
     */
    fun fetchCartoonEffectFromCache(effectName: String?, category: Int, context: Context, lifecycleScope: LifecycleCoroutineScope) { lifecycleScope.launch { effectName?.let { cartoonEffectManager?.fetchEffectFromCacheCartoon(it, category, context) } } }

    fun getSharePageFlag(): SingleLiveEvent<Boolean> { return sharePageFlag }

    private class CoroutineExceptionLogger(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Only prints the stack trace. The failed coroutine is not restarted.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) { exception.printStackTrace() }
    }

    /**
     * First tries the bitmap EditorUtils returns for the application, read on Dispatchers.IO. If
     * that is null, it loads from the stored image path, or from path when no path is stored. Both
     * branches finish on viewModelScope's main dispatcher.
     */
    fun loadImagefromInternalStorage(path: String?) { viewModelScope.launch { val bitmap = withContext(Dispatchers.IO) { EditorUtils.getOriginalBitmap(getApplication<Application>()) }; if (bitmap == null) { Log.d("ViewmodelTest", "loadimage from path : "); val imagePath = AppPreferences.getImagePath(); imageProcessor?.loadImage(imagePath ?: path) } else { Log.d("ViewmodelTest", "loadimage : $imageProcessor"); imageProcessor?.postBitmap(bitmap) } } }

    /**
     * A subclass token, so that getValue keeps the CartoonFrameDataModel type argument when
     * reading each frame.
     */
    private class CartoonFrameTypeToken : GenericTypeIndicator<CartoonFrameDataModel>()

    /**
     * Ignored when the model is null or when initCartoonManager has not run.
     */
    fun fetchCartoonEffectFromServer(cartoonFrameDataModel: CartoonFrameDataModel?, index: Int) { Log.d("CheckCheck","fetchCartoonEffectFromServer"); if (cartoonFrameDataModel != null) cartoonEffectManager?.fetchEffectFromServer(cartoonFrameDataModel, index) }

    private class CartoonCategoriesListener(private val viewModel: MainActivityViewModel) : ValueEventListener {
        /**
         * A category whose category_name is missing or not a String fails the cast and is skipped.
         * Bad frames are skipped one by one, and a category with no valid frames is still added
         * with an empty list. The list is posted whenever the node exists, even when it is empty.
         */
        override fun onDataChange(dataSnapshot: DataSnapshot) { if (!dataSnapshot.exists()) return; val categores = ArrayList<CartoonCategoryModel>(); try { for (snapshot in dataSnapshot.children) { try { val name = snapshot.child("category_name").getValue(String::class.java) as String; val frames = ArrayList<CartoonFrameDataModel>(); for (frameSnap in snapshot.child("data").children) { try { val frame = frameSnap.getValue(CartoonFrameTypeToken()); if (frame != null) frames.add(frame) } catch (_: Exception) { } }; categores.add(CartoonCategoryModel(name, frames)) } catch (_: Exception) { } } } catch (e: Exception) { e.printStackTrace() }; viewModel.cartoonCategoriesLiveData.postValue(categores) }
        override fun onCancelled(databaseError: DatabaseError) { }
    }

    /**
     * Returns whatever setCachedBitmap stored last, which may be null.
     */
    fun getCurrentBitmap() = cachedBitmap

    /**
     * Starts loading the ad for this type, then tells observers which type was requested.
     */
    fun showAdsFor(adsFor: RewardedAdManager.AdsType) { adsManager.loadAdFor(adsFor); adsForLiveData.postValue(adsFor) }

    fun getFrameState() = frameState

    fun markLoading() { loadingFlag.postValue(true) }

    fun applyPortraitEffect(effectName: String?, index: Int) { portraitEffectManager?.loadContentFromCache(effectName, index) }

    fun renderPortrait(activity: Activity, effectName: String?, variationIndex: Int) { portraitEffectManager?.loadContentFromAssets(activity, effectName, variationIndex) }

    fun getSslPass(): LiveData<String> = sslPassLiveData

    /**
     * Faces are delivered asynchronously into facesLiveData using the Google detection model.
     * calculateFaceIndex and computeDominantFace need that value to have arrived.
     */
    fun uploadToGoogleLens(bitmap: Bitmap) { FaceDetectionRouter.detectFaces(bitmap, FaceDetectionRouter.DetectionModel.Google, facesLiveData) }

    fun applyPortraitStyle(effectName: String?, style1: String?, index: Int) { portraitEffectManager?.fetchContentFromServer(effectName, style1, index) }

    fun getStorageManager() = storageManager

    /**
     * Works on a mutable copy of the original bitmap: crops the face's region, pads it to a square
     * and segments it into faceResultLiveData, passing the face id as a float.
     */
    fun processFace(face: FaceModel) { val originalBitmap = getOriginalBitmap().value!!; val imageBitmap = originalBitmap.copy(getOriginalBitmap().value!!.config, true); val faceBitmap = FaceBitmapHelper.padToSquare(FaceBitmapHelper.cropFaceRegion(face, imageBitmap)); ImageSegmenter().segmentScaled(faceBitmap, faceResultLiveData, 0, face.id.toFloat()) }

    /**
     * initImageSelector runs in init, so imageSelector is set. MainActivity calls this for each
     * feature once remote config is fetched, so the databases refresh before any effect list opens.
     */
    fun selectImage(type: GalvoFenRepository.FeatureType?) { type?.let { imageSelector!!.fetchDatabase(it) } }

    /**
     * getFrameLiveData and getFrameUpdates return the same object.
     */
    fun getFrameLiveData(): MutableLiveData<MaskGrayPair> = frameLiveData

    /**
     * releaseSpiralManager and releaseFaceFilter do the same thing: release the primary factory
     * and clear it. A new factory must be set before applyRenderScript runs again.
     */
    fun releaseSpiralManager() { primaryRenderScriptFactory?.release(); primaryRenderScriptFactory = null }

    fun loadDalbeMex(activity: Activity, effectName: String?, index: Int) { effectName?.let { dalbeMexManager?.fetchEffectFromAssets(activity, it, index) } }

    fun getFrameUpdates(): MutableLiveData<MaskGrayPair> = frameLiveData

    fun releaseFaceFilter() { primaryRenderScriptFactory?.release(); primaryRenderScriptFactory = null }

    /**
     * Throws if initPortraitManager has not run.
     */
    fun getPortraitColors(): ArrayList<PortraitColor> = portraitEffectManager!!.colorList

    /**
     * Filled by processBitmapForCartoon: mode 0 segments the bitmap as given, and any other mode
     * upscales small images first. Example: 400x600 is under the limit and its width is shorter,
     * so with ratio 1.5 it becomes 525x787.5; 800x500 gives ratio 1.6 and becomes 840x525. A null
     * bitmap or any exception publishes the blank result from resetRenderResult instead. In the
     * nonzero mode on API levels below 23, the passed RenderScript is destroyed before segmenting.
     */
    fun getCartoonResultLiveData(): SingleLiveEvent<SegmentationResult> = renderResult

    // Small bitmaps are scaled up so that their shorter side is 525px before segmentation
    fun processBitmapForCartoon(bitmap: Bitmap?, someBoolean: Int, renderScript: RenderScript?) { if (bitmap == null) { resetRenderResult(someBoolean == 1); return }; try { val segmenter = ImageSegmenter(); if (someBoolean == 0) { segmenter.segment(bitmap, renderResult, 0) } else { var scaledBitmap = bitmap.copy(bitmap.getConfig(), true); if (scaledBitmap.getWidth() <= 524 || scaledBitmap.getHeight() <= 524) { scaledBitmap = if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) { val ratio = scaledBitmap.getHeight().toFloat() / scaledBitmap.getWidth(); BitmapEffects.resize(renderScript, scaledBitmap, 525.0f, 525 * ratio)!! } else { val ratio = scaledBitmap.getWidth().toFloat() / scaledBitmap.getHeight(); BitmapEffects.resize(renderScript, scaledBitmap, 525 * ratio, 525.0f)!! } }; if (Build.VERSION.SDK_INT < 23 && renderScript != null) { renderScript.destroy() }; segmenter.segment(scaledBitmap, renderResult, 0) } } catch (e: Exception) { resetRenderResult(someBoolean == 1) } }

    /**
     * Throws if initPortraitManager has not run.
     */
    fun getPortraitContentLiveData(): MutableLiveData<ArrayList<PortraitContentNew>> = portraitEffectManager!!.contentListLive

    /**
     * Without a mapper, it returns RenderParams(1.0f, 0.0f, 1.0f) for every progress value.
     */
    fun getColorEffectForProgress(progress: Float): RenderParams { if (colorMapper != null) return colorMapper!!.progressToSpiralColor(progress); return RenderParams(1.0f, 0.0f, 1.0f) }

    fun setFaceRegionMap(regions: HashMap<String, Pair<Int, Int>>?) { faceRegionMap = regions }

    fun renderPortraitBitmap(activity: Activity, effectName: String?): Bitmap? = effectName?.let { portraitEffectManager?.loadThumbnail(activity, it) }

    fun getPortraitEffectState(): MutableLiveData<PortraitEffectRepository.ContentResult>? = portraitEffectManager?.bitmapResult

    /**
     * Detaches the Firebase listeners and releases the repositories when the owning screen is
     * finished.
     */
    override fun onCleared() { super.onCleared(); removeListeners() }

    fun setCurrentFilterName(name: String) { currentFilterName = name }

    /**
     * Both neon getters throw unless initSpiralManager has created the repository.
     */
    fun getNeonCategories(): MutableLiveData<ArrayList<NeonCategory>> { return dalbeMexManager!!.getCategories() }

    /**
     * Example: a 1080px wide screen, item width 200 and on-screen x 300 give 540 - 100 - 300 =
     * 140, so -140 is returned. Integer division truncates, and a missing app context makes the !!
     * throw.
     */
    fun computeCenterOffset(itemWidth: Int, itemLocationOnScreen: Int): Int { val screenWidth = GalvoFenApplication.getAppContext()?.resources?.displayMetrics?.widthPixels; val offset = screenWidth?.let { it / 2 - itemWidth / 2 - itemLocationOnScreen }; return -offset!! }

    /**
     * Stores the path, then loads it on viewModelScope with the logging handler, so a failure is
     * printed instead of propagating. The 600 defaults are passed to loadImage unchanged.
     */
    fun setImagePath(path: String, horizontalPosition: Int = 600, verticalPosition: Int = 600) { imagePath = path; viewModelScope.launch(this.exceptionHandler) { Log.d("coroutine_debug", "setImagePath: " + Thread.currentThread().name); imageProcessor?.loadImage(path, horizontalPosition, verticalPosition) }; Log.d("ViewmodelTest", "imagePath : $path") }

    fun getNeonContent(): MutableLiveData<ArrayList<NeonContentNew>> { return dalbeMexManager!!.getContents() }

    /**
     * Returns selectedFilterName, the value set through setSelectedFilterName, not
     * currentFilterName.
     */
    fun getSelectedThemeName(): String { return selectedFilterName }
}
