/*
 * Shows one tab of a player profile. The fragment reads a serialized FicheJoueur and a tab id from
 * its arguments, and onCreateView builds the Biographie helper for id 17 or the Statistiques
 * helper for id 18. Each helper inflates its own layout and keeps references to the containers it
 * later refills. On every resume, and whenever the championship spinner reports a selection,
 * updateView asks the active helper to rebuild its rows from the shared ficheJoueur. The selected
 * championship id on ficheJoueur decides which statistics are drawn. The helper for the other tab
 * stays null, so updateView must not run before onCreateView.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.FicheEquipeGridAdapter;
import com.dralenix.livefootball.entities.Championnat;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.FicheJoueur;
import com.dralenix.livefootball.entities.ListChampionnat;
import com.dralenix.livefootball.entities.Stat;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own spinner listener, so a selection in the Statistiques spinner comes back
 * through onItemSelected.
 */
public class OngletFicheJoueurFragment extends Fragment implements AdapterView.OnItemSelectedListener
{
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String FICHE_JOUEUR = "ficheJoueur";
    private static final String ID_ONGLET    = "idOnglet";

    /**
     * Tab id from the arguments; only 17 and 18 produce a view, and any other value leaves
     * onCreateView returning null.
     */
    private int                 idOnglet;

    private FicheJoueur         ficheJoueur;
    /**
     * At most one of these two helpers is built, matching idOnglet; the other stays null.
     */
    private Biographie          biographie;
    private Statistiques        statistiques;

    /**
     * Puts the arguments in a Bundle rather than a constructor, so the system can rebuild the
     * fragment with the same player and tab after recreation.
     */
    public static OngletFicheJoueurFragment newInstance(FicheJoueur ficheJoueur, int idOnglet)
    {
        OngletFicheJoueurFragment fragment = new OngletFicheJoueurFragment();

        Bundle args = new Bundle();
        args.putSerializable(OngletFicheJoueurFragment.FICHE_JOUEUR, ficheJoueur);
        args.putInt(OngletFicheJoueurFragment.ID_ONGLET, idOnglet);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is assumed non-null here, which holds when the fragment comes from
        // newInstance.
        ficheJoueur = (FicheJoueur) args.getSerializable(FICHE_JOUEUR);
        idOnglet = args.getInt(ID_ONGLET);

        // The helpers are cleared so that onCreateView alone decides which one exists.
        biographie = null;
        statistiques = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                    @Nullable ViewGroup container,
                    @Nullable Bundle savedInstanceState)
    {
        View view = null;

        // The helper built here is kept in a field, because updateView later calls update on the
        // same instance to fill the views it inflated.
        switch (idOnglet)
        {
            case 17:
                biographie = new Biographie();
                view = biographie.init(inflater, container, savedInstanceState);
                break;
            case 18:
                statistiques = new Statistiques();
                view = statistiques.init(inflater, container, savedInstanceState);
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The content is rebuilt on each resume, not only once, so changes made to ficheJoueur
        // while paused are shown.
        updateView();
    }

    /**
     * Dispatches on the same tab id as onCreateView; for 17 or 18 it relies on that helper already
     * existing.
     */
    public void updateView()
    {
        switch (idOnglet)
        {
            case 17:
                biographie.update();
                break;
            case 18:
                statistiques.update();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // pos indexes the spinner entries, which Statistiques.update adds in the same order as
        // getListChamps, so the same index gives the matching championship id.
        ficheJoueur.setIdChamp(ficheJoueur.getListChamps().get(pos).id);
        updateView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    /**
     * Builds the personal info, team info and club history lists of the biography tab.
     */
    private class Biographie
    {
        private LinearLayout infosPersos;
        private LinearLayout infosEquipes;
        private TextView     historiqueTitre;
        private LinearLayout historique;

        /**
         * Only looks up and stores the containers; their rows are added later by update.
         */
        public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View v = inflater.inflate(R.layout.fiche_joueur_biographie, container, false);

            // Liste infos persos
            infosPersos = (LinearLayout) v.findViewById(R.id.infosPersoListe);

            // Liste infos equipes
            infosEquipes = (LinearLayout) v.findViewById(R.id.infosEquipeListe);

            // Historique
            historiqueTitre = (TextView) v.findViewById(R.id.historique);
            historique = (LinearLayout) v.findViewById(R.id.historiqueListe);

            return v;
        }

        /**
         * Clears and refills each container so repeated calls do not stack duplicate rows; the
         * single Calendar is reused for every date in the history loop.
         */
        public void update()
        {
            String periode;
            Calendar c = new GregorianCalendar();
            LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());

            // Liste infos persos
            infosPersos.removeAllViews();
            // Each personal Stat gets its own inflated row, filled by fillInfoList and appended in
            // list order.
            for (Stat info : ficheJoueur.getInfosPersos())
            {
                View v = inflater.inflate(R.layout.fiche_joueur_liste_biographie, null);
                fillInfoList(v, info);
                infosPersos.addView(v);
            }

            // Liste infos equipes
            infosEquipes.removeAllViews();
            // When the player has no team rows, a single fallback row is built from the header
            // team, labelled with the current-team string and carrying its name and logo.
            if (ficheJoueur.getInfosEquipes().size() > 0)
            {
                for (Stat info : ficheJoueur.getInfosEquipes())
                {
                    View v = inflater.inflate(R.layout.fiche_joueur_liste_biographie, null);
                    fillInfoList(v, info);
                    infosEquipes.addView(v);
                }
            }
            else
            {
                View v = inflater.inflate(R.layout.fiche_joueur_liste_biographie, null);
                fillInfoList(v, new Stat(getString(R.string.equipe_actuelle),
                                ficheJoueur.getEquipeHeader().getNom(),
                                ficheJoueur.getEquipeHeader().getLogoEquipe()));
                infosEquipes.addView(v);
            }

            // The history block is only filled when the player has more than one team; with zero
            // or one team its title and list are hidden instead.
            if (ficheJoueur.getEquipes().size() > 1)
            {
                // Historique
                historique.removeAllViews();
                for (Equipe equipe : ficheJoueur.getEquipes())
                {
                    // periode is reset per team and built as start, dash, end, for example arrival
                    // in March 2019 and no departure gives 03/19 - followed by the today string.
                    periode = "";

                    if (equipe.getDateArrivee() != null)
                    {
                        c.setTime(equipe.getDateArrivee());
                        // Calendar months start at 0, hence the plus one, and the year keeps only
                        // its last two digits, so 2019 becomes 19.
                        periode += String.format("%02d/%02d - ",
                                        c.get(Calendar.MONTH) + 1,
                                        c.get(Calendar.YEAR) % 100);
                    }
                    else
                    {
                        // An unknown arrival date is written as an ellipsis so the row still reads
                        // as a range.
                        periode += "... - ";
                    }

                    if (equipe.getDateDepart() != null)
                    {
                        c.setTime(equipe.getDateDepart());
                        periode += String.format("%02d/%02d",
                                        c.get(Calendar.MONTH) + 1,
                                        c.get(Calendar.YEAR) % 100);
                    }
                    else
                    {
                        periode += getString(R.string.aujourdhui);
                    }

                    View v = inflater.inflate(R.layout.fiche_joueur_liste_biographie, null);
                    fillInfoList(v, new Stat(periode, equipe.getNom(), equipe.getLogoEquipe()));
                    historique.addView(v);
                }
            }
            else
            {
                historiqueTitre.setVisibility(View.GONE);
                historique.setVisibility(View.GONE);
            }
        }

        /**
         * Writes label and value into a row and loads its image asynchronously; a Stat without an
         * image gets its ImageView hidden.
         */
        private void fillInfoList(View v, Stat info)
        {
            // Libelle
            ((TextView) v.findViewById(R.id.libelle)).setText(info.getLibelle());

            // Image
            if (info.getImg() != null)
            {
                String url;

                // Nationality and national-team rows take their image from the pays/ folder, and
                // every other row uses fiches/.
                if (info.getLibelle().equals(getString(R.string.nationalite))
                                || info.getLibelle().equals(getString(R.string.equipe_nationale)))
                {
                    url = ImageDownloader.getImageUri(getActivity().getApplicationContext(), "pays/", info.getImg());
                }
                else
                {
                    url = ImageDownloader.getImageUri(getActivity().getApplicationContext(), "fiches/", info.getImg());
                }

                // A final copy of the row is needed so the anonymous listener can reach its
                // ImageView when the download completes.
                final View vFinal = v;

                // The bitmap is set only in onLoadingComplete, so a failed or cancelled load
                // leaves the ImageView as inflated.
                ImageLoader.getInstance().loadImage(url,
                                new ImageLoadingListener()
                                {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view)
                                    {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason)
                                    {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                    Bitmap loadedImage)
                                    {
                                        ((ImageView) vFinal.findViewById(R.id.image)).setImageDrawable(new BitmapDrawable(vFinal.getResources(),
                                                        loadedImage));
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view)
                                    {
                                    }
                                });
            }
            else
            {
                ((ImageView) v.findViewById(R.id.image)).setVisibility(View.GONE);
            }

            //Info
            ((TextView) v.findViewById(R.id.info)).setText(info.getValeur());
        }
    }

    /**
     * Builds the statistics tab: a championship picker, a grid of top stats and stat rows grouped
     * by category for the selected championship.
     */
    private class Statistiques
    {
        private FicheEquipeGridAdapter gridAdapter;
        private MySpinnerAdapter spinnerAdapter;
        private Spinner championnats;
        private TextView nomChampionnat;
        private LinearLayout topStatsTitre;
        private GridView topStats;
        private LinearLayout statsLayout;

        /**
         * The spinner starts with an empty list; update fills it, so selections only exist once
         * update has run.
         */
        public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View v = inflater.inflate(R.layout.fiche_joueur_statistiques, container, false);

            // Spinner championnats
            championnats = (Spinner) v.findViewById(R.id.championnats);
            spinnerAdapter = new MySpinnerAdapter(getActivity().getApplicationContext(), R.layout.simple_spinner_item, new ArrayList<String>());
            spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            championnats.setAdapter(spinnerAdapter);
            // Registers the enclosing fragment, not this helper, so a selection updates
            // ficheJoueur and triggers updateView again.
            championnats.setOnItemSelectedListener(OngletFicheJoueurFragment.this);

            nomChampionnat = (TextView) v.findViewById(R.id.nomChampionnat);

            // Top stats
            topStatsTitre = (LinearLayout) v.findViewById(R.id.topStats);

            topStats = (GridView) v.findViewById(R.id.topStatsGrid);
            gridAdapter = new FicheEquipeGridAdapter(getActivity().getApplicationContext());
            topStats.setAdapter(gridAdapter);

            // Stats
            statsLayout = (LinearLayout) v.findViewById(R.id.statsLayout);

            return v;
        }

        /**
         * Chooses how the championship is shown from the size of getListChamps, then draws top
         * stats and grouped stats for the championship from getSelectedChamp; with no matching
         * championship the stats views are left as they were.
         */
        public void update()
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());

            // Called first because getSelectedChamp may reset the stored championship id, which
            // the spinner position search below compares against.
            Championnat champ = getSelectedChamp();
            int position = 0;

            // With exactly one championship the picker is swapped for a plain label, using the
            // stats name when available and otherwise the list entry name.
            if (ficheJoueur.getListChamps().size() == 1)
            {
                championnats.setVisibility(View.GONE);
                nomChampionnat.setVisibility(View.VISIBLE);
                nomChampionnat.setText(champ != null ? champ.getNomChamp() : ficheJoueur.getListChamps().get(0).nom);
            }
            else if (ficheJoueur.getListChamps().size() > 1)
            {
                // The spinner list is rebuilt each time, and position ends at the index whose id
                // equals the stored id, or 0 if none does.
                spinnerAdapter.clear();
                for (int i = 0; i < ficheJoueur.getListChamps().size(); i++)
                {
                    spinnerAdapter.add(ficheJoueur.getListChamps().get(i).nom);

                    if (ficheJoueur.getIdChamp() == ficheJoueur.getListChamps().get(i).id)
                    {
                        position = i;
                    }
                }
                championnats.setVisibility(View.VISIBLE);
                spinnerAdapter.notifyDataSetChanged();

                nomChampionnat.setVisibility(View.GONE);

                // Selecting the matched position keeps the spinner in line with ficheJoueur's
                // current championship.
                championnats.setSelection(position);
            }
            else
            {
                championnats.setVisibility(View.GONE);
                nomChampionnat.setVisibility(View.GONE);
            }

            if (champ != null)
            {
                // Top stats

                // S'il n'y a pas de top stats, on les cache
                gridAdapter.setItems(champ.getTopStats());

                // The top stats title and grid are shown only when the adapter has items, so an
                // empty list hides the whole section.
                if (gridAdapter.getCount() > 0)
                {
                    topStatsTitre.setVisibility(View.VISIBLE);
                    topStats.setVisibility(View.VISIBLE);
                    gridAdapter.notifyDataSetChanged();
                    // Called after the data change so the grid can be sized for its new items,
                    // with 2 passed as its second argument.
                    DimensionHelper.getGridViewSize(topStats, 2);
                }
                else
                {
                    topStatsTitre.setVisibility(View.GONE);
                    topStats.setVisibility(View.GONE);
                }

                // Stats
                statsLayout.removeAllViews();

                // Maps each category to its list container so stats of one category share a single
                // titled block, in the order each category is first met.
                Map<String, LinearLayout> mapView = new HashMap<>();
                for (Stat info : champ.getStats())
                {
                    View v = inflater.inflate(R.layout.fiche_joueur_liste_statistiques, null);
                    fillInfoList(v, info);

                    LinearLayout liste;
                    // A category seen before reuses its container; a new one inflates a holder
                    // with icon and title, adds it to statsLayout and records its list.
                    if (mapView.containsKey(info.getCategorie()))
                    {
                        liste = mapView.get(info.getCategorie());
                    }
                    else
                    {
                        View holder = inflater.inflate(R.layout.fiche_joueur_liste_stat, null);

                        // The category icon comes from the image of the first stat met in that
                        // category and is loaded from the icones/ folder as a background.
                        if (info.getImg() != null)
                        {
                            String url = ImageDownloader.getImageUri(getActivity().getApplicationContext(), "icones/", info.getImg());
                            ImageView logo = (ImageView) holder.findViewById(R.id.iconeTitre);

                            ImageLoader.getInstance().loadImage(url,
                                            new ImageLoadingListener()
                                            {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view)
                                                {
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason)
                                                {
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view,
                                                                Bitmap loadedImage)
                                                {
                                                    logo.setBackgroundDrawable(new BitmapDrawable(logo.getResources(), loadedImage));
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view)
                                                {
                                                }
                                            });
                        }
                        else
                        {
                            ((ImageView) holder.findViewById(R.id.iconeTitre)).setBackgroundDrawable(null);
                        }

                        ((TextView) holder.findViewById(R.id.texteTitre)).setText(info.getCategorie());

                        liste = ((LinearLayout) holder.findViewById(R.id.liste));

                        statsLayout.addView(holder);
                        mapView.put(info.getCategorie(), liste);
                    }
                    liste.addView(v);
                }
                statsLayout.invalidate();
            }
        }

        /**
         * Returns the statistics whose id matches the stored championship id; when none matches,
         * it falls back to the first entry and writes its id back into ficheJoueur.
         */
        private Championnat getSelectedChamp()
        {
            for (Championnat championnat : ficheJoueur.getStatsChamps())
            {
                if (ficheJoueur.getIdChamp() == championnat.getIdChamp())
                {
                    return championnat;
                }
            }

            // With no statistics at all it returns null, and update then skips the stats section.
            if (ficheJoueur.getStatsChamps().size() > 0)
            {
                ficheJoueur.setIdChamp(ficheJoueur.getStatsChamps().get(0).getIdChamp());
                return ficheJoueur.getStatsChamps().get(0);
            }
            else
            {
                return null;
            }
        }

        /**
         * Unlike the biography version, statistic rows never show an image, so the ImageView is
         * always hidden.
         */
        private void fillInfoList(View v, Stat info)
        {
            // Libelle
            ((TextView) v.findViewById(R.id.libelle)).setText(info.getLibelle());

            // Image
            ((ImageView) v.findViewById(R.id.image)).setVisibility(View.GONE);

            //Info
            ((TextView) v.findViewById(R.id.info)).setText(info.getValeur());
        }
    }

    /**
     * Spinner adapter over championship names whose getView only delegates to ArrayAdapter, so
     * rows render as plain text items.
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
}
