package com.drarevel.smartpay.model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// date, time and text helpers the receipts share
public class General_Fun {
    Context context;

    public General_Fun(Context context) {
        this.context = context;
    }

    public String GetCurrentDate() {
        Date date = new Date();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
    }

    public String GetCurrentTime() {
        Date date = new Date();
        return new SimpleDateFormat("HH:mm", Locale.US).format(date.getTime());
    }

    // the built-in printer writes right to left, so latin text is reversed before printing
    public String reverse(String value) {
        byte[] strAsByteArray = value.getBytes();
        byte[] result = new byte[strAsByteArray.length];
        for (int i = 0; i < strAsByteArray.length; i++)
            result[i] = strAsByteArray[strAsByteArray.length - i - 1];
        return new String(result);
    }

    // the first number in a text such as "10 EGP"
    public Double getDoubleFromString(String text) {
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        return matcher.find() ? Double.parseDouble(matcher.group()) : 0.0;
    }

    public static boolean isProbablyArabic(String s) {
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }
}
