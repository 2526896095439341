/*
 * Guice module that swaps the JSON parser implementations used for soccer: getInstance layers
 * these bindings over the shared WSModule, so each interface bound here gets the parser named
 * beside it and every other binding stays as WSModule gives it. Guice then builds each parser with
 * constructor dependencies taken from the same combined bindings, which is how the composition
 * parsers receive the soccer versions of the people, team and player parsers.
 */
package com.dralenix.livefootball.webservices.soccer;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.dralenix.livefootball.webservices.WSModule;
import com.dralenix.livefootball.webservices.parsers.JSON.generic.team.HighlightInTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.generic.team.RankingInTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.generic.team.VideoInTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.generic.versus.ScoreVersusJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.composition.ICompositionPlayerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.composition.ICompositionTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.highlight.IHighlightJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.score.IScoreJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoJSONParser;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.composition.CompositionPlayerSoccerJSONParser;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.composition.CompositionTeamSoccerJSONParser;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.ranking.RankingCompetitionSoccerJSONParser;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.entity.EventSoccerJSONParser;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.entity.PlayerSoccerJSONParser;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.entity.TeamSoccerJSONParser;

/**
 * WSModule customisation for Soccer sport
 */
public class WSModuleSoccer extends AbstractModule {

    /**
     * Installing new WSModuleSoccer() alone would give only its ten bindings and none of
     * WSModule's, so a soccer injector needs this combined module.
     */
    public static Module getInstance() {
        return Modules.override(WSModule.getInstance()).with(new WSModuleSoccer());
    }

    @Override
    protected void configure() {

        // Entity parser
        bind(IEventJSONParser.class).to(EventSoccerJSONParser.class);
        // Every parser that takes an IPeopleJSONParser, such as both composition parsers,
        // therefore gets PlayerSoccerJSONParser.
        bind(IPeopleJSONParser.class).to(PlayerSoccerJSONParser.class);
        bind(ITeamJSONParser.class).to(TeamSoccerJSONParser.class);
        bind(IVideoJSONParser.class).to(VideoInTeamJSONParser.class);

        // Data parser
        bind(ICompositionPlayerJSONParser.class).to(CompositionPlayerSoccerJSONParser.class);
        // CompositionTeamSoccerJSONParser receives ICompositionPlayerJSONParser from the binding
        // just above, so team line-ups parse their players with the soccer player parser; its
        // IShirtColorJSONParser is not rebound here and keeps the base module's binding.
        bind(ICompositionTeamJSONParser.class).to(CompositionTeamSoccerJSONParser.class);
        bind(IHighlightJSONParser.class).to(HighlightInTeamJSONParser.class);
        bind(IRankingJSONParser.class).to(RankingInTeamJSONParser.class);
        bind(IScoreJSONParser.class).to(ScoreVersusJSONParser.class);
        // With this key rebound, competition rankings are read by the parser that also recognises
        // the soccer list names.
        bind(IRankingCompetitionJSONParser.class).to(RankingCompetitionSoccerJSONParser.class);
    }

}
