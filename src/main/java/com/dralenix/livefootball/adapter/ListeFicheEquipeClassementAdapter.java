/*
 * Feeds an expandable list with a standings table: every team sits in one group at index 0, filled
 * through addItem or setItems. getGroupView builds the header row and getChildView builds one row
 * per team, reusing recycled views through holder objects stored as view tags. When a team's
 * goals-against value is -1, the header and the rows show only the difference column and hide the
 * goals-for:goals-against column. The team whose name equals nomEquipe is drawn in green bold, and
 * isVoirTout picks between two header layouts.
 */
package com.dralenix.livefootball.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.helper.DimensionHelper;

import java.util.ArrayList;

public class ListeFicheEquipeClassementAdapter  extends MyExpandableListAdapter<Equipe>
{
	/**
	 * Outer list never holds more than one inner list, because addItem creates group 0 only when
	 * empty and setItems clears before adding.
	 */
	private ArrayList<ArrayList<Equipe> > children;		
	private Activity activity;
	private LayoutInflater layoutInflater;	
	/**
	 * Name of the team to highlight; when it is null no row is highlighted.
	 */
	private String nomEquipe;
	/**
	 * Only read when a header view is first inflated, to choose its layout.
	 */
	private boolean isVoirTout;
	
	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}
	
	public ListeFicheEquipeClassementAdapter(Activity activity, String nomEquipe, boolean isVoirTout)
	{
		this.activity = activity;
        layoutInflater = LayoutInflater.from(this.activity);
        children = new ArrayList<ArrayList<Equipe>>();
        this.nomEquipe = nomEquipe;
        this.isVoirTout = isVoirTout;
	}
	
    public void addItem(Equipe Equipe)
    {
    	// Creates the single group on the first add, so the first team lands in group 0.
    	if(children.size() == 0)
    		children.add(new ArrayList<Equipe>());

    	children.get(0).add(Equipe);
    }   
    
    /**
     * Stores the caller's list object itself, so later changes the caller makes to that list
     * appear in the adapter.
     */
    public void setItems(ArrayList<Equipe> listEquipe)
    {
    	if(children.size() > 0)
    		children.clear();
    	children.add(listEquipe);
    }
 
    public Object getChild(int groupPosition, int childPosition)
    {
        return children.get(groupPosition).get(childPosition);
    }
 
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }
 
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewClassementHolder holder;
        if (convertView == null)
        {
        	convertView = layoutInflater.inflate(R.layout.list_item_classement_fiche_equipe, null);
        	holder = new ViewClassementHolder();
        	holder.numero = (TextView)convertView.findViewById(R.id.Numero);
        	holder.equipe = (TextView)convertView.findViewById(R.id.EquipeA);
        	holder.points = (TextView)convertView.findViewById(R.id.Points);
        	holder.joues = (TextView)convertView.findViewById(R.id.Joues);
        	holder.gagnes = (TextView)convertView.findViewById(R.id.Gagnes);
        	holder.nulles = (TextView)convertView.findViewById(R.id.Nulles);
        	holder.perdus = (TextView)convertView.findViewById(R.id.Perdus);
        	holder.diff = (TextView)convertView.findViewById(R.id.Diff);
        	holder.bpbc = (TextView)convertView.findViewById(R.id.bpbc);
 
            convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewClassementHolder) convertView.getTag();
        	// A recycled row may still carry the previous team's text and highlight, so it is
        	// blanked and set back to black with typeface 0 (normal) before binding.
        	holder.reset(activity.getApplicationContext().getResources().getColor(R.color.Black), 0);
        }
 
        final Equipe Equipe = children.get(groupPosition).get(childPosition);
        // Exact, case-sensitive name match; every other row keeps the black normal style restored
        // by reset.
        if( (this.nomEquipe != null) && (Equipe.getNom().equals(this.nomEquipe)) )
        	holder.setTextStyle(activity.getApplicationContext().getResources().getColor(R.color.Vert), Typeface.BOLD);
 
        holder.equipe.setText(DimensionHelper.getClassementItemLabel(activity, Equipe.getNom()));
        holder.numero.setText(Integer.toString(Equipe.getPlace()));
 
       	final int pts = Equipe.getPoints();
        
        // A goals-against of -1 means only one figure is known, and it is shown as the difference.
        // Otherwise both are shown, e.g. BPD 30 and BCD 12 give "30:12" and a difference of "18".
        if(Equipe.getBCD() == -1)
        {
        	final int diff = Equipe.getBPD();
        	
        	// Needed because reset hides diff on recycled rows.
        	holder.diff.setVisibility(View.VISIBLE);
        	holder.bpbc.setVisibility(View.GONE);
        	holder.diff.setText(Integer.toString(diff));
        }
        else
        {
        	holder.diff.setVisibility(View.VISIBLE);
        	holder.bpbc.setVisibility(View.VISIBLE);
        	
        	holder.bpbc.setText(String.format("%d:%d", Equipe.getBPD(), Equipe.getBCD()));
        	holder.diff.setText(Integer.toString(Equipe.getBPD()-Equipe.getBCD()));
        }
        
        final int g = Equipe.getVD();
        final int n = Equipe.getND();
        final int p = Equipe.getDD();
        final int j = Equipe.getJ();
        
        holder.nulles.setText(Integer.toString(n));
        holder.perdus.setText(Integer.toString(p));
        holder.gagnes.setText(Integer.toString(g));
        
        holder.points.setText(Integer.toString(pts));
        holder.joues.setText(Integer.toString(j));

        return convertView;
    }
 
    public int getChildrenCount(int groupPosition)
    {
        int r=0;
        
        // Returns 0 instead of throwing for a group index past the end or a null inner list.
        if( (children.size() > groupPosition) && (children.get(groupPosition) != null) )
        	r = children.get(groupPosition).size();
        return r;
    }
 
    public Object getGroup(int groupPosition)
    {
        return children.get(groupPosition);
    }
 
    public int getGroupCount()
    {
        return children.size();
    }
 
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }
 
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
    	ViewHolderGroup groupHolder;
        if (convertView == null)
        {
            if(isVoirTout)
            	convertView = layoutInflater.inflate(R.layout.list_entete_classement_fiche_equipe_voir_tout, null);
            else
            	convertView = layoutInflater.inflate(R.layout.list_entete_classement_fiche_equipe, null);
        
            groupHolder = new ViewHolderGroup();

            groupHolder.diff = (TextView)convertView.findViewById(R.id.Diff);
            groupHolder.bpbc = (TextView)convertView.findViewById(R.id.bpbc);

            convertView.setTag(groupHolder);
        }
        else
        {
        	groupHolder = (ViewHolderGroup) convertView.getTag();
        	groupHolder.reset();
        }

        // The column layout is decided from the first team only; an empty group falls through to
        // showing both columns.
        if( (children.get(groupPosition).size() > 0) && (children.get(groupPosition).get(0).getBCD() == -1) )
        {
        	groupHolder.diff.setVisibility(View.VISIBLE);
        	groupHolder.bpbc.setVisibility(View.GONE);
        }
        else
        {
        	groupHolder.diff.setVisibility(View.VISIBLE);
        	groupHolder.bpbc.setVisibility(View.VISIBLE);
        }
        
        // Makes the header consume taps itself, so they are not passed on to the list.
        convertView.setOnClickListener(new View.OnClickListener( ) {

			public void onClick(View v) 
			{}
		});
        
        return convertView;
    }
 
    public boolean hasStableIds()
    {
        // Ids are plain positions.
        return true;
    }
 
    /**
     * Table rows ignore selection.
     */
    public boolean isChildSelectable(int arg0, int arg1)
    {
        return false;
    }
    
    public void onGroupCollapsed(int groupPosition)
    {
    	super.onGroupCollapsed(groupPosition);
    }
    
    public void onGroupExpanded(int groupPosition)
    {
    	super.onGroupExpanded(groupPosition);
    }
    
    /**
     * Holds the row's views so a recycled row skips the findViewById lookups.
     */
    public static class ViewClassementHolder
    {
    	TextView numero;
    	TextView equipe;
    	TextView points;
    	TextView joues;
    	TextView gagnes;
    	TextView nulles;
    	TextView perdus;
    	TextView diff;
    	TextView bpbc;
    	
    	/**
    	 * Hides diff, but leaves bpbc visibility alone; getChildView sets both for each row.
    	 */
    	public void	reset(final int color, final int typeFace)
    	{
    		numero.setText("");
        	equipe.setText("");
        	points.setText("");
        	joues.setText("");
        	gagnes.setText("");
        	nulles.setText("");
        	perdus.setText("");
        	diff.setText("");
        	diff.setVisibility(View.GONE);
        	bpbc.setText("");
        	setTextStyle(color, typeFace);
    	}
    	
		/**
		 * Applies to every column except numero. Passing a null typeface with a style keeps the
		 * view's default font family.
		 */
		public void setTextStyle(final int color, final int typeFace)
		{
    		equipe.setTextColor(color);
    		equipe.setTypeface(null, typeFace);
    		points.setTextColor(color);
        	points.setTypeface(null, typeFace);
        	joues.setTextColor(color);
        	joues.setTypeface(null, typeFace);
        	gagnes.setTextColor(color);
        	gagnes.setTypeface(null, typeFace);
        	nulles.setTextColor(color);
        	nulles.setTypeface(null, typeFace);
        	perdus.setTextColor(color);
        	perdus.setTypeface(null, typeFace);
        	diff.setTextColor(color);
        	diff.setTypeface(null, typeFace);
        	bpbc.setTextColor(color);
        	bpbc.setTypeface(null, typeFace);
		}
    }
    
    public static class ViewHolderGroup
    {
    	TextView diff;
    	TextView bpbc;

    	public void	reset()
    	{
    	}
    }

	/**
	 * Removes group 0 too, so getGroupCount returns 0 until the next add.
	 */
	@Override
	public void clear() {
		children.clear();
	}

	@Override
	public ArrayList<Equipe> getChildren() {
		return null;
	}
}
