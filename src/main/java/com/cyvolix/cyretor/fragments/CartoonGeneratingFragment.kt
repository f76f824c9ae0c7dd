package com.cyvolix.cyretor.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.CartoonGeneratingBinding
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.models.ThemeDataModel
import com.cyvolix.cyretor.models.ThemeType
import dialog.DialogFactory
import face.FaceModel
import imageprocessing.FaceBitmapHelper
import talrenex.ToonMeNetwork
import talrenex.ToonMeResponse
import talrenex.ToonMeViewModel
import talrenex.ToonStatus

/**
 * The cartoon theme's screen after the picker. Without a chosen face it finds the faces of the
 * picked photo: none shows the no-face dialog, several open the face choice, which opens this
 * screen again with the chosen index. The face is then sent to the cartoon server; the result opens
 * the cartoon editor, a failure shows the failure view.
 */
class CartoonGeneratingFragment : KgsFragment(), FaceSelectionFragment.FaceSelectionListener {
    private var binding: CartoonGeneratingBinding? = null
    private var faceIndex = -1
    private var faceBitmap: Bitmap? = null
    private var toonMeViewModel: ToonMeViewModel? = null
    private var apiUrl: String? = null
    private var sslPass: String? = null

    companion object {
        fun newInstance(faceIndex: Int): CartoonGeneratingFragment {
            val fragment = CartoonGeneratingFragment()
            fragment.faceIndex = faceIndex
            return fragment
        }
    }

    private val originalBitmapObserver = Observer<Bitmap?> { bitmap ->
        if (bitmap == null) return@Observer
        getMainActivityViewModel().getOriginalBitmap().removeObservers(viewLifecycleOwner)
        if (faceIndex == -1) {
            getMainActivityViewModel().getFacesLiveData().value = null
            getMainActivityViewModel().getFacesLiveData().observe(viewLifecycleOwner, facesObserver)
            getMainActivityViewModel().uploadToGoogleLens(bitmap)
        } else {
            generate(getMainActivityViewModel().getFacesLiveData().value!![faceIndex], bitmap)
        }
    }

    private val facesObserver = Observer<List<FaceModel>?> { faces ->
        if (faces == null) return@Observer
        getMainActivityViewModel().getFacesLiveData().removeObservers(viewLifecycleOwner)
        when (faces.size) {
            0 -> {
                getMainActivityViewModel().showPermissionDialog(requireContext(), DialogFactory.DialogType.NO_FACE_DETECTED, null).show()
                activityCallbacks?.dismissLastFragment()
            }
            1 -> generate(faces[0], getMainActivityViewModel().getOriginalBitmap().value!!)
            else -> {
                val overlay = getMainActivityViewModel().computeDominantFace(getMainActivityViewModel().calculateFaceIndex())
                AppFragmentManager.addFragmentToBackStack(FaceSelectionFragment.newInstance(overlay, this))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CartoonGeneratingBinding.inflate(inflater, container, false)
        binding!!.failureLayout.rootLayout.visibility = View.GONE
        binding!!.progressLayout.cancelButton.setOnClickListener { activityCallbacks?.dismissLastFragment() }
        binding!!.failureLayout.crossBack.setOnClickListener { activityCallbacks?.dismissLastFragment() }
        binding!!.failureLayout.tryAgainButton.setOnClickListener { faceBitmap?.let { toonImage(it) } }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivityViewModel().getOriginalBitmap().observe(viewLifecycleOwner, originalBitmapObserver)
    }

    private fun generate(face: FaceModel, original: Bitmap) {
        faceBitmap = FaceBitmapHelper.padToSquare(FaceBitmapHelper.cropFaceRegion(face, original))
        binding!!.progressLayout.previewImage.setImageBitmap(faceBitmap)
        // The repository reads the client once when the view model is built, so the client is
        // initialized from the APIs node first.
        val viewModel = getMainActivityViewModel()
        viewModel.getToonMeApi().observe(viewLifecycleOwner) { apiUrl = it; startWhenReady() }
        viewModel.getSslPass().observe(viewLifecycleOwner) { sslPass = it; startWhenReady() }
        viewModel.loadAndListenAPIs()
    }

    private fun startWhenReady() {
        if (toonMeViewModel != null || apiUrl == null || sslPass == null) return
        ToonMeNetwork.initialize(resources.openRawResource(R.raw.client), apiUrl!!, sslPass!!)
        toonMeViewModel = ViewModelProvider(this)[ToonMeViewModel::class.java]
        toonMeViewModel!!.response.observe(viewLifecycleOwner) { showResponse(it) }
        toonImage(faceBitmap!!)
    }

    private fun toonImage(face: Bitmap) {
        binding!!.failureLayout.rootLayout.visibility = View.GONE
        binding!!.progressLayout.container.visibility = View.VISIBLE
        toonMeViewModel?.toonImage(face)
    }

    private fun showResponse(response: ToonMeResponse) {
        if (response.state == ToonStatus.Success && response.bitmap != null) {
            // The editor takes the place of the picker and this screen, so the eraser's return to
            // the picker's level lands on the editor. After a face choice the picker is gone
            // already, and only this screen is left to pop.
            AppFragmentManager.fragmentManager?.popBackStack(PickerHostFragment.BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            AppFragmentManager.fragmentManager?.popBackStack(javaClass.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            AppFragmentManager.addFragmentToBackStack(CartoonEditingFragment.newInstance(response.bitmap))
        } else {
            binding!!.progressLayout.container.visibility = View.GONE
            binding!!.failureLayout.rootLayout.visibility = View.VISIBLE
            binding!!.failureLayout.failureStatusText.text = response.state.message
        }
    }

    override fun onFaceSelected(faceIndex: Int) {
        AppFragmentManager.addFragmentToBackStack(newInstance(faceIndex))
    }

    override fun onInvokePicker() {
        PickerHostFragment.open(ThemeDataModel().apply { type = ThemeType.cartoon })
    }
}
