/*
 * Backs the country list RecyclerView. Row 0 is an aggregate row for all countries with a total
 * tip count, and each later row shows one list entry, offset by one. The dialog calls
 * setTopCountry and then setCountryList, which recomputes the total and refreshes. getItemViewType
 * uses the top count to pick card layouts, so the top section and the full section each form a
 * card group under its own header. Taps reach Listener with the row's country, or null for the
 * aggregate row.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.countryList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PronoCountryListAdapter extends RecyclerView.Adapter<PronoCountryListAdapter.ViewHolder> {
    private ArrayList<CountryPronoContainer> mCountryList;
    private Listener mListener;

    private final Context mContext;

    /**
     * Card shapes chosen by getItemViewType; each value it returns has a case in
     * onCreateViewHolder.
     */
    private static final int TYPE_SOLO        = 1;
    private static final int TYPE_TOP         = 2;
    private static final int TYPE_MIDDLE      = 3;
    private static final int TYPE_BOTTOM      = 4;
    private static final int TYPE_TOP_COUNTRY = 5;
    private static final int TYPE_ALL_COUNTRY = 6;
    private static final int TYPE_ALL_FLAG = 3;
    private static final int TYPE_TOP_COUNTRY_CUSTOM = 7;

    public static final int TYPE_EVENT_FLAG = 1;
    public static final int TYPE_LIVE_FLAG  = 2;

    /**
     * Tip count shown on the aggregate row, recomputed by setCountryList.
     */
    private int mNbTotalPronostic = 0;
    /**
     * Country id drawn as selected; 0 selects the aggregate row, and the default selects nothing.
     */
    private int mSelectedCountryId = CountryListTipsDialog.SELECTED_COUNTRY_NONE;
    /**
     * Number of leading list entries that form the top section.
     */
    private int  mTopCountry       = 0;

    public PronoCountryListAdapter(Context context) {
        Tracker.log("PronoCountryListAdapter");

        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case TYPE_ALL_COUNTRY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_all_country_list, parent, false);
                break;
            case TYPE_TOP_COUNTRY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_ranking_top_top_country_list, parent, false);
                break;
            case TYPE_SOLO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_solo, parent, false);
                break;
            case TYPE_TOP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top, parent, false);
                 break;
            case TYPE_MIDDLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
                break;
            case TYPE_BOTTOM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
                break;
            case TYPE_TOP_COUNTRY_CUSTOM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_country_custom_list, parent, false);
                break;
        }

        // The card's card_cell_container frame receives the shared country cell, so ViewHolder
        // finds the same child views whatever the card shape.
        if (view != null) {
            FrameLayout frameLayout = view.findViewById(R.id.card_cell_container);
            View countryView = LayoutInflater.from(view.getContext()).inflate(R.layout.prono_country_list_cell, frameLayout, false);
            frameLayout.addView(countryView);
        }

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The aggregate row is not in mCountryList; its label names favorites only when a custom
        // favorites list is set, which matches how the total is summed.
        if (position == 0) {
            holder.flagContainer.setVisibility(View.GONE);
            holder.nbPronos.setText(String.valueOf(mNbTotalPronostic));

            if (Parameters.getMyCountryList(holder.itemView.getContext()).isEmpty() || !Parameters.hasCustomCountryList(holder.itemView.getContext())) {
                holder.countryName.setText(holder.itemView.getContext().getString(R.string.COUNTRY_LIST_ALL_MATCHS));
            } else {
                holder.countryName.setText(holder.itemView.getContext().getString(R.string.SELECTOR_COUNTRY_ALL_FAVORITE));
            }

            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    TrackerManager.track(holder.itemView.getContext(), "tips-all-country");
                    mListener.PronoCountryListAdapter_onCountrySelected(null);
                }
            });
            holder.itemView.setSelected(mSelectedCountryId == 0);
        } else {
            // Entries are shifted by one because of the aggregate row.
            CountryPronoContainer countryContainer = mCountryList.get(position - 1);
            Country country = countryContainer.getCountry();
            final boolean enable = mCountryList.get(position - 1).isEnabled();

            holder.nbPronos.setText(String.valueOf(countryContainer.nbEventsPronostics));
            // Disabled rows are drawn at 40% opacity, and tapping one shows a toast naming the
            // country instead of selecting it.
            if (enable) {
                holder.flag.setAlpha(1f);
                holder.countryName.setAlpha(1f);
            } else {
                holder.flag.setAlpha(0.4f);
                holder.countryName.setAlpha(0.4f);
            }
            if (country != null) {
                // With no image id the default icon is loaded; with one, a failed download also
                // falls back to the default icon.
                if (country.getImageURL() != null) {
                    Picasso.get()
                            .load("http://www.assets.example/meas/logos/pays_rectangle/" + country.getImageURL() + LiveFootball.DENSITY + ".png")
                            .error(R.drawable.icon_country_default)
                            .into(holder.flag);
                } else {
                    Picasso.get()
                            .load(R.drawable.icon_country_default)
                            .into(holder.flag);
                }

                holder.countryName.setText(country.getName());
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        TrackerManager.track(holder.itemView.getContext(), "tips-country");

                        if (enable) {
                            mListener.PronoCountryListAdapter_onCountrySelected(country);
                        } else {
                            String currentCountry = String.format(holder.itemView.getContext().getResources().getString(R.string.EVENT_LIST_NONE_NO_EVENT), country.getName());
                            Toast.makeText(holder.itemView.getContext(), currentCountry, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.itemView.setSelected(mSelectedCountryId == country.getId());
            }
        }
    }

    @Override
    public int getItemCount() {
        // There is always at least the aggregate row, even while the list is null during loading.
        return mCountryList != null ? mCountryList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        int totalCount = getItemCount();

        // Position 0 is the "all countries" row
        if (position == 0 || mCountryList.size() == 1) {
            // A one-entry list also makes its only country row a solo card.
            return TYPE_SOLO;
        }

        // The last row, and every row when there is no top section, uses the plain layout:
        // position 1 heads the full section and the final position closes it.
        if (mCountryList.size() == position || mTopCountry == 0) {
            return position == 1 ? TYPE_ALL_COUNTRY : position + 1 == totalCount ? TYPE_BOTTOM : TYPE_MIDDLE;
        }

        // The top section spans positions 1 to mTopCountry. Its header card depends on whether a
        // custom favorites list is set, and its last row closes the card; with a top count of 1,
        // the header check wins.
        if (position <= mTopCountry) {
            if (position == 1) {
                return mContext != null && !Parameters.getMyCountryList(mContext).isEmpty() && Parameters.hasCustomCountryList(mContext) ? TYPE_TOP_COUNTRY_CUSTOM : TYPE_TOP_COUNTRY;
            }

            return position == mTopCountry ? TYPE_BOTTOM : TYPE_MIDDLE;
        }

        // The row after the top section heads the full list. Seven entries with a top count of 2
        // give SOLO, TOP_COUNTRY, BOTTOM, ALL_COUNTRY, three MIDDLE rows and a final BOTTOM.
        if (position == mTopCountry + 1) {
            return TYPE_ALL_COUNTRY;
        }

        return position + 1 == totalCount ? TYPE_BOTTOM : TYPE_MIDDLE;
    }

    /**
     * Takes the list as given, null included, and redraws every row.
     */
    public void setCountryList(ArrayList<CountryPronoContainer> countryList) {
        this.mCountryList = countryList;

        calculateNbTotalPronostic();
        notifyDataSetChanged();
    }

    /**
     * With a custom favorites list, the total sums only the top section; otherwise it sums the
     * full section from index mTopCountry on. Favorites with 3 and 4 tips give 7 in the first
     * case; without custom favorites, the entries after the top two are summed instead.
     */
    private void calculateNbTotalPronostic() {
        mNbTotalPronostic = 0;
        if (mContext != null && !Parameters.getMyCountryList(mContext).isEmpty() && Parameters.hasCustomCountryList(mContext)) {
            if (mCountryList != null) {
                for (int i = 0; i < mCountryList.size() && i < mTopCountry; i++) {
                    mNbTotalPronostic += mCountryList.get(i).nbEventsPronostics;
                }
            }
        } else {
            if (mCountryList != null) {
                for (int i = 0; i < mCountryList.size(); i++) {
                    if (i >= mTopCountry) {
                        mNbTotalPronostic += mCountryList.get(i).nbEventsPronostics;
                    }
                }
            }
        }
    }
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Looks up the cell views inside the inflated card; flagContainer is hidden on the aggregate
     * row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View flagContainer;
        final ImageView flag;
        final TextView countryName;
        final TextView nbPronos;

        ViewHolder(View itemView) {
            super(itemView);

            flagContainer = itemView.findViewById(R.id.prono_country_list_cell_flag_container);
            flag = itemView.findViewById(R.id.prono_country_list_cell_flag);
            countryName = itemView.findViewById(R.id.prono_country_list_cell_name);
            nbPronos = itemView.findViewById(R.id.prono_country_list_cell_nb_pronostic);
        }
    }

    public interface Listener {
        void PronoCountryListAdapter_onCountrySelected(Country c);
    }

    /**
     * Stores the id compared in onBindViewHolder and redraws every row.
     */
    public void setSelectedCountryId(int mSelectedCountryId) {
        this.mSelectedCountryId = mSelectedCountryId;
        notifyDataSetChanged();
    }

    public void setType(int flagType) {
        notifyDataSetChanged();
    }

    /**
     * Does not refresh; the value takes effect on the next setCountryList, which recomputes the
     * total.
     */
    public void setTopCountry(int mTopCountry) {
        this.mTopCountry = mTopCountry;
    }
}
