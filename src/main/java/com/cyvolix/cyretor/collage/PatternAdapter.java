/*
 * Lists pattern thumbnails loaded from the names given to setPatternNames and marks the selected
 * one. A pro badge shows on indices above 3 unless the list is ad-locked or filters are unlocked
 * app-wide. Taps must pass a 500 ms debounce shared by all items before they go to the
 * OnItemClickListener. A free item also becomes the selection, while a locked item leaves the
 * selection for the listener to set through setSelectedPosition.
 */
package com.cyvolix.cyretor.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppConfig;

import collage.DimensionUtils;
import collage.edit.ImageUtils;

import com.cyvolix.cyretor.R;

import java.util.List;

public class PatternAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<String> patternNames;

    private int cellSize;
    private int cellHeight;
    private int spacing;

    public int selectedPosition = 0;

    private boolean adLocked = false;
    public PatternAdapter(boolean adLocked){
        this.adLocked = adLocked;
    }

    Long lastClickTime = 0L;
    // Ignores clicks that come within 500 ms of the previous accepted one
    boolean isClickAllowed(){
        // One timestamp serves every item, so a tap on any item blocks taps on all items for 500
        // ms. Example: with taps at 1000, 1400 and 1600 ms, the second is rejected with delta 400
        // and does not update the time. The third is measured from 1000 and passes.
        long timeDelta = System.currentTimeMillis() - lastClickTime;
        if (timeDelta <= 500) return false;
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Rebinds all rows so the pro badges match the new lock state.
     */
    public void setAdLocked(boolean adLocked) {
        this.adLocked = adLocked;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public int getItemCount() {return patternNames.size();}

    @Override
    public long getItemId(int id) {return id;}

    /**
     * Every position is its own view type, so holders are never shared between patterns.
     */
    @Override
    public int getItemViewType(int position) {return position;}


    public void setPatternNames(List<String> names) {
        this.patternNames = names;
    }


    /**
     * The fragment calls this after a reward is earned, or with 0 when a color is picked.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        Log.d("colorChooserFragment","In the Adapter "+selectedPosition);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder , @SuppressLint("RecyclerView") final int position){
            final PatternViewHolder patternViewHolder = (PatternViewHolder)holder;
        int rowHeight = DimensionUtils.dpToPx(60,context);
        final ImageView patternImageView =patternViewHolder.patternImage;
        // Positions 0 to 3 never show the badge, matching the free range in the click handler.
        if(position > 3) {
            if(!adLocked && !AppConfig.INSTANCE.isFilterUnlocked()) {
                patternViewHolder.proIcon.setVisibility(View.VISIBLE);
            }
            else {
                patternViewHolder.proIcon.setVisibility(View.GONE);
            }
        }
        else {
            patternViewHolder.proIcon.setVisibility(View.GONE);
        }
        // context is set in onCreateViewHolder, which always runs before a bind. The pattern name
        // is passed unchanged to ImageUtils.loadBitmap.
        patternImageView.setImageBitmap(ImageUtils.loadBitmap(context,patternNames.get(position)));
            patternImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The debounce runs before the lock check, so a rejected tap reaches neither
                    // branch.
                    if(!isClickAllowed()) return;
                    if(adLocked || AppConfig.INSTANCE.isFilterUnlocked() || position <=3)
                    {
                        if(itemClickListener!=null){
                            // The listener is told before the highlight moves, and with no
                            // listener registered nothing changes.
                            itemClickListener.onItemClick(patternViewHolder.itemView,position);
                            selectedPosition = position;
                            notifyDataSetChanged();
                            v.setSelected(true);
                        }
                    }
                    else {
                        if(itemClickListener!=null){
                            // Locked items still reach the listener but keep the old highlight,
                            // since their selection depends on whether a reward is earned.
                            itemClickListener.onItemClick(patternViewHolder.itemView,position);
                            v.setSelected(true);
                        }
                        return;
                    }
                }
            });

        Log.d("position",selectedPosition+" "+position);
        // Only the row at selectedPosition shows the selector, and every other bound row hides it.
        if(selectedPosition == position)
            patternViewHolder.selector.setVisibility(View.VISIBLE);
            else patternViewHolder.selector.setVisibility(View.INVISIBLE);


    }


    // create a new view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // create a new view
        View txView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_pattern,null);
        this.context=parent.getContext();
        cellHeight = (parent.getMeasuredHeight())-60;
        cellSize = cellHeight;
        return new PatternViewHolder(txView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder){
        PatternViewHolder patternViewHolder = (PatternViewHolder) holder;
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Holds the thumbnail, selector and pro badge found in recycler_view_item_pattern.
     */
    static class PatternViewHolder extends RecyclerView.ViewHolder{
        ImageView patternImage;
        View container;
        View selector;
private final View proIcon;
        PatternViewHolder(View v) {
            super(v);
            patternImage = (ImageView) v.findViewById(R.id.patternImageView);
            container= v.findViewById(R.id.containerView);
            selector = v.findViewById(R.id.patternselector);
            proIcon = v.findViewById(R.id.iv_pro);

        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
