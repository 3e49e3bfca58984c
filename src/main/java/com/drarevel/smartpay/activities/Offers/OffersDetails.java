/*
 * Shows one offer's image, title and details, which arrive as the Intent extras "ImageUrl",
 * "Title" and "Details". onCreate inflates the layout and calls init, which looks up the views and
 * then calls assign. assign reads the extras, picks the navigation arrow for the saved language,
 * wires the back action and fills the views through setData. setData depends on the extras that
 * assign stored just before calling it.
 */
package com.drarevel.smartpay.activities.Offers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class OffersDetails extends AppCompatActivity {

    Toolbar toolbar;
    TextView TitleOffer,detailsOffer,TitleTx;
    ImageView ImageOffer;
    String ImageUrl;
    String Title,Details;
    private Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_details);
        init();
    }
    private void init(){
        ImageOffer =findViewById(R.id.Offer_Image);
        TitleOffer = findViewById(R.id.Title_Offer);
        detailsOffer = findViewById(R.id.DetailsOffer);
        toolbar = findViewById(R.id.toolbar_home);
        TitleTx = findViewById(R.id.Title);
        assign();

    }
    private void assign (){
        ImageUrl = getIntent().getStringExtra("ImageUrl");
        Title = getIntent().getStringExtra("Title");
        Details= getIntent().getStringExtra("Details");

        // Only "en" gets the left arrow; other codes, including the "ar" default from getLangCode,
        // get the right arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        OnClick();
        setData();
    }
    private void OnClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens Home with CLEAR_TOP, which closes the activities above an existing
                // Home in the task.
                Intent home = new Intent(OffersDetails.this, Home.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);

            }
        });
    }
    private void setData(){
        // The header text comes from the offer string resource, in whatever locale the resources
        // currently use.
        TitleTx.setText(getResources().getString(R.string.offer));
        Log.e("** ImageMe","http://payments.example/DepositsPhoto/"+ImageUrl);
        // Picasso gets the ImageUrl extra unchanged and loads it into the view asynchronously.
        Picasso.with(OffersDetails.this).load(ImageUrl).into(ImageOffer);
        TitleOffer.setText(Title);
        detailsOffer.setText(Details);

    }
    private void loadLanguage() {
        String lang = getLangCode();
        locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

    }
    private String getLangCode(){
        SharedPreferences sp = getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Returns "ar" when no language has been saved in the "lang" preferences file.
        String lang = sp.getString("key_lang", "ar");
        return lang;
    }
}
