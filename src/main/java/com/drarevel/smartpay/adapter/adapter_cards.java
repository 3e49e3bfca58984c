/*
 * Binds ChargeCardModel items into card tiles, all tinted with the one colour given at
 * construction. The constructor casts the context to InterfacePositionCard, and each tile's tap
 * reports to that context.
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
import com.drarevel.smartpay.model.ChargeCardModel;

import java.util.ArrayList;

/**
 * The cards of a network in its colour. A tap sends the card's position, key (face value) and value (card type).
 */
public class adapter_cards extends RecyclerView.Adapter<adapter_cards.ViewHolder> {
    ArrayList<ChargeCardModel> arrayList;
    Context context;
    /**
     * A single colour int applied to every card, so one adapter instance shows the cards of one
     * network.
     */
    int color;
    InterfacePositionCard interfacePositionCard;

    public adapter_cards(ArrayList<ChargeCardModel> cards, Context context, int color) {
        this.arrayList = cards;
        this.context = context;
        this.color = color;
        // The cast happens here, not on tap, so a context that doesn't implement
        // InterfacePositionCard throws ClassCastException as soon as the adapter is created.
        interfacePositionCard = (adapter_cards.InterfacePositionCard) context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_card, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The text on the tile is the model's key, the face value.
        holder.cardValue.setText(arrayList.get(position).getKey());
        holder.cardCharge.setCardBackgroundColor(color);
        holder.cardCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key and value are read from arrayList when the tap happens, using the position
                // this holder was bound with.
                interfacePositionCard.getPosition(position, arrayList.get(position).getKey(), arrayList.get(position).getValue());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView cardValue;
        CardView cardCharge;
        public ViewHolder(View itemView) {
            super(itemView);
            cardValue = itemView.findViewById(R.id.cardValue);
            cardCharge = itemView.findViewById(R.id.cardCharge);
        }
    }

    /**
     * Implemented by the hosting context; it receives the index, key and value of the tapped card.
     */
    public interface InterfacePositionCard {
        void getPosition(int position, String keyCard, String valueCard);
    }
}
