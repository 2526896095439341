/*
 * Returns a new ShirtColorSoccer on each call, exposed only as the general ShirtColor type; Guice
 * builds the provider through the implicit no-argument constructor.
 */
package com.dralenix.livefootball.structure.soccer.providers.data;

import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.soccer.data.ShirtColorSoccer;

public class ShirtColorSoccerProvider implements Provider<ShirtColor> {
	@Override
	public ShirtColor get() {
		return new ShirtColorSoccer();
	}
}
