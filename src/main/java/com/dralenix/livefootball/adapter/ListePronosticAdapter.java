/*
 * Shows betting content for one match as an expandable list. Groups are the distinct Data type
 * codes, in the order they were first added. Each child row takes only its layout choice from its
 * Data item; all texts, odds, forecast and advert come from the Match given to the constructor.
 * addItem sorts items into groupe and children, whose indexes stay aligned. getGroupView titles
 * each group by its code, and getChildView inflates the forecast layout for code 2002 or the
 * advice layout for code 2001. Odds buttons and advert images open external URLs through
 * ACTION_VIEW intents, and Universal Image Loader loads the advert picture.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Data;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;
import java.util.Iterator;

public class ListePronosticAdapter extends MyExpandableListAdapter<Data> {
    private Context context;
    private LayoutInflater layoutInflater = null;
    /**
     * Distinct type codes, one per group, in first-seen order; index i here always refers to the
     * same group as children.get(i).
     */
    private ArrayList<Integer> groupe;
    /**
     * Items of each group, parallel to groupe, so both lists must grow and shrink together.
     */
    private ArrayList<ArrayList<Data>> children;
    /**
     * Source of every value shown in child rows; the child Data items only select which layout
     * getChildView uses.
     */
    private Match match;

    /**
     * Both lists start empty, so the list shows nothing until addItem has been called.
     */
    public ListePronosticAdapter(Context context, Match match){
        super();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.groupe = new ArrayList<Integer>();
        this.children = new ArrayList<ArrayList<Data>>();
        this.match = match;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions are used directly, so an out-of-range group or child throws
        // IndexOutOfBoundsException.
        return this.children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside their group, so the same id repeats in different groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        // Each call inflates a new layout in place of the recycled convertView. A code other than
        // 2002 or 2001 matches neither branch, and the convertView passed in is returned as it
        // came.
        if (this.children.get(groupPosition).get(childPosition).getTypeData() == 2002){
            convertView = this.layoutInflater.inflate(R.layout.liste_item_pronostic, null);

            // A null or empty justification hides the text with INVISIBLE, so it still keeps its
            // space, unlike the odds buttons below, which use GONE.
            if(this.match.getJustification() != null && !this.match.getJustification().equals(""))
                ((TextView)convertView.findViewById(R.id.textProno)).setText(this.match.getJustification());
            else
                ((TextView)convertView.findViewById(R.id.textProno)).setVisibility(View.INVISIBLE);

            // Each of the three odds buttons shows its odd and opens that odd's bookmaker URL:
            // imageView2 for Cote1, imageView3 for CoteN and imageView4 for Cote2. A null odd
            // object, or a null or empty value, removes the button with GONE.
            if(this.match.getCote1() != null && this.match.getCote1().getCote() != null && !this.match.getCote1().getCote().equals("")){
                ((Button) convertView.findViewById(R.id.imageView2)).setText(this.match.getCote1().getCote());
                ((Button) convertView.findViewById(R.id.imageView2)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bookmaker URL is read from match and parsed only when the button is
                        // clicked, not while the row is built.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getCote1().getUrlSiteBookMaker()));
                        context.startActivity(i);
                    }
                });
            }else
                ((Button) convertView.findViewById(R.id.imageView2)).setVisibility(View.GONE);

            if(this.match.getCoteN() != null && this.match.getCoteN().getCote() != null && !this.match.getCoteN().getCote().equals("")) {
                ((Button) convertView.findViewById(R.id.imageView3)).setText(this.match.getCoteN().getCote());
                ((Button) convertView.findViewById(R.id.imageView3)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getCoteN().getUrlSiteBookMaker()));
                        context.startActivity(i);
                    }
                });
            }else
                ((Button) convertView.findViewById(R.id.imageView3)).setVisibility(View.GONE);

            if(this.match.getCote2() != null && this.match.getCote2().getCote() != null && !this.match.getCote2().getCote().equals("")) {
                ((Button) convertView.findViewById(R.id.imageView4)).setText(this.match.getCote2().getCote());
                ((Button) convertView.findViewById(R.id.imageView4)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getCote2().getUrlSiteBookMaker()));
                        context.startActivity(i);
                    }
                });
            }else
                ((Button) convertView.findViewById(R.id.imageView4)).setVisibility(View.GONE);


            // The forecast code is matched exactly against six three-character patterns. Each '1'
            // selects the button at that position: first imageView2, second imageView3, third
            // imageView4. The pronoST text is built from team names and the ou and match_nul
            // strings. For example, "110" writes the first team's name, then ou, then match_nul,
            // and selects imageView2 and imageView3. Any other value leaves pronoST as inflated
            // and no button selected.
            if(this.match.getPronostiqueSportrend() != null && !this.match.getPronostiqueSportrend().equals("")){
                if(this.match.getPronostiqueSportrend().equals("100")){
                    ((TextView)convertView.findViewById(R.id.pronoST)).setText(this.match.getEquipe1().getNom());
                    ((Button)convertView.findViewById(R.id.imageView2)).setSelected(true);
                }
                else if(this.match.getPronostiqueSportrend().equals("110")){
                    ((TextView)convertView.findViewById(R.id.pronoST)).setText(this.match.getEquipe1().getNom()+" "+this.context.getString(R.string.ou)+" "+this.context.getString(R.string.match_nul));
                    ((Button)convertView.findViewById(R.id.imageView2)).setSelected(true);
                    ((Button)convertView.findViewById(R.id.imageView3)).setSelected(true);
                }
                else if(this.match.getPronostiqueSportrend().equals("101")){
                    ((TextView)convertView.findViewById(R.id.pronoST)).setText(this.match.getEquipe1().getNom()+" "+this.context.getString(R.string.ou)+" "+this.match.getEquipe2().getNom());
                    ((Button)convertView.findViewById(R.id.imageView2)).setSelected(true);
                    ((Button)convertView.findViewById(R.id.imageView4)).setSelected(true);
                }
                else if(this.match.getPronostiqueSportrend().equals("010")){
                    ((TextView)convertView.findViewById(R.id.pronoST)).setText(this.context.getString(R.string.match_nul));
                    ((Button)convertView.findViewById(R.id.imageView3)).setSelected(true);
                }
                else if(this.match.getPronostiqueSportrend().equals("011")){
                    ((TextView)convertView.findViewById(R.id.pronoST)).setText(this.match.getEquipe2().getNom()+" "+this.context.getString(R.string.ou)+" "+this.context.getString(R.string.match_nul));
                    ((Button)convertView.findViewById(R.id.imageView3)).setSelected(true);
                    ((Button)convertView.findViewById(R.id.imageView4)).setSelected(true);
                }
                else if(this.match.getPronostiqueSportrend().equals("001")){
                    ((TextView)convertView.findViewById(R.id.pronoST)).setText(this.match.getEquipe2().getNom());
                    ((Button)convertView.findViewById(R.id.imageView4)).setSelected(true);
                }
            }

            // The advert counts only when its image URL is non-empty. Without it, the image and
            // the texte_avertissement text are both removed, so that text appears only alongside
            // an advert.
            if(this.match != null && this.match.getPub() != null && this.match.getPub().getUrlImage() != null && !this.match.getPub().getUrlImage().equals("")){
                ((ImageView) convertView.findViewById(R.id.pub_prono)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getPub().getUrlWeb()));
                        // NEW_TASK lets the browser activity start even when context is not an
                        // Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                });

                // ImageDownloader builds the image URI from the "pubs/" prefix and the advert's
                // image URL. ImageLoader then fills pub_prono asynchronously using the advert
                // display options.
                String imageUriString = ImageDownloader.getImageUri(context.getApplicationContext(), "pubs/", match.getPub().getUrlImage());
                ImageLoader.getInstance().displayImage(imageUriString, (ImageView) convertView.findViewById(R.id.pub_prono), ImageDownloader.getDisplayPubOptions());

            }else{
                ((ImageView) convertView.findViewById(R.id.pub_prono)).setVisibility(View.GONE);
                ((TextView)convertView.findViewById(R.id.texte_avertissement)).setVisibility(View.GONE);
            }


        }else if(this.children.get(groupPosition).get(childPosition).getTypeData() == 2001){
            // Advice row: the relativeLayout2 block shows the conseil text when it is non-empty
            // and is removed with GONE otherwise.
            convertView = this.layoutInflater.inflate(R.layout.liste_item_conseil, null);
            if(this.match.getConseil() != null && !this.match.getConseil().equals("")){
                ((RelativeLayout)convertView.findViewById(R.id.relativeLayout2)).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.textConseil)).setText(this.match.getConseil());
            }else{
                ((RelativeLayout)convertView.findViewById(R.id.relativeLayout2)).setVisibility(View.GONE);
            }
            // The advert check is the same as in the forecast row, but here only pub_forme is
            // hidden when no advert exists. Its click starts the web page without
            // FLAG_ACTIVITY_NEW_TASK.
            if(this.match != null && this.match.getPub() != null && this.match.getPub().getUrlImage() != null && !this.match.getPub().getUrlImage().equals("")){
                ((ImageView) convertView.findViewById(R.id.pub_forme)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(match.getPub().getUrlWeb()));
                        context.startActivity(i);
                    }
                });

                String imageUriString = ImageDownloader.getImageUri(context.getApplicationContext(), "pubs/", match.getPub().getUrlImage());
                ImageLoader.getInstance().displayImage(imageUriString, (ImageView) convertView.findViewById(R.id.pub_forme), ImageDownloader.getDisplayPubOptions());
            }else
                ((ImageView) convertView.findViewById(R.id.pub_forme)).setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the parallel children list, so they match the group order held in
        // groupe.
        return this.children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's type code, an Integer, not a title.
        return this.groupe.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupe.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view = null;
        // A header is inflated anew on each call. Codes other than 2001 and 2002 keep the layout's
        // default title.
        view = this.layoutInflater.inflate(R.layout.stats_header, null);

        if(this.groupe.get(groupPosition) == 2001){
            ((TextView) view.findViewById(R.id.title)).setText(this.context.getString(R.string.conseil_pari_direct));
        }else if(this.groupe.get(groupPosition) == 2002){
            ((TextView) view.findViewById(R.id.title)).setText(this.context.getString(R.string.notre_pronostic_avant_match));
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void clear() {
        // Both lists are cleared together so group and child indexes stay aligned.
        this.groupe.clear();
        this.children.clear();
    }

    @Override
    public void addItem(Data data) {

        // Groups are created lazily by type code. Adding codes 2002, 2001, 2002 gives groupe
        // [2002, 2001]; children[0] holds both 2002 items and children[1] holds the 2001 item.
        if(!this.groupe.contains(data.getTypeData()))
            this.groupe.add(data.getTypeData());

        int index_groupe = this.groupe.indexOf(data.getTypeData());
        // A new code is appended at the end of groupe, so its index equals children.size(), and
        // adding one empty list keeps the two lists aligned.
        if(this.children.size() < index_groupe+1)
            this.children.add(new ArrayList<Data>());

        this.children.get(index_groupe).add(data);

    }

    @Override
    public ArrayList<Data> getChildren(){
        // Flattens all groups into a new list, by group order and then by insertion order. The
        // trace above yields the first 2002 item, the second 2002 item, then the 2001 item.
        ArrayList<Data> liste = new ArrayList<Data>();

        Iterator<ArrayList<Data>> data = this.children.iterator();

        while(data.hasNext()){
            Iterator<Data> favoris = data.next().iterator();
            while(favoris.hasNext()){
                liste.add(favoris.next());
            }
        }

        return liste;
    }

}
