package com.drarevel.smartpay.model;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Utils {

    /**
     * The bitmap as 1-bit raster rows for the printers: row by row, 8 pixels a byte with the
     * leftmost pixel in the high bit, each row padded to whole bytes. A bit is 1 (printed) when
     * the pixel is mostly opaque and its luminance is under 128.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[bytesPerRow * height];
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int lum = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                if (Color.alpha(c) >= 128 && lum < 128)
                    data[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return data;
    }
}
