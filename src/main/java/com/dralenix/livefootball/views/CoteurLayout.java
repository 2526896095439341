/*
 * Shows betting odds for one match: a row of radio buttons for odds categories, a second row for
 * sub-categories, and a table of odds per bookmaker. notify takes the first non-null Coteur and
 * ignores later ones. Checking a category button runs CategorieCoteListener, which fills the
 * sub-category row through chargerCategorieCote, and checking a sub-category runs
 * SousCategorieCoteListener, which calls dessinerTableau. When a level has a single entry its
 * buttons are skipped and the next step runs at once. Tapping a table row logs a Flurry event and
 * opens the bookmaker's web link.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.coteur.Bookmaker;
import com.dralenix.livefootball.coteur.CategorieCote;
import com.dralenix.livefootball.coteur.CategorieCote.TypeCategorieCote;
import com.dralenix.livefootball.coteur.Coteur;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.ImageBookmakerDownloader;

import java.util.HashMap;

public class CoteurLayout extends LinearLayout {

    /**
     * Used to build every child view and to start the browser intent.
     */
    private Context context;
    /**
     * Set once by notify; dessinerTableau reads its bookmaker list for every data row.
     */
    private Coteur coteur;

    private RadioGroup listeCategoriesCote;
    private RadioGroup listeSousCategoriesCote;
    /**
     * Minimum button size for both radio rows, built in notify from the category count;
     * createRadioButton reads it, so it must exist before any button is made.
     */
    private OngletDimension dimension;

    /**
     * Index of the checked category and sub-category button; each is set to 0 before its row is
     * rebuilt and then updated by the listeners.
     */
    private int categorieSelectionne;
    private int sousCategorieSelectionne;

    /**
     * Table inside the inflated tableau_cote view, cleared and refilled by each dessinerTableau
     * call.
     */
    private TableLayout tableauLayout;
    private ImageBookmakerDownloader imageLoader;

    public CoteurLayout(Context context) {
        super(context);
        this.context = context;

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // 2 pixel top margin; the same params object is given to both radio groups.
        lp.setMargins(0, 2, 0, 0);

        listeCategoriesCote = new RadioGroup(context);
        listeCategoriesCote.setBackgroundColor(Color.BLACK);
        listeCategoriesCote.setOrientation(LinearLayout.HORIZONTAL);
        listeCategoriesCote.setLayoutParams(lp);

        listeSousCategoriesCote = new RadioGroup(context);
        listeSousCategoriesCote.setBackgroundColor(Color.BLACK);
        listeSousCategoriesCote.setOrientation(LinearLayout.HORIZONTAL);
        listeSousCategoriesCote.setLayoutParams(lp);

        // Inflated with no parent, then added as this layout's third child below the two radio
        // rows.
        View tableau = LayoutInflater.from(context).inflate(R.layout.tableau_cote, null);
        tableauLayout = (TableLayout) tableau.findViewById(R.id.coteLayout);
        imageLoader = new ImageBookmakerDownloader(context.getApplicationContext());

        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(listeCategoriesCote);
        this.addView(listeSousCategoriesCote);
        this.addView(tableau);

    }

    /**
     * Works only on the first non-null coteur. Example: three categories give three buttons, and
     * checking the first (index 0) fires its listener, which loads that category; with one
     * category no button row is built and it is loaded at once; with none, nothing is drawn.
     */
    public void notify(Coteur coteur) {
        if (this.coteur == null && coteur != null) {
            this.coteur = coteur;
            int i = 0;
            this.dimension = new OngletDimension(context, this.coteur.getListeDesCategoriesCote().size(), 3);
            listeCategoriesCote.removeAllViews();

            categorieSelectionne = 0;

            if (this.coteur.getListeDesCategoriesCote().size() > 1) {
                for (CategorieCote categorie : this.coteur.getListeDesCategoriesCote()) {
                    listeCategoriesCote.addView(createRadioButton(context, categorie, i++, TypeCategorieCote.PRINCIPAL));
                }
                // check() selects the button by its generated view id, and that button's change
                // listener then loads the category.
                listeCategoriesCote.check(listeCategoriesCote.getChildAt(categorieSelectionne).getId());
            } else if (this.coteur.getListeDesCategoriesCote() != null && this.coteur.getListeDesCategoriesCote().size() > 0) {
                chargerCategorieCote(this.coteur.getListeDesCategoriesCote().get(0));
            }
        }
    }

    /**
     * Resets the sub-category row and then branches: more than one sub-category gives buttons with
     * the first one checked, which draws its table; exactly one is drawn directly; none draws the
     * category's own table.
     */
    private void chargerCategorieCote(CategorieCote categorie) {
        int i = 0;
        sousCategorieSelectionne = 0;
        listeSousCategoriesCote.removeAllViews();

        if (categorie.getSousCategorie().size() > 0) {
            if (categorie.getSousCategorie().size() > 1) {
                for (CategorieCote sousCategorie : categorie.getSousCategorie()) {
                    listeSousCategoriesCote.addView(createRadioButton(context, sousCategorie, i++, TypeCategorieCote.SECONDAIRE));
                }

                listeSousCategoriesCote.check(listeSousCategoriesCote.getChildAt(sousCategorieSelectionne).getId());
            } else {
                dessinerTableau(categorie.getSousCategorie().get(0));
            }
        } else {
            dessinerTableau(categorie);
        }
    }

    /**
     * id is the button's index in its row and goes to the listener, while the view id is generated
     * separately so the RadioGroup can check the button. Text and tag both hold
     * categorie.toString().
     */
    private RadioButton createRadioButton(Context context, CategorieCote categorie, int id, TypeCategorieCote type) {
        RadioButton segment = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_button_full, null);
        segment.setId(DataHelper.generateViewId());
        segment.setMinimumWidth(dimension.width);
        segment.setMinimumHeight(dimension.height);

        segment.setText(categorie.toString());
        segment.setTag(categorie.toString());
        segment.setClickable(true);
        segment.setFocusable(true);

        switch (type) {
            case PRINCIPAL:
                segment.setOnCheckedChangeListener(new CategorieCoteListener(id, categorie));
                break;

            case SECONDAIRE:
                segment.setOnCheckedChangeListener(new SousCategorieCoteListener(id, categorie));
                break;

            default:
                break;
        }

        return segment;
    }

    /**
     * Builds a header row and then one row per odds entry. Cells are white with small margins over
     * the table's coloured background, so the gaps show as grid lines. The header holds a blank
     * wide cell, one cell per column name and a narrow blank cell (weight 0.05 against 0.3).
     */
    private void dessinerTableau(CategorieCote categorie) {
        tableauLayout.removeAllViews();
        tableauLayout.setBackgroundColor(Color.parseColor("#546C11"));

        TableRow row = new TableRow(context);
        TableRow.LayoutParams tableLayout = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tableauLayout.addView(row, tableLayout);
        // The header row spans the column count plus one for the bookmaker column.
        TableRow.LayoutParams params = new TableRow.LayoutParams(categorie.getColonnes().size() + 1);
        row.setLayoutParams(params);

        int i = 0;
        TextView tx;

        TableRow.LayoutParams cellparams = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.3f);

        cellparams.setMargins(0, 0, 0, 0);
        TableRow.LayoutParams cellparams2 = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.05f);

        cellparams2.setMargins(0, 0, 0, 0);

        tx = new TextView(context);
        tx.setLayoutParams(cellparams);
        tx.setBackgroundColor(Color.parseColor("#FFFFFF"));
        row.addView(tx, i++);

        for (String colonne : categorie.getColonnes()) {
            // i is 1 after the blank cell, so only the last column name gets i equal to the size
            // and a right margin; with 3 columns the cells get i 1, 2 and 3, and only the third is
            // closed on the right.
            tx = createTextView(false, i == categorie.getColonnes().size(), true);
            tx.setText(colonne);
            tx.setGravity(Gravity.CENTER);
            tx.setTextAppearance(context, R.style.headerText);

            row.addView(tx, i++);
        }

        tx = new TextView(context);
        tx.setLayoutParams(cellparams2);
        tx.setBackgroundColor(Color.parseColor("#FFFFFF"));
        row.addView(tx, i++);

        for (int j = 0; j < categorie.getDonneesCote().size(); j++) {
            // The bookmaker is looked up by the id stored in this row's data, and the row's click
            // listener opens it.
            Bookmaker bookmaker = coteur.getListeDesBookmakers().get(categorie.getDonneesCote().get(j).getIdBookmaker());
            row = new TableRow(context);
            row.setOnClickListener(new LigneCoteListener(bookmaker));

            tableauLayout.addView(row, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            int col = 0;

            RelativeLayout rel = createBookmakerView(bookmaker, j == categorie.getDonneesCote().size() - 1);
            row.addView(rel, col++);
            tx.setGravity(Gravity.CENTER);

            // col is 1 after the bookmaker cell, so col - 1 is the value's column index, used to
            // fetch that column's best odds. A value equal to it is drawn on black with the
            // meilleurCote style. Example: values 2.1 and 3.4 against best odds 2.1 and 3.0
            // highlight the first cell only.
            for (Double valeur : categorie.getDonneesCote().get(j).getListeDesValeurs()) {
                double meilleurCote = categorie.getMeilleurCote(col - 1);
                tx = createTextView(j == categorie.getDonneesCote().size() - 1, col == categorie.getColonnes().size(), false);
                tx.setText(Double.toString(valeur));
                row.addView(tx, col++);
                tx.setGravity(Gravity.CENTER);

                if (valeur == meilleurCote) {
                    tx.setBackgroundColor(Color.BLACK);
                    tx.setTextAppearance(context, R.style.meilleurCote);
                } else {
                    tx.setTextAppearance(context, R.style.textCote);
                }
            }

            cellparams2 = new TableRow.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.05f);

            // Only the last row gets a 4 pixel bottom margin, closing the table at the bottom in
            // step with createTextView and createBookmakerView.
            cellparams2.setMargins(0, 4, 0, j == categorie.getDonneesCote().size() - 1 ? 4 : 0);

            RelativeLayout relative = new RelativeLayout(context);
            relative.setLayoutParams(cellparams2);
            relative.setBackgroundColor(Color.parseColor("#FFFFFF"));
            relative.setGravity(Gravity.CENTER);

            // Narrow trailing cell of each data row, holding the red arrow image.
            ImageView flecheRouge = new ImageView(context);
            flecheRouge.setBackgroundResource(R.drawable.fleche_rouge);
            relative.addView(flecheRouge);

            row.addView(relative, col++);

        }
    }

    /**
     * Every cell has 4 pixel left and top margins; endline adds a 4 pixel bottom margin and
     * endcolumn a 4 pixel right one. header switches to bold white text on green, otherwise normal
     * black text on white.
     */
    private TextView createTextView(boolean endline, boolean endcolumn, boolean header) {
        TextView tx = new TextView(context);
        int bottomRow = endline ? 4 : 0;
        int rightColumn = endcolumn ? 4 : 0;

        TableRow.LayoutParams cellparams = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.3f);

        cellparams.setMargins(4, 4, rightColumn, bottomRow);
        tx.setLayoutParams(cellparams);
        tx.setPadding(4, 4, 4, 4);
        tx.setBackgroundColor(Color.parseColor(header ? "#789700" : "#FFFFFF"));
        tx.setTextColor(Color.parseColor(header ? "#FFFFFF" : "#000000"));
        tx.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
        return tx;
    }

    /**
     * Cell holding the bookmaker's name label and logo image; the loader receives the image name,
     * a placeholder drawable, the "bookmakers/" folder and the label.
     */
    private RelativeLayout createBookmakerView(Bookmaker bookmaker, boolean endline) {
        RelativeLayout rel = new RelativeLayout(context);
        int bottomRow = endline ? 4 : 0;
        TableRow.LayoutParams cellparams = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.3f);

        cellparams.setMargins(0, 4, 0, bottomRow);
        rel.setLayoutParams(cellparams);
        rel.setPadding(4, 4, 4, 4);
        rel.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rel.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(context);

        TextView nomBookmakerText = createTextView(false, false, false);
        TableRow.LayoutParams cellparams2 = new TableRow.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nomBookmakerText.setLayoutParams(cellparams2);
        nomBookmakerText.setText(bookmaker.getNom());
        nomBookmakerText.setTextColor(Color.parseColor("#000000"));
        nomBookmakerText.setPadding(4, 4, 4, 4);

        imageLoader.DisplayImage(bookmaker.getNomImage(), context, image, R.drawable.vide, "bookmakers/", nomBookmakerText);
        rel.addView(nomBookmakerText);
        rel.addView(image);

        return rel;
    }

    /**
     * Logs a Flurry event whose name includes the football string and which carries the bookmaker
     * name, then starts an ACTION_VIEW intent on the bookmaker's web link so a browser or other
     * handler opens it.
     */
    private void openBookmaker(Bookmaker bookmaker) {
        HashMap<String, String> infosBookmaker = new HashMap<String, String>();
        infosBookmaker.put(Constants.Flurry.Nom_de_Bookmaker, bookmaker.getNom());
        FlurryAgent.logEvent(Constants.Flurry.CLIC_BOOKMAKER + " (" + context.getString(R.string.football) + ")", infosBookmaker);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(bookmaker.getLienWeb()));
        context.startActivity(intent);
    }

    /**
     * Acts only when its button becomes checked, not when it is unchecked in the same group, so
     * each switch reloads once.
     */
    private class CategorieCoteListener implements CompoundButton.OnCheckedChangeListener {

        private int id;
        private CategorieCote categorie;

        private CategorieCoteListener(int id, CategorieCote categorie) {
            this.id = id;
            this.categorie = categorie;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                categorieSelectionne = id;
                chargerCategorieCote(categorie);
            }
        }
    }

    /**
     * Same pattern one level down: checking a sub-category redraws the table for it.
     */
    private class SousCategorieCoteListener implements CompoundButton.OnCheckedChangeListener {

        private int id;
        private CategorieCote categorie;

        private SousCategorieCoteListener(int id, CategorieCote categorie) {
            this.id = id;
            this.categorie = categorie;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                sousCategorieSelectionne = id;
                dessinerTableau(categorie);
            }
        }

    }

    /**
     * Attached to each data row only; the header row has no click listener.
     */
    private class LigneCoteListener implements OnClickListener {

        private Bookmaker bookmaker;

        private LigneCoteListener(Bookmaker bookmaker) {
            this.bookmaker = bookmaker;
        }

        @Override
        public void onClick(View arg0) {
            openBookmaker(bookmaker);
        }

    }
}
