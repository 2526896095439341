/*
 * Implements IEventManager for Event on SimpleEntityManager, with eight loaders (comments,
 * highlights, odds, referees, statistics, streamings, videos, weather) plus refresh. All nine
 * bodies are empty, so the event is never read and no listener is ever notified.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.data.comment.Comment;
import com.dralenix.livefootball.structure.data.highlight.Highlight;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.data.streaming.Streaming;
import com.dralenix.livefootball.structure.data.weather.Weather;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

import java.util.List;

public class EventManager extends SimpleEntityManager<Event> implements IEventManager {

    /**
     * No comments reach the listener.
     */
    @Override
    public void loadCommentsFromEvent(Event event, IManager.Listener<List<Comment>> listener) {

    }

    /**
     * Highlights are not loaded.
     */
    @Override
    public void loadHighlightsFromEvent(Event event, IManager.Listener<List<Highlight>> listener) {

    }

    /**
     * No odds categories are passed on.
     */
    @Override
    public void loadOddsCategoriesFromEvent(Event event, IManager.Listener<List<OddsCategory>> listener) {

    }

    /**
     * The referee id listener gets no call.
     */
    @Override
    public void loadRefereeIdsFromEvent(Event event, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * Statistic categories are not produced.
     */
    @Override
    public void loadStatisticCategoriesFromEvent(Event event, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * No streaming list is delivered.
     */
    @Override
    public void loadStreamingsFromEvent(Event event, IManager.Listener<List<Streaming>> listener) {

    }

    /**
     * Video ids are not loaded.
     */
    @Override
    public void loadVideoIdsFromEvent(Event event, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * The Weather listener is not called, not even with null.
     */
    @Override
    public void loadWeatherFromEvent(Event event, IManager.Listener<Weather> listener) {

    }

    /**
     * Refresh leaves the event as given.
     */
    @Override
    public void refresh(Event event, IManager.Listener<Event> listener) {

    }
}
