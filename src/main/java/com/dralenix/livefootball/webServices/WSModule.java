/*
 * Wires the web-service layer into Guice by linking each JSON parser interface and each manager
 * interface to a concrete class in the webservices packages. An injector created from this module
 * supplies those classes wherever the interfaces are requested, so callers depend only on the
 * interfaces, and swapping an implementation means changing one binding line. Guice calls
 * configure once while the injector is being created. Any binding error, such as a class it cannot
 * construct or a key bound twice, surfaces then rather than at first use. Parsers get no scope
 * here, while the fourteen managers are singletons per injector.
 */
package com.dralenix.livefootball.webservices;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.Scopes;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.ICupConfrontationManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.manager.IStreamingHosterManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.webservices.managers.BookmakerManager;
import com.dralenix.livefootball.webservices.managers.CompetitionDetailManager;
import com.dralenix.livefootball.webservices.managers.CompetitionManager;
import com.dralenix.livefootball.webservices.managers.CountryManager;
import com.dralenix.livefootball.webservices.managers.CupConfrontationManager;
import com.dralenix.livefootball.webservices.managers.CupRoundManager;
import com.dralenix.livefootball.webservices.managers.EventManager;
import com.dralenix.livefootball.webservices.managers.LocationManager;
import com.dralenix.livefootball.webservices.managers.PeopleManager;
import com.dralenix.livefootball.webservices.managers.SeasonManager;
import com.dralenix.livefootball.webservices.managers.StreamingHosterManager;
import com.dralenix.livefootball.webservices.managers.TeamManager;
import com.dralenix.livefootball.webservices.managers.VideoHosterManager;
import com.dralenix.livefootball.webservices.managers.VideoManager;
import com.dralenix.livefootball.webservices.parsers.JSON.data.SeasonParticipantJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.ShirtColorJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.StreamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.TeamPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.comment.CommentJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.composition.CompositionPlayerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.composition.CompositionTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.highlight.HighlightJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.odds.OddsBookmakerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.odds.OddsCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.odds.OddsTypeJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.ranking.RankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.ranking.RankingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.ranking.RankingStateJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.score.ScoreJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.statistic.StatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.statistic.StatisticJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.streaming.StreamingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.data.weather.WeatherJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.BookmakerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.CompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.CompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.CountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.CupConfrontationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.CupRoundJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.EventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.LocationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.PeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.SeasonJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.StreamingHosterJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.TeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.VideoHosterJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.VideoJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ISeasonParticipantJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IShirtColorJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IStreamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ITeamPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.comment.ICommentJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.composition.ICompositionPlayerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.composition.ICompositionTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.highlight.IHighlightJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsBookmakerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsTypeJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingStateJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.score.IScoreJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.streaming.IStreamingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.weather.IWeatherJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IBookmakerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICupConfrontationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICupRoundJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ILocationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IStreamingHosterJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoHosterJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoJSONParser;

/**
 * Extends Guice's AbstractModule, whose bind methods record bindings into the binder Guice passes
 * in. They may only be called from within configure, so every new binding for this layer belongs
 * in that method.
 */
public class WSModule extends AbstractModule {

	/**
	 * Builds a new module on every call rather than caching one. That is harmless because the
	 * module holds no state of its own. However, each injector created from it owns its own set of
	 * singleton managers, so two injectors never share manager instances.
	 */
	public static Module getInstance() {
		return new WSModule();
	}


    @Override
	protected void configure() {
			
    	// Fourteen parser bindings for top-level entities, one per interface. No in(...) clause
    	// follows them, so this module sets no scope. Unless an implementation class declares its
    	// own scope annotation, Guice constructs a fresh parser for every injection point and
    	// every provider call, so no two users share a parser instance through these bindings.
    	bind(IBookmakerJSONParser.class).to(BookmakerJSONParser.class);
    	bind(ICompetitionJSONParser.class).to(CompetitionJSONParser.class);
    	bind(ICompetitionDetailJSONParser.class).to(CompetitionDetailJSONParser.class);
    	bind(ICountryJSONParser.class).to(CountryJSONParser.class);
    	bind(ICupConfrontationJSONParser.class).to(CupConfrontationJSONParser.class);
    	bind(ICupRoundJSONParser.class).to(CupRoundJSONParser.class);
    	bind(IEventJSONParser.class).to(EventJSONParser.class);
    	bind(ILocationJSONParser.class).to(LocationJSONParser.class);
    	bind(IPeopleJSONParser.class).to(PeopleJSONParser.class);
    	bind(ISeasonJSONParser.class).to(SeasonJSONParser.class);
    	bind(IStreamingHosterJSONParser.class).to(StreamingHosterJSONParser.class);
    	bind(ITeamJSONParser.class).to(TeamJSONParser.class);
    	bind(IVideoHosterJSONParser.class).to(VideoHosterJSONParser.class);
    	bind(IVideoJSONParser.class).to(VideoJSONParser.class);
    	
    	// Fifteen bindings for parsers of data attached to entities, such as comments,
    	// compositions, highlights, odds, rankings, scores, statistics, streaming and weather. The
    	// grouping follows the data and entity subpackages of the imports and has no effect on how
    	// Guice treats them, since binding order inside configure does not matter.
    	bind(ICommentJSONParser.class).to(CommentJSONParser.class);
    	bind(ICompositionPlayerJSONParser.class).to(CompositionPlayerJSONParser.class);
    	bind(ICompositionTeamJSONParser.class).to(CompositionTeamJSONParser.class);
    	bind(IHighlightJSONParser.class).to(HighlightJSONParser.class);
    	bind(IOddsBookmakerJSONParser.class).to(OddsBookmakerJSONParser.class);
    	bind(IOddsCategoryJSONParser.class).to(OddsCategoryJSONParser.class);
    	bind(IOddsTypeJSONParser.class).to(OddsTypeJSONParser.class);
    	bind(IRankingCompetitionJSONParser.class).to(RankingCompetitionJSONParser.class);
    	bind(IRankingJSONParser.class).to(RankingJSONParser.class);
    	bind(IRankingStateJSONParser.class).to(RankingStateJSONParser.class);
    	bind(IScoreJSONParser.class).to(ScoreJSONParser.class);
    	bind(IStatisticCategoryJSONParser.class).to(StatisticCategoryJSONParser.class);
    	bind(IStatisticJSONParser.class).to(StatisticJSONParser.class);
    	bind(IStreamingJSONParser.class).to(StreamingJSONParser.class);
    	bind(IWeatherJSONParser.class).to(WeatherJSONParser.class);

    	// These four parsers sit directly in the data package instead of a subpackage, which is
    	// why they form a separate group. They are bound the same unscoped way as the parsers
    	// above.
    	bind(ISeasonParticipantJSONParser.class).to(SeasonParticipantJSONParser.class);
    	bind(IShirtColorJSONParser.class).to(ShirtColorJSONParser.class);
    	bind(IStreamJSONParser.class).to(StreamJSONParser.class);
    	bind(ITeamPeopleJSONParser.class).to(TeamPeopleJSONParser.class);
    	

    	
    	// Every manager binding is scoped with Scopes.SINGLETON, so Guice creates at most one
    	// instance per injector and hands that same object to every class that injects the
    	// interface. The instance is created lazily on first request unless the injector runs in
    	// production stage, where singletons are built eagerly. Any state a manager holds is
    	// therefore shared by all its users and by every thread that uses the injector.
    	bind(IBookmakerManager.class).to(BookmakerManager.class).in(Scopes.SINGLETON);
    	bind(ICompetitionDetailManager.class).to(CompetitionDetailManager.class).in(Scopes.SINGLETON);
    	bind(ICompetitionManager.class).to(CompetitionManager.class).in(Scopes.SINGLETON);
    	bind(ICountryManager.class).to(CountryManager.class).in(Scopes.SINGLETON);
    	bind(ICupConfrontationManager.class).to(CupConfrontationManager.class).in(Scopes.SINGLETON);
    	bind(ICupRoundManager.class).to(CupRoundManager.class).in(Scopes.SINGLETON);
    	bind(IEventManager.class).to(EventManager.class).in(Scopes.SINGLETON);
    	bind(ILocationManager.class).to(LocationManager.class).in(Scopes.SINGLETON);
    	bind(IPeopleManager.class).to(PeopleManager.class).in(Scopes.SINGLETON);
    	bind(ISeasonManager.class).to(SeasonManager.class).in(Scopes.SINGLETON);
    	bind(IStreamingHosterManager.class).to(StreamingHosterManager.class).in(Scopes.SINGLETON);
    	bind(ITeamManager.class).to(TeamManager.class).in(Scopes.SINGLETON);
    	bind(IVideoHosterManager.class).to(VideoHosterManager.class).in(Scopes.SINGLETON);
    	// Adding a manager takes three steps: a new interface in the structure manager package,
    	// its implementation in the managers package, and one more line in this block. Leaving off
    	// the in(Scopes.SINGLETON) clause would quietly give each injection point its own manager
    	// instead of the shared one the others get.
    	bind(IVideoManager.class).to(VideoManager.class).in(Scopes.SINGLETON);

    	
	}


}
