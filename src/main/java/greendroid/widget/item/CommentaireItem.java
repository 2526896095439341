package greendroid.widget.item;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cyrilmottier.android.greendroid.R;

import greendroid.widget.itemview.ItemView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A read-only list row holding one comment, its date and its author, shown by CommentaireItemView.
 */
public class CommentaireItem extends Item{
	/**
	 * 
	 * Ajoute un élement de la liste des commentaires à mettre en forme dans CommentaireItemView
	 * @param commentaire est un String contenant un commentaire
	 * @param date est un String contenant la date de publication du commentaire
	 * @param auteur est un String contenant le nom d'utilisateur de la personne ayant posté le commentaire
	 
		 */
	
	    public String commentaire;

        public String date;

        public String auteur;
        
        public CommentaireItem() {
            this(null, null,null);
        }

        /**
         * The parameter order is auteur, date, commentaire. This differs from the field order and
         * from the XML attribute order.
         */
        public CommentaireItem(String auteur,String date,String commentaire) {
            this.commentaire = commentaire;
            this.date = date;
            this.auteur = auteur;
            // Every constructor path ends here, so all comment rows start disabled.
            enabled = false;
        }

        @Override
        public ItemView newView(Context context, ViewGroup parent) {
            return createCellFromXml(context, R.layout.gd_commentaire_item_view, parent);
        }

        @Override
        public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs)
                throws XmlPullParserException, IOException {
            // Base Item attributes are read first. The styleable indices are 0 for commentaire, 1
            // for date and 2 for auteur.
            super.inflate(r, parser, attrs);

            final TypedArray a = r.obtainAttributes(attrs, R.styleable.CommentaireItem);

            commentaire = a.getString(0);

            date = a.getString(1);
            
            auteur = a.getString(2);
            

            a.recycle();
        }
}
