/*
 * Manager for CupRound entities that uses only the generic IManager methods.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.CupRound;

public interface ICupRoundManager extends IManager<CupRound> {
}
