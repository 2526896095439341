// Stand-in for the AddApptr AATKit ad SDK (not served here): the consent manager (the app only holds a reference).
package com.taltator.addapptr;

public class ManagedConsent {
}
