/*
 * Glide bitmap transformation that center-crops the source to the output's aspect ratio, then
 * paints it as a circle or a rounded rectangle. transform crops with getCropBitmap and takes a
 * same-sized ARGB_8888 bitmap from the pool or allocates one. onDraw then fills that bitmap
 * through a BitmapShader of the crop. mType defaults to CIRCLE (0) and mRadius to 5 dp.
 */
package com.prinotia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideTransform extends BitmapTransformation{

    public final static int CIRCLE = 0;

    public final static int ROUND = 1;

    private int mType;

    private int mRadius = 5;

    private Context mContext;

    public GlideTransform(Context context) {
        super(context);
        mContext = context;
    }

    public GlideTransform(Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
    }

    public GlideTransform(Context context, int type, int radius) {
        super(context);
        mContext = context;
        mType = type;
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return onTransform(pool, toTransform, outWidth, outHeight);
    }

    /**
     * A null source returns null; the result has the crop's size, not outWidth by outHeight.
     */
    private Bitmap onTransform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        Bitmap targetSrcBitmap = getCropBitmap(toTransform, outWidth, outHeight);
        Bitmap result = createResultBitmap(pool, targetSrcBitmap.getWidth(), targetSrcBitmap.getHeight());
        result = onDraw(targetSrcBitmap, result);
        if (result != null) {
            return result;
        }
        else {
            return toTransform;
        }
    }

    private Bitmap onDraw(Bitmap targetSrcBitmap, Bitmap result) {
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(targetSrcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        switch (mType) {
            case ROUND :
                RectF rectF = new RectF(0, 0, targetSrcBitmap.getWidth(), targetSrcBitmap.getHeight());
                // mRadius is in dp and is converted to pixels through the context for both corner
                // radii.
                canvas.drawRoundRect(rectF, DeviceUtil.dip2px(mContext, mRadius), DeviceUtil.dip2px(mContext, mRadius), paint);
                break;
            case CIRCLE :
                // The radius comes from the crop's width alone. A full-size light gray circle is
                // drawn first and the image circle 1 px smaller on top, leaving a one-pixel gray
                // ring.
                float r = targetSrcBitmap.getWidth() / 2f;
                Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintStroke.setColor(Color.LTGRAY);
                canvas.drawCircle(r, r, r, paintStroke);
                canvas.drawCircle(r, r, r - 1, paint);
                break;
            default:
                // Any other type returns the crop unshaped, and the pooled result bitmap goes
                // unused.
                return targetSrcBitmap;
        }
        return result;
    }

    private Bitmap createResultBitmap(BitmapPool pool, int width, int height) {
        // BitmapPool.get can give null when no matching bitmap is pooled, hence the fresh
        // allocation.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    private Bitmap getCropBitmap(Bitmap srcBitmap, int outWidth, int outHeight){
        int[] cropSize = getCropSize(srcBitmap, outWidth, outHeight);
        int bitmapWidth = cropSize[0];
        int bitmapHeight = cropSize[1];
        // Centers the crop by splitting the surplus on each axis evenly.
        int newX = (srcBitmap.getWidth() - bitmapWidth) / 2;
        int newY = (srcBitmap.getHeight() - bitmapHeight) / 2;
        Bitmap result = Bitmap.createBitmap(srcBitmap, newX, newY, bitmapWidth, bitmapHeight);
        if (result == null) {
            result = srcBitmap;
        }
        return result;
    }

    private int[] getCropSize(Bitmap srcBitmap, int outWidth, int outHeight){
        int bitmapWidth = srcBitmap.getWidth();
        int bitmapHeight = srcBitmap.getHeight();
        int newWidth;
        int newHeight;
        // Keeps the whole source along the axis where it is relatively smaller. For example, a
        // 200x100 source and a 50x50 output compare 0.25 with 0.5, so the else branch yields a
        // 100x100 crop, and getCropBitmap starts it at x 50, y 0.
        if (outWidth*1.0 / bitmapWidth  > (outHeight*1.0/bitmapHeight)) {
            newWidth = bitmapWidth;
            newHeight =  (int) (outHeight * bitmapWidth * 1.0 / outWidth);
        } else {
            newWidth = (int) (outWidth * bitmapHeight * 1.0/ outHeight);
            newHeight = bitmapHeight;
        }

        int[] result = new int[2];
        result[0] = newWidth;
        result[1] = newHeight;
        return result;
    }

    @Override
    public String getId() {
        // The id includes the type and the radius, so ROUND transforms with different radii are
        // cached apart.
        return getClass().getName() + mType + "." + mRadius;
    }
}
