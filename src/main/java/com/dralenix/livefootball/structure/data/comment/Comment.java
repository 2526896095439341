/*
 * Models a comment with an image URL, text, a minute and a link to a Video, the video kept as an
 * int id plus a weak reference. getVideo calls Utils.checkWeakVariable with that reference, the
 * id, the video manager and a callback routed to setVideo, then returns the reference's target,
 * which is null when the reference is empty or collected. Every setter calls setChanged after
 * writing.
 */
package com.dralenix.livefootball.structure.data.comment;

import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class Comment extends Data {
    protected static String TAG = "Comment";

    /**
     * Public constant -1; minute is a boxed Integer, so null is a separate state from this value.
     */
    public static final int MINUTE_OUT_OF_MATCH = -1;

    private String imageURL;
    private String text;
    private Integer minute;

    private int videoId;
    /**
     * Starts as a reference to null and is only replaced by new instances, so the field itself is
     * never null.
     */
    private WeakReference<Video> videoRef = new WeakReference<>(null);

    private IVideoManager videoManager;

    public Comment(IVideoManager videoManager) {
        this.videoManager = videoManager;
    }

    /******************************
     * Comment
     ******************************/
    public String getImageURL() {
        return getImageURL(false);
    }

    public String getImageURL(boolean force) {
        return this.imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
        setChanged();
    }

    public String getText() {
        return getText(false);
    }

    public String getText(boolean force) {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        setChanged();
    }

    public Integer getMinute() {
        return getMinute(false);
    }

    public Integer getMinute(boolean force) {
        return this.minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
        setChanged();
    }

    /*****************************
     * Video
     *****************************/
    public int getVideoId() {
        return getVideoId(false);
    }

    public int getVideoId(boolean force) {
        return this.videoId;
    }

    /**
     * Changes only videoId; videoRef is left as it was until setVideo is called.
     */
    public void setVideoId(int videoId) {
        this.videoId = videoId;
        setChanged();
    }

    public Video getVideo() {
        return getVideo(false);
    }

    public Video getVideo(boolean force) {
        // The callback routes through setVideo, so a Video supplied here also overwrites videoId
        // with its identifier.
        Utils.checkWeakVariable(videoRef, videoId, videoManager, force, new Utils.Setter<Video>() {
            @Override
            public void set(Video from) {
                setVideo(from);
            }
        });

        return videoRef.get();
    }

    /**
     * Null clears videoRef and resets videoId to 0; otherwise videoId comes from
     * video.getIdentifier(). Always returns true.
     */
    public boolean setVideo(Video video) {
        if (video == null) {
            videoRef.clear();
            videoId = 0;
        } else {
            videoRef = new WeakReference<>(video);
            videoId = video.getIdentifier();
        }

        setChanged();
        return true;
    }
}
