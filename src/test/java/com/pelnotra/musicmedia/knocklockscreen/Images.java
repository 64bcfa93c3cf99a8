/*
 * Waits for Glide to put its drawable into an ImageView, then renders that drawable into a fresh
 * bitmap and samples one pixel. The polling loop idles the main looper between sleeps so Glide's
 * main-thread delivery can run.
 */
package com.pelnotra.musicmedia.knocklockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * Reads what an ImageView shows once its image loader has delivered (native graphics only).
 */
public class Images {

    /** The colour at a point given as fractions of the image's width and height. */
    public static int colorAt(View view, float x, float y) {
        ImageView image = (ImageView) view;
        // At most 500 tries of 10 ms each, so roughly five seconds. If Glide never delivers, the
        // loop ends anyway and whatever drawable is present gets read.
        for (int i = 0; i < 500 && !(image.getDrawable() instanceof GlideDrawable); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of ignoring it.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = image.getDrawable();
        // Needs a drawable with a positive intrinsic size. A drawable reporting -1 makes
        // createBitmap throw, and a missing drawable throws NullPointerException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // Fractions map onto the last pixel index. On a 100-pixel-wide bitmap, x = 0.5 gives
        // (int)(0.5 × 99) = 49 and 1.0 gives 99, so the index never goes out of range.
        return bitmap.getPixel((int) (x * (bitmap.getWidth() - 1)), (int) (y * (bitmap.getHeight() - 1)));
    }
}
