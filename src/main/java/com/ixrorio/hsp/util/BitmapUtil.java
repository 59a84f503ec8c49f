/*
 * Bitmap helpers: unit conversion by system display density, circular cropping, density-scaled and
 * size-bounded decoding, and EXIF-based rotation. Each method stands alone; only rotateBitmap may
 * recycle its input.
 */
package com.ixrorio.hsp.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.InputStream;

public final class BitmapUtil {

    private BitmapUtil() {
    }

    public static int dipToPx(float dip) {
        // Example: at density 1.5, 11 dip is 16.5 and rounds to 17 px.
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    /** the bitmap cut to a circle */
    public static Drawable getRoundPicture(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader draws the bitmap from its top-left corner unmoved, so a 200x100 bitmap yields
        // a 100x100 circle showing its left square.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return new BitmapDrawable(Resources.getSystem(), output);
    }

    /** decodes a server image (mdpi) scaled to the screen's density */
    public static Bitmap resizeBitmap(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 100 px mdpi image decodes at 200 px on a 320 dpi screen.
        options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
        options.inTargetDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        options.inScaled = true;
        return BitmapFactory.decodeStream(in, null, options);
    }

    /** decodes a file:// image, subsampled by powers of two to fit maxWidth x maxHeight */
    public static Bitmap loadBitmapFromLocalUri(String uri, int maxWidth, int maxHeight) {
        // Only the path part of the URI is read, so it must be a file path URI.
        String path = Uri.parse(uri).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: 4000x3000 into 1024x768 goes 1→2→4, ending at 1000x750; if bounds decoding
        // fails, outWidth is -1 and the loop is skipped.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int exifOrientationToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                // Mirrored and transposed orientations also map to 0, so such images get no
                // rotation here.
                return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when nothing changes, e.g. at 0 degrees, and
        // recycling then would free the returned bitmap; otherwise the caller must not use the
        // passed bitmap afterwards.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
