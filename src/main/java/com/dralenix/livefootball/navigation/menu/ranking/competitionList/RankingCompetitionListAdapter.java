/*
 * Turns a country's competitions into one flat list of rows for a RecyclerView, then binds and
 * highlights those rows and reports clicks. setCompetitionList walks competitions, then seasons,
 * then competition details, then leagues. It makes one Container per league, or one per detail
 * that has no leagues, and gives each a display name. onBindViewHolder reads these containers to
 * show the name and participant teams. A click passes the row's detail, its league id and any
 * aggregate detail list to the listener. The selection set through setCompetitionDetailSelected
 * decides which row is highlighted; until setCompetitionList runs, getItemCount reports 0 rows.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking.competitionList;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.CardRecyclerViewAdapter;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.League;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.util.ArrayList;
import java.util.List;

public class RankingCompetitionListAdapter extends CardRecyclerViewAdapter<RankingCompetitionListAdapter.ViewHolder>   {
    private static String mTitle;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        final View      container;
        final TextView  competitionName;
        final TextView  participants;

        ViewHolder(View view) {

            super(view);
            this.container      = view.findViewById(R.id.ranking_competition_list_cell_container);
            this.competitionName = (TextView) view.findViewById(R.id.ranking_competition_list_cell_competition_name);
            this.participants   = (TextView) view.findViewById(R.id.ranking_competition_list_cell_participants);
        }
    }

    /**
     * One display row: the detail it opens, its label, an optional league and, only for the "all
     * competitions" row, the list of every detail.
     */
    private static class Container {

        final CompetitionDetail         competitionDetail;
        final String                    name;
        final League                    league;

        /**
         * Left null by the three-argument constructor; the click listener and the participant
         * logic treat null as a single-competition row.
         */
        ArrayList<CompetitionDetail> competitionDetailList;

        Container(CompetitionDetail competitionDetail, String name, @Nullable League league) {
            this.competitionDetail  = competitionDetail;
            this.name               = name;
            this.league             = league;

        }

        Container(CompetitionDetail competitionDetail, String name, @Nullable League league, ArrayList<CompetitionDetail> competitionDetailList) {
            this.competitionDetail      = competitionDetail;
            this.name                   = name;
            this.league                 = league;
            this.competitionDetailList  = competitionDetailList;
        }
    }

    public interface OnCompetitionDetailClickedListener {
        void onCompetitionDetailClicked(CompetitionDetail competitionDetail, int leagueId, ArrayList<CompetitionDetail> competitionDetailList);
    }

    private List<Container>                     mCompetitionDetailList;
    private OnCompetitionDetailClickedListener  mOnCompetitionDetailClickedListener;
    /**
     * League id of the highlighted row. A click overwrites it, but the highlight only changes on
     * the next bind.
     */
    private int                                 mLeagueId;
    private Context                             mContext;
    /**
     * Compared by reference in onBindViewHolder, so only the same instance counts as selected.
     */
    private CompetitionDetail                   mCompetitionDetailSelected;

    public RankingCompetitionListAdapter(Context context) {
        Tracker.log("RankingCompetitionListAdapter");
        this.mContext = context;

    }

    @Override
    public View onInflateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_competition_list_cell, parent, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(int viewType, View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Rows whose competitionDetail is null get only their name: no participants, click handler
        // or selection state.
        final Container container = mCompetitionDetailList.get(position);

        holder.competitionName.setText(container.name);

        if (container.competitionDetail != null) {

            List<Team> teamList = container.competitionDetail.getParticipantList();

            // && binds tighter than ||, so a row goes this way when it has no teams or when it
            // aggregates more than one detail. Using the name as the participant text makes
            // checkParticipants hide that line.
            if (teamList == null
                    || teamList.size() == 0
                    || container.competitionDetailList != null && container.competitionDetailList.size() > 1) {
                holder.participants.setText(container.name);
                checkParticipants(holder);

            } else {

                StringBuilder sb = new StringBuilder();
                // Teams with a null name are skipped, so the text can be empty even when the list
                // is not.
                for (Team team : teamList) {

                    if (team.getName() != null) {
                        sb.append(team.getName()).append(", ");
                    }
                }

                if (sb.length() > 0) {
                    // Drops the trailing ", ": teams A and B build "A, B, ", which becomes "A, B".
                    StringBuilder finalString = new StringBuilder(sb.substring(0, sb.length() - 2));
                    holder.participants.setText(finalString.toString());
                    checkParticipants(holder);
                } else {
                    // A recycled holder can get its participant line back, because
                    // checkParticipants sets VISIBLE on the other paths.
                    holder.participants.setVisibility(View.GONE);
                }


            }

            holder.itemView.setOnClickListener(v -> {

                if (mOnCompetitionDetailClickedListener != null) {

                    if (container.league != null) {

                        // Rows without a league report 0 as the league id and clear the title.
                        mLeagueId = container.league.getId();

                        if(!TextUtils.isEmpty(container.name)) {
                            mTitle = container.name;
                        }
                        mOnCompetitionDetailClickedListener.onCompetitionDetailClicked(container.competitionDetail, mLeagueId, container.competitionDetailList);
                    } else {
                        mLeagueId = 0;
                        mTitle = "";
                        mOnCompetitionDetailClickedListener.onCompetitionDetailClicked(container.competitionDetail, 0, container.competitionDetailList);
                    }

                }
            });

            // Rows for a league with a positive id are highlighted by league id. All other rows
            // are highlighted by identity with the selected detail.
            if (container.league != null && container.league.getId() > 0) {
                holder.itemView.setSelected(container.league.getId() == mLeagueId);
            } else {
                holder.itemView.setSelected(container.competitionDetail == mCompetitionDetailSelected);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mCompetitionDetailList != null) {
            return mCompetitionDetailList.size();
        }

        return 0;
    }

    /**
     * Replaces the whole row list, even when given null, so a null list leaves zero rows. It must
     * run before the "all competitions" row can exist, because that row needs mContext for its
     * label.
     */
    public void setCompetitionList(List<Competition> competitionList) {

        mCompetitionDetailList = new ArrayList<>();

        if (competitionList != null) {

            ArrayList<CompetitionDetail>  competitionDetails = new ArrayList<>();

            for (Competition competition : competitionList) {

                String name = null;

                if (competition.getSeasonList() != null) {

                    for (Season season : competition.getSeasonList()) {

                        if (season.getCompetitionDetailList() != null) {

                            for (CompetitionDetail competitionDetail : season.getCompetitionDetailList()) {

                                // Name rules: countries flagged as competitions use the detail
                                // name, or the country name if that is empty. Otherwise
                                // competition "Ligue 1" with detail "Group A" gives "Ligue 1-Group
                                // A", while detail "Ligue 1 Play-offs" already contains the
                                // competition name and is used as is.
                                if (competition.getCountry() != null && competition.getCountry().isCompetition() != null && competition.getCountry().isCompetition()) {
                                    name = competitionDetail.getName();
                                    if (TextUtils.isEmpty(name)) {
                                        name = competition.getCountry().getName();
                                    }
                                } else if (competitionDetail.getName() != null && !competitionDetail.getName().contains(competition.getName())) {
                                    name = competition.getName() + "-" + competitionDetail.getName();
                                } else if (competitionDetail.getName() != null && competitionDetail.getName().contains(competition.getName())) {
                                    name = competitionDetail.getName();
                                } else {

                                    name = competition.getName();
                                }

                                List<League> leagues = competitionDetail.getLeagues();

                                if (leagues != null) {
                                    for (League league : leagues) {

                                        // A league whose name differs is appended, giving for
                                        // example "Ligue 1-Group A - North". A league with the
                                        // same name is not repeated.
                                        if (!name.equals(league.getName())) {
                                            mCompetitionDetailList.add(new Container(competitionDetail, name + " - " + league.getName(), league));
                                        } else {
                                            mCompetitionDetailList.add(new Container(competitionDetail, name, league));
                                        }
                                    }
                                } else {

                                    mCompetitionDetailList.add(new Container(competitionDetail, name, null));
                                }

                                // Every detail is collected once, whatever its number of leagues,
                                // for the aggregate row.
                                competitionDetails.add(competitionDetail);

                            }
                        }
                    }
                }
            }

            CompetitionDetail mCompetitionDetail = null;
            try {
                // On an empty row list, get(0) throws. The catch then logs it, the detail stays
                // null and no aggregate row is added.
                mCompetitionDetail = (CompetitionDetail) (mCompetitionDetailList.get(0)).competitionDetail.clone();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }

            // With several entries, prepend an "all competitions" entry holding every detail
            if (mCompetitionDetail != null && mCompetitionDetailList.size() > 1) {
                mCompetitionDetailList.add(0, new Container(mCompetitionDetail, mContext.getResources().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION), null, competitionDetails));
            }
        }

        notifyDataSetChanged();
    }

    public void setContext(Context context) {

        this.mContext = context;
    }

    public void setOnCompetitionClickedListener(OnCompetitionDetailClickedListener onCompetitionClickedListener) {

        this.mOnCompetitionDetailClickedListener = onCompetitionClickedListener;
    }

    public void setCompetitionDetailSelected(CompetitionDetail competitionDetail, int leagueId) {

        this.mCompetitionDetailSelected = competitionDetail;
        this.mLeagueId  = leagueId;

        notifyDataSetChanged();
    }

    /**
     * Hides the participant line when its text equals the competition name shown above it, and
     * shows it otherwise.
     */
    private void checkParticipants(ViewHolder holder) {

        String  name    = holder.competitionName.getText().toString();
        String  p       = holder.participants.getText().toString();

        if (TextUtils.equals(name, p)) {
            holder.participants.setVisibility(View.GONE);
        } else {
            holder.participants.setVisibility(View.VISIBLE);
        }
    }
}
