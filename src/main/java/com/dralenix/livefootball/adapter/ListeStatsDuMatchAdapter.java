/*
 * Shows match statistics as rows that compare two values. Each row has a title, both numbers, and
 * a progress bar filled by the first value's share of the total. setChildren copies a list into
 * the adapter's own list, and getView reuses rows through a holder stored as a keyed tag.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Statistique;

import java.util.ArrayList;
import java.util.Iterator;

public class ListeStatsDuMatchAdapter extends BaseAdapter {
    private static final int STATS_ITEM = R.layout.stats_item;
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<Statistique> children;


    /**
     * Starts with an empty list; rows appear only after setChildren is called.
     */
    public ListeStatsDuMatchAdapter(int idSport, Context context){
        super();
        this.context = context;
        this.children = new ArrayList<Statistique>();
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the current rows with the elements of items, so later changes to the items list
     * itself do not reach the adapter. A null items throws NullPointerException.
     */
    public void setChildren(ArrayList<Statistique> items) {
        children.clear();
        Iterator<Statistique> stats = items.iterator();

        while(stats.hasNext()){
            children.add(stats.next());
        }
    }

    /**
     * Caches the four row views so a reused row skips findViewById.
     */
    public static class ViewHolderStats{
        TextView statsJ1;
        TextView statsJ2;
        TextView title;
        ProgressBar statsBar;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Scales a value against a full mark of 15. For example, 6 gives 6/15*100 = 40. The cast
     * truncates, so 1 gives 6 rather than 6.67, and values above 15 give more than 100.
     */
    private int getPourcentageAvecSeuil(int statistique){
        float result = ((float)statistique/(float)15) * 100;
        return (int)result;
    }

    /**
     * Gives the first value's share of the total as a rounded percentage. For example, 3 and 1
     * give 300/4 = 75. A zero total returns 0 instead of dividing by zero.
     */
    private int getPourcentage(Statistique statistique){
        if((statistique.getStatsJ1() + statistique.getStatsJ2()) == 0)
            return 0;

        float result = (statistique.getStatsJ1() * 100f)/(float)(statistique.getStatsJ1() + statistique.getStatsJ2());
        return Math.round(result);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /** Création d'un nouveau holder pour stocker les vues */
        ViewHolderStats holderStats = null;

        // Si la vue n'est pas instancié (c'est à dire quelle est égale a null)
        // on l'instancie
        if (convertView != null && convertView.getTag(this.STATS_ITEM) != null) {
            // The holder is stored under the key R.layout.stats_item, a resource id as setTag(int,
            // Object) requires. A recycled view without that tag is replaced by a new inflation.
            holderStats = (ViewHolderStats)convertView.getTag(this.STATS_ITEM);
        }
        else {
            convertView = this.layoutInflater.inflate(R.layout.stats_item, null);
            holderStats = new ViewHolderStats();
            holderStats.statsJ1 = (TextView)convertView.findViewById(R.id.statJ1);
            holderStats.statsJ2 = (TextView)convertView.findViewById(R.id.statJ2);
            holderStats.statsBar = (ProgressBar)convertView.findViewById(R.id.statBar);
            holderStats.title = (TextView)convertView.findViewById(R.id.title);
            convertView.setTag(this.STATS_ITEM, holderStats);
        }


        holderStats.title.setText(this.children.get(position).getIntitule());
        holderStats.statsJ1.setText(this.children.get(position).getStatsJ1()+"");
        holderStats.statsJ2.setText(this.children.get(position).getStatsJ2()+"");
        // The bar's maximum is the sum of both values and its progress is the first value, so 6
        // and 4 fill 6 of 10. When both values are 0, the maximum is 0.
        holderStats.statsBar.setMax(this.children.get(position).getStatsJ1()+this.children.get(position).getStatsJ2());
        holderStats.statsBar.setProgress(this.children.get(position).getStatsJ1());
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void clear() {
        this.children.clear();
    }


    @Override
    public int getCount() {
        return this.children.size();
    }

    @Override
    public Object getItem(int position) {
        return this.children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
