package com.dralenix.livefootball.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.widget.RelativeLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.WebServices.Models.Parameters
import com.dralenix.livefootball.R

class GamblingFranceView : RelativeLayout {
    private var gamblingURL = "https://www.joueurs-info-service.fr/"

    // this is the view constructor use to instantiate the
    // view when not using a layout
    constructor(context: Context)
            : super(context) {
        init()
    }

    // this is the view constructor used by Android
    // when instantiating views
    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
        init()
    }

    // constructor taking a default style attribute
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // inflating the view and adding it to the current ViewGroup (this)
        inflate(getContext(), R.layout.gambling_france_view, this)

        // the banner is only shown in France
        if (Parameters.getCountryCode(getContext()) != "FR") {
            // Outside France the inflated banner is removed, leaving an empty layout. The click
            // listener below is still attached.
            this.removeAllViews()
        }

        // Tapping the view opens gamblingURL through whichever app handles ACTION_VIEW for it.
        setOnClickListener {
            if (this.context != null) {
                val url = gamblingURL
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                // startActivity throws when no app can handle the URL. The failure is reported to
                // Crashlytics and logged instead of crashing the screen.
                try {
                    this.context!!.startActivity(i)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Log.e("ZALVOTIX", "", e)
                }
            }

        }
    }
}
