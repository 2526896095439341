/*
 * Lists substitute players as rows that pair a player from each team: J1 in the left layout and J2
 * in the right, both read from an ItemEquipe. getView builds each row from scratch and fills in
 * names, shirt numbers and substitution icons. Each half opens FicheJoueurActivity for its player,
 * passing the match name and idChamp as extras. The constructor keeps the given list by reference,
 * so clear and addItem also change the caller's list.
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

public class ListeRemplacantsAdapter extends MySimpleListAdapter<ItemEquipe> {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<ItemEquipe> children;
    /**
     * Passed with nomMatch to FicheJoueurActivity as the "idChamp" extra.
     */
    private long idChamp;
    private String nomMatch;


    public ListeRemplacantsAdapter(Context context, ArrayList<ItemEquipe> remps, long idChamp, String nomMatch){
        super();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.children = remps;
        this.idChamp = idChamp;
        this.nomMatch = nomMatch;
    }

    /**
     * Groups a row's views. getView builds a new one on every call and does not store it as the
     * view's tag.
     */
    private static class ViewHolderEquipe{
        TextView joueurE1;
        TextView joueurE2;
        TextView numeroE1;
        TextView numeroE2;
        ImageView actionJ1;
        ImageView actionJ2;
        LinearLayout joueurE1Layout;
        LinearLayout joueurE2Layout;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /** Création d'un nouveau holder pour stocker les vues */
        ViewHolderEquipe holder = null;

        // Every call inflates a new row in place of convertView, so each row starts with the
        // layout's default texts and images.
        convertView = this.layoutInflater.inflate(R.layout.list_composition_equipe, null);
        holder = new ViewHolderEquipe();
        holder.joueurE1 = (TextView)convertView.findViewById(R.id.JoueurE1);
        holder.joueurE2 = (TextView)convertView.findViewById(R.id.JoueurE2);
        holder.numeroE1 = (TextView)convertView.findViewById(R.id.NumeroE1);
        holder.numeroE2 = (TextView)convertView.findViewById(R.id.NumeroE2);
        holder.actionJ1 = (ImageView)convertView.findViewById(R.id.imageView2);
        holder.actionJ2 = (ImageView)convertView.findViewById(R.id.imageView1);
        holder.joueurE1Layout = (LinearLayout)convertView.findViewById(R.id.JoueurE1Layout);
        holder.joueurE2Layout = (LinearLayout)convertView.findViewById(R.id.JoueurE2Layout);


        // Final so the click listeners below can capture this row's item.
        final ItemEquipe item = this.children.get(position);

        // A null item leaves the new row with the layout defaults and no click handling.
        if(item != null){
            holder.joueurE1.setText(item.getJ1().getNom());
            // A shirt number is written only for a named player, so an empty slot shows no number.
            if(item.getJ1().getNom() != null && !item.getJ1().getNom().equals(""))
                holder.numeroE1.setText(Integer.toString(item.getJ1().getNumMaillot()));

            holder.joueurE2.setText(item.getJ2().getNom());

            holder.joueurE1.setTextAppearance(this.context, R.style.textClassique);
            holder.numeroE1.setTextAppearance(this.context, R.style.textClassique);
            holder.joueurE2.setTextAppearance(this.context, R.style.textClassique);
            holder.numeroE2.setTextAppearance(this.context, R.style.textClassique);


            if(item.getJ2().getNom() != null && !item.getJ2().getNom().equals(""))
                holder.numeroE2.setText(Integer.toString(item.getJ2().getNumMaillot()));


            holder.joueurE1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a player with a positive id opens the profile; an id of 0 or less makes
                    // the click do nothing. This adapter always sends 0 as the "from" extra.
                    if(item.getJ1().getIdJoueur() > 0){
                        Intent intent = new Intent(context, FicheJoueurActivity.class);
                        intent.putExtra("joueur", item.getJ1());
                        intent.putExtra("from", 0);
                        intent.putExtra("nomMatch", nomMatch);
                        intent.putExtra("idChamp", idChamp);
                        context.startActivity(intent);
                    }
                }
            });

            holder.joueurE2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getJ2().getIdJoueur() > 0){
                        Intent intent = new Intent(context, FicheJoueurActivity.class);
                        intent.putExtra("joueur", item.getJ2());
                        intent.putExtra("from", 0);
                        intent.putExtra("nomMatch", nomMatch);
                        intent.putExtra("idChamp", idChamp);
                        context.startActivity(intent);
                    }
                }
            });


            // Action 1 shows the outgoing-player icon and action 2 the incoming one; any other
            // value keeps the layout's default image. actionJ1 is the imageView2 view and actionJ2
            // is imageView1.
            if(item.getJ1().getAction() == 1){
                holder.actionJ1.setImageResource(R.drawable.ia_joueur_sortant);
            }else if(item.getJ1().getAction() == 2){
                holder.actionJ1.setImageResource(R.drawable.ia_joueur_entrant);
            }
            if(item.getJ2().getAction() == 1){
                holder.actionJ2.setImageResource(R.drawable.ia_joueur_sortant);
            }else if(item.getJ2().getAction() == 2){
                holder.actionJ2.setImageResource(R.drawable.ia_joueur_entrant);
            }
        }

        return convertView;
    }
    

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void clear() {
        // Empties the list passed to the constructor, since the adapter holds that same list.
        this.children.clear();
    }

    @Override
    public void addItem(ItemEquipe data) {
        // Appends to the caller's list as well, for the same reason.
        this.children.add(data);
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
        // Row positions serve as ids.
        return (long)position;
    }

}
