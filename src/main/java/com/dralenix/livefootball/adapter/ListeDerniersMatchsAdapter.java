/*
 * Groups match history entries into an expandable list, with one group for each distinct team
 * index. addItem fills two parallel lists: groupe holds the team indices in the order they were
 * first seen, and children holds the entries for the index at the same position. Each group header
 * shows the team name of its first entry. Each child row shows the date, the championship, the
 * team names (cut short on small screens) and the first score, with the winning side styled. Rows
 * are reused through holder tags, and reset() clears the styling left over from the previous row.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Historique;
import com.dralenix.livefootball.entities.Match;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ListeDerniersMatchsAdapter extends MyExpandableListAdapter<Historique> {

	private Context context;
	/**
	 * Invariant: children.get(i) holds the entries whose getIndiceEquipe equals groupe.get(i).
	 */
	private ArrayList<Integer> groupe; 
	private LayoutInflater layoutInflater;
	private ArrayList<ArrayList<Historique>> children;
	private boolean isFromFicheEquipe;

	public ListeDerniersMatchsAdapter(Context context, boolean isFromFicheEquipe) {
		this.context = context;
		groupe = new ArrayList<Integer>();
		children = new ArrayList<ArrayList<Historique>>();
		layoutInflater = LayoutInflater.from(this.context);
		this.isFromFicheEquipe = isFromFicheEquipe;
	}

	@Override
	public void addItem(Historique match) {
		// Null entries are dropped silently, so no group is ever created for them.
		if (match == null) {
			return;
		}

		if (!groupe.contains(match.getIndiceEquipe())) {
			groupe.add(match.getIndiceEquipe());
		}

		// For a newly added index, indexGroupe equals children.size(), so the check below appends
		// its list. For example, adding entries with indices 5, 3, 5 gives groupe [5, 3] and
		// children [[first, third], [second]].
		int indexGroupe = groupe.indexOf(match.getIndiceEquipe());

		if (children.size() < indexGroupe+1) {
			children.add(new ArrayList<Historique>());
		}

		children.get(indexGroupe).add(match);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		ViewHistoriqueHolder holder;
		
		if(convertView == null){
		convertView = layoutInflater.inflate(R.layout.list_historique_match, null);
		holder = new ViewHistoriqueHolder();
		holder.temps = (TextView) convertView.findViewById(R.id.Temps);
				holder.champs = (TextView) convertView.findViewById(R.id.championnat);
		holder.equipe1 = (TextView) convertView.findViewById(R.id.EquipeA);
		holder.scoreJ1 = (TextView) convertView.findViewById(R.id.ScoreJ1);
		holder.scoreJ2 = (TextView) convertView.findViewById(R.id.ScoreJ2);
		holder.equipe2 = (TextView) convertView.findViewById(R.id.EquipeB);
		holder.next = (ImageView) convertView.findViewById(R.id.Next);
		convertView.setTag(holder);
		}
		else{
			holder = (ViewHistoriqueHolder) convertView.getTag();
			// A reused view still carries the winner style and arrow visibility of its last row,
			// so these are restored before the new data is applied.
			holder.reset(context);
		}
		

		// Historique entries are read through the Match type, so Historique is a Match subtype.
		Match historique = children.get(groupPosition).get(childPosition);

		holder.champs.setText(historique.getLibelleChampionnat());
		
		if(isFromFicheEquipe){
			holder.next.setVisibility(View.INVISIBLE);
		}
		

		String joueur1 = historique.getEquipe1().getNom();
		String joueur2 = historique.getEquipe2().getNom();
		
		Configuration config = context.getResources().getConfiguration();

	    // The mask keeps only the screen size class; large and xlarge screens show full team
	    // names.
	    int screenSize = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

	    boolean isLarge = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

	    if(isLarge){
	    	holder.equipe1.setText(joueur1);
			holder.equipe2.setText(joueur2);
	    }
	    else{	    
			// On smaller screens, names longer than 13 characters become their first 10 characters
			// plus "...". A 15-character name shows as 13 characters, and names of 11 to 13
			// characters stay whole.
			if(joueur1.length()>13){
				
				holder.equipe1.setText(joueur1.substring(0,10)+"...");
			}
			else{
				holder.equipe1.setText(joueur1);
			}
			if(joueur2.length()>13){
				holder.equipe2.setText(joueur2.substring(0,10)+"...");
			}	
			else{
				holder.equipe2.setText(joueur2);
			}
	    }

		
		// Only the first score entry is used. A score of 2-1 styles equipe1, 0-3 styles equipe2,
		// and 1-1 leaves both in the style that reset or the layout gave them.
		if(historique.getScore() != null) {
			if(historique.getScore().size()>0){
			holder.scoreJ1.setText(Integer.toString(historique.getScore().get(0).getScoreJ1()));
			holder.scoreJ2.setText(Integer.toString(historique.getScore().get(0).getScoreJ2()));
			if(historique.getScore().get(0).getScoreJ1()>historique.getScore().get(0).getScoreJ2()){
				holder.equipe1.setTextAppearance(context, R.style.historiqueGagnant);
			}
			else if(historique.getScore().get(0).getScoreJ1()!=historique.getScore().get(0).getScoreJ2()){
				holder.equipe2.setTextAppearance(context, R.style.historiqueGagnant);
			}
			}
		}
		// Dates are shown as day/month/two-digit year, with a new formatter for each row.
		SimpleDateFormat formatChanged = new SimpleDateFormat("dd/MM/yy");
		holder.temps.setText(formatChanged.format(historique.getDebut()));
		holder.temps.setTextAppearance(context, R.style.textHistorique);
		ImageView iv = (ImageView) (convertView.findViewById(R.id.Next));
		// The arrow's final visibility comes from the match id: a nonzero id shows it, and 0
		// removes it from the layout.
		iv.setVisibility(historique.getId() != 0 ? View.VISIBLE : View.GONE);
		

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.children.get(groupPosition).size();
	}

	@Override

	public Object getGroup(int groupPosition) {
		return groupe.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupe.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		ViewHolderGroup groupeHolder;
		
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.list_entete_dernier_match, null);
		
		groupeHolder = new ViewHolderGroup();

		groupeHolder.tv = (TextView) convertView.findViewById(R.id.list_header_title);

		groupeHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);		
		
		convertView.setTag(groupeHolder);
		}
		else{
			groupeHolder = (ViewHolderGroup) convertView.getTag();
		}

		// The indicator points up while the group is expanded and down while it is collapsed.
		groupeHolder.indicator.setBackgroundResource(
				isExpanded ?
						R.drawable.group_indicator_up : R.drawable.group_indicator_down);
		// Every group exists only because addItem put an entry in it, so get(0) always finds a
		// first child to take the team name from.
		groupeHolder.tv.setText(String.format(context.getString(R.string.derniers_matchs),children.get(groupPosition).get(0).getNomEquipe()));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void clear() {
		// Both lists are cleared together so their positions stay aligned.
		groupe.clear();
		children.clear();
	}


	public static class ViewHolderGroup {
		TextView tv;
		ImageView indicator;
	}

	public static class ViewHistoriqueHolder {
		public TextView temps;
		public TextView equipe1;
		public TextView equipe2;
		public TextView champs;
		public TextView scoreJ1;
		public TextView scoreJ2;
		public ImageView next;
		
		/**
		 * Restores the default history style on both team names and makes the arrow visible again
		 * before a reused row is filled.
		 */
		void reset(Context context){
			equipe1.setTextAppearance(context, R.style.textHistorique);
			equipe2.setTextAppearance(context, R.style.textHistorique);
			next.setVisibility(android.view.View.VISIBLE);
		}
	}

	@Override
	public ArrayList<Historique> getChildren() {
		return null;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
}
