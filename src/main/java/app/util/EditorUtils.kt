/*
 * Stateless editor helpers: a permission-denied dialog that can open the app's system settings
 * page, plus save/get/clear trios for intermediate bitmaps. Each save writes the image under a
 * fixed key and sets a matching AppPreferences flag only if the write succeeded. The matching
 * getter returns null until that flag is set, and each clear method only resets the flag. It also
 * builds the subscription fragment, estimates free heap in MB and lists owned product IDs.
 */
package app.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import app.editor.ProStatus
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.fragments.SubscriptionPageFragment
import android.util.Size

object EditorUtils {
    /**
     * Targets the details page for this package; FLAG_ACTIVITY_NEW_TASK lets the start work from a
     * context that is not an Activity.
     */
    private fun openAppSettings(context: Context) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun onNotNowClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onGoToSettingsClicked(baseContext: Context, dialog: DialogInterface, which: Int) {
        openAppSettings(baseContext)
        dialog.dismiss()
    }

    /**
     * Wrapping the context in themeId styles the dialog. The title is a fixed string, while the
     * message and button labels come from string resources. The positive button opens app settings
     * and then dismisses; the negative button only dismisses.
     */
    fun showPermissionDialog(baseContext: Context, themeId:Int) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(baseContext, themeId))
        builder.setTitle("Permission Denied")
        builder.setMessage(R.string.setting)
        builder.setPositiveButton(R.string.goToSetting) { dialog: DialogInterface, which: Int ->
            onGoToSettingsClicked(
                baseContext, dialog, which
            )
        }
        builder.setNegativeButton(R.string.notNow) { dialog: DialogInterface, which: Int ->
            onNotNowClicked(
                dialog, which
            )
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Both the success and the NumberFormatException branch create a new SubscriptionPageFragment,
     * so any category, numeric or not, gives the same kind of fragment; the parse only decides
     * which branch runs.
     */
    fun getSubscriptionFragment(category: String): Fragment {
        val fragment: Fragment
        fragment = try {
            category.toInt()
            SubscriptionPageFragment.newInstance()
        } catch (e: NumberFormatException) {
            SubscriptionPageFragment.newInstance()
        }
        return fragment
    }

    /**
     * If the write fails, the flag is left untouched, so an earlier true value still makes
     * getOriginalBitmap load whatever is stored under the key.
     */
    fun saveOriginalBitmap(context: Context, bitmap: Bitmap?) {
        val success= ImageStorage.saveJpegToInternalStorage(context, bitmap, "BITMAP_ORIGINAL")
        if (success) {
            AppPreferences.setOriginalSaved(true)
        }
    }

    /**
     * Unlike the other savers, this one asks for PNG, a format that can keep an alpha channel,
     * which JPEG cannot.
     */
    fun saveRecolorPartBitmap(context: Context, bitmap: Bitmap?) {
        val success = ImageStorage.saveBitmapToInternalStorage(context, bitmap, Bitmap.CompressFormat.PNG, "BITMAP_RECOLOR_PART")
        if (success) {
            AppPreferences.setRecolorSaved(true)
        }
    }

    fun saveEditedBitmap(context: Context, bitmap: Bitmap?) {
        val success = ImageStorage.saveJpegToInternalStorage(context, bitmap, "BITMAP_EDITED")
        if (success) {
            AppPreferences.setEditedSaved(true)
        }
    }

    fun saveFilterCategoryBitmap(
        context: Context,
        bitmap: Bitmap?
    ) {
        val success = ImageStorage.saveJpegToInternalStorage(
            context,
            bitmap,
            "BITMAP_FILTER_CATEGORY"
        )
        if (success) {
            AppPreferences.setFilterCategorySaved(true)
        }
    }

    fun saveFilterBitmap(context: Context, bitmap: Bitmap?) {
        val success= ImageStorage.saveJpegToInternalStorage(context, bitmap, "BITMAP_FILTER")

        if (success) {
            AppPreferences.setFilterSaved(true)
        }
    }

    /**
     * The saved flag is checked first so no load is attempted when nothing has been saved; past
     * that check the result is whatever the loader returns.
     */
    fun getOriginalBitmap(context: Context): Bitmap? {
        if (!AppPreferences.isOriginalSaved()) return null
        return ImageStorage.loadBitmapFromInternalStorage(context, "BITMAP_ORIGINAL")
    }

    fun getRecolorPartBitmap(context: Context): Bitmap? {
        if (!AppPreferences.isRecolorSaved()) return null
        return ImageStorage.loadBitmapFromInternalStorage(context, "BITMAP_RECOLOR_PART")
    }

    fun getEditedBitmap(context: Context): Bitmap? {
        if (!AppPreferences.isEditedSaved()) return null
        return ImageStorage.loadBitmapFromInternalStorage(context, "BITMAP_EDITED")
    }

    fun getFilterCategoryBitmap(context: Context): Bitmap? {
        if (!AppPreferences.isFilterCategorySaved()) return null
        return ImageStorage.loadBitmapFromInternalStorage(context, "BITMAP_FILTER_CATEGORY")
    }

    fun getFilterBitmap(context: Context): Bitmap? {
        if (!AppPreferences.isFilterSaved()) return null

        return ImageStorage.loadBitmapFromInternalStorage(context, "BITMAP_FILTER")
    }

    /**
     * Only resets the flag, so getOriginalBitmap returns null afterwards; this method does not
     * touch the stored image.
     */
    fun clearOriginalState(context: Context) {
        AppPreferences.setOriginalSaved(false)
    }

    fun clearRecolorState(context: Context) {
        AppPreferences.setRecolorSaved(false)
    }

    fun clearEditedState(context: Context) {
        AppPreferences.setEditedSaved(false)
    }
    /**
     * Each read creates a new 200 by 200 Size.
     */
    val thumbnailSize: Size
        get() = Size(200, 200)

    /**
     * Integer division truncates each term. Example: a max of 256 MB with 100 MB total and 40 MB
     * free gives 60 used, so 256 - 60 = 196 is returned.
     */
    fun getFreeMemoryMb(): Long {
        val runtime = Runtime.getRuntime()

        val used = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
        val max = runtime.maxMemory() / (1024 * 1024)

        return max - used
    }

    /**
     * Builds a new one-element list on every read, so changes a caller makes to it are not kept.
     */
    val fragmentClasses: MutableList<Class<*>?>
        get() {
            val fragments: MutableList<Class<*>?> = ArrayList()
            fragments.add(SubscriptionPageFragment::class.java)
            return fragments
        }

    /**
     * Checks six fixed product IDs in a fixed order and appends each owned one followed by a
     * newline. Owning only the recolor and yearly IDs yields those two lines in that order; owning
     * none yields an empty string.
     */
    fun getOwnedProductIds(context: Context?, purchaseViewModel: ProStatus): String {
        var sb = ""
        if (purchaseViewModel.isPurchased("com.cyvolix.cyretor.unlockall")) sb += "com.cyvolix.cyretor.unlockall\n"
        if (purchaseViewModel.isPurchased("com.cyvolix.cyretor.removewatermark")) sb += "com.cyvolix.cyretor.removewatermark\n"
        if (purchaseViewModel.isPurchased("com.cyvolix.cyretor.recolor")) sb += "com.cyvolix.cyretor.recolor\n"
        if (purchaseViewModel.isPurchased("com.cyvolix.cyretor.filterall")) sb += "com.cyvolix.cyretor.filterall\n"
        if (purchaseViewModel.isPurchased("com.cyvolix.cyretor.sub.monthly")) sb += "com.cyvolix.cyretor.sub.monthly\n"
        if (purchaseViewModel.isPurchased("com.cyvolix.cyretor.sub.yearly")) sb += "com.cyvolix.cyretor.sub.yearly\n"

        return sb
    }
}
