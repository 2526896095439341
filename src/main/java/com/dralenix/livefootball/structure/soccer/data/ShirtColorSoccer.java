/*
 * Soccer subclass of ShirtColor with no added fields or behavior.
 */
package com.dralenix.livefootball.structure.soccer.data;

import com.dralenix.livefootball.structure.data.ShirtColor;

public class ShirtColorSoccer extends ShirtColor {
}
