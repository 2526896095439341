/*
 * Pairs two JoueurFoot objects as one Data item whose type is the value 1400.
 */
package com.dralenix.livefootball.entities;

public class ItemEquipe extends Data{

	private static final long serialVersionUID = 1L;
	private JoueurFoot j1;
	private JoueurFoot j2;
	/**
	 * No method here writes this private field, so getTypeData returns 1400 for every instance.
	 */
	private int typeData = 1400;
	
	public ItemEquipe(JoueurFoot j1, JoueurFoot j2){
		this.j1 = j1;
		this.j2 = j2;
	}
	
	public JoueurFoot getJ1() {
		return j1;
	}

	public void setJ1(JoueurFoot j1) {
		this.j1 = j1;
	}

	public JoueurFoot getJ2() {
		return j2;
	}

	public void setJ2(JoueurFoot j2) {
		this.j2 = j2;
	}

	@Override
	public int getTypeData() {
		return typeData;
	}

}
