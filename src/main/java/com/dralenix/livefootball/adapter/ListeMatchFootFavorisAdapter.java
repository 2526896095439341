/*
 * Shows favourite football matches in an expandable list, with one group per championship and that
 * championship's matches as its children. groupe holds championship ids and children holds the
 * match lists at the same indexes, so every add or removal must change both lists together. Row
 * views show match state: score, time, red cards, video and a favourite star. Header views show
 * country, championship and a championship favourite star. A star tap goes through
 * GCMIntentService.notifAction with an add or remove action object that holds this adapter and the
 * tapped positions, and notifyData then updates the two lists and calls notifyDataSetChanged.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.favoris.AddFavorisChampAction;
import com.dralenix.livefootball.favoris.AddFavorisMatchAction;
import com.dralenix.livefootball.favoris.RemoveFavorisChampAction;
import com.dralenix.livefootball.favoris.RemoveFavorisMatchAction;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.Iterator;

public class ListeMatchFootFavorisAdapter extends MyExpandableListAdapter<Match> implements ListMatchFavorisAdapter {
	/**
	 * Sport id passed to notifyAction and to ImageDownloader; the constructor always sets it to 1.
	 */
	private int idSport;
	private Activity context;
	private LayoutInflater layoutInflater;
	/**
	 * Match lists parallel to groupe: children.get(i) holds the matches of championship
	 * groupe.get(i).
	 */
	private ArrayList<ArrayList<Match>> children;
	private ArrayList<Long> groupe;
	private LiveFootball application;

	/**
	 * Holds the row's sub-views in the view's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		TextView temps;
		TextView debut;
		TextView equipe1;
		TextView equipe2;
		ImageView favoris;
		TextView scoreJ1;
		TextView scoreJ2;
		ImageView video;
		LinearLayout cartonsEquipe1;
		LinearLayout cartonsEquipe2;
		
		/**
		 * Clears what an earlier binding may have left on a recycled row; without removeAllViews
		 * the red-card icons of earlier matches would pile up, since getChildView only ever adds
		 * icons.
		 */
		void reset(Context context){
			temps.setText("");
			equipe1.setText("");
			equipe2.setText("");
			scoreJ1.setText("");
			scoreJ2.setText("");
			scoreJ1.setTextAppearance(context,R.style.textClassique);
			scoreJ2.setTextAppearance(context,R.style.textClassique);
			temps.setTextAppearance(context,R.style.textClassique);
			favoris.setVisibility(View.VISIBLE);
			favoris.setSelected(false);
			video.setVisibility(View.INVISIBLE);
			cartonsEquipe1.removeAllViews();
			cartonsEquipe2.removeAllViews();
		}
	}

	public static class ViewHolderGroup {
		TextView tv;
		ImageView favoris;
		TextView nomGoup;
		ImageView drapeau;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Returns the adapter's own list, so a caller's changes to it change the groups shown.
	 */
	public ArrayList<Long> getGroupe() {
		return groupe;
	}

	/**
	 * Keeps both lists as given; they must already be aligned index by index.
	 */
	public ListeMatchFootFavorisAdapter(Activity context,LiveFootball app,
			ArrayList<Long> groupe,
			ArrayList<ArrayList<Match>> children) {
		this.context = context;
		application = app;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.groupe = groupe;
		this.children = children;
		idSport = 1;
	}

	@Override
	public void addItem(Match item) {
		if (!this.groupe.contains(item.getIdChampionnat()))
			this.groupe.add(item.getIdChampionnat());
		int index = this.groupe.indexOf(item.getIdChampionnat());
		// Only appends a list for a new group, which relies on children being exactly as long as
		// groupe before the call.
		if (this.children.size() < index + 1) {
			this.children.add(new ArrayList<Match>());
		}
		this.children.get(index).add(item);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.liste_match_item,
					null);
			holder = new ViewHolder();
			holder.temps = (TextView) convertView.findViewById(R.id.Temps); // temps
			holder.debut = (TextView) convertView.findViewById(R.id.Debut); // facultatif
			holder.equipe1 = (TextView) convertView.findViewById(R.id.EquipeA); // Nom
																				// Equipe1
			holder.scoreJ1 = (TextView) convertView.findViewById(R.id.ScoreJ1); // score
																				// joueur1
			holder.scoreJ2 = (TextView) convertView.findViewById(R.id.ScoreJ2); // score
																				// joueur2
			holder.equipe2 = (TextView) convertView.findViewById(R.id.EquipeB); // nom
																				// equipe2
			holder.favoris = (ImageView) convertView.findViewById(R.id.Button01); // image
																					// favoris
			holder.video = (ImageView) convertView.findViewById(R.id.Video); // image
																				// video
			holder.cartonsEquipe1 = (LinearLayout) convertView
					.findViewById(R.id.Equipe1Cartons);
			holder.cartonsEquipe2 = (LinearLayout) convertView
					.findViewById(R.id.Equipe2Cartons);
			// The start-time field is hidden on every row of this list.
			holder.debut.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.reset(context);
		}

		// gestion des scores
		if (children.get(groupPosition).get(childPosition).getScore() != null && children.get(groupPosition).get(childPosition).getScore().size() > 0) {
			holder.scoreJ1.setText(Integer.toString(children.get(groupPosition).get(childPosition).getScore().get(0).getScoreJ1()));
			holder.scoreJ2.setText(Integer.toString(children.get(groupPosition).get(childPosition).getScore().get(0).getScoreJ2()));
		} else {
			holder.scoreJ1.setText("");
			holder.scoreJ2.setText("");
		}
		
		//gestion des favoris (image)
		if(children.get(groupPosition).get(childPosition).getEtat() <= 3){
			holder.favoris.setSelected(children.get(groupPosition).get(childPosition).isFavorites());
			// Positions are captured when the row is bound; the action later uses them to find the
			// match in children.
			final int groupId = groupPosition;
			final int childId = childPosition;
			
			holder.favoris.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The view is disabled before the request is sent, which blocks further taps
					// on it; its selected state, set from isFavorites, picks add or remove.
					v.setEnabled(false);
					if(!v.isSelected()){			//ajout du match en favoris
						GCMIntentService.notifAction(context,  new AddFavorisMatchAction(ListeMatchFootFavorisAdapter.this,groupId,childId), idSport, children.get(groupId).get(childId), Long.toString(children.get(groupId).get(childId).getId()),  v);
					} else {						//supression du match des favoris
						GCMIntentService.notifAction(context, new RemoveFavorisMatchAction(ListeMatchFootFavorisAdapter.this,groupId,childId), idSport, children.get(groupId).get(childId), Long.toString(children.get(groupId).get(childId).getId()), v);
					}
				}
			});
			holder.favoris.invalidate();
		} else	//Ne pas afficher le favoris sur un match terminé							
			holder.favoris.setVisibility(View.INVISIBLE);
		
		// Team names pass through DimensionHelper.getListeMatchItemLabel before being shown.
		holder.equipe1.setText(DimensionHelper.getListeMatchItemLabel(context,children.get(groupPosition).get(childPosition).getEquipe1().getNom()));
		
		holder.equipe2.setText(DimensionHelper.getListeMatchItemLabel(context,children.get(groupPosition).get(childPosition).getEquipe2().getNom()));

		if (children.get(groupPosition).get(childPosition).getScore() != null
				&& children.get(groupPosition).get(childPosition).getScore()
						.size() > 0) {
			holder.scoreJ1
					.setText(Integer.toString(children.get(groupPosition)
							.get(childPosition).getScore().get(0).getScoreJ1()));
			holder.scoreJ2
					.setText(Integer.toString(children.get(groupPosition)
							.get(childPosition).getScore().get(0).getScoreJ2()));
			// A score flagged as new is shown in the green style; reset brings back the plain
			// style when the row is reused.
			if (children.get(groupPosition).get(childPosition).getScore().get(0)
					.isNouveauScore()) {
				holder.scoreJ1.setTextAppearance(this.context,
						R.style.textVertClassique);
				holder.scoreJ2.setTextAppearance(this.context,
						R.style.textVertClassique);
			}

		}

		// etat decides how temps is filled. 1 shows the start time formatted by DataHelper, and 2
		// shows elapsed time in bold green. 3, 4, 7 and 8 show elapsed time as is, and any other
		// value leaves the field blank from reset.
		switch (children.get(groupPosition).get(childPosition).getEtat()) {
		case 1:
			holder.temps.setText(DataHelper.getHeureFormat().format(children
					.get(groupPosition).get(childPosition).getDebut()));
			break;
		case 2:
			holder.temps.setText(children.get(groupPosition).get(childPosition)
					.getTempsEcoule());
			holder.temps.setTextAppearance(this.context, R.style.textVertGras);
			break;
		case 3:
			holder.temps.setText(children.get(groupPosition).get(childPosition)
					.getTempsEcoule());
			break;
		case 4:
			holder.temps.setText(children.get(groupPosition).get(childPosition)
					.getTempsEcoule());
			break;
		// Keeps the first two characters of the first space-separated word plus the second word,
		// so "abcd efg" becomes "ab efg"; the text needs at least two words and a first word of
		// two or more characters, or split or substring throws.
		case 5:
			holder.temps.setText(children.get(groupPosition)
					.get(childPosition).getTempsEcoule().split(" ")[0]
					.substring(0, 2)
					+ " "
					+ children.get(groupPosition).get(childPosition)
							.getTempsEcoule().split(" ")[1]);
			break;
		case 6:
			holder.temps.setText(children.get(groupPosition)
					.get(childPosition).getTempsEcoule().split(" ")[0]
					.substring(0, 2)
					+ " "
					+ children.get(groupPosition).get(childPosition)
							.getTempsEcoule().split(" ")[1]);
			break;
		case 7:
			holder.temps.setText(children.get(groupPosition).get(childPosition)
					.getTempsEcoule());
			break;
		case 8:
			holder.temps.setText(children.get(groupPosition).get(childPosition)
					.getTempsEcoule());
			break;
		default:
			break;
		}

		// Hides the star for any etat above 2 except 7; etat 7 was already hidden by the earlier
		// check.
		if (!(children.get(groupPosition).get(childPosition).getEtat() <= 2 || children
				.get(groupPosition).get(childPosition).getEtat() == 7))
			holder.favoris.setVisibility(View.INVISIBLE);

		holder.video.setVisibility(children.get(groupPosition)
				.get(childPosition).isVideosDisponibles() ? View.VISIBLE
				: View.INVISIBLE);

		// Adds one red-card icon per card counted for the team, each square, sized by
		// DimensionHelper and centred vertically.
		for (int i = 0; i < children.get(groupPosition).get(childPosition)
				.getEquipe1().getCartons(); i++) {
			ImageView carton = new ImageView(this.context);
			carton.setBackgroundResource(R.drawable.ia_carton_rouge);
			LayoutParams layoutParams = new LayoutParams(DimensionHelper.getCartonRougeListeSize(context),DimensionHelper.getCartonRougeListeSize(context));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            carton.setLayoutParams(layoutParams);
			holder.cartonsEquipe1.addView(carton);
		}

		for (int i = 0; i < children.get(groupPosition).get(childPosition)
				.getEquipe2().getCartons(); i++) {
			ImageView carton = new ImageView(this.context);
			carton.setBackgroundResource(R.drawable.ia_carton_rouge);
			LayoutParams layoutParams = new LayoutParams(DimensionHelper.getCartonRougeListeSize(context),DimensionHelper.getCartonRougeListeSize(context));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            carton.setLayoutParams(layoutParams);
			holder.cartonsEquipe2.addView(carton);
		}
		return convertView;
	}

	/**
	 * Drops a match and, if its group becomes empty, the group too; idChamp is boxed to Long so
	 * indexOf finds the group by value, and groupId must be the index of that same group.
	 */
	protected void removeMatch(int groupId, int childId, long idChamp) {
		children.get(groupId).remove(childId);
		if (children.get(groupId).size() == 0) {
			groupe.remove(groupe.indexOf(idChamp));
			children.remove(groupId);
		}

	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return children.get(groupPosition).size();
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

	/**
	 * Builds the championship header from the group's first match.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolderGroup holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_entete_match_foot,
					null);
			holder = new ViewHolderGroup();
			holder.favoris = (ImageView) convertView.findViewById(R.id.Favoris);
			holder.tv = (TextView) convertView.findViewById(R.id.list_header_title);
			holder.drapeau = (ImageView) convertView.findViewById(R.id.list_header_logo);
			holder.nomGoup = (TextView) convertView.findViewById(R.id.titreTopStats);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}
		final int groupId = groupPosition;
		
		// A position past the end of groupe, or an empty group, makes the header ask for a
		// refresh; an empty group is also deleted from both lists while it is being drawn.
		if(groupe.size() > groupPosition){
			if(children.get(groupPosition).size() > 0){
				holder.nomGoup.setText(children.get(groupPosition).get(0).getNomGroup());
		        holder.tv = (TextView) convertView.findViewById(R.id.list_header_title);
		        holder.favoris = (ImageView) convertView.findViewById(R.id.Favoris);
		        holder.drapeau = (ImageView) convertView.findViewById(R.id.list_header_logo);
		        holder.tv.setText(children.get(groupPosition).get(0).getLibellePays() + " - " + children.get(groupPosition).get(0).getLibelleChampionnat());

		        // Copies the first match's championship label onto every match of the group.
		        for(Match m : children.get(groupPosition)){
		        	m.setLibelleChampionnat(children.get(groupPosition).get(0).getLibelleChampionnat());
		        }
		        
		        String imageUri = ImageDownloader.getImageUri(context.getApplicationContext(), "pays/", children.get(groupPosition).get(0).getImgPays());
		        // The flag is loaded through ImageLoader unless the image name equals the sport's
		        // default name; in that case any earlier bitmap is cleared and the default
		        // drawable is set as background.
		        if(!children.get(groupPosition).get(0).getImgPays().trim().equals(ImageDownloader.getDefaultPaysDrawableName(idSport)))
		        	ImageLoader.getInstance().displayImage(imageUri, holder.drapeau, ImageDownloader.getDisplayOptions(idSport));
		        else {
		        	holder.drapeau.setImageBitmap(null);
		        	holder.drapeau.setBackgroundResource(ImageDownloader.getDefaultPaysDrawable(idSport));
		        }


				// A championship star is shown only when getIdCoteChampionnat is non-zero, and
				// that id is what is sent with the action.
				if(children.get(groupPosition).get(0).getIdCoteChampionnat() != 0){
					holder.favoris.setVisibility(View.VISIBLE);
					holder.favoris.setSelected(children.get(groupPosition).get(0).isFavoritesChampionnat());					
					holder.favoris.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setEnabled(false);
							if(!v.isSelected()){			//ajout du champ en favoris
								// Always acts on child 0 of the group, since every match in a
								// group shares the championship.
								GCMIntentService.notifAction(context, new AddFavorisChampAction(ListeMatchFootFavorisAdapter.this, groupId, 0), idSport, children.get(groupId).get(0), Long.toString(children.get(groupId).get(0).getIdCoteChampionnat()), v);
							} else {					//supression du champ des favoris
								GCMIntentService.notifAction(context, new RemoveFavorisChampAction(ListeMatchFootFavorisAdapter.this, groupId, 0), idSport, children.get(groupId).get(0), Long.toString(children.get(groupId).get(0).getIdCoteChampionnat()), v);
							}
						}
					});
					holder.favoris.invalidate();
				}else{
					holder.favoris.setVisibility(View.INVISIBLE);
				}
		     }else{
		    	 children.remove(groupPosition);
		    	 groupe.remove(groupPosition);
		    	 notifyDataSetChanged();
		     }
		} else {
			notifyDataSetChanged();
		}

		// Setting a listener makes the header view clickable, so it takes taps itself, and the
		// listener does nothing with them.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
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

	/**
	 * Empties both lists but does not trigger a refresh.
	 */
	@Override
	public void clear() {
		this.groupe.clear();
		this.children.clear();
	}

	@Override
	public ArrayList<Match> getChildren() {
		return null;
	}

	/**
	 * Adds every match from the cached favourite results whose getIdCoteChampionnat equals idChamp
	 * and marks it as a championship favourite; addItem then places it by getIdChampionnat.
	 */
	public void findFavorites(long idChamp) {
		Sport foot = Cache.getInstance(context).football;
		if(foot.resultatMatchsFavoris != null){
			for(Match m : foot.resultatMatchsFavoris){
				if(m.getIdCoteChampionnat() == idChamp){
					m.setFavoritesChampionnat(true);
					addItem(m);
				}
			}
		}
	}

	@Override
	public void notifyData(String typeFavoris, int groupId, int childId, boolean favoris) {
		Cache.getInstance(context).loadMyFavorites(this.application, Cache.getInstance(context).football);
		
		// Does nothing if the group no longer exists or is empty.
		if (children.size() > groupId && children.get(groupId).size() > 0) {
			long idChamp = children.get(groupId).get(0).getIdCoteChampionnat();
			if (typeFavoris.equals("cid")) {
				if(!favoris){
					// Removing the championship favourite keeps only matches still held by their
					// own flag or by either team's flag.
					Iterator<Match> i = children.get(groupId).iterator();
					while (i.hasNext()) {
						Match m = i.next();
						m.setFavoritesChampionnat(false);
						if(!m.isFavorites() && !m.getEquipe1().isFavorites() && !m.getEquipe2().isFavorites())
							i.remove();
					}
					if(this.children.get(groupId).size() == 0){
						this.children.remove(groupId);
						// groupId is an int, so this removes by index, matching the children entry
						// just removed.
						this.groupe.remove(groupId);
						// With the group gone, its matches are also purged from the cached
						// favourite results by getIdCoteChampionnat.
						if(Cache.getInstance(context).football.resultatMatchsFavoris != null){
							Iterator<Match> i2 = Cache.getInstance(context).football.resultatMatchsFavoris.iterator();
							while(i2.hasNext()){
								Match m = i2.next();
								if(m.getIdCoteChampionnat() == idChamp)
									i2.remove();
							}
						}
					}
					notifyDataSetChanged();
				} else {
					// When the championship is added, the group is emptied and then refilled from
					// the cache, so matches already shown are not added a second time.
					this.children.get(groupId).clear();
					findFavorites(idChamp);
					notifyDataSetChanged();
				}
			} else {
				if(typeFavoris.equals("mid")){
					if(!favoris){
						// An un-favourited match stays if its championship or either team is still
						// a favourite; childId is checked against the group's size first.
						if(this.children.get(groupId).size() > childId && !this.children.get(groupId).get(childId).isFavoritesChampionnat()
								&& !this.children.get(groupId).get(childId).getEquipe1().isFavorites()
								&& !this.children.get(groupId).get(childId).getEquipe2().isFavorites()){
							this.children.get(groupId).remove(childId);
							if(this.children.get(groupId).size() == 0){
								this.children.remove(groupId);
								this.groupe.remove(groupId);
							}
							notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
}
