/*
 * Shows two horizontal lists, one of categories and one of effects, and keeps their selections in
 * step. Tapping a category reaches onCategorySelected, which locks the effect adapter's scrolling
 * and smooth-scrolls the effect list to that category's first item. The effect adapter calls back
 * through onItemSelected and onScrollToItem, which move the category highlight to match. A scroll
 * listener reports the horizontal direction to the effect adapter and clears the direction and the
 * lock once scrolling stops. The binding is inflated in onCreateView and both adapters are built
 * in onViewCreated, so onResume and getProStatus rely on that order.
 */
package app.dalbemex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FragmentSpiralCategoryBinding
import com.cyvolix.cyretor.Spiral.SnappingLinearLayoutManager
import com.cyvolix.cyretor.fragments.KgsFragment

class DalbeMexFragment : KgsFragment(), SpiralCategoryAdapter.CategoryListener, NeonAdapter.Communicator {

    private var categoryAdapter: SpiralCategoryAdapter? = null
    private var effectAdapter: NeonAdapter? = null
    private lateinit var binding: FragmentSpiralCategoryBinding
    /**
     * Read by onScrolled to skip direction updates, and cleared when scrolling goes idle.
     */
    private var isScrolling: Boolean = false
    /**
     * Holds a category position, starting at -1 before anything is selected.
     */
    private var selectedCategoryIndex: Int = -1
    private var selectedEffectIndex: Int = -1

    companion object {
        fun newInstance(): DalbeMexFragment {
            return DalbeMexFragment()
        }
    }

    private fun setupCategoryList() {
        val lm = LinearLayoutManager(context)
        lm.orientation = LinearLayoutManager.HORIZONTAL
        binding.categoryRecyclerView.layoutManager = lm
        // The adapter receives this fragment as its listener, so category taps come back through
        // onCategorySelected.
        categoryAdapter = SpiralCategoryAdapter(this, getMainActivityViewModel(), viewLifecycleOwner, binding.categoryRecyclerView)
        binding.categoryRecyclerView.setHasFixedSize(true)
        binding.categoryRecyclerView.isNestedScrollingEnabled = false
        attachCategoryAdapter()
    }

    private fun setupEffectList() {
        binding.effectRecyclerView.setHasFixedSize(true)
        binding.effectRecyclerView.isNestedScrollingEnabled = false
        binding.effectRecyclerView.layoutManager = SnappingLinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        effectAdapter = NeonAdapter(requireActivity(), requireContext(), this,
            getMainActivityViewModel(), viewLifecycleOwner, binding.effectRecyclerView)

        binding.effectRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Idle is where the lock set by onCategorySelected is released and the direction
                // is reset to 0, so the next drag starts without a stale direction.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    effectAdapter?.scrollDirection = 0
                    isScrolling = false
                    effectAdapter?.scrollLocked = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isScrolling) {
                    return
                }
                // Any dx that is not positive, including 0, counts as -1.
                if (dx > 0) {
                    effectAdapter?.scrollDirection = 1
                } else {
                    effectAdapter?.scrollDirection = -1
                }
            }
        })

        attachEffectAdapter()
    }

    private fun attachCategoryAdapter() {
        binding.categoryRecyclerView.adapter = categoryAdapter
    }

    private fun attachEffectAdapter() {
        binding.effectRecyclerView.adapter = effectAdapter
    }

    private fun scrollEffectsTo(position: Int) {
        // Posting queues the scroll on the list's message queue, so it runs after the current
        // callback has returned.
        binding.effectRecyclerView.post {
            binding.effectRecyclerView.smoothScrollToPosition(position)
        }
    }

    fun selectEffect(position: Int) {
        binding.effectRecyclerView.post {
            effectAdapter?.selectPosition(position)
        }
    }

    /**
     * Sets the lock before scrolling, and it stays set until the list goes idle.
     */
    override fun onCategorySelected(categoryPosition: Int, subItemPosition: Int) {
        effectAdapter?.scrollLocked = true
        selectedCategoryIndex = categoryPosition
        // Category 0 always scrolls to the start; for any other category the target is one past
        // the given index, so index 4 gives position 5.
        val scrollPosition = if (categoryPosition == 0) 0 else subItemPosition + 1
        scrollEffectsTo(scrollPosition)
    }

    override fun onItemSelected(itemPosition: Int, categoryId: Int) {
        selectedEffectIndex = itemPosition
        // The category adapter is told only when the reported category differs from the stored
        // one.
        if (selectedCategoryIndex != categoryId) {
            selectedCategoryIndex = categoryId
            categoryAdapter?.setSelectedPosition(categoryId)
        }
    }

    override fun onScrollToItem(position: Int) {
        // Negative positions fall back to the first category.
        selectedCategoryIndex = if (position < 0) {
            0
        } else {
            position
        }
        categoryAdapter?.setSelectedPosition(selectedCategoryIndex)
    }

    override fun isProUser(): Boolean {
        return getPurchaseViewModel().isProUser()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSpiralCategoryBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the lock state follows changes in pro status made while the
        // fragment was away.
        effectAdapter!!.refreshProLock()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCategoryList()
        setupEffectList()
    }

    fun getProStatus() = effectAdapter!!.downloadErrorEvent
}
