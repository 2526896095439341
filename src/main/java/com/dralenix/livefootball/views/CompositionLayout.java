/*
 * Shows a football line-up on a pitch inside a scroll view. init inflates the foot_compo layout
 * and caches the eight line containers (keeper, defence, midfield and attack for each side), the
 * team names, coaches, referee and substitutes list. Callers pass the data with setComposition and
 * the two team labels, then call dessinerTerrain, which clears every container and rebuilds rows
 * of player views from that state. Each row is a LigneTerrain of JoueurUI views, and an Espace
 * spacer fills an attack container that gets no row.
 */
package com.dralenix.livefootball.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.ListeRemplacantsAdapter;
import com.dralenix.livefootball.adapter.MySimpleListAdapter;
import com.dralenix.livefootball.entities.Composition;
import com.dralenix.livefootball.entities.ItemEquipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.helper.DimensionHelper;

import java.util.ArrayList;
import java.util.Map;

public class CompositionLayout extends ScrollView {

    /**
     * Minimum height in pixels, given to setMinimumHeight, of the spacer put in an empty attack
     * container so that side still takes up room.
     */
    private final static int ESPACE_HEIGHT = 90;

    private Activity activity;

    private Composition composition;

    private LinearLayout defense1;
    private LinearLayout gardien1;
    private LinearLayout milieu1;
    private LinearLayout attaque1;

    private LinearLayout defense2;
    private LinearLayout gardien2;
    private LinearLayout milieu2;
    private LinearLayout attaque2;

    private TextView nomEquipe1;
    private TextView nomEquipe2;

    private TextView entraineur2;
    private TextView entraineur1;

    private TextView arbitre;
    private HorizontalScrollView arbitreScrollView;

    private ListView remplacants;

    private String libelleEquipe1;
    private String libelleEquipe2;

    /**
     * Both constructors keep the activity, and dessinerTerrain builds its player rows and
     * adapter from that field.
     */
    public CompositionLayout(Activity context) {
        super(context);
        activity = context;

        // isInEditMode is true in the layout editor preview, where inflating and binding the
        // children is skipped.
        if (!isInEditMode()) {
            init(activity);
        }
    }

    public CompositionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor may receive a wrapped context, so the activity is recovered from it for
        // dessinerTerrain to use.
        activity = findActivity(context);

        if (!isInEditMode()) {
            init(context);
        }


    }

    /**
     * Follows getBaseContext through nested ContextWrappers until an Activity is found, and
     * returns null if the chain ends at a context that is neither a wrapper nor an activity.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private void init(Context context) {
        inflate(context, R.layout.foot_compo, this);

        gardien1 = (LinearLayout) findViewById(R.id.gardien1);
        gardien2 = (LinearLayout) findViewById(R.id.gardien2);

        defense1 = (LinearLayout) findViewById(R.id.defense1);
        defense2 = (LinearLayout) findViewById(R.id.defense2);

        milieu1 = (LinearLayout) findViewById(R.id.milieu1);
        milieu2 = (LinearLayout) findViewById(R.id.milieu2);

        attaque1 = (LinearLayout) findViewById(R.id.attaque1);
        attaque2 = (LinearLayout) findViewById(R.id.attaque2);

        entraineur1 = (TextView) findViewById(R.id.entraineur1);
        entraineur2 = (TextView) findViewById(R.id.entraineur2);

        nomEquipe1 = (TextView) findViewById(R.id.nomEquipe1);
        nomEquipe2 = (TextView) findViewById(R.id.nomEquipe2);

        arbitre = (TextView) findViewById(R.id.arbitre);
        arbitreScrollView = (HorizontalScrollView) findViewById(R.id.arbitreScrollView);

        // Each time the referee label is laid out again, for example after setText with a longer
        // name, the helper is rerun with the label and its horizontal scroll view.
        arbitre.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                DimensionHelper.animateTextView(arbitre, arbitreScrollView);
            }
        });

        remplacants = (ListView) findViewById(R.id.remplacants);
    }

    /**
     * Clears all eight containers first, so calling it again does not stack rows; with no
     * composition set the pitch is left empty. idChamp and the "team1 - team2" label go to every
     * JoueurUI and to the substitutes adapter.
     */
    public void dessinerTerrain(long idChamp) {
        gardien1.removeAllViews();
        attaque1.removeAllViews();
        defense1.removeAllViews();
        milieu1.removeAllViews();

        gardien2.removeAllViews();
        attaque2.removeAllViews();
        defense2.removeAllViews();
        milieu2.removeAllViews();

        if (composition != null) {
            arbitre.setText(composition.getArbitre());
            // INVISIBLE rather than GONE, so the referee strip keeps its space when the name is
            // null or empty.
            arbitreScrollView.setVisibility(composition.getArbitre() != null && !composition.getArbitre().equals("") ? View.VISIBLE : View.INVISIBLE);

            nomEquipe1.setText(libelleEquipe1);
            nomEquipe2.setText(libelleEquipe2);

            LigneTerrain ligne = new LigneTerrain(activity);
            JoueurUI joueurUI = new JoueurUI(activity, idChamp, libelleEquipe1 + " - " + libelleEquipe2);
            // With no team 1 keeper the JoueurUI is still added with only the shirt set, so the
            // goal row keeps its place.
            if (composition.getGardienEquipe1() != null) {
                joueurUI.setJoueur(composition.getGardienEquipe1());
            }

            joueurUI.setMaillot(composition.getMaillotEquipe1());
            ligne.addView(joueurUI);
            gardien1.addView(ligne);


            // Each map key is a line index counted from defence, and a line's players are added
            // from last to first. Keys outside 0 to 3 match no branch, so their row is never
            // shown.
            for (Map.Entry<Integer, ArrayList<JoueurFoot>> entry : composition.getFormationEquipe1().entrySet()) {
                ligne = new LigneTerrain(activity);

                for (int i = entry.getValue().size() - 1; i >= 0; i--) {
                    joueurUI = new JoueurUI(activity, idChamp, libelleEquipe1 + " - " + libelleEquipe2);
                    joueurUI.setJoueur(entry.getValue().get(i));
                    joueurUI.setMaillot(composition.getMaillotEquipe1());
                    ligne.addView(joueurUI);
                }
                if (entry.getKey() == 0) {
                    defense1.addView(ligne);
                } else if (entry.getKey() == 1) {
                    milieu1.addView(ligne);
                } else if (entry.getKey() == 2) {
                    if (composition.getFormationEquipe1().size() > 3) {
                        milieu1.addView(ligne);
                    } else {
                        attaque1.addView(ligne);
                    }
                } else if (entry.getKey() == 3) {
                    attaque1.addView(ligne);
                }
            }

            // Keeps the attack area at least ESPACE_HEIGHT high when no line landed there, such as
            // with a two-line formation.
            if (attaque1.getChildCount() == 0) {
                attaque1.addView(new Espace(activity));
            }

            // Same placement rules as team 1, but with team 2's shirt.
            for (Map.Entry<Integer, ArrayList<JoueurFoot>> entry : composition.getFormationEquipe2().entrySet()) {
                ligne = new LigneTerrain(activity);

                for (int i = entry.getValue().size() - 1; i >= 0; i--) {
                    joueurUI = new JoueurUI(activity, idChamp, libelleEquipe1 + " - " + libelleEquipe2);
                    joueurUI.setJoueur(entry.getValue().get(i));
                    joueurUI.setMaillot(composition.getMaillotEquipe2());
                    ligne.addView(joueurUI);
                }
                if (entry.getKey() == 0) {
                    defense2.addView(ligne);
                } else if (entry.getKey() == 1) {
                    milieu2.addView(ligne);
                } else if (entry.getKey() == 2) {
                    if (composition.getFormationEquipe2().size() > 3) {
                        milieu2.addView(ligne);
                    } else {
                        attaque2.addView(ligne);
                    }
                } else if (entry.getKey() == 3) {
                    attaque2.addView(ligne);
                }

            }

            if (attaque2.getChildCount() == 0) {
                attaque2.addView(new Espace(activity));
            }

            // Team 2's keeper row is built after its outfield lines, whereas team 1's keeper comes
            // first.
            ligne = new LigneTerrain(activity);
            joueurUI = new JoueurUI(activity, idChamp, libelleEquipe1 + " - " + libelleEquipe2);
            joueurUI.setJoueur(composition.getGardienEquipe2());
            joueurUI.setMaillot(composition.getMaillotEquipe2());
            ligne.addView(joueurUI);
            gardien2.addView(ligne);

            entraineur1.setText(composition.getEntraineurEquipe1());
            entraineur2.setText(composition.getEntraineurEquipe2());

            // A new empty adapter on every call replaces the previous one, so substitutes from an
            // earlier composition do not stay in the list.
            MySimpleListAdapter<ItemEquipe> adapter = new ListeRemplacantsAdapter(activity, new ArrayList<ItemEquipe>(), idChamp, libelleEquipe1 + " - " + libelleEquipe2);
            remplacants.setDividerHeight(0);
            remplacants.setAdapter(adapter);
            remplacants.setCacheColorHint(Color.TRANSPARENT);

            if (composition.getRemplacants() != null) {
                for (ItemEquipe item : composition.getRemplacants()) {
                    adapter.addItem(item);
                }

                // The list height is sized by the helper only after all items are added, and only
                // then is the adapter notified.
                DimensionHelper.getListViewSize(remplacants);
                adapter.notifyDataSetChanged();
            }

        }
        // A redraw is requested whether or not a composition was set.
        invalidate();
    }

    /**
     * Only stores the value; nothing changes on screen until dessinerTerrain runs.
     */
    public void setComposition(Composition composition) {
        this.composition = composition;
    }

    public String getLibelleEquipe1() {
        return libelleEquipe1;
    }

    public void setLibelleEquipe1(String libelleEquipe1) {
        this.libelleEquipe1 = libelleEquipe1;
    }

    public String getLibelleEquipe2() {
        return libelleEquipe2;
    }

    public void setLibelleEquipe2(String libelleEquipe2) {
        this.libelleEquipe2 = libelleEquipe2;
    }

    private class Espace extends LinearLayout {

        public Espace(Context context) {
            super(context);
            this.setMinimumHeight(ESPACE_HEIGHT);
        }
    }

    /**
     * One horizontal row of the pitch: full width, as tall as its content, with a 10 pixel bottom
     * margin and centred children.
     */
    private class LigneTerrain extends LinearLayout {

        public LigneTerrain(Context context) {
            super(context);

            init();
        }

        private void init() {
            LayoutParams lp = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            lp.bottomMargin = 10;
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            this.setLayoutParams(lp);
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
        }

    }

}
