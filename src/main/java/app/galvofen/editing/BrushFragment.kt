/*
 * Hosts the editing screen's brush and show-original buttons and forwards their input to a
 * BrushCallbacks owner set through setCallbacks. onCreateView inflates the binding and wires the
 * listeners. A press on show-original logs an analytics click and calls the down callback, and a
 * release or cancel calls the up callback. The brush button calls onBrushViewClicked, and any
 * input that arrives before setCallbacks is dropped.
 */
package app.galvofen.editing

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsBundles
import app.analytics.AnalyticsLogger
import app.ui.binding.GalvoFenBinding
import com.cyvolix.cyretor.fragments.KgsFragment

class BrushFragment : KgsFragment() {

    private var callbacks: BrushCallbacks? = null
    private var binding: GalvoFenBinding?=null

    fun setCallbacks(callbacks: BrushCallbacks?) {
        this.callbacks = callbacks
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GalvoFenBinding.inflate(layoutInflater, container, false)
        val rootView = binding!!.root

        binding?.showOriginalButton?.setOnTouchListener { _, event -> onTouchActionForShowOriginal(event) }

        binding?.showBrushButton?.setOnClickListener {
            Log.d("BrushClick","okkk")
            callbacks?.onBrushViewClicked()
        }
     return rootView
    }

    /**
     * Returns true for every action so the view keeps receiving the gesture, which lets the later
     * UP or CANCEL arrive for onShowOrginalActionUp. CANCEL is paired with UP so the original
     * stays shown only while the press lasts.
     */
    fun onTouchActionForShowOriginal(motionEvent: MotionEvent?): Boolean {
        if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
            val clickedParams : Bundle = AnalyticsBundles.createPlatinum(
                "screen name",
                "editing screen",
                "button name",
                "view original"
            )
            AnalyticsLogger.logEvent(
                "Clicked",
                clickedParams
            )
        }
        when(motionEvent?.action) {
            MotionEvent.ACTION_DOWN -> {
                callbacks?.onShowOrginalActionDown()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                callbacks?.onShowOrginalActionUp()
            }
        }
        return true
    }

    interface BrushCallbacks{
        fun onShowOrginalActionDown()
        fun onShowOrginalActionUp()
        fun onBrushViewClicked()
    }
}
