package com.cyvolix.cyretor.models;

/**
 * One neon effect in the list: internal ones come from the assets (empty URLs), the others from
 * the neon database. category_index is the position of its category.
 */
public class NeonContentNew {
    private final boolean isInternal;
    private final String neon_name;
    private final String thumb_url;
    private final String front_url;
    private final String back_url;
    private final int category_index;
    private final boolean isPro;

    public NeonContentNew(boolean isInternal, String neon_name, String thumb_url, String front_url,
                          String back_url, int category_index, boolean isPro) {
        this.isInternal = isInternal;
        this.neon_name = neon_name;
        this.thumb_url = thumb_url;
        this.front_url = front_url;
        this.back_url = back_url;
        this.category_index = category_index;
        this.isPro = isPro;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public String getNeon_name() {
        return neon_name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getFront_url() {
        return front_url;
    }

    public String getBack_url() {
        return back_url;
    }

    public int getCategory_index() {
        return category_index;
    }

    public boolean isPro() {
        return isPro;
    }
}
