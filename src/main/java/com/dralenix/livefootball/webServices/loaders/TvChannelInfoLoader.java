/*
 * Reports a seeChannel yes/no flag for a match and channel to the TvChannelInfo operation.
 * sendData adds the match and channel ids plus a bare Yes or No, builds the URL and fetches it
 * through loadUrl. The response body is ignored, and the listener only learns, through the loader
 * id, that the call succeeded.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;

import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class TvChannelInfoLoader extends ServiceLoader {

    private static final String OPERATION = "TvChannelInfo";

    public interface Listener {
        public void onSuccess(int loaderId);
    }

    public static void sendData(Context context, int loaderId, int idMatch, int idChannel, boolean seeChannel, final Listener listener) {

        final int id = loaderId;

        List<String> params = ServiceConfig.getParams();

        params.add("MatchID"+"="+idMatch);
        params.add("Channel"+"="+idChannel);

        // The flag is added as a value without a key, so with match 12, channel 4 and true the
        // query ends in MatchID=12&Channel=4&Yes.
        if(seeChannel) {
            params.add("Yes");
        }else {
            params.add("No");
        }

        final String url = ServiceConfig.baseURL +
                OPERATION + "&" +
                StringUtils.join("&", params);

        loadUrl(context, url, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String json) {
                listener.onSuccess(id);
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }
}
