/*
 * Contract of three steps that ControllerAsyncTask calls in order.
 */
package com.dralenix.livefootball;

public interface Controller {

    public void preExecute();

    public void callWebService();

    public void callbackToView();
}
