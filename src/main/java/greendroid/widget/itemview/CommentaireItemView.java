/*
 * Displays one comment row in a list: prepareItemView looks up three text views by id, then
 * setObject copies a CommentaireItem's comment, author and date into them. prepareItemView must
 * run first, since the view fields stay null until then.
 */
package greendroid.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilmottier.android.greendroid.R;

import greendroid.widget.item.CommentaireItem;
import greendroid.widget.item.Item;

public class CommentaireItemView extends LinearLayout implements ItemView {

    private TextView mCommentaireView;

    private TextView mDateView;
    
    private TextView mAuteurView;


    public CommentaireItemView(Context context) {
        this(context, null);
    }

    public CommentaireItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepareItemView() {
        mCommentaireView = (TextView) findViewById(R.id.gd_commentaire);
        mDateView = (TextView) findViewById(R.id.gd_date);
        mAuteurView = (TextView) findViewById(R.id.gd_auteur);
    }

    public void setObject(Item object) {
        // Any Item that is not a CommentaireItem makes this cast throw ClassCastException.
        final CommentaireItem item = (CommentaireItem) object;
        mCommentaireView.setText(item.commentaire);
        mAuteurView.setText(item.auteur);
        mDateView.setText(item.date);
    }
}
