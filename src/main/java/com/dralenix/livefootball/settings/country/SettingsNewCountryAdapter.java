/*
 * A RecyclerView adapter that shows countries as check-box rows with a flag, a name and a summary
 * of competitions, and records which country ids are ticked. setCountryList supplies the items and
 * redraws. getCountryChecked exposes the ticked ids. Each item is cast to AllFootballCountrySoccer
 * when bound, so the list must hold only that subtype. Flags load asynchronously through Picasso,
 * and each row's tag keeps late results from landing on a recycled row.
 */
package com.dralenix.livefootball.settings.country;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballCountrySoccer;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Season;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SettingsNewCountryAdapter extends RecyclerView.Adapter<SettingsNewCountryAdapter.ViewHolder> {

    private List<Country> mCountryList;

    /**
     * Ticked country ids. Check state is kept here rather than in the views so rebinding can
     * restore it. getCountryChecked returns this same list, so callers see later changes.
     */
    private List<Integer> mCountryChecked = new ArrayList<>();

    private Context mContext;

    public SettingsNewCountryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each row is a card shell with the row content inflated into its container.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_cell_settings_country_middle, parent, false);

        FrameLayout container = (FrameLayout) v.findViewById(R.id.card_cell_container);
        container.addView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_country_list_cell_top, parent, false));

        return new SettingsNewCountryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SettingsNewCountryAdapter.ViewHolder holder, int position) {

        // Throws ClassCastException if an item is not an AllFootballCountrySoccer.
        final AllFootballCountrySoccer country = (AllFootballCountrySoccer) mCountryList.get(position);

        // Tags the view with its country so the async callbacks can tell whether the holder has
        // since been rebound to another item.
        holder.flag.setTag(country);
        if (mContext != null && country.getImageURL() != null) {
            holder.flag.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_country_default));
            // The default icon shows while Picasso loads into a throwaway ImageView. The callbacks
            // copy the result across only if the flag's tag is still this country.
            final ImageView temp = new ImageView(mContext);
            Picasso.with(holder.context)
                    .load("http://www.flags-host.example/meas/logos/pays_rectangle/" + country.getImageURL() + "_" + LiveFootball.DENSITY + ".png")
                    .error(R.drawable.icon_country_default)
                    .into(temp, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (holder.flag.getTag() != country) { return; }
                            holder.flag.setImageDrawable(temp.getDrawable());
                        }

                        @Override
                        public void onError() {
                            if (holder.flag.getTag() != country) { return; }
                            holder.flag.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_country_default));
                        }
                    });

        } else {
            // Without a context or an image name, the default icon is loaded directly.
            Picasso.with(holder.context)
                    .load(R.drawable.icon_country_default)
                    .into(holder.flag);
        }

        holder.countryName.setText(country.getName());

        // The "new" badge is always hidden in this adapter.
        holder.mNew.setVisibility(View.GONE);

        // When the country is not marked as a competition (null or false), its competition names
        // are joined with ", ". When it is, the names of every competition detail in every season
        // are joined instead, skipping null names. For example, competitions A and B give "A, B".
        String competitionsInCountry = "";
        if (country.getCompetitions() != null) {
            for (Competition comp : country.getCompetitions()) {
                if (country.getIsCompetition() == null || !country.getIsCompetition()) {
                    if (!competitionsInCountry.isEmpty()) { competitionsInCountry += ", "; }
                    competitionsInCountry += comp.getName();
                } else {
                    if (comp.getSeasonList() != null) {
                        for (Season season : comp.getSeasonList()) {
                            if (season.getCompetitionDetailList() != null) {
                                for (CompetitionDetail detail : season.getCompetitionDetailList()) {
                                    if (detail.getName() != null) {
                                        if (!competitionsInCountry.isEmpty()) {
                                            competitionsInCountry += ", ";
                                        }
                                        competitionsInCountry += detail.getName();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The competitions view may be absent from the inflated layout, in which case findViewById
        // returned null.
        if (holder.competitionsNames != null) {
            holder.competitionsNames.setText(competitionsInCountry);
        }

        // Check state comes from mCountryChecked, so a recycled row does not keep the previous
        // item's tick.
        holder.checkBox.setChecked(mCountryChecked.contains(country.getIdentifier()));

        // A click listener, unlike a checked-change listener, does not fire on the setChecked call
        // above. Wrapping the id in Integer.valueOf makes the call remove(Object), which removes
        // the id by value rather than the element at that index.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkBox.isChecked()) {
                    mCountryChecked.add(country.getIdentifier());
                } else {
                    mCountryChecked.remove(Integer.valueOf(country.getIdentifier()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no list set, the adapter shows zero rows.
        if (mCountryList != null) {
            return mCountryList.size();
        }
        return 0;
    }

    /**
     * Every row uses the same layout, so there is a single view type.
     */
    @Override
    public final int getItemViewType(int position) {
        return 0;
    }


    /**
     * Caches the row's views once per holder so binding does not look them up again.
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
            mNew = (TextView) view.findViewById(R.id.settings_country_list_cell_country_new);
        }
    }

    public List<Integer> getCountryChecked() {
        return mCountryChecked;
    }

    /**
     * Replaces the items and redraws every row. Ticked ids stay in mCountryChecked.
     */
    public void setCountryList(List<Country> countryList) {
        mCountryList = countryList;
        notifyDataSetChanged();
    }
}
