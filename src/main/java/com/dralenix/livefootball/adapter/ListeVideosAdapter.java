/*
 * Adapts a list of match video entries, each shown as a score line, an action label and the
 * hosting site, with both team names fixed by the constructor. Rows are recycled through a holder
 * stored as the view's tag, and the entry list is internal, filled only through addItem.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.ActionVideo;

import java.util.ArrayList;
import java.util.List;

public class ListeVideosAdapter extends MySimpleListAdapter<ActionVideo> {

	private List<ActionVideo> children;
	private Context context;
	private LayoutInflater layoutInflater;
	private String equipe1;
	private String equipe2;

	public ListeVideosAdapter(Context context, String equipe1, String equipe2) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		children = new ArrayList<ActionVideo>();
		this.equipe1 = equipe1;
		this.equipe2 = equipe2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListeVideoHolder holder;
		// Only a newly inflated row gets its widgets looked up and a holder tagged; a recycled row
		// reuses the holder set here.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fiche_video_item, null);
			holder = new ListeVideoHolder();
			holder.match = (TextView) convertView.findViewById(R.id.Match);
			holder.action = (TextView) convertView.findViewById(R.id.Action);
			holder.hebergeur = (TextView) convertView.findViewById(R.id.Hebergeur);
			convertView.setTag(holder);
		}
		else {
			holder = (ListeVideoHolder) convertView.getTag();
		}

		// Example: teams A and B with a score of 2-1 give A 2-1 B.
		holder.match.setText(String.format("%s %s %s", equipe1, children.get(position).getScore(), equipe2));

		// Highlights show the localized temps_forts label; other entries show the scorer and
		// minute, for example X (54') - , before the host name.
		if (children.get(position).isHighlights()) {
			holder.action.setText(String.format("%s - ", context.getString(R.string.temps_forts)));
		}
		else {
			holder.action.setText(String.format("%s (%s') - ", children.get(position).getButeur(), children.get(position).getMinute()));
		}
		holder.hebergeur.setText(children.get(position).getHebergeur());
		return convertView;
	}

	static public class ListeVideoHolder {
		TextView match;
		TextView action;
		TextView hebergeur;
	}

	@Override
	public void clear() {
		children.clear();
	}

	@Override
	public void addItem(ActionVideo data) {
		children.add(data);
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getItem(int position) {
		return children.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
