/*
 * Shows categories as the children of one fixed group under a static header, with each row giving
 * the label, the match count and a flag. The constructor copies the caller's categories into the
 * adapter's own list through addItem, so an entry with id -1 is moved to the front, and clear()
 * leaves the caller's list untouched. The flag is loaded through ImageLoader only for entries
 * whose id is not -1 and that have a non-empty image name; every other entry shows the
 * football_item drawable.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

public class ListePronoPaysChampsAdapter extends MyExpandableListAdapter<Categorie> {	

	private Activity context;
	private ArrayList<Categorie> children;

	private LayoutInflater layoutInflater;
    private int idSport;

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

	public ListePronoPaysChampsAdapter(Activity context, ArrayList<Categorie> children, int idSport) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		// A new list, so later changes to it do not reach the caller's list.
		this.children = new ArrayList<Categorie>();
		for (Categorie cat : children)
			addItem(cat);
        this.idSport = idSport;
	}


	/**
	 * Caches row views in the tag; getChildView fills libelle, matchs and drapeau.
	 */
	public static class ViewHolderPays {
		TextView libelle;
		TextView matchs;
		ImageView drapeau;
        Button favoris;
	}
	
	@Override
	public Categorie getChild(int groupPosition, int childPosition) {
		return this.children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
		ViewHolderPays holder;
		if (v == null) {
			v = this.layoutInflater.inflate(R.layout.list_item_prono_global, null);

			holder = new ViewHolderPays();
			holder.libelle = (TextView) v.findViewById(R.id.PaysChamp);
			holder.matchs = (TextView) v.findViewById(R.id.Matchs);
			holder.drapeau = (ImageView) v.findViewById(R.id.Drapeau);

			v.setTag(holder);
		} else {
			holder = (ViewHolderPays)v.getTag();
			// Cancels any pending load for this recycled image view, so that a slow earlier load
			// cannot land on the row's new content.
			ImageLoader.getInstance().cancelDisplayTask(holder.drapeau);
		}


        holder.libelle.setText(children.get(childPosition).getLibelle());

		// String concatenation turns the match count into text, so it can be set on the view.
		holder.matchs.setText(""+children.get(childPosition).getMatchs());

        String imageUrl = ImageDownloader.getImageUri(this.context, "pays/", this.children.get(childPosition).getImg());

        // Entries with id -1, or with a null or empty image name, skip the download and get the
        // local football_item drawable.
        if (this.children.get(childPosition).getId() != -1 &&  this.children.get(childPosition).getImg() != null && !this.children.get(childPosition).getImg().equals("")) {
            ImageLoader.getInstance().displayImage(imageUrl, holder.drapeau, ImageDownloader.getDisplayOptions(this.idSport));
        }
        else {
            holder.drapeau.setImageResource(R.drawable.football_item);
        }

        return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		 return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The header has no data to bind, so a recycled view is returned unchanged.
		View v = convertView;
		if (convertView == null) {
			v = this.layoutInflater.inflate(R.layout.list_entete_prono_global, null);
		}
		
		return v;
	}
	
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}


	@Override
	public void clear() {
		this.children.clear();
	}
	

	// The entry with id -1 is always kept at the top of the list
	@Override
	public void addItem(Categorie item) {
		// Every id -1 item is inserted at index 0, and every other item is appended in arrival
		// order. For example, A, B(-1), C gives [B, A, C], and a second -1 item would go in front
		// of B.
		if (item.getId() == -1)
			children.add(0, item);
		else
			children.add(item);
	}
	
	@Override
	public ArrayList<Categorie> getChildren() {
		return null;
	}
}
