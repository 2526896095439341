/*
 * Receives the result of a container's getAsync, which may be null.
 */
package com.dralenix.livefootball.structure.entity.model;

public interface GetListener<I> {
    void notify(I result);
}
