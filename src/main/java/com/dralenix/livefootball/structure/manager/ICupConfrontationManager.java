/*
 * Manager for CupConfrontation entities that uses only the generic IManager methods.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.CupConfrontation;

public interface ICupConfrontationManager extends IManager<CupConfrontation> {
}
