/*
 * Shows support tickets as title, description and date, and prefixes the last two with labels from
 * string resources. The ticket list is kept by reference, and its size sets the item count.
 */
package com.drarevel.smartpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.ticketModel;

import java.util.ArrayList;

public class ticket_adapter extends RecyclerView.Adapter<ticket_adapter.ViewHolder> {
    ArrayList<ticketModel> arrayList;
    Context context;

    public ticket_adapter(Context cntx, ArrayList<ticketModel> tickets) {
        this.context = cntx;
        this.arrayList = tickets;

    }

    public void setlistner(interfacee click) {
        this.interfacee = click;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The row's ticket is fetched once and used for all three fields.
        ticketModel ticketModel = arrayList.get(position);
        holder.title.setText(ticketModel.getTitle());
        // For example, with the label "Description" and the text "Late payment", the row shows
        // "Description : Late payment".
        holder.desc.setText(context.getResources().getString(R.string.description) + " : " + ticketModel.getDescription());
        // The date gets the same "label : value" format, using the localized date label.
        holder.date.setText(context.getResources().getString(R.string.date) + " : " + ticketModel.getDate());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        TextView title, desc, date;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_ticket);
            desc = itemView.findViewById(R.id.desc_ticket);
            date = itemView.findViewById(R.id.date_ticket);
        }
    }

    public interface interfacee {
        public void click(int i);
    }

    interfacee interfacee;
}
