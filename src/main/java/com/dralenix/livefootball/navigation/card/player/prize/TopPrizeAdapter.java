/*
 * ArrayAdapter for the top-honours list. Each row shows a TopPalmares's win count, competition
 * name and seasons.
 */
package com.dralenix.livefootball.Navigation.Card.Player.prize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

import java.util.List;

public class TopPrizeAdapter extends ArrayAdapter<TopPalmares> {

    /**
     * This is the same list given to the superclass, so both see the same items.
     */
    private List<TopPalmares> mTopPrizeList;

    public TopPrizeAdapter(Context context, int resource, List<TopPalmares> topPrizeList) {
        super(context, resource, topPrizeList);
        Tracker.log("TopPrizeAdapter");
        mTopPrizeList = topPrizeList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, without a parent and without reusing convertView.
        // The layout is fixed here regardless of the resource passed to the constructor.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.top_palmares_cell, null);
        TextView total = (TextView) v.findViewById(R.id.top_palmares_count);
        TextView name = (TextView) v.findViewById(R.id.top_palmares_name);
        TextView years = (TextView) v.findViewById(R.id.top_palmares_years);
        TopPalmares palmares = mTopPrizeList.get(position);
        // A null entry leaves the freshly inflated row with its layout defaults.
        if (palmares != null) {
            total.setText(String.valueOf(palmares.getTotal()));
            name.setText(palmares.getName());
            years.setText(palmares.getYears());
        }
        return v;
    }
}
