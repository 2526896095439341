/*
 * Gson model whose one field is read from the key "url". An answer without that key leaves getUrl
 * returning null.
 */
package com.dralenix.livefootball.WebServices.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One picture of a news item. Callers append size parameters such as "&w=700" to the url.
 */
public class Image {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
