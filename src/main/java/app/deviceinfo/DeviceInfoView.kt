/*
 * Fills a screen-sized layout with app version, device name, OS release, language, country and
 * purchase text. It shows the purchase marker when there is purchase info and the rating marker
 * when isRated is true. All of this work happens in the constructor, so the view is complete once
 * created.
 */
package app.deviceinfo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.binding.DeviceInfoBinding
import app.util.AppUtils
import app.util.StringUtils

class DeviceInfoView(context: Context, purchaseInfo: String, isRated: Boolean) :
    RelativeLayout(context) {
    private val binding: DeviceInfoBinding

    /**
     * Appends rather than replaces, so any text the layout already gives the view stays in front
     * of the value.
     */
    private fun appendText(textView: TextView, text: String) {
        val textViewText = textView.text.toString()
        textView.text = textViewText + text
    }

    /**
     * The context must be a FragmentActivity, because the cast throws otherwise.
     */
    init {
        this.layoutParams = RelativeLayout.LayoutParams(
            AppUtils.getScreenWidth(context as FragmentActivity),
            AppUtils.getScreenHeight(context)
        )
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        binding = DeviceInfoBinding.inflate(layoutInflater, null, false)
        // Inflating with no parent drops the XML root's layout params, so the root is given
        // screen-size params here.
        binding.root.setLayoutParams(
            ViewGroup.LayoutParams(
                AppUtils.getScreenWidth(context),
                AppUtils.getScreenHeight(context)
            )
        )
        addView(binding.root)

        appendText(binding.textAppVersion, DeviceInfoProvider.getAppVersion(context))
        appendText(binding.textDeviceName, DeviceInfoProvider.getDeviceName2())
        appendText(binding.textOsVersion, DeviceInfoProvider.getOsRelease())
        appendText(binding.textLanguage, DeviceInfoProvider.getLanguage())
        appendText(binding.textCountry, DeviceInfoProvider.getCountry())
        // The purchase value starts on a new line; when purchaseInfo is empty, only the newline is
        // added.
        appendText(binding.textPurchase, "\n" + purchaseInfo)
        if (!StringUtils.isNullOrEmpty(purchaseInfo)) {
            binding.imagePurchaseMarker.visibility = View.VISIBLE
        }

        if (isRated) {
            binding.imageRatingMarker.visibility = View.VISIBLE
        }
    }
}
