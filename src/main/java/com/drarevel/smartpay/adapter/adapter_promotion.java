/*
 * Shows each promotion's key as the label of a card in a RecyclerView list and passes taps on to a
 * listener. The host builds the adapter from a list of promotions and then registers a
 * clickPromotion through setListener. When a bound card is clicked, the adapter reads the
 * promotion at the captured position and hands its value and key to that listener. The list is
 * kept by reference, so the item count and row contents reflect whatever the list holds when rows
 * are bound.
 */
package com.drarevel.smartpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.Promotion;

import java.util.ArrayList;

public class adapter_promotion extends RecyclerView.Adapter<adapter_promotion.ViewHolder> {
    Context context;
    ArrayList<Promotion> promotionArrayList;

    public adapter_promotion(ArrayList<Promotion> promotionArrayList, Context context) {
        this.context = context;
        this.promotionArrayList = promotionArrayList;
    }

    @NonNull
    @Override
    public adapter_promotion.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot set to false because RecyclerView attaches the row
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_promotion, parent, false);
        return new adapter_promotion.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull adapter_promotion.ViewHolder holder, final int position) {
        // Only the key is shown on screen; the value stays out of view until a tap hands it to the
        // listener.
        holder.textView_promotion.setText(promotionArrayList.get(position).getKey());
        holder.cardView_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // The value goes first and the key second, matching clikPromo(value, key). The position
                // is the one captured when this row was bound.
                clickPromotion.clikPromo(promotionArrayList.get(position).getValue(), promotionArrayList.get(position).getKey());
            }
        });

    }

    @Override
    public int getItemCount() {
        return promotionArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView_promotion;
        CardView cardView_promotion;

        public ViewHolder(View itemView) {
            super(itemView);
            textView_promotion = itemView.findViewById(R.id.textPromotion);
            cardView_promotion = itemView.findViewById(R.id.cardPromotion);


        }
    }

    /**
     * This stays unset until setListener is called. The click handler reads it only at tap time,
     * so a listener registered after binding still receives clicks.
     */
    clickPromotion clickPromotion;
    public void setListener(clickPromotion clickPromotion){
        this.clickPromotion = clickPromotion ;
    }
    /**
     * Callback for a tapped promotion: it receives the value and the key.
     */
    public  interface  clickPromotion{
        public void clikPromo(String value  ,String key);
    }
}
