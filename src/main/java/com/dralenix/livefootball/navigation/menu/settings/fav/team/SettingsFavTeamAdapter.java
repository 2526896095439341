/*
 * Shows favourite teams as rows with a logo, name and country, and passes taps and long presses to
 * a Listener. The host supplies rows through setTeamList, which sorts them by team name, and turns
 * on selection mode by passing a non-null list to setSelectedTeamList. In selection mode each row
 * shows a checkbox that reflects whether its entry is in that list. A plain tap then toggles the
 * selection through onTeamLongClick instead of opening the team.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.fav.team;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.TeamFav;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class SettingsFavTeamAdapter extends RecyclerView.Adapter<SettingsFavTeamAdapter.ViewHolder> {

    /**
     * Holds the caller's list object itself, so the in-place sort in setTeamList also reorders the
     * caller's list.
     */
    private List<TeamFav> mTeamList;
    /**
     * Null means selection mode is off; any non-null list, even an empty one, makes every row show
     * its checkbox.
     */
    private List<TeamFav> mSelectedTeamList;
    private Listener mListener;

    public SettingsFavTeamAdapter() {
        Tracker.log("SettingsFavTeamAdapter");
    }
    @NonNull
    @Override
    public SettingsFavTeamAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_fav_team_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsFavTeamAdapter.ViewHolder holder, int position) {
        TeamFav teamFav = mTeamList.get(position);
        Team team = mTeamList.get(position).getTeam();
        // Rows whose entry has no team get no text, image or click listeners here.
        if (team != null) {
            if (team.getImageURL() != null)
                Picasso.get().load("http://www.logos.example/meas/logos/foot/fiches/" + team.getImageURL() + "@2x.png").error(R.drawable.icon_team_default_grey).into(holder.flag);
            else
                Picasso.get().load(R.drawable.icon_team_default_grey).into(holder.flag);
            holder.name.setText(team.getName());
            if (team.getCountry() != null) {
                holder.country.setText(team.getCountry().getName());
            }
            holder.itemView.setOnLongClickListener(v -> {
                if (mListener != null) mListener.onTeamLongClick(teamFav);
                return true;
            });
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) mListener.onTeamSelected(teamFav);
            });

            // The listener replaced here makes a tap toggle the selection rather than open the
            // team. Membership is tested with indexOf, so TeamFav equality decides which box is
            // ticked.
            if (mSelectedTeamList != null) {
                holder.checkboxContainer.setVisibility(View.VISIBLE);
                if (mSelectedTeamList.indexOf(teamFav) > -1)
                    holder.checkbox.setImageResource(R.drawable.checkbox_full_green);
                else
                    holder.checkbox.setImageResource(R.drawable.checkbox_empty_green);
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) mListener.onTeamLongClick(teamFav);
                });
            } else
                holder.checkboxContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mTeamList == null
                ? 0
                : mTeamList.size();
    }

    /**
     * Sorts the given list in place, then refreshes every row.
     */
    public void setTeamList(List<TeamFav> mTeamList) {
        this.mTeamList = mTeamList;
        if(this.mTeamList != null)
            Collections.sort(mTeamList, (team1, team2) -> {
                // Entries without a team go last. Comparing a null-team entry with one named
                // "Arsenal" returns 1, which places the null entry after it. Two null-team entries
                // compare as 0.
                if (team1.getTeam() == null || team2.getTeam() == null)
                    return team1.getTeam() == null ? (team2.getTeam() == null ? 0 : 1) : -1;
                return team1.getTeam().getName().compareTo(team2.getTeam().getName());
            });
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Passing null leaves selection mode and hides all checkboxes on the refresh.
     */
    public void setSelectedTeamList(List<TeamFav> mSelectedTeamList) {
        this.mSelectedTeamList = mSelectedTeamList;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View checkboxContainer;
        final ImageView checkbox;
        final ImageView flag;
        final TextView name;
        final TextView country;

        ViewHolder(View view) {
            super(view);
            checkboxContainer = view.findViewById(R.id.settings_fav_team_cell_checkbox_container);
            checkbox = view.findViewById(R.id.settings_fav_team_cell_checkbox);
            flag = view.findViewById(R.id.settings_fav_team_cell_flag);
            name = view.findViewById(R.id.settings_fav_team_cell_name);
            country = view.findViewById(R.id.settings_fav_team_cell_country);
        }
    }

    /**
     * Receives both gestures with the row's entry; the fragment may also call onTeamLongClick with
     * null.
     */
    public interface Listener {
        void onTeamLongClick(TeamFav selectedTeam);

        void onTeamSelected(TeamFav item);
    }
}
