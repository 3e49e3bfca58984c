/*
 * Binds Electricity items as company tiles using the donation row layout, each showing its service
 * name. The constructor casts the context to clickItem, so the host must implement that interface.
 * A tap on a tile calls moveDonation with the item's service id and name, and the host decides
 * what follows.
 */
package com.drarevel.smartpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.Electricity;

import java.util.ArrayList;

/**
 * Lists the companies of a facility. A tap sends the company's service id and name to the hosting context.
 */
public class adapter_elect extends RecyclerView.Adapter<adapter_elect.ViewHolder> {
    ArrayList<Electricity> arrayList;
    Context context;
    clickItem clickItem;

    public adapter_elect(Context context, ArrayList<Electricity> companies) {
        this.context = context;
        this.arrayList = companies;
        // If the context does not implement clickItem, the cast throws ClassCastException here, so
        // the failure shows when the list is built rather than on the first tap.
        clickItem = (adapter_elect.clickItem) context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses list_item_donation; its servieProviderName text and cardDon card are the views
        // the holder binds.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_donation, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.companyName.setText(arrayList.get(position).getServiceName());
        holder.cardCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id and name are read from arrayList at tap time, using the position bound here,
                // and passed as serviceID and title.
                clickItem.moveDonation(arrayList.get(position).getServiceId(), arrayList.get(position).getServiceName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView companyName;
        CardView cardCompany;
        public ViewHolder(View itemView) {
            super(itemView);
            companyName = itemView.findViewById(R.id.servieProviderName);
            cardCompany = itemView.findViewById(R.id.cardDon);
        }
    }

    /**
     * The single callback the host implements; the company's service name reaches it as title.
     */
    public interface clickItem {
        void moveDonation(String serviceID, String title);
    }
}
