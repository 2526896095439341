/*
 * Displays live matches in an expandable list where each group is one championship and each child
 * row is one match with teams, score, elapsed time, start time, red cards, a video marker and a
 * favorites star. Matches arrive through addItem, which files each one under its championship id
 * and keeps the group list and the child lists index-aligned. The list widget then asks for counts
 * and rows through the get methods. getChildView and getGroupView reuse recycled rows through view
 * holders. Taps on either star send an add or remove action through GCMIntentService.notifAction,
 * carrying idSport and the tapped view.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.favoris.AddChampAction;
import com.dralenix.livefootball.favoris.AddMatchAction;
import com.dralenix.livefootball.favoris.RemoveChampAction;
import com.dralenix.livefootball.favoris.RemoveMatchAction;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

public class ListeMatchDirectAdapter extends MyExpandableListAdapter<Match> {
	/**
	 * Championship ids in display order; entry i is the group whose matches are in children at
	 * index i.
	 */
	private ArrayList<Long> groupe;
	/**
	 * Per-group match lists, parallel to groupe, so both lists must always have the same length
	 * and order.
	 */
	private ArrayList<ArrayList<Match>> children;
	private Activity context;
	private LayoutInflater layoutInflater;

	/**
	 * Set to 1 in the constructor; passed to every favorites action and to the flag image lookups.
	 */
	private int idSport ;
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public ArrayList<Long> getGroupe() {
		return groupe;
	}

	/**
	 * Replaces only the group list, so the caller must supply children with the same length and
	 * order.
	 */
	public void setGroupe(ArrayList<Long> groupe) {
		this.groupe = groupe;
	}


	public void setChildren(ArrayList<ArrayList<Match>> children) {
		this.children = children;
	}

	/**
	 * Caches the lookups of one match row so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		TextView temps;
		TextView debut;
		TextView equipe1;
		TextView equipe2;
		TextView scoreJ1;
		TextView scoreJ2;
		ImageView favoris;
		LinearLayout cartonsEquipe1;
		LinearLayout cartonsEquipe2;
		ImageView video;
		/**
		 * A recycled row still shows the previous match's scores, green styles, selected star and
		 * red-card images, and getChildView only appends cards. Clearing here stops cards from
		 * piling up across reuses. debut is not cleared because getChildView always sets it.
		 */
		void reset(final Context c) {
			temps.setText("");
			equipe1.setText("");
			equipe2.setText("");
			scoreJ1.setText("");
			scoreJ2.setText("");
			scoreJ1.setTextAppearance(c,R.style.textClassique);
			scoreJ2.setTextAppearance(c,R.style.textClassique);
			temps.setTextAppearance(c,R.style.textClassique);
			favoris.setVisibility(View.VISIBLE);
			favoris.setSelected(false);
			video.setVisibility(View.INVISIBLE);
			cartonsEquipe1.removeAllViews();
			cartonsEquipe2.removeAllViews();
		}
	}

	/**
	 * Caches the lookups of one championship header row.
	 */
	public static class ViewHolderGroup {
		TextView tv;
		ImageView drapeau;
		TextView nomGoup;
		ImageView favoris ;
 	}

	/**
	 * The lists are stored by reference, so addItem and clear change the caller's lists too.
	 */
	public ListeMatchDirectAdapter(Activity context, ArrayList<Long> groupe, ArrayList<ArrayList<Match>> children, Sport sport) { //TODO récupérer le sport
		this.context = context;
		this.groupe = groupe;
		this.children = children;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.idSport = 1 ;

	}

	@Override
	public void addItem(final Match match) {
		if (!groupe.contains(match.getIdChampionnat())) {
			groupe.add(match.getIdChampionnat());
		}
		final int index = groupe.indexOf(match.getIdChampionnat());

		// A new list is added only when the index is one past the end, which relies on children
		// being exactly as long as groupe was before the id was added.
		if (children.size()<index+1){
			children.add(new ArrayList<Match>());
		}
		children.get(index).add(match);
 	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * The id is the position inside the group.
	 */
	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, final boolean isLastChild, View convertView,
			final ViewGroup parent) {

		ViewHolder holder;
		// Inflates and caches lookups only when no recycled row is given; a reused row is reset
		// before being filled.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.liste_match_item, null);
			holder = new ViewHolder();
			holder.temps = (TextView) convertView.findViewById(R.id.Temps);
			holder.debut = (TextView) convertView.findViewById(R.id.Debut);
			holder.equipe1 = (TextView) convertView.findViewById(R.id.EquipeA);
			holder.scoreJ1 = (TextView) convertView.findViewById(R.id.ScoreJ1);
			holder.scoreJ2 = (TextView) convertView.findViewById(R.id.ScoreJ2);
			holder.equipe2 = (TextView) convertView.findViewById(R.id.EquipeB);
			holder.favoris = (ImageView) convertView.findViewById(R.id.Button01);
			holder.video = (ImageView) convertView.findViewById(R.id.Video);
			holder.cartonsEquipe1 = (LinearLayout)  convertView.findViewById(R.id.Equipe1Cartons);
			holder.cartonsEquipe2 = (LinearLayout) convertView.findViewById(R.id.Equipe2Cartons);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.reset(context);
		}

		final Match match = (Match) getChild(groupPosition,
				childPosition);

 		// The star's selected state mirrors the match's favorite flag, and the click handler reads
 		// it to choose between add and remove.
 		holder.favoris.setSelected(match.isFavorites());

		holder.favoris.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// A disabled view receives no clicks, so a second tap cannot start another
				// request; the view itself is handed to notifAction.
				v.setEnabled(false);
				if (!v.isSelected()) {
					 GCMIntentService.notifAction(context, new AddMatchAction(),idSport,match,Long.toString(match.getId()),v);
				} else {
					 GCMIntentService.notifAction(context, new RemoveMatchAction(),idSport,match,Long.toString(match.getId()),v);
 				}

			}
		});
		holder.favoris.invalidate();

		holder.equipe1.setText(DimensionHelper.getListeMatchItemLabel(context, match.getEquipe1().getNom()));
		holder.equipe2.setText(DimensionHelper.getListeMatchItemLabel(context, match.getEquipe2().getNom()));
		// Only the first score entry is shown. With a null or empty score list, the score fields
		// keep the text they already had.
		if (match.getScore() != null && match.getScore().size() > 0) {
			holder.scoreJ1.setText(Integer.toString(match.getScore().get(0).getScoreJ1()));
			holder.scoreJ2.setText(Integer.toString(match.getScore().get(0).getScoreJ2()));
			// A new score turns both numbers green; otherwise they keep the classic style set by
			// reset.
			if (match.getScore().get(0).isNouveauScore()) {
				holder.scoreJ1.setTextAppearance(context, R.style.textVertClassique);
				holder.scoreJ2.setTextAppearance(context, R.style.textVertClassique);
			}
		}
		holder.temps.setText(match.getTempsEcoule());
		holder.temps.setTextAppearance(context, R.style.textVertGras);
		holder.debut.setText(DataHelper.getHeureFormat().format(match.getDebut()));
		holder.video.setVisibility(match.isVideosDisponibles() ? View.VISIBLE : View.INVISIBLE);

		// Ajouter cartons
		for (int i = 0; i < match.getEquipe1().getCartons(); i++) {
			final ImageView carton = new ImageView(context);
			carton.setBackgroundResource(R.drawable.ia_carton_rouge);
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimensionHelper.getCartonRougeListeSize(context), DimensionHelper.getCartonRougeListeSize(context));
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			carton.setLayoutParams(layoutParams);
			holder.cartonsEquipe1.addView(carton);
		}
		for (int i = 0; i < match.getEquipe2().getCartons(); i++) {
			final ImageView carton = new ImageView(context);
			carton.setBackgroundResource(R.drawable.ia_carton_rouge);
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimensionHelper.getCartonRougeListeSize(context), DimensionHelper.getCartonRougeListeSize(context));
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			carton.setLayoutParams(layoutParams);
			holder.cartonsEquipe2.addView(carton);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
 		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
 		return groupe.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
 		return groupe.size();
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	/**
	 * All header text, the flag and the star come from the group's first match. Every group is
	 * non-empty because addItem adds a group id only together with a match.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		ViewHolderGroup groupHolder ;
		// Final copy so the click listener can look the group up when it is tapped.
		final int groupId = groupPosition;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_entete_match_foot,
					null);
 			groupHolder = new ViewHolderGroup();
			groupHolder.favoris = (ImageView) convertView.findViewById(R.id.Favoris);
			groupHolder.tv = (TextView) convertView
					.findViewById(R.id.list_header_title);
			groupHolder.drapeau = (ImageView) convertView.findViewById(R.id.list_header_logo);
			groupHolder.nomGoup = (TextView) convertView.findViewById(R.id.titreTopStats);
			convertView.setTag(groupHolder);

		} else {
			groupHolder = (ViewHolderGroup) convertView.getTag();
		}
		convertView.setTag(groupHolder);
		groupHolder.tv.setText(children.get(groupPosition).get(0).getLibellePays() + " : " + children.get(groupPosition).get(0).getLibelleChampionnat());

		final String uri = ImageDownloader.getImageUri(context.getApplicationContext(), "pays/" , children.get(groupPosition).get(0).getImgPays());

	        // Names that match the sport's default flag (after trimming) skip the image loader.
	        // For those, any bitmap left from a recycled row is cleared and the default drawable
	        // is shown as background.
	        if (!children.get(groupPosition).get(0).getImgPays().trim().equals(ImageDownloader.getDefaultPaysDrawableName(idSport))) {
				ImageLoader.getInstance().displayImage(uri, groupHolder.drapeau, ImageDownloader.getDisplayOptions(idSport));
			} else {
					groupHolder.drapeau.setImageBitmap(null);
					groupHolder.drapeau.setBackgroundResource(ImageDownloader.getDefaultPaysDrawable(idSport));
			}

		groupHolder.nomGoup.setText(children.get(groupPosition).get(0).getNomGroup());

		// The star is offered only for championships with a non-zero cote id.
		if (children.get(groupPosition).get(0).getIdCoteChampionnat() != 0){
			groupHolder.favoris.setVisibility(View.VISIBLE);
			groupHolder.favoris.setSelected(children.get(groupPosition).get(0).isFavoritesChampionnat());

		groupHolder.favoris.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				// The category carries the championship id, the cote id and a "country -
				// championship" label, all read from the group's first match at click time.
				final Categorie cat = new Categorie(children.get(groupId).get(0).getIdChampionnat(),children.get(groupId).get(0).getIdCoteChampionnat(),
						children.get(groupId).get(0).getLibellePays()+" - "+children.get(groupId).get(0).getLibelleChampionnat());
			 	if (!v.isSelected()) {
					 // The whole match list of the group is given to the action along with the
					 // category.
					 GCMIntentService.notifAction(context, new AddChampAction(children.get(groupId)),idSport,cat,v);
				} else {
					 GCMIntentService.notifAction(context, new RemoveChampAction(children.get(groupId)),idSport,cat,v);
				}
			 }
		});

		groupHolder.favoris.invalidate();
		}else {
			// INVISIBLE rather than GONE keeps the header layout the same width with or without a
			// star.
			groupHolder.favoris.setVisibility(View.INVISIBLE);
		}




		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition,
			final int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(final int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(final int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Empties both lists together, which keeps them aligned.
	 */
	@Override
	public void clear() {
		groupe.clear();
		children.clear();
	}

	@Override
	public ArrayList<Match> getChildren() {
		return null;
	}

}
