package com.dralenix.livefootball.Composants;

/**
 * Receives the list position of a banner once its ad has loaded.
 */
public interface AddapptrAdLoadListener {
    //add position parameter as we will need to notify adapter and RecyclerView about loaded ad
    //To notify Adapter about creation of new object for a list
    void onRequestCompleted(int position);

}
