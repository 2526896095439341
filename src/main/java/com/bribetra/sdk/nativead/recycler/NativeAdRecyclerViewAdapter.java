/*
 * Wraps an existing RecyclerView adapter and interleaves native ad rows into its list, so the
 * RecyclerView sees one stream of content rows and ad rows. Every adapter position goes through
 * two mappings. The NativeAdStreamLoader first turns it into a real stream position.
 * NativeAdStreamPositions then classifies that position as an ad or maps it back to an index in
 * the wrapped adapter. Ad rows get holders built on NativeAdViewHolder, while content rows are
 * created and bound by the wrapped adapter. Change notifications from the content adapter are
 * re-sent in final-stream positions through DataObserverWrapper, and ad load and removal events
 * from the loader become insert and remove notifications.
 */
package com.bribetra.sdk.nativead.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bribetra.sdk.nativead.NativeAdViewBinding;
import com.bribetra.sdk.nativead.pool.NativeAdLoadingPool;
import com.bribetra.sdk.nativead.pool.NativeAdWrapper;
import com.bribetra.sdk.nativead.recycler.a.a;
import com.bribetra.sdk.nativead.recycler.a.b;
import com.bribetra.sdk.nativead.stream.NativeAdStreamLoader;
import com.bribetra.sdk.nativead.stream.NativeAdStreamPositions;
import com.bribetra.sdk.nativead.view.NativeAdViewHolder;
import com.bribetra.sdk.util.ErrorReportingHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter pour insérer des publicités natives dans la liste d'un adapter existant.
 */
public class NativeAdRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private RecyclerView recyclerView = null;
    private RecyclerView.Adapter<T> contentAdapter = null;

    private a<T> adapterHelper = null;
    private b<T> adsRefresher = null;
    private NativeAdViewBinding binding = null;
    private NativeAdStreamPositions positions = null;
    private NativeAdStreamLoader streamLoader = null;
    /**
     * Holds one wrapper per observer registered on this adapter, so that unregistering can detach
     * the matching wrapper from the content adapter; all access synchronizes on the map itself.
     */
    private Map<RecyclerView.AdapterDataObserver, DataObserverWrapper> observerWrappers = new HashMap<>();
    /**
     * Turns loader events into RecyclerView item notifications. A position outside
     * 0..getItemCount()-1 is dropped, so the RecyclerView is never told about a row it cannot
     * have.
     */
    private final NativeAdStreamLoader.EventListener eventListener = new NativeAdStreamLoader.EventListener() {
        @Override
        public void onAdLoaded(int streamPosition, NativeAdWrapper wrapper) {
            // The loader reports the loaded ad by stream position, and getPosition turns it into
            // the adapter position the RecyclerView uses; a negative result is discarded by the
            // check below.
            int position = streamLoader.getPosition(streamPosition);
            if (position < 0 || position >= NativeAdRecyclerViewAdapter.this.getItemCount()) {
                return;
            }
            NativeAdRecyclerViewAdapter.this.notifyItemInserted(position);
        }

        @Override
        public void onAdRemoved(int streamPosition, NativeAdWrapper wrapper, int position) {
            // Here the loader already supplies the adapter position of the removed ad, so only the
            // bounds check is applied.
            if (position >= 0 && position < NativeAdRecyclerViewAdapter.this.getItemCount()) {
                NativeAdRecyclerViewAdapter.this.notifyItemRemoved(position);
            }
        }
    };

    public NativeAdRecyclerViewAdapter(Context context,
                                       RecyclerView.Adapter<T> adapter,
                                       NativeAdViewBinding binding,
                                       NativeAdStreamPositions positions) {
        // Uses the shared loading pool obtained from NativeAdLoadingPool.getInstance for this
        // context.
        this(context, adapter, binding, positions, NativeAdLoadingPool.getInstance(context));
    }

    public NativeAdRecyclerViewAdapter(Context context,
                                       RecyclerView.Adapter<T> adapter,
                                       NativeAdViewBinding binding) {
        // Uses the ad positions returned by NativeAdStreamPositions.serverConfig().
        this(context, adapter, binding, NativeAdStreamPositions.serverConfig());
    }

    public NativeAdRecyclerViewAdapter(Context context,
                                       RecyclerView.Adapter<T> adapter,
                                       NativeAdViewBinding binding,
                                       NativeAdStreamPositions positions,
                                       NativeAdLoadingPool loadingPool) {
        super();

        // Every dependency is checked up front, so later methods dereference these fields without
        // null checks.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (adapter == null) {
            throw new IllegalArgumentException("adapter must not be null");
        }
        if (positions == null) {
            throw new IllegalArgumentException("positions must not be null");
        }
        if (binding == null) {
            throw new IllegalArgumentException("binding must not be null");
        }
        if (loadingPool == null) {
            throw new IllegalArgumentException("loadingPool must not be null");
        }

        this.context = context;
        this.positions = positions;
        this.binding = binding;
        this.contentAdapter = adapter;

        // The loader must exist before the two helpers below, which both receive it. Its listener
        // is the eventListener field, which reads streamLoader only when an event arrives, after
        // construction has finished.
        this.streamLoader = new NativeAdStreamLoader(loadingPool, positions);
        this.streamLoader.setEventListener(this.eventListener);
        this.adapterHelper = new a<>(this.streamLoader);
        this.adsRefresher = new b<>(this, this.streamLoader, this.adapterHelper);
    }

    /**
     * Retourne l'index de ligne de l'item à l'index indiqué dans l'adapter d'origine.
     *
     * @param position : index de l'objet concerné dans l'adapter de la RecyclerView
     * @return l'index de l'objet dans l'adapter fourni à la construction de cet adapter
     */
    public int getOriginalPosition(int position) {
        int realPosition;
        int originalPosition;

        // Two-step mapping: the loader converts the adapter position into the real stream
        // position, and positions then maps that to an index in the wrapped adapter.
        realPosition = this.streamLoader.getRealPosition(position);
        originalPosition = this.positions.getMatchingPositionInContentStream(realPosition);
        return originalPosition;
    }

    /**
     * Retourne l'index de ligne, dans cet adapter, de l'item à l'index indiqué dans l'adapter d'origine.
     *
     * @param position : index de l'objet dans l'adapter fourni à la construction de cet adapter
     * @return l'index de l'objet concerné dans l'adapter de la RecyclerView
     */
    public int getAdaptedPosition(int position) {
        int adaptedStreamPosition;
        int adaptedPosition;

        // Inverse of getOriginalPosition. The content index is first placed in the final stream by
        // positions, then the loader converts that stream position to an adapter position;
        // eventListener uses the same getPosition call for loaded ads.
        adaptedStreamPosition = this.positions.getMatchingPositionInFinalStream(position);
        adaptedPosition = this.streamLoader.getPosition(adaptedStreamPosition);
        return adaptedPosition;
    }

    /**
     * Demande la mise à jour des annonces affichées.
     */
    public synchronized void refreshAds() {
        // Delegates to adsRefresher while holding this adapter's monitor, the same lock destroy
        // takes.
        this.adsRefresher.a();
    }

    public void refreshAllAds() {
        // Failures while removing the displayed ads are only logged, never rethrown to the caller.
        try {
            this.streamLoader.removeAllDisplayedAds();
        } catch (Throwable e) {
            com.bribetra.sdk.nativead.recycler.b.a.a("NativeAdRecyclerViewAdapter.refreshAllAds", e);
        }
    }

    /**
     * Appelé par l'application pour préciser à la librairie qu'elle n'utilise plus cet adapter, et
     * qu'elle peut "nettoyer".
     */
    public synchronized void destroy() {
        // Drops the RecyclerView reference and destroys the loader; any Throwable is logged and
        // swallowed, so teardown never throws.
        try {
            this.recyclerView = null;
            this.streamLoader.destroy();
        } catch (Throwable e) {
            com.bribetra.sdk.nativead.recycler.b.a.a("NativeAdRecyclerViewAdapter.dismiss", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // -42000042 : type de vue réservé aux publicités natives
        if (viewType == -42000042) {
            // Ad holders are built from the binding and wrapped in NativeAdRecycleViewViewHolder,
            // the type that the lifecycle callbacks below test with instanceof to keep ad holders
            // away from the content adapter. The content adapter's own view types must never equal
            // -42000042, or its rows would be given an ad holder.
            NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder(this.binding);
            nativeAdViewHolder.inflateView(this.context, parent);
            viewHolder = new NativeAdRecycleViewViewHolder(nativeAdViewHolder);
        } else {
            viewHolder = this.contentAdapter.onCreateViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    /**
     * Left empty because RecyclerView binds through the payload overload below, which does all the
     * work.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The adapterHelper calls bracket the bind with the same adapter position, so keep them
        // paired if the bind logic changes.
        this.adapterHelper.a(position);

        // Récupération du type réel de l'objet à cet index :
        int realPosition = this.streamLoader.getRealPosition(position);

        // An ad row is bound with the loader's ad for this real position. A content row is
        // remapped to its index in the wrapped adapter, so that adapter binds as if the ads were
        // absent. The unchecked cast of contentAdapter is needed because holder is typed as the
        // base ViewHolder; content rows only receive holders that the content adapter created.
        if (this.positions.isAd(realPosition)) {
            this.bindNativeAd(holder, realPosition);
        } else {
            // Mise à jour du holder comme si le paramètre position indiquait le bon objet :
            int matchingPositionInContentStream = this.positions.getMatchingPositionInContentStream(realPosition);
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) this.contentAdapter).onBindViewHolder(holder, matchingPositionInContentStream, payloads);
        }

        this.adapterHelper.d(position);
    }

    /**
     * Met à jour le viewHolder fourni avec la publicité associée au realPosition fourni
     *
     * @param holder       : le "viewHolder" à mettre à jour
     * @param realPosition : la position réelle, dans le stream global (réf. à la recyclerView)
     */
    private void bindNativeAd(RecyclerView.ViewHolder holder, int realPosition) {
        NativeAdRecycleViewViewHolder convertedViewHolder;
        NativeAdWrapper ad;

        // Everything is caught, including the cast, which fails if holder is not an ad holder. The
        // error is both logged and reported, and the holder is then not updated.
        try {
            // Récupération du ViewHolder adapté :
            convertedViewHolder = (NativeAdRecycleViewViewHolder) holder;

            // Récupération de la publicité associée :
            ad = this.streamLoader.getAd(realPosition);

            // Mise à jour de la fenêtre de la publicité :
            convertedViewHolder.update(ad);
        } catch (Throwable e) {
            com.bribetra.sdk.nativead.recycler.b.a.a("NativeAdRecyclerViewAdapter.onBindNativeAdRecyclerViewViewHolder", e);
            ErrorReportingHelper.report("NativeAdRecyclerViewAdapter.onBindNativeAdRecyclerViewViewHolder", e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // Classifies the row the same way as onBindViewHolder, so for an unchanged stream the view
        // type chosen here matches the bind path taken later for the same position.
        this.adapterHelper.a(position);

        int realPosition = this.streamLoader.getRealPosition(position);

        if (this.positions.isAd(realPosition)) {
            // All ad rows share one view type, so any recycled ad holder can be reused for any ad
            // row.
            viewType = -42000042;
        } else {
            int matchingPositionInContentStream = this.positions.getMatchingPositionInContentStream(realPosition);
            viewType = this.contentAdapter.getItemViewType(matchingPositionInContentStream);
        }

        return viewType;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Passing true throws UnsupportedOperationException. False is forwarded, so getItemId
        // keeps returning the superclass default, RecyclerView.NO_ID.
        if (hasStableIds) {
            throw new UnsupportedOperationException("Stable id are not supported yet. Contact us if needed.");
        }
        super.setHasStableIds(false);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        int itemCount;
        int nbAds;

        // Total rows are the content rows plus the ads the loader places among that many content
        // rows; for example, 20 content items with getNbAds(20) returning 3 gives 23.
        itemCount = this.contentAdapter.getItemCount();
        nbAds = this.streamLoader.getNbAds(itemCount);
        itemCount += nbAds;

        return itemCount;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Ad holders were never created by the content adapter, so they are not forwarded; every
        // other holder goes back to it.
        if (!(holder instanceof NativeAdRecycleViewViewHolder)) {
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) this.contentAdapter).onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Returns false for ad holders, which tells RecyclerView not to recycle that view after a
        // failed recycle; content holders get the content adapter's own answer.
        boolean result = false;

        if (!(holder instanceof NativeAdRecycleViewViewHolder)) {
            result = ((RecyclerView.Adapter<RecyclerView.ViewHolder>) this.contentAdapter).onFailedToRecycleView(holder);
        }
        return result;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Applies the same instanceof filter as onViewRecycled, so attach and detach callbacks
        // reach the content adapter only for its own holders.
        if (!(holder instanceof NativeAdRecycleViewViewHolder)) {
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) this.contentAdapter).onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof NativeAdRecycleViewViewHolder)) {
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) this.contentAdapter).onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // L'observer fourni reçoit les notifications par défaut : update de l'adapter de cet
        // adapter.
        super.registerAdapterDataObserver(observer);

        // Each observer is also wrapped and registered on the content adapter, so content changes
        // reach the RecyclerView translated into final-stream positions. The map check stops a
        // repeated registration from adding a second wrapper.
        synchronized (this.observerWrappers) {
            // L'observer fourni reçoit les notifications spécifiques en plus : update du wrapper
            // de l'adapter des objets de la liste d'origine.
            if (!this.observerWrappers.containsKey(observer)) {
                DataObserverWrapper wrapper = new DataObserverWrapper(this.positions, this.streamLoader, this.contentAdapter, observer);
                this.observerWrappers.put(observer, wrapper);
                this.contentAdapter.registerAdapterDataObserver(wrapper);
            }
        }
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);

        synchronized (this.observerWrappers) {
            // remove returns null for an observer that was never wrapped, in which case only the
            // superclass unregistration happens.
            DataObserverWrapper wrapper = this.observerWrappers.remove(observer);
            if (wrapper != null) {
                this.contentAdapter.unregisterAdapterDataObserver(wrapper);
            }
        }
    }

    /**
     * Appelé au moment où cet adapter est associé à la recyclerView.
     *
     * @param recyclerView : la recyclerView qui utilise cet adapter
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Demande à l'adapter des objets d'origine de faire la liaison avec la recyclerView :
        this.contentAdapter.onAttachedToRecyclerView(recyclerView);
        // Enregistre la recyclerView :
        this.recyclerView = recyclerView;
        // Informe l'helper de rafraichissement des publicités de la recyclerView disponible :
        this.adsRefresher.a(this.recyclerView);
    }

    /**
     * Appelé au moment où cet adapter est supprimé de la recyclerView.
     *
     * @param recyclerView : la recyclerView dissociée de cet adapter
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Demande à l'adapter des objets d'origine de supprimer la liaison avec la recyclerView :
        this.contentAdapter.onDetachedFromRecyclerView(recyclerView);
        // Oublie la recyclerView :
        this.recyclerView = null;
        // Informe l'helper de rafraichissement des publicités que la recyclerView n'est plus dispo :
        this.adsRefresher.a(null);
    }

    /**
     * Définition d'un wrapper sur l'observer Android qui adapte les index de lignes avant de
     * transmettre à l'observer observé
     */
    private static class DataObserverWrapper<T extends RecyclerView.ViewHolder> extends RecyclerView.AdapterDataObserver {

        /**
         * positions and streamLoader are the outer adapter's own instances, so ad counts here are
         * computed from the same state the adapter renders from; adapter is the content adapter
         * being observed.
         */
        private NativeAdStreamPositions positions = null;
        private NativeAdStreamLoader streamLoader = null;
        private RecyclerView.Adapter<T> adapter = null;
        private RecyclerView.AdapterDataObserver observer = null;

        public DataObserverWrapper(NativeAdStreamPositions positions, NativeAdStreamLoader streamLoader, RecyclerView.Adapter<T> adapter, RecyclerView.AdapterDataObserver observer) {
            this.positions = positions;
            this.streamLoader = streamLoader;
            this.adapter = adapter;
            this.observer = observer;
        }

        @Override
        public void onChanged() {
            // Transmission "as is" : ok !
            this.observer.onChanged();
        }

        /**
         * Range changes, removals and moves all become onChanged because their content positions
         * are not translated. A full reload makes the RecyclerView query getItemCount and every
         * row again, and those results already account for ads.
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // On considère qu'il faut recharger la liste entière :
            this.observer.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // On considère qu'il faut recharger la liste entière :
            this.observer.onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            int newItemCount = itemCount;

            // The content adapter's count already includes the new items when this fires, so the
            // count minus itemCount is the size before the insert. Only an insert that starts
            // there, an append, is translated.
            int nbContentElements = this.adapter.getItemCount();
            int fromPosition = nbContentElements - itemCount;

            // Example: 10 items after inserting 3 gives fromPosition 7, so a positionStart of 5
            // falls back to onChanged, while 7 is an append. For that append, if getNbAds(7) is 1
            // and getNbAds(10) is 2, the RecyclerView is told that 4 rows were inserted at 8: the
            // 3 new items plus the ad that appears among them, shifted past the ad already above.
            if (positionStart < fromPosition) {
                // NB: La position de départ n'est pas le nombre de lignes avant l'ajout, donc
                // ce n'est pas un ajout en fin de liste.
                this.observer.onChanged();
            } else {
                // Récupère le nombre de publicités au démarrage de l'ajout des nouveaux items :
                int oldNbAds = this.streamLoader.getNbAds(fromPosition);

                // Récupère le nombre d'ad à la fin de l'ajout des nouveaux items :
                int newNbAds = this.streamLoader.getNbAds(nbContentElements);

                // Ajoute la variation d'ads au compte d'item à ajouter :
                newItemCount += (newNbAds - oldNbAds);

                // Calcul de la première position concernée :
                int newPositionStart = positionStart + oldNbAds;

                // Notification via l'observer original :
                this.observer.onItemRangeInserted(newPositionStart, newItemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // On considère qu'il faut recharger la liste entière :
            this.observer.onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // On considère qu'il faut recharger la liste entière :
            this.observer.onChanged();
        }
    }

}
