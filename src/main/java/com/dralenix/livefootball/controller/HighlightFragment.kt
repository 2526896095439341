/*
 * Puts a button on screen that opens HighlightsActivity and passes it this fragment's whole
 * arguments Bundle under the "bundle_highlights" extra, so that the activity can read the event
 * from it.
 */
package com.dralenix.livefootball.controller

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.support.wearable.view.CircularButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralenix.livefootball.R

class HighlightFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater?.inflate(R.layout.fragment_highlight, container, false)

        // Read once when the view is created and captured by the click listener below.
        val arguments = this.arguments
        val button = layout?.findViewById<CircularButton>(R.id.button_highlight)
        button?.setOnClickListener { view ->
            val intent = Intent(view.context, HighlightsActivity::class.java)
            // HighlightsActivity force-unwraps this extra, so the fragment needs arguments set
            // before the button is clicked.
            intent.putExtra("bundle_highlights", arguments)
            startActivity(intent)
        }

        return layout
    }
}
