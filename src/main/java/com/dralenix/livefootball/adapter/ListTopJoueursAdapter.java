/*
 * Drives an expandable list of top scorers and top passers, where each group is one non-empty list
 * of Buteur. setItems rebuilds the groups, and getGroupView picks the scorer or passer header from
 * the type of the group's first entry. getChildView shows each player's rank, portrait, name and
 * count with matches played. Portraits load asynchronously through the shared ImageLoader into the
 * holder of the row that asked for them. Rows and headers are recycled through holders kept in the
 * view tag and reset before reuse.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

public class ListTopJoueursAdapter extends MyExpandableListAdapter<Buteur> {

	public static class ViewTopJoueurHolder {
		//Layout Meilleurs Buteurs
		public ImageView portrait;
		public TextView numero;
		public TextView nom;
		public TextView infos;
		public ImageView fleche;

		/**
		 * Returns a recycled row to blank, with the default portrait background, so a previous
		 * player's values don't show while the new row is filled.
		 */
		public void reset() {
			numero.setText("");
			portrait.setImageDrawable(null);
			portrait.setBackgroundResource(R.drawable.portrait_foot_defaut);
			nom.setText("");
			infos.setText("");
			fleche.setVisibility(View.VISIBLE);
		}
	}

	public static class ViewHolderGroup {
		public TextView titre;
		public TextView infos;
		public void reset() {
			titre.setText("");
			infos.setText("");
		}
	}

	private ArrayList<ArrayList<Buteur>> children;
	
	private Context context;

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public ListTopJoueursAdapter(Context pContext) {
		super();
		this.context = pContext;
		this.children = new ArrayList<ArrayList<Buteur>>();
	}
	
	public void setItems(ArrayList<Buteur> aButeurs, ArrayList<Buteur> aPasseurs){
		// Groups are rebuilt on each call and a null or empty list adds no group, so with passers
		// alone the passer list becomes group 0.
		if(children.size()>0){children.clear();}
		if(aButeurs!=null && aButeurs.size()>0)
			children.add(aButeurs);
		if(aPasseurs!=null && aPasseurs.size()>0)
			children.add(aPasseurs);
	}


	/**
	 * Positions outside the current groups throw IndexOutOfBoundsException from the underlying
	 * lists.
	 */
	public Buteur getChild(int pGroupPosition, int pChildPosition) {
		return children.get(pGroupPosition).get(pChildPosition);
	}

	public long getChildId(int pGroupPosition, int pChildPosition) {
		return pChildPosition;
	}

	public View getChildView(int pGroupPosition, final int pChildPosition, boolean pIsLastChild, View pConvertView, ViewGroup pParent) {
		View view = pConvertView;
		final ViewTopJoueurHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_item_top_joueur_fiche_equipe, null);
			holder = new ViewTopJoueurHolder();			
			holder.numero = (TextView) view.findViewById(R.id.numero);
			holder.portrait = (ImageView) view.findViewById(R.id.portrait);
			holder.nom = (TextView) view.findViewById(R.id.nom);
			holder.infos = (TextView) view.findViewById(R.id.buts_matchs);
			holder.fleche = (ImageView) view.findViewById(R.id.fleche);
			view.setTag(holder);
		} else {
			holder = (ViewTopJoueurHolder) view.getTag();
			holder.reset();
		}

		final Buteur topJoueur = children.get(pGroupPosition).get(pChildPosition);
		
		// The rank is the 1-based child position, e.g. the third child shows 3.
		holder.numero.setText(String.valueOf(pChildPosition+1));
		if(topJoueur.getPortrait()!=null) {
			// Clears the default background before the portrait arrives; a player without a
			// portrait keeps the default that reset restored.
			holder.portrait.setBackgroundDrawable(null);
			final String url = ImageDownloader.getImageUri(context, "joueurs/fiches/", topJoueur.getPortrait());
			// The listener writes into this holder when the bitmap arrives; start, failure and
			// cancel are ignored, so the portrait stays empty on failure.
			final ViewTopJoueurHolder portraitHolder = holder;
			ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					portraitHolder.portrait.setImageDrawable(new BitmapDrawable(context.getResources(), loadedImage));;
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		holder.nom.setText(topJoueur.getNom());
		// The count is followed by matches played in parentheses, e.g. 12 over 30 matches shows
		// "12 (30)".
		holder.infos.setText(topJoueur.getButsMarques() + " (" + topJoueur.getMatchsJoues()+")");
		holder.fleche.setVisibility(View.VISIBLE);
		
		return view;
	}

	public int getChildrenCount(int pGroupPosition) {
		return children.get(pGroupPosition).size();
	}

	public Object getGroup(int pGroupPosition) {
		return children.get(pGroupPosition);
	}

	public int getGroupCount() {
		return children.size();
	}

	public long getGroupId(int pGroupPosition) {
		return pGroupPosition;
	}

	public View getGroupView(int pGroupPosition, boolean pIsExpanded, View pConvertView, ViewGroup pParent) {
		View view = pConvertView;
		final ViewHolderGroup holder;
		if(view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_entete_top_joueur_fiche_equipe, null);
			holder = new ViewHolderGroup();
			holder.titre= (TextView)view.findViewById(R.id.titre);
			holder.infos= (TextView)view.findViewById(R.id.infos);
			view.setTag(holder);
		} else {
			holder = (ViewHolderGroup)view.getTag();
			holder.reset();
		}
		// The header follows the type of the group's first entry, not the group index; an
		// out-of-range or empty group falls through to the passer header.
		if(children.size() > pGroupPosition && children.get(pGroupPosition).size() > 0 && children.get(pGroupPosition).get(0).getType() == Buteur.Type.BUTEUR) {
			holder.titre.setText(context.getString(R.string.meilleurs_buteurs));
			holder.infos.setText(context.getString(R.string.buts) + " (" + context.getString(R.string.matchs)+")");	
		} else {
			holder.titre.setText(context.getString(R.string.meilleurs_passeurs));	
			holder.infos.setText(context.getString(R.string.passes) + " (" + context.getString(R.string.matchs)+")");
		}
		
		// Taps on a header go to this listener, which does nothing.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		return view;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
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
		this.children.clear();		
	}
	
	@Override
	public void addItem(Buteur pItem) {
		// Items are placed only while both groups exist, and with fewer than two groups the item
		// is dropped. Scorers go to group 0 and every other type to group 1.
		if(children.size() > 1) {
			if(pItem.getType() == Buteur.Type.BUTEUR) 
				children.get(0).add(pItem);
			else
				children.get(1).add(pItem);
		}
	}
	@Override	
	public ArrayList<Buteur> getChildren() {
		return null;
	}
}
