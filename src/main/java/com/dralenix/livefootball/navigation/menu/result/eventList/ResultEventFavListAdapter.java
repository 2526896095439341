/*
 * Shows a list of teams as rows with a logo, the team name and the country name, and forwards taps
 * on each row's favourite area to an optional FavListener. The caller supplies the data with
 * setTeamFavList, which swaps the list reference and redraws every row; until then the adapter
 * reports zero items. The ViewHolder looks up the row's views once, and onBindViewHolder fills
 * them in from the Team at that position.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.eventList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ResultEventFavListAdapter extends RecyclerView.Adapter<ResultEventFavListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, and null until setTeamFavList is first called.
     */
    private List<Team> mTeamFavList;
    private FavListener mListenerFav;

    public ResultEventFavListAdapter() {
        Tracker.log("ResultEventFavListAdapter");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_event_fav_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position never exceeds getItemCount, so the list is non-null whenever this runs.
        final Team fav = mTeamFavList.get(position);
        // The logo is fetched asynchronously from the team's image name; if loading fails, the
        // default country icon is shown instead.
        Picasso.get()
                .load("http://www.logos-cdn.example/meas/logos/foot/fiches/" + fav.getImageURL() + "@2x.png")
                .error(R.drawable.icon_country_default)
                .into(holder.flagIv);
        holder.nameTv.setText(fav.getName());
        // Every team bound here must carry a Country, since its name is read without a null check.
        holder.countryTv.setText(fav.getCountry().getName());
        // The listener is read when the tap happens, not at bind time, so a listener set after
        // binding still receives clicks; it gets the team id and the row's favourite ImageView.
        holder.favContainer.setOnClickListener(v -> {
            if (mListenerFav != null) {
                mListenerFav.onFavClick(fav.getId(), holder.favIv);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows before any list is set, so binding never runs on a null list.
        return mTeamFavList == null ? 0 : mTeamFavList.size();
    }

    public void setTeamFavList(List<Team> cFavList) {
        mTeamFavList = cFavList;
        // Every row is redrawn, with no diffing against the previous list.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flagIv;
        final TextView nameTv;
        final TextView countryTv;
        final ImageView favIv;
        final FrameLayout favContainer;

        ViewHolder(View view) {
            super(view);
            flagIv = view.findViewById(R.id.result_event_list_fav_team_flag);
            nameTv = view.findViewById(R.id.result_event_list_fav_team_name);
            countryTv = view.findViewById(R.id.result_event_list_fav_team_country);
            favIv = view.findViewById(R.id.result_event_list_fav_team_fav);
            favContainer = view.findViewById(R.id.result_event_list_fav_team_fav_container);
        }
    }

    interface ResultEventFavListAdapterListener {
        void onTeamClick(Team team);
    }

    interface FavListener {
        void onFavClick(int idResource, ImageView view);
    }

    public void setFavListener(FavListener listener) {
        mListenerFav = listener;
    }

}
