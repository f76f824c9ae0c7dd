/*
 * Parcelable pairing an image Uri with a transformation Matrix. The matrix is written out as its
 * nine float values and rebuilt from them when read back.
 */
package com.cyvolix.cyretor.collage;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class FrameEntity implements Parcelable {

    private Uri imageUri;
    private Matrix matrix;

    public FrameEntity() {
        // The default constructor starts with a new Matrix, so writeToParcel never meets a null
        // matrix.
        matrix = new Matrix();
    }

    protected FrameEntity(Parcel in) {
        imageUri = in.readParcelable(Uri.class.getClassLoader());
        // The array read here is the nine 3x3 matrix values written by writeToParcel, in the same
        // order, after the Uri.
        float[] matrixData = in.createFloatArray();
        matrix = new Matrix();
        matrix.setValues(matrixData);
    }

    public static final Creator<FrameEntity> CREATOR = new Creator<FrameEntity>() {
        @Override
        public FrameEntity createFromParcel(Parcel in) {
            return new FrameEntity(in);
        }

        @Override
        public FrameEntity[] newArray(int size) {
            return new FrameEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(imageUri, flags);
        // Matrix.getValues fills exactly nine floats, row by row.
        float[] matrixData = new float[9];
        matrix.getValues(matrixData);
        dest.writeFloatArray(matrixData);
    }
}
