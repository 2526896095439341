/*
 * Manager for Bookmaker entities that adds nothing to the generic IManager contract.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.Bookmaker;

public interface IBookmakerManager extends IManager<Bookmaker> {
}
