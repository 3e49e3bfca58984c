/*
 * Shows a list of receipts, one row per entry, with name, value, order number, an optional agent
 * line and a photo loaded by Picasso. Rows are inflated from list_item_recipts and filled in
 * onBindViewHolder. No click handlers are attached, so the adapter only displays data.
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
import com.drarevel.smartpay.model.receipts;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class adapter_receipts extends RecyclerView.Adapter<adapter_receipts.Holder> {
    ArrayList <receipts> arr_receipts;
    Context context ;
    public adapter_receipts(Context context,ArrayList <receipts> arr_receipts){
        this.context= context;
        this.arr_receipts = arr_receipts;
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_recipts,parent,false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final receipts receipt=arr_receipts.get(position);
        holder.name.setText(receipt.getName());
        // Concatenating with "" turns whatever getValue returns into its string form before it
        // reaches setText.
        holder.value.setText(receipt.getValue()+"");
        holder.orderNo.setText(receipt.getOrderNo());
        // The two agent views are hidden or shown as a pair. The VISIBLE branch matters because a
        // recycled row may have been hidden while it showed an earlier receipt that had no agent.
        if (receipt.getAgentId()==null){
            holder.agentName.setVisibility(View.GONE);
            holder.nameAgent.setVisibility(View.GONE);
        }else {
            holder.agentName.setVisibility(View.VISIBLE);
            holder.nameAgent.setVisibility(View.VISIBLE);
            holder.agentName.setText(receipt.getAgentId());
        }
        // Picasso loads the photo asynchronously and replaces any earlier request for the same
        // ImageView, so a recycled row ends up showing this receipt's photo.
        Picasso.with(context).load(receipt.getPhoto()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return arr_receipts.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        /**
         * agentName holds the agent id text, and nameAgent is toggled together with it.
         */
        TextView agentName,name,value,orderNo,nameAgent;
        ImageView image;
        public Holder(View v) {
            super(v);
            agentName=v.findViewById(R.id.agentName);
            name=v.findViewById(R.id.receptName);
            orderNo=v.findViewById(R.id.orderNo);
            value=v.findViewById(R.id.valueReceipt);
            image=v.findViewById(R.id.receipt_photo);
            nameAgent=v.findViewById(R.id.nameAgent);

        }
    }
}
