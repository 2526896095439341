/*
 * Runs one stored SQLRequest with its stored Parametre on a separate thread once start() is
 * called.
 */
package com.dralenix.livefootball.services;

class SQLThread extends Thread {
    interface SQLRequest{void request(Parametre param);};
    private SQLRequest request;
    private Parametre param;

    SQLThread(Parametre param, SQLRequest r) {
        this.request = r;
        this.param=param;
    }

    public void run() {
       request.request(param);
    }
}
