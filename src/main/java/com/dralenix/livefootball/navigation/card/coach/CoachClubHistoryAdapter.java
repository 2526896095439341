/*
 * Binds a coach's career, one TeamList per row, into a vertical timeline inside a RecyclerView.
 * Each row shows the club's name and logo, an arrival–departure date range and a timeline marker.
 * Tapping a row that has a team passes that Team to the HistoryTeamListener. The list is kept by
 * reference, so the caller must notify the adapter whenever it changes the list.
 */
package com.dralenix.livefootball.Navigation.Card.Coach;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.TimelineView;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.TeamList;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.joda.time.LocalDate;

public class CoachClubHistoryAdapter extends RecyclerView.Adapter<CoachClubHistoryAdapter.ViewHolder> {

    /**
     * Kept as passed in, not copied; getItemCount and binding both read it directly.
     */
    private final List<TeamList> mTeamList;
    private final HistoryTeamListener mTeamListener;

    public CoachClubHistoryAdapter(List<TeamList> teamList, HistoryTeamListener teamListener) {
        Tracker.log("CoachClubHistoryAdapter");
        mTeamList = teamList;
        mTeamListener = teamListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bio_history_player, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        TeamList event = mTeamList.get(position);
        Team team = event.getTeam();

        // A row without a team still gets its dates and marker, but no name, logo, timeline-end
        // styling or click action.
        if (team != null) {

            // The outer line segment of the first and last rows is painted in the background
            // colour, which hides it. The timeline therefore seems to begin at the first club and
            // end at the last.
            if (position == 0) {
                holder.mTimeLine.setStartLine(ContextCompat.getDrawable(holder.itemView.getContext(), R.color.colorBackground));
            }
            if (position == mTeamList.size() - 1) {
                holder.mTimeLine.setEndLine(ContextCompat.getDrawable(holder.itemView.getContext(), R.color.colorBackground));
            }

            holder.mClubName.setText(team.getName());

            if (!Strings.isNullOrEmpty(team.getImageURL())) {
                // If the remote image fails to load, Picasso shows the default icon. When there is
                // no URL, the default icon is loaded directly.
                Picasso.get().load(ImageHelper.imageURL(team.getImageURL())).error(R.drawable.icon_country_default).into(holder.mClubLogo);
            } else {
                Picasso.get().load(R.drawable.icon_country_default).into(holder.mClubLogo);
            }

            holder.itemView.setOnClickListener(view -> {

                // The listener may be null, and then a tap does nothing.
                if (holder.itemView.getContext() != null && team != null && mTeamListener != null) {
                    mTeamListener.onTeamClick(team);
                }
            });
        }

        // A current value of 1 marks the present club: it gets the highlighted marker, and its end
        // date is replaced by the TODAY string. Other rows show "?" for any zero timestamp, so
        // arrival 0 with a departure set gives "? - dd/MM/yyyy".
        if(event.getCurrent() == 1) {
            holder.mTimeLine.setMarker(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.circle_history_current));
            holder.mDate.setText((event.getArrival() != 0 ? convertDateToYear(event.getArrival()) : "?").concat(" - ").concat(holder.itemView.getContext().getString(R.string.TODAY)));
        } else {
            holder.mDate.setText((event.getArrival() != 0 ? convertDateToYear(event.getArrival()) : "?").concat(" - ").concat(event.getDeparture() != 0 ? convertDateToYear(event.getDeparture()) : "?"));
        }
    }

    /**
     * Takes a timestamp in seconds and multiplies it by 1000 for milliseconds. LocalDate uses the
     * device's default time zone, so the printed day can change with the zone. The result is the
     * full date as dd/MM/yyyy.
     */
    private String convertDateToYear(long dateTimestamp) {

        return DateFormat.format("dd/MM/yyyy", new LocalDate(dateTimestamp * 1000).toDate()).toString();
    }

    @Override
    public int getItemViewType(int position) {
        // Current and past clubs use separate view types so a highlighted marker is never recycled.
        return mTeamList.get(position).getCurrent() == 1 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mTeamList.size();
    }

    /**
     * Holds the four row views, which are looked up once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView mClubLogo;
        final TextView mDate;
        final TextView mClubName;
        final TimelineView mTimeLine;

        ViewHolder(View view) {
            super(view);

            mClubLogo = view.findViewById(R.id.club_logo);
            mDate = view.findViewById(R.id.date_club);
            mClubName = view.findViewById(R.id.club_name);
            mTimeLine = view.findViewById(R.id.time_marker);
        }
    }


    /**
     * Package-private, so only classes in this package can implement it and receive the tapped
     * Team.
     */
    interface HistoryTeamListener {
        void onTeamClick(Team team);
    }
}
