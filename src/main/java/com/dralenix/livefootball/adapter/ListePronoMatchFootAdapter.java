/*
 * Groups prediction matches by championship for an expandable list. groupe holds championship ids
 * in first-seen order, and children holds, at the same index, the matches of that championship.
 * Group headers show the country and championship labels, the group name, a flag and a
 * championship favourite toggle. Child rows show the team names, the kickoff time, an optional
 * short date, one or two prediction logos and a match favourite toggle. A favourite tap disables
 * the button and passes an add or a remove action, chosen from the button's selected state, to
 * GCMIntentService.notifAction together with the sport id, the item and the button.
 */
package com.dralenix.livefootball.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.ListeMatchsActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.favoris.AddChampAction;
import com.dralenix.livefootball.favoris.AddMatchAction;
import com.dralenix.livefootball.favoris.RemoveChampAction;
import com.dralenix.livefootball.favoris.RemoveMatchAction;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ListePronoMatchFootAdapter extends MyExpandableListAdapter<Match> {	
	/**
	 * Championship ids, one per group, with no duplicates when they are filled through addItem.
	 */
	private ArrayList<Long> groupe;
	/**
	 * Parallel to groupe: children.get(i) holds the matches of championship groupe.get(i), and the
	 * two lists must stay the same length.
	 */
	private ArrayList<ArrayList<Match>> children;
	private ListeMatchsActivity context;
	private LayoutInflater layoutInflater;
	private Sport sport;
	private boolean dateAffiche;

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

	public ArrayList<Long> getGroupe() {
		return groupe;
	}

	/**
	 * Both lists are kept by reference, so the caller must pass them already aligned; dateAffiche
	 * starts false.
	 */
	public ListePronoMatchFootAdapter(ListeMatchsActivity context, ArrayList<Long> groups, ArrayList<ArrayList<Match>> children, Sport sport) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.groupe = groups;
		this.children = children;
		
		this.sport = sport;
	}
	
    @Override
    public void addItem(Match match) {
    	// A championship seen for the first time is appended, which opens a new group at the end.
    	if(!groupe.contains(match.getIdChampionnat())) {    		
    		groupe.add(match.getIdChampionnat());
    	}
    	
    	int index = groupe.indexOf(match.getIdChampionnat());
    	// Grows children by one empty list when the index points past its end, which works only if
    	// both lists had the same length beforehand. For example, with groupe [10, 20] and two
    	// child lists, a match of championship 30 gives index 2, so a third list is added; a match
    	// of championship 20 gives index 1, and nothing is added.
    	if(children.size() < index+1) {
    		children.add(new ArrayList<Match>());
    	}
    	children.get(index).add(match);
    }

    public static class ViewHolder {
        TextView temps;
        TextView debut;
        TextView equipe1;
        TextView equipe2;
        ImageView favoris;
        ImageView logoProno1;
        ImageView logoProno2;
    }

    /**
     * Holds the header views so that recycled headers skip findViewById.
     */
    public static class ViewHolderGroup {
        TextView nomGoup;
        ImageView favoris;
        TextView tv;
        ImageView drapeau;

        /**
         * Recycled headers must show the favourite button again, because getGroupView hides it for
         * championships that have no cote id.
         */
        public void reset() {
            this.favoris.setVisibility(View.VISIBLE);
            this.tv.setText("");
            this.nomGoup.setText("");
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

    public boolean isDateAffiche() {
        return dateAffiche;
    }

    public void setDateAffiche(boolean dateAffiche) {
        this.dateAffiche = dateAffiche;
    }

    @Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(R.layout.liste_match_prono_item, null);

			holder = new ViewHolder();
            holder.temps = (TextView) convertView.findViewById(R.id.Temps);
            holder.debut = (TextView) convertView.findViewById(R.id.Debut);
            holder.equipe1 = (TextView) convertView.findViewById(R.id.EquipeA);
            holder.equipe2 = (TextView) convertView.findViewById(R.id.EquipeB);
            holder.logoProno1 = (ImageView) convertView.findViewById(R.id.logoCote1);
            holder.logoProno2 = (ImageView) convertView.findViewById(R.id.logoCote2);
            holder.favoris = (ImageView) convertView.findViewById(R.id.Button01);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
            // A recycled row may hold GONE views from an earlier binding, so the date and both
            // logos are made visible again before binding.
            holder.debut.setVisibility(View.VISIBLE);
            holder.logoProno1.setVisibility(View.VISIBLE);
            holder.logoProno2.setVisibility(View.VISIBLE);
		}

		final Match match = (Match) this.getChild(groupPosition, childPosition);

		holder.favoris.setVisibility(View.VISIBLE);
		// The selected state mirrors the match's favourite flag, and the click handler reads it to
		// choose between adding and removing.
		holder.favoris.setSelected(match.isFavorites());
		holder.favoris.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled before the action is sent, and the view itself is passed
				// to notifAction.
				v.setEnabled(false);
                if (!v.isSelected())
                    GCMIntentService.notifAction(context, new AddMatchAction(), sport.id, match, Long.toString(match.getId()), v);
                else
                    GCMIntentService.notifAction(context, new RemoveMatchAction(), sport.id, match, Long.toString(match.getId()), v);
			}
		});
		// Forces a redraw, so the new selected state shows at once.
		holder.favoris.invalidate();

		holder.equipe1.setText(match.getEquipe1().getNom());
		holder.equipe2.setText(match.getEquipe2().getNom());

        // Each three-character code is a set of flags. A single outcome puts its logo in
        // logoProno2 and hides logoProno1, while two outcomes fill both. An empty or unlisted code
        // leaves both images empty.
        holder.logoProno1.setImageDrawable(null);
        holder.logoProno2.setImageDrawable(null);
        // An empty code skips every branch, leaving both logos cleared.
        if (!match.getPronostiqueSportrend().equals("")) {
            if (match.getPronostiqueSportrend().equals("100")) {
                //Pronostic equipe 1
                String resIdEquipe2 = new String("pronostic_1");
                // The drawable id is looked up by name at run time in the app's package.
                holder.logoProno2.setImageResource(context.getResources().getIdentifier(resIdEquipe2, "drawable", context.getPackageName()));
                holder.logoProno1.setVisibility(View.GONE);
            } else if (match.getPronostiqueSportrend().equals("001")) {
                //Pronostic equipe 2
                String resIdEquipe2 = new String("pronostic_2");
                holder.logoProno2.setImageResource(context.getResources().getIdentifier(resIdEquipe2, "drawable", context.getPackageName()));
                holder.logoProno1.setVisibility(View.GONE);
            } else if (match.getPronostiqueSportrend().equals("010")) {
                //Pronostic Nul
                String resIdEquipe2 = new String("pronostic_n");
                holder.logoProno2.setImageResource(context.getResources().getIdentifier(resIdEquipe2, "drawable", context.getPackageName()));
                holder.logoProno1.setVisibility(View.GONE);
            } else if (match.getPronostiqueSportrend().equals("110")) {
                //Pronostic Nul ou equipe 1
                String resIdEquipe1 = new String("pronostic_1");
                String resIdEquipe2 = new String("pronostic_n");
                // For two outcomes, the first set flag's logo goes in logoProno1 and the second in
                // logoProno2: "110" shows 1 then N, "101" shows 1 then 2, and "011" shows N then
                // 2.
                holder.logoProno1.setImageResource(context.getResources().getIdentifier(resIdEquipe1, "drawable", context.getPackageName()));
                holder.logoProno2.setImageResource(context.getResources().getIdentifier(resIdEquipe2, "drawable", context.getPackageName()));
            } else if (match.getPronostiqueSportrend().equals("101")) {
                //Pronostic 1 or 2
                String resIdEquipe1 = new String("pronostic_1");
                String resIdEquipe2 = new String("pronostic_2");
                holder.logoProno1.setImageResource(context.getResources().getIdentifier(resIdEquipe1, "drawable", context.getPackageName()));
                holder.logoProno2.setImageResource(context.getResources().getIdentifier(resIdEquipe2, "drawable", context.getPackageName()));
            } else if (match.getPronostiqueSportrend().equals("011")) {
                //Pronostic Nul ou equipe 2
                String resIdEquipe1 = new String("pronostic_n");
                String resIdEquipe2 = new String("pronostic_2");
                holder.logoProno1.setImageResource(context.getResources().getIdentifier(resIdEquipe1, "drawable", context.getPackageName()));
                holder.logoProno2.setImageResource(context.getResources().getIdentifier(resIdEquipe2, "drawable", context.getPackageName()));
            }
        }

        // The time and the short date both come from the match start, with the formats supplied by
        // DataHelper.
        holder.temps.setText(DataHelper.getHeureFormat().format(match.getDebut()));
        holder.debut.setText(DataHelper.getDateCourteFormat().format(match.getDebut()));
        // The date shows only when sport.datePronosticCourante is null; otherwise the row shows
        // the time alone.
        holder.debut.setVisibility(this.sport.datePronosticCourante == null ? View.VISIBLE : View.GONE);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		//Retourne le nombre d'enfants dans la liste.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		//Retourne le parent du groupe à la position indiquée.
		return groupe.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		//Retourne le nombre de parents dans la liste.
		return groupe.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group position serves as the id.
		return groupPosition;
	}

    @Override
    public View getGroupView(final int groupId, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.list_entete_match_foot, null);


            holder = new ViewHolderGroup();

            holder.nomGoup = (TextView) convertView.findViewById(R.id.titreTopStats);
            holder.favoris = (ImageView) convertView.findViewById(R.id.Favoris);
            holder.tv = (TextView) convertView.findViewById(R.id.list_header_title);
            holder.drapeau = (ImageView) convertView.findViewById(R.id.list_header_logo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup)convertView.getTag();
            // Clears texts and restores the favourite button, left from the header this view
            // showed before.
            holder.reset();
        }

        // Header text comes from the group's first match, which assumes that each group holds at
        // least one match, as addItem ensures.
        holder.tv.setText(children.get(groupId).get(0).getLibellePays() + " : " + children.get(groupId).get(0).getLibelleChampionnat());
        holder.nomGoup.setText(children.get(groupId).get(0).getNomGroup());
        // Copies the first match's championship label onto every match of the group, each time the
        // header is bound.
        for (Match match : children.get(groupId))
            match.setLibelleChampionnat(children.get(groupId).get(0).getLibelleChampionnat());

        // Uses the application context to build the flag URI under "pays/".
        String imageUrl = ImageDownloader.getImageUri(context.getApplicationContext(), "pays/", children.get(groupId).get(0).getImgPays());

        if (!children.get(groupId).get(0).getImgPays().trim().equals(ImageDownloader.getDefaultPaysDrawableName(this.sport.id))) {
            ImageLoader.getInstance().displayImage(imageUrl, holder.drapeau, ImageDownloader.getDisplayOptions(this.sport.id));
        } else {
            holder.drapeau.setImageBitmap(null);
            holder.drapeau.setBackgroundResource(ImageDownloader.getDefaultPaysDrawable(this.sport.id));
        }

        // The championship toggle appears only when the first match has a non-zero cote
        // championship id; otherwise it is set INVISIBLE, so its space is kept.
        if (this.children.get(groupId).get(0).getIdCoteChampionnat() != 0) {
            holder.favoris.setSelected(this.children.get(groupId).get(0).isFavoritesChampionnat());

            holder.favoris.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    // Builds a Categorie from the championship id, the cote id and a "country -
                    // championship" label, and hands the group's whole match list to the action.
                    Categorie cat = new Categorie(children.get(groupId).get(0).getIdChampionnat(), children.get(groupId).get(0).getIdCoteChampionnat(), children.get(groupId).get(0).getLibellePays() + " - " + children.get(groupId).get(0).getLibelleChampionnat());
                    if (!v.isSelected())
                        GCMIntentService.notifAction(context, new AddChampAction(children.get(groupId)), sport.id, cat, v);
                    else
                        GCMIntentService.notifAction(context, new RemoveChampAction(children.get(groupId)), sport.id, cat, v);
                }
            });
            holder.favoris.invalidate();
        } else {
            holder.favoris.setVisibility(View.INVISIBLE);
        }

        // An empty listener makes the header handle its own taps, so a tap does nothing.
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
	public boolean isChildSelectable(int arg0, int arg1) {
		//Doit retourner true si un élément est sélectionné.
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
		// Clears both lists together, so they stay aligned.
		groupe.clear();
		children.clear();
	}

	@Override
	public ArrayList<Match> getChildren() {
		return null;
	}
}
