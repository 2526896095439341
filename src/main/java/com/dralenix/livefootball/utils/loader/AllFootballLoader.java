package com.dralenix.livefootball.utils.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.loader.content.Loader;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.NetworkErrorManager;

/**
 * Base loader that fetches one JSON payload with Volley, parses it with parse() and keeps the
 * result in mData, so a restart redelivers it without a new request.
 */
public abstract class AllFootballLoader<I, O> extends Loader<O> implements Response.ErrorListener, Response.Listener<I> {

    private O mData;
    private int mNbTry = 0;

    private JsonRequest mRequest;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) ;

    String mURL;

    AllFootballLoader(Context context) {
        super(context);
    }

    protected abstract String getUrl();

    protected abstract JsonRequest getRequest();

    // On lance la requete
    private void sendRequest() {
        mRequest = getRequest();
        // Each attempt waits up to 10 s, with 1 retry. With the default multiplier of 1 the retry
        // waits 20 s, so an error can take about 30 s to arrive.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        LiveFootball.getInstance().addToRequestQueue(mRequest);
    }

    @Override
    public void deliverResult(O data) {
        // A chaque fois que "deliverResult" est appele, verifie que le loader n'est pas en mode "reset"
        if (isReset()) {
            return;
        }

        // Null is never delivered. After an error the consumer gets nothing new and keeps its
        // previous result.
        if (isStarted() && data != null) {
            super.deliverResult(data);
        }
    }

    // Lorsqu'on appelle la fonction "forceLoad"
    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        // On ouvre la connection
        mURL = getUrl();
        sendRequest();
    }

    /**
     * Lorsque la vue apparait (Par exemple, prise de foucs du fragment depuis le back stack)
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // On traite les donnees deja chargees
        if (mData != null) {
            // Cached data is shown at once, even when a reload follows.
            deliverResult(mData);
        }

        // Si :
        // - On a pas de donnees
        // - ou que le contenu a change
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    /**
     * Lorsque la vue disparait (Par exemple, perte de focus du fragment si un autre est ajoute au back stack par dessus)
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // On annule la requete
        if (mRequest != null) {
            mRequest.cancel();
        }
        // Annule le loader s'il est en cours
        cancelLoad();
    }

    @Override
    protected void onAbandon() {
        if (isStarted()) {
            stopLoading();
        }
        super.onAbandon();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Nettoyage : on arrete la requete
        onStopLoading();
        // mData is cleared so the next start always loads again.
        mData = null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkErrorManager.HandleError(getContext(), error);
        deliverResult(null);
    }

    @Override
    public void onResponse(final I response) {
        // Parsing runs in a later message on the current thread's looper, not inside the Volley
        // callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mData = parse(response);
                // Delivery is posted to the main looper, where loader results must be handed out.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(mData);
                    }
                });
            }
        });
    }

    protected abstract O parse(I response);
}
