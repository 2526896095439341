/*
 * Shows a player's honours as one flat list that mixes season header rows with award rows. A
 * Container whose palmares is null is a header and binds only its date text. Any other Container
 * binds a competition title and a subtitle, with an optional logo chosen from the award's data and
 * the player's country. The list is supplied through setPrizeList after construction.
 */
package com.dralenix.livefootball.Navigation.Card.Player.prize;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.jsoup.Jsoup;

public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.ViewHolder> {

    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_DATE = 2;

    /**
     * Stays null until setPrizeList is called; getItemCount treats null as empty.
     */
    private List<PrizePlayerFragment.Container> mPrizeList;
    private final Player mPlayer;

    PrizeAdapter(Player item) {
        Tracker.log("PrizeAdapter");
        this.mPlayer = item;
    }

    /**
     * Only stores the reference and does not notify observers, so call it before the adapter is
     * attached, as PrizePlayerFragment does.
     */
    public void setPrizeList(List<PrizePlayerFragment.Container> items) {
        mPrizeList = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Each type inflates its own layout, and the ViewHolder looks up only the views that
        // layout holds.
        if (viewType == TYPE_DATE)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.player_bio_prize_date_cell, parent, false);
        else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.player_bio_prize_cell, parent, false);

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PrizePlayerFragment.Container palmares = mPrizeList.get(position);
        // The holder's own viewType picks the branch, because the view fields of the other type
        // stay null.
        if (holder.viewType != TYPE_DATE) {
            holder.mTitle.setText(palmares.palmares.getCompetitionName());

            // Extra text takes priority over team data. It is parsed as HTML and only its plain
            // text is shown, with no logo.
            if (palmares.palmares.getExtraText() != null) {
                holder.mSubTitle.setText(Jsoup.parse(palmares.palmares.getExtraText()).text());
                holder.mTeamLogo.setVisibility(View.GONE);
            } else if (palmares.palmares.getTeam() != null) {
                holder.mSubTitle.setText(palmares.palmares.getTeam().getName());
                holder.mTeamLogo.setVisibility(View.VISIBLE);
                // A missing or empty URL, or a failed load, falls back to the default country
                // icon.
                if (!Strings.isNullOrEmpty(palmares.palmares.getTeam().getImageURL())) {
                    Picasso.get().load(ImageHelper.imageURL(palmares.palmares.getTeam().getImageURL())).error(R.drawable.icon_country_default).into(holder.mTeamLogo);
                } else
                    Picasso.get().load(R.drawable.icon_country_default).into(holder.mTeamLogo);
            } else { //peut-être une équipe nationale
                holder.mSubTitle.setText(palmares.palmares.getTeamName());
                // The player's country flag is shown only when the context, the player, the
                // country and the team name are all present; otherwise the logo is hidden.
                if (holder.itemView.getContext() != null && mPlayer != null && mPlayer.getCountry() != null && palmares.palmares.getTeamName() != null) {
                    holder.mTeamLogo.setVisibility(View.VISIBLE);
                    if (mPlayer.getCountry().getImageURL() != null && !mPlayer.getCountry().getImageURL().isEmpty())
                        Picasso.get().load(ImageHelper.imageURL(mPlayer.getCountry().getImageURL())).into(holder.mTeamLogo);
                } else
                    holder.mTeamLogo.setVisibility(View.GONE);
            }
        } else
            holder.mDate.setText(palmares.date);
    }

    @Override
    public int getItemCount() {
        return mPrizeList != null ? mPrizeList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The header and award rows are told apart by whether palmares is null. This is only
        // called for positions below getItemCount, so a null list never reaches it.
        if (mPrizeList.get(position).palmares == null)
            return TYPE_DATE;
        return TYPE_STANDARD;
    }

    /**
     * viewType is fixed at creation. Only the fields of that type are set, and the others stay
     * null.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        final int viewType;
        ImageView mTeamLogo;
        TextView mTitle;
        TextView mSubTitle;
        TextView mDate;

        ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            if (viewType != TYPE_DATE) {
                mTitle = view.findViewById(R.id.prize_title);
                mSubTitle = view.findViewById(R.id.prize_subtitle);
                mTeamLogo = view.findViewById(R.id.prize_team_logo);
            } else
                mDate = view.findViewById(R.id.prize_date);
        }
    }
}
