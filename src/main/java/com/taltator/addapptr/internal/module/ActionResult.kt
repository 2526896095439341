package com.taltator.addapptr.internal.module

/**
 * Class representing the result of an API call, either Success or Error.
 */
sealed class ActionResult<out T> {

    data class Success<T>(val value: T) : ActionResult<T>()
    /**
     * Typed as Nothing, so with out T an Error fits any ActionResult<T>.
     */
    data class Error(val message: String) : ActionResult<Nothing>()
}
