/*
 * Adapts a flat stream of matches into an expandable list whose groups are championships and whose
 * children are the matches of each championship. addItem files each match under its championship
 * id, keeping the group list and the per-group match lists aligned by index. getGroupView builds
 * each header from the first match of the group and lets the user add or remove the whole
 * championship from favourites. getChildView fills a recycled row with teams, score, clock text
 * and red-card icons, and lets the user toggle the single match as a favourite. Both views reuse
 * holder objects stored in the view tag, so every field set conditionally is cleared first.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.ListeMatchsActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.favoris.AddChampAction;
import com.dralenix.livefootball.favoris.AddMatchAction;
import com.dralenix.livefootball.favoris.RemoveChampAction;
import com.dralenix.livefootball.favoris.RemoveMatchAction;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ListeMatchAdapter extends MyExpandableListAdapter<Match> {

	private static final long serialVersionUID = 1L;

	private ListeMatchsActivity context;

	private LayoutInflater layoutInflater;

	/**
	 * Championship ids, one per group, in order of first appearance; the position here is the
	 * group position and the index into children.
	 */
	private ArrayList<Long> groupe;
	/**
	 * Parallel to groupe: children.get(i) holds the matches of championship groupe.get(i), so
	 * neither list may be reordered alone.
	 */
	private ArrayList<ArrayList<Match>> children;

	/**
	 * Passed to the favourite notifications and to the flag image helpers.
	 */
	private int idSport = 1;

	public ListeMatchAdapter(ListeMatchsActivity context,
			ArrayList<Long> groups, ArrayList<ArrayList<Match>> children,
			Sport sport) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.groupe = groups;
		this.children = children;
		this.idSport = 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public void addItem(Match match) {
		if (null != match) {
			if (!groupe.contains(match.getIdChampionnat())) {
				groupe.add(match.getIdChampionnat());
			}
			int index = groupe.indexOf(match.getIdChampionnat());
			if (children.size() < index + 1) {
				children.add(new ArrayList<Match>());
			}
			children.get(index).add(match);

		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row inflates the layout and caches its widgets in a holder,
		// while a reused row takes its holder from the tag and resets it.
		ViewHolderMatch holder;
		if (null == convertView) {
			convertView = this.layoutInflater.inflate(
					R.layout.liste_match_item, null);
			holder = new ViewHolderMatch();
			holder.temps = (TextView) convertView.findViewById(R.id.Temps);
			holder.debut = (TextView) convertView.findViewById(R.id.Debut);
			holder.equipe1 = (TextView) convertView.findViewById(R.id.EquipeA);
			holder.scoreJ1 = (TextView) convertView.findViewById(R.id.ScoreJ1);
			holder.scoreJ2 = (TextView) convertView.findViewById(R.id.ScoreJ2);
			holder.equipe2 = (TextView) convertView.findViewById(R.id.EquipeB);
			holder.favoris = (ImageView) convertView
					.findViewById(R.id.Button01);
			holder.video = (ImageView) convertView.findViewById(R.id.Video);
			holder.cartonsEquipe1 = (LinearLayout) convertView
					.findViewById(R.id.Equipe1Cartons);
			holder.cartonsEquipe2 = (LinearLayout) convertView
					.findViewById(R.id.Equipe2Cartons);
			// The start-time field is never shown; the time always goes in the temps field.
			holder.debut.setVisibility(View.GONE);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolderMatch) convertView.getTag();
			// Without this reset a recycled row would keep the previous match's score, green
			// styles, hidden star and card icons, since those are only set conditionally below and
			// the cards are appended.
			holder.reset(this.context);
		}
		final Match match = (Match) this.getChild(groupPosition, childPosition);
		holder.favoris.setSelected(match.isFavorites());
		holder.favoris.invalidate();
		holder.favoris.setOnClickListener(new View.OnClickListener() {

			// The button is disabled before dispatching; its selected state, set from isFavorites,
			// decides whether the match is added or removed.
			public void onClick(View v) {
				v.setEnabled(false);
				if (!v.isSelected()) {
					GCMIntentService.notifAction(context, new AddMatchAction(), idSport, match,
							Long.toString(match.getId()), v);
				} else {
					GCMIntentService.notifAction(context, new RemoveMatchAction(), idSport,
							match, Long.toString(match.getId()), v);
				}

			}

		});

		holder.equipe1.setText(DimensionHelper.getListeMatchItemLabel(context,
				match.getEquipe1().getNom()));
		holder.equipe2.setText(DimensionHelper.getListeMatchItemLabel(context,
				match.getEquipe2().getNom()));

		// Only the first Score entry is shown; with no scores the fields stay empty after the
		// reset.
		if (match.getScore() != null && match.getScore().size() > 0) {
			holder.scoreJ1.setText(Integer.toString(match.getScore()
					.get(0).getScoreJ1()));
			holder.scoreJ2.setText(Integer.toString(match.getScore()
					.get(0).getScoreJ2()));
		}

		// A score flagged as new is drawn in green; reset puts the classic style back on the next
		// reuse.
		if (match.getScore() != null && match.getScore().size() > 0
				&& match.getScore().get(0).isNouveauScore()) {
			holder.scoreJ1
					.setTextAppearance(this.context, R.style.textVertClassique);
			holder.scoreJ2
					.setTextAppearance(this.context, R.style.textVertClassique);
		}

		// The state decides the clock text: state 1 shows the formatted start time, state 2 shows
		// the elapsed time in bold green, and the other listed states show the elapsed text, cut
		// down for 5 and 6. Any other state leaves temps empty.
		switch (match.getEtat()) {
		case 1:
			// heure
			holder.temps.setText(DataHelper.getHeureFormat().format(
					match.getDebut()));
			break;
		case 2:
			holder.temps.setText(match.getTempsEcoule());
			holder.temps.setTextAppearance(this.context, R.style.textVertGras);
			break;
		case 3:
			holder.temps.setText(match.getTempsEcoule());
			break;
		case 4:
			holder.temps.setText(match.getTempsEcoule());
			break;
		case 5:
			// first two characters of the first word, then the second word
			holder.temps
					.setText(children.get(groupPosition).get(childPosition)
							.getTempsEcoule().split(" ")[0].substring(0, 2)
							+ " "
							+ children.get(groupPosition).get(childPosition)
									.getTempsEcoule().split(" ")[1]
							);
			break;
		case 6:
			holder.temps
					.setText(children.get(groupPosition).get(childPosition)
							.getTempsEcoule().split(" ")[0].substring(0, 2)
							+ " "
							+ children.get(groupPosition).get(childPosition)
									.getTempsEcoule().split(" ")[1]
							);
			break;
		case 7:
			holder.temps.setText(match.getTempsEcoule());
			break;
		case 8:
			holder.temps.setText(match.getTempsEcoule());
			break;
		}

		// The star is hidden for states 3 to 6, 8 and above, and kept for 1, 2 and 7.
		if (match.getEtat() > 2 && match.getEtat() != 7) {
			holder.favoris.setVisibility(View.INVISIBLE);
		}

		holder.video.setVisibility(match.isVideosDisponibles() ? View.VISIBLE
				: View.INVISIBLE);

		// One red-card icon is appended per card, sized by DimensionHelper; the containers are
		// emptied in reset, so the count never accumulates across reuses.
		for (int k = 0; k < match.getEquipe1().getCartons(); k++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.ia_carton_rouge);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DimensionHelper.getCartonRougeListeSize(context),
					DimensionHelper.getCartonRougeListeSize(context));
			params.gravity = Gravity.CENTER_VERTICAL;
			imageView.setLayoutParams(params);
			holder.cartonsEquipe1.addView(imageView);
		}

		for (int k = 0; k < match.getEquipe2().getCartons(); k++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.ia_carton_rouge);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DimensionHelper.getCartonRougeListeSize(context),
					DimensionHelper.getCartonRougeListeSize(context));
			params.gravity = Gravity.CENTER_VERTICAL;
			imageView.setLayoutParams(params);
			holder.cartonsEquipe2.addView(imageView);
		}

		return convertView;
	}

	/**
	 * Caches the row widgets so findViewById runs only when a row is inflated.
	 */
	public static class ViewHolderMatch {
		TextView equipe1, equipe2, scoreJ1, scoreJ2, temps, debut;
		ImageView favoris;
		ImageView video;

		LinearLayout cartonsEquipe1;
		LinearLayout cartonsEquipe2;

		/**
		 * Puts the row back to its defaults: empty texts, classic styles, star visible and
		 * unselected, video icon hidden, no card icons.
		 */
		void reset(Context context) {
			this.temps.setText("");
			this.equipe1.setText("");
			this.equipe2.setText("");
			this.scoreJ1.setText("");
			this.scoreJ2.setText("");

			this.scoreJ1.setTextAppearance(context, R.style.textClassique);
			this.scoreJ2.setTextAppearance(context, R.style.textClassique);
			this.temps.setTextAppearance(context, R.style.textClassique);

			this.favoris.setVisibility(View.VISIBLE);
			this.favoris.setSelected(false);

			this.video.setVisibility(View.INVISIBLE);

			this.cartonsEquipe1.removeAllViews();
			this.cartonsEquipe2.removeAllViews();
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupe.get(groupPosition);
	}

	@Override
	public ArrayList<Match> getChildren() {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupe.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupId, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup groupHolder;
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(
					R.layout.list_entete_match_foot, null);
			groupHolder = new ViewHolderGroup();
			groupHolder.favoris = (ImageView) convertView
					.findViewById(R.id.Favoris);
			groupHolder.tv = (TextView) convertView
					.findViewById(R.id.list_header_title);
			groupHolder.nomGoup = (TextView) convertView
					.findViewById(R.id.titreTopStats);
			groupHolder.drapeau = (ImageView) convertView
					.findViewById(R.id.list_header_logo);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewHolderGroup) convertView.getTag();
		}

		groupHolder.tv.setText(this.children.get(groupId).get(0)
				.getLibellePays()
				+ " : "
				+ this.children.get(groupId).get(0).getLibelleChampionnat());

		groupHolder.nomGoup.setText(children.get(groupId).get(0).getNomGroup());

		// A nonzero idCoteChampionnat from any match is copied onto the first match (the last
		// nonzero value wins), and every match receives the first match's championship label, so
		// header and children agree.
		for (Match match : children.get(groupId)) {
			if (match.getIdCoteChampionnat() != 0) {
				children.get(groupId).get(0)
						.setIdCoteChampionnat(match.getIdCoteChampionnat());
			}
			match.setLibelleChampionnat(children.get(groupId).get(0)
					.getLibelleChampionnat());

		}

		String uri = ImageDownloader.getImageUri(context.getApplicationContext(), "pays/",
				this.children.get(groupId).get(0).getImgPays());

		// A flag different from the sport's default drawable name is loaded through ImageLoader;
		// otherwise the bitmap is cleared so a recycled header shows no stale flag, and the
		// default drawable becomes the background.
		if (!children.get(groupId).get(0).getImgPays().trim().equals(ImageDownloader.getDefaultPaysDrawableName(idSport))) {
			ImageLoader.getInstance().displayImage(uri, groupHolder.drapeau,
					ImageDownloader.getDisplayOptions(idSport));
		} else {
			groupHolder.drapeau.setImageBitmap(null);
			groupHolder.drapeau.setBackgroundResource(ImageDownloader.getDefaultPaysDrawable(idSport));
		}

		// The championship star is offered only when the first match carries a nonzero
		// idCoteChampionnat after the copy above.
		if (this.children.get(groupId).get(0).getIdCoteChampionnat() != 0) {

			groupHolder.favoris.setVisibility(View.VISIBLE);
			groupHolder.favoris.setSelected(this.children.get(groupId).get(0)
					.isFavoritesChampionnat());

			groupHolder.favoris.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View view) {
					// The button is disabled before dispatch; the Categorie is built from the
					// championship id, the idCoteChampionnat and a "country - championship" label,
					// and the whole match list of the group goes to the add or remove action.
					view.setEnabled(false);

					Categorie cat = new Categorie(children.get(groupId).get(0)
							.getIdChampionnat(), children.get(groupId).get(0)
							.getIdCoteChampionnat(), children.get(groupId)
							.get(0).getLibellePays()
							+ " - "
							+ children.get(groupId).get(0)
									.getLibelleChampionnat());

					if (!view.isSelected()) {
						GCMIntentService.notifAction(context, new AddChampAction(
								(List<Match>) children.get(groupId)), idSport,
								cat, view);
					} else {
						GCMIntentService.notifAction(context, new RemoveChampAction(
								(List<Match>) children.get(groupId)), idSport,
								cat, view);
					}

				}

			});

		} else {
			// si pas de cote
			children.get(groupId).get(0);
			groupHolder.favoris.setVisibility(View.INVISIBLE);
		}
		groupHolder.favoris.invalidate();

		// The listener does nothing on click; setting it makes the header view clickable.
		convertView.setOnClickListener(new View.OnClickListener() {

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

	@Override
	public void clear() {
		this.groupe.clear();
		this.children.clear();
	}

	/**
	 * Caches the header widgets between reuses of a group view.
	 */
	public static class ViewHolderGroup {
		TextView tv;
		TextView nomGoup;
		ImageView favoris;
		ImageView drapeau;
	}
}
