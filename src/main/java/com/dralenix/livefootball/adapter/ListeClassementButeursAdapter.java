/*
 * Shows a scorers or assists ranking as an expandable list with one group per championship id.
 * addItem files each Buteur under its championship, keeping the id list groupe and the per-group
 * lists in children aligned by index. getGroupView builds a header from the first Buteur of its
 * group: title, country flag, and a favourites star that passes an add or remove action, holding
 * this adapter, to GCMIntentService.notifAction. getChildView fills one row per player and opens
 * FicheJoueurActivity when the player has a usable id.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.FicheJoueurActivity;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.favoris.AddButeurChampAction;
import com.dralenix.livefootball.favoris.RemoveButeurChampAction;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

/**
 * Adapter gérant l'affichage des classements au buts et à la passe
 */
public class ListeClassementButeursAdapter extends MyExpandableListAdapter<Buteur> implements ListeClassementAdapter{

	private Activity context;
	/**
	 * Championship ids, one per group; the id at index i describes the items in children.get(i).
	 */
	private ArrayList<Long> groupe;
	private ArrayList<ArrayList<Buteur>> children;
	private LayoutInflater layoutInflater;
	/**
	 * Flag image name used by every group header; after trimming it is compared with the sport's
	 * default name to choose between loading and the default drawable.
	 */
	private String imgPays;
	/**
	 * Sets the header's column label: 1050 shows the goals string, 1070 the passes string, and any
	 * other value leaves whatever text the view already holds.
	 */
	private int type;
	/**
	 * Both constructors set this to 1; it is passed to ImageDownloader and notifAction.
	 */
	private int idSport;


	public ListeClassementButeursAdapter(Activity context,String imgPays , int type) {
		super();
		this.context = context;
		this.imgPays = imgPays;
		layoutInflater = LayoutInflater.from(this.context);
		groupe = new ArrayList<Long>();
		children = new ArrayList<ArrayList<Buteur>>();
		idSport = 1;
		this.type = type;
	}

	/**
	 * Keeps references to the given lists, so addItem and clear also change the caller's lists.
	 */
	public ListeClassementButeursAdapter(Activity context,ArrayList<Long> groupe, ArrayList<ArrayList<Buteur>> children,String imgPays,int type) {
		super();
		this.context = context;
		this.imgPays = imgPays;
		layoutInflater = LayoutInflater.from(this.context);
		this.groupe = groupe;
		this.children = children;
		idSport = 1;
		this.type = type;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public void addItem(Buteur item) {                
		// The contains check keeps each championship id in groupe once, so indexOf below finds
		// that single entry.
		if(!groupe.contains(item.getIdChampionnat())) {                  
			groupe.add(item.getIdChampionnat());
		}
		int index = groupe.indexOf(item.getIdChampionnat());
		/*les deux listes groupe et children peuvent être initialement de tailles différentes*/
		if(children.size() < index+1) {
			children.add(new ArrayList<Buteur>());
		}
		// Example: items with championship ids 7, 9, 7 give groupe [7, 9] and children [[first,
		// third], [second]].
		children.get(index).add(item);        
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, not player ids.
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_classement_buteur, null);
			holder = new ViewHolder();
			holder.numero = (TextView) convertView.findViewById(R.id.Position);
			holder.joueur = (TextView) convertView.findViewById(R.id.Joueur);
			holder.equipe = (TextView) convertView.findViewById(R.id.Equipe);
			holder.buts = (TextView) convertView.findViewById(R.id.Buts);
			holder.fleche = (ImageView) convertView.findViewById(R.id.fleche);
			convertView.setTag(holder);
		}else 
		{
			holder = (ViewHolder) convertView.getTag();
			// Clears the recycled row and hides its arrow before the new values are written.
			holder.reset();
		}
		final Buteur buteur = children.get(groupPosition).get(childPosition);
		holder.numero.setText(buteur.getPosition()+"");
		holder.joueur.setText(buteur.getNom());
		holder.equipe.setText(buteur.getEquipe());
		holder.buts.setText(buteur.getButsMarques()+"");
		//on active la flèche que si le joueur a un identifiant valide
		if(buteur.getId() != -1 && buteur.getId() != 0) {
			holder.fleche.setVisibility(View.VISIBLE);
		} else {
			holder.fleche.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on every bind so it captures this row's buteur and group position,
		// not those of the row the view was recycled from.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same id test as the arrow, so rows without a usable id do nothing when
				// tapped.
				if(buteur.getId() != -1 && buteur.getId() != 0) {
					Intent intent = new Intent(context.getApplicationContext(), FicheJoueurActivity.class);
					intent.putExtra("buteur", buteur);
					// Sends the championship id of the row's group along with the player.
					intent.putExtra("idChamp", groupe.get(groupPosition));
					intent.putExtra("from", 1);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's subviews in the view tag so findViewById runs only when a row is inflated.
	 */
	public static class ViewHolder {
		TextView numero;
		TextView joueur;
		TextView equipe;
		TextView buts;
		ImageView fleche;

		public void reset() {
			numero.setText("");
			joueur.setText("");
			equipe.setText("");
			buts.setText("");
			fleche.setVisibility(View.INVISIBLE);
		}
	}

	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupe.get(groupPosition);
	}

	public int getGroupCount() {
		return groupe.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup holder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_entete_classement_buteurs, null);
			holder = new ViewHolderGroup();
			holder.titre = (TextView) convertView.findViewById(R.id.list_header_title);
			holder.drapeau = (ImageView) convertView.findViewById(R.id.list_header_logo);
			holder.favoris = (ImageView) convertView.findViewById(R.id.Button01);
			holder.buts = (TextView) convertView.findViewById(R.id.Joues);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
			holder.reset();
		}
		if(type == 1050) {
			holder.buts.setText(context.getString(R.string.buts));
		} else if(type == 1070) {
			holder.buts.setText(context.getString(R.string.passes));
		}
		// Reads the group's first Buteur, so each group needs at least one item; addItem meets
		// this because it creates a group only while adding an item to it.
		holder.titre.setText(children.get(groupPosition).get(0).getLibelleChampionnat());
		if(children.get(groupPosition).get(0).getLibelleChampionnat().length()>10)
			holder.titre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DimensionHelper.getClassementGroupSmallSize(context));
		String url = ImageDownloader.getImageUri(context.getApplicationContext(), "pays/", imgPays);
		if(!imgPays.trim().equals(ImageDownloader.getDefaultPaysDrawableName(idSport))) {
			// ImageLoader loads the flag from the built URL with the sport's display options.
			ImageLoader.getInstance().displayImage(url, holder.drapeau ,ImageDownloader.getDisplayOptions(idSport));
		} else {
			// Clears any bitmap left from a recycled header before showing the default flag as
			// background.
			holder.drapeau.setImageBitmap(null);
			holder.drapeau.setBackgroundResource(ImageDownloader.getDefaultPaysDrawable(idSport));
		}
		
		// The star shows only for a nonzero championship id, and its selected state mirrors
		// isFavoritesChampionnat of the first item.
		if(children.get(groupPosition).get(0).getIdChampionnat() != 0) {
			holder.favoris.setVisibility(View.VISIBLE);
			holder.favoris.setSelected(children.get(groupPosition).get(0).isFavoritesChampionnat());
			holder.favoris.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Disables the star before the request; the view itself is handed to
					// notifAction together with the action.
					v.setEnabled(false);
					//si notre etat est selectionne, on doit le déselectionner, et inversement
					if(!v.isSelected()) { //on ajoute le championnat à nos favoris
						GCMIntentService.notifAction(context,new AddButeurChampAction(imgPays,ListeClassementButeursAdapter.this),idSport, children.get(groupPosition).get(0), Long.toString(children.get(groupPosition).get(0).getIdChampionnat()),v);
					} else { //on enlève ce championnat de nos favoris
						GCMIntentService.notifAction(context,new RemoveButeurChampAction(ListeClassementButeursAdapter.this),idSport, children.get(groupPosition).get(0), Long.toString(children.get(groupPosition).get(0).getIdChampionnat()),v);
					}
				}
			});
		} else {
			holder.favoris.setVisibility(View.INVISIBLE);
		}
		// Redraws the star after its visibility, selection and listener have changed.
		holder.favoris.invalidate();
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public ArrayList<Buteur> getChildren() {
		return null;
	}

	@Override
	public void clear() {
		// Empties both lists together so they stay aligned; with the second constructor these are
		// the caller's lists.
		groupe.clear();
		children.clear();
	}

	@Override
	public void notifyData() {}

	public ArrayList<Long> getGroupe() {
		// Returns the live list, so changes made by a caller affect the groups shown.
		return groupe;
	}
	
	public static class ViewHolderGroup {
		TextView titre;
		ImageView drapeau;
		ImageView favoris;
		TextView buts;
		
		/**
		 * Resets only the star and the title; the column label is set again on each bind from
		 * type.
		 */
		public void reset() {
			favoris.setVisibility(View.VISIBLE);
			titre.setText("");
		}
	}
}
