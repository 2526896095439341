/*
 * Serializable model of one ad response, built from JSON by static createFromJsonObj factories at
 * three levels: the ad, its optional banner, and the banner's optional rich media block. Each
 * factory reads its own keys, hands nested objects to the next level's factory and passes the
 * values to a constructor. Missing or null JSON values become null references rather than
 * defaults, so callers must null-check the boxed Boolean and Integer getters. A value of the wrong
 * type makes getBoolean or getInt throw a JSONException, which propagates out of the factories.
 */
package com.alviro.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdData implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private static final String JSON_CLICK_URL = "click_url";
    private static final String JSON_TEXT = "text";
    private static final String JSON_HAS_BANNER = "has_banner";
    private static final String JSON_MARKUP = "markup";
    private static final String JSON_SHOULD_OPEN_IN_APP = "should_open_in_app";
    private static final String JSON_TRACKING = "tracking";
    private static final String JSON_BANNER = "banner";
    
    // json => object ----------------------------------------------------
    
    public static AdData createFromJsonObj(JSONObject jsonObj) throws JSONException {
        // optString with a null fallback yields null when the key is absent.
        String clickUrl = jsonObj.optString(JSON_CLICK_URL, null);
        String text = jsonObj.optString(JSON_TEXT, null);
        // isNull is true for both an absent key and a JSON null, which gives a null Boolean.
        // Otherwise getBoolean accepts true, false or their string forms and throws JSONException
        // for anything else.
        Boolean hasBanner = jsonObj.isNull(JSON_HAS_BANNER) ? null : jsonObj.getBoolean(JSON_HAS_BANNER);
        String markup = jsonObj.optString(JSON_MARKUP, null);
        Boolean shouldOpenInAppBrowser = jsonObj.isNull(JSON_SHOULD_OPEN_IN_APP) ? null : jsonObj.getBoolean(JSON_SHOULD_OPEN_IN_APP);

        // The tracking list is never null: it stays empty when the key is missing or is not an
        // array, and for ["a","b"] it holds a then b in that order.
        JSONArray trackingJsonArray = jsonObj.optJSONArray(JSON_TRACKING);
        List<String> trackingList = new ArrayList<String>();
        if (trackingJsonArray != null) {
            for (int i = 0; i < trackingJsonArray.length(); ++i) {
                trackingList.add(trackingJsonArray.getString(i));
            }
        }
        
        Banner banner = null;
        // optJSONObject returns null for a missing or non-object value, which leaves banner null.
        JSONObject bannerJsonObj = jsonObj.optJSONObject(JSON_BANNER);
        if (bannerJsonObj != null) {
            banner = Banner.createFromJsonObj(bannerJsonObj);
        }
        
        return new AdData(clickUrl, text, hasBanner, markup, shouldOpenInAppBrowser, trackingList, banner);
    }
    
    // click_url
    private String clickUrl;
    // text
    private String text;
    // has_banner
    private Boolean hasBanner;
    // markup
    private String markup;
    // should_open_in_app
    private Boolean shouldOpenInAppBrowser;
    // tracking
    private List<String> tracking;
    // banner
    private Banner banner;
    
    /**
     * The tracking list reference is kept as passed in, so later changes the caller makes to that
     * list show through getTracking.
     */
    public AdData(String clickUrl, String text, Boolean hasBanner, String markup, Boolean shouldOpenInAppBrowser,
            List<String> tracking, Banner banner) {
        super();
        this.clickUrl = clickUrl;
        this.text = text;
        this.hasBanner = hasBanner;
        this.markup = markup;
        this.shouldOpenInAppBrowser = shouldOpenInAppBrowser;
        this.tracking = tracking;
        this.banner = banner;
    }
    
    public String getClickUrl() {
        return clickUrl;
    }

    public String getText() {
        return text;
    }

    /**
     * Boxed, so null means the JSON had no usable has_banner value, which is not the same as
     * false.
     */
    public Boolean getHasBanner() {
        return hasBanner;
    }

    public String getMarkup() {
        return markup;
    }

    public Boolean getShouldOpenInAppBrowser() {
        return shouldOpenInAppBrowser;
    }

    public List<String> getTracking() {
        return tracking;
    }

    public Banner getBanner() {
        return banner;
    }
    
    // INNER CLASSES -----------------------------------------------------
    
    public static class Banner implements Serializable {

        private static final long serialVersionUID = 1L;
        
        /**
         * Has the same string as the rich_media JSON key. isRichMedia checks the parsed object,
         * not this type field.
         */
        public static final String TYPE_RICH_MEDIA = "rich_media";
        
        private static final String JSON_URL = "url";
        private static final String JSON_TYPE = "type";
        private static final String JSON_RICH_MEDIA = "rich_media";
        private static final String JSON_HD_URL = "hd_url";
        
        // json => object ----------------------------------------------------
        
        public static Banner createFromJsonObj(JSONObject jsonObj) throws JSONException {
            String url = jsonObj.optString(JSON_URL, null);
            String type = jsonObj.optString(JSON_TYPE, null);
            String hd_url = jsonObj.optString(JSON_HD_URL, null);
            RichMedia richMedia = null;
            JSONObject richMediaJsonObj = jsonObj.optJSONObject(JSON_RICH_MEDIA);
            if (richMediaJsonObj != null) {
                richMedia = RichMedia.createFromJsonObj(richMediaJsonObj);
            }
            // The arguments follow the four-argument constructor's order, url then hd_url then
            // type, which differs from the order the keys were read in.
            return new Banner(url, hd_url, type, richMedia);
        }
        
        private String url;
        private String hd_url;
        private String type;
        private RichMedia richMedia;
        
        /**
         * Leaves hd_url null, so getHdUrl returns null for banners built this way.
         */
        public Banner(String url, String type, RichMedia richMedia) {
            super();
            this.url = url;
            this.type = type;
            this.richMedia = richMedia;
        }
        
        public Banner(String url, String hd_url, String type, RichMedia richMedia) {
            super();
            this.url = url;
            this.hd_url = hd_url;
            this.type = type;
            this.richMedia = richMedia;
        }

        /**
         * True only when a rich_media object was present in the JSON, whatever the type string
         * says.
         */
        public boolean isRichMedia() {
            return richMedia != null;
        }

        /**
         * Returns the shared serialVersionUID value of 1 through a static getter.
         */
        public static long getSerialversionuid() {
            return serialVersionUID;
        }

        public String getUrl() {
            return url;
        }
        
        public String getHdUrl() {
            return hd_url;
        }

        public String getType() {
            return type;
        }

        public RichMedia getRichMedia() {
            return richMedia;
        }
        
        /**
         * Parsed only from a banner's rich_media object; any of its fields may be null.
         */
        public static class RichMedia implements Serializable {

            private static final long serialVersionUID = 1L;
            
            private static final String JSON_FULL_URL = "full_url";
            private static final String JSON_MARKUP = "markup";
            private static final String JSON_MRAID = "mraid";
            private static final String JSON_WIDTH = "width";
            private static final String JSON_HEIGHT = "height";
            
            // json => object ----------------------------------------------------
            
            public static RichMedia createFromJsonObj(JSONObject jsonObj) throws JSONException {
                String fullUrl = jsonObj.optString(JSON_FULL_URL, null);
                String markup = jsonObj.optString(JSON_MARKUP, null);
                Boolean mraid = jsonObj.isNull(JSON_MRAID) ? null : jsonObj.getBoolean(JSON_MRAID);
                // width and height become null when absent or JSON null. Otherwise getInt coerces,
                // so 320.7 or "320" reads as 320, and a non-numeric value throws JSONException.
                Integer width = jsonObj.isNull(JSON_WIDTH) ? null : jsonObj.getInt(JSON_WIDTH);
                Integer height = jsonObj.isNull(JSON_HEIGHT) ? null : jsonObj.getInt(JSON_HEIGHT);
                return new RichMedia(fullUrl, markup, mraid, width, height);
            }
            
            private String fullUrl;
            private String markup;
            private Boolean mraid;
            private Integer width;
            private Integer height;
            
            /**
             * Nothing ties mraid, width and height together; each may be null on its own.
             */
            public RichMedia(String fullUrl, String markup, Boolean mraid, Integer width, Integer height) {
                super();
                this.fullUrl = fullUrl;
                this.markup = markup;
                this.mraid = mraid;
                this.width = width;
                this.height = height;
            }

            public static long getSerialversionuid() {
                return serialVersionUID;
            }

            public String getFullUrl() {
                return fullUrl;
            }

            public String getMarkup() {
                return markup;
            }

            public Boolean getMraid() {
                return mraid;
            }

            public Integer getWidth() {
                return width;
            }

            public Integer getHeight() {
                return height;
            }
            
        }
        
    }
    
}
