/*
 * Feeds the dialog's country list to a RecyclerView and adds row 0 for all countries or all
 * favourites, which shows summed event and live counts. Row p binds list entry p - 1.
 * getItemViewType picks a card frame (solo, top, middle, bottom or a section header) from the
 * position and mTopCountry, the length of the top section at the head of the list. The dialog
 * calls setTopCountry before setCountryList, because both the totals and the frames depend on it.
 * Taps go to the Listener with the row's Country, or null for all countries, and the highlighted
 * row follows the country stored in NavigationManager.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.countryList;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.NavigationManager;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ResultCountryListAdapter extends RecyclerView.Adapter<ResultCountryListAdapter.ViewHolder>
{
    // Constantes
    private static final int TYPE_ALL_FLAG = 3;
    private static final int TYPE_BOTTOM = 4;
    public static final int TYPE_EVENT_FLAG = 1;
    public static final int TYPE_LIVE_FLAG = 2;

    /**
     * Section header frames: the first row of the top section in order-based or favourite mode,
     * and the first row of the full list.
     */
    private static final int TYPE_TOP_COUNTRY = 5;
    private static final int TYPE_ALL_COUNTRY = 6;
    private static final int TYPE_TOP_COUNTRY_CUSTOM = 7;

    private static final int TYPE_SOLO = 1;
    private static final int TYPE_TOP = 2;
    private static final int TYPE_MIDDLE = 3;

    // Données
    private final Context mContext;
    private ArrayList<CountryContainer> mCountryList;
    private Listener mListener;
    /**
     * Totals shown on the all-countries row; calculateNbTotals recomputes them on each
     * setCountryList.
     */
    private int mNbTotalEvent = 0;
    private int mNbTotalLive = 0;
    /**
     * Length of the top section at the start of mCountryList, set by the dialog before the list.
     */
    private int mTopCountry = 0;

    public ResultCountryListAdapter(Context context)
    {
        Tracker.log("ResultCountryListAdapter");
        mContext = context;
    }

    // LIFECYCLE

    public interface Listener
    {
        void ResultCountryListAdapter_onCountrySelected(Country country);
    }

    // Data Binding
    // =========================================================================================
    // ViewHolder

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View mainView = null;

        // Picks the card frame for the row's shape; each frame is then filled with the same
        // country cell inside card_cell_container, so one ViewHolder class serves every type.
        switch (viewType)
        {
            case TYPE_SOLO:
            {
                mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_solo, parent, false);
            } break;

            case TYPE_TOP:
            {
                mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top, parent, false);
            } break;

            case TYPE_MIDDLE:
            {
                mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
            } break;

            case TYPE_BOTTOM:
            {
                mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
            } break;

            case TYPE_TOP_COUNTRY:
            {
                mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_ranking_top_top_country_list, parent, false);
            } break;

            case TYPE_ALL_COUNTRY:
            {
                mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_all_country_list, parent, false);
            } break;

            case TYPE_TOP_COUNTRY_CUSTOM:
            {
                mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_country_custom_list, parent, false);
            }
        }

        if ( mainView != null )
        {
            FrameLayout containerView = mainView.findViewById(R.id.card_cell_container);
            LayoutInflater inflater = LayoutInflater.from(mainView.getContext());
            containerView.addView(inflater.inflate(R.layout.result_country_list_cell, containerView, false));
        }

        return new ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultCountryListAdapter.ViewHolder holder, int position)
    {
        // Position 0 is the all-countries row; any other position p shows mCountryList entry p -
        // 1.
        if ( position != 0)
        {
            // Récupération du pays
            final Country country = mCountryList.get(position - 1).getCountry();
            final CountryContainer countryContainer = mCountryList.get(position - 1);
            final boolean isEnable = mCountryList.get(position - 1).isEnabled();

            // Nombre d'events
            holder.nbMatch.setText(String.valueOf(countryContainer.nbEvents));
            holder.nbMatchLives.setText(String.valueOf(countryContainer.nbLives));

            // A non-zero live count is drawn in a fixed green at full opacity; otherwise it uses
            // the theme text colour at 70% opacity.
            if ( countryContainer.nbLives != 0 ) { holder.nbMatchLives.setTextColor(Color.rgb(0, 178, 50)); holder.nbMatchLives.setAlpha(1f); }
            else { holder.nbMatchLives.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText)); holder.nbMatchLives.setAlpha(0.7f); }

            // Alpha
            if ( isEnable ) { holder.flag.setAlpha(1f); holder.countryName.setAlpha(1f); }
            else { holder.flag.setAlpha(0.4f); holder.countryName.setAlpha(0.4f); }

            // Check si le pays existe
            if ( country != null )
            {
                // Drapeau du pays
                if (country.getImageURL() != null)
                {
                    // The flag URL joins the country's image name with the screen density suffix.
                    // On a load error, or when there is no image name, the default flag icon is
                    // shown.
                    final String url = "http://www.scores-cdn.example/meas/logos/pays_rectangle/" + country.getImageURL() + LiveFootball.DENSITY + ".png";
                    Picasso.get().load(url).error(R.drawable.icon_country_default).into(holder.flag);
                }
                else
                {
                    Picasso.get().load(R.drawable.icon_country_default).into(holder.flag);
                }

                // Nom du pays
                holder.countryName.setText(country.getName());

                // Listener
                holder.itemView.setOnClickListener(view -> {

                    if ( mListener != null )
                    {
                        TrackerManager.track(view.getContext(), "results-country");

                        if (isEnable) { mListener.ResultCountryListAdapter_onCountrySelected(country); }
                        else
                        {
                            String message = String.format(holder.itemView.getContext().getResources().getString(R.string.EVENT_LIST_NONE_NO_EVENT), country.getName());
                            Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Highlight : pays actuellement sélectionné
                holder.itemView.setSelected(NavigationManager.getInstance().getResultCountry() != null && NavigationManager.getInstance().getResultCountry().getId() == country.getId());
            }
        }
        else
        {
            // The all-countries row has no flag, and its counts are the totals from
            // calculateNbTotals.
            holder.flagContainer.setVisibility(View.GONE);

            holder.nbMatch.setText(String.valueOf(mNbTotalEvent));
            holder.nbMatchLives.setText(String.valueOf(mNbTotalLive));

            if ( mNbTotalLive != 0 ) { holder.nbMatchLives.setTextColor(Color.rgb(0, 178, 50)); holder.nbMatchLives.setAlpha(1f); }
            else { holder.nbMatchLives.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText)); holder.nbMatchLives.setAlpha(0.7f); }

            // The label reads as all favourites in favourite mode and as all matches otherwise,
            // using the same test as the dialog.
            if ( !Parameters.getMyCountryList(holder.itemView.getContext()).isEmpty() && Parameters.hasCustomCountryList(holder.itemView.getContext()) )
            {
                holder.countryName.setText(holder.itemView.getContext().getString(R.string.SELECTOR_COUNTRY_ALL_FAVORITE));
            }
            else
            {
                holder.countryName.setText(holder.itemView.getContext().getString(R.string.COUNTRY_LIST_ALL_MATCHS));
            }

            // Listener
            holder.itemView.setOnClickListener(view -> {
                if ( mListener != null )
                {
                    TrackerManager.track(view.getContext(), "results-all-country");
                    // Null tells the dialog to select all countries.
                    mListener.ResultCountryListAdapter_onCountrySelected(null);
                }
            });

            // Highlight : tous les pays sélectionnés
            holder.itemView.setSelected(NavigationManager.getInstance().getResultCountry() == null);
        }
    }

    @Override
    public int getItemCount() { if (mCountryList != null) { return mCountryList.size() + 1; } return 1;  }

    @Override
    public int getItemViewType(int position) {
        // nb is the list size plus 1, so position + 1 == nb below means the last row, the same
        // case as mCountryList.size() == position.
        int nb = getItemCount();

        // Row 0 uses the solo frame, and so does every row when the list holds a single entry.
        if ( position == 0 || mCountryList.size() == 1 )
        {
            return TYPE_SOLO;
        }
        else
        {
            // Example: with mTopCountry 3 and 13 entries (3 top plus 10 full), nb is 14. Row 1 is
            // the top header, row 2 middle, row 3 bottom, row 4 the full-list header, rows 5 to 12
            // middle and row 13 bottom.
            if ( mCountryList.size() == position ) { return TYPE_BOTTOM; }
            else if ( mTopCountry != 0 )
            {
                if ( position <= mTopCountry )
                {
                    // Set all top style (TOP / MIDDLE / BOTTOM)
                    if ( position == 1 )
                    {
                        // Favourite mode is read from Parameters on each call, so it reflects the
                        // current settings.
                        if ( mContext != null && !Parameters.getMyCountryList(mContext).isEmpty() && Parameters.hasCustomCountryList(mContext) ) { return TYPE_TOP_COUNTRY_CUSTOM; }
                        else { return TYPE_TOP_COUNTRY; }
                    }
                    else if ( position == mTopCountry ) { return TYPE_BOTTOM; }
                    else { return TYPE_MIDDLE; }
                }
                else
                {
                    // The first row after the top section opens the full list.
                    if ( position == mTopCountry + 1 ) {
                        return  TYPE_ALL_COUNTRY;
                    }

                    // Set default style
                    if ( position + 1 == nb ) { return  TYPE_BOTTOM; }
                    return TYPE_MIDDLE;
                }
            }
            else
            {
                // Without a top section, row 1 opens the full list directly.
                if ( position == 1 ) { return TYPE_ALL_COUNTRY; }

                if ( position + 1 == nb ) { return  TYPE_BOTTOM; }
                return TYPE_MIDDLE;
            }
        }
    }

    // Utils

    public void setCountryList(ArrayList<CountryContainer> list)
    {
        mCountryList = list;
        // The totals depend on mTopCountry, so setTopCountry must come first; notifyDataSetChanged
        // then rebinds every row, including the all-countries row.
        calculateNbTotals();
        notifyDataSetChanged();
    }

    /**
     * In favourite mode the totals cover only the first mTopCountry entries. Otherwise they cover
     * every entry from index mTopCountry on, which is the full list, so top countries are not
     * counted twice: with 3 top and 10 full entries, indices 3 to 12 are summed.
     */
    private void calculateNbTotals()
    {
        mNbTotalEvent = 0;
        mNbTotalLive = 0;

        if ( mCountryList != null )
        {
            if ( !Parameters.getMyCountryList(mContext).isEmpty() && Parameters.hasCustomCountryList(mContext) )
            {
                // Assumes mTopCountry is at most the list size.
                for ( int i = 0; i < mTopCountry; i++ )
                {
                    mNbTotalEvent += mCountryList.get(i).nbEvents;
                    mNbTotalLive += mCountryList.get(i).nbLives;
                }
            }
            else
            {
                // The first mTopCountry entries repeat countries from the full list
                for ( int i = 0; i < mCountryList.size(); i++ )
                {
                    if ( i >= mTopCountry )
                    {
                        mNbTotalEvent += mCountryList.get(i).nbEvents;
                        mNbTotalLive += mCountryList.get(i).nbLives;
                    }
                }
            }
        }
    }

    public void setListener(Listener listener) { mListener = listener; }

    public void setType(int type)
    {
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; it takes effect at the next setCountryList or rebind.
     */
    public void setTopCountry(int topCountry) { mTopCountry = topCountry; }

    /**
     * Looks up the cell's views once per holder; the all-countries row hides flagContainer.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        final View flagContainer;
        final ImageView flag;
        final TextView countryName;
        final TextView nbMatch;
        final TextView nbMatchLives;

        ViewHolder(View itemView)
        {
            super(itemView);

            flagContainer = itemView.findViewById(R.id.result_country_list_cell_flag_container);
            flag =  itemView.findViewById(R.id.result_country_list_cell_flag);
            countryName = itemView.findViewById(R.id.result_country_list_cell_name);
            nbMatch = itemView.findViewById(R.id.result_country_list_cell_nb_matchs);
            nbMatchLives = itemView.findViewById(R.id.result_country_list_cell_nb_matchs_lives);
        }
    }
}
