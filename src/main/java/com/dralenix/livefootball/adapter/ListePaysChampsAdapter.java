/*
 * Lists categories under a single fixed header group, each row with a flag, a label, a match count
 * and a live-match count. children holds every row; getGroupCount always returns 1 and getChild
 * ignores the group position. addItem puts an entry with id -1 at the front and appends all
 * others, and the constructor feeds the given list through it into a new list.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

public class ListePaysChampsAdapter extends MyExpandableListAdapter<Categorie> {

	private static final long serialVersionUID = 1L;
	/**
	 * Sport id for ImageDownloader display options; it is always 1.
	 */
	private int sport;

	private ArrayList<Categorie> children;
	private Activity context;

	private LayoutInflater layoutInflater;

	public static class ViewHolderPays {
		TextView live;
		TextView matchs;
		TextView libelle;
		ImageView drapeau;
	}
	
	public boolean areAllItemsEnabled() {
		return true;
	}

	public ListePaysChampsAdapter(Activity context, ArrayList<Categorie> children) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		// A new list is filled from the argument, so later changes to the caller's list are not
		// seen here.
		this.children = new ArrayList<Categorie>();
		sport = 1;
		setChildren(children);
	}


	private void setChildren(ArrayList<Categorie> children2) {
		for(Categorie e : children2){
			addItem(e);
		}
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public Categorie getChild(int groupPosition, int childPosition) {
		return children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderPays holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_global, null);
			holder = new ViewHolderPays();
			holder.live = (TextView) convertView.findViewById(R.id.Live);
			holder.matchs = (TextView) convertView.findViewById(R.id.Matchs);
			holder.libelle = (TextView) convertView.findViewById(R.id.PaysChamp);
			holder.drapeau = (ImageView) convertView.findViewById(R.id.Drapeau);
			convertView.setTag(holder);
		} else {
			// A reused row gets the default drawable and its pending image load cancelled, so a
			// slow download for an earlier category does not land on this row.
			holder = (ViewHolderPays) convertView.getTag();
			holder.drapeau.setImageResource(R.drawable.football_item);
			ImageLoader.getInstance().cancelDisplayTask(holder.drapeau);
		}
		
		String imageUri = ImageDownloader.getImageUri(context, "pays/", children.get(childPosition).getImg());
		// Only entries with an id other than -1 and a non-empty image name get a downloaded flag;
		// the rest show football_item.
		if(children.get(childPosition).getId() != -1L && children.get(childPosition).getImg() != null && !children.get(childPosition).getImg().equals("")){
			ImageLoader.getInstance().displayImage(imageUri, holder.drapeau, ImageDownloader.getDisplayOptions(sport));
		} else {
			holder.drapeau.setImageResource(R.drawable.football_item);
		}
		
		
		holder.libelle.setText(children.get(childPosition).getLibelle());
		holder.matchs.setText(children.get(childPosition).getMatchs() + "");
		holder.live.setText(children.get(childPosition).getMatchsLive() + "");
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// One header group only, and every category is a child of it.
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The header is inflated once and has no data bound to it.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_entete_global, null);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void addItem(Categorie item) {
		// The -1 entry goes first, so if several such entries are added, the latest one ends up
		// first.
		if(item.getId() == -1L)
			children.add(0,item);
		else
			children.add(item);
	}

	@Override
	public void clear() {
		children.clear();
	}

	@Override
	public ArrayList<Categorie> getChildren() {
		return null;
	}
}
