/*
 * RecyclerView adapter that shows a list of BioMap entries as title and value rows, each bound
 * from the item at that position. The list passed to the constructor is kept by reference, so
 * changes made to it later are seen at the next bind.
 */
package com.dralenix.livefootball.Navigation.Card.Player.bio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

import java.util.List;

public class IdentityAdapter extends RecyclerView.Adapter<IdentityAdapter.ViewHolder> {

    private final List<BioPlayerFragment.BioMap> mTopData;

    public IdentityAdapter(List<BioPlayerFragment.BioMap> items) {
        Tracker.log("IdentityAdapter");
        this.mTopData = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not checked here, so every row uses the same layout whatever getItemViewType
        // returned.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bio_stat_player, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mTitle.setText(mTopData.get(position).title);
        holder.mValue.setText(mTopData.get(position).value);
    }

    @Override
    public int getItemCount() {
        return mTopData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-item list reports FIRST_POSITION, never
        // LAST_POSITION.
        if (position == 0)
            return BioPlayerFragment.FIRST_POSITION;
        if (position == (mTopData.size() - 1))
            return BioPlayerFragment.LAST_POSITION;
        return BioPlayerFragment.NORMAL_POSITION;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final TextView mValue;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.player_title_stat);
            mValue = view.findViewById(R.id.player_value_stat);
        }
    }
}
