/*
 * Glide transformation that draws the source through a clamped bitmap shader into a
 * rounded-rectangle path on a pooled ARGB_8888 bitmap of the source's own size. The corners that
 * are cut off stay transparent. equals, hashCode and the disk-cache key are all built from the
 * radius and corner type, so results for one setting aren't reused for another.
 */
package com.quavivik.ralnotor.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds the corners that the corner type names (LEFT: top-left and bottom-left).
 */
public final class CornerTransformation extends BitmapTransformation {
    private final int radius;
    private final RequestOptionsConfig.CCCornerType cornerType;

    public CornerTransformation(int radius, RequestOptionsConfig.CCCornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // Alpha lets the area outside the path stay transparent instead of opaque.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        // LEFT: top-left and bottom-left rounded, the right side square; ALL: every corner.
        float right = cornerType == RequestOptionsConfig.CCCornerType.ALL ? r : 0;
        // Radii run in x/y pairs clockwise from top-left: top-left, top-right, bottom-right,
        // bottom-left. With radius 8 and LEFT the array is {8,8,0,0,0,0,8,8}.
        float[] radii = {r, r, right, right, right, right, r, r};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransformation && ((CornerTransformation) o).radius == radius
                && ((CornerTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Built from the same string as the cache key, so equal transformations hash alike.
        return ("CornerTransformation" + radius + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // E.g. radius 8 with LEFT feeds "CornerTransformation8LEFT".
        messageDigest.update(("CornerTransformation" + radius + cornerType).getBytes());
    }
}
