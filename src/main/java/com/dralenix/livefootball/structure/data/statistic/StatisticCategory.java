/*
 * Groups statistics under a name, a code and an image URL. setStatList replaces the held list by
 * clearing it and then adding each entry through addStatistic inside an updateBegin/updateEnd
 * pair. Each added statistic calls setChanged.
 */
package com.dralenix.livefootball.structure.data.statistic;

import com.dralenix.livefootball.structure.data.model.Data;

import java.util.ArrayList;
import java.util.List;

public abstract class StatisticCategory extends Data {
	protected static String TAG = "StatisticCategory"; 
	
	private String mStatName;
	private String mStatCode;
    private String imageURL;

    private List<Statistic> statList;
	
	public StatisticCategory(){
		super();
	}

    public String getStatName(){
        return getStatName(false);
    }

	public String getStatName(boolean force){
		return mStatName;
	}
	public void setStatName(String mStatName){
		this.mStatName = mStatName;
		this.setChanged();
	}

    public String getStatCode(){
        return getStatCode(false);
    }

	public String getStatCode(boolean force){
		return mStatCode;
	}
	public void setStatCode(String mStatCode){
		this.mStatCode = mStatCode;
		this.setChanged();
	}

    public String getImageURL(){
        return getImageURL(false);
    }

    public String getImageURL(boolean force){
        return imageURL;
    }
    public void setImageURL(String imageURL){
        this.imageURL = imageURL;
        this.setChanged();
    }


	/**
	 * Returns the held list itself, so changes made through it bypass setChanged; it is null until
	 * setStatList has run.
	 */
	public List<Statistic> getStatList(){
		return getStatList(false);
	}
	public List<Statistic> getStatList(boolean force){
		return statList;
	}
	/**
	 * Null entries in the argument are dropped, so [s1, null, s2] leaves [s1, s2] and two
	 * setChanged calls.
	 */
	public void setStatList(List<Statistic> statList){
        if (this.statList == null) {
            this.statList = new ArrayList<Statistic>();
        }
        // Without this copy, passing the list returned by getStatList would clear it and then loop
        // over nothing, leaving it empty.
        if (statList == this.statList) {
            statList = new ArrayList<Statistic>(statList);
        }
        this.statList.clear();
		this.updateBegin();
		for (Statistic stat : statList){
			this.addStatistic( stat);
		}
		this.updateEnd();
	}
	/**
	 * Creates the list on first use, so it also works before setStatList. ArrayList.add always
	 * returns true, so false means only that the statistic was null.
	 */
	private boolean addStatistic( Statistic stat){
		if (stat == null){
			return false;
		}

		if (this.statList == null) {
            this.statList = new ArrayList<Statistic>();
        }
		if (this.statList.add(stat)) {
			this.setChanged();	
			return true;
		}
		return false;
	}
}
