/*
 * LiveData that delivers each value set through setValue at most once. setValue raises a pending
 * flag before the normal dispatch, and every observer is wrapped so it runs only if it can clear
 * that flag first; with several observers, just one receives a given value.
 */
package app.camera.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    /**
     * Shared by all wrapped observers, so the atomic swap decides the single winner.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);
    public static final SingleLiveEvent.Companion companion = new SingleLiveEvent.Companion();
    private static final String TAG;

    private static final void notifyPendingObserver(SingleLiveEvent event, Observer observer, Object value) {

        // An observer that loses the swap, or is dispatched again on a lifecycle change with no
        // new value, is skipped.
        if (event.pending.compareAndSet(true, false)) {

            observer.onChanged(value);

        }

    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // result is not used
        hasActiveObservers();
        SingleLiveEvent<T> event = this;
        super.observe(owner, (value) -> {
            notifyPendingObserver(event, observer, value);
        });
    }

    @Override
    public void setValue(T value) {
        // Set before the dispatch, because super.setValue calls active observers right away and
        // would otherwise find the flag still false.
        this.pending.set(true);
        super.setValue(value);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        TAG = "SingleLiveEvent";
    }
}
