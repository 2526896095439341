/*
 * Common contract for entity managers. The id lookups both return a result and take a Listener,
 * and add and refresh each act on one entity.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.model.Entity;

import java.util.List;

public interface IManager<E extends Entity> {
    E getById(int id, Listener<E> listener);
    List<E> getByIds(int[] ids, Listener<List<E>> listener);
    void add(E e);
    void refresh(E e, Listener<E> listener);
    public interface Listener<T> {
        void notify(T data);
    }
}
