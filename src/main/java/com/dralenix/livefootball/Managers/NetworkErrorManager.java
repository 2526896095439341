/*
 * Turns a failed Volley request into a toast that tells the user whether the fault lies with the
 * device's connection or with the server. HandleError combines isNetworkAvailable, which asks the
 * system for an active connected network, with a direct socket probe to a fixed outside host. Both
 * checks must pass for the server message to be chosen. The probe blocks, so it runs on a new
 * thread and the toast is posted back to the main looper.
 */
package com.dralenix.livefootball.Managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public abstract class NetworkErrorManager {


    public NetworkErrorManager() {
        Tracker.log("NetworkErrorManager");
    }

    /**
     * Affiche un message d'erreur réseau (appareil ou serveur), sauf en cas de timeout.
     */
    public static void HandleError(final Context context, final VolleyError error) {
        Log.e("ZALVOTIX", "", error);
        // Timeouts are only logged, and no toast is shown for them.
        if (!(error instanceof TimeoutError)) {
            new Thread() {
                @Override
                public void run() {
                    // The probe runs before context is checked for null, so the network attempt
                    // happens even when no message can be shown.
                    final boolean isConnectionInternetAvailable = isConnectionInternetAvailable();
                    if (context != null) {
                        String message;
                        // Example: Wi-Fi connected but probe failing gives the device message; a
                        // connected network and a successful probe give the server message.
                        if (!isNetworkAvailable(context) || !isConnectionInternetAvailable) {
                            message = context.getString(R.string.NETWORK_ERROR_DEVICE);
                        } else {
                            message = context.getString(R.string.NETWORK_ERROR_SERVER);
                        }
                        final String finalmessage = message;
                        // A Toast needs a thread with a Looper, so the message is posted to the
                        // context's main looper and not shown from this worker thread.
                        new Handler(context.getMainLooper()).post(() -> {
                            Toast.makeText(context, finalmessage, Toast.LENGTH_LONG).show();
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Returns false when the connectivity service is missing, when there is no active network,
     * when the network is not connected, or when the lookup throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Exception e) {
            Log.e("ZALVOTIX", "", e);
        }
        return false;
    }

    /**
     * Opens a TCP connection to port 53 of a fixed host with a 1500 ms timeout. Any failure,
     * including a timeout, returns false. The call can block for that long, and Android refuses
     * network calls on the main thread, so it must run on a worker thread.
     */
    private static boolean isConnectionInternetAvailable() {
        try {
            Socket sock = new Socket();
            SocketAddress socketAddress = new InetSocketAddress("8.8.8.8", 53);
            sock.connect(socketAddress, 1500);
            sock.close();
            return true;
        } catch (Exception e) {
            Log.e("ZALVOTIX", "", e);
            return false;
        }
    }

}
