/*
 * Fills one row of a referee career list for each StatRefereeCarreer: competition name, country
 * flag and name, match count, average yellow cards per match and a combined red-card count.
 * RefereeDetailsFragment builds the list and passes it in, and getView reads the item at the given
 * position from that same list. Each call inflates a new row instead of reusing convertView. When
 * the name or country text is null or empty, those views keep whatever the layout gives them,
 * while the three count fields fall back to "0".
 */
package com.dralenix.livefootball.Navigation.Card.Referee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.StatRefereeCarreer;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

class RefereeCarreerAdapter extends ArrayAdapter<StatRefereeCarreer> {
    /**
     * The same list is handed to the ArrayAdapter superclass, and getView indexes it directly, so
     * it must hold an item for every position the list view asks for.
     */
    private final List<StatRefereeCarreer> list;
    private      Context           context;

    public RefereeCarreerAdapter(@NonNull Context context, int resource, List<StatRefereeCarreer> list) {
        super(context, resource, list);
        Tracker.log("RefereeCarreerAdapter");
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with a null root, so the layout_* attributes on the cell's root
        // element are not resolved against the list.
        View           rowView  = inflater.inflate(R.layout.referee_carreer_cell, null);

        TextView  competitionNameTv   = (TextView) rowView.findViewById(R.id.competitionNameTv);
        ImageView countryUrlIv = (ImageView) rowView.findViewById(R.id.countryUrlIv);
        TextView    countryNameTv      = (TextView) rowView.findViewById(R.id.countryNameTv);
        TextView  nbMatchTv         = (TextView) rowView.findViewById(R.id.nbMatchTv);
        TextView  yellowCardTv      = (TextView) rowView.findViewById(R.id.yellowCardTv);
        TextView redCardTv = (TextView) rowView.findViewById(R.id.redCardTv);

        StatRefereeCarreer item = list.get(position);
        // With no competition data, the name, flag and country views stay as inflated.
        if (item.getCompetitionData() != null) {
            if (item.getCompetitionData().getCompetitionName() != null && !item.getCompetitionData().getCompetitionName().equals("")) {
                competitionNameTv.setText(item.getCompetitionData().getCompetitionName());
            }

            if (item.getCompetitionData().getCountryUrl() != null && !item.getCompetitionData().getCountryUrl().equals("")) {
                // The image name is the country code followed by the screen density suffix and
                // ".png". Picasso loads it asynchronously, and if the load fails it shows the grey
                // default icon.
                Picasso.get().load("http://images.example/meas/logos/pays_rectangle/" + item.getCompetitionData().getCountryUrl() + LiveFootball.DENSITY + ".png")
                        .error(R.drawable.icon_team_default_grey)
                        .into(countryUrlIv);
            } else {
                // With no country code the grey default icon is set directly, without a network
                // load.
                countryUrlIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_team_default_grey));
            }

            if (item.getCompetitionData().getCountryName() != null && !item.getCompetitionData().getCountryName().equals("")) {
                countryNameTv.setText(item.getCompetitionData().getCountryName());
            }
        }

        if (item.getNbMatch() != null && !item.getNbMatch().equals("")) {
            nbMatchTv.setText(item.getNbMatch());
        } else {
            // An empty or null match count is shown as "0".
            nbMatchTv.setText("0");
        }

        // Moyenne de cartons jaunes par match
        if (item.getNbJaunes() != null && !item.getNbJaunes().equals("")) {
            // This is the average per match as a float. For example, 7 yellows over 3 matches
            // gives 2.333…, shown as "2.33" by the "#.##" pattern, and 25 over 10 shows "2.5".
            // An empty or zero match count gives an average of 0.
            float matchs = item.getNbMatch() != null && !item.getNbMatch().equals("") ? Float.parseFloat(item.getNbMatch()) : 0f;
            // Float.parseFloat throws NumberFormatException on a non-numeric count, so both counts
            // must be numeric strings or empty.
            Float jaunesMoy = matchs > 0f ? Float.parseFloat(item.getNbJaunes()) / matchs : 0f;
            // "#.##" drops trailing zeros, so 2.0 shows as "2" and 0 shows as "0". DecimalFormat
            // uses the device locale, so the decimal separator can be a comma.
            DecimalFormat df  = new DecimalFormat("#.##");
            String        str = String.format("%.2f", jaunesMoy);
            yellowCardTv.setText(df.format(jaunesMoy));
        } else {
            yellowCardTv.setText("0");
        }

        // Cartons rouges directs et doubles jaunes
        if (item.getNbRouges() != null && !item.getNbRouges().equals("") || item.getNbJaunesRouges() != null) {
            Integer redCard = 0;
            // With no direct-red value, only the second-yellow reds are counted. For example, null
            // and "1" give 1.
            if (item.getNbRouges() == null && item.getNbJaunesRouges() != null) {
                redCard = Integer.parseInt(item.getNbJaunesRouges());
            } else if (!item.getNbRouges().equals("") && !item.getNbJaunesRouges().equals("")) {
                // Both counts are added together, so "2" direct reds and "1" second-yellow red
                // show 3. Integer.parseInt needs whole numbers, which is why
                // RefereeDetailsFragment rounds these values before storing them.
                redCard = Integer.parseInt(item.getNbRouges()) + Integer.parseInt(item.getNbJaunesRouges());
            } else if (!item.getNbRouges().equals("") && item.getNbJaunesRouges().equals("")) {
                redCard = Integer.parseInt(item.getNbRouges());
            } else if (item.getNbRouges().equals("") && !item.getNbJaunesRouges().equals("")) {
                redCard = Integer.parseInt(item.getNbJaunesRouges());
            }
            // If both strings are empty, none of the branches above matches and redCard stays 0.
            redCardTv.setText(String.valueOf(redCard));
        } else {
            redCardTv.setText("0");
        }

        return rowView;
    }
}
