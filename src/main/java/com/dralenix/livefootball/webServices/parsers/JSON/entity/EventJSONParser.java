package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.Stream;
import com.dralenix.livefootball.structure.data.comment.Comment;
import com.dralenix.livefootball.structure.data.highlight.Highlight;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.score.Score;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.data.streaming.Streaming;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Location;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.PreviousEvents;
import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IStreamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.comment.ICommentJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.highlight.IHighlightJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.score.IScoreJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.streaming.IStreamingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.weather.IWeatherJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ILocationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON Parser to convert jSON into Event objects.
 */
public class EventJSONParser extends SimpleJSONParser<Event> implements IEventJSONParser
{
	//
	//region Keys
	//////////////////////////////////////////////////
	/** Key for description. Type:String */
	private static final String KEY_DESCRIPTION = "description";
	/** Key for day. Type:Integer */
	private static final String KEY_DAY = "day";
	/** Key for round, Type:String */
	private static final String KEY_ROUND = "round";
	/** Key for video, Type:Boolean */
	private static final String KEY_HAS_VIDEO = "video";
	/** Key for spectators, Type:Integer */
	private static final String KEY_SPECTATORS = "spectators";
	/** Key for gamePhase, Type:String */
	private static final String KEY_GAME_PHASE = "gamePhase";
	/** Key for groundState, Type:String */
	private static final String KEY_GROUND_STATE = "groundState";
	/** Key for date, Type:TimeStamp */
	private static final String KEY_DATE = "date";
	/** Key for datePeriod, Type:TimeStamp */
	private static final String KEY_DATE_PERIOD = "datePeriod";
	/** Key for is widget , Type:int */
	private static final String KEY_IS_WIDGET = "isWidget";
	/** Key for period, Type:int */
	private static final String KEY_PERIOD = "period";
	/** Key for previous events, Type:Array of PreviousEvents */
	private static final String KEY_PREVIOUS_EVENTS = "previousEvents";
	/** Key for coverage, Type:Integer */
	private static final String KEY_COVERAGE = "coverage";
	/** Key for aggregated winner, Type:Integer */
	private static final String KEY_AGGREGATED_WINNER = "aggregatedWinner";
	/** Key for competition detail, Type:CompetitionDetail */
	private static final String KEY_COMPETITION_DETAIL = "competitionDetail";
	/** Key for competition Id, Type:Integer */
	private static final String KEY_COMP_ID = "competitionId";
	/** Key for competition call Id, Type:Integer */
	private static final String KEY_COMP_CALL_ID = "competitionCallId";
	/** Key for State, Type:Integer */
	private static final String KEY_STATE = "state";
	/** Key for Has news, Type:Boolean */
	private static final String KEY_HAS_NEWS = "hasNews";
	/** Key for Location, Type:Location */
	private static final String KEY_LOCATION = "location";
	/** Key for Score, Type:Score List */
	private static final String KEY_SCORE_LIST = "scores";

	/** Key for Ad Url, Type:String */
	private static final String KEY_AD_URL = "adUrl";
	/** Key for Ad Image Url, Type:String */
	private static final String KEY_AD_IMAGE_URL = "adImage";
	/** Key for Round Name, Type:String */
	private static final String KEY_CUP_ROUND_NAME = "round";

	/** Key for comments, Type:Comment list */
	private static final String KEY_COMMENT_LIST = "comments";

	/** Key for stream, type:Stream */
	private static final String KEY_STREAM = "streaming";

	/** Key for highlight, Type:Highlight list */
	private static final String KEY_HIGHLIGHT_LIST = "highlights";
	/** Key for odds categories, Type:OddsCategory list */
	private static final String KEY_ODDS_CATEGORY_LIST = "oddsCategoryList";
	/** Key for statistic categories, Type:StatisticCategory list */
	private static final String KEY_STATISTIC_CATEGORY_LIST = "statisticCategoryList";
	/** Key for streaming list, Type:Streaming list */
	private static final String KEY_STREAMING_LIST = "streamingList";
	/** Key for tabs, Type: list of integers representing DataTypes */
	private static final String KEY_TABS = "tabs";
	/** Key for weather, Type:Weather */
	private static final String KEY_WEATHER = "weather";
	/** Key for videos, Type:List of Video objects or Integers */
	private static final String KEY_VIDEO_LIST = "videos";
	/** Key for referees, Type:List of People objects or Integers */
	private static final String KEY_REFEREE_LIST = "referees";
	/** Key for history, Type:List of Events */
	private static final String KEY_HISTORY_LIST = "historyList";
	/** Key for tip, Type:OddsCategory */
	private static final String KEY_TIP = "tip";

	/** Key for Share, Type:Object */
	private static final String KEY_SHARE = "share";
	/** Key for share text, Type:String */
	private static final String KEY_SHARE_TEXT = "text";
	/** Key for share URL, Type:String */
	private static final String KEY_SHARE_URL = "url";
	/** Key for share image, Type:String */
	private static final String KEY_SHARE_IMAGE = "image";
	/** Key for scoreradar ID, Type:Integer */
	private static final String KEY_SCORERADAR_ID = "scoreradarID";
	//////////////////////////////////////////////////
	//endregion


	private IEventManager eventManager;
	private Provider<Event> eventProvider;
	private ILocationJSONParser locationParser;
	private IScoreJSONParser scoreParser;
	private ICommentJSONParser commentParser;
	private IHighlightJSONParser highlightParser;
	private IOddsCategoryJSONParser oddsCategoryParser;
	private IStatisticCategoryJSONParser statisticCategoryParser;
	private IStreamingJSONParser streamingParser;
	private IWeatherJSONParser weatherParser;
	private IStreamJSONParser mStreamParser;

	private IVideoJSONParser videoParser;
	protected IPeopleJSONParser mPeopleJSONParser;
	private ICompetitionDetailJSONParser competitionDetailParser;
	/**
	 * Parses history entries through the interface; parse never calls this instance directly for
	 * them.
	 */
	private IEventJSONParser eventParser;
	/**
	 * Creates a JSON parser for the conversion of a Event objects.
	 * 
	 * @param eventManager		Injected Event manager.
	 * @param eventProvider		Injected Event provider to obtain or create Event objects.
	 * @param locationParser	Injected Location parser for internal Locations.
	 * @param scoreParser		Injected Score parser for complement Scores.
	 * @param commentParser		Injected Comment parser for comment lists.
	 * @param highlightParser	Injected Highlight parser for highlight lists.
	 * @param oddsCategoryParser		Injected OddsCategory parser for bets lists.
	 * @param statisticCategoryParser	Injected StatisticCategory parser for Statistic lists.
	 * @param streamingParser	Injected Streaming parser for Streaming lists.
	 * @param weatherParser		Injected Weather parser for internal Weather.
	 * @param videoParser		Injected Video parser for video lists.
	 * @param mPeopleJSONParser	Injected People parser for referee lists.
	 * @param competitionDetailParser	Injected CompetitionDetail parser for internal CompetitionDetail.
	 * @param eventParser		Injected Event parser for history events.
	 * @param mStreamParser		Injected Stream parser for internal Stream.
	 */
    @Inject
	public EventJSONParser(
			IEventManager eventManager,
			Provider<Event> eventProvider,
			ILocationJSONParser locationParser,
			IScoreJSONParser scoreParser,
			ICommentJSONParser commentParser,
			IHighlightJSONParser highlightParser,
			IOddsCategoryJSONParser oddsCategoryParser,
			IStatisticCategoryJSONParser statisticCategoryParser,
			IStreamingJSONParser streamingParser,
			IWeatherJSONParser weatherParser,
			IVideoJSONParser videoParser,
			IPeopleJSONParser mPeopleJSONParser,
			ICompetitionDetailJSONParser competitionDetailParser,
			IEventJSONParser eventParser,
			IStreamJSONParser mStreamParser
	)
	{
		this.eventManager = eventManager;
		this.eventProvider = eventProvider;
		this.locationParser = locationParser;
		this.scoreParser = scoreParser;
		this.commentParser = commentParser;
		this.highlightParser = highlightParser;
		this.oddsCategoryParser = oddsCategoryParser;
		this.statisticCategoryParser = statisticCategoryParser;
		this.streamingParser = streamingParser;
		this.weatherParser = weatherParser;
		this.videoParser = videoParser;
		this.mPeopleJSONParser = mPeopleJSONParser;
		this.competitionDetailParser = competitionDetailParser;
		this.eventParser = eventParser;
		this.mStreamParser = mStreamParser;
	}

	
	/**
	 * The returned object is obtained through the manager and provider; if none is obtained, the answer is null.
	 * If the json is empty, the return is also null.
	 */
	@Override
	public Event parse(JSONObject jEvent, boolean isBackground, Event eventToLink)
	{
		//Getting the unique instance
		final Event event = this.getEntity(jEvent, eventToLink, this.eventManager, this.eventProvider);
		// An empty JSON object returns null only after getEntity has already run, so an entity may
		// have been obtained or linked even though nothing is parsed.
		if(event == null) return null;
		
		//Empty json
		if(jEvent.length() == 0) return null;
		
		// Every scalar setter below passes the current value as the fallback, so a key absent from
		// the json leaves that field unchanged rather than resetting it.
		event.updateBegin();
		event.setDescription(this.optString(KEY_DESCRIPTION, jEvent, event.getDescription((byte)1,null)));
		event.setDay(this.optInteger(KEY_DAY, jEvent, event.getDay((byte) 1, null)));
		// KEY_ROUND and KEY_CUP_ROUND_NAME are both "round", so the same json value also sets the
		// cup round name further down.
		event.setRound(optString(KEY_ROUND, jEvent, event.getRound((byte)1, null)));
		event.setHasVideo(this.optBoolean(KEY_HAS_VIDEO, jEvent, event.hasVideo((byte)1, null)));
		event.setSpectators(this.optInteger(KEY_SPECTATORS, jEvent, event.getSpectators((byte)1, null)));
		event.setGamePhase(this.optString(KEY_GAME_PHASE, jEvent, event.getGamePhase((byte)1, null)));
		event.setGroundState(this.optString(KEY_GROUND_STATE, jEvent, event.getGroundState((byte)1, null)));
		event.setDate(this.optDateTime(KEY_DATE, jEvent, event.getDate((byte)1, null)));
		event.setDatePeriod(this.optDateTime(KEY_DATE_PERIOD, jEvent, event.getDatePeriod((byte)1, null)));
		event.setAggregatedWinner(this.optInteger(KEY_AGGREGATED_WINNER, jEvent, event.getAggregateWinner((byte)1, null)));
		event.setCompetitionIdForEvent(this.optInteger(KEY_COMP_ID, jEvent, event.getCompetitionIdForEvent((byte)1, null)));
		event.setCompetitionCallIDForEvent(this.optInteger(KEY_COMP_CALL_ID, jEvent, event.getCompetitionCallIdForEvent((byte)1)));
		event.setHasNews(this.optBoolean(KEY_HAS_NEWS, jEvent, event.hasNews((byte)1, null)));

        // Previous Events.
        if (jEvent.has(KEY_PREVIOUS_EVENTS)) {
            // A present key whose value is not an array leaves the previous events untouched.
            // Otherwise each element becomes one PreviousEvents in array order, and the new list
            // replaces the old one; an empty array clears it.
            JSONArray jPreviousEvents = jEvent.optJSONArray(KEY_PREVIOUS_EVENTS);
            if (jPreviousEvents != null) {
                ArrayList<PreviousEvents> previousEventsList = new ArrayList<PreviousEvents>();
                for (int it = 0; it < jPreviousEvents.length(); it++) {
                    previousEventsList.add(new PreviousEvents(jPreviousEvents.optJSONObject(it)));
                }
                event.setPreviousEvent(previousEventsList);
            }
        }
		
		if(jEvent.has(KEY_PERIOD)){
			// Period codes are stored offset by sportId * 100, the same offset used for score keys
			// below. For example, period 2 with sportId 3 becomes 302.
			event.setPeriod(jEvent.optInt(KEY_PERIOD) + (ServicesConfig.sportId * 100));
		}
		if(jEvent.has(KEY_COVERAGE)){
			// Codes other than 0, 1 and 2 keep the current coverage. A non-numeric value reads as
			// 0 through optInt and becomes NONE.
			event.setCoverage(getCoverage(jEvent.optInt(KEY_COVERAGE), event.getCoverage((byte)1, null)));
		}
		if(jEvent.has(KEY_STATE)){
			// Unknown codes, including the 0 that optInt returns for a non-numeric value, keep the
			// current state.
			final Event.State aState = this.getState(jEvent.optInt(KEY_STATE), event.getState((byte)1, null));
			event.setState(aState);
		}

		//if the CompetitionDetail isn't null, competitionDetail is an object else it should be an identifier.
		if(jEvent.has(KEY_COMPETITION_DETAIL)){
			// The value is either a full object, which is merged into the detail already linked,
			// or a bare identifier.
			JSONObject jCompetitionDetail = jEvent.optJSONObject(KEY_COMPETITION_DETAIL);
			final CompetitionDetail competitionDetail = event.getCompetitionDetail((byte)1, null);
			if(jCompetitionDetail != null){
				event.setCompetitionDetail(this.competitionDetailParser.parse(jCompetitionDetail, competitionDetail));
			}else{
				// If the value is not numeric, the identifier of the current detail is kept, or 0
				// when no detail is linked.
				event.setCompetitionDetailId(jEvent.optInt(KEY_COMPETITION_DETAIL, competitionDetail != null ? competitionDetail.getIdentifier() : 0));
			}
		}
		
		//if the Location isn't null, location is an object else it should be an identifier.
		if(jEvent.has(KEY_LOCATION)){
			JSONObject jLocation = jEvent.optJSONObject(KEY_LOCATION);
			final Location location = event.getLocation((byte)1, null);
			if(jLocation != null){
				// Same rule as the competition detail: an object is merged into the current
				// location, and anything else is read as an identifier.
				event.setLocation(this.locationParser.parse(jLocation, location));
			}else{
				event.setLocationId(jEvent.optInt(KEY_LOCATION, location != null ? location.getIdentifier() : 0));
			}
		}
		
		//SCORE LIST
		JSONObject jScoreList = jEvent.optJSONObject(KEY_SCORE_LIST);
		if(jScoreList != null){
			// Scores arrive as an object keyed by period code, not as an array. Scores are put one
			// by one, so entries under keys missing from this json stay on the event.
			Iterator<String> iterator = jScoreList.keys();
			while (iterator.hasNext()){
				String key = iterator.next();
				JSONObject jScore = jScoreList.optJSONObject(key);
				
				if(jScore != null){
					Score score = this.scoreParser.parse(jScore);
					if(score != null){
						// Keys must be decimal integers; a non-numeric key makes Integer.parseInt
						// throw out of parse after updateBegin. Key "1" with sportId 3 is stored
						// under 301.
						event.putScore(Integer.parseInt(key) + (ServicesConfig.sportId * 100), score); 
					}
				}
			}
		}
		
		//COMMENT LIST
		JSONArray jCommentList = jEvent.optJSONArray(KEY_COMMENT_LIST);
		// The new list replaces the old one. Comments missing from the array are dropped, an empty
		// array clears the list, and non-object entries and null parse results are skipped.
		if(jCommentList != null){
			List<Comment> commentList = new ArrayList<Comment>();
			for(int it=0; it<jCommentList.length(); it++){
				JSONObject jComment = jCommentList.optJSONObject(it);
				if(jComment != null){
					// The matching existing comment, if any, is handed to the parser so that
					// instance is updated instead of a new one being created.
					final Comment comment = searchDataInList(jComment, event.getCommentList((byte)1, null));
					final Comment parsedComment = this.commentParser.parse(jComment, comment);
					
					if(parsedComment != null)
						commentList.add(parsedComment);
				}
			}
			
			event.setCommentList(commentList);
		}
		
		//HIGHLIGHT LIST
		JSONArray jHighlightList = jEvent.optJSONArray(KEY_HIGHLIGHT_LIST);
		// Highlights, odds categories, statistic categories and streamings follow the same
		// reuse-and-replace rule as comments.
		if(jHighlightList != null){
			List<Highlight> highlightList = new ArrayList<Highlight>();
			for(int it=0; it<jHighlightList.length(); it++){
				JSONObject jHighlight = jHighlightList.optJSONObject(it);
				if(jHighlight != null){
					final Highlight highlight = searchDataInList(jHighlight, event.getHighlightList((byte)1, null));
					final Highlight parsedHighlight = this.highlightParser.parse(jHighlight, highlight);
					if(parsedHighlight != null)
						highlightList.add(parsedHighlight);
				}
			}
			
			event.setHighlightList(highlightList);
		}

		//ODDSCATEGORY LIST
		JSONArray jOddsCategoryList = jEvent.optJSONArray(KEY_ODDS_CATEGORY_LIST);
		if(jOddsCategoryList != null){
			List<OddsCategory> oddsCategoryList = new ArrayList<OddsCategory>();
			for(int it=0; it<jOddsCategoryList.length(); it++){
				JSONObject jOddsCategory = jOddsCategoryList.optJSONObject(it);
				if(jOddsCategory != null){
					final OddsCategory oddsCategory = searchDataInList(jOddsCategory, event.getOddsCategoryList((byte)1, null));
					final OddsCategory parsedOddsCategory = this.oddsCategoryParser.parse(jOddsCategory, oddsCategory);
					if(parsedOddsCategory != null)
						oddsCategoryList.add(parsedOddsCategory);
				}
			}
			
			event.setOddsCategoryList(oddsCategoryList);
		}
		
		//STATISTIC CATEGORY LIST
		JSONArray jStatisticCategoryList = jEvent.optJSONArray(KEY_STATISTIC_CATEGORY_LIST);
		if(jStatisticCategoryList != null){
			List<StatisticCategory> statisticCategoryList = new ArrayList<StatisticCategory>();
			for(int it=0; it<jStatisticCategoryList.length(); it++){
				JSONObject jStatisticCategory = jStatisticCategoryList.optJSONObject(it);
				if(jStatisticCategory != null){
					final StatisticCategory statisticCategory = searchDataInList(jStatisticCategory, event.getStatisticCategoryList((byte)1, null));
					final StatisticCategory parsedStatisticCategory = this.statisticCategoryParser.parse(jStatisticCategory, statisticCategory);
					if(parsedStatisticCategory != null)
						statisticCategoryList.add(parsedStatisticCategory);
				}
			}
			
			event.setStatisticCategoryList(statisticCategoryList);
		}
		
		//STREAMING LIST
		JSONArray jStreamingList = jEvent.optJSONArray(KEY_STREAMING_LIST);
		if(jStreamingList != null){
			List<Streaming> streamingList = new ArrayList<Streaming>();
			for(int it=0; it<jStreamingList.length(); it++){
				JSONObject jStreaming = jStreamingList.optJSONObject(it);
				if(jStreaming != null){
					final Streaming streaming = searchDataInList(jStreaming, event.getStreamingList((byte)1, null));
					final Streaming parsedStreaming = this.streamingParser.parse(jStreaming, streaming);
					if(parsedStreaming != null)
						streamingList.add(parsedStreaming);
				}
			}
			
			event.setStreamingList(streamingList);
		}
		
		//TAB LIST
		JSONArray jTabList = jEvent.optJSONArray(KEY_TABS);
		if(jTabList != null){
			List<Event.DataType> tabList = new ArrayList<Event.DataType>();
			for(int it=0; it<jTabList.length(); it++){
				// Entries that are not numbers read as -1, and any code outside 0 to 9 maps to
				// null. Both are left out of the tabs.
				final Event.DataType type = getDataType(jTabList.optInt(it, -1), null);
				if(type != null) tabList.add(type);
			}
			event.setTabs(tabList);
		}

        //WEATHER
        JSONObject jWeather = jEvent.optJSONObject(KEY_WEATHER);
        if (jWeather != null) {
            // The parsed weather is merged into the current one. A missing key or a non-object
            // value leaves it unchanged.
            event.setWeather(this.weatherParser.parse(jWeather, event.getWeather((byte) 1, null)));
        }
        //VIDEO LIST
            JSONArray jVideoList = jEvent.optJSONArray(KEY_VIDEO_LIST);
            // Entries may be full objects or bare identifiers. Only identifiers are stored on the
            // event, so a parsed video contributes just its getIdentifier().
            if (jVideoList != null) {
                List<Integer> videoList = new ArrayList<Integer>();
                for (int it = 0; it < jVideoList.length(); it++) {
                    JSONObject jVideo = jVideoList.optJSONObject(it);
                    if (jVideo != null) {
                        Video video = searchEntityInList(jVideo, event.getVideoList((byte) 1, null));
                        Video parsedVideo = this.videoParser.parse(jVideo, video);
                        if (parsedVideo != null)
                            videoList.add(parsedVideo.getIdentifier());
                    } else {
                        // A non-object entry that is not a number reads as 0 and is skipped like
                        // an explicit 0.
                        int videoID = jVideoList.optInt(it);
                        if (videoID != 0)
                            videoList.add(videoID);
                    }
                }
                event.setVideoIdList(videoList);
            }

			//REFEREE LIST
			JSONArray jRefereeList = jEvent.optJSONArray(KEY_REFEREE_LIST);
			// Same mixed object-or-identifier format as the video list, and only identifiers are
			// kept.
			if(jRefereeList != null){
				List<Integer> refereeList = new ArrayList<Integer>();
				for(int it=0; it<jRefereeList.length(); it++){
					JSONObject jReferee = jRefereeList.optJSONObject(it);
					if(jReferee != null){
						People referee = searchEntityInList(jReferee, event.getRefereeList((byte)1, null));
						People parsedReferee = this.mPeopleJSONParser.parse(jReferee, referee);
						if(parsedReferee != null)
							refereeList.add(parsedReferee.getIdentifier());
					}else{
						int refereeID = jRefereeList.optInt(it);
						if(refereeID != 0)
							refereeList.add(refereeID);
					}
				}
				event.setRefereeIdList(refereeList);
			}

			//HISTORY EVENT LIST
			JSONArray jHistoryList = jEvent.optJSONArray(KEY_HISTORY_LIST);
			if(jHistoryList != null){
				List<Event> historyList = new ArrayList<>();
				for(int it=0; it<jHistoryList.length(); it++){
					JSONObject jEventHistory = jHistoryList.optJSONObject(it);
					if(jEventHistory != null){
						// History events go through the injected parser with no event to link, so
						// each entry resolves its own instance. Non-object entries and null
						// results are skipped.
						Event eventHistory = this.eventParser.parse(jEventHistory, null);
						if(eventHistory != null)
							historyList.add(eventHistory);
					}
				}
				event.setHistoryEventList(historyList);
			}


		//Tip
		if(jEvent.has(KEY_TIP)){
			// A tip value that is not an object leaves the current tip unchanged.
			JSONObject jTip = jEvent.optJSONObject(KEY_TIP);
			final OddsCategory tip = event.getTip((byte)1, null);
			if(jTip != null){
				event.setTip(this.oddsCategoryParser.parse(jTip, tip));
			}
		}

        //AD URL
        if (jEvent.has(KEY_AD_URL))
            event.setAdUrl(jEvent.optString(KEY_AD_URL, null));

        //AD image URL
        if (jEvent.has(KEY_AD_IMAGE_URL))
            event.setAdImageURL(jEvent.optString(KEY_AD_IMAGE_URL, null));

        //Cup round name
        if (jEvent.has(KEY_CUP_ROUND_NAME))
            event.setCupRoundName(jEvent.optString(KEY_CUP_ROUND_NAME, null));

		//stream
		if (jEvent.has(KEY_STREAM)){
			// A non-object stream value leaves the current stream unchanged. An object is merged
			// into the existing stream.
			JSONObject jStream = jEvent.optJSONObject(KEY_STREAM);
			if(jStream!=null){
				final Stream stream = event.getStream((byte)1, null);
				event.setStream(this.mStreamParser.parse(jStream, stream));
			}
		}


		//Share
		if(jEvent.has(KEY_SHARE)){
			JSONObject jShare = jEvent.optJSONObject(KEY_SHARE);
			Event.Share share = event.getShare((byte)1, null);
			if(jShare != null){
				// The existing Share is modified in place, and it is created only when the event
				// has none. Only the keys present in the json overwrite its fields.
				if(share == null) share = new Event.Share();
				if(jShare.has(KEY_SHARE_TEXT)) share.text = jShare.optString(KEY_SHARE_TEXT);
				if(jShare.has(KEY_SHARE_URL)) share.URL = jShare.optString(KEY_SHARE_URL);
				if(jShare.has(KEY_SHARE_IMAGE)) share.image = jShare.optString(KEY_SHARE_IMAGE);
			}
			// This runs whenever the key is present, even if its value is not an object. In that
			// case the current share, possibly null, is set again unchanged.
			event.setShare(share);
		}

		//Scoreradar ID
		if(jEvent.has(KEY_SCORERADAR_ID)) { event.setScoreRadarId(jEvent.optInt(KEY_SCORERADAR_ID));}

		//is widget
		if(jEvent.has(KEY_IS_WIDGET)) { event.setIsWidget(jEvent.optInt(KEY_IS_WIDGET));}

		// updateEnd is skipped for background parses, so the update opened by updateBegin is not
		// closed here in that case.
		if(!isBackground) event.updateEnd();
		
		return event;
	}
	
	/**
	 * Getting the State enum from an integer. Default is parameter
	 * @param state
	 * @param def
	 * @return The enum's value associated with this state.
	 */
	private Event.State getState(int state, Event.State def)
	{
		// Codes 1 to 11 are mapped; 0 and every other value return def.
		switch(state)
		{
			case 1:					 return Event.State.INCOMMING; 	
			case 2:					 return Event.State.RUNNING;
			case 3:				 	 return Event.State.FINISHED;
			case 4:				 	 return Event.State.DELAYED;
			case 5:				 	 return Event.State.ABORT_1;
			case 6:				 	 return Event.State.ABORT_2;
			case 7:				 	 return Event.State.INTERUPT;
			case 8:				 	 return Event.State.ABORT;
			case 9:				 	 return Event.State.CANCELED;
			case 10:				 return Event.State.WITHDRAW_1;
			case 11:				 return Event.State.WITHDRAW_2;
			default:			 return def;
		}
	}
	
	/**
	 * Getting the Coverage enum from an integer. Default is parameter
	 * @param coverage
	 * @param def
	 * @return The enum's value associated with this type.
	 */
	private Event.Coverage getCoverage(int coverage, Event.Coverage def)
	{
		// Only 0, 1 and 2 are mapped; any other value returns def.
		switch (coverage) {
			case 0:
				return Event.Coverage.NONE;
			case 1:
				return Event.Coverage.LIVE;
			case 2:
				return Event.Coverage.LIVE_AND_STATS;
			default:
				return def;
		}
	}

	/**
	 * Getting the DataType enum from an integer. Default is parameter
	 * @param dataType
	 * @param def
	 * @return The enum's value associated with this type.
	 */
	private Event.DataType getDataType(int dataType, Event.DataType def)
	{
		// Codes 0 to 9 are mapped; anything else returns def, which is null from the tab list.
		switch (dataType) {
			case 0:     		return Event.DataType.HIGHLIGHT;
			case 1: 			return Event.DataType.COMMENT;
			case 2: 			return Event.DataType.STATISTIC;
			case 3:  			return Event.DataType.COMPOSITION;
			case 4:     		return Event.DataType.PRONOSTIC;
			case 5: 			return Event.DataType.ODDS;
			case 6: 			return Event.DataType.VIDEO;
			case 7:				return Event.DataType.RANKING;
			case 8:				return Event.DataType.TRACKER;
			case 9:				return Event.DataType.NEWS;
			default:  			return def;
		}
	}
}
