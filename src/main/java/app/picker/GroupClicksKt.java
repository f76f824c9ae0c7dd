/*
 * Attaches a single Kotlin function as the click listener of every view that a ConstraintLayout
 * Group references. setOnClickListeners forwards to bindClickListeners. That method resolves each
 * referenced id from the group's root view and installs a lambda that passes the clicked view to
 * invokeClick, and invokeClick calls the function.
 */
package app.picker;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class GroupClicksKt {

    public static final void setOnClickListeners(Group group, Function1 listener) {
        bindClickListeners(group, listener);
    }

    private static final void bindClickListeners(Group group, Function1<? super View, Unit> listener) {
        int[] referencedIds = group.getReferencedIds();
        Intrinsics.checkNotNullExpressionValue(referencedIds, "referencedIds");
        for (int id : referencedIds) {
            // Each id is looked up from the root of the whole view tree, not just the group's
            // parent. Every referenced id must therefore resolve to a view, because findViewById
            // returns null otherwise and the setOnClickListener call would throw.
            group.getRootView().findViewById(id).setOnClickListener(view -> invokeClick(listener, view));
        }
    }

    private static final void invokeClick(Function1 $tmp0, View view) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        $tmp0.invoke(view);
    }
}
