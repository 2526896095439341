/*
 * Merges a cup round JSON object into a CupRound entity and returns it, or returns null when
 * getEntity yields none. Name and order are written only when their keys are present. A present
 * confrontation list replaces the stored confrontation ids, and nested confrontation objects are
 * parsed and pointed at this round. Dependencies arrive through field injection rather than a
 * constructor.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.CupConfrontation;
import com.dralenix.livefootball.structure.entity.CupRound;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICupConfrontationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICupRoundJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CupRoundJSONParser extends SimpleJSONParser<CupRound> implements ICupRoundJSONParser {
    
    // manager & provider
    @Inject
    private ICupRoundManager mCupRoundManager;
    /**
     * Field injection fills these only after construction, so they stay null on an instance built
     * outside the injector.
     */
    @Inject
    private Provider<CupRound> mCupRoundProvider;
    
    // parsers 
    @Inject
    private ICupConfrontationJSONParser mCupConfrontationJSONParser;
    
    // keys
    private static final String KEY_CONFRONTATION_LIST = "confrontationList";
    private static final String KEY_NAME = "name";
    private static final String KEY_ORDER = "order";


    @Override
    public CupRound parse(JSONObject jsonObject, boolean pSkipUpdate, CupRound entity) {
        
        CupRound cupRound = getEntity(jsonObject, entity, mCupRoundManager, mCupRoundProvider);
        
        // getEntity resolves the round from the argument, manager and provider, and a null result
        // stops parsing.
        if(cupRound == null) return null;
        
        cupRound.updateBegin();
        
        if(jsonObject.has(KEY_NAME)) {
            // With a null default, a present key whose value optString cannot read sets the name
            // to null.
            cupRound.setName(optString(KEY_NAME, jsonObject, null));
        }
        
        if(jsonObject.has(KEY_ORDER)) {
            cupRound.setOrder(optInteger(KEY_ORDER, jsonObject, null));
        }
        
     // Parse confrontation list
        if(jsonObject.has(KEY_CONFRONTATION_LIST)) {
            
            List<Integer> confrontationIdList = new ArrayList<Integer>();
            
            // The list is created before this check, so a non-array value such as null still sets
            // an empty id list.
            JSONArray confrontationArray = jsonObject.optJSONArray(KEY_CONFRONTATION_LIST);
            
            if(confrontationArray != null) {
                for(int i=0; i<confrontationArray.length(); i++) {
                    JSONObject jsonConfrontation = confrontationArray.optJSONObject(i);
                    
                    if(jsonConfrontation == null) {
                        int confrontationId = confrontationArray.optInt(i);
                        
                        // Zero ids, including those from non-numeric elements, are dropped.
                        if(confrontationId != 0) confrontationIdList.add(confrontationId);
                    } else {
                        CupConfrontation confrontation = mCupConfrontationJSONParser.parse(jsonConfrontation);
                        
                        if(confrontation != null) {
                            // Each nested confrontation gets a direct reference to this round
                            // object, while the round keeps only their ids.
                            confrontation.setCupRound(cupRound);
                            
                            confrontationIdList.add(confrontation.getIdentifier());
                        }
                    }
                }
            }
            
            cupRound.setCupConfrontationIdList(confrontationIdList);
        }
        
     // End update
        if(!pSkipUpdate) cupRound.updateEnd();
        
        // updateEnd has run only if pSkipUpdate was false; otherwise the caller must finish the
        // update.
        return cupRound;
    }

}
