/*
 * Supplies the three pages of a ViewPager2 setup flow, each a SetupScreenFragment made for its
 * index and sharing one SetupPageListener.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.cyvolix.cyretor.fragments.SetupScreenFragment

class SetupPagerAdapter(fa: FragmentActivity, private var setupPageListener: SetupScreenFragment.SetupPageListener) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = SetupScreenFragment.newInstance(position, setupPageListener)
}
