/*
 * Shows a list of tutorial rows, one per index of three parallel lists: titles, descriptions and
 * media items. Each row is inflated from the demo_tutorial layout and wrapped in a
 * TutorialViewHolder. The holder loads the item's thumbnail through the shared Glide
 * RequestManager. Only row 0 gets a tall tutorial text area and a top margin. The item count comes
 * from the title list, so des and mediaSrc must be at least as long.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.cyvolix.cyretor.R
import app.media.MediaItem
import app.util.AppUtils

class TutorialAdapter(
        private val title: List<String>,
        private val des: List<String>,
        private val mediaSrc: List<MediaItem>,
        private val requestManager: RequestManager,
        private val context: Context)
    : RecyclerView.Adapter<TutorialViewHolder>() {

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        // Both branches set the height and margins on every bind because holders are recycled; a
        // holder first used for row 0 and reused at row 3 would otherwise keep the tall text and
        // the margin.
        if (position > 0) {
            holder.tutorialText.height = 0
            // The cast requires the row's parent to supply MarginLayoutParams, otherwise it throws
            // ClassCastException.
            val params = holder.fullLayout.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(AppUtils.dpToPx(0), AppUtils.dpToPx(0), AppUtils.dpToPx(0), AppUtils.dpToPx(0))
            holder.fullLayout.layoutParams = params
        } else {
            // Twice the converted 30dp plus 65 raw pixels; if dpToPx(30) returned 90, the height
            // would be 245 px.
            holder.tutorialText.height =
                    AppUtils.dpToPx(30) * 2 + 65
            val params = holder.fullLayout.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(AppUtils.dpToPx(0), AppUtils.dpToPx(43), AppUtils.dpToPx(0), AppUtils.dpToPx(0))
            holder.fullLayout.layoutParams = params
        }
        holder.titleText.text = title[position]
        holder.descriptionText.text = des[position]
        holder.bindMedia(mediaSrc[position], requestManager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.demo_tutorial, parent, false)
        return TutorialViewHolder(view)
    }

    override fun getItemCount(): Int {
        return title.size
    }
}
