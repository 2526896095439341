// Stand-in for the AddApptr AATKit ad SDK (not served here): the placement sizes the app creates.
package com.taltator.addapptr;

public enum PlacementSize {
    Banner320x53,
    Fullscreen
}
