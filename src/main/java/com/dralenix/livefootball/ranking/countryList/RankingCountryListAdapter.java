/*
 * Feeds a RecyclerView with two stacked blocks: the favorite competitions first, then the country
 * list. Each row is wrapped in a card whose top, middle, bottom or solo shape depends on its
 * position. getItemViewType maps a position to one of eleven type constants, onCreateViewHolder
 * inflates the matching card and nests a competition or country cell in it, and onBindViewHolder
 * fills that cell from the list the position falls in. The favorite count offsets every country
 * index, and mTopCountry splits the countries into a leading block and the rest. Tapping a country
 * calls the registered listener, tapping a favorite opens a ranking dialog, and its star toggles
 * the favorite.
 */
package com.dralenix.livefootball.ranking.countryList;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.data.competition.Competition;
import com.dralenix.livefootball.entity.AllFootballCountrySoccer;
import com.dralenix.livefootball.ranking.rankingDialog.AllRankingDialog;
import com.dralenix.livefootball.ranking.rankingDialog.RankingDialog;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.utils.UIHelper;
import com.dralenix.livefootball.utils.loader.InfoDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RankingCountryListAdapter extends RecyclerView.Adapter<RankingCountryListAdapter.ViewHolder> {

    // == Constants ==

    private static final int TYPE_COMPETITION_TOP             = 1;

    /**
     * A SOLO type is used when a block holds exactly one row, so that row is both the top and the
     * bottom of its card.
     */
    private static final int TYPE_COMPETITION_TOP_SOLO        = 2;

    private static final int TYPE_COMPETITION_MIDDLE          = 3;

    private static final int TYPE_COMPETITION_BOTTOM          = 4;

    /**
     * Types 5 to 11 all bind country rows and share the same cell layout; only the surrounding
     * card differs.
     */
    private static final int TYPE_COUNTRY_TOP_TOP_COUNTRY     = 5;

    private static final int TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO= 6;

    /**
     * The custom variants replace the plain top-country header when the user has a non-empty
     * custom country list in preferences.
     */
    private static final int TYPE_TOP_COUNTRY_CUSTOM          = 7;

    private static final int TYPE_TOP_COUNTRY_CUSTOM_SOLO     = 8;

    /**
     * Marks the first row after the top-country block, which opens the card holding the remaining
     * countries.
     */
    private static final int TYPE_COUNTRY_TOP_ALL_COMPETITIONS= 9;

    private static final int TYPE_COUNTRY_MIDDLE              = 10;

    private static final int TYPE_COUNTRY_BOTTOM              = 11;

    // == Static classes definition ==

    static public class ViewHolder extends RecyclerView.ViewHolder {

        public final Context   context;

        /**
         * Kept so onBindViewHolder can tell which group of view fields was looked up; it stays -1
         * only if a holder is built with no type.
         */
        public int             viewType                      = -1;

        // Country views
        public ImageView       countryFlag                   = null;

        public TextView        countryName                   = null;

        public TextView        countryCompetitionsNames      = null;

        // Competition favorite views
        public ImageView       competitionFlag               = null;

        public TextView        competitionName               = null;
        public View            competitionFavorisContainer;
        public ImageView       competitionFavoris;

        /**
         * Looks up only the views of its own group, so the competition fields stay null on country
         * holders and the country fields stay null on competition holders.
         */
        public ViewHolder(View itemView, final int type) {
            super(itemView);
            context                     = itemView.getContext();
            viewType                    = type;
            if((viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY) ||
                    (viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO) ||
                    (viewType == TYPE_TOP_COUNTRY_CUSTOM) ||
                    (viewType == TYPE_TOP_COUNTRY_CUSTOM_SOLO) ||
                    (viewType == TYPE_COUNTRY_TOP_ALL_COMPETITIONS) ||
                    (viewType == TYPE_COUNTRY_MIDDLE) ||
                    (viewType == TYPE_COUNTRY_BOTTOM)){
                countryFlag = (ImageView)itemView.findViewById(R.id.settings_country_list_cell_flag);
                countryName = (TextView)itemView.findViewById(R.id.settings_country_list_cell_country_name);
                countryCompetitionsNames = (TextView) itemView.findViewById(R.id.settings_country_list_cell_competitions);
            } else if ( (viewType == TYPE_COMPETITION_TOP)
                        ||
                        (viewType == TYPE_COMPETITION_TOP_SOLO)
                        ||
                        (viewType == TYPE_COMPETITION_MIDDLE)
                        ||
                        (viewType == TYPE_COMPETITION_BOTTOM) ){
                competitionFlag                  = (ImageView)itemView.findViewById(R.id.ranking_favorite_competition_list_cell_flag);
                competitionName                  = (TextView)itemView.findViewById(R.id.ranking_favorite_competition_list_cell_name);
                competitionFavorisContainer = itemView.findViewById(R.id.ranking_favorite_competition_list_cell_favoris_container);
                competitionFavoris = (ImageView) itemView.findViewById(R.id.ranking_favorite_competition_list_cell_favoris);
            }
        }

    }

    public interface OnCountryClickListener {

        void onCountryClicked(Country country);

    }

    // == Fields ==

    private List<Country>           mCountryList            = null;

    /**
     * Favorites occupy positions 0 to size-1, ahead of every country, so their count is the offset
     * subtracted from each country position.
     */
    private List<Competition>       mCompetitionFavList     = null;

    private OnCountryClickListener  mOnCountryClickListener = null;

    /**
     * Compared by reference in onBindViewHolder, so it must be the same instance held in
     * mCountryList to highlight a row.
     */
    private Country                 mCountrySelected        = null;

    /**
     * Number of leading countries shown in the top block; 0 turns the block off and changes how
     * country rows are typed.
     */
    private int                     mTopCountry             = 0;

    /**
     * Used for preference lookups and to show the first-favorite dialog, so it must be an activity
     * context for that dialog.
     */
    private Context mContext = null;


    // == Constructors ==

    public RankingCountryListAdapter(Context context) {
        mContext = context;
    }

    // == Implementation of base class RecyclerView.Adapter<RankingCountryListAdapter.ViewHolder> ==

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The switch picks only the outer card shape; the cell content is nested into it below.
        // getItemViewType returns only these eleven values, so view is set for each of them.
        View view = null;
        switch (viewType) {
            case TYPE_COMPETITION_TOP:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_ranking_top_competition, parent, false);
            break;

            case TYPE_COMPETITION_TOP_SOLO:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_ranking_top_competition_solo, parent, false);
            break;

            case TYPE_COMPETITION_MIDDLE:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_middle, parent, false);
            break;

            case TYPE_COMPETITION_BOTTOM:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_bottom, parent, false);
            break;

            case TYPE_COUNTRY_TOP_TOP_COUNTRY:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_ranking_top_top_country, parent, false);
            break;

            case TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_ranking_top_top_country_solo, parent, false);
            break;

            case TYPE_TOP_COUNTRY_CUSTOM:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_top_country_custom, parent, false);
            break;

            case TYPE_TOP_COUNTRY_CUSTOM_SOLO:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_top_country_custom_solo, parent, false);
            break;

            case TYPE_COUNTRY_TOP_ALL_COMPETITIONS:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_ranking_top_all_competitions, parent, false);
            break;

            case TYPE_COUNTRY_MIDDLE:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_middle, parent, false);
            break;

            case TYPE_COUNTRY_BOTTOM:
                view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.card_cell_bottom, parent, false);
            break;

        }

        if(view != null) {
            // Every card layout must contain card_cell_container, which receives the content cell.
            final FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.card_cell_container);

            // Competition types get the favorite-competition cell; all seven country types get the
            // country cell, whose ids the ViewHolder looks up next.
            if((viewType != TYPE_COUNTRY_TOP_TOP_COUNTRY) &&
                    (viewType != TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO) &&
                    (viewType != TYPE_TOP_COUNTRY_CUSTOM) &&
                    (viewType != TYPE_TOP_COUNTRY_CUSTOM_SOLO) &&
                    (viewType != TYPE_COUNTRY_TOP_ALL_COMPETITIONS) &&
                    (viewType != TYPE_COUNTRY_MIDDLE) &&
                    (viewType != TYPE_COUNTRY_BOTTOM)){
                frameLayout.addView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ranking_favorite_competition_list_cell, parent, false));
            } else{
                frameLayout.addView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ranking_country_list_cell, parent, false));
            }
        }

        // The holder is built after the cell is nested, because its constructor finds the cell
        // views through the card view.
        ViewHolder viewHolder = new ViewHolder(view, viewType);

        return viewHolder;
    }

    @Override
    public final int getItemViewType(int position) {

        // Total rows including favorites, used for the last-row test further down.
        int count = getItemCount();
        int fav_cpt_count = mCompetitionFavList != null ? mCompetitionFavList.size() : 0;

        // Favorite rows: with 3 favorites, positions 0, 1 and 2 give TOP, MIDDLE and BOTTOM; with
        // 1 favorite, position 0 gives TOP_SOLO.
        if (position < fav_cpt_count) {
            if (position == 0) {
                if (fav_cpt_count == 1) {
                    return TYPE_COMPETITION_TOP_SOLO;
                }
                return TYPE_COMPETITION_TOP;
            } else if (position + 1 == fav_cpt_count) {
                return TYPE_COMPETITION_BOTTOM;
            } else {
                return TYPE_COMPETITION_MIDDLE;
            }
        }

        // With 2 favorites and mTopCountry = 3, positions 2, 3 and 4 give the top header, middle
        // and bottom of the top block, and position 5 gives TYPE_COUNTRY_TOP_ALL_COMPETITIONS.
        if (mTopCountry != 0) {
            int country_position = position - fav_cpt_count;
            if (country_position < mTopCountry) {
                if (country_position == 0) {
                    // Preferences are read on each call, so a change to the custom country list
                    // shows up on the next rebind without resetting the adapter.
                    if(mContext != null && !Parameter.getMyCountryList(mContext).isEmpty() && Parameter.hasCustomCountryList(mContext)){
                        if (mTopCountry == 1) {
                            return TYPE_TOP_COUNTRY_CUSTOM_SOLO;
                        }
                        return TYPE_TOP_COUNTRY_CUSTOM;
                    } else {
                        if (mTopCountry == 1) {
                            return TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO;
                        }

                        return TYPE_COUNTRY_TOP_TOP_COUNTRY;
                    }

                } else if (country_position == mTopCountry - 1) {
                    return TYPE_COUNTRY_BOTTOM;

                } else {
                    return TYPE_COUNTRY_MIDDLE;
                }

            } if (country_position == mTopCountry) {
                return TYPE_COUNTRY_TOP_ALL_COMPETITIONS;
            } if (country_position + 1 == count) {
                return TYPE_COUNTRY_BOTTOM;

            } else {
                return TYPE_COUNTRY_MIDDLE;
            }
        }

        // Without a top block, every row after the favorites is typed as a bottom card.
        return TYPE_COUNTRY_BOTTOM;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if((holder.viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY)
                ||
           (holder.viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO)
                ||
           (holder.viewType == TYPE_TOP_COUNTRY_CUSTOM)
                ||
           (holder.viewType == TYPE_TOP_COUNTRY_CUSTOM_SOLO)
                ||
           (holder.viewType == TYPE_COUNTRY_TOP_ALL_COMPETITIONS)
                ||
           (holder.viewType == TYPE_COUNTRY_MIDDLE)
                ||
           (holder.viewType == TYPE_COUNTRY_BOTTOM)) {
            // Country rows come after the favorites, so the favorite count is removed to index
            // mCountryList; with 2 favorites, position 5 reads country 3.
            final int country_position = position - (mCompetitionFavList != null ? mCompetitionFavList.size() : 0);
            // The cast requires every entry of mCountryList to be an AllFootballCountrySoccer,
            // since that type supplies the image and competition data used below.
            final AllFootballCountrySoccer country = (AllFootballCountrySoccer)mCountryList.get(country_position);
            if(country.getImageURL() != null) {
                // The flag is loaded into a detached view, so the visible flag is only replaced
                // from the callbacks once the load ends.
                final ImageView flagImage = new ImageView(holder.itemView.getContext());
                // The default flag is set first, so a recycled holder never shows the previous
                // row's flag while the new one loads.
                holder.countryFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.icon_country_default));
                final String url = "http://www.flags.example/meas/logos/pays_rectangle/"+country.getImageURL()+"_"+ LiveFootball.DENSITY +".png";
                // The tag records which URL this holder now expects; a recycled holder gets a new
                // tag, and late callbacks for the old URL are ignored by the checks below.
                holder.countryFlag.setTag(url);
                Picasso.with(holder.context).load(url).error(R.drawable.icon_country_default).into(flagImage,new Callback() {
                    @Override
                    public void onSuccess() {
                        if (url.equals(holder.countryFlag.getTag())) {
                            holder.countryFlag.setImageDrawable(flagImage.getDrawable());
                        }
                    }

                    @Override
                    public void onError() {
                        if (url.equals(holder.countryFlag.getTag())) {
                            holder.countryFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.icon_country_default));
                        }
                    }
                });
            } else {
                // Clearing the tag makes any load still running for this holder fail the URL
                // check, so it cannot overwrite the default flag.
                holder.countryFlag.setTag(null);
                holder.countryFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.icon_country_default));
            }
            holder.countryName.setText(country.getName());

            // For a country flagged as a competition, the names come from every competition detail
            // of every season; otherwise one name is taken per competition. Two competitions named
            // A and B give "A, B".
            String competitionsNames = "";
            if(country.getCompetitions() != null) {
                for (com.dralenix.livefootball.structure.entity.Competition competition : country.getCompetitions()) {
                    if(country.getIsCompetition() != null && country.getIsCompetition()) {
                        if(competition.getSeasonList() != null) {
                            for (Season season : competition.getSeasonList()) {
                                if(season.getCompetitionDetailList() != null) {
                                    for (CompetitionDetail competitionDetail : season.getCompetitionDetailList()) {
                                        if(competitionDetail.getName() != null) {
                                            // A separator is added only before a name that follows
                                            // another, so a single name has no leading comma.
                                            if (!competitionsNames.isEmpty()) {
                                                competitionsNames += ", ";
                                            }
                                            competitionsNames += competitionDetail.getName();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else {
                        if (!competitionsNames.isEmpty()) {
                            competitionsNames += ", ";
                        }

                        competitionsNames += competition.getName();
                    }
                }
            }

            // An empty string is shown when the country has no competitions or no names were
            // found.
            holder.countryCompetitionsNames.setText(competitionsNames);

            // The listener is read on click, not at bind time, so one set later still receives
            // taps on rows already shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(mOnCountryClickListener != null) {
                        // Tracking only happens when a listener is set, so the event matches taps
                        // that were handled.
                        TrackerManager.track("ranking-country");
                        mOnCountryClickListener.onCountryClicked(country);
                    }
                }

            });

            // Set on every bind because holders are recycled; without the else case, a reused row
            // could stay highlighted.
            holder.itemView.setSelected(country == mCountrySelected);

        }else if((holder.viewType == TYPE_COMPETITION_TOP)
                ||
                 (holder.viewType == TYPE_COMPETITION_TOP_SOLO)
                ||
                (holder.viewType == TYPE_COMPETITION_MIDDLE)
                ||
                (holder.viewType == TYPE_COMPETITION_BOTTOM)) {
            // Competition rows sit at the start of the list, so the position indexes the favorites
            // directly.
            final Competition competition = mCompetitionFavList.get(position);
            final String competitionName = UIHelper.createCompetitionName(competition.getCompetitionName());

            // The flag is loaded into a detached view so the default drawable stays until the load succeeds
            final ImageView flagImage = new ImageView(holder.itemView.getContext());
            holder.competitionFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.icon_team_default_grey));
            String url = "http://www.flags.example/meas/logos/pays_rectangle/"+competition.getCountryImageURL()+"_"+ LiveFootball.DENSITY +".png";
            // Unlike the country flag, this load has no tag check, so each callback writes to
            // whatever row the holder shows when it ends.
            Picasso.with(holder.context).load(url).error(R.drawable.icon_team_default_grey).into(flagImage, new Callback() {
                @Override
                public void onSuccess() {
                    holder.competitionFlag.setImageDrawable(flagImage.getDrawable());
                }

                @Override
                public void onError() {
                    holder.competitionFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_team_default_grey));
                }
            });

            holder.competitionName.setText(competitionName);

            // The star reflects the stored favorite state on each bind, not a value kept in the
            // adapter.
            if(Favoris.isCompetitionFavoris(holder.itemView.getContext(), competition.getCallID())) {
                holder.competitionFavoris.setImageResource(R.drawable.star_full);
            }
            else {
                holder.competitionFavoris.setImageResource(R.drawable.star_empty_dark);
            }

            holder.competitionFavorisContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notification is posted before the toggle runs, so subscribers hear of
                    // the change whether it adds, removes or fails.
                    EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                    Favoris.toggleCompetition(v.getContext(), competition.getCallID(), new Favoris.FavoriteListener() {
                        @Override
                        public void add() {
                            // On the first favorite added, an info dialog is shown once and the
                            // flag is stored so it is not shown again; the context must be a
                            // FragmentActivity for this cast.
                            if(mContext!=null && Parameter.isFirstClickOnFav(mContext)){
                                InfoDialog infoDialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER),null);
                                infoDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                Parameter.setFirstClickOnFav(mContext);
                            }
                            holder.competitionFavoris.setImageResource(R.drawable.star_full);
                        }
                        @Override
                        public void remove() {
                            holder.competitionFavoris.setImageResource(R.drawable.star_empty_dark);
                            // Removes the entry keyed by the competition's call id from the
                            // pref_single_f_c preferences, so no per-competition setting is left
                            // behind.
                            holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(competition.getCallID())).apply();
                            // Removing the favorite shifts every later position, since country
                            // rows are offset by the favorite count, so the whole list is
                            // refreshed rather than one row.
                            mCompetitionFavList.remove(competition);
                            notifyDataSetChanged();
                        }
                        @Override
                        public void error(String error) {
                            // The error text from Favoris is shown as is; the star keeps its
                            // current image.
                            Toast.makeText(holder.itemView.getContext(), error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // One competition id opens the single RankingDialog for it; several open
                    // AllRankingDialog with all ids; a null or empty id list does nothing.
                    if ((competition.getCompetitionIds() != null) && (competition.getCompetitionIds().size() == 1)) {
                        RankingDialog rankingDialog = RankingDialog.newInstance(competition.getCompetitionIds().get(0), competition.getCallID());
                        rankingDialog.show(((AppCompatActivity) holder.itemView.getContext()).getSupportFragmentManager(), "ranking_dial_frag");
                    } else if ((competition.getCompetitionIds() != null) && (competition.getCompetitionIds().size() > 1)) {
                        // The ids are copied into an ArrayList because that is the type
                        // AllRankingDialog.newInstance takes.
                        ArrayList<Integer> message = new ArrayList<>();
                        message.addAll(competition.getCompetitionIds());
                        // The tag lookup stops quick repeated taps from stacking several copies of
                        // the dialog.
                        if(((AppCompatActivity) holder.itemView.getContext()).getSupportFragmentManager().findFragmentByTag(AllRankingDialog.TAG)==null) {
                            AllRankingDialog.newInstance(message).show(((AppCompatActivity) holder.itemView.getContext()).getSupportFragmentManager(), AllRankingDialog.TAG);
                        }
                    }
                }
            });

        }
    }

    /**
     * The sum of both lists; a list that was never set counts as empty, so the adapter reports 0
     * rows before the setters run.
     */
    @Override
    public int getItemCount() {
        int count = 0;

        if (mCountryList != null) {
            count += mCountryList.size();
        }
        if (mCompetitionFavList != null) {
            count += mCompetitionFavList.size();
        }

        return count;
    }

    // == Public API ==

    public void setTopCountry(int topCountry) {
        // Only stores the value; the caller must refresh the adapter for the row types to be
        // computed again.
        mTopCountry = topCountry;
    }

    public void setCountryList(List<Country> countryList) {
        // The list is kept by reference, and rows are read from it on each bind, so later changes
        // to it show on the next refresh.
        mCountryList = countryList;
    }

    public void setCompetitionFavList(List<Competition> competitionFavList) {
        // Kept by reference; removing a favorite through the star also removes it from this same
        // list.
        mCompetitionFavList = competitionFavList;
    }

    public void setOnCountryClickListener(OnCountryClickListener listener) {
        // Passing null turns country taps into no-ops, including their tracking.
        mOnCountryClickListener = listener;
    }

    public void setCountrySelected(Country country) {
        // Refreshes every row, so the old selection loses its highlight and the new one gains it
        // in one pass.
        mCountrySelected = country;
        notifyDataSetChanged();
    }

}
