/*
 * Builds its groups as stats are added: each new category opens a group at the end, and getGroup,
 * getChild and the views read the two parallel lists by position.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dralenix.livefootball.entities.Stat;

import java.util.ArrayList;

/**
 * A team's statistics in its competition, grouped by category: a group per category, a row per
 * statistic (label and value).
 */
public class ListeFicheEquipeTopStatsAdapter extends BaseExpandableListAdapter {

	private final Context context;
	/**
	 * Index i here and in stats is the same group; addItem is the only writer and keeps both lists
	 * the same length.
	 */
	private final ArrayList<String> categories = new ArrayList<String>();
	private final ArrayList<ArrayList<Stat>> stats = new ArrayList<ArrayList<Stat>>();

	public ListeFicheEquipeTopStatsAdapter(Context context) {
		this.context = context;
	}

	public void addItem(Stat stat) {
		// indexOf compares with equals, so all stats whose category is null share one group.
		// Example: adding stats of categories A, B, A gives group A with two rows and group B with
		// one, in order of first appearance.
		int group = categories.indexOf(stat.getCategorie());
		if (group < 0) {
			categories.add(stat.getCategorie());
			stats.add(new ArrayList<Stat>());
			group = categories.size() - 1;
		}
		// There is no notifyDataSetChanged here, so a list already showing the adapter doesn't see
		// the new row until it is told.
		stats.get(group).add(stat);
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return stats.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return stats.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Built-in layouts: a single text line for a category, and two lines (label, value)
			// for a stat.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(categories.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Stat stat = stats.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(stat.getLibelle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(stat.getValeur());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
