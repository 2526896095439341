/*
 * Lists teams in a RecyclerView, one row per team with its logo, name, country and an optional
 * selection checkbox. The owner supplies the team list, a Listener and a selection list. Row taps
 * and long presses call back through the Listener with the team, leaving all state changes to the
 * owner. When a selection list is set, rows show a checkbox filled for selected teams, and a tap
 * toggles selection instead of reporting the team as selected.
 */
package com.dralenix.livefootball.settings.fav.team;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Team;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingsFavTeamAdapter extends RecyclerView.Adapter<SettingsFavTeamAdapter.ViewHolder>
{
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View      checkboxContainer;
        public final ImageView checkbox;
        public final ImageView flag;
        public final TextView  name;
        public final TextView  country;
        
        public ViewHolder(View pItemView)
        {
            super(pItemView);
            this.checkboxContainer = pItemView.findViewById(R.id.settings_fav_team_cell_checkbox_container);
            this.checkbox = (ImageView)pItemView.findViewById(R.id.settings_fav_team_cell_checkbox);
            this.flag = (ImageView)pItemView.findViewById(R.id.settings_fav_team_cell_flag);
            this.name = (TextView)pItemView.findViewById(R.id.settings_fav_team_cell_name);
            this.country = (TextView)pItemView.findViewById(R.id.settings_fav_team_cell_country);
        }
    }
    
    /**
     * Same list object passed to setTeamList, which sorts it in place, so the caller's list is
     * reordered too.
     */
    private List<Team>  mTeamList;
    private Listener    mListener;
    /**
     * Null means selection mode is off; any non-null list, even an empty one, shows the checkboxes
     * and changes what a tap does.
     */
    private List<Team>  mSelectedTeamList;
    
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup pParent, final int pPosition)
    {
        // The parent is passed only for layout params; with attachToRoot false the RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(pParent.getContext()).inflate(R.layout.settings_fav_team_cell, pParent, false));
    }
    
    @Override
    public void onBindViewHolder(final ViewHolder pHolder, final int pPosition)
    {
        final Team team = this.mTeamList.get(pPosition);
        
        if (team != null)
        {
            // With an image key, the logo URL is the fixed prefix plus the key plus "@2x.png", and
            // a failed load shows the grey default icon; without a key the default is loaded
            // directly.
            if (team.getImageURL() != null)
                Picasso.with(pHolder.itemView.getContext()).load("http://www.logos-host.example/meas/logos/foot/fiches/" + team.getImageURL() + "@2x.png").error(R.drawable.icon_team_default_grey).into(pHolder.flag);
            else
                Picasso.with(pHolder.itemView.getContext()).load(R.drawable.icon_team_default_grey).into(pHolder.flag);
            
            pHolder.name.setText(team.getName());
            
            if (team.getCountry() != null)
                pHolder.country.setText(team.getCountry().getName());
            
            // Returning true consumes the long press, so no ordinary click fires after it.
            pHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View pView) {
                    if (SettingsFavTeamAdapter.this.mListener != null)
                        SettingsFavTeamAdapter.this.mListener.onTeamLongClick(team);
                    return true;
                }
            });
            
            pHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    if (SettingsFavTeamAdapter.this.mListener != null)
                        SettingsFavTeamAdapter.this.mListener.onTeamSelected(team);
                }
            });
            
            // In selection mode the tap listener set just above is replaced, so tapping a row
            // toggles that team through onTeamLongClick instead of opening it.
            if (this.mSelectedTeamList != null)
            {
                pHolder.checkboxContainer.setVisibility(View.VISIBLE);
                
                // indexOf matches by equals, so whether a row shows as checked depends on Team's
                // equality, not identity.
                if (this.mSelectedTeamList.indexOf(team) > -1)
                    pHolder.checkbox.setImageResource(R.drawable.checkbox_full_green);
                else
                    pHolder.checkbox.setImageResource(R.drawable.checkbox_empty_green);
                
                pHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        if (SettingsFavTeamAdapter.this.mListener != null)
                            SettingsFavTeamAdapter.this.mListener.onTeamLongClick(team);
                    }
                });
            }
            else
                pHolder.checkboxContainer.setVisibility(View.GONE);
        }
    }
    
    @Override
    public int getItemCount()
    {
        // A list that was never set counts as empty rather than failing.
        return this.mTeamList == null ? 0 : this.mTeamList.size();
    }
    
    public void setTeamList(final List<Team> pTeamList)
    {
        this.mTeamList = pTeamList;
        
        if (this.mTeamList != null)
            Collections.sort(this.mTeamList, new Comparator<Team>() {
                @Override
                public int compare(Team pTeam1, Team pTeam2)
                {
                    return pTeam1.getName().compareTo(pTeam2.getName());
                }
            });
        // Refreshes every row, since the sort may have moved any team.
        this.notifyDataSetChanged();
    }
    
    public void setListener(final Listener pListener)
    {
        this.mListener = pListener;
    }
    
    public void setSelectedTeamList(final List<Team> pSelectedTeamList)
    {
        this.mSelectedTeamList = pSelectedTeamList;
        // Rebinding all rows shows or hides the checkboxes and updates their state for the new
        // selection.
        this.notifyDataSetChanged();
    }
    
    public interface Listener
    {
        void onTeamLongClick(Team pTeam);
        void onTeamSelected(Team pTeam);
    }
}
