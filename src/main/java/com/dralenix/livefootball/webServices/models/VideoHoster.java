/*
 * Holds one video host record that Gson fills from JSON, covering an id, a host name, a video URL
 * and a preview URL, each mapped through its SerializedName key. Getters expose the values
 * read-only. CREATOR lets Android rebuild instances from a Parcel through the private constructor,
 * which no other class can call.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoHoster implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("hostName")
    @Expose
    private String hostName;
    /**
     * The Java name uses Url while the JSON key is videoURL; the annotation, not the field name,
     * drives the matching.
     */
    @SerializedName("videoURL")
    @Expose
    private String videoUrl;
    @SerializedName("previewURL")
    @Expose
    private String previewUrl;


    public static final Creator<VideoHoster> CREATOR = new Creator<VideoHoster>() {
        @Override
        public VideoHoster createFromParcel(Parcel source) {
            return new VideoHoster(source);
        }

        @Override
        public VideoHoster[] newArray(int size) {
            return new VideoHoster[size];
        }
    };

    private VideoHoster(Parcel in) {
    }

    public Integer getId() {
        return id;
    }

    public String getHostName() {
        return hostName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
