/*
 * Tab bar built on a RadioGroup: notifyAllChanged() takes tabs keyed by position and shows the
 * selected tab's content in an outside layout given through setView(). That layout must be set
 * before any tab is drawn. A click on a button stores its key as the selection, logs an event with
 * the sport id and redraws. Drawing empties the layout, asks the tab to call its web service,
 * inserts the tab's view, refreshes its adapter and checks the matching button.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.MyExpandableListAdapter;
import com.dralenix.livefootball.helper.DataHelper;

import java.util.Map;
import java.util.TreeMap;

public class ClassementTabController extends RadioGroup  {
	 /**
	  * Holds a key of liste, but drawCurrentView also uses it as a child position.
	  */
	 public int selectedItem = -1;
	 private Context context;
	 private TreeMap<Integer, Onglet> liste;
	 private RelativeLayout view;
	 private OngletDimension dimension;
	 private int idSport;

	 private OngletFicheMatchController.OnOngletControllerSizeChangedListener sizeChangedListener;
	 
	 public RelativeLayout getView() {
		return view;
	 }

	 public void setView(RelativeLayout view) {
		this.view = view;
	 }

	 public ClassementTabController(Context pcontext) {
		 super(pcontext);
		 context = pcontext;
		 selectedItem = -1;
		 liste = new TreeMap<Integer, Onglet>();
	 }
	 
	 public ClassementTabController(Context pcontext, AttributeSet attrs) {
		 super(pcontext, attrs);
		 context=pcontext;
		 selectedItem = -1;
		 liste = new TreeMap<Integer, Onglet>();
	 }
	 
	 public void notifyAllChanged (TreeMap<Integer, Onglet> onglets)
	 {
		 // Rebuilds only when the count differs: 3 buttons and 4 tabs rebuild everything, but 3
		 // tabs with new content keep the old buttons and old liste and only redraw.
		 boolean resetAll = (this.getChildCount()!=onglets.size());
		 
		 //Initialisation de l'écran
		 if (resetAll ) {

			 this.removeAllViews();
			 liste.clear();

			 // Built before the loop because every button takes its minimum width and height from
			 // it.
			 this.dimension = new OngletDimension(context, onglets.size(), 5);

			 for (Map.Entry<Integer, Onglet>entry :  onglets.entrySet())
			 {
				 liste.put(entry.getKey(), entry.getValue());
				 RadioButton searchButton = getRadioButton(context,
						 entry.getValue(), this, entry.getKey());
				 // A null tab is kept in liste but gets no button, which shifts the positions of
				 // the buttons after it.
				 if (searchButton != null)
					 this.addView(searchButton);
			 }
			 
			 // An existing selection survives a rebuild; an unset one, or one whose key is gone,
			 // falls back to the first key.
			 if (selectedItem == -1 || !liste.containsKey(selectedItem))
				 selectedItem = liste.firstKey();
		 }
		 
		 this.onFinishInflate();
		 this.drawCurrentView();
	 }
	 
	 private RadioButton getRadioButton(Context ctx, Onglet item, ClassementTabController group, int index){
		 RadioButton segment = null;
		 if (item!=null)
		 {
			 segment = (RadioButton) (LayoutInflater.from(ctx)
					 .inflate(R.layout.radio_button_full, null));
			 // check() selects by view id, so each button needs its own id.
			 segment.setId(DataHelper.generateViewId());
			 segment.setMinimumWidth(dimension.width);
			 segment.setMinimumHeight(dimension.height);
			 segment.setText(item.getTitle());
			 segment.setClickable(true);
			 segment.setFocusable(true);
			 // The tag holds the tab's own id, not its map key.
			 segment.setTag(item.getId());
			 segment.setOnClickListener(new ClassementOngletClickedListener(index, item));
		 }
		 return (segment);
	 }

	 private class ClassementOngletClickedListener implements View.OnClickListener {
		 private final int mSegmentIndex;
		 private Onglet mOnglet;

		 private ClassementOngletClickedListener(int segmentIndex, Onglet item) {
			 mSegmentIndex = segmentIndex;
			 mOnglet = item;
		 }

		 @Override
		 public void onClick(View v) {
			 selectedItem = mSegmentIndex;
			 mOnglet.putFlurryEvent(idSport);
			 drawCurrentView();
		 }
	 }

	 private void drawCurrentView ()
	 {
		 // Nothing stays checked if the selected tab has no view.
		 clearCheck();
		 
		 if (liste!=null && liste.size()>0 && liste.get(selectedItem)!=null && liste.get(selectedItem).getView()!=null) {
			 
			 this.view.removeAllViewsInLayout();
			 // Called on each redraw, including the redraw after a click.
			 liste.get(selectedItem).callWS(false);
			 this.view.addView(liste.get(selectedItem).getView());
			 
			 // Assumes any adapter on a tab is a MyExpandableListAdapter; the cast fails for other
			 // types.
			 if (liste.get(selectedItem).getAdapter()!=null)
				 ((MyExpandableListAdapter)liste.get(selectedItem).getAdapter()).notifyDataSetChanged();
			 
			 // Found by child position, so the right button is checked only when keys run 0..n-1
			 // with no null tab skipped, e.g. keys {0,1,2} with selection 1 check the second
			 // button.
			 if (this.getChildAt(selectedItem)!=null)
			 {
				 this.check(this.getChildAt(selectedItem).getId());
			 }
			 
		 }
	 }
	 
	 @Override
	 protected void onFinishInflate (){
		 super .onFinishInflate();
	 }
	 
	 public void setSport(int idSport)
	 {
		this.idSport=idSport;
	 }

	public OngletFicheMatchController.OnOngletControllerSizeChangedListener getSizeChangedListener() {
		return sizeChangedListener;
	}

	public void setSizeChangedListener(OngletFicheMatchController.OnOngletControllerSizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// setSizeChangedListener must be called before the first layout, as the listener is called
		// without a null check.
		sizeChangedListener.OnSizeChanged();
	}
}
