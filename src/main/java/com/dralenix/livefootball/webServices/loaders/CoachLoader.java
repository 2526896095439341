/*
 * Requests a coach's details by CoachID and decodes the JSON body into a Coach with Gson. The
 * caller's id is echoed back with the result, so a caller can match each reply to its request.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.Coach;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class CoachLoader extends ServiceLoader
{

    private static final String OPERATION = "CoachDetails";


    /**
     * id is not sent to the server; only coachId goes into the query.
     */
    public static void getData(Context context, final int id, int coachId, final Listener listener)
    {
        List<String> params = ServiceConfig.getParams();
        params.add("CoachID=" + coachId);

        Log.i("CoachLoaderUrl", "getUrl: " + ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params));
        // The URL passed here is the same string that was logged just above.
        loadUrl(context,ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params), new ServiceLoader.Listener()
        {
            @Override
            public void onSuccess(String response)
            {
                Gson gson = new Gson();
                final Coach coach = gson.fromJson(response, Coach.class);
                // The result is delivered through the caller's listener, whose onSuccess takes the
                // echoed id and the decoded Coach.
                listener.onSuccess(id, coach);
            }

            @Override
            public void onError(Exception exception)
            {

            }
        });
    }


    public interface Listener
    {
        void onSuccess(int id, Coach coach);
    }
}
