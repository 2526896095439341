/*
 * Feeds BioPlayerFragment's identity cells into its grid, binding each cell's title and value into
 * one stat layout. It also reports first, last or normal position, which the fragment's span
 * lookup uses to size the cells.
 */
package com.dralenix.livefootball.players.bio;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.R;

import java.util.List;

public class IdentityAdapter extends RecyclerView.Adapter<IdentityAdapter.ViewHolder> {
    List<BioPlayerFragment.BioMap> mTopData;

    /**
     * The list is used by reference; getItemCount calls size() on it, so it must be non-null.
     */
    IdentityAdapter(List<BioPlayerFragment.BioMap> _topData) {
        this.mTopData = _topData;
        notifyDataSetChanged();
    }

    @Override
    public IdentityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .bio_stat_player, parent, false);
        return new IdentityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IdentityAdapter.ViewHolder holder, int position) {
        BioPlayerFragment.BioMap data = mTopData.get(position);
        holder.mTitle.setText(data.title);
        holder.mValue.setText(data.value);
    }

    @Override
    public int getItemCount() {
        return mTopData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a single-item list reports FIRST_POSITION, never
        // LAST_POSITION.
        if (position == 0) {
            return BioPlayerFragment.FIRST_POSITION;
        } else if (position == mTopData.size() - 1) {
            return BioPlayerFragment.LAST_POSITION;
        } else {
            return BioPlayerFragment.NORMAL_POSITION;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mValue;

        public ViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.player_title_stat);
            mValue = (TextView) view.findViewById(R.id.player_value_stat);
        }
    }
}
