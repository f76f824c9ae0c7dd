package app.ui.holder

import android.view.View

/**
 * Provides access to an underlying View object.
 */
interface ViewProvider<T : View> {
    /**
     * Implementations fix the concrete View type through T, so callers need no cast.
     */
    val view: T
}
