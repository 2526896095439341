/*
 * Binds the player's club spells, one per row, to a vertical timeline with a logo, a name (marked
 * when on loan) and an arrival–departure range. Row taps are passed to a HistoryTeamListener,
 * which BioPlayerFragment implements, with the team id.
 */
package com.dralenix.livefootball.players.bio;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.data.competition.TeamList;
import com.dralenix.livefootball.utils.ImageHelper;
import com.dralenix.livefootball.utils.TimelineView;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.joda.time.LocalDate;

public class ClubHistoryAdapter extends RecyclerView.Adapter<ClubHistoryAdapter.ViewHolder> {

    private List<TeamList> mTeamList;
    private HistoryTeamListener mTeamListener;

    /**
     * The list is kept by reference and must be non-null, since getItemCount calls size() on it.
     */
    public ClubHistoryAdapter(List<TeamList> _data, HistoryTeamListener _teamListener) {
        this.mTeamList = _data;
        this.mTeamListener = _teamListener;
    }

    @Override
    public ClubHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .bio_history_player, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClubHistoryAdapter.ViewHolder holder, int position) {
        final TeamList data = mTeamList.get(position);
        // Timeline ends, name, logo and click are set only when the spell has a team; the marker
        // and date below are set for every row.
        if (data.getTeam() != null) {
            if (position == 0) {
                // The first row's upper line and the last row's lower line are drawn in the
                // background colour.
                holder.mTimeLine.setStartLine(ContextCompat.getDrawable(holder.itemView.getContext(),
                        R.color.colorBackground));
            }
            if (position == mTeamList.size() - 1) {
                holder.mTimeLine.setEndLine(ContextCompat.getDrawable(holder.itemView.getContext(),
                        R.color.colorBackground));
            }
            // A loan spell shows the name followed by the loan label in parentheses, for example
            // "Name (loan label)".
            if (data.getOnLoan() == 1) {
                holder.mClubName.setText(data.getTeam().getName().concat(" ")
                        .concat("(")
                        .concat(holder.itemView.getContext().getString(R.string.BIO_PLAYER_IDENTITY_LOAN))
                        .concat(")"));
            } else {
                holder.mClubName.setText(data.getTeam().getName());
            }
            // Picasso falls back to the default icon when the URL is empty or the image fails to
            // load.
            if (!Strings.isNullOrEmpty(data.getTeam().getImageURL())) {
                Picasso.with(holder.itemView.getContext()).load(ImageHelper.imageURL(data.getTeam()
                        .getImageURL()))
                        .error(R.drawable.icon_country_default)
                        .into(holder.mClubLogo);
            } else {
                Picasso.with(holder.itemView.getContext()).load(R.drawable.icon_country_default)
                        .into(holder.mClubLogo);
            }
            holder.itemView.setOnClickListener(view -> {
                if (holder.itemView.getContext() != null && data.getTeam() != null && mTeamListener != null) {
                    mTeamListener.onTeamClick(data.getTeam().getId());
                }
            });
        }
        // A spell flagged current with no departure gets the current marker and ends at the TODAY
        // label. Any other spell shows "?" for each date that is zero.
        if (data.getCurrent() == 1 && data.getDeparture() == 0) {
            holder.mTimeLine.setMarker(ContextCompat.getDrawable(holder.itemView.getContext(),
                    R.drawable.circle_history_current));
            holder.mDate.setText((data.getArrival() == 0 ? "?" :
                    convertDateToYear(data.getArrival())).concat(" - ").concat(holder.itemView
                    .getContext().getString(R.string.TODAY)));
        } else {
            holder.mDate.setText((data.getArrival() == 0 ? "?" :
                    convertDateToYear(data.getArrival()))
                    .concat(" - ")
                    .concat(data.getDeparture() == 0 ? "?" :
                            convertDateToYear(data.getDeparture())));
        }
    }

    /**
     * Takes a timestamp in seconds, converts it to milliseconds and formats the local date as
     * day/month/year.
     */
    private String convertDateToYear(long _ts) {
        long ts = _ts * 1000;
        LocalDate date = new LocalDate(ts);
        return DateFormat.format("dd/MM/yyyy", date.toDate()).toString();
    }

    @Override
    public int getItemViewType(int position) {
        // Current and past spells, and the first and last rows, use separate view types so a
        // highlighted marker or a hidden timeline end is never recycled.
        TeamList data = mTeamList.get(position);
        // The three flags add up as bits: a single current spell that is both first and last gets
        // 1+2+4=7, and a middle past spell gets 0.
        return (data.getCurrent() == 1 && data.getDeparture() == 0 ? 1 : 0)
                + (position == 0 ? 2 : 0) + (position == mTeamList.size() - 1 ? 4 : 0);
    }

    @Override
    public int getItemCount() {
        return mTeamList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mClubLogo;
        TextView mDate;
        TextView mClubName;
        TimelineView mTimeLine;

        public ViewHolder(View view) {
            super(view);
            mClubLogo = (ImageView) view.findViewById(R.id.club_logo);
            mDate = (TextView) view.findViewById(R.id.date_club);
            mClubName = (TextView) view.findViewById(R.id.club_name);
            mTimeLine = (TimelineView) view.findViewById(R.id.time_marker);
        }
    }

    /**
     * Implemented by the host fragment to open a team's page from a tapped row.
     */
    interface HistoryTeamListener {
        void onTeamClick(int teamId);
    }
}
