/*
 * Static helper that builds a tiled checkerboard drawable from one small bitmap.
 */
package com.elnedor.learnaboutflowershindi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Utils {

    /**
     * A checkerboard of white and light grey squares of the given size in pixels, tiled.
     */
    public static Drawable createCheckerBoard(Resources res, int size) {
        // One tile of two by two squares: with size 16 the bitmap is 32 by 32, grey over
        // (0,0)-(16,16) and (16,16)-(32,32) and white elsewhere, so REPEAT tiling alternates the
        // colours across any area.
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, size, size, paint);
        canvas.drawRect(size, size, size * 2, size * 2, paint);

        BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }
}
