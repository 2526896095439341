/*
 * Shows a dialog where the user ticks TV channels airing a match and records a vote for each newly
 * ticked one. newInstance puts the Event in the arguments and onCreate reads it back. onCreateView
 * builds the adapter and title from that Event, and onActivityCreated then fills the adapter from
 * the shared Parameters.CHANNELS_LIST. The validate button runs sendChannels, which pairs each
 * checkbox index with the same index in that shared list. It sends votes through
 * TvChannelInfoLoader and keeps them in SharedPreferences, and onSuccess confirms and closes the
 * dialog.
 */
package com.dralenix.livefootball.navigation.card.tvChannels

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.TvChannelInfoLoader
import com.dralenix.livefootball.webServices.models.Channel
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Parameters

class TvChannelsFragment : DialogFragment(), TvChannelInfoLoader.Listener {

    // For RecyclerView
    private var mTvChannelsAdapter: TvChannelsAdapter? = null
    /**
     * The match being voted on. Later code dereferences it with !!, so the fragment must be built
     * through newInstance before its view is created.
     */
    private var mEvent: Event? = null

    init {
        Tracker.log("TvChannelsFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Get back arguments passed to this fragment when creating it
        if (arguments != null) {
            // Reads back the Event that newInstance stored under MATCH_EVENT_KEY.
            mEvent = requireArguments().getParcelable(MATCH_EVENT_KEY)
        }
    }

    /**
     * Sizes the dialog window to 90% of the screen width on phones and 65% otherwise, with height
     * wrapping content; a 1080 px wide screen gives 972 px or 702 px.
     */
    override fun onResume() {
        val dialog = dialog
        val window = dialog!!.window
        val size = Point()
        val display = window!!.windowManager.defaultDisplay
        // Store dimensions of the screen in `size`
        display.getSize(size)
        if (resources.getBoolean(R.bool.is_phone)) {
            window.setLayout((size.x * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            // Set new width to fill 65% of the screen width
            window.setLayout((size.x * 0.65).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Replaces the window's default background so only the inflated layout's own drawing shows
        // around the centred dialog.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.CENTER)
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.tv_channels_fragment, container, false)

        // Reference views declarations
        val tvChannelTitle = view.findViewById<TextView>(R.id.tv_channels_match)
        val tvChannelCancel = view.findViewById<View>(R.id.tv_channels_cancel)
        val tvChannelValidate = view.findViewById<View>(R.id.tv_channels_validate)
        val recyclerView = view.findViewById<RecyclerView>(R.id.tv_channels_fragment_recycler_view)

        // Set up the RecyclerView
        mTvChannelsAdapter = TvChannelsAdapter(mEvent)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mTvChannelsAdapter
        // Title puts home and away team names on separate lines; a missing team prints "null",
        // because Kotlin string templates render null that way.
        tvChannelTitle.text = """
            ${mEvent!!.homeTeam?.name}
            ${mEvent!!.awayTeam?.name}
            """.trimIndent()
        tvChannelCancel.setOnClickListener { dismiss() }
        tvChannelValidate.setOnClickListener { sendChannels() }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the adapter already exists; if the shared list is still null
        // the dialog shows no channels.
        if (Parameters.CHANNELS_LIST != null) mTvChannelsAdapter!!.setChannelList(context, Parameters.CHANNELS_LIST)
    }

    private fun sendChannels() {
        if (mTvChannelsAdapter != null) {
            val channelsArray = mTvChannelsAdapter!!.channelActivateArray!!
            val mChannelsList: List<Channel>? = Parameters.CHANNELS_LIST
            var sent = false
            // Index i of the adapter's checkbox array is taken to mean position i of
            // CHANNELS_LIST, so both must hold the same order and length.
            for (i in channelsArray.indices) {
                if (context != null) {
                    val channel = mChannelsList!![i]
                    // One vote key per match and channel, e.g. event 12 and channel 5 give "12-5".
                    val key = "${mEvent!!.id}-${channel.id}"
                    val prefs: SharedPreferences = requireContext().getSharedPreferences(PREFS_VOTE_CHANNEL, Context.MODE_PRIVATE)
                    val save: Int = prefs.getInt(key, NOT_VOTED_YET)
                    // Sends only for ticked channels with no stored vote, so reopening the dialog
                    // does not resend earlier votes.
                    if (channelsArray[i] && save == NOT_VOTED_YET) {
                        TvChannelInfoLoader.sendData(
                            context,
                            0,
                            mEvent!!.id!!,
                            channel.id,
                            true,
                            this
                        )
                        // The vote is stored as soon as the request is made, not when onSuccess
                        // arrives.
                        requireContext().getSharedPreferences(PREFS_VOTE_CHANNEL, Context.MODE_PRIVATE)
                            .edit()
                            .putInt(key, VOTE_YES)
                            .apply()
                        sent = true
                    }
                }
            }
            // With nothing new to send the dialog closes at once; otherwise it stays open until
            // onSuccess closes it.
            if (!sent) dismiss()
        }
    }

    /**
     * Guards against a detached fragment before toasting and dismissing, since the loader may call
     * back after the dialog is already gone.
     */
    override fun onSuccess(id: Int) {
        if (context != null) Toast.makeText(context, requireContext().getString(R.string.TV_TOAST_CONFIRMATION), Toast.LENGTH_SHORT).show()
        if (isAdded) dismiss()
    }

    companion object {
        const val TAG = "TvChannelsFragment"
        const val PREFS_VOTE_CHANNEL = "ChannelsVotes"
        /**
         * Values stored per vote key in the PREFS_VOTE_CHANNEL preferences file.
         */
        const val NOT_VOTED_YET = 0
        const val VOTE_YES = 1
        const val VOTE_NO = 2
        private const val MATCH_EVENT_KEY = "MATCH_EVENT_KEY"

        /**
         * Use this factory rather than the constructor so the Event survives fragment recreation
         * through the arguments Bundle.
         */
        @JvmStatic
        fun newInstance(event: Event): TvChannelsFragment {
            val arguments = Bundle()
            // We send the selected event to the fragment so we can see home team vs away team in the fragment
            arguments.putParcelable(
                MATCH_EVENT_KEY,
                event
            )
            val tvChannelsFragment = TvChannelsFragment()
            tvChannelsFragment.arguments = arguments
            return tvChannelsFragment
        }
    }
}
