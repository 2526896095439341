/*
 * Shows a list of teams as rows with a logo, a name and a favourite star, and reports row taps to
 * a listener. The caller supplies the list through setTeamList. onBindViewHolder fills each row
 * and attaches two click handlers. A row tap is debounced and passed to NewsDetailTeamListener. A
 * star tap goes through Favoris.toggleTeam, whose callback updates the star, shows a one-time info
 * dialog on the first add, clears a per-team preference entry on remove, or shows a toast on
 * error.
 */
package com.dralenix.livefootball.Navigation.Card.NewsDetail;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsDetailTeamAdapter extends RecyclerView.Adapter<NewsDetailTeamAdapter.ViewHolder> {

    /**
     * Null until setTeamList is called. setTeamList only swaps the reference, so the caller must
     * trigger any refresh of the list itself.
     */
    private List<Team> mTeamList;
    /**
     * The first-favourite dialog casts this to FragmentActivity, so the context passed in is
     * expected to be one.
     */
    private final Context mContext;
    private final NewsDetailTeamListener mListener;
    /**
     * One timestamp is shared by every row, so the debounce applies to the whole adapter. A tap on
     * any row within 1000 ms of the last accepted tap on any row is ignored.
     */
    private long mLastClickTime = 0;

    public NewsDetailTeamAdapter(NewsDetailTeamListener callBack, Context context) {
        Tracker.log("NewsDetailTeamAdapter");
        this.mContext = context;
        mListener = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_detail_team_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Team team = mTeamList.get(position);
        // A null or empty image name uses the default drawable with no network load. Otherwise the
        // name is put into a fixed logo path with an "@2x.png" suffix, and the same drawable is
        // shown if loading fails.
        if (team.getImageURL() == null || team.getImageURL().isEmpty()) {
            holder.imageUrl.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_notif_goal));
        } else {

            Picasso.get()
                    .load("http://www.images.example/meas/logos/foot/fiches/" + team.getImageURL() + "@2x.png")
                    .error(R.drawable.icon_notif_goal)
                    .into(holder.imageUrl);
        }

        holder.name.setText(team.getName());
        holder.itemView.setOnClickListener(view -> {
            // Example: a tap accepted at 5000 ms makes a tap at 5800 ms return early (800 < 1000).
            // A tap at 6000 ms is accepted.
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return;
            }
            // The timestamp is updated only on accepted taps, so ignored taps do not extend the
            // window.
            mLastClickTime = SystemClock.elapsedRealtime();
            mListener.onTeamClick(team);
        });
        // An id of 0 hides the star. Recycled holders need the visibility and the star image set
        // again on every bind.
        if (team.getId() != 0) {
            holder.favContainer.setVisibility(View.VISIBLE);
            //set image if fav or not
            if (Favoris.isTeamFavoris(holder.itemView.getContext(), team.getId())) {
                holder.fav.setImageResource(R.drawable.star_full);
            } else {
                holder.fav.setImageResource(R.drawable.star_empty_green);
            }
        } else {
            holder.favContainer.setVisibility(View.GONE);
        }
        // The listener is reattached on each bind so it captures this row's team rather than the
        // team of a previous use of the holder.
        holder.favContainer.setOnClickListener(view -> Favoris.toggleTeam(holder.itemView.getContext(), team.getId() , new Favoris.FavoriteListener() {
            @Override
            public void add() {
                if (mContext != null) {
                    // The flag is stored right after the dialog is shown, so later adds skip the
                    // dialog.
                    if (Parameters.isFirstClickOnFav(mContext)) {
                        InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                        Parameters.setFirstClickOnFav(mContext);
                    }
                }
                holder.fav.setImageResource(R.drawable.star_full);
            }

            @Override
            public void remove() {
                if (holder.itemView.getContext() != null) {
                    holder.fav.setImageResource(R.drawable.star_empty_green);
                    // Deletes the entry keyed by the team id from the "pref_single_f_t"
                    // preferences file. apply() writes asynchronously.
                    holder.itemView.getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE)
                            .edit()
                            .remove(String.valueOf(team.getId()))
                            .apply();
                }

            }

            @Override
            public void error(String message) {
                if (holder.itemView.getContext() != null) {
                    Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

        }));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before data arrives.
        return (null == mTeamList) ? 0 : mTeamList.size();
    }

    public void setTeamList(List<Team> teamList) {
        mTeamList = teamList;
    }

    interface NewsDetailTeamListener {
        void onTeamClick(Team team);
    }



    /**
     * Looks up the cell's views once per inflated cell. Bindings then reuse them.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageUrl;
        final TextView name;
        final ImageView fav;
        final View favContainer;


        ViewHolder(View itemView) {
            super(itemView);
            imageUrl =  itemView.findViewById(R.id.news_detail_team_logo);
            name =  itemView.findViewById(R.id.news_detail_team_name);
            fav =  itemView.findViewById(R.id.news_detail_team_fav);
            favContainer =  itemView.findViewById(R.id.news_detail_team_fav_container);

        }
    }

}
