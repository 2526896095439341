/*
 * Pairs two Detail objects, one per side, as a single Data item whose getTypeData always returns
 * 0.
 */
package com.dralenix.livefootball.entities;

public class ItemDetail extends Data {
	
	private static final long serialVersionUID = 1L;
	private Detail detailE1;
	private Detail detailE2;
	
	
	public void setDetailE1(Detail detailE1) {
		this.detailE1 = detailE1;
	}
	
	public Detail getDetailE1() {
		return detailE1;
	}
	
	public void setDetailE2(Detail detailE2) {
		this.detailE2 = detailE2;
	}
	
	public Detail getDetailE2() {
		return detailE2;
	}
	
	/**
	 * The only constructor, so both Detail values must be supplied, though either may be null.
	 */
	public ItemDetail(Detail detailE1, Detail detailE2) {
		super();
		this.detailE1 = detailE1;
		this.detailE2 = detailE2;
	}
	
	@Override
	public int getTypeData() {
		return 0;
	}

}
