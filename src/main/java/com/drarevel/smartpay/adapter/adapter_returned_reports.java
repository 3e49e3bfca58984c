/*
 * Lists returned reports with action date, amount, status and note. Tapping the note expands or
 * collapses a details section, and the open or closed state is kept in a flag created on each
 * bind. getItemId and getItemViewType both return the position, so every row has its own view type
 * and id.
 */
package com.drarevel.smartpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.ReturnedReport;

import java.util.ArrayList;

public class adapter_returned_reports extends RecyclerView.Adapter<adapter_returned_reports.viewHolder> {
    ArrayList<ReturnedReport> arrayList ;
    Context context ;

    public adapter_returned_reports(ArrayList<ReturnedReport> reports , Context context){
    this.arrayList=reports;
    this.context=context;
    }
    @NonNull
    @Override
    public adapter_returned_reports.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_returned_reports, parent, false);
        return new adapter_returned_reports.viewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // The single-slot array is a mutable flag that the click listener can update. It is
        // recreated, and so reset to 0, on every bind.
        final int[] index = {0};
        holder.date.setText(arrayList.get(position).getActionDate());
        holder.amount.setText(arrayList.get(position).getAmount());
        holder.status.setText(arrayList.get(position).getStatus());
        holder.note.setText(arrayList.get(position).getNote());

        // toggles the detail section each time the note is tapped
        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trace of taps: a first tap finds 0, sets 1 and shows lin_data. A second tap
                // finds 1, hides lin_data and resets the flag to 0.
                if (index[0] == 1) {
                    holder.lin_data.setVisibility(View.GONE);
                    index[0] = 0 ;

                } else if (index[0] == 0) {
                    index[0] =  1 ;

                    holder.lin_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    @Override
    public long getItemId(int position) {
        // The id is just the index, so it names a slot in the list rather than a particular
        // report.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row a distinct view type. A holder is then reused only
        // for the row at the same index, and each new index needs its own holder from
        // onCreateViewHolder.
        return position;
    }
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView date,note,amount,status ;
        /**
         * lin_data is the details section toggled by taps on the note.
         */
        LinearLayout lin_data ;
        public viewHolder(View itemView) {
            super(itemView);
            date=itemView.findViewById(R.id.date_new_report);
            note=itemView.findViewById(R.id.notes_new_report);
            amount=itemView.findViewById(R.id.amount_new_report);
            status=itemView.findViewById(R.id.status);
            lin_data=itemView.findViewById(R.id.lin_data);
        }
    }
}
