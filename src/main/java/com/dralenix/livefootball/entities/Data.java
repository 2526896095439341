/*
 * Serializable base type; each subclass reports its own int type code through getTypeData.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

public abstract class Data implements Serializable{

	 public abstract int getTypeData(); 
	  
	private static final long serialVersionUID = 1L;
	
}
