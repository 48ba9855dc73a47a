package com.elvinex.attendance.ucheckplusprof_hj_native.Etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rotates the loaded bitmap by a fixed angle.
 */
public class CustomTransformation extends BitmapTransformation {

    private final float mRotateAngle;

    public CustomTransformation(Context context, float rotateAngle) {
        super(context);
        mRotateAngle = rotateAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotateAngle);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        return "rotate" + mRotateAngle;
    }
}
