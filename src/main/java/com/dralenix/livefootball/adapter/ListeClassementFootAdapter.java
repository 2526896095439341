/*
 * Builds an expandable football standings list in which teams are grouped by championship id. Each
 * group header shows the championship label, the country flag and a championship favourite toggle,
 * and each child row shows one team's rank, name and statistics. addItem fills groupe and children
 * in step so that group i's teams sit in children.get(i). typeClassement picks which statistics a
 * row shows. Favourite taps are sent through GCMIntentService.notifAction with add or remove
 * action objects that receive this adapter, and notifyData re-reads championship favourites from
 * the shared Cache before redrawing.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.favoris.AddClassementChampAction;
import com.dralenix.livefootball.favoris.AddClassementEquipeAction;
import com.dralenix.livefootball.favoris.RemoveClassementChampAction;
import com.dralenix.livefootball.favoris.RemoveClassementEquipeAction;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

public class ListeClassementFootAdapter extends MyExpandableListAdapter<Equipe> implements ListeClassementAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Distinct championship ids in first-seen order; an id's index here is its group position.
	 */
	private ArrayList<Long> groupe;
	/**
	 * Index-aligned with groupe: children.get(i) holds the teams whose championship id is
	 * groupe.get(i), in the order they were added.
	 */
	private ArrayList<ArrayList<Equipe>> children;
	private Activity context;
	private String libellePays;
	private String imgPays;
	private long idPays;
	/**
	 * Read on every child bind. The codes 1000, 1060, 1010, 1020 and 1030 each fill the stat
	 * columns, and any other value leaves every count at 0.
	 */
	private int typeClassement;
	private int idSport;

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public int getTypeClassement() {
		return typeClassement;
	}

	public void setTypeClassement(int typeClassement) {
		this.typeClassement = typeClassement;
	}

	public ArrayList<Long> getGroupe() {
		return groupe;
	}

	public ListeClassementFootAdapter(Activity context, String imgPays,
			String libellePays, long idPays, int typeClassement) {
		this.context = context;
		this.libellePays = libellePays;
		this.imgPays = imgPays;
		this.idPays = idPays;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.groupe = new ArrayList<Long>();
		this.typeClassement = typeClassement;
		this.children = new ArrayList<ArrayList<Equipe>>();
		// Passed to every notifAction call and to ImageDownloader to choose the default flag and
		// display options.
		this.idSport = 1; // Sport Foot
	}

	/**
	 * The row rank is the position within the group plus one, so teams must be added in standing
	 * order. For example, adding teams with championship ids 7, 7, 9, 7 gives groupe [7, 9] and
	 * children [[t1, t2, t4], [t3]].
	 */
	public void addItem(Equipe match) {
		if (!this.groupe.contains(match.getIdChampionnat())) {
			this.groupe.add(match.getIdChampionnat());
		}
		// groupe grows by at most one id per call, so at most one new child list is needed, and it
		// lands at index i.
		int i = this.groupe.indexOf(match.getIdChampionnat());
		if (this.children.size() < i + 1) {
			this.children.add(new ArrayList<Equipe>());
		}

		this.children.get(i).add(match);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return this.children.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are positions within the group, not team ids.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final View newView;
		final ViewClassementHolder viewHolder;
		// A recycled row is reset first. Later branches only hide the star and the next arrow, so
		// reset is what makes them show again for the new team.
		if (convertView == null) {
			newView = this.layoutInflater.inflate(
					R.layout.list_item_classement_foot, null);
			viewHolder = new ViewClassementHolder();

			viewHolder.numero = (TextView) newView.findViewById(R.id.Numero);
			viewHolder.equipe = (TextView) newView.findViewById(R.id.EquipeA);
			viewHolder.points = (TextView) newView.findViewById(R.id.Points);
			viewHolder.joues = (TextView) newView.findViewById(R.id.Joues);
			viewHolder.gagnes = (TextView) newView.findViewById(R.id.Gagnes);
			viewHolder.nulles = (TextView) newView.findViewById(R.id.Nulles);
			viewHolder.perdus = (TextView) newView.findViewById(R.id.Perdus);
			viewHolder.diff = (TextView) newView.findViewById(R.id.Diff);
			viewHolder.favoris = (ImageView) newView.findViewById(R.id.Button01);
			viewHolder.progression = (ImageView) newView.findViewById(R.id.progression);
			viewHolder.next = (ImageView) newView.findViewById(R.id.Next);
			newView.setTag(viewHolder);

		} else {
			newView = convertView;
			viewHolder = (ViewClassementHolder) newView.getTag();
			viewHolder.reset();
		}

		int pts = 0;
		int joues = 0;
		int gagnes = 0;
		int nulles = 0;
		int perdus = 0;
		int diff = 0;

		viewHolder.equipe.setText(DimensionHelper.getClassementItemLabel(context, children.get(groupPosition).get(childPosition).getNom()));
		// For example, the third team added to a group shows rank 3.
		viewHolder.numero.setText(Integer.toString(childPosition + 1));
		viewHolder.numero.setBackgroundResource(children.get(groupPosition).get(childPosition).getFondNumeroClassement());
		
		if (children.get(groupPosition).get(childPosition).isFicheEquipe()){
			viewHolder.next.setVisibility(View.VISIBLE);
		} else {
			viewHolder.next.setVisibility(View.INVISIBLE);
		}

		// These two codes sum the home and away figures. With BPD 20, BPE 12, BCD 8 and BCE 15,
		// diff = 32 - (8 + 15) = 9. Games played comes straight from getJ.
		if (getTypeClassement() == 1000 || getTypeClassement() == 1060) {
			pts = children.get(groupPosition).get(childPosition).getPoints();
			int bp = children.get(groupPosition).get(childPosition).getBPD() + children.get(groupPosition).get(childPosition).getBPE();
			int bc = children.get(groupPosition).get(childPosition).getBCD();
			diff = bp - (bc + children.get(groupPosition).get(childPosition).getBCE());
			gagnes = children.get(groupPosition).get(childPosition).getVD() + children.get(groupPosition).get(childPosition).getVE();
			nulles = children.get(groupPosition).get(childPosition).getND() + children.get(groupPosition).get(childPosition).getNE();
			perdus = children.get(groupPosition).get(childPosition).getDD() + children.get(groupPosition).get(childPosition).getDE();
			joues = children.get(groupPosition).get(childPosition).getJ();
		} else if (getTypeClassement() == 1010) { // Domicile
			pts = children.get(groupPosition).get(childPosition).getPointsDom();

			diff = children.get(groupPosition).get(childPosition).getBPD() - children.get(groupPosition).get(childPosition).getBCD();
			gagnes = children.get(groupPosition).get(childPosition).getVD();
			nulles = children.get(groupPosition).get(childPosition).getND();
			perdus = children.get(groupPosition).get(childPosition).getDD();
			// Games played is derived here rather than read, e.g. 5 wins, 3 draws and 2 losses
			// give 10.
			joues = gagnes + nulles + perdus;
		} else if (getTypeClassement() == 1020) { // Extérieur
			pts = children.get(groupPosition).get(childPosition).getPointsExt();

			diff = children.get(groupPosition).get(childPosition).getBPE() - children.get(groupPosition).get(childPosition).getBCE();
			gagnes = children.get(groupPosition).get(childPosition).getVE();
			nulles = children.get(groupPosition).get(childPosition).getNE();
			perdus = children.get(groupPosition).get(childPosition).getDE();
			joues = gagnes + nulles + perdus;
		} else if (getTypeClassement() == 1030) { // 6 derniers
			// This code mixes overall points with the home-side goal and result fields. Games
			// played is capped at 6: J = 4 shows 4, and J = 10 shows 6.
			pts = children.get(groupPosition).get(childPosition).getPoints();
			diff = children.get(groupPosition).get(childPosition).getBPD() - children.get(groupPosition).get(childPosition).getBCD();
			gagnes = children.get(groupPosition).get(childPosition).getVD();
			nulles = children.get(groupPosition).get(childPosition).getND();
			perdus = children.get(groupPosition).get(childPosition).getDD();
			if (children.get(groupPosition).get(childPosition).getJ() < 6) {
				joues = children.get(groupPosition).get(childPosition).getJ();
			} else {
				joues = 6;
			}
		}

		// An idCotes of 0 means the team cannot be followed, so the star is hidden. The listener
		// is attached again on every bind so that it captures this row's current positions.
		if (children.get(groupPosition).get(childPosition).getIdCotes() != 0) {
			viewHolder.favoris.setSelected(children.get(groupPosition).get(
					childPosition).isFavorites());
			viewHolder.favoris
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The star's selected state decides whether to add or remove. Both
							// paths pass the sport, the team, its idCotes as a string and the
							// tapped view.
							if (!v.isSelected()) {
								GCMIntentService.notifAction(
										ListeClassementFootAdapter.this.context,
										new AddClassementEquipeAction(
												ListeClassementFootAdapter.this),ListeClassementFootAdapter.this.idSport,
										children.get(groupPosition).get(
												childPosition),
										Long.toString(children.get(groupPosition).get(
												childPosition).getIdCotes()), v);
							} else {
								GCMIntentService.notifAction(
										ListeClassementFootAdapter.this.context,
										new RemoveClassementEquipeAction(
												ListeClassementFootAdapter.this),ListeClassementFootAdapter.this.idSport,
										children.get(groupPosition).get(
												childPosition), Long
												.toString(children.get(groupPosition).get(
														childPosition)
														.getIdCotes()), v);
							}
						}
					});
			viewHolder.favoris.invalidate();
		} else {
			viewHolder.favoris.setVisibility(View.INVISIBLE);
		}

		viewHolder.diff.setText(Integer.toString(diff));
		viewHolder.nulles.setText(Integer.toString(nulles));
		viewHolder.perdus.setText(Integer.toString(perdus));
		viewHolder.gagnes.setText(Integer.toString(gagnes));
		viewHolder.points.setText(Integer.toString(pts));
		viewHolder.joues.setText(Integer.toString(joues));
		
		// A negative evolution shows a down arrow and a positive one an up arrow; zero hides the
		// arrow.
		if ( children.get(groupPosition).get(childPosition).getEvolution() < 0){
			viewHolder.progression.setBackgroundResource(R.drawable.fleche_down);
			viewHolder.progression.setVisibility(View.VISIBLE);
		} else if (children.get(groupPosition).get(childPosition).getEvolution() > 0){
			viewHolder.progression.setBackgroundResource(R.drawable.fleche_up);
			viewHolder.progression.setVisibility(View.VISIBLE);
		} else {
			viewHolder.progression.setVisibility(View.INVISIBLE);
		}

		return newView;
	}

	/**
	 * Caches the row's subviews in the view tag so a recycled row skips findViewById.
	 */
	public static class ViewClassementHolder {
		TextView numero;
		TextView equipe;

		TextView points;
		TextView joues;
		TextView gagnes;
		TextView nulles;
		TextView perdus;
		TextView diff;

		ImageView favoris;
		ImageView progression;
		ImageView next;

		/**
		 * Blanks every text and restores the default visibilities: progression hidden, star shown,
		 * next arrow hidden.
		 */
		public void reset() {
			numero.setText("");
			equipe.setText("");

			points.setText("");
			joues.setText("");
			gagnes.setText("");
			nulles.setText("");
			perdus.setText("");
			diff.setText("");

			progression.setVisibility(View.INVISIBLE);
			progression.setBackgroundResource(R.drawable.fleche_up);
			favoris.setVisibility(View.VISIBLE);
			next.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has at least one team, because addItem creates a group only while adding a
		// team to it.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupe.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Group count matches children.size() as long as the two lists are only changed through
		// addItem and clear.
		return groupe.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final View newView;
		final ViewHolderGroup viewHolder;
		if (convertView == null) {
			newView = this.layoutInflater.inflate(
					R.layout.list_entete_classement_foot, null);
			viewHolder = new ViewHolderGroup();
			viewHolder.titre = (TextView) newView
					.findViewById(R.id.list_header_title);
			viewHolder.drapeau = (ImageView) newView
					.findViewById(R.id.list_header_logo);
			viewHolder.favoris = (ImageView) newView
					.findViewById(R.id.Button01);
			viewHolder.live = (ImageView) newView.findViewById(R.id.live);
			newView.setTag(viewHolder);
		} else {
			newView = convertView;
			viewHolder = (ViewHolderGroup) newView.getTag();
			viewHolder.reset();
		}

		// The live indicator stays hidden in this adapter, even though the header holder's reset
		// restarts its animation.
		viewHolder.live.setVisibility(View.INVISIBLE);
		// The header label is taken from the group's first team. notifyData also updates only that
		// first team.
		viewHolder.titre.setText(children.get(groupPosition).get(0)
				.getLibelleChampionnat());
		
		/**
		 * Modification du texte header si il contient plus de 10 caracteres
		 */
		if(children.get(groupPosition).get(0)
				.getLibelleChampionnat().length()>10){
			viewHolder.titre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DimensionHelper.getClassementGroupSmallSize(context));
		}
				
		// The URI is built under "pays/" from imgPays, whichever branch below is taken.
		String uri = ImageDownloader.getImageUri(context.getApplicationContext(),"pays/", imgPays);
		// When imgPays names the sport's default flag, a bundled drawable is used and any bitmap
		// left on a recycled view is cleared. Otherwise the flag is loaded asynchronously by
		// Universal Image Loader.
		if (imgPays.trim().equals(ImageDownloader.getDefaultPaysDrawableName(this.idSport))){
			viewHolder.drapeau.setImageBitmap(null);
			viewHolder.drapeau.setBackgroundResource(ImageDownloader.getDefaultPaysDrawable(this.idSport));
		} else {					
			ImageLoader.getInstance().displayImage(uri, viewHolder.drapeau, ImageDownloader.getDisplayOptions(this.idSport));
		}

		// A no-op listener makes the header view handle taps itself, so they do not reach the list
		// as group clicks.
		newView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// An idCoteChampionnat of 0 hides the championship star. Otherwise the star's selected
		// state mirrors the first team's championship favourite flag.
		if (children.get(groupPosition).get(0).getIdCoteChampionnat() != 0) {
			viewHolder.favoris.setVisibility(View.VISIBLE);
			viewHolder.favoris
					.setSelected(children.get(groupPosition)
							.get(0).isFavoritesChampionnat());
			viewHolder.favoris.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabling the button blocks further taps; the same view is then handed to
					// notifAction.
					v.setEnabled(false);
					if (!v.isSelected()) {
						// Unlike the other actions, the add-championship action also receives the
						// country id and label given to the constructor.
						GCMIntentService.notifAction(
								ListeClassementFootAdapter.this.context,
								new AddClassementChampAction(idPays,
										libellePays,
										ListeClassementFootAdapter.this),
								ListeClassementFootAdapter.this.idSport,
								ListeClassementFootAdapter.this.children
										.get(groupPosition).get(0),
								Long.toString(ListeClassementFootAdapter.this.children
										.get(groupPosition).get(0)
										.getIdCoteChampionnat()),
								v);
					} else {
						GCMIntentService.notifAction(
								ListeClassementFootAdapter.this.context,
								new RemoveClassementChampAction(
										ListeClassementFootAdapter.this),
								ListeClassementFootAdapter.this.idSport,
								ListeClassementFootAdapter.this.children
										.get(groupPosition).get(0),
								Long.toString(ListeClassementFootAdapter.this.children
										.get(groupPosition).get(0)
										.getIdCoteChampionnat()),
								v);
					}
				}
			});
		} else {
			viewHolder.favoris.setVisibility(View.INVISIBLE);
		}
		
		return newView;
	}

	/**
	 * Caches the header subviews. point is never assigned by this adapter, which is why reset
	 * checks it for null.
	 */
	public static class ViewHolderGroup {
		TextView titre;
		TextView point;
		ImageView drapeau;
		ImageView favoris;
		ImageView live;

		public void reset() {
			// Shows the star again because getGroupView hides it for championships that cannot be
			// followed.
			favoris.setVisibility(View.VISIBLE);
			titre.setText("");
			if (point != null) {
				point.setText("");
			}

			/**
			 * On relance l'animation de la notification Live si elle a été reset
			 */
			if(!((AnimationDrawable)live.getDrawable()).isRunning()){

				// Starting the animation is posted to the view's queue rather than called inline;
				// the live drawable is assumed to be an AnimationDrawable, or the cast fails.
				live.post(new Runnable() {

					@Override
					public void run() {
						((AnimationDrawable)live.getDrawable()).start();
					}
				});

			};

		}
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they stay valid only while no group or team is inserted ahead of
		// existing ones.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * For each group, this sets the first team's championship favourite flag from the shared
	 * favourites list, then redraws. The group header reads that same first team. It expects every
	 * group to hold at least one team.
	 */
	@Override
	public void notifyData() {
		for (int i = 0; i < this.children.size(); i++) {
			Equipe c = this.children.get(i).get(0);
			// Locks the shared favourites list so that the membership check runs while no other
			// code holding the same lock changes it.
			synchronized (Cache.getInstance(this.context).football.listeFavoris) {
				if (Cache.getInstance(this.context)
						.containsChampionnatFavoris(c.getIdCoteChampionnat(),
								Cache.getInstance(this.context).football.listeFavoris)) {
					c.setFavoritesChampionnat(true);
				} else {
					c.setFavoritesChampionnat(false);
				}
			}

		}

		// Redraws headers so each star's selected state reflects the flags just set.
		this.notifyDataSetChanged();
	}

	@Override
	public void clear() {
		// Both lists are cleared together to keep them index-aligned. No redraw is triggered here.
		this.groupe.clear();
		this.children.clear();
	}

	public ArrayList<Equipe> getChildren() {
		return null;
	}

}
