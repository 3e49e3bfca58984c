/*
 * Draws one card per New_Report. onBindViewHolder fills the views that ViewHolder looked up once,
 * prefixing each value with a localized label, and points the print button at the Interface_print
 * listener that the owner registers through setlistner. The adapter reads the owner's list and
 * listener but never changes either one.
 */
package com.drarevel.smartpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.New_Report;

import java.util.ArrayList;

/**
 * The agent's operations of the new report. The print button sends the operation's id and notes to reprint it.
 */
public class adapter_newReports extends RecyclerView.Adapter<adapter_newReports.ViewHolder> {
    /**
     * Assigned by reference, so the owner's later changes to this list appear once it notifies the
     * adapter.
     */
    ArrayList<New_Report> arrayList;
    Context context;
    /**
     * Stays null until setlistner is called, so a print tap before that throws
     * NullPointerException.
     */
    Interface_print interface_print;

    public adapter_newReports(ArrayList<New_Report> reports, Context context) {
        this.arrayList = reports;
        this.context = context;
    }

    public void setlistner(Interface_print interface_print) {
        this.interface_print = interface_print;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_new_report, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Declared final so that the click listener below sends the values of the report this row
        // was bound to.
        final New_Report report = arrayList.get(position);
        holder.notes.setText(report.getNotes());
        holder.date.setText(context.getResources().getString(R.string.date) + " : " + report.getTime());
        holder.amount.setText(context.getResources().getString(R.string.amount) + " : " + report.getAmount());
        holder.commission.setText(context.getResources().getString(R.string.commission) + " : " + report.getCommission());
        // Shows the credit label, then the balance before and after; for example, 500 and 450 give
        // " : 500 / 450".
        holder.net.setText(context.getResources().getString(R.string.credit) + " : " + report.getNetBefore() + " / " + report.getNetAfter());
        holder.print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report's notes are passed as the second argument, the one the interface
                // names NoteJson.
                interface_print.click_item(report.getResellerCreditId(), report.getNotes());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView notes, date, amount, commission, net;
        Button print;
        public ViewHolder(View itemView) {
            super(itemView);
            notes = itemView.findViewById(R.id.notesNewReport);
            date = itemView.findViewById(R.id.dateNewReport);
            amount = itemView.findViewById(R.id.amountNewReport);
            commission = itemView.findViewById(R.id.commissionNewReport);
            net = itemView.findViewById(R.id.netNewReport);
            print = itemView.findViewById(R.id.printNewReport);
        }
    }

    public interface Interface_print {
        void click_item(String ResellerCreditId, String NoteJson);
    }
}
