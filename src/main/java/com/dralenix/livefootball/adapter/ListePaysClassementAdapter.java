/*
 * Shows country categories as the children of one fixed group in an expandable list, under a
 * header whose text comes from a string resource. Each child row shows the country name, the names
 * of its sub-categories sorted with ComparatorCategorieByOrdre and joined by commas, and a flag.
 * The joined names are cut to a length chosen from the screen size class. The flag is loaded
 * through ImageLoader, except when the image name equals the sport's default name, where a default
 * drawable is set as the background instead. The children list is the caller's own list, held by
 * reference, so clear() empties it for the caller as well.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.comparator.ComparatorCategorieByOrdre;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.Collections;

public class ListePaysClassementAdapter extends MyExpandableListAdapter<Categorie> {	

	private Activity context;
	/**
	 * Caller's list, used for the single group, so group positions are never used to index it.
	 */
	private ArrayList<Categorie> children;
	private LayoutInflater layoutInflater;
	/**
	 * Chooses the default flag name, the default drawable and the image display options through
	 * ImageDownloader.
	 */
	private int idSport;

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

	public ListePaysClassementAdapter(Activity context, ArrayList<Categorie> children, int idSport) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.children = children;
		this.idSport = idSport;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Caches the looked-up views of an inflated row in its tag; getChildView fills libelle,
	 * listeChampionnat and drapeau.
	 */
	public static class ViewHolderPays {
		TextView libelle;
		public TextView listeChampionnat;
		Button favoris;
		ImageView drapeau;
	}
	
	@Override
	public Categorie getChild(int groupPosition, int childPosition) {
		// groupPosition is ignored because getGroupCount always reports one group.
		return this.children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
		ViewHolderPays holder;
		// Rows are inflated only once; recycled views return their holder from the tag, so no
		// findViewById runs on rebinding.
		if (v == null) {
			v = this.layoutInflater.inflate(R.layout.list_item_global_classement, null);

			holder = new ViewHolderPays();
			holder.libelle = (TextView) v.findViewById(R.id.PaysChamp);
            holder.listeChampionnat = (TextView) v.findViewById(R.id.listeChampionnats);
			holder.drapeau = (ImageView) v.findViewById(R.id.Drapeau);

			v.setTag(holder);
		} else {
			holder = (ViewHolderPays)v.getTag();
		}

		// Any exception while binding is caught and ignored, and the row is returned with whatever
		// was set before the failure.
		try {
			String listeChampionat = "";
			// Sorts the child's sub-category list in place on every bind, so the model's order
			// changes too, not just the displayed text.
			Collections.sort(this.children.get(childPosition).getSousCategorie(), new ComparatorCategorieByOrdre());
			for (Categorie championnat : this.children.get(childPosition).getSousCategorie()) {
				// Every name gets ", " appended, so "A" and "B" give "A, B, ", and the branches
				// below drop the last two characters when they do not truncate.
				listeChampionat += championnat.getLibelle() + ", ";
			}
			holder.libelle.setText(this.children.get(childPosition).getLibelle());

            android.content.res.Configuration config = this.context.getResources().getConfiguration();
            // Masking screenLayout gives the size class; small, normal and undefined fall below
            // LARGE and get a 40-character cap, LARGE gets 65, XLARGE gets 85, and any other value
            // is never truncated. For example, a 50-character list on a normal screen shows its
            // first 40 characters followed by "...".
            if ((config.screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) < android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Small and normal screen
                if (listeChampionat.length() > 40)
                    holder.listeChampionnat.setText(listeChampionat.substring(0, 40) + "...");
                else
                    holder.listeChampionnat.setText(listeChampionat.substring(0, listeChampionat.length() - 2));
            }
            else if ((config.screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Large screen
                if (listeChampionat.length() > 65)
                    holder.listeChampionnat.setText(listeChampionat.substring(0, 65) + "...");
                else
                    holder.listeChampionnat.setText(listeChampionat.substring(0, listeChampionat.length() - 2));
            }
            else if ((config.screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) == android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // Extra large screen
                if (listeChampionat.length() > 85)
                    holder.listeChampionnat.setText(listeChampionat.substring(0, 85) + "...");
                else
                    holder.listeChampionnat.setText(listeChampionat.substring(0, listeChampionat.length() - 2));
            }
            else
                holder.listeChampionnat.setText(listeChampionat.substring(0, listeChampionat.length() - 2));

			// Builds the flag URI from the "pays/" folder and the category's image name.
			String imageUrl = ImageDownloader.getImageUri(this.context, "pays/", this.children.get(childPosition).getImg());

			// The trimmed image name is compared with the sport's default name, so padding spaces
			// do not prevent the default drawable from being chosen.
			if (!this.children.get(childPosition).getImg().trim().equals(ImageDownloader.getDefaultPaysDrawableName(this.idSport))) {
				ImageLoader.getInstance().displayImage(imageUrl, holder.drapeau, ImageDownloader.getDisplayOptions(this.idSport));
			}
			else {
				// Clearing the bitmap stops a recycled row from still showing the flag it held
				// before.
				holder.drapeau.setImageBitmap(null);
				holder.drapeau.setBackgroundResource(ImageDownloader.getDefaultPaysDrawable(this.idSport));
			}
		} catch (Exception e) {
		}

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		//Retourne le nombre d'enfants dans la liste.
		return this.children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The single group has no backing object.
		return null;
	}

	@Override
	public int getGroupCount() {
		 // Always exactly one group, which holds every child.
		 return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(R.layout.list_entete_classement, null);
		}

		TextView tv;
		tv = (TextView) convertView.findViewById(R.id.list_header_resultats);
		tv.setText(context.getString(R.string.classement));

		// An empty click listener makes the header handle taps itself, so a tap does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	


	@Override
	public void clear() {
		// Clears the caller's list, because the adapter holds the same ArrayList instance.
		this.children.clear();
	}

	@Override
	public void addItem(Categorie item) {
	}

	@Override
	public ArrayList<Categorie> getChildren() {
		return null;
	}
}
