/*
 * Groups one competition's rankings into lists keyed by a ranking key, with five keys defined as
 * constants, and also holds a nullable ratio flag and a link to the competition. setRankingList
 * replaces lists key by key through setRanking and addRanking inside an updateBegin/updateEnd
 * pair, and each added ranking calls setChanged. The competition is kept as an id plus a weak
 * reference and is resolved through the competition manager by Utils.checkWeakVariable.
 */
package com.dralenix.livefootball.structure.data.ranking;

import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class  RankingCompetition extends Data {
	protected static String TAG = "RankingCompetition"; 
	
	/**
	 * Keys into rankingList; setRankingList accepts any integer key, so nothing limits the map to
	 * these five.
	 */
	public static final int RANKING_KEY_GENERAL = 1;
	public static final int RANKING_KEY_LIVE = 2;
	public static final int RANKING_KEY_HOME = 3;
	public static final int RANKING_KEY_AWAY = 4;
	public static final int RANKING_KEY_FORME = 5;

	private int competitionId;
	private WeakReference<Competition> competitionRef = new WeakReference<Competition>(null);
	private Map<Integer, List<Ranking>> rankingList = new HashMap<Integer, List<Ranking>>();
	private Boolean ratio;
	private ICompetitionManager competitionManager;


	public RankingCompetition( ICompetitionManager competitionManager){
		this.competitionManager = competitionManager;
		this.rankingList = new HashMap<Integer, List<Ranking>>();
	}

	/**
	 * Returns a Boolean that stays null until setRatio is called, so unboxing it directly can
	 * throw.
	 */
	public Boolean isRatio(){
        return isRatio(false);
    }

    public Boolean isRatio(boolean force){
		return ratio;
	}
	public void setRatio(Boolean ratio){
		this.ratio = ratio;
		this.setChanged();
	}


	public Map<Integer, List<Ranking>> getRankingList(){
		return getRankingList(false);
	}
	public Map<Integer, List<Ranking>> getRankingList(boolean force){
		return rankingList;
	}
	/**
	 * Only keys present in the argument are replaced; lists stored under other keys stay as they
	 * were.
	 */
	public void setRankingList(Map<Integer, List<Ranking>> rankingList){
		this.updateBegin();
		for (Integer key : rankingList.keySet()){
			this.setRanking( key, rankingList.get(key));
		}
		this.updateEnd();
	}
	/**
	 * Clears the held list for the key and refills it from the argument, so afterwards the key
	 * holds exactly the argument's non-null rankings in order; for example [a, null, b] leaves [a,
	 * b].
	 */
	private void setRanking(int rankingKey, List<Ranking> rankingList){
		if ( this.rankingList.get(rankingKey) == null) {
			this.rankingList.put(rankingKey, new ArrayList<Ranking>());
		}
		// The held list itself is copied first, so clearing it does not empty the argument.
		if (rankingList == this.rankingList.get(rankingKey)) {
			rankingList = new ArrayList<Ranking>(rankingList);
		}
		this.rankingList.get(rankingKey).clear();

		this.updateBegin();
		for (Ranking ranking : rankingList){
			this.addRanking(rankingKey, ranking);
		}
		this.updateEnd();
	}
	/**
	 * Null rankings are skipped and return false; for the ArrayList created here add always
	 * returns true, so any non-null ranking is appended and setChanged is called.
	 */
	private boolean addRanking( int rankingKey, Ranking ranking){
		if (ranking == null){
			return false;
		}
		if ( this.rankingList.get(rankingKey) == null) {
			this.rankingList.put(rankingKey, new ArrayList<Ranking>());
		}
		if (this.rankingList.get(rankingKey).add(ranking)) {
			this.setChanged();	
			return true;
		}
		return false;
	}

    public int getCompetitionId(){
        return getCompetitionId(false);
    }

	public int getCompetitionId(boolean force){
		return competitionId;
	}
	/**
	 * Only the id changes; the weak reference keeps its current competition, so the two may no
	 * longer match.
	 */
	public void setCompetitionId(int competitionId){
		this.competitionId = competitionId;
		this.setChanged();
	}

    public Competition getCompetition(){
        return getCompetition(false);
    }

	/**
	 * As in the other linked getters, the result is read from competitionRef after the resolver
	 * runs and may be null if nothing is set or the referent was collected.
	 */
	public Competition getCompetition(boolean force){
		Utils.checkWeakVariable(this.competitionRef, this.competitionId, this.competitionManager, force, new Utils.Setter<Competition>() {
			@Override
			public void set(Competition competition) {
				setCompetition(competition);
			}
		});
		return this.competitionRef.get();
	}
	/**
	 * Null resets the id to 0 and clears the current reference in place; otherwise the id comes
	 * from getIdentifier and a new WeakReference replaces the old one.
	 */
	public boolean setCompetition(Competition competition){
		if (competition == null){
			this.competitionId = 0;
			this.competitionRef.clear();
		} else {
			this.competitionId = competition.getIdentifier();
			this.competitionRef = new WeakReference<Competition>(competition);
		}
		this.setChanged();
		return true;
	}

}
