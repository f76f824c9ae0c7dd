/*
 * Hosts the picker grid. onCreateView inflates the layout. onViewCreated builds a PickerAdapter
 * over the current items and a vertical GridLayoutManager with as many columns as the adapter
 * sizes its cells for. Holder events reach selectionCallback, which passes them on to the host's
 * PickerListener together with selectedPosition, or -1 when none is set. onDestroyView drops the
 * adapter and binding, so updateItems and setImageSelection may only run while the view exists.
 */
package app.picker;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import utils.NativeAdHolder;
import utils.ScreenUtils;

import views.RecyclerLayoutBinding;

/**
 * Image grid; items, initialIndex and singleSelection must be set before onViewCreated, which
 * hands them to the adapter once.
 */
public final class PickerFragment extends PickerBaseFragment {
    public static final PickerCompanion FACTORY = new PickerCompanion(null);
    private RecyclerLayoutBinding binding;
    private PickerListener listener;
    private PickerAdapter adapter;
    private int initialIndex;
    private ArrayList<PickerItem> items;
    private boolean singleSelection;
    private final String tag;
    private boolean selectionEnabled;
    private final ImageSelectionListener selectionCallback;
    /**
     * Null until setSelectedPosition is called, and forwarded as -1 while it is null.
     */
    private Integer selectedPosition;

    public PickerFragment() {

        this.tag = "PagerFragment";
        // Defaults to true, so a fragment created without newInstance uses single selection.
        this.singleSelection = true;
        // Built once per fragment, so each adapter recreated in onViewCreated receives the same
        // listener object.
        this.selectionCallback = new ImageSelectionListener() {
            public void onPointListChanged(ArrayList<Point> pointList) {
                Intrinsics.checkNotNullParameter(pointList, "pointList");
                PickerListener listener = PickerFragment.this.getListener();
                // A PickerListener must be set before any deselection reports Points, because
                // checkNotNull throws NullPointerException when it is null. onItemSelected below
                // skips the call instead.
                Intrinsics.checkNotNull(listener);
                listener.onPointListChanged(pointList);
            }

            public void onItemSelected(int position, boolean isSelected) {
                Logger.log("clicked on " + position);
                Log.e("imagepath", "fromPager:  " + position);
                PickerListener listener = PickerFragment.this.getListener();
                if (listener != null) {
                    Integer selectedPosition = PickerFragment.this.getSelectedPosition();
                    listener.onItemSelected(selectedPosition != null ? selectedPosition.intValue() : -1, position, isSelected);
                }
            }
        };
        // Starts as an empty list so the adapter can count items even if setItems was never
        // called.
        this.items = new ArrayList<>();
    }

    public final PickerListener getListener() {
        return this.listener;
    }

    public final void setListener(PickerListener pickerListener) {
        this.listener = pickerListener;
    }

    public Integer getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(Integer num) {
        this.selectedPosition = num;
    }

    /**
     * The adapter must exist, which holds only between onViewCreated and onDestroyView; otherwise
     * checkNotNull throws. The adapter is given the same list object, and the whole grid is
     * rebound.
     */
    public final void updateItems(ArrayList<PickerItem> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        PickerAdapter recyclerViewAdapter = this.adapter;
        Intrinsics.checkNotNull(recyclerViewAdapter);
        recyclerViewAdapter.setItems(items);
        PickerAdapter recyclerViewAdapter2 = this.adapter;
        Intrinsics.checkNotNull(recyclerViewAdapter2);
        recyclerViewAdapter2.notifyDataSetChanged();
    }

    public final void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    /**
     * Scrolls the grid so that index i is visible. The log shows selectedPosition, not i, and
     * binding must be non-null.
     */
    public final void setImageSelection(int i) {
        Log.d(this.tag, " setImageSelection " + getSelectedPosition());
        RecyclerLayoutBinding recyclerLayoutBinding1 = this.binding;
        Intrinsics.checkNotNull(recyclerLayoutBinding1);
        recyclerLayoutBinding1.pickerItemsRecyclerView.scrollToPosition(i);
    }

    public final void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflates with the fragment's own inflater, not the parameter, and does not attach to the
        // container because the Fragment attaches the returned root itself.
        this.binding = RecyclerLayoutBinding.inflate(getLayoutInflater(), viewGroup, false);
        RecyclerLayoutBinding recyclerLayoutBinding1 = this.binding;
        Intrinsics.checkNotNull(recyclerLayoutBinding1);
        LinearLayout root = recyclerLayoutBinding1.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding!!.root");

        Log.d("nativeadd", " " + NativeAdHolder.getInstance().getNativeAd());
        return root;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both references releases the old view tree. The next onViewCreated builds a
        // fresh adapter from the items held at that time.
        this.adapter = null;
        this.binding = null;
    }

    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        Logger.log("onSaveInstanceState");
    }

    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        RecyclerLayoutBinding recyclerLayoutBinding = this.binding;
        Intrinsics.checkNotNull(recyclerLayoutBinding);
        RecyclerView recyclerView = recyclerLayoutBinding.pickerItemsRecyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "binding!!.pickerItemsRecyclerView");
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // The items list is passed by reference. The spacing of 20 is only logged by the adapter,
        // and initialIndex is passed in as gridWidth.
        this.adapter = new PickerAdapter(recyclerView, activity, this.items, 20, this.singleSelection, this.initialIndex);
        PickerAdapter recyclerViewAdapter = this.adapter;
        Intrinsics.checkNotNull(recyclerViewAdapter);
        recyclerViewAdapter.setListener(this.selectionCallback);
        Log.i(this.tag, " onCreateView  itemSize: " + this.items.size());
        // This repeats PickerAdapter.getSpanCount and must stay equal to it. In the
        // GridLayoutManager call that follows, 1 means vertical orientation and false means not
        // reversed.
        int spanCount = ScreenUtils.isTablet() ? 4 : 3;
        Context context = getContext();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount, 1, false);
        RecyclerLayoutBinding recyclerLayoutBinding1 = this.binding;
        Intrinsics.checkNotNull(recyclerLayoutBinding1);
        recyclerLayoutBinding1.pickerItemsRecyclerView.setAdapter(this.adapter);
        RecyclerLayoutBinding recyclerLayoutBinding2 = this.binding;
        Intrinsics.checkNotNull(recyclerLayoutBinding2);
        recyclerLayoutBinding2.pickerItemsRecyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * A static setter that takes the fragment explicitly. newInstance calls it through an
     * instance.
     */
    public static final void setInitialIndex(PickerFragment pickerFragment, int i) {
        pickerFragment.initialIndex = i;
    }

    public static final void setItems(PickerFragment pickerFragment, ArrayList<PickerItem> arrayList) {
        pickerFragment.items = arrayList;
    }

    public static final class PickerCompanion {
        private PickerCompanion() {
        }

        public PickerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * items must actually be an ArrayList, because any other List makes the cast throw
         * ClassCastException. Each value is stored in a field, to be read when the view is
         * created.
         */
        public final PickerFragment newInstance(List<PickerItem> items, boolean selectionEnabled, int initialIndex, boolean singleSelection) {

            Intrinsics.checkNotNullParameter(items, "items");

            PickerFragment pagerFragment = new PickerFragment();
            pagerFragment.setItems(pagerFragment, (ArrayList<PickerItem>) items);
            pagerFragment.setSelectionEnabled(selectionEnabled);
            pagerFragment.setInitialIndex(pagerFragment, initialIndex);
            pagerFragment.setSingleSelection(singleSelection);
            return pagerFragment;
        }
    }

}
