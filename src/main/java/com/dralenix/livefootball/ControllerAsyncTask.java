/*
 * Runs a Controller through AsyncTask: preExecute on the UI thread first, then callWebService on a
 * background thread, then callbackToView on the UI thread once it returns; no parameters, progress
 * or result pass between steps.
 */
package com.dralenix.livefootball;

import android.os.AsyncTask;

public class ControllerAsyncTask extends AsyncTask<Void, Void, Void>{

    Controller controller;    
   
    public ControllerAsyncTask(Controller controller){

    	this.controller = controller;
    	
    }
    
    @Override
    protected void onPreExecute() {
    	
        super.onPreExecute();
        controller.preExecute();
        
    }

    @Override
    protected Void doInBackground(Void... params) {
    	
        controller.callWebService();
        return null;
        
    }

    @Override
    protected void onPostExecute(Void result) {
    	
        super.onPostExecute(result);
        controller.callbackToView();
        
    }

}
