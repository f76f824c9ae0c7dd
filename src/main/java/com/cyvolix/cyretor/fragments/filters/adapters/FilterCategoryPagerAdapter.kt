/*
 * Serves one FilterCategoryFragment per category, built from its index. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.cyvolix.cyretor.fragments.filters.adapters

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cyvolix.cyretor.datamodels.FilterCategory
import com.cyvolix.cyretor.fragments.filters.FilterCategoryFragment

/**
 * One FilterCategoryFragment page per filter category.
 */
class FilterCategoryPagerAdapter(
    private val context: Context?,
    fragmentManager: FragmentManager,
    private val categories: List<FilterCategory>,
    private val bitmap: Bitmap?
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = categories.size

    /**
     * A new fragment is made each time the pager asks; the state adapter restores the saved state
     * of pages it recreates.
     */
    override fun getItem(position: Int): Fragment = FilterCategoryFragment.newInstance(position, bitmap)

    override fun getPageTitle(position: Int): CharSequence? = categories[position].name
}
