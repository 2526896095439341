/*
 * Tells a Guice injector which soccer provider class supplies each shared data and entity type, so
 * code that asks for a Comment, Team, Event or similar gets the soccer variant. The module holds
 * no state. Its configure runs once, when the injector is built, and each bind call maps one base
 * type key to one provider class. If this module and another module that binds any of the same
 * types are installed in one injector, injector creation fails with a duplicate binding error.
 */
package com.dralenix.livefootball.structure.soccer;

import com.google.inject.AbstractModule;
import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.Stream;
import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.comment.Comment;
import com.dralenix.livefootball.structure.data.composition.CompositionPlayer;
import com.dralenix.livefootball.structure.data.composition.CompositionTeam;
import com.dralenix.livefootball.structure.data.highlight.Highlight;
import com.dralenix.livefootball.structure.data.odds.OddsBookmaker;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.odds.OddsType;
import com.dralenix.livefootball.structure.data.ranking.Ranking;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.data.ranking.RankingState;
import com.dralenix.livefootball.structure.data.score.Score;
import com.dralenix.livefootball.structure.data.statistic.Statistic;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.data.streaming.Streaming;
import com.dralenix.livefootball.structure.data.weather.Weather;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.CupConfrontation;
import com.dralenix.livefootball.structure.entity.CupRound;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Location;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.entity.StreamingHoster;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.entity.VideoHoster;
import com.dralenix.livefootball.structure.soccer.providers.data.SeasonParticipantSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.ShirtColorSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.StreamSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.TeamPeopleSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.comment.CommentSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.composition.CompositionPlayerSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.composition.CompositionTeamSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.highlight.HighlightSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.odds.OddsBookmakerSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.odds.OddsCategorySoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.odds.OddsTypeSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.ranking.RankingCompetitionSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.ranking.RankingStateSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.ranking.RankingTeamSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.score.ScoreSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.statistic.StatisticCategorySoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.statistic.StatisticSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.streaming.StreamingSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.data.weather.WeatherSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.BookmakerSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.CompetitionDetailSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.CompetitionSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.CountrySoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.CupConfrontationSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.CupRoundSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.EventSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.LocationSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.PlayerSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.SeasonSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.StreamingHosterSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.TeamSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.VideoHosterSoccerProvider;
import com.dralenix.livefootball.structure.soccer.providers.entity.VideoSoccerProvider;

/**
 * Extends Guice's AbstractModule, where bind may only be called while configure is running;
 * calling it at any other time throws.
 */
public class SoccerModule extends AbstractModule {

    /**
     * The order of bind calls here has no effect. Guice resolves all bindings together when the
     * injector is built, so lines can be regrouped or moved freely.
     */
    @Override
    protected void configure() {
        // These calls bind types from the data package. No scope is given here, so unless a
        // provider class declares one, Guice asks the provider again for every injection of the
        // type. Guice constructs each provider class itself, so a provider can have its own
        // injected dependencies.
        bind(Comment.class).toProvider(CommentSoccerProvider.class);
        bind(CompositionPlayer.class).toProvider(CompositionPlayerSoccerProvider.class);
        bind(CompositionTeam.class).toProvider(CompositionTeamSoccerProvider.class);
        bind(Highlight.class).toProvider(HighlightSoccerProvider.class);
        bind(OddsBookmaker.class).toProvider(OddsBookmakerSoccerProvider.class);
        bind(OddsCategory.class).toProvider(OddsCategorySoccerProvider.class);
        bind(OddsType.class).toProvider(OddsTypeSoccerProvider.class);
        bind(RankingCompetition.class).toProvider(RankingCompetitionSoccerProvider.class);
        bind(RankingState.class).toProvider(RankingStateSoccerProvider.class);
        // The Ranking key is served by the provider named RankingTeamSoccerProvider, so any
        // injected Ranking is whatever that provider returns.
        bind(Ranking.class).toProvider(RankingTeamSoccerProvider.class);
        bind(Score.class).toProvider(ScoreSoccerProvider.class);
        bind(Statistic.class).toProvider(StatisticSoccerProvider.class);
        bind(StatisticCategory.class).toProvider(StatisticCategorySoccerProvider.class);
        bind(Streaming.class).toProvider(StreamingSoccerProvider.class);
        bind(Stream.class).toProvider(StreamSoccerProvider.class);
        bind(Weather.class).toProvider(WeatherSoccerProvider.class);

        // These types join seasons to participants and teams to people. ShirtColor is also bound
        // here, and CompositionTeamSoccer stores a value of this type as its goal shirt color.
        bind(SeasonParticipant.class).toProvider(SeasonParticipantSoccerProvider.class);
        bind(TeamPeople.class).toProvider(TeamPeopleSoccerProvider.class);
        bind(ShirtColor.class).toProvider(ShirtColorSoccerProvider.class);

        // Entity types from the entity package start here. Requests for People are served by
        // PlayerSoccerProvider, so every People injected through this injector comes from that
        // provider.
        bind(People.class).toProvider(PlayerSoccerProvider.class);
        bind(Bookmaker.class).toProvider(BookmakerSoccerProvider.class);
        bind(Competition.class).toProvider(CompetitionSoccerProvider.class);
        bind(CompetitionDetail.class).toProvider(CompetitionDetailSoccerProvider.class);
        bind(Country.class).toProvider(CountrySoccerProvider.class);
        bind(CupConfrontation.class).toProvider(CupConfrontationSoccerProvider.class);
        bind(CupRound.class).toProvider(CupRoundSoccerProvider.class);
        bind(Event.class).toProvider(EventSoccerProvider.class);
        bind(Location.class).toProvider(LocationSoccerProvider.class);
        bind(Season.class).toProvider(SeasonSoccerProvider.class);
        bind(StreamingHoster.class).toProvider(StreamingHosterSoccerProvider.class);
        bind(Team.class).toProvider(TeamSoccerProvider.class);
        bind(Video.class).toProvider(VideoSoccerProvider.class);
        // A new shared type needs its own bind line in this method. Without one, Guice can only
        // create an injected type just in time if it is a concrete class with a usable
        // constructor; otherwise injector creation fails.
        bind(VideoHoster.class).toProvider(VideoHosterSoccerProvider.class);
    }

}
