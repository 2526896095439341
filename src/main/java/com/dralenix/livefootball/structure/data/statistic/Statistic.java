/*
 * Holds one statistic as a code, a name, a numeric value with an optional maximum, a text form of
 * the value and a level. Each setter stores its value and calls setChanged. The overloads that
 * take a flag return the stored value as it is.
 */
package com.dralenix.livefootball.structure.data.statistic;

import com.dralenix.livefootball.structure.data.model.Data;

public abstract class Statistic extends Data {
	private String code;
	private String name;
    /**
     * Kept apart from valueS and maxValue: no setter updates another field, so the number, its
     * text and its maximum only agree if callers set them together.
     */
    private Float value;
    private String valueS;
    private Float maxValue;
    private Integer statLevel;
	
	public Statistic(){
		super();
	}

	public String getCode(){
        return getCode(false);
    }

	public String getCode(boolean force){
		return code;
	}
	public void setCode(String code){
		this.code = code;
		this.setChanged();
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


    public Float getValue(){
        return getValue(false);
    }

    public Float getValue(boolean force){
        return value;
    }
    public void setValue(Float value){
        this.value = value;
        this.setChanged();
    }


    public String getValueS(){
        return getValueS(false);
    }

    public String getValueS(boolean force){
        return valueS;
    }
    public void setValueS(String valueS){
        this.valueS = valueS;
        this.setChanged();
    }


    public Float getMaxValue(){
        return getMaxValue(false);
    }

    public Float getMaxValue(boolean force){
        return maxValue;
    }
    public void setMaxValue(Float maxValue){
        this.maxValue = maxValue;
        this.setChanged();
    }


    /**
     * Boxed, so it returns null while no level has been set.
     */
    public Integer getStatLevel(){
        return getStatLevel(false);
    }

    public Integer getStatLevel(boolean force){
        return statLevel;
    }
    public void setStatLevel(Integer statLevel){
        this.statLevel = statLevel;
        this.setChanged();
    }


}
