/*
 * A one-field event: every status other than 1 leaves isExit false, so only 1 asks for the close.
 */
package com.melrelor.cloudpublishapp.bean.app;

/**
 * Application state posted on the bus; status 1 asks every screen to close.
 */
public class APPStatus {

    private int status;

    public APPStatus(int status) {
        this.status = status;
    }

    public boolean isExit() {
        return status == 1;
    }
}
