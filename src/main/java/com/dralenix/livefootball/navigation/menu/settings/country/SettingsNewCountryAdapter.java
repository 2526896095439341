/*
 * Shows countries as checkable rows, each with a flag, a name and a comma-separated line of
 * competition names, and records which country ids are checked. setCountryList supplies the rows
 * and redraws; until it is called the adapter reports zero items. Checked ids live in
 * mCountryChecked, which is updated on each checkbox click and read back on every bind, so
 * recycled rows show the right state. getCountryChecked hands out that same list, so later clicks
 * still change it.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SettingsNewCountryAdapter extends RecyclerView.Adapter<SettingsNewCountryAdapter.ViewHolder> {

    private Context mContext;
    private List<Country> mCountryList;
    /**
     * Ids of checked countries; it is kept separate from the views because rows are recycled.
     */
    private List<Integer> mCountryChecked = new ArrayList<>();

    public SettingsNewCountryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Every row uses the same view type, 0.
     */
    @Override
    public final int getItemViewType(int position) {

        int type = 0;

        return type;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_settings_country_middle, parent, false);
        // Every cell is the middle card layout with the top cell layout added into its
        // card_cell_container frame.
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.card_cell_container);
        View topView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_country_list_cell_top, parent, false);
        frameLayout.addView(topView);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Country country = mCountryList.get(position);

        // The default flag is set before the load, so a recycled row never briefly shows another
        // country's flag.
        if(mContext != null && country.getImageURL() != null) {
            holder.flag.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_country_default));
            // The image name and the screen density suffix pick the file; a failed load falls back
            // to the default icon.
            Picasso.get().load("http://static.example/meas/logos/pays_rectangle/" + country.getImageURL() + LiveFootball.DENSITY + ".png").error(R.drawable.icon_country_default).into(holder.flag);
        }else {
            // With no image, any request still pending for this recycled view is cancelled so a
            // late load cannot overwrite the default.
            Picasso.get().cancelRequest(holder.flag);
            holder.flag.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_country_default));
        }

        holder.countryName.setText(country.getName());
        holder.mNew.setVisibility(View.GONE);

        // comma-separated competition names
        String competitionString = "";

        final List<Competition> competitions = country.getCompetitions();
        if (competitions != null) {
            for (Competition competition : competitions) {
                // When the country's isCompetition flag is true, the line lists the names of all
                // competition details of all seasons, skipping null names; otherwise it lists each
                // competition's own name. Example: competitions A and B with the flag false give
                // "A, B".
                if (country.isCompetition() != null && country.isCompetition()) {

                    // list the competition details of every season
                    if (competition.getSeasonList() != null) {
                        for (Season season : competition.getSeasonList()) {
                            if (season.getCompetitionDetailList() != null) {
                                for (CompetitionDetail nCompetitionDetail : season.getCompetitionDetailList()) {
                                    if (nCompetitionDetail.getName() != null) {
                                        // A separator goes in only after the first name, so the
                                        // line never starts with a comma.
                                        if (!competitionString.isEmpty()) {
                                            competitionString += ", ";
                                        }
                                        competitionString += nCompetitionDetail.getName();
                                    }
                                }
                            }
                        }
                    }

                } else {
                    if (!competitionString.isEmpty()) {
                        competitionString += ", ";
                    }
                    competitionString += competition.getName();
                }
            }
        }
        if (holder.competitionsNames != null) {
            holder.competitionsNames.setText(competitionString);
        }

        // for check
        holder.checkBox.setChecked(mCountryChecked.contains(country.getId()));
        // Reads the box's state after the click toggled it: checked adds the id; unchecked removes
        // it by value through Integer.valueOf rather than by index.
        holder.checkBox.setOnClickListener((view) -> {
            if (holder.checkBox.isChecked()) {
                mCountryChecked.add(country.getId());
            } else {
                mCountryChecked.remove(Integer.valueOf(country.getId()));
            }
        });
    }


    @Override
    public int getItemCount() {
        if(mCountryList != null){
            return mCountryList.size();
        }else {
            return 0;
        }
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<Integer> getCountryChecked() {
        return mCountryChecked;
    }

    /**
     * Replaces the rows and redraws all of them; the checked ids are kept as they are.
     */
    public void setCountryList(List<Country> countryList) {
        this.mCountryList = countryList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the cell's views once so binds reuse them; the new badge is hidden on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final Context context;
        public final ImageView flag;
        public final TextView countryName;
        public final TextView competitionsNames;
        public final CheckBox checkBox;
        public final TextView mNew;

        public ViewHolder(View view) {

            super(view);

            context = view.getContext();
            flag = (ImageView) view.findViewById(R.id.settings_country_list_cell_flag);

            countryName = (TextView) view.findViewById(R.id.settings_country_list_cell_country_name);
            competitionsNames = (TextView) view.findViewById(R.id.settings_country_list_cell_competitions);

            checkBox = (CheckBox) view.findViewById(R.id.settings_country_list_check);
            mNew = view.findViewById(R.id.settings_country_list_cell_country_new);

        }
    }
}
