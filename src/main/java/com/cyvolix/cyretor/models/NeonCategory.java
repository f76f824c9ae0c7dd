package com.cyvolix.cyretor.models;

/**
 * A neon category and the inclusive range [firstItemIndex, lastItemIndex] of its items in the
 * neon content list.
 */
public class NeonCategory {
    private final String mCategoryName;
    private final int lastItemIndex;
    private final int firstItemIndex;

    public NeonCategory(String mCategoryName, int lastItemIndex, int firstItemIndex) {
        this.mCategoryName = mCategoryName;
        this.lastItemIndex = lastItemIndex;
        this.firstItemIndex = firstItemIndex;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public int getLastItemIndex() {
        return lastItemIndex;
    }

    public int getFirstItemIndex() {
        return firstItemIndex;
    }
}
