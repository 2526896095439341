/*
 * Lists a match's videos in a RecyclerView. setEvent groups the event's VideoSoccer entries by
 * media id into VideoContainer objects, keeps each media's Dailymotion (hoster 1) and YouTube
 * (hoster 2) entries in separate slots, and reverses the grouped order. onBindViewHolder draws
 * each container: score lines using team names from the held event, a timeline marker chosen by
 * type, and one or two hoster rows whose taps open VideoIntermediateFragment. setEvent must run
 * before any binding, because binding reads both mEvent and the container list.
 */
package com.dralenix.livefootball.event.video;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.structure.soccer.entity.VideoSoccer;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.video.VideoIntermediateFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import roboguice.RoboGuice;

public class EventVideoAdapter extends RecyclerView.Adapter<EventVideoAdapter.ViewHolder> {
    /**
     * These labels are shown in the source text view, and binding compares that text against
     * YOUTUBE to decide which hoster fills the single row.
     */
    private static final String YOUTUBE = "YouTube";
    private static final String DAILYMOTION = "Dailymotion";
    /**
     * The list starts empty, so getItemCount is 0 until setEvent replaces it with a new list.
     */
    private List<VideoContainer> mVideoContainerList = new ArrayList<>();
    /**
     * Binding reads the home and away team names from this event for every row.
     */
    private EventSoccer mEvent;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.video_fragment, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The container's score is read directly, so each container is expected to have received a
        // score from at least one of its videos in setEvent.
        final VideoContainer videoContainer = mVideoContainerList.get(position);
        int homeScore = videoContainer.score.getHomeScore();
        int awayScore = videoContainer.score.getAwayScore();
        String homeTeam = mEvent.getHomeTeam().getName();
        String awayTeam = mEvent.getAwayTeam().getName();
        // Each line is a bold score, two non-breaking spaces and the team name; score 2 and team
        // "Home" give "<b>2</b> &nbsp;&nbsp;Home".
        String html1 = "<b>" + homeScore + "</b> &nbsp;&nbsp;" + homeTeam;
        String html2 = "<b>" + awayScore + "</b> &nbsp;&nbsp;" + awayTeam;
        holder.mHomeTeam.setText(Html.fromHtml(html1));
        holder.mAwayTeam.setText(Html.fromHtml(html2));

        // Every type branch sets visibility explicitly, because a recycled holder still carries
        // whatever state the previous row left on it. Type 1 is the end-of-match marker: whistle
        // icon, an empty highlight with its background, and the end-time text.
        if (videoContainer.type == 1) {
            holder.mHighlight.setVisibility(View.VISIBLE);
            holder.mHighlight.setText("");
            holder.mTimelineImage.setVisibility(View.VISIBLE);
            holder.mTime.setVisibility(View.VISIBLE);
            Compat.setBackgroundDrawable(holder.mHighlight, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hightlight_bg));
            holder.mTimelineImage.setImageResource(R.drawable.icon_event_detail_comment_whistle);
            holder.mTime.setText(R.string.EVENT_LIST_EVENT_TIME_END);

        } else if (videoContainer.type == 2) {
            if (!Strings.isNullOrEmpty(videoContainer.playerName)) {
                holder.mHighlight.setVisibility(View.VISIBLE);
                holder.mHighlight.setText(videoContainer.playerName);
            } else
                holder.mHighlight.setVisibility(View.GONE);
            holder.mTimelineImage.setVisibility(View.VISIBLE);
            holder.mTime.setVisibility(View.VISIBLE);
            holder.mTimelineImage.setImageResource(R.drawable.icon_event_detail_comment_goal);
            holder.mTime.setText(String.valueOf(videoContainer.minute).concat("'"));
        } else {
            holder.mHighlight.setVisibility(View.GONE);
            holder.mTimelineImage.setVisibility(View.GONE);
            holder.mTime.setVisibility(View.GONE);
        }

        // When both hosters are present there are two rows. With only Dailymotion, its entry is
        // shown in the YouTube row and labelled Dailymotion. With only YouTube, or with neither,
        // the Dailymotion row is set INVISIBLE (it keeps its space) and the source is labelled
        // YouTube.
        if (videoContainer.dailymotion != null && videoContainer.youtube != null) {
            holder.mDailyMotionHolder.setVisibility(View.VISIBLE);
            holder.mDailyLink.setVisibility(View.VISIBLE);
            holder.mYoutubeHolder.setVisibility(View.VISIBLE);
            holder.mYoutubeLink.setVisibility(View.VISIBLE);
        } else if (videoContainer.dailymotion == null) {
            holder.mDailyMotionHolder.setVisibility(View.INVISIBLE);
            holder.mDailyLink.setVisibility(View.INVISIBLE);
            holder.mFirstVideoSrc.setImageResource(R.drawable.logo_youtube);
            holder.mSource.setText(YOUTUBE);
        } else {
            holder.mDailyMotionHolder.setVisibility(View.INVISIBLE);
            holder.mDailyLink.setVisibility(View.INVISIBLE);
            holder.mYoutubeHolder.setVisibility(View.VISIBLE);
            holder.mYoutubeLink.setVisibility(View.VISIBLE);
            holder.mFirstVideoSrc.setImageResource(R.drawable.logo_dailymotion);
            holder.mSource.setText(DAILYMOTION);
        }

        // This checks the visibility just set rather than the container fields. Because the
        // Dailymotion row is made VISIBLE only in the both-hosters branch above, the condition
        // holds exactly when both hosters are present.
        if (holder.mDailyMotionHolder.getVisibility() == View.VISIBLE && holder.mYoutubeHolder.getVisibility() == View.VISIBLE) {
            if (videoContainer.dailymotion != null) {
                // The link text is the hoster's URL template with "{0}" replaced by the video's
                // parameter, so template "watch/{0}" with parameter "x7y" shows "watch/x7y".
                holder.mDailyLink.setText(videoContainer.dailymotion.getVideoHoster().getVideoURL().replace("{0}", videoContainer.dailymotion.getUrlParameter()));
            }
            if (videoContainer.youtube != null) {
                holder.mYoutubeLink.setText(videoContainer.youtube.getVideoHoster().getVideoURL().replace("{0}", videoContainer.youtube.getUrlParameter()));
            }
            // The FragmentManager comes from the RoboGuice injector of the item's context, and the
            // dialog is given the video's identifier and hoster name.
            holder.mDailyMotionHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerManager.track("match-video-message");
                    VideoIntermediateFragment.show(
                            RoboGuice.getInjector(holder.itemView.getContext()).getInstance(FragmentManager.class),
                            videoContainer.dailymotion.getIdentifier(),
                            "Dailymotion");
                }
            });
            holder.mYoutubeHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerManager.track("match-video-message");
                    VideoIntermediateFragment.show(
                            RoboGuice.getInjector(holder.itemView.getContext()).getInstance(FragmentManager.class),
                            videoContainer.youtube.getIdentifier(),
                            "YouTube");
                }
            });
        } else if (videoContainer.youtube != null && holder.mSource.getText().toString().equalsIgnoreCase(YOUTUBE)) {
            holder.mYoutubeLink.setText(videoContainer.youtube.getVideoHoster().getVideoURL().replace("{0}", videoContainer.youtube.getUrlParameter()));
            holder.mYoutubeHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerManager.track("match-video-message");
                    VideoIntermediateFragment.show(
                            RoboGuice.getInjector(holder.itemView.getContext()).getInstance(FragmentManager.class),
                            videoContainer.youtube.getIdentifier(),
                            "YouTube");
                }
            });
        } else if (videoContainer.dailymotion != null) {
            holder.mYoutubeLink.setText(videoContainer.dailymotion.getVideoHoster().getVideoURL().replace("{0}", videoContainer.dailymotion.getUrlParameter()));
            holder.mYoutubeHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerManager.track("match-video-message");
                    VideoIntermediateFragment.show(
                            RoboGuice.getInjector(holder.itemView.getContext()).getInstance(FragmentManager.class),
                            videoContainer.dailymotion.getIdentifier(),
                            "Dailymotion");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mVideoContainerList.size();
    }

    /**
     * A null event, or one with no video list, yields an empty list. The LinkedHashMap keeps media
     * ids in first-seen order, and later videos of the same media overwrite only the attributes
     * they carry. For example, videos A(Dailymotion), A(YouTube), B(YouTube) give containers
     * A{both} and B{YouTube}, displayed as B then A.
     */
    public void setEvent(EventSoccer pEvent) {
        mEvent = pEvent;
        // One container per media, holding the video of each hoster
        LinkedHashMap<Object, VideoContainer> temp = new LinkedHashMap<>();
        if (mEvent != null && mEvent.getVideoList() != null) {
            for (int i = 0; i < mEvent.getVideoList().size(); i++) {

                // The cast expects every entry in the event's video list to be a VideoSoccer.
                VideoSoccer video = (VideoSoccer) mEvent.getVideoList().get(i);

                VideoContainer videoContainer = temp.get(video.getMediaId());

                if (videoContainer == null) {
                    videoContainer = new VideoContainer();
                    temp.put(video.getMediaId(), videoContainer);
                }

                if (video.getTeam() != null) {
                    videoContainer.team = video.getTeam();
                }

                if (video.getPeople() != null) {
                    videoContainer.playerName = video.getPeople().getName();
                }

                if (video.getScore() != null) {
                    videoContainer.score = (ScoreSoccer) video.getScore();
                }

                if (video.getType() != null) {
                    videoContainer.type = video.getType();
                }

                if (video.getMinute() != null) {
                    videoContainer.minute = video.getMinute();
                }

                if (video.getVideoHoster() != null) {
                    // Hoster 1 fills the Dailymotion slot and hoster 2 the YouTube slot; a later
                    // video of the same hoster replaces the earlier one. Other identifiers fill
                    // neither slot, but their metadata above has already been merged into the
                    // container.
                    switch (video.getVideoHoster().getIdentifier()) {
                        case 1:
                            videoContainer.dailymotion = video;
                            break;
                        case 2:
                            videoContainer.youtube = video;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // The container values are copied into a new list, reversed so the most recently grouped
        // media comes first, and every row is redrawn.
        mVideoContainerList = new ArrayList<>(temp.values());
        Collections.reverse(mVideoContainerList);
        notifyDataSetChanged();
    }

    /**
     * The holder looks up the item views once per inflated item; the text of mSource also serves
     * as state that binding reads back.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mTimelineImage;
        TextView mTime;
        TextView mHighlight;
        TextView mHomeTeam;
        TextView mAwayTeam;
        View mYoutubeHolder;
        View mDailyMotionHolder;
        ImageView mFirstVideoSrc;
        ImageView mSecondVideoSrc;
        TextView mYoutubeLink;
        TextView mDailyLink;
        TextView mSource;

        public ViewHolder(View itemView) {
            super(itemView);
            mTimelineImage = (ImageView) itemView.findViewById(R.id.video_timeline_image);
            mTime = (TextView) itemView.findViewById(R.id.match_time_status);
            mHighlight = (TextView) itemView.findViewById(R.id.highlight);
            mHomeTeam = (TextView) itemView.findViewById(R.id.home_team);
            mAwayTeam = (TextView) itemView.findViewById(R.id.away_team);
            mYoutubeHolder = itemView.findViewById(R.id.youtube_holder);
            mDailyMotionHolder = itemView.findViewById(R.id.daily_motion_holder);
            mFirstVideoSrc = (ImageView) itemView.findViewById(R.id.first_video_src);
            mSecondVideoSrc = (ImageView) itemView.findViewById(R.id.second_video_src);
            mYoutubeLink = (TextView) itemView.findViewById(R.id.youtube_link);
            mDailyLink = (TextView) itemView.findViewById(R.id.daily_link);
            mSource = (TextView) itemView.findViewById(R.id.check_for_source);
        }
    }

    /**
     * This is one media's merged data. type and minute stay 0 when no video carried them, and a
     * type of 0 shows no timeline marker.
     */
    public static class VideoContainer {
        public Team team = null;
        public String playerName = null;
        public ScoreSoccer score = null;
        public Video youtube = null;
        public Video dailymotion = null;
        public int type = 0;
        public int minute = 0;
    }
}
