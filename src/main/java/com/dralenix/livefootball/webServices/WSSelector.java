/*
 * Recomputes ServiceConfig.baseURL from the livefootball.ws system property, so a value set after
 * class loading takes effect.
 */
package com.dralenix.livefootball.WebServices;

public abstract class WSSelector
{

    public static void set()
    {
        ServiceConfig.baseURL = System.getProperty("livefootball.ws", "https://ws2.matchdata.example") + "/WebServices.php?Operation=";
    }

}
