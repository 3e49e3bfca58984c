/*
 * Screen helpers shared by activities: a wait spinner, a printer-error dialog, scrolling a
 * ScrollView to its end, and reading the privilege entries Home saves. ShowProgressDialog and
 * HideProgressDialog work as a pair over one stored dialog. The privilege helpers read a string
 * set from the pref_privilage preferences and split each entry into its digits and its non-digits.
 */
package com.drarevel.smartpay.model;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;

import java.util.ArrayList;
import java.util.Set;

public class progressDialog {
    Context context;
    /**
     * Only the latest dialog is kept: a second ShowProgressDialog replaces this reference, and
     * Hide then dismisses just that one.
     */
    ProgressDialog progressDialog;

    public progressDialog(Context context) {
        this.context = context;
    }

    public void ShowProgressDialog(boolean cancelable) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.wait));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void HideProgressDialog() {
        // Calling Hide before any Show, or calling it twice, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // printer error: the message of R.string.err_print, exit goes to Home
    public void Diaolg_erro(final Context activity) {
        // A Dialog needs an activity context for its window, hence the parameter rather than the
        // stored context.
        final Dialog myDialog = new Dialog(activity);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_error_print);
        TextView txt = myDialog.findViewById(R.id.txt_paid_done);
        TextView errMessage = myDialog.findViewById(R.id.errMessage);
        errMessage.setText(activity.getResources().getString(R.string.err_print));
        txt.setVisibility(View.GONE);
        Button exits = myDialog.findViewById(R.id.exit_err_print);
        myDialog.show();

        exits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();
                Intent intent = new Intent(activity, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        });
    }

    public void sendScroll(final ScrollView scrollView) {
        // Posted so the scroll runs after pending layout, letting it reach content that was just
        // added.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    // privileges stored by Home as "" + ServiceId + TurnOn, e.g. "164false"
    public ArrayList<String> getListFromPreference() {
        SharedPreferences saveArray = context.getSharedPreferences("pref_privilage", Context.MODE_PRIVATE);
        Set<String> set = saveArray.getStringSet("arr_priviliage", null);
        ArrayList<String> arrayList = new ArrayList<>();
        if (set != null) {
            // A Set has no defined order, so entries come back in no particular sequence; a
            // missing key gives an empty list.
            arrayList = new ArrayList<String>(set);
        }
        return arrayList;
    }

    // the turn part of a privilege entry: "true" or "false"
    public String getString(String key) {
        // For example, "164false" gives "false".
        return key.replaceAll("[0-9]", "");
    }

    // the service id part of a privilege entry
    public String getInt(String key) {
        // For example, "164false" gives "164"; an entry without digits gives an empty string.
        return key.replaceAll("[^0-9]", "");
    }
}
