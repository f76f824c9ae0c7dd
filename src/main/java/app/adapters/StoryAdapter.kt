/*
 * Shows each story as a title and a Picasso-loaded thumbnail, reading rows from an
 * AsyncListDiffer's currentList. setStories hands lists to the differ, which diffs them off the
 * main thread and then updates the rows. A tap on either view reports the row's position to
 * StoryClickListener.
 */
package app.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.models.StoriesModel

class StoryAdapter(private val storyAdapterListener: StoryClickListener) : RecyclerView.Adapter<StoryAdapter.StoryViewHolder>() {

    private val diffCallback = object : DiffUtil.ItemCallback<StoriesModel>() {
        override fun areItemsTheSame(oldItem: StoriesModel, newItem: StoriesModel): Boolean {
            // Stories count as the same item when their thumbnail URLs match, so two stories
            // sharing a URL are treated as one identity.
            return oldItem.thumbImageUrl == newItem.thumbImageUrl
        }

        override fun areContentsTheSame(oldItem: StoriesModel, newItem: StoriesModel): Boolean {
            return oldItem == newItem
        }
    }


    private val asyncDiffer = AsyncListDiffer(this, diffCallback)

    class StoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.story_name)
        val imageView: ImageView = view.findViewById(R.id.circleImageView)
    }

    interface StoryClickListener {
        fun getPosition(position: Int)
    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        val storyModels = asyncDiffer.currentList[position]
        holder.titleView.text = storyModels.title
        Picasso.get().load(storyModels.thumbImageUrl).into(holder.imageView)

        holder.imageView.setOnClickListener {
            // adapterPosition is read at tap time and is NO_POSITION (-1) while the row is being
            // removed.
            storyAdapterListener?.getPosition(holder.adapterPosition)
        }
        holder.titleView.setOnClickListener {
            storyAdapterListener?.getPosition(holder.adapterPosition)

        }
    }

    override fun getItemCount(): Int {
        return asyncDiffer.currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.story_item, parent, false)
        return StoryViewHolder(view)
    }

    fun setStories(storyItems: ArrayList<StoriesModel>) {
        Log.d("story_data",  "update: $storyItems")
        // AsyncListDiffer ignores a resubmitted list that is the same instance as the current one,
        // so a caller must pass a new list for changes to show.
        asyncDiffer.submitList(storyItems)
    }


}
