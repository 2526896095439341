package com.alviro.sdk;

/** SDK Version. */
public class Version {

    /** Version name. */
    public static String NAME = "5.0.6";

    /** Full SDK name. */
    public static String FULL_NAME = "LiquidMSDKAnd_v" + NAME;
}
