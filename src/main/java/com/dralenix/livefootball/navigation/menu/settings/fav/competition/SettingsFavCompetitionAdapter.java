/*
 * Shows favourite competitions as rows with a competition name, country name and country flag,
 * sorted by country and then competition. A tap opens a ranking dialog: the single ranking dialog
 * when the competition has exactly one detail, or the all-rankings dialog when it has more. A long
 * tap hands the row to the Listener. Once a selection list is set, each row shows a checkbox that
 * is filled when the row's object is in that list, and a tap then goes to the Listener instead of
 * a dialog. Both lists are kept by reference, so the owner changes them and then calls a setter to
 * force a full rebind.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.fav.competition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Navigation.Card.Competition.AllRankingDialog;
import com.dralenix.livefootball.Navigation.Card.Competition.RankingDialog;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Utils.UIHelper;
import com.dralenix.livefootball.WebServices.Models.CompetitionData;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsFavCompetitionAdapter extends RecyclerView.Adapter<SettingsFavCompetitionAdapter.ViewHolder> {

    /**
     * A null competition list means zero rows. A null selection list means selection mode is off,
     * and a non-null one, even if empty, turns it on.
     */
    @Nullable
    private List<CompetitionData> mCompetitionDataList, mSelectedCompetitionDataList;

    /**
     * Receives long taps, and taps while in selection mode. It may be null, so each call checks it
     * first.
     */
    private Listener mListener;


    public interface Listener {
        void onCompetitionDetailSelected(CompetitionData competitionData);
    }

    public SettingsFavCompetitionAdapter(){
        Tracker.log("SettingsFavCompetitionAdapter");
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_fav_competition_cell,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows exist only when getItemCount is above zero, so the list is non-null here.
        final CompetitionData competitionData= mCompetitionDataList.get(position);

        final String competitionName= UIHelper.createCompetitionName(competitionData.getCompetitionName());

        final String country= competitionData.getCountryName();
        final String countryImageUrl= competitionData.getCountryImageURL();

        holder.name.setText(competitionName);
        holder.countryName.setText(country);

        // The flag image name comes from the country's image name with LiveFootball.DENSITY
        // appended. The image is resized to 15x10 and falls back to the grey default icon if
        // loading fails.
        Picasso.get().load("http://www.flags-cdn.example/meas/logos/pays_rectangle/"+ countryImageUrl +"" + LiveFootball.DENSITY +".png")
                .resize(15,10)
                .error(R.drawable.icon_team_default_grey)
                .into(holder.countryFlag);

        // This listener is set on every bind, so a recycled holder does not keep the
        // selection-mode listener from an earlier bind. A null or empty detail list makes the tap
        // do nothing.
        holder.itemView.setOnClickListener(view -> {
            AppCompatActivity activity = (AppCompatActivity) holder.itemView.getContext();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String name = country + " - " + competitionName;
            if (competitionData.getCompetitionDetailList() != null && competitionData.getCompetitionDetailList().size() == 1) {
                // The tag lookup keeps a fast double tap from stacking a second dialog over the
                // first.
                if (fragmentManager != null && fragmentManager.findFragmentByTag("ranking_dial_frag") == null) {
                    RankingDialog dialog = RankingDialog.newInstance(name, competitionData.getCompetitionDetailList().get(0), 0);
                    dialog.show(fragmentManager, "ranking_dial_frag");
                }
            } else if (competitionData.getCompetitionDetailList() != null && competitionData.getCompetitionDetailList().size() > 1) {
                ArrayList<CompetitionDetail> competitions = new ArrayList<>(competitionData.getCompetitionDetailList());
                if (fragmentManager != null && fragmentManager.findFragmentByTag(AllRankingDialog.TAG) == null) {
                    AllRankingDialog dialog = AllRankingDialog.newInstance(name, competitions);
                    dialog.show(fragmentManager, AllRankingDialog.TAG);
                }
            }
        });
        // Returning true consumes the long press, so the normal click does not also fire when the
        // finger lifts.
        holder.itemView.setOnLongClickListener(v -> {
            if (mListener != null) {
                mListener.onCompetitionDetailSelected(competitionData);
            }
            return true;
        });
        if(mSelectedCompetitionDataList != null){
            holder.checkboxContainer.setVisibility(View.VISIBLE);
            // indexOf uses CompetitionData.equals, so a row counts as selected when any equal
            // object is in the selection list.
            if(mSelectedCompetitionDataList.indexOf(competitionData) > -1){
                holder.checkbox.setImageResource(R.drawable.checkbox_full_green);
            }
            else{
                holder.checkbox.setImageResource(R.drawable.checkbox_empty_green);
            }

            // in selection mode a click toggles the selection instead of opening the ranking
            holder.itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onCompetitionDetailSelected(competitionData);
                }
            });
        }
        else{
            // Outside selection mode the checkbox is removed from layout entirely, and the tap
            // listener set above stays in place.
            holder.checkboxContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, and onBindViewHolder relies on this.
        if(mCompetitionDataList == null)
            return 0;
        else
            return mCompetitionDataList.size();
    }

    public void setCompetitionList(List<CompetitionData> competitions){
        mCompetitionDataList = competitions;
        if (mCompetitionDataList != null) {
            // Sorts the caller's list in place, using the key "country - competition" with a null
            // country treated as empty. For example, "England - Premier League" sorts before
            // "France - Ligue 1". The String compareTo is case-sensitive.
            Collections.sort(mCompetitionDataList, (o1, o2) -> {
                String key1 = o1.getCountryName() == null ? "" : o1.getCountryName();
                if (o1.getCompetitionName() != null)
                    key1 += " - " + o1.getCompetitionName();
                String key2 = o2.getCountryName() == null ? "" : o2.getCountryName();
                if (o2.getCompetitionName() != null)
                    key2 += " - " + o2.getCompetitionName();
                return key1.compareTo(key2);
            });
        }
        // The whole list is rebound because the sort may have moved every row.
        notifyDataSetChanged();
    }

    public void setListener(Listener listener){
        mListener = listener;
    }

    /**
     * Looks up the cell's views once so binding does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        final View checkboxContainer;
        final ImageView checkbox;

        final TextView name;
        final TextView countryName;
        final ImageView countryFlag;

        ViewHolder(View itemView) {
            super(itemView);

            checkboxContainer = itemView.findViewById(R.id.settings_fav_competition_cell_checkbox_container);
            checkbox=itemView.findViewById(R.id.settings_fav_competition_cell_checkbox);

            name =itemView.findViewById(R.id.settings_fav_competition_cell_competition_name);
            countryName =itemView.findViewById(R.id.settings_fav_competition_cell_country_name);
            countryFlag=itemView.findViewById(R.id.settings_fav_competition_cell_country_flag);
        }
    }

    /**
     * Pass null to leave selection mode. The owner mutates the same list and calls this again to
     * refresh the checkboxes.
     */
    public void setSelectedCompetitionDetailList(@Nullable List<CompetitionData> list) {
        mSelectedCompetitionDataList = list;
        notifyDataSetChanged();
    }
}
