package com.taltator.addapptr

/**
 * Both values may be null; a null keeps the Display.io default.
 */
data class DisplayIOOptions internal constructor(
  /**
   * DisplayIO interscroller size in points. Set null for the default height specified by Display.io.
   */
  var interscrollerHeight: Int?,
  /**
   * DisplayIO interscroller top offset above the network view. Set null for the default height specified by Display.io.
   */
  var interscrollerTopOffset: Int?,
)
