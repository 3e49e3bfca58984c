package com.drarevel.smartpay.printer_type2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment terminal's built-in printer, a device that can't be had here.
 * It always has paper (status 1) and enough battery, and keeps what it is given to print
 * in texts and images where a test can read it.
 */
public class Printer {
    private static Printer instance;

    public final List<String> texts = new ArrayList<>();
    public final List<byte[]> images = new ArrayList<>();

    public static synchronized Printer getInstance() {
        if (instance == null)
            instance = new Printer();
        return instance;
    }

    public int getPaperStatus() {
        return 1;
    }

    public boolean voltageCheck() {
        return true;
    }

    public void printText(String text, boolean wrap) {
        texts.add(text);
    }

    public void printText(String text, int size) {
        texts.add(text);
    }

    public void printImage(byte[] data, int width, int height) {
        images.add(data);
    }
}
