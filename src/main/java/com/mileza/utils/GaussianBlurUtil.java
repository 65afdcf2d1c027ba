/*
 * BoxBlurFilter copies the bitmap's pixels into an array and runs blur six times, switching
 * between two arrays. Each call reads rows and writes them as columns, so the second call of a
 * pair works on the transposed image and restores the orientation. After the loop the upright
 * result is in in, and it becomes a new ARGB_8888 bitmap.
 */
package com.mileza.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Blurs a picture for a background: three passes of a box blur across and down approach a
 * Gaussian blur.
 */
public class GaussianBlurUtil {

    private static final int RADIUS = 10;
    private static final int ITERATIONS = 3;

    public static Drawable BoxBlurFilter(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bmp.getPixels(in, 0, width, 0, 0, width, height);
        for (int i = 0; i < ITERATIONS; i++) {
            // Each pass writes its result transposed, so two passes blur both directions.
            blur(in, out, width, height, RADIUS);
            blur(out, in, height, width, RADIUS);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(in, 0, width, 0, 0, width, height);
        return new BitmapDrawable(blurred);
    }

    /** Averages each row over 2 * radius + 1 pixels (clamped at the edges) into out, transposed. */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        int widthMinus1 = width - 1;
        // With radius 10, each output pixel averages 21 samples.
        int tableSize = 2 * radius + 1;
        int inIndex = 0;
        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            // Primes the running sums for x = 0. Samples left of the row repeat its first pixel,
            // so with radius 10 the first pixel counts 11 times.
            for (int i = -radius; i <= radius; i++) {
                int rgb = in[inIndex + clamp(i, 0, widthMinus1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Each channel is summed separately and divided back into 0..255, so the shifted
                // values never overlap.
                out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16)
                        | ((tg / tableSize) << 8) | (tb / tableSize);
                // Slides the window one step: it adds the pixel entering on the right and drops
                // the one leaving on the left. The window for x is x-10..x+10, and for x+1 it is
                // x-9..x+11, so each pixel costs constant work.
                int rgb1 = in[inIndex + Math.min(x + radius + 1, widthMinus1)];
                int rgb2 = in[inIndex + Math.max(x - radius, 0)];
                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
                tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                // Moves down one column of out, because out is height pixels wide after the
                // transpose.
                outIndex += height;
            }
            inIndex += width;
        }
    }

    private static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
