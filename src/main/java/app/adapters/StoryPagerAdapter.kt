/*
 * Pages through stories with one StoryFragment per entry of profileList. The adapter passes itself
 * to each fragment as its StoryFragmentListener and forwards every callback to the outer listener.
 * listFragment is prefilled in init so createFragment can store each fragment it makes at its
 * index, and getFragment returns the latest fragment at that index.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.cyvolix.cyretor.fragments.StoryFragment
import com.cyvolix.cyretor.models.StoriesModel

class StoryPagerAdapter(fragment: Fragment?, private var storyFragmentListener: StoryFragment.StoryFragmentListener, private val storyPickerListener: StoryFragment.StoryPickerListener?, private val profileList: ArrayList<StoriesModel>) :
    FragmentStateAdapter(fragment!!), StoryFragment.StoryFragmentListener {
    private var listFragment: ArrayList<StoryFragment> = ArrayList()

    init {

        // Prefilled fragments do not get numberOfProfile; only those built in createFragment do.
        for (i in 1..profileList.size) {
            listFragment.add(StoryFragment.newInstance(i - 1, this@StoryPagerAdapter, storyPickerListener, profileList.get(i - 1)))
        }
    }

    override fun createFragment(storyPosition: Int): Fragment {
        val fragment = StoryFragment.newInstance(storyPosition, this@StoryPagerAdapter, storyPickerListener, profileList.get(storyPosition))
        fragment.numberOfProfile = profileList.size
        // Replaces the prefilled entry, so getFragment then returns the instance ViewPager2
        // received.
        listFragment[storyPosition] = fragment
        return fragment
    }

    override fun getItemCount(): Int = profileList.size

    override fun onViewCreatedPosition(pos: Int) {
        storyFragmentListener.onViewCreatedPosition(pos)
    }

    override fun storyOnComplete(pos: Int) {
        storyFragmentListener.storyOnComplete(pos)
    }

    override fun storyOnPrevious(pos: Int) {
        storyFragmentListener.storyOnPrevious(pos)
    }

    fun getFragment(pos: Int): StoryFragment {
        return listFragment.get(pos)
    }

}
