/*
 * Builds one list row per Comment of a match event: the comment text, a minute label, an icon
 * chosen from the comment's image key, and a highlighted background for one key. The adapter keeps
 * its own reference to the list it was given, and getView reads rows from it by position. getView
 * inflates a fresh row layout on every call rather than reusing convertView. The context passed to
 * the constructor supplies the string and color resources used while binding a row.
 */
package com.dralenix.livefootball.Navigation.Card.Event.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Comment;

import java.util.List;

public class EventCommentAdapter extends ArrayAdapter<Comment> {

    /**
     * Used in getView for resource lookups: the minute format string and the highlight color.
     */
    private Context context;
    /**
     * This is the same list object passed to the superclass; getView indexes into it directly by
     * position.
     */
    private final List<Comment> list;

    public EventCommentAdapter(Context context, int resource, List<Comment> objects) {
        super(context, resource, objects);
        Tracker.log("EventCommentAdapter");
        this.context = context;
        this.list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call with no parent, so convertView is never reused and
        // the row root's layout attributes are not resolved against the list.
        View view = inflater.inflate(R.layout.event_detail_comments_cell, null);
        TextView commentTextField = (TextView) view.findViewById(R.id.event_detail_comments_comment);
        TextView commentMinuteTextField = (TextView) view.findViewById(R.id.event_detail_comments_time);
        ImageView commentImageView = (ImageView) view.findViewById(R.id.event_detail_comments_icon);
        Comment comment = list.get(position);
        commentTextField.setText(comment.getText());
        // The minute label is shown only when a minute is present and above zero. For example, a
        // minute of 23 is passed to the EVENT_DETAIL_COMMENT_TIME format, while a null minute or 0
        // hides the label. INVISIBLE rather than GONE keeps the label's space in the row.
        if (comment.getMinute() != null && Integer.valueOf(comment.getMinute()) > 0){
            commentMinuteTextField.setVisibility(View.VISIBLE);
            commentMinuteTextField.setText(String.format(context.getResources().getString(R.string.EVENT_DETAIL_COMMENT_TIME), Integer.valueOf(comment.getMinute())));
        }
        else {
            commentMinuteTextField.setVisibility(View.INVISIBLE);
        }

        // The image key is matched against a fixed set of names, each bound to a local drawable,
        // so no image is fetched. A null key or any unlisted key leaves the icon invisible while
        // it still takes its space.
        if (comment.getImageURL() != null) {
            commentImageView.setVisibility(View.VISIBLE);
            switch (comment.getImageURL()) {
                case "blessure_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_injured);
                    break;
                case "coup_franc_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_free_kick);
                    break;
                case "carton_jaune_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_yellow_card);
                    break;
                case "carton_jr_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_double_yellow_card);
                    break;
                case "tir_cadre_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_shoot_on_target);
                    break;
                case "tir_non_cadre_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_shoot_out_target);
                    break;
                case "sifflet_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_whistle);
                    break;
                case "corner_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_corner);
                    break;
                case "but_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_goal);
                    break;
                case "substitution_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_substitution);
                    break;
                case "carton_rouge_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_red_card);
                    break;
                case "poteau_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_post);
                    break;
                case "hors_jeu_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_off_side);
                    break;
                case "penalty_rate_1":
                    commentImageView.setImageResource(R.drawable.icon_event_detail_comment_missed_penalty);
                    break;
                default:
                    commentImageView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        else
            commentImageView.setVisibility(View.INVISIBLE);

        // Only rows whose key is exactly "but_1", the key also mapped to the goal icon, get the
        // highlight color. Every other row has its background set to null through Compat.
        if (comment.getImageURL() != null && comment.getImageURL().equals("but_1")) {
            view.setBackgroundColor((ContextCompat.getColor(context, R.color.eventCommentSelected)));
        } else {
            Compat.setBackgroundDrawable(view, null);
        }


        return view;
    }
}
