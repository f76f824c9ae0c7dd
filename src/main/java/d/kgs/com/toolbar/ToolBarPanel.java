/*
 * Builds a horizontal strip of tool items from a JSON raw resource named by XML attributes, and
 * handles their sizing, icons and selection. The constructor reads the attributes, inflates a
 * layout holding a scroll view and a container, and parses the JSON through ToolBarParser. It then
 * calls generateTools, which inflates one item view per entry, loads its icon and wires a click
 * handler. Clicks go through handleItemSelection, which toggles the item's selected flag and swaps
 * in the selected icon, and then reach the ToolItemClickListener. Item sizes depend on the panel's
 * measured size, so a one-time layout listener reapplies them once the panel has a height.
 */
package d.kgs.com.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import text.TextHelper;

public class ToolBarPanel extends FrameLayout {

    private static final String TAG = ToolBarPanel.class.getName();

    List<ImageView> toolViews;
    /**
     * Raw resource id of the item JSON, read from the json_id attribute; 0 means it was not given,
     * and the constructor then throws.
     */
    int jsonid;
    private List<ToolBar> toolBarList;
    /**
     * The toolbar of the most recent click and the one before it; current starts as the first
     * item, so after the first click the last selected index is 0.
     */
    private ToolBar currentSelectedToolbar,lastSelectedToolbar;

    private final LinearLayout toolContainer;
    private View view;

    private ToolItemClickListener listener;


    /**
     * Item sizes and spacing in pixels from XML attributes; a width or height of 0 means it is
     * derived from the panel's measured size.
     */
    private int iconWidth = 0;
    private int iconHeight = 0;
    private int leftMargin = 0;
    private int rightMargin = 0;
    private int padding = 0;
    /**
     * Holds an index into the item list, taken from default_selected_index; -1 means no default
     * selection.
     */
    private int defaultSelectedId = -1;
    /**
     * Maps each item to its icon view so that selection, default selection and setImageInAItem can
     * reach the view.
     */
    Map<ToolBar, ImageView> imageViewMap = new HashMap<>();
    private boolean isScrollable = false;
    private final HorizontalScrollView scrollView;

    private ImageViewUpdatedListener imageViewUpdatedListener;
    private boolean isLastItemMarginEligble = true;

    private final Context context;
    private float cornerRadius;
    /**
     * Id of the item last switched to its selected icon; it starts at 0, so before any selection
     * the item with id 0 is the one unselectRestOfImages resets.
     */
    private int selectionId;
    private int textSize;


    //This indicates scrollable,if isScrollable is True or unscrollable
    OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true consumes the touch so the scroll view does not scroll; the flag is
            // read at each touch, so enableScrolling takes effect at once.
            return !isScrollable;
        }

    };

    /**
     * Set after the one-time resize of the items in the container's layout listener.
     */
    private boolean isChiledMeasured = false;

    //Listeners
    public interface ToolItemClickListener {
        void onItemClick(int id);
    }

    public interface ImageViewUpdatedListener {
        void onImageUpdated(ToolBar toolBar, ImageView imageView);
    }

    public ToolBarPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        parseAttributeset(context, attrs);

        setClipToPadding(false);
        // parseAttributeset must run first because it sets jsonid and the sizes used when the
        // items are built.
        if (jsonid == 0) {
            throw new RuntimeException("Json file of item info is not set!");
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = layoutInflater.inflate(R.layout.toolbar_layout, null);

        Log.d(TAG, "constructor called: " + getChildCount());
        addView(view);

        toolContainer = (LinearLayout) view.findViewById(R.id.toolContainer);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(onTouchListener);

        toolViews = new ArrayList<>();

        //parsing json
        toolBarList = ToolBarParser.getToolbarList(context, jsonid);
        //First item is the default
        currentSelectedToolbar=toolBarList.get(0);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        // Runs while the panel is still unmeasured, so any width or height derived from the
        // measured size is computed from 0 here; the listener below corrects it. The JSON must
        // hold at least one item, since the first one is read as the current selection.
        generateTools(context);

        toolContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                                                    @Override
                                                    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                                                        // Runs on the first container layout after the panel
                                                        // has a non-zero measured height. It recomputes
                                                        // every item's size and margins from that size,
                                                        // reading each item back from the view tag set in
                                                        // generateTools.
                                                        if (!isChiledMeasured && getMeasuredHeight() != 0) {
                                                            for (int k = 0; k < toolContainer.getChildCount(); k++) {
                                                                View v = toolContainer.getChildAt(k);
                                                                ToolBar toolBar = (ToolBar) v.getTag();
                                                                setLayoutparamsofItems(v.getContext(), toolBar, v);
                                                            }
                                                            //So that it only set the value once
                                                            isChiledMeasured = true;
                                                        }

                                                    }
                                                }

        );
    }

    /**
     * Reads the icon view's tag as an int; the tag must hold an Integer, or the cast throws.
     */
    private int getDrawableId(ImageView imageView) {
        return (int) imageView.getTag();
    }

    /**
     * Falls back to the panel's full measured height when no item_height was set.
     */
    private int getItemHeight() {
        int itemHeight = iconHeight == 0 ? getMeasuredHeight() : iconHeight;

        return itemHeight;
    }

    /**
     * When item_width is unset, splits the measured width evenly after margins. Each item gets a
     * left margin, and each gets a right margin except the last when last_item_margin_allow is
     * false. Example: width 1000, 4 items, left 10, right 20, last margin off gives (1000 - 40 -
     * 60) / 4 = 225.
     */
    private int getItemWidth(int size) {
        int itemWidth = iconWidth;

        if (iconWidth == 0) {
            int totalSize = size;

            if (!isLastItemMarginEligble)
                --totalSize;
            int currentItemWidth = (getMeasuredWidth() - size * leftMargin - totalSize * rightMargin) / size;
            itemWidth = currentItemWidth;
        }

        return itemWidth;
    }

    private RelativeLayout getRelativeLaout() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return relativeLayout;
    }

    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    private int getResourceIdFromString(Context context, ToolBar toolBar) {
        return context.getResources().getIdentifier(toolBar.getIconName(), "drawable", context.getPackageName());
    }

    private TextView getTextView(View view) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return new TextView(this.context);
    }

    /**
     * Linear search by the item's own id, not its index; returns null when no item matches.
     */
    private ToolBar getToolbarById(int id) {
        for (ToolBar toolBar : toolBarList) {
            if (toolBar.getId() == id)
                return toolBar;
        }
        return null;
    }

    /**
     * Runs after all items are in imageViewMap. With three items, index 3 throws. Index 1 toggles
     * item 1 through the same path a click uses, but without updating the last and current
     * selection or notifying the click listener.
     */
    private void handleDefaultSelection(List<ToolBar> toolBarList) {
        if (defaultSelectedId != -1) {
            if (defaultSelectedId > toolBarList.size() - 1) {
                throw new RuntimeException("DefaultSelectedIndex is out of bounds!");
            } else {
                ToolBar toolBar = toolBarList.get(defaultSelectedId);
                handleItemSelection(imageViewMap.get(toolBar), toolBar);
            }
        }

    }

    private void invokeImageViewUpdateListener(ToolBar toolBar, ImageView imageView) {
        if (imageViewUpdatedListener != null)
            imageViewUpdatedListener.onImageUpdated(toolBar, imageView);

    }

    /**
     * Resolves the resource's file path to pick a loader. A .gif is loaded with Glide only after
     * the view's next global layout, which requestLayout forces, and the listener removes itself
     * so it runs once; the color is not applied on this path. Other drawables are set directly
     * over the given background color. drawableId must name a real resource, or getValue throws.
     */
    private void loadImage(int drawableId, int color, final ImageView imageView) {
        final TypedValue value = new TypedValue();
        getResources().getValue(drawableId, value, true);

        if (value.string.toString().contains(".gif")) {
            imageView.requestLayout();
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Glide.with(ToolBarPanel.this.context)
                            .asGif()
                            .load(drawableId)
                            .into(imageView);
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            imageView.setImageResource(drawableId);
            imageView.setBackgroundColor(color);
        }
    }

    private void setImageViewParams(ImageView imageView) {
        imageView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Although the loop covers every item, only the item whose id equals selectionId, the previous
     * selection, is reset: its flag is cleared and its normal icon is reloaded over its own
     * background color from the JSON.
     */
    private void unselectRestOfImages() {
        for (ToolBar toolBar : imageViewMap.keySet()) {
            if (selectionId == toolBar.getId()) {
                ImageView imageView = imageViewMap.get(toolBar);
                imageView.setSelected(false);
                loadImage(Utils.getDrawableResourceIdFromString(context, toolBar.getIconName()), Color.parseColor(toolBar.getBackgroundColor()), imageView);
                invokeImageViewUpdateListener(toolBar, imageView);
            }

        }
    }

    public void enableScrolling(boolean value) {
        isScrollable = value;
    }

    /**
     * Rebuilds every item view from toolBarList in list order, then applies the default selection;
     * an item without an icon name throws.
     */
    public void generateTools(Context context) {
        toolContainer.removeAllViews();
        toolViews.clear();

        for (ToolBar toolBar : toolBarList) {
            final ImageView imageView;
            if (TextHelper.isEmpty(toolBar.getIconName()))
                throw new RuntimeException("Every item must have a icon name!");
            // Inflating against toolContainer without attaching gives the view LinearLayout
            // params, which setLayoutparamsofItems casts; the tag lets the layout listener map the
            // view back to its item.
            View itemview = LayoutInflater.from(context).inflate(R.layout.item_toolbar, toolContainer, false);
            itemview.setTag(toolBar);
            imageView = setLayoutparamsofItems(context, toolBar, itemview);

            Log.d("ToolbarList", "name " + toolBar.getIconName());

            // Every item starts with its normal icon on a white background.
            loadImage(Utils.getDrawableResourceIdFromString(context, toolBar.getIconName()), Color.parseColor("#ffffff"), imageView);
            invokeImageViewUpdateListener(toolBar, imageView);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click records the selection history, toggles the item, then reports the
                    // item's id, not its index.
                    lastSelectedToolbar=currentSelectedToolbar;
                    currentSelectedToolbar=toolBar;
                    handleItemSelection(imageView, toolBar);

                    if (listener != null) {
                        Log.d(TAG, "onClick: selected id:" + toolBar.getId());
                        listener.onItemClick(toolBar.getId());
                    }
                }
            });

            TextView textView = itemview.findViewById(R.id.tv_toolbar);
            // A title is shown at textSize pixels; an item without one hides its label so it takes
            // no space.
            if (!TextHelper.isEmpty(toolBar.getTitle())) {
                textView.setText(toolBar.getTitle());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                textView.setVisibility(View.GONE);
            }

            imageViewMap.put(toolBar, imageView);
            toolContainer.addView(itemview);
        }

        handleDefaultSelection(toolBarList);
        Log.d(TAG, "Tool counter: " + toolBarList.size());

    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    /**
     * Index of the item that was current before the latest click, or -1 before any click.
     */
    public int getLastSelectedIndex(){
        if(lastSelectedToolbar==null)
            return -1;
        return toolBarList.indexOf(lastSelectedToolbar);
    }
    public int getLeftMargin() {
        return leftMargin;
    }

    public int getPadding() {
        return padding;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    /**
     * Toggles the selected flag first, so the eligibility check sees the new state. Only when the
     * item becomes selected and has a selected icon is the previous selection reset, selectionId
     * updated and the selected icon loaded over white. Otherwise only the flag changes: a second
     * click clears it but leaves the selected icon showing. The selected id stays 0 when there is
     * no selected icon name, but it is not loaded, because the check then fails.
     */
    public void handleItemSelection(ImageView imageView, ToolBar toolBar) {
        imageView.setSelected(!imageView.isSelected());
        int selectedImageId = TextHelper.isEmpty(toolBar.getSelectedIconName()) ? 0 : Utils.getDrawableResourceIdFromString(context, toolBar.getSelectedIconName());
        int unselectedImageId = Utils.getDrawableResourceIdFromString(context, toolBar.getIconName());
        if (isItemEligibleToBeSelected(imageView, toolBar)) {
            unselectRestOfImages();
            selectionId = toolBar.getId();
            loadImage(selectedImageId, Color.parseColor("#ffffff"), imageView);
            invokeImageViewUpdateListener(toolBar, imageView);
        }
        Log.d(TAG, "onClick: selected:" + imageView.isSelected());


    }

    /**
     * True when the view is selected and its tag equals the given drawable id.
     */
    public boolean isItemEligbleToBeUnselected(int id, ImageView imageView) {
        return imageView.isSelected() && getDrawableId(imageView) == id;
    }

    public boolean isItemEligibleToBeSelected(ImageView imageView, ToolBar toolBar) {
        return imageView.isSelected() && !TextHelper.isEmpty(toolBar.getSelectedIconName());
    }

    public boolean isScrollable() {
        return isScrollable;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After the normal layout, the container is pinned to the panel's top-left corner.
        super.onLayout(changed, left, top, right, bottom);

        ((LinearLayout) (toolContainer)).setX(0);
        toolContainer.setY(0);
        Log.d(TAG, "onLayout: toolbar: " + getMeasuredWidth());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


    }

    /**
     * Converts dimension attributes to pixels with 0 defaults; text size defaults to 40 pixels,
     * the default index to -1, and the last item's right margin to allowed.
     */
    public void parseAttributeset(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ToolBarPanel, 0, 0);

        iconWidth = a.getDimensionPixelSize(R.styleable.ToolBarPanel_item_width, 0);
        iconHeight = a.getDimensionPixelSize(R.styleable.ToolBarPanel_item_height, 0);
        leftMargin = a.getDimensionPixelSize(R.styleable.ToolBarPanel_item_left_margin, 0);
        rightMargin = a.getDimensionPixelSize(R.styleable.ToolBarPanel_item_right_margin, 0);
        padding = a.getDimensionPixelSize(R.styleable.ToolBarPanel_item_padding, 0);
        defaultSelectedId = a.getInt(R.styleable.ToolBarPanel_default_selected_index, -1);
        jsonid = a.getResourceId(R.styleable.ToolBarPanel_json_id, 0);
        isLastItemMarginEligble = a.getBoolean(R.styleable.ToolBarPanel_last_item_margin_allow, true);
        textSize = a.getDimensionPixelSize(R.styleable.ToolBarPanel_text_size, 40);
        cornerRadius = a.getDimensionPixelSize(R.styleable.ToolBarPanel_icon_radius, 0);

    }

    /**
     * The size and margin setters only store values; items pick them up the next time
     * setLayoutparamsofItems runs, as it does in generateTools.
     */
    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    /**
     * Looks the item up by id, replaces its icon with the given drawable and background color, and
     * then notifies the update listener; an unknown id is ignored.
     */
    public void setImageInAItem(int id, int drawableId, int color) {
        ToolBar toolBar = getToolbarById(id);
        if (toolBar != null) {
            loadImage(drawableId, color, imageViewMap.get(toolBar));
            invokeImageViewUpdateListener(toolBar, imageViewMap.get(toolBar));
        }

    }

    public void setImageViewUpdatedListener(ImageViewUpdatedListener imageViewUpdatedListener) {
        this.imageViewUpdatedListener = imageViewUpdatedListener;
    }

    public void setItemClickListener(ToolItemClickListener toolBarListener) {
        this.listener = toolBarListener;
    }

    /**
     * Sizes one item view from the current fields and returns its icon view with padding applied.
     * The right margin is skipped only for the last item when last-item margins are off; because
     * the params object is changed in place, that item then keeps the right margin it already had.
     */
    public ImageView setLayoutparamsofItems(Context context, ToolBar toolBar, View itemview) {
        LinearLayout.LayoutParams layoutParams;
        ImageView imageView;

        layoutParams = (LinearLayout.LayoutParams) itemview.getLayoutParams();
        layoutParams.width = getItemWidth(toolBarList.size());
        layoutParams.height = getItemHeight();
        layoutParams.leftMargin = leftMargin;

        if (toolBarList.indexOf(toolBar) != toolBarList.size() - 1 || isLastItemMarginEligble)

            layoutParams.rightMargin = rightMargin;

        itemview.setLayoutParams(layoutParams);
        imageView = itemview.findViewById(R.id.img_toolbar);

        setImageViewParams(imageView);
        return imageView;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * Overloads View.setPadding with a single value; it stores the icon padding for items, not
     * this view's own padding.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Takes an index, not an item id. -1 is ignored, and an index past the end throws. Selecting
     * the already selected item toggles it off, and neither the click listener nor the last and
     * current selection is touched.
     */
    public void setSelectedItem(int id) {
        if (id != -1) {
            if (toolBarList.size() > 0 && id > toolBarList.size() - 1)
                throw new RuntimeException("SelectedIndex is out of bounds!");
            ToolBar toolBar = toolBarList.get(id);
            handleItemSelection(imageViewMap.get(toolBar), toolBar);
        }
    }
}
