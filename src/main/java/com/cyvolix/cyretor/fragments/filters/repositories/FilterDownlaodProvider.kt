/*
 * Downloads filter lookup images and thumbnails from the content host and keeps each filter's
 * download state in a database row found by its image name. A full-size download first creates or
 * touches that row with a placeholder image and the request timestamp. It then streams the PNG
 * through ProgressResponseBody, so each read reports a percentage that is written back to the row,
 * and finally replaces the placeholder with the decoded image's PNG bytes. Subclasses supply the
 * UI side through the abstract hooks, which the code calls on the main thread after database
 * changes. Thumbnails are fetched on a plain thread into a private directory and then trigger
 * updateThumbs.
 */
package com.cyvolix.cyretor.fragments.filters.repositories

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.util.AppPreferences
import app.util.DeviceUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.appcomponents.DataController
import com.cyvolix.cyretor.fragments.filters.FilterCategoryFragment
import com.cyvolix.cyretor.models.FilterModel
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

/**
 * Holds the context weakly; each step reads mContext.get() and asserts it non-null, so once the
 * context is collected those steps throw.
 */
abstract class FilterDownlaodProvider(var mContext: WeakReference<Context>){

    companion object{
        /**
         * Shared client used only by the thumbnail download; full-size downloads build a new
         * client per call so they can add the progress interceptor.
         */
        val client : OkHttpClient = okhttp3.OkHttpClient.Builder().build()
        /**
         * Category and position remembered for the no-internet dialog's OK button, which rebuilds
         * a DataController.FilterSelection from them.
         */
        var lastCategoryIndex = 0
        var lastSelectedPosition = 0
        /**
         * One dialog reference shared by every provider instance; each showNoInternetMessage call
         * replaces it.
         */
        var alertDialog: AlertDialog? = null

    }


    /**
     * Runs downloadTheme on the IO dispatcher; the inner launch is a child of the outer one, so
     * the work still runs on IO. The scope is tied to no lifecycle, so the download goes on after
     * the caller leaves, limited only by the weak context.
     */
    fun downloadFilterBitmap(fileName: String, currentTimeStamp: Long, position: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            launch{
                downloadTheme(mContext,fileName,currentTimeStamp,position)
            }
        }
    }

    /**
     * Starts one new thread per thumbnail; nothing limits how many run at once.
     */
    fun downloadThumbsBitmap(fileName: String, position: Int, catPos: Int) {
        val thread = Thread(DownloadThumbsImageThread(mContext,fileName,position, catPos))
        thread.start()
    }

    /**
     * Thread-based form of downloadTheme with the same steps, but UI refreshes are posted to the
     * main looper through Handler, and progress is written to the database from the network
     * thread.
     */
    inner class DownloadThread(
        context: WeakReference<Context>,
        file_name: String,
        current_time_stamp: Long,
        position: Int) : Runnable{
        /**
         * Set once the PNG file is created, so the success branch can delete it after its bytes
         * are stored in the row.
         */
        var mypath:File? = null
        var imageURL = ""
        private var fileName = file_name
        var itemPos = position
        var currentTimeStamp =current_time_stamp
        var mContext = context

        fun createBitMap(file: File): Bitmap {
            return BitmapFactory.decodeFile(file.absolutePath)
        }
        /**
         * Progress value at the last throttled refresh; kept on the instance, so it carries across
         * updateProgress calls for this one download.
         */
        var last_val=0

        override fun run() {

            Log.d("filter_debug", "run: suru hoise")

            // Four-byte placeholder stored as filterImage for a new row; updateProgress treats any
            // stored image shorter than five bytes as still downloading.
            var dummyImage = ByteArray(4)
            dummyImage[0] = 0
            dummyImage[1] = 0
            dummyImage[2] = 0
            dummyImage[3] = 0

            // Looks up the row by image name; a failed lookup yields null and falls into the
            // new-row branch.
            var filterModels: List<FilterModel?>? = try {
                DeviceUtils
                    .getHelper(mContext.get())!!.findByFilterImageName(FilterModel::class.java,fileName)
            }catch (e:Exception){
                e.printStackTrace()
                null
            }
            // An existing row keeps its image and progress; only the request timestamp is
            // replaced, and that timestamp later decides whether this download may send the
            // selection broadcast.
            if(filterModels!= null && filterModels!!.size>0){
                //update lastDlRequestTime of the stored filter
                val updateFilterModel = filterModels[0]
                updateFilterModel?.lastTimeRequestToDownload = currentTimeStamp

                //save in db
                try {
                    DeviceUtils
                        .getHelper(mContext.get())!!.createOrUpdate(updateFilterModel!!)
                    Handler(Looper.getMainLooper())
                        .post(Runnable {
                            updateWithPayload(itemPos)
                        })

                }catch (e:Exception){
                    e.printStackTrace()
                }

            }else{//filter not persisted yet
                // New row with name, placeholder image, this request's timestamp and zero
                // progress, so the item can show as pending as soon as updateWithPayload runs.
                val filterModel = FilterModel()
                filterModel.setFilterImageName(fileName)
                filterModel.setFilterImage(dummyImage)
                filterModel.lastTimeRequestToDownload = currentTimeStamp
                filterModel.progressSoFar = 0
                try {
                    DeviceUtils
                        .getHelper(mContext.get())!!.createOrUpdate(filterModel)
                    Handler(Looper.getMainLooper())
                        .post(Runnable {
                            updateWithPayload(itemPos)
                        })
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            var bitMap: Bitmap? = null
            try {


                // The URL is the content_host string resource, then a fixed path, then the file
                // name plus .png; for file name f it ends in lookups/f.png.
                imageURL = mContext.get()!!.getString(R.string.content_host) + "contents/android-galvofen/filters/lookups/" +fileName + ".png"


                val request = Request.Builder()
                    .url(imageURL)
                    .build()
                // A new client whose network interceptor swaps the response body for
                // ProgressResponseBody; the call is synchronous, so reading the body below on this
                // thread drives the progress callbacks.
                val response: Response = FirebasePerfOkHttpClient.execute(
                    OkHttpClient.Builder()
                        .addNetworkInterceptor(Interceptor { chain ->
                            val originalResponse =
                                chain.proceed(chain.request())
                            originalResponse.newBuilder()
                                .body(
                                    ProgressResponseBody(
                                        originalResponse.body!!,
                                        object : ProgressListener {
                                            override fun update(
                                                bytesRead: Long,
                                                contentLength: Long,
                                                done: Boolean
                                            ) {
                                                // An unknown length (-1) or empty body gives no
                                                // percentage and would divide by zero. Example:
                                                // 250000 of 1000000 bytes read gives 25.
                                                if (contentLength <= 0) return
                                                val progress = (bytesRead * 100 / contentLength).toInt()
                                                updateProgress(progress)
                                            }

                                            override fun completedDownloaded() {

                                            }

                                            override fun onDownloadFailed() {

                                            }
                                        }
                                    )
                                )
                                .build()
                        })
                        .build().newCall(request)
                )
                val responseBody1: ResponseBody = response.body!!
                val contentLength: Long = responseBody1.contentLength()

                val contextWrapper =
                    ContextWrapper(mContext.get())
                // Private app directory imageDir; the file is named after the filter, so a repeat
                // download of the same name overwrites it.
                val directory: File =
                    contextWrapper.getDir("imageDir", Context.MODE_PRIVATE)
                val file: File = File(directory, "$fileName.png")
                mypath=file
                val fos: FileOutputStream = FileOutputStream(file)
                // bytes() pulls the whole body into memory through the counting source, firing
                // update once per read; use then closes the file stream.
                fos.use { it.write(response.body!!.bytes()) }
                // A file BitmapFactory cannot decode gives null, which fails the non-null return
                // type of createBitMap and throws; the catch below then leaves bitMap null.
                bitMap = createBitMap(file)


            } catch (e: java.lang.Exception) {

            }
            if (bitMap != null) {

                // Re-reads the row, since progress updates rewrote it during the download; if the
                // lookup fails, the earlier list is reused.
                filterModels= try {
                    DeviceUtils.getHelper(mContext.get())!!
                        .findByFilterImageName(FilterModel::class.java,fileName)
                }catch (e:Exception){
                    e.printStackTrace()
                    filterModels
                }
                if(filterModels!=null && filterModels!!.isNotEmpty()){
                    val updateFilterModel = filterModels!![0]!!
                    updateFilterModel.filterImage =  DeviceUtils.toPngBytes(bitMap)
                    //save in db
                    try {
                        DeviceUtils.getHelper(mContext.get())!!.createOrUpdate(updateFilterModel)

                        //delete the image file only after it has been saved to the db
                        if(mypath!!.exists()){
                            mypath!!.delete()
                        }

                        val lastTimeRequestToDownload = AppPreferences.getLastDownloadRequestTime(mContext.get())
                        val lastDonwalodFromDB = updateFilterModel.lastTimeRequestToDownload

                        // Only when the stored request time equals the latest one saved in
                        // AppPreferences does this download select the filter. An older request
                        // finishing after a newer one just saves its image and sends no broadcast.
                        // A null preference value never matches.
                        if(lastTimeRequestToDownload!=null && lastTimeRequestToDownload == lastDonwalodFromDB) {

                            Handler(Looper.getMainLooper())
                                .post(Runnable {

                                    sendFilterSelectedBroadcast(mContext.get())
                                    updateWithPayload(itemPos)
                                })
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }


                }

            } else {

                //no internet
                //show dialog

                //the dummy image has to be taken from the database
                filterModels = try {
                    DeviceUtils
                        .getHelper(mContext.get())!!.findByFilterImageName(FilterModel::class.java,fileName)
                }catch (e:Exception){
                    e.printStackTrace()
                    filterModels
                }

                //save into db

                try {
                    val tempFilterModels = ArrayList<FilterModel>()
                    tempFilterModels!!.add(filterModels!![0]!!)
                    DeviceUtils
                        .getHelper(mContext.get())!!.createAll(FilterModel::class.java,tempFilterModels)
                }catch (e:Exception){
                    e.printStackTrace()

                }
                Handler(Looper.getMainLooper())
                    .post(Runnable {

                        // Wrapped so that a failure while showing the message does not skip the
                        // item refresh after it.
                        try {
                            showNoInternet()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        updateWithPayload(itemPos)
                    })
            }
        }

        /**
         * Called from the network thread on every read; the database write happens on that thread,
         * and only the list refresh goes to the main thread.
         */
        fun updateProgress(progress: Int) {
            Log.d("filter_debug", "updateProgress: ")

            val deviceUtils = DeviceUtils
            val filterModels = try {
                deviceUtils.getHelper(mContext.get())!!.findByFilterImageName(FilterModel::class.java, fileName)
            }catch (e:Exception){
                e.printStackTrace()
                return
            }

            // Writes progress only while the stored image is still under five bytes, so a row that
            // already holds a real image keeps its progress untouched.
            if (!filterModels.isEmpty() && filterModels[0].filterImage.size < 5) {

                val filterModel = filterModels[0]

                filterModel.progressSoFar = progress
                try {
                    deviceUtils.getHelper(mContext.get())!!.createOrUpdate(filterModel)

                    val handler = Handler(Looper.getMainLooper())
                    handler.post(Runnable {

                        // Refreshes only when progress has grown by more than 5 points since the
                        // last refresh and the list is not scrolling; above 99 it always
                        // refreshes. Example: with last_val 10, progress 15 is skipped, while 16
                        // refreshes and sets last_val to 16.
                        if (progress - last_val > 5 && !FilterCategoryFragment.IS_SCROLLING) {
                            last_val = progress
                            updateWithPayload(itemPos)
                        }else if(progress>99){
                            updateWithPayload(itemPos)
                        }
                    })
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }


        }
    }



    /**
     * Coroutine form run by downloadFilterBitmap on IO: touch or create the row, download with
     * progress, then save the image or report no internet. Main-thread work goes through
     * withContext, which suspends until the block finishes, so each refresh completes before the
     * next step.
     */
    private suspend fun downloadTheme(mContext: WeakReference<Context>, fileName: String, currentTimeStamp: Long, itemPos: Int) {

        Log.d("filter_debug", "run: suru hoise")

        var dummyImage = ByteArray(4)
        dummyImage[0] = 0
        dummyImage[1] = 0
        dummyImage[2] = 0
        dummyImage[3] = 0

        var filterModels: List<FilterModel?>? = try {
            DeviceUtils
                .getHelper(mContext.get())!!.findByFilterImageName(FilterModel::class.java,fileName)
        }catch (e:Exception){
            e.printStackTrace()
            null
        }
        if(filterModels!= null && filterModels!!.size>0){
            //update lastDlRequestTime of the stored filter
            val updateFilterModel = filterModels[0]
            updateFilterModel?.lastTimeRequestToDownload = currentTimeStamp

            //save in db
            try {
                DeviceUtils
                    .getHelper(mContext.get())!!.createOrUpdate(updateFilterModel!!)
                withContext(Dispatchers.Main) {
                    updateWithPayload(itemPos)
                }

            }catch (e:Exception){
                e.printStackTrace()
            }

        }else{//filter not persisted yet
            val filterModel = FilterModel()
            filterModel.setFilterImageName(fileName)
            filterModel.setFilterImage(dummyImage)
            filterModel.lastTimeRequestToDownload = currentTimeStamp
            filterModel.progressSoFar = 0
            try {
                DeviceUtils
                    .getHelper(mContext.get())!!.createOrUpdate(filterModel)
                withContext(Dispatchers.Main) {
                   updateWithPayload(itemPos)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        var bitMap: Bitmap? = null
        var mypath:File? = null
        try {


            // Same URL layout as the thread form: content_host, fixed lookups path, file name plus
            // .png.
            val imageURL = mContext.get()!!.getString(R.string.content_host) + "contents/android-galvofen/filters/lookups/" +fileName + ".png"


            val request = Request.Builder()
                .url(imageURL)
                .build()
            val response: Response = FirebasePerfOkHttpClient.execute(
                OkHttpClient.Builder()
                    .addNetworkInterceptor(Interceptor { chain ->
                        val originalResponse =
                            chain.proceed(chain.request())
                        originalResponse.newBuilder()
                            .body(
                                ProgressResponseBody(
                                    originalResponse.body!!,
                                    object : ProgressListener {
                                        override fun update(
                                            bytesRead: Long,
                                            contentLength: Long,
                                            done: Boolean
                                        ) {
                                            // Each read launches its own main-thread coroutine, so
                                            // progress writes run on the main thread and queue one
                                            // behind another; the percentage is computed inside
                                            // that coroutine from the captured byte counts.
                                            if (contentLength <= 0) return
                                            CoroutineScope(Dispatchers.Main).launch{
                                                val progress = (bytesRead * 100 / contentLength).toInt()
                                                updateProgressValue(progress,mContext,fileName,itemPos)
                                            }


                                        }

                                        override fun completedDownloaded() {

                                        }

                                        override fun onDownloadFailed() {

                                        }
                                    }
                                )
                            )
                            .build()
                    })
                    .build().newCall(request)
            )
            val responseBody1: ResponseBody = response.body!!
            val contentLength: Long = responseBody1.contentLength()

            val contextWrapper =
                ContextWrapper(mContext.get())
            val directory: File =
                contextWrapper.getDir("imageDir", Context.MODE_PRIVATE)
            val file: File = File(directory, "$fileName.png")
            mypath=file
            val fos: FileOutputStream = FileOutputStream(file)
            fos.use { it.write(response.body!!.bytes()) }
            // Like createBitMap, an undecodable file throws on the non-null return and is caught
            // below, leaving bitMap null.
            bitMap = generateBitMap(file)


        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        if (bitMap != null) {

            // The progress updates write the whole row on the main thread; the ones still queued
            // run first, so none of them writes the placeholder back over the image saved below.
            withContext(Dispatchers.Main) {}
            // Re-read after the main queue has drained, so this copy carries the latest progress
            // written by those updates.
            filterModels= try {
                DeviceUtils.getHelper(mContext.get())!!
                    .findByFilterImageName(FilterModel::class.java, fileName)
            }catch (e:Exception){
                e.printStackTrace()
                filterModels
            }
            if(filterModels!=null && filterModels!!.isNotEmpty()){
                val updateFilterModel = filterModels!![0]!!
                updateFilterModel.filterImage =  DeviceUtils.toPngBytes(bitMap)
                //save in db
                try {
                    DeviceUtils.getHelper(mContext.get())!!.createOrUpdate(updateFilterModel)

                    //delete the image file only after it has been saved to the db
                    if(mypath!!.exists()){
                        mypath!!.delete()
                    }

                    val lastTimeRequestToDownload = AppPreferences.getLastDownloadRequestTime(mContext.get())
                    val lastDonwalodFromDB = updateFilterModel.lastTimeRequestToDownload

                    // Same timestamp rule as the thread form: only the request matching the saved
                    // latest time broadcasts and refreshes here.
                    if(lastTimeRequestToDownload!=null && lastTimeRequestToDownload == lastDonwalodFromDB) {

                        withContext(Dispatchers.Main) {
                            sendFilterSelectedBroadcast(mContext.get())
                            updateWithPayload(itemPos)
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }


            }

        } else {

            //no internet
            //show dialog

            //the dummy image has to be taken from the database
            filterModels = try {
                DeviceUtils
                    .getHelper(mContext.get())!!.findByFilterImageName(FilterModel::class.java,fileName)
            }catch (e:Exception){
                e.printStackTrace()
                filterModels
            }

            //save into db

            try {
                val tempFilterModels = ArrayList<FilterModel>()
                // Throws on a missing row; it is caught, and the dialog and refresh below still
                // run.
                tempFilterModels!!.add(filterModels!![0]!!)
                DeviceUtils
                    .getHelper(mContext.get())!!.createAll(FilterModel::class.java,tempFilterModels)
            }catch (e:Exception){
                e.printStackTrace()

            }

            withContext(Dispatchers.Main) {
                try {
                    showNoInternet()
                }catch (e:Exception){
                    e.printStackTrace()
                }
                updateWithPayload(itemPos)
            }
        }
    }

    /**
     * Fetches one thumbnail with the shared client, stores it as a JPEG in the private thumbs
     * directory, then posts updateThumbs for the item.
     */
    inner class DownloadThumbsImageThread(context: WeakReference<Context>, file_name: String, position: Int, catPos: Int) : Runnable{

        var imageURL = ""
        var fileName = file_name
        var itemPos = position
        var mContext = context
        var categoryIndex = catPos

        @Throws(Exception::class)
        private fun saveImage(finalBitmap: Bitmap?) {

            val cw = ContextWrapper(mContext.get())
            val directory = cw.getDir("thumbs", Context.MODE_PRIVATE)
            // Named fileName_thumbs.jpeg, like the file on the server, so each filter name has one
            // thumbnail file and a later download overwrites it.
            val mypath = File(directory, "${fileName}_thumbs.jpeg")


            try {
                // A null bitmap from decoding throws at compress after the stream has already
                // created the file; the catch swallows it, leaving an empty file.
                val fos = FileOutputStream(mypath)

                // Use the compress method on the BitmapImage object to write image to the OutputStream
                finalBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }


        override fun run() {

            imageURL = mContext.get()!!.getString(R.string.content_host) + "contents/android-galvofen/filters/thumbs/" +fileName + "_thumbs.jpeg"
            try {
                val request: Request = Request.Builder()
                    .url(imageURL)
                    .build()

                // Synchronous call on this worker thread through the shared client, with no
                // progress interceptor.
                val response = FirebasePerfOkHttpClient.execute(client.newCall(request))

                Log.d("ContentValues","doInBackground: length ===== ${response.body!!.contentLength()}")

                val  `is` = response.body!!.byteStream()

                // decodeStream reads the whole body; use closes the stream even when decoding
                // fails.
                val finalBitmap = `is`.use { BitmapFactory.decodeStream(it) }


                saveImage(finalBitmap)
                // Posted after saveImage returns, whether or not saving worked, since saveImage
                // catches its own errors.
                Handler(Looper.getMainLooper())
                    .post(Runnable {
                        updateThumbs(itemPos)
                    })



            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * UI hooks for subclasses; in the shown code each is called on the main thread, and
     * updateWithPayload receives the item position passed when the download started.
     */
    abstract fun updateWithPayload(itemPos: Int)
    abstract fun showNoInternet()
    abstract fun sendFilterSelectedBroadcast(get: Context?)
    abstract fun updateThumbs(itemPos: Int)


    /**
     * Callback for ProgressResponseBody; only update is called by the shown code, and the other
     * two have empty implementations here.
     */
    interface ProgressListener {
        fun update(bytesRead: Long, contentLength: Long, done: Boolean)

        fun completedDownloaded()

        fun onDownloadFailed()
    }

    /**
     * Wraps an OkHttp body so that reading it reports running byte totals; content type and length
     * pass through unchanged.
     */
    class ProgressResponseBody(
        private val responseBody: ResponseBody,
        private val progressListener: ProgressListener
    ) : ResponseBody() {
        private var bufferedSource: BufferedSource? = null
        override fun contentType(): MediaType? {
            return responseBody.contentType()
        }

        override fun contentLength(): Long {
            return responseBody.contentLength()
        }

        override fun source(): BufferedSource {
            // Created once and cached, so every caller reads the same counting source and the
            // running total never restarts.
            if (bufferedSource == null) {
                bufferedSource = source(responseBody.source()).buffer()
            }
            return bufferedSource!!
        }

        private fun source(source: Source): Source {
            return object : ForwardingSource(source) {
                var totalBytesRead = 0L

                /**
                 * At end of stream super.read returns -1, the total stays the same and done is
                 * true, so the last call repeats the final total. Example: reads of 8192, then
                 * 1808, then -1 report 8192, 10000 and 10000, with done true only on the third.
                 */
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                    progressListener.update(
                        totalBytesRead,
                        responseBody.contentLength(),
                        bytesRead == -1L
                    )

                    return bytesRead
                }
            }
        }
    }
    //async Bitmap generator:: doesn't run on ui thread
    private fun generateBitMap(file: File): Bitmap {
        return BitmapFactory.decodeFile(file.absolutePath)
    }
    //progress Bar UI:: runs on thr ui thread
    private suspend fun updateProgressValue(
        progress: Int,
        mContext: WeakReference<Context>,
        fileName: String, itemPos: Int
    ) {

        var lastVal = 0

        Log.d("filter_debug", "updateProgress: ")

        val deviceUtils = DeviceUtils
        val filterModels = try {
            deviceUtils.getHelper(mContext.get())!!.findByFilterImageName(FilterModel::class.java, fileName)
        }catch (e:Exception){
            e.printStackTrace()
            return
        }

        // Unlike updateProgress, this does not check the stored image size before writing
        // progress.
        if (!filterModels.isEmpty()) {

            val filterModel = filterModels[0]
            filterModel.progressSoFar = progress
            try {
                deviceUtils.getHelper(mContext.get())!!.createOrUpdate(filterModel)

                // Already called from a main-thread coroutine, so this switch stays on the main
                // thread; the refresh then applies the same more-than-5-points or above-99 rule as
                // updateProgress.
                withContext(Dispatchers.Main){

                    if (progress - lastVal > 5 && !FilterCategoryFragment.IS_SCROLLING) {
                        lastVal = progress
                        updateWithPayload(itemPos)
                    }else if(progress>99){
                        updateWithPayload(itemPos)
                    }
                }

            }catch (e:Exception){
                e.printStackTrace()
            }
        }


    }

    /** Shown in the screen's window (context); the provider's own context is the application's. */
    @Throws(Exception::class)
    fun showNoInternetMessage(context: Context? = mContext.get()) {
        Log.d("", "")

        // Built on the given context, defaulting to the provider's own; the dialog is kept in the
        // shared companion field so the OK handler can dismiss it.
        alertDialog = AlertDialog.Builder(context).create()
        alertDialog?.setTitle("No Internet! ")
        alertDialog?.setMessage(" Filters could not be downloaded since there is no internet connection. Please connect to a network & try again.")
        alertDialog?.setButton(AlertDialog.BUTTON_NEUTRAL, "OK") { dialog, which ->

            alertDialog?.dismiss()


            // OK restores the last remembered category and position into DataController and
            // broadcasts them, so the screen returns to that filter selection.
            val filterSelection =
                DataController.FilterSelection(FilterDownlaodProvider.lastCategoryIndex, FilterDownlaodProvider.lastSelectedPosition)
            DataController.getInstance().setFilterSelection(filterSelection)
            sendFilterSelectedBroadcast(mContext.get())
            // showNoInternet is not called again here: it is what shows this message.
        }
        alertDialog?.show();

    }
}
