// Stand-in for the AddApptr AATKit ad SDK (not served here): a VAST video ad's data (never produced here).
package com.taltator.addapptr.ad;

public class VASTAdData {
}
