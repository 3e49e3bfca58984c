/*
 * Shows service providers by name. When a card is tapped, the adapter passes the provider's id and
 * name to the hosting Context, which must implement clickItem. The constructor casts the Context
 * to that interface, so a Context that does not implement it throws ClassCastException when the
 * adapter is built.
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
import com.drarevel.smartpay.model.ServiceProvider;

import java.util.ArrayList;

public class adapter_serviceProvider extends RecyclerView.Adapter<adapter_serviceProvider.ViewHolder> {
    ArrayList<ServiceProvider> arrayList;
    Context context;
    clickItem clickItem;

    public adapter_serviceProvider(ArrayList<ServiceProvider> serviceProviders, Context context) {
        this.arrayList = serviceProviders;
        this.context = context;
        // The listener comes from the Context rather than from a setter, so the Context passed in
        // must also be the receiver of clicks.
        clickItem=(adapter_serviceProvider.clickItem)context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the list_item_donation layout; there is a single view type.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_donation, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textViewDonation.setText(arrayList.get(position).getName());
        holder.cardDonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // The id goes first and the name second, matching the parameter order of
                // moveDonation.
                clickItem.moveDonation(arrayList.get(position).getServicePrviderId(),arrayList.get(position).getName());
            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDonation;
        CardView cardDonation ;
        public ViewHolder(View itemView) {
            super(itemView);
            textViewDonation = itemView.findViewById(R.id.servieProviderName);
            cardDonation = itemView.findViewById(R.id.cardDon);
        }
    }
    public interface  clickItem{
        public void moveDonation(String id, String t);
    }
}
