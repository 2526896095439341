/*
 * Describes a ranking state by a name, a color value and a separate color identifier. Each setter
 * stores its value and calls setChanged, and all three values stay null until set.
 */
package com.dralenix.livefootball.structure.data.ranking;

import com.dralenix.livefootball.structure.data.model.Data;

public abstract class RankingState extends Data{

	private String name;
    private Integer mColor;
    private Integer colorIdentifier;
	
    public RankingState(){
		super();
	}

    public String getName(){
        return getName(false);
    }
	
	public String getName(boolean force){
		return name;
	}
	public void setName(String name){
		this.name = name;
		this.setChanged();
	}


    public Integer getColorIdentifier(){
        return getColorIdentifier(false);
    }

    public Integer getColorIdentifier(boolean force){
        return colorIdentifier;
    }
    public void setColorIdentifier(Integer colorIdentifier){
        this.colorIdentifier = colorIdentifier;
        this.setChanged();
    }

    public Integer getColor(){
        return getColor(false);
    }

    /**
     * Unlike the other flag overloads, this one is private, so outside code reaches the color only
     * through getColor().
     */
    private Integer getColor(boolean force) {
        return mColor;
    }

    public void setColor(Integer mColor) {
        this.mColor = mColor;
        this.setChanged();
    }

}
