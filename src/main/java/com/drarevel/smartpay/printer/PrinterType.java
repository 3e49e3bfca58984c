package com.drarevel.smartpay.printer;

/**
 * Printer models the Bluetooth printer can be set to. The screens use TIII (80 mm paper, 576 dots).
 */
public enum PrinterType {
    TIII
}
