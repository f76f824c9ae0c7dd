/*
 * Holds the current ViewTargetRequestDelegate for a view and reacts to its attach and detach
 * callbacks.
 */
package view.request

import android.view.View
import coil.request.ViewTargetRequestDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Listens for view attach/detach events and manages the current request. */
internal class ViewTargetRequestManager(
    private val view: View
) : View.OnAttachStateChangeListener {

    private var job: Job? = null
    private var requestDelegate: ViewTargetRequestDelegate? = null
    private var isAttached = false

    @Synchronized
    fun dispose() {
        job?.cancel()
        // Clears the delegate on the main dispatcher, at once when already on the main thread;
        // cancelling the previous job first leaves only the latest clear pending.
        job = GlobalScope.launch(Dispatchers.Main.immediate) {
            setRequestDelegate(null)
        }
    }

    fun setRequestDelegate(delegate: ViewTargetRequestDelegate?) {
        // The old delegate gets a() before it is replaced.
        requestDelegate?.a()
        requestDelegate = delegate
    }

    override fun onViewAttachedToWindow(v: View) {
        val delegate = requestDelegate ?: return
        isAttached = true
        delegate.b()
    }

    override fun onViewDetachedFromWindow(v: View) {
        requestDelegate?.a()
    }
}
