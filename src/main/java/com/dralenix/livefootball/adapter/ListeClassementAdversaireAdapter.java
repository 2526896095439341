/*
 * Shows a standings table of teams. `setChildren` copies the given teams into the adapter's own
 * list and sorts them with `ComparatorEquipeByPlace`, and `getView` binds one team per row. The
 * isNBA flag selects a US layout without a draws column or the standard layout. Each layout's
 * holder is stored under its own layout-id tag key, so a recycled row from the other layout is
 * re-inflated instead of being reused.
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
import com.dralenix.livefootball.comparator.ComparatorEquipeByPlace;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.helper.DimensionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListeClassementAdversaireAdapter extends BaseAdapter{


	private Context context;
	private ArrayList<Equipe> children;
	private LayoutInflater layoutInflater;
	private int typeClassement;

	private boolean isNBA;

	/**
	 * Layout ids double as keys for `setTag(int, Object)`, which accepts resource ids; that way
	 * each holder kind is found only on views of its own layout.
	 */
	private static final int CLASSEMENT = R.layout.list_item_classement_fiche;
	private static final int CLASSEMENT_US = R.layout.list_item_classement_us_fiche;

	public boolean areAllItemsEnabled()
	{
		return true;
	}

	public int getTypeClassement() {
		return typeClassement;
	}

	public void setTypeClassement(int typeClassement) {
		this.typeClassement = typeClassement;
	}

	public ListeClassementAdversaireAdapter(Context context) {
		this.context = context;
		children = new ArrayList<Equipe>();
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Copies the teams into the adapter's own list, so later changes to `value` don't reach the
	 * adapter, and sorts them by place. It does not call `notifyDataSetChanged`.
	 */
	public void setChildren(int typeClassement, List<Equipe> value)
	{
		this.typeClassement = typeClassement;
		children.clear();
		for(Equipe equipe:value)
		{
			children.add(equipe);
		}

		Collections.sort(children, new ComparatorEquipeByPlace());

	}

	public void setNBA(boolean isNBA)
	{
		this.isNBA = isNBA;
	}

	public int getCount() {
		return children.size();
	}

	public Object getItem(int position) {
		return children.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewClassementAdversaireHolder holder;

		if(isNBA)
		{

			// Inflates when there is no view, or when the recycled view has no US holder because
			// it came from the standard layout.
			if (convertView == null || convertView.getTag(CLASSEMENT_US) == null) {
				convertView = layoutInflater.inflate(
						R.layout.list_item_classement_us_fiche, null);

				holder = new ViewClassementAdversaireHolder();

				holder.numero = (TextView) convertView.findViewById(R.id.Numero);
				holder.equipe = (TextView) convertView.findViewById(R.id.EquipeA);
				holder.points = (TextView) convertView.findViewById(R.id.Points);
				holder.joues = (TextView) convertView.findViewById(R.id.Joues);
				holder.gagnes = (TextView) convertView.findViewById(R.id.Gagnes);
				holder.perdus = (TextView) convertView.findViewById(R.id.Perdus);
				holder.diff = (TextView) convertView.findViewById(R.id.Diff);
				holder.progression = (ImageView) convertView.findViewById(R.id.progression);
				convertView.setTag(CLASSEMENT_US, holder);
			}else{
				holder = (ViewClassementAdversaireHolder) convertView.getTag(CLASSEMENT_US);
				// Blanks the recycled row before it is rebound to the new team.
				holder.reset();
			}
		}else{
			if (convertView == null || convertView.getTag(CLASSEMENT) == null) {
				convertView = layoutInflater.inflate(
						R.layout.list_item_classement_fiche, null);

				holder = new ViewClassementAdversaireHolder();

				holder.numero = (TextView) convertView.findViewById(R.id.Numero);
				holder.equipe = (TextView) convertView.findViewById(R.id.EquipeA);
				holder.points = (TextView) convertView.findViewById(R.id.Points);
				holder.joues = (TextView) convertView.findViewById(R.id.Joues);
				holder.gagnes = (TextView) convertView.findViewById(R.id.Gagnes);
				holder.nulles = (TextView) convertView.findViewById(R.id.Nulles);
				holder.perdus = (TextView) convertView.findViewById(R.id.Perdus);
				holder.diff = (TextView) convertView.findViewById(R.id.Diff);
				holder.progression = (ImageView) convertView.findViewById(R.id.progression);
				convertView.setTag(CLASSEMENT, holder);
			}else{
				holder = (ViewClassementAdversaireHolder) convertView.getTag(CLASSEMENT);
				holder.reset();
			}

		}

		holder.equipe.setText(DimensionHelper.getClassementItemLabel(context, children.get(position).getNom()));
		holder.numero.setText(Integer.toString(children.get(position).getPlace()));
		holder.numero.setBackgroundResource(children.get(position).getFondNumeroClassement());

		int pts = children.get(position).getPoints();
		int diff = children.get(position).getBPD();
		int g = children.get(position).getVD();
		int n = children.get(position).getND();
		int p = children.get(position).getDD();
		int j = children.get(position).getJ();

		holder.diff.setText(Integer.toString(diff));
		// The US holder never sets nulles, so draws are written only for the standard layout.
		if(!isNBA && holder.nulles != null)
			holder.nulles.setText(Integer.toString(n));

		holder.perdus.setText(Integer.toString(p));
		holder.gagnes.setText(Integer.toString(g));
		holder.points.setText(Integer.toString(pts));
		holder.joues.setText(Integer.toString(j));

		// The sign of evolution picks the arrow: negative shows down, positive shows up, and zero
		// hides it while keeping its space.
		if(children.get(position).getEvolution()<0)
		{
			holder.progression.setBackgroundResource(R.drawable.fleche_down);
			holder.progression.setVisibility(View.VISIBLE);
		}else if(children.get(position).getEvolution()>0){
			holder.progression.setBackgroundResource(R.drawable.fleche_up);
			holder.progression.setVisibility(View.VISIBLE);
		}else{
			holder.progression.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private static class ViewClassementAdversaireHolder{

		TextView numero;
		TextView equipe;
		TextView points;
		TextView joues;
		TextView gagnes;
		TextView nulles;
		TextView perdus;
		TextView diff;
		ImageView progression;

		/**
		 * Blanks every text field and hides the arrow. Nulles is checked because the US holder
		 * leaves it null.
		 */
		public void reset(){
			numero.setText("");
			equipe.setText("");
			points.setText("");
			joues.setText("");
			gagnes.setText("");
			if(nulles != null)
				nulles.setText("");
			perdus.setText("");
			diff.setText("");
			progression.setVisibility(View.INVISIBLE);
			progression.setBackgroundResource(R.drawable.fleche_up);
		}
	}
}
