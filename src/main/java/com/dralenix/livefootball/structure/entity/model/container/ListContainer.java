/*
 * Caches values in one internal list that setData refills, and hands it out through getAsync from
 * the cache or after a loader runs.
 */
package com.dralenix.livefootball.structure.entity.model.container;

import com.dralenix.livefootball.structure.entity.model.GetListener;

import java.util.ArrayList;
import java.util.List;

import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_FORCE;
import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_LAZY;

public class ListContainer<I> extends AbstractContainer<List<I>> {

    public interface GetLoader {
        void loadDatas(GetLoadedCallback callback);
    }

    public interface GetLoadedCallback {
        void callback();
    }

    private List<I> dataList;

    public List<I> getData() {
        return dataList;
    }

    public void setData(List<I> list) {
        // When given its own list, setData copies it first, since clearing dataList would
        // otherwise empty the source before its elements are re-added.
        if (list != null && list == dataList)
            list = new ArrayList<I>(list);
        // The same list object is reused, so a list obtained from getData sees later updates. Null
        // input leaves it empty but loaded.
        if (dataList == null)
            dataList = new ArrayList<I>();
        else dataList.clear();
        if (list != null)
            for (I element : list) {
                dataList.add(element);
            }
        setLoaded();
    }

    public List<I> getAsync(
            final byte flags, final GetListener<List<I>> listener,
            final GetLoader loader) {
        // Reload only when forced, or when LAZY is unset and nothing has been loaded yet. The
        // loader should fill the list with setData before calling back.
        if (!compareFlag(flags, FLAG_GET_FORCE) && (compareFlag(flags, FLAG_GET_LAZY) || isLoaded())) {
            if (listener != null)
                listener.notify(getData());
        } else {
            loader.loadDatas(new GetLoadedCallback() {
                @Override
                public void callback() {
                    if (listener != null)
                        listener.notify(getData());
                }
            });
        }
        return getData();
    }
}
