/*
 * Shows a horizontal strip of color swatches in a RecyclerView and tracks one selected swatch.
 * Each swatch is decoded from a resource id stored as a string in the list given to setColorNames.
 * A tap broadcasts the index under the action "color_selected" and records it as selected. It then
 * rebinds every row so the indicator moves, and finally tells the registered OnColorClickListener.
 * setColorNames must run before the RecyclerView asks for its item count.
 */
package com.cyvolix.cyretor.collage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import collage.DimensionUtils;
import collage.edit.ImageUtils;

import com.cyvolix.cyretor.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<String> colorNames;

    private int cellSize;
    private int rowHeight;
    private int viewSize;

    /**
     * Index of the swatch that shows an indicator. It starts at 0 and changes on a tap or through
     * setSelectedPosition, and both rebind all rows.
     */
    public int selectedPosition = 0;



    public interface OnColorClickListener {
        void onColorClick(View view, int position);
    }

    OnColorClickListener clickListener;

    public void setClickListener(OnColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {return colorNames.size();}

    @Override
    public long getItemId(int id) {return id;}

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position and never carries another swatch's state.
     */
    @Override
    public int getItemViewType(int position) {return position;}

    /**
     * Sends an app-wide implicit broadcast with the tapped index in the int extra "colorindex". A
     * receiver must register for the "color_selected" action to get it.
     */
    private void broadcastColorSelected(Context context,int colorindex){
        Log.d("babysniper",context+" "+colorindex);
        Intent in = new Intent();
        in.setAction("color_selected");
        in.putExtra("colorindex",colorindex);
        context.sendBroadcast(in);
    }

    public void setColorNames(List<String> names) {
        this.colorNames = names;
    }

    public void setViewSize(int clt_or_expanded) {
        this.viewSize = clt_or_expanded;
    }


    /**
     * The fragment uses this to clear the color highlight when a pattern is chosen.
     * notifyDataSetChanged rebinds every row so the old indicator hides.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        Log.d("colorChooserFragment","In the Adapter "+selectedPosition);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position){
            final ColorViewHolder colorViewHolder = (ColorViewHolder)holder;
        // context is set in onCreateViewHolder, which RecyclerView always runs before the first
        // bind of a holder.
        int rowHeight = DimensionUtils.dpToPx(50,context);
        final ImageView colorImageView =colorViewHolder.colorImage;
        // Each color name must be a decimal integer string. It is parsed and passed as a resource
        // id, then decoded at 5 px more than the 50 dp row height. A non-numeric entry throws
        // NumberFormatException.
        colorImageView.setImageBitmap(ImageUtils.loadSampledBitmap(context.getResources(),Integer.parseInt(colorNames.get(position)),rowHeight+5,rowHeight+5));

            colorImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    broadcastColorSelected(context,position);
                    // The selection is stored before notifyDataSetChanged so that the rebind shows
                    // the indicator on this swatch alone.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    view.setSelected(true);
                    if(clickListener!=null){
                        clickListener.onColorClick(colorViewHolder.itemView,position);
                    }
                }
            });



        if(selectedPosition == position) {
            Log.d("position",selectedPosition+" "+position);
            // Positions 1 through 6 use the separate black indicator instead of the usual one.
            // Every other position, including 0, uses selectedIndicator.
            if (position >=1 && position<=6) colorViewHolder.blackIndicator.setVisibility(View.VISIBLE);
            else colorViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
        }
            else {
            colorViewHolder.blackIndicator.setVisibility(View.INVISIBLE);
            colorViewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
        }




    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View txView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_color,null);
        // The context captured here is the one onBindViewHolder uses for dimension conversion and
        // resource loading.
        this.context=parent.getContext();
        rowHeight = cellSize = (parent.getMeasuredHeight())-60;
        return new ColorViewHolder(txView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder){
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        super.onViewAttachedToWindow(holder);

    }

    /**
     * Holds the swatch image and the two alternative selection indicators found in
     * recycler_view_item_color.
     */
    static class ColorViewHolder extends RecyclerView.ViewHolder{
        ImageView colorImage;
        View container;
        View selectedIndicator;
        View blackIndicator;

        ColorViewHolder(View v) {
            super(v);
            colorImage = (ImageView) v.findViewById(R.id.colorImageView);
            container= v.findViewById(R.id.containerView);
            selectedIndicator = v.findViewById(R.id.selectedColorIndicator);
            blackIndicator= v.findViewById(R.id.selectedblackIndicator);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

}
