/*
 * Feeds an expandable list of fixtures grouped by championship id. `groupe` holds the ids in
 * first-seen order, and `children` holds that group's rows at the same index, so the two lists
 * must stay the same length and order. `addItem` and `replaceChildrenForGroup` can put a synthetic
 * row with id -1 at the head of a group. `getChildView` draws that row as a clickable round header
 * that hands the group to the `CalendrierListener`, and draws every other row as a match line.
 * Favourite toggles on matches and championships go through `GCMIntentService.notifAction`, and
 * `notifyData` re-reads championship favourite flags from the `Cache` before redrawing.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.classement.CalendrierListener;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.favoris.AddCalendrierChampAction;
import com.dralenix.livefootball.favoris.AddMatchAction;
import com.dralenix.livefootball.favoris.RemoveCalendrierChampAction;
import com.dralenix.livefootball.favoris.RemoveMatchAction;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ListeCalendrierFootAdapter extends ListeCalendrierAdapter implements ListeClassementAdapter {

	private Activity context;
	/**
	 * Championship ids, one per group; the index of an id here is the index of its rows in
	 * `children`.
	 */
	private ArrayList<Long> groupe;
	private ArrayList<ArrayList<Match>> children;
	private LayoutInflater layoutInflater;
	private CalendrierListener listener;
	/**
	 * Fixed to 1 by the constructor; passed to every favourite action and to the flag image
	 * helpers.
	 */
	private int idSport;

	public boolean areAllItemsEnabled()
	{
		return true;
	}

	public ArrayList<Long> getGroupe()
	{
		return groupe;
	}

	public void setGroupe(ArrayList<Long> groups)
	{
		this.groupe = groups;
	}

	public void setChildren(ArrayList<ArrayList<Match>> children)
	{
		this.children = children;
	}

	public ListeCalendrierFootAdapter(Activity context, CalendrierListener listener, String imgPays) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		groupe = new ArrayList<Long>();
		children = new ArrayList<ArrayList<Match>>();
		this.listener = listener;
		this.idSport = 1;
	}

	/**
	 * Appends a match to its championship's group, creating the group the first time its id is
	 * seen.
	 */
	public void addItem(Match match)
	{
		if(!groupe.contains(match.getIdChampionnat()))
		{
			groupe.add(match.getIdChampionnat());
		}
		int index = groupe.indexOf(match.getIdChampionnat());

		// A newly seen id is always last in `groupe`, so when `groupe` and `children` have grown
		// together, `index` equals `children.size()` here and the add appends a fresh list.
		if(children.size() < index + 1)
		{
			children.add(index, new ArrayList<Match>());
		}
		// A header row is inserted only before a group's first match, and only when the
		// championship has more than one round. For example, journeeMax 38 gives [header, match,
		// ...], while journeeMax 1 gives only matches.
		if(children.get(index).size() == 0 && match.getJourneeMax() > 1)
		{
			// Id -1 is the marker `getChildView` tests to draw a round header; the copied fields
			// are the ones the header and group views read.
			Match matchNull = new Match();
			matchNull.setId(-1);
			matchNull.setNomGroup(match.getNomGroup());
			matchNull.setLibelleChampionnat(match.getLibelleChampionnat());
			matchNull.setLibellePays(match.getLibellePays());
			matchNull.setIdChampionnat(match.getIdChampionnat());
			matchNull.setJournee(match.getJournee());
			matchNull.setImgPays(match.getImgPays());
			matchNull.setIdCoteChampionnat(match.getIdCoteChampionnat());
			matchNull.setFavoritesChampionnat(match.isFavoritesChampionnat());
			matchNull.setFavorites(match.isFavorites());
			matchNull.setJourneeMax(match.getJourneeMax());
			matchNull.setDebut(match.getDebut());
			matchNull.setDateJournee(match.getDateJournee());
			matchNull.setNBA(match.isNBA());
			matchNull.setNBAParams(match.getNBAParams());
			children.get(index).add(matchNull);
		}
		children.get(index).add(match);
	}

	public Match getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);

	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Inflates a new view on every call and ignores `convertView`, so the red-card icons added
	 * below never pile up on a recycled row.
	 */
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		View view;
		long id = children.get(groupPosition).get(childPosition).getId();
		final Match match = getChild(groupPosition, childPosition);
		if(id != -1)
		{
			view = layoutInflater.inflate(
					R.layout.liste_match_item, null);

			final ViewHolderMatch holder = new ViewHolderMatch();
			holder.equipe1 = (TextView) view.findViewById(R.id.EquipeA);
			holder.scoreJ1 = (TextView) view.findViewById(R.id.ScoreJ1);
			holder.scoreJ2 = (TextView) view.findViewById(R.id.ScoreJ2);
			holder.equipe2 = (TextView) view.findViewById(R.id.EquipeB);
			holder.favoris = (ImageView) view.findViewById(R.id.Button01);
			holder.temps = ((TextView) view.findViewById(R.id.Temps));
			holder.debut = ((TextView) view.findViewById(R.id.Debut));
			holder.video = ((ImageView) view.findViewById(R.id.Video));

			holder.cartonsEquipe1 = (LinearLayout) view.findViewById(R.id.Equipe1Cartons);
			holder.cartonsEquipe2 = (LinearLayout) view.findViewById(R.id.Equipe2Cartons);

			// The favourite star is shown only while etat is below 3. Otherwise it is made
			// `INVISIBLE`, which keeps its space in the row.
			if(match.getEtat() <3 )
			{
				holder.favoris.setVisibility(View.VISIBLE);
				holder.favoris.setSelected(match.isFavorites());
				holder.favoris.setOnClickListener(new OnClickListener() {


					public void onClick(View v) {

						// Disabled before the request so repeated taps don't send a second action;
						// the view itself is handed to `notifAction`.
						v.setEnabled(false);

						// Selected means already a favourite: an unselected star sends
						// `AddMatchAction`, a selected one sends `RemoveMatchAction`, with the
						// match id as a decimal string.
						if(!v.isSelected())
						{
							GCMIntentService.notifAction(context, new AddMatchAction(), idSport, match, Long.toString(match.getId()), v);

						}else{
							GCMIntentService.notifAction(context, new RemoveMatchAction(), idSport, match, Long.toString(match.getId()), v);

						}
					}
				});
				holder.favoris.invalidate();

			}else{
				holder.favoris.setVisibility(View.INVISIBLE);
			}

			holder.equipe1.setText(DimensionHelper.getCalendrierItemLabel(context, match.getEquipe1().getNom()));
			holder.equipe2.setText(DimensionHelper.getCalendrierItemLabel(context, match.getEquipe2().getNom()));

			// Scores are written only when the score list is non-empty and its first entry is
			// non-null; otherwise the layout's own text stays.
			if(match.getScore() != null && match.getScore().size() > 0 && match.getScore().get(0) != null)
			{

				if(holder.scoreJ1 != null)
					holder.scoreJ1.setText(Integer.toString(match.getScore().get(0).getScoreJ1()));

				if(holder.scoreJ2 != null)
					holder.scoreJ2.setText(Integer.toString(match.getScore().get(0).getScoreJ2()));
			}

			// Etat chooses the time text. 1 shows the start hour, 2 shows the elapsed time in
			// green bold, and 3, 4, 7 and 8 show it in black bold. 5 and 6 shorten it, and any
			// other value leaves the field as inflated.
			switch(match.getEtat())
			{
			case 1:
				holder.temps.setText(DataHelper.getHeureFormat().format(match.getDebut()));
				break;
			case 2:
				holder.temps.setText(match.getTempsEcoule());
				holder.temps.setTextAppearance(context, R.style.textVertGras);
				break;
			case 3:
			case 4:
				holder.temps.setText(match.getTempsEcoule());
				holder.temps.setTextAppearance(context, R.style.textNoirGras);
				break;

			case 5:
				// Keeps the first two characters of the first space-separated word plus the second
				// word, so "abcdef xyz" becomes "ab xyz". The text needs at least two words and a
				// first word of two or more characters, or this throws.
				holder.temps.setText(children.get(groupPosition).get(childPosition).getTempsEcoule().split(" ")[0].substring(0, 2) + " " + children.get(groupPosition).get(childPosition).getTempsEcoule().split(" ")[1]);
				break;

			case 6:
				holder.temps.setText(children.get(groupPosition).get(childPosition).getTempsEcoule().split(" ")[0].substring(0, 2) + " " + children.get(groupPosition).get(childPosition).getTempsEcoule().split(" ")[1]);

				break;

			case 7:
				holder.temps.setText(match.getTempsEcoule());
				holder.temps.setTextAppearance(context, R.style.textNoirGras);
				break;


			case 8:
				holder.temps.setText(match.getTempsEcoule());
				holder.temps.setTextAppearance(context, R.style.textNoirGras);

				break;
			}

			holder.debut.setText(DataHelper.getDateCourteFormat().format(match.getDebut()));
			// `GONE` rather than `INVISIBLE`, so NBA rows give up the date's space entirely.
			holder.debut.setVisibility(match.isNBA() ? View.GONE : View.VISIBLE);

			holder.video.setVisibility(match.isVideosDisponibles() ? View.VISIBLE : View.INVISIBLE);

			// One red-card icon per card for each team, square at the size given by
			// `DimensionHelper`, centred vertically in its row.
			for (int i = 0; i < match.getEquipe1().getCartons(); i++) {
				ImageView carton = new ImageView(context);
				carton.setBackgroundResource(R.drawable.ia_carton_rouge);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimensionHelper.getCartonRougeListeSize(context), DimensionHelper.getCartonRougeListeSize(context));
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				carton.setLayoutParams(layoutParams);

				holder.cartonsEquipe1.addView(carton);
			}

			for (int i = 0; i < match.getEquipe2().getCartons(); i++) {
				ImageView carton = new ImageView(context);
				carton.setBackgroundResource(R.drawable.ia_carton_rouge);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimensionHelper.getCartonRougeListeSize(context), DimensionHelper.getCartonRougeListeSize(context));
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				carton.setLayoutParams(layoutParams);

				holder.cartonsEquipe2.addView(carton);
			}

		}else{
			view = layoutInflater.inflate(R.layout.calendrier_header, null);

			// Final copies so the click handler below can read the positions.
			final int groupeId = groupPosition;
			final int childId = childPosition;
			String date;
			// Header text: NBA rows show dateJournee in parentheses. When journeeMax is 2, journee
			// 1 shows the first-leg string and any other round the second-leg string. Everything
			// else shows nomGroup.
			if (children.get(groupPosition).get(childPosition).isNBA()) {
				date = " (" + children.get(groupPosition).get(childPosition).getDateJournee() + ")";
			} else {
				if (children.get(groupPosition).get(childPosition).getJourneeMax() == 2) {
					if (children.get(groupPosition).get(childPosition).getJournee() == 1) {
						date = context.getString(R.string.match_aller);
					} else {
						date = context.getString(R.string.match_retour);
					}
				}else{
					date = children.get(groupPosition).get(childPosition).getNomGroup();
				}
			} 

			((TextView) view.findViewById(R.id.titreTopStats)).setText(date);
			view.setOnClickListener(new OnClickListener() {


				public void onClick(View v) {
					// Looks the header row up again at click time and passes the progress view
					// inside the header, the group index and that row, which carries journee and
					// journeeMax, to the listener.
					listener.loadCalendar(v.findViewById(R.id.progressVND), groupeId, children.get(groupeId).get(childId));
				}
			});

		}
		return view;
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

	/**
	 * Unlike child rows, group headers reuse `convertView`, with their widgets cached in a
	 * `ViewHolderGroup` stored as the view's tag.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup groupHolder;
		final int groupId = groupPosition;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_entete_match_foot, null);
			groupHolder = new ViewHolderGroup();
			groupHolder.favoris = (ImageView) convertView.findViewById(R.id.Favoris);
			groupHolder.tv = (TextView) convertView.findViewById(R.id.list_header_title);
			groupHolder.drapeau = (ImageView) convertView.findViewById(R.id.list_header_logo);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewHolderGroup) convertView.getTag();
		}

		// Swallows clicks on the group header
		convertView.setOnClickListener(new OnClickListener() {


			public void onClick(View v) {
			}
		});

		// Flag and title come from the group's first row, which is the header copy when one
		// exists; the copy carries the same country image and championship fields.
		if(children.get(groupPosition).size() > 0)
		{

		String uri = ImageDownloader.getImageUri(context.getApplicationContext(), "pays/", children.get(groupPosition).get(0).getImgPays()); 
				
		// The default flag name means there is no specific image: the bitmap is cleared and the
		// sport's default drawable is set as background. Any other name is loaded through
		// `ImageLoader` with the sport's display options.
		if(!children.get(groupPosition).get(0).getImgPays().trim().equals(ImageDownloader.getDefaultPaysDrawableName(idSport)))
			ImageLoader.getInstance().displayImage(uri, groupHolder.drapeau, ImageDownloader.getDisplayOptions(idSport));
		else
		{
			groupHolder.drapeau.setImageBitmap(null);
			groupHolder.drapeau.setBackgroundResource(ImageDownloader.getDefaultPaysDrawable(idSport));
		}
		}

		
		if(children.get(groupPosition).size() > 0)
		{

			groupHolder.tv.setText(children.get(groupPosition).get(0).getLibelleChampionnat());

			// The championship star appears only when idCoteChampionnat is non-zero, because that
			// id is what the favourite request sends.
			if(children.get(groupPosition).get(0).getIdCoteChampionnat() != 0)
			{
				groupHolder.favoris.setVisibility(View.VISIBLE);

				groupHolder.favoris.setSelected(children.get(groupPosition).get(0).isFavoritesChampionnat());
				// Reads `children.get(groupId)` when clicked, so after `replaceChildrenForGroup`
				// it uses the group's new first row. Both actions receive this adapter, and the
				// add action also gets the country label.
				groupHolder.favoris.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						v.setEnabled(false);
						if(!v.isSelected())
						{
							GCMIntentService.notifAction(context, 
									new AddCalendrierChampAction(children.get(groupId).get(0).getLibellePays(), ListeCalendrierFootAdapter.this), idSport, children.get(groupId).get(0), Long.toString(children.get(groupId).get(0).getIdCoteChampionnat()), v);
						}
						else
						{
							GCMIntentService.notifAction(context, new RemoveCalendrierChampAction(ListeCalendrierFootAdapter.this), idSport, children.get(groupId).get(0), Long.toString(children.get(groupId).get(0).getIdCoteChampionnat()), v);
						}
					}
				});
			}else{
				groupHolder.favoris.setVisibility(View.INVISIBLE);
			}	
			groupHolder.favoris.invalidate();
		}
		return convertView;
	}


	public boolean hasStableIds() {
		return true;
	}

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
	 * Holder for match rows; `getChildView` fills a new one per row and never stores it as a tag.
	 */
	public static class ViewHolderMatch {

		TextView equipe1;
		TextView equipe2;
		TextView scoreJ1;
		TextView scoreJ2;
		ImageView favoris;
		ImageView video;
		TextView debut;
		TextView temps;
		LinearLayout cartonsEquipe1;
		LinearLayout cartonsEquipe2;
	}

	public static class ViewHolderGroup {

		TextView tv;
		ImageView favoris;
		ImageView drapeau;

	}

	/**
	 * Empties both lists together so they stay aligned.
	 */
	public void clear() {
		groupe.clear();
		children.clear();
	}


	public ArrayList<Match> getChildren() {
		return null;
	}

	public ArrayList<Match> getChildren(int groupePosition) {
		return children.get(groupePosition);
	}



	/**
	 * Re-reads the championship favourite flag for each group's first row from the cache. It locks
	 * on the same list the lookup reads. Groups with no rows are skipped.
	 */
	public void notifyData()
	{
		for(int i = 0; i < children.size(); i++)
		{
			if(children.get(i).isEmpty())
				continue;
			Match match = children.get(i).get(0);
			synchronized (Cache.getInstance(context).football.listeFavoris) {

				if(Cache.getInstance(context).containsChampionnatFavoris(match.getIdCoteChampionnat(), Cache.getInstance(context).football.listeFavoris))
					match.setFavoritesChampionnat(true);
				else
					match.setFavoritesChampionnat(false);

			}
		}

		// Called after the flags are updated, so redrawn group headers show the new star state.
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the group, then, if the new list is non-empty, puts a header copied from its first
	 * match ahead of the matches. Unlike `addItem`, the header is added whatever journeeMax is. An
	 * empty list leaves the group empty, and this method does not notify the list.
	 */
	public void replaceChildrenForGroup(int groupeId, List<Match> listeMatchCalendrier) {
		children.get(groupeId).clear();
		if(listeMatchCalendrier.size() > 0){
			Match headerNavigation = new Match();
			headerNavigation.setId(-1);
			headerNavigation.setNomGroup(listeMatchCalendrier.get(0).getNomGroup());
			headerNavigation.setImgPays(listeMatchCalendrier.get(0).getImgPays());
			headerNavigation.setLibellePays(listeMatchCalendrier.get(0).getLibellePays());
			headerNavigation.setLibelleChampionnat(listeMatchCalendrier.get(0).getLibelleChampionnat());
			headerNavigation.setIdChampionnat(listeMatchCalendrier.get(0).getIdChampionnat());
			headerNavigation.setIdCoteChampionnat(listeMatchCalendrier.get(0).getIdCoteChampionnat());
			headerNavigation.setFavoritesChampionnat(listeMatchCalendrier.get(0).isFavoritesChampionnat());
			headerNavigation.setFavorites(listeMatchCalendrier.get(0).isFavorites());
			headerNavigation.setJournee(listeMatchCalendrier.get(0).getJournee());
			headerNavigation.setJourneeMax(listeMatchCalendrier.get(0).getJourneeMax());
			headerNavigation.setDebut(listeMatchCalendrier.get(0).getDebut());
			headerNavigation.setDateJournee(listeMatchCalendrier.get(0).getDateJournee());
			headerNavigation.setNBA(listeMatchCalendrier.get(0).isNBA());
			headerNavigation.setNBAParams(listeMatchCalendrier.get(0).getNBAParams());
			children.get(groupeId).add(headerNavigation);
			children.get(groupeId).addAll(listeMatchCalendrier);	
		}

	}

}
