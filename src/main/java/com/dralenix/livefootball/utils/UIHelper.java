/*
 * Converts density-independent sizes to pixels and builds display names for competitions. Both
 * name builders add a prefix only when the name does not already contain it. The CompetitionDetail
 * overload walks season, competition and country, treating any missing link or empty name as "".
 * It then adds the challenge name first and the country name outermost.
 */
package com.dralenix.livefootball.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.google.common.base.Strings;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;

public class UIHelper
{
    public static final String DEBUG_SCORES = "DEBUG_SCORES";

    /**
     * Delegates to the Resources overload, so both overloads give the same result for the same
     * display metrics.
     */
    public static int dpToPx(float dp, final Context context)
    {
        return dpToPx(dp, context.getResources());
    }

    private static int dpToPx(final float dp, final Resources resources)
    {
        // applyDimension returns a float and the cast truncates toward zero: 1.5 dp at density 1.5
        // gives 2.25, then 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }



    /**
     * competitionName must not be null. It is collapsed only when it splits into exactly two parts
     * and the first contains the second: "Ligue 1 - Ligue" becomes "Ligue 1", while "A - B - C" is
     * returned unchanged.
     */
    public static String createCompetitionName(String competitionName)
    {

        String[] data = competitionName.split(" - ");
        if (data.length == 2)
        {
            if (data[0].contains(data[1]))
            {
                competitionName = data[0];
            }

        }
        return competitionName;
    }

    public static String createCompetitionName(CompetitionDetail competitionDetail)
    {
        String competitionName = Strings.isNullOrEmpty(competitionDetail.getName()) ? "" : competitionDetail.getName();
        String challengeName = competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null && !Strings.isNullOrEmpty(competitionDetail.getSeason().getCompetition().getName()) ? competitionDetail.getSeason().getCompetition().getName() : "";
        String pays = competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null && competitionDetail.getSeason().getCompetition().getCountry() != null && !Strings.isNullOrEmpty(competitionDetail.getSeason().getCompetition().getCountry().getName()) ? competitionDetail.getSeason().getCompetition().getCountry().getName() : "";
        // With an empty own name, the challenge name replaces it. Otherwise the challenge name is
        // prefixed unless already contained: "Groupe A" with challenge "Coupe" becomes "Coupe -
        // Groupe A".
        if (Strings.isNullOrEmpty(competitionName) && !Strings.isNullOrEmpty(challengeName))
        {
            competitionName = challengeName;
        } else
        {
            if (!Strings.isNullOrEmpty(challengeName) && !competitionName.contains(challengeName))
            {
                competitionName = challengeName + " - " +competitionName;
            }
        }

        // Stays false when any link or the Boolean itself is null, which keeps the unboxing on the
        // next assignment from throwing.
        boolean isCompetition = false;
        if(competitionDetail.getSeason() != null
                && competitionDetail.getSeason().getCompetition() != null
                && competitionDetail.getSeason().getCompetition().getCountry() != null
                && competitionDetail.getSeason().getCompetition().getCountry().isCompetition() != null)
        {
            isCompetition = competitionDetail.getSeason().getCompetition().getCountry().isCompetition();
        }

        if (!Strings.isNullOrEmpty(pays)){
            // The country is prefixed when the name lacks it, or whenever isCompetition is false
            // even if the name already contains it. For example, "France" with "Coupe - Groupe A"
            // gives "France - Coupe - Groupe A".
            if (!competitionName.contains(pays) || !isCompetition)
            {
                competitionName =  pays + " - "+competitionName;
            }
        }
        return competitionName;
    }
}
