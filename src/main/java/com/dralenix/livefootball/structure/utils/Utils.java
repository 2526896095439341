/*
 * Re-resolves a weakly held entity by its identifier through a manager when the reference is empty
 * or points at another entity, and passes the result to a caller-supplied Setter.
 */
package com.dralenix.livefootball.structure.utils;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.manager.IManager;

import java.lang.ref.WeakReference;

public class Utils {

    public static <E extends Entity, T extends E> void checkWeakVariable(
            final WeakReference<T> variable, int identifier, IManager<E> manager, boolean set,
            final Setter<E> setter) {
        if (variable.get() == null || variable.get().getIdentifier() != identifier) {
            variable.clear();
            // When set is false, the setter receives getById's direct return value and is called
            // again whenever the listener fires, so it may run more than once.
            if (!set) {
                setter.set(manager.getById(identifier, new IManager.Listener<E>() {
                    @Override
                    public void notify(E entity) {
                        setter.set(entity);
                    }
                }));
            }
        }
    }

    public interface Setter<D> {
        public void set(D value);
    }
}
