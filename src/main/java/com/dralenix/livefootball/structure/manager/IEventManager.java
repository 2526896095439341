/*
 * Manager for Event entities, plus loaders for data tied to one event: video and referee ids, odds
 * and statistic categories, streamings, comments, highlights and weather. Each loader returns
 * nothing and delivers its result through a Listener. The versus event classes call the inherited
 * refresh method and use its listener only as a completion signal.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.data.comment.Comment;
import com.dralenix.livefootball.structure.data.highlight.Highlight;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.data.streaming.Streaming;
import com.dralenix.livefootball.structure.data.weather.Weather;
import com.dralenix.livefootball.structure.entity.Event;

import java.util.List;

public interface IEventManager extends IManager<Event> {
    void loadVideoIdsFromEvent(Event event, IManager.Listener<List<Integer>> listener);
    void loadOddsCategoriesFromEvent(Event event, IManager.Listener<List<OddsCategory>> listener);
    void loadStreamingsFromEvent(Event event, IManager.Listener<List<Streaming>> listener);
    void loadRefereeIdsFromEvent(Event event, Listener<List<Integer>> listener);
    void loadStatisticCategoriesFromEvent(Event event, Listener<List<StatisticCategory>> listener);
    void loadCommentsFromEvent(Event event, Listener<List<Comment>> listener);
    void loadHighlightsFromEvent(Event event, Listener<List<Highlight>> listener);
    void loadWeatherFromEvent(Event event, Listener<Weather> listener);

}
