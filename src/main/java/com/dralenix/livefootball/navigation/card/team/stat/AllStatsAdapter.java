/*
 * Displays one flat list that mixes StatCategory headers with StatList value rows in a
 * RecyclerView. getItemViewType picks the row kind by the runtime class of each item.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder and item
 * back to fill it. replaceData swaps in a new list and redraws every row.
 */
package com.dralenix.livefootball.Navigation.Card.Team.stat;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.StatList;

import java.util.List;

class AllStatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference, so the caller controls its order: each category header
     * followed by its value rows.
     */
    private List<Object> items;
    private static final int TITLE = 0;
    private static final int VALUE = 1;

    public AllStatsAdapter(List<Object> mAllStats) {
        Tracker.log("AllStatsAdapter");
        items = mAllStats;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The default branch also receives -1 for items of any other class, so those get a value
        // layout. onBindViewHolder then binds neither type for them, and the row stays as
        // inflated.
        switch (viewType) {
            case TITLE:
                View v2 = inflater.inflate(R.layout.all_stat_bio, parent, false);
                result = new TitleViewHolder(v2);
                break;
            default:
                View v3 = inflater.inflate(R.layout.value_all_stats_layout, parent, false);
                result = new ValueViewHolder(v3);
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TITLE:
                TitleViewHolder vt = (TitleViewHolder) holder;
                configureTitleViewHolder(vt, position);
                break;
            case VALUE:
                ValueViewHolder vh = (ValueViewHolder) holder;
                configureValueViewHolder(vh, position);
                break;
        }
    }

    /**
     * The value is parsed as a float when possible. For example, "12" shows "12.0", and a
     * non-numeric "abc" falls back to the raw string through the NumberFormatException handler.
     */
    private void configureValueViewHolder(ValueViewHolder holder, int adapterPosition) {
        StatList val = (StatList) items.get(adapterPosition);

        if (val != null) {
            holder.getTitle().setText(val.getName());

            try {

                holder.getVal().setText(checkFloatValue(Float.valueOf(val.getValue()), String.valueOf(val.getValue())));
            } catch (NumberFormatException e) {
                holder.getVal().setText(val.getValue());
            }
        }
    }

    /**
     * Returns the original text only when the parsed value is NaN and that text is non-empty.
     * Every other value goes through String.valueOf, so "1e3" becomes "1000.0".
     */
    private String checkFloatValue(Float value, String defaultValue) {
        return (value.isNaN() && !Strings.isNullOrEmpty(defaultValue)) ? defaultValue : String.valueOf(value);
    }

    private void configureTitleViewHolder(TitleViewHolder holder, int adapterPosition) {
        TeamStatFragment.StatCategory category = (TeamStatFragment.StatCategory) items.get(adapterPosition);
        if (category != null) {
            holder.getTitle().setText(category.name);

            // The four known codes get their own drawable tinted rgb(0, 178, 50). Any other code
            // gets icon_country_default, and its colour filter is not changed.
            switch (category.code) {
                case "buts":
                    holder.getImage().setImageResource(R.drawable.ic_goal_stat);
                    holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                case "attaque":
                    holder.getImage().setImageResource(R.drawable.ic_run_stat);
                    holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                case "discipline":
                    holder.getImage().setImageResource(R.drawable.ic_cardboard);
                    holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                case "matchs":
                    holder.getImage().setImageResource(R.drawable.ic_whistle_stat);
                    holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
                    break;
                default:
                    holder.getImage().setImageResource(R.drawable.icon_country_default);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, or an item of any other class, yields -1.
        if (items.get(position) instanceof TeamStatFragment.StatCategory) {
            return TITLE;
        } else if (items.get(position) instanceof StatList) {
            return VALUE;
        }
        return -1;
    }

    /**
     * Keeps the new list by reference rather than copying it, then redraws all rows because no
     * finer change notice is sent.
     */
    void replaceData(List<Object> statLists) {
        this.items = statLists;
        notifyDataSetChanged();
    }

    class ValueViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView val;

        ValueViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.title_stat_translated);
            val = v.findViewById(R.id.value_stat);
        }

        TextView getTitle() {
            return title;
        }

        TextView getVal() {
            return val;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        ImageView mImage;

        TitleViewHolder(View v) {
            super(v);
            mTitle = v.findViewById(R.id.cat_all_stats);
            mImage = v.findViewById(R.id.cat_image);
        }

        TextView getTitle() {
            return mTitle;
        }

        ImageView getImage() {
            return mImage;
        }
    }


}
