/*
 * Builds image addresses by joining a fixed base path, the given id and a suffix: .jpg for
 * players, @2x.png for logos and channels, .png for country flags.
 */
package com.dralenix.livefootball.Utils;

public class ImageHelper {
    private static final String EXTENSION_PLAYER = ".jpg";
    private static final String EXTENSION_LOGO = "@2x.png";
    private static final String SOCCER_LOGO_BASE_URL = "http://www.images.example/meas/logos/foot/fiches/";
    private static final String PLAYER_BASE_URL = "http://www.images.example/meas/logos/foot/joueurs/";
    private static final String CHANNEL_BASE_URL = "http://www.images.example/meas/logos/tv_channels/";
    private static final String COUNTRY_BASE_URL = "http://www.images.example/meas/logos/pays_rectangle/";
    private static final String COUNTRY_BASE_URL_EXTENTION = ".png";


    public static String createCountryFlag(String flag) {
        return COUNTRY_BASE_URL.concat(flag).concat(COUNTRY_BASE_URL_EXTENTION);
    }

    public static String createPlayerImage(String flag) {
        return PLAYER_BASE_URL.concat(flag).concat(EXTENSION_PLAYER);
    }

    /**
     * Only this builder accepts null, returning an empty string; the others pass the argument to
     * String.concat, which throws NullPointerException on null.
     */
    public static String imageURL(String logosId) {
        String url = "";
        if (logosId != null) {
            url = SOCCER_LOGO_BASE_URL.concat(logosId).concat(EXTENSION_LOGO);
        }
        return url;
    }

    public static String createChannelImage(String flag) {
        return CHANNEL_BASE_URL.concat(flag).concat(EXTENSION_LOGO);
    }
}
