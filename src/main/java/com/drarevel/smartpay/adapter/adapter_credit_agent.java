/*
 * Shows credit_agent rows: each row has the centre name, the centre number as text, and a
 * localized credit label followed by the amount. No click listener is set on any row.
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
import com.drarevel.smartpay.model.credit_agent;

import java.util.ArrayList;

/**
 * The sub-agents with their centre number and credit.
 */
public class adapter_credit_agent extends RecyclerView.Adapter<adapter_credit_agent.ViewHolder> {
    ArrayList<credit_agent> arrayList;
    Context context;

    /**
     * The list is held as given, not copied, so changes made to it elsewhere appear only after the
     * adapter is notified.
     */
    public adapter_credit_agent(Context context, ArrayList<credit_agent> agents) {
        this.context = context;
        this.arrayList = agents;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_credit_agent, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.centerName.setText(arrayList.get(position).getCenterName());
        // Appending "" forces a String, which keeps setText from reading a numeric value as a
        // string resource id.
        holder.centerNumber.setText(arrayList.get(position).getCenterNumber() + "");
        // For example, with the label "Credit" and a credit of 150, the row reads "Credit : 150".
        holder.creditAgent.setText(context.getResources().getString(R.string.credit) + " : " + arrayList.get(position).getCreadit());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView centerName, centerNumber, creditAgent;
        public ViewHolder(View itemView) {
            super(itemView);
            centerName = itemView.findViewById(R.id.centerName);
            centerNumber = itemView.findViewById(R.id.centerNumber);
            creditAgent = itemView.findViewById(R.id.creditAgent);
        }
    }
}
