/*
 * Fills a promo carousel with banner images and a button whose look depends on whether the
 * promoted app is installed. Each bind and each tap resolve the banner by position modulo
 * bannerCount and test installation with getPackageInfo, whose NameNotFoundException selects the
 * not-installed branch. For banners without a try button, the image itself is flipped between a
 * plain and an open icon variant by looking up the package in the AppPromoIcons maps. A tap
 * launches the installed app or opens its Play Store page.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.editor.AppPromoIcons
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.models.PromoBannerModel

/**
 * Endless carousel: the item count is Int.MAX_VALUE (zero when there are no banners), and every
 * adapter position maps to a banner by position % bannerCount.
 */
class PromoBannerAdapter constructor(
    private val context: Context,
    private val layout: Int,
    private val list: ArrayList<PromoBannerModel>
) : RecyclerView.Adapter<PromoBannerAdapter.PromoViewHolder>() {

    /**
     * The size is captured once, so later changes to list are not reflected. An empty list gives
     * an empty carousel.
     */
    private val bannerCount = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        // Inflates the layout id passed to the constructor rather than a fixed layout.
        val itemView = LayoutInflater.from(context).inflate(layout, parent, false)
        return PromoViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
        // Sets the model's own image first; the branches below replace it only when it matches a
        // known icon variant.
        holder.imageView.setImageResource(list[position % bannerCount].imageResource)
        if (list[position % bannerCount].shouldShowTryButton)
            holder.tryButton.visibility = View.VISIBLE
        else
            holder.tryButton.visibility = View.GONE
        try {
            // Flags 0 asks for no extra package details; the call serves only as an installed
            // check.
            context.packageManager.getPackageInfo(list[position % bannerCount].packageName, 0)
            holder.tryButton.setImageResource(R.drawable.open_button)
            Log.d("promo_banner_data", "onBindViewHolder: ${list[position % bannerCount].packageName} installed")
            if (!list[position % bannerCount].shouldShowTryButton) {
                val imageResource = list[position % bannerCount].imageResource
                val newImageResource = AppPromoIcons.getAppIcons()[list[position % bannerCount].packageName]
                // Example: the app is installed and the model's image equals the small app icon
                // for its package, so the small open icon is shown. Failing that, a match with the
                // large app icon shows the large open icon; otherwise the model's image stays.
                if (newImageResource != null && imageResource == newImageResource) {
                    AppPromoIcons.getOpenIcons()[list[position % bannerCount].packageName]?.let { holder.imageView.setImageResource(it) }

                } else {
                    val checkImageResource = list[position % bannerCount].imageResource
                    val checkNewImageResource = AppPromoIcons.getAppIconsLarge()[list[position % bannerCount].packageName]
                    if (checkNewImageResource != null && checkImageResource == checkNewImageResource) {
                        AppPromoIcons.getOpenIconsLarge()[list[position % bannerCount].packageName]?.let { holder.imageView.setImageResource(it) }
                    }
                }
            }

        } catch (e: PackageManager.NameNotFoundException) {
            Log.d("promo_banner_data", "onBindViewHolder: ${list[position % bannerCount].packageName} not installed")
            holder.tryButton.setImageResource(R.drawable.try_it_button)
            if (!list[position % bannerCount].shouldShowTryButton) {
                val imageResource = list[position % bannerCount].imageResource
                val newImageResource = AppPromoIcons.getOpenIcons()[list[position % bannerCount].packageName]
                // The reverse mapping: an image that equals an open icon is turned back into the
                // matching app icon, again checking small before large.
                if (newImageResource != null && imageResource == newImageResource) {
                    AppPromoIcons.getAppIcons()[list[position % bannerCount].packageName]?.let { holder.imageView.setImageResource(it) }

                } else {
                    val checkImageResource = list[position % bannerCount].imageResource
                    val checkNewImageResource = AppPromoIcons.getOpenIconsLarge()[list[position % bannerCount].packageName]
                    if (checkNewImageResource != null && checkImageResource == checkNewImageResource) {
                        AppPromoIcons.getAppIconsLarge()[list[position % bannerCount].packageName]?.let { holder.imageView.setImageResource(it) }
                    }
                }
            }
        }


        // The bind-time position is captured; nothing in this adapter shifts positions, so it
        // still picks the same banner by modulo.
        holder.rootView.setOnClickListener { onBannerClicked(position, it) }
    }

    override fun getItemCount(): Int = if (bannerCount == 0) 0 else Int.MAX_VALUE

    private fun onBannerClicked(position: Int, view: View) {
        try {
            // The same installed check as in binding, made again at tap time, so an app installed
            // since the bind is launched.
            context.packageManager.getPackageInfo(list[position % bannerCount].packageName, 0)
            launchApp(list[position % bannerCount].packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            openPlayStore(list[position % bannerCount].packageName)
        }
    }

    private fun launchApp(packageName: String) {
        // Null when the package has no launcher activity, in which case the tap does nothing.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        launchIntent?.let { context.startActivity(it) }
    }

    private fun openPlayStore(packageName: String) {
        // ACTION_VIEW on the Play Store web URL, which the Play Store app or a browser can handle.
        val playStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        context.startActivity(playStoreIntent)
    }


    class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.image)
        var tryButton: ImageView = itemView.findViewById(R.id.get_it_button)
        var rootView: ConstraintLayout = itemView.findViewById(R.id.rootView)

    }
}
