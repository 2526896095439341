package com.dralenix.livefootball;

/**
 * 
 * Interface des activités contenant un flux. L'implémentation de cette interface
 * permet de coordonner les actions de rafraichissement.
 * 
 */
public interface RefreshActivity {

	/** @return un thread permettant le rafraichissement du flux */
	Thread getRefreshThreadCarrying();
	/** @return le thread gérant le rafraichissement */
	Thread getRefreshThreadManager();
}
