package com.drarevel.smartpay.printer;

/**
 * Font settings for a receipt. Only declared as a field type by TTest.
 */
public class FontProperty {
}
