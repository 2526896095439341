/*
 * Fills a ShirtColor from JSON, reusing old or creating one through the provider. Each of the five
 * color fields is set only when its key is present, between updateBegin and, unless begin is true,
 * updateEnd.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IShirtColorJSONParser;

import org.json.JSONObject;

public class ShirtColorJSONParser extends SimpleJSONParser<ShirtColor> implements IShirtColorJSONParser
{
    // CONST
    private static final String KEY_SHIRT_COLOR           = "shirtColor";
    private static final String KEY_SLEEVES_COLOR         = "sleevesColor";
    private static final String KEY_NUMBER_COLOR          = "numberColor";
    private static final String KEY_VERTICAL_STRIPES_COLOR = "verticalStripes";
    private static final String KEY_HORIZONTAL_STRIPES_COLOR = "horizontalStripes";

    // FIELD
    private Provider<ShirtColor> mShirtColorProvider;

    // CONSTRUCTOR
    @Inject
    public ShirtColorJSONParser(Provider<ShirtColor> shirtColorProvider)
    {
        mShirtColorProvider = shirtColorProvider;
    }


    // METHOD
    @Override
    public ShirtColor parse(JSONObject data, boolean begin, ShirtColor old)
    {
        ShirtColor shirtColor = getData(data, old, mShirtColorProvider);

        if(shirtColor == null)
            return null;

        // updateBegin is called before any setter, so all field changes of this parse fall inside
        // one update.
        shirtColor.updateBegin();

        // Checking has first means absent keys keep their previous color while an explicit null
        // clears it. The null default passed to optInteger is therefore never returned, and a
        // non-numeric value becomes 0.
        if(data.has(KEY_SHIRT_COLOR)) { shirtColor.setShirtColor(optInteger(KEY_SHIRT_COLOR, data, null)); }
        if(data.has(KEY_SLEEVES_COLOR)) { shirtColor.setSleevesColor(optInteger(KEY_SLEEVES_COLOR, data, null)); }
        if(data.has(KEY_NUMBER_COLOR)) { shirtColor.setNumberColor(optInteger(KEY_NUMBER_COLOR, data, null)); }
        if(data.has(KEY_VERTICAL_STRIPES_COLOR)) { shirtColor.setVerticalStripes(optInteger(KEY_VERTICAL_STRIPES_COLOR, data, null)); }
        if(data.has(KEY_HORIZONTAL_STRIPES_COLOR)) { shirtColor.setHorizontalStripes(optInteger(KEY_HORIZONTAL_STRIPES_COLOR, data, null)); }

        // With begin true the update is left open after these setters.
        if(!begin)
            shirtColor.updateEnd();

        return shirtColor;
    }
}
