/*
 * Feeds an expandable list with one team's matches, grouped into consecutive runs that share a
 * championship id. addAllChamp merges every championship's matches into one list ordered by date,
 * then passes them to addItem. addItem opens a new group whenever the id differs from the last
 * group's, so a championship whose matches interleave with others by date appears as several
 * groups. Each group row takes its label, country image and favourite toggle from its first match.
 * Each child row shows the date, teams, red cards and first score, and depending on match state
 * either a favourite toggle or the elapsed time. Recycled rows go through the holders' reset
 * methods before being refilled.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Championnat;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.favoris.AddChampAction;
import com.dralenix.livefootball.favoris.AddMatchAction;
import com.dralenix.livefootball.favoris.RemoveChampAction;
import com.dralenix.livefootball.favoris.RemoveMatchAction;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ListeFicheEquipeMatchsAdapter extends
		MyExpandableListAdapter<Match> {

	// l'activité qui sera affichée
	private Activity activity;

	// les matchs regroupés par championnat
	private ArrayList<ArrayList<Match>> children;

	// l'id du sport
	private long idSport;

	public ListeFicheEquipeMatchsAdapter(Activity activity, long idSport) {
		// l'activité est stockée
		this.activity = activity;
		// l'id du sport est stocké
		this.idSport = idSport;
		// Groups are only created by addItem, and each one starts with a match, so no group is
		// ever empty.
		children = new ArrayList<ArrayList<Match>>();
	}

	/**
	 * Only the data is emptied; nothing here signals the list view of the change.
	 */
	public void clear() {
		children.clear();
	}

	/**
	 * Only the last group is checked, so a match joins a group only if it shares the championship
	 * id of the match added just before. Inside that group it is inserted before the first
	 * strictly later match, which keeps the group ascending by date and keeps equal dates in
	 * arrival order. Example: group dates [10, 20, 30] and a new date of 20 give index 2, so the
	 * result is [10, 20, 20, 30].
	 */
	public void addItem(final Match item) {
		if (children.size() == 0
				|| children.get(children.size() - 1).get(0)
						.getIdChampionnat() != item.getIdChampionnat()) {
			children.add(new ArrayList<Match>());
			children.get(children.size() - 1).add(item);
		} else {
			for (int i = 0; i < children.get(children.size() - 1).size(); i++) {
				if (children.get(children.size() - 1).get(i).getDate() > item
						.getDate()) {
					children.get(children.size() - 1).add(i, item);
					return;
				}
			}
			children.get(children.size() - 1).add(item);
		}
	}

	/**
	 * Replaces all content. If every match shares one id, this yields a single group sorted by
	 * date.
	 */
	public void addSoloChamp(ArrayList<Match> champ) {
		clear();
		for (Match match : champ) {
			addItem(match);
		}
	}

	/**
	 * Runs an insertion sort over all championships' matches into one list, which costs O(n²). The
	 * feed into addItem then rebuilds the groups. Example: championship A at times 1 and 3 and B
	 * at time 2 are ordered A1, B2, A3, which makes three groups.
	 */
	public void addAllChamp(ArrayList<Championnat> champs) {
		clear();
		ArrayList<Match> allMatchsDateOrdered = new ArrayList<Match>();
		int i;

		// pour chaque champ
		for (i = 0; i < champs.size(); i++) {

			// we order matches
			ArrayList<Match> listeMatchs = champs.get(i).getMatchs();

			for (int j = 0; j < listeMatchs.size(); j++) {
				boolean goodPlace = false;
				int position = 0;

				// The scan starts at 0 and stops at the end of the list or at the first strictly
				// later date. Equal dates therefore stay in the order they were met.
				while (!goodPlace) {

					if (position >= allMatchsDateOrdered.size()) {
						goodPlace = true;
					} else {
						if (allMatchsDateOrdered.get(position).getDate() > listeMatchs
								.get(j).getDate()) {
							goodPlace = true;
						} else {
							position++;
						}
					}
				}

				allMatchsDateOrdered.add(position, listeMatchs.get(j));
			}

		}

		// then, we add all matches
		for (i = 0; i < allMatchsDateOrdered.size(); i++) {
			addItem(allMatchsDateOrdered.get(i));
		}
	}

	@Override
	public Match getChild(final int groupPosition, final int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * Child ids are plain positions, matching hasStableIds returning false.
	 */
	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView, final ViewGroup parent) {

		final ChildViewHolder holder;

		// New row: the layout is inflated without a parent, and its views are looked up once and
		// kept in the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(
					activity.getApplicationContext()).inflate(
					R.layout.fiche_equipe_liste_matchs_item, null);
			holder = new ChildViewHolder();

			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.crEq1 = (LinearLayout) convertView.findViewById(R.id.crEq1);
			holder.crEq2 = (LinearLayout) convertView.findViewById(R.id.crEq2);
			holder.heure = (TextView) convertView.findViewById(R.id.heure);
			holder.fleche = (ImageView) convertView.findViewById(R.id.fleche);
			holder.favoris = (ImageView) convertView
					.findViewById(R.id.Favoris);
			holder.domicile = (TextView) convertView
					.findViewById(R.id.domicile);
			holder.exterieur = (TextView) convertView
					.findViewById(R.id.exterieur);
			holder.iconeVideo = (ImageView) convertView
					.findViewById(R.id.iconeVideo);
			holder.scoreLayout = (LinearLayout) convertView
					.findViewById(R.id.scoreLayout);
			holder.scoreDomicile = (TextView) convertView
					.findViewById(R.id.scoreDomicile);
			holder.scoreExterieur = (TextView) convertView
					.findViewById(R.id.scoreExterieur);

			convertView.setTag(holder);

		} else {

			holder = (ChildViewHolder) convertView.getTag();
			// Reset is required because the code below only adds card images and hides views,
			// never restoring them. Without it, a recycled row would keep the previous match's
			// cards and hidden icons.
			holder.reset();
		}

		final Match match = children.get(groupPosition).get(childPosition);
		// A single square LayoutParams sized to the red card dimension is shared by every card
		// image in this row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DimensionHelper.getCartonRougeListeSize(activity
						.getApplicationContext()),
				DimensionHelper.getCartonRougeListeSize(activity
						.getApplicationContext()));

		// getDate is used as epoch milliseconds. The calendar uses the device's default time zone.
		Date matchDate = new Date(match.getDate());
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(matchDate);

		holder.domicile.setText(match.getEquipe1().getNom());

		// Adds one red card image per card; a count of 0 adds none.
		for (int i = 0; i < match.getEquipe1().getCartons(); i++) {
			ImageView carton = new ImageView(
					activity.getApplicationContext());
			carton.setLayoutParams(layoutParams);
			carton.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ia_carton_rouge));
			holder.crEq1.addView(carton);
		}

		holder.exterieur.setText(match.getEquipe2().getNom());

		for (int i = 0; i < match.getEquipe2().getCartons(); i++) {
			ImageView carton = new ImageView(
					activity.getApplicationContext());
			carton.setLayoutParams(layoutParams);
			carton.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ia_carton_rouge));
			holder.crEq2.addView(carton);
		}

		// Only hides the icon; reset makes it visible again for the next use of this row.
		if (!match.isVideosDisponibles()) {
			holder.iconeVideo.setVisibility(View.GONE);
		}

		// Only the first score entry is shown; an empty score list hides the score block.
		int scoreSize = match.getScore().size();
		if (scoreSize > 0) {
			holder.scoreLayout.setVisibility(LinearLayout.VISIBLE);
			holder.scoreDomicile.setText(String.valueOf(match.getScore()
					.get(0).getScoreJ1()));
			holder.scoreExterieur.setText(String.valueOf(match.getScore()
					.get(0).getScoreJ2()));
		} else {
			holder.scoreLayout.setVisibility(LinearLayout.GONE);
		}

		if (match.getId() <= 0) {
			// The arrow is hidden for a non-positive id but keeps its space in the row.
			holder.fleche.setVisibility(View.INVISIBLE);
		}

		// on affiche la date
		holder.date.setVisibility(View.VISIBLE);
		// Calendar.MONTH counts from 0, hence the +1. Example: 5 March gives "05/03".
		holder.date.setText(String.format("%02d/%02d",
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.MONTH) + 1));

		holder.heure.setText(String.format("%02d:%02d",
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE)));

		// selon l'état de l'objet on modifie l'affichage
		switch (match.getEtat()) {
		// States 1 and 2 get a working favourite toggle. The lookup holds the lock on the cache's
		// shared favourites list, so it does not read the list while other code holding the same
		// lock changes it.
		case 1:
		case 2:

			// chargement des données
			synchronized (Cache
					.getInstance(activity.getApplicationContext()).football.listeFavoris) {

				// on appelle la méthode
				holder.favoris.setSelected(Cache
						.getInstance(activity)
						.containsMatchFavoris(
								match.getId(),
								match.getDate(),
								Cache.getInstance(
										activity.getApplicationContext()).football.listeFavoris));
			}

			// The click does nothing for ids ≤ 0. Otherwise it disables the icon and hands it to
			// notifAction. The icon's selected state chooses between add and remove.
			holder.favoris.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {

					if (match.getId() > 0) {
						v.setEnabled(false);
						if (!v.isSelected()) {
							GCMIntentService.notifAction(activity,
									new AddMatchAction(), (int) idSport,
									match, Long.toString(match.getId()), v);
						} else {
							GCMIntentService.notifAction(activity,
									new RemoveMatchAction(), (int) idSport,
									match, Long.toString(match.getId()), v);
						}
					}
				}
			});
			break;
		// In state 3 with more than 4 score entries, the last entry decides the star. The home
		// team is starred only when J1 is strictly greater, so a tie stars the away team. Having
		// no break, this case falls through into the state 4–8 handling.
		case 3:
			// plus de 4 scores : on marque d'une étoile l'équipe gagnante
			if (match.getScore().size() > 4) {

				if (match.getScore().get(match.getScore().size() - 1)
						.getScoreJ1() > match.getScore()
						.get(match.getScore().size() - 1).getScoreJ2()) {
					// victoire domicile
					holder.domicile.setText(holder.domicile.getText()
							+ "*");
				} else {
					holder.exterieur.setText(holder.exterieur.getText()
							+ "*");
				}
			}
			// suite commune aux états 3 à 8
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			// on affiche le temps écoulé à la place de l'heure
			if (match.getTempsEcoule() != null) {
				// The elapsed time replaces the kick-off hour; when there is none, the hour view
				// is hidden. reset makes it visible again.
				holder.heure.setText(match.getTempsEcoule());
			} else {
				holder.heure.setVisibility(View.GONE);
			}
			// INVISIBLE keeps the icon's space, so the row layout stays aligned with rows that
			// show a favourite.
			holder.favoris.setVisibility(View.INVISIBLE);
			break;
		}

		// return the view
		return convertView;
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		// No group object is provided; getGroupView reads everything from the group's first match.
		return null;
	}

	@Override
	public int getGroupCount() {
		return children.size();
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition,
			final boolean isExpanded, View convertView, final ViewGroup parent) {

		final GroupViewHolder holder;
		if (convertView == null) {

			// la vue est inflatée
			convertView = LayoutInflater.from(activity.getApplicationContext())
					.inflate(R.layout.fiche_equipe_liste_matchs_entete, null);

			holder = new GroupViewHolder();

			holder.favoris = (ImageView) convertView.findViewById(R.id.Favoris);
			holder.logoChamp = (ImageView) convertView
					.findViewById(R.id.logoChamp);
			holder.titre = (TextView) convertView.findViewById(R.id.titre);

			convertView.setTag(holder);
		} else {
			// la vue est recylée
			holder = (GroupViewHolder) convertView.getTag();
			// Clears the previous championship's logo and title before the row is refilled.
			holder.reset();
		}

		// le premier match est retenu
		final ArrayList<Match> championnats = children.get(groupPosition);
		// Every match in a group shares this championship id because of addItem, so the first one
		// stands for the group.
		Match matchChamp = championnats.get(0);
		final Categorie champ = new Categorie(matchChamp.getIdChampionnat(),
				matchChamp.getIdChampionnat(), matchChamp.getLibelleChampionnat());

		// chargement des données
		synchronized (Cache.getInstance(activity.getApplicationContext()).football.listeFavoris) {

			// on appelle la méthode
			holder.favoris
					.setSelected(Cache
							.getInstance(activity.getApplicationContext())
							.containsChampionnatFavoris(
									matchChamp.getIdChampionnat(),
									Cache.getInstance(
											activity.getApplicationContext()).football.listeFavoris));
		}

		// The whole group's match list goes into the add or remove action, and the header's
		// selected state picks which one runs.
		holder.favoris.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {

				// on désactive le lien
				v.setEnabled(false);

				// selon l'état du favoris on effectue l'action correspondante
				if (!v.isSelected()) {
					GCMIntentService.notifAction(activity,
							new AddChampAction(championnats), (int) idSport,
							champ, v);
				} else {
					GCMIntentService.notifAction(activity,
							new RemoveChampAction(championnats), (int) idSport,
							champ, v);
				}

				// on invalide l'image
				v.invalidate();
			}
		});

		// With no country image nothing is loaded, so a recycled header keeps the per-sport
		// default background set by reset.
		if (matchChamp.getImgPays() != null) {
			String uri = ImageDownloader
					.getImageUri(activity.getApplicationContext(), "pays/",
							matchChamp.getImgPays());
			ImageLoader.getInstance().displayImage(uri, holder.logoChamp,
					ImageDownloader.getDisplayOptions((int) idSport));

		}

		holder.titre.setText(matchChamp.getLibelleChampionnat());

		// Setting a listener makes the header row clickable, so its clicks are taken here and do
		// nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return true;
	}

	private class GroupViewHolder {

		public ImageView favoris;
		public ImageView logoChamp;
		public TextView titre;

		/**
		 * Drops the loaded bitmap and puts the sport's default country drawable as the background,
		 * so a missing image shows the default.
		 */
		public void reset() {

			logoChamp.setImageBitmap(null);
			logoChamp.setBackgroundResource(ImageDownloader
					.getDefaultPaysDrawable((int) idSport));
			favoris.setVisibility(View.VISIBLE);
			titre.setText("");
		}
	}

	private class ChildViewHolder {

		public LinearLayout crEq1;
		public LinearLayout crEq2;
		public TextView date;
		public TextView domicile;
		public TextView exterieur;
		public ImageView favoris;
		public ImageView fleche;
		public TextView heure;
		public ImageView iconeVideo;
		public TextView scoreDomicile;
		public TextView scoreExterieur;
		public LinearLayout scoreLayout;

		/**
		 * Restores every view that getChildView may fill, hide or add to. A new field hidden in
		 * getChildView must also be restored here.
		 */
		public void reset() {
			date.setText("");
			crEq1.removeAllViews();
			crEq2.removeAllViews();
			heure.setText("");
			heure.setVisibility(View.VISIBLE);
			fleche.setVisibility(View.VISIBLE);
			favoris.setVisibility(View.VISIBLE);
			domicile.setText("");
			exterieur.setText("");
			iconeVideo.setVisibility(View.VISIBLE);
			scoreLayout.setVisibility(View.VISIBLE);
			scoreDomicile.setText("");
			scoreExterieur.setText("");
		}
	}

	@Override
	public ArrayList<Match> getChildren() {
		return null;
	}

}
