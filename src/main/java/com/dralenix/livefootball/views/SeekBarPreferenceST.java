/*
 * Preference row holding a seek bar that edits the interval stored in Cache. The bar covers whole
 * seconds from Cache's intervalMinimum up to the static maximum, and a label shows the chosen
 * seconds. Releasing the bar stores the value in milliseconds, both in shared preferences under
 * this preference's key and in the Cache instance.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.cache.Cache;

public class SeekBarPreferenceST extends Preference implements
                SeekBar.OnSeekBarChangeListener
{
    TextView value;
    /**
     * Upper bound in seconds; the bar's range is this value minus intervalMinimum.
     */
    public static int maximum = 120;

    private boolean isInit;
    private SeekBar bar;
    private TextView monitorBox;
    private Context context;


    public SeekBarPreferenceST(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View view = LayoutInflater.from(super.getContext()).inflate(
                        R.layout.dialog_input_text_layout, null);

        bar = (SeekBar) view.findViewById(R.id.seekBar1);
        // Progress is an offset above intervalMinimum, for example a minimum of 10 gives a bar
        // from 0 to 110 for 10 to 120 seconds.
        bar.setMax(maximum - Cache.getInstance(context).intervalMinimum);
        bar.setOnSeekBarChangeListener(this);

        // Set before setProgress so that the first progress callback after the view is built
        // leaves the label alone, since it is already filled from the cached interval below.
        isInit = true;

        ((TextView) view.findViewById(R.id.minValueText)).setText(Integer
                        .toString(Cache.getInstance(context).intervalMinimum) + "s");

        monitorBox = (TextView) view.findViewById(R.id.value);
        monitorBox.setText(Cache.getInstance(context).interval / 1000 + "s");
        // interval is held in milliseconds, so 30000 with a minimum of 10 puts the bar at 20.
        bar.setProgress((Cache.getInstance(context).interval / 1000)
                        - Cache.getInstance(context).intervalMinimum);

        bar.setPressed(false);
        bar.setSaveEnabled(true);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser)
    {
        // The label adds the minimum back to the offset, so progress 20 with a minimum of 10 shows
        // 30s.
        if (!isInit)
        {
            monitorBox.setText(seekBar.getProgress()
                            + Cache.getInstance(context).intervalMinimum + "s");
        }

        isInit = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Saves only when the user lets go, converting back to milliseconds: progress 20 with a
        // minimum of 10 stores 30000.
        updatePreference((seekBar.getProgress() + Cache.getInstance(context).intervalMinimum) * 1000);

    }

    private void updatePreference(int newValue)
    {
        SharedPreferences.Editor editor = getPreferenceManager()
                        .getSharedPreferences().edit();

        editor.putInt(getKey(), newValue);

        // commit writes synchronously before Cache is updated, so the stored preference and the
        // in-memory interval end up with the same value.
        editor.commit();
        Cache.getInstance(context).interval = newValue;
    }
}
