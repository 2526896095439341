/*
 * Fills a Bookmaker from JSON. getEntity resolves the instance from the JSON, the given bookmaker,
 * the manager and the provider. Name, URL and image URL are then set through the shared helpers.
 * The bonus, devise, mobile CTA, colour, bonus code and banner fields are copied directly from the
 * JSON object. Setters run after updateBegin, and updateEnd follows only when the data isn't
 * local.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IBookmakerJSONParser;

import org.json.JSONObject;

/**
 * Fills a Bookmaker resolved through the manager.
 */
public class BookmakerJSONParser extends SimpleJSONParser<Bookmaker> implements IBookmakerJSONParser {
    private static final String KEY_NAME = "name";
    private static final String KEY_URL = "url";
    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_BONUS_TYPE = "bonusType";
    private static final String KEY_BONUS_AMOUNT = "bonusAmount";
    private static final String KEY_DEVISE = "devise";
    private static final String KEY_MOBILECTAODDS = "mobileCtaOdds";
    private static final String KEY_MOBILECTABONUS = "mobileCtaBonus";
    private static final String KEY_LOGOCOLOR = "logoColor";
    private static final String KEY_TEXTCOLOR = "textColor";
    private static final String KEY_BONUS_CODE = "bonusCode";
    private static final String KEY_BANNER_IN_LIST = "bannerInList";
    private Provider<Bookmaker> bookmakerProvider;
    private IBookmakerManager bookmakerManager;

    @Inject
    public BookmakerJSONParser(final Provider<Bookmaker> bookmakerProvider, final IBookmakerManager bookmakerManager) {
        this.bookmakerProvider = bookmakerProvider;
        this.bookmakerManager = bookmakerManager;
    }

    @Override
    public Bookmaker parse(final JSONObject json, final boolean isLocalInformation, final Bookmaker bookmaker) {
        Bookmaker bookmakerResult = getEntity(json, bookmaker, this.bookmakerManager, this.bookmakerProvider);
        // A null from getEntity ends parsing with null before updateBegin or any setter runs.
        if (bookmakerResult == null) {
            return null;
        }
        bookmakerResult.updateBegin();
        // The getters are called with (byte) 1 and null, and their result is handed to the helper
        // as the current value next to the key.
        bookmakerResult.setName(optString(KEY_NAME, json, bookmakerResult.getName((byte) 1, null)));
        bookmakerResult.setUrl(optString(KEY_URL, json, bookmakerResult.getUrl((byte) 1, null)));
        bookmakerResult.setImageURL(optString(KEY_IMAGE_URL, json, bookmakerResult.getImageURL((byte) 1, null)));
        // Each of these fields changes only when its key is present, so a partial JSON keeps the
        // older values. json.optInt yields 0 when the value held is not a number.
        if(json.has(KEY_BONUS_TYPE))
        {
            bookmakerResult.setBonusType(json.optInt(KEY_BONUS_TYPE));
        }
        if(json.has(KEY_BONUS_AMOUNT))
        {
            bookmakerResult.setBonusAmount(json.optInt(KEY_BONUS_AMOUNT));
        }
        if(json.has(KEY_DEVISE))
        {
            bookmakerResult.setDevise(json.optString(KEY_DEVISE));
        }
        if(json.has(KEY_MOBILECTAODDS))
        {
            bookmakerResult.setMobileCtaOdds(json.optString(KEY_MOBILECTAODDS));
        }
        if(json.has(KEY_MOBILECTABONUS))
        {
            bookmakerResult.setMobileCtaBonus(json.optString(KEY_MOBILECTABONUS));
        }
        if(json.has(KEY_LOGOCOLOR))
        {
            bookmakerResult.setLogoColor(json.optString(KEY_LOGOCOLOR));
        }
        if(json.has(KEY_TEXTCOLOR))
        {
            bookmakerResult.setTextColor(json.optString(KEY_TEXTCOLOR));
        }
        if(json.has(KEY_BONUS_CODE))
        {
            bookmakerResult.setBonusCode(json.optString(KEY_BONUS_CODE));
        }
        // Unlike the fields above, bannerInList is reset to 0 when its key is missing. A bookmaker
        // last parsed with a banner value of 2 therefore drops back to 0 on a JSON without the
        // key.
        if(json.has(KEY_BANNER_IN_LIST))
        {
            bookmakerResult.setBannerInList(json.optInt(KEY_BANNER_IN_LIST));
        }
        else
        {
            bookmakerResult.setBannerInList(0);
        }
        if (!isLocalInformation) {
            bookmakerResult.updateEnd();
        }
        return bookmakerResult;
    }
}
