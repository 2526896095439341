// Stand-in for the AddApptr AATKit ad SDK (not served here): settings of an in-feed banner placement (none used).
package com.taltator.addapptr;

public class BannerConfiguration {
}
