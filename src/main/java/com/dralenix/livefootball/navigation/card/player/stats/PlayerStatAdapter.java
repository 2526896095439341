/*
 * Turns a flat list of section titles and stat rows into a two-column stats grid. Title items bind
 * to a header row with an icon chosen by code, and stat items bind to a name/value row.
 * replaceData counts the bodies under each title before refreshing, and those counts drive both
 * the view type of the trailing rows and the fragment's span lookup. The list must be replaced
 * through replaceData for the counts to exist, and they hold until the next non-empty replacement.
 */
package com.dralenix.livefootball.Navigation.Card.Player.stats;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.LinkedMap;

/**
 * - Adapter
 */
class PlayerStatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package visible because the fragment's span lookup compares view types against it to make
     * titles full width.
     */
    static final int TITLE = 0;
    /**
     * Maps each title's list position to the number of body items after it, up to the next title.
     * Null until replaceData receives a non-empty list.
     */
    Map<Integer, Integer> mMapPositionsValues;
    private boolean mLastHeaderHasEvenBodies;//keep size even if header has even body's size
    private static final int BODY = 1;
    private static final int LAST_ITEM = 2;//split last element to center

    private List<Object> mItems;


    /**
     * Stores the list without counting bodies, so the per-title counts stay unset until
     * replaceData is called.
     */
    PlayerStatAdapter(List<Object> items) {
        Tracker.log("PlayerStatAdapter");
        mItems=items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Get the RecyclerView item layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        View v;

        // LAST_ITEM and BODY both produce a BodyViewHolder and differ only in layout; the -1 type
        // for unknown items falls into the default branch with BODY.
        switch (viewType) {
            case TITLE:
                v = inflater.inflate(R.layout.title_all_stats_layout, parent, false);
                holder = new HeaderViewHolder(v);
                break;
            case LAST_ITEM:
                v = inflater.inflate(R.layout.bio_stat_player_last, parent, false);
                holder = new BodyViewHolder(v);
                break;
            default:
            case BODY:
                v = inflater.inflate(R.layout.bio_stat_player, parent, false);
                holder = new BodyViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Every non-title type, LAST_ITEM included, was created as a BodyViewHolder, so the cast
        // matches onCreateViewHolder.
        if (holder.getItemViewType() != TITLE) {
            configureBodyViewHolder((BodyViewHolder) holder, position);
        } else {
            configureTitleViewHolder((HeaderViewHolder) holder, position);
        }

    }

    private void configureBodyViewHolder(BodyViewHolder holder, int position) {
        StatsPlayerFragment.StatsBody body = (StatsPlayerFragment.StatsBody) mItems.get(position);
        if (body != null) {
            holder.getTitle().setText(body.name);
            // Whole values drop the decimal part, so 3.0 shows "3" and 2.5 stays "2.5".
            holder.getVal().setText(body.value % 1 != 0 ? String.valueOf(body.value)
                    : String.valueOf((int) body.value));
        }
    }

    private void configureTitleViewHolder(HeaderViewHolder holder, int position) {
        final StatsPlayerFragment.Header header = (StatsPlayerFragment.Header) mItems.get(position);
        if (header != null) {
            holder.getTitle().setText(header.name);
            // Known section codes get their own icon with a green tint; any other code gets the
            // default icon and no tint call.
            switch (header.code) {
                case "buts":
                    holder.getImage().setImageResource(R.drawable.ic_shoe_stat);
                    holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                case "matchs":
                    holder.getImage().setImageResource(R.drawable.ic_score_stat);
                    holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                case "attaque":
                    holder.getImage().setImageResource(R.drawable.ic_run_stat);
                    holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                case "discipline":
                    holder.getImage().setImageResource(R.drawable.ic_whistle_stat);
                    holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                case StatsPlayerFragment.TOP_STAT_CODE:
                    holder.getImage().setImageResource(R.drawable.ic_chart);
                    holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                default:
                    holder.getImage().setImageResource(R.drawable.icon_country_default);
                    break;
            }
        }
    }

    private class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        final TextView val;

        BodyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.player_title_stat);
            val = itemView.findViewById(R.id.player_value_stat);

        }

        TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        TextView getVal() {
            return val;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        ImageView mImage;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.cat_all_stats);
            mImage = itemView.findViewById(R.id.cat_image);
        }

        TextView getTitle() {
            return mTitle;
        }

        public void setTitle(TextView title) {
            this.mTitle = title;
        }

        ImageView getImage() {
            return mImage;
        }

        public void setImage(ImageView image) {
            this.mImage = image;
        }
    }

    /**
     * Counts are rebuilt before notifyDataSetChanged so view types and spans are computed against
     * the new list; a null or empty list skips the rebuild and leaves the previous counts in
     * place.
     */
    void replaceData(List<Object> items) {
        mItems = items;
        if (mItems != null && mItems.size() > 0) getBodyForEachHeader(mItems);
        notifyDataSetChanged();
    }

    /**
     * Walks the list once, resetting the count at each title. For [title, body, body, body, title,
     * body, body] it yields {0=3, 4=2}, and since the last title has 2 bodies the flag becomes
     * true.
     */
    private void getBodyForEachHeader(List<Object> items) {

        mMapPositionsValues = new LinkedHashMap<>();
        int headerPos = 0;
        int bodyNumbers = 0;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof StatsPlayerFragment.Header) {
                headerPos = i;
                bodyNumbers = 0;
            } else {
                bodyNumbers++;
            }
            // Writing on every step gives a title with no bodies an entry of 0; bodies before any
            // title are counted under key 0.
            mMapPositionsValues.put(headerPos, bodyNumbers);
        }

        //check if the last header has odd or even body's size
        LinkedMap<Integer, Integer> map = new LinkedMap<>(mMapPositionsValues);
        // Insertion order is fixed by the first put of each key, so the last key is the position
        // of the last title.
        int lastKey = map.lastKey();
        mLastHeaderHasEvenBodies =
                (mMapPositionsValues.get(lastKey) % 2 == 0) ;
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems.get(position) instanceof StatsPlayerFragment.Header) {
            return TITLE;
        } else if (mItems.get(position) instanceof StatsPlayerFragment.StatsBody) {
            // With the {0=3, 4=2} example and 7 items, positions 5 and 6 both use the last-item
            // layout; with an odd final count only the final position does.
            if (mLastHeaderHasEvenBodies) {
                return ((position == getItemCount() - 1)
                        || (position == getItemCount() - 2))
                        ? LAST_ITEM : BODY;
            } else {
                return (position == getItemCount() - 1) ? LAST_ITEM : BODY;
            }
        }
        // Items of any other class return -1, which onCreateViewHolder treats as BODY.
        return -1;
    }

    @Override
    public int getItemCount() {
        return (mItems != null && mItems.size() >= 1) ? mItems.size() : 0;
    }
}
