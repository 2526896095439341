/*
 * Opens a screen that lists one Event's highlights in a Wear OS recycler view. It reads the Event
 * parcel from the "bundle_event" bundle extra under the "key_event" key, using the typed
 * getParcelable on API 33 and above and the older form below that. It then attaches a new
 * EventHighlightAdapter with a WearableLinearLayoutManager. When no event is found, the adapter is
 * never given one and shows no rows.
 */
package com.dralenix.livefootball.controller

import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Event
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.CustomScrollingLayoutCallback

class EventHighlightsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_highlights)

        val wearableRecyclerView =
            findViewById(R.id.highlight_list_recycler_view) as WearableRecyclerView

        val bundle = intent.getBundleExtra("bundle_event")
        val event =
            if (Build.VERSION.SDK_INT >= 33)
            {
                bundle?.getParcelable("key_event", Event::class.java)
            }
            else{
                @Suppress("DEPRECATION")
                bundle?.getParcelable<Event>("key_event")
            }

        val adapterEventHighlight = EventHighlightAdapter()
        wearableRecyclerView.isNestedScrollingEnabled = false
        // The layout manager calls this callback for its children as they are laid out during
        // scrolling.
        wearableRecyclerView.layoutManager = WearableLinearLayoutManager(this, CustomScrollingLayoutCallback())
        wearableRecyclerView.adapter = adapterEventHighlight

        if (event != null) {
            adapterEventHighlight.setEvent(event)
        }
    }
}
