/*
 * Shows a single button that opens StatActivity and passes this fragment's arguments under
 * "bundle_stats", so the activity can read the Event stored in them.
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

class StatFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflatedView = inflater?.inflate(R.layout.fragment_stat, container, false)
        // Read here, so the click listener forwards the arguments present when the view was
        // created.
        val bundle = arguments

        inflatedView?.findViewById<CircularButton>(R.id.button_stat)?.setOnClickListener {
            val intent = Intent(it.context, StatActivity::class.java)
            intent.putExtra("bundle_stats", bundle)
            startActivity(intent)
        }

        return inflatedView
    }
}
