/*
 * Turns a country's competitions into a RecyclerView list with one row per competition detail
 * found in each competition's seasons, plus an "all competitions" row at the top when there is
 * more than one row. setCompetitionList flattens the nested data into Container rows, each holding
 * a display name and, for the combined row only, the identifiers of every flattened detail.
 * onBindViewHolder fills each row's texts, marks the row whose detail is the selected one, and
 * passes clicks with the detail and its id list to the registered listener. Both
 * setCompetitionList and setCompetitionDetailSelected rebind the whole list.
 */
package com.dralenix.livefootball.ranking.competitionList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballCompetitionDetailSoccer;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.utils.CardRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankingCompetitionListAdapter extends CardRecyclerViewAdapter<RankingCompetitionListAdapter.ViewHolder>
{
    // ----------------------------------------- Inner Classes -----------------------------------------

    public interface OnCompetitionDetailClickedListener
    {
        void onCompetitionDetailClicked(CompetitionDetail competitionDetail, ArrayList<Integer> competitionDetailIdsList);
    }

    /**
     * Looks up the cell's views once so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View container;
        public final TextView competitionName;
        public final TextView participants;

        public ViewHolder(View itemView)
        {
            super(itemView);
            container = itemView.findViewById(R.id.ranking_competition_list_cell_container);

            competitionName = (TextView)itemView.findViewById(R.id.ranking_competition_list_cell_competition_name);
            participants = (TextView)itemView.findViewById(R.id.ranking_competition_list_cell_participants);
        }
    }

    /**
     * One displayed row: its detail, the name shown for it, and the id list passed along on click.
     */
    private static class Container
    {
        public final CompetitionDetail competitionDetail;
        public final String name;
        /**
         * Null for ordinary rows; for the combined row it holds the identifier of every detail in
         * the list, in row order.
         */
        public ArrayList<Integer>           competitionDetailIdsList;

        public Container(CompetitionDetail competitionDetail, String name, ArrayList<Integer> competitionDetailIdsList)
        {
            this.competitionDetail = competitionDetail;
            this.name = name;
            this.competitionDetailIdsList = competitionDetailIdsList;
        }
    }

    // ----------------------------------------- Fields -----------------------------------------
    private Context mContext;
    /**
     * Null until setCompetitionList first runs, when getItemCount reports 0.
     */
    private List<Container> mCompetitionDetailList;

    private OnCompetitionDetailClickedListener mOnCompetitionDetailClickedListener;
    /**
     * Matched against rows by reference in onBindViewHolder, not by equals.
     */
    private CompetitionDetail mCompetitionDetailSelected;

    // ----------------------------------------- Methods -----------------------------------------

    public RankingCompetitionListAdapter(Context context)
    {
        super();
        mContext = context;
    }

    @Override
    public View onInflateView(ViewGroup parent, int viewType)
    {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_competition_list_cell, parent, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(int viewType, View itemView)
    {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final Container container = mCompetitionDetailList.get(position);
        holder.competitionName.setText(container.name);
        // Rows with no detail only get their name set; participants, click handling and selection
        // are left untouched.
        if(container.competitionDetail != null) {

            List<Team>      participantList = ((AllFootballCompetitionDetailSoccer)container.competitionDetail).getParticipantList();
            // Team names are listed only for ordinary rows; the combined row, whose id list
            // usually holds several entries, goes to the else branch.
            if( participantList != null && participantList.size() > 0
                && (container.competitionDetailIdsList == null || container.competitionDetailIdsList.size() <= 1))
            {
                // Builds "name, " for each named team and cuts the last two characters, so teams
                // "A", unnamed, "B" give "A, B, " and then "A, B".
                String  participants = "";
                for (Team team : participantList) {
                    if (team.getName() != null) {
                        participants += (team.getName() + ", ");
                    }
                }
                if (participants.length() > 0) {
                    participants = participants.substring(0, participants.length() - 2);
                    holder.participants.setText(participants);
                    checkParticipants(holder);
                } else {
                    // No team had a name, so the participants line is hidden rather than left
                    // empty.
                    holder.participants.setVisibility(View.GONE);
                }
            }
            else
            {
                // Setting the participants text to the row name makes checkParticipants hide it,
                // since the two texts match.
                holder.participants.setText(container.name);
                checkParticipants(holder);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mOnCompetitionDetailClickedListener != null)
                    {
                        mOnCompetitionDetailClickedListener.onCompetitionDetailClicked(container.competitionDetail, container.competitionDetailIdsList);
                    }
                }
            });

            // Reference comparison: the selected detail must be the same object held by the row,
            // and the combined row holds its own clone.
            holder.itemView.setSelected(container.competitionDetail == mCompetitionDetailSelected ? true : false);
        }
    }


    @Override
    public int getItemCount()
    {
        if (mCompetitionDetailList != null)
        {
            return mCompetitionDetailList.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Always replaces the rows with a new list; null input leaves it empty, so nothing is shown.
     */
    public void setCompetitionList(List<Competition> competitionList)
    {
        mCompetitionDetailList = new ArrayList<>();

        if (competitionList != null)
        {
            // Collects the identifier of each detail as its row is added, for the combined row's
            // id list.
            ArrayList<Integer>   competitionDetailIds = new ArrayList<>();
            for (Competition competition : competitionList)
            {
                if (competition.getSeasonList() != null)
                {
                    for (Season season : competition.getSeasonList())
                    {
                        if (season.getCompetitionDetailList() != null)
                        {
                            for (CompetitionDetail competitionDetail : season.getCompetitionDetailList())
                            {
                                String name;
                                // When the country's isCompetition flag is true, the detail's own
                                // name is used, falling back to the country name when that is
                                // empty.
                                if (competition.getCountry() != null && competition.getCountry().getIsCompetition() != null && competition.getCountry().getIsCompetition())
                                {
                                    name = competitionDetail.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        name = competition.getCountry().getName();
                                    }
                                }
                                else
                                {
                                    // Otherwise the competition name is prefixed: competition
                                    // "Cup" with detail "Group A" gives "Cup - Group A", while a
                                    // null detail name or one equal to "Cup" gives just "Cup".
                                    if (competitionDetail.getName() == null || competitionDetail.getName().equals(competition.getName()))
                                    {
                                        name = competition.getName();
                                    }
                                    else
                                    {
                                        name = competition.getName() + " - " + competitionDetail.getName();
                                    }
                                }
                                mCompetitionDetailList.add(new Container(competitionDetail, name, null));

                                competitionDetailIds.add(competitionDetail.getIdentifier());
                            }
                        }
                    }
                }
            }

            CompetitionDetail   allCompetitionsCd = null;
            // Init "All competitions" entry
            try {
                // The combined row gets a clone of the first detail; with no rows, get(0) throws,
                // and the catch logs it and leaves no combined row.
                allCompetitionsCd = (CompetitionDetail) mCompetitionDetailList.get(0).competitionDetail.clone();
            } catch( Exception e ) {
                Crashlytics.logException(e);
                Log.e("ZALVOTIX", "", e);
            }
            // Added at index 0 only when there are at least two rows; this reads a string through
            // mContext, so the context must be set by then.
            if(allCompetitionsCd != null && mCompetitionDetailList.size() > 1) {
                mCompetitionDetailList.add(0, new Container(allCompetitionsCd, mContext.getResources().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION), competitionDetailIds));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Lets the owner swap in a new context, used for the "all competitions" label, when the old
     * one is gone.
     */
    public void setContext(Context context)
    {
        mContext = context;
    }

    public void setOnCompetitionClickedListener(
            OnCompetitionDetailClickedListener onCompetitionDetailClickedListener)
    {
        mOnCompetitionDetailClickedListener = onCompetitionDetailClickedListener;
    }

    public void setCompetitionDetailSelected(CompetitionDetail competitionDetailSelected)
    {
        mCompetitionDetailSelected = competitionDetailSelected;
        notifyDataSetChanged();
    }

    /**
     * Hides the participants line when its text is exactly the row name, e.g. name "Cup" and
     * participants "Cup", and shows it again otherwise, since recycled holders keep their last
     * visibility.
     */
    private void checkParticipants(ViewHolder holder)
    {
        if (TextUtils.equals(holder.competitionName.getText().toString(), holder.participants.getText().toString()))
        {
            holder.participants.setVisibility(View.GONE);
        }
        else
        {
            holder.participants.setVisibility(View.VISIBLE);
        }
    }
}
