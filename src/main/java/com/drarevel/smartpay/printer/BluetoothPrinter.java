/*
 * Drives a Bluetooth receipt printer: it opens a socket in the background, then writes a rendered
 * bitmap to it as printer commands. setHandler must come before openConnection and
 * closeConnection, since both post state messages to the handler. printImage needs the socket that
 * openConnection created and connected. It writes on the caller's thread and reports nothing back;
 * IO errors are only logged.
 */
package com.drarevel.smartpay.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Handler;

import com.drarevel.smartpay.model.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A paired ESC/POS printer reached over a Bluetooth RFCOMM (serial port profile) socket.
 * openConnection connects on a background thread and posts the state to the handler:
 * 100 connecting, 101 connected, 102 failed, 103 disconnected (after closeConnection).
 */
public class BluetoothPrinter {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothDevice device;
    private BluetoothSocket socket;
    private PrinterType printerType;
    private String encoding;
    private Handler handler;

    public BluetoothPrinter(BluetoothDevice device) {
        this.device = device;
    }

    public void setCurrentPrintType(PrinterType printerType) {
        this.printerType = printerType;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void openConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(100).sendToTarget();
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect blocks until the link is up or fails, which is why it runs off the
                    // calling thread.
                    socket.connect();
                    handler.obtainMessage(101).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.obtainMessage(102).sendToTarget();
                }
            }
        }).start();
    }

    public void closeConnection() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This message is sent even when close threw.
        handler.obtainMessage(103).sendToTarget();
    }

    /**
     * Sends ESC @ (initialise), the bitmap as a GS v 0 raster image and three line feeds.
     */
    public void printImage(Bitmap bitmap) {
        // Rows round up to whole bytes: a width of 576 px gives 72, and 580 gives 73.
        int bytesPerRow = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        try {
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{0x1B, 0x40});
            // GS v 0 in normal mode, then the width in bytes and the height in dots as low and
            // high byte pairs; a height of 1000 gives 0xE8, 0x03.
            out.write(new byte[]{0x1D, 0x76, 0x30, 0x00,
                    (byte) (bytesPerRow & 0xFF), (byte) (bytesPerRow >> 8),
                    (byte) (height & 0xFF), (byte) (height >> 8)});
            // Exactly bytesPerRow times height bytes, matching the header just sent.
            out.write(Utils.decodeBitmap(bitmap));
            out.write(new byte[]{0x0A, 0x0A, 0x0A});
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
