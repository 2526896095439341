/*
 * Shows a player's honours as one list with two row kinds: season date rows and prize rows. The
 * caller hands in a list of PrizePlayerFragment containers, and getItemViewType treats a container
 * with no palmares as a date row. onCreateViewHolder inflates the matching layout, the ViewHolder
 * looks up only that layout's views, and onBindViewHolder fills them from the container at that
 * position.
 */
package com.dralenix.livefootball.players.prize;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.utils.ImageHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.ViewHolder> {

    /**
     * Rows in display order, built by the owning fragment; while it is null, getItemCount reports
     * no rows.
     */
    private List<PrizePlayerFragment.Container> mPrizeList;

    private static final int TYPE_STANDARD = 1;

    private static final int TYPE_DATE = 2;

    public PrizeAdapter() {
    }

    /**
     * Only stores the reference and sends no change notification, so PrizePlayerFragment sets it
     * before attaching the adapter.
     */
    public void setPrizeList(List<PrizePlayerFragment.Container> mPrizeList) {
        this.mPrizeList = mPrizeList;
    }

    @Override
    public PrizeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // Any type other than TYPE_DATE gets the prize cell layout.
        if (viewType != TYPE_DATE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_bio_prize_cell, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_bio_prize_date_cell, parent, false);
        }

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(PrizeAdapter.ViewHolder holder, int position) {

        final PrizePlayerFragment.Container container = mPrizeList.get(position);

        // The subtitle is chosen in this order: extra text if present, else the team name with its
        // logo, else the plain team name. The logo is hidden in every case that has no team
        // object.
        if (holder.viewType != TYPE_DATE) {
            holder.mTitle.setText(container.palmares.getCompetitionName());
            if (container.palmares.getExtraText() != null) {
                holder.mSubTitle.setText(container.palmares.getExtraText());
                holder.mTeamLogo.setVisibility(View.GONE);
            } else if (container.palmares.getTeam() != null) {
                holder.mSubTitle.setText(container.palmares.getTeam().getName());
                holder.mTeamLogo.setVisibility(View.VISIBLE);
                // A non-empty image path is resolved through ImageHelper.imageURL and falls back
                // to the default icon if loading fails. An empty or null path loads that icon
                // directly.
                if (!Strings.isNullOrEmpty(container.palmares.getTeam().getImageURL())) {
                    Picasso.with(holder.itemView.getContext()).load(ImageHelper.imageURL(container.palmares.getTeam().getImageURL())).error(R.drawable.icon_country_default).into(holder.mTeamLogo);
                } else
                    Picasso.with(holder.itemView.getContext()).load(R.drawable.icon_country_default).into(holder.mTeamLogo);
            } else {
                holder.mSubTitle.setText(container.palmares.getTeamName());
                holder.mTeamLogo.setVisibility(View.GONE);
            }
        } else {
            holder.mDate.setText(container.date);
        }
    }

    @Override
    public int getItemCount() {
        if (mPrizeList != null)
            return mPrizeList.size();
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mPrizeList.get(position).palmares == null)
            return TYPE_DATE;
        else
            return TYPE_STANDARD;
    }


    /**
     * Keeps the view type it was built for, so binding knows which fields were looked up; the
     * fields of the other row type stay null.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        int viewType;

        TextView mTitle;
        TextView mSubTitle;
        ImageView mTeamLogo;
        TextView mDate;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;

            if (viewType != TYPE_DATE) {
                mTitle = (TextView) itemView.findViewById(R.id.prize_title);
                mSubTitle = (TextView) itemView.findViewById(R.id.prize_subtitle);
                mTeamLogo = (ImageView) itemView.findViewById(R.id.prize_team_logo);
            } else {
                mDate = (TextView) itemView.findViewById(R.id.prize_date);
            }
        }


    }
}
