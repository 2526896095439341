/*
 * Fills a Comment from one JSON object, either updating the instance passed in or one obtained
 * through getData with the injected provider. Image URL, text and minute are read with the
 * inherited opt helpers, each given the comment's current value as its default argument. The video
 * entry is either a nested object handed to the video parser or a bare number kept as the video
 * id. All changes sit between updateBegin and an updateEnd that the caller may defer.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.comment;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.comment.Comment;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.comment.ICommentJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoJSONParser;

import org.json.JSONObject;

public class CommentJSONParser extends SimpleJSONParser<Comment> implements ICommentJSONParser {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_TEXT = "text";
    private static final String KEY_VIDEO = "video";

    // ===========================================================
    // Fields
    // ===========================================================

    private Provider<Comment> commentProvider;
    private IVideoJSONParser videoParser;


    // ===========================================================
    // Constructors
    // ===========================================================

    @Inject
    public CommentJSONParser(Provider<Comment> commentProvider, IVideoJSONParser videoParser) {
        this.commentProvider = commentProvider;
        this.videoParser = videoParser;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public Comment parse(JSONObject jsonObject, boolean deferEnd, Comment currentData) {

        // A null result from getData ends parsing at once, before updateBegin, so no update is
        // ever opened for it.
        Comment comment = getData(jsonObject, currentData, this.commentProvider);
        if (comment == null) {
            return null;
        }

        comment.updateBegin();

        comment.setImageURL(optString(KEY_IMAGE_URL, jsonObject, comment.getImageURL(true)));
        comment.setText(optString(KEY_TEXT, jsonObject, comment.getText(true)));
        comment.setMinute(optInteger(KEY_MINUTE, jsonObject, comment.getMinute(true)));

        // The key is tested first, so an absent video leaves both the video and its id untouched.
        // optJSONObject yields null for any non-object value, which sends a value such as 42 to
        // the id branch. There, optInt falls back to the current video id when the value is not
        // numeric.
        if (jsonObject.has(KEY_VIDEO)) {
            JSONObject jsonVideo = jsonObject.optJSONObject(KEY_VIDEO);
            if (jsonVideo != null) {
                comment.setVideo(this.videoParser.parse(jsonVideo, false, comment.getVideo(true)));
            } else {
                comment.setVideoId(jsonObject.optInt(KEY_VIDEO, comment.getVideoId(true)));
            }
        }

        // With deferEnd true, updateEnd is left to the caller and the comment is returned with its
        // update still open.
        if (!deferEnd) {
            comment.updateEnd();
        }

        return comment;
    }
}
