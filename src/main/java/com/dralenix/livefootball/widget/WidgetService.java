/*
 * Supplies the widget's list rows: each binding gets an AppWidgetViewsFactory built from the
 * application context and the widget's adapter intent.
 */
package com.dralenix.livefootball.Widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.dralenix.livefootball.Utils.Tracker;

public class WidgetService extends RemoteViewsService{

    public WidgetService(){
        Tracker.log("WidgetService");
    }


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return (new AppWidgetViewsFactory(this.getApplicationContext(), intent));
    }
}
