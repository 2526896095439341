/*
 * RecyclerView adapter for a country list. Each row shows a flag, a name, competition names, a
 * "new" marker and a checkbox that edits the country list stored through Parameters. Countries
 * with a nonzero order form a card group (top, middle, bottom, or solo) ahead of the rows with
 * order 0, and each view type gets its own card shell with a cell inflated into it. Checkbox
 * states are read from the stored list, except while an uncheck-all is pending. setCountryList
 * must run before binding, because getItemViewType and onBindViewHolder index mCountryList
 * directly.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.country;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SettingsCountryListAdapter extends RecyclerView.Adapter<SettingsCountryListAdapter.ViewHolder> {

    /**
     * Stays null until setCountryList is called; until then getItemCount returns 0, so no rows are
     * bound.
     */
    private List<Country> mCountryList;
    private Context mContext;
    /**
     * Holds ids as strings; a row shows its "new" marker when String.valueOf(country.getId()) is
     * in this list.
     */
    private List<String> mNewCountryList = new ArrayList<>();
    /**
     * Set to true by unCheckAll without changing the stored list. While it is true every row binds
     * unchecked, and the next click starts from an empty list. Any checkbox click and checkAll set
     * it back to false.
     */
    private boolean mIsUnCheckAllProgress = false;

    /**
     * These are the only values getItemViewType returns; onCreateViewHolder picks a card layout
     * for each.
     */
    private static final int TYPE_SOLO = 1;
    private static final int TYPE_TOP = 2;
    private static final int TYPE_MIDDLE = 3;
    private static final int TYPE_BOTTOM = 4;
    private static final int TYPE_MIDDLE_DEFAULT = 5;

    public SettingsCountryListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public final SettingsCountryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        switch (viewType) {
            case TYPE_SOLO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_solo, parent, false);
                break;
            case TYPE_TOP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_settings_country_top_top, parent, false);
                break;
            case TYPE_MIDDLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_settings_country_top_middle, parent, false);
                break;
            case TYPE_BOTTOM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_settings_country_top_bottom, parent, false);
                break;
            case TYPE_MIDDLE_DEFAULT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_settings_country_middle, parent, false);
                break;
        }

        if (view != null) {
            FrameLayout cardContainer = view.findViewById(R.id.card_cell_container);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Rows with order 0 get the plain cell; every card-group type gets the "top" cell
            // variant.
            if (viewType == TYPE_MIDDLE_DEFAULT) {
                cardContainer.addView(inflater.inflate(R.layout.settings_country_list_cell, parent, false));
            } else {
                cardContainer.addView(inflater.inflate(R.layout.settings_country_list_cell_top, parent, false));
            }
        }

        return new SettingsCountryListAdapter.ViewHolder(view);
    }

    @Override
    public final int getItemViewType(int position) {
        // This assumes the nonzero-order rows come first. For orders [2, 1, 0, 0], row 0 is TOP,
        // row 1 is BOTTOM because the next row has order 0, and rows 2 and 3 are MIDDLE_DEFAULT.
        // SOLO depends on the whole list having one item: [5, 0] gives TOP, not SOLO, for row 0. A
        // nonzero row in last place stays MIDDLE.
        int viewType = TYPE_MIDDLE;
        int itemCount = getItemCount();
        if (mCountryList.get(position).getOrder() != 0) {
            if (itemCount > 1) {
                if (position == 0) {
                    viewType = TYPE_TOP;
                } else {
                    int pos = position + 1;
                    if (pos < itemCount && mCountryList.get(pos).getOrder() == 0) {
                        viewType = TYPE_BOTTOM;
                    }
                }
            } else {
                viewType = TYPE_SOLO;
            }
        } else {
            viewType = TYPE_MIDDLE_DEFAULT;
        }
        return viewType;
    }


    @Override
    public void onBindViewHolder(final SettingsCountryListAdapter.ViewHolder holder, int position) {
        final Country country = mCountryList.get(position);
        String countryURL = country.getImageURL();
        // The default flag is set first so a recycled row never shows the previous country's flag
        // while loading. The URL joins the image name with the LiveFootball.DENSITY suffix, and a
        // failed load falls back to the default.
        if (mContext != null && countryURL != null) {
            Drawable defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_country_default);
            holder.flag.setImageDrawable(defaultDrawable);
            Picasso.get().load("http://www.scoresapp.example/meas/logos/pays_rectangle/" + countryURL + LiveFootball.DENSITY + ".png")
                    .error(R.drawable.icon_country_default).into(holder.flag);
        } else {
            // Cancelling any pending load on this view stops a request from an earlier binding
            // from replacing the default flag.
            Picasso.get().cancelRequest(holder.flag);
            Drawable defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_country_default);
            holder.flag.setImageDrawable(defaultDrawable);
        }

        holder.countryName.setText(country.getName());

        if (mNewCountryList.contains(String.valueOf(country.getId()))) {
            holder.mNew.setVisibility(View.VISIBLE);
        } else {
            holder.mNew.setVisibility(View.GONE);
        }

        // When the country's isCompetition is true, names are gathered from every competition
        // detail of every season; otherwise the competitions' own names are used. A null
        // isCompetition counts as false. Names are joined with ", ", for example "Cup A, Cup B".
        String competitionNames = "";
        if (country.getCompetitions() != null) {
            for (Competition competition : country.getCompetitions()) {
                if (country.isCompetition() != null && country.isCompetition()) {
                    if (competition.getSeasonList() != null) {
                        for (Season season : competition.getSeasonList()) {
                            if (season.getCompetitionDetailList() != null) {
                                for (CompetitionDetail competitionDetail : season.getCompetitionDetailList()) {
                                    if (competitionDetail.getName() != null) {
                                        if (competitionNames.isEmpty()) {
                                            competitionNames = competitionNames + competitionDetail.getName();
                                        } else {
                                            competitionNames = competitionNames + ", " + competitionDetail.getName();
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    if (competitionNames.isEmpty()) {
                        competitionNames = competitionNames + competition.getName();
                    } else {
                        competitionNames = competitionNames + ", " + competition.getName();
                    }
                }
            }
        }
        // findViewById may have returned null for this cell layout, so the text is set only when
        // the view exists.
        if (holder.competitionsNames != null) {
            holder.competitionsNames.setText(competitionNames);
        }

        // While an uncheck-all is pending every box shows unchecked, whatever the stored list
        // holds.
        if (!mIsUnCheckAllProgress) {
            List<String> listIdInFavoris = Parameters.getMyCountryList(mContext);
            if (listIdInFavoris.contains(String.valueOf(country.getId()))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setChecked(false);
        }

        // Any click marks the country list as customised. During an uncheck-all the base list
        // starts empty, so checking a box stores only that country. Unchecking is allowed only
        // while more than one id is stored; otherwise the box is re-checked and a warning is
        // shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Parameters.setHasCustomCountryList(mContext, true);
                List<String> listIdInFavoris = new ArrayList<>();
                if (!mIsUnCheckAllProgress) {
                    listIdInFavoris = Parameters.getMyCountryList(mContext);
                }

                if (holder.checkBox.isChecked()) {
                    listIdInFavoris.add(String.valueOf(country.getId()));
                    Parameters.setMyCountryList(mContext, listIdInFavoris);
                } else if (!holder.checkBox.isChecked() && listIdInFavoris.size() > 1) {
                    listIdInFavoris.remove(String.valueOf(country.getId()));
                    Parameters.setMyCountryList(mContext, listIdInFavoris);
                } else {
                    // At least one country must stay selected
                    holder.checkBox.setChecked(true);
                    Toast.makeText(mContext, mContext.getString(R.string.COUNTRY_PERSONALIZATION_NO_COUNTRY_WARNING), Toast.LENGTH_SHORT).show();
                }
                // Other visible rows keep their unchecked display until they are rebound.
                mIsUnCheckAllProgress = false;
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (mCountryList != null) {
            size = mCountryList.size();
        }
        return size;
    }

    public boolean isUnCheckAllProgress() {
        return mIsUnCheckAllProgress;
    }

    public void setIsUnCheckAllProgress(boolean isUnCheckAllProgress) {
        this.mIsUnCheckAllProgress = isUnCheckAllProgress;
    }

    /**
     * Replaces the stored list with the id of every listed country, then rebinds all rows as
     * checked.
     */
    public void checkAll() {
        Parameters.setHasCustomCountryList(mContext, true);
        mIsUnCheckAllProgress = false;
        List<String> listFavoris = new ArrayList<>();
        for (Country country : mCountryList) {
            listFavoris.add(String.valueOf(country.getId()));
        }
        Parameters.setMyCountryList(mContext, listFavoris);
        notifyDataSetChanged();
    }

    /**
     * Only the display is cleared; the stored list is kept until the next checkbox click rebuilds
     * it.
     */
    public void unCheckAll() {
        Parameters.setHasCustomCountryList(mContext, true);
        mIsUnCheckAllProgress = true;
        Toast.makeText(mContext, mContext.getString(R.string.COUNTRY_PERSONALIZATION_NO_COUNTRY_WARNING), Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }

    /**
     * Nothing is refreshed here; the markers change at the next bind.
     */
    public void setNewCountryList(List<String> newCountryList) {
        mNewCountryList = newCountryList;
    }

    public void setCountryList(List<Country> countryList) {
        mCountryList = countryList;
        notifyDataSetChanged();
    }

    /**
     * Holds each row's views, looked up once; competitionsNames can be null when the layout lacks
     * that view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final Context context;
        public final ImageView flag;
        public final TextView countryName;
        public final CheckBox checkBox;
        public final TextView competitionsNames;
        public final TextView mNew;

        public ViewHolder(View view) {
            super(view);
            context = view.getContext();
            flag = view.findViewById(R.id.settings_country_list_cell_flag);
            countryName = view.findViewById(R.id.settings_country_list_cell_country_name);
            competitionsNames = view.findViewById(R.id.settings_country_list_cell_competitions);
            checkBox = view.findViewById(R.id.settings_country_list_check);
            mNew = view.findViewById(R.id.settings_country_list_cell_country_new);
        }
    }
}
