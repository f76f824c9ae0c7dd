/*
 * Fills a horizontal RecyclerView bar with one cell per BottomBarItem and turns taps into
 * BottomBarListener calls. onCreateViewHolder sizes every cell to a fifth of the bar width.
 * onBindViewHolder sets the icon and label colour from the item's selected flag and attaches click
 * handlers. notifyListener picks the listener method by matching the tapped item's title. The
 * caller supplies the item list and listener, and they are read again on each bind and tap.
 */
package com.cyvolix.cyretor.collage;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolix.cyretor.R;

import java.util.ArrayList;

public class BottomBarAdapter extends RecyclerView.Adapter<BottomBarAdapter.ItemViewHolder> {


    private final ArrayList<BottomBarItem> items;
    private final BottomBarListener listener;
    /**
     * Set by onCreateViewHolder to the last inflated cell. onBindViewHolder borrows its context to
     * load drawables, so it relies on a holder having been created before any bind.
     */
    View inflatedView;
    private final int barWidth;

    public BottomBarAdapter(ArrayList<BottomBarItem> items, BottomBarListener listener, int barWidth) {
        this.items = items;
        this.listener = listener;
        this.barWidth = barWidth;
    }
    /**
     * Chooses the callback by exact, case-sensitive comparison of the title with Layouts, Border,
     * Background, Filters or Replace. Any other title, or a null listener, does nothing.
     */
    private void notifyListener(int position) {
        if("Layouts".equals(items.get(position).getTitle())){
            if (listener != null) {
                listener.onLayoutsSelected(position);
            }
        }

        if("Border".equals(items.get(position).getTitle())){
            if (listener != null) {
                listener.onBorderSelected(position);
            }
        }

        if("Background".equals(items.get(position).getTitle())){
            if (listener != null) {
                listener.onBackgroundSelected(position);
            }
        }

        if("Filters".equals(items.get(position).getTitle())){
            if (listener != null) {
                listener.onFiltersSelected(position);
            }
        }

        if("Replace".equals(items.get(position).getTitle())){
            if (listener != null) {
                listener.onReplaceSelected(position);
            }
        }

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position){
        // Selected items load the drawable whose id comes from getPosition() and get a purple
        // label. Other items load getIconResId() and get a grey label.
        if (items.get(position).isSelected())
        {
            holder.icon.setImageDrawable(inflatedView.getContext().getDrawable(items.get(position).getPosition()));
            holder.label.setTextColor(Color.parseColor("#7400FF"));

        }
        else
        {
            holder.icon.setImageDrawable(inflatedView.getContext().getDrawable(items.get(position).getIconResId()));
            holder.label.setTextColor(Color.parseColor("#FF777777"));

        }


        holder.label.setText(items.get(position).getTitle());

        //listeners
        holder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener(position);
            }
        });

        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                notifyListener(position);
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating the view on creating new holder
         inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_layout_hor, parent, false);
        // Uses integer division: a 1080 px bar gives 216 px cells, so five cells span the bar.
        int width = barWidth / 5;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.MATCH_PARENT);
        inflatedView.setLayoutParams(lp);
        return new ItemViewHolder(inflatedView);
    }

    @Override
    public int getItemCount() {
        //returning the items count
        return items.size();
    }

    //inner RecyclerView.ViewHolder class
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;
        private final LinearLayout wrapper;

        ItemViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.imageView);
            label = (TextView) itemView.findViewById(R.id.textview);
            wrapper = (LinearLayout) itemView.findViewById(R.id.imageViewWrapper);
        }
    }

    //listener interface
    public interface BottomBarListener {
        void onBorderSelected(int position);
        void onFiltersSelected(int position);
        void onReplaceSelected(int position);
        void onBackgroundSelected(int position);
        void onLayoutsSelected(int position);

    }
}
