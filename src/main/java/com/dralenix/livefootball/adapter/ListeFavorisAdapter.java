/*
 * Lists the user's favorites grouped by type code, with a checkbox on every entry and on every
 * group header to mark entries for deletion. addItem places each favorite in a group by its type,
 * with groups kept in first-seen order. Ticking a child sets that favorite's deleted flag. Ticking
 * a header sets the flag on the whole group and redraws the list. After either change,
 * checkActionBar tells the listener whether any favorite in any group is now marked. getChildren
 * flattens all groups into one list for that scan.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralenix.livefootball.GestionFavoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.MyFavoris;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListeFavorisAdapter extends MyExpandableListAdapter<MyFavoris> {

	private Context context;
	private ArrayList<Integer> groupe; 
	private LayoutInflater layoutInflater;
	private ArrayList<ArrayList<MyFavoris>> children;
	private int sport;
	/**
	 * Receives true when at least one favorite is marked deleted and false otherwise, after each
	 * checkbox change.
	 */
	private GestionFavoris.OnChangeFavoritesSelector changeListener;
	/**
	 * Overwritten by every getChildView call, so getHolder returns the holder of the most recently
	 * built child row.
	 */
	private ViewHolder holder;

	public ViewHolder getHolder() {
		return holder;
	}

	public ListeFavorisAdapter(Context context, int sport, GestionFavoris.OnChangeFavoritesSelector changeListener) {
		this.context = context;
		this.sport = sport;
		layoutInflater = LayoutInflater.from(this.context);
		groupe = new ArrayList<Integer>();
		children = new ArrayList<ArrayList<MyFavoris>>();
		this.changeListener = changeListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.children.get(groupPosition).get(childPosition);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		// Each call inflates a new row and ignores convertView, so the checkbox listener below is
		// always bound to this row's positions.
		holder = new ViewHolder();

		View v;
		
		// Type 1101 rows use the match layout with both teams and a date; rows of every other type
		// show only a label.
		if(groupe.get(groupPosition) == 1101) {
			v = layoutInflater.inflate(R.layout.list_item_favoris_match, null);
			holder.temps = (TextView) v.findViewById(R.id.Temps);
			holder.equipe1 = (TextView) v.findViewById(R.id.EquipeA);
			holder.equipe2 = (TextView) v.findViewById(R.id.EquipeB);
			if(children.get(groupPosition).get(childPosition).getNomEquipe1() != null){
				// Names longer than 17 characters become their first 14 plus "...", which is 17
				// characters in all. A null name leaves the view's text as in the layout.
				if(children.get(groupPosition).get(childPosition).getNomEquipe1().length()>17){
					holder.equipe1.setText(children.get(groupPosition).get(childPosition).getNomEquipe1().substring(0,14)+"...");
				}
				else{
					holder.equipe1.setText(children.get(groupPosition).get(childPosition).getNomEquipe1());
				}
			}


			if(children.get(groupPosition).get(childPosition).getNomEquipe2() != null){
				if(children.get(groupPosition).get(childPosition).getNomEquipe2().length()>17){
					holder.equipe2.setText(children.get(groupPosition).get(childPosition).getNomEquipe2().substring(0,14)+"...");
				}
				else{
					holder.equipe2.setText(children.get(groupPosition).get(childPosition).getNomEquipe2());
				}
			}

			DateFormat df = new SimpleDateFormat("dd/MM");
			// getDate is read as milliseconds since the epoch and shown as day/month only.
			holder.temps.setText(df.format(new Date(children.get(groupPosition).get(childPosition).getDate())));
		} 
		else {
			v = layoutInflater.inflate(R.layout.list_item_favoris_simple, null);
			TextView t = (TextView) v.findViewById(R.id.Libelle);
			t.setText(children.get(groupPosition).get(childPosition).getLibelle());
		}

		holder.favoris = (CheckBox) v.findViewById(R.id.checkBox1);
		// The box is set before its listener is attached, and the freshly inflated view has no
		// listener yet, so this setChecked changes no data.
		holder.favoris.setChecked(children.get(groupPosition).get(childPosition).isDeleted());
		holder.favoris.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Writes the deleted flag straight onto the model object, which is shared with
				// getChildren and the group header.
				children.get(groupPosition).get(childPosition).setDeleted(isChecked);
				checkActionBar();
			}
		});

		return v;
	}

	protected void checkActionBar() {
		boolean isVisible = false;
		// Stops at the first marked favorite. An empty adapter reports false.
		for (MyFavoris favoris : getChildren()){
			if(favoris.isDeleted()){
				isVisible = true;
				break;
			}
		}
		changeListener.OnChange(isVisible);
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolderGroup holder = new ViewHolderGroup();
		View view = layoutInflater.inflate(R.layout.list_entete_favoris, null);

		holder.title = (TextView) view.findViewById(R.id.list_header_resultats);


		holder.favoris = (CheckBox) view.findViewById(R.id.checkBox1);
		// The header starts checked and is unchecked as soon as any child is not marked deleted,
		// so it shows checked only when the whole group is marked.
		holder.favoris.setChecked(true);
		holder.favoris.setChecked(true);

		for (MyFavoris favoris : children.get(groupPosition)) {
			if(!favoris.isDeleted())
				holder.favoris.setChecked(false);
		}

		holder.favoris.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Marks or unmarks every favorite in the group, and the redraw then shows the new
				// state on each child checkbox.
				updateList(groupPosition, isChecked);

				checkActionBar();
			}
		});

		// Codes 1100, 1101 and 1102 pick the teams, matches or championships title; any other code
		// keeps the layout's title text.
		switch (groupe.get(groupPosition)) {
		case 1100: 
			holder.title.setText(context.getString(R.string.mes_equipes));
			break;
		case 1101:
			holder.title.setText(context.getString(R.string.mes_matchs));
			break;

		case 1102:
			holder.title.setText(context.getString(R.string.mes_championnats));
			break;

		}
		// Having a click listener makes the header consume taps, and this one does nothing with
		// them.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

	protected void updateList(int groupPosition, boolean isChecked) {
		for (MyFavoris favoris : children.get(groupPosition)) {
			favoris.setDeleted(isChecked);
		}
		notifyDataSetChanged();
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
	public void addItem(MyFavoris data) {
		// Data must not be null, since getType is called on it straight away. When a type is new,
		// its index equals children.size(), so exactly one list is appended for it.
		if(!groupe.contains(data.getType())){
			groupe.add(data.getType());
		}

		int indexGroupe = groupe.indexOf(data.getType());

		if(children.size() < indexGroupe+1){
			children.add(new ArrayList<MyFavoris>());
		}

		children.get(indexGroupe).add(data);
	}

	/**
	 * Leaves all groups and favorites in place.
	 */
	@Override
	public void clear() {

	}

	public static class ViewHolder{
		TextView temps;
		TextView equipe1;
		TextView equipe2;
		TextView scoreJ1;
		TextView scoreJ2;
		Button next;
		CheckBox favoris;
	}

	public static class ViewHolderGroup{
		TextView title;
		CheckBox favoris;
	}

	@Override
	public ArrayList<MyFavoris> getChildren() {
		// Builds a new list in group order holding the same favorite objects, so flag changes made
		// through it reach the groups.
		ArrayList<MyFavoris> liste = new ArrayList<MyFavoris>();
		for (ArrayList<MyFavoris> childs : children) {
			for (MyFavoris favoris : childs) {
				liste.add(favoris);
			}
		}
		return liste;
	}
}
