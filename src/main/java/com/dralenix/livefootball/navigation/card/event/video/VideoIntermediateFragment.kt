/*
 * Shows a centered dialog that warns the user they are about to leave the app for a match video,
 * and opens the video host's page in a browser. The companion's show packs the Video and a source
 * label into the fragment arguments. onCreate reads them back, onCreateView binds the views, and
 * onViewCreated fills in the underlined URL and the formatted title and button texts. onClick
 * builds the same URL from the hoster's template and launches it. While attached to a
 * MainActivity, the dialog is registered as a close-popups listener and is unregistered on dismiss
 * or when that listener closes it.
 */
package com.dralenix.livefootball.navigation.card.event.video

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.utils.OnClosePopupsListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Parameters
import com.dralenix.livefootball.webServices.models.Video
import com.dralenix.livefootball.webServices.models.VideoHoster

import java.util.Locale

class VideoIntermediateFragment : DialogFragment(), View.OnClickListener, OnClosePopupsListener  {

    //region Members
    private var mUrlTV: TextView? = null
    private var mCguUrl: TextView? = null
    private var mButtonTV: TextView? = null
    private var mLeavingApp: TextView? = null
    private var mVideo: Video? = null
    /**
     * Source label from show that is formatted into the title and button texts.
     */
    private var mVideoType: String? = null
    //endregion

    init {
        Tracker.log("VideoIntermediateFragment")
    }

    //region Circuit de vie
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is MainActivity) {
            val mainActivity = activity as MainActivity
            mainActivity.addOnClosePopupsListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance is not recreated on a configuration change, so onCreate does not run
        // again and the fields read below keep their values.
        retainInstance = true
        // Récuperation du video type
        arguments?.let {
            mVideo = it.getParcelable(VideoIntermediateFragment.VIDEO_ARGUMENT)
            mVideoType = it.getString(VideoIntermediateFragment.VIDEO_TYPE_ARGUMENT)
        }
    }

    override fun onResume() {
        if (context != null) {
            val dialog = dialog
            val display = Point()
            val window = dialog!!.window
            val wm = window!!.windowManager
            val d = wm.defaultDisplay
            d.getSize(display)

            // Width is 95% of the display on phones and 65% otherwise, with height wrapping the
            // content. For example, a 1080 px wide display gives 1026 px on a phone and 702 px
            // otherwise.
            if (resources.getBoolean(R.bool.is_phone)){
                window.setLayout((display.x * 0.95).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            }else{
                window.setLayout((display.x * 0.65).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            }

            // A transparent window background leaves only the inflated layout visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
        }

        // The window is sized before super.onResume is called.
        super.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view: View = inflater.inflate(R.layout.video_intermediary_page, container, false)

        mButtonTV = view.findViewById(R.id.video_intermediate_page_button)
        mUrlTV = view.findViewById(R.id.video_intermediate_page_url)
        mCguUrl = view.findViewById(R.id.video_intermediate_page_cgu_url)
        mLeavingApp = view.findViewById(R.id.leaving_app_close)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button and the URL text share this fragment's onClick, so tapping either one opens
        // the video.
        mButtonTV!!.setOnClickListener(this)
        mUrlTV!!.setOnClickListener(this)

        // The URL text is filled only when the video, its hoster and the hoster's template all
        // exist. Otherwise it keeps the layout's own text.
        if (mVideo != null) {
            // Récuperation des infos de l'hote
            val hoster: VideoHoster? =
                Parameters.getInstance().getVideoHostById(mVideo!!.videoHoster)

            if (hoster != null) {
                if (hoster.videoUrl != null) {
                    var videoUrl = hoster.videoUrl!!
                    // Every "{0}" in the template is replaced by the video's urlParameter. For
                    // example, a template ending in "/{0}" with parameter "abc" ends in "/abc".
                    videoUrl = videoUrl.replace(PLACE_HOLDER, mVideo!!.urlParameter!!)
                    val urlSpannable = SpannableString(videoUrl)
                    // The underline runs from index 0 to the full length, covering the whole URL.
                    urlSpannable.setSpan(UnderlineSpan(), 0, urlSpannable.length, 0)
                    mUrlTV!!.text = urlSpannable
                }
            }
        }

        // Opens the terms URL from resources in a browser, but only while a context and an
        // activity are present.
        mCguUrl!!.setOnClickListener {
            if (context != null && activity != null) {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(getString(R.string.TERMS_AND_CONDITIONS_URL))
                startActivity(browserIntent)
            }
        }

        // Both texts insert the source label into resource format strings, using the default
        // locale.
        mLeavingApp!!.text = String.format(
            Locale.getDefault(),
            getString(R.string.VIDEO_INTERMEDIATE_PAGE_TITLE),
            mVideoType
        )
        mButtonTV!!.text = String.format(
            Locale.getDefault(),
            getString(R.string.VIDEO_INTERMEDIATE_PAGE_SEE),
            mVideoType
        )

        // Tapping the leaving-app view only closes the dialog and opens nothing.
        mLeavingApp!!.setOnClickListener { dismiss() }
    }
    //endregion

    //region Handlers
    /**
     * -------------------------------------------------------
     * Pour le clic sur l'URL
     */
    override fun onClick(v: View) {
        // Rebuilds the URL in the same way as onViewCreated rather than reading it from the view.
        // When mVideo is null the click does nothing, not even dismiss.
        if (mVideo != null) {
            TrackerManager.track(context, "match-video-exitapp")
            val hoster: VideoHoster? =
                Parameters.getInstance().getVideoHostById(mVideo!!.videoHoster)

            if (hoster != null && hoster.videoUrl != null) {
                var videoUrl = hoster.videoUrl!!
                videoUrl =
                    videoUrl.replace(PLACE_HOLDER, mVideo!!.urlParameter!!)
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(videoUrl)
                if (activity != null) {
                    startActivity(browserIntent)
                }
            }

            // The dialog is dismissed even when no hoster or template was found, as long as a
            // video is set.
            dismiss()
        }
    }
    //endregion

    //region Listeners
    override fun onDismiss(dialog: DialogInterface) {
        // Unregistering before super.onDismiss stops MainActivity from calling onClosePopups on
        // this dismissed dialog.
        if(activity != null && activity is MainActivity) {
            val mainActivity = activity as MainActivity
            mainActivity.removeOnClosePopupsListener(this)
        }
        super.onDismiss(dialog)
    }

    override fun onClosePopups() {
        // If dismiss throws IllegalStateException, it is logged and the listener removal after it
        // is skipped.
        try {
            dismiss()
            if (activity is MainActivity) {
                val mainActivity = activity as MainActivity
                mainActivity.removeOnClosePopupsListener(this)
            }
        } catch (ex: IllegalStateException) {
            Log.e("ZALVOTIX", "", ex)
        }
    }
    //endregion

    companion object {
        //region Members
        private const val VIDEO_ARGUMENT: String = "video"
        private const val VIDEO_TYPE_ARGUMENT: String = "vidType"
        /**
         * Token in a hoster's videoUrl that is replaced by the video's urlParameter.
         */
        private const val PLACE_HOLDER: String = "{0}"
        /**
         * Tag under which show adds the dialog to the fragment manager.
         */
        private const val VIDEO_FRAGMENT_TAG: String = "videoFragment"
        //endregion

        //region Handlers
        /**
         * -----------------------------------------------------------
         * Permet d'afficher le fragment
         *
         * @param fragmentManager gestionnaire de fragments
         * @param video la video
         * @param source source de la vidéo
         */
        fun show(fragmentManager: FragmentManager?, video: Video?, source: String?) {
            // An IllegalStateException from the show transaction is logged, and the dialog is not
            // shown.
            try {
                val fragment = VideoIntermediateFragment()
                val arguments = Bundle()
                arguments.putParcelable(VIDEO_ARGUMENT, video)
                arguments.putString(VIDEO_TYPE_ARGUMENT, source)
                fragment.arguments = arguments
                fragment.show(fragmentManager!!, VIDEO_FRAGMENT_TAG)
            } catch (ex: IllegalStateException) {
                Log.e("ZALVOTIX", "", ex)
            }
        }
        //endregion
    }
}
