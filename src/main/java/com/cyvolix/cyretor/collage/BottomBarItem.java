/*
 * Parcelable data holder for one bottom-bar entry, holding its title, position, icon resource id
 * and selection flag. The Parcel constructor and writeToParcel must keep the same field order, so
 * that CREATOR can rebuild an item passed between components.
 */
package com.cyvolix.cyretor.collage;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomBarItem implements Parcelable {
    private int position;
    private int iconResId;
    private String title;
    /**
     * New items start unselected; only setSelected or a parcel read changes this.
     */
    private boolean selected = false;

    public BottomBarItem() {

    }

    /**
     * Reads in the exact order writeToParcel writes: title, position, icon id, then selected from
     * a one-element boolean array.
     */
    public BottomBarItem(Parcel in) {
        title = in.readString();
        position = in.readInt();
        iconResId = in.readInt();
        boolean[] selectedData = new boolean[1];
        in.readBooleanArray(selectedData);
        selected = selectedData[0];
    }

    public static final Creator<BottomBarItem> CREATOR = new Creator<BottomBarItem>() {
        @Override
        public BottomBarItem createFromParcel(Parcel in) {
            return new BottomBarItem(in);
        }

        @Override
        public BottomBarItem[] newArray(int size) {
            return new BottomBarItem[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setIconResId(final int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(position);
        dest.writeInt(iconResId);
        // The flag is wrapped in a one-element array because the reading side uses
        // readBooleanArray into an array of length 1.
        dest.writeBooleanArray(new boolean[]{ selected});
    }
}
