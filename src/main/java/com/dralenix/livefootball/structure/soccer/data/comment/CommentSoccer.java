/*
 * Soccer variant of Comment that adds nothing and passes its video manager to the Comment
 * constructor.
 */
package com.dralenix.livefootball.structure.soccer.data.comment;

import com.dralenix.livefootball.structure.data.comment.Comment;
import com.dralenix.livefootball.structure.manager.IVideoManager;

public class CommentSoccer extends Comment {

    public CommentSoccer(IVideoManager videoManager) {
        super(videoManager);
    }

}
