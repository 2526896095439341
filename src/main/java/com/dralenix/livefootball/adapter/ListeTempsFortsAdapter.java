/*
 * Builds the rows of a list of match events. Each row is placed in the left or right column
 * according to the event's team, and its icons are looked up by drawable name. Tapping a player or
 * an assist-giver opens FicheJoueurActivity with that player's id plus the championship id and
 * match name given to the constructor. The Detail list belongs to the caller and is changed in
 * place by clear and addItem.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.FicheJoueurActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Detail;

import java.util.ArrayList;

public class ListeTempsFortsAdapter extends MySimpleListAdapter<Detail> {

	/**
	 * Groups the row's widgets for one getView call; the E1 views serve team 1 and the E2 views
	 * serve every other team value.
	 */
	private static class ViewHolderDetails {
		ImageView actionE1;
		ImageView actionE2;
		TextView joueurE1;
		public TextView time;
		TextView joueurE2;
		TextView passeurE1;
		TextView passeurE2;
		ImageView passeE1;
		ImageView passeE2;
		LinearLayout actionLayoutE1;
		LinearLayout actionLayoutE2;
		LinearLayout layoutPasseurE1;
		LinearLayout layoutPasseurE2;
	}

	private LayoutInflater layoutInflater;

	private Activity activity;

	/**
	 * Held by reference, so clear and addItem also change the list the caller passed in, and the
	 * caller's later changes show up here.
	 */
	private ArrayList<Detail> children;

	/**
	 * Passed unchanged as the idChamp extra on every player-sheet intent.
	 */
	private long idChamp;

	private String nomMatch;

	public ListeTempsFortsAdapter(Activity activity, ArrayList<Detail> children, long idChamp, String nomMatch) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(this.activity);
		this.children = children;
		this.nomMatch = nomMatch;
		this.idChamp = idChamp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on each call and convertView is not reused, so visibility,
		// listeners or texts set for an earlier row never carry over and need no resetting.
		convertView = layoutInflater.inflate(R.layout.list_detail_match, null);
		final ViewHolderDetails holder = new ViewHolderDetails();
		holder.joueurE1 = (TextView) convertView.findViewById(R.id.JoueurE1);
		holder.time = (TextView) convertView.findViewById(R.id.Time);
		holder.joueurE2 = (TextView) convertView.findViewById(R.id.JoueurE2);
		holder.actionE1 = (ImageView) convertView.findViewById(R.id.ActionE1);
		holder.actionE2 = (ImageView) convertView.findViewById(R.id.ActionE2);
		holder.passeurE1 = (TextView) convertView.findViewById(R.id.PasseurE1);
		holder.passeurE2 = (TextView) convertView.findViewById(R.id.PasseurE2);
		holder.passeE1 = (ImageView) convertView.findViewById(R.id.PasseE1);
		holder.passeE2 = (ImageView) convertView.findViewById(R.id.PasseE2);
		holder.actionLayoutE1 = (LinearLayout) convertView.findViewById(R.id.actionLayoutE1);
		holder.actionLayoutE2 = (LinearLayout) convertView.findViewById(R.id.actionLayoutE2);
		holder.layoutPasseurE1 = (LinearLayout) convertView.findViewById(R.id.passeurLayoutE1);
		holder.layoutPasseurE2 = (LinearLayout) convertView.findViewById(R.id.passeurLayoutE2);

		final Detail item = children.get(position);
		// A null item leaves the freshly inflated row with no content.
		if (item != null) {
			// Team 1 fills the left-hand E1 widgets; any other value, for example 2 or 0, falls to
			// the E2 branch.
			if (item.getEquipe() == 1) {
				holder.time.setText(item.getTempsDeJeu());
				holder.joueurE1.setText(item.getTexte());
				String file = new String(item.getImg());
				// getIdentifier turns the item's image name into a drawable id within this
				// package, for example a name x gives the id of res/drawable/x.
				holder.actionE1.setImageResource(activity.getResources().getIdentifier(file, "drawable", activity.getPackageName()));

				holder.actionLayoutE1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An id of 0 or less means no linked player, so the tap does nothing; the
						// extras are the player id under detail, the championship id, from set to
						// 0, and the match name.
						if (item.getIdJoueur() > 0) {
							Intent intent = new Intent(activity, FicheJoueurActivity.class);
							intent.putExtra("detail", item.getIdJoueur());
							intent.putExtra("idChamp",
									idChamp);
							intent.putExtra("from", 0);
							intent.putExtra("nomMatch", nomMatch);
							activity.startActivity(intent);
						}

					}
				});
				// S'il y a un passeur
				if (item.getPasseur() != null) {
					// The assist row is made visible only when a passer name exists, with the
					// fixed ia_passe_dec icon; tapping it opens the passer's sheet under the same
					// rule of an id above 0.
					holder.layoutPasseurE1.setVisibility(View.VISIBLE);
					holder.passeE1.setImageResource(activity.getResources().getIdentifier("ia_passe_dec", "drawable", activity.getPackageName()));
					holder.passeurE1.setText(item.getPasseur());
					holder.layoutPasseurE1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (item.getIdPasseur() > 0) {
								Intent intent = new Intent(activity, FicheJoueurActivity.class);
								intent.putExtra("detail", item.getIdPasseur());
								intent.putExtra("idChamp",
										idChamp);
								intent.putExtra("from", 0);
								intent.putExtra("nomMatch", nomMatch);
								activity.startActivity(intent);
							}
						}
					});
				}
			}
			else {
				// Mirrors the team 1 branch but writes to the E2 widgets; the time goes to the
				// same shared Time view in both branches.
				holder.time.setText(item.getTempsDeJeu());
				holder.joueurE2.setText(item.getTexte());
				String file = new String(item.getImg());
				holder.actionE2.setImageResource(activity.getResources().getIdentifier(file, "drawable", activity.getPackageName()));

				holder.actionLayoutE2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (item.getIdJoueur() > 0) {
							Intent intent = new Intent(activity, FicheJoueurActivity.class);
							intent.putExtra("detail", item.getIdJoueur());
							intent.putExtra("idChamp",
									idChamp);
							intent.putExtra("from", 0);
							intent.putExtra("nomMatch", nomMatch);
							activity.startActivity(intent);
						}
					}
				});
				// S'il y a un passeur
				if (item.getPasseur() != null) {
					holder.layoutPasseurE2.setVisibility(View.VISIBLE);
					holder.passeE2.setImageResource(activity.getResources().getIdentifier("ia_passe_dec", "drawable", activity.getPackageName()));
					holder.passeurE2.setText(item.getPasseur());
					holder.layoutPasseurE2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (item.getIdPasseur() > 0) {
								Intent intent = new Intent(activity, FicheJoueurActivity.class);
								intent.putExtra("detail", item.getIdPasseur());
								intent.putExtra("idChamp",
										idChamp);
								intent.putExtra("from", 0);
								intent.putExtra("nomMatch", nomMatch);
								activity.startActivity(intent);
							}
						}
					});
				}
			}
		}
		return convertView;
	}

	@Override
	public void clear() {
		children.clear();
	}

	@Override
	public void addItem(Detail data) {
		children.add(data);
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getItem(int position) {
		return children.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
