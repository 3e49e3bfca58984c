/*
 * Binds a list of OffersModel items to list_item_offers cards, showing each title and loading each
 * image location with Picasso. The context passed in both inflates the rows and serves as the
 * ClickOffer listener, so it has to implement ClickOffer.
 */
package com.drarevel.smartpay.activities.Offers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.Holder> {
    Context mContext;
    ArrayList<OffersModel> offersModelArrayList;
    ClickOffer clickOffer;

    public OffersAdapter(Context mContext, ArrayList<OffersModel> offersModelArrayList) {
        this.mContext = mContext;
        this.offersModelArrayList = offersModelArrayList;
        // The cast throws ClassCastException during construction if the context does not implement
        // ClickOffer.
        clickOffer = (OffersAdapter.ClickOffer) mContext;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_offers,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        String Img = offersModelArrayList.get(position).getImage();
        String Tit = offersModelArrayList.get(position).getTitle();
        // Picasso loads the image asynchronously. Calling into on a recycled ImageView replaces
        // any pending load for that view, so a reused row shows the current item's image.
        Picasso.with(mContext).load(Img).into(holder.ImageOffer);
        holder.TitleOffer.setText(Tit);

        holder.CardOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the list the caller passed in. Changes to that list appear only after
        // the caller notifies the adapter.
        return offersModelArrayList.size();
    }

    public interface ClickOffer{
        void Click(int position);
    }
    /**
     * Looks up the three row views once per inflated row, so binding does not search the view
     * hierarchy again.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView TitleOffer;
        ImageView ImageOffer;
        CardView CardOffer;

        public Holder(View itemView) {
            super(itemView);
            TitleOffer = itemView.findViewById(R.id.TitleOffer);
            ImageOffer = itemView.findViewById(R.id.ImageOffer);
            CardOffer = itemView.findViewById(R.id.CardOffer);
        }
    }
}
