/*
 * Lists past matches, one row per entry, each showing the championship, both teams, the first
 * score entry and the start date. A team flagged as the winner gets a highlight style, with team 1
 * checked first. The arrow's final visibility depends on the match id.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Historique;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ListeHistoriqueFootAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Historique> children;
	private LayoutInflater layoutInflater;
	// liste affichée depuis la fiche équipe : la flèche est masquée
	private boolean isFromFicheEquipe;

	public ListeHistoriqueFootAdapter(Context c, boolean fromFicheEquipe) {
		context = c;
		children = new ArrayList<Historique>();
		layoutInflater = LayoutInflater.from(context);
		isFromFicheEquipe = fromFicheEquipe;
	}

	/**
	 * Copies the references into this adapter's own list, so later changes to the caller's list do
	 * not affect it. No change notification is sent.
	 */
	public void setChildren(final ArrayList<Historique> listeMatchs) {
		children.clear();
		for (Historique histo : listeMatchs) {
			children.add(histo);
		}
	}

	public View getView(final int childPosition, final View convertView,
			final ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so the holder set as
		// the tag is never read back.
		View vi = layoutInflater.inflate(R.layout.list_historique_match, null);
		ViewHolderMatch holder = new ViewHolderMatch();
		holder.temps = (TextView) vi.findViewById(R.id.Temps);
		holder.championnat = (TextView) vi.findViewById(R.id.championnat);
		holder.equipe1 = (TextView) vi.findViewById(R.id.EquipeA);
		holder.scoreJ1 = (TextView) vi.findViewById(R.id.ScoreJ1);
		holder.scoreJ2 = (TextView) vi.findViewById(R.id.ScoreJ2);
		holder.equipe2 = (TextView) vi.findViewById(R.id.EquipeB);
		holder.next = (ImageView) vi.findViewById(R.id.Next);
		vi.setTag(holder);
		holder.championnat.setText(children.get(childPosition).getLibelleChampionnat());
		holder.equipe1.setText(children.get(childPosition).getEquipe1().getNom());
		holder.equipe2.setText(children.get(childPosition).getEquipe2().getNom());
		if (isFromFicheEquipe) {
			holder.next.setVisibility(View.INVISIBLE);
		} else {
			holder.next.setVisibility(View.VISIBLE);
		}
		// With a null or empty score list, the score views keep their layout defaults.
		if (children.get(childPosition).getScore() != null && children.get(childPosition).getScore().size() > 0) {
			holder.scoreJ1.setText(Integer.toString(children.get(childPosition).getScore().get(0).getScoreJ1()));
			holder.scoreJ2.setText(Integer.toString(children.get(childPosition).getScore().get(0).getScoreJ2()));
		}
		// on met en valeur l'équipe gagnante
		if (children.get(childPosition).getEquipe1().isGagnant()) {
			holder.equipe1.setTextAppearance(context, R.style.historiqueGagnant);
		} else if (children.get(childPosition).getEquipe2().isGagnant()) {
			holder.equipe2.setTextAppearance(context, R.style.historiqueGagnant);
		}

		// A new formatter is made for each row, using the default locale and time zone. Example: a
		// start of 7 May 2014 gives "07/05/14".
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
		holder.temps.setText(sdf.format(children.get(childPosition).getDebut()));
		holder.temps.setTextAppearance(context, R.style.textHistorique);

		ImageView next = (ImageView) vi.findViewById(R.id.Next);
		
		// This runs after the isFromFicheEquipe choice and sets the same arrow view, so the id
		// decides the final state: an id of 0 gives GONE, any other id gives VISIBLE.
		if (children.get(childPosition).getId() != 0) {
			next.setVisibility(View.VISIBLE);
		} else {
			next.setVisibility(View.GONE);
		}
		

		return vi;
	}

	public void clear() {
		children.clear();
	}

	public int getCount() {
		return children.size();
	}

	public Object getItem(final int position) {
		return children.get(position);
	}

	/**
	 * Item ids are positions, so they change whenever setChildren replaces the list.
	 */
	public long getItemId(final int position) {
		return position;
	}

	public static class ViewHolderMatch {
		TextView temps;
		TextView championnat;
		TextView equipe1;
		TextView scoreJ1;
		TextView scoreJ2;
		TextView equipe2;
		ImageView next;
	}

}
