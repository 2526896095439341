/*
 * Feeds an expandable list of a squad grouped by position: each added player goes into a list
 * keyed by its poste, and postes records positions in first-seen order so group indexes map to
 * keys. Flag images and one shared jersey image are loaded asynchronously with Universal Image
 * Loader into drapeaux and maillotJoueur. Rows built before a load finishes show no flag or jersey
 * until they are rebound, since nothing here notifies the list. Portraits load per row, with the
 * image URI kept as the ImageView tag so that a recycled row drops a late result for another
 * player.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListeFicheEquipeEffectifAdapter extends MyExpandableListAdapter<JoueurFoot>
{
	private Context context;
	/**
	 * Must stay in step with the keys of children: each key appears here once, and its index is
	 * the group position.
	 */
	private ArrayList<String> postes;
	private Map<String, ArrayList<JoueurFoot> > children;
	/**
	 * Flag drawables keyed by the player's flag image name; clear leaves this cache intact.
	 */
	private Map<String, BitmapDrawable> drapeaux;
	/**
	 * One jersey background shared by every row; null hides the jersey in all rows.
	 */
	private BitmapDrawable maillotJoueur;
	
	
	public ListeFicheEquipeEffectifAdapter(Activity context)
	{
        super();
		this.context = context;
		this.children = new HashMap<String, ArrayList<JoueurFoot>>();
		this.drapeaux = new HashMap<String, BitmapDrawable>();
		this.maillotJoueur = null;
		this.postes = new ArrayList<String>();
	}

	/**
	 * -1 drops the jersey at once; any other number requests "maillot_<n>" from maillots/. Only a
	 * completed load replaces maillotJoueur, so a failed or cancelled load leaves the previous
	 * jersey in place.
	 */
	public void	updateMaillot(int numMaillot)
	{
		if(numMaillot != -1)
		{
			String uri = ImageDownloader.getImageUri(context, "maillots/", "maillot_" + Integer.toString(numMaillot));		
			ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() 
			{		      
				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
				{
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
			    	// Rows already on screen keep their old jersey state until the list rebinds
			    	// them.
			    	maillotJoueur = new BitmapDrawable(context.getResources(), loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) 
				{
				}
			});
		}
		else
			maillotJoueur = null;
	}
	
	@Override
	public void	clear()
	{
		postes.clear();
		children.clear();
	}
	
	public void	addEffectif(ArrayList<JoueurFoot> effectif)
	{
		// Going through addItem keeps the grouping and starts a flag load for each player.
		for(JoueurFoot joueur:effectif)
			addItem(joueur);
	}
	
	/**
	 * A load starts for each player with a flag, so players from the same country request the same
	 * image, and each result overwrites the same key.
	 */
	private void	updateDrapeaux(final JoueurFoot joueur)
	{
		if(joueur.getImgPays() != null)
		{
			String uri = ImageDownloader.getImageUri(context, "pays/", joueur.getImgPays());		
			
			ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() 
			{		      
				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
				{
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					drapeaux.put(joueur.getImgPays(), new BitmapDrawable(context.getResources(), loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) 
				{
				}
			});
		}
	}
	
    public void addItem(final JoueurFoot joueur)
    {
    	// A new position is appended to postes with an empty list. Example: adding players with
    	// postes A, B, A gives postes [A, B], with 2 players in group 0 and 1 in group 1.
    	if(!children.containsKey(joueur.getPoste()))
    	{
    		postes.add(joueur.getPoste());
    		children.put(joueur.getPoste(), new ArrayList<JoueurFoot>());
    	}

    	children.get(joueur.getPoste()).add(joueur);
    	updateDrapeaux(joueur);
    }   
 
    public JoueurFoot getChild(int groupPosition, int childPosition)
    {
        // Returns null instead of throwing for any out-of-range position.
        return (getGroupCount() > groupPosition && getChildrenCount(groupPosition) > childPosition)? getGroup(groupPosition).get(childPosition) : null;
    }
 
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }
 
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder holder;
        if (convertView == null)
        {
        	convertView = LayoutInflater.from(context).inflate(R.layout.fiche_equipe_liste_effectif_item, null);
        	
        	holder = new ChildViewHolder();
        	holder.portrait = (ImageView)convertView.findViewById(R.id.portrait);
        	holder.nomJoueur = (TextView)convertView.findViewById(R.id.nomJoueur);
        	holder.nationaliteLayout = (LinearLayout)convertView.findViewById(R.id.nationaliteLayout);
        	holder.logoNationalite = (ImageView)convertView.findViewById(R.id.logoNationalite);
        	holder.nationalite = (TextView)convertView.findViewById(R.id.nationalite);
        	holder.maillot = (LinearLayout)convertView.findViewById(R.id.maillot);
        	holder.numero = (TextView)convertView.findViewById(R.id.numero);
        	holder.fleche = (ImageView)convertView.findViewById(R.id.fleche);
        	
            convertView.setTag(holder);
        }
        else
        {
        	holder = (ChildViewHolder) convertView.getTag();
        	holder.reset();
        }
        
        final JoueurFoot joueur = getChild(groupPosition, childPosition);
        
        if(joueur.getImage() != null)
        {
        	// Removes the default portrait background so the loaded bitmap shows without it
        	// behind. The bitmap is written into the holder captured here once it arrives, unless
        	// the row has since been bound to another image.
        	holder.portrait.setBackgroundDrawable(null);
        	final ChildViewHolder finalHolder = holder;
        	
			final String uri = ImageDownloader.getImageUri(context, "joueurs/fiches/", joueur.getImage());		
			// The tag is set before the load starts, so the callback can tell whether this row
			// still shows this player.
			holder.portrait.setTag(uri);
			ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() 
			{		      
				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
				{
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					if(uri.equals(finalHolder.portrait.getTag()))
						finalHolder.portrait.setImageDrawable(new BitmapDrawable(context.getResources(), loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) 
				{
				}
			});
        }
        
        holder.nomJoueur.setText(joueur.getNom());
        // A null nationality hides the whole block; reset makes it visible again for the next row.
        if(joueur.getNationalite() != null)
        {
        	holder.nationaliteLayout.setVisibility(View.VISIBLE);
        	holder.nationalite.setText(joueur.getNationalite());
        	if(joueur.getImgPays() != null)
        	{
        		holder.logoNationalite.setVisibility(View.VISIBLE);
        		// If the flag has not finished loading, get returns null and the flag view stays
        		// empty.
        		holder.logoNationalite.setImageDrawable(drapeaux.get(joueur.getImgPays()));
        	}
        	else
        		holder.logoNationalite.setVisibility(View.INVISIBLE);
        }
        else
        	holder.nationaliteLayout.setVisibility(View.GONE);
        
        // -2 hides the jersey, as does having no jersey image loaded. A positive number is
        // printed, and any other value shows "-": 7 gives "7", while 0 or -1 gives "-".
        if( (joueur.getNumMaillot() != -2) && (maillotJoueur != null) )
        {
        	holder.maillot.setVisibility(View.VISIBLE);
    		holder.maillot.setBackgroundDrawable(maillotJoueur);
	        
	        if(joueur.getNumMaillot() > 0)
	        	holder.numero.setText(String.valueOf(joueur.getNumMaillot()));
	        else
	        	holder.numero.setText("-");
        }
        else
        	holder.maillot.setVisibility(View.GONE);

        // The arrow shows only for players with an id other than -1.
        if(joueur.getIdJoueur() != -1)
        	holder.fleche.setVisibility(View.VISIBLE);
        else
        	holder.fleche.setVisibility(View.GONE);
        
        return convertView;
    }
 
    public int getChildrenCount(int groupPosition)
    {
        // Returns 0 for a group index past the end.
        return (getGroupCount() > groupPosition)? getGroup(groupPosition).size() : 0;
    }
 
    public ArrayList<JoueurFoot> getGroup(int groupPosition)
    {
        // Maps the position to its key through postes, then to that key's player list.
        return (getGroupCount() > groupPosition)? children.get(postes.get(groupPosition)) : null;
    }
 
    public int getGroupCount()
    {
        return postes.size();
    }
 
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }
 
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
    	GroupViewHolder holder;
        if (convertView == null)
        {
        	convertView = LayoutInflater.from(context).inflate(R.layout.fiche_equipe_liste_effectif_entete, null);
        	
        	holder = new GroupViewHolder();
        	holder.titre = (TextView)convertView.findViewById(R.id.titre);
        	
            convertView.setTag(holder);
        }
        else
        {
        	holder = (GroupViewHolder) convertView.getTag();
        	holder.reset();
        }
        
        final ArrayList<JoueurFoot> liste = getGroup(groupPosition);
        
        // Groups are created by the same call that fills them, so the first player's poste is the
        // group's key.
        if(liste.size() > 0)
        	holder.titre.setText(liste.get(0).getPoste());
        
        convertView.setOnClickListener(new View.OnClickListener( ) {

			// As in the standings header, an empty listener keeps taps on the header from being
			// passed on.
			public void onClick(View v) 
			{
			}
		});
        
        return convertView;
    }
 
    public boolean hasStableIds()
    {
        // Ids are positions, and a position's group changes when clear and new adds reorder
        // postes.
        return false;
    }

	public boolean isChildSelectable(int arg0, int arg1)
	{
		return true;
	}
	
	private class	GroupViewHolder
	{
		public TextView titre;
		
		public void reset()
		{
			titre.setText("");
		}
	}
	
	private class ChildViewHolder
	{
    	public ImageView portrait;
    	public TextView nomJoueur;
    	public LinearLayout nationaliteLayout;
    	public ImageView logoNationalite;
    	public TextView nationalite;
    	public LinearLayout maillot;
    	public TextView numero;
    	public ImageView fleche;
    	
    	/**
    	 * Restores the default portrait background and clears the URI tag, so a pending portrait
    	 * load no longer matches this row.
    	 */
    	public void reset()
    	{
    		portrait.setImageDrawable(null);	
    		portrait.setTag(null);
    		portrait.setBackgroundResource(R.drawable.portrait_foot_defaut);
    		nomJoueur.setText("");
    		nationaliteLayout.setVisibility(View.VISIBLE);
    		nationalite.setText("");
    		numero.setText("");
    		maillot.setVisibility(View.VISIBLE);
    	}
	}

	/**
	 * Sets the jersey directly without a load; a later completed updateMaillot load still replaces
	 * it.
	 */
	public void	setMaillotJoueur(BitmapDrawable maillotJoueur) {
		this.maillotJoueur = maillotJoueur;
	}

	public BitmapDrawable getMaillotJoueur()
	{
		return maillotJoueur;
	}

	/**
	 * Lets callers fill the flag cache; isDrapeauPresent checks the same keys.
	 */
	public void addDrapeau(String key, BitmapDrawable drapeau)
	{
		drapeaux.put(key, drapeau);
	}

	public boolean	isDrapeauPresent(String key)
	{
		return drapeaux.containsKey(key);
	}

	@Override
	public ArrayList<JoueurFoot> getChildren() {
		return null;
	}

}
