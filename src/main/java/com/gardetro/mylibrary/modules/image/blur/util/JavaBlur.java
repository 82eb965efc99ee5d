/*
 * Copies the bitmap's pixels into an int array. It then runs three rounds, each a horizontal box
 * blur into a second array followed by a vertical one back, and writes the array into the bitmap.
 * boxBlur serves both directions because it takes the line length, the line count and the index
 * steps as parameters, and clamp supplies the edge pixels.
 */
package com.gardetro.mylibrary.modules.image.blur.util;

import android.graphics.Bitmap;

/**
 * Blur in plain Java, for when RenderScript is unavailable: three box blurs in each direction,
 * which come close to a Gaussian of the same radius.
 */
public class JavaBlur {

    private static final int PASSES = 3;

    /**
     * @param canReuseInBitmap true to blur sentBitmap itself; false to blur a copy
     * @return the blurred bitmap; a radius below 1 leaves it unchanged
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // A copy is made when reuse is not allowed or the bitmap is immutable, so even with a
        // radius below 1 the caller may get a new bitmap.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < PASSES; pass++) {
            // Horizontal pass from pixels into buffer, then vertical pass back into pixels.
            boxBlur(pixels, buffer, w, h, radius, 1, w);
            // The arguments swap so that each line is a column. For w=4 and h=3, column 2 starts
            // at index 2 with neighbours 2, 6, 10, while row 2 in the horizontal pass runs 8, 9,
            // 10, 11.
            boxBlur(buffer, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each of lines lines of length samples along one direction. step is the index distance
     * between neighbours along a line, lineStep the distance between the starts of two lines. The
     * edges repeat their last pixel.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        // Uses running sums over the window: the first 2r+1 samples are summed once, then each
        // step writes the average and slides by one sample. Example with radius 1 on 10, 20, 30:
        // the first sum is 10+10+20=40, giving 13 after integer division; then 40-10+30=60 gives
        // 20, and 60-10+30=80 gives 26.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // Alpha uses >>> so its top bit does not sign-extend; the other channels are
                // masked to 0..255.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
