package com.drarevel.smartpay.model;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// a spinner of texts; getItem is the text and getItemId the position
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
