/*
 * Shows one category's frames in a four-column grid, as one page of the cartoon editor's pager.
 * newInstance sets the category, its index and the ad listener on fields, and onCreateView builds
 * a CartoonFrameGridAdapter from them. The adapter is exposed so the editor can clear the
 * selection of pages whose list lacks the chosen effect.
 */
package com.cyvolix.cyretor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.adapters.AdEventListener
import app.adapters.CartoonFrameGridAdapter
import app.ui.binding.CartoonFrameBinding
import com.cyvolix.cyretor.models.CartoonCategoryModel

/**
 * One page of the cartoon editor's category pager: the grid of the category's frames.
 */
class CartoonFrameFragment : KgsFragment() {
    private var category: CartoonCategoryModel? = null
    private var categoryIndex = 0
    private var frameManagementListener: AdEventListener? = null
    var adapter: CartoonFrameGridAdapter? = null

    companion object {
        /**
         * The listener must be set here, because onCreateView unwraps it with !! and would throw
         * for an instance made any other way.
         */
        fun newInstance(category: CartoonCategoryModel, index: Int, listener: AdEventListener): CartoonFrameFragment {
            val fragment = CartoonFrameFragment()
            fragment.category = category
            fragment.categoryIndex = index
            fragment.frameManagementListener = listener
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CartoonFrameBinding.inflate(inflater, container, false)
        // A missing category gives an empty grid rather than a crash.
        val frames = category?.frames ?: ArrayList()
        val recyclerView = binding.frameRecyclerView
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        val purchase = getPurchaseViewModel()
        // Tying the adapter to the view's lifecycleScope cancels its coroutines when this page's
        // view is destroyed.
        adapter = CartoonFrameGridAdapter(
            requireContext(), requireActivity(), getMainActivityViewModel(), viewLifecycleOwner, recyclerView,
            object : CartoonFrameGridAdapter.ProStatusProvider {
                // isPro() is read on every call, so a purchase made while the grid is open counts
                // at the next check.
                override fun isProUser(): Boolean = purchase.isPro()
            },
            frames, categoryIndex, frameManagementListener!!, viewLifecycleOwner.lifecycleScope
        )
        // The adapter counts and selects from its current list.
        adapter!!.submitList(frames)
        recyclerView.adapter = adapter
        return binding.root
    }
}
