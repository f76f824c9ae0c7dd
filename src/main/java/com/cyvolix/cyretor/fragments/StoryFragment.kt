/*
 * Shows one profile's themes in a stories pager, one page at a time. The profile's position,
 * listeners and model are set in fields by newInstance, not through arguments. showPage draws a
 * page when its index is in range. Otherwise it reports the end or the start of the profile to
 * StoryFragmentListener, and pageIndex stays unchanged. Once the first page is drawn,
 * onViewCreatedPosition tells the listener this profile is showing.
 */
package com.cyvolix.cyretor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.models.StoriesModel
import com.cyvolix.cyretor.models.ThemeDataModel

/**
 * One profile of the stories: its themes shown one page at a time. A tap on the right goes to the
 * next page, on the left to the previous one; past either end the pager's listener moves on to the
 * next or previous profile. "Try it" opens the picker for the page's theme.
 */
class StoryFragment : Fragment() {

    interface StoryFragmentListener {
        fun onViewCreatedPosition(pos: Int)
        fun storyOnComplete(pos: Int)
        fun storyOnPrevious(pos: Int)
    }

    interface StoryPickerListener {
        fun getInformationForPicker(themeDataModel: ThemeDataModel, clickedIndex: Int, visibleIndex: Int)
    }

    var numberOfProfile = 0
    /**
     * This profile's position in the pager. It is passed back in every listener call.
     */
    private var storyPosition = 0
    /**
     * Always the last page drawn, so taps move from there and "Try it" uses it.
     */
    private var pageIndex = 0
    private var storyFragmentListener: StoryFragmentListener? = null
    private var storyPickerListener: StoryPickerListener? = null
    /**
     * An empty model until newInstance sets one.
     */
    private var storiesModel = StoriesModel()
    private lateinit var storyImage: ImageView
    private lateinit var storyTitle: TextView

    companion object {
        fun newInstance(storyPosition: Int, storyFragmentListener: StoryFragmentListener, storyPickerListener: StoryPickerListener?, storiesModel: StoriesModel): StoryFragment {
            val fragment = StoryFragment()
            fragment.storyPosition = storyPosition
            fragment.storyFragmentListener = storyFragmentListener
            fragment.storyPickerListener = storyPickerListener
            fragment.storiesModel = storiesModel
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_story, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storyImage = view.findViewById(R.id.story_image)
        storyTitle = view.findViewById(R.id.story_title)
        // Going past the last page is handled by showPage.
        view.findViewById<View>(R.id.story_next).setOnClickListener { showPage(pageIndex + 1) }
        view.findViewById<View>(R.id.story_previous).setOnClickListener { showPage(pageIndex - 1) }
        view.findViewById<View>(R.id.story_try_button).setOnClickListener {
            // Passes the current page's theme, its index and this profile's position.
            storyPickerListener?.getInformationForPicker(storiesModel.stories[pageIndex], pageIndex, storyPosition)
        }
        // Redraws the stored page, which is 0 on first creation.
        showPage(pageIndex)
        // Sent after the first page is drawn.
        storyFragmentListener?.onViewCreatedPosition(storyPosition)
    }

    private fun showPage(index: Int) {
        // With 3 stories, tapping next on page 2 asks for index 3. Since 3 ≥ 3, it reports
        // completion and pageIndex stays 2.
        if (index >= storiesModel.stories.size) {
            storyFragmentListener?.storyOnComplete(storyPosition)
            return
        }
        // A tap back from page 0 asks for −1, which reports the previous profile instead.
        if (index < 0) {
            storyFragmentListener?.storyOnPrevious(storyPosition)
            return
        }
        pageIndex = index
        val theme = storiesModel.stories[index]
        // For example, a profile titled "Travel" showing theme "Neon" as the first of 3 pages
        // reads "Travel · Neon (1/3)".
        storyTitle.text = storiesModel.title + " · " + theme.theme_title + " (" + (index + 1) + "/" + storiesModel.stories.size + ")"
        // The Glide request follows this fragment's lifecycle, with the placeholder shown while
        // the image loads.
        Glide.with(this).load(theme.theme_image).placeholder(R.drawable.place_holder_for_grid_image).into(storyImage)
    }
}
