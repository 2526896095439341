/*
 * Shows Stat entries as label and value cells of a grid, padding an odd count with one blank cell
 * so the last row is filled. setItems swaps in the list, getCount rounds its size up to even, and
 * getItem returns null for the padding slot. getView fills a recycled cell for that slot, or
 * blanks it when the item is null.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Stat;

import java.util.ArrayList;

public class FicheEquipeGridAdapter extends BaseAdapter {
	private ArrayList<Stat> topStats;
	private Context context;

	public FicheEquipeGridAdapter(Context context) {
		super();
		this.context = context;
		topStats = new ArrayList<Stat>();
	}

	public void setItems(ArrayList<Stat> topStats) {
		this.topStats = topStats;
	}

	@Override
	public int getCount() {
		// Rounds up to even: 5 stats give 6 cells, 4 give 4, and an empty list gives 0.
		return topStats.size() % 2 == 0 ? topStats.size() : topStats.size() + 1;
	}

	@Override
	public Stat getItem(int pos) {
		// Null only for the padding slot, e.g. pos 5 when there are 5 stats.
		return topStats.size() > pos ? topStats.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	private static class ViewHolder {
		public final TextView value;
		public final TextView text;

		public ViewHolder(final TextView text, final TextView value) {
			this.text = text;
			this.value = value;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		final ViewHolder holder;
		View view = convertView;
		TextView value, text;
		// Each cell is inflated once and its two text views are kept in the tag, so recycled cells
		// skip findViewById.
		if (view == null) {
			final LayoutInflater layoutInflator = LayoutInflater.from(context);
			view = layoutInflator.inflate(R.layout.fiche_equipe_grid_layout, root, false);
			text = (TextView) view.findViewById(R.id.text);
			value = (TextView) view.findViewById(R.id.value);
			holder = new ViewHolder(text, value);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			text = holder.text;
			value = holder.value;
		}
		final Stat item = getItem(position);
		if (item != null) {
			text.setText(item.getLibelle());
			value.setText(item.getValeur());
		} else {
			// empty cell padding the grid to an even count
			text.setText("");
			value.setText("");
		}
		return view;
	}

}
