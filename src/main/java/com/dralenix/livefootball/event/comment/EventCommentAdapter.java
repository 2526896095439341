/*
 * Shows a soccer event's comments in a RecyclerView, one cell per comment. setEvent swaps in the
 * event and rebinds everything. getItemCount reports zero until an event with a non-null comment
 * list is set, so onBindViewHolder only runs for positions inside that list. Each bind fills the
 * text, shows the minute only when it is positive, and picks an icon from the comment's image key.
 * Rows whose key is "but_1" also get a highlight background.
 */
package com.dralenix.livefootball.event.comment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.comment.Comment;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Compat;

public class EventCommentAdapter extends RecyclerView.Adapter<EventCommentAdapter.ViewHolder> {
  /**
   * Null until setEvent is called; no copy of the list is kept, so every count and bind reads the
   * event's current comment list.
   */
  private EventSoccer mEvent;

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_comments_cell, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // position is always below the size getItemCount returned from this same list.
    Comment comment = mEvent.getCommentList().get(position);
    holder.comment.setText(comment.getText());

    // A null, zero or negative minute hides the time; INVISIBLE instead of GONE keeps the time's
    // layout space, so text stays aligned across rows.
    if(comment.getMinute() != null && comment.getMinute() > 0) {
      holder.time.setVisibility(View.VISIBLE);
      // The minute fills the string resource's format pattern, so a minute of 57 is inserted
      // wherever that pattern places its argument.
      holder.time.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.EVENT_DETAIL_COMMENT_TIME), comment.getMinute()));
    }
    else
      holder.time.setVisibility(View.INVISIBLE);



    // Visibility is set again on every bind because a recycled holder keeps whatever state the
    // previous comment left on it.
    if(comment.getImageURL() != null){
      holder.icon.setVisibility(View.VISIBLE);
      switch (comment.getImageURL()){
        case "sifflet_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_whistle);
          break;
        case "but_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_goal);
          break;
        case "carton_jr_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_double_yellow_card);
          break;
        case "carton_jaune_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_yellow_card);
          break;
        case "carton_rouge_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_red_card);
          break;
        case "tir_non_cadre_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_shoot_out_target);
          break;
        case "tir_cadre_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_shoot_on_target);
          break;
        case "hors_jeu_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_off_side);
          break;
        case "blessure_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_injured);
          break;
        case "substitution_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_substitution);
          break;
        case "coup_franc_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_free_kick);
          break;
        case "poteau_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_post);
          break;
        case "corner_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_corner);
          break;
        case "penalty_rate_1":
          holder.icon.setImageResource(R.drawable.icon_event_detail_comment_missed_penalty);
          break;
        // An unrecognised key hides the icon; the drawable from an earlier bind stays on the view
        // but is not shown.
        default:
          holder.icon.setVisibility(View.INVISIBLE);
      }
    }
    else
      holder.icon.setVisibility(View.INVISIBLE);

    // The else branch clears the background so a recycled cell that showed a "but_1" row does not
    // keep its highlight.
    if(comment.getImageURL() != null && comment.getImageURL().equals("but_1"))
      holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.eventCommentSelected));
    else
      Compat.setBackgroundDrawable(holder.itemView, null);
  }

  @Override
  public int getItemCount() {
    // Returning zero while no event or list is set means onBindViewHolder is never called with a
    // null event.
    if(mEvent != null && mEvent.getCommentList() != null)
      return mEvent.getCommentList().size();

    return 0;
  }

  /**
   * Looks up the three child views once per inflated cell so binds reuse them instead of searching
   * the view tree.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    public final TextView comment;
    public final TextView time;

    public final ImageView icon;

    public ViewHolder(View view) {
      super(view);
      comment = (TextView) view.findViewById(R.id.event_detail_comments_comment);
      time = (TextView) view.findViewById(R.id.event_detail_comments_time);
      icon = (ImageView) view.findViewById(R.id.event_detail_comments_icon);
    }
  }

  /**
   * No diffing is done: any new event, even one with identical comments, rebinds every row.
   */
  public void setEvent(EventSoccer event) {
    mEvent = event;
    notifyDataSetChanged();
  }
}
