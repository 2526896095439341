/*
 * Feeds a two-column stats grid with a flat list of Header and StatsBody objects from
 * StatsPlayerFragment. getItemViewType maps headers to TITLE and bodies to BODY, or to LAST_ITEM
 * for the last one or two bodies of the list, and onCreateViewHolder picks a layout for each type.
 * replaceData swaps the list and counts the bodies under each header into mMapPositionsValues. The
 * fragment's span lookup reads that map and TITLE to decide which bodies take a full row. The
 * counts and the last-header flag are refreshed only by replaceData with a non-empty list.
 */
package com.dralenix.livefootball.players.stats;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.LinkedMap;

class PlayerStatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-visible so the fragment's span lookup can recognise header rows.
     */
    final static int TITLE = 0;
    private final static int BODY = 1;
    private final static int LAST_ITEM = 2;
    /**
     * Maps each header position to the number of bodies that follow it, in list order; the
     * fragment's span lookup reads it.
     */
    Map<Integer, Integer> mMapPositionsValues;
    /**
     * Whether the final header has an even body count, which decides whether the last grid row
     * holds two cells or one.
     */
    private boolean mLastHeaderHasEvenBodies;
    private List<Object> mItems;

    PlayerStatAdapter(List<Object> itemList) {
        mItems = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TITLE:
                View v1 = inflater.inflate(R.layout.title_all_stats_layout, parent, false);
                viewHolder = new HeaderViewHolder(v1);
                break;
            // Unknown types, including the -1 from getItemViewType, fall through to the body
            // layout.
            default:
            case BODY:
                View v2 = inflater.inflate(R.layout.bio_stat_player, parent, false);
                viewHolder = new BodyViewHolder(v2);
                break;
            // The last row uses its own layout but the same holder class, so binding treats it as
            // a body.
            case LAST_ITEM:
                View v3 = inflater.inflate(R.layout.bio_stat_player_last, parent, false);
                viewHolder = new BodyViewHolder(v3);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Both BODY and LAST_ITEM holders are bound as bodies.
        if (holder.getItemViewType() != TITLE) {
            BodyViewHolder vh2 = (BodyViewHolder) holder;
            configureBodyViewHolder(vh2, position);

        } else {
            HeaderViewHolder vhTitle = (HeaderViewHolder) holder;
            configureTitleViewHolder(vhTitle, position);
        }
    }

    private void configureBodyViewHolder(BodyViewHolder bodyViewHolder, int position) {
        StatsPlayerFragment.StatsBody body = (StatsPlayerFragment.StatsBody) mItems.get(position);
        if (body != null) {
            bodyViewHolder.getTitle().setText(body.name);
            // Whole values print without decimals: 12.0 shows as "12", while 3.5 shows as "3.5".
            if (body.value % 1 != 0)
                bodyViewHolder.getVal().setText(String.valueOf(body.value));
            else
                bodyViewHolder.getVal().setText(String.valueOf((int) body.value));
        }
    }

    private void configureTitleViewHolder(HeaderViewHolder titleViewHolder, int position) {
        StatsPlayerFragment.Header title = (StatsPlayerFragment.Header) mItems.get(position);
        if (title != null) {
            titleViewHolder.getTitle().setText(title.name);
            // Each known category code gets its own icon with a green tint. Any other code gets
            // the default icon with no tint call.
            switch (title.code) {
                case StatsPlayerFragment.TOP_STAT_CODE:
                    titleViewHolder.getImage().setImageResource(R.drawable.ic_chart);
                    titleViewHolder.getImage().setColorFilter(Color.rgb(0, 178, 50)); // 00B232
                    break;
                case "attaque":
                    titleViewHolder.getImage().setImageResource(R.drawable.ic_run_stat);
                    titleViewHolder.getImage().setColorFilter(Color.rgb(0, 178, 50)); // 00B232
                    break;
                case "buts":
                    titleViewHolder.getImage().setImageResource(R.drawable.ic_shoe_stat);
                    titleViewHolder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                case "discipline":
                    titleViewHolder.getImage().setImageResource(R.drawable.ic_whistle_stat);
                    titleViewHolder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                case "matchs":
                    titleViewHolder.getImage().setImageResource(R.drawable.ic_score_stat);
                    titleViewHolder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                default:
                    titleViewHolder.getImage().setImageResource(R.drawable.icon_country_default);
                    break;

            }
        }
    }

    void replaceData(List<Object> items) {
        mItems = items;
        // An empty or null list skips the recount, so the map and the flag keep their previous
        // values; the grid is redrawn either way.
        if (mItems != null && mItems.size() > 0)
            getBodyForEachHeader(mItems);
        notifyDataSetChanged();
    }

    private void getBodyForEachHeader(List<Object> items) {
        mMapPositionsValues = new LinkedHashMap<>();
        int headerPosition = 0;
        int bodiesPerHeader = 0;

        // Each item rewrites the entry for the current header, so the value ends as the number of
        // bodies before the next header. Bodies ahead of any header count under position 0.
        // Example: H, B, B, H, B, B, B gives {0=2, 3=3}.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof StatsPlayerFragment.Header) {
                headerPosition = i;
                bodiesPerHeader = 0;
            } else bodiesPerHeader++;
            mMapPositionsValues.put(headerPosition, bodiesPerHeader);
        }

        // Taken the last header pos
        LinkedMap<Integer, Integer> map = new LinkedMap<>(mMapPositionsValues);
        // Copying into a LinkedMap keeps insertion order and provides lastKey, the position of the
        // final header. In the example that is 3, with 3 bodies, so the flag becomes false.
        int lastKey = map.lastKey(); // last header pos
        mLastHeaderHasEvenBodies = mMapPositionsValues.get(lastKey) % 2 == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems.get(position) instanceof StatsPlayerFragment.Header)
            return TITLE;
        else if (mItems.get(position) instanceof StatsPlayerFragment.StatsBody) {
            // With an even count the last two bodies share the final grid row, so both get
            // LAST_ITEM; with an odd count the last body sits alone. In the seven-item example
            // only position 6 is LAST_ITEM.
            if (mLastHeaderHasEvenBodies) {
                if (position == getItemCount() - 1 || position == getItemCount() - 2)
                    return LAST_ITEM;
            } else if (position == getItemCount() - 1)
                return LAST_ITEM;

            return BODY;
        } else return -1;
    }

    @Override
    public int getItemCount() {
        if (mItems == null || mItems.size() < 1) return 0;
        return mItems.size();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        ImageView mImage;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.mTitle = (TextView) itemView.findViewById(R.id.cat_all_stats);
            this.mImage = (ImageView) itemView.findViewById(R.id.cat_image);
        }

        public TextView getTitle() {
            return mTitle;
        }

        public void setTitle(TextView title) {
            this.mTitle = title;
        }

        public ImageView getImage() {
            return mImage;
        }

        public void setImage(ImageView mImage) {
            this.mImage = mImage;
        }
    }

    private class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView val;

        BodyViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.player_title_stat);
            this.val = (TextView) itemView.findViewById(R.id.player_value_stat);
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public TextView getVal() {
            return val;
        }

    }

}
