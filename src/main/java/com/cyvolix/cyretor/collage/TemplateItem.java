package com.cyvolix.cyretor.collage;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import collage.PhotoItem;

/**
 * A collage layout: one fractional frame per photo.
 */
public class TemplateItem {
    public boolean isPro;
    private final List<PhotoItem> photoItems;
    private final int previewResId;
    private final boolean available;

    public TemplateItem(boolean isPro, List<PhotoItem> photoItems, int previewResId, boolean available) {
        this.isPro = isPro;
        this.photoItems = photoItems;
        this.previewResId = previewResId;
        this.available = available;
    }

    public List<PhotoItem> getPhotoItems() {
        return photoItems;
    }

    public int getPreviewResId() {
        return previewResId;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * The layouts for a number of photos: side by side, stacked, and (a pro layout, from three
     * photos on) one large photo on the left with the others stacked on the right.
     */
    public static ArrayList<TemplateItem> forPhotoCount(int count) {
        ArrayList<TemplateItem> templates = new ArrayList<>();
        List<PhotoItem> columns = new ArrayList<>();
        List<PhotoItem> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            columns.add(new PhotoItem(i, new RectF(i / (float) count, 0f, (i + 1) / (float) count, 1f)));
            rows.add(new PhotoItem(i, new RectF(0f, i / (float) count, 1f, (i + 1) / (float) count)));
        }
        templates.add(new TemplateItem(false, columns, 0, true));
        templates.add(new TemplateItem(false, rows, 0, true));
        if (count >= 3) {
            List<PhotoItem> mixed = new ArrayList<>();
            mixed.add(new PhotoItem(0, new RectF(0f, 0f, 0.5f, 1f)));
            for (int i = 1; i < count; i++) {
                mixed.add(new PhotoItem(i, new RectF(0.5f, (i - 1) / (float) (count - 1), 1f, i / (float) (count - 1))));
            }
            templates.add(new TemplateItem(true, mixed, 0, true));
        }
        return templates;
    }
}
