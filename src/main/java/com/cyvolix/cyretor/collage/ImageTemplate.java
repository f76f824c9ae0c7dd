/*
 * Parcelable template entry that extends ItemInfo with language entries, a thumbnail URL, a
 * creation time, a category and a source URL. The Parcel constructor and writeToParcel must stay
 * symmetric: superclass fields first, then a language count followed by the typed array, then the
 * remaining fields in a fixed order.
 */
package com.cyvolix.cyretor.collage;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTemplate extends ItemInfo {
    private Language[] languages;
    private String thumbnailUrl;
    private long createdAt;
    private String category;

    public ImageTemplate() {
    }

    protected ImageTemplate(Parcel in) {
        // Superclass fields come first in the parcel, so super(in) must run before anything else
        // is read.
        super(in);
        final int langCount = in.readInt();
        // A count of 0 stands for a null or empty array and reads back as null, since no array is
        // created.
        if (langCount > 0) {
            languages = new Language[langCount];
            in.readTypedArray(languages, Language.CREATOR);
        }
        createdAt = in.readLong();
        thumbnailUrl = in.readString();
        category = in.readString();
        // sourceUrl is written last, so it must be read last.
        sourceUrl=in.readString();
    }

    public static final Parcelable.Creator<ImageTemplate> CREATOR = new Parcelable.Creator<ImageTemplate>() {
        @Override
        public ImageTemplate createFromParcel(Parcel in) {
            return new ImageTemplate(in);
        }

        @Override
        public ImageTemplate[] newArray(int size) {
            return new ImageTemplate[size];
        }
    };
    /**
     * Although declared after CREATOR, this field is still parceled as the final string.
     */
    private String sourceUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The count is written even when there are no languages, so the reader always knows
        // whether a typed array follows.
        int langCount = 0;
        if (languages != null && languages.length > 0) {
            langCount = languages.length;
        }
        dest.writeInt(langCount);
        if (languages != null && languages.length > 0) {
            dest.writeTypedArray(languages, flags);
        }
        dest.writeLong(createdAt);
        dest.writeString(thumbnailUrl);
        dest.writeString(category);
        dest.writeString(sourceUrl);
    }
}
