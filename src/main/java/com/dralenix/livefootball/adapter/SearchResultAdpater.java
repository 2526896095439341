/*
 * Items come from ArrayAdapter's own list; getView fills the given row layout with each result's
 * team name and country.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.SearchResult;

/**
 * Teams found by a search: name and country, one a row.
 */
public class SearchResultAdpater extends ArrayAdapter<SearchResult> {

	/**
	 * The row layout, which must contain search_result_nom and search_result_pays; it is inflated
	 * for every new row.
	 */
	private final int resource;

	public SearchResultAdpater(Context context, int resource) {
		super(context, resource);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and only its two texts are rewritten.
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		SearchResult result = getItem(position);
		((TextView) convertView.findViewById(R.id.search_result_nom)).setText(result.getNomEquipe());
		((TextView) convertView.findViewById(R.id.search_result_pays)).setText(result.getPays());
		return convertView;
	}
}
