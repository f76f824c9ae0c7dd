/*
 * Hosts two horizontal lists, one of portrait effects and one of portrait colors, and lets outside
 * callers select an item in either. onViewCreated builds the color list first and then the effect
 * list, so the adapters are null until the view exists. onResume and getLoadingState depend on the
 * effect adapter already being built.
 */
package app.portrait

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.PortraitCategoryFragmentBinding
import com.cyvolix.cyretor.fragments.KgsFragment

class PortraitEffectFragment : KgsFragment() {

    private var effectAdapter: PortraitEffectAdapter? = null
    private var colorAdapter: PortraitColorAdapter? = null
    private lateinit var binding: PortraitCategoryFragmentBinding
    /**
     * Holds the value passed to newInstance; it starts at -1.
     */
    private var position = -1

    /**
     * Does nothing before initColorList has run, because the adapter is still null.
     */
    fun selectColor(position: Int) {
        colorAdapter?.selectColor(position)
    }

    fun selectEffect(position: Int) {
        effectAdapter?.selectItem(position)
    }

    fun initEffectList() {
        binding.effectRecyclerView.setHasFixedSize(true)
        binding.effectRecyclerView.isNestedScrollingEnabled = false
        binding.effectRecyclerView.layoutManager =
            LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false
            )
        effectAdapter = PortraitEffectAdapter(
            requireActivity(), requireContext(), mainActivityViewModel,
            viewLifecycleOwner, binding.effectRecyclerView, purchaseViewModel
        )
        binding.effectRecyclerView.adapter = effectAdapter
    }

    fun initColorList() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.colorsRecyclerView.layoutManager = layoutManager
        colorAdapter = PortraitColorAdapter(
            mainActivityViewModel, viewLifecycleOwner, binding.colorsRecyclerView
        )
        binding.colorsRecyclerView.setHasFixedSize(true)
        binding.colorsRecyclerView.isNestedScrollingEnabled = false
        binding.colorsRecyclerView.adapter = colorAdapter
        // The adapter's loading observer is tied to the view lifecycle. LiveData delivers to it
        // only once that lifecycle is started, so it can still show the list after this line hides
        // it.
        binding.colorsRecyclerView.visibility = View.INVISIBLE
    }

    /**
     * Returns the effect adapter's downloadErrorEvent; the non-null assertion throws if
     * initEffectList has not run.
     */
    fun getLoadingState(): MutableLiveData<Boolean> {
        return effectAdapter?.downloadErrorEvent!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PortraitCategoryFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Assumes onViewCreated has already built the effect adapter.
        effectAdapter!!.notifyProUnlocked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initColorList()
        initEffectList()
    }


    /**
     * Builds the fragment and stores the given position on the new instance.
     */
    companion object Factory {

        fun newInstance(position: Int): PortraitEffectFragment {
            val fragment = PortraitEffectFragment()
            fragment.position = position
            return fragment
        }
    }
}
