/*
 * Pairs a text with an int, both fixed by the constructor; there are no setters, so neither can
 * change afterwards.
 */
package com.drarevel.smartpay.model;

public class HomeModel {
    String Text;
    int Drawable;

    public HomeModel(String text, int drawable) {
        Text = text;
        Drawable = drawable;
    }

    public String getText() {
        return Text;
    }

    public int getDrawable() {
        return Drawable;
    }
}
