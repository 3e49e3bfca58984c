/*
 * Binds contacts to rows that show name and phone. On tap, it starts an activity carrying the
 * number with spaces removed, plus an int read from shared preferences. The int is read once in
 * the constructor, so a change to that preference after the adapter is built is not seen until a
 * new adapter is created. A tap requires the Context to be an Activity, because the target class
 * is read from that Activity's own intent.
 */
package com.drarevel.smartpay.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.AirCharge.AirChargeTypes;
import com.drarevel.smartpay.model.Contacts;

import java.util.ArrayList;

/**
 * Lists contacts. Tapping a row opens the screen named by the list's "screen" extra (AirChargeTypes
 * without one) with the contact's number and the stored charge-type key.
 */
public class adapter_show_contact extends RecyclerView.Adapter<adapter_show_contact.ViewHolder> {
    ArrayList<Contacts> arrayList ;
    Context context ;
    int key ;
    public adapter_show_contact(ArrayList<Contacts> data, Context context) {
        this.context=context;
        this.arrayList=data;
        // If nothing is stored under "key", the value defaults to 0.
        SharedPreferences prefs = context.getSharedPreferences("pref_type_charge", Context.MODE_PRIVATE);
        key= prefs.getInt("key",0);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textViewPhone.setText(arrayList.get(position).getPhone());
        holder.textViewName.setText(arrayList.get(position).getName());
        // The number is captured at bind time in a final local so the click listener can use it.
        final String phone=arrayList.get(position).getPhone();
        holder.datalayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AirChargeTypes is only the default target; setClassName below replaces the
                // component when a screen name is present.
                Intent i = new Intent(context, AirChargeTypes.class);
                // The cast means a tap throws ClassCastException if the adapter was built with a
                // Context that is not an Activity.
                String screen = ((Activity) context).getIntent().getStringExtra("screen");
                // setClassName takes the package from context, so the screen value must be a fully
                // qualified class name within this app's package.
                if (screen != null) i.setClassName(context, screen);
                // copy the number without spaces
                String material= "";
                // Only the plain space character is dropped. For example, "010 123 4567" becomes
                // "0101234567", while dashes, tabs or a leading '+' are kept.
                for(int n = 0; n < phone.length(); n++)
                {
                    if (phone.charAt(n) == ' '){}
                    else {
                    char s= phone.charAt(n);
                    material = material+s ;}
                }
                i.putExtra("phoneN",material);
                i.putExtra("key",key);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it identifies a list slot rather than a particular contact.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means a holder is reused only for the same index.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName,textViewPhone ;
        LinearLayout datalayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName=itemView.findViewById(R.id.contactName);
            textViewPhone=itemView.findViewById(R.id.contactNumber);
            datalayout=itemView.findViewById(R.id.relative);
        }
    }
}
