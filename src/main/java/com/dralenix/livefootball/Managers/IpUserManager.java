/*
 * Looks up the user's country through UserCountryLoader. For a non-empty code, it stores the code
 * in Parameters, sets the global service locale as language_country and records the check time.
 * initCountryCode must be called first, since it supplies the context that onSuccess uses.
 */
package com.dralenix.livefootball.Managers;

import android.content.Context;

import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.UserCountryLoader;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.UserCountry;
import com.dralenix.livefootball.WebServices.ServiceConfig;

public class IpUserManager implements UserCountryLoader.Listener {

    private static final int LOADER_ID = 114588;

    private Listener listener = null;
    private Context context;

    public IpUserManager(Listener listener) {
        Tracker.log("IpUserManager");
        this.listener = listener;
    }

    public void initCountryCode(Context context){
        this.context=context;
        // The fixed LOADER_ID identifies this request to the loader, and this object receives the
        // result.
        UserCountryLoader.getData(context,LOADER_ID,this);
    }

    @Override
    public void onSuccess(int id, UserCountry data) {
        if(data!=null&&data.getCountryCode()!=null&&!data.getCountryCode().isEmpty()&&!data.getCountryCode().equals("")){
            Parameters.setCountryCode(context,data.getCountryCode());
            // For example, language "fr" and country "SN" give "fr_SN".
            ServiceConfig.countryCode = Parameters.getLanguageCode(context)+"_"+ data.getCountryCode();
            Parameters.setDateCheckCountryCodeByIp(context, System.currentTimeMillis());
        }
        // The listener is notified even when no usable code arrived, so callers cannot tell
        // whether the country was updated.
        if(listener!=null)
            listener.onSucces();
    }

    public interface Listener{
        void onSucces();
    }
}
