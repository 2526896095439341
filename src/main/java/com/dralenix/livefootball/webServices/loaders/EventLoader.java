/*
 * Requests one match's details by MatchID and decodes the body into an Event with Gson. An
 * optional tab selection decides whether one tab or all tabs are asked for. A static flag on
 * MyFirebaseMessagingService can add a one-time full-data request.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Services.MyFirebaseMessagingService;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class EventLoader extends ServiceLoader
{

    private static final String OPERATION = "MatchDetails";

    /**
     * A null dataType sends no tab parameter; ALL sends the bare flag "allTabs" with no value; any
     * other value sends its TabID.
     */
    public static void getData(Context context, final int id, int eventId, Event.DataType dataType, final Listener listener)
    {
        List<String> params = ServiceConfig.getParams();
        params.add("MatchID=" + eventId);
        if (dataType != null)
        {
            if (dataType != Event.DataType.ALL)
            {
                params.add("TabID=" + dataType.getIdentifier());
            } else
            {
                params.add("allTabs");
            }
        }


        // Full data is requested once, then the flag is reset
        if (MyFirebaseMessagingService.activeFullData) {
            params.add("WithFullData=1");
            MyFirebaseMessagingService.activeFullData = false;
        }

        loadUrl(context,ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params), new ServiceLoader.Listener()
        {
            @Override
            public void onSuccess(String response)
            {

                Event event;

                try
                {
                    Gson gson = new Gson();
                    event = gson.fromJson(response, Event.class);
                    // This call is inside the try, so an exception thrown by the caller's listener
                    // is also caught, logged and recorded.
                    listener.onSuccess(id, event);
                    
                } catch (Exception e)
                {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    
                }

            }

            @Override
            public void onError(Exception exception)
            {

            }
        });
    }


    public interface Listener
    {
        void onSuccess(int id, Event event);
    }
}
