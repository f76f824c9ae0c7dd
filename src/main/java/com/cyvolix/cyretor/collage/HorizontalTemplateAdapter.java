/*
 * Fills a horizontal RecyclerView with collage template previews. Each bound row resizes its
 * container from itemSize, replaces the container's children with a read-only DragCollageLayout
 * built from the template's photo items, and shows a pro badge for pro templates when neither
 * AppConfig reports a subscription nor ProStatus reports an unlock. setItemSize must be called
 * before rows bind, because every size comes from itemSize and it starts at 0. All rows share one
 * clickLocked flag, so after one template click further taps are ignored until resetClickLock or
 * setTemplates clears it.
 */
package com.cyvolix.cyretor.collage;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolix.cyretor.GalvoFenApplication;
import com.cyvolix.cyretor.R;

import java.util.ArrayList;

import app.util.AppConfig;
import collage.edit.ImageUtils;
import app.editor.ProStatus;

public class HorizontalTemplateAdapter extends RecyclerView.Adapter<HorizontalTemplateAdapter.HorizontalTemplateViewHolder> {
    View inflatedView;
    private ArrayList<TemplateItem> templates;
    private final OnTemplateClickListener clickListener;
    private int itemSize;
    private final Context context;
    private boolean proEnabled;

    /**
     * Shared across all rows. The first forwarded tap sets it true, and only resetClickLock or
     * setTemplates clear it, so repeated or overlapping template taps are ignored in between.
     */
    private boolean clickLocked;
    private final ProStatus proStatus;

    public HorizontalTemplateAdapter(ArrayList<TemplateItem> templates, OnTemplateClickListener clickListener, Context context, boolean proEnabled, ProStatus proStatus) {
        this.templates = templates;
        this.clickListener = clickListener;
        this.context = context;
        this.proEnabled = proEnabled;
        this.clickLocked = false;
        this.proStatus = proStatus;
    }

    public interface OnTemplateClickListener {
        /**
         * Called when user taps a template.
         *
         * @param position index in list
         * @param template item
         */
        void onTemplateClick(int position, TemplateItem template);
    }

    /**
     * Builds the preview as a square at 70% of itemSize (itemSize minus its truncated 30%). For
     * example, itemSize 100 gives a 70x70 layout inside the 80x80 container set in
     * onBindViewHolder. A new DragCollageLayout is created on every bind.
     */
    private void sizeAndAddPreview(RelativeLayout viewGroup, TemplateItem template) {

        DragCollageLayout collageLayout = new DragCollageLayout(context, template.getPhotoItems());
        collageLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        collageLayout.setElevation(13f);

        int cw = itemSize - ((int) (itemSize * .3f));
        int ch = itemSize - ((int) (itemSize * .3f));
        Log.d("ViewSizeContiner", "CW : "+cw+"  CH "+ch + "   "+  viewGroup.getHeight() +"  "+itemSize*.2f +"  "+ itemSize);

        // Lays out the template cells at the preview size with scale 1 and a spacing of 2dp
        // converted to pixels through the application context; the last argument is 0.
        collageLayout.buildReadOnlyLayout(
                cw,
                ch,
                1f,
                ImageUtils.dpToPx(GalvoFenApplication.Companion.getAppContext(), 2f),
                0f
        );


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cw, ch);

        // cw and ch are computed the same way, so both margins evaluate to 0 and the centering
        // comes from CENTER_IN_PARENT.
        int horizontal_margin = (cw - cw) / 2;  // X
        int vertical_margin = (cw - ch) / 2;  // Y

        lp.leftMargin = horizontal_margin;
        lp.rightMargin = horizontal_margin;
        lp.topMargin = vertical_margin;
        lp.bottomMargin = vertical_margin;

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Clearing first keeps a recycled container from holding the previous row's preview under
        // the new one.
        viewGroup.removeAllViews();
        viewGroup.addView(collageLayout, lp);

        Log.d("ViewSize", "viewWidth : co " + viewGroup.getWidth() + "  viewHeight " + viewGroup.getHeight());


    }


    public void resetClickLock() {
        clickLocked = false;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(HorizontalTemplateViewHolder holder, int position) {

        // The container is 80% of itemSize on each side, for example 80x80 for itemSize 100; if
        // setItemSize has not been called yet, both sizes are 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
        lp.width = itemSize - ((int) (itemSize * .2f));
        lp.height = itemSize - ((int) (itemSize * .2f));
        holder.container.setLayoutParams(lp);

        TemplateItem item = templates.get(position);

        sizeAndAddPreview(holder.container, templates.get(position));

        // The badge is visible only for pro items while the user is neither subscribed nor has pro
        // unlocked, checked fresh on each bind.
        if (item.isPro) {
            if (!AppConfig.INSTANCE.isSubscribed() && !proStatus.isProUnlocked()) {
                holder.proBadge.setVisibility(View.VISIBLE);
            } else {
                holder.proBadge.setVisibility(View.GONE);
            }
        } else {
            holder.proBadge.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("MiloCollageClick", "onClick:  " + clickLocked + " " + clickListener);

                // With no listener the tap is dropped without touching the lock. Otherwise the
                // lock is taken before the callback, so a second tap while the first is handled
                // returns early, and the host must call resetClickLock to allow another pick.
                if (clickListener != null) {

                    if (clickLocked) return;
                    clickLocked = true;
                    clickListener.onTemplateClick(position, item);
                }
            }
        });

    }

    @Override
    public HorizontalTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Keeps the last inflated row view in a field; each new holder overwrites it.
        inflatedView = inflater.inflate(R.layout.item_landing_preview_template_hor, parent, false);
        HorizontalTemplateViewHolder horizontalTemplateViewHolder =
                new HorizontalTemplateViewHolder(inflatedView);
        return horizontalTemplateViewHolder;
    }


    /**
     * Rebinds every row, so badges are re-evaluated against the current AppConfig and ProStatus
     * state.
     */
    public void setProEnabled(boolean proEnabled) {
        this.proEnabled = proEnabled;
        notifyDataSetChanged();
    }

    public class HorizontalTemplateViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout container;

        private final ImageView proBadge;

        HorizontalTemplateViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.itemcontainerLayout);
            this.proBadge = itemView.findViewById(R.id.iv_pro);

        }
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * Swaps the list reference and releases the click lock. It does not notify the RecyclerView,
     * so the caller must trigger a refresh for the new list to show.
     */
    public void setTemplates(ArrayList<TemplateItem> templates) {
        this.templates = templates;
        clickLocked = false;
    }
}
