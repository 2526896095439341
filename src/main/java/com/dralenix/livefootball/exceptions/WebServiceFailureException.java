/*
 * Checked exception that carries only a message string.
 */
package com.dralenix.livefootball.exceptions;

public class WebServiceFailureException extends Exception {

  public WebServiceFailureException(final String message) {
    super(message);
  }

}
