/*
 * Shows one row per competition with its name, country name and country flag, and, when a
 * selection list is set, a checkbox on each row. Without a selection list, a tap opens a ranking
 * dialog: a single-id dialog when the competition has one id, or an all-rankings dialog when it
 * has several. A long press always reports the competition to the listener. Once a selection list
 * is set, a tap reports the competition to the listener as well. The listener decides how the
 * selection changes and pushes the new list back through setSelectedCompetitionDetailList.
 */
package com.dralenix.livefootball.settings.fav.competition;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.data.competition.Competition;
import com.dralenix.livefootball.ranking.rankingDialog.AllRankingDialog;
import com.dralenix.livefootball.ranking.rankingDialog.RankingDialog;
import com.dralenix.livefootball.utils.UIHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingsFavCompetitionAdapter extends RecyclerView.Adapter<SettingsFavCompetitionAdapter.ViewHolder> {

    /**
     * Null means the adapter is not in selection mode. Any non-null list, even an empty one, shows
     * the checkboxes and turns taps into selection toggles.
     */
    private List<Competition> mSelectedCompetitionList;
    /**
     * This holds the caller's list object itself, so the in-place sort in setCompetitionList also
     * reorders the caller's list.
     */
    private List<Competition> mCompetitionList;

    private Listener mListener;

    @Override
    public SettingsFavCompetitionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_fav_competition_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingsFavCompetitionAdapter.ViewHolder holder, int position) {
        // The listeners below capture this competition, so each rebind replaces the previous row's
        // handlers with ones bound to the current item.
        final Competition competition = mCompetitionList.get(position);

        String competitionName = UIHelper.createCompetitionName(competition.getCompetitionName());
        String countryName = competition.getCountryName();
        String countryURL = competition.getCountryImageURL();

        holder.name.setText(competitionName);
        holder.countryName.setText(countryName);
        // The flag file name is built from the competition's country image value plus the screen
        // density constant, and the image is scaled to 15 by 10 pixels. If loading fails, the grey
        // default team icon is shown instead.
        Picasso.with(holder.itemView.getContext()).load("http://www.scores-media.example/meas/logos/pays_rectangle/" + countryURL + "_" + LiveFootball.DENSITY + ".png").resize(15, 10).error(R.drawable.icon_team_default_grey).into(holder.countryFlag);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id list or an empty id list matches neither branch, so the tap does
                // nothing.
                if (competition.getCompetitionIds() != null && competition.getCompetitionIds().size() ==1 ){
                    RankingDialog.newInstance(competition.getCompetitionIds().get(0), competition.getCallID()).show(((AppCompatActivity)holder.itemView.getContext()).getSupportFragmentManager(),"ranking_dial_frag");
                }else if (competition.getCompetitionIds() != null && competition.getCompetitionIds().size() > 1){
                    ArrayList<Integer> compess = new ArrayList<>();
                    compess.addAll(competition.getCompetitionIds());
                    // The all-rankings dialog is shown only if no fragment with its tag is already
                    // attached, so repeated taps do not stack copies of it.
                    if (((AppCompatActivity)holder.itemView.getContext()).getSupportFragmentManager().findFragmentByTag(AllRankingDialog.TAG)==null) {
                        AllRankingDialog.newInstance(compess).show(((AppCompatActivity) holder.itemView.getContext()).getSupportFragmentManager(), AllRankingDialog.TAG);
                    }
                }
            }
        });

        // Returning true consumes the long press, so no click is delivered after it. This path
        // reports the competition even outside selection mode, which lets the listener start a
        // selection from a long press.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mListener != null) {
                    mListener.onCompetitionDetailSelected(competition);
                }
                return true;
            }
        });

        if(mSelectedCompetitionList != null) {
            holder.checkboxContainer.setVisibility(View.VISIBLE);

            // The checkbox state comes from List.indexOf, which matches by Competition.equals.
            if(mSelectedCompetitionList.indexOf(competition) > -1) {
                holder.checkbox.setImageResource(R.drawable.checkbox_full_green);
            } else {
                holder.checkbox.setImageResource(R.drawable.checkbox_empty_green);
            }

            // In selection mode a tap toggles the competition instead of opening its ranking
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onCompetitionDetailSelected(competition);
                    }
                }
            });
        } else {
            // Outside selection mode the checkbox is hidden, and the ranking click listener set
            // above stays in place.
            holder.checkboxContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never runs before a list is set.
        return mCompetitionList == null ? 0 : mCompetitionList.size();
    }

    /**
     * Sorts the given list in place before storing it. The sort key is each competition name
     * joined to itself with " - ", and a null name sorts as an empty string.
     */
    public void setCompetitionList(List<Competition> competitionList) {
        mCompetitionList = competitionList;

        if(mCompetitionList != null) {
            Collections.sort(mCompetitionList, new Comparator<Competition>() {
                @Override
                public int compare(Competition competition, Competition t1) {
                    String competition1Name = competition.getCompetitionName() != null ? competition.getCompetitionName() : "";
                    if (competition.getCompetitionName() != null) {
                        competition1Name += " - " + competition.getCompetitionName();
                    }

                    String competition2Name = t1.getCompetitionName() != null ? t1.getCompetitionName() : "";
                    if (t1.getCompetitionName() != null) {
                        competition2Name += " - " + t1.getCompetitionName();
                    }

                    return competition1Name.compareTo(competition2Name);
                }
            });
        }

        // Refreshes every row rather than individual items, because the sort can move any row.
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Passing null leaves selection mode on the next rebind, and passing a list, even an empty
     * one, enters it.
     */
    public void setSelectedCompetitionDetailList(List<Competition> selectedCompetitionDetailList) {
        mSelectedCompetitionList = selectedCompetitionDetailList;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View checkboxContainer;
        public final ImageView checkbox;

        public final TextView name;
        public final TextView countryName;

        public final ImageView countryFlag;

        public ViewHolder(View view) {
            super(view);
            checkboxContainer = view.findViewById(R.id.settings_fav_competition_cell_checkbox_container);
            checkbox = (ImageView) view.findViewById(R.id.settings_fav_competition_cell_checkbox);

            name = (TextView) view.findViewById(R.id.settings_fav_competition_cell_competition_name);
            countryName = (TextView) view.findViewById(R.id.settings_fav_competition_cell_country_name);
            countryFlag = (ImageView) view.findViewById(R.id.settings_fav_competition_cell_country_flag);
        }
    }

    /**
     * Receives the competition of a long-pressed row, or of a tapped row in selection mode.
     */
    public interface Listener {
        public void onCompetitionDetailSelected(Competition competition);
    }
}
