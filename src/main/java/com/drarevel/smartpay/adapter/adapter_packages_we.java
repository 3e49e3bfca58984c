/*
 * Shows a list of strings as plain text rows with no click handling. ViewHolder finds the row's
 * single text view once, and onBindViewHolder puts the string at that position into it.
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

import java.util.ArrayList;

/**
 * The packages of a New WE line, one text each.
 */
public class adapter_packages_we extends RecyclerView.Adapter<adapter_packages_we.ViewHolder> {
    /**
     * Assigned by reference; an empty list shows no rows, because getItemCount returns its size.
     */
    ArrayList<String> arrayList;
    Context context;

    public adapter_packages_we(ArrayList<String> packages, Context context) {
        this.arrayList = packages;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_package_we, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.packageWe.setText(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView packageWe;
        public ViewHolder(View itemView) {
            super(itemView);
            packageWe = itemView.findViewById(R.id.packageWe);
        }
    }
}
