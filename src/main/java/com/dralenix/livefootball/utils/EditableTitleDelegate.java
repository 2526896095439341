/*
 * Contract for a title holder: set a text, reset to a default, expose its TextView.
 */
package com.dralenix.livefootball.Utils;

import android.widget.TextView;

public interface EditableTitleDelegate {

    public void setTitle(String title);
    public void setDefaultTitle();
    public TextView getTitleTextView();

}
