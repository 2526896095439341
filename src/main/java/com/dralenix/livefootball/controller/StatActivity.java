/*
 * Shows a side-by-side comparison of selected match statistics. onCreate takes the home and away
 * StatsData from the bundle that StatFragment forwards and walks the home list. For each entry
 * whose code is in STATS_TYPE, it pairs that entry with the away entry at the same index and adds
 * a row built by createStatCell. Each row shows the stat name, both values, and a pie whose filled
 * share is the away value's part of the total.
 */
package com.dralenix.livefootball.controller;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.CircleView;
import com.dralenix.livefootball.model.StatType;
import com.dralenix.livefootball.model.StatsData;

import java.util.Arrays;
import java.util.List;

public class StatActivity extends WearableActivity {

    private LayoutInflater mInflater = null;

    /**
     * Codes matched against StatType.getCode().
     */
    private final String STAT_SCORE         = "score"        ;
    private final String STAT_POSSESSION    = "possession"   ;
    private final String STAT_TIRS          = "tirs"         ;
    private final String STAT_TIRSC         = "tirsc"        ;
    private final String STAT_TIRSNC        = "tirsnc"       ;
    private final String STAT_CORNERS       = "corners"      ;
    private final String STAT_HORSJEU       = "horsjeu"      ;
    private final String STAT_FAUTES        = "fautes"       ;
    private final String STAT_COUP_FRANC    = "coupfranc"    ;
    private final String STAT_DEGAGEMENTS   = "degagements"  ;
    private final String STAT_ARRETS        = "arrets"       ;
    private final String STAT_TOUCHES       = "touches"      ;
    private final String STAT_CARTON_JAUNE  = "cj"           ;
    private final String STAT_CARTON_ROUGE  = "cr"           ;

    /**
     * Only these seven codes produce a row. Rows follow the order of the home list, not the order
     * of this list.
     */
    private final List<String> STATS_TYPE = Arrays.asList(STAT_SCORE,
            STAT_POSSESSION,
            STAT_TIRS,
            STAT_TIRSC,
            STAT_CORNERS,
            STAT_CARTON_JAUNE,
            STAT_CARTON_ROUGE
    );


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat);

        mInflater = LayoutInflater.from(this);

        // StatFragment puts its whole arguments bundle under this key.
        Bundle bundle = this.getIntent().getBundleExtra("bundle_stats");

        StatsData statsHome = bundle.getParcelable("statsHome");
        StatsData statsAway = bundle.getParcelable("statsAway");

        // Nothing is shown unless both sides are present.
        if(statsHome != null && statsAway != null) {

            LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.stat_container);

            StatType statHome;
            StatType statAway;

            for(int i = 0; i< statsHome.getStatList().size(); i++){

                statHome = statsHome.getStatList().get(i);
                // Entries are paired by position, so the away list must be at least as long as the
                // home list and in the same order.
                statAway = statsAway.getStatList().get(i);

                if(STATS_TYPE.contains(statHome.getCode())){
                    mLinearLayout.addView(createStatCell(statHome, statAway, mLinearLayout));
                }
            }
        }
    }

    private LinearLayout createStatCell(StatType statHome, StatType statAway, LinearLayout mLinearLayout) {

        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.cell_stat, mLinearLayout, false);

        TextView title      = layout.findViewById(R.id.stat_title);
        CircleView circle   = (CircleView) layout.findViewById(R.id.circle);
        TextView homeStat   = layout.findViewById(R.id.stat_home);
        TextView awayStat   = layout.findViewById(R.id.stat_away);

        title.setText(statHome.getName());

        // The away share of the combined total as a percentage. For example, home 3 and away 1
        // give 100/4*1 = 25, which CircleView draws as a quarter wedge.
        float mDouble = 100f/(statHome.getValue()+statAway.getValue())*statAway.getValue();
        circle.setPercentage(mDouble);

        homeStat.setText(String.valueOf(statHome.getValue()));
        awayStat.setText(String.valueOf(statAway.getValue()));

        return layout;
    }

}
