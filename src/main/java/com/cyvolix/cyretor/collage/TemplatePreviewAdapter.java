/*
 * Shows collage templates as static preview bitmaps in a RecyclerView. Each row loads the
 * template's preview resource, draws it as-is when the template is available or as a faded copy
 * when it is not, and toggles a pro badge. The badge hides when proEnabled (given at construction
 * or through setProEnabled, which rebinds all rows) or the AppConfig subscription is true. Taps on
 * the image go straight to the listener with the item, the tapped view, its index and its pro
 * flag, with no lock, so unavailable templates can be tapped too.
 */
package com.cyvolix.cyretor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolix.cyretor.R;

import java.util.ArrayList;

import app.util.AppConfig;
import collage.edit.ImageUtils;

public class TemplatePreviewAdapter extends RecyclerView.Adapter<TemplatePreviewAdapter.PreviewViewHolder> {

    public interface OnPreviewClickListener {
        void onPreviewClick(TemplateItem templateItem, View view, int templateIndex, boolean isPro);
    }

    private final ArrayList<TemplateItem> templates;

    View inflatedView;

    private final OnPreviewClickListener clickListener;

    private boolean proEnabled;

    private Context context;

    public TemplatePreviewAdapter(ArrayList<TemplateItem> templates,
                                  OnPreviewClickListener clickListener, boolean proEnabled, Context context) {

        this.templates = templates;
        this.clickListener = clickListener;
        this.proEnabled = proEnabled;
        this.context = context;
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflatedView = inflater.inflate(R.layout.item_preview_template_hor, parent, false);
        PreviewViewHolder previewViewHolder =
                new PreviewViewHolder(inflatedView);
        return previewViewHolder;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {

        // The bitmap is loaded on every bind, before the code knows whether it will be shown
        // directly or copied.
        Bitmap bitmap = ImageUtils.loadBitmap(holder.previewImage.getContext(), templates.get(position).getPreviewResId());
        TemplateItem item = templates.get(position);

        // The pro badge is visible only for pro items when neither the adapter's proEnabled flag
        // nor the subscription is set.
        if (item.isPro) {
            if (proEnabled || AppConfig.INSTANCE.isSubscribed()) {
                holder.proBadge.setVisibility(View.GONE);

            } else {
                holder.proBadge.setVisibility(View.VISIBLE);

            }
        } else {
            holder.proBadge.setVisibility(View.GONE);

        }

        // Unavailable templates get a same-size ARGB_8888 bitmap holding the preview drawn at
        // alpha 30 of 255 (about 12% opacity) over a transparent background, so they appear faded
        // rather than hidden.
        if (templates.get(position).isAvailable()) {

            holder.previewImage.setImageBitmap(bitmap);

        } else {

            // Create a new bitmap for editing
            Bitmap grayscaledBitmap = Bitmap.createBitmap(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );

            // Prepare canvas for drawing on the bitmap
            Canvas canvas = new Canvas(grayscaledBitmap);
            Paint paint = new Paint();
            paint.setAlpha(30);

            // Draw the original bitmap faded at low alpha
            canvas.drawBitmap(bitmap, 0, 0, paint);

            holder.previewImage.setImageBitmap(grayscaledBitmap);
        }

        holder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tobin_debug", "onClick: ");
                // A null listener makes taps no-ops. The index passed is the position from bind
                // time, and the item is read again from the list at that index when the tap
                // happens.
                if (clickListener != null) {
                    clickListener.onPreviewClick(templates.get(position), v, position, item.isPro);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public static class PreviewViewHolder extends RecyclerView.ViewHolder {

        private final ImageView previewImage;
        private final ImageView proBadge;

        PreviewViewHolder(View itemView) {
            super(itemView);
            this.previewImage = (ImageView) itemView.findViewById(R.id.imageView);
            this.proBadge = (ImageView) itemView.findViewById(R.id.iv_pro);
        }
    }

    /**
     * Changes badge visibility for pro items and rebinds every row, which also reloads every
     * preview bitmap.
     */
    public void setProEnabled(boolean proEnabled) {
        this.proEnabled = proEnabled;
        notifyDataSetChanged();
    }
}
