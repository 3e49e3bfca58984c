/*
 * Shows a fixed array of day-report entries with time, amount, net and notes. A details section
 * opens and closes when the note is tapped. Each bind creates its own toggle flag and a click
 * listener that switches lin_data between VISIBLE and GONE. The array length sets the item count.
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
import com.drarevel.smartpay.model.report_day.Report;

public class adapter_reportDay extends RecyclerView.Adapter<adapter_reportDay.ViewHolder> {
    Context context;
    Report[] report;

    public adapter_reportDay(Context context, Report[] report) {
        this.report = report;
        this.context = context;
    }

    @NonNull
    @Override
    public adapter_reportDay.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_report_day, parent, false);
        return new adapter_reportDay.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull adapter_reportDay.ViewHolder holder, int position) {
        // A one-element array lets the anonymous listener change the flag, because locals it
        // captures must be effectively final. A new array is made on every bind, so the flag
        // starts again at 0 whenever the row is rebound.
        final int[] index = {0};
        holder.time.setText(report[position].getTime());
        holder.amount.setText(report[position].getAmount());
        holder.net.setText(report[position].getNet());
        holder.note.setText(report[position].getNotes());

        // toggles the detail section each time the note is tapped
        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trace of taps: on the first tap the flag is 0, so it becomes 1 and lin_data is
                // shown. On the second tap the flag is 1, so lin_data is hidden and the flag goes
                // back to 0.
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
        return report.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView time, amount, net, note;
        /**
         * lin_data is the section that opens and closes when the note is tapped.
         */
        LinearLayout lin_data;

        public ViewHolder(View itemView) {
            super(itemView);
            note = itemView.findViewById(R.id.notes_day_report);
            amount = itemView.findViewById(R.id.amount_day_report);
            net = itemView.findViewById(R.id.after_day_report);
            time = itemView.findViewById(R.id.date_day_report);
            lin_data=itemView.findViewById(R.id.lin_data_report_num);

        }
    }
}
