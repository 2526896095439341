/*
 * Keeps entities in memory keyed by their identifier and serves single and batch lookups. Each
 * lookup returns its result and also passes it to an optional listener. add replaces any entity
 * already stored under the same identifier.
 */
package com.dralenix.livefootball.webservices.managers.model;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.manager.IManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SimpleEntityManager<E extends Entity> implements IManager<E>
{
    private Map<Integer, E> entityMap;

    public SimpleEntityManager()
    {
        entityMap = new HashMap<>();
    }

    @Override
    public E getById(int id, Listener<E> listener)
    {
        E entity = entityMap.get(id);

        if(listener != null)
            listener.notify(entity);

        return entity;
    }

    @Override
    public List<E> getByIds(int[] ids, Listener<List<E>> listener)
    {
        List<E> entities = new ArrayList<>();

        // Ids with no stored entity are skipped, so the result can be shorter than ids. The result
        // keeps the order of ids, and duplicate ids give repeated entries.
        for(int i = 0; i < ids.length; i++)
        {
            E entity = entityMap.get(ids[i]);

            if(entity != null)
                entities.add(entity);
        }

        if(listener != null)
            listener.notify(entities);

        return entities;
    }

    @Override
    public void add(E entity)
    {
        entityMap.put(entity.getIdentifier(), entity);
    }
}
