/*
 * Manager for StreamingHoster entities that uses only the generic IManager methods.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.StreamingHoster;

public interface IStreamingHosterManager extends IManager<StreamingHoster> {
}
