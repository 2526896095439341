/*
 * Merges a cup confrontation JSON object into a CupConfrontation entity and returns it, or returns
 * null when getEntity yields none. Order and the two previous-confrontation ids are written only
 * when their keys are present. A present event list replaces the stored event ids, and nested
 * event objects are parsed by the event parser. updateBegin precedes all setters, and updateEnd
 * follows unless pSkipUpdate is true.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.CupConfrontation;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.ICupConfrontationManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICupConfrontationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CupConfrontationJSONParser extends SimpleJSONParser<CupConfrontation> implements
        ICupConfrontationJSONParser {

    // manager & provider
    private ICupConfrontationManager mCupConfrontationManager;
    private Provider<CupConfrontation> mCupConfrontationProvider;
    
    // parsers
    private IEventJSONParser mEventJSONParser;
    
    // keys
    private static final String KEY_LAST_2 = "idLastConfrontation2";
    private static final String KEY_LAST_1 = "idLastConfrontation1";
    private static final String KEY_ORDER = "order";
    private static final String KEY_EVENT_LIST = "eventList";
    
    @Inject
    public CupConfrontationJSONParser(ICupConfrontationManager pCupConfrontationManager, Provider<CupConfrontation> pCupConfrontationProvider, IEventJSONParser pEventJSONParser) {
        mCupConfrontationManager = pCupConfrontationManager;
        mCupConfrontationProvider = pCupConfrontationProvider;
        mEventJSONParser = pEventJSONParser;
    }
    
    
    @Override
    public CupConfrontation parse(JSONObject jsonObject, boolean pSkipUpdate, CupConfrontation entity) {
        
        CupConfrontation cupConfrontation = getEntity(jsonObject, entity, mCupConfrontationManager, mCupConfrontationProvider);
        
        // A null from getEntity means there is no entity to update, so null is returned.
        if(cupConfrontation == null) return null;
        
        cupConfrontation.updateBegin();
        
        // Parse order
        if(jsonObject.has(KEY_ORDER)) {
            // optInteger is given null as its default, and the has() check keeps an absent order
            // from touching the current one.
            cupConfrontation.setOrder(optInteger(KEY_ORDER, jsonObject, null));
        }
        
        // Parse last id confrontation 1
        if(jsonObject.has(KEY_LAST_1)) {
            // optInt returns 0 for a null or non-numeric value, so "idLastConfrontation1": null
            // sets id 0.
            cupConfrontation.setLastConfrontation1Id(jsonObject.optInt(KEY_LAST_1));
        }
        
     // Parse last id confrontation 2
        if(jsonObject.has(KEY_LAST_2)) {
            cupConfrontation.setLastConfrontation2Id(jsonObject.optInt(KEY_LAST_2));
        }
        
     // Parse event list
        if(jsonObject.has(KEY_EVENT_LIST)) {
            
            // The list exists before the array check, so a present key whose value is not an
            // array, such as null, clears the events to an empty list.
            List<Integer> eventIdList = new ArrayList<Integer>();
            
            JSONArray eventArray = jsonObject.optJSONArray(KEY_EVENT_LIST);
            
            if(eventArray != null) {
                for(int i=0; i<eventArray.length(); i++) {
                    JSONObject jsonEvent = eventArray.optJSONObject(i);
                    
                    if(jsonEvent == null) {
                        int eventId = eventArray.optInt(i);
                        
                        // Zero, which is also what non-numeric elements produce, is never stored
                        // as an event id.
                        if(eventId != 0) eventIdList.add(eventId);
                    } else {
                        // Nested events go through the single-argument parse, with no former event
                        // looked up and no link back to this confrontation set.
                        Event event = mEventJSONParser.parse(jsonEvent);
                        
                        if(event != null) eventIdList.add(event.getIdentifier());
                    }
                }
            }
            
            cupConfrontation.setEventIdList(eventIdList);
        }
        
     // Update end      
        if(!pSkipUpdate) cupConfrontation.updateEnd();
        
        // When pSkipUpdate is true, updateEnd has not run and remains for the caller.
        return cupConfrontation;
    }
}
