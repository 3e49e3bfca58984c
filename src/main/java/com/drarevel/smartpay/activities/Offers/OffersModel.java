/*
 * Plain holder for one offer's title, image location and details text; OffersAdapter reads the
 * title and image for each list row.
 */
package com.drarevel.smartpay.activities.Offers;

public class OffersModel {
    String Title,Image,Details;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }
}
