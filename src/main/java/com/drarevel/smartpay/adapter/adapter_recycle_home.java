/*
 * Shows home-screen entries, each with an icon and a title, and reports which entry was tapped by
 * passing its title text to a Click_Item listener. The listener is set through setlistner and is
 * read only when a card is clicked. Callers therefore identify the choice by the title string, not
 * by position.
 */
package com.drarevel.smartpay.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.HomeModel;

import java.util.ArrayList;

public class adapter_recycle_home extends RecyclerView.Adapter<adapter_recycle_home.ViewHolder> {
    ArrayList<HomeModel> arr;
    Context context;

    public adapter_recycle_home(Context cntx, ArrayList<HomeModel> arr) {
        this.context = cntx;
        this.arr = arr;
    }

    /**
     * Any earlier listener is replaced, so only the latest one receives clicks.
     */
    public void setlistner(Click_Item click) {
        this.click_item = click;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home, parent, false);
        return new ViewHolder(v);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.txt.setText(arr.get(position).getText());
        // The value from getDrawable is used as a drawable resource id.
        holder.img.setImageResource(arr.get(position).getDrawable());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time picks the item, so the title comes from
                // whatever sits at that index when the tap happens.
                click_item.click(arr.get(position).getText());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt;
        CardView card;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imageService);
            txt = itemView.findViewById(R.id.tvTitle);
            card = itemView.findViewById(R.id.cardRecycle);
        }
    }

    /**
     * Only the title text is passed on, so two entries with the same title report the same value.
     */
    public interface Click_Item {
        public void click(String t);
    }

    Click_Item click_item;
}
