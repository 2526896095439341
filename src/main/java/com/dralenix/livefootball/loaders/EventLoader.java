/*
 * Loads the details of one match by id, optionally limited to one data tab or all tabs, and parses
 * the JSON object with the injected event parser. getUrl also reads and clears a static flag on
 * the messaging listener service. A "WithFullData" request is therefore made only on the first URL
 * build after that flag is set.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.inject.Inject;
import com.dralenix.livefootball.services.MyGcmListenerService;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

import roboguice.RoboGuice;

public class EventLoader extends AllFootballLoaderJSONObject<Event> {

    private static final String TAG = "EventLoader";
    private final static String OPERATION = "MatchDetails";

    private final int              mEventId;
    /**
     * When null, no tab parameter is sent at all.
     */
    private final Event.DataType mDataType;

    @Inject
    private IEventJSONParser mEventParser;

    public EventLoader(Context pContext, int pEventId) {
        this(pContext, pEventId, null);
    }

    /**
     * @param pEventId used to select the event
     * @param pDataType used for fetching specific data
     */
    public EventLoader(Context pContext, int pEventId, Event.DataType pDataType) {
        super(pContext);

        // Injection must run before parse, because parse uses mEventParser.
        RoboGuice.getInjector(pContext).injectMembersWithoutViews(this);

        mEventId = pEventId;
        mDataType = pDataType;
    }

    @Override
    protected String getUrl() {
        List<String> lParams = ServicesConfig.getParams();

        lParams.add("MatchID=" + mEventId);

        if (mDataType != null) {
            // ALL sends the bare "allTabs" parameter with no value. Any other type sends TabID
            // with its identifier.
            if (mDataType != Event.DataType.ALL) {
                lParams.add("TabID=" + mDataType.getIdentifier());
            } else {
                lParams.add("allTabs");
            }
        }

        // full data is requested once, then the flag is reset
        if (MyGcmListenerService.activeFullData) {
            lParams.add("WithFullData=1");
            MyGcmListenerService.activeFullData = false;
        }

        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", lParams);
    }

    @Override
    protected Event parse(JSONObject pData) {
        return mEventParser.parse(pData);
    }
}
