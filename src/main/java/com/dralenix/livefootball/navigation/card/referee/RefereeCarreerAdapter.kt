/*
 * Fills a ListView with one row per referee career entry. Each row shows the competition name, the
 * country flag and name, the match count, the average yellow cards per match, and the red cards
 * including second yellows. All counts arrive as strings. A null or empty value either leaves the
 * layout's inflated text or shows "0". Every call inflates a new row.
 */
package com.dralenix.livefootball.navigation.card.referee

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.StatRefereeCarreer
import com.squareup.picasso.Picasso

import java.text.DecimalFormat

class RefereeCarreerAdapter(context: Context, resource: Int, private val list: List<StatRefereeCarreer>) : ArrayAdapter<StatRefereeCarreer>(context, resource, list) {

    init {
        Tracker.log("RefereeCarreerAdapter")
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertview = convertView

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The inflate has a null root and runs on every call, so the passed convertView is
        // replaced and never reused.
        convertview = inflater.inflate(R.layout.referee_carreer_cell, null)

        val competitionNameTv = convertview!!.findViewById<View>(R.id.competitionNameTv) as TextView
        val countryUrlIv = convertview.findViewById<View>(R.id.countryUrlIv) as ImageView
        val countryNameTv = convertview.findViewById<View>(R.id.countryNameTv) as TextView
        val nbMatchTv = convertview.findViewById<View>(R.id.nbMatchTv) as TextView
        val yellowCardTv = convertview.findViewById<View>(R.id.yellowCardTv) as TextView
        val redCardTv = convertview.findViewById<View>(R.id.redCardTv) as TextView

        val carreer = list[position]

        // With no competition data, or a null or empty name, the inflated text is left. A missing
        // flag URL, or one that fails to load, shows the grey default icon.
        if (carreer.competitionData != null) {
            if (carreer.competitionData!!.competitionName != null && carreer.competitionData!!.competitionName != "") {
                competitionNameTv.text = carreer.competitionData!!.competitionName
            }
            if (carreer.competitionData!!.countryUrl != null && carreer.competitionData!!.countryUrl != "") {
                Picasso.get().load(ImageHelper.getCountryImageURL(carreer.competitionData!!.countryUrl))
                        .error(R.drawable.icon_team_default_grey)
                        .into(countryUrlIv)
            } else
                countryUrlIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_team_default_grey))
            if (carreer.competitionData!!.countryName != null && carreer.competitionData!!.countryName != "") {
                countryNameTv.text = carreer.competitionData!!.countryName
            }
        }

        if (carreer.nbMatch != null && carreer.nbMatch != "") {
            nbMatchTv.text = carreer.nbMatch
        } else
            nbMatchTv.text = "0"

        if (carreer.nbJaunes != null && carreer.nbJaunes != "") {
            // A missing match count counts as 0 matches, and the average is then 0 so no division
            // by zero happens.
            val matches = if (carreer.nbMatch != null && carreer.nbMatch != "") java.lang.Float.parseFloat(carreer.nbMatch!!) else 0f
            // With nbMatch "20" and nbJaunes "7", the average is 7 / 20 = 0.35.
            val average = if (matches > 0f) java.lang.Float.parseFloat(carreer.nbJaunes) / matches else 0f
            val df = DecimalFormat("#.##")
            val str = java.lang.String.format("%.2f", average)
            // The "#.##" pattern drops trailing zeros, so 0.5 shows as "0.5" and 3 as "3". The
            // decimal separator follows the default locale.
            yellowCardTv.text = df.format(average)
        } else
            yellowCardTv.text = "0"

        // red cards plus second yellow cards
        var nbRouges = 0
        // The branches below handle each mix of null and empty fields. When nbRouges is null, the
        // count is the second yellows alone, with "" counting as 0. When both are non-empty they
        // are summed, so "2" and "1" give 3. When only one is empty, the other is used.
        if ((carreer.nbRouges != null && carreer.nbRouges != "") || carreer.nbJaunesRouges != null) {
            if (carreer.nbRouges == null && carreer.nbJaunesRouges != null)
                nbRouges = if (carreer.nbJaunesRouges == "") 0 else carreer.nbJaunesRouges!!.toInt()
            else if (carreer.nbRouges != "" && carreer.nbJaunesRouges != "")
                // A null nbJaunesRouges still reaches this branch because null differs from "",
                // and it adds 0.
                nbRouges = carreer.nbRouges!!.toInt() + (carreer.nbJaunesRouges?.toInt() ?: 0)
            else if (carreer.nbRouges != "" && carreer.nbJaunesRouges == "")
                nbRouges = carreer.nbRouges!!.toInt()
            else if (carreer.nbRouges == "" && carreer.nbJaunesRouges != "")
                nbRouges = carreer.nbJaunesRouges!!.toInt()
            // When both values are empty strings no branch matches, and this shows 0.
            redCardTv.text = nbRouges.toString()
        } else
            redCardTv.text = "0"

        return convertview
    }

}
