/*
 * Hosts filter categories as pages of a pager whose paging is turned off, with a tab strip above
 * it as the way to switch pages. The pager adapter and the tab titles both come from
 * DataController's filter categories in the same order, so tab position i matches page i.
 * newInstance stores the bitmap, which is passed to the pager adapter. Selecting a tab moves the
 * pager to that page and logs an analytics event with the category name.
 */
package com.cyvolix.cyretor.fragments.filters

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsBundles
import app.analytics.AnalyticsLogger
import app.util.EditorUtils
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.appcomponents.DataController
import com.cyvolix.cyretor.customviews.ScrollingControllableViewPager
import com.cyvolix.cyretor.fragments.KgsFragment
import com.cyvolix.cyretor.fragments.filters.adapters.FilterCategoryPagerAdapter
import tabstrip.TabItem
import tabstrip.TabStripHelper

class FilterCategoriesContainerFragment : KgsFragment() {


    private var categoryPager: ScrollingControllableViewPager? = null
    private lateinit var adapter: FilterCategoryPagerAdapter
    private var tabsRecyclerView: RecyclerView? = null
    private var savedInstanceState: Bundle? = null
    private var bitmap: Bitmap? = null

    companion object {
        private val TAG: String = FilterCategoriesContainerFragment::class.java.name

        fun newInstance(bitmap: Bitmap?): FilterCategoriesContainerFragment {
            val fragment = FilterCategoriesContainerFragment()
            fragment.bitmap = bitmap
            return fragment
        }
    }


    override fun onBackPressed(): Boolean {
        return false
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.savedInstanceState = savedInstanceState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d(TAG, "available heap memory: " + EditorUtils.getFreeMemoryMb())
    }

    private fun getCategoryTitles(): List<TabItem> {
        val categoryTitles = ArrayList<TabItem>()
        for (category in DataController.Companion.getInstance().getFilterCategories()) {
            // A category with a null name makes the !! throw while the tabs are built.
            val item = TabItem(category.name!!, 0)
            categoryTitles.add(item)
        }
        return categoryTitles
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read once here so the adapter and the tab listener use the same list, keeping positions
        // in step.
        val filterCategories = DataController.Companion.getInstance().getFilterCategories()
        val view = inflater.inflate(R.layout.fragment_filter_chooser, container, false)
        // childFragmentManager scopes the category pages to this fragment rather than to the
        // activity.
        adapter = FilterCategoryPagerAdapter(context, childFragmentManager, filterCategories, bitmap)

        categoryPager = view.findViewById<ScrollingControllableViewPager>(R.id.categoryViewPager)

        // Page changes come through setCurrentItem in the tab listener below.
        categoryPager?.setPagingEnabled(false)
        categoryPager?.offscreenPageLimit = 0
        categoryPager?.adapter = adapter

        val indicatorView = view.findViewById<View>(R.id.view_item_indicator)

        tabsRecyclerView = view.findViewById(R.id.recycler_view_tab_strip)
        tabsRecyclerView?.setHasFixedSize(true)

        // tabsRecyclerView was just found in this layout; the !! throws if the layout lacks
        // recycler_view_tab_strip.
        TabStripHelper.setupTabStrip(tabsRecyclerView!!, indicatorView, getCategoryTitles(), savedInstanceState != null, object : TabStripHelper.TabSelectionListener {
            override fun onItemSelected(position: Int) {
                categoryPager?.setCurrentItem(position, true)
                // Example: tapping the third tab passes position 2, scrolls the pager to page 2
                // and logs the name of filterCategories[2]; a null name throws.
                val properties = AnalyticsBundles.createBundle("screen name", "filter screen"
                        , "button name", "filter category", "category", filterCategories[position].name!!)
                AnalyticsLogger.logEvent("Clicked", properties)
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(savedInstanceState != null){
            Handler().postDelayed(object : Runnable{
                override fun run() {

                }

            },3000)
        }
    }
}
