/*
 * Connects the AppConsent SDK to the CMPImplementation contract and reports showing, failures and
 * consent results to a CMPDelegate. The constructor checks that the SDK classes are present, then
 * initializes the SDK or reuses its existing instance. showIfNeeded first tries to show the
 * notice; if it cannot, it asks the SDK whether the notice changed, and if so it clears stored
 * consent and tries again. The present-notice listener turns the user's choice into a
 * ManagedConsentState and removes itself after the first result or error. editConsent attaches it
 * again before showing the notice.
 */
package com.taltator.addapptr.consent

import android.app.Activity
import com.taltator.addapptr.ManagedConsent
import com.taltator.addapptr.internal.CMPImplementation
import com.sfbx.appconsentv3.AppConsent
import com.sfbx.appconsentv3.ui.AppConsentSDK
import com.sfbx.appconsentv3.ui.listener.OnPresentNoticeListener
import com.sfbx.appconsentv3.ui.model.ACConfiguration
import com.sfbx.appconsentv3.ui.model.ACConsentStatus
import com.sfbx.appconsentv3.ui.model.ACExportConsentable

internal class CMPAppConsent(activity: Activity, private val appKey: String) : CMPImplementation() {
  private var appConsent: AppConsent? = null

  private var delegate: CMPDelegate? = null

  init {
    // If any of these classes is missing, the SDK is never touched and onSuccessfulInitialization
    // is not called.
    if (checkRequiredClasses(
        "com.sfbx.appconsentv3.AppConsent",
        "com.sfbx.appconsentv3.ui.AppConsentSDK",
        "com.sfbx.appconsentv3.ui.listener.OnPresentNoticeListener",
        "com.sfbx.appconsentv3.ui.model.ACConfiguration"
      )
    ) {
      initCmpModule()
      onSuccessfulInitialization()
    }
  }

  override fun setDelegate(delegate: CMPDelegate) {
    this.delegate = delegate
  }

  override fun showIfNeeded(activity: Activity) {
    tryToDisplayCmpAndCheckUpdateIfNeeded()
  }

  override fun editConsent(activity: Activity) {
    if (appConsent != null) {
      setOnPresentNoticeListener()
      if (appConsent?.tryToDisplayNotice(true) == true) {
        delegate?.didShowCMP()
      }
    } else {
      delegate?.onCMPFailedToShow("Consent form not ready")
    }
  }

  override fun reload(activity: Activity) {
    // NO-OP
  }

  private fun initCmpModule() {
    if (!AppConsentSDK.isSdkInitialized()) {
      val configuration = ACConfiguration.Builder()
        .setForceApplyGDPR(true)
        .setFullScreenMode(true)
        .setNeedToDisplayValidationButtonsVertically(true)
        .build()

      // appConsent stays null until this callback stores it, so an editConsent call made earlier
      // reports "Consent form not ready".
      AppConsentSDK.initialize(appKey, configuration) { appConsent ->
        this.appConsent = appConsent
        setOnPresentNoticeListener()
        // The delegate is told only if setDelegate has already run by the time this callback
        // fires.
        delegate?.CMPNeedsUI()
      }
    } else {
      // The SDK was initialized elsewhere, so the existing singleton is taken once and kept on
      // later passes.
      if (appConsent == null) {
        appConsent = AppConsentSDK.getInstance()
        setOnPresentNoticeListener()
      }
    }
  }

  private fun removeCMPCallback() {
    appConsent?.setOnPresentNoticeListener(null)
  }

  private fun tryToDisplayCMP(): Boolean {
    val couldDisplay = appConsent?.tryToDisplayNotice(false) ?: false
    if (couldDisplay) {
      delegate?.didShowCMP()
    }
    return couldDisplay
  }

  private fun setOnPresentNoticeListener() {
    appConsent?.setOnPresentNoticeListener(object : OnPresentNoticeListener {
      override fun presentConsentError(error: Throwable?) {
        delegate?.onCMPFailedToShow(error?.localizedMessage ?: "Failed to present")
        removeCMPCallback()
      }

      override fun presentConsentGiven() {
        // Example: if the user does not accept everything but one consentable is ALLOWED, the
        // state is CUSTOM. If none is allowed, or the list is null, the state is WITHHELD.
        val state =
          if (appConsent?.userAcceptAll() == true) {
            ManagedConsent.ManagedConsentState.OBTAINED
          } else {
            val allowedConsentables = appConsent?.getAllConsentables()?.filter { consentable: ACExportConsentable ->
              consentable.status == ACConsentStatus.ALLOWED
            }
            if (!allowedConsentables.isNullOrEmpty()) {
              ManagedConsent.ManagedConsentState.CUSTOM
            } else {
              ManagedConsent.ManagedConsentState.WITHHELD
            }
          }

        delegate?.onConsentUpdated(state)
        removeCMPCallback()
      }
    })
  }

  private fun tryToDisplayCmpAndCheckUpdateIfNeeded() {
    val couldDisplay = tryToDisplayCMP()
    if (!couldDisplay) {
      checkIfNoticeHasBeenUpdated()
    }
  }

  private fun checkIfNoticeHasBeenUpdated() {
    // If the notice did not change, or the check fails, nothing happens and the delegate is not
    // called.
    appConsent?.checkForUpdate({ noticeHasBeenUpdated ->
      if (noticeHasBeenUpdated) {
        appConsent?.clearConsent()
        tryToDisplayCMP()
      }
    }, {
      // Failed to check for updates
    })
  }
}
