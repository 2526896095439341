/*
 * Manager for Video entities that uses only the generic IManager methods.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.Video;

public interface IVideoManager extends IManager<Video> {
}
