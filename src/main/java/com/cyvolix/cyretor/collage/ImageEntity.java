/*
 * Multi-touch canvas entity that draws an image taken from either a content Uri or a drawable
 * resource. load fetches and caches the drawable and sizes the entity from it, and drawImage
 * paints it rotated about its centre with an optional drop shadow. unload frees the cached bitmap.
 * Parcel writing and reading share one field order, and CREATOR rebuilds an entity through the
 * protected constructor followed by readFromParcel. The cached drawable is not parceled, so load
 * must run again after an entity is restored.
 */
package com.cyvolix.cyretor.collage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import util.DrawableUtils;

public class ImageEntity extends MultiTouchEntity {
    private double opacity = .25f;
    /**
     * This is the only source drawImage paints from; it stays null until load succeeds and again
     * after unload.
     */
    private transient Drawable cachedDrawable;
    private Uri imageUri = null;
    /**
     * A value of -1 means no resource; loadDrawable and isEmpty only treat ids above 0 as set.
     */
    private int drawableResId = -1;
    private boolean flipped = false;
    private int borderColor = 0xff00ff00;
    private float borderWidth = 3.f;
    private RectF cropRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible = true;
    /**
     * Gradient from fully transparent at the top-left to opaque grey at the bottom-right.
     */
    private final GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0, 0xff888888});
    private boolean shadowEnabled = false;
    private int shadowOffset = 0;

    protected ImageEntity() {
        super();
    }

    /**
     * Shifts the entity bounds by shadowOffset before scaling by w. For example, minX 10,
     * shadowOffset 4 and w 2 give a left edge of 28.
     */
    private void drawShadow(final Canvas canvas, final float w) {
        shadowDrawable.setBounds((int) ((minX + shadowOffset) * w),
                (int) ((minY + shadowOffset) * w), (int) ((maxX + shadowOffset) * w),
                (int) ((maxY + shadowOffset) * w));
        shadowDrawable.setCornerRadius(5.f);
        shadowDrawable.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        drawImage(canvas, 1f);
    }

    @Override
    public void load(Context context) {
        // The cache is reused if already present, so repeated load calls do not refetch the image.
        init(context.getResources());
        // reload image
        if (cachedDrawable == null) {
            cachedDrawable = loadDrawable(context);
        }

        if (cachedDrawable == null) {
            // image couldn't be loaded
            if (imageUri != null) {
                // Only a failed Uri load is cleared, which makes isEmpty true; a failed resource
                // id is kept.
                clearImage();
            }
            return;
        }
        // The entity takes the drawable's intrinsic size, and the stored centre, scale and angle
        // are passed back to setPos to place it with that size.
        width = cachedDrawable.getIntrinsicWidth();
        height = cachedDrawable.getIntrinsicHeight();

        setPos(centerX, centerY, scaleX, scaleY, angle);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        opacity = in.readDouble();
        imageUri = in.readParcelable(Uri.class.getClassLoader());
        drawableResId = in.readInt();
        boolean[] flags = new boolean[2];
        in.readBooleanArray(flags);
        flipped = flags[0];
        visible = flags[1];
        borderColor = in.readInt();
        borderWidth = in.readFloat();
        cropRect = in.readParcelable(RectF.class.getClassLoader());
    }

    @Override
    public void unload() {
        // Recycling the bitmap makes later drawImage calls return early until load fetches a fresh
        // drawable.
        if (cachedDrawable instanceof BitmapDrawable) {
            if (cachedDrawable != null) {
                Bitmap b = ((BitmapDrawable) cachedDrawable).getBitmap();
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
        cachedDrawable = null;
    }

    @SuppressWarnings("deprecation")
    protected Drawable loadDrawable(Context context) {
        Resources r = context.getResources();
        Drawable drawable = null;
        // A Uri wins over a resource id when both are set; with neither, this returns null.
        if (imageUri != null) {
            drawable = DrawableUtils.fromUri(context, imageUri);
        } else if (drawableResId > 0) {
            drawable = r.getDrawable(drawableResId);
        }
        return drawable;
    }

    /**
     * w scales entity coordinates into canvas pixels; for example, minX 0, maxX 100 and w 2 give a
     * centre x of 100.
     */
    public void drawImage(final Canvas canvas, final float w) {
        canvas.save();

        if (cachedDrawable == null) {
            return;
        }
        if (cachedDrawable instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) cachedDrawable).getBitmap();
            if (b == null || b.isRecycled()) {
                return;
            }
        }

        final float cx = (minX + maxX) * w / 2.f;
        final float cy = (minY + maxY) * w / 2.f;

        cachedDrawable.setBounds((int) (minX * w), (int) (minY * w),
                (int) (maxX * w), (int) (maxY * w));

        // rotate around center
        canvas.translate(cx, cy);
        // The angle is stored in radians and converted to degrees here, so π/2 becomes 90°.
        canvas.rotate(angle * 180.f / (float) Math.PI);
        canvas.translate(-cx, -cy);

        //draw shadow
        if (shadowEnabled && visible && shadowOffset > 1) {
            drawShadow(canvas, w);
        }

        cachedDrawable.draw(canvas);
        canvas.restore();
    }

    public Drawable getCachedDrawable() {
        return cachedDrawable;
    }

    public boolean isEmpty() {
        // True when neither a Uri nor a positive resource id is set.
        return imageUri == null && drawableResId <= 0;
    }

    protected void clearImage() {
        imageUri = null;
        drawableResId = -1;
    }

    public void setBorderColor(final int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(final float borderWidth) {
        this.borderWidth = borderWidth;
        // The border paint's stroke width is kept in step with the stored width.
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(opacity);
        dest.writeParcelable(imageUri, flags);
        dest.writeInt(drawableResId);
        // flipped and visible travel together in one two-element array, read back in the same
        // order.
        dest.writeBooleanArray(new boolean[]{flipped, visible});
        dest.writeInt(borderColor);
        dest.writeFloat(borderWidth);
        dest.writeParcelable(cropRect, flags);
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public void setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public static final Parcelable.Creator<ImageEntity> CREATOR = new Parcelable.Creator<ImageEntity>() {
        public ImageEntity createFromParcel(final Parcel in) {
            // Uses the protected no-argument constructor, then fills fields in the same order
            // writeToParcel wrote them.
            ImageEntity e = new ImageEntity();
            e.readFromParcel(in);
            return e;
        }

        public ImageEntity[] newArray(final int size) {
            return new ImageEntity[size];
        }
    };
}
