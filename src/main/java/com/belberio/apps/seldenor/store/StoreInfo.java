/*
 * A data holder for the store's JSON, mapped by Gson. The annotations bind each JSON key to its
 * field, including picture_urls. The getters return the fields exactly as Gson or the constructor
 * set them.
 */
package com.belberio.apps.seldenor.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Store information of the SeldeNor: price, title, description and pictures.
 */
public class StoreInfo {

    /**
     * Price with its currency symbol, e.g. "139€"
     */
    @SerializedName("price")
    private final String price;

    /**
     * Gson sets these final fields by reflection without calling the constructor, so a key missing
     * from the JSON leaves its field null.
     */
    @SerializedName("title")
    private final String title;

    @SerializedName("description")
    private final String description;

    /**
     * Urls of the pictures of the SeldeNor
     */
    @SerializedName("picture_urls")
    private final List<String> pictureUrls;

    public StoreInfo(String price, String title, String description, List<String> pictureUrls) {
        this.price = price;
        this.title = title;
        this.description = description;
        this.pictureUrls = pictureUrls;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getPictureUrls() {
        return pictureUrls;
    }
}
