/*
 * Holds the arguments that CacheServices copies in before starting a background write and that the
 * request body reads back. Each maj call in CacheServices builds a new instance.
 */
package com.dralenix.livefootball.services;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Match;

import java.util.ArrayList;

public class Parametre
{
    LiveFootball application;
    public long idPaysChamps;
    public long idLigue;
    public long forme;
    public char direct;
    long idLangue;
    public String date;
    public String dateNBA;
    public String journees;
    public boolean isNBA;
    public int idSport;
    public ArrayList<Categorie>   listeCategorie;
    public ArrayList<Match>       listeMatch;
    public ArrayList<Equipe>      listeEquipe;
    public ArrayList<DateCalendrier> listeDates;
    /**
     * Set only by the request in majListePaysMatch, from the insert result; other writes leave it
     * at 0.
     */
    public long retour;
}
