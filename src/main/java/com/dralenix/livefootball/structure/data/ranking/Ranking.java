/*
 * Holds one person's entry in a ranking: a map of rank values keyed by an integer ranking key, an
 * evolution value, a state object and a link to the person. Every setter stores its value and then
 * calls setChanged. The person is held both as an id and as a weak reference. getPeople hands both
 * of these, the people manager and the force flag to Utils.checkWeakVariable, whose setter
 * callback routes back into setPeople.
 */
package com.dralenix.livefootball.structure.data.ranking;

import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class Ranking extends Data{
	protected static String TAG = "Ranking";

	/**
	 * Starts as an empty weak reference, so the person is null until it is set or resolved through
	 * the manager.
	 */
	private WeakReference<People> mPeopleRef = new WeakReference<People>(null);
	private int mPeopleId;
	private Integer evolution;
	private RankingState state;

	private Map<Integer, Float> ranks;

	private IPeopleManager mPeopleManager;

    public Ranking( IPeopleManager peopleManager){
		this.mPeopleManager = peopleManager;
	}

    public Integer getEvolution(){
        return getEvolution(false);
    }

	public Integer getEvolution(boolean force){
		return evolution;
	}
	public void setEvolution(Integer evolution){
		this.evolution = evolution;
		this.setChanged();
	}

	public Map<Integer, Float> getRanks(){
		return getRanks(false);
	}
	private Map<Integer, Float> getRanks(boolean force){
		return ranks;
	}
	public void setRanks(Map<Integer, Float> ranks){
		this.ranks = ranks;
		this.setChanged();
	}
	/**
	 * Writes into the map given to setRanks; before any map is set, ranks is null and the put
	 * throws NullPointerException.
	 */
	public void putRank(int rankingKey, Float rank){
		ranks.put(rankingKey, rank);
		this.setChanged();
	}


    public RankingState getState(){
        return getState(false);
    }

	public RankingState getState(boolean force){
		return state;
	}
	public boolean setState(RankingState state){
		this.state = state;
		this.setChanged();
		return true;
	}


    public int getPeopleId(){
        return getPeopleId(false);
    }

	public int getPeopleId(boolean force){
		return mPeopleId;
	}
	/**
	 * Only the id changes; the weak reference keeps whatever person it held, so the two may name
	 * different people after this call.
	 */
	public void setPeopleId(int peopleId){
		this.mPeopleId = peopleId;
		this.setChanged();
	}

    public People getPeople(){
        return getPeople(false);
    }

	/**
	 * The result is read from mPeopleRef after checkWeakVariable returns, so a person passed to
	 * the setter callback is what comes back; as a weak referent it can still have been collected,
	 * giving null.
	 */
	public People getPeople(boolean force){
		Utils.checkWeakVariable(this.mPeopleRef, this.mPeopleId, this.mPeopleManager, force, new Utils.Setter<People>() {
			@Override
			public void set(People people) {
				setPeople(people);
			}
		});
		return mPeopleRef.get();
	}
	/**
	 * Null resets the id to 0 and clears the current reference object in place. Otherwise the id
	 * is taken from getIdentifier, so id and reference name the same person, and a fresh
	 * WeakReference replaces the old one.
	 */
	public boolean setPeople(People people){
        if (people == null){
            this.mPeopleId = 0;
            this.mPeopleRef.clear();
        } else {
            this.mPeopleId = people.getIdentifier();
            this.mPeopleRef = new WeakReference<People>(people);
        }
        this.setChanged();
		return true;
	}

}
