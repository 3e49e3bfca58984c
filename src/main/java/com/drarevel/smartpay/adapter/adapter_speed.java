/*
 * Lists speed packages for a single service provider, showing price, package name and an optional
 * note. The selected package is handed to the hosting Context through Click_Speed. The provider id
 * is given once in the constructor and is the same for every row, so only the package id and price
 * differ between clicks. The constructor casts the Context, so it must implement Click_Speed.
 */
package com.drarevel.smartpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.Speed.Data;

import java.util.ArrayList;

public class adapter_speed extends RecyclerView.Adapter<adapter_speed.viewHolder> {
    Context context;
    ArrayList<Data> ArrayListData;
    /**
     * This id is passed unchanged with every click, whichever package is chosen.
     */
    String ServiecProviderId;

    public adapter_speed(Context context, ArrayList<Data> data, String serviecProviderId) {
        this.context = context;
        this.ArrayListData = data;
        this.ServiecProviderId = serviecProviderId;
        // A Context that does not implement Click_Speed makes this cast throw ClassCastException
        // when the adapter is created.
        click_speed=(adapter_speed.Click_Speed)context;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_speed, parent, false);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        holder.price.setText(ArrayListData.get(position).getPrice());
        holder.servicePackage.setText(ArrayListData.get(position).getServicePackageName());
        // This first check handles a null note. The check that follows also hides a note whose
        // text is the literal "null".
        if (ArrayListData.get(position).getNotes()!=null){
            holder.note.setText(ArrayListData.get(position).getNotes());
            holder.note.setVisibility(View.VISIBLE);
        }else {
            holder.note.setVisibility(View.GONE);
        }
        // The literal text "null" also hides the note, so both null and "null" end up GONE, while
        // a note like "Fast" is shown (made VISIBLE above, as a recycled row may have hidden it).
        if (!"null".equals(ArrayListData.get(position).getNotes())){
            holder.note.setText(ArrayListData.get(position).getNotes());
        }else if (ArrayListData.get(position).getNotes()!=null) {
            holder.note.setVisibility(View.GONE);
        }else {
            holder.note.setVisibility(View.GONE);
        }

        holder.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are passed in the order provider id, package id, price, matching
                // click_item.
                click_speed.click_item(ServiecProviderId, ArrayListData.get(position).getId(),ArrayListData.get(position).getPrice());
            }
        });

    }

    @Override
    public int getItemCount() {
        return ArrayListData.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView price, note, servicePackage;
        ImageView next;

        public viewHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.Price);
            note = itemView.findViewById(R.id.note_speed);
            servicePackage = itemView.findViewById(R.id.ServicePackageName);
            next = itemView.findViewById(R.id.next_add);
        }
    }

    public interface Click_Speed {
        public void click_item(String ServiecProviderId, String servicePackageId, String price);
    }

    Click_Speed click_speed;


}
