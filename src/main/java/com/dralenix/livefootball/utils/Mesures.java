/*
 * Computes a view's top offset by adding getTop values up its parent chain.
 */
package com.dralenix.livefootball.utils;

import android.view.View;

abstract class Mesures {

	public static int getRelativeTop(View myView) {
	    return getRelativeTop(myView, null);
	}

	/**
	 * Permet de calculer la position d'une vue relativement à une autre vue.
	 * Si rootParent est null, on passe jusqu'à la racine de la vue.
	 * 
	 * @param myView
	 * @param rootParent
	 * @return Renvoie la valeur de la position.
	 */
	private static int getRelativeTop(View myView, View rootParent) {
		// Stops at a child of the root view or of rootParent and adds that child's own top. For
		// example, tops of 10, 30 and 5 on a view, its parent and its grandparent, where the
		// grandparent is a direct child of the root, give 45.
		if (myView.getParent() == myView.getRootView() || myView.getParent()==rootParent)
			return myView.getTop();
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent(), rootParent);
	}
}
