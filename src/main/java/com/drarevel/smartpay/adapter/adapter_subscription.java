/*
 * Lists subscription options by name with an optional note. The chosen option's id is reported to
 * the hosting Context through Interface_goNext. The constructor casts the Context, so it must
 * implement that interface. Each bind also writes the position and name to the log.
 */
package com.drarevel.smartpay.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.subscription.Data;

import java.util.ArrayList;

public class adapter_subscription extends RecyclerView.Adapter<adapter_subscription.ViewHolder> {
    ArrayList<Data> ArrayListData;
    Context context;
    Interface_goNext gN;

    public adapter_subscription(Context context, ArrayList<Data> ArrayListData) {
        this.ArrayListData = ArrayListData;
        this.context = context;
        // This cast throws ClassCastException at construction if the Context does not implement
        // Interface_goNext.
        gN=(adapter_subscription.Interface_goNext)context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_subscription, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(ArrayListData.get(position).getName());
        // Only the literal text "null" hides the note. getNotes must not return null here, because
        // equals is called on its result. The else branch sets VISIBLE again so a recycled row
        // hidden by an earlier bind shows its note.
        if (ArrayListData.get(position).getNotes().equals("null")){
            holder.note.setVisibility(View.GONE);
        }else {holder.note.setText(ArrayListData.get(position).getNotes()); holder.note.setVisibility(View.VISIBLE);}
    // The entry is logged at error level with a tag such as "** 3", on every bind, including
    // rebinds while scrolling.
    Log.e("** "+position,ArrayListData.get(position).getName());
        holder.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id of the tapped option is passed on; the name and note stay in the
                // adapter.
                gN.clickItem(ArrayListData.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ArrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView note, name;
        ImageView next;

        public ViewHolder(View itemView) {
            super(itemView);
            note = itemView.findViewById(R.id.note_sub);
            name = itemView.findViewById(R.id.name_sub);
            next = itemView.findViewById(R.id.next);

        }
    }
    public interface Interface_goNext{
        public void clickItem(String id);
    }
}
