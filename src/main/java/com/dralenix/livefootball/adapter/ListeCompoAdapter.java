/*
 * Shows a team lineup as rows that each pair two players, J1 and J2, with their names, shirt
 * numbers and substitution icons. getView builds each row from the shared children list by
 * position. Tapping either half of a row opens FicheJoueurActivity for that player, passing along
 * the match name and championship id held by the adapter. clear and addItem change the same list
 * that getCount and getItem read.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.FicheJoueurActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.ItemEquipe;

import java.util.ArrayList;

public class ListeCompoAdapter extends MySimpleListAdapter<ItemEquipe> {

	private Context context;
	/**
	 * The caller's list is kept by reference, so clear and addItem change the caller's list too.
	 */
	private ArrayList<ItemEquipe> children;
	private LayoutInflater layoutInflater;
	/**
	 * idChamp and nomMatch are only forwarded unchanged as extras to the player screen.
	 */
	private long idChamp;
	private String nomMatch;

    public ListeCompoAdapter(Context context, ArrayList<ItemEquipe> children, long idChamp, String nomMatch) {
    	this.context = context;
    	layoutInflater = LayoutInflater.from(this.context);
        this.children = children;
        this.idChamp = idChamp;
        this.nomMatch = nomMatch;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so each row gets its own
		// holder and its own listeners bound to its own item.
		View vi = layoutInflater.inflate(R.layout.list_composition_equipe, null);

		final ViewHolderEquipe holder = new ViewHolderEquipe();

		holder.joueurE1 = (TextView) vi.findViewById(R.id.JoueurE1);
		holder.joueurE2 = (TextView) vi.findViewById(R.id.JoueurE2);
		holder.numeroE1 = (TextView) vi.findViewById(R.id.NumeroE1);
		holder.numeroE2 = (TextView) vi.findViewById(R.id.NumeroE2);
		holder.actionJ1 = (ImageView) vi.findViewById(R.id.imageView2);
		holder.actionJ2 = (ImageView) vi.findViewById(R.id.imageView1);
		holder.joueurE1Layout = (LinearLayout) vi.findViewById(R.id.JoueurE1Layout);
		holder.joueurE2Layout = (LinearLayout) vi.findViewById(R.id.JoueurE2Layout);

		final ItemEquipe item = children.get(position);
		if(item != null) {
			holder.joueurE1.setText(item.getJ1().getNom());
			// A shirt number of 0 means none: the number view then keeps whatever text the layout
			// gives it.
			if(item.getJ1().getNumMaillot()!=0){
				holder.numeroE1.setText(Integer.toString(item.getJ1().getNumMaillot()));
			}
			holder.joueurE2.setText(item.getJ2().getNom());
			// A terrain value of 0 switches both the name and the number of that player to the
			// textClassique style; any other value keeps the layout's style.
			if(item.getJ1().getTerrain()==0){
				holder.joueurE1.setTextAppearance(context, R.style.textClassique);
				holder.numeroE1.setTextAppearance(context, R.style.textClassique);
			}
			if(item.getJ2().getTerrain()==0){
				holder.joueurE2.setTextAppearance(context, R.style.textClassique);
				holder.numeroE2.setTextAppearance(context, R.style.textClassique);
			}
			if(item.getJ2().getNumMaillot()!=0){
			holder.numeroE2.setText(Integer.toString(item.getJ2().getNumMaillot()));
			}
			holder.joueurE1Layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only players with a positive idJoueur open the sheet; a tap on a player with
					// id 0 or below does nothing.
					if(item.getJ1().getIdJoueur() > 0) {
					Intent fiche = new Intent(context, FicheJoueurActivity.class);
					// The player object travels as an extra, so its type must be Serializable or
					// Parcelable for this putExtra overload to compile.
					fiche.putExtra("joueur", item.getJ1());
					fiche.putExtra("from",0);
					fiche.putExtra("nomMatch", nomMatch);
					fiche.putExtra("idChamp", idChamp);
					context.startActivity(fiche);
					}
				}
			});
			holder.joueurE2Layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.getJ2().getIdJoueur() > 0) {
					Intent fiche = new Intent(context, FicheJoueurActivity.class);
					fiche.putExtra("joueur", item.getJ2());
					fiche.putExtra("from",0);
					fiche.putExtra("nomMatch", nomMatch);
					fiche.putExtra("idChamp", idChamp);
					context.startActivity(fiche);
					}
				}
			});
		}

		// Action 1 shows the outgoing-player icon and action 2 the incoming one; any other value
		// leaves the image as inflated.
		if(item.getJ1().getAction() == 1) {
			holder.actionJ1.setImageResource(R.drawable.ia_joueur_sortant);
		}
		else if(item.getJ1().getAction() == 2) {
			holder.actionJ1.setImageResource(R.drawable.ia_joueur_entrant);
		}
		
		if(item.getJ2().getAction() == 1) {
			holder.actionJ2.setImageResource(R.drawable.ia_joueur_sortant);
		}
		else if(item.getJ2().getAction() == 2) {
			holder.actionJ2.setImageResource(R.drawable.ia_joueur_entrant);
		}
		
		return vi;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void clear() {
		children.clear();		
	}

	@Override
	public void addItem(ItemEquipe data) {
		children.add(data);		
	}

	@Override
	public int getCount() {
		return this.children.size();
	}

	@Override
	public Object getItem(int position) {
		return this.children.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, even though hasStableIds reports true.
		return position;
	}

	/**
	 * Built fresh for each row and never stored as a tag; it only groups the view lookups.
	 */
	private static class ViewHolderEquipe {
		TextView joueurE1;
		TextView joueurE2;
		TextView numeroE1;
		TextView numeroE2;
		LinearLayout joueurE1Layout;
		LinearLayout joueurE2Layout;
		ImageView actionJ1;
		ImageView actionJ2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
}
