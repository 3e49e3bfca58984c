/*
 * Each card shows the Notification's address field as its title and its description underneath.
 * The constructor casts the given context to interfaceNotification, so that context must implement
 * the interface or construction fails with ClassCastException. A tap hands the same two values to
 * moveNextPage.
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
import com.drarevel.smartpay.model.Notification;

import java.util.ArrayList;

/**
 * Lists the stored notifications. A tap sends the title and text to the hosting context.
 */
public class adapter_notfy extends RecyclerView.Adapter<adapter_notfy.ViewHolder> {
    ArrayList<Notification> arrayList;
    Context context;
    interfaceNotification interfaceNotification;

    public adapter_notfy(ArrayList<Notification> notifications, Context context) {
        this.arrayList = notifications;
        this.context = context;
        // The listener comes from the context itself, so no setter call is needed before the first
        // tap.
        interfaceNotification = (adapter_notfy.interfaceNotification) context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_notification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The title view shows getAddress(), and moveNextPage receives that same value as its
        // title argument.
        holder.title.setText(arrayList.get(position).getAddress());
        holder.desc.setText(arrayList.get(position).getDescription());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list again when the tap happens, using the bound position, so it sends
                // whatever item sits at that index at that moment.
                interfaceNotification.moveNextPage(arrayList.get(position).getAddress(), arrayList.get(position).getDescription());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, desc;
        CardView card;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titleNotify);
            desc = itemView.findViewById(R.id.descNotify);
            card = itemView.findViewById(R.id.cardNotify);
        }
    }

    /**
     * Implemented by the context given to the constructor; it receives the address as title, plus
     * the description.
     */
    public interface interfaceNotification {
        void moveNextPage(String title, String desc);
    }
}
