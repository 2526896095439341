package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dralenix.livefootball.R;

/**
 * Classe : SimpleGridLayout
 */

public class SimpleGridLayout extends LinearLayout {

    /**
     * Marks the row containers this layout creates. For other children, the index and params
     * passed to addView are ignored. Each child goes into the first empty cell in row order, so a
     * cell emptied earlier is filled before a new row is made.
     */
    private static final String LINEAR_TAG = "LINEAR_TAG";
    /**
     * Marks per-column cells; a cell counts as free only while it holds no child.
     */
    private static final String FRAME_TAG = "FRAME_TAG";
    /**
     * Stays 1 when the attribute is absent or the view is built from code. Example: with 3
     * columns, five added children fill one full row and two cells of a second row. Values below 1
     * add a row with no cells and the child is dropped.
     */
    private int mNbColumns = 1;

    public SimpleGridLayout(Context context) {
        super(context);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttributes(context, attrs);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttributes(context, attrs);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getAttributes(context, attrs);
    }

    /**
     * Index 0 is the first attribute of the SimpleGridLayout styleable, read as the column count.
     */
    private void getAttributes(Context context, AttributeSet attrs) {

        // Le tableau des attributs
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleGridLayout);

        // Remplissage du numero de colones
        mNbColumns = typedArray.getInt(R.styleable.SimpleGridLayout_nbColumns, mNbColumns);
        // The array must not be read after recycling.
        typedArray.recycle();
    }

    // Obtient le nombre de colone
    public int getNbColumns() {
        return mNbColumns;
    }

    // Defini le nombre de colone
    public void setNbColumns(int nbColumns) {
        // Only rows created after this call use the new count; existing rows keep their cells.
        mNbColumns = nbColumns;
    }


    // Ajout d'une vue dans le grid
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // Si la vue est de Tag Linear alors on l'ajoute directement
        if (LINEAR_TAG.equals(child.getTag())) {
            // Rows created below come back through this override carrying LINEAR_TAG and must go
            // in directly. Without this, each new row would be wrapped in yet another row,
            // recursing without end.
            super.addView(child, index, params);
            return;
        }

        // On initialise la colone
        FrameLayout frameLayout = null;

        // Pour chaque vue present dans Gridlayout
        for (int i = 0; i < getChildCount() && frameLayout == null; i++) {

            // Pour chaque enfant de la vue faire
            View linearLayout = getChildAt(i);

            // Si le Tag de la vue est de Linear alore on
            if (LINEAR_TAG.equals(linearLayout.getTag())) {

                // Pour toute les colone de la vue faire
                for (int j = 0; j < ((LinearLayout) linearLayout).getChildCount() && frameLayout == null; j++) {

                    // Pour chaque enfant de la colone faire
                    View frame = ((LinearLayout) linearLayout).getChildAt(j);

                    // Si le Tag de la vue est de Frame alors on
                    if (FRAME_TAG.equals(frame.getTag())) {

                        // Remplissage de la vue frame
                        frameLayout = (FrameLayout) frame;

                        // Si la colone est deja occupee, on continue la recherche
                        if (frameLayout.getChildCount() > 0) frameLayout = null;
                    }
                }
            }
        }

        // Si aucune colone libre n'a ete trouvee
        if (frameLayout == null) {

            // Creation d'une nouvelle ligne
            LinearLayout linearLayout = new LinearLayout(getContext());

            // Si l'orientation de la vue Linear est egale à 1 alors on
            if (getOrientation() == LinearLayout.VERTICAL)
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Sinon
            else {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Tag de la vue par LINEAR
            linearLayout.setTag(LINEAR_TAG);

            // On ajoute la vue linear
            addView(linearLayout);

            // Pour chaque colone
            for (int i = 0; i < mNbColumns; i++) {

                // Remplissage de la frame
                FrameLayout fl = new FrameLayout(getContext());

                // Tag de la vue par FRAME
                fl.setTag(FRAME_TAG);

                // Si l'orientation est Vertical
                if (getOrientation() == LinearLayout.VERTICAL)
                    fl.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

                // Sinon
                else fl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

                // On ajout le frameLayout dans l'enfant de la vue linear
                linearLayout.addView(fl);

                // La premiere colone recoit la vue
                if (i == 0) frameLayout = fl;
            }
        }

        // Si une colone a ete trouvee
        if (frameLayout != null) frameLayout.addView(child);
    }
}
