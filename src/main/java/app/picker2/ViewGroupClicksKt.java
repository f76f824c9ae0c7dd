/*
 * Attaches one Kotlin function as the click handler for every view a ConstraintLayout Group
 * references, finding each view by id from the group's root view.
 */
package app.picker2;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewGroupClicksKt {
    private static final void bindClickListeners(Group group, final Function1<? super View, Unit> function1) {
        int[] referencedIds = group.getReferencedIds();
        for (int i : referencedIds) {
            // Each view gets its own listener, which passes the clicked view to the function and
            // ignores the Unit it returns.
            group.getRootView().findViewById(i).setOnClickListener(view -> invokeClick(function1, view));
        }
    }

    private static final void invokeClick(Function1 function1, View view) {
        function1.invoke(view);
    }

    // Sets the same click handler on every view referenced by the group.
    public static final void setOnClickListeners(Group group, Function1 block) {
        bindClickListeners(group, block);
    }
}
