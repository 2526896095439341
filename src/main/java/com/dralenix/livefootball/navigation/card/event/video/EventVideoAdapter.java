/*
 * Shows a match's videos in a RecyclerView list, one row per media id. setEvent groups the event's
 * Video entries into VideoContainer rows, reverses their order and refreshes the list.
 * onBindViewHolder then fills a cached ViewHolder with the score line for both teams, a timeline
 * badge chosen by type, and up to two source holders for the row's Dailymotion and YouTube videos.
 * A tap on a source holder opens VideoIntermediateFragment with that video, so the row's context
 * must be a FragmentActivity. setEvent must run before rows bind, because binding reads both
 * mEvent and the list it builds.
 */
package com.dralenix.livefootball.Navigation.Card.Event.video;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Score;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventVideoAdapter extends RecyclerView.Adapter<EventVideoAdapter.ViewHolder> {

    /**
     * Source labels: mSource shows them, VideoIntermediateFragment.show receives them, and the
     * single-source branch compares mSource against "YouTube" to tell which host it showed.
     */
    private static final String YOUTUBE = "YouTube";
    private static final String DAILYMOTION = "Dailymotion";
    /**
     * setEvent replaces this list rather than editing it, so it starts empty and getItemCount is 0
     * until an event is set.
     */
    private List<VideoContainer> mVideoContainerList = new ArrayList<>();
    /**
     * Supplies the team names at bind time; when setEvent gets null the list is empty, so no row
     * binds against a null event.
     */
    private Event mEvent;

    public EventVideoAdapter() {
        Tracker.log("EventVideoAdapter");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_fragment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final VideoContainer container = mVideoContainerList.get(position);
        // Score is read without a null check, so each container that binds needs at least one of
        // its videos to have carried a score.
        int home = container.score.getHome(), away = container.score.getAway();

        String homeName = mEvent.getHomeTeam().getName();
        String awayName = mEvent.getAwayTeam().getName();
        // Bold score, two non-breaking spaces, then the team name. Score 2 for "Lyon" gives
        // "<b>2</b> &nbsp;&nbsp;Lyon".
        String homeTeamHtml = "<b>" + home + "</b> &nbsp;&nbsp;" + homeName;
        String awayTeamHtml = "<b>" + away + "</b> &nbsp;&nbsp;" + awayName;

        holder.mHomeTeam.setText(Html.fromHtml(homeTeamHtml));
        holder.mAwayTeam.setText(Html.fromHtml(awayTeamHtml));

        // Type values come from Video.getType and use the VideoContainer constants. Any other
        // value hides the timeline icon and time, so a recycled row shows them again first.
        holder.mTimelineImage.setVisibility(View.VISIBLE);
        holder.mTime.setVisibility(View.VISIBLE);
        switch (container.type) {
            case VideoContainer.TYPE_HIGHLIGHT:
                holder.mHighlight.setVisibility(View.VISIBLE);
                holder.mHighlight.setText("");
                Compat.setBackgroundDrawable(holder.mHighlight, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hightlight_bg));
                holder.mTimelineImage.setImageResource(R.drawable.icon_event_detail_comment_whistle);
                holder.mTime.setText(R.string.EVENT_LIST_EVENT_TIME_END);
                break;
            case VideoContainer.TYPE_GOAL:

                if (!Strings.isNullOrEmpty(container.playerName)) {
                    holder.mHighlight.setVisibility(View.VISIBLE);
                    Compat.setBackgroundDrawable(holder.mHighlight, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hightlight_bg));
                    holder.mHighlight.setText(container.playerName);
                } else {
                    holder.mHighlight.setVisibility(View.GONE);
                }

                holder.mTimelineImage.setImageResource(R.drawable.icon_event_detail_comment_goal);
                // The minute plus an apostrophe, so minute 67 shows as 67'.
                holder.mTime.setText(String.valueOf(container.minute).concat("'"));
                break;
            default:
                holder.mHighlight.setVisibility(View.GONE);
                holder.mTimelineImage.setVisibility(View.GONE);
                holder.mTime.setVisibility(View.GONE);
                break;
        }


        //Dans le cas où il y a DailyMotion + Youtube
        if (container.dailymotion != null && container.youtube != null) {
            holder.mDailyMotionHolder.setVisibility(View.VISIBLE);
            holder.mDailyLink.setVisibility(View.VISIBLE);

            holder.mYoutubeHolder.setVisibility(View.VISIBLE);
            holder.mYoutubeLink.setVisibility(View.VISIBLE);
        } else if (container.dailymotion == null) {
            holder.mDailyMotionHolder.setVisibility(View.GONE);
            holder.mDailyLink.setVisibility(View.GONE);

            holder.mYoutubeHolder.setVisibility(View.VISIBLE);

            holder.mYoutubeLink.setVisibility(View.VISIBLE);
            holder.mYoutubeLink.setText("");
            holder.mYoutubeHolder.setOnClickListener(null);
            holder.mFirstVideoSrc.setImageResource(R.drawable.logo_youtube);
            holder.mSource.setText(YOUTUBE);
        } else {
            holder.mDailyMotionHolder.setVisibility(View.VISIBLE);
            holder.mDailyLink.setVisibility(View.VISIBLE);

            holder.mYoutubeHolder.setVisibility(View.GONE);
            holder.mYoutubeLink.setVisibility(View.GONE);

            holder.mFirstVideoSrc.setImageResource(R.drawable.logo_dailymotion);
            holder.mSource.setText(DAILYMOTION);
        }

        // Both holders are visible only in the first branch, where both videos are non-null.
        if (holder.mDailyMotionHolder.getVisibility() == View.VISIBLE && holder.mYoutubeHolder.getVisibility() == View.VISIBLE) {

            if (container.dailymotion != null &&
                    Parameters.getInstance().getVideoHostById(container.dailymotion.getVideoHoster()) != null) {
                // The host's URL template has {0} replaced by the video's parameter, so a template
                // ending in /{0} with parameter abc123 ends in /abc123. When the host id is
                // unknown to Parameters, no text is set.
                holder.mDailyLink.setText(Parameters.getInstance().getVideoHostById(container.dailymotion.getVideoHoster()).getVideoUrl()
                        .replace("{0}", container.dailymotion.getUrlParameter()));
            }
            if (container.youtube != null &&
                    Parameters.getInstance().getVideoHostById(container.youtube.getVideoHoster()) != null) {
                holder.mYoutubeLink.setText(Parameters.getInstance().getVideoHostById(container.youtube.getVideoHoster()).getVideoUrl()
                        .replace("{0}", container.youtube.getUrlParameter()));
            }

            holder.mDailyMotionHolder.setOnClickListener(view -> {

                TrackerManager.track(holder.itemView.getContext(), "match-video-message");
                VideoIntermediateFragment.show(((FragmentActivity) holder.itemView.getContext()).getSupportFragmentManager(), container.dailymotion, DAILYMOTION);
            });
            holder.mYoutubeHolder.setOnClickListener(view -> {
                TrackerManager.track(holder.itemView.getContext(), "match-video-message");
                VideoIntermediateFragment.show(((FragmentActivity) holder.itemView.getContext()).getSupportFragmentManager(), container.youtube, YOUTUBE);
            });

        } else {

            // mSource was just set to "YouTube" or "Dailymotion" by the branch above, so the match
            // tells whether the second or third branch ran.
            if (container.youtube != null &&
                    Parameters.getInstance().getVideoHostById(container.youtube.getVideoHoster()) != null &&
                    holder.mSource.getText().toString().equalsIgnoreCase("YouTube")) {

                holder.mYoutubeLink.setText(Parameters.getInstance().getVideoHostById(container.youtube.getVideoHoster()).getVideoUrl()
                        .replace("{0}", container.youtube.getUrlParameter()));
                holder.mYoutubeHolder.setOnClickListener(view -> {
                    TrackerManager.track(holder.itemView.getContext(), "match-video-message");
                    VideoIntermediateFragment.show(((FragmentActivity) holder.itemView.getContext()).getSupportFragmentManager(), container.youtube, YOUTUBE);
                });

            } else if (container.dailymotion != null &&
                    Parameters.getInstance().getVideoHostById(container.dailymotion.getVideoHoster()) != null) {
                holder.mYoutubeLink.setText(Parameters.getInstance().getVideoHostById(container.dailymotion.getVideoHoster()).getVideoUrl()
                        .replace("{0}", container.dailymotion.getUrlParameter()));
                holder.mYoutubeHolder.setOnClickListener(view -> {
                    TrackerManager.track(holder.itemView.getContext(), "match-video-message");
                    VideoIntermediateFragment.show(((FragmentActivity) holder.itemView.getContext()).getSupportFragmentManager(), container.dailymotion, DAILYMOTION);
                });

            }
        }
        // Night mode picks the white YouTube logo, otherwise the normal one; both overwrite the
        // logo set in the branches above.
        if (Parameters.getNightMode(holder.itemView.getContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
            holder.mFirstVideoSrc.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.logo_youtube_white));
        } else {
            holder.mFirstVideoSrc.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.logo_youtube));
        }

        // DailyMotion link whenever its holder is shown
        if (holder.mDailyMotionHolder.getVisibility() == View.VISIBLE &&
                Parameters.getInstance().getVideoHostById(container.dailymotion.getVideoHoster()) != null) {
            holder.mDailyLink.setText(Parameters.getInstance().getVideoHostById(container.dailymotion.getVideoHoster()).getVideoUrl()
                    .replace("{0}", container.dailymotion.getUrlParameter()));

            holder.mDailyMotionHolder.setOnClickListener(view ->
                    VideoIntermediateFragment.show(((FragmentActivity) holder.itemView.getContext()).getSupportFragmentManager(), container.dailymotion, DAILYMOTION)
            );
        }

        // Youtube link whenever its holder is shown
        if (holder.mYoutubeHolder.getVisibility() == View.VISIBLE && container.youtube != null &&
                Parameters.getInstance().getVideoHostById(container.youtube.getVideoHoster()) != null) {
            holder.mYoutubeLink.setText(Parameters.getInstance().getVideoHostById(container.youtube.getVideoHoster()).getVideoUrl()
                    .replace("{0}", container.youtube.getUrlParameter()));
            holder.mYoutubeHolder.setOnClickListener(view ->
                    VideoIntermediateFragment.show(((FragmentActivity) holder.itemView.getContext()).getSupportFragmentManager(), container.youtube, YOUTUBE)
            );
        }
    }

    @Override
    public int getItemCount() {
        // One row per distinct media id.
        return mVideoContainerList.size();
    }


    /**
     * Groups the event's videos by getIdMedia. Each later video with the same id overwrites the
     * container fields it has non-null, and hoster 1 or 2 fills the dailymotion or youtube slot,
     * so with two videos of one hoster the last wins.
     */
    public void setEvent(Event event) {

        this.mEvent = event;

        // LinkedHashMap keeps ids in order of first appearance; ids 5, 9, 5 give rows 5 then 9
        // before the reverse.
        Map<Integer, VideoContainer> videoMap = new LinkedHashMap<>();

        if (mEvent != null && mEvent.getVideoList() != null) {
            for (int i = 0; i < mEvent.getVideoList().size(); i++) {
                Video video = mEvent.getVideoList().get(i);
                VideoContainer container = videoMap.get(video.getIdMedia());
                if (container == null) {
                    container = new VideoContainer();
                    videoMap.put(video.getIdMedia(), container);
                }
                if (video.getTeam() != null) {
                    // A team id matching neither side leaves team as it was.
                    if (video.getTeam().intValue() == mEvent.getHomeTeam().getId()) {
                        container.team = mEvent.getHomeTeam();
                    } else if (video.getTeam().intValue() == mEvent.getAwayTeam().getId()) {
                        container.team = mEvent.getAwayTeam();
                    }
                }
                if (video.getPlayer() != null) {
                    container.playerName = video.getPlayer().getName();
                }
                if (video.getScore() != null) {
                    container.score = video.getScore();
                }
                if (video.getType() != null) {
                    container.type = video.getType();
                }
                if (video.getMinute() != null) {
                    container.minute = Integer.valueOf(video.getMinute());
                }

                // host and url.
                if (video.getVideoHoster() != null) {
                    switch (video.getVideoHoster()) {
                        case 1: // Dailymotion
                            container.dailymotion = video;
                            break;
                        case 2: // YouTube
                            container.youtube = video;
                            break;
                        // Other hoster ids attach no video, so a row holding only those shows no
                        // link text.
                        default:
                            break;
                    }
                }
            }
        }
        mVideoContainerList = new ArrayList<>(videoMap.values());
        // Reverse of first-appearance order, so ids 5, 9 become rows 9, 5.
        Collections.reverse(mVideoContainerList);
        // The whole list was replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Merged data for one media id; every field may be left at its default when no grouped video
     * supplied it, and type TYPE_UNKNOWN hides the timeline icon and time.
     */
    static class VideoContainer {
        public static final int TYPE_UNKNOWN = 0;
        final static int TYPE_HIGHLIGHT = 1;
        final static int TYPE_GOAL = 2;
        Team team = null;
        String playerName = null;
        Score score = null;
        Video youtube = null;
        Video dailymotion = null;
        int type = TYPE_UNKNOWN;
        int minute = 0;
    }

    /**
     * Looks up each child view once per inflated row so that binding does no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mTimelineImage;
        final TextView mTime;
        final TextView mHighlight;
        final TextView mHomeTeam;
        final TextView mAwayTeam;
        final View mYoutubeHolder;
        final View mDailyMotionHolder;
        final ImageView mFirstVideoSrc;
        final ImageView mSecondVideoSrc;
        final TextView mYoutubeLink;
        final TextView mDailyLink;
        final TextView mSource;

        ViewHolder(View view) {
            super(view);

            mTimelineImage = view.findViewById(R.id.video_timeline_image);
            mTime = view.findViewById(R.id.match_time_status);
            mHighlight = view.findViewById(R.id.highlight);
            mHomeTeam = view.findViewById(R.id.home_team);
            mAwayTeam = view.findViewById(R.id.away_team);
            mYoutubeHolder = view.findViewById(R.id.youtube_holder);
            mDailyMotionHolder = view.findViewById(R.id.daily_motion_holder);
            mFirstVideoSrc = view.findViewById(R.id.first_video_src);
            mSecondVideoSrc = view.findViewById(R.id.second_video_src);
            mYoutubeLink = view.findViewById(R.id.youtube_link);
            mDailyLink = view.findViewById(R.id.daily_link);
            mSource = view.findViewById(R.id.check_for_source);

        }
    }
}
