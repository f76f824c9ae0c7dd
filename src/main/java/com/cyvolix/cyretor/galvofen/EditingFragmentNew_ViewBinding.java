/*
 * Binds an EditingFragmentNew to its inflated layout. The constructor finds each required view
 * under the given root and stores it in the fragment's fields. It also attaches debounced click
 * listeners that call the fragment's handler methods. The six clickable views are kept in this
 * binder's own fields so that unbind can detach their listeners later. unbind clears both kinds of
 * reference, and a second call returns at once because the target reference is nulled first.
 */
package com.cyvolix.cyretor.galvofen;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvolix.cyretor.R;
import com.cyvolix.cyretor.customviews.TouchImageView;
import com.cyvolix.cyretor.view.CustomCircleView;
import com.warkiz.widget.IndicatorSeekBar;

import d.kgs.com.toolbar.ToolBarPanel;

public class EditingFragmentNew_ViewBinding implements Unbinder {

    /**
     * Each lookup passes a description of the field or method it serves, so a missing id or a view
     * of the wrong type fails with an exception naming that member. Lookups run in order, so the
     * first missing view stops binding before any later field is set or listener attached.
     */
    public EditingFragmentNew_ViewBinding(final EditingFragmentNew target, View source) {
        this.target = target;
        target.originalImageView = Utils.findRequiredViewAsType(source, R.id.image_view_original, "field 'originalImageView'", TouchImageView.class);
        target.rectangleBrushView = Utils.findRequiredViewAsType(source, R.id.rectanglebrushview, "field 'rectangleBrushView'", ImageView.class);
        target.customCircleBrush = Utils.findRequiredViewAsType(source, R.id.custom_circle_brush, "field 'customCircleBrush'", CustomCircleView.class);
        target.brushSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar_brush_size, "field 'brushSizeSeekBar'", IndicatorSeekBar.class);
        target.brush100OpacitySelected = Utils.findRequiredViewAsType(source, R.id.brush_100_opacity_selected, "field 'brush100OpacitySelected'", ImageView.class);
        target.brush75OpacitySelected = Utils.findRequiredViewAsType(source, R.id.brush_75_opacity_selected, "field 'brush75OpacitySelected'", ImageView.class);
        target.brush50OpacitySelected = Utils.findRequiredViewAsType(source, R.id.brush_50_opacity_selected, "field 'brush50OpacitySelected'", ImageView.class);
        target.brush25OpacitySelected = Utils.findRequiredViewAsType(source, R.id.brush_25_opacity_selected, "field 'brush25OpacitySelected'", ImageView.class);
        target.editingToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_editing, "field 'editingToolbar'", ToolBarPanel.class);
        target.layout_fragment_container = Utils.findRequiredViewAsType(source, R.id.layout_fragment_container, "field 'layout_fragment_container'", RelativeLayout.class);
        target.brushViewContainer = Utils.findRequiredViewAsType(source, R.id.brushViewContainer, "field 'brushViewContainer'", CardView.class);
        target.banneradContainer = Utils.findRequiredViewAsType(source, R.id.bannerad, "field 'banneradContainer'", RelativeLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", RelativeLayout.class);
        // One local variable is reused for all six clickable views. Each view is copied into a
        // binder field before its listener is set, so unbind can later reach exactly that view.
        View view = Utils.findRequiredView(source, R.id.image_btn_back, "method 'onBackButtonClicked'");
        this.backButton = view;
        // The debouncing listener from ButterKnife collapses rapid repeated taps, so the fragment
        // handler runs once per burst rather than once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.image_button_reset, "method 'imageButtonResetClicked'");
        this.resetButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imageButtonResetClicked();
            }
        });
        // The four opacity handlers receive the clicked view v, while the back and reset handlers
        // take no argument.
        view = Utils.findRequiredView(source, R.id.brush_100_opacity, "method 'onClickBrush100opacity'");
        this.brush100OpacityButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBrush100opacity(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.brush_75_opacity, "method 'onClickBrush75opacity'");
        this.brush75OpacityButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBrush75opacity(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.brush_50_opacity, "method 'onClickBrush50opacity'");
        this.brush50OpacityButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBrush50opacity(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.brush_25_opacity, "method 'onClickBrush25opacity'");
        this.brush25OpacityButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBrush25opacity(v);
            }
        });
    }

    /**
     * These fields hold only the views that got click listeners. Views bound without listeners are
     * referenced only from the fragment's fields.
     */
    private View backButton;
    private View resetButton;
    private View brush100OpacityButton;
    private View brush75OpacityButton;
    private View brush50OpacityButton;
    private View brush25OpacityButton;
    private EditingFragmentNew target;

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled before any clearing. A repeat
        // call therefore sees null and returns without touching the already-null button fields.
        EditingFragmentNew target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        // Nulling the fragment's view fields drops its references to the old view hierarchy, which
        // matters when the fragment instance outlives its views.
        target.originalImageView = null;
        target.rectangleBrushView = null;
        target.customCircleBrush = null;
        target.brushSizeSeekBar = null;
        target.brush100OpacitySelected = null;
        target.brush75OpacitySelected = null;
        target.brush50OpacitySelected = null;
        target.brush25OpacitySelected = null;
        target.editingToolbar = null;
        target.layout_fragment_container = null;
        target.brushViewContainer = null;
        target.banneradContainer = null;
        target.topBar = null;

        // Listeners are removed before the references are dropped. Each anonymous listener
        // captures target, so leaving one attached would keep the fragment reachable from its
        // view.
        backButton.setOnClickListener(null);
        backButton = null;
        resetButton.setOnClickListener(null);
        resetButton = null;
        brush100OpacityButton.setOnClickListener(null);
        brush100OpacityButton = null;
        brush75OpacityButton.setOnClickListener(null);
        brush75OpacityButton = null;
        brush50OpacityButton.setOnClickListener(null);
        brush50OpacityButton = null;
        brush25OpacityButton.setOnClickListener(null);
        brush25OpacityButton = null;
    }
}
