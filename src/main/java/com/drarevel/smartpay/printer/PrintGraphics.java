package com.drarevel.smartpay.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a receipt on a white bitmap that BluetoothPrinter.printImage sends to the printer.
 * initCanvas(width) makes the bitmap, an initPaint method picks the text size, then drawText and
 * drawImage place text baselines and images at pixel positions.
 */
public class PrintGraphics {
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private int width;
    // lowest pixel drawn so far, getCanvasImage crops the bitmap here
    private float bottom = 0;

    // The height is three times the width: 1728 px for 576, more than the longest receipt uses.
    public void initCanvas(int width) {
        this.width = width;
        bitmap = Bitmap.createBitmap(width, width * 3, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
    }

    // body rows: values and their labels
    public void initPaint() {
        setPaint(24, false);
    }

    // titles
    public void initPaint2() {
        setPaint(30, true);
    }

    // biller name under the titles
    public void initPaint3() {
        setPaint(28, true);
    }

    // the card's charge code
    public void initPaint4() {
        setPaint(36, true);
    }

    // logo
    public void initPaintImage() {
        paint = new Paint();
    }

    private void setPaint(float size, boolean bold) {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        if (bold)
            paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public int getWidth() {
        return width;
    }

    public void drawText(float x, float y, String text) {
        canvas.drawText(text, x, y, paint);
        bottom = Math.max(bottom, y + paint.descent());
    }

    public void drawImage(float x, float y, Context context, int resId) {
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), resId);
        canvas.drawBitmap(image, x, y, paint);
        bottom = Math.max(bottom, y + image.getHeight());
    }

    public Bitmap getCanvasImage() {
        int height = Math.max(1, Math.min(bitmap.getHeight(), (int) Math.ceil(bottom)));
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }
}
