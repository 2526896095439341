/*
 * Pager adapter that creates every standings tab fragment up front and shows only a chosen subset,
 * stored in a TreeMap keyed by page position. The constructor builds eight fragments with shared
 * arguments and shows only the general tab. setListeFragments with flags rebuilds the map in a
 * fixed order: general, live, home and away, form, calendar, scorers, then assists. getItem,
 * getCount and getPageTitle all read that map, so the pages follow its current contents.
 */
package com.dralenix.livefootball.classement;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.MyFragmentStatePagerAdapter;
import com.dralenix.livefootball.entities.Sport;

import java.util.TreeMap;

public abstract class ClassementPagerAdapter extends MyFragmentStatePagerAdapter {

	private Context context;
	/**
	 * Maps page position to fragment; positions run from 0 to size minus 1 with no gaps, because
	 * setListeFragments numbers them with a single counter.
	 */
	private TreeMap<Integer, CustomFragment> listeFragments;
	private Sport sport;
	private String libellePays;
	private String imgPays;
	private long idPays;
	private long idCompetition;
	/* Toutes les vues possibles */
	private CustomFragment general, exterieur, domicile, forme, calendrier, buteur, passeurs, tempsReel;

	public ClassementPagerAdapter(FragmentManager fm, Context context, Sport sport, String libellePays, String imgPays, long idPays, long idCompetition) {
		super(fm);
		this.context = context;
		this.sport = sport;
		this.libellePays = libellePays;
		this.imgPays = imgPays;
		this.idPays = idPays;
		this.idCompetition = idCompetition;

		setListeFragments(new TreeMap<Integer, CustomFragment>());

		/* Crée tous les onglets possibles */
		general = creerOngletFragment(1000);
		exterieur = creerOngletFragment(1020);
		domicile = creerOngletFragment(1010);
		forme = creerOngletFragment(1030);
		calendrier = creerOngletFragment(1040);
		buteur = creerOngletFragment(1050);
		passeurs = creerOngletFragment(1070);
		tempsReel = creerOngletFragment(1060);
		getListeFragments().put(0, general);

	}

	/**
	 * Every fragment gets the same arguments except idTab; idCompetition is stored under both
	 * idCompetition and idChamp, so fragments reading either key get it.
	 */
	private CustomFragment creerOngletFragment(int id) {
		Bundle arguments = new Bundle();
		arguments.putInt("sport", sport.getId());
		arguments.putString("libellePays", libellePays);
		arguments.putString("imgPays", imgPays);
		arguments.putLong("categorieId", idPays);
		arguments.putLong("idCompetition", idCompetition);
		arguments.putInt("idTab", id);
		arguments.putBoolean("mTwoPane", false);
		arguments.putLong("idChamp", idCompetition);

		/* Crée le fragment correspondant à l'onglet */
		CustomFragment fragment;
		// Tab 1040 gets a calendar fragment, 1050 and 1070 share ClassementButeurFragment, and
		// every other id, including 1000, 1010, 1020, 1030 and 1060, gets a
		// ClassementEquipeFragment.
		switch (id) {
		case 1040:
			fragment = new ClassementCalendrierFragment();
			break;

		case 1050:
		case 1070:
			fragment = new ClassementButeurFragment();
			break;
		default:
			fragment = new ClassementEquipeFragment();
			break;
		}

		// The id is set on the fragment as well as in its arguments, because getPageTitle reads
		// getID to choose the title.
		fragment.setID(id);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public Fragment getItem(int i) {
		// A position that is not in the map returns null.
		return (Fragment) getListeFragments().get(i);
	}

	@Override
	public int getCount() {
		return getListeFragments().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (getListeFragments().size() > 0) {
			switch (getListeFragments().get(position).getID()) {
			case 1000:
				return context.getString(R.string.general);

			case 1020:
				return context.getString(R.string.exterieur);

			case 1010:
				return context.getString(R.string.domicile);

			case 1040:
				return context.getString(R.string.calendrier);

			case 1030:
				return context.getString(R.string.forme);

			case 1050:
				return context.getString(R.string.buteurs);

			case 1070:
				return context.getString(R.string.passeurs);

			case 1060:
				return context.getString(R.string.temps_reel);

			}
		}
		// An id not listed in the switch, or an empty map, gives an empty title.
		return "";
	}

	public void setListeFragments(boolean isTouteRonde, boolean isForme, boolean isTempsReel, boolean isCalendrier, boolean isButeur, boolean isPasseur) {

		// For example, with only the live and form flags set, the map becomes general at 0, live
		// at 1 and form at 2, so getCount returns 3.
		int i = 0;

		listeFragments.clear();

		listeFragments.put(i++, general);

		if (isTempsReel)
			listeFragments.put(i++, this.tempsReel);

		// Home is always placed before away when both are added.
		if (isTouteRonde) {
			listeFragments.put(i++, domicile);
			listeFragments.put(i++, exterieur);
		}

		if (isForme)
			listeFragments.put(i++, this.forme);

		if (isCalendrier)
			listeFragments.put(i++, this.calendrier);

		if (isButeur)
			listeFragments.put(i++, this.buteur);

		if (isPasseur)
			listeFragments.put(i++, this.passeurs);

	}

	public TreeMap<Integer, CustomFragment> getListeFragments() {
		return listeFragments;
	}

	public void setListeFragments(TreeMap<Integer, CustomFragment> listeFragments) {
		this.listeFragments = listeFragments;
	}

}
