/*
 * Manager for VideoHoster entities that uses only the generic IManager methods.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.VideoHoster;

public interface IVideoHosterManager extends IManager<VideoHoster> {
}
