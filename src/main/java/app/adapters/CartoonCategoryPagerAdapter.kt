/*
 * Supplies the category pager with one CartoonFrameFragment per entry of list, giving each its
 * category model, page index and the shared ad listener, and titles each page with its category
 * name.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cyvolix.cyretor.fragments.CartoonFrameFragment
import com.cyvolix.cyretor.models.CartoonCategoryModel

class CartoonCategoryPagerAdapter(
    fragment: Fragment,
    private val frameManagementListener: AdEventListener,
    private val fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager) {
    /**
     * Callers fill this list directly, and the pager only sees changes after notifyDataSetChanged.
     */
    public val list: ArrayList<CartoonCategoryModel> = ArrayList()

    override fun getCount(): Int {
        return list.size

    }

    override fun getItem(position: Int): Fragment {
        return CartoonFrameFragment.newInstance(list[position], position,frameManagementListener)

    }

    override fun getPageTitle(position: Int): CharSequence? {
        return list[position].category
    }

}
