/*
 * Shows one tab of a team sheet, picked by the integer idOnglet: 16 builds the season view
 * (championship picker, knockout bracket, standings extract, win/draw/loss bar, stats grid, top
 * players), 15 the matches view with its form strip, and 14 the squad list. The FicheEquipe given
 * to newInstance is the shared state: the inner Saison, Matchs and Effectif helpers read it on
 * every update, and the spinners write the chosen championship id back into it. A
 * ControllerAsyncTask built on this fragment is started when the tab becomes visible, when the
 * season spinner changes, and on resume after a cancel. callWebService passes the FicheEquipe to
 * WebServices.getFicheEquipe and callbackToView redraws the current tab. onStop and onDestroy
 * cancel a running task and raise isCanceled, which the Controller methods check before they touch
 * data or views.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralenix.livefootball.Controller;
import com.dralenix.livefootball.ControllerAsyncTask;
import com.dralenix.livefootball.FicheJoueurActivity;
import com.dralenix.livefootball.FicheMatchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.FicheEquipeGridAdapter;
import com.dralenix.livefootball.adapter.ListTopJoueursAdapter;
import com.dralenix.livefootball.adapter.ListeFicheEquipeClassementAdapter;
import com.dralenix.livefootball.adapter.ListeFicheEquipeEffectifAdapter;
import com.dralenix.livefootball.adapter.ListeFicheEquipeMatchsAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.entities.Championnat;
import com.dralenix.livefootball.entities.FicheEquipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;
import com.dralenix.livefootball.services.WebServices;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the item listener of both championship spinners and as the Controller handed to each
 * ControllerAsyncTask it starts.
 */
public class OngletFicheEquipeFragment extends Fragment implements AdapterView.OnItemSelectedListener, Controller
{
	/**
	 * Bundle keys written by newInstance and read back in onCreate; the two must use the same
	 * constants.
	 */
	private static final String						ID_ONGLET				= "idOnglet";
	private static final String						FICHE_EQUIPE			= "ficheEquipe";
	private static final String						ID_SPORT				= "idSport";

	/**
	 * Shared between all three tab helpers; Matchs and Saison read the selected championship id
	 * from it and onItemSelected writes it.
	 */
	private FicheEquipe								ficheEquipe;
	private long									idSport;
	private int										idOnglet;

	private FragmentManager							myFragmentManager;

	/**
	 * Loading overlay of the tab currently shown, added over the root layout by whichever init
	 * ran; it stays null when idOnglet matches no tab, so every use checks for null.
	 */
	private View									chargement;
	private android.view.ViewGroup.LayoutParams		params;

	/**
	 * Set when a running task is cancelled by onStop or onDestroy; onResume uses it to start a new
	 * load, and callWebService and callbackToView skip their work while it is true.
	 */
	private boolean 								isCanceled;
	private AsyncTask<Void, Void, Void> 			mAsyncTask;
	
	/**
	 * All three helpers are created in onCreate, but only the one matching idOnglet has init
	 * called on it, so only that one has its views.
	 */
	private Saison									saison;
	private Matchs									matchs;
	private Effectif								effectif;

	/**
	 * Stores the team sheet (as a Serializable), the tab id and the sport id in the arguments
	 * bundle so onCreate can rebuild the fragment's state from them.
	 */
	public static OngletFicheEquipeFragment newInstance(FicheEquipe f, int idOnglet, long id_Sport)
	{
		OngletFicheEquipeFragment fragment = new OngletFicheEquipeFragment();

		 Bundle args = new Bundle();
		 args.putSerializable(FICHE_EQUIPE, f);
		 args.putInt(ID_ONGLET, idOnglet);
		 args.putLong(ID_SPORT, id_Sport);
		 fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Same cancel step as onStop; a task is only cancelled while its status is RUNNING, and
	 * isCanceled is raised so onResume restarts the load.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (mAsyncTask != null && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			mAsyncTask.cancel(true);
			isCanceled = true;
		}
	}

	/**
	 * Cancelling here means a task still running when the fragment leaves the screen neither
	 * updates the views nor downloads the jersey image, because both Controller methods test
	 * isCanceled.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		
		if (mAsyncTask != null && mAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			mAsyncTask.cancel(true);
			isCanceled = true;
		}
	}

	/**
	 * getArguments() is used without a null check, so the fragment must be created through
	 * newInstance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		ficheEquipe = (FicheEquipe) args.getSerializable(FICHE_EQUIPE);
		idOnglet = args.getInt(ID_ONGLET);
		idSport = args.getLong(ID_SPORT);
		
		saison = new Saison();
		matchs = new Matchs();
		effectif = new Effectif();

		// Kept for the Saison buttons, which replace R.id.frame with the full standings or full
		// stats fragment through this manager.
		myFragmentManager = getFragmentManager();
	}

	/**
	 * A load is restarted only if an earlier one was cancelled; updateView runs in every case so
	 * the tab shows whatever the FicheEquipe holds right now.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (isCanceled)
		{
			isCanceled = false;
			mAsyncTask = new ControllerAsyncTask(this).execute();
		}
		updateView();
	}

	/**
	 * The tab id chooses which helper inflates the layout; for any id other than 14, 15 or 16 the
	 * method returns null and chargement stays null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		chargement = null;
		View v = null;
		switch (idOnglet)
		{
			case 16:
				v = saison.init(inflater, container, savedInstanceState);
				break;

			case 15:
				v = matchs.init(inflater, container, savedInstanceState);
				break;

			case 14:
				v = effectif.init(inflater, container, savedInstanceState);
				break;

			default:
				break;
		}
		return v;
	}

	/**
	 * Redraws from the in-memory FicheEquipe only, with no network access; called on resume, after
	 * each task finishes, and when the matches spinner changes.
	 */
	public void updateView()
	{
		switch (idOnglet)
		{
			case 16:
				saison.update();
				break;

			case 15:
				matchs.update();
				break;

			case 14:
				effectif.update();
				break;

			default:
				break;
		}
	}

	/**
	 * Starts a fresh load each time the tab becomes visible, clearing isCanceled first so the
	 * task's callbacks are not skipped.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);

		if (menuVisible)
		{
			isCanceled = false;
			mAsyncTask = new ControllerAsyncTask(this).execute();
		}
	}

	/**
	 * On the season tab the new championship needs fresh data, so a task is started; on the
	 * matches tab the data for every championship is already in the FicheEquipe, so only the view
	 * is redrawn.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		if (idOnglet == 16)
		{
			// pos indexes the season championship list in the same order the spinner was filled in
			// updateSpinnerAndScroll, so the adapter and the list must stay in step.
			ficheEquipe.setIdChamp(ficheEquipe.getListeChampionnatsSaison().get(pos).id);
			isCanceled = false;
			mAsyncTask = new ControllerAsyncTask(this).execute();
		}
		else
		{
			// Same position mapping, against the matches championship list filled in
			// Matchs.update.
			ficheEquipe.setIdChamp(ficheEquipe.getListeChampionnatsMatchs().get(pos).id);
			updateView();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{}

	/**
	 * Opens network streams, so it belongs on the task's background thread, not the main thread.
	 */
	@Override
	public void callWebService()
	{

		if (!isCanceled)
		{
			WebServices.getFicheEquipe(getActivity().getApplicationContext(), Cache.getInstance(getActivity().getApplicationContext()).idLangue, idSport, ficheEquipe, false);

			// Checked again after the fetch so a cancel that arrived during it also skips the
			// jersey download.
			if (!isCanceled)
			{
				// Only the squad tab shows the jersey, and effectif.listeEffectifAdapter is only
				// created by Effectif.init, which runs for tab 14 alone.
				if (idOnglet == 14)
					{
						
						// The file name is "maillot_" followed by the team's jersey number, e.g.
						// jersey 12 gives "maillot_12" under "maillots/".
						String url = ImageDownloader.getImageUri(
								getActivity()
										.getApplicationContext(),
								"maillots/", "maillot_" + Integer.toString(ficheEquipe.getMaillot()));
		
						try
						{
		
							URL url2 = new URL(url);
							Bitmap bitmap;
	
							// If the stream fails an IOException is printed and ignored, and the
							// adapter keeps whatever jersey it had before.
							bitmap = BitmapFactory.decodeStream((InputStream)url2.getContent());
							effectif.listeEffectifAdapter.setMaillotJoueur(new BitmapDrawable(getActivity()
										.getApplicationContext().getResources(), bitmap));
							
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						
					}
			}
		}
	}

	/**
	 * The overlay is hidden only when the task was not cancelled; a cancelled task leaves it as it
	 * was.
	 */
	@Override
	public void callbackToView()
	{

		if (!isCanceled)
		{
			updateView();
			if (chargement != null)
			{
				chargement.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the loading overlay before the work starts, if the current tab created one.
	 */
	@Override
	public void preExecute()
	{
		if (chargement != null)
		{
			chargement.setVisibility(View.VISIBLE);
		}
	}
	
	public int getIdOnglet()
	{
		return idOnglet;
	}


	/*
	 * -------------------------------------------------------------------
	 * ------------------------ Effectif ----------------------------------
	 * -------------------------------------------------------------------
	 */
	private class Effectif
	{

		private ExpandableListView 					listeEffectif;
		public ListeFicheEquipeEffectifAdapter 		listeEffectifAdapter;

		/**
		 * Inflates the squad layout, wires player clicks, lays the loading overlay over the root
		 * RelativeLayout and fills the list once from the current FicheEquipe.
		 */
		public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View v = inflater.inflate(R.layout.fiche_equipe_effectif, container, false);
			
			listeEffectif = (ExpandableListView) v.findViewById(R.id.listeEffectif);
			listeEffectifAdapter = new ListeFicheEquipeEffectifAdapter(getActivity());
			listeEffectif.setAdapter(listeEffectifAdapter);
			listeEffectif.setGroupIndicator(null);
			// Opens the player sheet for a real player; entries with id -1, such as the coach row
			// added in update, do nothing but still report the click as handled.
			listeEffectif.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id)
				{
					JoueurFoot j = listeEffectifAdapter.getChild(groupPosition, childPosition);
					if (j.getIdJoueur() != -1)
					{
						Intent i = new Intent(getActivity().getApplicationContext(), FicheJoueurActivity.class);
						i.putExtra("joueur", j);
						i.putExtra("idChamp", ficheEquipe.getIdChamp());
						i.putExtra("from", 2);
						i.putExtra("nomEquipe", ficheEquipe.getEquipe().getNom());
						startActivity(i);
					}
					return true;
				}
			});
			

			// Inflated with no parent and then added to the root with MATCH_PARENT params, so the
			// overlay covers the whole tab; it starts hidden.
			chargement = inflater.inflate(R.layout.chargement, null);
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
	
			((RelativeLayout) v.findViewById(R.id.root)).addView(chargement, params);
			chargement.setVisibility(View.GONE);
			
			update();

			return v;
		}
		
		
		/**
		 * Rebuilds the list from scratch on each call: clear, optional coach row, squad, then
		 * every group expanded.
		 */
		public void update()
		{

			listeEffectifAdapter.clear();
			
			// A coach row is only added for a non-null, non-empty name; it gets id -1 so the click
			// listener above ignores it.
			if (ficheEquipe.getEntraineur() != null && !ficheEquipe.getEntraineur().equals(""))
				{
					listeEffectifAdapter.addItem(new JoueurFoot(
							-1, ficheEquipe.getEntraineur(), -2, null,
							getString(R.string.entraineur), null, false));
				}
			// Squad order and grouping come from the adapter's addEffectif.
			listeEffectifAdapter.addEffectif(ficheEquipe.getEffectif());

			listeEffectifAdapter.notifyDataSetChanged();
			// Groups are expanded after notifyDataSetChanged so getGroupCount reflects the new
			// data.
			for (int i = 0; i < listeEffectifAdapter.getGroupCount(); i++)
				listeEffectif.expandGroup(i);
			
			// Posted so the scroll happens after the list has laid out its new rows.
			listeEffectif.post(new Runnable() {

				@Override
				public void run()
				{
					listeEffectif.scrollTo(0, listeEffectif.getTop());
				}
			});
			
		}
		
	}

	
	/*
	 * -------------------------------------------------------------------
	 * ------------------------ Matchs ----------------------------------
	 * -------------------------------------------------------------------
	 */
	private class Matchs
	{

		private Spinner								championnats;
		private MySpinnerAdapter					spinnerAdapter;
		private TextView							forme, nomChampionnat;
		private LinearLayout						listeForme;
		private ExpandableListView					listeMatchs;
		private ListeFicheEquipeMatchsAdapter		listeMatchsAdapter;

		/**
		 * Builds the matches tab: loading overlay, championship spinner or plain name, form strip
		 * and an expandable list of matches, then fills it once.
		 */
		public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View v = inflater.inflate(R.layout.fiche_equipe_matchs, container, false);
			
			chargement = inflater.inflate(R.layout.chargement, null);
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			((RelativeLayout) v.findViewById(R.id.root)).addView(chargement, params);
			chargement.setVisibility(View.GONE);
			
			nomChampionnat = (TextView) v.findViewById(R.id.nomChampionnat);
			championnats = (Spinner) v.findViewById(R.id.list_championnats);

			spinnerAdapter = new MySpinnerAdapter(getActivity().getApplicationContext(), R.layout.simple_spinner_item, new ArrayList<String>());
			spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			championnats.setAdapter(spinnerAdapter);
			// Selecting an item calls back into onItemSelected, which, for this tab, sets the
			// championship id and redraws without a network call.
			championnats.setOnItemSelectedListener(OngletFicheEquipeFragment.this);

			forme = (TextView) v.findViewById(R.id.forme);
			listeForme = (LinearLayout) v.findViewById(R.id.listeForme);

			listeMatchs = (ExpandableListView) v.findViewById(R.id.listeMatchs);

			listeMatchs.setGroupIndicator(null);

			listeMatchsAdapter = new ListeFicheEquipeMatchsAdapter(getActivity(), idSport);
			listeMatchs.setAdapter(listeMatchsAdapter);
			// Opens the match sheet for any match whose id is not -1, telling it which side the
			// team played on.
			listeMatchs.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id)
				{
					Match m = listeMatchsAdapter.getChild(groupPosition, childPosition);

					if (m.getId() != -1)
					{
						Intent i = new Intent(getActivity().getApplicationContext(), FicheMatchActivity.class);
						i.putExtra("sport", idSport);
						i.putExtra("match", m);
						i.putExtra("fromficheequipe", true);
						// "equipe" is 1 when the team is equipe1 of the match and 2 otherwise,
						// e.g. a match listed as Other vs Team sends 2.
						if (m.getEquipe1().getId() == ficheEquipe.getId())
						{
							i.putExtra("equipe", 1);
						}
						else
						{
							i.putExtra("equipe", 2);
						}
						startActivity(i);
					}
					return true;
				}
			});
			
			update();
			
			return v;
		}
		
		/**
		 * Refreshes the picker, the form strip and the match list from the FicheEquipe, using its
		 * current championship id to filter.
		 */
		public void update()
		{
			// A list of exactly two entries takes the single-name branch; any other size fills the
			// spinner.
			if (ficheEquipe.getListeChampionnatsMatchs().size() != 2)
			{ // multi championnat
				boolean update = false;
				// The spinner is only refilled when the entry count changes; with the same count
				// the old names are kept and only the selection is moved.
				if (ficheEquipe.getListeChampionnatsMatchs().size() != spinnerAdapter.getCount())
				{
					spinnerAdapter.clear();
					update = true;
				}

				// Stays 0 when no entry has the current id, so the first entry is selected.
				int pos_select = 0;

				for (int i = 0; i < ficheEquipe.getListeChampionnatsMatchs().size(); i++)
				{
					if (update)
					{
						spinnerAdapter.add(ficheEquipe.getListeChampionnatsMatchs().get(i).nom);
					}
					if (ficheEquipe.getIdChamp() == ficheEquipe.getListeChampionnatsMatchs().get(i).id)
					{
						pos_select = i;
					}
				}
				if (update)
				{
					spinnerAdapter.notifyDataSetChanged();
				}

				championnats.setSelection(pos_select);
			}
			else
			{
				// un seul championnat
				nomChampionnat.setVisibility(View.VISIBLE);
				// Shows the name at index 1 of the two-entry list in the plain text view and hides
				// the spinner.
				nomChampionnat.setText(ficheEquipe.getListeChampionnatsMatchs().get(1).nom);
				championnats.setVisibility(View.GONE);
			}

			// An id of -1 means the whole set: the form comes from the team sheet and every
			// championship's matches are listed.
			long idChamp = ficheEquipe.getIdChamp();

			String strForme = findSelectedChampForme(idChamp);

			// Old form cells are removed first so repeated updates do not stack them.
			listeForme.removeAllViews();
			if (strForme != null && strForme.equals("") == false)
			{
				for (int i = 0; i < strForme.length(); i++)
				{
					View vv = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.fiche_equipe_forme, null);

					TextView f = (TextView) vv.findViewById(R.id.forme);

					// Each letter of the form string becomes one cell, case-insensitive: 'v' win,
					// 'n' draw, 'd' loss; any other letter still adds a cell but leaves its text
					// and colour unset.
					switch (Character.toLowerCase(strForme.charAt(i)))
					{
						case 'v':
							f.setText(getResources().getString(R.string.classement_gagne));
							f.setBackgroundColor(getResources().getColor(R.color.Bleu_Fond_Forme_Victoire));
							break;

						case 'n':
							f.setText(getResources().getString(R.string.classement_null));
							f.setBackgroundColor(getResources().getColor(R.color.Gris_Fond_Forme_Neutre));
							break;

						case 'd':
							f.setText(getResources().getString(R.string.classement_perdu));
							f.setBackgroundColor(getResources().getColor(R.color.Rouge_Fond_Forme_Defaite));
							break;
					}

					listeForme.addView(vv);
				}
				forme.setVisibility(View.VISIBLE);
				listeForme.setVisibility(View.VISIBLE);
			}
			else
			{
				forme.setVisibility(View.GONE);
				listeForme.setVisibility(View.GONE);
			}

			// Cleared then refilled so switching championships never mixes matches from two of
			// them.
			listeMatchsAdapter.clear();

			// With -1 all championships are added with addAllChamp; otherwise only those whose id
			// matches are passed to addSoloChamp, and none are added if no id matches.
			if (idChamp == -1)
			{
				listeMatchsAdapter.addAllChamp(ficheEquipe.getChampionnatsMatchs());
			}
			else
			{
				for (int i = 0; i < ficheEquipe.getChampionnatsMatchs().size(); i++)
				{
					Championnat c = ficheEquipe.getChampionnatsMatchs().get(i);
					if (c.getIdChamp() == idChamp)
					{
						listeMatchsAdapter.addSoloChamp(c.getMatchs());
					}
				}
			}
			listeMatchsAdapter.notifyDataSetChanged();
			// Every group is expanded after the data change so all matches are visible at once.
			for (int i = 0; i < listeMatchsAdapter.getGroupCount(); i++)
			{
				listeMatchs.expandGroup(i);
			}
			
			// Posted so the jump to the first group happens after layout.
			listeMatchs.post(new Runnable() {

				@Override
				public void run()
				{
					listeMatchs.setSelectedGroup(0);
				}
			});
			
		}
		
		/**
		 * Returns the form string of the championship whose id matches, the team-wide form for -1,
		 * or null when no championship has that id.
		 */
		private String findSelectedChampForme(long idChamp)
		{
			String strForme = null;
			if (idChamp != -1)
			{
				for (int i = 0; i < ficheEquipe.getChampionnatsMatchs().size(); i++)
				{
					if (ficheEquipe.getChampionnatsMatchs().get(i).getIdChamp() == idChamp)
					{
						strForme = ficheEquipe.getChampionnatsMatchs().get(i).getForme();
						break;
					}
				}
			}
			else
			{
				strForme = ficheEquipe.getForme();
			}

			return strForme;
		}
	}


	/**
	 * ArrayAdapter of championship names used by both spinners; getView defers entirely to
	 * ArrayAdapter.
	 */
	public class MySpinnerAdapter extends ArrayAdapter<String>
	{
		public MySpinnerAdapter(Context context, int textViewResourceId, List<String> objects)
		{
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return super.getView(position, convertView, parent);
		}
	}

	
	/*
	 * -------------------------------------------------------------------
	 * ------------------------ Saison ----------------------------------
	 * -------------------------------------------------------------------
	 */
	private class Saison
	{
		private Spinner								championnats;
		private MySpinnerAdapter					spinnerAdapter;
		private TextView							nomChampionnat, statCleValeur,
		statCleTexte, textV, textN, textD, titreTopJoueurs;
		private ExpandableListView					listClassement, listTopJoueurs;
		private ListeFicheEquipeClassementAdapter	listClassementAdapter;
		private ListTopJoueursAdapter				listTopJoueursAdapter;
		private FicheEquipeGridAdapter				gridAdapter;
		private GridView							topStats;
		private ProgressBar							progressVND;
		private ScrollView								scroll;
		private LinearLayout						eliminatoire, classementLayout, eliminatoireLayout, statsLayout;
		private LinearLayout						buttonClassementLayout, buttonTopStatsLayout;
		private Button								buttonClassement, buttonTopStats;
		
		
		
		
		/**
		 * The season layout is built in a fixed order: overlay, spinner and scroll view, then each
		 * block's init, and the first update last, since update uses every field the inits set.
		 */
		public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View v = inflater.inflate(R.layout.fiche_equipe_saison, container, false);
			
			chargement = inflater.inflate(R.layout.chargement, null);
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
	
			((RelativeLayout) v.findViewById(R.id.root)).addView(chargement, params);
			chargement.setVisibility(View.GONE);
			
			initSpinnerAndScroll(v);
			initEliminatoire(v);
			initClassement(v);
			initStats(v);
			initTopJoueurs(v);
			
			update();
			
			return v;
		}
		
		/**
		 * Each block decides its own visibility from the current championship data; the scroll
		 * jump is posted so it uses positions after layout.
		 */
		public void update()
		{
			updateSpinnerAndScroll();
			updateEliminatoire();
			updateClassement();
			updateStats();
			updateTopJoueurs();
			
			// Scrolls to the knockout block when it is shown, otherwise to the standings block.
			scroll.post(new Runnable() {

				@Override
				public void run()
				{
					if (eliminatoireLayout.getVisibility() == View.VISIBLE)
						scroll.scrollTo(0, eliminatoireLayout.getTop());
					else
						scroll.scrollTo(0, classementLayout.getTop());
						
				}
			});
		}
		
		private void initSpinnerAndScroll(View v)
		{
			
			nomChampionnat = (TextView) v.findViewById(R.id.nomChampionnat);
			championnats = (Spinner) v.findViewById(R.id.list_championnats);

			spinnerAdapter = new MySpinnerAdapter(getActivity().getApplicationContext(), R.layout.simple_spinner_item, new ArrayList<String>());
			spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			championnats.setAdapter(spinnerAdapter);
			championnats.setOnItemSelectedListener(OngletFicheEquipeFragment.this);

			scroll = (ScrollView) v.findViewById(R.id.scrollSaison);
		}

		/**
		 * Same fill rule as the matches spinner, except that here a single-entry list takes the
		 * plain-name branch, and the multi branch also toggles the two views back.
		 */
		private void updateSpinnerAndScroll()
		{
			// championnats
			if (ficheEquipe.getListeChampionnatsSaison().size() != 1)
			{// multi championnat
				boolean update = false;
				nomChampionnat.setVisibility(View.GONE);
				championnats.setVisibility(View.VISIBLE);

				// Refilled only when the number of entries changes; equal counts keep the old
				// names.
				if (spinnerAdapter.getCount() != ficheEquipe.getListeChampionnatsSaison().size())
				{
					update =  true;
					spinnerAdapter.clear();
				}

				int pos_select = 0;
				for (int i = 0; i < ficheEquipe.getListeChampionnatsSaison().size(); i++)
				{
					if (update)
					{
						spinnerAdapter.add(ficheEquipe.getListeChampionnatsSaison().get(i).nom);
					}
					if (ficheEquipe.getIdChamp() == ficheEquipe.getListeChampionnatsSaison().get(i).id)
					{
						pos_select = i;
					}
				}

				if (update)
				{
					spinnerAdapter.notifyDataSetChanged();
				}
				// Selecting here can call onItemSelected, which for this tab starts a new load.
				championnats.setSelection(pos_select);
			}
			else
			{
				// un seul championnat
				nomChampionnat.setVisibility(View.VISIBLE);
				// The one championship is at index 0 here.
				nomChampionnat.setText(ficheEquipe.getListeChampionnatsSaison().get(0).nom);
				championnats.setVisibility(View.GONE);
			}
			
		}
		
		
		private void initEliminatoire(View v)
		{
			eliminatoireLayout = (LinearLayout) v.findViewById(R.id.eliminatoireLayout);
			eliminatoire = (LinearLayout) v.findViewById(R.id.eliminatoire);
		}
		
		/**
		 * The knockout block is shown only when the current championship has at least one match; a
		 * fresh bracket view is inflated and filled on each update.
		 */
		private void updateEliminatoire()
		{
			// eliminatoire
			if (ficheEquipe.getChampionnat().getMatchs() != null
					&& ficheEquipe.getChampionnat().getMatchs().size() > 0)
			{
				eliminatoireLayout.setVisibility(View.VISIBLE);

				eliminatoire.removeAllViews();
				// Inflated without a parent and added after it is filled, replacing the views
				// removed just before.
				View h = LayoutInflater.from(getActivity().getApplicationContext())
						.inflate(R.layout.fiche_equipe_grille_eliminatoire, null);

				// on place les valeurs dans h
				updateValeursEliminatoire(h);

				eliminatoire.addView(h);

			}
			else
			{
				eliminatoireLayout.setVisibility(View.GONE);
			}
		}
		
		
		/**
		 * Views and the button are only wired when the FicheEquipe and its team are present.
		 */
		private void initClassement(View v)
		{
			// classement
			if (ficheEquipe != null && ficheEquipe.getEquipe() != null)
			{
				classementLayout = (LinearLayout) v.findViewById(R.id.classementLayout);
				listClassement = (ExpandableListView) v.findViewById(R.id.listClassement);
				listClassementAdapter = new ListeFicheEquipeClassementAdapter(
						getActivity(),
						ficheEquipe.getEquipe().getNom(), false);
				listClassement.setAdapter(listClassementAdapter);
				listClassement.setGroupIndicator(null);
				
				buttonClassementLayout = (LinearLayout) v.findViewById(R.id.buttonClassementLayout);
				buttonClassement = (Button) v.findViewById(R.id.buttonClassement);
				// Replaces the host frame with the full standings fragment and adds that step to
				// the back stack, so Back returns to this tab.
				buttonClassement.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
						FicheEquipeClassementFragment f = FicheEquipeClassementFragment.newInstance(ficheEquipe, (int)idSport);
						myFragmentTransaction.replace(R.id.frame, f);
						myFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						myFragmentTransaction.addToBackStack("classement " + ficheEquipe.getEquipe().getNom());
						myFragmentTransaction.commit();
					}
				});
				
			}
		}
		
		/**
		 * Shows the standings extract when the championship has one; the "see all" button is
		 * hidden when the extract is already complete.
		 */
		private void updateClassement()
		{
			if (ficheEquipe.getChampionnat().getClassement() != null)
			{
				classementLayout.setVisibility(View.VISIBLE);
				
				if (ficheEquipe.getChampionnat().isClassementComplet())
				{
					buttonClassementLayout.setVisibility(View.GONE);
				} else {
					buttonClassementLayout.setVisibility(View.VISIBLE);
				}
				
				listClassementAdapter.setItems(ficheEquipe.getChampionnat().getClassement());
				listClassementAdapter.notifyDataSetChanged();
				// Only the first group is expanded, and DimensionHelper.getListViewSize is called
				// after the items and expansion are set so it works on the final rows.
				listClassement.expandGroup(0);
				DimensionHelper.getListViewSize(listClassement);
			}
			else
			{
				classementLayout.setVisibility(View.GONE);
			}			
		}
		
		private void initStats(View v)
		{
			// statistiques
			statsLayout = (LinearLayout) v.findViewById(R.id.statsLayout);
			textV = (TextView) v.findViewById(R.id.textV);
			textN = (TextView) v.findViewById(R.id.textN);
			textD = (TextView) v.findViewById(R.id.textD);
			progressVND = (ProgressBar) v.findViewById(R.id.progressVND);
			statCleValeur = (TextView) v.findViewById(R.id.statCleValeur);
			statCleTexte = (TextView) v.findViewById(R.id.statCleTexte);
			
			topStats = (GridView) v.findViewById(R.id.topStats);

			gridAdapter = new FicheEquipeGridAdapter(getActivity()
					.getApplicationContext());
			topStats.setAdapter(gridAdapter);
			
			buttonTopStatsLayout = (LinearLayout) v.findViewById(R.id.buttonTopStatsLayout);
			buttonTopStats = (Button) v.findViewById(R.id.buttonTopStats);
			buttonTopStats.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					FragmentTransaction myFragmentTransaction;
					myFragmentTransaction = myFragmentManager
							.beginTransaction();

					FicheEquipeTopStatsFragment f = FicheEquipeTopStatsFragment.newInstance(ficheEquipe);
					myFragmentTransaction.replace(R.id.frame, f);
					myFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					myFragmentTransaction.addToBackStack("topStats " + ficheEquipe.getEquipe().getNom());
					myFragmentTransaction.commit();
					
				}
			});
			
		}
		
		/**
		 * Fills the win/draw/loss bar, the key stat and the top-stats grid, then hides the whole
		 * stats block if all three ended up hidden.
		 */
		private void updateStats()
		{
				// statistiques
				if (ficheEquipe.getChampionnat().getVictoires() == 0 &&
						ficheEquipe.getChampionnat().getNuls() == 0 &&
						ficheEquipe.getChampionnat().getDefaites() == 0)
				{
					textV.setVisibility(View.GONE);
					textN.setVisibility(View.GONE);
					textD.setVisibility(View.GONE);
					progressVND.setVisibility(View.GONE);
				}
				else
				{
					// Each entry is a share of 100 of the games played; the all-zero case is
					// handled above, so the divisor is never 0. E.g. 6 wins, 3 draws, 1 loss over
					// 10 games give 60, 30, 10.
					float[] vnd = { 0, 0, 0 };
					vnd[0] = (float) (ficheEquipe.getChampionnat().getVictoires() * 100)
							/ (float)
									(ficheEquipe.getChampionnat().getVictoires()
											+ ficheEquipe.getChampionnat().getNuls() + ficheEquipe.getChampionnat().getDefaites());
					vnd[1] = (float) (ficheEquipe.getChampionnat().getNuls() * 100)
							/ (float)
									(ficheEquipe.getChampionnat().getVictoires()
											+ ficheEquipe.getChampionnat().getNuls() + ficheEquipe.getChampionnat().getDefaites());
					vnd[2] = (float) (ficheEquipe.getChampionnat().getDefaites() * 100)
							/ (float)
									(ficheEquipe.getChampionnat().getVictoires()
											+ ficheEquipe.getChampionnat().getNuls() + ficheEquipe.getChampionnat().getDefaites());

					// Raises every share below 8 to 8 and takes the excess from the others, so
					// each segment stays wide enough to read.
					makeMin(vnd);

					textV.setVisibility(View.VISIBLE);
					textV.setText(ficheEquipe.getChampionnat().getVictoires()
							+ getResources()
									.getString(
											R.string.classement_gagne));
					// Width 0 with a weight makes the three labels split the row in proportion to
					// the adjusted shares.
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, vnd[0]);
					textV.setLayoutParams(p);

					textN.setVisibility(View.VISIBLE);
					textN.setText(ficheEquipe.getChampionnat().getNuls() + getResources()
							.getString(
									R.string.classement_null));
					p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, vnd[1]);
					textN.setLayoutParams(p);

					textD.setVisibility(View.VISIBLE);
					textD.setText(ficheEquipe.getChampionnat().getDefaites() + getResources().getString(
							R.string.classement_perdu));
					p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, vnd[2]);
					textD.setLayoutParams(p);

					progressVND.setVisibility(View.VISIBLE);
					// The bar stacks segments: max is the sum of the truncated shares, primary
					// progress covers wins plus draws and secondary covers wins. E.g. 60, 30, 10
					// give max 100, progress 90, secondary 60.
					progressVND.setMax((int) vnd[0] + (int) vnd[1] + (int) vnd[2]);
					progressVND.setProgress((int) vnd[0] + (int) vnd[1]);
					progressVND.setSecondaryProgress((int) vnd[0]);
				}

				// The key stat's value and label are shown together or hidden together.
				if (ficheEquipe.getChampionnat().getStatMarquante() != null)
				{
					statCleValeur.setVisibility(View.VISIBLE);
					statCleValeur.setText(ficheEquipe.getChampionnat().getStatMarquante().getValeur());
					statCleTexte.setVisibility(View.VISIBLE);
					statCleTexte.setText(ficheEquipe.getChampionnat().getStatMarquante().getLibelle());
				}
				else
				{
					statCleValeur.setVisibility(View.GONE);
					statCleTexte.setVisibility(View.GONE);
				}

				
				// DimensionHelper.getGridViewSize is only called when the grid has items, after
				// notifyDataSetChanged.
				gridAdapter.setItems(ficheEquipe.getChampionnat().getTopStats());
				if (gridAdapter.getCount() > 0)
				{
					topStats.setVisibility(View.VISIBLE);
					gridAdapter.notifyDataSetChanged();
					
					DimensionHelper.getGridViewSize(topStats, 2);
				}
				else
				{
					topStats.setVisibility(View.GONE);
				}

				// affiche le bouton pour voir toutes les stats seulement si
				// l adaptateur
				// affiche moins de stats qu'il en existe
				if (gridAdapter.getCount() == ficheEquipe.getChampionnat().getStats().size())
				{
					buttonTopStatsLayout.setVisibility(View.GONE);
				}
				else
				{
					buttonTopStatsLayout.setVisibility(View.VISIBLE);
				}
				
				// Decided after the three parts above have set their own visibility, so it must
				// stay last in this method.
				if (progressVND.getVisibility() == View.GONE
						&& statCleValeur.getVisibility() == View.GONE
						&& topStats.getVisibility() == View.GONE)
				{
					statsLayout.setVisibility(View.GONE);
				}
				else
				{
					statsLayout.setVisibility(View.VISIBLE);
				}
			
		}
		
		/**
		 * Wires the top scorers and passers list; a click on an entry whose id is not -1 opens the
		 * player sheet with the same extras as the squad tab.
		 */
		private void initTopJoueurs(View v)
		{
			titreTopJoueurs = (TextView) v.findViewById(R.id.titreTopJoueurs);
			listTopJoueurs = (ExpandableListView) v.findViewById(R.id.listTopJoueurs);
			listTopJoueursAdapter = new ListTopJoueursAdapter(
					getActivity()
							.getApplicationContext());
			listTopJoueurs.setAdapter(listTopJoueursAdapter);
			
			listTopJoueurs.setGroupIndicator(null);
			listTopJoueurs.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					Buteur b = listTopJoueursAdapter.getChild(groupPosition, childPosition);
					if (b.getId() != -1)
					{
						Intent i = new Intent(getActivity().getApplicationContext(), FicheJoueurActivity.class);
						i.putExtra("buteur", b);
						i.putExtra("idChamp", ficheEquipe.getIdChamp());
						i.putExtra("from", 2);
						i.putExtra("nomEquipe", ficheEquipe.getEquipe().getNom());
						startActivity(i);
					}
					return true;
				}
			});
		}
		

		/**
		 * Shows the title and list only when the adapter built at least one group from the scorers
		 * and passers lists.
		 */
		private void updateTopJoueurs()
		{
			listTopJoueursAdapter.setItems(ficheEquipe.getChampionnat().getTopButeurs(), ficheEquipe.getChampionnat().getTopPasseurs());
			if (listTopJoueursAdapter.getGroupCount() > 0)
			{
				titreTopJoueurs.setVisibility(View.VISIBLE);
				listTopJoueurs.setVisibility(View.VISIBLE);
				listTopJoueursAdapter.notifyDataSetChanged();
				for (int i = 0; i < listTopJoueursAdapter.getGroupCount(); i++)
				{
					listTopJoueurs.expandGroup(i);
				}
				
				DimensionHelper.getListViewSize(listTopJoueurs);
			}
			else
			{
				titreTopJoueurs.setVisibility(View.GONE);
				listTopJoueurs.setVisibility(View.GONE);
			}
		}
		

		/**
		 * Groups the championship's matches into at most three ties and writes them into the
		 * bracket view: key 1 fills match3 and the winner, key 2 fills match1, key 3 fills match2.
		 */
		private void updateValeursEliminatoire(View v)
		{
			final int TAILLE_FINAL = 1;
			final int TAILLE_DEMI_FINAL = 2;
			final int TAILLE_QUART_DE_FINAL = 3;

			// Key to list of legs; after the loop below, index 0 holds the leg met last and index
			// 1 the one met first.
			Map<Integer, List<Match>> matchsElim = new HashMap<Integer, List<Match>>();

			for (Match match : ficheEquipe.getChampionnat().getMatchs())
			{
				boolean trouve = false;
				// A match whose teams are the reverse of an existing tie's first match is that
				// tie's other leg. It is inserted at index 0, so the match met later becomes
				// matchA (first leg) below and the earlier one becomes matchR. Keys are checked
				// from 1 up to the quarter-final key.
				for (int i = TAILLE_FINAL; i <= TAILLE_QUART_DE_FINAL; i++)
				{
					if (matchsElim.containsKey(i)
							&& matchsElim.get(i).get(0).getEquipe1().getId() == match.getEquipe2().getId()
							&& matchsElim
									.get(i)
									.get(0)
									.getEquipe2().getId() == match.getEquipe1().getId())
					{
						matchsElim.get(i).add(0, match);
						trouve = true;
					}
				}
				// A match that is not the other leg of a known tie starts a new tie. The first one
				// lands under key 1, so key 1 exists whenever the map is not empty.
				if (!trouve)
				{
					List<Match> listMatch = new ArrayList<Match>();
					listMatch.add(match);

					// A later tie is put under key 2 when the key 1 tie's first match has the same
					// equipe1 on either side, otherwise under key 3; put replaces any list already
					// under that key.
					int type = 0;
					if (matchsElim.size() == 0)
					{
						type = TAILLE_FINAL;
					}
					else if (matchsElim.get(TAILLE_FINAL).get(0).getEquipe1().getId() == match.getEquipe1().getId()
							|| matchsElim.get(TAILLE_FINAL).get(0).getEquipe1().getId() == match.getEquipe2()
									.getId())
					{
						type = TAILLE_DEMI_FINAL;
					}
					else
					{
						type = TAILLE_QUART_DE_FINAL;
					}
					matchsElim.put(type, listMatch);
				}
			}

			// Keys are filled in order 1 to 3; keys 2 and 3 both write phaseChamp1, so when both
			// exist the key 3 phase is the one left showing.
			for (int i = TAILLE_FINAL; i <= TAILLE_QUART_DE_FINAL; i++)
			{
				if (matchsElim.containsKey(i))
				{
					Match matchA = matchsElim.get(i).get(0);
					Match matchR = null;
					if (matchsElim.get(i).size() > 1)
					{
						matchR = matchsElim.get(i).get(1);
					}

					switch (i)
					{
						case TAILLE_FINAL:
							setVainqueur((TextView) v.findViewById(R.id.vainqueurText), matchA, matchR);
							remplirValeur(v.findViewById(R.id.match3), matchA, matchR, (TextView) v
									.findViewById(R.id.phaseChamp2));
							break;
						case TAILLE_DEMI_FINAL:
							remplirValeur(v.findViewById(R.id.match1), matchA, matchR, (TextView) v
									.findViewById(R.id.phaseChamp1));
							break;
						case TAILLE_QUART_DE_FINAL:
							remplirValeur(v.findViewById(R.id.match2), matchA, matchR, (TextView) v
									.findViewById(R.id.phaseChamp1));
							break;
					}
				}
			}

			// With one tie the lower row and its phase label are removed; with two, the empty slot
			// of the missing key is made INVISIBLE so the remaining cell keeps its place.
			if (matchsElim.size() == 1)
			{
				v.findViewById(R.id.match1_2).setVisibility(View.GONE);
				v.findViewById(R.id.phaseChamp1).setVisibility(View.GONE);
			}

			else if (matchsElim.size() == 2)
			{
				if (matchsElim.containsKey(TAILLE_DEMI_FINAL))
				{
					v.findViewById(R.id.match2).setVisibility(View.INVISIBLE);
				}
				else if (matchsElim.containsKey(TAILLE_QUART_DE_FINAL))
				{
					v.findViewById(R.id.match1).setVisibility(View.INVISIBLE);
				}
			}

		}

		/**
		 * Writes the winner's name only when every leg has state 3 and a score; otherwise the text
		 * is set to an empty string.
		 */
		private void setVainqueur(TextView vainqueurTv, Match matchA, Match matchR)
		{
			String vainqueurNomString = "";
			// Single leg: equipe1 wins if the score list has 4 or more entries and its last entry
			// favours J1, or if the first entry does; in every other case equipe2 is named.
			if (matchR == null)
			{
				if (matchA.getEtat() == 3 && matchA.getScore().size() > 0)
				{
					ArrayList<Score> scoresA = matchA.getScore();
					if ((scoresA.size() >= 4
							&& scoresA.get(scoresA.size() - 1).getScoreJ1() > scoresA.get(
									scoresA.size() - 1).getScoreJ2())
							|| scoresA.get(0).getScoreJ1() > scoresA.get(0).getScoreJ2())
					{

						// equipe1 vainqueur
						vainqueurNomString = matchA.getEquipe1().getNom();
					}
					else
					{
						vainqueurNomString = matchA.getEquipe2().getNom();
					}
				}
			}
			// match allerretour
			else if (matchA.getEtat() == 3 && matchA.getScore().size() > 0
					&& matchR.getEtat() == 3 && matchR.getScore().size() > 0)
			{

				ArrayList<Score> scoresA = matchA.getScore();
				ArrayList<Score> scoresR = matchR.getScore();
				// Two legs with 4 or more entries on the second leg: that leg's last entry
				// decides, naming matchR's equipe1 or equipe2.
				if (scoresR.size() >= 4)
				{
					if (scoresR.get(scoresR.size() - 1).getScoreJ1() > scoresR.get(scoresR.size() - 1)
							.getScoreJ2())
					{

						vainqueurNomString = matchR.getEquipe1().getNom();

					}
					else
					{
						vainqueurNomString = matchR.getEquipe2().getNom();
					}
				}
				else
				{
					// The sides of matchR are reversed, so team 1 of matchA scores J2 there.
					// Example: A 2-1, R 1-0 give totals 2 and 2, away goals 0 and 1, so equipe2 of
					// matchA wins.
					int totBut1 = scoresA.get(0).getScoreJ1() + scoresR.get(0).getScoreJ2();
					int extBut1 = scoresR.get(0).getScoreJ2();
					int totBut2 = scoresA.get(0).getScoreJ2() + scoresR.get(0).getScoreJ1();
					int extBut2 = scoresA.get(0).getScoreJ2();

					if (totBut1 > totBut2)
					{
						vainqueurNomString = matchA.getEquipe1().getNom();
					}
					else if (totBut1 < totBut2)
					{
						vainqueurNomString = matchA.getEquipe2().getNom();
					}
					else if (extBut1 > extBut2)
					{
						vainqueurNomString = matchA.getEquipe1().getNom();
					}
					else
					{
						vainqueurNomString = matchA.getEquipe2().getNom();
					}
				}
			}
			// The name is compared with the team's own name, and on a match it is drawn green and
			// bold.
			vainqueurTv.setText(vainqueurNomString);
			if (vainqueurNomString.equals(ficheEquipe.getEquipe().getNom())) {
				vainqueurTv.setTextColor(getResources().getColor(R.color.Vert));
				vainqueurTv.setTypeface(null, Typeface.BOLD);
			}
		}
		

		/**
		 * Fills one bracket cell: team names, first leg date or score, second leg date or score,
		 * and the tirsAubut line, with the team's own name and the winning score in green.
		 */
		private void remplirValeur(View v, Match matchA, Match matchR, TextView phaseChamp)
		{

			// Gathers the views of one bracket cell so each lookup is done once per call.
			class Holder
			{
				TextView		eq1;
				TextView		eq2;
				TextView		dateAller;
				TextView		sc1Aller;
				TextView		sc2Aller;
				LinearLayout	scoreRetour;
				TextView		dateRetour;
				TextView		sc1Retour;
				TextView		sc2Retour;
				LinearLayout	tirsAubut;
				TextView		tirsAuButText;

				public Holder(View v)
				{
					eq1 = (TextView) v.findViewById(R.id.eq1);
					eq2 = (TextView) v.findViewById(R.id.eq2);
					dateAller = (TextView) v.findViewById(R.id.dateAller);
					sc1Aller = (TextView) v.findViewById(R.id.sc1Aller);
					sc2Aller = (TextView) v.findViewById(R.id.sc2Aller);
					scoreRetour = (LinearLayout) v.findViewById(R.id.scoresRetour);
					dateRetour = (TextView) v.findViewById(R.id.dateRetour);
					sc1Retour = (TextView) v.findViewById(R.id.sc1Retour);
					sc2Retour = (TextView) v.findViewById(R.id.sc2Retour);
					tirsAubut = (LinearLayout) v.findViewById(R.id.tirsAuBut);
					tirsAuButText = (TextView) v.findViewById(R.id.tirsAuButText);
				}

			}
			Holder holder = new Holder(v);
			// Shared by both legs for formatting their start dates.
			Calendar c = new GregorianCalendar();

			// The phase label keeps its previous text when matchA has no phase.
			if (matchA.getPhaseCompetition() != null)
			{
				phaseChamp.setText(matchA.getPhaseCompetition());
			}

			holder.eq1.setText(matchA.getEquipe1().getNom());
			// Team highlight is done by id here, unlike setVainqueur which compares names.
			if (ficheEquipe.getEquipe().getId() == matchA.getEquipe1().getId())
			{
				holder.eq1.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.Vert));
				holder.eq1.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				holder.eq1.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.Black));
				holder.eq1.setTypeface(null, Typeface.NORMAL);
			}
			holder.eq2.setText(matchA.getEquipe2().getNom());
			if (ficheEquipe.getEquipe().getId() == matchA.getEquipe2().getId())
			{
				holder.eq2.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.Vert));
				holder.eq2.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				holder.eq2.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.Black));
				holder.eq2.setTypeface(null, Typeface.NORMAL);
			}

			// Scores start hidden and are only shown for state 3.
			holder.sc1Aller.setVisibility(View.GONE);
			holder.sc2Aller.setVisibility(View.GONE);

			// état du match : 1 pas commencé, 3 terminé, sinon temps écoulé affiché
			switch (matchA.getEtat())
			{
				case 1:
					c.setTime(matchA.getDebut());
					String date = null;
					// Calendar months start at 0, hence the +1; a start on 5 March at 20:45 gives
					// "05/03 (20:45)".
					date = String.format("%02d", c.get(GregorianCalendar.DAY_OF_MONTH)) + "/"
							+ String.format("%02d", (c.get(GregorianCalendar.MONTH) + 1)) + " ("
							+ String.format("%02d", c.get(GregorianCalendar.HOUR_OF_DAY)) + ":"
							+ String.format("%02d", c.get(GregorianCalendar.MINUTE)) + ")";

					holder.dateAller.setText(date);
					break;
				// Falls through to the cases below, so state 2 also shows the elapsed-time text.
				case 2:
					holder.sc1Aller.setVisibility(View.GONE);
					holder.sc2Aller.setVisibility(View.GONE);
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					holder.dateAller.setText(matchA.getTempsEcoule());
					break;
				// Finished: the first score entry is shown, and the winning side is taken from the
				// last entry when there are 4 or more, otherwise from the first.
				case 3:
					holder.dateAller.setText(matchA.getTempsEcoule());
					holder.sc1Aller.setVisibility(View.VISIBLE);
					holder.sc2Aller.setVisibility(View.VISIBLE);
					holder.sc1Aller.setText(String.valueOf(matchA.getScore().get(0).getScoreJ1()));
					holder.sc2Aller.setText(String.valueOf(matchA.getScore().get(0).getScoreJ2()));
					if (matchA.getScore().size() < 4)
					{
						if (matchA.getScore().get(0).getScoreJ1() > matchA.getScore().get(0).getScoreJ2())
						{
							holder.sc1Aller.setTextColor(getActivity().getApplicationContext().getResources()
									.getColor(R.color.Vert));
						}
						else if (matchA.getScore().get(0).getScoreJ1() < matchA.getScore().get(0).getScoreJ2())
						{
							holder.sc2Aller.setTextColor(getActivity().getApplicationContext().getResources()
									.getColor(R.color.Vert));
						}
					}
					else
					{
						if (matchA.getScore().get(matchA.getScore().size() - 1).getScoreJ1() > matchA.getScore()
								.get(matchA.getScore().size() - 1).getScoreJ2())
						{
							holder.sc1Aller.setTextColor(getActivity().getApplicationContext().getResources()
									.getColor(R.color.Vert));
						}
						else if (matchA.getScore().get(matchA.getScore().size() - 1).getScoreJ1() < matchA.getScore()
								.get(matchA.getScore().size() - 1).getScoreJ2())
						{
							holder.sc2Aller.setTextColor(getActivity().getApplicationContext().getResources()
									.getColor(R.color.Vert));
						}

					}
					break;
			}

			// match retour n'existe pas
			if (matchR == null)
			{
				holder.scoreRetour.setVisibility(View.GONE);

				// A single leg shows the tirsAubut line only when finished and its score list has
				// more than 4 entries, using the last entry.
				if (matchA.getEtat() == 3)
				{
					if (matchA.getScore().size() > 4)
					{
						holder.tirsAubut.setVisibility(View.VISIBLE);
						holder.tirsAuButText.setText(getActivity().getApplicationContext().getString(R.string.tab)
								+ " : "
								+ matchA.getScore().get(matchA.getScore().size() - 1).getScoreJ1()
								+ " - "
								+ matchA.getScore().get(matchA.getScore().size() - 1).getScoreJ2());
					}
				}
			}
			else
			{
				holder.scoreRetour.setVisibility(View.VISIBLE);
				// Second-leg scores also start hidden and are shown only for state 3.
				holder.sc1Retour.setVisibility(View.GONE);
				holder.sc2Retour.setVisibility(View.GONE);

				switch (matchR.getEtat())
				{
					case 1:
						c.setTime(matchR.getDebut());
						String date = null;
						date = String.format("%02d",
								c.get(GregorianCalendar.DAY_OF_MONTH))
								+ "/"
								+ String.format("%02d", (c.get(GregorianCalendar.MONTH) + 1))
								+ " ("
								+ String.format("%02d", c.get(GregorianCalendar.HOUR_OF_DAY))
								+ ":" + String.format("%02d", c.get(GregorianCalendar.MINUTE)) + ")";

						holder.dateRetour.setText(date);
						break;
					case 2:
						holder.sc1Retour.setVisibility(View.GONE);
						holder.sc2Retour.setVisibility(View.GONE);
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						holder.dateRetour.setText(matchR.getTempsEcoule());
						break;
					case 3:

						holder.dateRetour.setText(matchR.getTempsEcoule());

						holder.sc1Retour.setVisibility(View.VISIBLE);
						holder.sc2Retour.setVisibility(View.VISIBLE);

						// matchR has its sides reversed, so J2 goes under eq1 and J1 under eq2 to
						// keep both rows in the first leg's team order.
						holder.sc1Retour.setText(String.valueOf(matchR.getScore().get(0).getScoreJ2()));
						holder.sc2Retour.setText(String.valueOf(matchR.getScore().get(0).getScoreJ1()));

						// Below 4 entries the first entry decides the colour and the tirsAubut
						// line is hidden; from 4 entries the last entry decides and is printed on
						// that line.
						if (matchR.getScore().size() < 4)
						{
							if (matchR.getScore().get(0).getScoreJ2() > matchR.getScore().get(0).getScoreJ1())
							{
								holder.sc1Retour.setTextColor(getActivity().getApplicationContext().getResources()
										.getColor(R.color.Vert));
							}
							else if (matchR.getScore().get(0).getScoreJ2() < matchR.getScore().get(0).getScoreJ1())
							{
								holder.sc2Retour.setTextColor(getActivity().getApplicationContext().getResources()
										.getColor(R.color.Vert));
							}
							holder.tirsAubut.setVisibility(View.GONE);
						}
						else
						{
							if (matchR.getScore().get(matchR.getScore().size() - 1).getScoreJ2() > matchR.getScore()
									.get(matchR.getScore().size() - 1).getScoreJ1())
							{
								holder.sc1Retour.setTextColor(getActivity().getApplicationContext().getResources()
										.getColor(R.color.Vert));
							}
							else if (matchR.getScore().get(matchR.getScore().size() - 1).getScoreJ2() < matchR
									.getScore().get(matchR.getScore().size() - 1).getScoreJ1())
							{
								holder.sc2Retour.setTextColor(getActivity().getApplicationContext().getResources()
										.getColor(R.color.Vert));
							}

							holder.tirsAubut.setVisibility(View.VISIBLE);
							holder.tirsAuButText.setText(getActivity().getApplicationContext().getString(R.string.tab)
									+ " : "
									+ matchR.getScore().get(matchR.getScore().size() - 1).getScoreJ1()
									+ " - "
									+ matchR.getScore().get(matchR.getScore().size() - 1).getScoreJ2());
						}
						break;
				}
			}

		}

		/**
		 * Clamps each share to at least 8 and then takes the added amount from the shares that
		 * were not raised, keeping the total at 100. nbModif counts raised shares; three is not
		 * possible since one share is at least 33.3.
		 */
		private void makeMin(float[] vnd)
		{

			int nbModif = 0;
			float diff = 0;
			int indexModif = -1;
			if (vnd[0] < 8)
			{
				diff += 8 - vnd[0];
				vnd[0] = 8;
				nbModif++;
				indexModif = 0;
			}
			if (vnd[1] < 8)
			{
				diff += 8 - vnd[1];
				vnd[1] = 8;
				nbModif++;
				indexModif = 1;
			}
			if (vnd[2] < 8)
			{
				diff += 8 - vnd[2];
				vnd[2] = 8;
				nbModif++;
				indexModif = 2;
			}

			// Two raised shares: the whole excess comes from the largest. E.g. 95, 3, 2 become 95,
			// 8, 8 with diff 11, then 84, 8, 8.
			if (nbModif == 2)
			{
				// On equal values the lowest index wins, so 0 is checked before 1 and 1 before 2.
				int i = getIndexMax(vnd);

				vnd[i] -= diff;
			}
			else if (nbModif == 1)
			{
				makeMinDoubleValeur(vnd, diff, indexModif);
			}

		}

		private int getIndexMax(float[] vnd)
		{
			boolean b = false;
			int i = -1;
			if (vnd[0] >= vnd[1] && vnd[0] >= vnd[2])
			{
				b = true;
				i = 0;
			}
			if (!b && vnd[1] >= vnd[0] && vnd[1] >= vnd[2])
			{
				b = true;
				i = 1;
			}
			if (!b)
			{
				b = true;
				i = 2;
			}
			return i;
		}

		/**
		 * Takes diff from the two shares other than indexModif, half each when both stay at least
		 * 8; otherwise the smaller is dropped to 8 and the rest comes from the other.
		 */
		private void makeMinDoubleValeur(float[] vnd, float diff, int indexModif)
		{

			int val1 = 0;
			int val2 = 0;

			switch (indexModif)
			{
				case 0:
					val1 = 1;
					val2 = 2;
					break;
				case 1:
					val1 = 0;
					val2 = 2;
					break;
				default:
					val1 = 0;
					val2 = 1;
					break;
			}

			// E.g. 40, 54, 6 give diff 2, and 40-1 and 54-1 both stay above 8, giving 39, 53, 8.
			if (vnd[val1] - (diff / 2) >= 8 && vnd[val2] - (diff / 2) >= 8)
			{
				vnd[val1] -= (diff / 2);
				vnd[val2] -= (diff / 2);
			}
			else if (vnd[val1] - (diff / 2) >= 8)
			{
				// val2 cannot give half, so it gives all it has above 8 and val1 gives the rest.
				float restant = diff - (vnd[val2] - 8);
				vnd[val2] = 8;
				vnd[val1] -= restant;
			}
			else
			{
				// E.g. wins 10, draws 0, losses 90: draws rise to 8 with diff 8; wins can give
				// only 2, so wins become 8 and losses lose 6, giving 8, 8, 84.
				float restant = diff - (vnd[val1] - 8);
				vnd[val1] = 8;
				vnd[val2] -= restant;
			}
		}
		
	}

}
