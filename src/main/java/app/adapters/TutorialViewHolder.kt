/*
 * Looks up every row view once when the row is inflated, so later binds reuse those references.
 * bindMedia stores the holder as the item view's tag. It then loads the media item's thumbnail
 * into the ImageView through the given Glide RequestManager. Of the views found here, only the
 * thumbnail gets content from this class.
 */
package app.adapters

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.cyvolix.cyretor.R
import app.media.MediaItem

class TutorialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tutorialText: TextView = itemView.findViewById(R.id.txt_tutorial)
    val fullLayout: ConstraintLayout =  itemView.findViewById(R.id.tutorial_full_layout)

    val titleText: TextView = itemView.findViewById(R.id.txt_title)
    val descriptionText: TextView = itemView.findViewById(R.id.txt_des)

    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    val volumeControl: ImageView = itemView.findViewById(R.id.volume_control)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar2)

    val mediaContainer: FrameLayout = itemView.findViewById(R.id.media_container)

    val imageCardView: CardView = itemView.findViewById(R.id.image_cardView)

    val cardView: CardView = itemView.findViewById(R.id.cardView)

    /**
     * Set only by bindMedia, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestManager: RequestManager // init lately

    fun bindMedia( mediaObject: MediaItem, requestManager: RequestManager) {
        // The tag lets code that only has the item view get back to this holder.
        itemView.tag = this
        this.requestManager = requestManager

        // When a recycled holder is bound again, Glide's into() on the same ImageView replaces its
        // earlier request, so an old thumbnail does not land in the new row.
        this.requestManager
            .load(mediaObject.thumbnail)
            .into(thumbnail)
    }
}
